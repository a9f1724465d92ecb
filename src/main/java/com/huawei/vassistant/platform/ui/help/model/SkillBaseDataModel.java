/*
 * Builds the data for skill help pages. It asks the dialog service for page data by sending a
 * voice event that describes the app, device, time, language and client context, then turns the
 * returned page, column, card and action beans into UI data objects. `requestSkillData` stores the
 * caller's callback. When the device is online, it registers the subclass listener, sets a
 * 4-second timeout and sends the event. When offline, it watches for the network to come back and
 * asks the subclass for local data. Every later result passes through `PageHandler` messages on
 * one thread, and `release` clears listeners, pending messages and the callback.
 */
package com.huawei.vassistant.platform.ui.help.model;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonbean.common.ClickAction;
import com.huawei.vassistant.commonservice.api.location.SimpleLocationInfo;
import com.huawei.vassistant.phonebase.bean.help.BackgroundImage;
import com.huawei.vassistant.phonebase.bean.help.CardContent;
import com.huawei.vassistant.phonebase.bean.help.CardSet;
import com.huawei.vassistant.phonebase.bean.help.CommandAction;
import com.huawei.vassistant.phonebase.bean.help.CommandContent;
import com.huawei.vassistant.phonebase.bean.help.DeeplinkAction;
import com.huawei.vassistant.phonebase.bean.help.H5Action;
import com.huawei.vassistant.phonebase.bean.help.PageData;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.mainui.model.bean.DetailPageAction;
import com.huawei.vassistant.platform.ui.help.data.CardAction;
import com.huawei.vassistant.platform.ui.help.data.CardImage;
import com.huawei.vassistant.platform.ui.help.data.OperationCardData;
import com.huawei.vassistant.platform.ui.help.data.OperationItemData;
import com.huawei.vassistant.platform.ui.help.data.SkillData;
import com.huawei.vassistant.platform.ui.help.data.SubListCardData;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.RequestResultCode;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * 数据请求的基础类，用来提供方法接口和数据类型的转换
 */
public abstract class SkillBaseDataModel {
    /**
     * Read by the handler thread and written by callers, so it is volatile. It is cleared by
     * `release` and by any failure other than network-required, and every use checks it for null
     * first.
     */
    protected volatile RequestDataCallback requestDataCallback;

    private static final String TAG = "SkillBaseDataModel";

    /**
     * Milliseconds the dialog service has to answer before `HANDLER_MSG_TIMEOUT` makes the model
     * fall back to local data.
     */
    static final long REQUEST_DATA_TIMEOUT = 4000;

    /**
     * Milliseconds between a network-available event and the retry it triggers.
     */
    static final long REQUEST_DATA_DELAY = 1000;

    /**
     * Message codes that `PageHandler.handleMessage` switches on; any other code is only logged.
     */
    static final int HANDLER_MSG_CALLBACK = 100;

    static final int HANDLER_MSG_CALLBACK_FAILED = 101;

    static final int HANDLER_MSG_NETWORK_ACTIVE = 102;

    static final int HANDLER_MSG_TIMEOUT = 103;

    public static final String TYPE_SKILL_HOMEPAGE = "SkillHomePage";

    /**
     * Joins the parts of keys built by `getOperateListPageKey`.
     */
    public static final String TYPE_SEPARATE = "_";

    public static final String TYPE_PSEUDO_SKILL = "PseudoSkill";

    public static final String TYPE_OPERATE_LISTPAGE = "OperateListPage";

    /**
     * `PageHandler` calls `Handler`'s no-argument constructor, which binds to the Looper of the
     * constructing thread, so the model must be built on a thread that has a Looper.
     */
    protected Handler handler = new PageHandler(this);

    /**
     * Maps a click action's type string to the bean class that `getCardAction` asks Gson to parse
     * its action JSON into. The map is static and filled once in the block below.
     */
    private static Map<String, Class> jsonToBeanMap = new ArrayMap<>();

