/*
 * Drives a feedback screen for one function-exception report: it loads the reply history page by
 * page and sends new feedback text. Each request first runs verification(), then has
 * FeedbackModelManager build an operation Intent. getHuaweiAt supplies an Intent whose extras are
 * merged into it, and the result is posted through AppManager.SDK.postCrossComponent. Callbacks
 * parse the JSON reply and post message codes to a main-looper Handler, the only place that calls
 * back into the view. Two flags track in-flight requests, and a history fetch is refused while a
 * send is pending.
 */
package com.huawei.vassistant.platform.ui.feedback.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackRecordEntity;
import com.huawei.vassistant.platform.ui.feedback.util.FeedbackModelManager;
import com.huawei.vassistant.platform.ui.feedback.view.FunctionExceptionView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能异常界面Presenter层
 *
 */
public class FunctionExceptionPresenter implements FunctionExceptionPresenterInterface {
    private static final String TAG = "FunctionExceptionPresenter";
    /**
     * Compared with the server's pagination "next" value; when they match, the original question
     * is put in front of that page's replies.
     */
    private static final String DEFAULT_START_POSITION = "0";
    /**
     * Message codes used as msg.what; 0 carries a parsed FeedbackRecordEntity in msg.obj, while
     * -1, -2 and unknown codes all end in the view's onFail.
     */
    private static final int SUCCESS_ERROR_CODE = 0;
    private static final int FAIL_ERROR_CODE = -1;
    private static final int SERVER_ERROR_CODE = -2;
    private static final int SEND_SUCCESS_CODE = 1;

    /**
     * Set when a history fetch starts and cleared by that fetch's callback or by getHuaweiAt
     * failure; this class only exposes it and does not check it itself.
     */
    private boolean isGettingServerDate = false;
    /**
     * While true, getHistoryFunctionContent answers at once with a failure message instead of
     * fetching.
     */
    private boolean isSendingMsgToServer = false;
    private FunctionExceptionView functionExceptionView;
    /**
     * Bound to the main looper, so view calls happen on the main thread whichever thread posts the
     * message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            VaLog.debug(TAG, "msg.what: {}", msg.what);
            switch (msg.what) {
                case SUCCESS_ERROR_CODE:
                    Object object = msg.obj;
                    if (object instanceof FeedbackRecordEntity) {
                        // The replies list is changed in place and handed to the view as is.
                        FeedbackRecordEntity.FeedbackListBean feedbackList = ((FeedbackRecordEntity) object).getFeedbackList();
                        List<FeedbackRecordEntity.FeedbackListBean.RepliesBean> replies = feedbackList.getReplies();
                        FeedbackRecordEntity.FeedbackListBean.RepliesBean originalReply =
                                generateOriginalDesc(feedbackList);
                        String next = feedbackList.getReplyPaginationRsp().getNext();
                        // Example: replies [r1, r2] with next "0" become [original, r1, r2]; any
                        // other next leaves the list as received.
                        if (DEFAULT_START_POSITION.equals(next)) {
                            VaLog.debug(TAG, "add original content to first position");
                            replies.add(0, originalReply);
                        }
                        // arg1 is encoded by analyticalData as 1 for a pull-down refresh and 0
                        // otherwise.
                        boolean isPullDownRefresh = msg.arg1 == 1;
                        functionExceptionView
                                .updataFunctionContentList(isPullDownRefresh, replies);
                        // Stored in the view so the next getHistoryFunctionContent call sends it
                        // back as the start position.
                        functionExceptionView.upDataStartPosition(next);
                    }
                    break;
                case FAIL_ERROR_CODE:
                    functionExceptionView.onFail();
                    break;
                case SEND_SUCCESS_CODE:
                    functionExceptionView.sendFeedbackSuccess();
                    break;
                // Sending got a JSON reply with a non-zero errorCode; the view sees the same
                // onFail as for any other failure.
                case SERVER_ERROR_CODE:
                    functionExceptionView.onFail();
                    break;
                default:
                    functionExceptionView.onFail();
            }
        }
    };

    public FunctionExceptionPresenter(@Nullable FunctionExceptionView activity) {
        this.functionExceptionView = activity;
    }

    @Override
    public void destroy() {
        // Keep empty
    }

    /**
     * The "operationResult" field holds JSON text, which Gson parses into FeedbackRecordEntity. A
     * null entity ends in a failure message. A missing field throws JSONException to the caller,
     * which also reports failure.
     */
    private void analyticalData(boolean isPullDownRefresh, JSONObject jsonObject) throws JSONException {
        String operationResult = jsonObject.getString("operationResult");
        VaLog.debug(TAG, "operationResult: {}", operationResult);
        Gson gson = new Gson();
        FeedbackRecordEntity recordEntity = gson.fromJson(operationResult, FeedbackRecordEntity.class);
        if (recordEntity != null) {
            VaLog.debug(TAG, "onSuccess: {}", recordEntity.getFeedbackList());
        } else {
            // Gson returns null when operationResult is empty, so an empty result is reported as a
            // failure rather than passed on.
            handler.sendEmptyMessage(FAIL_ERROR_CODE);
            return;
        }
        // Message.obtain takes a pooled Message; what, obj and arg1 are all set before sending.
        Message message = Message.obtain();
        message.what = SUCCESS_ERROR_CODE;
        message.obj = recordEntity;
        message.arg1 = isPullDownRefresh ? 1 : 0;
        handler.sendMessage(message);
    }

