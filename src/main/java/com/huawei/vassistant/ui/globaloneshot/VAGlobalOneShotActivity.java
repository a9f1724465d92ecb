/*
 * Hosts the one-shot voice screen and acts as the IPresenterBus its presenters use to reach each
 * other and close the screen. onCreate first creates the service manager and registers a session
 * listener, then builds the background, tip, result, update and sound-circle fragments with
 * presenters for the last four, and then binds the assistant service. When binding completes, the
 * voice service starts, at most once, under a lock. The screen closes on its own when the session
 * ends, or when the activity stops, which first shuts the service down and then finishes after a
 * short delay.
 */
package com.huawei.vassistant.ui.globaloneshot;

import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;

import com.huawei.vassistant.R;
import com.huawei.vassistant.logic.AppLoadingListener;
import com.huawei.vassistant.logic.BaseModelEventListener;
import com.huawei.vassistant.logic.ModelEventListener;
import com.huawei.vassistant.logic.VAssistantServiceManager;
import com.huawei.vassistant.ui.VAOrientationControlSetting;
import com.huawei.vassistant.ui.VAServiceBind;
import com.huawei.vassistant.ui.globaloneshot.Background.OneShotBackGroundFragment;
import com.huawei.vassistant.ui.globaloneshot.Result.OneShotResultFragment;
import com.huawei.vassistant.ui.globaloneshot.Result.OneShotResultPresenter;
import com.huawei.vassistant.ui.globaloneshot.SoundCircle.OneShotSoundCircleFragment;
import com.huawei.vassistant.ui.globaloneshot.SoundCircle.OneShotSoundCirclePresenter;
import com.huawei.vassistant.ui.globaloneshot.Tip.OneShotTipFragment;
import com.huawei.vassistant.ui.globaloneshot.Tip.OneShotTipPresenter;
import com.huawei.vassistant.ui.globaloneshot.Update.OneShotUpdateFragment;
import com.huawei.vassistant.ui.globaloneshot.Update.OneShotUpdatePresenter;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.util.ActivityUtils;
import com.huawei.ziri.util.ScreenUtil;
import com.huawei.ziri.util.ZiriUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Activity of the global one-shot voice screen.
 */
public class VAGlobalOneShotActivity extends BaseActivity implements IPresenterBus {
    public static final String ONESHOT_SCREEN_STATUS_LISTENING = "LISTENING";
    public static final String ONESHOT_SCREEN_STATUS_NONCONTACT = "NONCONTACT";
    public static final String ONESHOT_SCREEN_STATUS_NONNUMBER = "NONNUMBER";
    public static final String ONESHOT_SCREEN_STATUS_CANCEL_CALL = "CANCELCALL";
    public static final String ONESHOT_SCREEN_STATUS_CALLING = "CALL";
    public static final String ONESHOT_SCREEN_STATUS_FOUND = "FOUND";
    /**
     * Delay used by exitActivity before the screen finishes.
     */
    public static final int FINISH_ACTIVITY_DELAY_IN_MILLIS = 100;
    private static final String TAG = "VAGlobalOneShotActivity";
    private VAServiceBind mVAServiceBind;
    private OneShotTipPresenter mTipPresenter;
    private OneShotResultPresenter mResultPresenter;
    private OneShotUpdatePresenter mUpdatePresenter;
    private VAssistantServiceManager mVAServiceManager;
    /**
     * Guarded by mLoadLock; once true, later load-completed callbacks do nothing, so
     * startVoiceService runs at most once.
     */
    private boolean mServiceLoaded = false;
    private final Object mLoadLock = new Object();
    private ModelEventListener mModelEventListener;
    private OneShotSoundCirclePresenter mSoundCirclePresenter;
    private OneShotBackGroundFragment mBackGroundFragment;
    /**
     * Forwards the bind result to processLoadCompletedEvent, which then drops this field.
     */
    private AppLoadingListener mAppLoadingListener =
            new AppLoadingListener() {
                @Override
                public void onLoadCompleted(boolean loadResult) {
                    VALog.sd(TAG, "onLoadCompleted...");
                    processLoadCompletedEvent(loadResult);
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VAOrientationControlSetting.setOrientation(this);
        VALog.i(TAG, "onCreate ...... ");
        // A Handler built with no looper argument attaches to the current thread's looper, here
        // the main thread, and is passed to the service binder.
        Handler mHandler = new Handler();
        // Must run before loadMainView, because the result and sound-circle presenters receive
        // mVAServiceManager when they are built; the other order would give them null.
        initVoiceService();
        loadMainView();
        // Binding is skipped if the activity is already finishing or destroyed by the time the
        // views are set up.
        if (!isFinishing() && !isDestroyed()) {
            mVAServiceBind = new VAServiceBind(this, mVAServiceManager, mHandler);
            mVAServiceBind.setAppLoadingListener(mAppLoadingListener);
            mVAServiceBind.startServiceBind(4);
        }
    }

    private void loadMainView() {
        VALog.d(TAG, "loadMainView() ...... ");
        setContentView(R.layout.va_oneshot_main_activity);

        // Looking each fragment up by container id first reuses a fragment the framework restored
        // after recreation, so no second copy is added to the same container.
        mBackGroundFragment =
                (OneShotBackGroundFragment)
                        getFragmentManager().findFragmentById(R.id.oneshot_background);
        if (null == mBackGroundFragment) {
            mBackGroundFragment = OneShotBackGroundFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getFragmentManager(), mBackGroundFragment, R.id.oneshot_background);
        }
        OneShotTipFragment mTipFragment =
                (OneShotTipFragment) getFragmentManager().findFragmentById(R.id.oneshot_tip);
        if (null == mTipFragment) {
            // Create the fragment
            mTipFragment = OneShotTipFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getFragmentManager(), mTipFragment, R.id.oneshot_tip);
        }

