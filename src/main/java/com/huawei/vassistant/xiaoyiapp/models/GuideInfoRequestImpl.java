/*
 * Requests beginner-guide content and returns one content item of the first column through a
 * callback. startRequest first waits up to five seconds for the account uid and access token,
 * using tokenReadyCondition and accountListener. It then builds an Intent carrying the credentials
 * and a JSON QueryPageRequest with terminal and city details, and posts it through AppManager.SDK.
 * RequestKitCallback parses the reply to the first page's first column and trims its contents to a
 * single item chosen by a per-column counter in GuideBannerUtils, so repeated requests rotate
 * through the items.
 */
package com.huawei.vassistant.xiaoyiapp.models;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.commonservice.api.location.LocationInfoBean;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CityInfo;
import com.huawei.vassistant.platform.ui.mainui.model.bean.QueryPageRequest;
import com.huawei.vassistant.platform.ui.mainui.model.bean.QueryPageResponse;
import com.huawei.vassistant.platform.ui.mainui.model.bean.TerminalInfo;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.xiaoyiapp.bean.guide.GuideBannerResponse;
import com.huawei.vassistant.xiaoyiapp.bean.guide.GuideColumnInfo;
import com.huawei.vassistant.xiaoyiapp.bean.guide.GuideContentInfo;
import com.huawei.vassistant.xiaoyiapp.bean.guide.GuidePageInfo;
import com.huawei.vassistant.xiaoyiapp.ui.cards.guide.GuideBannerUtils;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

@Router(target = GuideInfoRequestInterface.class)
public class GuideInfoRequestImpl implements GuideInfoRequestInterface {
    private static final String TAG = "GuideInfoRequestImpl";
    /**
     * Longest time waitForAccountCredentials blocks the calling thread for credentials to appear.
     */
    private static final long WAIT_TIMEOUT_MS = 5000L;

    /**
     * Closed before each wait and opened by accountListener once both uid and access token are
     * present.
     */
    public final ConditionVariable tokenReadyCondition = new ConditionVariable();

    public final Intent buildQueryIntent() {
        Intent queryIntent = new Intent();
        queryIntent.putExtra("messageName", "queryHiVoicePage");
        queryIntent.putExtra("sender", "hiVoiceApp");
        queryIntent.putExtra("receiver", "hag");
        // The uid and access token are read at the moment the intent is built, after
        // waitForAccountCredentials has confirmed both are non-empty.
        queryIntent.putExtra("uid", VoiceRouter.createService(HmsService.class).getAccount().getUid());
        queryIntent.putExtra("huaweiAT", VoiceRouter.createService(HmsService.class).getAccount().getAccessToken());
        QueryPageRequest queryRequest = buildQueryPageRequest();
        // The request body travels as JSON in the "OperationMsg" extra.
        queryIntent.putExtra("OperationMsg", GsonUtils.toJson(queryRequest));
        return queryIntent;
    }

    public QueryPageRequest buildQueryPageRequest() {
        QueryPageRequest queryReqBean = new QueryPageRequest();
        queryReqBean.setTerminalInfo(buildTerminalInfo());
        queryReqBean.setIsUserExperienceEnabled(MasterSwitchesUtil.isUserCharacteristicsEnabled());
        queryReqBean.setPageType("BEGINNER_GUIDE");
        return queryReqBean;
    }