    private void feedbackGetRecodeHistoryList(Intent intent, boolean isPullDownRefresh) {
        AppManager.SDK.postCrossComponent(intent, info -> {
            // Cleared first, so every outcome below, including a JSON exception, ends the
            // in-flight state.
            isGettingServerDate = false;
            if (info == null || info.getContent() == null) {
                VaLog.debug(TAG, "getRecodeHistoryList is empty");
                handler.sendEmptyMessage(FAIL_ERROR_CODE);
                return;
            }
            // The server reply is a JSON string under the bundle key "operationResponse"; null
            // info, null content or an empty string each end in a failure message.
            String response = SecureIntentUtil.safeGetStringFromBundle(info.getContent(), "operationResponse");
            VaLog.debug(TAG, "getRecodeHistoryList: {}", response);
            if (TextUtils.isEmpty(response)) {
                handler.sendEmptyMessage(FAIL_ERROR_CODE);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                String errorCode = jsonObject.getString("errorCode");
                // getString throws when errorMsg is absent, so such a reply goes to the catch
                // branch even if errorCode is "0".
                String errorMsg = jsonObject.getString("errorMsg");
                // Compared as text; Android's getString also turns a numeric 0 into "0".
                if (TextUtils.equals(errorCode, "0")) {
                    analyticalData(isPullDownRefresh, jsonObject);
                } else {
                    handler.sendEmptyMessage(FAIL_ERROR_CODE);
                }
            } catch (JSONException e) {
                VaLog.error(TAG, "parse jsonObject, json exception.");
                handler.sendEmptyMessage(FAIL_ERROR_CODE);
            }
        });
    }

    private void sendFeedbackData(Intent intent) {
        AppManager.SDK.postCrossComponent(intent, info -> {
            // Cleared before any checks, so each reply outcome lets history fetching resume.
            isSendingMsgToServer = false;
            if (info == null || info.getContent() == null) {
                handler.sendEmptyMessage(FAIL_ERROR_CODE);
                return;
            }
            // The result code is only logged; success is decided by errorCode in the JSON body.
            int resultCode = info.getResultCode();
            String response = SecureIntentUtil.safeGetStringFromBundle(info.getContent(), "operationResponse");
            if (TextUtils.isEmpty(response)) {
                handler.sendEmptyMessage(FAIL_ERROR_CODE);
                return;
            }
            VaLog.debug(TAG, "sendFeedbackData: {} {}", resultCode, response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String errorCode = jsonObject.getString("errorCode");
                String errorMsg = jsonObject.getString("errorMsg");
                if (TextUtils.equals(errorCode, "0")) {
                    handler.sendEmptyMessage(SEND_SUCCESS_CODE);
                } else {
                    VaLog.info(TAG, "errorCode: {}", errorCode);
                    // A parsed reply with a non-zero errorCode is sent as SERVER_ERROR_CODE, kept
                    // apart from transport or parse failures.
                    handler.sendEmptyMessage(SERVER_ERROR_CODE);
                }
            } catch (JSONException e) {
                VaLog.error(TAG, "parse jsonObject, json exception.");
                handler.sendEmptyMessage(FAIL_ERROR_CODE);
            }
        });
    }

    /**
     * Returns true when the request must stop. With no network it shows a message and posts
     * nothing. When not logged in it posts a failure and starts account login, so the view leaves
     * its loading state.
     */
    private boolean verification() {
        if (!NetworkUtil.isNetworkAvailable(functionExceptionView.getContext())) {
            functionExceptionView.showMsg(functionExceptionView.getContext()
                    .getString(R.string.skill_network_unavailable));
            return true;
        }
        if (!InternalHmsDelegateUtil.getInstance()
                .getLoginStatus(functionExceptionView.getContext())) {
            handler.sendEmptyMessage(FAIL_ERROR_CODE);
            DmVaUtils.hwAccountLogin(functionExceptionView.getContext(), functionExceptionView.getActivity());
            return true;
        }
        return false;
    }

