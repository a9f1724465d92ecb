/*
 * Fetches card data for a main-UI page and passes it to a caller's RequestDataCallback. It first
 * asks a remote service through a cross-component SDK call. On a bad or empty answer, a 4-second
 * timeout, or no network, it falls back to a page that the subclass loads from its own store. All
 * outcomes become messages for PageHandler, so the caller is answered on the thread whose Looper
 * the handler was bound to. curPageData and requestDataCallback are the shared state, and
 * requestPageData resets both for each new request. Subclasses supply the page type, the
 * conversion to CardData, and the loading and saving of the stored page.
 */
package com.huawei.vassistant.platform.ui.mainui.model;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;
import com.huawei.vassistant.platform.ui.mainui.data.CardData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.AudienceIdItem;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CardContent;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CardSet;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CityInfo;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CommandContent;
import com.huawei.vassistant.platform.ui.mainui.model.bean.Content;
import com.huawei.vassistant.platform.ui.mainui.model.bean.PageData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.PrivacyOption;
import com.huawei.vassistant.platform.ui.mainui.model.bean.QueryPageRequest;
import com.huawei.vassistant.platform.ui.mainui.model.bean.QueryPageResponse;
import com.huawei.vassistant.platform.ui.mainui.model.bean.QueryPageResult;
import com.huawei.vassistant.platform.ui.mainui.model.bean.SkillButtonLink;
import com.huawei.vassistant.platform.ui.mainui.model.bean.SkillClickAction;
import com.huawei.vassistant.platform.ui.mainui.model.bean.TerminalInfo;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.RequestResultCode;
import com.huawei.vassistant.service.api.userdecision.UserDecisionService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * 获取新版首页和二级页面数据
 *
 */
public abstract class PageDataModel {
    /**
     * 请求回调
     */
    public interface RequestDataCallback {
        /**
         * 请求数据回调
         *
         * @param resultCode 回调结果
         * @param cardDataList CardData列表
         */
        void onResponseData(RequestResultCode resultCode, List<CardData> cardDataList);
    }

    static final String DETAIL_PAGE_KEY = "DetailPage";

    /**
     * Message codes: 10 delivers curPageData, 11 reports a failure with a RequestResultCode in
     * msg.obj, 12 means the network came back, and 13 is the remote timeout.
     */
    static final int HANDLER_MSG_CALLBACK = 10;

    private static final int HANDLER_MSG_CALLBACK_FAILED = 11;

    private static final int HANDLER_MSG_NETWORK_ACTIVE = 12;

    private static final int HANDLER_MSG_TIMEOUT = 13;

    private static final String PAGE_TYPE = "HOMEPAGE";

    public static final String PAGE_TYPE_DETAIL_PAGE = "DETAIL";

    public static final String PAGE_TYPE_HOME_PAGE = "HOMEPAGE";

    public static final String PAGE_TYPE_PSEUDO_PAGE = "PSEUDO";

    /**
     * Delay in milliseconds before HANDLER_MSG_TIMEOUT fires. If the SDK callback has not removed
     * it by then, the handler falls back to local data with RESULT_CODE_TIME_OUT.
     */
    private static final long REQUEST_DATA_TIMEOUT = 4000L;

    private static final String TAG = "PageDataModel";

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * model, so every callback to the caller runs there.
     */
    protected Handler handler = new PageHandler(this);

    protected Context context;

    /**
     * Kept so that the same instance can be passed to unregisterListener later.
     */
    private Consumer<Boolean> networkConsumer = null;

    /**
     * Null means no page is available yet. It is set either by the SDK callback or by the local
     * fallback, and it is read when handler messages run.
     */
    private volatile PageData curPageData;

    /**
     * A non-null value means a caller is still waiting for an answer. It is cleared after a
     * success, after most failures, and on release.
     */
    private volatile RequestDataCallback requestDataCallback;

