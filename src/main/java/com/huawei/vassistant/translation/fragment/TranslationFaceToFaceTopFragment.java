/*
 * Drives the top half of the face-to-face screen. onPressDown clears text and starts audio
 * recording, and a long press starts translation with the stored languages swapped. Results arrive
 * through setTranslationResult, which picks which side of the result to show by comparing its
 * language pair with the stored one. A rotate button turns the whole view by 180 degrees with a
 * short animation. setMicUnEnable and resetMicEnable block and restore the record button.
 * onCreateView must run before the view methods, since it finds the views and attaches the
 * long-press monitor to the record button.
 */
package com.huawei.vassistant.translation.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.common.util.LongClickMonitor;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.presenter.MainContract;

public class TranslationFaceToFaceTopFragment extends TranslationFaceToFaceBaseFragment {
    public LongClickMonitor longClickMonitor = null;

    public View rootView;

    /**
     * True while the view is shown turned by 180 degrees. playRotateAnimation reads it to choose
     * the direction, then flips it.
     */
    public boolean rotated;

    public long lastClickTime;

    @Override
    public boolean isTop() {
        return true;
    }

    /**
     * Builds the model with the destination index first and the origin index second, the reverse
     * of the stored pair. Nothing happens when there is no presenter.
     */
    @Override
    public void onLongClick() {
        if (mPresenter != null) {
            mPresenter
                .startTranslation(
                    new TranslationModel(TranslationPrefs.getDesLanguageIndex(), TranslationPrefs.getOriLanguageIndex()));
        }
    }

    @Override
    public void onPressDown() {
        VaLog.d("TranslationFaceToFaceTopFragment", "onPressDown top mic");
        // When preOnPressDown returns false, nothing is cleared, no recording starts and no
        // animation plays.
        if (!preOnPressDown()) {
            return;
        }
        if (mPresenter != null) {
            mPresenter.clearText();
            mPresenter.hideLoading();
            mPresenter.startAudioRecord();
            // This class's setMicUnEnable ignores FACE_TO_FACE_TOP, so if that mode reaches this
            // fragment its own button stays clickable.
            mPresenter.setMicUnEnable(MainContract.MicView.ButtonModel.FACE_TO_FACE_TOP);
        }
        showMicAnimation();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.d("TranslationFaceToFaceTopFragment", "onConfigurationChanged");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VaLog.d("TranslationFaceToFaceTopFragment", "onCreateView.");
        rootView = inflater.inflate(R.layout.translation_face_to_face_top, container, false);
        faceToFaceTextView = rootView.findViewById(R.id.tv_des);
        TranslationUtils.setAccessibilityForTextView(faceToFaceTextView);
        voiceBallContainer = rootView.findViewById(R.id.voice_ball_container);
        // Lets long text scroll; setTranslationResult scrolls back to the top for each new result.
        faceToFaceTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        faceToFaceImgMic = rootView.findViewById(R.id.float_voice_animation_view);
        faceToFaceRecordingBtn = rootView.findViewById(R.id.recording_btn);
        TranslationUtils.setAccessibilityForButton(faceToFaceRecordingBtn);
        setButtonWidth(faceToFaceRecordingBtn);
        ImageView rotateBtn = rootView.findViewById(R.id.id_rotate_button);
        // rotateClickListener is a field set when the fragment is built, so it is already non-null
        // here.
        rotateBtn.setOnClickListener(rotateClickListener);
        // Must come after faceToFaceRecordingBtn is found, because the monitor attaches to that
        // button.
        setupLongClickMonitor();
        setTextHint();
        updateInfo();
        return rootView;
    }

    public final void setupLongClickMonitor() {
        longClickMonitor = new LongClickMonitor();
        longClickMonitor.attach(faceToFaceRecordingBtn, this);
    }

