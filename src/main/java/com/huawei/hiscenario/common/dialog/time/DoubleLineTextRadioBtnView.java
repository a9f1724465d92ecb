/*
 * A selectable row that stacks two text lines beside a radio button. The constructor inflates the
 * layout into this view and makes the radio forward its checked changes to a listener the caller
 * may set. It also lets a click anywhere on the row toggle the radio. Optional XML attributes
 * supply both titles and the start margin of the inner container.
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

public class DoubleLineTextRadioBtnView extends RelativeLayout {

    public final TextView firstTitleView;
    public final TextView secondTitleView;
    public final RadioButton radioButton;
    /**
     * May be null; the radio callback checks it on every change, so it can be set or replaced at
     * any time after construction.
     */
    public CheckedChangeListener checkedChangeListener;

    public DoubleLineTextRadioBtnView(Context context) {
        this(context, null);
    }

    public DoubleLineTextRadioBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleLineTextRadioBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DoubleLineTextRadioBtnView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // With a non-null root, inflate attaches the layout to this view and returns that root, so
        // rootView is this view and its click listener covers the whole row.
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.hiscenario_layout_double_line_text_radio_btn_view, this);
        RelativeLayout vContainer = rootView.findViewById(R.id.container);
        firstTitleView = rootView.findViewById(R.id.first_title);
        secondTitleView = rootView.findViewById(R.id.second_title);
        radioButton = rootView.findViewById(R.id.radioButton);

        radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(buttonView, isChecked);
            }
        });
        // Toggles rather than sets, so clicking a checked row unchecks it; the forwarded listener
        // then receives the new state.
        rootView.setOnClickListener(v -> radioButton.setChecked(!radioButton.isChecked()));
        if (attrs != null) {
            TypedArray ta =
                    context.obtainStyledAttributes(attrs, R.styleable.DoubleLineTextRadioBtnView);
            String vFirstTitle = ta.getString(R.styleable.DoubleLineTextRadioBtnView_firstTitle);
            String vSecondTitle = ta.getString(R.styleable.DoubleLineTextRadioBtnView_secondTitle);
            // getDimension returns pixels as a float, which the cast truncates. When the attribute
            // is absent, the margin falls back to SizeUtils.dp2px(12), and only the start side
            // gets it.
            int margin = (int) ta.getDimension(
                    R.styleable.DoubleLineTextRadioBtnView_doubleLineInnerPadding,
                    SizeUtils.dp2px(12));
            LayoutParams layoutParams = FindBugs.nonNullCast(vContainer.getLayoutParams());
            layoutParams.setMarginStart(margin);
            setFirstTitle(vFirstTitle);
            setSecondTile(vSecondTitle);
            // Recycled only after the last attribute read, since the TypedArray cannot be used
            // afterwards.
            ta.recycle();
        }
    }

    public final boolean isRadioChecked() {
        return radioButton != null && radioButton.isChecked();
    }

    public void setChecked(boolean isChecked) {
        if (radioButton != null) {
            radioButton.setChecked(isChecked);
        }
    }

    /**
     * Changes only this view's enabled flag and alpha: full opacity when enabled, 0.4 when
     * disabled. Child views keep their own enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1F : 0.4F);
    }

    /**
     * A null title is ignored and leaves the current text, which is what happens when the XML
     * attribute is missing.
     */
    public void setFirstTitle(String firstTitle) {
        if (firstTitleView != null && firstTitle != null) {
            firstTitleView.setText(firstTitle);
        }
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setSecondTile(String secondTitle) {
        if (secondTitleView != null && secondTitle != null) {
            secondTitleView.setText(secondTitle);
        }
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }
}
