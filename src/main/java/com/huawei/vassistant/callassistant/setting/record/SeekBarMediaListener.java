/*
 * Keeps an audio-playback seek bar and its elapsed and total time views in step with a
 * MediaProgressManger. The constructor registers processListener, and each player callback is
 * reposted to a main-looper Handler that moves the seek bar, toggles the play state and starts or
 * stops the elapsed-time chronometer. recordingTime, in the same units as the player position, is
 * shared state: pausing and seeking store it, and startPlayTime rebuilds the chronometer base from
 * it. While the user drags, tracking stops playback updates from moving the thumb until the seek
 * is applied.
 */
package com.huawei.vassistant.callassistant.setting.record;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.media.MediaProgressManger;

/**
 * 音频播放控件Seekbar控制
 */
public class SeekBarMediaListener implements HwSeekBar.OnSeekBarChangeListener {

    private static final String TAG = "SeekBarManager";

    /**
     * 唤醒屏幕的最短间隔，单位毫秒
     */
    private static final long WAKEUP_INTERVAL_TIME = 5000;
    /**
     * Values below this get a leading zero, e.g. 7 becomes "07".
     */
    private static final int TIME_PREFIX_SIZE = 10;
    private static final int SECONDS_PER_HOUR = 60 * 60;
    private static final int SECONDS_PER_MINUTE = 60;
    /**
     * Hour count above which formatDuration clamps to "99:59:59".
     */
    private static final int MAX_HOU_RS_SIZE = 99;

    /**
     * Every view change is posted here so it runs on the main thread in posting order.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final MediaProgressManger progressManager;

    public MediaPlayer.OnPreparedListener preparedListener;
    /**
     * Null until setSeekBarView is called; each UI handler checks it.
     */
    public MediaSeekBarView seekBarView;
    /**
     * Playback offset in milliseconds that the chronometer resumes from.
     */
    public long recordingTime = 0;
    public long lastWakeTime;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; volatile because it is written
     * from touch callbacks and read in posted handlers.
     */
    public volatile boolean tracking = false;
    public final MediaProgressManger.MediaProcessListener processListener = new MediaProgressManger.MediaProcessListener() {
        @Override
        public void onStart() {
            handler.post(this::handleStart);
            // Resetting here means the first user-activity report comes at least 5000 ms after
            // start.
            lastWakeTime = System.currentTimeMillis();
        }

        @Override
        public void onStop() {
            handler.post(this::handleStop);
        }

        @Override
        public void onPause() {
            handler.post(this::handlePause);
        }

        @Override
        public void onComplete() {
            handler.post(this::handleComplete);
        }

        @Override
        public void onPrepared() {
            handler.post(this::handlePrepared);
        }

        @Override
        public void onPlaying(int currentPosition) {
            handler.post(() -> handlePlaying(currentPosition));
            // Throttles user-activity reports: positions arriving within 5000 ms of the last
            // report skip it, and the first one at or after 5000 ms reports again and resets the
            // clock.
            if (System.currentTimeMillis() - lastWakeTime >= WAKEUP_INTERVAL_TIME) {
                ScreenUtil.reportUserActivity();
                lastWakeTime = System.currentTimeMillis();
            }
        }

        private void handleComplete() {
            // Posted before the null check; pausePlayTime checks seekBarView itself. Setting
            // progress to max leaves the thumb at the end rather than at the last reported
            // position.
            pauseAudioTime(true);
            if (seekBarView == null) {
                return;
            }
            seekBarView.switchPlayState(false);
            seekBarView.getHwSeekBar().setProgress(seekBarView.getHwSeekBar().getMax());
        }

        private void handleStop() {
            if (seekBarView == null) {
                return;
            }
            // A stop zeroes the stored offset and puts the thumb back at the start.
            pauseAudioTime(true);
            seekBarView.switchPlayState(false);
            seekBarView.getHwSeekBar().setProgress(0);
        }

        private void handleStart() {
            startAudioTime();
            if (seekBarView != null) {
                seekBarView.switchPlayState(true);
            }
        }

        private void handlePause() {
            if (seekBarView == null) {
                return;
            }
            // Pausing keeps the elapsed offset, so the next start continues from it.
            pauseAudioTime(false);
            seekBarView.switchPlayState(false);
        }

        private void handlePlaying(int currentPosition) {
            // Position updates are dropped while the user drags, so the thumb does not jump back,
            // and also when the manager no longer reports playing.
            if (tracking || !progressManager.isPlaying() || seekBarView == null) {
                return;
            }
            seekBarView.getHwSeekBar().setProgress(currentPosition);
        }

        private void handlePrepared() {
            if (preparedListener != null) {
                // The listener receives null in place of a MediaPlayer, so implementations must
                // not use that argument.
                preparedListener.onPrepared(null);
            }
            if (seekBarView == null) {
                return;
            }
            // Stores the current position so a later start resumes the chronometer from there.
            setRecordingTime(progressManager.getCurrentPosition());
            int totalLength = progressManager.getDuration();
            VaLog.debug(TAG, "getTotalLength {}", totalLength);
            // Duration is divided by 1000 to get seconds, e.g. 125000 gives "00:02:05"; the seek
            // bar max keeps the raw units so setProgress(currentPosition) maps directly.
            String timeText = formatTime(totalLength / 1000);
            seekBarView.getTotalTime().setText(timeText);
            seekBarView.getHwSeekBar().setMax(totalLength);
        }
    };

    /**
     * 播放器初始化
     *
     * @param manager 进度管理器
     */
    public SeekBarMediaListener(@NonNull MediaProgressManger manager) {
        this.progressManager = manager;
        // Callbacks can arrive before setSeekBarView, which is why every handler tolerates a null
        // seekBarView.
        manager.setMediaProcessListener(processListener);
    }

