/*
 * Follows scene create and update requests whose delivery the cloud may finish later, by
 * exchanging Handler messages. handleCreateTransaction and handleUpdateTransaction post the first
 * message. An empty transaction id goes straight to the result code (104 or 101); otherwise the
 * message gets the waiting code (105 or 102). The on* methods take such messages. The creating and
 * modifying ones show a processing dialog and schedule queryProcessResultByTransactionId every
 * 2000 ms, and its network callback posts 101–106 again depending on the response. The success and
 * failure handlers dismiss the dialog, reset the static retry counters and hide the progress bar.
 * They then finish through ScenarioCreator, CardRepository or a what=202 message.
 */
package com.huawei.hiscenario.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.huawei.hiscenario.ScenarioCreator;
import com.huawei.hiscenario.bean.scene.ReliabilityData;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.CommonProcessingDialog;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.mine.repository.CardRepository;
import com.huawei.hiscenario.mine.repository.MVVMCardRepository;
import com.huawei.hiscenario.service.bean.scene.ErrorBody;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioUpdateResp;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.util.Objects;

public class ReliabilityEnhanceHelper {
    /**
     * Count the polls of the current create wait and update wait. Both are static, so a single
     * count covers every caller of this helper; each is reset to zero on success, on failure or
     * when the limit is passed.
     */
    private static int sceneCreateRetryTimes;
    private static int sceneModificationRetryTimes;

    private static boolean isScenarioCardNotNull(ScenarioDetail scenarioDetail) {
        return scenarioDetail != null && scenarioDetail.getScenarioCard() != null;
    }

    /**
     * Shows the dialog only if it is not visible, not yet added and not flagged as showing, and
     * the FragmentManager has not saved its state. Setting showing after show keeps a repeated
     * call from showing it twice.
     */
    private static void showProcessingDialog(CommonProcessingDialog commonProcessingDialog,
        FragmentManager fragmentManager) {
        if (!commonProcessingDialog.isVisible() && !commonProcessingDialog.isAdded() &&
            !fragmentManager.isStateSaved() && !commonProcessingDialog.showing) {
            commonProcessingDialog.show(fragmentManager, "CommonProcessingDialog");
            commonProcessingDialog.showing = true;
        }
    }

    /**
     * A null bar is ignored; otherwise the bar is hidden and 0 is published on the
     * sceneCreateProgress bus topic.
     */
    private static void viewEndCreate(HwProgressBar sceneCreateProgressBar) {
        if (sceneCreateProgressBar == null) {
            return;
        }
        sceneCreateProgressBar.setVisibility(View.INVISIBLE);
        LifeCycleBus.getInstance().publish("sceneCreateProgress", 0);
    }

    /**
     * Only the first delivery opens the dialog; scenarioDetail is used here only for the log line.
     */
    private static void waitingForCreationFinish(ReliabilityData reliabilityData, boolean isFirstDeliver,
        FragmentManager fragmentManager,
        CommonProcessingDialog commonProcessingDialog,
        Handler handler, ScenarioDetail scenarioDetail) {
        if (isFirstDeliver) {
            showProcessingDialog(commonProcessingDialog, fragmentManager);
        }

        // Walk of the count: calls 1 to 6 each schedule a query 2000 ms later, and the 7th call
        // exceeds 6 and ends the wait instead of polling.
        sceneCreateRetryTimes++;
        // The card id is logged only after SecurityUtils.fuzzyData; an empty string is logged when
        // there is no card.
        FastLogger.info("scenarioId = {} is creating by cloud, waiting for finish",
            isScenarioCardNotNull(scenarioDetail) ? SecurityUtils.fuzzyData(
                scenarioDetail.getScenarioCard().getScenarioCardId()) : "");

        if (sceneCreateRetryTimes > 6) {
            FastLogger.error("Already retry 6 times, create failed.");
            // The dialog is dismissed only when visible, then the failure toast shows and the
            // counter resets so a later create starts from 0.
            if (commonProcessingDialog.isVisible()) {
                commonProcessingDialog.dismissAllowingStateLoss();
            }
            ToastHelper.showToast(R.string.hiscenario_create_scenario_failure_va);
            initCreateRetryTimes();
            return;
        }

        // The delayed query reuses the same reliabilityData and handler, so its result comes back
        // as another message on this handler.
        handler.postDelayed(() -> {
            queryProcessResultByTransactionId(reliabilityData, handler, "CREATE");
        }, 2000L);
    }

