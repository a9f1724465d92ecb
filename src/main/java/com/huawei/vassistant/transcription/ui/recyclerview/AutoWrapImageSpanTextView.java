/*
 * Text view that, after each layout, records where highlighted and image spans land and can push
 * image spans onto a new line. onLayout stores, for each rounded-background span, the bottom y of
 * the line holding its end, and for each image span, the x and top y of its end offset. When an
 * image span ends exactly at a line end, a newline is inserted before it and the text is set once
 * more. setText clears all stored results, so they are rebuilt on the next layout.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.huawei.vassistant.transcription.ui.RoundedBackgroundSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom text view. Add "\n" to imagespan position
 */
public class AutoWrapImageSpanTextView extends AppCompatTextView {
    /**
     * Set after the one rewrite so the relayout that setText triggers does not insert newlines
     * again.
     */
    public boolean newlineInserted = false;

    public List<Pair<Integer, Integer>> positions;
    public List<Integer> highlightOffsets;

    public AutoWrapImageSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Integer> getHighlightOffsets() {
        return highlightOffsets;
    }

    public List<Pair<Integer, Integer>> getPositions() {
        return positions;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Spanned text = (Spanned) getText();
        ImageSpan[] imageSpans = text.getSpans(0, text.length(), ImageSpan.class);
        RoundedBackgroundSpan[] spans = text.getSpans(0, text.length(), RoundedBackgroundSpan.class);
        Layout layout = getLayout();
        int numLines = layout.getLineCount();

        if (spans.length > 0) {
            List<Integer> newLines = new ArrayList<>();
            for (int i = 0; i < spans.length; ++i) {
                int lastLineIndex = layout.getLineForOffset(text.getSpanEnd(spans[i]));
                int lineBottom = layout.getLineBottom(lastLineIndex);
                newLines.add(lineBottom);
            }
            if (highlightOffsets == null || !newLines.isEmpty()) {
                highlightOffsets = newLines;
            }
        }

        List<Pair<Integer, Integer>> newPositions = new ArrayList<>();
        if (!newlineInserted && imageSpans.length > 0) {
            boolean inserted = false;
            int insertedCount = 0;
            int spanCount = imageSpans.length;
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            int length = ssb.length();
            for (int i = 0; i < spanCount; i++) {
                int out = text.getSpanEnd(imageSpans[i]);
                // Looks for a line whose end equals the span end, and requires at least one more
                // character in the text after it.
                for (int index = 0; index < numLines; index++) {
                    int start = layout.getLineStart(index);
                    int end = layout.getLineEnd(index);
                    CharSequence subText = getText().subSequence(start, end);
                    if (end == out && out + 1 <= length && subText instanceof Spannable) {
                        inserted = true;
                        // The newline goes one character before the line end, ahead of the span's
                        // character; insertedCount shifts later offsets by earlier inserts.
                        // Example: spans ending at 20 and 40, both at line ends, insert at 19 and
                        // then at 40 in the builder.
                        ssb.insert(end - 1 + insertedCount, "\n");
                        insertedCount++;
                        out += 1;
                        break;
                    }
                }

                int horizontal = (int) layout.getPrimaryHorizontal(out);
                int vertical = layout.getLineTop(layout.getLineForOffset(out));
                newPositions.add(new Pair<>(horizontal, vertical));
            }
            if (inserted) {
                // setText passes through the override below, which resets newlineInserted to
                // false, so the flag must be set after this call.
                setText(ssb);
                this.newlineInserted = true;
            }
        }
        if (!newPositions.isEmpty() || this.positions == null) {
            this.positions = newPositions;
        }
    }

    @Override
    public void setText(CharSequence charSequence, TextView.BufferType bufferType) {
        super.setText(charSequence, bufferType);
        this.newlineInserted = false;
        this.positions = null;
        this.highlightOffsets = null;
    }
}
