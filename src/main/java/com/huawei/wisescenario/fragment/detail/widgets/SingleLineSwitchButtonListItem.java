/*
 * A horizontal list row holding a text view and a switch, which builds itself by inflating a
 * layout into itself and then styling the text from XML attributes. The layout comes from
 * getLayoutResId(), which a subclass can override to substitute a different row layout; the
 * constructor then finds the text view and the switch by id in whatever was inflated. ItemStyle
 * and the static singleLineStyle record which styleable set and indices this row reads, so the
 * same attribute-reading steps can be aimed at another attribute set.
 */
package com.huawei.wisescenario.fragment.detail.widgets;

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

import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwswitch.widget.HwSwitch;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class SingleLineSwitchButtonListItem extends LinearLayout {
    public static final ItemStyle singleLineStyle = new ItemStyle();

    public final HwTextView textView;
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
        setOrientation(HORIZONTAL);
        // The padding is 12dp at the start and 6dp at the end, with no vertical padding; relative
        // padding swaps the sides in right-to-left layouts.
        setPaddingRelative(DensityUtils.dipToPx(12), 0, DensityUtils.dipToPx(6), 0);

        // getLayoutResId() is called from the constructor, so an override runs before the
        // subclass's own fields are initialised and must not depend on them.
        LayoutInflater.from(context).inflate(getLayoutResId(), this);

        // Both ids must exist in the inflated layout; findViewById returns null for a missing id.
        textView = findViewById(R.id.text_view);
        switchButton = findViewById(R.id.switch_button);

        if (attrs != null) {
            TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.SingleLineSwitchButtonListItem);
            String text = type.getString(R.styleable.SingleLineSwitchButtonListItem_android_text);
            if (text != null) {
                textView.setText(text);
            }
            // The -1 default marks an absent attribute; only a positive size is applied, in raw
            // pixels because the dimension is already resolved.
            int textSize = type.getDimensionPixelSize(R.styleable.SingleLineSwitchButtonListItem_android_textSize, -1);
            if (textSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            // The colour is set even without android:textColor, falling back to the primary text
            // colour resource.
            textView.setTextColor(type.getColor(R.styleable.SingleLineSwitchButtonListItem_android_textColor, ContextCompat.getColor(context, R.color.emui_text_primary)));
            String fontFamily = type.getString(R.styleable.SingleLineSwitchButtonListItem_android_fontFamily);
            // Style 0 is Typeface.NORMAL; an empty or missing family keeps the typeface from the
            // layout.
            if (!TextUtils.isEmpty(fontFamily)) {
                textView.setTypeface(Typeface.create(fontFamily, 0));
            }
            // The TypedArray is only obtained, and so only recycled, when attrs were supplied.
            type.recycle();
        }
    }

    @LayoutRes
    public int getLayoutResId() {
        return R.layout.hiscenario_list_item_single_line_switch_button;
    }

    /**
     * Groups a styleable array, the indices into it for text, size, colour and font family, and a
     * fallback colour resource, so one attribute-reading routine can serve rows whose attributes
     * have different names.
     */
    public static class ItemStyle {
        @StyleableRes public int textAttr;
        @StyleableRes public int textSizeAttr;
        @StyleableRes public int textColorAttr;
        @ColorRes public int defaultTextColor;
        @StyleableRes public int fontFamilyAttr;
        @StyleableRes public int[] attrs;
    }

    static {
        // Fills singleLineStyle with this row's android-namespace attributes and the primary text
        // colour as the fallback.
        singleLineStyle.attrs = R.styleable.SingleLineSwitchButtonListItem;
        singleLineStyle.textAttr = R.styleable.SingleLineSwitchButtonListItem_android_text;
        singleLineStyle.textSizeAttr = R.styleable.SingleLineSwitchButtonListItem_android_textSize;
        singleLineStyle.textColorAttr = R.styleable.SingleLineSwitchButtonListItem_android_textColor;
        singleLineStyle.defaultTextColor = R.color.emui_color_text_primary;
        singleLineStyle.fontFamilyAttr = R.styleable.SingleLineSwitchButtonListItem_android_fontFamily;
    }
}