    private static void waitingForModificationFinish(ReliabilityData reliabilityData, boolean isFirstDeliver,
        FragmentManager fragmentManager,
        CommonProcessingDialog commonProcessingDialog,
        Handler handler, ScenarioDetail scenarioDetail) {
        // Unlike creation, the count is raised before the dialog is shown; the order does not
        // change when the limit is reached.
        sceneModificationRetryTimes++;
        if (isFirstDeliver) {
            showProcessingDialog(commonProcessingDialog, fragmentManager);
        }

        FastLogger.info("scenarioId = {} is modifying by cloud, waiting for finish",
            isScenarioCardNotNull(scenarioDetail) ? SecurityUtils.fuzzyData(
                scenarioDetail.getScenarioCard().getScenarioCardId()) : "");

        // The modification limit mirrors creation: the 7th call dismisses a visible dialog, shows
        // the modify failure toast and resets the counter.
        if (sceneModificationRetryTimes > 6) {
            FastLogger.error("already retry 6 times, modify failed.");
            if (commonProcessingDialog.isVisible()) {
                commonProcessingDialog.dismissAllowingStateLoss();
            }
            ToastHelper.showToast(R.string.hiscenario_modify_scenario_failure_va);
            initModifyRetryTimes();
            return;
        }

        // A poll is scheduled only when scenarioDetail has a scenario card. Without one the wait
        // stops here with no message, and the dialog and counter are left as they are.
        if (isScenarioCardNotNull(scenarioDetail)) {
            handler.postDelayed(() -> {
                queryProcessResultByTransactionId(reliabilityData, handler, "UPDATE");
            }, 2000L);
        }
    }

