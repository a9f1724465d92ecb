/*
 * Runs a full-screen find-my-phone alert. On launch it saves the current ring volume and ringer
 * mode, wakes the screen with a wake lock, and loads the chosen ringtone into a SoundPool on a
 * background task. The ringtone then loops while the ring volume climbs from 1 toward the stream
 * maximum. When the battery bundle in the launch intent shows at least 20 percent, VAHandler also
 * blinks the flashlight and pulses the vibrator through messages it re-posts to itself every
 * second. Touch, a volume key, screen off, a later pause or 60 s on screen ends it, and
 * exitActivity stops sound, flash, vibration and wake lock and restores the saved ring settings.
 */
package com.huawei.vassistant.ui.oneshot;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.huawei.android.app.WallpaperManagerEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.vassistant.R;
import com.huawei.vassistant.ui.VAOrientationControlSetting;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.audio.sound.RingManager;
import com.huawei.ziri.provider.VASettings;
import com.huawei.ziri.util.ZiriUtil;

public class VAOneShotFindPhoneActivity extends BaseActivity {
    private final static String TAG = "VAOneShotFindPhoneActivity";
    //Battery info bundle passed in the launch intent.
    public final static String KEY_CODE_BATTERY_INFO = "BATTERYINFO";
    /**
     * Percentage threshold used by isOverBatteryLevel; below it the flashlight and vibrator are
     * not started, only the sound.
     */
    private static final int BATTERY_CRITERIA_LEVEL = 20;
    /**
     * A pause within this many milliseconds of onResume, while the screen is interactive, is
     * ignored by onPause instead of ending the alert.
     */
    private static final long DELTA_TIME_FOR_RESUMED_AND_PAUSED = 200L;
    private static final long VIBRATOR_FREQUENCY = 800;
    private static final long INCREASE_VOLUME_FREQUENCY = 800;
    private static final int MESSAGE_DELAY_IN_MILLS = 1000;
    private static final int HANDLE_MSG_INCREASE_VOLUME = 20;
    private static final int HANDLE_MSG_OPEN_TORCH = 22;
    private static final int HANDLE_MSG_CLOSE_TORCH = 23;
    private static final int HANDLE_MSG_VIBRATOR = 24;
    private static final int HANDLE_MSG_STOP_NOTIFICATION = 25;
    private static final int HANDLER_MSG_GET_BACKGROUND = 26;
    /**
     * Lifetime of the whole alert; the countdown timer finishes the activity after this many
     * milliseconds.
     */
    private static final int NOTIFICATION_LAST_TIME_IN_MILLS = 60000;
    /**
     * Alpha on the 0 to 255 scale of Drawable.setAlpha, so the blurred wallpaper is drawn mostly
     * transparent.
     */
    private static final int WALLPAPER_ALPHA = 50;
    /**
     * Scale assumed when the battery bundle has no EXTRA_SCALE entry, so a bare level reads as a
     * percentage.
     */
    private static final int BATTERY_DEFAULT_SCALE = 100;
    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;
    private Vibrator mVibrator;
    /**
     * Set by stopFlashLightandVibrator once cleanup has run; onDestroy checks it to avoid a second
     * cleanup, and the vibrator loop stops re-posting when it is true.
     */
    private boolean mStopped = false;
    private VAHandler mHandler = null;
    /**
     * Volume last set by increaseRingVolume; starts at 0 and rises by one per step up to
     * mMaxRingVolume.
     */
    private int mRingVolume = 0;
    private int mMaxRingVolume = 0;
    private PowerManager.WakeLock mWakelock = null;
    private SoundPool mSoundPool = null;
    private AsyncTask<Void, Void, Void> mLoadTask = null;
    /**
     * Battery level and scale from the launch intent; a scale of 0 (no bundle) makes
     * isOverBatteryLevel return false.
     */
    private int mIntLevel = 0;
    private int mIntScale = 0;
    private CountDownTimer mNotificationEventTimer = null;
    private int mCurrentRingtone = 0;
    private TextView mCloseResult = null;
    /**
     * Ring volume and ringer mode captured in onCreate, before anything is changed, and written
     * back by resetRingVolume.
     */
    private int mCurrentRingVolume = 0;
    private int mCurrentRingerMode = 0;
    private RingManager mRingManager = null;
    private boolean mIsEnAsrEngine = false;
    private int mLanguageType = 0;
    private VideoView mAnimView = null;
    /**
     * Wall-clock time of the latest onResume, compared against in onPause.
     */
    private long mResumeTime = 0L;
    private PowerManager mPm = null;