    private VoicekitCallback voicekitCallback = new VoicekitCallback() {

        @Override
        public void onCallback(VoicekitCallbackInfo voicekitCallbackInfo) {
            // Cancels the pending timeout first so that it cannot also start a local fallback.
            // Every failure branch below then falls back explicitly.
            handler.removeMessages(HANDLER_MSG_TIMEOUT);
            if (voicekitCallbackInfo == null) {
                VaLog.error(TAG, "onCallback null");
                requestDataFromLocal(RequestResultCode.RESULT_CODE_NO_DATA_FOUND);
                return;
            }
            VaLog.info(TAG, "resultcode: {}", voicekitCallbackInfo.getResultCode());
            Bundle content = voicekitCallbackInfo.getContent();
            if (!SecureIntentUtil.safeGetBundleBoolean(content)) {
                VaLog.error(TAG, "bundle error");
                requestDataFromLocal(RequestResultCode.RESULT_CODE_NO_DATA_FOUND);
                return;
            }
            String response = SecureIntentUtil.safeGetStringFromBundle(content, "operationResponse");
            VaLog.debug(TAG, "response: {}", response);
            // The outer JSON carries operationResult as a string that holds a second JSON
            // document, which is parsed again below.
            QueryPageResponse queryPageResponse = GsonUtils.fromJsonSanitized(response, QueryPageResponse.class);
            if (queryPageResponse == null) {
                VaLog.error(TAG, "response is empty");
                requestDataFromLocal(RequestResultCode.RESULT_CODE_NO_DATA_FOUND);
                return;
            }
            VaLog.info(TAG, "errorCode: {}, errorMsg: {}", queryPageResponse.getErrorCode(),
                    queryPageResponse.getErrorMsg());
            QueryPageResult queryPageResult = GsonUtils.fromJsonSanitized(queryPageResponse.getOperationResult(),
                    QueryPageResult.class);
            if (queryPageResult == null || queryPageResult.getPages() == null || queryPageResult.getPages().isEmpty()) {
                VaLog.error(TAG, "page is empty");
                requestDataFromLocal(RequestResultCode.RESULT_CODE_NO_DATA_FOUND);
                return;
            }
            // Only the first page of the result is used.
            PageData pageData = queryPageResult.getPages().get(0);
            if (pageData != null && pageData.getPageId() != null && PAGE_TYPE_HOME_PAGE.equals(pageData.getPageType())) {
                // This runs before the content check, so a home page with no usable cards still
                // records its id under "discoveryFragmentId".
                MemoryCache.put("discoveryFragmentId", pageData.getPageId());
            }
            if (!checkRequestPageData(pageData)) {
                VaLog.error(TAG, "page data error: {}, pageId: {}", pageData == null ? null : pageData.getPageType(),
                        pageData == null ? null : pageData.getPageId());
                requestDataFromLocal(RequestResultCode.RESULT_CODE_NO_DATA_FOUND);
                return;
            }
            // The page is persisted and published in curPageData before the message is sent, so
            // resultCallBack finds it ready.
            savePageData(pageData);
            curPageData = pageData;
            handler.sendEmptyMessage(HANDLER_MSG_CALLBACK);
        }
    };

    protected PageDataModel() {
        context = AppConfig.getAppContext();
    }

    private void addNetworkStatusListener() {
        VaLog.info(TAG, "addNetworkStatusListener");
        // Removes any earlier consumer so that repeated offline requests never leave two listeners
        // registered.
        removeNetworkStatusListener();
        networkConsumer = networkAvailable -> {
            // Only a change to available posts a message. Loss of the network is ignored.
            if (networkAvailable) {
                VaLog.info(TAG, "onAvailable");
                handler.sendEmptyMessage(HANDLER_MSG_NETWORK_ACTIVE);
            }
        };
        VaNetWorkUtil.registerListener(networkConsumer);
    }

    private CityInfo createCityInfo() {
        CityInfo cityInfo = new CityInfo();
        // If no location is available yet, the CityInfo is returned with its fields unset.
        AppMgr.State.location.getLocationAsync().ifPresent(locationBean -> {
            cityInfo.setProvince(locationBean.getProvince());
            cityInfo.setCity(locationBean.getCity());
            cityInfo.setDistrict(locationBean.getDistrict());
        });
        return cityInfo;
    }

    private PrivacyOption createPrivacyOption(String ruleId) {
        PrivacyOption privacyOption = new PrivacyOption();
        List<AudienceIdItem> audienceIdList = new ArrayList<>();
        AudienceIdItem audienceIdItem = new AudienceIdItem();
        audienceIdItem.setResult("1");
        audienceIdItem.setRuleId(ruleId);
        audienceIdList.add(audienceIdItem);
        privacyOption.setAudienceIdList(audienceIdList);
        return privacyOption;
    }

    /**
     * The extras address the message to the remote page service, and OperationMsg carries the
     * request serialized as JSON.
     */
    private Intent createRequestIntent() {
        Intent intent = new Intent();
        intent.putExtra("messageName", "queryHiVoicePage");
        intent.putExtra("sender", "hiVoiceApp");
        intent.putExtra("receiver", "hag");
        intent.putExtra("OperationMsg", GsonUtils.toJson(createQueryPageRequest()));
        return intent;
    }

