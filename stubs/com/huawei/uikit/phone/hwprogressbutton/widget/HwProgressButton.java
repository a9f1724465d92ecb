/* Stand-in for the phone maker's UI kit widget HwProgressButton (com.huawei.uikit.phone.hwprogressbutton.widget); no registry serves it. A download button: a horizontal stock ProgressBar (shown once a download runs) under a centred text, with a state (idle, downloading, paused). */
package com.huawei.uikit.phone.hwprogressbutton.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.huawei.uikit.hwtextview.widget.HwTextView;

public class HwProgressButton extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSE = 2;

    private final ProgressBar progressBar;
    private final HwTextView textView;
    private CharSequence idleText;
    private CharSequence pauseText;
    private int state = STATE_IDLE;

    public HwProgressButton(Context context) {
        this(context, null);
    }

    public HwProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(INVISIBLE);
        textView = new HwTextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public HwTextView getPercentage() {
        return textView;
    }

    public void setProgressButtonBackgroundDrawable(Drawable drawable) {
        setBackground(drawable);
    }

    public void setProgressBarBackgroundDrawable(Drawable drawable) {
        progressBar.setProgressDrawable(drawable);
    }

    public Drawable getProgressBarBackgroundDrawable() {
        return progressBar.getProgressDrawable();
    }

    /** The drawable shown behind the button for the given visibility of the progress. */
    public Drawable getProgressButtonDrawable(int visibility) {
        return visibility == VISIBLE ? progressBar.getProgressDrawable() : getBackground();
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressBar.setVisibility(VISIBLE);
        state = STATE_DOWNLOADING;
        textView.setText(progress + "%");
    }

    public void incrementProgressBy(int diff) {
        setProgress(getProgress() + diff);
    }

    public void stop() {
        state = STATE_PAUSE;
        textView.setText(pauseText);
    }

    public void resetUpdate() {
        state = STATE_IDLE;
        progressBar.setProgress(0);
        progressBar.setVisibility(INVISIBLE);
        textView.setText(idleText);
    }

    public void setIdleText(CharSequence text) {
        idleText = text;
        if (state == STATE_IDLE) {
            textView.setText(text);
        }
    }

    public void setPauseText(CharSequence text) {
        pauseText = text;
        if (state == STATE_PAUSE) {
            textView.setText(text);
        }
    }
}
