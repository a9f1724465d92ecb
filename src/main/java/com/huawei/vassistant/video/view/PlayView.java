/*
 * Drives the on-screen controls of a full-screen video player: createView inflates the layout,
 * binds the views, hands click, surface and seek-bar events to the two listeners, starts the
 * battery receiver and the clock, and installs a touch gesture detector. Callers then push player
 * state in through the public methods: duration, position, buffering, play or pause icons, speed
 * and colours. Many of these methods use the bound views without null checks, so createView must
 * run first. A main-looper Handler runs three timed actions: hiding the top and bottom bars,
 * refreshing the clock each minute, and closing the speed menu. Gestures on the parent layout
 * toggle the bars, seek horizontally, or change brightness and volume vertically. release cancels
 * every pending message and unregisters the battery receiver.
 */
package com.huawei.vassistant.video.view;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videokit.player.WisePlayer;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.video.R;
import com.huawei.vassistant.video.control.BrightnessManager;
import com.huawei.vassistant.video.control.PlayState;
import com.huawei.vassistant.video.listener.OnPlayWindowListener;
import com.huawei.vassistant.video.listener.OnWisePlayerListener;
import com.huawei.vassistant.video.utils.VideoTimeUtil;
import com.huawei.vassistant.video.utils.VideoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

public class PlayView {
    private static final String TAG = "PlayView";
    /**
     * Milliseconds the top and bottom bars stay up while playing before the handler hides them.
     */
    private static final long DISMISS_TOP_CONTROL_DELAY = 5000L;
    /**
     * Milliseconds the speed menu stays open after it is opened from the speed label, before the
     * handler closes it.
     */
    private static final long DISMISS_SPEED_INTERVAL = 5000L;
    /**
     * Milliseconds per second, used to turn the seconds left in the current minute into a handler
     * delay.
     */
    private static final long SPEED_SCALE = 1000L;
    private static final long SECONDS_PER_MINUTE = 60L;
    private static final String NUMBER_FORMAT = "%02d";
    /**
     * Divisor applied to the buffering speed before it is shown with a "kb/s" suffix.
     */
    private static final long KB_LEVEL = 1024L;
    /**
     * Alpha for the previous and next controls while disabled; the enabled alpha comes from a
     * resource.
     */
    private static final float DEFAULT_ALPHA = 0.4F;
    /**
     * Pixel band at the top and bottom of the gesture area where scrolls are ignored.
     */
    private static final int SIZE_EDGE_AREA = 50;
    /**
     * Durations above this value make a full-width horizontal drag cover a quarter of the video
     * instead of all of it.
     */
    private static final int FORWARD_SIZE = 240000;
    /**
     * Subtracted from the parent layout height to get the height used for vertical gestures and
     * the edge test.
     */
    private static final int LAYOUT_HEIGHT_MINUS_NUMBER = 100;
    /**
     * Scales the fraction of the gesture height dragged into volume or brightness units, so a drag
     * over the full height changes the level by 100.
     */
    private static final int ADJUST_RATE = 100;

    /**
     * what codes for the handler; each one maps to one timed action in handleMessage.
     */
    private static final int MSG_TOP_CONTROL_DELAY = 7;
    private static final int MSG_START_CURRENT_TIME = 8;
    private static final int MSG_SPEED_INTERVAL = 9;

    /**
     * Chooses the buffering text format: true shows the speed in kb/s, false shows the percentage.
     * Set by setBitrateDisplay and read by updateBufferingProgress.
     */
    private boolean isBitrateMode = false;

    private RecyclerView speedSelectRecycler;
    private SelectSpeedAdapter speedAdapter;

    private RelativeLayout parentLayout;
    private SurfaceView surfaceView;

    private LinearLayout bottomLayout;
    private SeekBar seekBar;

    private TextView mulCurrentTimeText;
    private TextView mulTotalTimeText;

    private TextView previousText;
    private TextView playText;
    private TextView nextText;

    private LinearLayout topLayout;

    private LinearLayout bufferLayout;
    private ProgressBar bufferProgress;
    private TextView bufferText;
    private TextView bufferDescribeText;
    private ImageView loadingImage;
    private TextView videoNameText;
    private BatteryView batteryView;
    private TextView timeText;
    private TextView startTimeText;
    private TextView endTimeText;

    private LinearLayout wifiTipLayout;

    private RelativeLayout volumeAdjustLayout;
    private CircleProgressBar lightVolumeProgress;
    private ImageView lightVolumeImage;
    private TextView lightVolumeText;

    private LinearLayout mulSpeedLayout;
    private SeekBar mulSpeedProgress;

    private LinearLayout speedSelectLayout;
    private TextView speedText;
    private List<TextView> speedTextViews = new ArrayList<>();
    /**
     * True while the hide animation of the bars is running, so a second hide request does not
     * start another one.
     */
    private boolean isAnimatingHide = false;
    private BrightnessManager brightnessManager;
    private Activity activity;
    private OnPlayWindowListener windowListener;
    private OnWisePlayerListener playerListener;
    private PlayState playState;

    /**
     * Per-gesture flags, reset on each finger down. Once one is set, the other scroll direction is
     * ignored for the rest of the gesture. On finger lift they decide which overlay to close.
     */
    private boolean isSeeking;
    private boolean isVerticalAdjusting;
    /**
     * Volume and brightness captured at finger down. Vertical drags add their offset to these
     * values, not to the current level, so the level follows the total drag distance from where
     * the finger started.
     */
    private int initialVolume;
    private int initialBrightness;
    /**
     * Amount of seek-bar progress that a drag across the full parent width moves; derived from the
     * duration in setVideoDuration.
     */
    private int seekStep;

