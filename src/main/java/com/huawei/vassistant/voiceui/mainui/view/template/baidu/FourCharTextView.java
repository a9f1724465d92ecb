/*
 * A horizontal layout that shows a short label at a fixed width. A label of one to four
 * characters, all inside the range tested by isAllChinese, is split into one weighted child per
 * character, so the characters spread across the width from start to end. Any other label goes
 * into a single start-aligned child. The width is measured once from a sample string resource,
 * never goes below 58dp, and onMeasure forces it.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.baidu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.regex.Pattern;

/**
 * Four character textview
 *
 */
public class FourCharTextView extends LinearLayout {

    /**
     * 58dp converted to pixels; the lower bound for the fixed width.
     */
    public final int minCharWidth;
    /**
     * Width in pixels from measureTextWidth. It is -1 until the first non-empty setText, so before
     * that onMeasure uses minCharWidth alone.
     */
    public int cachedWidth;
    /**
     * Last text applied; setText skips rebuilding the children when handed the same value.
     */
    public String text;

    /**
     * FourCharTextView constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public FourCharTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * FourCharTextView constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public FourCharTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * FourCharTextView constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public FourCharTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.minCharWidth = IaUtils.dpToPx(getContext(), 58.0F);
        cachedWidth = -1;
        setOrientation(HORIZONTAL);
    }

    private HwTextView getHwTextView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching; the caller adds it. The method returns null when the layout
        // root is not an HwTextView.
        View inflated = inflater.inflate(R.layout.baidu_single_char_textview, this, false);
        HwTextView hwTextView = null;
        if (inflated instanceof HwTextView) {
            hwTextView = (HwTextView) inflated;
            SuperFontSizeUtil.scaleTextSizeFromRes(hwTextView, R.dimen.emui_text_size_subtitle3,
                1.3F);
        }
        return hwTextView;
    }

    public final void measureTextWidth() {
        // Measured once per view; later calls reuse the cached value.
        if (cachedWidth > 0) {
            return;
        }
        HwTextView existTextView = new HwTextView(getContext());
        existTextView.setText(VassistantConfig.getAppContext().getString(R.string.settings_smart_assistant));
        existTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // If the sample measures 120px and 58dp is 174px, the width is 174px.
        cachedWidth = Math.max(existTextView.getMeasuredWidth(), minCharWidth);
    }

    public final boolean isAllChinese(String string) {
        if (string == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]+");
        // matches requires the whole string to fall in the range, so a single Latin letter or
        // space makes the result false.
        return pattern.matcher(string).matches();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width constraint is replaced: the width is always exactly the larger of
        // cachedWidth and minCharWidth.
        int width = View.MeasureSpec.makeMeasureSpec(Math.max(cachedWidth, minCharWidth),
            View.MeasureSpec.EXACTLY);
        super.onMeasure(width, heightMeasureSpec);
    }

    /**
     * Set Text to the text view
     *
     * @param text text to display
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            // Null or empty text is ignored, leaving the previous children and text in place.
            return;
        }
        if (TextUtils.equals(text, this.text)) {
            return;
        }
        this.text = text;
        removeAllViews();
        measureTextWidth();
        // The container carries the description, and each split child with LinearLayout params is
        // marked not important for accessibility, so a screen reader reads the whole label once.
        this.setContentDescription(text);
        this.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        char[] chars = text.toCharArray();
        int maxChildNum = 4;
        // Three characters give the gravities START, CENTER, END, and two give START, END. A
        // single character takes START, because the first branch wins.
        if (isAllChinese(text) && chars.length <= maxChildNum) {
            for (int i = 0; i < chars.length; i++) {
                HwTextView textView = getHwTextView();
                if (textView == null) {
                    // If inflation does not yield an HwTextView, adding stops and the children
                    // created so far stay.
                    return;
                }
                textView.setText(String.valueOf(chars[i]));
                if (i == 0) {
                    textView.setGravity(Gravity.START);
                } else if (i == chars.length - 1) {
                    textView.setGravity(Gravity.END);
                } else {
                    textView.setGravity(Gravity.CENTER);
                }
                this.addView(textView);
                ViewGroup.LayoutParams params = textView.getLayoutParams();
                if (params instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) params;
                    linearLayoutParams.width = LayoutParams.WRAP_CONTENT;
                    linearLayoutParams.height = LayoutParams.WRAP_CONTENT;
                    // Equal weights with wrap_content split the fixed width evenly among the
                    // characters.
                    linearLayoutParams.weight = 1;
                    textView.setLayoutParams(linearLayoutParams);
                    textView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
            }
        } else {
            TextView textView = getHwTextView();
            if (textView == null) {
                return;
            }
            textView.setGravity(Gravity.START);
            textView.setText(text);
            addView(textView);
        }
    }
}
