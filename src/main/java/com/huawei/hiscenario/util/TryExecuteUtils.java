/*
 * Runs a "try it" execution of a discovered scenario from the detail page and keeps the page's
 * buttons in step with it. tryExecuteDiscovery parses the scenario JSON into the shared static
 * discoveryScenarioDetail, deploys it, and starts executeDiscovery. executeDiscovery checks every
 * 200 ms, up to 25 times, until FgcProxy reports the card deployed. It then executes the card and
 * schedules a delayed status-query message on the shared handler, keyed by template id.
 * Execution-state intents pass through handleDiscoveryTryMsg, which forwards results for the
 * current card as message 6010 to a caller-supplied handler. updateExecuteResultToast maps a
 * result code to a toast and resets the UI. The isStopTryExecute flag, set by the two UI methods,
 * ends the polling loop.
 */
package com.huawei.hiscenario.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.bean.scene.DiscoveryTryMsg;
import com.huawei.hiscenario.common.audio.bean.VirtualAppBrief;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandler;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SafeNumber;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.detail.DetailShowFragment;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.common.util.ScenarioOperUtil;
import com.huawei.hiscenario.service.fgc.ExecType;
import com.huawei.hiscenario.service.fgc.FgcProxy;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.HashMap;

public class TryExecuteUtils {
    /**
     * Tag placed on the try button while a run is in progress; stopTryExecuteUi replaces it with
     * "".
     */
    public static final String MARKET_TRY_RUNNING_TAG = "marketTryRunning";
    /**
     * Recreated by each tryExecuteDiscovery call. stopExecuteCard removes pending messages from
     * it, so tryExecuteDiscovery must have run first.
     */
    private static DiscoveryScenarioSafeHandler handler;
    /**
     * The scenario being tried, or null after a failed parse. handleDiscoveryTryMsg uses its card
     * id to drop intents for other scenarios.
     */
    private static ScenarioDetail discoveryScenarioDetail;
    /**
     * The UI methods set this before their null-view check, so it changes even when there is no
     * view. A polling loop in progress sees it on its next tick.
     */
    private static boolean isStopTryExecute;

    /**
     * Enters the running state: disables Add, dims it to 0.38 alpha, and turns the try button into
     * a stop button tagged MARKET_TRY_RUNNING_TAG.
     */
    public static void tryExecuteUi(View view, DetailShowFragment detailShowFragment) {
        isStopTryExecute = false;
        if (null == view) {
            return;
        }

        HwButton marketPageAddScene = (HwButton) view.findViewById(R.id.marketPageAddScene);
        HwButton marketPageTry = (HwButton) view.findViewById(R.id.market_page_try);
        // The buttons are changed only when both are found and the fragment is non-null; otherwise
        // only the flag changes.
        if (marketPageAddScene != null && marketPageTry != null && null != detailShowFragment) {
            marketPageAddScene.setEnabled(false);
            marketPageAddScene.setAlpha(0.38F);
            marketPageTry.setTextColor(
                    AppContext.getContext().getResources().getColor(R.color.hiscenario_colorAccent));
            marketPageTry.setBackgroundResource(R.drawable.hwbutton_default_emui);
            marketPageTry.setTag(MARKET_TRY_RUNNING_TAG);
            marketPageTry.setText(R.string.hiscenario_stop_execute);
            detailShowFragment.setProcessing(false);
        }
    }

    /**
     * Undoes tryExecuteUi: re-enables Add at full alpha, clears the tag, restores the try text and
     * calls setProcessing(true).
     */
    public static void stopTryExecuteUi(View view, DetailShowFragment detailShowFragment) {
        isStopTryExecute = true;
        if (null == view) {
            return;
        }

        HwButton marketPageAddScene = (HwButton) view.findViewById(R.id.marketPageAddScene);
        HwButton marketPageTry = (HwButton) view.findViewById(R.id.market_page_try);
        if (marketPageAddScene != null && marketPageTry != null && null != detailShowFragment) {
            marketPageAddScene.setEnabled(true);
            marketPageAddScene.setAlpha(1.0F);
            marketPageTry.setTag("");
            marketPageTry.setText(R.string.hiscenario_create_item_action_pop_try);
            detailShowFragment.setProcessing(true);
        }
    }

    public static void tryExecuteDiscovery(DetailShowFragment detailShowFragment, View view, String result) {
        // Reset first, so that a failed parse cannot leave an earlier scenario for later intents
        // or for stopExecuteCard to act on.
        discoveryScenarioDetail = null;
        handler = new DiscoveryScenarioSafeHandler();
        try {
            discoveryScenarioDetail = GsonUtils.fromJson(result, ScenarioDetail.class);
        } catch (GsonUtilException e) {
            FastLogger.error("GsonUtilException is error");
        }
        // Returns silently when the JSON does not parse or the scenario has no manual virtual app;
        // no polling starts in either case.
        if (discoveryScenarioDetail == null) {
            return;
        }
        VirtualAppBrief virtualAppBrief = ScenarioOperUtil.getManualVa(discoveryScenarioDetail);
        if (virtualAppBrief == null) {
            return;
        }
        // Deployment is requested before polling starts at index 0, with the id of the manual
        // virtual app.
        ScenarioOperUtil.deployScenario(discoveryScenarioDetail);
        executeDiscovery(detailShowFragment, view, 0, virtualAppBrief.getId());
    }

