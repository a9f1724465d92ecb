/*
 * Wraps the voice ball view and drives its animation states for the main UI. The constructor finds
 * the animator view inside the given root, adds button accessibility and registers this object as
 * the view's init-complete listener; with a null root both view fields stay null. The state
 * methods forward to the animator view (idle, listening, thinking, TTS), and the idle, listening
 * and thinking transitions also update the root's content description for screen readers.
 * onComplete runs when the ball reports that init has finished: it records timing marks, sends the
 * wake report, runs the deferred view-start tasks and queues a background upload check.
 * visibleAllowed gates showVoiceBall and reShowVoiceBall.
 */
package com.huawei.vassistant.voiceui.mainui.anim;

import android.view.View;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.BaseVaHotStart;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.platform.ui.common.tms.TmsNetUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.voiceball.OnInitCompleteListener;
import com.huawei.voiceball.VoiceAnimatorView;

/**
 * 语音球动画类
 */
public class VoiceBallAnimationManager implements OnInitCompleteListener {
    /**
     * 语音绑定View
     */
    public VoiceAnimatorView animatorView;
    /**
     * 根View
     */
    public View rootView;
    /**
     * 是否允许显示语音球
     */
    public boolean visibleAllowed = true;

    private static final String TAG = "VoiceBallAnimationManager";

    /**
     * 语音球动画构造函数
     *
     * @param rootAnimView 语音球View
     */
    public VoiceBallAnimationManager(View rootAnimView) {
        // With a null root no views are set; of the view methods, only hideAnimatorView and
        // clearCompleteListener check for a null view.
        if (rootAnimView == null) {
            return;
        }
        this.rootView = rootAnimView;
        VaUtils.addButtonAccessibility(rootView);
        animatorView = rootAnimView.findViewById(R.id.voice_view);
        // Registering here makes this manager receive onComplete; clearCompleteListener removes
        // the registration.
        animatorView.setCompleteListener(this);
    }

    /**
     * 是否允许显示语音球
     *
     * @return 是否允许显示语音球
     */
    public boolean isVisibleAllowed() {
        return visibleAllowed;
    }

    /**
     * 语音球是否处于录音状态
     *
     * @return boolean
     */
    public boolean isListening() {
        return animatorView.isListening();
    }

    /**
     * onResume
     */
    public void resumeAnimator() {
        VaLog.info(TAG, "initAnimatorView");
        animatorView.onResume();
    }

    /**
     * onPause
     */
    public void pauseAnimator() {
        animatorView.onPause();
    }

    /**
     * pauseAndHide
     */
    public void pauseAndHide() {
        // hideAnimatorView is passed as the completion callback, so the view is hidden after the
        // pause instead of before it.
        animatorView.onPause(false, this::hideAnimatorView);
    }

    /**
     * 暂停完成后隐藏语音球
     */
    public final void hideAnimatorView() {
        // Skips the call when the view is missing or already GONE.
        if (animatorView != null && animatorView.getVisibility() != View.GONE) {
            animatorView.setVisibility(View.GONE);
        }

    }

    /**
     * 首页转为初始状态
     */
    public void resumeToIdle() {
        VaLog.debug(TAG, "onResume");
        animatorView.onResume();
        animatorView.transferToIdle();
    }

    /**
     * 外部获取麦克风声音接口分贝
     *
     * @param soundLevel 声音分贝数字
     */
    public void reportSoundLevel(int soundLevel) {
        animatorView.reportSoundLevel(soundLevel);
    }

    /**
     * reShowVoiceBall
     * 展示BotView
     */
    public void reShowVoiceBall() {
        // Unlike showVoiceBall, this resumes without forcing the idle state, so the ball keeps its
        // current animation state.
        if (!isVisibleAllowed()) {
            VaLog.info(TAG, "voiceAnimatorView cannot show, do not handle reShowVoiceBallView");
            return;
        }
        if (animatorView.getVisibility() != View.VISIBLE) {
            VaLog.info(TAG, "change voice ball to visible");
            animatorView.setVisibility(View.VISIBLE);
        }
        animatorView.onResume();
    }

    /**
     * 清除初始化完成回调
     */
    public void clearCompleteListener() {
        if (animatorView != null) {
            animatorView.setCompleteListener(null);
        }
    }

    /**
     * 展示BotView
     */
    public void showVoiceBall() {
        if (!isVisibleAllowed()) {
            VaLog.info(TAG, "voiceAnimatorView cannot show, do not handle showVoiceBallView");
            return;
        }
        if (animatorView.getVisibility() != View.VISIBLE) {
            VaLog.info(TAG, "change voice ball to visible");
            animatorView.setVisibility(View.VISIBLE);
        }
        animatorView.onResume();
        animatorView.transferToIdle();
    }

    /**
     * 直接录音
     */
    public void transferToListeningDirectly() {
        animatorView.transferToListeningDirectly();
    }

    /**
     * 转化到初始状态
     */
    public void transferToIdleState() {
        VaLog.info(TAG, "transferToIdle");
        animatorView.transferToIdle();
        // The content description changes with each state so screen readers announce idle,
        // listening or thinking; the TTS transition leaves the previous description in place.
        rootView.setContentDescription(AppConfig.getAppContext().getString(R.string.talkback_voiceball_idle_description));
    }

    /**
     * 转化到录音状态
     */
    public void transferToListeningState() {
        VaLog.debug(TAG, "transferToListening");
        animatorView.transferToListening();
        rootView.setContentDescription(AppConfig.getAppContext().getString(R.string.talkback_voiceball_listening_description));
    }

    @Override
    public void onComplete() {
        VaLog.info(TAG, "voice ball init complete");
        // One timestamp is shared, so the T5 time, the two show end times and the record start
        // time all match exactly.
        long now = System.currentTimeMillis();
        CommonOperationReport.setT5Time(now);
        CommonOperationReport.reportVoiceWakeAsync();
        DelayReporter.DelayState.VOICE_BALL_SHOW.endTime = now;
        DelayReporter.DelayState.VOICEBALL_VIEW_SHOW.endTime = now;
        DelayReporter.DelayState.START_RECPRD.startTime = now;
        // 执行view加载结束后的任务
        BaseVaHotStart.getInstance().doTaskAfterViewStart();
        // The upload check runs on the thread pool under the name checkTMSUploadState, so it does
        // not block the thread that delivers onComplete.
        AppExecutors.threadPool.execute(TmsNetUtil::checkUploadIfDue, "checkTMSUploadState");
    }

    /**
     * 转化到思考状态
     */
    public void transferToThinkingState() {
        VaLog.debug(TAG, "transferToThinking");
        animatorView.transferToThinking();
        rootView.setContentDescription(AppConfig.getAppContext().getString(R.string.talkback_voiceball_thinking_description));
    }

    /**
     * 转化到TTS状态
     */
    public void transferToTtsState() {
        VaLog.debug(TAG, "transferToTts");
        // Does not touch the content description, so it keeps the one set by the previous
        // transition.
        animatorView.transferToTts();
    }
}
