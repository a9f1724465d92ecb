/*
 * Exposes the SDK's public entry points through a lazily created singleton that keeps no state of
 * its own. Most calls first ask BusyChecker about their own method name and fail with code -5 when
 * it reports busy; otherwise they forward to the KitServerRemoteManager singleton.
 * getTemplateFormInfo takes one of two paths. When the caller's action flag matches a fixed value,
 * it converts templates locally: it reads template files, picks a version and dimension, and fills
 * the template through the presenter's shared strategy. Otherwise it submits a remote task to a
 * thread pool. initSync, templateSync and the local conversion path store the context in
 * AppUtil.appContext before doing their work.
 */
package com.huawei.hag.abilitykit.api;

import android.content.Context;
import android.os.Binder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonSyntaxException;
import com.huawei.hag.abilitykit.dispatch.callback.AddToFavoriteCallBack;
import com.huawei.hag.abilitykit.dispatch.callback.DispatchCallBack;
import com.huawei.hag.abilitykit.dispatch.callback.DispatchCommonCallBack;
import com.huawei.hag.abilitykit.dispatch.callback.QueryAbilityInfosCallBack;
import com.huawei.hag.abilitykit.dispatch.callback.QueryDispatchInfoCallBack;
import com.huawei.hag.abilitykit.dispatch.callback.TemplateFormInfoCallBack;
import com.huawei.hag.abilitykit.entities.CardInfo;
import com.huawei.hag.abilitykit.entities.request.RequestMsg;
import com.huawei.hag.abilitykit.proguard.AppUtil;
import com.huawei.hag.abilitykit.proguard.AbilityFormPresenter;
import com.huawei.hag.abilitykit.proguard.DeviceTypeUtils;
import com.huawei.hag.abilitykit.proguard.BusyChecker;
import com.huawei.hag.abilitykit.proguard.TemplateSyncTask;
import com.huawei.hag.abilitykit.proguard.KitServerRemoteManager;
import com.huawei.hag.abilitykit.proguard.TemplateFormInfoTask;
import com.huawei.hag.abilitykit.proguard.TemplateConvertPresenter;
import com.huawei.hag.abilitykit.proguard.TemplateConvertStrategy;
import com.huawei.hag.abilitykit.proguard.AbilityLogger;
import com.huawei.hag.abilitykit.proguard.TemplateFileUtil;
import com.huawei.hag.abilitykit.templateconvert.entities.DimensionInfo;
import com.huawei.hag.abilitykit.templateconvert.entities.Intent;
import com.huawei.hag.abilitykit.templateconvert.entities.ServiceInfo;
import com.huawei.hag.abilitykit.templateconvert.entities.TemplateEntity;
import com.huawei.hag.abilitykit.templateconvert.entities.TemplateFormInfo;
import com.huawei.hag.abilitykit.templateconvert.entities.TemplateFormInfoResp;
import com.huawei.hag.abilitykit.templateconvert.entities.VersionInfo;
import com.huawei.hag.abilitykit.ui.view.AbilityKitCardView;
import com.huawei.hag.abilitykit.utils.PriorityThreadPoolUtil;
import com.huawei.hag.abilitykit.utils.exception.MethodNotSupportException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KitSdkManager {
    /**
     * Action flag value compared with callerInfo.getActionFlag(); a match sends
     * getTemplateFormInfo down the local conversion branch instead of the remote task.
     */
    private static final String LOCAL_CONVERT_TEMPLATE = "00000001";

    private static final String TAG = "KitSdkManager";

    /**
     * The one shared instance, assigned only inside getInstance; the class has no instance fields,
     * so all state lives in the other singletons and in AppUtil.appContext.
     */
    private static KitSdkManager sInstance;

    private KitSdkManager() {
    }

    public static KitSdkManager getInstance() {
        // Lazy creation with a second null check inside the class lock, so two threads racing past
        // the outer check still create only one instance.
        if (sInstance == null) {
            synchronized (KitSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new KitSdkManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * addToFavorite 添加到收藏
     *
     * @param context      Context
     * @param requestMsg   AddToFavoriteInfo
     * @param callBackFunc AddToFavoriteCallBack
     */
    public void addToFavorite(Context context, String requestMsg, AddToFavoriteCallBack callBackFunc) {
        // Busy check keyed by this method's name; when busy, the remote manager is never contacted
        // and the callback gets -5 at once, so callBackFunc must be non-null.
        if (BusyChecker.isBusy("addToFavorite")) {
            AbilityLogger.warn(TAG, "addToFavorite system is busy");
            callBackFunc.onFailed(-5, "system is busy",
                    null);
            return;
        }
        // The result reaches callBackFunc through the remote manager, not through a return value.
        KitServerRemoteManager.getInstance().addToFavorite(context, requestMsg, callBackFunc);
    }

    /**
     * 判断api是否支持
     *
     * @param apiName api名称
     * @return true:支持,false不支持
     */
    public boolean canIUseApi(String apiName) {
        // Same support check that getTemplateFormInfo's remote path uses before it submits its
        // task.
        return KitServerRemoteManager.getInstance().isApiSupported(apiName);
    }

    /**
     * getAbilitiesByIntents 获取意图联想参数
     *
     * @param context      Context
     * @param requestMsg   包含意图数组参数
     * @param callBackFunc 该方法的回调参数
     */
    public void getAbilitiesByIntents(Context context, String requestMsg, QueryAbilityInfosCallBack callBackFunc) {
        // Same busy gate and -5 code as the other forwarding methods; only the callback's failure
        // signature differs.
        if (BusyChecker.isBusy("getAbilitiesByIntents")) {
            AbilityLogger.warn(TAG, "getAbilitiesByIntents system is busy");
            callBackFunc.onFailed(-5, "system is busy");
            return;
        }
        KitServerRemoteManager.getInstance().getAbilitiesByIntents(context, requestMsg, callBackFunc);
    }

    /**
     * 获取卡片视图(以abilityinfo方式)
     *
     * @param context      Context
     * @param requestMsg   json requestMsg
     * @param callBackFunc 回调函数
     */
    public void getCardViewByAbilityInfo(Context context, String requestMsg, DispatchCallBack callBackFunc) {
        // On busy, the failure goes to onLoadFailed with -5 and the request is dropped rather than
        // queued.
        if (BusyChecker.isBusy("getCardViewByAbilityInfo")) {
            AbilityLogger.info(TAG, "getCardViewByAbilityInfo system is busy");
            callBackFunc.onLoadFailed(-5, "system is busy");
            return;
        }
        KitServerRemoteManager.getInstance().getCardViewByAbilityInfo(context, requestMsg, callBackFunc);
    }

    /**
     * 获取卡片视图(以intent方式)
     *
     * @param context      Context
     * @param requestMsg   json requestMsg
     * @param callBackFunc 回调函数
     */
    public void getCardViewByIntent(Context context, String requestMsg, DispatchCallBack callBackFunc) {
        if (BusyChecker.isBusy("getCardViewByIntent")) {
            AbilityLogger.info(TAG, "getCardViewByIntent system is busy");
            callBackFunc.onLoadFailed(-5, "system is busy");
            return;
        }
        KitServerRemoteManager.getInstance().getCardViewByIntent(context, requestMsg, callBackFunc);
    }

    /**
     * 获取dispatch信息
     *
     * @param packageName  包名
     * @param callBackFunc 回调函数
     */
    public void getDeviceDispatchInfo(String packageName, QueryDispatchInfoCallBack callBackFunc) {
        if (BusyChecker.isBusy("getDeviceDispatchInfo")) {
            AbilityLogger.info(TAG, "getDeviceDispatchInfo system is busy");
            // This callback's failure method takes only a code, so the busy case reports -5 with
            // no message.
            callBackFunc.onQueryFailed(-5);
            return;
        }
        KitServerRemoteManager.getInstance().getDeviceDispatchInfo(packageName, callBackFunc);
    }

    /**
     * 获取支持的公能信息
     *
     * @param context 上下文依赖
     * @return 公能支持信息
     */
    public String getFeatureSupportInfo(Context context) {
        // A null context yields an empty string rather than a JSON document, so callers must
        // handle both forms.
        if (context == null) {
            AbilityLogger.error(TAG, "getFeatureSupportInfo context is null");
            return "";
        }

        // Reads a float for the given package name and key through DeviceTypeUtils, with 0.0 as
        // the default value.
        Float cardVersionValue = DeviceTypeUtils
            .getFloatValue(context, "com.huawei.ohos.famanager", "support-content-card-version", 0.0F);
        // a version of 0 means unsupported and is reported as an empty string
        String cardVersion = String.valueOf(cardVersionValue.floatValue() != 0.0F ? cardVersionValue : "");

        // Example: a version of 1.5 produces
        // {"supportFeatureInfo":[{"featureType":"CONTENT_CARD","featureVersion":"1.5","extInfo":{}}]};
        // with HashMap the order of the inner keys is not fixed.
        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, Object> cardFeatureSupportInfo = new HashMap<>();
            cardFeatureSupportInfo.put("featureType", "CONTENT_CARD");
            cardFeatureSupportInfo.put("featureVersion", cardVersion);
            cardFeatureSupportInfo.put("extInfo", new JSONObject());
            JSONObject supportFeatureInfoJson = new JSONObject(cardFeatureSupportInfo);

            JSONArray supportFeatureInfoArray = new JSONArray();
            supportFeatureInfoArray.put(supportFeatureInfoJson);
            jsonObject.put("supportFeatureInfo", supportFeatureInfoArray);
        } catch (JSONException e) {
            // If put fails, the outer object is returned as built so far, which is "{}" when the
            // array was never added.
            AbilityLogger.error("MetaDataUtil", "getFeatureSupportInfo, JSONException");
        }
        return String.valueOf(jsonObject);
    }

    /**
     * 获取推荐卡片
     *
     * @param context      Context
     * @param requestMsg   卡片请求信息
     * @param callBackFunc DispatchCallBack
     */
    public void getRecommendCardView(Context context, String requestMsg, DispatchCommonCallBack callBackFunc) {
        if (BusyChecker.isBusy("getRecommendCardView")) {
            AbilityLogger.info(TAG, "getRecommendCardView system is busy");
            callBackFunc.onLoadFailed(-5, "system is busy");
            return;
        }
        KitServerRemoteManager.getInstance().getRecommendCardView(context, requestMsg, callBackFunc);
    }

    /**
     * get TemplateFormInfo
     * support cloud dispatch and local template convert
     *
     * @param context        Context
     * @param requestMsgJson json request message
     * @param callback       callback
     */
    public void getTemplateFormInfo(Context context, String requestMsgJson, TemplateFormInfoCallBack callback) {
        AbilityLogger.info(TAG, "getTemplateFormInfo starts.");
        // Validated before the busy check, so an empty request gets -4 even while busy; callback
        // is used without a null check on every early exit.
        if (requestMsgJson == null || "".equals(requestMsgJson)) {
            AbilityLogger.error(TAG, "requestMsg is null or empty string");
            callback.onFailed(-4, "requestMsg param error.");
            return;
        }
        if (BusyChecker.isBusy("getTemplateFormInfo")) {
            AbilityLogger.info(TAG, "getTemplateFormInfo system is busy");
            callback.onFailed(-5, "system is busy");
            return;
        }
        Gson gson = new Gson();
        RequestMsg requestMsg;
        try {
            // Malformed JSON is reported as -3 "parse error" rather than as a parameter error.
            requestMsg = gson.fromJson(requestMsgJson, RequestMsg.class);
        } catch (JsonSyntaxException e) {
            AbilityLogger.error(TAG, "convert failed.");
            callback.onFailed(-3, "parse error");
            return;
        }
        // Gson can still return null after the emptiness check, for example for the JSON literal
        // null, which is reported with the same -3 code.
        if (requestMsg == null) {
            AbilityLogger.error(TAG, "param is null");
            callback.onFailed(-3, "parse error");
            return;
        }
        // A request without callerInfo is a parameter error (-4); later branches depend on
        // callerInfo being present.
        if (requestMsg.getCallerInfo() == null) {
            AbilityLogger.error(TAG, "callerInfo is null");
            callback.onFailed(-4, "requestMsg param error.");
            return;
        }
        // Inside this branch, every failure is reported through presenter.notifyCallback instead
        // of directly on the callback, and the method always returns without reaching the remote
        // path.
        if (LOCAL_CONVERT_TEMPLATE.equals(requestMsg.getCallerInfo().getActionFlag())) {
            AbilityLogger.info(TAG, "ActionFlag is dispatching to convert template in local.");
            TemplateConvertPresenter presenter = TemplateConvertPresenter.getInstance();
            // Local conversion is accepted only for the one caller package compared here; any
            // other package falls through to the -4 notification at the end of the branch.
            if (requestMsg.getCallerInfo() != null
                    && "com.huawei.ohos.suggestion".equals(requestMsg.getCallerInfo().getPackageName())) {
                List<Intent> intents = requestMsg.getIntents();
                // Null or empty intents also fall through to the shared -4 exit after logging.
                if (intents != null && intents.size() != 0) {
                    // every intent needs an intentSn and a complete serviceInfo
                    for (Intent intent : intents) {
                        // First pass validates every intent before any file is read, so a single
                        // bad intent rejects the whole request with -4.
                        if (TextUtils.isEmpty(intent.getIntentSn())) {
                            AbilityLogger.error("TemplateConvertPresenter", "checkRequestMsg: intentSn is empty.");
                            AbilityLogger.error("TemplateConvertPresenter", "convertTemplate, requestMsg is invalid.");
                            presenter.notifyCallback(callback, -4, "requestMsg param error.", null);
                            return;
                        }
                        ServiceInfo serviceInfo = intent.getServiceInfo();
                        if (serviceInfo == null) {
                            AbilityLogger.error("TemplateConvertPresenter", "checkRequestMsg: invalid serviceInfo.");
                            AbilityLogger.error("TemplateConvertPresenter", "convertTemplate, requestMsg is invalid.");
                            presenter.notifyCallback(callback, -4, "requestMsg param error.", null);
                            return;
                        }
                        // bundleName is required here as well because the file lookup below is
                        // keyed by it.
                        if (TextUtils.isEmpty(serviceInfo.getMaterialType())
                                || TextUtils.isEmpty(serviceInfo.getIntentName())
                                || TextUtils.isEmpty(serviceInfo.getBundleName())) {
                            AbilityLogger.error("TemplateConvertPresenter",
                                    "checkRequestMsg: invalid materialType or intentName.");
                            AbilityLogger.error("TemplateConvertPresenter", "convertTemplate, requestMsg is invalid.");
                            presenter.notifyCallback(callback, -4, "requestMsg param error.", null);
                            return;
                        }
                    }
                    // With a null callback nothing is converted and control falls to the -4
                    // notification at the end of the branch.
                    if (callback != null) {
                        // Stores the context in the process-wide AppUtil field before conversion
                        // starts.
                        AppUtil.appContext = context;
                        // The strategy is shared through the presenter singleton, and its lock
                        // serializes template file lookup and reading across concurrent requests.
                        TemplateConvertStrategy strategy = presenter.strategy;
                        AbilityLogger.info("TemplateConvertStrategy", "convertTemplate start");
                        List<Intent> requestIntents = requestMsg.getIntents();
                        String formInfoData;
                        if (requestIntents != null && !requestIntents.isEmpty()) {
                            // Read once per request; each template's versionInfo entries are
                            // filtered against this value below.
                            Float supportVersion = DeviceTypeUtils.getFloatValue(context, "com.huawei.ohos.famanager",
                                    "support-content-card-version", 0.0F);
                            // Collects one TemplateEntity per intent that converts; intents that
                            // fail are only logged and leave no entry in the result.
                            List<TemplateEntity> templateEntities = new ArrayList<>();
                            for (Intent requestIntent : requestMsg.getIntents()) {
                                if (requestIntent == null) {
                                    AbilityLogger.error("TemplateConvertStrategy", "intent is invalid");
                                    continue;
                                }
                                ServiceInfo serviceInfo = requestIntent.getServiceInfo();
                                if (serviceInfo == null) {
                                    AbilityLogger.error("TemplateConvertStrategy", "serviceInfo is null");
                                    continue;
                                }
                                String intentName = serviceInfo.getIntentName();
                                String materialType = serviceInfo.getMaterialType();
                                String bundleName = serviceInfo.getBundleName();
                                String template;
                                // The lock covers only file lookup and reading; parsing and
                                // filling run outside it.
                                synchronized (strategy.lock) {
                                    if (context == null) {
                                        AbilityLogger.error("TemplateConvertStrategy",
                                                "getTemplateContentFromLocal context is null");
                                        template = "";
                                    } else if (!TextUtils.isEmpty(intentName) && !TextUtils.isEmpty(materialType)) {
                                        // Looks the file up first with
                                        // getFileNameFromHanceConfigFile using bundle, intent and
                                        // material type; only when that yields empty does it fall
                                        // back to getFileNameFromConfigFile, which does not take
                                        // bundleName.
                                        String fileName = TemplateFileUtil.getFileNameFromHanceConfigFile(context,
                                                bundleName, intentName, materialType);
                                        AbilityLogger.error("TemplateConvertStrategy",
                                                "getFileNameFromHanceConfigFile fileName:" + fileName);
                                        if (TextUtils.isEmpty(fileName)) {
                                            AbilityLogger.info("TemplateConvertStrategy",
                                                    "enter getFileNameFromConfigFile");
                                            fileName = TemplateFileUtil.getFileNameFromConfigFile(context, intentName,
                                                    materialType);
                                        }
                                        if (TextUtils.isEmpty(fileName)) {
                                            AbilityLogger.error("TemplateConvertStrategy", "fileName is empty");
                                            template = "";
                                        } else {
                                            template = TemplateFileUtil.readTemplateFile(fileName);
                                        }
                                    } else {
                                        AbilityLogger.error("TemplateConvertStrategy",
                                                "intentName or materialType is empty");
                                        template = "";
                                    }
                                }
                                // A missing or unreadable template skips only this intent; the
                                // loop goes on with the next.
                                if (TextUtils.isEmpty(template)) {
                                    AbilityLogger.error("TemplateConvertStrategy", "template is empty");
                                    continue;
                                }
                                TemplateFormInfo templateFormInfo = new TemplateFormInfo();
                                try {
                                    // The placeholder built above is replaced by the parsed
                                    // result; a parse failure skips the intent.
                                    templateFormInfo = new Gson().fromJson(template, TemplateFormInfo.class);
                                } catch (JsonSyntaxException e) {
                                    AbilityLogger.error("TemplateConvertStrategy",
                                            "failed to fromJson, template is invalid");
                                    continue;
                                }
                                // Validation chain: required identity fields, then form fields,
                                // then a non-empty versionInfo list. A failing branch does not
                                // continue, so it falls to the invalid-template log after this
                                // block.
                                if (templateFormInfo == null) {
                                    AbilityLogger.error("TemplateConvertStrategy", "fa templateFormInfo is null");
                                } else if (TextUtils.isEmpty(templateFormInfo.getPackageName())
                                        || TextUtils.isEmpty(templateFormInfo.getModuleName())
                                        || TextUtils.isEmpty(templateFormInfo.getServiceName())) {
                                    AbilityLogger.error("TemplateConvertStrategy", "fa templateFormInfo is invalid");
                                } else if (TextUtils.isEmpty(templateFormInfo.getFormName())
                                        || templateFormInfo.getFormIntentInfo() == null
                                        || TextUtils.isEmpty(templateFormInfo.getDisplayForm())) {
                                    AbilityLogger.error("TemplateConvertStrategy", "templateFormInfo is invalid");
                                } else if (templateFormInfo.getVersionInfo() == null
                                        || templateFormInfo.getVersionInfo().size() == 0) {
                                    AbilityLogger.error("TemplateConvertStrategy", "versionInfo is invalid");
                                } else {
                                    DimensionInfo dimensionInfo = new DimensionInfo();
                                    CardInfo cardInfo = requestIntent.getCardInfo();
                                    // Uses "2*2" when the intent has no cardInfo or no
                                    // abilityDimension; the value must match a candidate's
                                    // dimension string exactly.
                                    String dimension = "2*2";
                                    if (cardInfo != null && !TextUtils.isEmpty(cardInfo.getAbilityDimension())) {
                                        dimension = cardInfo.getAbilityDimension();
                                    }
                                    List<VersionInfo> versionInfos = templateFormInfo.getVersionInfo();
                                    Optional<TemplateFormInfo> convertedTemplate;
                                    // picks the first supported version that offers the requested dimension
                                    checkDimension:
                                    {
                                        if (versionInfos != null && !versionInfos.isEmpty()) {
                                            for (VersionInfo versionInfo : versionInfos) {
                                                List<DimensionInfo> dimensionInfos = versionInfo.getDimensionInfos();
                                                if (dimensionInfos == null || dimensionInfos.isEmpty()) {
                                                    AbilityLogger.error("TemplateConvertStrategy",
                                                            "dimensionInfos is invalid");
                                                    continue;
                                                }
                                                try {
                                                    // The version string is parsed as a float. With
                                                    // supportVersion 1.0, an entry "1.1" is skipped and
                                                    // "1.0" is accepted; a non-numeric entry is skipped.
                                                    // With the default 0.0, only versions at or below 0
                                                    // pass.
                                                    Float version = Float.valueOf(versionInfo.getVersion());
                                                    if (supportVersion < version) {
                                                        AbilityLogger.error("TemplateConvertStrategy",
                                                                "version is not supported");
                                                        continue;
                                                    }
                                                } catch (NumberFormatException e) {
                                                    AbilityLogger.error("TemplateConvertStrategy",
                                                            "failed to format number");
                                                    continue;
                                                }
                                                DimensionInfo matchedDimension = null;
                                                // Takes the first candidate whose dimension equals
                                                // the requested one; if none matches, the search
                                                // moves to the next version entry.
                                                for (DimensionInfo candidate : dimensionInfos) {
                                                    if (dimension.equals(candidate.getDimension())) {
                                                        matchedDimension = candidate;
                                                        break;
                                                    }
                                                }
                                                if (matchedDimension == null) {
                                                    continue;
                                                }
                                                // A new DimensionInfo carries the requested
                                                // dimension and the matched capacities into
                                                // fillTemplate.
                                                dimensionInfo.setDimension(dimension);
                                                dimensionInfo.setMinContentCapacity(
                                                        matchedDimension.getMinContentCapacity());
                                                dimensionInfo.setMaxContentCapacity(
                                                        matchedDimension.getMaxContentCapacity());
                                                // Once a version entry matches the dimension, the
                                                // search ends here either way. Example: with min 2,
                                                // max 4 and three contentInfo items, the template is
                                                // filled; with one item, or with a capacity of 0 or
                                                // less, the result is empty and later entries are
                                                // not tried.
                                                if (dimensionInfo.getMaxContentCapacity() > 0
                                                        && dimensionInfo.getMinContentCapacity() > 0) {
                                                    int minContentCapacity = dimensionInfo.getMinContentCapacity();
                                                    JsonArray contentInfo = requestIntent.getServiceInfo()
                                                            .getContentInfo();
                                                    if (contentInfo != null
                                                            && contentInfo.size() >= minContentCapacity) {
                                                        try {
                                                            // fillTemplate receives a clone of the parsed
                                                            // template together with the intent and the built
                                                            // dimension, and returns an Optional result.
                                                            convertedTemplate = strategy.fillTemplate(
                                                                    templateFormInfo.clone(), requestIntent,
                                                                    dimensionInfo);
                                                        } catch (CloneNotSupportedException e) {
                                                            AbilityLogger.error("TemplateConvertStrategy",
                                                                    "failed to clone TemplateFormInfo");
                                                            convertedTemplate = Optional.empty();
                                                        }
                                                        // The labelled break leaves the block with
                                                        // convertedTemplate assigned, skipping the fallback
                                                        // assignment at the block's end.
                                                        break checkDimension;
                                                    }
                                                    AbilityLogger.error("TemplateConvertStrategy",
                                                            "contentInfo size is less than minContentCapacity");
                                                }
                                                AbilityLogger.error("TemplateConvertStrategy",
                                                        "maxContentCapacity or minContentCapacity is invalid");
                                                // Reached when a capacity is 0 or less, or when
                                                // there is too little content; in the latter case
                                                // both error messages are logged.
                                                convertedTemplate = Optional.empty();
                                                break checkDimension;
                                            }
                                        } else {
                                            AbilityLogger.error("TemplateConvertStrategy", "versionInfo is invalid");
                                        }
                                        // Reached only when no version entry passed every filter;
                                        // this assignment also makes convertedTemplate definitely
                                        // assigned on every path out of the block.
                                        AbilityLogger.error("TemplateConvertStrategy", "failed to check dimension");
                                        convertedTemplate = Optional.empty();
                                    }
                                    if (!convertedTemplate.isPresent()) {
                                        AbilityLogger.error("TemplateConvertStrategy", "convertedTemplate is invalid");
                                        continue;
                                    }
                                    // Each entity holds a one-element list built from the filled
                                    // template.
                                    ArrayList<TemplateFormInfoResp> templateFormInfoResps = new ArrayList<>();
                                    TemplateFormInfo converted = convertedTemplate.get();
                                    TemplateFormInfoResp resp = new TemplateFormInfoResp();
                                    resp.setName(converted.getFormName());
                                    resp.setPackageName(converted.getPackageName());
                                    resp.setServiceName(converted.getServiceName());
                                    resp.setModuleName(converted.getModuleName());
                                    resp.setDimension(converted.getDimension());
                                    // formIntentInfo is serialized to a JSON string, so the final
                                    // output nests a JSON string inside each response object.
                                    resp.setFormIntentInfo(new Gson().toJson(converted.getFormIntentInfo()));
                                    templateFormInfoResps.add(resp);
                                    TemplateEntity entity = new TemplateEntity();
                                    entity.setTemplateFormInfos(templateFormInfoResps);
                                    entity.setIntentSn(requestIntent.getIntentSn());
                                    templateEntities.add(entity);
                                    // Skips the invalid-template log below, which only the failed
                                    // validation branches reach.
                                    continue;
                                }
                                AbilityLogger.error("TemplateConvertStrategy",
                                        "templateFormInfo is invalid intentName: " + intentName + " materialType: "
                                        + materialType);
                            }
                            // An empty list serializes to "[]", which is not empty, so when every
                            // intent is skipped the caller still gets code 0 with "[]".
                            formInfoData = new Gson().toJson(templateEntities);
                        } else {
                            AbilityLogger.error("TemplateConvertStrategy", "intents is invalid");
                            formInfoData = "";
                        }
                        // Only the empty string from the branch just above reaches this -1
                        // failure.
                        if (TextUtils.isEmpty(formInfoData)) {
                            AbilityLogger.error("TemplateConvertPresenter", "convertTemplate, formInfoData is empty.");
                            presenter.notifyCallback(callback, -1, "network no data", null);
                            return;
                        }
                        // On success the same JSON is passed as both the message and the payload.
                        presenter.notifyCallback(callback, 0, formInfoData, formInfoData);
                        return;
                    }
                } else {
                    AbilityLogger.error("TemplateConvertPresenter", "checkRequestMsg: invalid intents.");
                }
            } else {
                AbilityLogger.error("TemplateConvertPresenter", "checkRequestMsg: invalid caller info.");
            }
            // Shared -4 exit for a wrong caller package, missing intents or a null callback.
            AbilityLogger.error("TemplateConvertPresenter", "convertTemplate, requestMsg is invalid.");
            presenter.notifyCallback(callback, -4, "requestMsg param error.", null);
            return;
        }
        KitServerRemoteManager manager = KitServerRemoteManager.getInstance();
        // requestMsgJson is already known non-empty; a null context or callback only produces a
        // log, and no callback is invoked.
        if (context != null && !TextUtils.isEmpty(requestMsgJson) && callback != null) {
            // An unsupported API fails with -103 instead of submitting the task.
            if (!manager.isApiSupported("getTemplateFormInfo")) {
                AbilityLogger.error("KitServerRemoteManager", "invalid api name:getTemplateFormInfo");
                callback.onFailed(-103, "api do not use");
            } else {
                // The request is handled off the calling thread by a TemplateFormInfoTask given
                // the manager, the value 2, the raw JSON and the callback.
                PriorityThreadPoolUtil.executor(new TemplateFormInfoTask(manager, 2, requestMsgJson, callback));
            }
        } else {
            AbilityLogger.error("KitServerRemoteManager", "getTemplateFormInfo, invalid argument(s).");
        }
    }

    /**
     * 初始化配置与连通性
     *
     * @param context Context
     * @return 状态码，错误码
     */
    public int initSync(Context context) {
        AbilityLogger.info(TAG, "initSync start");
        // The context is stored globally first; postInit runs whatever init returned, and the
        // method returns init's code unchanged.
        AppUtil.appContext = context;
        KitServerRemoteManager manager = KitServerRemoteManager.getInstance();
        int result = manager.init();
        manager.postInit();
        AbilityLogger.info(TAG, "initSync end. result is " + result);
        return result;
    }

    /**
     * release abilityKitSDK CardView Resources
     *
     * @param abilityKitCardView for resource release
     * @return result true(success ) or false(failed)
     */
    public boolean releaseCardView(AbilityKitCardView abilityKitCardView) {
        // A null view counts as already released and returns true.
        if (abilityKitCardView == null) {
            AbilityLogger.error(TAG, "releaseCardView: abilityKitCardView is null");
            return true;
        }

        long formId;
        try {
            // Views that cannot supply a form id report false instead of propagating the
            // exception.
            formId = abilityKitCardView.getFormId();
        } catch (MethodNotSupportException e) {
            AbilityLogger.error(TAG, "method not support");
            return false;
        }

        // A form id of zero or less means no form view was attached, which counts as success.
        if (formId <= 0) {
            AbilityLogger.info(TAG, "releaseCardView: abilityKitCardView doesn't have form view.");
            return true;
        }

        return AbilityFormPresenter.getInstance().release(formId);
    }

    /**
     * 删除反馈数据
     *
     * @param context    Context
     * @param speechText speech文本
     */
    public void removeFeedbackData(Context context, String speechText) {
        // The context argument is not used; only the speech text is forwarded.
        KitServerRemoteManager.getInstance().removeFeedback(speechText);
    }

    /**
     * 意图反馈信息
     *
     * @param context      Context
     * @param speechInfo   speechInfo
     */
    public void reportFeedbackInfo(Context context, String speechInfo) {
        // As with removeFeedbackData, the context is ignored and only the speech info is
        // forwarded.
        KitServerRemoteManager.getInstance().reportFeedback(speechInfo);
    }

    /**
     * 驻留模板同步
     *
     * @param context              Context
     * @param resyncDuretionInHour 同步时间间隔（单位：小时）
     */
    public void templateSync(Context context, int resyncDuretionInHour) {
        AbilityLogger.info(TAG, "templateSync start");
        // Unlike the other busy checks, this one returns silently because templateSync has no
        // callback.
        if (BusyChecker.isBusy("templateSync")) {
            AbilityLogger.info(TAG, "templateSync system is busy");
            return;
        }
        KitServerRemoteManager manager = KitServerRemoteManager.getInstance();
        AbilityLogger.info("KitServerRemoteManager", "templateSync is called");
        if (context == null) {
            AbilityLogger.info("KitServerRemoteManager", "templateSync context is null, return");
            return;
        }
        AppUtil.appContext = context;
        // Binder.getCallingUid gives the uid of the process that sent the IPC being handled, or
        // this process's own uid outside a binder call. getNameForUid maps it to a name, and a
        // null result fails the equals check below.
        int callingUid = Binder.getCallingUid();
        String callingPackage = context.getPackageManager().getNameForUid(callingUid);
        AbilityLogger.info("KitServerRemoteManager", callingPackage);
        // Only the one caller package compared here may trigger a sync; all others return after a
        // warning.
        if (!"com.huawei.ohos.suggestion".equals(callingPackage)) {
            AbilityLogger.warn("KitServerRemoteManager", "The package name fails to pass the verification, return");
            return;
        }
        // default interval is 4 hours
        int resyncHours = resyncDuretionInHour <= 0 ? 4 : resyncDuretionInHour;
        // Reads the last successful sync time in milliseconds. The default "0" makes the gap below
        // huge, so a first call always proceeds.
        String lastSyncTime = AbilityLogger.getSpValue(context,
                AbilityLogger.joinStrings("com.huawei.ohos.suggestion", "_AbilityKit_Template"),
                "abilityKitSdk_sp_last_sync_success_ts", "0");
        // Example: with the default 4 hours the threshold is 14,400,000 ms, so a last success 3
        // hours ago returns here and one 5 hours ago goes on to sync.
        if (System.currentTimeMillis() - Long.parseLong(lastSyncTime) < TimeUnit.HOURS.toMillis(resyncHours)) {
            AbilityLogger.info("KitServerRemoteManager",
                    "the last sync time gap does not exceed the threshold, return");
            return;
        }
        // Request body carries the verified calling package and the fixed SDK version string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("packageName", callingPackage);
            jsonObject.put("KitSdkVer", "9.0");
        } catch (JSONException e) {
            AbilityLogger.info("KitServerRemoteManager",
                    "templateSync jsonObject put param exception -> " + e.getClass().getSimpleName());
            return;
        }
        AbilityLogger.info("KitServerRemoteManager", "templateSync starts to request uri");
        // The sync runs asynchronously on the priority pool, and this method returns without a
        // result.
        PriorityThreadPoolUtil.executor(new TemplateSyncTask(manager, 2, jsonObject));
    }
}
