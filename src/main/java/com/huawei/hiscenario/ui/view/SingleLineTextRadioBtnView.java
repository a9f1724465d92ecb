/*
 * Shows a name and a radio button on one row. A tap anywhere on the row flips the button, and
 * every change to the button's checked state is forwarded to one optional listener. The
 * constructor inflates the layout into this view and wires the button's change callback to
 * dispatchCheckedChanged and the row click to toggleChecked. For XML inflation it then applies the
 * name and inner padding attributes. setChecked goes through the same button callback, so
 * programmatic changes also reach the listener.
 */
package com.huawei.hiscenario.ui.view;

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

/**
 * 自定义控件 SingleLineTextRadioBtnView
 * 功能：以名称加单选按钮的形式展示
 */
public class SingleLineTextRadioBtnView extends RelativeLayout {

    /**
     * 控制勾
     */
    public RadioButton radioButton;

    /**
     * 名称
     */
    public TextView nameView;

    /**
     * Single listener slot: setting a new one replaces the old one, and null stops the forwarding.
     */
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

    public SingleLineTextRadioBtnView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        View viewWrapper = LayoutInflater.from(context).inflate(R.layout.hiscenario_layout_single_line_text_radio_btn_view, this);
        radioButton = viewWrapper.findViewById(R.id.radioButton);
        nameView = viewWrapper.findViewById(R.id.tv_name);
        // Every change of the checked state, whether from a tap or from setChecked, passes through
        // dispatchCheckedChanged.
        radioButton.setOnCheckedChangeListener(this::dispatchCheckedChanged);
        // inflate returns the root when it attaches, so viewWrapper is this view and a click
        // anywhere on the row toggles the button.
        viewWrapper.setOnClickListener(v -> toggleChecked(v));
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SingleLineTextRadioBtnView);
            String name = ta.getString(R.styleable.SingleLineTextRadioBtnView_name);
            setName(name);
            // Uses a 12dp start and end margin when the innerPadding attribute is absent.
            int dimension = (int) ta.getDimension(R.styleable.SingleLineTextRadioBtnView_innerPadding, SizeUtils.dp2px(12.0f));
            LayoutParams containerParams = FindBugs.nonNullCast(viewWrapper.findViewById(R.id.container).getLayoutParams());
            containerParams.setMarginStart(dimension);
            containerParams.setMarginEnd(dimension);
            ta.recycle();
        }
    }

    private void toggleChecked(View v) {
        // Sets the inverse state, so tapping a checked row unchecks it, which a plain RadioButton
        // click alone would not do.
        radioButton.setChecked(!radioButton.isChecked());
    }

    private void dispatchCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (this.checkedChangeListener != null) {
            this.checkedChangeListener.onCheckedChanged(compoundButton, isChecked);
        }
    }

    public boolean isChecked() {
        // Reports false when the button view is missing.
        return radioButton != null && radioButton.isChecked();
    }

    /**
     * 设置控制勾的选中状态
     *
     * @param isChecked 控制勾的选中状态
     */
    public void setChecked(boolean isChecked) {
        if (radioButton != null) {
            radioButton.setChecked(isChecked);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled rows are drawn at 40% opacity.
        setAlpha(enabled ? 1.0f : 0.4f);
    }
    /**
     * 设置名称
     *
     * @param name 名称
     */
    public void setName(String name) {
        if (nameView != null && name != null) {
            nameView.setText(name);
        }
    }

    public void setOnCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    /**
     * Receives the RadioButton itself and its new checked state.
     */
    public interface CheckedChangeListener {
        void onCheckedChanged(CompoundButton compoundButton, boolean isChecked);
    }
}
