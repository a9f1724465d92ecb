/*
 * A selectable row with one text label and a radio button. The constructor inflates the layout
 * into this view and forwards the radio's checked changes to an optional listener. It also lets a
 * click anywhere on the row toggle the radio. XML attributes may set the label and a padding
 * applied to both sides of the container.
 */
package com.huawei.hiscenario.common.dialog.time;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;

public class SingleLineTextRadioBtnView extends RelativeLayout {

    public final TextView nameView;
    public final RadioButton radioButton;
    public CheckedChangeListener checkedChangeListener;

    public SingleLineTextRadioBtnView(Context context) {
        this(context, null);
    }

    public SingleLineTextRadioBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleLineTextRadioBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SingleLineTextRadioBtnView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.hiscenario_layout_single_line_text_radio_btn_view, this);

        RelativeLayout vContainer = rootView.findViewById(R.id.container);
        radioButton = rootView.findViewById(R.id.radioButton);
        nameView = rootView.findViewById(R.id.tv_name);

        // The listener field is read on each change, so a listener set after construction still
        // receives later changes.
        radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(buttonView, isChecked);
            }
        });
        // Toggles, so clicking a checked row unchecks it and fires the listener with false.
        rootView.setOnClickListener(v -> radioButton.setChecked(!radioButton.isChecked()));
        if (attrs != null) {
            TypedArray ta =
                    context.obtainStyledAttributes(attrs, R.styleable.SingleLineTextRadioBtnView);
            String vName = ta.getString(R.styleable.SingleLineTextRadioBtnView_name);
            // Read as pixels in a float and truncated; falls back to SizeUtils.dp2px(12) when
            // absent. The value is then applied as both the start and end margin.
            int margin = (int) ta.getDimension(R.styleable.SingleLineTextRadioBtnView_innerPadding,
                    SizeUtils.dp2px(12));
            RelativeLayout.LayoutParams layoutParams =
                    FindBugs.nonNullCast(vContainer.getLayoutParams());
            layoutParams.setMarginStart(margin);
            layoutParams.setMarginEnd(margin);
            setName(vName);
            // Recycled after the last read; the array must not be touched afterwards.
            ta.recycle();
        }
    }

    /**
     * A null name is skipped, keeping the inflated text when the XML attribute is missing.
     */
    public void setName(String name) {
        if (nameView != null && name != null) {
            nameView.setText(name);
        }
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setChecked(boolean isChecked) {
        if (radioButton != null) {
            radioButton.setChecked(isChecked);
        }
    }

    /**
     * Dims to 0.4 alpha when disabled; only this view's own enabled flag changes, not its
     * children's.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1F : 0.4F);
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }
}
