/*
 * Turns the phone into a beacon that can be found, shown full screen even over the lock screen. It
 * plays a looping ring whose volume climbs step by step, and when the battery is at least 20% it
 * also blinks the torch and pulses the vibrator. onCreate saves the ringer state and starts
 * PlaySoundTask, which loads the sound in the background and starts playback on load completion.
 * VaHandler on the main looper drives the volume ramp, torch toggling and vibration through
 * delayed messages. A touch, a volume key, screen-off, a real pause or 60 s with no input ends it,
 * and exitActivity undoes every side effect, including the saved ringer state.
 */
package com.huawei.vassistant.platform.ui.findphone.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.FlashlightUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.RingResourceUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;

public class FindPhoneActivity extends BaseActivity {
    /**
     * Used both as the vibration length and as the delay between volume steps, in milliseconds.
     */
    private static final int DEFAULT_INTERVAL = 800;
    /**
     * Period of each torch toggle and of the vibration repeat, so an 800 ms buzz every 1000 ms
     * leaves a 200 ms gap.
     */
    private static final int DELAY_MILLIS = 1000;
    private static final String TAG = "FindPhoneActivity";
    private static final int MSG_INCREASE_VOLUME = 20;
    private static final int MSG_STOP_NOTIFICATION = 25;
    private static final int MSG_OPEN_TORCH = 22;
    private static final int MSG_CLOSE_TORCH = 23;
    private static final int MSG_VIBRATOR = 24;
    private static final int MIN_CHARGE = 20;
    /**
     * A pause arriving less than this many milliseconds after onResume, with the screen still
     * interactive, is ignored.
     */
    private static final int RESUME_TIME_THRESHOLD = 200;
    /**
     * Used as both the duration and the tick interval of NotificationEventTimer, so it fires
     * onFinish once after 60 s.
     */
    private static final int SOUND_COMPLETE_PLAY_TIMES = 60000;
    private VaHandler handler = null;
    private PowerManager powerManager = null;
    private AudioManager audioManager = null;
    private Vibrator vibrator = null;
    /**
     * Volume that the ramp last set; starts at 0 and only grows, bounded by maxRingVolume.
     */
    private int currentRingVolume = 0;
    private int maxRingVolume = 0;
    private SoundPool soundPool = null;
    /**
     * Kept so exitActivity can abandon the same focus request that onCreate made.
     */
    private AudioFocusRequest audioFocusRequest;

    private AsyncTask<Void, Void, Void> playSoundTask = null;
    private CountDownTimer notificationTimer = null;
    /**
     * Set by stopFlashAndVibrator; it stops the vibration loop and lets onDestroy skip a second
     * teardown after onPause has already cleaned up.
     */
    private boolean stopped = false;
    private int savedRingVolume = 0;
    private int savedRingerMode = 0;
    private long lastResumeTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.debug(TAG, "onCreate ...... ");
        setShowWhenLocked(true);
        // When the privacy and permission check fails, the activity ends before any service,
        // handler or receiver exists, so onDestroy sees a null handler and skips stopNotification.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        Window window = getWindow();
        // Window features must be requested before setContentView in loadMainView, otherwise the
        // framework throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        initSystemServices(this);
        // This must run before PlaySoundTask starts, because its onPreExecute may switch the
        // ringer to normal. resetRingVolume then relies on these saved values to undo that
        // change.
        saveCurrentRingState();
        loadMaxRingVolume();

