/*
 * Paints an extra highlight bar on the last line of text before the normal text is drawn. The bar
 * starts at the left padding and covers the gap between that line's extent in the layout and the
 * width the line's characters measure on their own. It is drawn only when the selection crosses
 * the start of the last line. onDraw creates the paint lazily, draws the bar, then calls super so
 * the text is painted over it.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class FillNumberColorTextView extends AppCompatTextView {
    public Paint highlightPaint;
    public Context context;

    public FillNumberColorTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Works only on the last layout line and returns without drawing when there is no text layout
     * line or the selection is empty or reversed.
     */
    public final void drawSelectionHighlight(Canvas canvas) {
        if (getLineCount() < 1)
            return;
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        if (selectionStart >= selectionEnd)
            return;
        int lineTextStart = getLayout().getLineStart(getLineCount() - 1);
        int lineTextEnd = getLayout().getLineEnd(getLineCount() - 1);
        String lineText = getText().toString().substring(lineTextStart, lineTextEnd);
        // A throwaway TextView with the same pixel text size exists only to supply a paint for
        // measuring the line's characters.
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        textView.setText(lineText);
        TextPaint paint = textView.getPaint();
        float measuredWidthWithoutPadding =
                Layout.getDesiredWidth(textView.getText().toString(), 0, textView.getText().length(), paint);
        float selectWudth =
                getLayout().getLineRight(getLineCount() - 1) - getLayout().getLineLeft(getLineCount() - 1);
        Rect lineBounds = new Rect();
        getLayout().getLineBounds(getLineCount() - 1, lineBounds);
        // Worked example: if the last line spans 120 px in the layout and its characters measure
        // 100 px, the bar is 20 px wide, drawn from the left padding to 20 px past it.
        float width = selectWudth - measuredWidthWithoutPadding;
        if (width <= 0) {
            return;
        }
        // Line bounds are relative to the layout, so the top padding is added to place the bar in
        // view coordinates.
        int top = lineBounds.top + getPaddingTop();
        int bottom = top + lineBounds.height();
        float left = getPaddingLeft();
        float right = left + width;
        /// 必须判断 selection范围包含了最后一行的开头 所有的内容都着色
        if (selectionStart < lineTextStart && selectionEnd > lineTextStart) {
            canvas.drawRect(left, top, right, bottom, highlightPaint);
        }
    }

    public final void initHighlightPaint() {
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The colour is read only once, when the paint is created, so a later highlight colour
        // change is not picked up by this paint.
        highlightPaint.setColor(getHighlightColor());
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (highlightPaint == null) {
            initHighlightPaint();
        }
        // Drawn before super.onDraw so the bar sits beneath the text rather than covering it.
        drawSelectionHighlight(canvas);
        super.onDraw(canvas);
    }
}