    static {
        jsonToBeanMap.put("H5URL", H5Action.class);
        jsonToBeanMap.put("COMMAND", CommandAction.class);
        jsonToBeanMap.put("DEEPLINK", DeeplinkAction.class);
        jsonToBeanMap.put("DETAIL_PAGE", DetailPageAction.class);
    }

    /**
     * 启动调用 DM 进行数据请求
     *
     * @param skillBaseDataModel 当前指针下的 Module
     */
    public static void startDataRequest(SkillBaseDataModel skillBaseDataModel) {
        // Static entry point so that `PageHandler` can restart a request without calling the
        // private method directly.
        skillBaseDataModel.requestDataFromDm();
    }

    /**
     * 结果回调成功
     */
    public abstract void resultCallBack();

    /**
     * 结果回调失败
     *
     * @param skillBaseDataModel 当前指针下的 Module
     * @param requestResultCode returnCode
     */
    public static void reportResultFailure(SkillBaseDataModel skillBaseDataModel, RequestResultCode requestResultCode) {
        // Goes through `resultCallBackFailed`, so the rule about when the callback is kept is
        // applied here too.
        skillBaseDataModel.resultCallBackFailed(requestResultCode);
    }

    /**
     * Holds the current network listener so that it can be unregistered later.
     */
    private Consumer<Boolean> networkConsumer = null;

    private void addNetworkStatusListener() {
        VaLog.d(TAG, "addNetworkStatusListener");
        // Unregisters any listener from an earlier offline request first, so repeated offline
        // calls never leave two listeners queuing duplicate retries.
        if (networkConsumer != null) {
            VaNetWorkUtil.unregisterListener(networkConsumer);
        }
        networkConsumer = aBoolean -> {
            // Only "available" events (`true`) schedule a retry; loss events are ignored.
            if (aBoolean) {
                VaLog.d(TAG, "onAvailable");
                handler.sendEmptyMessageDelayed(HANDLER_MSG_NETWORK_ACTIVE, REQUEST_DATA_DELAY);
            }
        };
        VaNetWorkUtil.registerListener(networkConsumer);
    }

    private void removeNetworkStatusListener() {
        VaLog.d(TAG, "removeNetworkStatusListener");
        VaNetWorkUtil.unregisterListener(networkConsumer);
    }

    /**
     * 注册 要求DM回填技能页面数据的消息同步监听器
     */
    public abstract void registerListener();

    /**
     * 关闭DM回填技能页面数据的消息同步监听器
     */
    public abstract void unregisterListener();

    /**
     * Unregisters the network and subclass listeners, then drops every queued message and the
     * callback, so no timeout fallback or retry can reach the caller afterwards.
     */
    public void release(){
        VaLog.d(TAG, "release");
        removeNetworkStatusListener();
        unregisterListener();
        // A null token removes every pending callback and message on this handler, including a
        // timeout that has not fired yet.
        handler.removeCallbacksAndMessages(null);
        requestDataCallback = null;
    }

    /**
     * 发起请求技能页面的数据请求
     */
    private void requestDataFromDm() {
        // The listener is registered and the timeout set before the event is sent, so a fast reply
        // cannot arrive before anyone is listening.
        registerListener();
        // If this message is still queued after 4000 ms, the handler unregisters the listener and
        // calls `requestDataFromLocal` with `RESULT_CODE_TIME_OUT`.
        handler.sendEmptyMessageDelayed(HANDLER_MSG_TIMEOUT, REQUEST_DATA_TIMEOUT);
        // The event is serialised to JSON and handed to the SDK; the reply comes back through
        // whatever listener the subclass registered.
        AppManager.SDK.updateVoiceEvent(GsonUtils.toJson(createVoiceEvent()));
    }

    /**
     * 根据本地已有页面数据，组合构成请求数据层的返回值内容
     */
    public abstract Optional<SkillData> requestDataFromLocal(String firstKey, String secondKey);

    public abstract String getSkillPageType();

    public interface RequestDataCallback {
        /**
         * 请求结果回调
         *
         * @param requestResultCode returnCode
         * @param skillData returnData
         */
        void onResponseData(RequestResultCode requestResultCode, SkillData skillData);
    }