    /**
     * Bound to the main looper so every delayed action runs on the UI thread. Because all timers
     * go through this one handler, release can cancel them with a single call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                VaLog.info(TAG, "current message is empty");
                return;
            }
            switch (msg.what) {
                case MSG_TOP_CONTROL_DELAY:
                    // While a screen reader is on, the bars are not hidden automatically, so they
                    // stay reachable.
                    if (IaUtils.isScreenReaderEnabled()) {
                        VaLog.info(TAG, "controlViewRunnable screen reader");
                        return;
                    }
                    animateHideControls();
                    break;
                case MSG_START_CURRENT_TIME:
                    // updateCurrentTime posts this message again, so the clock keeps refreshing
                    // once a minute until hideControls or release removes it.
                    updateCurrentTime();
                    break;
                case MSG_SPEED_INTERVAL:
                    // Sent by onSpeedClick. Closing the menu by any other path goes through the
                    // same toggle, which removes this message, so when it fires the menu is
                    // normally open and gets closed.
                    toggleSpeedSelectLayout();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Constructor
     *
     * @param activity        current Activity
     * @param playState       current PlayState
     * @param windowListener  OnPlayWindowListener
     * @param playerListener OnWisePlayerListener
     */
    public PlayView(Activity activity, PlayState playState, OnPlayWindowListener windowListener,
        OnWisePlayerListener playerListener) {
        // Only stores the collaborators. No view exists until createView is called.
        this.activity = activity;
        this.playState = playState;
        this.windowListener = windowListener;
        this.playerListener = playerListener;
    }

    /**
     * Release all pending controls receiver and messages.
     */
    public void release() {
        // A null token removes every callback and message, which stops the clock loop and both
        // auto-close timers.
        handler.removeCallbacksAndMessages(null);
        if (batteryView != null) {
            batteryView.unregisterBatteryReceiver();
        }
    }

