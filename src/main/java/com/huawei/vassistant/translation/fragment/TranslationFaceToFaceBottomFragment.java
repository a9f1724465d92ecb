/*
 * Bottom face-to-face translation screen, showing text in the origin language. Recording starts in
 * one of two ways. A press on the record button runs onPressDown, and a long press then starts
 * translation. Alternatively, FACE_TO_FACE_START and FACE_TO_FACE_STOP message-bus events reach
 * TranslationUiEventListener, which is registered only between onStart and onStop. The mode field
 * holds the last ButtonModel given to setMicUnEnable and decides whether a STOP event ends
 * listening. Once a bus-started recording sets isForceUseSpeaker, nothing in this class clears it,
 * so it is passed to the presenter on every later press.
 */
package com.huawei.vassistant.translation.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.LongClickMonitor;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.TranslationEvent;
import com.huawei.vassistant.translation.presenter.MainContract;

import java.lang.ref.WeakReference;

/**
 * 面对面翻译界面
 **/
public class TranslationFaceToFaceBottomFragment extends TranslationFaceToFaceBaseFragment {
    private static final String TAG = "TranslationFaceToFaceBottomFragment";
    /**
     * Created in onCreateView, so it is null before the view exists. Every use checks for that.
     */
    public LongClickMonitor mLongClick = null;
    /**
     * Holds the last model given to setMicUnEnable. stopRecord acts only when it is COMMAND_MODEL.
     */
    public MainContract.MicView.ButtonModel mode = MainContract.MicView.ButtonModel.FACE_TO_FACE_BOTTOM;
    public TranslationUiEventListener listener;
    /**
     * Set to true by startRecord and handed to the presenter by startRecord and onPressDown.
     */
    public boolean isForceUseSpeaker = false;

    @Override
    public boolean isTop() {
        // Marks this as the bottom side: hints show the origin language and string lookups use the
        // non-top variant.
        return false;
    }

    /**
     * Holds the fragment through a WeakReference so the registered listener does not keep it
     * reachable. Events are dropped once the fragment is collected or has no activity.
     */
    public static class TranslationUiEventListener implements VaEventListener {
        private static final String TAG = "TranslationUiEventListener";

        public WeakReference<TranslationFaceToFaceBottomFragment> fragmentRef;

        public TranslationUiEventListener(TranslationFaceToFaceBottomFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(VaMessage msg) {
            TranslationFaceToFaceBottomFragment fragment = fragmentRef.get();
            if (fragment == null) {
                VaLog.i(TAG, "face to face bottom invalid.");
                return;
            }
            Activity activity = fragment.getActivity();
            if (activity == null) {
                VaLog.i(TAG, "face to face activity invalid.");
                return;
            }
            TranslationEvent msgType = TranslationEvent.findEvent(msg.getEvent().type());
            VaLog.log(TAG, "msgType:{}", msgType);
            // START begins recording and keeps the screen on. STOP ends it and removes the
            // keep-screen-on flag. Every other event is only logged.
            switch (msgType) {
                case FACE_TO_FACE_START:
                    fragment.startRecord();
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case FACE_TO_FACE_STOP:
                    fragment.stopRecord();
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                default:
                    VaLog.i(TAG, "ignored msgType:{}", msgType);
                    break;
            }
        }

        /**
         * Only FACE_TO_FACE_START is reported as sticky. Every other type returns false.
         */
        @Override
        public boolean isSticky(VaEventInterface type) {
            return type == TranslationEvent.FACE_TO_FACE_START;
        }
    }