    public final TerminalInfo buildTerminalInfo() {
        TerminalInfo pageTerminalInfo = new TerminalInfo();
        pageTerminalInfo.setPrdVer(PackageUtil.getAppVersionName(AppConfig.getAppContext(),
                AppConfig.getAppContext().getPackageName()));
        pageTerminalInfo.setLanguage(RegionVassistantConfig.getCurrentVoiceLang());
        // Language and locale are both taken from the current voice language.
        pageTerminalInfo.setLocale(RegionVassistantConfig.getCurrentVoiceLang());
        String model = Build.MODEL;
        // Falls back to Build.PRODUCT when the model string is empty.
        pageTerminalInfo.setPhoneType(TextUtils.isEmpty(model) ? Build.PRODUCT : model);
        String devType = IaUtils.getDeviceTypeName();
        // Upper-cased with Locale.ENGLISH so the result does not depend on the device's default
        // locale.
        pageTerminalInfo.setDeviceType(devType.toUpperCase(Locale.ENGLISH));
        pageTerminalInfo.setBrand(PropertyUtil.getBrand());
        pageTerminalInfo.setManufacturer(Build.MANUFACTURER);
        pageTerminalInfo.setSysVer(IaUtils.getRomVersionName());

        pageTerminalInfo.setCity(buildCityInfo());
        // The country comes from the default locale, not from the voice language used above.
        pageTerminalInfo.setCountryCode(Locale.getDefault().getCountry());
        pageTerminalInfo.setTimestamp(currentTimestamp());
        return pageTerminalInfo;
    }

    public final CityInfo buildCityInfo() {
        CityInfo cityInfo = new CityInfo();
        // City fields are filled only when a location is present; otherwise an empty CityInfo is
        // sent.
        AppMgr.State.INSTANCE.getLocationAsync()
                .ifPresent(locationInfoBean -> fillCityInfo(cityInfo, locationInfoBean));
        return cityInfo;
    }

    public static void fillCityInfo(CityInfo cityInfo, LocationInfoBean location) {
        cityInfo.setProvince(location.getProvince());
        cityInfo.setCity(location.getCity());
        cityInfo.setDistrict(location.getDistrict());
    }

    public String currentTimestamp() {
        // Epoch milliseconds as a decimal string, for example 1000 ms after the epoch gives
        // "1000".
        return String.valueOf(System.currentTimeMillis());
    }

    public final boolean hasUidAndAccessToken() {
        // True only when both the uid and the access token are non-empty.
        return !TextUtils.isEmpty(VoiceRouter.createService(HmsService.class).getAccount().getUid())
                && !TextUtils.isEmpty(VoiceRouter.createService(HmsService.class).getAccount().getAccessToken());
    }

    public final HmsAccountListener accountListener = new HmsAccountListener() {
        @Override
        public void onAccountRefresh(@NonNull HmsAccountBean hmsAccountBean) {
            // Refresh events where either value is still missing are ignored and the listener
            // stays registered.
            if (hasUidAndAccessToken()) {
                VaLog.info(TAG, "onAccountRefresh uid and at not null");
                tokenReadyCondition.open();
                // Removes itself after the first success, so later refreshes do not reopen the
                // condition.
                VoiceRouter.createService(HmsService.class).unregisterAccountListener(this);
            }
        }
    };

    /**
     * Returns at once when credentials are already present; otherwise blocks the calling thread
     * for up to WAIT_TIMEOUT_MS.
     */
    public final boolean waitForAccountCredentials() {
        if (hasUidAndAccessToken()) {
            return true;
        }
        VaLog.info(TAG, "waitForGetUidAndAccessToken in {} ms", WAIT_TIMEOUT_MS);
        // 注册监听
        tokenReadyCondition.close();
        VoiceRouter.createService(HmsService.class).registerAccountListener(accountListener);
        long start = System.currentTimeMillis();
        // Returns early when the listener opens the condition, or after the timeout; either way
        // the result is re-checked below.
        tokenReadyCondition.block(WAIT_TIMEOUT_MS);
        // Unregistered on every path, including timeout, so the listener never outlives the wait.
        VoiceRouter.createService(HmsService.class).unregisterAccountListener(accountListener);
        long end = System.currentTimeMillis();
        VaLog.info(TAG, "waitForGetUidAndAccessToken end: {} cost {} ms", Thread.currentThread(), end - start);
        return hasUidAndAccessToken();
    }

    @Override
    public void startRequest(Callback callback) {
        // Without credentials the request is not sent, and the callback gets onFail.
        if (!waitForAccountCredentials()) {
            VaLog.error(TAG, "no uid and AT");
            callback.onFail("no uid and AT");
            return;
        }
        Intent queryIntent = buildQueryIntent();
        // The response arrives asynchronously in RequestKitCallback, which reports to the caller's
        // callback.
        AppManager.SDK.postCrossComponent(queryIntent, new RequestKitCallback(callback));
    }

