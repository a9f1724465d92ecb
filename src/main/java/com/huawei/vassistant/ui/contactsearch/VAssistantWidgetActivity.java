/*
 * Full-screen activity that listens for speech through VAssistantServiceManager and hands
 * recognized contact names back to its caller. onCreate checks permissions, sets up the window,
 * views, handler and service manager. onResume either reports a busy microphone or binds the
 * service, plays a start sound loaded in the background, and takes transient audio focus. Service
 * callbacks are turned into Messages for VAHandler, which updates the animation and starts the
 * voice service once loading succeeds. onPause always tears everything down and finishes, so the
 * activity never outlives a pause.
 */
package com.huawei.vassistant.ui.contactsearch;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.media.AudioManagerEx;
import com.huawei.vassistant.R;
import com.huawei.vassistant.logic.AppLoadingListener;
import com.huawei.vassistant.logic.BaseModelEventListener;
import com.huawei.vassistant.logic.ModelEventListener;
import com.huawei.vassistant.logic.VAssistantServiceManager;
import com.huawei.vassistant.ui.VAOrientationControlSetting;
import com.huawei.vassistant.ui.VAServiceBind;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.voicerhythm.VoiceRhythmView;
import com.huawei.voicerhythm.VoiceStateManger;
import com.huawei.ziri.params.Contact;
import com.huawei.ziri.util.ZiriUtil;

import java.util.ArrayList;
import java.util.List;

import ucd.app.VAssistantAnimation;

public class VAssistantWidgetActivity extends BaseActivity {
    private static final String TAG = "VAssistantWidgetActivity";

    /**
     * VAHandler switches on these what-values, so they must stay distinct from one another.
     */
    private static final int HANDLER_MSG_UPATE_UI = 0;

    private static final int HANDLER_MSG_UPATE_STATE = 1;

    private static final int HANDLER_MSG_SESSION_END = 5;

    private static final int HANDLER_MSG_SERVICE_DISCONNECTED = 9;

    private static final int HANDLER_MSG_LOAD_COMPLETED = 11;

    private static final int HANDLER_MSG_VOLUME_CHANGED = 16;

    private static final int BIND_RECOGNITION_SERVICE_DELAY_IN_MILLIS = 100;

    /**
     * processVolumeChanged hides the help tip only for levels above this, so level 5 hides it and
     * level 4 does not.
     */
    private static final int VOLUME_LEVEL = 4;

    /**
     * Static, so one lock is shared by every instance. It guards creating, loading and releasing
     * mSoundPool between the background load task and main-thread teardown.
     */
    private static Object mSoundPoolLoadLock = new Object();

    private TextView tvHelpTips = null;;

    private VAssistantAnimation mVAssistantAnimation;

    private ModelEventListener mModelEventListener = null;

    private VAssistantServiceManager mVAServiceManager = null;

    private VAHandler mHandler = null;

    private ImageView mImgMic = null;

    private VAServiceBind mVAServiceBind = null;

    private AudioManager mAudioManager = null;

    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;

    /**
     * Guarded by mLoadLock, it makes startVoiceService run at most once per activity.
     */
    private boolean mServiceLoaded = false;

    /**
     * Set by exitActivity and onTouchEvent. It stops the load task from building a new SoundPool
     * after teardown and makes onDestroy skip a second cleanup.
     */
    private boolean mExitFlag = false;

    private final Object mLoadLock = new Object();

    /**
     * Names from the most recent multi-contact result, returned to the caller when the session-end
     * message arrives.
     */
    private ArrayList<String> mRecoResults = null;

    private SoundPool mSoundPool = null;

    private AsyncTask<Void, Void, Void> mLoadTask = null;