    /**
     * 结果回调失败
     *
     * @param requestResultCode 失败原因
     */
    private void resultCallBackFailed(RequestResultCode requestResultCode) {
        // The callback receives a null `SkillData` for every failure code.
        if (requestDataCallback != null) {
            requestDataCallback.onResponseData(requestResultCode, null);
        }
        // After a network-required failure the callback is kept, so that
        // `HANDLER_MSG_NETWORK_ACTIVE` can still notify the caller and restart the request once
        // connectivity returns. Any other code ends the request.
        if (requestResultCode != RequestResultCode.RESULT_CODE_NETWORK_REQUIRED) {
            requestDataCallback = null;
        }
    }

    /**
     * 本地请求返回SkillData
     *
     * @param requestResultCode 返回码
     *
     */
    public abstract void requestDataFromLocal(RequestResultCode requestResultCode);

    /**
     * Adds four event payloads (application, device, date and time, language) and one context
     * payload, in that order.
     */
    public VoiceEvent createVoiceEvent() {
        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(createApplicationPayload());
        voiceEvent.getEvents().add(createDevicePayload());
        voiceEvent.getEvents().add(createDateAndTimePayload());
        voiceEvent.getEvents().add(createLanguagePayload());
        voiceEvent.getContexts().add(createClientContextPayload());
        return voiceEvent ;
    }

    /**
     * The payload is an `apps` array holding a single entry with this assistant's name, version
     * and package.
     */
    private HeaderPayload createApplicationPayload() {
        HeaderPayload applicationInfo = new HeaderPayload();
        Header header = new Header();
        header.setNamespace("System");
        header.setName("Application");
        applicationInfo.setHeader(header) ;
        JsonObject app = new JsonObject();
        app.addProperty("name", "hivoice");
        app.addProperty("version", AppUtil.getVassistantVersionName());
        app.addProperty("packageName", "com.huawei.vassistant");
        JsonArray apps = new JsonArray();
        apps.add(app);
        Payload payload = new Payload();
        payload.getJsonObject().add("apps", apps);
        applicationInfo.setPayload(payload);
        return applicationInfo;
    }

    private HeaderPayload createDevicePayload() {
        HeaderPayload deviceInfo = new HeaderPayload();
        Header header = new Header();
        header.setNamespace("System");
        header.setName("Device");
        deviceInfo.setHeader(header) ;
        Payload payload = new Payload();
        payload.getJsonObject().addProperty("deviceName", IaUtils.getDeviceTypeName());
        // Uses `Build.PRODUCT` when `Build.MODEL` is empty, so `deviceType` is filled on builds
        // without a model string.
        payload.getJsonObject().addProperty("deviceType",
                TextUtils.isEmpty(android.os.Build.MODEL) ? android.os.Build.PRODUCT : android.os.Build.MODEL);
        payload.getJsonObject().addProperty("osType", "android");
        payload.getJsonObject().addProperty("osVersion", android.os.Build.VERSION.RELEASE);
        payload.getJsonObject().addProperty("sysVersion", IaUtils.getRomVersionName());
        payload.getJsonObject().addProperty("romVersion", android.os.Build.DISPLAY);
        // `mccmnc` and `securityLevel` are always sent as empty strings.
        payload.getJsonObject().addProperty("mccmnc", "");
        payload.getJsonObject().addProperty("deviceBrand", PropertyUtil.getBrand());
        payload.getJsonObject().addProperty("securityLevel", "");
        deviceInfo.setPayload(payload);
        return deviceInfo;
    }

