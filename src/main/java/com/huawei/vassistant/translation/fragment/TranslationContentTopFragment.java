/*
 * Shows the source text in the upper panel with a voice button, and works with
 * TranslationMainFragment, which must be set through setMainFragment before any result is shown. A
 * click on the text, by touch or the accessibility click action, opens the main fragment's input
 * view with the current text. setTranslationResult does nothing while there is no main fragment or
 * the input view is on top; otherwise it hides the main fragment's initial view for complete
 * results and fills the text and the origin-language label. onResume re-applies the stored result
 * when its languages still match the preferences in either order, or shows the initial view when
 * nothing is stored. The text height is capped in portrait, unlimited in landscape, and recomputed
 * on configuration changes.
 */
package com.huawei.vassistant.translation.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.translation.R;

public class TranslationContentTopFragment extends TranslationContentFragment {

    private static final String TAG = "TranslationContentTopFragment";

    /**
     * Portrait height cap in dp, converted to pixels by IaUtils.dpToPx in updateMaxHeight.
     */
    private static final float TEXT_VIEW_MAX_HEIGHT = 96.0F;

    /**
     * Stored by setInitResult, and by setTranslationResult even when the views are missing; nulled
     * by clearText. It drives refreshText and the speech language of the voice button.
     */
    private TranslationInfo mTranslationInfo;

    private HwTextView mTextView;

    // 主翻译Fragment
    private TranslationMainFragment mTranslationMainFragment;

    // 按钮栏，用于设置显示/隐藏
    private RelativeLayout mButtonBar;

    // 原始语言
    private HwTextView mSrcLanguageText;

    /**
     * 刷新已经存在的翻译结果
     *
     */
    private void refreshText() {
        VaLog.d(TAG, "refresh result.");
        if (mTranslationInfo != null) {
            int infoDesLangIndex = mTranslationInfo.getDesLanguage();
            int infoOriLangIndex = mTranslationInfo.getOriLanguage();
            int desLangIndex = TranslationPrefs.getDesLanguageIndex();
            int oriLangIndex = TranslationPrefs.getOriLanguageIndex();
            // Example: a stored result with origin 1 and destination 2 is re-applied for
            // preferences 1→2 and also for the swapped pair 2→1.
            if (matchesLanguagePair(infoOriLangIndex, infoDesLangIndex, oriLangIndex,
                    desLangIndex) || matchesSwappedLanguages(infoOriLangIndex, infoDesLangIndex,
                    oriLangIndex, desLangIndex)) {
                setTranslationResult(mTranslationInfo);
            }
        } else if (mTranslationMainFragment != null) {
            mTranslationMainFragment.showInitView();
        }
    }

    private void updateMaxHeight() {
        if (mTextView == null) {
            return;
        }
        if (VaUtils.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            // Integer.MAX_VALUE removes the cap, so landscape text grows to fit.
            mTextView.setMaxHeight(Integer.MAX_VALUE);
        } else {
            mTextView.setMaxHeight(IaUtils.dpToPx(getContext(), TEXT_VIEW_MAX_HEIGHT));
        }
    }