    /**
     * A null reliabilityData or an empty transaction id ends polling with only a log entry, and no
     * message is sent.
     */
    private static void queryProcessResultByTransactionId(ReliabilityData reliabilityData, Handler handler,
        String operationType) {
        if (reliabilityData == null) {
            FastLogger.error("reliabilityData is empty, queryProcessResultByTransactionId failed");
            return;
        }
        String transactionId = reliabilityData.getTransactionId();
        if (TextUtils.isEmpty(transactionId)) {
            FastLogger.error("transactionId is empty, queryProcessResultByTransactionId failed");
            return;
        }

        // The callback picks the UPDATE codes (101, 102, 103) or, for any other operationType, the
        // CREATE codes (104, 105, 106).
        FgcModel.instance().queryProcessResultByTransactionId(transactionId)
            .enqueue(new NetResultCallback<ScenarioDetail>() {
                @Override
                public void onNetResponse(Response<ScenarioDetail> response) {
                    // On an OK response the returned detail is stored into reliabilityData, which
                    // is sent as the message obj with 200 in arg1.
                    if (response.isOK()) {
                        ScenarioDetail scenarioDetail = response.getBody();
                        FastLogger.info("query process result by transactionId : response OK, transactionId = {}",
                            transactionId);
                        reliabilityData.setScenarioDetail(scenarioDetail);

                        if (Objects.equals(operationType, "UPDATE")) {
                            handleMessage(101, 200, reliabilityData, handler);
                        } else {
                            handleMessage(104, 200, reliabilityData, handler);
                        }
                    } else if (response.getCode() == 202) {
                        if (Objects.equals(operationType, "UPDATE")) {
                            handleMessage(102, -1, reliabilityData, handler);
                        } else {
                            handleMessage(105, -1, reliabilityData, handler);
                        }
                        FastLogger.warn("scenario is delivering, code = {}", response.getCode());
                    } else {
                        FastLogger.error("query status by transactionId is not OK, Code = {}, message ={}",
                            response.getCode(), response.getMessage());
                        // Error messages carry the error body's code in arg1 and its message
                        // String as obj, not reliabilityData.
                        ErrorBody errorBody = MVVMCardRepository.getErrBodyFromResponse(response);
                        if (Objects.equals(operationType, "UPDATE")) {
                            handleMessage(103, errorBody.getErrcode(), errorBody.getMessage(), handler);
                        } else {
                            handleMessage(106, errorBody.getErrcode(), errorBody.getMessage(), handler);
                        }

                        FastLogger.error("deliver failed, transactionId is expired, errorCode = {}",
                            errorBody.getErrcode());
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    if (Objects.equals(operationType, "UPDATE")) {
                        handleMessage(103, -1, transactionId, handler);
                    } else {
                        handleMessage(106, -1, transactionId, handler);
                    }
                }
            });
    }

    /**
     * Hands the stored brief, detail, original detail, upload list, create info and type, plus the
     * handler, to ScenarioCreator.createScenario.
     */
    private static void handleCreate(ReliabilityData reliabilityData, Handler handler) {
        ScenarioCreator.createScenario(reliabilityData.getScenarioBrief(), reliabilityData.getScenarioDetail(),
            reliabilityData.getOriginScenarioDetail(), reliabilityData.getUploadFileList(), handler,
            reliabilityData.getCreateInfo(), reliabilityData.getCreateType());
    }

    /**
     * Wraps the detail that the query stored into a ScenarioUpdateResp so that
     * CardRepository.handleUpdateSuccess can run on it.
     */
    private static void handleUpdate(ReliabilityData reliabilityData, Handler handler) {
        ScenarioUpdateResp updateResp =
            ScenarioUpdateResp.builder().scenario(reliabilityData.getScenarioDetail()).build();
        CardRepository.handleUpdateSuccess(updateResp, 0,
            reliabilityData.getScenarioDetail(), handler, reliabilityData.isNeedNotifySmartHomeRefresh(),
            reliabilityData.getCardVersion());
    }

    /**
     * Both fail helpers send what=202 with the error code in arg1 and no obj; unlike
     * handleMessage, they do not check the handler for null.
     */
    private static void handleCreateFail(Handler handler, int errorCode) {
        Message message = handler.obtainMessage();
        message.what = 202;
        message.arg1 = errorCode;
        handler.sendMessage(message);
    }

    private static void handleUpdateFail(Handler handler, int errorCode) {
        Message message = handler.obtainMessage();
        message.what = 202;
        message.arg1 = errorCode;
        handler.sendMessage(message);
    }

    /**
     * An empty transaction id sends 104, the same code the poll sends on success. Otherwise it
     * sends 105, the code the poll sends on HTTP 202.
     */
    public static void handleCreateTransaction(ReliabilityData reliabilityData, Handler handler) {
        FastLogger.info("handle scene create transaction");
        String transactionId = reliabilityData.getTransactionId();

        if (TextUtils.isEmpty(transactionId)) {
            handleMessage(104, -1, reliabilityData, handler);
        } else {
            handleMessage(105, -1, reliabilityData, handler);
            FastLogger.info("SCENE_CREATING_MSG_TYPE transactionId = {}", transactionId);
        }
    }

    /**
     * The update path mirrors creation: 101 when there is no transaction id, otherwise 102.
     */
    public static void handleUpdateTransaction(ReliabilityData reliabilityData, Handler handler) {
        FastLogger.info("handle scene update transaction");
        String transactionId = reliabilityData.getTransactionId();
        if (TextUtils.isEmpty(transactionId)) {
            handleMessage(101, -1, reliabilityData, handler);
        } else {
            handleMessage(102, -1, reliabilityData, handler);
            FastLogger.info("SCENE_CREATING_MSG_TYPE transactionId = {}", transactionId);
        }
    }

    /**
     * A null handler means nothing is sent. obtainMessage takes a pooled Message already aimed at
     * this handler, so sendMessage delivers it there.
     */
    private static void handleMessage(int msg, int errorCode, Object obj, Handler handler) {
        if (Objects.nonNull(handler)) {
            Message message = handler.obtainMessage();
            message.what = msg;
            message.arg1 = errorCode;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    /**
     * The dialog, counter and progress bar are cleaned up before the null check on message.obj, so
     * even a message with no data ends the waiting state.
     */
    public static void onSceneModifySuccess(@NonNull Message message, CommonProcessingDialog commonProcessingDialog,
        HwProgressBar sceneCreateProgressBar, Handler handler) {
        FastLogger.info("handle SCENE_MODIFY_SUCCESS_MSG_TYPE");
        if (commonProcessingDialog.isVisible()) {
            commonProcessingDialog.dismissAllowingStateLoss();
        }
        initModifyRetryTimes();
        viewEndCreate(sceneCreateProgressBar);

        ReliabilityData args1 = FindBugs.cast(message.obj);
        if (args1 == null) {
            FastLogger.error("handleUpdate reliabilityData is null");
            return;
        }
        handleUpdate(args1, handler);
    }

    /**
     * message.obj is used as the ReliabilityData to keep polling with; scenarioDetail decides
     * whether a poll is scheduled at all.
     */
    public static void onSceneModifying(@NonNull Message message, boolean isFirstDeliver,
        FragmentManager fragmentManager, CommonProcessingDialog commonProcessingDialog,
        Handler handler, ScenarioDetail scenarioDetail) {
        FastLogger.info("handle SCENE_MODIFYING_MSG_TYPE");
        ReliabilityData args1 = FindBugs.cast(message.obj);
        waitingForModificationFinish(args1, isFirstDeliver, fragmentManager, commonProcessingDialog, handler,
            scenarioDetail);
    }

    public static void onSceneCreateSuccess(@NonNull Message message, CommonProcessingDialog commonProcessingDialog,
        HwProgressBar sceneCreateProgressBar, Handler handler) {
        FastLogger.info("handle SCENE_CREATE_SUCCESS_MSG_TYPE");
        if (commonProcessingDialog.isVisible()) {
            commonProcessingDialog.dismissAllowingStateLoss();
        }
        initCreateRetryTimes();
        viewEndCreate(sceneCreateProgressBar);
        ReliabilityData arg1 = FindBugs.cast(message.obj);
        if (arg1 == null) {
            FastLogger.error("handleCreate reliabilityData is null");
            return;
        }
        handleCreate(arg1, handler);
    }

    /**
     * message.obj is used as the ReliabilityData to keep polling with; here scenarioDetail only
     * feeds the log line.
     */
    public static void onSceneCreating(@NonNull Message message, boolean isFirstDeliver, FragmentManager fragmentManager,
        CommonProcessingDialog commonProcessingDialog,
        Handler handler, ScenarioDetail scenarioDetail) {
        FastLogger.info("handle SCENE_CREATING_MSG_TYPE");
        ReliabilityData reliabilityData = FindBugs.cast(message.obj);
        waitingForCreationFinish(reliabilityData, isFirstDeliver, fragmentManager, commonProcessingDialog, handler,
            scenarioDetail);
    }

    /**
     * arg1 holds the error code. 4006, which the log ties to an offline host or router, adds a
     * toast; 2010 is only logged. Every code is then forwarded as a what=202 message.
     */
    public static void onSceneModifyFailed(@NonNull Message message, CommonProcessingDialog commonProcessingDialog,
        HwProgressBar sceneCreateProgressBar, Handler handler) {
        FastLogger.info("handle SCENE_MODIFY_FAILED_MSG_TYPE");
        if (commonProcessingDialog.isVisible()) {
            commonProcessingDialog.dismissAllowingStateLoss();
        }
        initModifyRetryTimes();
        viewEndCreate(sceneCreateProgressBar);
        // The code comes from the error body, or is -1 when the query itself failed.
        int errorCode = message.arg1;
        if (errorCode == 4006) {
            FastLogger.error("errorCode is {},modify scene failed, host or router is offline. ", errorCode);
            ToastHelper.showToast(
                AppContext.getContext().getString(R.string.hiscenario_modify_central_device_offline));
        } else if (Objects.equals(errorCode, 2010)) {
            FastLogger.error("errorCode = {}, deliver scenario time out", errorCode);
        } else {
            FindBugs.nop();
        }
        handleUpdateFail(handler, errorCode);

    }

    private static void initCreateRetryTimes() {
        sceneCreateRetryTimes = 0;
    }

    private static void initModifyRetryTimes() {
        sceneModificationRetryTimes = 0;
    }

    /**
     * Same sequence as a failed update, with the create counter and the create offline toast; the
     * code is again forwarded as what=202.
     */
    public static void onSceneCreateFailed(@NonNull Message message, CommonProcessingDialog commonProcessingDialog,
        HwProgressBar sceneCreateProgressBar, Handler handler) {
        FastLogger.info("handle SCENE_CREATE_FAILED_MSG_TYPE");

        if (commonProcessingDialog.isVisible()) {
            commonProcessingDialog.dismissAllowingStateLoss();
        }

        initCreateRetryTimes();
        viewEndCreate(sceneCreateProgressBar);
        int errorCode = message.arg1;
        if (errorCode == 4006) {
            FastLogger.error("errorCode is {}, create scene failed, host or router is offline.", errorCode);
            ToastHelper.showToast(
                AppContext.getContext().getString(R.string.hiscenario_create_central_device_offline));
        } else if (Objects.equals(errorCode, 2010)) {
            FastLogger.error("errorCode = {}, deliver scenario time out", errorCode);
        } else {
            FindBugs.nop();
        }
        handleCreateFail(handler, errorCode);

    }
}