        // The listener only logs focus changes; playback is not paused or ducked when focus is
        // lost.
        AudioManager.OnAudioFocusChangeListener mListener = focusChange -> {
            VaLog.debug(TAG, "onAudioFocusChange:{}", focusChange);
        };
        // The handler must exist before the task starts, because load completion calls
        // increaseRingVolume, which posts to it.
        handler = new VaHandler(Looper.getMainLooper());
        playSoundTask = new PlaySoundTask();
        playSoundTask.execute();
        AudioAttributes mPlaybackAttributes = new AudioAttributes.Builder()
            .setLegacyStreamType(AudioManager.STREAM_RING)
            .build();
        audioFocusRequest =
                new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setAudioAttributes(mPlaybackAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(mListener)
                        .build();
        // Transient focus is requested on the ring stream, matching the stream that SoundPool
        // plays on.
        audioManager.requestAudioFocus(audioFocusRequest);

        loadMainView();
        registerReceiver();
        keepScreenOn();

        // Torch and vibration start only when canStartFindPhone reports enough charge; sound plays
        // whatever the battery level.
        if (canStartFindPhone()) {
            // If the torch is already on, the blink loop is not started, so the torch is left as
            // it was while the ring plays.
            if (FlashlightUtils.getFlashlightState(getApplicationContext()) != 1) {
                handler.sendEmptyMessage(MSG_OPEN_TORCH);
            }
            handler.sendEmptyMessage(MSG_VIBRATOR);
        }
        // The timer is cancelled in onDestroy, so it cannot finish an activity that has already
        // gone.
        notificationTimer = new NotificationEventTimer(SOUND_COMPLETE_PLAY_TIMES, SOUND_COMPLETE_PLAY_TIMES).start();
        CommonOperationReport.reportOtherVoiceScene("1");
    }

