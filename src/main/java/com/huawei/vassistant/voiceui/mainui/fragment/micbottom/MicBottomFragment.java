/*
 * Runs the bottom bar of the full-screen assistant page: a voice ball, a skill-center entry, a
 * scanner button and a text-input button. Calls from the contract's View methods, a PC-mode
 * broadcast and message-bus events are posted to a main-looper Handler, so the view changes they
 * cause run on the UI thread. The hiVisionNotInstalled and inPcMode flags are shared by
 * onCreateView, the receiver, showButtons and refreshHiVisionButton, and they decide whether the
 * scanner button shows. Registrations come in pairs: initBaseView's receiver and listener are
 * undone in onDestroy, and micBottomEventListener lives from onResume to onStop.
 */
package com.huawei.vassistant.voiceui.mainui.fragment.micbottom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.anim.VoiceBallAnimationManager;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.voiceui.mainui.fragment.BottomSwitchInterface;
import com.huawei.vassistant.voiceui.mainui.view.IassistantMicManager;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import huawei.android.widget.ImageView;

import java.util.List;

/**
 * The lint check is suppressed because the switch callback comes in through a constructor; the
 * no-argument constructor leaves bottomSwitchInterface and micBottomEventListener null.
 */
@SuppressLint("ValidFragment")
public class MicBottomFragment extends Fragment implements MicBottomContract.View {
    private static final String TAG = "MicBottomFragment";

    /**
     * The handler uses these codes only to tell its cases apart.
     */
    private static final int MSG_UPDATE_VOICE_STATE = 2;
    private static final int MSG_SHOW_BUTTONS_DELAY = 3;
    private static final int MSG_SHOW_VOICE_BALL = 4;
    private static final int MSG_VOICE_MODE_CHANGED = 5;
    private static final int MSG_REFRESH_BUTTON_INFO = 6;

    public MicBottomEventListener micBottomEventListener;
    /**
     * Null until the first onResume, when initMicManager fetches the shared singleton and points
     * it at this fragment's views.
     */
    public IassistantMicManager micManager;

    public View bottomView;
    public View voiceBallView;

    public Activity mainActivity;
    public ImageView hiVisionButton;
    public BottomSwitchInterface bottomSwitchInterface;
    public ImageView inputButton;

    public VoiceBallAnimationManager voiceBallAnimationManager;
    /**
     * Set once in onCreateView, so an install or removal after the view is built is not picked up
     * here.
     */
    public boolean hiVisionNotInstalled;
    /**
     * Set in onCreateView and updated later by pcModeReceiver.
     */
    public boolean inPcMode;

    /**
     * True from onResume until onPause.
     */
    public boolean isResumed = false;

    public MicBottomFragment(BottomSwitchInterface bottomSwitchInterface) {
        this.bottomSwitchInterface = bottomSwitchInterface;
        micBottomEventListener = new MicBottomEventListener(this);
    }

    public MicBottomFragment() {
    }

