/*
 * A single listen-time row: a label plus a radio button, configured from the XML attributes
 * timeText and timeIndex. The constructor reads the attributes, inflates the row layout into
 * itself, and leaves the radio unchecked. The host screen checks and dims rows and reads timeIndex
 * as the value to store.
 */
package com.huawei.vassistant.voiceui.setting.continuedialog.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.R;

/**
 *  智能倾听时长选项，带单选按钮
 *
 */

public class ContinueListenTimeView extends FrameLayout {
    public String timeText = "";
    /**
     * The default "10000" is overwritten by the timeIndex attribute, which gives null when the
     * attribute is absent.
     */
    public String timeIndex = "10000";
    public TextView timeTextView;
    public RadioButton radioButton;
    public Context context;

    public ContinueListenTimeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    /**
     * Attributes are read and the TypedArray recycled before the edit-mode return, so in the
     * layout editor nothing is inflated and timeTextView and radioButton stay null.
     */
    public final void initView(Context context, AttributeSet attrs) {
        VaLog.d("ContinueListenTime", "initView");

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContinueListenTimeView);
        timeText = typedArray.getString(R.styleable.ContinueListenTimeView_timeText);
        timeIndex = typedArray.getString(R.styleable.ContinueListenTimeView_timeIndex);
        typedArray.recycle();

        if (isInEditMode()) {
            return;
        }

        LayoutInflater.from(context).inflate(R.layout.continue_dialog_listen_time, this);
        timeTextView = findViewById(R.id.listen_time_text);
        radioButton = findViewById(R.id.listen_time_text_radio);
        setTimeText(timeText);
        radioButton.setChecked(false);
    }

    /**
     * Returns this for chaining; needs the inflated radioButton, so it must not be called in edit
     * mode.
     */
    public ContinueListenTimeView setChecked(boolean checked) {
        radioButton.setChecked(checked);
        return this;
    }

    public final ContinueListenTimeView setTimeText(String timeText) {
        timeTextView.setText(timeText);
        return this;
    }

    public String getTimeIndex() {
        return timeIndex;
    }

    /**
     * setRadioEnabled
     *
     * @param enabled enabled
     */
    public void setRadioEnabled(boolean enabled) {
        // Disabling makes the whole row unclickable and fades both children to 40% opacity;
        // enabling restores clicks and full opacity.
        setClickable(enabled);
        if (enabled) {
            radioButton.setAlpha(1f);
            timeTextView.setAlpha(1f);
        } else {
            radioButton.setAlpha(0.4f);
            timeTextView.setAlpha(0.4f);
        }
    }
}
