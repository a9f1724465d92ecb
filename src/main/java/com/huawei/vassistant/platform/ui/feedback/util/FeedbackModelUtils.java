/*
 * Builds the request messages for a feedback channel and wraps each one in an Intent with fixed
 * routing extras. Each public request method builds a tree of beans: a header in the "operation"
 * namespace with an action name (initial, submit, queryList, queryById or receipt), and a payload
 * holding a device endpoint plus either feedback content, pagination or a feedback id. The tree is
 * serialized with Gson and handed to getOperationMsg, which adds the routing extras. The class
 * also fetches account identifiers asynchronously and converts timestamps between UTC and local
 * time. Callers reach it through the lazily created shared instance.
 */
package com.huawei.vassistant.platform.ui.feedback.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.vassistant.phonebase.bean.common.Device;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PackageUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackGetHistoryEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackGetRecordEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.HeaderBean;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.OperationInfoEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.PaginationReqBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;

public class FeedbackModelUtils {
    /**
     * Number of conversation-list entries requested per page, counted from the caller's start
     * position.
     */
    public static final int HISTORY_PAGE_LIMIT = 15;
    /**
     * Number of replies requested per page inside one feedback thread; it is only sent when a
     * start position is given.
     */
    public static final int REPLY_PAGE_LIMIT = 50;
    public static final String TAG = "FeedbackModelUtils-->";
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile FeedbackModelUtils instance;

    /**
     * Builds the single submit event, whose payload carries both the device endpoint and the
     * user's feedback.
     */
    private FeedbackEntity.EventsBean getEventsBean(Context context, FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean) {
        FeedbackEntity.EventsBean eventsBean = new FeedbackEntity.EventsBean();
        HeaderBean headerBean = new HeaderBean();
        headerBean.setName("submit");
        headerBean.setNamespace("operation");
        eventsBean.setHeader(headerBean);
        eventsBean.setPayload(getPayload(context, feedbackBean));
        return eventsBean;
    }

    /**
     * A submit request always carries exactly one event, so an immutable singleton list is enough.
     */
    private List<FeedbackEntity.EventsBean> getEventsBeanList(Context context, FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean) {
        FeedbackEntity.EventsBean eventsBean = getEventsBean(context, feedbackBean);
        return Collections.singletonList(eventsBean);
    }

    /**
     * Root of the submit tree (entity, then operation info, then one event, then payload);
     * sendFeedbackData serializes it as is.
     */
    private FeedbackEntity getFeedbackEntity(Context context, FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean) {
        FeedbackEntity entity = new FeedbackEntity();
        entity.setOperationInfo(getSubmitOperationInfo(context, feedbackBean));
        return entity;
    }

    /**
     * Only the start position varies here; the type BOTH and the page size are fixed. Unlike the
     * record query, the pagination block is set even when start is null.
     */
    private List<FeedbackGetHistoryEntity.EventsBean> getHistoryEventsBeanList(String start) {
        FeedbackGetHistoryEntity.EventsBean eventsBean = new FeedbackGetHistoryEntity.EventsBean();

        HeaderBean headerBean = new HeaderBean();
        headerBean.setName("queryList");
        headerBean.setNamespace("operation");
        eventsBean.setHeader(headerBean);

        FeedbackGetHistoryEntity.EventsBean.PayloadBean payload = new FeedbackGetHistoryEntity.EventsBean.PayloadBean();
        PaginationReqBean paginationReq = new PaginationReqBean();
        paginationReq.setLimit(HISTORY_PAGE_LIMIT);
        paginationReq.setStart(start);
        payload.setPaginationReq(paginationReq);
        payload.setType("BOTH");
        // This path has no Context parameter, so the device details are read through the
        // application-wide context.
        payload.setEndpoint(getInquiryEndpoint(VassistantConfig.getInstance().getContext()));
        eventsBean.setPayload(payload);
        return Collections.singletonList(eventsBean);
    }

    private FeedbackEntity getInitialEntity(Context context) {
        FeedbackEntity entity = new FeedbackEntity();
        entity.setOperationInfo(getInitialOperationInfo(context));
        return entity;
    }

    /**
     * The initial event reuses getPayload with a null feedback; a default Gson instance skips null
     * fields, so only the endpoint is serialized.
     */
    private List<FeedbackEntity.EventsBean> getInitialEventsList(Context context) {
        FeedbackEntity.EventsBean eventsBean = new FeedbackEntity.EventsBean();

        HeaderBean headerBean = new HeaderBean();
        headerBean.setName("initial");
        headerBean.setNamespace("operation");
        eventsBean.setHeader(headerBean);

        eventsBean.setPayload(getPayload(context, null));
        return Collections.singletonList(eventsBean);
    }

    private FeedbackEntity.OperationInfo getInitialOperationInfo(Context context) {
        FeedbackEntity.OperationInfo operationInfo = new FeedbackEntity.OperationInfo();
        operationInfo.setEvents(getInitialEventsList(context));
        return operationInfo;
    }