    /**
     * Registered in initBaseView before the layout is inflated, so its events can arrive while
     * bottomView is still null; setBottomVisibility checks for that.
     */
    public VaEventListener messageBusListener = new VaEventListener() {
        @Override
        public void onReceive(VaMessage message) {
            VaEventInterface event = message.getEvent();
            // With no Intent payload, an empty Intent is used, so correctedText reads as null and
            // sentenceId as 0.
            Intent intent = message.findPayload(Intent.class).orElse(new Intent());
            if (event == PhoneEvent.ASR_CORRECT) {
                String correctedText = SecureIntentUtil.safeGetStringExtraOrNull(
                        intent, "notify_edit_content_key");
                // Any RuntimeException from reading the extra or from the input switch is logged
                // and dropped, so one bad payload doesn't break the listener.
                try {
                    short sentenceId = intent.getShortExtra("current_interaction_key", (short) 0);
                    // A correction opens the text-input bottom only while the input button is
                    // showing.
                    if (inputButton != null && inputButton.getVisibility() == View.VISIBLE) {
                        handleInputClick(correctedText, sentenceId);
                    }
                } catch (RuntimeException e) {
                    VaLog.error(TAG, "intent.getShortExtra:error");
                }
            }
            if (event == FloatUiEvent.START_FLOAT_VIEW_COMPLETE) {
                // INVISIBLE hides the bar but keeps its layout space while the floating window is
                // up.
                setBottomVisibility(View.INVISIBLE);
            }
            if (event == FloatUiEvent.REMOVE_FLOAT_VIEW) {
                setBottomVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Bound to the main looper so that calls from receivers or other threads touch views on the UI
     * thread; onDestroy clears all of its pending messages.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_VOICE_STATE:
                    handleUpdateVoiceState(msg);
                    break;
                case MSG_SHOW_BUTTONS_DELAY:
                    showButtons();
                    break;
                case MSG_SHOW_VOICE_BALL:
                    showVoiceBall();
                    break;
                case MSG_VOICE_MODE_CHANGED:
                    showButtonsOnDriveChange();
                    break;
                case MSG_REFRESH_BUTTON_INFO:
                    refreshHiVisionButton();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Subclass hook, run after the voice ball is set up and before the buttons are looked up; it
     * does nothing by default.
     */
    public void setupOptionalViews() {
    }

    private void onBottomSkillClick(View view) {
        VoiceUiUtil.openSkillCenter(mainActivity, TAG);
        HalfScreenReportUtil.reportStateSuspended("2");
    }

    /**
     * Starts the floating window recording at once with recognition on, then sets start mode 38.
     * The rapid-click check guards only the bus notice; the window starts on every click.
     */
    private static void onVoiceBallClicked(View view) {
        StartAssistantParam param = StartAssistantParam.create()
                .startModel(0)
                .delayTimeToRecord(0L)
                .autoRecord(true)
                .setDoRecognize(true);
        BaseFloatWindowManager.getInstance().startFloatViewByChips(param);
        VoiceDialog.setStartMode(38);
        HalfScreenReportUtil.reportEnterFloatWindowAsync("2");
        if (!IaUtils.isRapidClick()) {
            VaMessageBus.ask(VaUnitName.ACTION, new VaMessage(PhoneEvent.ON_MIC_CLICKED));
        }
    }

    /**
     * Sets the ball to state 1 directly instead of through the handler, then cancels speech and
     * recognition before switching to the input bottom. Reporting depends on the text: null or
     * empty gives source "1" and motion "1", otherwise "2" and "3".
     */
    private void handleInputClick(String correctedText, short sentenceId) {
        VaLog.debug(TAG, "onInputClick");

        // The Message is only a carrier here and is never sent; the Integer obj is what passes the
        // instanceof check in handleUpdateVoiceState.
        Message message = Message.obtain();
        message.obj = 1;
        handleUpdateVoiceState(message);

        /* stop tts & asr */
        AppManager.SDK.cancelSpeak();
        AppManager.SDK.cancelRecognize();
        bottomSwitchInterface.switch2InputBottom(correctedText, sentenceId);
        if (TextUtils.isEmpty(correctedText)) {
            CommonOperationReport.setFromSource("1");
            CommonOperationReport.reportInteractionMotion("1", 0);
        } else {
            CommonOperationReport.setFromSource("2");
            CommonOperationReport.reportInteractionMotion("3", 0);
        }
    }

    /**
     * Subclasses override this to get mic-button callbacks; the default null is what resetPage
     * receives.
     */
    public IassistantMicManager.MicBtnStateListener getMicBtnStateListener() {
        return null;
    }

    /**
     * Points the shared mic manager at this fragment's voice ball view and animation manager under
     * this page's tag.
     */
    private void initMicManager() {
        micManager = IassistantMicManager.getInstance();
        micManager.resetPage(voiceBallView, voiceBallAnimationManager,
                getMicBtnStateListener(), "xiaoyiMain");
    }

    /**
     * Does nothing before the first onResume. For example, updateMicState(3) boxes 3 into obj, and
     * that Integer reaches updateVoiceBallState(3). Any non-Integer obj is ignored.
     */
    public final void handleUpdateVoiceState(Message msg) {
        if (micManager == null) {
            return;
        }
        // Another page may have taken over the singleton, so it is rebound before updating.
        if (!TextUtils.equals(micManager.getPage(), "xiaoyiMain")) {
            initMicManager();
        }
        if (msg.obj instanceof Integer) {
            VaLog.info(TAG, "handleUpdateVoiceState state : {}", msg.obj);
            micManager.updateVoiceBallState((int) msg.obj);
        }
    }

    /**
     * Checks whether the scanner's explicit component resolves; a null or empty result counts as
     * not installed. It needs mainActivity, which onAttach sets.
     */
    public final boolean isScannerInstalled() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(
                "com.huawei.scanner", "com.huawei.scanner.view.ScannerActivity"));
        final List<ResolveInfo> activities = mainActivity.getPackageManager()
                .queryIntentActivities(intent, 0);
        return !(activities == null || activities.size() == 0);
    }

    public void requestShowVoiceBall() {
        // Removing first folds repeated requests into a single pending message.
        handler.removeMessages(MSG_SHOW_VOICE_BALL);
        handler.sendEmptyMessage(MSG_SHOW_VOICE_BALL);
    }

    @Override
    public void delayShowButtons() {
        // Each call restarts the 200 ms delay, and hideButtons cancels a pending show so that a
        // hide isn't undone.
        handler.removeMessages(MSG_SHOW_BUTTONS_DELAY);
        handler.sendEmptyMessageDelayed(MSG_SHOW_BUTTONS_DELAY, 200);
    }

    /**
     * showButtons when drive mode changed
     */
    public final void showButtonsOnDriveChange() {
        showButtons();
    }

    /**
     * Only sets VISIBLE and never GONE; hiding the scanner button when it is missing or in PC mode
     * is left to onCreateView and refreshHiVisionButton.
     */
    public final void showButtons() {
        VaLog.debug(TAG, "showButtons");
        if (!hiVisionNotInstalled && !inPcMode) {
            hiVisionButton.setVisibility(View.VISIBLE);
        }
        inputButton.setVisibility(View.VISIBLE);
    }

    @Override
    public Activity getMainActivity() {
        return mainActivity;
    }

    /**
     * refresh hivision button visibility by install state and PC mode
     */
    public final void refreshHiVisionButton() {
        // GONE frees the layout space, unlike the INVISIBLE used by hideButtons.
        if (hiVisionNotInstalled || inPcMode) {
            VaLog.debug(TAG, "[refreshHiVisionButton] "
                    + "hivison has uninstalled or in PCMode");
            hiVisionButton.setVisibility(View.GONE);
        } else {
            VaLog.debug(TAG, "[refreshHiVisionButton] hivison installed and not in PCMode");
            hiVisionButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideButtons() {
        VaLog.debug(TAG, "hideButtons");
        // Cancels a delayed show still pending from delayShowButtons so the buttons don't come
        // back 200 ms later.
        handler.removeMessages(MSG_SHOW_BUTTONS_DELAY);
        hiVisionButton.setVisibility(View.INVISIBLE);
        inputButton.setVisibility(View.INVISIBLE);
    }

    /**
     * mainActivity is assigned only when the context is an Activity, and the scanner and receiver
     * methods use it unchecked.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mainActivity = (Activity) context;
        }
    }

    /**
     * initBaseView runs before inflation because onDestroy undoes its registrations.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VaLog.debug(TAG, "onCreateView");
        initBaseView();
        View rootView = inflater.inflate(R.layout.va_fullscreen_bottom_fragment,
            container, false);

        bottomView = rootView.findViewById(R.id.bottom);
        // In drive mode the ball is a disabled wrapper with no click handler and an animation
        // manager, and the inner image is hidden. Otherwise the clickable image is used, and
        // voiceBallAnimationManager is not set here, so showVoiceBall does nothing unless a
        // subclass sets it.
        if (IaUtils.isDriveModeOn()) {
            //noinspection ConstantConditions
            voiceBallView = rootView.findViewById(R.id.iv_float_ball_warp);
            voiceBallView.setEnabled(false);
            voiceBallView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.voice_ball_iv).setVisibility(View.GONE);
            voiceBallAnimationManager = new VoiceBallAnimationManager(voiceBallView);
        } else {
            //noinspection ConstantConditions
            voiceBallView = rootView.findViewById(R.id.voice_ball_iv);
            // Swaps the drawable when a device-brand property check returns true.
            if (voiceBallView instanceof ImageView && PropertyUtil.isHonorBrand()) {
                ((ImageView) voiceBallView).setImageResource(R.drawable.img_yoyo_voice);
            }
            voiceBallView.setOnClickListener(view -> onVoiceBallClicked(view));
        }

        setupOptionalViews();

        ImageView bottomSkill = rootView.findViewById(R.id.bottom_skill);
        bottomSkill.setOnClickListener(view -> onBottomSkillClick(view));

        hiVisionButton = rootView.findViewById(R.id.ll_bottom_hivision);
        hiVisionNotInstalled = !isScannerInstalled();
        inPcMode = VaUtils.isPcCastModeSet();
        if (hiVisionNotInstalled || inPcMode) {
            VaLog.debug(TAG, "hivison has uninstalled or in PCMode");
            hiVisionButton.setVisibility(View.GONE);
        } else {
            VaLog.debug(TAG, "hivison installed and not in PCMode");
            hiVisionButton.setVisibility(View.VISIBLE);
        }
        // Both listener setters dereference their button, so each one must run after its view is
        // looked up.
        setHiVisionClickListener();
        inputButton = rootView.findViewById(R.id.ll_bottom_input);
        // Must come after inputButton and hiVisionButton are both looked up, since it reads the
        // layout params of both.
        setBottomPadding();
        setInputClickListener();

        return rootView;
    }

    /**
     * Registers what onDestroy unregisters; a subclass with its own layout calls it from its
     * onCreateView.
     */
    public void initBaseView() {
        getMainActivity().registerReceiver(pcModeReceiver,
                new IntentFilter("com.android.server.pc.action.desktop_mode"));
        VaMessageBus.registerListener(PhoneUnitName.VOICE_UI, messageBusListener);
    }

    /**
     * bottomView is null until onCreateView assigns it, and bus events can come before that.
     */
    public final void setBottomVisibility(int visibility) {
        if (bottomView != null) {
            bottomView.setVisibility(visibility);
        }
    }

    public final void setHiVisionClickListener() {
        hiVisionButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                VaLog.debug(TAG, "Hivison click:");
                launchScanner();
                HalfScreenReportUtil.reportStateSuspended("4");
            }
        });
    }

