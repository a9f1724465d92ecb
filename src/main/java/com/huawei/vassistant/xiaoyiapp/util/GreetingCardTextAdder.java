/*
 * Copies a source image into a bitmap of its own and draws a salutation, a wrapped multi-line
 * signature and a side text onto that copy. setSourceBitmap must run first, because it creates the
 * bitmap and canvas that every draw and position method reads. Sizes and positions scale with the
 * canvas width and height. One Paint is reused, and each draw resets the size, alignment, stroke
 * and alpha it needs. The signature leaves contentBottom at the bottom of its last line, and in
 * the vertical layout the side-text position reads that value.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.xiaoyiapp.R;

import java.util.ArrayList;

public class GreetingCardTextAdder {
    public Bitmap cardBitmap;
    public Canvas canvas;
    public boolean isVerticalLayout = true;
    /**
     * Y of the bottom of the last line drawn by drawMultiLineText; addTextToBitmap resets it to 0
     * before drawing.
     */
    public float contentBottom = 0;

    public final void drawSignature(String signature, Paint paint) {
        if (TextUtils.isEmpty(signature)) {
            return;
        }
        // 设置签名的文字颜色、大小、位置
        paint.setTextSize(12f * canvas.getWidth() / 280);
        // Lines wrap at 80% of the canvas width, and the text size set above is 12 per 280 pixels
        // of width, so a 280-pixel canvas gives size 12 and a wrap width of 224.
        int availableTextWidth = (int) (canvas.getWidth() * 0.8f);
        paint.setColor(AppConfig.getAppContext().getColor(R.color.spring_signature_text_color));
        PointF position = getSignaturePosition();
        // Splitting comes after setTextSize because getTextBounds measures with the paint's
        // current size.
        ArrayList<String> signatureMultiLine = splitLines(signature, paint, availableTextWidth);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStrokeWidth(2f);
        // Alpha is set after setColor because setColor also replaces the alpha; in the other order
        // the text would use the color's own alpha.
        paint.setAlpha(200);
        drawMultiLineText(canvas, paint, signatureMultiLine, position);
    }

    /**
     * Treats position.y as the top of each line: subtracting the negative top metric gives the
     * baseline that drawText expects. It then moves y down by one line height (bottom minus top),
     * which changes the caller's PointF. With no lines, contentBottom becomes the unchanged start
     * y.
     */
    public final void drawMultiLineText(Canvas canvas, Paint paint, ArrayList<String> textLines, PointF position) {
        for (int i = 0; i < textLines.size(); i++) {
            canvas.drawText(textLines.get(i), position.x, position.y - paint.getFontMetrics().top, paint);
            position.y += paint.getFontMetrics().bottom - paint.getFontMetrics().top;
        }

        contentBottom = position.y;
    }

    public final void drawSideText(String sideText, Paint paint) {
        if (TextUtils.isEmpty(sideText)) {
            return;
        }
        // 设置侧面文字的大小、位置
        if (isVerticalLayout) {
            paint.setTextSize(10f * canvas.getWidth() / 280);
        } else {
            paint.setTextSize(8f * canvas.getWidth() / 312);
        }
        // Measured after the size is set, so the height matches the text about to be drawn.
        float sideTextHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
        PointF position = getSideTextPosition(sideTextHeight);
        // In the vertical layout RIGHT alignment makes position.x the right edge of the text.
        paint.setTextAlign(isVerticalLayout ? Paint.Align.RIGHT : Paint.Align.LEFT);
        // No color is set here, so the side text keeps the color the shared paint last received:
        // the signature's, else the salutation's, else the Paint default.
        paint.setStrokeWidth(1f);
        paint.setAlpha(200);
        drawSingleLine(canvas, paint, sideText, position);
    }

    public final void drawSalutation(String salutation, Paint paint) {
        if (TextUtils.isEmpty(salutation)) {
            return;
        }

        // 设置称谓的文字颜色、大小、位置
        paint.setTextSize(12f * canvas.getWidth() / 280);
        paint.setColor(AppConfig.getAppContext().getColor(R.color.spring_salutation_text_color));
        PointF position = getSalutationPosition();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStrokeWidth(2f);
        paint.setAlpha(200);
        drawSingleLine(canvas, paint, salutation, position);
    }

    /**
     * Also places the top of the text at position.y, but leaves contentBottom untouched.
     */
    public final void drawSingleLine(Canvas canvas, Paint paint, String text, PointF position) {
        canvas.drawText(text, position.x, position.y - paint.getFontMetrics().top, paint);
    }

    /**
     * 将称谓、签名、侧面文字添加到图片上
     *
     * @param salutation 称谓
     * @param signature 签名
     * @param sideText 侧面文字
     */
    public Bitmap addTextToBitmap(String salutation, String signature, String sideText) {
        // The canvas exists only after setSourceBitmap received a non-null bitmap; without it
        // nothing is drawn.
        if (canvas == null) {
            return null;
        }

        // Resetting here stops a value from an earlier call from pushing the side text down. The
        // signature is drawn before the side text so that the side text can see its bottom.
        contentBottom = 0;

        // 设置文字样式
        Paint paint = new Paint();

        // 添加称谓
        drawSalutation(salutation, paint);

        // 添加签名
        drawSignature(signature, paint);

        // 添加侧面文字
        drawSideText(sideText, paint);

        // Each call returns the same cardBitmap, so calling again draws new text over the old;
        // setSourceBitmap makes a fresh copy.
        return cardBitmap;
    }

    @NonNull
    public final PointF getSignaturePosition() {
        float signatureX;
        float signatureY;
        if (isVerticalLayout) {
            signatureX = 16f * canvas.getWidth() / 280;
            signatureY = canvas.getHeight() * 0.10769231f;
        } else {
            signatureX = canvas.getWidth() * 0.025f;
            signatureY = canvas.getHeight() * 0.58653843f;
        }
        return new PointF(signatureX, signatureY);
    }

    @NonNull
    public final PointF getSideTextPosition(float sideTextHeight) {
        float sideTextX;
        float sideTextY;
        if (isVerticalLayout) {
            sideTextX = canvas.getWidth() - canvas.getWidth() * 0.057142857f;
            // Below 34 pixels (for example after the reset when the signature was empty), the side
            // text sits one side-text line below the signature start. Otherwise it goes 12 pixels
            // per 520 of height below contentBottom, which is 24 on a canvas 1040 pixels high.
            if (contentBottom < 34) {
                PointF signaturePosition = getSignaturePosition();
                sideTextY = sideTextHeight + signaturePosition.y;
            } else {
                // 签名已绘制时，放在签名底部之下并留出间距
                sideTextY = contentBottom + (12f * canvas.getHeight() / 520);
            }
        } else {
            sideTextX = canvas.getWidth() * 0.025f;
            sideTextY = canvas.getHeight() * 0.6730769f;
        }
        return new PointF(sideTextX, sideTextY);
    }

    @NonNull
    public final PointF getSalutationPosition() {
        float salutationX = 16f * canvas.getWidth() / 280;
        float salutationY = canvas.getHeight() * 0.06538462f;
        return new PointF(salutationX, salutationY);
    }

    /**
     * 设置图片对象，并基于设置图片创建Bitmap和Canvas
     *
     * @param bitmap 图片
     */
    public void setSourceBitmap(Bitmap bitmap, boolean isVerticalLayout) {
        // A null bitmap leaves the canvas, bitmap and layout flag as they were.
        if (bitmap == null) {
            return;
        }

        // 使用输入图片创建Bitmap和Canvas
        cardBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        // The copy has the source's size and config, and drawing the source into it puts the text
        // on the copy rather than on the input.
        canvas = new Canvas(cardBitmap);

        // 将输入图片绘制到Bitmap中
        canvas.drawBitmap(bitmap, 0, 0, null);
        this.isVerticalLayout = isVerticalLayout;
    }

    /**
     * Measures each prefix from start to i and cuts when it ends past width. Every line keeps at
     * least one character, and an empty string gives one empty line. Example: if "AB" fits but
     * "ABC" ends past width, "AB" is emitted and the next line starts at "C".
     */
    public final ArrayList<String> splitLines(String arg, Paint p, int width) {
        ArrayList<String> result = new ArrayList<String>();
        int start = 0;
        int i = 1;
        for (i = 1; i <= arg.length(); i++) {
            Rect bound = new Rect();
            p.getTextBounds(arg, start, i, bound);
            // A line is cut as soon as its right bound passes width, and the next line starts
            // with the character that overflowed.
            if (bound.right > width && i - 1 > start) {
                String line = arg.substring(start, i - 1);
                result.add(line);
                start = i - 1;
            }
        }

        // Get the last token (which does not exceed width)
        result.add(arg.substring(start));

        return result;
    }

}
