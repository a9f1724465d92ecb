/*
 * An EditText that can wrap its text watchers in a pop helper, reports Enter releases to a
 * listener, and extracts the text to use for recognition. The enablePopMenu flag comes from an XML
 * attribute read in the constructor. addTextChangedListener wraps a watcher only when both that
 * flag and the app feature flag are set. getRecognizeText drops everything up to the end of the
 * first agent colour span, so only the text after it remains.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.agent.AgentColorSpan;
import com.huawei.vassistant.platform.ui.agent.AgentPopHelper;

import java.util.Optional;

/**
 * 自定义可编辑文本框
 *
 */
public class CustomEditText extends EditText {
    private static final String TAG = "CustomEditText";

    public boolean enablePopMenu;
    /**
     * Optional listener; an Enter release is consumed even when it is null.
     */
    public KeyCodeEnterPressedListener keyCodeEnterListener;

    public interface KeyCodeEnterPressedListener {
        /**
         * onEnterPressed
         */
        void onEnterPressed();
    }

    public CustomEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readPopMenuAttribute(context, attributeSet);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (FeatureCustUtil.isXiaoyiApp && enablePopMenu) {
            // The helper receives the original watcher plus this view and its context, and is
            // registered in place of the watcher.
            super.addTextChangedListener(new AgentPopHelper(watcher, getContext(), this));
        } else {
            super.addTextChangedListener(watcher);
        }
    }

    public final void readPopMenuAttribute(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomEditText);
        // Defaults to false when the layout does not set the attribute.
        enablePopMenu = typedArray.getBoolean(R.styleable.CustomEditText_enablePopMenu, false);
        // The TypedArray goes back to the framework after recycle and must not be read afterwards.
        typedArray.recycle();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    // 回车键抬起时触发监听回调
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only the Enter key-up is intercepted; the key-down still goes through the normal pre-IME
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCodeEnterListener != null) {
                keyCodeEnterListener.onEnterPressed();
            }
            // Returning true consumes the release, so it is not passed on to the default handling.
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setKeyCodeEnterPressedListener(KeyCodeEnterPressedListener listener) {
        this.keyCodeEnterListener = listener;
    }

    /**
     * 获取用于识别的文本(去除推荐的控件文本)
     *
     * @return text
     */
    public String getRecognizeText() {
        CharSequence text = getText();
        // Only a SpannableStringBuilder can carry the agent spans; other text types are just
        // trimmed.
        if (text instanceof SpannableStringBuilder) {
            SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) text;
            AgentColorSpan[] spans = spannableStringBuilder.getSpans(0, text.length(), AgentColorSpan.class);
            if (spans != null && spans.length > 0) {
                VaLog.info(TAG, "span length > 0");
                // Example: for the text "recommended hello " with the span ending at index 11, the
                // substring " hello " is trimmed to "hello".
                return Optional.ofNullable(text.subSequence(spannableStringBuilder.getSpanEnd(spans[0]), text.length())).map(CustomEditText::charSequenceToString).map(CustomEditText::trimText).orElse("");
            }
        }
        return text.toString().trim();
    }

    public static String trimText(String content) {
        return content.trim();
    }

    public static String charSequenceToString(CharSequence charSequence) {
        return charSequence.toString();
    }
}
