/*
 * Abstract base for a view group that shows recognized speech text in a TextView and, when no text
 * is present, optional hint text with its own color and font family. Subclasses provide the text
 * view, layout, text placement, horizontal scroll correction and animation. Here, adaptTextDisplay
 * picks colors, text and typeface from the current state. setText and startAsrAnimator postpone
 * their work through a one-shot global layout listener until the text view has a width, and a
 * newer call drops any listener still pending. Theme colors are re-read on configuration changes,
 * and hiding the view resets its cached text size.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.service.api.emui.EmuiService;

/**
 * 文本自构建布局基类
 */
public abstract class BaseAutoTextLayout extends ViewGroup {
    /**
     * Marks normalAsrColor as unset; adaptTextDisplay then leaves the text color as it is.
     */
    protected static final int INVALID = -1;

    protected TextView textView;

    /**
     * Zero means the text view has not been sized yet, which makes setText and startAsrAnimator
     * wait for a layout pass.
     */
    protected int textViewWidth;

    protected int textViewHeight;

    /**
     * Pending deferred animation start, kept so a later call can unregister it and only the newest
     * request runs.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener startAnimatorLayoutListener;

    /**
     * Same role for setText, holding the pending text change.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener setTextLayoutListener;

    /**
     * Read by adaptTextDisplay and getText; nothing in this class writes it after initialization.
     */
    protected String currentText = "";

    protected String currentHintText = "";

    /**
     * May be null; Typeface.create then falls back to the default family.
     */
    protected String fontFamily;

    protected String hintFamily;

    //设置noraml状态下的颜色
    protected int normalAsrColor = -1;

    /**
     * Unlike normalAsrColor, this is applied in the hint branch even while it is -1.
     */
    protected int hintColor = -1;

    protected boolean isHintEnable = false;

    public BaseAutoTextLayout(Context context) {
        super(context);
    }

    public BaseAutoTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAutoTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据状态适配显示内容
     */
    public void adaptTextDisplay() {
        // Requires textView to be non-null: unlike setText, this method has no null check, and
        // setHintEnable and setHintText call it directly.
        String family;
        if (!TextUtils.isEmpty(currentText)) {
            // 优先显示识别结果文本
            if (normalAsrColor != INVALID) {
                textView.setTextColor(normalAsrColor);
            }
            family = getFontFamily();
        } else {
            // Empty text with hint enabled shows the hint with its color and family; with hint
            // disabled the view is cleared and gets the normal color and family.
            if (isHintEnable()) {
                textView.setText(getHintText());
                textView.setTextColor(getHintColor());
                family = getHintFamily();
            } else {
                family = getFontFamily();
                textView.setText("");
                if (normalAsrColor != INVALID) {
                    textView.setTextColor(normalAsrColor);
                }
            }
        }
        // The typeface is rebuilt on every call so it always matches the branch chosen above.
        Typeface typeface = Typeface.create(family, Typeface.NORMAL);
        textView.setTypeface(typeface);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        performLayout(changed, l, t, r, b);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (textView == null) {
            return;
        }
        // 配置变化时重新获取主题颜色
        Context ctx = VoiceRouter.createService(EmuiService.class).getThemeEmui(getContext());
        TypedValue typedValue = new TypedValue();
        ctx.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        normalAsrColor = getResources().getColor(typedValue.resourceId, ctx.getTheme());
        Context themeCtx = new ContextThemeWrapper(getContext(), R.style.asrHintStyle);
        TypedValue hintTypedValue = new TypedValue();
        // The hint color changes only if asrHintColor resolves in asrHintStyle; otherwise the
        // previous value stays.
        if (themeCtx.getTheme().resolveAttribute(R.attr.asrHintColor, hintTypedValue, true)) {
            hintColor = getResources().getColor(hintTypedValue.resourceId, themeCtx.getTheme());
        }
        adaptTextDisplay();
        // Posting runs the scroll correction after the layout triggered by the configuration
        // change, without animation.
        post(() -> {
            adjustHorizontalPosition(false);
        });
    }

    /**
     * 设置hint是否启用
     * @param isEnable isEnable
     */
    public void setHintEnable(boolean isEnable) {
        isHintEnable = isEnable;
        adaptTextDisplay();
    }