    private TerminalInfo createTerminalInfo() {
        TerminalInfo terminalInfo = new TerminalInfo();
        terminalInfo.setPrdVer(PackageUtil.getAppVersionName(context, context.getPackageName()));
        terminalInfo.setLanguage(RegionVassistantConfig.getCurrentVoiceLang());
        terminalInfo.setLocale(RegionVassistantConfig.getCurrentVoiceLang());
        String model = Build.MODEL;
        // Falls back to Build.PRODUCT when Build.MODEL is empty.
        terminalInfo.setPhoneType(TextUtils.isEmpty(model) ? Build.PRODUCT : model);
        // Upper-casing with Locale.ENGLISH keeps the result independent of the device locale; the
        // Turkish locale, for example, would map i to a dotted capital İ.
        terminalInfo.setDeviceType(IaUtils.getDeviceTypeName().toUpperCase(Locale.ENGLISH));
        terminalInfo.setBrand(PropertyUtil.getBrand());
        terminalInfo.setManufacturer(Build.MANUFACTURER);
        terminalInfo.setSysVer(IaUtils.getRomVersionName());
        terminalInfo.setCity(createCityInfo());
        terminalInfo.setCountryCode(Locale.getDefault().getCountry());
        terminalInfo.setTimestamp(getTimestamp());
        // A privacy option is attached only when the user-decision service returns a non-empty
        // rule id.
        String ruleId = VoiceRouter.createService(UserDecisionService.class).getRuleId();
        if (!TextUtils.isEmpty(ruleId)) {
            terminalInfo.setPrivacyOption(createPrivacyOption(ruleId));
        }
        return terminalInfo;
    }

    /**
     * Walks page to card set to content to command to button link to click action. Any missing or
     * out-of-range level yields an empty Optional.
     */
    private Optional<SkillClickAction> getCardContentButtonClickAction(PageData pageData, int cardSetIndex,
            int cardIndex, int commandIndex) {
        return getCardSetByIndex(pageData, cardSetIndex).flatMap(cardSet -> getCardContentByIndex(cardSet, cardIndex))
                .flatMap(cardContent -> getCommandContentByIndex(cardContent, commandIndex))
                .map(CommandContent::getButtonLink).map(SkillButtonLink::getClickAction);
    }

    /**
     * Only contents that are CardContent instances carry a click action, so other Content types
     * yield an empty Optional.
     */
    private Optional<SkillClickAction> getCardContentClickAction(PageData pageData, int cardSetIndex, int cardIndex) {
        return getCardSetByIndex(pageData, cardSetIndex).flatMap(cardSet -> getCardContentByIndex(cardSet, cardIndex))
                .filter(cardContent -> cardContent instanceof CardContent).map(cardContent -> {
                    CardContent contentBean = (CardContent) cardContent;
                    return contentBean.getClickAction();
                });
    }

    private Optional<CommandContent> getCommandContentByIndex(Content cardContent, int commandIndex) {
        List<CommandContent> commandContentList = getCommandContentList(cardContent);
        // Rejects negative indices and any index at or past the end. With two commands, an index
        // of 2 returns an empty Optional.
        if (commandIndex < 0 || commandContentList.size() <= commandIndex) {
            VaLog.info(TAG, "commandIndex invalid: {}, commandList size: {}", commandIndex, commandContentList.size());
            return Optional.empty();
        }
        return Optional.of(commandContentList.get(commandIndex));
    }

    private void removeNetworkStatusListener() {
        VaLog.info(TAG, "removeNetworkStatusListener");
        VaNetWorkUtil.unregisterListener(networkConsumer);
    }

    private void requestDataFromLocal(RequestResultCode resultCode) {
        // A page loaded by the subclass replaces curPageData. If nothing is loaded, a page already
        // in curPageData is still delivered.
        loadPageData().ifPresent(pageData -> curPageData = pageData);
        if (curPageData != null) {
            handler.sendEmptyMessage(HANDLER_MSG_CALLBACK);
            return;
        }
        // The failure code travels in msg.obj, and PageHandler checks its type before use.
        Message message = handler.obtainMessage(HANDLER_MSG_CALLBACK_FAILED, resultCode);
        handler.sendMessage(message);
    }

    private void resultCallBack() {
        // Needs both a page and a waiting caller. A late message after release or after an earlier
        // delivery does nothing.
        if (!checkPageDataReady()) {
            return;
        }
        // Card sets without contents are pruned before conversion, so getCardData never sees them.
        removeEmptyCardSet(curPageData);
        if (requestDataCallback != null) {
            List<CardData> cardDataList = getCardData(curPageData);
            requestDataCallback.onResponseData(RequestResultCode.RESULT_CODE_SUCCESS, cardDataList);
            // Cleared so that a second HANDLER_MSG_CALLBACK, such as a remote answer arriving
            // after the timeout fallback, is not delivered again.
            requestDataCallback = null;
        }
    }