    /**
     * Posts the load result as a Boolean in msg.obj, so processing happens on the handler's thread
     * instead of the caller's.
     */
    private AppLoadingListener mAppLoadingListener = new AppLoadingListener() {
        @Override
        public void onLoadCompleted(boolean loadres) {
            Message msg = new Message();
            msg.what = HANDLER_MSG_LOAD_COMPLETED;
            msg.obj = loadres;
            mHandler.sendMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is looked up by name at runtime. getIdentifier returns 0 when it is absent,
        // and then the default theme is kept. It must be applied before super.onCreate for the
        // views to use it.
        int themeID = this.getResources().getIdentifier("androidhwext:style/Theme.Emui.NoActionBar", null, null);
        if (themeID != 0)
        {
            super.setTheme(themeID);
        }
        super.onCreate(savedInstanceState);
        VALog.i(TAG, "onCreate ...... ");

        //获取并设置屏幕方向
        final int orientation = getResources().getConfiguration().orientation;
        VAOrientationControlSetting.setOrientation(orientation);
        VAOrientationControlSetting.setOrientation(this);

        //校验敏感权限
        boolean isGranted = ZiriUtil.checkPermissions(this, TAG, true);
        // Without the permissions the activity finishes before any window, handler, view or
        // service is created.
        if (!isGranted){
            VALog.e(TAG, "onCreate: Missing critical permissions.");
            this.finish();
        } else {
            // show VAssistant widgt activity
            final Window win = getWindow();
            // requestFeature must come before setContentView, which runs later in loadMainView, or
            // Android throws.
            win.requestFeature(Window.FEATURE_NO_TITLE);
            win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
            mHandler = new VAHandler();
            mRecoResults = new ArrayList<>(0);
            loadMainView();
            initVoiceService();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        VALog.d(TAG, "onConfigurationChanged");
    }

    /**
     * A touch that reaches the activity while the mic view is not pressed cancels the session. It
     * stops listening, marks the exit and returns RESULT_CANCELED.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mImgMic != null && !mImgMic.isPressed()) {
            if (mVAServiceManager != null && mVAServiceManager.isServiceConnected()) {
                mVAServiceManager.stopListenService();
            }
            mExitFlag = true;
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onTouchEvent(event);
    }

    private void loadMainView() {
        VALog.d(TAG, "loadMainView() ...... ");
        setContentView(R.layout.widget_activity);
        mImgMic = (ImageView) findViewById(R.id.img_contact_search_mic);
        tvHelpTips = (TextView) findViewById(R.id.tv_say_contact_name);
        mVAssistantAnimation = new VAssistantAnimation(this, (VoiceRhythmView) findViewById(R.id.voice_surfaceview));
        // This listener only logs. It is kept in a field so that abandonAudioFocus in onPause
        // receives the same instance passed to requestAudioFocus.
        mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                VALog.d(TAG, "onAudioFocusChange:" + focusChange);
            }
        };
    }

    @Override
    public void onResume() {
        VALog.d(TAG, "onResume() ");
        super.onResume();

        mVAssistantAnimation.onResume();

        //停止FM调频
        ZiriUtil.stopFMRadioPlay(this);

        //检查麦克风占用
        if (AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.MIC)) {//Mic Occupied.
            VALog.d(TAG, "Mic Occupied.");
            updateState(7);
            Context context = getApplicationContext();
            CharSequence text = getResources().getString(R.string.mic_occupied_info);
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        } else {

            //绑定语音服务
            mVAServiceBind = new VAServiceBind(this, mVAServiceManager, mHandler);
            mVAServiceBind.setAppLoadingListener(mAppLoadingListener);
            mVAServiceBind.startServiceBind(3);

            //配置音频播放
            mLoadTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    if (!isCancelled()){
                        synchronized(mSoundPoolLoadLock) {
                            if (!mExitFlag) {
                                mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                            }
                            if (mSoundPool != null) {
                                mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                                    @Override
                                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                                        if (status == 0 && soundPool != null) {
                                            // Status 0 means the sample loaded. It plays once at
                                            // full left and right volume, with priority 0, no loop
                                            // and normal rate.
                                            soundPool.play(sampleId, 1, 1, 0, 0, 1);
                                        }
                                    }
                                });
                                mSoundPool.load(VAssistantWidgetActivity.this, R.raw.start, 0);
                            }
                        }
                    }
                    return null;
                }
            };
            mLoadTask.execute();

            //请求音频焦点
            mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_SYSTEM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * Every pause ends the activity through exitActivity, including a pause caused by leaving the
     * screen.
     */
    @Override
    public void onPause() {
        VALog.d(TAG, "onPause() ");
        super.onPause();

        mVAssistantAnimation.onPause();

        //abandon audio focus
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        exitActivity();
    }

    /**
     * Cleanup here runs only when neither exitActivity nor onTouchEvent has already set mExitFlag.
     * It cancels a still-running load task, stops the services if connected and releases the pool.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VALog.d(TAG, "onDestroy() ");
        if (!mExitFlag) {
            // stop vassistant service when activity gone
            if (mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
                mLoadTask.cancel(true);
            }
            mLoadTask = null;
            if (mVAServiceManager != null && mVAServiceManager.isServiceConnected()) {
                mVAServiceManager.stopListenService();
                mVAServiceManager.stopVoiceService();
                mVAServiceManager = null;
            }

            synchronized (mSoundPoolLoadLock) {
                if (mSoundPool != null) {
                    mSoundPool.release();
                    mSoundPool = null;
                }
            }
        }
    }

    /**
     * 初始化语音服务
     */
    private void initVoiceService() {
        VALog.d(TAG, "initVoiceService() ");
        mVAServiceManager = new VAssistantServiceManager(this);
        mModelEventListener = new VAssistantModelEventListener();
        mVAServiceManager.addVoiceStateChangedListener(mModelEventListener);
    }

    /**
     * Update Voice States
     *
     * @param state Voice State
     */
    private void updateState(int state) {
        // States 4 and 7 hide the tip first. Then 2 selects Inputing, 4 selects Thinking, and 3
        // leaves the animation unchanged. Any other value, including 7, selects Waiting.
        if ((4 == state)
                || (7 == state)) {
            tvHelpTips.setVisibility(View.INVISIBLE);
        }
        switch (state) {
            case 2:
                mVAssistantAnimation.updateState(VoiceStateManger.State.Inputing);
                break;
            case 3:
                break;
            case 4:
                mVAssistantAnimation.updateState(VoiceStateManger.State.Thinking);
                break;
            default:
                mVAssistantAnimation.updateState(VoiceStateManger.State.Waiting);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        VALog.sd(TAG, "onActivityResult" + requestCode + " : " + resultCode);
    }

    private void displayServiceDisconnectedInfo() {
        VAUtils.displayServiceExceptionDialog(this, R.string.service_connected_exception);
    }

    private void processVolumeChanged(int soundLevel){
        // Every level is forwarded to the animation. Only the tip visibility depends on the
        // threshold.
        mVAssistantAnimation.processVolumeChanged(soundLevel);
        if (soundLevel > VOLUME_LEVEL) {
            if (tvHelpTips.getVisibility() == View.VISIBLE) {
                tvHelpTips.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Runs on the handler thread. It drops the binder and listener references, then under
     * mLoadLock the first successful result sets mServiceLoaded and starts the voice service. A
     * failed result only logs and leaves the flag false. Later results after a success are
     * ignored.
     */
    private void processLoadCompletedEvent(boolean loadRes) {
        // service loaded completed event follow:
        mVAServiceBind = null;
        mAppLoadingListener = null; // recycle the object early!
        synchronized (mLoadLock) {
            if (!mServiceLoaded) {
                if (loadRes) {
                    mServiceLoaded = true;
                    if (mVAServiceManager != null) {
                        mVAServiceManager.startVoiceService(3);
                    }
                } else {
                    VALog.e(TAG, "failed to bind service");
                }
            }
        }
    }

    /**
     * Services are stopped and the listener removed only while connected. mExitFlag is set before
     * the pool is released, so the background task will not recreate it. The result is set before
     * finish so that it reaches the caller.
     */
    private void exitActivity() {
        VALog.d(TAG, "exitActivity");
        // based on the status of vassistant service to judge
        // this code should be running in the main thread !
        if (mVAServiceManager != null && mVAServiceManager.isServiceConnected()) {
            mVAServiceManager.stopListenService();
            mVAServiceManager.removeVoiceStateChangedListener(mModelEventListener);
            mVAServiceManager.stopVoiceService();
        }
        mExitFlag = true;

        setResult(RESULT_CANCELED);

        synchronized (mSoundPoolLoadLock) {
            if (mSoundPool != null) {
                mSoundPool.release();
                mSoundPool = null;
            }
        }
        finish();
    }

    /**
     * Each callback only packs its data into a Message and posts it, so all view and animation
     * changes run on the handler's thread.
     */
    private class VAssistantModelEventListener extends BaseModelEventListener {
        @Override
        public void onVoiceStateChanged(int state) {
            VALog.d(TAG, "onVoiceStateChanged");
            Message msg = new Message();
            msg.arg1 = state;
            msg.what = HANDLER_MSG_UPATE_STATE;
            mHandler.sendMessage(msg);
            VALog.d(TAG, "onVoiceStateChanged() state:" + state);
        }

        @Override
        public void onRobotContentReceived(final String resultString) {}

        @Override
        public void onProccessMultiContacts(final List<Contact> list) {
            // The list is replaced on each call, and a null list leaves it empty. Contacts with
            // empty names are skipped, so names Ann, "" and Bob give [Ann, Bob].
            mRecoResults = new ArrayList<> (0);
            if (list != null) {
                for (Contact resultInfo : list) {
                    if (!TextUtils.isEmpty(resultInfo.getName())) {
                        mRecoResults.add(resultInfo.getName());
                    }
                }
            }
        }

        @Override
        public void onSessionEnd() {
            VALog.d(TAG, "onSessionEnd");

        }

        @Override
        public void onNotifyVolumeChange(final int soundLevel) {
            Message msg = new Message();
            msg.arg1 = soundLevel;
            msg.what = HANDLER_MSG_VOLUME_CHANGED;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Created in onCreate with no Looper argument, so it is bound to the main thread. Unknown
     * what-values fall through the switch and are ignored.
     */
    private class VAHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_MSG_VOLUME_CHANGED:
                processVolumeChanged(msg.arg1);
                break;
            case HANDLER_MSG_UPATE_STATE:
                updateState(msg.arg1);
            break;
            case HANDLER_MSG_SESSION_END:
                VALog.d(TAG, "HANDLER_MSG_SESSION_END");
                Intent resultIntent = new Intent();
                // Names are returned under RecognizerIntent.EXTRA_RESULTS with RESULT_OK, which is
                // the form a speech-recognition caller reads.
                resultIntent.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, mRecoResults);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            case HANDLER_MSG_LOAD_COMPLETED:
                VALog.d(TAG, "HANDLER_MSG_LOAD_COMPLETED");
                // msg.obj holds the Boolean posted by mAppLoadingListener. Converting it with
                // toString and parseBoolean gives back the same value.
                processLoadCompletedEvent(Boolean.parseBoolean(msg.obj.toString()));
                break;
            case HANDLER_MSG_UPATE_UI:
                break;
            case HANDLER_MSG_SERVICE_DISCONNECTED:
                displayServiceDisconnectedInfo();
                break;
            }
        }
    }
}
