/*
 * Types text into a bound TextView one character at a time, bolding the whole shown string at each
 * step. enqueueText queues only the new tail of a growing string and starts the main-thread typing
 * loop if it is idle. The loop stops itself when the queue drains. bind and reset clear the shown
 * text, the queue and all posted callbacks.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.huawei.vassistant.base.util.VaLog;

import java.util.LinkedList;
import java.util.Queue;

/**
 * text效果控制
 *
 */
public class TextEffectController {
    private static final String TAG = "TextEffectController";

    /**
     * Delay in milliseconds between two typed characters.
     */
    private static final int TIME = 50;

    public Handler handler = new Handler(Looper.getMainLooper());

    public String displayedText = "";

    /**
     * True while the typing loop is scheduled; it keeps enqueueText from starting a second loop.
     */
    public boolean animating = false;

    public Queue<Character> pendingChars = new LinkedList<>();

    public TextView textView;

    public void bind(TextView textView) {
        VaLog.d(TAG, "bind: " + textView);
        // Resets first so that callbacks still queued for the old view can't write into the new
        // one.
        reset();
        this.textView = textView;
    }

    /**
     * Queues only the characters beyond what is already displayed or queued. For example, with "ab"
     * displayed and fullText "abcd", 'c' and 'd' are queued. fullText is expected to extend the
     * displayed text.
     */
    public void enqueueText(String fullText) {
        for (int i = displayedText.length() + pendingChars.size(); i < fullText.length(); i++) {
            pendingChars.add(fullText.charAt(i));
        }

        if (!animating) {
            startAnimation();
        }
    }

    public final void startAnimation() {
        animating = true;

        Runnable typingRunnable = new Runnable() {
            @Override
            public void run() {
                if (!pendingChars.isEmpty()) {
                    displayedText += pendingChars.poll();
                    VaLog.d(TAG, "do animation");
                    textView.setText(makeBold(displayedText));
                } else {
                    // Stopping here lets the next enqueueText start a fresh loop.
                    animating = false;
                }

                if (animating) {
                    handler.postDelayed(this, TIME);
                }
            }
        };

        handler.post(typingRunnable);
    }

    public final SpannableString makeBold(String text) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public void reset() {
        VaLog.d(TAG, "resetStreamEffect");
        displayedText = "";
        animating = false;
        pendingChars.clear();
        // The null token removes every posted runnable, ending any loop in flight.
        handler.removeCallbacksAndMessages(null);
    }
}