    /**
     * Failures always reach the caller with an empty list.
     */
    private void resultCallBackFailed(RequestResultCode resultCode) {
        if (requestDataCallback != null) {
            requestDataCallback.onResponseData(resultCode, new ArrayList<>(0));
        }
        // With NETWORK_REQUIRED the callback is kept, so the network-recovery message can retry
        // the request and report through the same caller.
        if (resultCode != RequestResultCode.RESULT_CODE_NETWORK_REQUIRED) {
            requestDataCallback = null;
        }
    }

    public boolean checkPageDataReady() {
        return curPageData != null && requestDataCallback != null;
    }

    /**
     * True when at least one card set has a non-empty content list. A null page gives an empty set
     * list and therefore false.
     */
    public boolean checkRequestPageData(PageData pageData) {
        return !getCardSetList(pageData).stream().filter(cardSet -> !getCardContentList(cardSet).isEmpty())
                .collect(Collectors.toList()).isEmpty();
    }

    public QueryPageRequest createQueryPageRequest() {
        QueryPageRequest queryPageRequest = new QueryPageRequest();
        queryPageRequest.setTerminalInfo(createTerminalInfo());
        queryPageRequest.setIsUserExperienceEnabled(MasterSwitchesUtil.isUserCharacteristicsEnabled());
        return queryPageRequest;
    }

    public Optional<Content> getCardContentByIndex(CardSet cardSet, int cardIndex) {
        List<Content> cardContentList = getCardContentList(cardSet);
        if (cardIndex < 0 || cardContentList.size() <= cardIndex) {
            VaLog.info(TAG, "cardIndex invalid: {}, cardContentList size: {}", cardIndex, cardContentList.size());
            return Optional.empty();
        }
        return Optional.of(cardContentList.get(cardIndex));
    }

    public List<Content> getCardContentList(CardSet cardSet) {
        // Null-safe: a null card set or a null content list yields a new empty list.
        return Optional.ofNullable(cardSet).map(CardSet::getContentBeanList).orElse(new ArrayList<>(0));
    }

    /**
     * The base version has no card-set button action, so onCardSetButtonClick does nothing unless
     * a subclass overrides this method.
     */
    public Optional<SkillClickAction> getCardSetButtonClickAction(PageData pageData, int cardSetIndex, int cardIndex) {
        return Optional.empty();
    }

    /**
     * Same bounds rule as the other index helpers: a negative index or one at or past the size
     * gives an empty Optional.
     */
    public Optional<CardSet> getCardSetByIndex(PageData pageData, int cardSetIndex) {
        List<CardSet> cardSetList = getCardSetList(pageData);
        if (cardSetIndex < 0 || cardSetList.size() <= cardSetIndex) {
            VaLog.info(TAG, "cardSetIndex invalid: {}, cardSetList size: {}", cardSetIndex, cardSetList.size());
            return Optional.empty();
        }
        return Optional.of(cardSetList.get(cardSetIndex));
    }

    public List<CardSet> getCardSetList(PageData pageData) {
        return Optional.ofNullable(pageData).map(PageData::getColumns).orElse(new ArrayList<>(0));
    }

    public List<CommandContent> getCommandContentList(Content cardContent) {
        return Optional.ofNullable(cardContent).map(Content::getCommandList).orElse(new ArrayList<>(0));
    }

    public PageData getCurPageData() {
        return curPageData;
    }