    /**
     * Turns the cross-component reply into exactly one onSuccess or onFail call per return path.
     */
    public static class RequestKitCallback implements VoicekitCallback {
        public Callback callback;

        public RequestKitCallback(Callback cb) {
            this.callback = cb;
        }

        @Override
        public void onCallback(VoicekitCallbackInfo voicekitCallbackInfo) {
            if (voicekitCallbackInfo == null) {
                callback.onFail("voicekitCallbackInfo is null");
                return;
            }
            VaLog.info(TAG, "resultcode: {}", voicekitCallbackInfo.getResultCode());
            Bundle resultBundle = voicekitCallbackInfo.getContent();
            // A false result from safeGetBundleBoolean on the content bundle ends in onFail before
            // any parsing.
            if (!SecureIntentUtil.safeGetBundleBoolean(resultBundle)) {
                callback.onFail("voicekitCallbackInfo Content is null");
                return;
            }
            String responseJson = SecureIntentUtil.safeGetStringFromBundle(resultBundle, "operationResponse");
            // The "operationResponse" string is parsed with sanitizing Gson; null means the
            // response could not be read.
            QueryPageResponse response = GsonUtils.fromJsonSanitized(responseJson, QueryPageResponse.class);
            if (response == null) {
                callback.onFail("QueryPageResponse is empty");
                return;
            }
            VaLog.debug(TAG, "errorCode: {}, errorMsg: {}", response.getErrorCode(), response.getErrorMsg());
            // The operation result is parsed again as GuideBannerResponse; a null result, null
            // pages or an empty page list all leave the Optional empty.
            final Optional<GuidePageInfo> guidePageInfo = Optional.ofNullable(
                            GsonUtils.fromJsonSanitized(response.getOperationResult(),
                                    GuideBannerResponse.class))
                    .map(GuideBannerResponse::getPages)
                    .map(RequestKitCallback::firstPageInfo);
            if (!guidePageInfo.isPresent()) {
                callback.onFail("guidePageInfo is null");
                return;
            }
            // The page id is kept so it can be copied onto the returned column.
            final String pageId = guidePageInfo.get().getPageId();
            final Optional<GuideColumnInfo> columnInfo = guidePageInfo
                    .map(GuidePageInfo::getColumns)
                    .map(RequestKitCallback::firstColumnInfo);
            if (!columnInfo.isPresent()) {
                callback.onFail("columnInfo is null");
                return;
            }
            final GuideColumnInfo guideColumnInfo = columnInfo.get();
            if (guideColumnInfo.getContents() == null || guideColumnInfo.getContents().isEmpty()) {
                callback.onFail("column contents is null");
                return;
            }
            // 请求一次刷新一次
            int cntLimit = GuideBannerUtils.getContentLimitCount(guideColumnInfo.getColumnId());
            cntLimit = cntLimit % guideColumnInfo.getContents().size();
            GuideContentInfo contentInfo = guideColumnInfo.getContents().get(cntLimit);
            // The parsed contents list is reduced in place to the single chosen item before it is
            // passed to onSuccess.
            guideColumnInfo.getContents().clear();
            guideColumnInfo.getContents().add(contentInfo);
            guideColumnInfo.setPageId(pageId);
            callback.onSuccess(guideColumnInfo);
            // The counter advances only after a successful delivery, so the next request selects
            // the following item.
            GuideBannerUtils.incrementContentLimit(guideColumnInfo.getColumnId());
        }

        public static GuidePageInfo firstPageInfo(List<GuidePageInfo> guidePages) {
            // Returns null for an empty list so the surrounding Optional.map yields empty and the
            // caller fails.
            return guidePages.isEmpty() ? null : guidePages.get(0);
        }

        public static GuideColumnInfo firstColumnInfo(List<GuideColumnInfo> columns) {
            return columns.isEmpty() ? null : columns.get(0);
        }
    }
}
