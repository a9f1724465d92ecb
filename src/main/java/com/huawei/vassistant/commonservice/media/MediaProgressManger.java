/*
 * Wraps a GuideMediaManager and drives a linear ValueAnimator that mirrors playback progress,
 * reporting positions through onPlaying to a wrapped listener. Playback calls either pass straight
 * to the player or also restart or pause the animator, so its values run from the player's current
 * position to the duration in real time. The inner wrapper listener marks completion, applies a
 * pending seek when the player is prepared, and rebuilds the animator when playback is meant to
 * run. switchPlayMode records the position, animation offset and playing state that onPrepared and
 * startAnimator later consume.
 */
package com.huawei.vassistant.commonservice.media;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.Field;

/**
 * 播放代理
 *
 */
public class MediaProgressManger implements IMediaManager {

    /**
     * Created lazily by start or onPrepared and set to null by release; its update listener feeds
     * handleAnimationUpdate.
     */
    public ValueAnimator animator;
    public final GuideMediaManager mediaManager;
    public MediaProcessListener listener;
    /**
     * Decides whether onPrepared builds and starts the animator; it is taken from autoPlay or from
     * the playing state captured in switchPlayMode.
     */
    public boolean wasPlaying = true;
    public boolean keepScreenOn = false;

    /**
     * Gap between the animator value and the player position, captured in switchPlayMode and added
     * once to the next start value. For example, animator 12300 and player 12000 give 300, so
     * startAnimator begins at position plus 300 and then clears it.
     */
    public int seekOffset = 0; //seek后的动画偏移量
    /**
     * Read and cleared by the wrapper's onPrepared, so a recorded position is applied at most
     * once.
     */
    public int pendingSeekPosition = -1; // 记录待恢复位置（-1表示未启用）
    /**
     * Starts at 0, so the first progress update with keepScreenOn set reports user activity at
     * once.
     */
    public long lastScreenWakeTime; // 记录最后一次唤醒屏幕的时间

    public interface MediaProcessListener extends MediaManagerListener {
        /**
         * 正在播放
         *
         * @param pos 当前播放进度
         */
        void onPlaying(int pos);
    }

    public MediaProgressManger(@NonNull GuideMediaManager mediaManager) {
        this.mediaManager = mediaManager;
    }

    @Override
    public void start(String url) {
        mediaManager.start(url);
        // The animator is not touched here; it is only built once the wrapper's onPrepared runs.
        this.completed = false;
    }

    @Override
    public void startPlayUrl(String url) {
        startPlayUrl(url, true);
    }

    @Override
    public void startPlayUrl(String url, boolean autoPlay) {
        // Stored so the wrapper's onPrepared knows whether to start the progress animation.
        wasPlaying = autoPlay;
        mediaManager.startPlayUrl(url, autoPlay);
        this.completed = false;
    }

    @Override
    public void start() {
        mediaManager.start();
        this.completed = false;
        // Reuses an existing animator and restarts it from the player's current position.
        if (animator == null) {
            animator = createAnimator();
        }
        startAnimator();
    }

    // 通过反射将动画时长缩放重置为1
    public static void resetDurationScale() {
        // Reads the static sDurationScale field of ValueAnimator by reflection and writes 1 only
        // when the parsed value differs; an unparsable value falls back to 1 and is left
        // unchanged. Any failure is only logged.
        try {
            Field sDurationScaleField = ValueAnimator.class.getDeclaredField("sDurationScale");
            sDurationScaleField.setAccessible(true);
            float sDurationScale = NumberUtil.parseFloatWithTag(
                String.valueOf(sDurationScaleField.get(null)), 1.0f, "MediaProgressManger");
            VaLog.log("MediaProgressManger", "durationScale {}", sDurationScale);
            if (sDurationScale == 1f) {
                return;
            }
            sDurationScaleField.set(null, 1f);
        } catch (Throwable e) {
            VaLog.log("MediaProgressManger", "resetDurationScale error");
        }
    }