    public Optional<PageData> getPageDataByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return Optional.empty();
        }
        // Reads the JSON that savePageDataByKey wrote under the same key.
        String pageDataStr = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getString(key);
        if (TextUtils.isEmpty(pageDataStr)) {
            return Optional.empty();
        }
        // JSON that fails to parse gives an empty Optional.
        return Optional.ofNullable(GsonUtils.fromJsonSanitized(pageDataStr, PageData.class));
    }

    public abstract List<CardData> getCardData(PageData pageData);

    public abstract String getPageType();

    /**
     * Milliseconds since the epoch, written as a decimal string.
     */
    public String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public abstract Optional<PageData> loadPageData();

    /**
     * Executes the action as a side effect, then returns it so that the caller knows whether
     * anything ran.
     */
    public Optional<SkillClickAction> onCardButtonClick(int cardSetIndex, int cardIndex, int commandIndex) {
        Optional<SkillClickAction> clickAction = getCardContentButtonClickAction(curPageData, cardSetIndex, cardIndex, commandIndex);
        clickAction.ifPresent(SkillClickAction::executeAction);
        return clickAction;
    }

    public Optional<SkillClickAction> onCardClick(int cardSetIndex, int cardIndex) {
        Optional<SkillClickAction> clickAction = getCardContentClickAction(curPageData, cardSetIndex, cardIndex);
        clickAction.ifPresent(SkillClickAction::executeAction);
        return clickAction;
    }

    public void onCardSetButtonClick(int cardSetIndex, int cardIndex) {
        Optional<SkillClickAction> clickAction = getCardSetButtonClickAction(curPageData, cardSetIndex, cardIndex);
        clickAction.ifPresent(SkillClickAction::executeAction);
    }

    /**
     * Drops all pending messages, including the timeout, and clears state, so any later handler
     * message finds no page and no caller.
     */
    public void release() {
        VaLog.info(TAG, "release");
        removeNetworkStatusListener();
        handler.removeCallbacksAndMessages(null);
        requestDataCallback = null;
        curPageData = null;
    }

    public void removeEmptyCardSet(PageData pageData) {
        getCardSetList(pageData).removeIf(cardSet -> getCardContentList(cardSet).isEmpty());
    }

    public void requestDataFromHag() {
        // The timeout is scheduled before the request is posted, so a fast SDK answer can already
        // remove it.
        handler.sendEmptyMessageDelayed(HANDLER_MSG_TIMEOUT, REQUEST_DATA_TIMEOUT);
        AppManager.SDK.postCrossComponent(createRequestIntent(), voicekitCallback);
    }

    public void requestPageData(String pageId, RequestDataCallback callback) {
        if (callback == null) {
            VaLog.error(TAG, "callback is null");
            return;
        }
        requestDataCallback = callback;
        // Clearing the previous page prevents stale data from answering this request before new
        // data arrives.
        curPageData = null;
        if (NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            requestDataFromHag();
        } else {
            // When offline, the code listens for the network and tries local data at once. Without
            // local data, NETWORK_REQUIRED is reported and the callback is kept for the retry.
            addNetworkStatusListener();
            requestDataFromLocal(RequestResultCode.RESULT_CODE_NETWORK_REQUIRED);
        }
    }

    public void savePageDataByKey(String key, PageData pageData) {
        // An empty key or a null page is silently ignored.
        if (TextUtils.isEmpty(key) || pageData == null) {
            return;
        }
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set(key, GsonUtils.toJson(pageData));
    }

    public abstract void savePageData(PageData pageData);

    /**
     * A static class with a weak reference, so queued messages do not keep the model alive.
     */
    public static class PageHandler extends Handler {

        public PageHandler(PageDataModel pageModel) {
            pageModelRef = new WeakReference<>(pageModel);
        }

        @Override
        public void handleMessage(Message msg) {
            PageDataModel pageModel = pageModelRef.get();
            // If the model has been garbage-collected, the message is dropped.
            if (pageModel == null || msg == null) {
                VaLog.error(TAG, "pageModel or msg is null");
                return;
            }
            VaLog.debug(TAG, "handleMessage: {}", msg.what);
            int msgCode = msg.what;
            switch (msgCode) {
                case HANDLER_MSG_CALLBACK:
                    pageModel.resultCallBack();
                    break;
                case HANDLER_MSG_CALLBACK_FAILED:
                    if (msg.obj instanceof RequestResultCode) {
                        pageModel.resultCallBackFailed((RequestResultCode) msg.obj);
                    }
                    break;
                case HANDLER_MSG_NETWORK_ACTIVE:
                    // Runs only while a caller is waiting. The caller first gets NETWORK_ACTIVE
                    // with an empty list, then a remote request starts. The listener stays
                    // registered, so each later availability event repeats this while a callback
                    // is pending.
                    if (pageModel.requestDataCallback != null) {
                        pageModel.requestDataCallback.onResponseData(RequestResultCode.RESULT_CODE_NETWORK_ACTIVE, new ArrayList<>(0));
                        pageModel.requestDataFromHag();
                    }
                    break;
                case HANDLER_MSG_TIMEOUT:
                    // A timeout falls back to local data, or reports TIME_OUT when there is none.
                    pageModel.requestDataFromLocal(RequestResultCode.RESULT_CODE_TIME_OUT);
                    break;
                default:
                    VaLog.info(TAG, "unknown msg: {}", msgCode);
                    break;
            }
        }

        public WeakReference<PageDataModel> pageModelRef;
    }
}