    /**
     * isHintEnable
     * @return boolean 是否启用
     */
    public boolean isHintEnable() {
        return isHintEnable;
    }

    /**
     * getHintColor
     * @return int hint color
     */
    public int getHintColor() {
        return hintColor;
    }

    /**
     * setHintColor
     * @param color color
     */
    public void setHintColor(int color) {
        hintColor = color;
    }

    /**
     * getHintFamily
     * @return String hintFamily
     */
    public String getHintFamily() {
        return hintFamily;
    }

    /**
     * getText
     * @return String 字符
     */
    public String getText() {
        return currentText;
    }

    /**
     * getHintText
     * @return String 提示字符
     */
    public String getHintText() {
        return currentHintText;
    }

    /**
     * getFontFamily
     * @return String 字体
     */
    public String getFontFamily() {
        return fontFamily;
    }

    /**
     * 设置文本框的显示文本，子类在setText前检测状态
     *
     * @param text 识别语句
     */
    public void setText(final String text) {
        if (textView == null) {
            return;
        }
        if (textViewWidth > 0) {
            setTextInternal(text);
            adaptTextDisplay();
        } else {
            // Unregisters the previous pending text so a stale value cannot be applied after this
            // one.
            if (setTextLayoutListener != null) {
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(setTextLayoutListener);
            }
            setTextLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener stays registered across layout passes until a width appears,
                    // then removes itself before applying.
                    if (textViewWidth > 0) {
                        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setTextLayoutListener = null;
                        setTextInternal(text);
                        adaptTextDisplay();
                    }
                }
            };
            textView.getViewTreeObserver().addOnGlobalLayoutListener(setTextLayoutListener);
        }
    }

    public abstract void setTextInternal(final String text);

    /**
     * 设置提示内容
     * @param text 提示文本
     */
    public void setHintText(String text) {
        this.currentHintText = text;
        adaptTextDisplay();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            // Clearing the size makes the next setText or startAsrAnimator wait for a fresh layout
            // after the view is shown again.
            textViewWidth = 0;
            textViewHeight = 0;
        }
    }

    /**
     * 修正水平滚动条位置，需要延迟调用修正
     * @param needAnim 是否需要动画
     */
    public abstract void adjustHorizontalPosition(boolean needAnim);

    /**
     * 处理ASR文本的动画播放
     *
     * @param fromText 起始文本
     * @param toText 目标文本
     */
    public void startAsrAnimator(String fromText, String toText) {
        if (textView == null) {
            return;
        }
        if (textViewWidth > 0) {
            startAsrAnimatorInternal(fromText, toText);
        } else {
            if (startAnimatorLayoutListener != null) {
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(startAnimatorLayoutListener);
            }
            startAnimatorLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Unlike the setText listener, this one fires on the first global layout
                    // whether or not a width has been set.
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    startAnimatorLayoutListener = null;
                    startAsrAnimatorInternal(fromText, toText);
                }
            };
            textView.getViewTreeObserver().addOnGlobalLayoutListener(startAnimatorLayoutListener);
        }
    }

    public abstract void performLayout(boolean changed, int l, int t, int r, int b);

    public abstract void startAsrAnimatorInternal(String fromText, String toText);

    /**
     * 计算左补话术界限
     * @param oldText 字符
     * @param newText 虚拟字符
     * @return int 补话术界限
     */
    public int calculateStartIndex(String oldText, String newText) {
        // Returns the length of the common prefix. For example, "hello" and "help" give 3. Returns
        // -1 when newText is empty, and 0 when oldText is null or empty.
        if (TextUtils.isEmpty(newText)) {
            // 新话术为空，无跟随修改
            return -1;
        } else {
            if (oldText == null) {
                // 原话术为空，整个修改
                return 0;
            }
        }
        // Bounding the loop by the shorter length keeps charAt in range; extending "hel" to
        // "hello" gives 3, since all of oldText matches.
        int minLength = Integer.min(oldText.length(), newText.length());
        int index = 0;
        for (int i = 0; i < minLength; i++) {
            if (newText.charAt(i) == oldText.charAt(i)) {
                index++;
            } else {
                break;
            }
        }
        return index;
    }
}