    /**
     * Set net work state tip visibility
     *
     * @param visible whether is visible
     */
    public void setWifiTipVisible(boolean visible) {
        // The tip and the video name share the top bar. While the tip shows, the name is
        // INVISIBLE, not GONE, so the bar layout keeps its size.
        if (visible) {
            wifiTipLayout.setVisibility(View.VISIBLE);
            videoNameText.setVisibility(View.INVISIBLE);
        } else {
            wifiTipLayout.setVisibility(View.GONE);
            videoNameText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set the next play control, it is visible or not.
     *
     * @param flag is visible
     */
    public void setNextVisibility(int flag) {
        nextText.setVisibility(flag);
    }

    /**
     * Set the next play control to be enable or disable
     *
     * @param enabled whether is enabled
     */
    public void setNextEnabled(boolean enabled) {
        // Enabled restores the alpha read from a dimension resource; disabled uses the fixed 0.4
        // and blocks clicks.
        if (enabled) {
            nextText.setEnabled(true);
            nextText.setAlpha(getAlphaValue(R.dimen.emui_primary_content_alpha));
        } else {
            nextText.setEnabled(false);
            nextText.setAlpha(DEFAULT_ALPHA);
        }
    }

    /**
     * Set the previous play control, it is visible or not.
     *
     * @param flag is visible
     */
    public void setPreviousVisibility(int flag) {
        previousText.setVisibility(flag);
    }

    /**
     * Set the previous play control to be enable or disable
     *
     * @param enabled enable or disable
     */
    public void setPreviousEnabled(boolean enabled) {
        if (enabled) {
            previousText.setEnabled(true);
            previousText.setAlpha(getAlphaValue(R.dimen.emui_primary_content_alpha));
        } else {
            previousText.setEnabled(false);
            previousText.setAlpha(DEFAULT_ALPHA);
        }
    }

    private float getAlphaValue(int resId) {
        // Reads a float-typed dimension resource, resolving references, and returns its raw float
        // value.
        TypedValue typedValue = new TypedValue();
        activity.getResources().getValue(resId, typedValue, true);
        return typedValue.getFloat();
    }

    /**
     * Get current seek progress.
     *
     * @return current seek progress
     */
    public int getSeekProgress() {
        // Returns 0 before createView has bound the seek bar.
        return seekBar == null ? 0 : seekBar.getProgress();
    }

    /**
     * Get the SurfaceView for player render.
     *
     * @return mSurfaceView
     */
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * on Pause state to show the play icon.
     */
    public void showPlayState() {
        // In the paused state the bars stay on screen, so any pending auto-hide is cancelled.
        playText.setBackground(activity.getDrawable(R.drawable.ic_playa));
        playText.setContentDescription(activity.getString(R.string.video_start_play));
        cancelAutoHide();
    }

    /**
     * on Play state to show the pause icon.
     */
    public void showPauseState() {
        // In the playing state the bars hide again after the delay.
        playText.setBackground(activity.getDrawable(R.drawable.ic_pausea));
        playText.setContentDescription(activity.getString(R.string.video_start_pause));
        scheduleAutoHide();
    }

    /**
     * on the error to show play button with buffering message tip.
     */
    public void showPlayButtonWithBuffering() {
        // Switches the buffering overlay to kb/s mode and shows it at zero. Unlike showPlayState,
        // this leaves the auto-hide timer as it is.
        setBitrateDisplay(true);
        playText.setBackground(activity.getDrawable(R.drawable.ic_playa));
        playText.setContentDescription(activity.getString(R.string.video_start_play));
    }

    /**
     * reset play button
     */
    public void resetPlayButton() {
        playText.setBackground(activity.getDrawable(R.drawable.ic_playa));
        playText.setContentDescription(activity.getString(R.string.video_start_play));
    }

    /**
     * Set video infos to view.
     *
     * @param wisePlayer wise player
     * @param name video name
     */
    public void updatePlayerInfo(WisePlayer wisePlayer, String name) {
        // With a null player only the bottom-bar sync below runs. The start and end labels of the
        // bottom bar and the labels of the drag overlay both show the same current time and
        // duration.
        if (wisePlayer != null) {
            if (name != null) {
                videoNameText.setText(name);
            }
            // update the current time range and totle time range
            startTimeText.setText(VideoTimeUtil.formatTime(wisePlayer.getCurrentTime()));
            mulCurrentTimeText.setText(VideoTimeUtil.formatTime(wisePlayer.getCurrentTime()));
            endTimeText.setText(VideoTimeUtil.formatTime(wisePlayer.getDuration()));
            mulTotalTimeText.setText(VideoTimeUtil.formatTime(wisePlayer.getDuration()));
        }

        // Keeps the bottom bar shown whenever the top bar is shown.
        if (topLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * hide system ui.
     */
    public void hideSystemUi() {
        // Does nothing before createView, and does nothing while the bars are hidden.
        if (topLayout == null) {
            return;
        }
        if (topLayout.getVisibility() == View.VISIBLE) {
            VideoUtils.restoreSystemUi(activity);
        }
    }

    /**
     * dismiss buffering view.
     */
    public void dismissBuffering() {
        // Same as hideBufferingView.
        hideBufferingView();
    }

    /**
     * cancel auto hide.
     */
    public void cancelAutoHide() {
        // Removes only the bar auto-hide message; the clock and speed-menu messages stay pending.
        if (handler.hasMessages(MSG_TOP_CONTROL_DELAY)) {
            handler.removeMessages(MSG_TOP_CONTROL_DELAY);
        }
    }

    /**
     * auto hide.
     */
    public void scheduleAutoHide() {
        // Cancelling first keeps at most one hide pending, so each call restarts the 5-second
        // count. Nothing is scheduled while the bars are already hidden.
        cancelAutoHide();
        if (topLayout != null && topLayout.getVisibility() == View.VISIBLE) {
            handler.sendEmptyMessageDelayed(MSG_TOP_CONTROL_DELAY, DISMISS_TOP_CONTROL_DELAY);
        }
    }

    /**
     * show play buffer progress.
     *
     * @param percent buffer percent
     * @param speed current buffering speed
     */
    public void updateBufferingProgress(int percent, long speed) {
        VaLog.info(TAG, "show buffering view loading");
        // Negative speeds are clamped to 0, then integer-divided by 1024. For example 3000 becomes
        // 2 and 1000 becomes 0.
        long currentSpeed = speed;
        if (currentSpeed < 0) {
            currentSpeed = 0;
        }
        currentSpeed = currentSpeed / KB_LEVEL;
        if (bufferLayout.getVisibility() == View.GONE) {
            bufferLayout.setVisibility(View.VISIBLE);
        }
        // The overlay is made visible if it was GONE; the number shown depends on the mode last
        // set by setBitrateDisplay.
        if (isBitrateMode) {
            bufferText.setText(VideoUtils.formatNumber(currentSpeed) + " kb/s");
        } else {
            bufferText.setText(VideoUtils.formatNumber(percent) + " %");
        }
    }

    /**
     * dismiss buffer view.
     */
    public void hideBufferingView() {
        VaLog.info(TAG, "dismiss buffering view loading");
        bufferLayout.setVisibility(View.GONE);
    }

    /**
     * update seek buffer progress.
     *
     * @param buffer progress
     * @param percent buffer percent
     * @param bufferSpeed current buffer speed
     * @param duration video duration
     */
    public void updateSeekProgress(int buffer, int percent, long bufferSpeed, int duration) {
        // Returns silently before the views are bound. buffer is used as the played position, for
        // the primary progress and the time text, and percent as the secondary progress.
        // bufferSpeed is only logged.
        if (seekBar == null || mulSpeedProgress == null || startTimeText == null
            || mulCurrentTimeText == null) {
            return;
        }
        VaLog.info(TAG, "buffering speed:{}", bufferSpeed);
        // The main seek bar and the drag-overlay bar are moved together so they always show the
        // same position.
        seekBar.setProgress(buffer);
        seekBar.setSecondaryProgress(percent);
        mulSpeedProgress.setProgress(buffer);

        // update played time text
        startTimeText.setText(VideoTimeUtil.formatTime(buffer));
        mulCurrentTimeText.setText(VideoTimeUtil.formatTime(buffer));
    }

    /**
     * set video duration.
     *
     * @param wisePlayer wise player
     */
    public void setVideoDuration(WisePlayer wisePlayer) {
        // Both bars get the duration as their maximum and restart at 0. seekStep equals the
        // duration, divided by 4 when it is above 240000: a duration of 600000 gives 150000, while
        // 120000 stays 120000, so one full-width drag then spans the whole video.
        if (wisePlayer != null && seekBar != null && mulSpeedProgress != null) {
            VaLog.info(TAG, "video total time:{}", wisePlayer.getDuration());
            seekBar.setMax(wisePlayer.getDuration());
            seekBar.setProgress(0);
            mulSpeedProgress.setMax(wisePlayer.getDuration());
            mulSpeedProgress.setProgress(0);
            seekStep = wisePlayer.getDuration();
            if (seekStep > FORWARD_SIZE) {
                seekStep = seekStep / 4;
            }
        }
    }

    /**
     * create the main play view.
     *
     * @return play view
     */
    public View createView() {
        // Inflated with no parent. bindViews must run before the brightness manager is created and
        // before the view is returned, because the gesture setup and clock start happen inside it.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.play_view, null);
        bindViews(view);
        brightnessManager = new BrightnessManager(activity);
        brightnessManager.refreshBrightness();
        return view;
    }

    /**
     * set the fulfill video size.
     *
     * @param wisePlayer wise player
     */
    public void fitSurfaceToVideo(WisePlayer wisePlayer) {
        // Sizes the surface to the largest rectangle with the video's aspect ratio that fits the
        // screen, centred in the parent.
        if (wisePlayer == null) {
            return;
        }
        int screenHeight = IaUtils.getScreenHeight();
        int screenWidth = IaUtils.getScreenWidth();

        // Swaps the dimensions so that width is always the longer screen side, that is, the
        // landscape size.
        if (screenHeight > screenWidth) {
            screenHeight = IaUtils.getScreenWidth();
            screenWidth = IaUtils.getScreenHeight();
        }
        VaLog.info(TAG, "screenHeight:{}, screenWidth:{}, videoHeight:{}, videoWidth:{},"
                + " surfaceView width:{}", screenHeight, screenWidth, wisePlayer.getVideoHeight(),
            wisePlayer.getVideoWidth(), surfaceView.getWidth());

        // A zero video width would divide by zero; a zero height would make the proportion 0 and
        // the fitted width infinite. Both cases leave the surface as it is.
        if (wisePlayer.getVideoWidth() == 0) {
            return;
        }
        float videoProportion = (float) wisePlayer.getVideoHeight() / wisePlayer.getVideoWidth();
        if (videoProportion == 0) {
            return;
        }
        // Width-limited or height-limited fit. On a 2340x1080 screen, a 1280x720 video has
        // proportion 0.5625 and fitted width 1080/0.5625 = 1920, which fits, so the surface is
        // 1920x1080. A 1920x800 video has proportion about 0.4167 and fitted width 2592, which is
        // too wide, so the height becomes 2340*0.4167 ≈ 975 and the surface is 2340x975.
        int fittedWidth = (int) (screenHeight / videoProportion);
        if (fittedWidth > screenWidth) {
            screenHeight = (int) (screenWidth * videoProportion);
        } else {
            screenWidth = fittedWidth;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(layoutParams);
    }

    /**
     * set buffer bitrate mode.
     *
     * @param isBitrateMode  whether the buffering speed is shown in kb/s
     */
    public void setBitrateDisplay(boolean isBitrateMode) {
        // Always shows the buffering overlay reset to zero. The describing text is hidden in kb/s
        // mode and shown in percent mode.
        this.isBitrateMode = isBitrateMode;
        bufferLayout.setVisibility(View.VISIBLE);
        if (this.isBitrateMode) {
            bufferText.setText(VideoUtils.formatNumber(0L) + " kb/s");
            bufferDescribeText.setVisibility(View.GONE);
        } else {
            bufferText.setText(VideoUtils.formatNumber(0L) + " %");
            bufferDescribeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Apply video seekBar color
     *
     * @param colorInfo  is the color string
     * @param iconUrl is thumb image
     */
    public void applyVideoInfo(String colorInfo, String iconUrl) {
        // The same icon source is used for the seek bar thumb and for the loading image.
        applySeekBarColor(colorInfo);
        VideoUtils.setSeekBarThumb(activity, seekBar, iconUrl);
        VideoUtils.displayImage(activity, bufferProgress, loadingImage, iconUrl);
    }

    private int measureWidth() {
        // Both measures return 0 before the parent is bound or laid out. Callers treat 0 as a
        // reason to ignore the gesture.
        return parentLayout == null ? 0 : parentLayout.getWidth();
    }

    private int measureHeight() {
        return parentLayout == null ? 0 : parentLayout.getHeight() - LAYOUT_HEIGHT_MINUS_NUMBER;
    }

    /**
     * Moves both bars by the drag and updates the time texts, but does not seek the player. The
     * seek is reported when the finger lifts, through the listener's stop-tracking callback in the
     * touch listener.
     */
    private void scrollProgress(float distantX) {
        if (mulSpeedLayout == null || startTimeText == null || mulCurrentTimeText == null) {
            return;
        }
        if (playState == null || playerListener == null || seekBar == null) {
            return;
        }
        isSeeking = true;
        VaLog.info(TAG, "testProgress, distantX:{}", distantX);
        int screenWidth = measureWidth();
        if (screenWidth == 0) {
            return;
        }
        // distantX is the previous x minus the current x, so a drag to the right is negative and
        // moves forward. With width 2000 and seekStep 150000, a 20-pixel drag to the right gives
        // rate = 20/2000*150000 = 1500. SeekBar clamps the result to its 0..max range.
        int rate = (int) (-distantX * 1.0f / screenWidth * seekStep);
        seekBar.setProgress(seekBar.getProgress() + rate);
        mulSpeedProgress.setProgress(mulSpeedProgress.getProgress() + rate);
        mulSpeedLayout.setVisibility(View.VISIBLE);
        playState.setPrepared(true);

        // update played time text
        startTimeText.setText(VideoTimeUtil.formatTime(seekBar.getProgress()));
        mulCurrentTimeText.setText(VideoTimeUtil.formatTime(seekBar.getProgress()));
    }

    /**
     * perY is the y of the finger-down event and lastY the current y, so the ratio is the total
     * drag since the gesture began, and a drag upward is positive. With height 1000, an upward
     * drag of 250 pixels gives 0.25.
     */
    private void scrollVertical(float perX, float perY, float lastY, int screenHeight, int screenWidth) {
        if (screenHeight == 0) {
            return;
        }
        isVerticalAdjusting = true;
        float ratioVer = (perY - lastY) / screenHeight;
        VaLog.info(TAG, "testProgress, ratioVer:{}", ratioVer);
        // left half adjusts brightness, right half adjusts volume
        if (perX < screenWidth / 2.0f) {
            applyVerticalDelta(0.0f, ratioVer);
        } else {
            applyVerticalDelta(ratioVer, 0.0f);
        }
    }

    /**
     * The bars become GONE only when the bottom animation ends, in hideControls. The flag blocks a
     * second start while the first one runs. Only the bottom animation has a listener; the top one
     * is started alongside it.
     */
    private void animateHideControls() {
        if (topLayout == null || bottomLayout == null) {
            return;
        }
        if (isAnimatingHide) {
            return;
        }
        Animation bottomOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_control_out);
        bottomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimatingHide = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                VaLog.info(TAG, "hide onAnimationEnd");
                isAnimatingHide = false;
                hideControls();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        Animation topOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.top_control_out);
        topLayout.startAnimation(topOutAnimation);
        bottomLayout.startAnimation(bottomOutAnimation);
    }

    /**
     * Restarts the clock loop that hideControls stopped, and schedules auto-hide only while the
     * play state reports loading.
     */
    private void showControls() {
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);

        if (playState == null) {
            return;
        }
        if (playState.isLoading()) {
            scheduleAutoHide();
        }
        hideSystemUi();
        updateCurrentTime();
    }

    /**
     * The bars are made visible as soon as the bottom slide-in starts, so they show during the
     * animation rather than appearing at its end.
     */
    private void animateShowControls() {
        if (topLayout == null || bottomLayout == null) {
            return;
        }
        Animation bottomInAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_control_in);
        bottomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                VaLog.info(TAG, "show onAnimationStart");
                showControls();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        Animation topInAnimation = AnimationUtils.loadAnimation(activity, R.anim.top_control_in);
        topLayout.startAnimation(topInAnimation);
        bottomLayout.startAnimation(bottomInAnimation);
    }

    /**
     * Besides hiding the bars, stops the clock refresh and any pending auto-hide, since neither
     * matters while the bars are hidden.
     */
    private void hideControls() {
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        VideoUtils.showNavigationBar(activity);
        handler.removeMessages(MSG_START_CURRENT_TIME);
        cancelAutoHide();
    }

    /**
     * The top bar's visibility stands for both bars when deciding which way to toggle.
     */
    private void toggleControls() {
        if (topLayout == null || bottomLayout == null) {
            return;
        }
        if (topLayout.getVisibility() == View.VISIBLE) {
            animateHideControls();
        } else {
            animateShowControls();
        }
    }

    /**
     * The parameter is compared against a height, and onScroll passes the down-event y. With a
     * height of 900, only y values from 50 to 850 are accepted.
     */
    private boolean isEdgeArea(float tempX, int screenHeight) {
        return tempX < SIZE_EDGE_AREA || tempX > (screenHeight - SIZE_EDGE_AREA);
    }

    /**
     * The volume ratio wins if both are non-zero, and a zero ratio in both does nothing. Volume
     * starts from the finger-down level: an initial 40 with a ratio of 0.25 requests 40 + 25 = 65.
     */
    private void applyVerticalDelta(float ratioVolume, float ratioBright) {
        if (brightnessManager == null) {
            return;
        }
        if (ratioVolume != 0) {
            VolumeUtil.adjustVolume(initialVolume + (int) (ratioVolume * ADJUST_RATE));
            showVolumeLevel(VolumeUtil.getMusicVolumePercent());
        } else if (ratioBright != 0) {
            int brightness = initialBrightness + (int) (ratioBright * ADJUST_RATE);
            setBrightness(brightness);
        } else {
            VaLog.info(TAG, "onScroll not do thing");
        }
    }

    private void setVolumeProgress(int level) {
        if (lightVolumeProgress == null) {
            return;
        }
        lightVolumeProgress.setProgress(level);
    }

    /**
     * A level of 0 switches to the muted icon. The same ring progress then shows the volume
     * percentage.
     */
    private void showVolumeLevel(int volumePercent) {
        if (volumePercent > 0) {
            showAdjustIndicator(R.drawable.ic_video_sound, activity.getString(R.string.volume));
        } else {
            showAdjustIndicator(R.drawable.ic_public_sound_off, activity.getString(R.string.volume));
        }
        setVolumeProgress(volumePercent);
    }

    /**
     * The ring shows the brightness read back from the manager after setting it, not the requested
     * value.
     */
    private void setBrightness(int bright) {
        if (brightnessManager != null) {
            brightnessManager.setBrightness(bright);
        }
        showAdjustIndicator(R.drawable.ic_public_brightness, activity.getString(R.string.brightness));
        setVolumeProgress(brightnessManager.getBrightness());
    }

    /**
     * One overlay serves both volume and brightness, with its icon and label swapped here. The
     * touch listener hides it when the finger lifts.
     */
    private void showAdjustIndicator(int resId, String text) {
        if (volumeAdjustLayout == null || lightVolumeImage == null || lightVolumeText == null) {
            return;
        }
        volumeAdjustLayout.setVisibility(View.VISIBLE);
        lightVolumeImage.setBackground(activity.getDrawable(resId));
        lightVolumeText.setText(text);
    }

    private void updateCurrentTime() {
        if (timeText == null) {
            return;
        }

        // Index 0 is used as hours, 1 as minutes and 2 as seconds. The plain concatenation is a
        // fallback that is kept only if formatting throws, and it has no zero padding.
        int[] timeRange = VideoTimeUtil.getTimeParts(activity);
        String time = timeRange[0] + ":" + timeRange[1];
        try {
            // Pads the minutes to two digits, so hour 9 and minute 5 show as 9:05.
            time = new StringBuilder()
                .append(String.format(Locale.getDefault(), "%d", timeRange[0]))
                .append(":")
                .append(String.format(Locale.getDefault(), NUMBER_FORMAT, timeRange[1]))
                .toString();
        } catch (IllegalFormatException e) {
            VaLog.error(TAG, "showCurrentTime IllegalFormatException");
        }
        timeText.setText(time);

        // refresh again at the start of the next minute
        long timeInterval = (SECONDS_PER_MINUTE - timeRange[2]) * SPEED_SCALE;
        if (handler.hasMessages(MSG_START_CURRENT_TIME)) {
            handler.removeMessages(MSG_START_CURRENT_TIME);
        }
        handler.sendEmptyMessageDelayed(MSG_START_CURRENT_TIME, timeInterval);
    }

    /**
     * Opens or closes the speed menu and toggles the bars together, cancels the bars' auto-hide,
     * and arms the 5-second menu close.
     */
    private void onSpeedClick(View view) {
        toggleSpeedSelectLayout();
        toggleControls();
        handler.removeMessages(MSG_TOP_CONTROL_DELAY);
        handler.sendEmptyMessageDelayed(MSG_SPEED_INTERVAL, DISMISS_SPEED_INTERVAL);
    }

    private void toggleSpeedSelectLayout() {
        if (speedSelectLayout == null) {
            return;
        }
        // Closing also removes the pending auto-close, so a stale message cannot reopen the menu
        // later.
        if (speedSelectLayout.getVisibility() == View.VISIBLE) {
            animateHideSpeedSelect();
            handler.removeMessages(MSG_SPEED_INTERVAL);
        } else {
            animateShowSpeedSelect();
        }
    }

    /**
     * The menu is made visible when the slide-in starts, and hidden only when the slide-out ends,
     * in the method below, so both animations stay on screen.
     */
    private void animateShowSpeedSelect() {
        if (speedSelectLayout == null) {
            return;
        }
        Animation inAnimation = AnimationUtils.loadAnimation(activity, R.anim.end_control_in);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                VaLog.info(TAG, "show onAnimationStart");
                if (speedSelectLayout == null) {
                    return;
                }
                speedSelectLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        speedSelectLayout.startAnimation(inAnimation);
    }

    private void animateHideSpeedSelect() {
        if (speedSelectLayout == null) {
            return;
        }
        Animation outAnimation = AnimationUtils.loadAnimation(activity, R.anim.end_control_out);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                VaLog.info(TAG, "show onAnimationEnd");
                if (speedSelectLayout == null) {
                    return;
                }
                speedSelectLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        speedSelectLayout.startAnimation(outAnimation);
    }

    /**
     * highlight speed text
     *
     * @param speedText speed text to highlight
     */
    public void highlightSpeedText(String speedText) {
        // Matches by exact label text: the matching entry gets the selected colour and every other
        // entry the translucent one.
        if (speedTextViews.isEmpty()) {
            return;
        }
        for (TextView entry : speedTextViews) {
            if (speedText.equals(entry.getText().toString())) {
                entry.setTextColor(activity.getResources().getColor(R.color.emui_text_select_speed, null));
            } else {
                entry.setTextColor(activity.getResources().getColor(R.color.emui_text_primary_translucent, null));
            }
        }
    }

    /**
     * on speed selected
     *
     * @param speed speed value
     */
    public void onSpeedSelected(String speed) {
        // Redraws the list with the new selection, updates the label and shows a 2000 ms toast. It
        // then toggles the menu, which closes it if open and also clears the pending auto-close.
        if (speedText == null) {
            return;
        }

        speedAdapter.setSelectedSpeed(speed);
        speedAdapter.notifyDataSetChanged();

        speedText.setText(speed);
        ToastUtil.showEmuiToastText(activity.getResources()
                .getQuantityString(R.plurals.change_speed_success, 1, speed),
            2000);
        toggleSpeedSelectLayout();
    }

    /**
     * The speed labels come from a string array resource. Arrays.asList over the clone gives a
     * fixed-size list. Speed picks from the adapter go to windowListener.
     */
    private void initSpeedViews(View view) {
        parentLayout = view.findViewById(R.id.parent_layout);

        mulSpeedLayout = view.findViewById(R.id.player_mul_speed_layout);
        mulSpeedProgress = view.findViewById(R.id.player_mul_speed_progress);
        mulCurrentTimeText = view.findViewById(R.id.player_mul_current_time_tv);
        mulTotalTimeText = view.findViewById(R.id.player_mul_totle_tv);

        speedSelectLayout = view.findViewById(R.id.speed_select_layout);
        speedText = view.findViewById(R.id.tv_speed);

        speedSelectRecycler = view.findViewById(R.id.speed_select_recycler);
        // Vertical list layout for the speed entries.
        speedSelectRecycler.setLayoutManager(new LinearLayoutManager(activity));
        String[] speedArr = activity.getResources().getStringArray(R.array.play_speed_text);
        List<String> speedList = Arrays.asList(speedArr.clone());
        speedAdapter = new SelectSpeedAdapter(activity, speedList);
        speedAdapter.setSpeedSelectListener(windowListener);
        speedSelectRecycler.setAdapter(speedAdapter);
        speedText.setOnClickListener(this::onSpeedClick);
    }

    /**
     * Does nothing for a null view. windowListener receives the surface lifecycle and the clicks
     * for play, back, previous and next. playerListener receives the seek-bar changes.
     */
    private void bindViews(View view) {
        if (view == null) {
            return;
        }

        surfaceView = view.findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(windowListener);
        surfaceView.setVisibility(View.VISIBLE);

        bottomLayout = view.findViewById(R.id.bottom_layout);
        seekBar = view.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(playerListener);

        LinearLayout playLayout = view.findViewById(R.id.ll_play);
        previousText = view.findViewById(R.id.tv_previous);
        playText = view.findViewById(R.id.tv_play);
        nextText = view.findViewById(R.id.tv_next);
        playLayout.setOnClickListener(windowListener);
        ImageView backImage = view.findViewById(R.id.iv_back);
        backImage.setOnClickListener(windowListener);

        topLayout = view.findViewById(R.id.top_layout);

        bufferLayout = view.findViewById(R.id.buffer_rl);
        bufferProgress = view.findViewById(R.id.pb_buffer);
        loadingImage = view.findViewById(R.id.iv_loading);
        // The buffering overlay starts hidden until a buffering or bitrate call shows it.
        bufferLayout.setVisibility(View.GONE);
        bufferText = view.findViewById(R.id.play_process_buffer);
        bufferDescribeText = view.findViewById(R.id.play_process_describe);
        videoNameText = view.findViewById(R.id.tv_video_name);
        batteryView = view.findViewById(R.id.battery_view);
        timeText = view.findViewById(R.id.tv_time);
        startTimeText = view.findViewById(R.id.tv_start_time);
        endTimeText = view.findViewById(R.id.tv_end_time);
        LinearLayout previousLayout = view.findViewById(R.id.ll_previous);
        previousLayout.setOnClickListener(windowListener);
        LinearLayout nextLayout = view.findViewById(R.id.ll_next);
        nextLayout.setOnClickListener(windowListener);
        wifiTipLayout = view.findViewById(R.id.wifi_tip_layout);

        volumeAdjustLayout = view.findViewById(R.id.layout_volume_adjust);
        lightVolumeProgress = view.findViewById(R.id.light_volume_progress);
        lightVolumeImage = view.findViewById(R.id.light_volume_img);
        lightVolumeText = view.findViewById(R.id.light_volume_text);

        VideoUtils.setScaledTextSize(videoNameText, R.dimen.cs_18_textsize, 2.0f);
        VideoUtils.setScaledTextSize(timeText, R.dimen.emui_text_size_body3, 2.0f);

        // initSpeedViews binds the parent and speed layouts, which applyLayout needs, so it must
        // run before applyLayout.
        initSpeedViews(view);
        applyLayout();
    }

    /**
     * Registers the battery receiver that release unregisters, and starts the clock loop. The
     * steps after the parent check need the bound parent and speed layouts.
     */
    private void applyLayout() {
        if (batteryView != null) {
            batteryView.registerBatteryReceiver();
        }
        updateCurrentTime();
        if (parentLayout == null) {
            return;
        }
        applyNavigationBarPadding();
        ViewGroup.LayoutParams params = speedSelectLayout.getLayoutParams();
        // The speed menu takes a third of the real screen width, for example 780 pixels on a
        // 2340-pixel-wide screen.
        params.width = ScreenSizeUtil.getRealScreenWidth(activity) / 3;
        speedSelectLayout.setLayoutParams(params);
        VaLog.info(TAG, "navigation bar height:{}", ScreenSizeUtil.getNavigationBarHeight());
        ActivityUtil.setInsetsListener(parentLayout, true, activity);
        // Installed last, once every view the gestures touch has been bound.
        setupGestureDetector();
    }

    /**
     * Applies navigation bar padding to parent layout.
     */
    public void applyNavigationBarPadding() {
        // Changes only the left or right padding, on the side the navigation bar is on. Top and
        // bottom padding are kept as they are.
        if (parentLayout == null || activity == null) {
            return;
        }
        if (IaUtils.isNavigationBarHeightIgnored()) {
            VaLog.info(TAG, "do not set navigation bar height");
            return;
        }
        // The padding is the bar height while the bar is showing, and 0 when it is not showing or
        // is reported hidden.
        int padding = ActivityUtil.isNavigationBarShowing(activity) ? ScreenSizeUtil.getNavigationBarHeight() : 0;
        if (IaUtils.isNavigationBarHidden()) {
            padding = 0;
        }
        if (IaUtils.isNavigationBarOnLeft()) {
            parentLayout.setPadding(padding, parentLayout.getPaddingTop(),
                parentLayout.getPaddingRight(), parentLayout.getPaddingBottom());
        } else {
            parentLayout.setPadding(parentLayout.getPaddingLeft(), parentLayout.getPaddingTop(), padding,
                parentLayout.getPaddingBottom());
        }
    }

    /**
     * Long press is turned off, and every touch event is passed on to the detector.
     */
    private void setupGestureDetector() {
        if (activity == null || parentLayout == null) {
            return;
        }

        VaLog.info(TAG, "parentViewGestureDetector");
        GestureDetector gestureDetector = new GestureDetector(activity, new GestureListener());
        gestureDetector.setIsLongpressEnabled(false);
        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only the finger lift needs extra handling; other events go straight to the
                // detector.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return gestureDetector.onTouchEvent(event);
                }
                if (volumeAdjustLayout == null || mulSpeedLayout == null) {
                    return gestureDetector.onTouchEvent(event);
                }
                // On lift after a vertical drag, hides the level overlay and records the
                // brightness now in effect, which restoreBrightness can later apply again.
                if (isVerticalAdjusting && brightnessManager != null) {
                    volumeAdjustLayout.setVisibility(View.GONE);
                    initialBrightness = brightnessManager.getBrightness();
                }
                // On lift after a horizontal drag, closes the drag overlay and reports the end of
                // tracking with the main seek bar, whose progress the drag has already moved.
                if (isSeeking) {
                    mulSpeedLayout.setVisibility(View.GONE);
                    if (playerListener != null) {
                        playerListener.onStopTrackingTouch(seekBar);
                    }
                }
                // The lift is still passed to the detector so that single taps are recognised.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Refreshes on resume what may have changed while paused: the clock and the navigation bar padding.
     */
    public void resumeView() {
        updateCurrentTime();
        applyNavigationBarPadding();
    }

    /**
     * Restores the last recorded brightness.
     */
    public void restoreBrightness() {
        // initialBrightness is 0 until a gesture records it, so nothing is applied before the
        // first touch.
        if (brightnessManager != null && initialBrightness > 0) {
            brightnessManager.setBrightness(initialBrightness);
        }
    }

    /**
     * Does nothing before the views are bound, or when the parsed colour is 0.
     */
    private void applySeekBarColor(String colorInfo) {
        VaLog.info(TAG, "setSeekBarColor");
        if (seekBar == null || lightVolumeProgress == null || mulSpeedProgress == null || speedAdapter == null) {
            return;
        }

        int color = VideoUtils.parseSeekBarColor(colorInfo);
        if (color == 0) {
            return;
        }

        // Tints the third layer of each bar's LayerDrawable with SRC mode, replacing that layer's
        // colour. Non-layer drawables are left alone.
        Drawable seekBarProgress = seekBar.getProgressDrawable();
        if (seekBarProgress instanceof LayerDrawable) {
            Drawable front = ((LayerDrawable) seekBarProgress).getDrawable(2);
            front.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC));
        }

        Drawable mulSeekBarProgress =  mulSpeedProgress.getProgressDrawable();
        if (mulSeekBarProgress instanceof LayerDrawable) {
            Drawable front = ((LayerDrawable) mulSeekBarProgress).getDrawable(2);
            front.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC));
        }