    @Override
    public void onDestroy() {
        unregisterScreenOffReceiver();
        // After onPause has run the teardown, stopped is true and this call is skipped; the flag
        // is then cleared again.
        if (!stopped && handler != null) {
            stopNotification();
        }
        stopped = false;
        if (notificationTimer != null) {
            notificationTimer.cancel();
        }
        super.onDestroy();
        VaLog.debug(TAG, "onDestroy() ");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys end the activity, but the event still reaches super.onKeyDown, so the
        // key's normal handling also runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                VaLog.debug(TAG, "Key Volume Up");
                finish();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                VaLog.debug(TAG, "Key Volume Down");
                finish();
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        VaLog.debug(TAG, "onTouchEvent");
        // Any motion event, including the first touch down, ends the activity.
        finish();
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void onPause() {
        VaLog.debug(TAG, "onPause() ");
        // 刚恢复即被暂停且屏幕亮着时，不做处理
        if (System.currentTimeMillis() - lastResumeTime < RESUME_TIME_THRESHOLD
            && powerManager != null
            && powerManager.isInteractive()) {
            super.onPause();
            return;
        }
        stopNotification();
        super.onPause();
        finish();
    }

    @Override
    public void onResume() {
        VaLog.debug(TAG, "onResume() ");
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("InvalidWakeLockTag")
    private void initSystemServices(Context context) {
        // Each service is assigned only when the returned object has the expected type, so a field
        // can stay null and every user checks it before use.
        if (context.getSystemService(Context.POWER_SERVICE) instanceof PowerManager) {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        }
        if (context.getSystemService(Context.VIBRATOR_SERVICE) instanceof Vibrator) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (context.getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    private boolean canStartFindPhone() {
        VaLog.d(TAG, "canStartFindPhoneActivity");
        boolean result = false;
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver returns the current sticky battery intent without registering
        // anything.
        Intent batteryStatus = this.getApplicationContext().registerReceiver(null, ifilter);
        if (batteryStatus != null) {
            int scale = SecureIntentUtil.safeGetIntExtra(batteryStatus, BatteryManager.EXTRA_SCALE, -1);
            int level = SecureIntentUtil.safeGetIntExtra(batteryStatus, BatteryManager.EXTRA_LEVEL, -1);
            VaLog.d(TAG, "canStartFindPhoneActivity scale:{} level:{}", scale, level);
            // A zero scale would divide by zero, so it counts as not enough charge.
            if (scale == 0) {
                // 当前电量百分比不可计算
                return false;
            }
            // Example: level 15 with scale 100 gives 15% and returns false; level 50 with scale
            // 100 gives 50% and returns true.
            if ((float) level / (float) scale * 100 >= MIN_CHARGE) {
                result = true;
            }
        }
        return result;
    }

    private void keepScreenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        VaLog.debug(TAG, "keepScreenOff");
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        VaLog.debug(TAG, "keepScreenOn");
    }

    private void loadMainView() {
        VaLog.debug(TAG, "loadMainView() ...... ");
        setContentView(R.layout.va_os_find_my_phone_activity);
        if (PropertyUtil.isHonor()) {
            ImageView findPhonePic = findViewById(R.id.find_phone_pic);
            findPhonePic.setImageResource(R.drawable.avatar_light_honor);
        }
    }

    private void openFlashLight() {
        VaLog.debug(TAG, "openFlashLight");
        FlashlightUtils.controlAllCamera(getApplicationContext(), 1);
    }

    private void closeFlashLight() {
        VaLog.debug(TAG, "closeFlashLight");
        FlashlightUtils.controlAllCamera(getApplicationContext(), 0);
    }

    /**
     * Pending torch and vibration messages are removed first, so neither loop can reschedule
     * itself after the torch is closed and the vibrator is cancelled.
     */
    private void stopFlashAndVibrator() {
        VaLog.debug(TAG, "stop Flash and Vibrator");
        if (handler != null) {
            handler.removeMessages(MSG_OPEN_TORCH);
            handler.removeMessages(MSG_CLOSE_TORCH);
            handler.removeMessages(MSG_VIBRATOR);
        }
        closeFlashLight();
        cancelVibrator();
        keepScreenOff();
        stopped = true;
    }

    /**
     * Undoes everything onCreate and PlaySoundTask set up: effects, volume ramp, sound task,
     * SoundPool, audio focus and ringer state.
     */
    private void exitActivity() {
        VaLog.debug(TAG, "exitActivity");
        stopFlashAndVibrator();
        if (handler != null) {
            handler.removeMessages(MSG_INCREASE_VOLUME);
        }

        // A task that is no longer RUNNING is not cancelled; the reference is dropped in every
        // case.
        if (playSoundTask != null
            && playSoundTask.getStatus() == AsyncTask.Status.RUNNING) {
            playSoundTask.cancel(true);
        }
        playSoundTask = null;

        // Locks on the activity, like doInBackground, so the pool cannot be released while a load
        // on it is in progress.
        synchronized (this) {
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
        }
        if (audioManager != null && audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        }

        resetRingVolume(); // 恢复铃声
    }

    private void stopNotification() {
        VaLog.debug(TAG, "Stop Notification");
        exitActivity();
    }

    private void cancelVibrator() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private void vibrate(Long milliseconds) {
        VaLog.d(TAG, "Vibrator...");
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    private void startVibration() {
        vibrate(Long.valueOf(DEFAULT_INTERVAL));
    }

    private void loadMaxRingVolume() {
        VaLog.debug(TAG, "getMaxRingVolume()...");
        if (audioManager != null) {
            maxRingVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            VaLog.debug(TAG, "maxRingVolume = {}", maxRingVolume);
        }
    }

    /**
     * With a normal saved mode, only the saved ring volume is restored. Otherwise only the saved
     * ringer mode is put back, undoing the switch made in PlaySoundTask.onPreExecute.
     */
    private void resetRingVolume() {
        VaLog.debug(TAG, "resetRingVolume()");
        if (savedRingerMode == AudioManager.RINGER_MODE_NORMAL) {
            setRingVolume(savedRingVolume);
        } else {
            if (audioManager != null) {
                audioManager.setRingerMode(savedRingerMode);
            }
        }
    }

    private void setRingVolume(int volume) {
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
        }
    }

    private void saveCurrentRingState() {
        VaLog.debug(TAG, "getCurrentMusicVolume()...");
        if (audioManager != null) {
            savedRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            savedRingerMode = audioManager.getRingerMode();
            VaLog.d(TAG, "getCurrentMusicVolume()... currentRingVolume= {} ,"
                + "currentRingerMode= {}", savedRingVolume, savedRingerMode);
        }
    }

    /**
     * Each call raises the ring stream by one step and schedules the next one. Example with a max
     * of 15: load completion sets step 1, then 14 handler messages at 800 ms reach 15 after about
     * 11.2 s; the following message returns without scheduling another.
     */
    private void increaseRingVolume(Long delay) {
        // 如果铃声达到最大音量则直接返回
        if (maxRingVolume <= 0 || currentRingVolume >= maxRingVolume) {
            return;
        }

        VaLog.d(TAG, "increaseRingVolume");
        currentRingVolume += 1;
        setRingVolume(currentRingVolume);

        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_INCREASE_VOLUME, delay);
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Only screen-off is listened for; it ends the activity through screenOffReceiver.
        this.registerReceiver(screenOffReceiver, filter);
    }

    private void unregisterScreenOffReceiver() {
        // unregisterReceiver throws when the receiver was never registered, as on the early-finish
        // path in onCreate.
        try {
            this.unregisterReceiver(screenOffReceiver);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "Receiver IllegalArgumentException");
        }
        screenOffReceiver = null;
    }

    /**
     * Runs on the main thread; finishing leads to onPause and then onDestroy, which perform the
     * teardown.
     */
    private BroadcastReceiver screenOffReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                VaLog.error(TAG, "intent is null");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                VaLog.error(TAG, "action is null");
                return;
            }
            VaLog.debug(TAG, "action: {}", action);
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                FindPhoneActivity.this.finish();
            }
        }
    };

    /**
     * All message handling runs on the main looper, so the loops share state with lifecycle
     * callbacks without extra locking.
     */
    class VaHandler extends Handler {
        VaHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INCREASE_VOLUME:
                    VaLog.d(TAG, "HANDLE_MSG_INCREASE_VOLUME");
                    increaseRingVolume(Long.valueOf(DEFAULT_INTERVAL));
                    break;
                // Close and open messages post each other, so the torch blinks with a 1000 ms on
                // and 1000 ms off period until stopFlashAndVibrator removes both.
                case MSG_CLOSE_TORCH:
                    VaLog.d(TAG, "HANDLE_MSG_CLOSE_TORCH");
                    closeFlashLight();
                    handler.sendEmptyMessageDelayed(MSG_OPEN_TORCH, DELAY_MILLIS);
                    break;
                case MSG_OPEN_TORCH:
                    VaLog.d(TAG, "HANDLE_MSG_OPEN_TORCH");
                    openFlashLight();
                    handler.sendEmptyMessageDelayed(MSG_CLOSE_TORCH, DELAY_MILLIS);
                    break;
                case MSG_VIBRATOR:
                    VaLog.d(TAG, "HANDLE_MSG_VIBRATOR");
                    // The stopped check ends the loop even if a vibration message is already being
                    // handled when teardown runs.
                    if (!stopped) {
                        startVibration();
                        handler.sendEmptyMessageDelayed(MSG_VIBRATOR, DELAY_MILLIS);
                    }
                    break;
                case MSG_STOP_NOTIFICATION:
                    VaLog.d(TAG, "HANDLE_MSG_STOP_NOTIFICATION");
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * onPreExecute runs on the main thread, doInBackground on a worker thread, and the
     * load-complete callback comes from SoundPool.
     */
    class PlaySoundTask extends AsyncTask<Void, Void, Void> {
        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Void... params) {
            // Synchronizes with exitActivity; if the pool has already been released, nothing is
            // loaded.
            synchronized (FindPhoneActivity.this) {
                if (soundPool != null) {
                    VaLog.debug(TAG, "doInBackground");
                    soundPool.load(FindPhoneActivity.this, RingResourceUtil.getRingResId(), 0);
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The ringer is forced to normal so the ring is heard even in silent or vibrate mode.
            // The saved mode is put back by resetRingVolume.
            if (savedRingerMode != AudioManager.RINGER_MODE_NORMAL) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setLegacyStreamType(AudioManager.STREAM_RING)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setFlags(64)
                    .build();
            // One stream is allowed, so only the single looping ring can play at a time.
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttrib)
                    .setMaxStreams(1)
                    .build();
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status)
                    -> onLoadComplete(soundPool, sampleId, status));
        }

        private void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            VaLog.debug(TAG, "onLoadComplete, sampleId = {}, status = {}", sampleId, status);
            // A status of 0 means the sample loaded; on any other status nothing plays and the
            // volume ramp never starts.
            if (status == 0 && soundPool != null) {
                // Playback starts at the lowest ring volume, so the sound begins quiet before the
                // ramp raises it.
                setRingVolume(1);
                VaLog.debug(TAG, "Play sound.");
                // Full left and right volume, priority 0, a loop value of -1 to repeat until the
                // pool is released, and normal rate.
                soundPool.play(sampleId, 1, 1, 0, -1, 1);
                increaseRingVolume(Long.valueOf(DEFAULT_INTERVAL));
            }
        }
    }

    class NotificationEventTimer extends CountDownTimer {

        NotificationEventTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            VaLog.debug(TAG, "No action in 60s, finish the activity.");
            FindPhoneActivity.this.finish();
        }
    }
}