    private HeaderPayload createDateAndTimePayload() {
        HeaderPayload dateTimeInfo = new HeaderPayload();
        Header header = new Header();
        header.setNamespace("System");
        header.setName("DateAndTime");
        dateTimeInfo.setHeader(header) ;
        Payload payload = new Payload();
        Date currentTime = new Date();
        // The `ZZZZ` pattern with `Locale.US` prints the offset as "GMT+08:00", giving text shaped
        // like "yyyy-MM-dd HH:mm:ss GMT+08:00".
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ", Locale.US);
        String timeFormat = df.format(currentTime);
        // If "GMT" is found at index 20, `time` is characters 0–18, which drops the separating
        // space, and `timeZone` runs from index 20 to the end. `indexOf` returns -1 when "GMT" is
        // absent, which fails the check below.
        int indexFormat = timeFormat.indexOf("GMT");
        if (indexFormat > 0) {
            payload.getJsonObject().addProperty("time", timeFormat.substring(0, indexFormat - 1));
            payload.getJsonObject().addProperty("timeZone", timeFormat.substring(indexFormat));
        } else {
            VaLog.info(TAG, "timeFormat: {}", timeFormat);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            payload.getJsonObject().addProperty("time", format.format(currentTime));
            payload.getJsonObject().addProperty("timeZone", "GMT+8:00");
        }
        dateTimeInfo.setPayload(payload);
        return dateTimeInfo;
    }

    private HeaderPayload createLanguagePayload() {
        HeaderPayload languageInfo = new HeaderPayload();
        Header header = new Header();
        header.setNamespace("System");
        header.setName("Language");
        languageInfo.setHeader(header) ;
        Payload payload = new Payload();
        // The language is always reported as "zh_CN", whatever the device locale is.
        payload.getJsonObject().addProperty("language", "zh_CN");
        languageInfo.setPayload(payload);
        return languageInfo;
    }

    private HeaderPayload createClientContextPayload() {
        HeaderPayload clientContextInfo = new HeaderPayload();
        Header header = new Header();
        header.setNamespace("System");
        header.setName("ClientContext");
        clientContextInfo.setHeader(header) ;
        Payload payload = new Payload();
        JsonObject locationJsonObj = new JsonObject();
        // If the location lookup yields nothing, the `location` key is left out of the payload
        // entirely.
        SimpleLocationInfo simpleLocationInfo = AppMgr.State.LOCATION.getLocationAsync().orElse(null);
        if (Objects.nonNull(simpleLocationInfo)) {
            locationJsonObj.addProperty("province", simpleLocationInfo.getProvince());
            locationJsonObj.addProperty("city", simpleLocationInfo.getCity());
            locationJsonObj.addProperty("district", simpleLocationInfo.getDistrict());
            payload.getJsonObject().add("location", locationJsonObj);
        }
        // `educationMode` is sent only from tablet devices.
        if (IaUtils.isTabletDevice()) {
            payload.getJsonObject().addProperty("educationMode", VoiceSession.isEducationMode());
        }
        clientContextInfo.setPayload(payload);
        return clientContextInfo;
    }

    /**
     * For example, scene "s" and intent "i" give "OperateListPage_s_i". Parts containing "_" make
     * keys that can collide.
     */
    public String getOperateListPageKey(@NonNull String scene, @NonNull String intent) {
        return TYPE_OPERATE_LISTPAGE + TYPE_SEPARATE + scene + TYPE_SEPARATE + intent;
    }

    /**
     * Each command in the content becomes an `OperationItemData`. From the card's own click action
     * only the command key is copied; the web URL and deep link fields are dropped.
     */
    public OperationCardData getOperationCardData(@NonNull CardContent content) {
        OperationCardData operationCardData = new OperationCardData();
        operationCardData.setCardTitle(content.getTitle());
        operationCardData.setSubTitle(content.getSubTitle());
        operationCardData.setContentId(content.getContentId());
        if (content.getBackgroundImage() != null) {
            operationCardData.setBackgroundImage(getCardImage(content.getBackgroundImage()));
        }
        // `getCommandList()` must not be null, because its size is read here without a check.
        List<OperationItemData> operationItemList = new ArrayList<>(content.getCommandList().size());
        content.getCommandList().forEach(item -> operationItemList.add(getOperationItemData(item)));
        operationCardData.setOperationItemList(operationItemList);
        ClickAction clickAction = content.getClickAction();
        operationCardData.setDetailPageType(content.isDetailPage());
        if (clickAction != null) {
            getCardAction(clickAction).ifPresent(item -> operationCardData.setCommandKey(item.getCommandKey()));
        }
        return operationCardData;
    }

