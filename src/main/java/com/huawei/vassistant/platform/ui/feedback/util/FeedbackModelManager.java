/*
 * Turns feedback actions into Intents that carry a JSON operation message for other components to
 * deliver. Each public request method builds an entity tree: a HeaderBean named initial, submit,
 * queryList, queryById or receipt in the operation namespace, plus a payload holding an endpoint
 * that describes this device, its locale and the target package. Gson serializes the tree and
 * getOperationMsg rewrites Gson's escaped angle brackets, then puts the text in an Intent
 * addressed to "hag". getUserForbidInfo instead builds a short packageName message addressed to
 * "windcontrol". The class also fetches the account uid and access token asynchronously, converts
 * times between UTC and the device zone, and is reached through the single instance held by
 * InstanceHolder.
 */
package com.huawei.vassistant.platform.ui.feedback.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.Device;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackGetHistoryEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackGetRecordEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackModelType;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.HeaderBean;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.OperationInfoEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.PaginationReqBean;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;

/**
 * 反馈的模型工具类
 *
 */
public class FeedbackModelManager {
    private static final String TAG = "FeedbackModelUtils-->";
    /**
     * Page size sent with each reply query (queryById) that has a start cursor; receipt messages
     * carry no pagination at all.
     */
    private static final int REPLY_PAGE_LIMIT = 50;

    /**
     * 帐号UID和AT获取结果回调
     *
     */

    public interface HmsHuaweiATListener {
        /**
         * Receives an Intent whose extras "uid" and "huaweiAT" hold the account values, each an
         * empty string when the lookup returned nothing for it.
         */
        void onSuccess(Intent intent);
        /**
         * Called when the account lookup itself fails; no Intent is produced in that case.
         */
        void onFail();
    }


    /**
     * Holds the single FeedbackModelManager; INSTANCE is created when this holder class is first
     * initialized, which the JVM does once, so the manager is built on the first getInstance call.
     */
    public static class InstanceHolder {
        private static final FeedbackModelManager INSTANCE = new FeedbackModelManager();

        private InstanceHolder() {
        }

        /**
         * 获取FeedbackModelManager实例
         *
         * @return FeedbackModelManager的单例实例
         */

        public static FeedbackModelManager getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    /**
     * Private so that the holder's INSTANCE is the only manager.
     */
    private FeedbackModelManager() {
    }

    /**
     * 获取单例
     *
     */
    public static FeedbackModelManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 初始化
     *
     */
    public Intent getInitialData(Context context) {
        // A null type leaves the endpoint without a foreground package and reports the version of
        // this app's own package.
        return getOperationMsg(new Gson().toJson(getInitialEntity(context, null)));
    }
    /**
     * With a type, its package name becomes the endpoint's foreground package and the package
     * whose version is reported.
     */
    public Intent getInitialData(Context context, FeedbackModelType type) {
        return getOperationMsg(new Gson().toJson(getInitialEntity(context, type)));
    }

    /**
     * Builds the small JSON object {"packageName": ...} used only by getUserForbidInfo; this text
     * does not pass through processSpecialText.
     */
    private String generateRequestBody(String packageName) {
        JsonObject operationMsg = new JsonObject();
        operationMsg.addProperty("packageName", packageName);
        VaLog.d(TAG, "operationMsg: {}", operationMsg);
        return operationMsg.toString();
    }

    /**
     * 发送反馈数据
     *
     */
    public Intent sendFeedbackData(Context context,
                                   FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean) {
        // Sends the given bean under a "submit" header; a null type is handled as in
        // getInitialData.
        return getOperationMsg(new Gson().toJson(getFeedbackEntity(context, null, feedbackBean)));
    }
    public Intent sendFeedbackData(Context context, FeedbackModelType type,
                                   FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean) {
        return getOperationMsg(new Gson().toJson(getFeedbackEntity(context, type, feedbackBean)));
    }

    /**
     * 查询对应的回复
     *
     */
    public Intent getRecodeHistoryList(FeedbackModelType type, String feedbackId, String start) {
        // Asks for the replies to one feedback item under a "queryById" header. start is the
        // pagination cursor: when it is null no pagination request is sent, otherwise up to
        // REPLY_PAGE_LIMIT (50) replies from that cursor are requested.
        FeedbackGetRecordEntity historyEntity = new FeedbackGetRecordEntity();
        HeaderBean headerBean = new HeaderBean();
        headerBean.setName("queryById");
        headerBean.setNamespace("operation");
        historyEntity.setEvents(getRecordHistoryEventsBeanList(type,
                headerBean, feedbackId, start));
        OperationInfoEntity<FeedbackGetRecordEntity> operationInfoEntity =
                new OperationInfoEntity<>();
        operationInfoEntity.setOperationInfo(historyEntity);
        String operationMsg = new Gson().toJson(operationInfoEntity);
        return getOperationMsg(operationMsg);
    }