        // The same colour goes to the level ring and to the selected entry in the speed list.
        lightVolumeProgress.setProgressColor(color);
        speedAdapter.setSelectedColor(color);
        speedAdapter.notifyDataSetChanged();
    }

    /**
     * Turns touch gestures into control actions: taps toggle the bars or close the speed menu, and
     * scrolls seek or adjust levels, depending on the direction.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true on down makes the touch listener consume the down, so the view keeps
            // getting the move and up events the detector needs.
            if (brightnessManager == null || mulSpeedLayout == null) {
                return true;
            }
            // Resets the direction locks and captures the starting levels that vertical drags are
            // measured from.
            isSeeking = false;
            isVerticalAdjusting = false;
            initialVolume = VolumeUtil.getMusicVolumePercent();
            initialBrightness = brightnessManager.getBrightness();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            VaLog.info(TAG, "onSingleTapUp");
            // A tap that comes too soon after the last one is ignored.
            if (IaUtils.isFastClick()) {
                VaLog.info(TAG, "click too quick");
                return true;
            }
            if (speedSelectLayout == null) {
                return true;
            }
            // While the speed menu is open, a tap only closes it and leaves the bars as they are.
            if (speedSelectLayout.getVisibility() == View.VISIBLE) {
                toggleSpeedSelectLayout();
                return true;
            }
            toggleControls();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent perEvent, MotionEvent laterEvent, float distantX,
            float distantY) {
            // Null events are logged and the scroll is not handled.
            if (perEvent == null || laterEvent == null) {
                VaLog.warn(TAG, "onScroll MotionEvent(begin or end) is null");
                return false;
            }

            float perX = perEvent.getX();
            float perY = perEvent.getY();

            int screenWidth = measureWidth();
            int screenHeight = measureHeight();

            // A gesture that started within 50 pixels of the top or bottom of the gesture area is
            // ignored.
            if (isEdgeArea(perY, screenHeight)) {
                return false;
            }

            // The larger axis of this scroll step picks the action, unless the other action
            // already started in this gesture. With distantX = -3 and distantY = 12, a gesture
            // with no seek yet adjusts a level. Equal components fall through to the log.
            if (Math.abs(distantY) > Math.abs(distantX) && !isSeeking) {
                int lastY = (int) laterEvent.getY();
                scrollVertical(perX, perY, lastY, screenHeight, screenWidth);
            } else if (Math.abs(distantX) > Math.abs(distantY) && !isVerticalAdjusting) {
                scrollProgress(distantX);
            } else {
                VaLog.warn(TAG, "onScroll return default");
            }
            return super.onScroll(perEvent, laterEvent, distantX, distantY);
        }
    }
}