    /**
     * Returns empty when the type is blank, the type has no entry in `jsonToBeanMap`, or the
     * action is null. Otherwise it always returns a `CardAction`, filled only with the fields that
     * the parsed type supports.
     */
    public Optional<CardAction> getCardAction(@NonNull ClickAction clickAction) {
        if (TextUtils.isEmpty(clickAction.getType())) {
            VaLog.error(TAG, "type error");
            return Optional.empty();
        }
        Class tClass = jsonToBeanMap.get(clickAction.getType());
        if (tClass == null) {
            VaLog.error(TAG, "beanClass is null");
            return Optional.empty();
        }
        if (clickAction.getAction() == null) {
            VaLog.error(TAG, "action is null");
            return Optional.empty();
        }
        // The action JSON is re-serialised with `toString` and parsed into the class mapped from
        // the type.
        Object obj = GsonUtils.fromJsonSanitized(clickAction.getAction().toString(), tClass);
        CardAction cardAction = new CardAction();
        if (obj instanceof H5Action) {
            cardAction.setWebUrl(((H5Action) obj).getH5Url());
        } else if (obj instanceof CommandAction) {
            cardAction.setVoiceSkillValue(((CommandAction) obj).getCommandValue());
            cardAction.setCommandKey(((CommandAction) obj).getCommandKey());
        } else if (obj instanceof DeeplinkAction) {
            if (((DeeplinkAction) obj).getDeeplink() != null) {
                cardAction.setDeepLink(((DeeplinkAction) obj).getDeeplink().getUrl());
                cardAction.setDeepLinkPackageName(((DeeplinkAction) obj).getDeeplink().getPackageName());
            }
        } else {
            VaLog.error(TAG, "not support class");
        }
        return Optional.of(cardAction);
    }

    public CardImage getCardImage(@NonNull BackgroundImage backgroundImage) {
        // Without a small image an empty `CardImage` is returned. Only the small variant is ever
        // used.
        if (Objects.isNull(backgroundImage.getSmall())) {
            return new CardImage();
        }
        CardImage cardImage = new CardImage();
        cardImage.setUrl(backgroundImage.getSmall().getUrl());
        // A mask is requested only when the small image's type is exactly "REAL_SCENE".
        cardImage.setNeedMask("REAL_SCENE".equals(backgroundImage.getSmall().getType()));
        return cardImage;
    }


    /**
     * The item's title comes from the command value and its subtitle from the description. The
     * button text and action are set only when a button link exists, and the action also needs
     * that link's click action.
     */
    public OperationItemData getOperationItemData(@NonNull CommandContent item) {
        OperationItemData operationItemData = new OperationItemData();
        operationItemData.setCardTitle(item.getCommandValue());
        operationItemData.setSubTitle(item.getDesc());
        operationItemData.setContentId(item.getContentId());
        if (item.getButtonLink() != null) {
            operationItemData.setButtonText(item.getButtonLink().getName());
            ClickAction clickAction = item.getButtonLink().getClickAction();
            if (clickAction != null) {
                getCardAction(clickAction).ifPresent(operationItemData::setItemAction);
            }
        }
        return operationItemData;
    }

    /**
     * Returns a new empty list when `pageData` or its columns are null, so callers can iterate
     * without checks.
     */
    public List<CardSet> getCardSetList(PageData pageData) {
        return Optional.ofNullable(pageData)
                .map(PageData::getColumns)
                .orElse(new ArrayList<>(0));
    }

    /**
     * Works the same way for one column: a null column or null contents gives an empty list.
     */
    public List<CardContent> getCardContentList(CardSet columns) {
        return Optional.ofNullable(columns)
                .map(CardSet::getContents)
                .orElse(new ArrayList<>(0));
    }


