package com.huawei.hiscenario;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.ui.view.TagTextLayout;

/**
 * One voice-command tag of a TagTextLayout: a single-line title that reports its text and position
 * when tapped.
 */
public class TagButtonView extends LinearLayout {
    private final TextView titleView;

    private String voice;

    private int position;

    private TagTextLayout.ButtonClickListener buttonClickListener;

    public TagButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr < 0 ? 0 : defStyleAttr);
        setGravity(Gravity.CENTER);
        int padding = SizeUtils.dp2px(12.0f);
        setPadding(padding, 0, padding, 0);
        titleView = new TextView(context);
        titleView.setSingleLine();
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(view -> {
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick(voice, position);
            }
        });
    }

    /**
     * Shows a voice command.
     *
     * @param voice the command text
     * @param position its index in the tag list
     */
    public void bindVoice(String voice, int position) {
        this.voice = voice;
        this.position = position;
        titleView.setText(voice);
    }

    public void setButtonClickListener(TagTextLayout.ButtonClickListener listener) {
        this.buttonClickListener = listener;
    }
}
