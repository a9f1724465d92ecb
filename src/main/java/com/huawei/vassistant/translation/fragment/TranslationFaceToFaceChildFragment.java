/*
 * Base fragment for face-to-face translation screens that provides shared helpers. One sets a text
 * view's horizontal padding from the column layout system. Another stops speech input through the
 * presenter. Two more show or hide the content area while resuming or pausing the voice-ball
 * animation. The three protected fields are assigned outside this class, and each helper skips
 * work for any field that is still null.
 */
package com.huawei.vassistant.translation.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.translation.VoiceBallAnimationManager;
import com.huawei.vassistant.translation.presenter.MainContract;

public class TranslationFaceToFaceChildFragment extends Fragment {
    protected RelativeLayout contentLayout;
    protected MainContract.Presenter presenter;
    protected VoiceBallAnimationManager voiceBallAnimationManager;

    protected void adjustPadding(TextView textView) {
        // The column system is built from the context held by VassistantConfig, not from this
        // fragment, and supplies the margin used as padding.
        HwColumnSystem systemColum = new HwColumnSystem(VassistantConfig.getInstance().getContext(), 0);
        int margin = systemColum.getMargin();
        int gutter = systemColum.getGutter();
        int columnWidth = systemColum.getSingleColumnWidth();
        VaLog.log("TranslationFaceToFaceChildFragment", "margin=" + margin + ", gutter=" + gutter + ", columeWidth=" + columnWidth);
        // Phones in landscape get no padding. Every other layout gets the column margin on left
        // and right, and the phone-portrait branch only adds a log line.
        if (VaUtils.isPhoneLandscape()) {
            textView.setPadding(0, 0, 0, 0);
        } else if (!IaUtils.isPhoneScreenLayout() || IaUtils.isLargeScreenDevice()) {
            textView.setPadding(margin, 0, margin, 0);
        } else {
            VaLog.log("TranslationFaceToFaceChildFragment", "Phone Portrait");
            textView.setPadding(margin, 0, margin, 0);
        }
    }

    /**
     * Cancels the current listening session and then resets the microphone enable state, in that
     * order. Without a presenter nothing happens.
     */
    protected void stopListening() {
        if (presenter != null) {
            presenter.cancelListening();
            presenter.resetMicEnable();
        }
    }

    protected void showContent() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
            if (voiceBallAnimationManager != null) {
                voiceBallAnimationManager.resume();
            }
        }
    }

    /**
     * Pauses the animation and sets it idle before hiding the layout. This is the reverse of
     * showContent, which makes the layout visible first and then resumes. The animation is touched
     * only when contentLayout exists.
     */
    protected void hideContent() {
        if (contentLayout != null) {
            if (voiceBallAnimationManager != null) {
                voiceBallAnimationManager.pause();
                voiceBallAnimationManager.setIdle();
            }
            contentLayout.setVisibility(View.GONE);
        }
    }
}