    /**
     * Wires the views, sizes the button and attaches the long-press monitor. setTextHint runs
     * before updateInfo, so a result passed in the arguments replaces the hint. The listener is
     * built here because onStart registers it, and onStart runs after the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VaLog.log(TAG, "onCreateView.");
        View rootView = inflater.inflate(R.layout.translation_face_to_face_bottom, container, false);
        voiceBallContainer = rootView.findViewById(R.id.voice_ball_container);
        faceToFaceImgMic = rootView.findViewById(R.id.float_voice_animation_view);
        faceToFaceTextView = rootView.findViewById(R.id.tv_ori);
        faceToFaceTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        TranslationUtils.setAccessibilityForTextView(faceToFaceTextView);
        faceToFaceRecordingBtn = rootView.findViewById(R.id.recording_btn);
        TranslationUtils.setAccessibilityForButton(faceToFaceRecordingBtn);
        setButtonWidth(faceToFaceRecordingBtn);
        initLongClickMonitor();
        setTextHint();
        updateInfo();
        listener = new TranslationUiEventListener(this);
        return rootView;
    }

    /**
     * Each call makes a new monitor that reports this fragment's gestures on the record button.
     */
    public final void initLongClickMonitor() {
        mLongClick = new LongClickMonitor();
        mLongClick.attach(faceToFaceRecordingBtn, this);
    }

    /**
     * Starts translation in the current multi-mode model once the press counts as long.
     * onPressDown has already started audio capture.
     */
    @Override
    public void onLongClick() {
        VaLog.log(TAG, "onLongClick");
        if (mPresenter != null) {
            mPresenter.startTranslation(TranslationPrefs.getMultiModeModel());
        }
    }

    /**
     * 长按按下
     */
    @Override
    public void onPressDown() {
        VaLog.log(TAG, "onPressDown bottom mic");
        // Nothing changes when there is no network or preOnPressDown otherwise refuses the press.
        if (!preOnPressDown()) {
            return;
        }
        if (mPresenter != null) {
            mPresenter.clearText();
            mPresenter.hideLoading();
            mPresenter.startAudioRecord();
            // FACE_TO_FACE_BOTTOM is the one model for which this fragment's setMicUnEnable leaves
            // the button and the monitor enabled. If the presenter routes the call here, the
            // release can still be tracked.
            mPresenter.setMicUnEnable(MainContract.MicView.ButtonModel.FACE_TO_FACE_BOTTOM);
            mPresenter.setIsForceUseSpeaker(isForceUseSpeaker);
        }
        showMicAnimation();
    }

    /**
     * Bus-driven counterpart of a press. It resets report params with "4". With no network it
     * shows a toast, reports with "3" and stops. Without a presenter it also stops. Otherwise it
     * runs the press steps with COMMAND_MODEL and starts translation at once, because no long
     * press follows.
     */
    private void startRecord() {
        VaLog.log(TAG, "startRecord");
        Context context = AppConfig.getAppContext();
        TranslationReportUtils.resetReportParams("4");
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showEmuiToastByResId(R.string.traslation_no_network, Toast.LENGTH_SHORT);
            TranslationReportUtils.reportResultWithPrefs("3");
            return;
        }
        if (mPresenter == null) {
            return;
        }
        SoundProxy.getInstance().refreshPresetSounds();
        mPresenter.clearText();
        mPresenter.hideLoading();
        mPresenter.startAudioRecord();
        mPresenter.setMicUnEnable(MainContract.MicView.ButtonModel.COMMAND_MODEL);
        mPresenter.startTranslation(TranslationPrefs.getMultiModeModel());
        showMicAnimation();
        // From here on, every start from this fragment asks the presenter to force the speaker.
        isForceUseSpeaker = true;
        mPresenter.setIsForceUseSpeaker(isForceUseSpeaker);
    }

    /**
     * Handles a bus STOP. No network gives a toast and a report. Without a presenter or text view
     * it does nothing. It stops only when mode is COMMAND_MODEL, so a press-started recording,
     * which leaves the mode at FACE_TO_FACE_BOTTOM, ignores STOP.
     */
    public final void stopRecord() {
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            ToastUtil.showEmuiToastByResId(R.string.traslation_no_network, Toast.LENGTH_SHORT);
            TranslationReportUtils.reportResultWithPrefs("3");
            return;
        }
        if (mPresenter == null || faceToFaceTextView == null) {
            return;
        }