    @NonNull
    public final ValueAnimator createAnimator() {
        // Reuses the current animator if there is one and resets its range to 0..duration. For a
        // negative duration it returns after setting the values, leaving the earlier duration and
        // update listeners in place.
        int duration = mediaManager.getDuration();
        resetDurationScale();
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, duration);
        }
        animator.setIntValues(0, duration);
        animator.setInterpolator(new LinearInterpolator());
        if (duration < 0) {
            VaLog.error("MediaProgressManger", "createAnimator error with duration {}", duration);
            return animator;
        }
        animator.setDuration(duration);
        // Clearing listeners first keeps repeated calls from stacking updates; the lambda captures
        // the duration read at build time.
        animator.removeAllUpdateListeners();
        animator.addUpdateListener((valueAnimator) -> handleAnimationUpdate(duration, valueAnimator));
        return animator;
    }

    public final void handleAnimationUpdate(int duration, ValueAnimator valueAnimator) {
        if (mediaManager == null || animator == null) {
            return;
        }
        // 未播放，长度大于1
        if (!completed && !mediaManager.isPlaying() && (mediaManager.getCurrentPosition() > 1)) {
            return;
        }
        int pos = (int) valueAnimator.getAnimatedValue();
        // After completion the captured duration is reported in place of the animated value, and
        // the animator is cancelled so it reports no further frames.
        pos = completed ? duration : pos;
        if (completed) {
            animator.cancel();
        }
        if (listener != null) {
            listener.onPlaying(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaManager.isPlaying();
    }

    @Override
    public int getDuration() {
        return mediaManager.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaManager.getCurrentPosition();
    }

    @Override
    public void pause() {
        mediaManager.pause();
        if (animator != null) {
            animator.pause();
        }
    }

    /**
     * Written from listener callbacks and read in animator updates, which may run on different
     * threads, hence volatile.
     */
    public volatile boolean completed;

    /**
     * 监听播放回调
     *
     * @param mediaManagerListener 播放回调
     */
    public void setMediaProcessListener(@Nullable MediaProcessListener mediaManagerListener) {
        // A null listener is still wrapped, and the wrapper itself is given to the player so that
        // completion, prepare and screen-wake handling run.
        this.listener = new MediaProcessListenerWrapper(mediaManagerListener);
        this.mediaManager.setMediaManagerListener(listener);
    }

    @Override
    public void setMediaManagerListener(MediaManagerListener mediaManagerListener) {
        // Hands the listener to the player unwrapped, without the completion and pending-seek
        // handling of MediaProcessListenerWrapper.
        mediaManager.setMediaManagerListener(mediaManagerListener);
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    @Override
    public void stop() {
        mediaManager.stop();
        // Only the completion flag is reset; the animator is left as it is.
        completed = false;
    }

    @Override
    public void release() {
        mediaManager.release();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        listener = null;
    }

    /**
     * Example: position 30000, duration 120000, no offset gives values 30000..120000 over 90000
     * ms, so one unit advances per millisecond like playback.
     */
    public final void startAnimator() {
        if (animator == null) {
            return;
        }
        animator.cancel();
        int currentPos = mediaManager.getCurrentPosition();
        int duration = getDuration();

        // 应用seek偏移量到动画起始值
        animator.setIntValues(currentPos + seekOffset, duration);
        if (seekOffset != 0) {
            seekOffset = 0; // 重置偏移量
        }

        // When the position is past the duration it logs and returns with the animator cancelled;
        // the new values are set and the offset is already cleared.
        int resetDuration = duration - currentPos;
        if (resetDuration < 0) {
            VaLog.error("MediaProgressManger", "startAnimator error with duration {}, currentPosition {}",
                duration, currentPos);
            return;
        }
        animator.setDuration(resetDuration);
        animator.start();
    }

    /**
     * 代理listener
     */
    public class MediaProcessListenerWrapper implements MediaProcessListener {

        @NonNull
        public final MediaProcessListener delegate;
        public MediaProcessListenerWrapper(MediaProcessListener delegate) {
            // A null delegate is replaced by a method reference that only logs, so the delegate
            // field is never null.
            this.delegate = delegate != null ? delegate : MediaProcessListenerWrapper::logUnexpectedPlaying;
        }

        private static void logUnexpectedPlaying(int unused) {
            VaLog.log("MediaProgressManger", "unexpected method onPlaying()");
        }

        @Override
        public void onPlaying(int pos) {
            delegate.onPlaying(pos);
            // Reports user activity only when keepScreenOn is set and at least 5000 ms have
            // passed, e.g. with the last wake at 10000, calls at 12000 are skipped and one at
            // 15000 reports.
            if (keepScreenOn &&
                (System.currentTimeMillis() - lastScreenWakeTime >= 5000)) {
                ScreenUtil.reportUserActivity();
                lastScreenWakeTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onComplete() {
            delegate.onComplete();
            if (animator != null) {
                // Resets the range to 0..duration before setting completed, so the next frame
                // reports the full duration and cancels the animator.
                animator.setIntValues(0, getDuration());
            }

            completed = true;
        }

        @Override
        public void onStop() {
            delegate.onStop();
        }

        @Override
        public void onStart() {
            delegate.onStart();
        }

        @Override
        public void onPause() {
            delegate.onPause();
        }

        @Override
        public void onError(int what, int extra) {
            delegate.onError(what, extra);
        }

        @Override
        public void onPrepared() {
            delegate.onPrepared();

            // 应用待处理的seek操作
            if (pendingSeekPosition >= 0) {
                // Clamps the pending seek to 500 ms before the end and to no less than 0, e.g.
                // pending 200000 with duration 180000 seeks to 179500.
                int target = Math.min(pendingSeekPosition, getDuration() - 500);
                mediaManager.seekTo(Math.max(target, 0));
                pendingSeekPosition = -1;
            }
            if (!wasPlaying) {
                return;
            }
            // Rebuilds the animator for the new source's duration and starts it from the position
            // reached after the seek.
            animator = createAnimator();
            startAnimator();
        }
    }

    /**
     * 重新seek
     *
     * @param msec 毫秒
     */
    @Override
    public void seekTo(int msec) {
        // Keeps the seek at least 500 ms before the end and not below 0, e.g. duration 1000 and
        // msec 900 seeks to 500. The animator restarts only while playing; when paused it is left
        // paused.
        int duration = getDuration();
        // 进度不超过结束前500ms
        if (duration - 500 < msec) {
            msec = duration - 500;
        }
        mediaManager.seekTo(Math.max(msec, 0));
        if (!isPlaying()) {
            return;
        }
        // seek后重置动画
        startAnimator();
    }

    @Override
    public void switchPlayMode(int viewType, boolean wasPlaying, int currentPos, String url) {

        // 记录当前位置
        int resumePos = getCurrentPosition();
        // A position within the last 500 ms makes the reload start from 0 instead.
        pendingSeekPosition = resumePos;
        if (resumePos >= getDuration() - 500) {
            pendingSeekPosition = 0;
        }

        // 保存当前动画进度及偏移量
        if (animator != null) {
            animator.pause();
            int animVal = (int) animator.getAnimatedValue();
            // The animated value is cast to int, as the animator is built with ofInt.
            seekOffset = animVal - resumePos;
        }
        // 记录播放状态
        boolean playing = isPlaying();
        // The field is set here, but the switchPlayMode call below passes the method's own
        // wasPlaying parameter, which shadows the field.
        this.wasPlaying = playing;

        mediaManager.switchPlayMode(viewType, wasPlaying, currentPos, url);
        // Reloading the URL with the captured playing state means onPrepared applies
        // pendingSeekPosition and, when playing, restarts the animator with seekOffset.
        startPlayUrl(url, playing);
    }
}
