/*
 * Lock-screen activity showing the floating voice ball on the Bali screen. onCreate chooses a
 * layout by screen shape and stops if the privacy check fails. Otherwise it wires the animation
 * view, the mirror mic manager and a BaliEventListener, and registers for fold-state changes. The
 * listener joins the message bus in onResume; onDestroy unregisters it, resets the mic manager and
 * removes the fold listener. A fold away from display mode 3 or a back press closes the screen.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.service.api.bali.BaliDeviceService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.anim.VoiceBallAnimationManager;
import com.huawei.vassistant.voiceui.mainui.view.IassistantMicManager;

import java.util.Arrays;

/**
 * BaliScreen ShowWhenLocked
 */
public class BaliScreenActivity extends FragmentActivity {
    private static final String TAG = "BaliScreenActivity";
    public FloatAnimationView floatAnimationView;
    public IassistantMicManager micManager;
    public VoiceBallAnimationManager voiceBallAnimationManager;
    public BaliEventListener eventListener;
    public HandleBackRelativeLayout backRelativeLayout;
    /**
     * True only after registration, so onDestroy unregisters the fold listener just in that case
     * and at most once.
     */
    public boolean foldableRegistered = false;

    public final IassistantMicManager.MicBtnStateListener micBtnStateListener
        = new IassistantMicManager.MicBtnStateListener() {
        @Override
        public void onStateChange(int state) {
        }

        @Override
        public void onClick() {
            // Each mic click starts the default-delay removal timer keyed by this activity's tag.
            FloatWindowCountDownUtil.getInstance().startRemoveTimerWithDefaultDelay(TAG);
        }
    };

    public HwFoldScreenManagerEx.FoldableStateListener foldableStateListener =
        this::onFoldStateChange;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int activityLayout = R.layout.activity_bali_screen;
        if (VoiceRouter.createService(BaliDeviceService.class).isSquareScreen(this)) {
            activityLayout = R.layout.activity_square_sub_screen;
        }
        setContentView(activityLayout);
        setShowWhenLocked(true);

        // On failure only the layout and lock-screen flag are set, so eventListener and micManager
        // stay null and onDestroy skips them.
        if (!PrivacyHelper.canPrivacyPass()) {
            VaLog.debug(TAG, "canPrivacyPass false");
            finish();
            return;
        }
        backRelativeLayout = findViewById(R.id.root_view);
        floatAnimationView = findViewById(R.id.float_voice_animation_view);
        // Created before startMic, which hands it and the animation view to the mic manager.
        voiceBallAnimationManager = new VoiceBallAnimationManager(floatAnimationView);
        startMic();
        // Built after startMic so it receives the initialised micManager, not null.
        eventListener = new BaliEventListener(this, micManager, floatAnimationView);
        findViewById(R.id.root_view).setOnClickListener(BaliScreenActivity::onFloatViewClick);
        VaLog.debug(TAG, "onCreate");
        if (PhoneScreenUtil.hasFoldScreenManagerClass()) {
            HwFoldScreenManagerEx.registerFoldableState(foldableStateListener, 1);
            foldableRegistered = true;
        }
        backRelativeLayout.setOnBackPressedListener(this::onBackPressedHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.debug(TAG, "onDestroy");
        if (eventListener != null) {
            VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI, eventListener);
        }
        // The mirror mic manager is reset, then this activity drops its reference.
        if (micManager != null) {
            micManager.resetState();
            micManager = null;
        }
        if (PhoneScreenUtil.hasFoldScreenManagerClass() && foldableRegistered) {
            HwFoldScreenManagerEx.unregisterFoldableState(foldableStateListener);
            foldableRegistered = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.debug(TAG, "onResume");
        if (floatAnimationView != null) {
            floatAnimationView.stopAnimation();
        }
        if (micManager != null) {
            micManager.refreshState();
        }

        // Registration happens here rather than in onCreate, so bus events reach the views only
        // after the first resume.
        VaMessageBus.registerListener(PhoneUnitName.VOICE_UI, eventListener);
    }

    /**
     * Notifies both the voice-UI and UI units that the Bali screen configuration changed.
     */
    private static void sendConfigChange() {
        VaMessage message = new VaMessage(FloatUiEvent.BALI_SCREEN_CONFIG_CHANGE);
        VaMessageBus.postToAll(Arrays.asList(new VaUnitNameInterface[]{PhoneUnitName.VOICE_UI, VaUnitName.UI}),
            message);
    }

    public final void startMic() {
        // Uses the mirror instance, unlike onFloatViewClick, and initialises it with this screen's
        // views, the click listener and the tag "bali".
        micManager = IassistantMicManager.getMirrorInstance();
        micManager.initState(floatAnimationView, voiceBallAnimationManager,
            micBtnStateListener, false, "bali");
    }

    public final void onFoldStateChange(Bundle state) {
        int activeMode = PhoneScreenUtil.getDisplayMode();
        VaLog.debug(TAG, "ScreenUtil.getDisplayMode() {}", activeMode);

        if (PhoneScreenUtil.getDisplayMode() != 3) {
            finish();

            // The config-change message goes out 500 ms after finish() is requested, posted on the
            // main handler.
            AppExecutors.getMainHandler().postDelayed(BaliScreenActivity::sendConfigChange, 500);
        }
    }

    /**
     * Static so it can serve as a method reference; it starts the assistant through the shared mic
     * manager without stopping other business.
     */
    public static void onFloatViewClick(View view) {
        VaLog.debug(TAG, "floatAnimationView click");
        IassistantMicManager.getInstance().onMicBallClick(
            StartAssistantParam.create().stopAllBusiness(false));
    }

    public final void onBackPressedHandler() {
        VaLog.d(TAG, "onBackPressed");
        finish();
        // Back also removes the float window with app exit, not just this activity.
        BaseFloatWindowManager.getInstance().removeFloatWindowViewWithAppExit(TAG);
    }
}
