/*
 * Holds the state of a hold-to-talk button as LiveData for the UI to observe, and drives speech
 * recognition from it. talkStatus moves IDLE to PRESS on press, between PRESS and SLIDE_UP as the
 * finger crosses the root view's top edge, and back to IDLE on release. Start, stop and cancel
 * requests all go through the single-thread recognizeExecutor, so they run in the order they were
 * queued and off the caller's thread. The button grows from idleSize to pressSize on press and
 * shrinks back on release through a short animation that feeds buttonSize. setValue is used
 * throughout, so the touch handlers must be called on the main thread.
 */
package com.huawei.vassistant.xiaoyiapp.ui.pushtalk;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.xiaoyiapp.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushTalkViewModel extends AndroidViewModel {

    // 语音识别放子线程
    public static final ExecutorService recognizeExecutor =
            Executors.newSingleThreadExecutor(PushTalkViewModel::newRecognizeThread);

    public MutableLiveData<Boolean> recognizing = new MutableLiveData<>(false);

    public MutableLiveData<Boolean> speaking = new MutableLiveData<>(false);

    public MutableLiveData<Boolean> busy = new MutableLiveData<>(false);

    /**
     * The state that every handler checks first; it starts as IDLE.
     */
    public MutableLiveData<TalkStatus> talkStatus = new MutableLiveData<>(TalkStatus.IDLE);

    // 圆圈尺寸控制
    public MutableLiveData<Integer> buttonSize = new MutableLiveData<>(0);

    public MutableLiveData<String> statusText = new MutableLiveData<>("");

    // 是否可见按住说话按钮
    public MutableLiveData<Boolean> pressVisible = new MutableLiveData<>(true);

    // 说话按钮文本内容（发送/取消）
    public MutableLiveData<String> actionText = new MutableLiveData<>("");

    public MutableLiveData<Boolean> sendEnabled = new MutableLiveData<>(false);

    /**
     * Set to true in onAnimationEnd of each size animation.
     */
    public MutableLiveData<Boolean> animationDone = new MutableLiveData<>(false);

    public MutableLiveData<String> hintText = new MutableLiveData<>("");

    /**
     * Button diameter at rest, converted from 52 dp; buttonSize starts here.
     */
    public final int idleSize;

    /**
     * Button diameter while held, converted from 104 dp.
     */
    public final int pressSize;

    public PushTalkViewModel(@NonNull Application application) {
        super(application);
        idleSize = VaUtils.dp2px(getApplication(), 52f);
        pressSize = VaUtils.dp2px(getApplication(), 104f);
        buttonSize.setValue(idleSize);
        hintText.setValue(AppConfig.getAppContext().getResources().getString(R.string.xiaoyi_text_hint));
    }

    /**
     * Thread factory for recognizeExecutor, so its single worker carries the name
     * recognize-thread.
     */
    public static Thread newRecognizeThread(Runnable runnable) {
        return new Thread(runnable, "recognize-thread");
    }

    /**
     * All three vibration helpers request the same value, 30; callers run them on multiPool so the
     * main thread does not wait on the vibrator.
     */
    public static void vibratePress() {
        IaUtils.startVibrate(30);
    }

    public static void vibrateSend() {
        IaUtils.startVibrate(30);
    }

    public static void vibrateCancel() {
        IaUtils.startVibrate(30);
    }

    /**
     * Runs on recognizeExecutor, queued by startRecognize.
     */
    public static void startVoiceRecognize(StartAssistantParam param) {
        AppManager.RECOGNIZE.startVoiceRecognize(param);
    }

    /**
     * Animates an int from start to end over 150 ms, pushing each frame into buttonSize through
     * updateSize; for example, a press animates idleSize up to pressSize.
     */
    public final void animateSize(int start,int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start,end);
        animator.setDuration(150);
        animator.addUpdateListener(this::updateSize);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                animationDone.setValue(true);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * The touch y, which is relative to the view that received the event, is compared with root's
     * y in its parent. Moving above it enters SLIDE_UP from any other state, sets the cancel text
     * and vibrates once; moving back below returns to PRESS only from SLIDE_UP. Equal values
     * change nothing.
     */
    public void onSlide(View root, MotionEvent event) {
        float y = event.getY();
        float cancelY = root.getY();
        if (y < cancelY && TalkStatus.SLIDE_UP != talkStatus.getValue()) {
            talkStatus.setValue(TalkStatus.SLIDE_UP);
            actionText.setValue(AppConfig.getAppContext().getResources().getString(R.string.xiaoyi_push_talk_cancel));
            AppExecutors.multiPool.execute(PushTalkViewModel::vibratePress, "vibrate");
        } else if (y > cancelY && TalkStatus.PRESS != talkStatus.getValue()
                && talkStatus.getValue() == TalkStatus.SLIDE_UP) {
            talkStatus.setValue(TalkStatus.PRESS);
            actionText.setValue(AppConfig.getAppContext().getResources().getString(R.string.xiaoyi_push_talk_send));
            AppExecutors.multiPool.execute(PushTalkViewModel::vibrateSend, "vibrate");
        }
    }

    public void onPress() {
        VaLog.d("PushTalkViewModel", "PushTalk press");
        // Presses while not IDLE are ignored, so a second press during a hold does not restart
        // recognition.
        if (this.talkStatus.getValue() != TalkStatus.IDLE) {
            return;
        }
        actionText.setValue(AppConfig.getAppContext().getResources().getString(R.string.xiaoyi_push_talk_send));
        pressVisible.setValue(true);
        transferToPress();
        VoiceDialog.setStartMode(42);
        AppExecutors.multiPool.execute(PushTalkViewModel::vibrateCancel, "vibrate");
        startRecognize(StartAssistantParam.create());
    }

    public void onRelease() {
        // Releasing in PRESS sends the stop through the recognize executor, so it runs after the
        // queued start. Releasing in SLIDE_UP sends the cancel the same way. Both end in IDLE.
        if (this.talkStatus.getValue() == TalkStatus.PRESS) {
            VaLog.d("PushTalkViewModel", "PushTalk press up");
            recognizeExecutor.execute(AppManager.RECOGNIZE::stopRecognize);
        } else if (this.talkStatus.getValue() == TalkStatus.SLIDE_UP) {
            VaLog.d("PushTalkViewModel", "PushTalk cancel up");
            recognizeExecutor.execute(AppManager.SDK::cancelRecognize);
        }
        // Runs after either branch and returns at once if the status is already IDLE.
        transferToIdle();
    }

    /**
     * The cast holds because animateSize builds the animator with ofInt.
     */
    public final void updateSize(ValueAnimator animation) {
        this.buttonSize.setValue((Integer) animation.getAnimatedValue());
    }

    public void startRecognize(StartAssistantParam param) {
        // Recognition does not start when the in-call check returns true; the argument is the
        // negation of FeatureCustUtil.isXiaoyiApp.
        if (DmVaUtils.closeVassistantInCalling(!FeatureCustUtil.isXiaoyiApp)) {
            VaLog.i("PushTalkViewModel", "closeVassistantInCalling");
            return;
        }
        PhoneAiProvider provider = AppManager.SDK;
        if (provider.isSpeaking()) {
            provider.cancelSpeak();
        }

        // Ongoing speech and any current recognition are cancelled on the caller's thread before
        // the new start is queued on the executor.
        provider.cancelRecognizeAndBusiness();
        recognizeExecutor.execute(() -> startVoiceRecognize(param));
    }

    public void transferToIdle() {
        if (this.talkStatus.getValue() == TalkStatus.IDLE) {
            return;
        }
        VaLog.d("PushTalkViewModel", "transferToIdle");
        this.pressVisible.setValue(false);
        this.talkStatus.setValue(TalkStatus.IDLE);
        // Shrinks from whatever size was reached, so a release during the grow animation starts
        // from the current buttonSize, or from idleSize if that value is null.
        animateSize(buttonSize.getValue() != null ? buttonSize.getValue() : idleSize,idleSize);
    }

    public void transferToPress() {
        // Only IDLE can move to PRESS.
        if (this.talkStatus.getValue() != TalkStatus.IDLE) {
            return;
        }
        VaLog.d("PushTalkViewModel", "transferToPress");
        this.talkStatus.setValue(TalkStatus.PRESS);
        animateSize(idleSize,pressSize);
    }
}
