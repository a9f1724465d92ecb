/*
 * Shared base for the face-to-face translation screens. It drives a hold-to-talk button, a text
 * view and a voice-ball container in response to LongClickMonitor gestures and to calls from a
 * MainContract presenter. Gesture callbacks end in cancel or stopAndShowWaiting, which tell the
 * presenter to cancel or stop listening. The presenter then calls back into setWaitLoading,
 * setText, setTextHint and the subclass's setTranslationResult to update the screen. Subclasses
 * assign the view fields and the animation manager, and onPause clears that manager, so a subclass
 * must fetch it again before the ball can animate.
 */
package com.huawei.vassistant.translation.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.LongClickMonitor;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.HwColumnSystemHelper;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.VoiceBallAnimationManager;
import com.huawei.vassistant.translation.presenter.MainContract;
import com.huawei.vassistant.translation.view.FloatBallAnimationView;

import java.util.Optional;

/**
 * 面对面翻译的主界面fragment的父类
 */
public abstract class TranslationFaceToFaceBaseFragment extends Fragment implements MainContract.FaceToFaceLanguageView,
        LongClickMonitor.ClickListener {
    private static final String TAG = "TranslationFaceToFaceBaseFragment";
    /**
     * Passed as the column count to HwColumnSystemHelper only in landscape with a non-portrait
     * aspect ratio.
     */
    private static final int GUTTER_COUNT = 2;
    /**
     * Set through setPresenter. Every use checks it for null, because gestures and lifecycle calls
     * can arrive before it is set.
     */
    protected MainContract.Presenter mPresenter;
    /**
     * Null until a subclass assigns it, and null again after onPause. Every use here checks it
     * first.
     */
    protected VoiceBallAnimationManager mAssistantAnimation;
    protected HwButton faceToFaceRecordingBtn;
    protected FloatBallAnimationView faceToFaceImgMic;
    protected TextView faceToFaceTextView;
    /**
     * Result kept by setInitResult and cleared by clearText. Subclasses read it to restore the
     * text, as onResume does in the bottom fragment.
     */
    protected TranslationInfo faceToFaceTranslationViewResult;
    /**
     * Shown while listening or waiting and set to GONE otherwise. If it is not assigned, all ball
     * show and hide calls do nothing.
     */
    protected RelativeLayout voiceBallContainer;

    /**
     * Picks the side this fragment serves. setTextHint shows the destination language name when
     * this is true and the origin language name when it is false, and the value is also passed to
     * every getFaceToFaceString lookup.
     */
    public abstract boolean isTop();

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * With true, shows the ball in its thinking state and clears the hint, so the ball alone
     * signals the wait. With false, hideMicAnimation restores the full idle state, including the
     * button label and its pressed state.
     */
    @Override
    public void setWaitLoading(boolean show) {
        if (show) {
            if (null != voiceBallContainer) {
                voiceBallContainer.setVisibility(View.VISIBLE);
                if (null != mAssistantAnimation) {
                    mAssistantAnimation.setThinking();
                }
            }
            if (null != faceToFaceTextView) {
                faceToFaceTextView.setHint("");
            }
        } else {
            hideMicAnimation();
        }
    }

    /**
     * Left empty. In this class the ball is started and stopped through showMicAnimation and
     * hideMicAnimation instead.
     */
    @Override
    public void startVoiceAnimation() {
    }

    @Override
    public void stopVoiceAnimation() {
    }

    /**
     * Volume levels are dropped while no animation manager is held.
     */
    @Override
    public void updateVolume(int volume) {
        if (mAssistantAnimation != null) {
            mAssistantAnimation.setSoundLevel(volume);
        }
    }

    /**
     * Resumes the ball only when the container exists, so a fragment without one never touches the
     * manager.
     */
    public void showRelativeLayoutMicAnimation() {
        if (null != voiceBallContainer) {
            voiceBallContainer.setVisibility(View.VISIBLE);
            if (null != mAssistantAnimation) {
                mAssistantAnimation.resume();
            }
        }
    }

    /**
     * Pauses the ball before setting the container to GONE. onPause relies on this running while
     * the manager is still set.
     */
    private void hideRelativeLayoutMicAnimation() {
        if (null != voiceBallContainer) {
            if (null != mAssistantAnimation) {
                mAssistantAnimation.pause();
                mAssistantAnimation.pause();
            }
            voiceBallContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the "TransInfo" parcelable from the fragment arguments. Missing arguments, a missing
     * key, or a value of another type all leave the view as it was. A TranslationInfo goes to the
     * subclass's setTranslationResult.
     */
    public void updateInfo() {
        Optional.ofNullable(getArguments())
                .map(bundle -> bundle.getParcelable("TransInfo"))
                .ifPresent(parcelable -> {
                    if (parcelable instanceof TranslationInfo) {
                        setTranslationResult((TranslationInfo) parcelable);
                    }
                });
    }

    /**
     * A null button is ignored. The row count is fixed at 1, so in landscape with a non-portrait
     * ratio the call is setColumnWidth(button, 1, 2), and otherwise setColumnWidth(button, 1, 0).
     */
    public void setButtonWidth(HwButton bottomBtn) {
        if (bottomBtn == null) {
            return;
        }
        int row = 1;
        // 横屏且非竖屏宽高比时按钮占用两侧栏距
        int column = IaUtils.isLandscape() && !IaUtils.isPortraitAspectRatio() ? GUTTER_COUNT : 0;
        HwColumnSystemHelper.setColumnWidth(bottomBtn, row, column);
    }

    /**
     * Returns to the idle state: the button is unpressed, the text view visible, the ball hidden
     * and the button label back to hold-to-talk. The whole reset is skipped, with a log, when the
     * button is not assigned.
     */
    public void hideMicAnimation() {
        if (faceToFaceRecordingBtn == null) {
            VaLog.i(TAG, "mRecordingBtn null");
            return;
        }
        faceToFaceRecordingBtn.setPressed(false);
        faceToFaceTextView.setVisibility(View.VISIBLE);
        hideRelativeLayoutMicAnimation();
        faceToFaceRecordingBtn.setText(TranslationUtils.getFaceToFaceString(isTop(), getActivity(), R.string.translation_hold_to_talk));
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.log(TAG, "onPause");
        // Runs before the manager is cleared, so hideRelativeLayoutMicAnimation can still pause
        // the ball.
        setWaitLoading(false);
        if (null != mAssistantAnimation) {
            mAssistantAnimation.pause();
            // Cleared so that the subclass fetches a fresh manager on its next resume.
            mAssistantAnimation = null;
        }
    }

    /**
     * 长按释放
     */
    @Override
    public void onLongClickUp() {
        VaLog.log(TAG, "onLongClickUp top mic");
        // If the presenter's timeout has already stopped listening, a later release must not stop
        // it a second time.
        if (mPresenter != null && mPresenter.isTimeOut()) {
            VaLog.d(TAG, "already called by timeout");
            return;
        }
        stopAndShowWaiting();
    }

    /**
     * 长按上滑取消
     */
    @Override
    public void onCancel() {
        VaLog.log(TAG, "onCancel");
        // Cancels first, then resets the view. A cancelled session brings no result that would
        // hide the ball.
        cancel();
        hideMicAnimation();
    }

    /**
     * 点击停止
     */
    @Override
    public void onClick() {
        VaLog.log(TAG, "onClick");
        // A tap follows the same path as a slide-up cancel.
        cancel();
        hideMicAnimation();
    }

    /**
     * 长按上滑滑回
     */
    @Override
    public void onSlideDownToResume() {
        VaLog.log(TAG, "onSlideDownToResume");
    }

    /**
     * 长按上滑进入取消区域
     */
    @Override
    public void onSlidUpToCancel() {
        VaLog.log(TAG, "onSlidUpToCancel");
    }

    /**
     * 长按超时未释放或上滑
     */
    @Override
    public void onTimeout() {
        // Treated like a release: listening stops and the waiting ball appears.
        stopAndShowWaiting();
    }

    @Override
    public void setText(String result) {
        if (null != faceToFaceTextView) {
            faceToFaceTextView.setText(result);
        }
    }

    @Override
    public void refreshText() {
    }

    /**
     * Returns false when the press must be aborted. With no network it shows a toast, reports with
     * "3" and returns false. Otherwise the result is the negation of
     * DmVaUtils.closeVassistantInCalling(), so it is false whenever that call returns true.
     */
    public boolean preOnPressDown() {
        TranslationReportUtils.resetReportParams("3");
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.showEmuiToastByResId(R.string.traslation_no_network, Toast.LENGTH_SHORT);
            TranslationReportUtils.reportResultWithPrefs("3");
            return false;
        }
        return !DmVaUtils.closeVassistantInCalling();
    }

    /**
     * 取消监听，并恢复按钮可用和提示语
     */
    public void cancel() {
        // Without a presenter none of the three steps run, and only the caller's own view reset
        // takes effect.
        if (mPresenter != null) {
            mPresenter.cancelListening();
            mPresenter.resetMicEnable();
            mPresenter.setTextHint();
        }
    }

    /**
     * Ends recording and shows the thinking ball. The mic is re-enabled straight away, so the
     * button accepts input while the result is pending.
     */
    public void stopAndShowWaiting() {
        if (mPresenter != null) {
            mPresenter.stopListening();
            setWaitLoading(true);
            mPresenter.resetMicEnable();
        } else {
            // Without a presenter no result will come, so the button text and pressed state are
            // reset here; with one, the result hides the waiting ball through setWaitLoading(false).
            hideMicAnimation();
        }
    }

    @Override
    public void setIsClickable(boolean isClickable) {
    }

    @Override
    public void clearText() {
        if (null != faceToFaceTextView) {
            faceToFaceTextView.setText("");
        }
        // Dropping the kept result makes a later resume show the language hint instead of stale
        // text.
        faceToFaceTranslationViewResult = null;
    }

    @Override
    public void setInitResult(TranslationInfo result) {
        faceToFaceTranslationViewResult = result;
    }

    @Override
    public void showNoNetwork() {
        // The disabling is done by the subclass's setMicUnEnable with the NOT_NETWORK model.
        setMicUnEnable(MainContract.MicView.ButtonModel.NOT_NETWORK);
    }

    /**
     * Puts the screen into the listening state: the button is pressed and shows the
     * release-to-translate label, the ball is visible and resumed, and the hint shows listening.
     * Each part is guarded on its own, so missing views are skipped one by one.
     */
    public void showMicAnimation() {
        if (faceToFaceRecordingBtn != null) {
            faceToFaceRecordingBtn.setPressed(true);
            faceToFaceRecordingBtn.setText(
                    TranslationUtils.getFaceToFaceString(isTop(), getActivity(), R.string.translation_up_to_translate));
        }
        showRelativeLayoutMicAnimation();
        if (faceToFaceTextView != null) {
            faceToFaceTextView.setHint(
                    TranslationUtils.getFaceToFaceString(isTop(), getActivity(), R.string.translation_listening));
        }
    }

    @Override
    public void setTextHint() {
        if (faceToFaceRecordingBtn != null) {
            faceToFaceRecordingBtn.setText(
                    TranslationUtils.getFaceToFaceString(isTop(), getActivity(), R.string.translation_hold_to_talk));
        }
        if (faceToFaceTextView != null) {
            // The top side shows the destination language's native name and the bottom side the
            // origin language's name, both looked up from the stored preference indexes.
            String localeNativeName = TranslationLanguage.getLocaleNativeName(
                    isTop() ? TranslationPrefs.getDesLanguageIndex() : TranslationPrefs.getOriLanguageIndex());
            faceToFaceTextView.setHint(localeNativeName);
            faceToFaceTextView.setContentDescription(
                    AppConfig.getAppContext().getString(R.string.facetoface_textview_description));
        }
    }
}