        if (mode == MainContract.MicView.ButtonModel.COMMAND_MODEL) {
            // A timeout that already stopped listening must not be followed by a second stop.
            if (mPresenter.isTimeOut()) {
                VaLog.d(TAG, "stopListening is already called by timeout");
                return;
            }
            stopAndShowWaiting();
        }
    }

    /**
     * Any model other than FACE_TO_FACE_BOTTOM makes the button unclickable and disables the
     * monitor. The model is stored in every case. For example, NOT_NETWORK from showNoNetwork
     * disables input and also makes later STOP events do nothing.
     */
    @Override
    public void setMicUnEnable(MainContract.MicView.ButtonModel mode) {
        VaLog.log(TAG, "setMicUnEnable mode = {}", mode);
        if (mode != MainContract.MicView.ButtonModel.FACE_TO_FACE_BOTTOM) {
            VaLog.log(TAG, "setMicEnable false");
            if (faceToFaceRecordingBtn != null) {
                faceToFaceRecordingBtn.setClickable(false);
            }
            if (mLongClick != null) {
                mLongClick.setEnabled(false);
            }
        }
        this.mode = mode;
    }

    /**
     * Enables the button and the monitor again but leaves mode unchanged. After a bus-started
     * recording, mode stays COMMAND_MODEL until the next setMicUnEnable call.
     */
    @Override
    public void resetMicEnable() {
        VaLog.log(TAG, "setMicEnable true");
        if (faceToFaceRecordingBtn != null) {
            faceToFaceRecordingBtn.setClickable(true);
            faceToFaceRecordingBtn.setEnabled(true);
        }
        if (mLongClick != null) {
            mLongClick.setEnabled(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        VaLog.log(TAG, "onStart");
        // Registered here and removed in onStop, so this listener receives no bus events while the
        // fragment is stopped.
        VaMessageBus.registerListener(PhoneUnitName.TRANSLATION, listener);
    }

    @Override
    public void onStop() {
        super.onStop();
        VaLog.log(TAG, "onStop");
        VaMessageBus.unregisterListener(PhoneUnitName.TRANSLATION, listener);
    }

    /**
     * Chooses which side of the result to show. With the preferences at origin 2 and destination
     * 5, a result from 2 to 5 shows its source text, and a result from 5 to 2 shows its translated
     * text, which is in the origin language. Any other pair shows the hint. Scrolling to the top
     * first makes a new result start at its first line.
     */
    @Override
    public void setTranslationResult(TranslationInfo result) {
        VaLog.log(TAG, "setTranslationResult:{}", result);
        if (result == null || faceToFaceTextView == null) {
            return;
        }
        int desLanguage = result.getDesLanguage();
        int oriLanguage = result.getOriLanguage();
        faceToFaceTextView.scrollTo(0, 0);
        if (oriLanguage == TranslationPrefs.getOriLanguageIndex()
                && desLanguage == TranslationPrefs.getDesLanguageIndex()) {
            faceToFaceTextView.setText(result.getOriTxt());
            faceToFaceTextView.setContentDescription(result.getOriTxt());
        } else if (desLanguage == TranslationPrefs.getOriLanguageIndex()
                && oriLanguage == TranslationPrefs.getDesLanguageIndex()) {
            faceToFaceTextView.setText(result.getDesTxt());
            faceToFaceTextView.setContentDescription(result.getDesTxt());
        } else {
            setTextHint();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.log(TAG, "onResume mode ={}", TranslationPrefs.getMultiModeModel());
        // Restores the kept result if there is one, otherwise the language hint.
        if (faceToFaceTranslationViewResult != null) {
            setTranslationResult(faceToFaceTranslationViewResult);
        } else {
            setTextHint();
        }
        // Fetches the ball manager again after onPause cleared it. hideMicAnimation then puts the
        // screen in the idle state.
        if (faceToFaceImgMic != null && mAssistantAnimation == null) {
            VaLog.log(TAG, "new VoiceBallAnimationManager");
            mAssistantAnimation = faceToFaceImgMic.getBallAnimationManager();
        }
        hideMicAnimation();
    }
}