    public static String formatTime(int seconds) {
        return formatDuration(seconds);
    }

    /**
     * 格式化时间为"HH:mm:ss"形式
     *
     * @param seconds 秒数
     * @return 格式化后的时间
     */
    public static String formatDuration(int seconds) {
        String durationStr;
        // Zero and negative durations both show as "00:00:00".
        if (seconds <= 0) {
            durationStr = "00:00:00";
        } else if (seconds / SECONDS_PER_MINUTE < SECONDS_PER_MINUTE) {
            int minutes = seconds / SECONDS_PER_MINUTE;
            seconds -= minutes * SECONDS_PER_MINUTE;
            String secondsStr = seconds >= 0 && seconds < TIME_PREFIX_SIZE
                    ? "0" + seconds : "" + seconds;
            String minutesStr = minutes >= 0 && minutes < TIME_PREFIX_SIZE
                    ? "0" + minutes : "" + minutes;
            durationStr = "00:" + minutesStr + ":" + secondsStr;
        } else if (seconds / SECONDS_PER_MINUTE / SECONDS_PER_MINUTE > MAX_HOU_RS_SIZE) {
            durationStr = "99:59:59";
        } else {
            // E.g. 3725: hours 1, minutes 62 - 60 = 2, seconds 3725 - 3600 - 120 = 5, so
            // "01:02:05".
            int hours = seconds / SECONDS_PER_MINUTE / SECONDS_PER_MINUTE;
            int minutes = seconds / SECONDS_PER_MINUTE - hours * SECONDS_PER_MINUTE;
            seconds -= hours * SECONDS_PER_HOUR + minutes * SECONDS_PER_MINUTE;
            String secondsStr = seconds >= 0 && seconds < TIME_PREFIX_SIZE
                    ? "0" + seconds : "" + seconds;
            String minutesStr = minutes >= 0 && minutes < TIME_PREFIX_SIZE
                    ? "0" + minutes : "" + minutes;
            String hourStr = hours >= 0 && hours < TIME_PREFIX_SIZE ? "0" + hours : "" + hours;
            durationStr = hourStr + ":" + minutesStr + ":" + secondsStr;
        }
        return durationStr;
    }

    /**
     * 个位数前补零
     *
     * @param value 数值
     * @return 补零后的文本
     */
    public static String formatTwoDigits(int value) {
        // Negative values are not padded, e.g. -5 stays "-5".
        return value >= 0 && value < TIME_PREFIX_SIZE ? "0" + value : "" + value;
    }

    public final void pausePlayTime(boolean isStop) {
        if (this.seekBarView == null) {
            return;
        }
        // Stopping resets both the offset and the base, so the chronometer shows zero.
        if (isStop) {
            setRecordingTime(0);
            seekBarView.getPlayTime().setBase(SystemClock.elapsedRealtime());
        } else {
            // Pausing stores the time elapsed since the base, e.g. a base 10000 ms in the past
            // gives 10000.
            setRecordingTime(SystemClock.elapsedRealtime() - seekBarView.getPlayTime().getBase());
        }
        seekBarView.getPlayTime().stop();
    }

    public final void startPlayTime() {
        if (seekBarView == null) {
            return;
        }
        // Shifting the base back by recordingTime makes the chronometer continue from the stored
        // offset, e.g. 65000 ms shows 01:05.
        seekBarView.getPlayTime().setBase(SystemClock.elapsedRealtime() - this.recordingTime);
        // The hour is taken once from the offset at start, e.g. 3900000 ms gives hour 1 and so
        // format "0%s".
        int hour = (int) ((SystemClock.elapsedRealtime() - seekBarView.getPlayTime()
                .getBase()) / 1000 / SECONDS_PER_HOUR);
        // From one hour on the chronometer shows the hour itself ("1:05:00"), so only the padding
        // is added.
        String format = hour == 0 ? "00:%s" : (hour < 10 ? "0%s" : "%s");
        seekBarView.getPlayTime().setFormat(format);
        seekBarView.getPlayTime().start();
    }

    @Override
    public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(HwSeekBar seekBar) {
        this.tracking = true;
    }

    @Override
    public void onStopTrackingTouch(HwSeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Tracking is cleared before the seek so position updates resume for the new position.
        this.tracking = false;
        VaLog.debug(TAG, "onStopTrackingTouch {}", progress);
        // Order matters: the seek, the stored offset and a posted start rebuild the base from
        // progress; when not playing, the posted pause then runs after that start, stores the same
        // offset and stops the chronometer at the new position.
        progressManager.seekTo(progress);
        setRecordingTime(progress);
        startAudioTime();
        if (!progressManager.isPlaying()) {
            pauseAudioTime(false);
        }
    }

    public final void pauseAudioTime(boolean isStop) {
        VaLog.debug(TAG, "pauseAudioTime {}", isStop);
        // Posting keeps this after any previously posted start, which onStopTrackingTouch relies
        // on.
        handler.post(() -> pausePlayTime(isStop));
    }

    public final void setRecordingTime(long recordingTime) {
        VaLog.debug(TAG, "setRecordingTime {}", recordingTime);
        this.recordingTime = recordingTime;
    }

    public final void startAudioTime() {
        VaLog.debug(TAG, "startAudioTime {}", this.recordingTime);
        // Reads recordingTime when the post runs, not when it is queued.
        handler.post(this::startPlayTime);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setSeekBarView(MediaSeekBarView seekBarView) {
        this.seekBarView = seekBarView;
    }
}
