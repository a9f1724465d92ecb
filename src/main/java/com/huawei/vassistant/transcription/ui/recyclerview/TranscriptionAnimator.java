/*
 * State holder for per-character typing: the queued characters, the text shown so far, the target
 * TextView and a main-thread handler. AnimationTicker advances this state from outside.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Transcription文本逐字显示控制器
 *
 */
public class TranscriptionAnimator {
    static final int TIME = 50;

    public Handler handler = new Handler(Looper.getMainLooper());

    public Queue<Character> pendingChars = new LinkedList<>();

    public String displayedText = "";

    public TextView textView;

    /**
     * Volatile so that a change made on another thread is seen by the ticker, which reposts only
     * while this is true.
     */
    public volatile boolean running = false;

    public final SpannableString makeBold(String text) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

}