    /**
     * Shared by the reply query and the receipt, so both send the same endpoint and feedbackId and
     * differ only in header and pagination. The endpoint is built from the application context,
     * not from a caller's Context.
     */
    private List<FeedbackGetRecordEntity.EventsBean> getRecordHistoryEventsBeanList(FeedbackModelType type,
                                                                                    HeaderBean headerBean, String feedbackId, String start) {
        FeedbackGetRecordEntity.EventsBean eventsBean = new FeedbackGetRecordEntity.EventsBean();
        eventsBean.setHeader(headerBean);
        FeedbackGetRecordEntity.EventsBean.PayloadBean payloadBean = new FeedbackGetRecordEntity.EventsBean.PayloadBean();
        PaginationReqBean paginationReq = new PaginationReqBean();
        paginationReq.setLimit(REPLY_PAGE_LIMIT);
        paginationReq.setStart(start);
        // The pagination bean is filled either way but attached only for a non-null start;
        // sendMsgToAlPlatform relies on this by passing null.
        if (start != null) {
            payloadBean.setPaginationReq(paginationReq);
        }
        // An empty package name, not null, makes getInquiryEndpoint omit the foreground package
        // and fall back to this app's own version.
        String packageName = "";
        if (type != null) {
            packageName = type.getPackageName();
        }
        payloadBean.setEndpoint(getInquiryEndpoint(AppConfig.getAppContext(), packageName));
        payloadBean.setFeedbackId(feedbackId);
        eventsBean.setPayload(payloadBean);
        return Collections.singletonList(eventsBean);
    }
    /**
     * 发送回执消息
     *
     */
    public Intent sendMsgToAlPlatform(FeedbackModelType type,String feedbackId) {
        // Sends a "receipt" message for one feedback item, reusing the reply-query payload with a
        // null start so no pagination is included.
        FeedbackGetRecordEntity historyEntity = new FeedbackGetRecordEntity();
        HeaderBean headerBean = new HeaderBean();
        headerBean.setName("receipt");
        headerBean.setNamespace("operation");
        historyEntity.setEvents(getRecordHistoryEventsBeanList(type,
                headerBean, feedbackId, null));
        OperationInfoEntity<FeedbackGetRecordEntity> operationInfoEntity =
                new OperationInfoEntity<>();
        operationInfoEntity.setOperationInfo(historyEntity);
        String operationMsg = new Gson().toJson(operationInfoEntity);
        return getOperationMsg(operationMsg);
    }

    /**
     * 历史记录
     *
     */
    public Intent getHistoryList(String start, int limit, String type, FeedbackModelType feedbackType) {
        // Requests a page of the feedback history under a "queryList" header; unlike the reply
        // query, start and limit are always sent, even when start is null, and type is copied into
        // the payload's type field.
        FeedbackGetHistoryEntity historyEntity = new FeedbackGetHistoryEntity();
        historyEntity.setEvents(getHistoryEventsBeanList(start, limit, type, feedbackType));

        OperationInfoEntity<FeedbackGetHistoryEntity> operationInfoEntity =
                new OperationInfoEntity<>();
        operationInfoEntity.setOperationInfo(historyEntity);
        String operationMsg = new Gson().toJson(operationInfoEntity);
        return getOperationMsg(operationMsg);
    }

    /**
     * 查询用户封禁信息
     *
     */
    public Intent getUserForbidInfo(FeedbackModelType type) {
        // Addressed to "windcontrol" instead of "hag" and carries only a package name. Unlike the
        // other requests, a null type falls back to this app's package name rather than an empty
        // string.
        Intent initialBanUserData = new Intent();
        initialBanUserData.putExtra("messageName", "getUserForbidInfo");
        initialBanUserData.putExtra("sender", "hiVoiceApp");
        initialBanUserData.putExtra("receiver", "windcontrol");
        String packageName;
        if (type != null) {
            packageName = type.getPackageName();
        } else {
            packageName = AppConfig.getAppContext().getPackageName();
        }
        initialBanUserData.putExtra("OperationMsg", generateRequestBody(packageName));
        return initialBanUserData;
    }

    private FeedbackEntity getInitialEntity(Context context, FeedbackModelType type) {
        FeedbackEntity entity = new FeedbackEntity();
        entity.setOperationInfo(getInitialOperationInfo(context, type));
        return entity;
    }

    /**
     * Common exit for every "hag" request: messageName, sender, receiver and OperationMsg form the
     * envelope, and only OperationMsg differs between requests.
     */
    private Intent getOperationMsg(String operationMsg) {
        String processedMsg = processSpecialText(operationMsg);
        VaLog.d(TAG, "operationMsg:{}", operationMsg);
        Intent operationMessage = new Intent();
        operationMessage.putExtra("messageName", "operationMessage");
        operationMessage.putExtra("sender", "hiVoiceApp");
        operationMessage.putExtra("receiver", "hag");
        operationMessage.putExtra("OperationMsg", processedMsg);
        return operationMessage;
    }