    private static void executeDiscovery(DetailShowFragment detailShowFragment, View view, int index, String vaId) {
        if (discoveryScenarioDetail == null || discoveryScenarioDetail.getScenarioCard() == null) {
            FastLogger.error("discoveryScenarioDetail is null");
            return;
        }
        String scenarioCardId = OptionalX.ofNullable(discoveryScenarioDetail)
                .map(ScenarioDetail::getScenarioCard).map(ScenarioCard::getScenarioCardId).orElse("");
        // The stop flag is checked first: once the user stops, even a deployed card takes the else
        // branch, which ends the loop with a toast and a UI reset.
        if (!isStopTryExecute && FgcProxy.INSTANCE.isScenarioDeployed(scenarioCardId, vaId)) {
            FastLogger.info("discovery scenario card is deployed");
            FgcProxy.INSTANCE.executeScenario(scenarioCardId, vaId, ExecType.MANUAL,"");

            // what is the template id narrowed to int and obj is the card id. After 5 s the
            // handler publishes a status query, and stopExecuteCard removes it by the same what.
            Message msg = Message.obtain(handler, (int) SafeNumber.parseLong(discoveryScenarioDetail.getScenarioCard().getTemplateId()), scenarioCardId);
            handler.sendMessageDelayed(msg, 5000L);
        } else {
            // index counts retries from 0. With a 200 ms delay, the loop gives up at index 25,
            // about 25 × 200 ms = 5 s after the first check, and shows the same tip as on a user
            // stop.
            if (index >= 25 || isStopTryExecute) {
                FastLogger.info("executionScenario deploy time out");
                ToastHelper.showToast(R.string.hiscenario_fgc_disabled_privacy_tips_va);
                stopTryExecuteUi(view, detailShowFragment);
                return;
            }
            FastLogger.info("executionScenario deploy count = {}", index);
            // A local Handler bound to the current thread's Looper, so retries run on the thread
            // that started the try; it hides the static field.
            Handler handler = new Handler();
            handler.postDelayed(() -> executeDiscovery(detailShowFragment, view, index + 1, vaId), 200L);
        }
    }

    /**
     * Polls the same way for a card and VA id supplied by the caller. It ignores the stop flag and
     * all shared state, and retries on the HiScenario UI handler. On success it donates the AIGC
     * card, only when its id is non-empty, and publishes VA_AIGC_DIALOG_EXECUTE_SUCCESS.
     */
    public static void executeDiscovery(String scenarioCardId, String vaId, String aigcCardId, int index) {
        if (FgcProxy.INSTANCE.isScenarioDeployed(scenarioCardId, vaId)) {
            FastLogger.info("tryExecuteDiscovery card is deployed");
            FgcProxy.INSTANCE.executeScenario(scenarioCardId, vaId, ExecType.MANUAL, "");
            if (!TextUtils.isEmpty(aigcCardId)) {
                ScenarioCommonUtil.donateAIGCCard2Va(aigcCardId);
            }
            LifeCycleBus.getInstance().publish("VA_AIGC_DIALOG_EXECUTE_SUCCESS", null);
        } else {
            // After 25 retries of 200 ms it shows the tip and stops; no success event is
            // published.
            if (index >= 25) {
                FastLogger.info("tryExecuteDiscovery deploy time out");
                ToastHelper.showToast(R.string.hiscenario_fgc_disabled_privacy_tips_va);
                return;
            }
            FastLogger.info("tryExecuteDiscovery deploy count = {}", index);
            HiScenario.INSTANCE.getUIHandler().postDelayed(() -> executeDiscovery(scenarioCardId, vaId, aigcCardId, index + 1), 200L);
        }
    }

