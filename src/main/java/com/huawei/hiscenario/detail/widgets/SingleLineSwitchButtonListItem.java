/*
 * Builds a horizontal list row from an inflated layout that holds a text view and a switch, then
 * styles the text from XML attributes. The shorter constructors pass null attributes and zero
 * styles down to the four-argument one, which does all the setup. Inflation must happen before the
 * two findViewById lookups, and those must happen before applyAttributes, which writes to the text
 * view. The static applyTextStyle uses the same attribute rules on any HwTextView, reading
 * whatever styleable a StyleAttrs instance describes.
 */
package com.huawei.hiscenario.detail.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleableRes;
import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwswitch.widget.HwSwitch;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class SingleLineSwitchButtonListItem extends LinearLayout {
    /**
     * Label found by R.id.text_view in the inflated layout; it receives the text, size, color and
     * typeface read from attributes.
     */
    public final HwTextView textView;

    /**
     * Switch found by R.id.switch_button; no code in this class configures it, so callers work
     * with it directly.
     */
    public final HwSwitch switchButton;

    public SingleLineSwitchButtonListItem(Context context) {
        this(context, null);
    }

    public SingleLineSwitchButtonListItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleLineSwitchButtonListItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SingleLineSwitchButtonListItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setOrientation(LinearLayout.HORIZONTAL);
        // Relative padding of 12dp at the start and 6dp at the end, so the two sides swap in
        // right-to-left layouts; top and bottom padding are zero.
        setPaddingRelative(SizeUtils.dp2px(12F), 0, SizeUtils.dp2px(6f), 0);
        // Adds the layout's children to this view; because getLayoutResId is overridable, a
        // replacement layout must still contain both ids, or findViewById returns null for the
        // fields.
        LayoutInflater.from(context).inflate(getLayoutResId(), this);
        textView = findViewById(R.id.text_view);
        switchButton = findViewById(R.id.switch_button);
        applyAttributes(context, attrs);
    }

    public final void applyAttributes(Context context, AttributeSet attrs) {
        // With null attributes, as from the one-argument constructor, the layout's own text
        // styling is left as it is.
        if (attrs != null) {

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SingleLineSwitchButtonListItem);

            String text = ta.getString(R.styleable.SingleLineSwitchButtonListItem_android_text);
            if (text != null) {
                textView.setText(text);
            }
            // A value of -1 marks a missing size, and only positive sizes are applied, in raw
            // pixels so they are not scaled a second time; for example, 16sp at density 3 arrives
            // as 48 and is set as 48px.
            int textSize = ta.getDimensionPixelSize(R.styleable.SingleLineSwitchButtonListItem_android_textSize, -1);
            if (textSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            // The color is always set: without the attribute, emui_text_primary replaces any color
            // the inflated layout gave the text.
            int textColor = ta.getColor(R.styleable.SingleLineSwitchButtonListItem_android_textColor,
                    ContextCompat.getColor(context, R.color.emui_text_primary));
            textView.setTextColor(textColor);
            String fontFamily = ta.getString(R.styleable.SingleLineSwitchButtonListItem_android_fontFamily);
            // A missing or empty family keeps the current typeface; otherwise the named family is
            // created in normal style.
            if (!TextUtils.isEmpty(fontFamily)) {
                textView.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
            }
            // Returns the TypedArray to the system pool, so it must come after every read.
            ta.recycle();
        }
    }

    @LayoutRes
    public int getLayoutResId() {
        return R.layout.hiscenario_list_item_single_line_switch_button;
    }

    /**
     * Describes a caller's styleable: the array passed to obtainStyledAttributes, each attribute's
     * index within it, and a fallback color resource; every field starts at 0, so all must be set
     * before use.
     */
    public static final class StyleAttrs {
        @StyleableRes
        public int[] attrs;
        @StyleableRes
        public int textAttr;
        @StyleableRes
        public int textSizeAttr;
        @StyleableRes
        public int textColorAttr;
        @StyleableRes
        public int fontFamilyAttr;
        @ColorRes
        public int defaultTextColor;
    }

    /**
     * Reads the same four attributes as applyAttributes, from the calling view's styleable given in
     * styleAttrs, applying the same rules for missing size, color fallback and empty font family.
     */
    public static void applyTextStyle(HwTextView view, Context context, AttributeSet attrs, StyleAttrs styleAttrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, styleAttrs.attrs);
            String text = ta.getString(styleAttrs.textAttr);
            if (text != null) {
                view.setText(text);
            }
            int textSize = ta.getDimensionPixelSize(styleAttrs.textSizeAttr, -1);
            if (textSize > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            // The fallback color resource is looked up even when the attribute is present, so
            // defaultTextColor must name a real color.
            int textColor = ta.getColor(styleAttrs.textColorAttr, ContextCompat.getColor(context, styleAttrs.defaultTextColor));
            view.setTextColor(textColor);
            String fontFamily = ta.getString(styleAttrs.fontFamilyAttr);
            if (!TextUtils.isEmpty(fontFamily)) {
                view.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
            }
            ta.recycle();
        }
    }
}