    private FeedbackEntity getFeedbackEntity(Context context, FeedbackModelType type,
                                             FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean) {
        FeedbackEntity entity = new FeedbackEntity();
        entity.setOperationInfo(getSubmitOperationInfo(context, type, feedbackBean));
        return entity;
    }
    private String processSpecialText(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return msg;
        }
        return msg.replace("\\u003c", "@lt").replace("\\u003e",
                "@gt");
    }

    private FeedbackEntity.OperationInfo getSubmitOperationInfo(Context context,
                                                                FeedbackModelType type, FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean) {
        FeedbackEntity.OperationInfo operationInfo = new FeedbackEntity.OperationInfo();
        operationInfo.setEvents(getEventsBeanList(context, type, feedbackBean));
        return operationInfo;
    }

    private FeedbackEntity.OperationInfo getInitialOperationInfo(Context context, FeedbackModelType type) {
        FeedbackEntity.OperationInfo operationInfo = new FeedbackEntity.OperationInfo();
        operationInfo.setEvents(getInitialEventsList(context, type));
        return operationInfo;
    }

    private List<FeedbackEntity.EventsBean> getInitialEventsList(Context context, FeedbackModelType type) {
        FeedbackEntity.EventsBean eventsBean = new FeedbackEntity.EventsBean();
        HeaderBean headerBean = new HeaderBean();
        headerBean.setName("initial");
        headerBean.setNamespace("operation");
        eventsBean.setHeader(headerBean);
        eventsBean.setPayload(getPayload(context, type, null));
        return Collections.singletonList(eventsBean);
    }

    /**
     * Used for both initial payloads (feedbackBean null) and submit payloads; here the endpoint is
     * built from the given context, unlike in the query payloads.
     */
    private FeedbackEntity.EventsBean.PayloadBean getPayload(Context context, FeedbackModelType type,
                                                             FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean) {
        FeedbackEntity.EventsBean.PayloadBean payloadBean = new FeedbackEntity.EventsBean.PayloadBean();
        String packageName = "";
        if (type != null) {
            packageName = type.getPackageName();
        }
        payloadBean.setEndpoint(getInquiryEndpoint(context, packageName));
        payloadBean.setFeedback(feedbackBean);
        return payloadBean;
    }

    private List<FeedbackEntity.EventsBean> getEventsBeanList(Context context, FeedbackModelType type,
                                                              FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean) {
        FeedbackEntity.EventsBean eventsBean = new FeedbackEntity.EventsBean();
        HeaderBean headerBean = new HeaderBean();
        headerBean.setName("submit");
        headerBean.setNamespace("operation");
        eventsBean.setHeader(headerBean);
        eventsBean.setPayload(getPayload(context, type, feedbackBean));
        return Collections.singletonList(eventsBean);
    }

    /**
     * start and limit go straight into the pagination request with no bounds check.
     */
    private List<FeedbackGetHistoryEntity.EventsBean> getHistoryEventsBeanList(String start,
                                                                               int limit,
                                                                               String type,
                                                                               FeedbackModelType feedbackType) {
        FeedbackGetHistoryEntity.EventsBean eventsBean = new FeedbackGetHistoryEntity.EventsBean();
        HeaderBean headerBean = new HeaderBean();
        headerBean.setName("queryList");
        headerBean.setNamespace("operation");
        eventsBean.setHeader(headerBean);
        FeedbackGetHistoryEntity.EventsBean.PayloadBean payloadBean = new FeedbackGetHistoryEntity.EventsBean.PayloadBean();
        PaginationReqBean paginationReq = new PaginationReqBean();
        paginationReq.setLimit(limit);
        paginationReq.setStart(start);
        payloadBean.setPaginationReq(paginationReq);
        payloadBean.setType(type);
        String packageName = "";
        if (feedbackType != null) {
            packageName = feedbackType.getPackageName();
        }
        payloadBean.setEndpoint(getInquiryEndpoint(AppConfig.getAppContext(), packageName));
        eventsBean.setPayload(payloadBean);
        return Collections.singletonList(eventsBean);
    }



    /**
     * Describes the requesting side. language is always zh_CN, while sysLocale is only the
     * language code of the default locale, such as en for English (US).
     */
    private FeedbackEntity.EventsBean.PayloadBean.InquiryEndpoint getInquiryEndpoint(Context context, String pkgName) {
        FeedbackEntity.EventsBean.PayloadBean.InquiryEndpoint endpointBean =
                new FeedbackEntity.EventsBean.PayloadBean.InquiryEndpoint();

        endpointBean.setDevice(getInquiryDevice(context, pkgName));
        endpointBean.setLanguage("zh_CN");
        endpointBean.setSysLocale(Locale.getDefault().getLanguage());
        // Null or empty package names leave foregroundPkgName unset instead of sending an empty
        // value.
        if (!TextUtils.isEmpty(pkgName)) {
            endpointBean.setForegroundPkgName(pkgName);
        }
        return endpointBean;
    }