    /**
     * `getContents()` must not be null here, unlike in `getCardContentList`.
     */
    public SubListCardData getSubListCardData(@NonNull CardSet columns) {
        SubListCardData subListCardData = new SubListCardData();
        // The column name becomes the title only when its visibility flag is exactly "VISIBLE";
        // otherwise the title is left unset.
        if ("VISIBLE".equals(columns.getColumnNameVisible())) {
            subListCardData.setCardTitle(columns.getColumnName());
        }
        List<OperationCardData> operationCardDataList = new ArrayList<>(columns.getContents().size());
        columns.getContents().forEach(item -> operationCardDataList.add(getOperationCardData(item)));
        subListCardData.setOperationCardDataList(operationCardDataList);
        subListCardData.setColumnId(columns.getColumnId());
        subListCardData.setSkillType(columns.getType());
        subListCardData.setIsMoreInfoFlag(columns.isMoreInfoFlag());
        return subListCardData;
    }

    /**
     * A static class holding only a weak reference, so queued delayed messages do not keep the
     * model alive. Once the model is collected, its messages are dropped.
     */
    public static class PageHandler extends Handler {
        public final WeakReference<SkillBaseDataModel> modelRef;

        public PageHandler(SkillBaseDataModel model) {
            super();
            this.modelRef = new WeakReference<>(model);
        }

        @Override
        public void handleMessage(Message msg) {
            SkillBaseDataModel skillBaseDataModel = modelRef.get();
            if (skillBaseDataModel == null || msg == null) {
                VaLog.error(TAG, "skillBaseDataModel or msg is null");
                return;
            }
            VaLog.info(TAG, "handleMessage: {}", msg.what);
            switch (msg.what) {
                case HANDLER_MSG_CALLBACK:
                    skillBaseDataModel.resultCallBack();
                    break;
                case HANDLER_MSG_CALLBACK_FAILED:
                    // A failure message is acted on only when its `obj` is a `RequestResultCode`;
                    // otherwise it is silently ignored.
                    if (msg.obj instanceof RequestResultCode) {
                        reportResultFailure(skillBaseDataModel, (RequestResultCode) msg.obj);
                    }
                    break;
                case HANDLER_MSG_NETWORK_ACTIVE:
                    // A cleared callback means the request was released or ended, so the retry is
                    // skipped.
                    if (skillBaseDataModel.requestDataCallback == null) {
                        break;
                    }
                    // Notifies the caller first and then resends the request. That path sets a new
                    // timeout, so local data can be served again if the retry also stalls.
                    skillBaseDataModel.requestDataCallback.onResponseData(RequestResultCode.RESULT_CODE_NETWORK_ACTIVE, null);
                    startDataRequest(skillBaseDataModel);
                    break;
                case HANDLER_MSG_TIMEOUT:
                    // The listener is removed before the local fallback, so a late reply from the
                    // dialog service is not delivered after the fallback.
                    skillBaseDataModel.unregisterListener();
                    skillBaseDataModel.requestDataFromLocal(RequestResultCode.RESULT_CODE_TIME_OUT);
                    break;
                default:
                    VaLog.d(TAG, "unknown msg: {}", msg.what);
            }
        }
    }

    /**
     * 请求技能页面数据，无网络时监听网络恢复并先返回本地数据
     *
     * @param callback 回填状态回调
     */
    public void requestSkillData(String scene, String intent, RequestDataCallback callback) {
        // With a null callback nothing is requested and no state changes.
        if (callback == null) {
            VaLog.error(TAG, "callback is null");
            return;
        }
        this.requestDataCallback = callback;
        // Online: send the request immediately. Offline: register the network listener below, then
        // serve local data with `RESULT_CODE_NETWORK_REQUIRED`, which keeps the callback for the
        // later retry.
        if (NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            SkillBaseDataModel.startDataRequest(this);
            return;
        }
        addNetworkStatusListener();
        requestDataFromLocal(RequestResultCode.RESULT_CODE_NETWORK_REQUIRED);
    }
}
