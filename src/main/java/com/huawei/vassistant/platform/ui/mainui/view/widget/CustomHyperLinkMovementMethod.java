/*
 * A link movement method that handles touches on clickable spans. A press selects the span's text,
 * and a release runs its onClick and then flags a CustomHyperLinkTextView so its own click is
 * skipped. The touch point is converted from view coordinates to a text offset to find the span.
 * Touches off any link clear the selection and fall through to the default link handling.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 带有超链自定义方法
 *
 */
public class CustomHyperLinkMovementMethod extends LinkMovementMethod {
    public static final String TAG = "CustomHyperLinkMovementMethod";

    public static class SingletonHolder {
        /**
         * The holder class delays creating the shared instance until INSTANCE is first read, and
         * the JVM's class initialization makes that creation happen once.
         */
        public static final CustomHyperLinkMovementMethod INSTANCE = new CustomHyperLinkMovementMethod();
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event == null || widget == null || buffer == null) {
            VaLog.error(TAG, "onTouchEvent event is null!");
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Subtracting the total padding and then adding the scroll offset turns the touch
            // point into layout coordinates, so hits stay correct when the text is scrolled.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            // The line is found from y first, then the character offset within that line is found
            // from x.
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range at the offset returns the spans covering that character; only
            // the first one is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                ClickableSpan clickableSpan = link[0];
                if (action == MotionEvent.ACTION_UP) {
                    clickableSpan.onClick(widget);
                    // Marks the hit after onClick, so the text view's following performClick does
                    // nothing.
                    markLinkHit(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(clickableSpan),
                            buffer.getSpanEnd(clickableSpan));
                }
                // Both press and release on a link are consumed here, so the base class never
                // handles them.
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }
        // Move events and touches outside links get the default LinkMovementMethod behaviour.
        return super.onTouchEvent(widget, buffer, event);
    }

    // 用以处理widget设置ontouch的回调导致的超链点击异常
    public final void markLinkHit(TextView textView) {
        if (textView instanceof CustomHyperLinkTextView) {
            ((CustomHyperLinkTextView) textView).setLinkHit(true);
        }
    }
}