    /**
     * Collects device identity and software versions for the endpoint block that is sent with
     * every request.
     */
    private Device getInquiryDevice(Context context) {
        Device device = new Device();
        device.setDeviceId(DeviceUtil.getUdid());
        device.setBrand(PropertyUtil.getBrand());
        // Upper-casing with an English locale keeps the result independent of the user's locale,
        // for example the Turkish dotted i.
        device.setDeviceType(IaUtils.getDeviceTypeName().toUpperCase(Locale.ENGLISH));
        // Build.PRODUCT is used when Build.MODEL is empty, so the phone type is never left blank
        // by an empty model string.
        device.setPhoneType(!TextUtils.isEmpty(Build.MODEL) ? Build.MODEL : Build.PRODUCT);
        device.setOsVer(Build.VERSION.RELEASE);
        device.setRomVer(PropertyUtil.getBuildVersion());
        device.setSysVer(IaUtils.getRomVersionName());
        // Reports the version of the app's own package, read through the given context.
        device.setPrdVer(PackageUtil.getAppVersion2(context, context.getPackageName()));
        return device;
    }

    private FeedbackEntity.EventsBean.PayloadBean.InquiryEndpoint getInquiryEndpoint(Context context) {
        FeedbackEntity.EventsBean.PayloadBean.InquiryEndpoint endpoint = new FeedbackEntity.EventsBean.PayloadBean.InquiryEndpoint();
        endpoint.setDevice(getInquiryDevice(context));
        // The language is fixed, while sysLocale carries only the language code of the default
        // locale, for example "en" for en_US.
        endpoint.setLanguage("zh_CN");
        endpoint.setSysLocale(Locale.getDefault().getLanguage());
        return endpoint;
    }