        // Create the presenter
        mTipPresenter = new OneShotTipPresenter(mTipFragment);

        OneShotResultFragment mResultFragment =
                (OneShotResultFragment) getFragmentManager().findFragmentById(R.id.oneshot_result);
        if (null == mResultFragment) {
            mResultFragment = OneShotResultFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getFragmentManager(), mResultFragment, R.id.oneshot_result);
        }
        // The result presenter also gets this activity as its presenter bus, so it can reach the
        // other presenters and close the screen.
        mResultPresenter = new OneShotResultPresenter(mResultFragment, mVAServiceManager, this);

        OneShotUpdateFragment mUpdateFragment =
                (OneShotUpdateFragment)
                        getFragmentManager().findFragmentById(R.id.oneshot_update);
        if (null == mUpdateFragment) {
            mUpdateFragment = OneShotUpdateFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getFragmentManager(), mUpdateFragment, R.id.oneshot_update);
        }
        mUpdatePresenter = new OneShotUpdatePresenter(mUpdateFragment);

        OneShotSoundCircleFragment mSoundCircleFragment =
                (OneShotSoundCircleFragment)
                        getFragmentManager().findFragmentById(R.id.oneshot_sound_circle);
        if (null == mSoundCircleFragment) {
            mSoundCircleFragment = OneShotSoundCircleFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getFragmentManager(), mSoundCircleFragment, R.id.oneshot_sound_circle);
        }
        mSoundCirclePresenter =
                new OneShotSoundCirclePresenter(mSoundCircleFragment, mVAServiceManager);
        loadAnim();
    }

    private void loadAnim() {
        // Fades the recognize-status view from transparent to 0.9 alpha over 300 ms.
        final float alphaValue = 0.9f;
        final long alphaTime = 300L;
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, alphaValue);
        alphaAnim.setDuration(alphaTime);
        findViewById(R.id.os_recognize_status).startAnimation(alphaAnim);
    }

    @Override
    public OneShotResultPresenter getResultPresenter() {
        return mResultPresenter;
    }

    @Override
    public OneShotSoundCirclePresenter getSoundCirclePresenter() {
        return mSoundCirclePresenter;
    }

    @Override
    public OneShotTipPresenter getTipPresenter() {
        return mTipPresenter;
    }

    @Override
    public OneShotUpdatePresenter getUpdatePresenter() {
        return mUpdatePresenter;
    }

    @Override
    public void onResume() {
        VALog.d(TAG, "onResume() ");
        super.onResume();
        // Screen-on is turned on here and off again in onPause, so the two stay paired across each
        // resume and pause.
        ZiriUtil.stopFMRadioPlay(this);
        ScreenUtil.keepScreenOn();
    }

    @Override
    public void onStop() {
        VALog.d(TAG, "onStop()");
        super.onStop();
        // Leaving the screen ends the session: stopping always leads to exitActivity and a delayed
        // finish.
        exitActivity();
    }

    @Override
    public void onPause() {
        VALog.d(TAG, "onPause()");
        super.onPause();
        ScreenUtil.keepScreenOff();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VALog.d(TAG, "onDestroy() ");
    }

    private void initVoiceService() {
        VALog.d(TAG, "initVoiceService() ");
        this.mVAServiceManager = new VAssistantServiceManager(this);
        mModelEventListener = new VAssistantModelEventListener();
        this.mVAServiceManager.addVoiceStateChangedListener(mModelEventListener);
    }
    //CHECKSTYLE:OFF
    private void processLoadCompletedEvent(boolean loadResult) {
        VALog.i(TAG, "processLoadCompletedEvent");
        mVAServiceBind = null;
        mAppLoadingListener = null;
        synchronized (mLoadLock) {
            if (!mServiceLoaded) {
                if (loadResult) {
                    mServiceLoaded = true;
                    if (null != mVAServiceManager) {
                        mVAServiceManager.startVoiceService(4);
                    }
                } else {
                    VALog.e(TAG, "failed to bind service");
                }
            }
        }
    }
    //CHECKSTYLE:ON
    private void exitActivity() {
        VALog.d(TAG, "exitActivity");
        // Service shutdown runs only while connected; if binding never finished, the screen still
        // closes below.
        if (null != mVAServiceManager && mVAServiceManager.isServiceConnected()) {
            mVAServiceManager.stopListenService();
            mVAServiceManager.removeVoiceStateChangedListener(mModelEventListener);
            mVAServiceManager.stopVoiceService();
        }
        // Finishes about 100 ms later on the main thread via the delayed handleClose.
        handleClose(FINISH_ACTIVITY_DELAY_IN_MILLIS);
    }

    @Override
    public void handleClose() {
        VALog.d(TAG, "handleClose");
        // Hides tips and results before finishing; the presenters come from loadMainView, so this
        // must not run before onCreate has built them.
        getTipPresenter().handleHideTips();
        getResultPresenter().handleHideAllResult();
        finish();
    }

    @Override
    public void handleClose(int delayTime) {
        VALog.d(TAG, "handleClose, delay time = " + delayTime);
        // Emits one placeholder value whose content is ignored, delays the subscription by
        // delayTime milliseconds, delivers it on the main thread, and then runs the immediate
        // handleClose; with delayTime 100 the screen closes about 100 ms after the call.
        Flowable.just(ONESHOT_SCREEN_STATUS_CANCEL_CALL)
                .observeOn(AndroidSchedulers.mainThread())
                .delaySubscription(delayTime, TimeUnit.MILLISECONDS)
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String string) throws Exception {
                                handleClose();
                            }
                        });
    }

    /**
     * getVAServiceManager
     *
     * @return VAServiceManager
     */
    public VAssistantServiceManager getVAServiceManager() {
        // Returns the manager created in initVoiceService, which is null before onCreate.
        return mVAServiceManager;
    }

    /**
     * Registered with the service manager in initVoiceService and removed in exitActivity.
     */
    private class VAssistantModelEventListener extends BaseModelEventListener {
        @Override
        public void onSessionEnd() {
            VALog.d(TAG, "onSessionEnd");
            // A session end closes the screen at once, with no delay, hiding tips and results and
            // finishing.
            VAGlobalOneShotActivity.this.handleClose();
        }
    }

}