    public final void setInputClickListener() {
        // Unlike handleInputClick, this posts a bus event to show the floating view with the soft
        // keyboard rather than switching the bottom here.
        inputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IaUtils.isRapidClick()) {
                    VaLog.debug(TAG, "click too quick");
                    return;
                }
                VaMessage event = new VaMessage(FloatUiEvent.SHOW_FLOAT_VIEW_AND_SOFT_INPUT, null);
                VaMessageBus.post(PhoneUnitName.VOICE_UI, event);
                HalfScreenReportUtil.reportStateSuspended("3");
                CommonOperationReport.reportInteractionMotion("1", 0);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, for example if onCreateView never ran.
        try {
            getMainActivity().unregisterReceiver(pcModeReceiver);
        } catch (IllegalArgumentException e) {
            VaLog.warn(TAG, "unregisterReceiver exception");
        }
        VaLog.info(TAG, "onDestroy");
        VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI, messageBusListener);

        if (handler != null) {
            // Drops pending show, refresh and state messages so they don't reach the views after
            // destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        VaLog.info(TAG, "onPause");
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        VaLog.info(TAG, "onResume");
        super.onResume();
        // Rebinds on every resume because another page may have taken the singleton while this one
        // was paused.
        initMicManager();
        isResumed = true;
        VaMessageBus.registerListener(PhoneUnitName.VOICE_UI, micBottomEventListener);
        // Covers a half-screen or floating ball that is already active when the fragment resumes.
        if (VoiceSession.isHalfScreenActive() || VoiceSession.isFloatBallActive()) {
            setBottomVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        VaLog.info(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        VaLog.info(TAG, "onStop");
        // Paired with the registration in onResume, so the listener stays registered between
        // onPause and onStop.
        VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI, micBottomEventListener);
    }

    @Override
    public void refreshDriveState(boolean driveState) {
        VaLog.debug(TAG, "refreshDriveState :  {} mHandler : {}", driveState, handler);
        if (handler != null) {
            handler.sendEmptyMessage(MSG_VOICE_MODE_CHANGED);
        }
    }

    @Override
    public void setBottomPadding() {
        // Sets the params back unchanged, which asks both buttons to lay out again; nothing
        // happens unless both are RelativeLayout params.
        ViewGroup.LayoutParams inputParam = inputButton.getLayoutParams();
        ViewGroup.LayoutParams hiVisionParam = hiVisionButton.getLayoutParams();
        if (inputParam instanceof RelativeLayout.LayoutParams
                && hiVisionParam instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) inputParam;
            RelativeLayout.LayoutParams hiVisionParams = (RelativeLayout.LayoutParams) hiVisionParam;
            inputButton.setLayoutParams(inputParams);
            hiVisionButton.setLayoutParams(hiVisionParams);
        } else {
            VaLog.info(TAG, "not instanceof RelativeLayout.LayoutParams");
        }
    }

    @Override
    public void setInputEnabled(boolean enable) {
        inputButton.setEnabled(enable);
    }

    /**
     * Empty hooks for subclasses; setMicEnabled goes through setMicClickable, so it only logs
     * here.
     */
    @Override
    public void setMicClickable(boolean enable) {
    }

    @Override
    public void setNotPerformPress() {
    }

    @Override
    public void setVolumeLevel(int volume) {
    }

    @Override
    public void setMicEnabled(boolean enable) {
        VaLog.debug(TAG, "set Mic enable {}", enable);
        setMicClickable(enable);
    }

    @Override
    public void updateMicState(int voiceState) {
        // Boxes the state into obj so handleUpdateVoiceState runs it on the main thread.
        handler.obtainMessage(MSG_UPDATE_VOICE_STATE, voiceState).sendToTarget();
    }

    public void showVoiceBall() {
        VaLog.info(TAG, "show voice ball");
        if (voiceBallAnimationManager != null) {
            voiceBallAnimationManager.showVoiceBall();
        }
    }

    /**
     * The action is matched case-insensitively, and a missing "mode" extra counts as not in PC
     * mode. The flag changes here, but the button refresh is posted to the handler.
     */
    public BroadcastReceiver pcModeReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            VaLog.debug(TAG, "onReceive");
            if (intent == null) {
                VaLog.warn(TAG, "intent null");
                return;
            }
            if ("com.android.server.pc.action.desktop_mode".equalsIgnoreCase(intent.getAction())) {
                boolean isPCMode = SecureIntentUtil.safeGetBooleanExtraWithDefault(intent,
                        "mode", false);
                VaLog.debug(TAG, "isPCMode: {}", isPCMode);
                inPcMode = isPCMode;
                handler.sendEmptyMessage(MSG_REFRESH_BUTTON_INFO);
            }
        }
    };

    /**
     * Sets the exit type before launch and passes this app's package name as an extra. NEW_TASK
     * starts the scanner in its own task, and a component that isn't found is only logged.
     */
    public final void launchScanner() {
        CommonOperationReport.setExitType("9");
        Intent scannerIntent = new Intent();
        scannerIntent.putExtra("packageName", mainActivity.getPackageName());
        scannerIntent.setComponent(new ComponentName("com.huawei.scanner", "com.huawei.scanner.view.ScannerActivity"));
        scannerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mainActivity.startActivity(scannerIntent);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "ActivityNotFoundException: ");
        }
    }
}