    // Ignores clicks within 500 ms of the previous one
    public View.OnClickListener rotateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long currentTimeClick = System.currentTimeMillis();
            // Example: clicks at 1000 ms and 1300 ms rotate only once, and a third click at 1600
            // ms rotates again. Only clicks that are acted on update lastClickTime, and a gap of
            // exactly 500 ms is still ignored.
            if (currentTimeClick - TranslationFaceToFaceTopFragment.this.lastClickTime > 500) {
                TranslationFaceToFaceTopFragment.this.lastClickTime = currentTimeClick;
                playRotateAnimation(120);
            }
        }
    };

    /**
     * rotate
     *
     * @param duration duration
     */
    public void playRotateAnimation(int duration) {
        final AnimatorSet animatorSet = new AnimatorSet();
        // Animates from the current state to the other one: 0 to 180 degrees when not rotated, 180
        // to 0 when rotated. The flag flips at once, without waiting for the animation to end.
        if (rotated) {
            ObjectAnimator rotateAnimator = ObjectAnimator
                .ofFloat(rootView, "rotation", new float[] {180.0f, 0.0f}).setDuration((long) duration);
            animatorSet.playTogether(new Animator[] {rotateAnimator});
            animatorSet.start();
        } else {
            ObjectAnimator rotateAnimator = ObjectAnimator
                .ofFloat(rootView, "rotation", new float[] {0.0f, 180.0f}).setDuration((long) duration);
            animatorSet.playTogether(new Animator[] {rotateAnimator});
            animatorSet.start();
        }
        rotated = !rotated;
        TranslationReportUtils.reportClick("3");
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d("TranslationFaceToFaceTopFragment", "onResume");
        // Redraws the result held in faceToFaceTranslationViewResult, or the hint when none is
        // held.
        if (faceToFaceTranslationViewResult != null) {
            setTranslationResult(faceToFaceTranslationViewResult);
        } else {
            setTextHint();
        }
        // Takes the animation manager from the mic view only once, the first time both are
        // available.
        if (faceToFaceImgMic != null && mAssistantAnimation == null) mAssistantAnimation = faceToFaceImgMic.getBallAnimationManager();
        hideMicAnimation();
    }

    @Override
    public void setTranslationResult(TranslationInfo translationViewInfo) {
        VaLog.d("TranslationFaceToFaceTopFragment", "setTranslationResult:{}", translationViewInfo);
        int desIndex = translationViewInfo.getDesLanguage();
        int oriIndex = translationViewInfo.getOriLanguage();
        if (faceToFaceTextView == null) {
            return;
        }
        faceToFaceTextView.scrollTo(0, 0);
        // Example with stored origin 2 and destination 5: a result from 2 to 5 shows its
        // destination text, and a result from 5 to 2 shows its origin text. Any other pair, such
        // as 3 to 5, falls back to the hint. The shown text also becomes the content description.
        if (oriIndex == TranslationPrefs.getOriLanguageIndex() && desIndex == TranslationPrefs.getDesLanguageIndex()) {
            faceToFaceTextView.setText(translationViewInfo.getDesTxt());
            faceToFaceTextView.setContentDescription(translationViewInfo.getDesTxt());
        } else if (desIndex == TranslationPrefs.getOriLanguageIndex() && oriIndex == TranslationPrefs.getDesLanguageIndex()) {
            faceToFaceTextView.setText(translationViewInfo.getOriTxt());
            faceToFaceTextView.setContentDescription(translationViewInfo.getOriTxt());
        } else {
            setTextHint();
        }
    }

    /**
     * Restores both clickability and the enabled state of the record button and turns the
     * long-press monitor back on; a null button or monitor is skipped.
     */
    @Override
    public void resetMicEnable() {
        VaLog.d("TranslationFaceToFaceTopFragment", "setMicEnable true");
        if (faceToFaceRecordingBtn != null) {
            faceToFaceRecordingBtn.setClickable(true);
            faceToFaceRecordingBtn.setEnabled(true);
        }
        if (longClickMonitor != null) {
            longClickMonitor.setEnabled(true);
        }
    }

    @Override
    public void setMicUnEnable(MainContract.MicView.ButtonModel mode) {
        VaLog.d("TranslationFaceToFaceTopFragment", "setMicUnEnable mode = {}", mode);
        // Only a mode other than FACE_TO_FACE_TOP blocks this fragment. It then clears
        // clickability and disables the long-press monitor, but leaves the enabled state alone.
        if (mode != MainContract.MicView.ButtonModel.FACE_TO_FACE_TOP) {
            VaLog.d("TranslationFaceToFaceTopFragment", "setMicEnable false");
            if (faceToFaceRecordingBtn != null) {
                faceToFaceRecordingBtn.setClickable(false);
            }
            if (longClickMonitor != null) {
                longClickMonitor.setEnabled(false);
            }
        }
    }

}
