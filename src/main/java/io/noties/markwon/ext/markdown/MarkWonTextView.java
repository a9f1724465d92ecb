/*
 * Renders streamed text in a TextView with a colour gradient on its trailing characters, and fades
 * that gradient out in timed steps. While the enable flag is on, setText stores the text as
 * fullText and shows it using the highest palette index. animateText then redraws with one lower
 * index every 30 ms through a main-looper Handler. When the index goes negative, it shows fullText
 * plain and clears the flag. With the flag off, setText cancels pending steps and sets the text
 * directly, and touch-down coordinates are kept for callers.
 */
package io.noties.markwon.ext.markdown;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.bean.superlink.Constant;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

import io.noties.markwon.ext.custom.span.LinearGradientForegroundSpan;

public class MarkWonTextView extends TextView {
    private static final int ANIMATION_DELAY = 30;
    private static final int MSG_ANIMATION = 272;

    /**
     * Palette read from the streamTextcolor array resource; entry i is a span's start colour and
     * entry i + 1 its end colour.
     */
    public final int[] textColors;
    public boolean enableAnima = false;
    public float downX;
    public float downY;
    /**
     * Runs on the main thread. Each tick carries the index just drawn in arg1 and draws the next
     * frame one step lower, so index 2 leads to frames 1, 0 and then -1, which ends the animation.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_ANIMATION) {
                int nextIndex = msg.arg1 - 1;
                MarkWonTextView.this.animateText(nextIndex);
            }
        }
    };

    /**
     * Last text passed to setText while animating; every frame is rebuilt from it, and it is shown
     * plain when the animation ends.
     */
    public CharSequence fullText;

