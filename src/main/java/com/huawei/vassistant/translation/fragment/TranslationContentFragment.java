/*
 * Abstract base for the two translation content panels. It holds the presenter, the isClickable
 * gate and the voice button shared with subclasses. Subclasses call clearText and setText with
 * their own views and use the voice animation helpers. updateInfo reads a TranslationInfo from the
 * "TransInfo" argument and hands it to the subclass's setTranslationResult.
 */
package com.huawei.vassistant.translation.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.translation.presenter.MainContract;
import com.huawei.vassistant.translation.view.TtsPlayLevelsAnimationView;

public abstract class TranslationContentFragment extends Fragment
        implements MainContract.LanguageView {

    protected MainContract.Presenter presenter;

    // 用于控制按钮等是否可点击
    protected boolean isClickable = true;

    /**
     * Assigned by each subclass in onCreateView and null until then, which is why both animation
     * methods check it.
     */
    protected TtsPlayLevelsAnimationView mButtonVoice;

    public TranslationContentFragment() {
    }

    /**
     * 设置相关控件的可见状态
     */
    public void clearText(TextView textView, RelativeLayout layoutButton) {
        if (textView != null) {
            textView.setText("");
        }
        if (layoutButton != null) {
            // GONE rather than INVISIBLE, so the empty bar takes no layout space.
            layoutButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(MainContract.Presenter pre) {
        presenter = pre;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Placeholder view; both subclasses replace it with their own layout.
        return new TextView(getActivity());
    }

    @Override
    public void setIsClickable(boolean clickable) {
        isClickable = clickable;
    }

    /* 该方法设置textView的文本 */
    public void setText(String text, TextView textView) {
        textView.setText(text);
    }

    @Override
    public void startVoiceAnimation() {
        // 先停止之前的动画
        if (presenter != null) {
            // Asks the presenter to stop animations first, then starts this panel's button
            // animation.
            presenter.stopVoiceAnimation();
        }
        // 按钮动画
        if (mButtonVoice != null) {
            mButtonVoice.startTtsPlay();
        }
    }

    @Override
    public void stopVoiceAnimation() {
        // 按钮动画
        if (mButtonVoice != null) {
            mButtonVoice.stopTtsPlay();
        }
    }

    /**
     * 刷新显示
     *
     */
    public void updateInfo() {
        Bundle bundle = getArguments();
        TranslationInfo info;
        // A missing bundle, a missing key or a Parcelable of another type is ignored silently. The
        // result goes through the subclass's setTranslationResult, so this must run after the
        // subclass has found its views.
        if (bundle != null) {
            Parcelable parcelable = SecureIntentUtil.safeGetParcelable(bundle, "TransInfo");
            if (parcelable != null) {
                if (parcelable instanceof TranslationInfo) {
                    info = (TranslationInfo) parcelable;
                    setTranslationResult(info);
                }
            }
        }
    }
}