    /**
     * The first null check skips locking once the instance exists. The second check, made inside
     * the lock, stops two racing threads from each creating an instance.
     */
    public static FeedbackModelUtils getInstance() {
        if (instance == null) {
            synchronized (FeedbackModelUtils.class) {
                if (instance == null) {
                    instance = new FeedbackModelUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Every request builder ends here, so callers only have to dispatch the returned Intent; the
     * JSON travels as the OperationMsg extra.
     */
    private Intent getOperationMsg(String operationMsg) {
        VaLog.debug(TAG, "operationMsg:{}", operationMsg);
        Intent intent = new Intent();
        intent.putExtra("messageName", "operationMessage");
        intent.putExtra("sender", "hiVoiceApp");
        intent.putExtra("receiver", "hag");
        intent.putExtra("OperationMsg", operationMsg);
        return intent;
    }

    /**
     * Shared by the submit and initial events; the feedback may be null.
     */
    private FeedbackEntity.EventsBean.PayloadBean getPayload(Context context, FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean) {
        FeedbackEntity.EventsBean.PayloadBean payload = new FeedbackEntity.EventsBean.PayloadBean();
        payload.setEndpoint(getInquiryEndpoint(context));
        payload.setFeedback(feedbackBean);
        return payload;
    }

    /**
     * The header is supplied by the caller, so the same payload layout serves both queryById and
     * receipt. For example, start "abc" adds a pagination block with limit 50 and start "abc",
     * while a null start sends only the feedback id and the endpoint.
     */
    private List<FeedbackGetRecordEntity.EventsBean> getRecordHistoryEventsBeanList(HeaderBean headerBean, String feedbackId, String start) {
        FeedbackGetRecordEntity.EventsBean eventsBean = new FeedbackGetRecordEntity.EventsBean();
        eventsBean.setHeader(headerBean);

        FeedbackGetRecordEntity.EventsBean.PayloadBean payload = new FeedbackGetRecordEntity.EventsBean.PayloadBean();
        PaginationReqBean paginationReq = new PaginationReqBean();
        paginationReq.setLimit(REPLY_PAGE_LIMIT);
        paginationReq.setStart(start);
        // Pagination is only sent when a start position is given
        if (start != null) {
            payload.setPaginationReq(paginationReq);
        }
        payload.setEndpoint(getInquiryEndpoint(VassistantConfig.getInstance().getContext()));
        payload.setFeedbackId(feedbackId);

        eventsBean.setPayload(payload);
        return Collections.singletonList(eventsBean);
    }

    private FeedbackEntity.OperationInfo getSubmitOperationInfo(Context context, FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean) {
        FeedbackEntity.OperationInfo operationInfo = new FeedbackEntity.OperationInfo();
        operationInfo.setEvents(getEventsBeanList(context, feedbackBean));
        return operationInfo;
    }

    /**
     * Formats the current instant in UTC with the ROOT locale, so the digits and layout do not
     * depend on the user's settings.
     */
    public static String getUtcTime() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(date);
    }

    /**
     * Reinterprets a UTC wall-clock string in the device's default zone; for example, 12:00:00 UTC
     * becomes 20:00:00 on a UTC+8 device.
     */
    public static String utcToLocalTime(String utcTime) {
        Date date;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = simpleDateFormat.parse(utcTime);
        } catch (ParseException e) {
            VaLog.error(TAG, "ParseException");
            date = null;
        }
        // The date is only null after a parse failure; the original string is then returned, so
        // callers always get displayable text.
        if (date == null) {
            return utcTime;
        }
        SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        localDateFormat.setTimeZone(TimeZone.getDefault());
        return localDateFormat.format(date);
    }

    /**
     * Fields this form does not fill are set to empty strings rather than left null, so Gson still
     * writes them. The timestamp records when the bean was built, not when it is sent.
     */
    public FeedbackEntity.EventsBean.PayloadBean.FeedbackBean getFeedbackBean(String feedbackId, String content, String type) {
        FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean = new FeedbackEntity.EventsBean.PayloadBean.FeedbackBean();
        feedbackBean.setFeedbackId(feedbackId);
        feedbackBean.setContent(content);
        feedbackBean.setTimestamp(getUtcTime());
        feedbackBean.setDatetime("");
        feedbackBean.setProblemType("");
        feedbackBean.setType(type);
        feedbackBean.setFileSha256("");
        return feedbackBean;
    }

    public Intent getHistoryList(String start) {
        FeedbackGetHistoryEntity entity = new FeedbackGetHistoryEntity();
        entity.setEvents(getHistoryEventsBeanList(start));
        // Wrapping the entity in OperationInfoEntity nests the events under an operation-info
        // object, matching the shape of the submit and initial requests.
        OperationInfoEntity<FeedbackGetHistoryEntity> operationInfoEntity = new OperationInfoEntity<>();
        operationInfoEntity.setOperationInfo(entity);
        return getOperationMsg(new Gson().toJson(operationInfoEntity));
    }

    /**
     * Requests account access information asynchronously using the application context, and
     * reports the outcome only through the given listener.
     */
    public void getHuaweiAT(HmsHuaweiATListener hmsHuaweiATListener) {
        InternalHmsDelegateUtil.getInstance().requestAccessInfoAsynchronous(VassistantConfig.getInstance().getContext(), new HmsListener() {
            @Override
            public void onFail() {
                hmsHuaweiATListener.onFail();
            }

            @Override
            public void onSuccess(Optional<AuthHuaweiIdConversion> optional) {
                Intent intent = new Intent();
                // An empty Optional yields empty strings, so the listener always receives both
                // extras.
                String uid = (String) optional.map(AuthHuaweiIdConversion::getUid).orElse("");
                String accessToken = (String) optional.map(AuthHuaweiIdConversion::getAccessToken).orElse("");
                intent.putExtra("uid", uid);
                intent.putExtra("huaweiAT", accessToken);
                hmsHuaweiATListener.onSuccess(intent);
                // Only a fixed message is logged, never the uid or the token values.
                String tag = FeedbackModelUtils.TAG;
                VaLog.debug(tag, "uid and huaweiAT obtained");
            }
        });
    }

    /**
     * Unlike the other requests, the initial entity is serialized directly, without an
     * OperationInfoEntity wrapper.
     */
    public Intent getInitialData(Context context) {
        return getOperationMsg(new Gson().toJson(getInitialEntity(context)));
    }

    /**
     * Fetches one page of a feedback thread's replies; the start value is passed through unchanged
     * to decide pagination.
     */
    public Intent getRecodeHistoryList(String feedbackId, String start) {
        FeedbackGetRecordEntity entity = new FeedbackGetRecordEntity();

        HeaderBean headerBean = new HeaderBean();
        headerBean.setName("queryById");
        headerBean.setNamespace("operation");

        entity.setEvents(getRecordHistoryEventsBeanList(headerBean, feedbackId, start));
        OperationInfoEntity<FeedbackGetRecordEntity> operationInfoEntity = new OperationInfoEntity<>();
        operationInfoEntity.setOperationInfo(entity);
        return getOperationMsg(new Gson().toJson(operationInfoEntity));
    }

    public Intent sendFeedbackData(Context context, FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean) {
        return getOperationMsg(new Gson().toJson(getFeedbackEntity(context, feedbackBean)));
    }

    /**
     * Sends a receipt for one feedback id; the null start leaves pagination out of the payload.
     */
    public Intent sendMsgToAlPlatform(String feedbackId) {
        FeedbackGetRecordEntity entity = new FeedbackGetRecordEntity();

        HeaderBean headerBean = new HeaderBean();
        headerBean.setName("receipt");
        headerBean.setNamespace("operation");

        entity.setEvents(getRecordHistoryEventsBeanList(headerBean, feedbackId, null));
        OperationInfoEntity<FeedbackGetRecordEntity> operationInfoEntity = new OperationInfoEntity<>();
        operationInfoEntity.setOperationInfo(entity);
        return getOperationMsg(new Gson().toJson(operationInfoEntity));
    }

    /**
     * Receives the result of getHuaweiAT: onFail when the request fails, and onSuccess with an
     * Intent holding the uid and huaweiAT extras.
     */
    public interface HmsHuaweiATListener {
        void onFail();

        void onSuccess(Intent intent);
    }
}