    public MarkWonTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkWonTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.textColors = context.getResources().getIntArray(R.array.streamTextcolor);
    }

    /**
     * Draws the frame for one palette index and schedules the next one. It stops and shows
     * fullText without spans when the index is negative, the flag is off or there is no text.
     */
    public final void animateText(int gradientStartIndex) {
        if (gradientStartIndex < 0 || !enableAnima || TextUtils.isEmpty(fullText)) {
            enableAnima = false;
            super.setText(fullText, BufferType.SPANNABLE);
            return;
        }
        super.setText(buildGradientText(fullText, gradientStartIndex), BufferType.SPANNABLE);
        // arg1 holds this frame's index; handleMessage subtracts one before calling back in.
        Message message = handler.obtainMessage();
        message.what = MSG_ANIMATION;
        message.arg1 = gradientStartIndex;
        handler.sendMessageDelayed(message, ANIMATION_DELAY);
    }

    /**
     * True only while a next frame is queued.
     */
    public boolean isAnimating() {
        return handler.hasMessages(MSG_ANIMATION);
    }

    /**
     * Accepts only character codes 33 through 126, so spaces, line breaks and any non-ASCII
     * character such as CJK text or emoji count as boundaries. Out-of-range positions return
     * false.
     */
    public final boolean isWordChar(CharSequence text, int position) {
        if (position < 0 || position >= text.length()) {
            return false;
        }
        char currentChar = text.charAt(position);
        return  !(currentChar >= 0 && currentChar <= 9) && // control characters up to tab
                (currentChar >= 33 && currentChar <= 126);
    }

    /**
     * Returns the index of the last word character in the run that begins at start, inclusive
     * rather than one past it. Returns start itself when that position is not a word character or
     * lies past the end.
     */
    public final int findWordEnd(CharSequence text, int start) {
        if (!isWordChar(text, start)) {
            return start;
        }
        int end = start;
        while (end + 1 >= 0 && end + 1 < text.length() && isWordChar(text, end + 1)) {
            end++;
        }
        return Math.min(end, text.length());
    }

    /**
     * Walks left from start to the first character of its run; non-word positions come back
     * unchanged.
     */
    public final int findWordStart(CharSequence text, int start) {
        if (!isWordChar(text, start)) {
            return start;
        }
        int currentPos = start;
        while (currentPos - 1 >= 0 && isWordChar(text, currentPos - 1)) {
            currentPos--;
        }
        return currentPos;
    }

    /**
     * Colours [start, end) with a gradient from the entry at gradientIndex to the next entry, or
     * to the view's current text colour for the last entry. start is clamped to [0, length - 1]
     * and end to [0, length], and the measured width of that range sizes the gradient.
     */
    public final void applyGradientSpan(Spannable spannable, int gradientIndex, int start, int end) {
        if (gradientIndex < 0) {
            return;
        }
        int boundedStart = Math.min(Math.max(start, 0), spannable.length() - 1);
        int boundedEnd = Math.min(Math.max(end, 0), spannable.length());
        int startColor = textColors[gradientIndex];
        int endColor = (gradientIndex >= textColors.length - 1) ?
                getCurrentTextColor() : textColors[gradientIndex + 1];
        float textWidth = getPaint().measureText(spannable, boundedStart, boundedEnd);
        spannable.setSpan(new LinearGradientForegroundSpan(endColor, startColor, textWidth),
                boundedStart, boundedEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }

    public void setEnableAnima(boolean enableAnima) {
        if (this.enableAnima == enableAnima) {
            return;
        }
        this.enableAnima = enableAnima;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!enableAnima) {
            // The handler is still null while the TextView constructor sets the initial text.
            if (handler != null) {
                handler.removeMessages(MSG_ANIMATION);
            }
            super.setText(text, type);
            return;
        }
        // Keeps the full text so later frames and the final plain render can rebuild from it.
        this.fullText = text;
        setAnimatedText(text, type);
    }

    /**
     * Shows the first frame with the highest palette index but posts no tick, so animateText must
     * be called to start the fade.
     */
    public final void setAnimatedText(CharSequence text, BufferType type) {
        if (TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }
        super.setText(buildGradientText(text, textColors.length - 1), type);
    }

    /**
     * The flag is cleared before animateText is called, so that call takes the early-exit branch
     * and shows fullText plain at once. Any tick still queued lands in the same branch.
     */
    public void completeAnimation() {
        if (!enableAnima) {
            return;
        }
        enableAnima = false;
        animateText(textColors.length * 3 - 1);
    }

    // Colors the trailing words of the text, one palette index per word, walking backwards.
    public final Spannable buildGradientText(CharSequence text, int gradientIndex) {
        if (text.length() <= 0) {
            // Empty input yields an empty spannable with no spans.
            return new SpannableString("");
        }
        SpannableString gradientText = new SpannableString(text);
        int wordEnd = text.length();
        // Each pass moves wordEnd back one character and lowers the index by one. For "ab cd" with
        // index 2, the passes span [3,5) with index 2, [3,4) with index 1 and [2,4) with index 0,
        // so the trailing characters are covered by overlapping spans.
        while (wordEnd >= 1 && gradientIndex >= 0) {
            int start = findWordStart(text, wordEnd - 1);
            // When the two characters before wordEnd match the emoji pattern, wordEnd steps back
            // one so the end search starts inside that pair.
            if (wordEnd - 2 >= 0 && Constant.EMOJI_PATTERN.matcher(text.subSequence(wordEnd - 2, wordEnd)).find()) {
                wordEnd--;
            }
            int end = findWordEnd(text, wordEnd);
            applyGradientSpan(gradientText, gradientIndex, start, end);
            wordEnd--;
            gradientIndex--;
        }
        return gradientText;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Exceptions from the framework's focus handling are logged by class and swallowed here.
        try {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        } catch (Exception exception) {
            VaLog.e("MarkWonTextView", "onFocusChanged exception {}", exception.getClass());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Records where the finger went down for getDownX and getDownY; other actions leave the
        // values unchanged.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            downX = motionEvent.getX();
            downY = motionEvent.getY();
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        try {
            super.onWindowFocusChanged(focused);
        } catch (Exception exception) {
            VaLog.e("MarkWonTextView", "onWindowFocusChanged error");
        }
    }
}
