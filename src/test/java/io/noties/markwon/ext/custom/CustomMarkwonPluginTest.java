package io.noties.markwon.ext.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.noties.markwon.core.spans.OrderedListItemSpan;
import io.noties.markwon.ext.markdown.MarkdownUtil;
import io.noties.markwon.ext.custom.span.CustomAsyncDrawableSpan;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Markdown answers rendered with the app's plugin: ordered lists carry their own numbers, and an
 * image that starts partway along a line is squeezed to end at the line's right edge.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomMarkwonPluginTest {
    @Test
    public void orderedListItemsAreNumberedFromTheListStart() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        MarkdownUtil.setMarkdownText(view, "1. one\n2. two\n3. three");

        Spanned text = (Spanned) view.getText();
        OrderedListItemSpan[] items = text.getSpans(0, text.length(), OrderedListItemSpan.class);
        List<String> numbers = new ArrayList<>();
        for (OrderedListItemSpan item : items) {
            NumberCanvas canvas = new NumberCanvas();
            item.drawLeadingMargin(canvas, view.getPaint(), 0, 1, 0, 10, 20, text, text.getSpanStart(item),
                    text.getSpanEnd(item), true, null);
            numbers.add(canvas.drawn.replace('\u00a0', ' ').trim());
        }
        numbers.sort(null);
        assertEquals(List.of("1.", "2.", "3."), numbers);
    }

    @Test
    public void imageAfterTextEndsAtTheRightEdgeOfTheLine() {
        Spanned chat = (Spanned) MarkdownUtil.getMarkwon()
                .toMarkdown("see ![pic](https://example.com/pic.png)");
        assertImageEndsAtRightEdge(chat, chat.getSpans(0, chat.length(), CustomAsyncDrawableSpan.class)[0]);

        com.huawei.vassistant.platform.ui.markdown.MarkdownUtil.initMarkwon(RuntimeEnvironment.getApplication());
        Spanned robot = (Spanned) com.huawei.vassistant.platform.ui.markdown.MarkdownUtil.markwon
                .toMarkdown("see ![pic](https://example.com/pic.png)");
        assertImageEndsAtRightEdge(robot, robot.getSpans(0, robot.length(),
                com.huawei.vassistant.platform.ui.markdown.CustomAsyncDrawableSpan.class)[0]);
    }

    private static void assertImageEndsAtRightEdge(Spanned text, io.noties.markwon.image.AsyncDrawableSpan span) {
        // An 800px wide picture starting at x 600 on a 1000px line.
        EdgeDrawable picture = new EdgeDrawable();
        picture.setBounds(0, 0, 800, 100);
        span.getDrawable().setResult(picture);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 300, Bitmap.Config.ARGB_8888));

        span.draw(canvas, text, text.getSpanStart(span), text.getSpanEnd(span), 600F, 0, 150, 300, new Paint());

        assertTrue("right edge " + picture.drawnRight, picture.drawnRight > 990F && picture.drawnRight <= 1001F);
    }

    /** Keeps the text drawn as a list item's number. */
    private static final class NumberCanvas extends Canvas {
        private String drawn = "";

        @Override
        public void drawText(@NonNull String text, float x, float y, @NonNull Paint paint) {
            drawn = text;
        }
    }

    /** Keeps where its right edge lands on the canvas. */
    private static final class EdgeDrawable extends Drawable {
        private float drawnRight = -1F;

        @Override
        public void draw(@NonNull Canvas canvas) {
            RectF rect = new RectF(getBounds());
            canvas.getMatrix().mapRect(rect);
            drawnRight = rect.right;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
    }
}
