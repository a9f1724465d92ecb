/*
 * A two-line variant of the switch list row: it looks up a second text view, styles it from its
 * own XML attributes with the secondary text colour as the fallback, and names its own row layout.
 * After the normal measure pass it measures again at a fixed height chosen from how many lines the
 * second text occupies, so the row gets taller as that text wraps.
 */
package com.huawei.wisescenario.fragment.detail.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.hiscenario.detail.widgets.SingleLineSwitchButtonListItem;

public class DoubleLineSwitchButtonListItem extends SingleLineSwitchButtonListItem {
    /**
     * Styleable array and indices for the second text, filled in by the static block; the
     * constructor reads the attributes through this object rather than naming R.styleable
     * constants directly.
     */
    public static final SingleLineSwitchButtonListItem.StyleAttrs textStyleAttrs = new SingleLineSwitchButtonListItem.StyleAttrs();

    public final HwTextView textView1;

    public DoubleLineSwitchButtonListItem(Context context) {
        this(context, null);
    }

    public DoubleLineSwitchButtonListItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleLineSwitchButtonListItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DoubleLineSwitchButtonListItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Looked up right after the superclass constructor returns, so a view with id text_view_1
        // must already be in this view's tree at that point, or findViewById returns null.
        textView1 = findViewById(R.id.text_view_1);
        TextView textView = textView1;
        SingleLineSwitchButtonListItem.StyleAttrs style = textStyleAttrs;
        if (attrs != null) {
            TypedArray type = context.obtainStyledAttributes(attrs, style.attrs);
            String text = type.getString(style.textAttr);
            if (text != null) {
                textView.setText(text);
            }
            // The -1 default marks an absent attribute; only a positive size is applied, and it is
            // applied in raw pixels so the already resolved dimension is not scaled a second time.
            int textSize = type.getDimensionPixelSize(style.textSizeAttr, -1);
            if (textSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            // The colour is set even without textColor1, falling back to the secondary text colour
            // resource.
            textView.setTextColor(type.getColor(style.textColorAttr, ContextCompat.getColor(context, style.defaultTextColor)));
            String fontFamily = type.getString(style.fontFamilyAttr);
            // Style 0 is Typeface.NORMAL; an empty or missing family keeps the typeface from the
            // layout.
            if (!TextUtils.isEmpty(fontFamily)) {
                textView.setTypeface(Typeface.create(fontFamily, 0));
            }
            type.recycle();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.hiscenario_list_item_double_line_switch_button;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass lays out textView1, so its Layout and line count reflect the width that
        // widthMeasureSpec grants.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Layout layout = textView1.getLayout();
        int lineCount = layout.getLineCount();
        int desiredHeight;
        if (lineCount == 0) {
            desiredHeight = SizeUtils.dp2px(48);
        } else if (lineCount == 1) {
            desiredHeight = SizeUtils.dp2px(64);
        } else {
            desiredHeight = SizeUtils.dp2px(96);
        }

        // Measure again with the height that fits the line count.
        if (desiredHeight != getMeasuredHeight()) {
            // EXACTLY forces the chosen height whatever the parent's height spec allowed, while
            // the width spec is passed through unchanged.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY));
        }
    }

    static {
        // Points the style object at the DoubleLineSwitchButtonListItem styleable set, with the
        // "1"-suffixed attributes for text, size, colour and font.
        textStyleAttrs.attrs = R.styleable.DoubleLineSwitchButtonListItem;
        textStyleAttrs.textAttr = R.styleable.DoubleLineSwitchButtonListItem_text1;
        textStyleAttrs.textSizeAttr = R.styleable.DoubleLineSwitchButtonListItem_textSize1;
        textStyleAttrs.textColorAttr = R.styleable.DoubleLineSwitchButtonListItem_textColor1;
        textStyleAttrs.defaultTextColor = R.color.emui_color_text_secondary;
        textStyleAttrs.fontFamilyAttr = R.styleable.DoubleLineSwitchButtonListItem_fontFamily1;
    }
}