    /**
     * Turning the screen off ends the alert; onDestroy then performs the cleanup.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VALog.sd(TAG, "mReceiver intent.getAction(): " + action);
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VALog.i(TAG, "onCreate ...... ");
        VAOrientationControlSetting.setOrientation(this);

        Window win = getWindow();
        win.requestFeature(Window.FEATURE_NO_TITLE);
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int flags = 0x00080000;
        getWindow().addFlags(flags);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setNavigationBarColor(Color.BLACK);
        // Must run before the volume reads below, because it assigns mAudioManager; without it
        // both getters would skip their work through the null checks.
        initScreen(this);
        mLanguageType = ZiriUtil.getCurrentLang();
        mIsEnAsrEngine = ZiriUtil.isEnAsrEngine();
        getCurrentRingVolume();
        getMaxRingVolume();

        // The focus listener only logs; focus is requested below and abandoned in exitActivity.
        mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                VALog.d(TAG, "onAudioFocusChange:" + focusChange);
            }
        };

        // Index of the chosen ringtone, defaulting to 0, later passed to RingManager.getItemIds to
        // pick the sound resource.
        mCurrentRingtone = VASettings.OneshotSettings.getInt(getContentResolver(),
                "oneshot_findphone_ringtone", 0);

        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            Bundle datas = extras.getBundle(KEY_CODE_BATTERY_INFO);
            if (null != datas) {
                mIntLevel = datas.getInt(BatteryManager.EXTRA_LEVEL, 0);
                // Without extras or the bundle, mIntScale stays 0 and the flash and vibration
                // branch below is skipped.
                mIntScale = datas.getInt(BatteryManager.EXTRA_SCALE, BATTERY_DEFAULT_SCALE);
            }
            VALog.d(TAG, "BatteryLevel:" + mIntLevel + ",BatteryScale:" + mIntScale);
        }

        // Created on the main thread before initLoadTask and loadMainView, because both background
        // tasks post results or steps to it and its messages run on this thread.
        mHandler = new VAHandler();
        initLoadTask();
        mAudioManager.requestAudioFocus(mAudioFocusListener,
                AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        loadMainView();
        registerReceiver();
        keepScreenOn();

        // The torch blink starts only when FlashlightUtils.getState does not report 1; vibration
        // starts regardless of that state.
        if (isOverBatteryLevel()) {
            if (1 != FlashlightUtils.getState(getApplicationContext())) {
                mHandler.sendEmptyMessage(HANDLE_MSG_OPEN_TORCH);
            }
            mHandler.sendEmptyMessage(HANDLE_MSG_VIBRATOR);
        }
        initNotificationEventTimer();
        // Runs after loadMainView because the video view comes from the layout set there.
        initFindPhoneAnim();
    }

    /**
     * Builds a single-stream SoundPool on the ring stream in the background and plays the ringtone
     * once it is loaded.
     */
    private void initLoadTask() {
        mLoadTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                mSoundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
                if (mSoundPool != null) {
                    mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            VALog.d(TAG, "onLoadComplete, sampleId = " + sampleId
                                    + ", status = " + status);
                            // Status 0 means the sample loaded; on failure nothing plays and the
                            // volume is never raised.
                            if (0 == status && (soundPool != null)) {
                                // A silent or vibrate ringer would mute the ring stream, so the
                                // mode is forced to normal; resetRingVolume restores the saved
                                // mode later.
                                if (mCurrentRingerMode != AudioManager.RINGER_MODE_NORMAL) {
                                    mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                }
                                setRingVolume(1);
                                VALog.d(TAG, "Play sound.");
                                // Loop value -1 repeats the sample until the pool is released in
                                // exitActivity.
                                soundPool.play(sampleId, 1.0f, 1.0f, 0, -1, 1.0f);
                                // With a maximum of 7, mRingVolume goes 0 to 1 here, then a
                                // handler step every 800 ms raises it to 2 through 7, and the
                                // chain stops once 7 is reached, about 4.8 s after playback
                                // starts.
                                increaseRingVolume(INCREASE_VOLUME_FREQUENCY);
                            }
                        }
                    });
                    mSoundPool.load(VAOneShotFindPhoneActivity.this,
                            mRingManager.getItemIds(mCurrentRingtone), 0);
                }
                return null;
            }
        };
        mLoadTask.execute();
    }

    /**
     * The tick interval equals the total time, so onTick does nothing useful and only onFinish
     * matters; nothing shown restarts the timer, so user activity does not extend the 60 s.
     */
    private void initNotificationEventTimer() {
        mNotificationEventTimer = new CountDownTimer(NOTIFICATION_LAST_TIME_IN_MILLS,
                NOTIFICATION_LAST_TIME_IN_MILLS) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                VALog.d(TAG, "No action in 60s, finish the activity.");
                finish();
            }
        };
        mNotificationEventTimer.start();
    }

    /**
     * Any touch hides the views and finishes; cleanup follows in onPause or onDestroy.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        VALog.d(TAG, "onTouchEvent");
        hideScreen();
        finish();
        return super.onTouchEvent(event);
    }

    /**
     * Inflates the layout and, only for the English ASR engine, swaps the close hint for a
     * language variant chosen by mLanguageType; other engines keep the layout's text.
     */
    private void loadMainView() {
        VALog.d(TAG, "loadMainView() ...... ");
        setContentView(R.layout.va_os_find_my_phone_activity);
        mCloseResult = (TextView) findViewById(R.id.findmyphone_close);
        if (mIsEnAsrEngine) {
            switch (mLanguageType) {
                case 4:
                    mCloseResult.setText(getString(R.string.oneshot_findmyphone_close_fr));
                    break;
                case 5:
                    mCloseResult.setText(getString(R.string.oneshot_findmyphone_close_ge));
                    break;
                case 6:
                    mCloseResult.setText(getString(R.string.oneshot_findmyphone_close_it));
                    break;
                case 7:
                case 8:
                    mCloseResult.setText(getString(R.string.oneshot_findmyphone_close_sp));
                    break;
                case 9:
                case 10:
                    mCloseResult.setText(getString(R.string.oneshot_findmyphone_close_pt));
                    break;
                case 11:
                    mCloseResult.setText(getString(R.string.oneshot_findmyphone_close_ru));
                    break;
                default:
                    mCloseResult.setText(getString(R.string.oneshot_findmyphone_close_en));
                    break;
            }
        }

        // The blurred wallpaper is computed off the main thread and handed to mHandler, which
        // applies it in HANDLER_MSG_GET_BACKGROUND.
        AsyncTask<Void, Void, Void> setBackGround = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Message msg = new Message();
                msg.obj = getBackGround();
                msg.what = HANDLER_MSG_GET_BACKGROUND;
                mHandler.sendMessage(msg);
                return null;
            }
        };
        setBackGround.execute();
    }

    @SuppressLint("ServiceCast")
    private Drawable getBackGround() {
        Drawable drawable = null;
        WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(
                Context.WALLPAPER_SERVICE);
        WindowManager wm = getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        int width = point.x;
        int height = point.y;
        Rect rect = new Rect(0, 0, width, height);
        if (rect.width() > 0 && rect.height() > 0) {
            try {
                Bitmap bitmap = WallpaperManagerEx.getBlurBitmap(wallpaperManager, rect);
                drawable = new BitmapDrawable(null, bitmap);
            } catch (NoExtAPIException e) {
                VALog.e(TAG, "getBackGround exception");
            }
        }
        return drawable;
    }

    @Override
    public void onResume() {
        VALog.d(TAG, "onResume() ");
        super.onResume();
        mResumeTime = System.currentTimeMillis();
    }

    /**
     * Treats a pause shortly after resume with the screen on as transient and keeps ringing; any
     * other pause, such as after 200 ms or with the screen off, stops everything and finishes.
     */
    @Override
    public void onPause() {
        VALog.d(TAG, "onPause() ");
        if (System.currentTimeMillis() - mResumeTime < DELTA_TIME_FOR_RESUMED_AND_PAUSED
                && mPm.isInteractive()) {
            super.onPause();
        } else {
            hideScreen();
            stopNotification();
            super.onPause();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        hideScreen();
        super.onBackPressed();
    }

    /**
     * Cleanup runs here only if onPause has not already done it; mStopped tells the two paths
     * apart.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver();
        if (!mStopped) {
            hideScreen();
            stopNotification();
        }
        // Reset so that a later mStopped check starts from a cleared state.
        mStopped = false;
        if (mNotificationEventTimer != null) {
            mNotificationEventTimer.cancel();
        }
        super.onDestroy();
        VALog.d(TAG, "onDestroy() ");
    }

    /**
     * Hides the hint text and the video before finishing, so they are not shown while the window
     * closes.
     */
    private void hideScreen() {
        mCloseResult.setVisibility(View.GONE);
        mAnimView.setVisibility(View.GONE);
    }

    private void openFlashLight() {
        VALog.d(TAG, "openFlashLight");
        FlashlightUtils.controlCamera(getApplicationContext(), 1);
    }

    private void closeFlashLight() {
        VALog.d(TAG, "closeFlashLight");
        FlashlightUtils.controlCamera(getApplicationContext(), 0);
    }

    private void stopVibrator() {
        mVibrator.cancel();
    }

    private void startVibrator() {
        vibrator(VIBRATOR_FREQUENCY);
    }

    private void stopNotification() {
        VALog.d(TAG, "Stop Notification");
        exitActivity();
    }

    /**
     * Removing the pending torch and vibrator messages first stops the handler from switching the
     * flash or vibration back on after they are turned off here.
     */
    private void stopFlashLightandVibrator() {
        VALog.d(TAG, "stop Flash and Vibrator");
        mHandler.removeMessages(HANDLE_MSG_OPEN_TORCH);
        mHandler.removeMessages(HANDLE_MSG_CLOSE_TORCH);
        mHandler.removeMessages(HANDLE_MSG_VIBRATOR);
        closeFlashLight();
        stopVibrator();
        keepScreenOff();
        mStopped = true;
    }

    /**
     * The pending volume step is removed before resetRingVolume, so no queued step can raise the
     * volume after the saved level is written back.
     */
    private void exitActivity() {
        VALog.d(TAG, "exitActivity");
        stopFlashLightandVibrator();
        mHandler.removeMessages(HANDLE_MSG_INCREASE_VOLUME);
        // The load task is cancelled only while it still runs; if the pool is already built it is
        // released just below, which also stops the looping sound.
        if (mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLoadTask.cancel(true);
        }
        mLoadTask = null;
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        resetRingVolume();
    }

    private void initScreen(Context context) {
        mPm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (null != mPm) {
            // A full wake lock that also turns the screen on when acquired and keeps it lit
            // briefly after release; keepScreenOn acquires it and keepScreenOff releases it.
            mWakelock = mPm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, TAG);
        }
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mRingManager = RingManager.getInstance(context, AudioManager.STREAM_RING, false);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mReceiver, filter);
    }

    /**
     * onDestroy can run after the receiver was already unregistered, so IllegalArgumentException
     * is caught and only logged.
     */
    private void unregisterReceiver() {
        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            VALog.e(TAG, "Receiver Exception: " + e.toString());
        }
        mReceiver = null;
    }

    /**
     * Vibrates for lastTime milliseconds; the handler repeats this every second, so 800 ms of
     * vibration is followed by about 200 ms of pause.
     */
    private void vibrator(long lastTime) {
        VALog.d(TAG, "Vibrator...");
        mVibrator.vibrate(lastTime);
    }

    private void getMaxRingVolume() {
        VALog.d(TAG, "getMaxRingVolume()...");
        if (mAudioManager != null) {
            mMaxRingVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            VALog.d(TAG, "mMaxRingVolume = " + mMaxRingVolume);
        }
    }

    private void getCurrentRingVolume() {
        VALog.d(TAG, "getCurrentMusicVolume()...");
        if (mAudioManager != null) {
            mCurrentRingVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
            mCurrentRingerMode = mAudioManager.getRingerMode();
        }
    }

    /**
     * In normal mode the saved volume is written back; otherwise only the saved ringer mode is
     * restored and the ring volume is left as it is.
     */
    private void resetRingVolume() {
        VALog.d(TAG, "resetRingVolume()");
        if (mCurrentRingerMode == AudioManager.RINGER_MODE_NORMAL) {
            setRingVolume(mCurrentRingVolume);
        } else if (mAudioManager != null) {
            mAudioManager.setRingerMode(mCurrentRingerMode);
        }
    }

    private void setRingVolume(int volumeLevel) {
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_RING, volumeLevel, 0);
        }
    }

    /**
     * Raises the ring volume by one and schedules the next step after lastTime milliseconds,
     * stopping at the maximum or when the maximum is 0.
     */
    private void increaseRingVolume(long lastTime) {
        if (mMaxRingVolume > 0 && mRingVolume < mMaxRingVolume) {
            mRingVolume++;
            setRingVolume(mRingVolume);
            mHandler.sendEmptyMessageDelayed(HANDLE_MSG_INCREASE_VOLUME, lastTime);
        }
    }

    private void keepScreenOn() {
        if (mWakelock != null && !mWakelock.isHeld()) {
            VALog.d(TAG, "keepScreenOn  unlockScreen mWakelock.acquire");
            mWakelock.acquire();
        }
    }

    private void keepScreenOff() {
        if (mWakelock != null && mWakelock.isHeld()) {
            VALog.d(TAG, "keepScreenOff lockScreen mWakelock.release");
            mWakelock.release();
        }
    }

    /**
     * Level 15 with scale 100 gives 15 percent and returns false; level 1 with scale 5 gives 20
     * percent and returns true; a scale of 0 returns false before dividing.
     */
    private boolean isOverBatteryLevel() {
        return mIntScale != 0 && (((float) mIntLevel /(float) mIntScale) * 100) >= BATTERY_CRITERIA_LEVEL;
    }

    /**
     * Volume up and volume down both end the alert; the key is still passed on to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                VALog.d(TAG, "Key Volume Up");
                hideScreen();
                finish();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                VALog.d(TAG, "Key Volume Down");
                hideScreen();
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The bundled video restarts from the start each time it completes, so it loops until the view
     * is hidden.
     */
    private void initFindPhoneAnim() {
        mAnimView = (VideoView) findViewById(R.id.find_phone_video);
        mAnimView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.find_my_phone));
        mAnimView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mAnimView.seekTo(0);
                mAnimView.start();
            }
        });
        mAnimView.setOnErrorListener(mOnErrorListenerner);
        DisplayMetrics dm = new DisplayMetrics();
        mAnimView.getHolder().setFixedSize(dm.widthPixels, dm.heightPixels);
        mAnimView.start();
    }

    /**
     * Returning true marks the error as handled, so the completion listener is not called and
     * playback does not restart.
     */
    private static MediaPlayer.OnErrorListener mOnErrorListenerner = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            VALog.e(TAG, "onError:" + what);
            return true;
        }
    };

    /**
     * Runs all timed effects on the main thread. Torch messages alternate open and close every
     * second. Vibration repeats every second until mStopped. Volume steps and the wallpaper result
     * are applied here too.
     */
    private class VAHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MSG_STOP_NOTIFICATION:
                    finish();
                    break;
                case HANDLE_MSG_INCREASE_VOLUME:
                    increaseRingVolume(INCREASE_VOLUME_FREQUENCY);
                    break;
                case HANDLE_MSG_OPEN_TORCH:
                    openFlashLight();
                    // Each torch state posts the opposite one a second later, so the flash stays
                    // on 1 s and off 1 s until exitActivity removes both messages.
                    mHandler.sendEmptyMessageDelayed(HANDLE_MSG_CLOSE_TORCH,
                            MESSAGE_DELAY_IN_MILLS);
                    break;
                case HANDLE_MSG_CLOSE_TORCH:
                    closeFlashLight();
                    mHandler.sendEmptyMessageDelayed(HANDLE_MSG_OPEN_TORCH,
                            MESSAGE_DELAY_IN_MILLS);
                    break;
                case HANDLE_MSG_VIBRATOR:
                    if (!mStopped) {
                        startVibrator();
                        mHandler.sendEmptyMessageDelayed(HANDLE_MSG_VIBRATOR,
                                MESSAGE_DELAY_IN_MILLS);
                    }
                    break;
                case HANDLER_MSG_GET_BACKGROUND:
                    // The drawable comes from getBackGround on the background task; it is made
                    // translucent and set on the layout's status view.
                    Drawable drawable = (Drawable)msg.obj;
                    if (drawable != null) {
                        View mainView = findViewById(R.id.find_status);
                        drawable.setAlpha(WALLPAPER_ALPHA);
                        mainView.setBackground(drawable);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
