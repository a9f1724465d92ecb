/*
 * Loads one page of the user's feedback history for the history screen and reports the result to
 * the view. getFunctionHistoryList checks network and login, then builds a request for 15 entries
 * starting at the view's start position. It calls FeedbackModelManager.getHuaweiAt, merges the
 * extras that call returns into the request, and sends it with AppManager.SDK.postCrossComponent.
 * The response callback parses the JSON and posts either the list and the next start position, or
 * a failure, to the main thread. isRequestingServerData is set when a request starts and cleared
 * on each completion path.
 */
package com.huawei.vassistant.platform.ui.feedback.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackHisroryEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackModelType;
import com.huawei.vassistant.platform.ui.feedback.util.FeedbackModelManager;
import com.huawei.vassistant.platform.ui.feedback.view.FeedbackHistoryViewInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * feedback history presenter
 */
public class FeedbackHistoryPresenter implements FeedbackHistoryPresenterInterface {
    private static final String TAG = "FeedbackHistoryPresenter-->";

    private FeedbackHistoryViewInterface historyView;

    /**
     * Volatile because it is written on callback threads and read through isRequestingServerData
     * by callers that may run on another thread.
     */
    private volatile boolean isRequestingServerData = false;

    public FeedbackHistoryPresenter(FeedbackHistoryViewInterface view) {
        historyView = view;
    }

    /**
     * destroy
     */
    @Override
    public void destroy() {

    }

    /**
     * The callback clears the pending flag before anything else, so every outcome, success or
     * failure, ends the request.
     */
    private void getHistoryList(Intent intent) {
        AppManager.SDK.postCrossComponent(intent, (VoicekitCallbackInfo operationInfo) -> {
                isRequestingServerData = false;
                if (operationInfo != null && operationInfo.getContent() != null) {
                    int resultCode = operationInfo.getResultCode();
                    String operationResponse = SecureIntentUtil.safeGetStringFromBundle(
                        operationInfo.getContent(), "operationResponse");
                    VaLog.debug(TAG, "getFunctionHistoryList: {} {}", resultCode, operationResponse);

                    JSONObject jsonObject;
                    try {
                        // An empty response or a JSONException is reported to the view as
                        // failure through onFail.
                        if (!TextUtils.isEmpty(operationResponse)) {
                            jsonObject = new JSONObject(operationResponse);
                            // The response must carry errorCode "0"; any other value, or a missing
                            // key (getString throws JSONException), ends in onFail. Example:
                            // {"errorCode":"0","operationResult":"..."} goes on to parsing.
                            String errorMsg = jsonObject.getString("errorCode");
                            if (!TextUtils.equals(errorMsg, "0")) {
                                AppExecutors.getMainHandler().post(() -> {
                                        VaLog.info(TAG, "errorMsg: {}", errorMsg);
                                        historyView.onFail();
                                    }
                                );
                                return;
                            }

                            String result = jsonObject.getString("operationResult");
                            VaLog.debug(TAG, "operationResult: {}", result);
                            Gson gson = new Gson();
                            // operationResult is itself a JSON string; Gson decodes it into the
                            // bean that holds the feedback list and the pagination data.
                            FeedbackHisroryEntity.OperationResultBean operationResultBean = gson
                                .fromJson(result, FeedbackHisroryEntity.OperationResultBean.class);
                            AppExecutors.getMainHandler().post(() -> {
                                historyView.getFeedbackHistoryListSuccess(
                                    operationResultBean.getFeedbackList());
                                // The next position goes to the view through upDataStartPosition,
                                // and getFunctionHistoryList reads its page from the view's
                                // getStartPosition, so the next call fetches the following page.
                                historyView.upDataStartPosition(
                                    operationResultBean.getPaginationRsp().getNext());
                            });
                        } else {
                            AppExecutors.getMainHandler().post(() -> historyView.onFail());
                        }
                    } catch (JSONException e) {
                        VaLog.error(TAG, "parse jsonObject, json exception.");
                        AppExecutors.getMainHandler().post(() -> historyView.onFail());
                    }
                } else {
                    VaLog.debug(TAG, "getFunctionHistoryList is empty");
                    AppExecutors.getMainHandler().post(() -> historyView.onFail());
                }
            }
        );
    }

    /**
     * Returns true when the request must not go ahead. Without a network it shows a message;
     * without a login it starts a login request with code 1003 on the view's activity.
     */
    private boolean verification() {
        if (!NetworkUtil.isNetworkAvailable(historyView.getContext())) {
            historyView.showMsg(historyView.getContext().getString(
                R.string.skill_network_unavailable));
            return true;
        }
        if (!InternalHmsDelegateUtil.getInstance().getLoginStatus(historyView.getContext())) {
            InternalHmsDelegateUtil.getInstance().
                requestLogin(historyView.getActivity(), 1003);
            return true;
        }
        return false;
    }

    @Override
    public void getFunctionHistoryList(FeedbackModelType type) {
        if (verification()) {
            return;
        }
        // Set only after the checks pass, so a blocked call never marks a request as pending.
        isRequestingServerData = true;
        String page = historyView.getStartPosition();
        int pageSize = 15;
        Intent operationInfo =
            FeedbackModelManager.getInstance().getHistoryList(page, pageSize, "BOTH", type);
        FeedbackModelManager.getInstance().getHuaweiAt(new FeedbackModelManager.
            HmsHuaweiATListener() {
            @Override
            public void onSuccess(Intent intent) {
                // Merges the extras from the intent given by getHuaweiAt into the prepared request
                // before sending it.
                operationInfo.putExtras(intent);
                getHistoryList(operationInfo);
            }

            @Override
            public void onFail() {
                // On this failure path historyView.onFail is called directly, not posted to the
                // main handler as in the response callback.
                isRequestingServerData = false;
                VaLog.debug(TAG, "Fail-->");
                historyView.onFail();
            }
        });
    }

    @Override
    public boolean isRequestingServerData() {
        return isRequestingServerData;
    }

    @Override
    public void start() {

    }
}