    @Override
    public void clearText() {
        VaLog.d(TAG, "clearText text");
        super.clearText(mTextView, mButtonBar);
        mTranslationInfo = null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mTextView == null) {
            return;
        }
        updateMaxHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        VaLog.d(TAG, "onCreateView.");
        View view = inflater.inflate(R.layout.translation_top_content, container, false);
        mTextView = view.findViewById(R.id.id_text);
        mSrcLanguageText = view.findViewById(R.id.ori_language_text);
        // Long-click is removed, but the click action stays and is routed to handleTextClick, so a
        // screen reader's activation opens input just like a touch.
        ViewCompat.setAccessibilityDelegate(mTextView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host,
                    AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat
                        .ACTION_LONG_CLICK);
                info.setLongClickable(false);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    handleTextClick();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
        mButtonVoice = view.findViewById(R.id.id_voice);
        mButtonBar = view.findViewById(R.id.id_button_bar);
        initListeners(view);
        // updateInfo shows an argument result only if setMainFragment was already called;
        // otherwise setTranslationResult returns early.
        updateInfo();
        updateMaxHeight();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume");
        refreshText();
    }

    @Override
    public void setInitResult(TranslationInfo info) {
        mTranslationInfo = info;
    }

    @Override
    public void setTranslationResult(TranslationInfo info) {
        // Returns before storing the info, so a result that arrives while the input view is on top
        // is dropped and cannot be restored by refreshText.
        if (mTranslationMainFragment == null || mTranslationMainFragment.isInputViewOnTop()) {
            return;
        }
        // The initial view is hidden only when both source and translation are non-empty; a
        // partial result is still stored and shown.
        if (info != null && !TextUtils.isEmpty(info.getOriTxt()) && !TextUtils
                .isEmpty(info.getDesTxt())) {
            mTranslationMainFragment.hideInitView();
        }
        // Stored before the null check, so a null info clears the stored result, and onResume then
        // shows the initial view.
        mTranslationInfo = info;
        if (info == null) {
            return;
        }
        if (mButtonBar == null || mTextView == null || mSrcLanguageText == null) {
            return;
        }
        mButtonBar.setVisibility(View.VISIBLE);
        mTextView.scrollTo(0, 0);
        mTextView.setText(info.getOriTxt());
        // Clears the hint so an empty source text shows a blank view instead of the prompt set by
        // setTextHint.
        mTextView.setHint("");
        mSrcLanguageText.setText(TranslationLanguage.getLocaleDisplayName(info.getOriLanguage()));
    }

    @Override
    public void setText(String text) {
        super.setText(text, mTextView);
        setViewsEnabled(true);
    }

    @Override
    public void setTextHint() {
        if (mTextView != null) {
            mTextView.setHint(TranslationUtils.getOriLanguageString(getActivity(),
                    R.string.translation_input_txt_default));
        }
    }

    @Override
    public void showNoNetwork() {
        // Disables the text and voice views; a disabled text view no longer opens the input view
        // on touch.
        setViewsEnabled(false);
    }

    @Override
    public void setWaitLoading(boolean isWaitLoading) {
        // do nothing
    }

    private void initListeners(View view) {
        mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Touch clicks take the same path as the accessibility click, through handleTextClick.
        mTextView.setOnClickListener(v -> onTextClicked(v));
        mButtonVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VaLog.d(TAG, "onPlay click");
                // Debounced before the isClickable check. Unlike the bottom panel, no click is
                // reported here.
                if (IaUtils.isRapidClick()) {
                    VaLog.i(TAG, "isFastClick");
                    return;
                }
                if (!isClickable) {
                    VaLog.d(TAG, "button voice not clickable, return");
                    return;
                }
                if ((mTextView != null) && (!TextUtils
                        .isEmpty(mTextView.getText().toString()))) {
                    TranslationInfo info = new TranslationInfo();
                    // The source text goes in desTxt, the same field the bottom panel fills for
                    // playback.
                    info.setDesTxt(mTextView.getText().toString());
                    // Speaks the source text, so the role is the language code of the shown
                    // result's origin language, or of the origin preference when there is none.
                    // The bottom panel uses a language tag of the destination instead.
                    int ttsLangIndex = TranslationPrefs.getOriLanguageIndex();
                    if (mTranslationInfo != null && mTranslationInfo.getOriLanguage() != -1) {
                        ttsLangIndex = mTranslationInfo.getOriLanguage();
                    }
                    info.setTtsRole(TranslationLanguage.getLanguageCode(ttsLangIndex));
                    // presenter 为空时暂不处理
                    if (presenter != null) {
                        presenter.startTts(info, true);
                    }
                    // The button animation starts even when there is no presenter to play speech.
                    startVoiceAnimation();
                }
            }
        });
    }

    private boolean matchesSwappedLanguages(int infoOriLangIndex, int infoDesLangIndex,
            int oriLangIndex, int desLangIndex) {
        // Example: a stored result 1→2 matches preferences 2→1.
        return infoOriLangIndex == desLangIndex && infoDesLangIndex == oriLangIndex;
    }

    private boolean matchesLanguagePair(int infoOriLangIndex, int infoDesLangIndex, int oriLangIndex,
            int desLangIndex) {
        return infoDesLangIndex == desLangIndex && infoOriLangIndex == oriLangIndex;
    }

    private void handleTextClick() {
        // Text clicks are ignored while the presenter has disabled interaction through
        // setIsClickable.
        if (!isClickable) {
            VaLog.d(TAG, "text not clickable, return");
            return;
        }
        VaLog.d(TAG, "mTextView click");
        if (mTranslationMainFragment != null) {
            // Passes the current source text so the input view starts with it; with no main
            // fragment set, the click does nothing.
            mTranslationMainFragment.showInputFragment(mTextView.getText().toString());
        }
    }

    private void onTextClicked(View v) {
        handleTextClick();
    }

    /**
     * 设置控件是否可用
     *
     * @param enabled 标识控件是否可用
     */
    public void setViewsEnabled(boolean enabled) {
        if (mTextView != null) {
            mTextView.setEnabled(enabled);
        }
        if (mButtonVoice != null) {
            mButtonVoice.setEnabled(enabled);
        }
    }

    public void setMainFragment(TranslationMainFragment fragment) {
        mTranslationMainFragment = fragment;
    }

    /**
     * Exposes the private text view of the given instance; it is null before that instance's
     * onCreateView.
     */
    public static HwTextView getTextView(TranslationContentTopFragment translationContentTopFragment) {
        return translationContentTopFragment.mTextView;
    }

    /**
     * Runs the same gated click handling as a touch on the text.
     */
    public static void invokeTextClick(TranslationContentTopFragment translationContentTopFragment) {
        translationContentTopFragment.handleTextClick();
    }
}
