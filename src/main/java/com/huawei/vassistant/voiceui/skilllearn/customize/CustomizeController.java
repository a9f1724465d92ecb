/*
 * Collects the steps of one learned skill and saves them under the instruction name.
 * SimulationLearn reports each step to a LearningResultListenerWrapper: its success path appends
 * the step through updateInstruction, and its error path turns error codes into messages. Both
 * paths restore the default wrapper on SimulationLearn afterwards. save hands the instruction and
 * the list's text to InstructionStorage, whose callbacks come back through SaveListener and, like
 * learning outcomes, reach the CustomizeControllerListener through notifyResult.
 */
package com.huawei.vassistant.voiceui.skilllearn.customize;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.call.PhoneStateService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.listener.SaveListener;
import com.huawei.vassistant.voiceui.setting.instruction.storage.InstructionStorage;
import com.huawei.vassistant.voiceui.skilllearn.customize.ui.CustomizeFloatWindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomizeController implements SaveListener {
    public Context context;
    public InstructionStorage instructionStorage;
    public CustomizeControllerListener listener;
    public SimulationLearn simulationLearn;

    public String instruction;
    /**
     * Ordered learned steps; updateInstruction makes sure the first step kept names a package.
     */
    public List<String> instructions = new ArrayList<>(1);
    /**
     * Default result listener with type 2; only type 1 wrappers also report results to the float
     * window.
     */
    public LearningResultListenerWrapper resultListener = new LearningResultListenerWrapper(2);

    public CustomizeController(Context context, String instruction,
        CustomizeControllerListener listener) {
        VaLog.d("CustomizeController", "CustomizeController");
        this.listener = listener;
        this.instruction = instruction;
        this.context = context;
        instructions.clear();
        instructionStorage = new InstructionStorage(this.context);
        instructionStorage.setSaveListener(this);
        simulationLearn = new SimulationLearn();
        simulationLearn.setLearningResultListener(resultListener);
    }

    /**
     * Maps result codes to callbacks: 0 learn success, 1 learn error with tips, 2 save success, 3
     * save failure. Other codes, and any code when the listener is null, are ignored.
     */
    public final void notifyResult(int learnResult, String errorTips) {
        VaLog.d("CustomizeController", "learn result={}", learnResult);
        if (listener == null) {
            return;
        }
        switch (learnResult) {
            case 0:
                listener.onLearnSuccess();
                break;
            case 1:
                listener.onLearnError(errorTips);
                break;
            case 2:
                listener.onSaveSuccess();
                break;
            case 3:
                listener.onSaveError();
                break;
            default:
                break;
        }
    }

    public String getInstruction() {
        return instruction == null ? "" : instruction;
    }

    public String getInstructionText() {
        VaLog.info("CustomizeController", "getInstruction");
        if (instructions == null || instructions.size() == 0) {
            return "";
        }

        // The list text is bracketed and comma-separated, for example "[a, b]" for two steps; save
        // stores the same form.
        return instructions.toString();
    }

    public List<String> getInstructionList() {
        return instructions;
    }

    public SimulationLearn getSimulationLearn() {
        return simulationLearn;
    }

    public void release() {
        VaLog.info("CustomizeController", "release");
        instruction = null;
        instructions.clear();
        simulationLearn.release();
    }

    @Override
    public void onSaveError() {
        // The toast is posted to the main looper so it is shown whatever thread reports the
        // failure, while the listener is notified directly on the calling thread.
        new Handler(Looper.getMainLooper()).post(CustomizeController::showSaveFailToast);
        notifyResult(3, null);
    }

    private static void showSaveFailToast() {
        ToastUtil.showToast(R.string.skill_learning_save_failer,
            Toast.LENGTH_SHORT);
    }

    @Override
    public void onSaveSuccess(String packageName) {
        notifyResult(2, null);
    }

    public void save() {
        VaLog.info("CustomizeController", "save");

        // An empty name or no steps counts as a save failure, with the toast and code 3, instead
        // of reaching storage.
        if (instructionStorage == null || TextUtils.isEmpty(instruction)
            || instructions.size() <= 0) {
            VaLog.i("CustomizeController", "save fail for null");
            onSaveError();
            return;
        }

        instructionStorage.saveSkill(instruction, instructions.toString());
    }

    public void setListener(CustomizeControllerListener listener) {
        this.listener = listener;
    }

    public final void setSimulationListener(LearningResultListenerWrapper listener) {
        VaLog.info("CustomizeController", "setSimulationListener {}", listener);
        if (simulationLearn != null) {
            // Passing a different wrapper redirects SimulationLearn callbacks until a result
            // handler restores resultListener.
            simulationLearn.setLearningResultListener(listener);
        }
    }

    public final void updateInstruction(String instructionText) {
        if (instructionText == null) {
            VaLog.error("CustomizeController", "null update instruction");
            return;
        }
        // The first step must contain "packageName", that is, open an app. Example: with an empty
        // list, a click step is dropped and an app-open step is added.
        if (instructions.size() == 0
                && !instructionText.contains("packageName")) {
            VaLog.d("CustomizeController", "ignore non-open-app instruction");
            return;
        }
        // Later steps containing both "subject" and "packageName" are dropped, so a second
        // app-open step is not appended after the first.
        if (instructionText.contains("subject")
                && instructionText.contains("packageName")
                && instructions.size() > 0) {
            VaLog.d("CustomizeController", "ignore existed instruction");
            return;
        }
        instructions.add(instructionText);
        VaLog.info("CustomizeController", "updateInstruction {}", instructions);
    }

    /**
     * Adapts SimulationLearn callbacks to this controller; learnType decides whether results also
     * go to the float window.
     */
    public class LearningResultListenerWrapper implements LearningResultListener {
        public int learnType;

        public LearningResultListenerWrapper(int learnType) {
            this.learnType = learnType;
        }

        @Override
        public void onLearnDoubleOpenApp() {
            VaLog.d("CustomizeController", "onLearnError {}", learnType);
            if (listener != null) {
                listener.onLearnDoubleOpenApp();
            }
        }

        @Override
        public void onLearnError(int errorType) {
            String errorMsg = "";
            VaLog.error(
                "CustomizeController", String.format(Locale.ROOT,
                    "learn failed: type=%d, errorcode=%d", learnType, errorType));
            // Codes 4 and 1 produce a message for the listener. Code 3 instead shows an
            // unsupported-shortcut toast and removes the float window when the phone is not busy.
            // Codes 3 and unknown leave the message empty, so the listener hears nothing.
            switch (errorType) {
                case 4:
                    errorMsg = context.getString(R.string.customize_cmd_execute_error);
                    break;
                case 1:
                    errorMsg = context.getString(R.string.customize_click_webview);
                    break;
                case 3:
                    PhoneStateService phoneStateService =
                        VoiceRouter.getService(PhoneStateService.class);
                    if (!phoneStateService.isPhoneBusy()) {
                        new Handler(Looper.getMainLooper()).post(() ->
                            ToastUtil.showToast(R.string.customize_shortcut_not_support, Toast.LENGTH_SHORT));
                        CustomizeFloatWindowManager.getInstance().requestRemoveFloatWindow();
                    }
                    break;
                default:
                    break;
            }

            if (!TextUtils.isEmpty(errorMsg)) {
                notifyResult(1, errorMsg);
            }

            // Restores the default wrapper so later results go through resultListener, even when
            // another wrapper handled this one.
            setSimulationListener(resultListener);
            if (learnType == 1) {
                CustomizeFloatWindowManager.getInstance().notifyLearnResult(false);
            }
        }

        @Override
        public void onLearnSuccess(String data) {
            VaLog.d("CustomizeController", String.format(Locale.ROOT,
                    "learn success: type=%d, total=%d", learnType, instructions.size()));
            // The step data passes through updateInstruction's filters, so a reported success may
            // still add nothing to the list.
            updateInstruction(data);
            setSimulationListener(resultListener);
            if (learnType == 1) {
                CustomizeFloatWindowManager.getInstance().notifyLearnResult(true);
            }
        }
    }
}
