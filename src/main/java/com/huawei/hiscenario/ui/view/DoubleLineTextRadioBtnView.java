/*
 * Inflates a row with two title texts and a radio button into this RelativeLayout, and makes a tap
 * anywhere on the row flip the button. Each checked-state change of the inner button is passed on
 * to at most one CheckedChangeListener, held in a field that can be replaced at any time. XML
 * attributes can supply both titles and the container's start margin. setEnabled also dims the
 * whole row.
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

import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;

/**
 * 功能 双文本的选择控件
 */
public class DoubleLineTextRadioBtnView extends RelativeLayout {
    public TextView firstTitle;

    public TextView secondTitle;

    public RadioButton radioButton;

    public CheckedChangeListener checkedChangeListener;

    public DoubleLineTextRadioBtnView(Context context) {
        this(context, null);
    }

    public DoubleLineTextRadioBtnView(
            Context context,
            @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleLineTextRadioBtnView(
            Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DoubleLineTextRadioBtnView(
            Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // With a non-null root, inflate attaches the layout to this view and returns the root. So
        // view is this layout, and the lookups below search its newly added children.
        View view = LayoutInflater.from(context).inflate(R.layout.hiscenario_layout_double_line_text_radio_btn_view, this);

        firstTitle = view.findViewById(R.id.first_title);
        secondTitle = view.findViewById(R.id.second_title);
        radioButton = view.findViewById(R.id.radioButton);

        // The lambda reads checkedChangeListener on each event, so a listener set later through
        // setOnCheckedChangeListener still receives changes.
        radioButton.setOnCheckedChangeListener(this::dispatchCheckedChanged);
        // Going through setChecked lets a row tap uncheck the button, which a direct tap on a
        // RadioButton cannot do.
        view.setOnClickListener(this::toggleRadioButton);

        // attrs is null when the view is built in code. The titles then keep the layout's text,
        // and the margin is left untouched.
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DoubleLineTextRadioBtnView);

            String firstText = typedArray.getString(R.styleable.DoubleLineTextRadioBtnView_firstTitle);
            String secondText = typedArray.getString(R.styleable.DoubleLineTextRadioBtnView_secondTitle);
            // getDimension returns pixels and is truncated to int. When the attribute is absent,
            // the default is 12 dp converted by dp2px.
            int startMargin = (int) typedArray.getDimension(R.styleable.DoubleLineTextRadioBtnView_doubleLineInnerPadding, SizeUtils.dp2px(12.0F));
            // The cast requires the container's layout params to be RelativeLayout.LayoutParams;
            // any other type throws ClassCastException.
            RelativeLayout layout = view.findViewById(R.id.container);
            ((RelativeLayout.LayoutParams) FindBugs.nonNullCast(layout.getLayoutParams()))
                    .setMarginStart(startMargin);

            // An absent title attribute yields null, and the setters skip null, so the layout's
            // own text stays.
            setFirstTitle(firstText);
            setSecondTile(secondText);

            // The TypedArray is recycled only after every value has been read from it.
            typedArray.recycle();
        }
    }

    /**
     * Flips the button's state. Each change reaches the listener through dispatchCheckedChanged.
     */
    private void toggleRadioButton(View view) {
        radioButton.setChecked(!radioButton.isChecked());
    }

    /**
     *  开放 setOnCheckedChangeListener 方法
     *
     * @param buttonView {@link RadioButton}
     * @param isChecked 是否 checked
     */
    private void dispatchCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no listener set, the change is dropped silently.
        if (null != checkedChangeListener) {
            checkedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
    }

    /**
     *  开放 {@link RadioButton} 的 isChecked 方法
     *
     * @return isChecked
     */
    public boolean isRadioChecked() {
        // Returns false instead of throwing if the button was never found.
        return null != radioButton && radioButton.isChecked();
    }

    /**
     *  开放 {@link RadioButton} 的 setChecked 方法
     *
     * @param isChecked 是否 check
     */
    public void setChecked(boolean isChecked) {
        if (null != radioButton) {
            radioButton.setChecked(isChecked);
        }
    }

    /**
     *  开放 setEnable
     *  会影响 {@link RadioButton} 和 整个 View 的透明度发生变化
     *
     * @param enabled 是否开放
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Dims everything drawn by this view, including its children, to 40% opacity while
        // disabled, and restores full opacity when enabled.
        setAlpha(enabled ? 1.0f : 0.4f);
    }

    /**
     * 设置第一个标题
     *
     * @param title 标题内容
     */
    public void setFirstTitle(String title) {
        // A null title is ignored rather than clearing the text.
        if (null != firstTitle && null != title) {
            firstTitle.setText(title);
        }
    }

    /**
     * 设置 {@link RadioButton} Checked 切换监听
     *
     * @param listener 选择切换监听
     */
    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        // Replaces any earlier listener. Passing null stops forwarding.
        checkedChangeListener = listener;
    }

    /**
     *  设置第二个标题
     *
     * @param title 标题内容
     */
    public void setSecondTile(String title) {
        // Like setFirstTitle, a null title leaves the current text unchanged.
        if (null != secondTitle && null != title) {
            secondTitle.setText(title);
        }
    }

    /**
     * View 切换监听
     */
    public interface CheckedChangeListener {
        /**
         * Receives the inner RadioButton and its new checked state.
         */
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }
}
