/*
 * Shows the translated text in the lower panel, with voice, copy and magnify buttons. onCreateView
 * finds the views, sets up accessibility and click handling, then applies any TranslationInfo
 * passed as a fragment argument through updateInfo. onResume re-applies the stored result through
 * refreshText when its language pair still matches the saved preferences, in either direction.
 * mTranslationInfo is the shared state: setInitResult and setTranslationResult write it, clearText
 * nulls it, and playTts reads it to pick the speech language. Each of the three button actions is
 * gated by the inherited isClickable flag, which is set through setIsClickable.
 */
package com.huawei.vassistant.translation.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.activity.TranslationContentMagnifyActivity;

public class TranslationContentBottomFragment extends TranslationContentFragment {
    private static final String TAG = "TranslationContentBottomFragment";

    /**
     * Last result handed in or shown. It stays null after clearText, so refreshText does nothing
     * and playTts falls back to the destination preference.
     */
    private TranslationInfo mTranslationInfo;

    private HwTextView mTextView;

    private ImageView mCopyButton;

    private ImageView mMagnifyButton;

    /**
     * Holds the buttons. clearText hides it, and a result with valid languages shows it again.
     */
    private RelativeLayout mButtonBar;

    private HwTextView mLanguageText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        VaLog.d(TAG, "onCreateView.");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.translation_bottom_content, container, false);
        // This is the inherited field, so the base class's startVoiceAnimation and
        // stopVoiceAnimation drive this panel's button.
        mButtonVoice = view.findViewById(R.id.id_voice);
        mCopyButton = view.findViewById(R.id.id_copy);
        mMagnifyButton = view.findViewById(R.id.id_magnify);
        mTextView = view.findViewById(R.id.id_text);
        // Lets long translations scroll inside the view; setTranslationResult scrolls back to the
        // top for each new result.
        mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Removes click and long-click actions from the accessibility node, so a screen reader
        // does not present the result text as actionable; performAccessibilityAction only
        // delegates.
        ViewCompat.setAccessibilityDelegate(mTextView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host,
                    AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat
                        .ACTION_LONG_CLICK);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat
                        .ACTION_CLICK);
                info.setLongClickable(false);
                info.setClickable(false);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                return super.performAccessibilityAction(host, action, args);
            }
        });
        mLanguageText = view.findViewById(R.id.des_language_text);
        mButtonBar = view.findViewById(R.id.id_button_bar);
        // Runs after every view is found, because updateInfo may call setTranslationResult, which
        // writes to these views.
        bindClickListeners();
        setTextHint();
        updateInfo();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume");
        refreshText();
    }

    /**
     * 刷新已经存在的翻译结果
     *
     */
    public void refreshText() {
        VaLog.d(TAG, "refresh result.");
        // Example: a stored result with origin 1 and destination 2 is re-applied for preferences
        // origin 1/destination 2, or origin 2/destination 1 after a swap. With preferences origin
        // 1/destination 3 it is not re-applied.
        if (mTranslationInfo != null) {
            int infoDesLangIndex = mTranslationInfo.getDesLanguage();
            int infoOriLangIndex = mTranslationInfo.getOriLanguage();
            int desLangIndex = TranslationPrefs.getDesLanguageIndex();
            int oriLangIndex = TranslationPrefs.getOriLanguageIndex();
            if ((infoDesLangIndex == desLangIndex && infoOriLangIndex == oriLangIndex) || (
                    infoOriLangIndex == desLangIndex && infoDesLangIndex == oriLangIndex)) {
                setTranslationResult(mTranslationInfo);
            }
        }
    }

    @Override
    public void clearText() {
        // Nulls the info before clearing the views, so a later onResume cannot bring the cleared
        // result back.
        mTranslationInfo = null;
        super.clearText(mTextView, mButtonBar);
    }

    @Override
    public void setInitResult(TranslationInfo info) {
        mTranslationInfo = info;
    }

    @Override
    public void setTranslationResult(TranslationInfo info) {
        VaLog.d(TAG, "setTranslationResult");
        mTranslationInfo = info;
        int desLangIndex = info.getDesLanguage();
        int oriLangIndex = info.getOriLanguage();
        // -1 marks an unset language. The info is still kept, but the views are left untouched.
        if (oriLangIndex == -1 || desLangIndex == -1) {
            return;
        }
        // The views are null before onCreateView. The info is already stored, so refreshText in
        // onResume can show it later if the preferences match.
        if (mButtonBar != null) {
            mButtonBar.setVisibility(View.VISIBLE);
            mTextView.scrollTo(0, 0);
            mTextView.setText(info.getDesTxt());
            mLanguageText.setText(TranslationLanguage.getLocaleDisplayName(info.getDesLanguage()));
            mCopyButton.setVisibility(View.VISIBLE);
            mMagnifyButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setText(String text) {
        super.setText(text, mTextView);
        // Re-enables the views that showNoNetwork disabled.
        setViewsEnabled(true);
    }

    @Override
    public void setTextHint() {
        // do nothing
    }

    @Override
    public void showNoNetwork() {
        // Disables the text, voice and copy views but keeps the current text; the magnify button
        // is not affected.
        setViewsEnabled(false);
    }

    @Override
    public void setWaitLoading(boolean isWaitLoading) {
        // do nothing
    }

    /**
     * 复制文本
     */
    private void copyText() {
        if (!isClickable) {
            VaLog.d(TAG, "not clickable, return");
            return;
        }
        // The copy runs only when there is text and the clipboard service lookup yields a
        // ClipboardManager; otherwise nothing happens.
        if ((mTextView != null) && (!TextUtils.isEmpty(mTextView.getText().toString()))) {
            ClassUtil.castNonNullToOptional(getActivity().getSystemService(
                    Context.CLIPBOARD_SERVICE), ClipboardManager.class).ifPresent(
                            manager -> this.copyToClipboard(manager));
        }
    }

    /**
     * 放大文本
     */
    private void magnifyText() {
        if (!isClickable) {
            VaLog.d(TAG, "not clickable, return");
            return;
        }
        if ((mTextView != null) && (!TextUtils.isEmpty(mTextView.getText().toString()))) {
            Intent intent = new Intent(getActivity(), TranslationContentMagnifyActivity.class);
            // Passes the shown text and the tag of the destination preference; unlike playTts, it
            // does not use the stored result's language.
            intent.putExtra("MagnifyText", mTextView.getText().toString());
            intent.putExtra("language", TranslationLanguage.getLanguageTag(
                    TranslationPrefs.getDesLanguageIndex()));
            startActivity(intent);
        }
    }

    /**
     * 播放语音
     */
    private void playTts() {
        if (!isClickable) {
            return;
        }
        if ((mTextView != null) && (!TextUtils.isEmpty(mTextView.getText().toString()))) {
            // A fresh info object carries only the shown text, in desTxt, and the speech role.
            TranslationInfo playTtsInfo = new TranslationInfo();
            playTtsInfo.setDesTxt(mTextView.getText().toString());
            int ttsLangIndex = TranslationPrefs.getDesLanguageIndex();
            // The stored result's destination wins over the preference unless it is -1. Example:
            // the preference is 3 and the shown result's destination is 2, so the tag of 2 is
            // used.
            if (mTranslationInfo != null && mTranslationInfo.getDesLanguage() != -1) {
                ttsLangIndex = mTranslationInfo.getDesLanguage();
            }
            playTtsInfo.setTtsRole(TranslationLanguage.getLanguageTag(ttsLangIndex));
            // presenter 为空时暂不处理
            if (presenter != null) {
                presenter.startTts(playTtsInfo, true);
            }
            // The button animation starts even when there is no presenter to play speech.
            startVoiceAnimation();
        }
    }

    private void copyToClipboard(ClipboardManager clipboard) {
        // Copies the whole shown text with no label, then confirms with a long toast.
        ClipData clip = ClipData.newPlainText(null, mTextView.getText());
        clipboard.setPrimaryClip(clip);
        ToastUtil.showEmuiToastByResId(R.string.translation_copy_toast, Toast.LENGTH_LONG);
    }

    private void bindClickListeners() {
        mButtonVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VaLog.d(TAG, "onPlay click");
                // Only the voice button is debounced against rapid clicks; copy and magnify are
                // not.
                if (IaUtils.isRapidClick()) {
                    VaLog.i(TAG, "isFastClick");
                    return;
                }
                // The click is reported before playTts checks isClickable, so it is reported even
                // when playback is blocked.
                TranslationReportUtils.reportClick("5");
                playTts();
            }
        });
        mCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TranslationReportUtils.reportClick("6");
                copyText();
            }
        });
        mMagnifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TranslationReportUtils.reportClick("4");
                magnifyText();
            }
        });
    }

    /**
     * 设置控件使能状态
     *
     * @param enabled 标识控件是否使能
     */
    public void setViewsEnabled(boolean enabled) {
        if (mTextView != null) {
            mTextView.setEnabled(enabled);
        }
        if (mButtonVoice != null) {
            mButtonVoice.setEnabled(enabled);
        }
        if (mCopyButton != null) {
            mCopyButton.setEnabled(enabled);
        }
    }
}