    /**
     * Forwards an execution result only when the view exists, the try root is visible, the action
     * is the manual-state action, and the card id is non-empty and matches the current scenario.
     */
    public static void handleDiscoveryTryMsg(DiscoveryTryMsg discoveryTryMsg, Handler discoveryHandler, View view) {
        if (null == view) {//If the view has not been started, there is no need to respond to this message
            return;
        }

        LinearLayout root_market_page_try = view.findViewById(R.id.root_market_page_try);
        if (root_market_page_try == null || root_market_page_try.getVisibility() != View.VISIBLE) {//Not in the try flow, no message response
            return;
        }
        FastLogger.info("handleDiscoveryTryMsg ... ");

        if (null == discoveryTryMsg) {
            FastLogger.error("discoveryTryMsg is null.");
            return;
        }

        SafeIntent intent = discoveryTryMsg.getSafeintent();
        String action = intent.getAction();
        if (null == action) {
            return;
        }

        if (!"com.huawei.fgc.action.manual_state".equals(action)) {
            FastLogger.error("Ignore. Cannot show the progress of a pure auto scenario.");
            return;
        }

        String scenarioCardId = intent.getStringExtra("scenarioCardId");
        // A missing extra defaults to 200. updateExecuteResultToast has no case for 200, so such a
        // result reaches the default branch and leaves the UI running.
        int executeResult = intent.getIntExtra("executeResult", 200);
        FastLogger.info("scenarioId = {}, current executeResult={}", SecurityUtils.fuzzyData(scenarioCardId), executeResult);

        if (TextUtils.isEmpty(scenarioCardId)) {
            FastLogger.info("fgc manual state listener return scenarioCardId is null");
            return;
        }

        String currScenarioId = OptionalX.ofNullable(discoveryScenarioDetail)
                .map(ScenarioDetail::getScenarioCard).map(ScenarioCard::getScenarioCardId).orElse("");

        // When discoveryScenarioDetail is null, currScenarioId is "" and never equals the
        // non-empty id, so every intent is dropped.
        if (!scenarioCardId.equals(currScenarioId)) {
            FastLogger.info("scenarioId different");
            return;
        }
        // The result code travels in arg1 under what 6010; the receiving handler decides what to
        // do with it.
        Message message = discoveryHandler.obtainMessage();
        message.what = 6010;
        message.arg1 = executeResult;
        discoveryHandler.sendMessage(message);
    }

    /**
     * Removes the pending status query by the same template-id what used in executeDiscovery, then
     * asks FgcProxy to stop the card on all of the scenario's VA ids.
     */
    public static void stopExecuteCard() {
        if (discoveryScenarioDetail == null || discoveryScenarioDetail.getScenarioCard() == null) {
            FastLogger.error("discoveryScenarioDetail is null");
            return;
        }
        int templateId = (int) SafeNumber.parseLong(discoveryScenarioDetail.getScenarioCard().getTemplateId());
        String scenarioCardId = OptionalX.ofNullable(discoveryScenarioDetail)
                .map(ScenarioDetail::getScenarioCard).map(ScenarioCard::getScenarioCardId).orElse("");
        handler.removeMessages(templateId);
        FgcProxy.INSTANCE.stopExecuting(scenarioCardId, discoveryScenarioDetail.getVaIds());
    }

    /**
     * Codes 0 and -11 count as success and also delete the scenario's virtual apps. -1, -2, -4,
     * -6, -7 and -201 show the failure toast, -5 shows cancelled, and -200 shows no network. Every
     * listed code resets the UI.
     */
    public static void updateExecuteResultToast(View view, DetailShowFragment detailShowFragment, Message message) {
        switch (message.arg1) {
            case 0:
            case -11:
                ToastHelper.showToast(R.string.hiscenario_execute_success);
                stopTryExecuteUi(view, detailShowFragment);

                // Delete the virtual apps of the tried scenario
                if (discoveryScenarioDetail == null) {
                    // The success toast and UI reset have already happened, so only the
                    // virtual-app deletion is skipped here.
                    FastLogger.error("discoveryScenarioDetail is null");
                    return;
                }
                String scenarioCardId = OptionalX.ofNullable(discoveryScenarioDetail)
                        .map(ScenarioDetail::getScenarioCard).map(ScenarioCard::getScenarioCardId).orElse("");
                FGCUtils.INSTANCE.deleteVA(scenarioCardId, discoveryScenarioDetail.getVaIds());
                break;

            case -1:
            case -2:
                ToastHelper.showToast(R.string.hiscenario_execute_fail);
                stopTryExecuteUi(view, detailShowFragment);
                break;

            case -5:
                ToastHelper.showToast(R.string.hiscenario_execute_canceled);
                stopTryExecuteUi(view, detailShowFragment);
                break;

            case -4:
            case -6:
            case -7:
                ToastHelper.showToast(R.string.hiscenario_execute_fail);
                stopTryExecuteUi(view, detailShowFragment);
                break;

            case -200:
                ToastHelper.showToast(R.string.hiscenario_no_network);
                stopTryExecuteUi(view, detailShowFragment);
                break;

            case -201:
                ToastHelper.showToast(R.string.hiscenario_execute_fail);
                stopTryExecuteUi(view, detailShowFragment);
                break;

            default:
                // Any unlisted code, such as the default 200, leaves the UI in its running state.
                FindBugs.nop();
        }
    }

    /**
     * Receives the message scheduled 5 s after execution and publishes
     * SCENARIO_CARD_EXEC_STATUS_QUERY, with the card id under the "scenarioId" key.
     */
    public static class DiscoveryScenarioSafeHandler extends SafeHandler {
        @Override
        public void handleMessageSafely(@NonNull Message message) {
            String scenarioId = FindBugs.cast(message.obj);
            HashMap<String, Object> params = new HashMap<>();
            params.put("scenarioId", scenarioId);
            LifeCycleBus.getInstance().publish("SCENARIO_CARD_EXEC_STATUS_QUERY", params);
        }
    }
}
