/*
 * Runs the voiceprint enrollment screen. It reads auth data from the launching intent and starts a
 * VoicePrintTrainingManager with it; once the manager reports init, it alternates TTS prompts and
 * recording steps. Prompt 0 is an intro that chains to prompt 1. Finishing prompt n starts
 * recording step n, and each successful recording moves currentStep on and speaks the next prompt.
 * After step 3 succeeds, it allocates a counter; on success it stores the challenge, opens the
 * finish screen and closes. Leaving the screen cancels speech, and destroy resets the manager and
 * disconnects the credential service.
 */
package com.huawei.vassistant.voiceprint;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.voiceprint.VoicePrintReport;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.voiceprint.bean.VoicePrintParam;
import com.huawei.vassistant.voiceprint.listener.OnVoicePrintTrainingListener;
import com.huawei.vassistant.voiceprint.processor.VoicePrintTtsProcessor;
import com.huawei.vassistant.voiceprint.view.VoicePrintTrainingLayout;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.anim.VoiceBallAnimationManager;

/**
 * class VoicePrintTrainingActivity
 *
 */
public class VoicePrintTrainingActivity extends ToolBarBaseActivity
    implements OnVoicePrintTrainingListener {
    private static final String TAG = "VoicePrintTrainingActivity";

    public VoicePrintTrainingLayout trainingLayout;
    public View ballView;
    public VoiceBallAnimationManager ballAnimationManager;
    public final VoicePrintTrainingManager trainingManager = new VoicePrintTrainingManager();
    public long challenge;
    /**
     * Counts failures on the current step whose code is not 1; reset by a success or a tap on the
     * ball.
     */
    public int failedCount;
    public boolean hasTrustThing = false;
    /**
     * A 1-based recording step; the layout uses the 0-based index currentStep - 1.
     */
    public int currentStep = 1;
    public VoicePrintTtsProcessor.OnTtsProcessorListener ttsListener =
            new VoicePrintTtsProcessor.OnTtsProcessorListener() {
                @Override
                public void onTtsComplete(String tts) {
                    handleTtsComplete(tts);
                }

                @Override
                public void onTtsError(int code, String tipText, String utteranceId) {
                    VaLog.e(TAG, "onTtsError: {}  {}  {}", utteranceId, tipText, code);
                    // A TTS error is treated like a completed prompt, so the flow moves on to
                    // recording instead of stalling.
                    handleTtsComplete(utteranceId);
                }
            };
    public VoicePrintTtsProcessor ttsProcessor = new VoicePrintTtsProcessor(ttsListener);

    @Override
    public boolean isNeedAdaptSuperFont() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelAndFinish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ScreenUtil.acquireKeepScreenOn(0L, "VoicePrintTrainingActivity onCreate");
        setWindowAttributes();
        setContentView(R.layout.activity_voice_print_training);
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.w(TAG, "onDestroy:{}", currentStep);
        VaMessageBus.unregisterListener(VaUnitName.UI, ttsProcessor);
        trainingManager.reset(AppConfig.getAppContext());
        trainingManager.disconnectCredentialService();
        // Reset so a later instance state starts from step 1.
        currentStep = 1;
    }

    @Override
    public void onInit(boolean ret) {
        VaLog.d(TAG, "onInit:{}", ret);
        if (ret) {
            // The intro prompt is spoken before the wakeup processor starts.
            ttsProcessor.speakStep(0);
            trainingManager.startWakeupProcessor();
        } else {
            // On init failure, the toast is shown after one second and the screen then finishes.
            AppExecutors.getMainHandler().postDelayed(() -> {
                showInitFailAndFinish();
            }, 1000L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ttsProcessor.cancelSpeech();
        // Leaving the foreground ends enrollment; it is never resumed.
        finish();
    }

    @Override
    public void onSerialRecording(int step) {
        ballAnimationManager.transferToListeningState();
    }

    @Override
    public void onSerialResult(int step, int code) {
        VoicePrintReport.reportStepDetail(code, step);
        // Example: step 2 returns code 0, so currentStep becomes 3 (≤ 3), the ball goes idle,
        // layout index 2 is marked and prompt 3 is spoken. Step 3 returns 0, so currentStep
        // becomes 4 and the counter is allocated.
        if (code == 0) {
            // success
            trainingLayout.setErrorCode(0);
            failedCount = 0;
            currentStep = step + 1;
            VaLog.w(TAG, "onSerialResult success:{}", currentStep);
            if (currentStep <= 3) {
                VaLog.w(TAG, "transferToIdle:{}", currentStep);
                ballAnimationManager.transferToIdleState();
                trainingLayout.setTrainingStep(currentStep - 1, false);
                ttsProcessor.speakStep(currentStep);
            } else {
                int code2 = trainingManager.allocateCounter();
                VaLog.w(TAG, "refreshChallenge:{}", code2);
                // The ball stays disabled after the last step, including when the allocation
                // fails.
                ballView.setEnabled(false);
                if (code2 == 0) {
                    VoicePrintReport.reportStepResult(0, 3);
                    // A non-zero stored challenge is what keeps IdmCredentialManagerWrapper from
                    // deleting the new credential on its next connect.
                    AppManager.BaseStorage.appSharePrefsKv.set("key_voice_challenge", challenge);
                    Intent intent = new Intent(this, VoicePrintFinishActivity.class);
                    intent.putExtra("key_has_trust_thing", hasTrustThing);
                    AmsUtil.startActivitySafely(this, intent);
                    finish();
                } else {
                    VaLog.e(TAG, "refreshChallenge:failed");
                    VoicePrintReport.reportStepResult(code2, 3);
                }
            }
        } else {
            // failed
            VaLog.w(TAG, "onSerialResult failed:{}", currentStep);
            ballAnimationManager.transferToIdleState();
            // Code 1 shows the error and marks the step, but it does not count toward the limit
            // and does not restart recording; the user must tap the ball.
            if (code == 1) {
                trainingLayout.setErrorCode(code);
                trainingLayout.setTrainingStep(currentStep - 1, true);
            } else {
                failedCount++;
                trainingLayout.setErrorCode(code);
                // Example: the first and second other failures each restart recording
                // automatically; the third only reports the result until the user taps.
                if (failedCount < 3) {
                    trainingLayout.setTrainingStep(currentStep - 1, true);
                    trainingManager.processAsrStep(currentStep);
                } else {
                    VaLog.e(TAG, "failedCount exceeded the limit ");
                    VoicePrintReport.reportStepResult(code, step);
                }
            }
        }
    }

    private void initData() {
        trainingManager.setListener(this);
        Intent intent = getIntent();
        hasTrustThing = SecureIntentUtil.safeGetBooleanExtraWithDefault(
            intent, "key_has_trust_thing", false);
        int type = SecureIntentUtil.safeGetIntExtra(intent, "key_auth_type", 0);
        challenge = SecureIntentUtil.safeGetLongExtra(intent, "key_challenge", 0L);
        // An empty array is used when the intent has no token.
        byte[] authToken = SecureIntentUtil.safeGetByteArrayExtra(
            intent, "key_auth_token", new byte[0]);

        VoicePrintParam param = new VoicePrintParam.Builder()
            .setData(authToken)
            .setType(type)
            .setTimeout(challenge)
            .setContext(AppConfig.getAppContext())
            .build();
        trainingManager.start(param);
        VaMessageBus.registerListener(VaUnitName.UI, ttsProcessor);
    }

    private void initView() {
        ballView = findViewById(R.id.iv_float_ball_warp);
        ballView.setOnClickListener((view) -> {
            // Taps are ignored while listening.
            if (ballAnimationManager.isListening()) {
                return;
            }
            // A tap clears the error mark, resets the failure count, cuts off any prompt and
            // records the current step at once.
            trainingLayout.setTrainingStep(currentStep - 1, false);
            failedCount = 0;
            ttsProcessor.cancelSpeech();
            trainingManager.processAsrStep(currentStep);
        });
        ballAnimationManager = new VoiceBallAnimationManager(ballView);
        ballAnimationManager.showVoiceBall();
        trainingLayout = (VoicePrintTrainingLayout) findViewById(R.id.layout_voice_print_training);
        trainingLayout.setTrainingStep(-1, false);
    }

    public final void cancelAndFinish() {
        // 0 equals Activity.RESULT_CANCELED.
        setResult(0);
        finish();
    }

    public final int parseStep(String utteranceId) {
        if (!TextUtils.isEmpty(utteranceId) && utteranceId.length() >= 1) {
            // Only the last character is read, so a single digit is supported. Example: an id
            // ending in "2" gives 2. A null or empty id gives -1.
            String step = String.valueOf(utteranceId.charAt(utteranceId.length() - 1));
            return NumberUtil.parseInt(step);
        }
        return -1;
    }

    public final void handleTtsComplete(String utteranceId) {
        int step = parseStep(utteranceId);
        VaLog.d(TAG, "onTtsComplete: {}  step {}", utteranceId, step);
        // Step 0 marks layout index 0 and speaks prompt 1. Any other value, including -1, starts
        // recording for that step.
        if (step == 0) {
            trainingLayout.setTrainingStep(step, false);
            ttsProcessor.speakStep(step + 1);
        } else {
            trainingManager.processAsrStep(step);
        }
    }

    public final void showInitFailAndFinish() {
        ToastUtil.showEmuiToastByResId(R.string.voice_print_init_fail, Toast.LENGTH_SHORT);
        finish();
    }
}