    /**
     * Collects device identifiers and version strings from build properties and helper utilities;
     * deviceType is upper-cased with the English locale so the result does not depend on the
     * device language.
     */
    private Device getInquiryDevice(Context context,  String pkgName) {
        Device device = new Device();
        device.setDeviceId(VoiceRouter.createService(EmuiService.class).getUdidCompatible());
        device.setBrand(PropertyUtil.getBrand());
        device.setDeviceType(IaUtils.getDeviceTypeName().toUpperCase(Locale.ENGLISH));
        // Falls back to Build.PRODUCT when Build.MODEL is empty.
        device.setPhoneType(TextUtils.isEmpty(Build.MODEL) ? Build.PRODUCT
                : Build.MODEL);
        device.setOsVer(Build.VERSION.RELEASE);
        device.setRomVer(PropertyUtil.getBuildVersion());
        device.setSysVer(IaUtils.getRomVersionName());
        // prdVer is the version name of the target package, or of the context's own package when
        // no package is given.
        device.setPrdVer(PackageUtil.getAppVersionName(context,
                TextUtils.isEmpty(pkgName) ? context.getPackageName() : pkgName));
        return device;
    }

    /**
     * 获取帐号UID和AT
     *
     */
    public void getHuaweiAt(HmsHuaweiATListener hmsIntentListener) {
        // The lookup is asynchronous; this method returns at once and hmsIntentListener is called
        // later from the HmsListener callbacks.
        InternalHmsDelegateUtil.getInstance().requestAccessInfoAsynchronous(AppConfig.getAppContext(), new HmsListener() {
            @Override
            public void onSuccess(Optional<AuthHuaweiIdConversion> conversion) {
                Intent hmsIntent = new Intent();
                // An empty Optional or a missing value yields an empty string, so on success the
                // Intent always has both extras.
                String uid = conversion.map(AuthHuaweiIdConversion::getUid).orElse("");
                String huaweiAT = conversion.map(AuthHuaweiIdConversion::getAccessToken).orElse("");
                hmsIntent.putExtra("uid", uid);
                hmsIntent.putExtra("huaweiAT", huaweiAT);
                hmsIntentListener.onSuccess(hmsIntent);
                VaLog.d(TAG, "uid:{}", uid);
            }

            @Override
            public void onFail() {
                hmsIntentListener.onFail();
            }
        });
    }


    /**
     * utc时间转换为当前时区
     *
     */
    public static String utcToLocalTime(String time) {
        // Reads time as yyyy-MM-dd HH:mm:ss in UTC and prints the same instant in the device's
        // default time zone; for example, 08:00:00 UTC becomes 16:00:00 on a device set to UTC+8,
        // and the day rolls over when needed.
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        //入参（utcTime）的时区应是 UTC/GMT+0
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date gpsUTCDate = null;
        try {
            gpsUTCDate = utcFormat.parse(time);
        } catch (ParseException e) {
            VaLog.e(TAG, "ParseException");
        }
        // Text that cannot be parsed is returned as given instead of raising an error.
        if (gpsUTCDate == null) {
            return time;
        }
        //新的格式用于转换为设置里的时区
        SimpleDateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        //时区转化为设置里的时区，否则还是按UTC/GMT+0来
        localFormat.setTimeZone(TimeZone.getDefault());
        return localFormat.format(gpsUTCDate);
    }

    /**
     * 获取UTC
     *
     */
    public static String getUtcTime() {
        Date date = new Date();
        // Locale.ROOT keeps the digits and format independent of the device language; the output
        // matches the pattern that utcToLocalTime parses.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ROOT);
        //按UTC/GMT+0时区格式化
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    /**
     * Builds a submit bean stamped with the current UTC time from getUtcTime; datetime,
     * problemType and fileSha256 are always empty strings, and feedbackType is copied into type.
     */
    public FeedbackEntity.EventsBean.PayloadBean.FeedbackBean getFeedbackBean(
            String feedbackId, String feedbackContent, String feedbackType) {
        FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean =
                new FeedbackEntity.EventsBean.PayloadBean.FeedbackBean();
        feedbackBean.setFeedbackId(feedbackId);
        feedbackBean.setContent(feedbackContent);
        feedbackBean.setTimestamp(FeedbackModelManager.getUtcTime());
        feedbackBean.setDatetime("");
        feedbackBean.setProblemType("");
        feedbackBean.setType(feedbackType);
        feedbackBean.setFileSha256("");
        return feedbackBean;
    }
}