    @Override
    public void start() {
        // Unlike the other requests, this one skips verification and touches neither flag; on
        // success the result is only logged and the view is not told.
        Intent operationInfo = FeedbackModelManager.getInstance()
                .sendMsgToAlPlatform(functionExceptionView.getModelType(), functionExceptionView
                        .getFeedbackId());
        FeedbackModelManager.getInstance().getHuaweiAt(new FeedbackModelManager.HmsHuaweiATListener() {
            @Override
            public void onFail() {
                VaLog.debug(TAG, "Fail-->");
                handler.sendEmptyMessage(FAIL_ERROR_CODE);
            }

            @Override
            public void onSuccess(Intent intent) {
                // putExtras copies the listener Intent's extras into operationInfo and returns it,
                // so the posted Intent carries both sets.
                AppManager.SDK.postCrossComponent(operationInfo.putExtras(intent), callbackInfo -> {
                    if (callbackInfo != null) {
                        VaLog.debug(TAG, "sendMsgToAlPlatform: {} sendMsgToAlPlatform: {}",
                                callbackInfo, callbackInfo.getResultCode());
                    }
                });
            }
        });
    }

    @Override
    public void getHistoryFunctionContent(boolean isPullDownRefresh) {
        // Order matters: verification first, then the pending-send check, then the flag is set
        // before the asynchronous work begins.
        if (verification()) {
            return;
        }
        if (isSendingMsgToServer) {
            handler.sendEmptyMessage(FAIL_ERROR_CODE);
            return;
        }
        // Set before the asynchronous request so isGettingServerDate() reads true for its whole
        // duration.
        isGettingServerDate = true;
        // The start position is whatever the previous successful page stored in the view.
        Intent operationInfo = FeedbackModelManager.getInstance()
                .getRecodeHistoryList(functionExceptionView.getModelType(), functionExceptionView.getFeedbackId(),
                        functionExceptionView.getStartPosition());
        FeedbackModelManager.getInstance().getHuaweiAt(new FeedbackModelManager.HmsHuaweiATListener() {
            @Override
            public void onFail() {
                // Token failure ends the fetch here, since feedbackGetRecodeHistoryList and its
                // clearing callback never run.
                isGettingServerDate = false;
                handler.sendEmptyMessage(FAIL_ERROR_CODE);
            }

            @Override
            public void onSuccess(Intent intent) {
                feedbackGetRecodeHistoryList(operationInfo.putExtras(intent), isPullDownRefresh);
            }
        });
    }

    @Override
    public boolean isGettingServerDate() {
        return isGettingServerDate;
    }

    /**
     * 把反馈和文本框中的内容发送给服务器
     */
    @Override
    public void sendFeedbackToServer() {
        // This does not check either in-flight flag, so a send can begin while a fetch is running.
        if (verification()) {
            return;
        }
        isSendingMsgToServer = true;
        // The feedback entry is built from the feedback id, the text box content and the feedback
        // type, then wrapped into the operation Intent.
        FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean = FeedbackModelManager.getInstance()
                .getFeedbackBean(functionExceptionView.getFeedbackId(), functionExceptionView
                        .getInputEditTextValue(), functionExceptionView.getFeedbackType());
        Intent operationInfo = FeedbackModelManager.getInstance()
                .sendFeedbackData(functionExceptionView.getContext(),
                        functionExceptionView.getModelType(), feedbackBean);
        FeedbackModelManager.getInstance().getHuaweiAt(new FeedbackModelManager.HmsHuaweiATListener() {
            @Override
            public void onFail() {
                // Cleared here because sendFeedbackData, which would clear it in its callback, is
                // never reached.
                isSendingMsgToServer = false;
                handler.sendEmptyMessage(FAIL_ERROR_CODE);
            }

            @Override
            public void onSuccess(Intent intent) {
                sendFeedbackData(operationInfo.putExtras(intent));
            }
        });
    }

    /**
     * 生成RepliesBean类，把原始问题作为第一页的第一个数据
     *
     * @param feedbackList 功能异常的bean
     */
    private FeedbackRecordEntity.FeedbackListBean.RepliesBean generateOriginalDesc(
            FeedbackRecordEntity.FeedbackListBean feedbackList) {
        // Copies id, timestamp, content, datetime, type and process status from the feedback
        // record, and sets author "CUSTOMER", so the original question has the same shape as a
        // reply.
        FeedbackRecordEntity.FeedbackListBean.RepliesBean originalDesc =
                new FeedbackRecordEntity.FeedbackListBean.RepliesBean();
        originalDesc.setAuthor("CUSTOMER");
        originalDesc.setFeedbackId(feedbackList.getFeedbackId());
        originalDesc.setTimestamp(feedbackList.getTimestamp());
        originalDesc.setContent(feedbackList.getContent());
        originalDesc.setDatetime(feedbackList.getDatetime());
        originalDesc.setType(feedbackList.getType());
        originalDesc.setProcessStatus(feedbackList.getProcessStatus());
        return originalDesc;
    }
}
