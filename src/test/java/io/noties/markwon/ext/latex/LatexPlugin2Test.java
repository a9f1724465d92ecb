package io.noties.markwon.ext.latex;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Spanned;
import android.util.Base64;

import io.noties.markwon.Markwon;
import io.noties.markwon.ext.markdown.MarkdownUtil;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * LaTeX in markdown: a formula rendered by the page comes back through the bridge and is drawn at
 * its reported size, scaled down only to the current text width.
 */
@RunWith(RobolectricTestRunner.class)
public class LatexPlugin2Test {
    private static Rect formulaBounds(Markwon markwon, String markdown) {
        Spanned spanned = (Spanned) markwon.toMarkdown(markdown);
        CustomLatexDrawableSpan[] spans = spanned.getSpans(0, spanned.length(), CustomLatexDrawableSpan.class);
        return spans[0].asyncDrawable.getBounds();
    }

    @Test
    public void formulaFittedToANarrowWidthIsFullSizeAgainAtAWideWidth() throws Exception {
        Markwon markwon = MarkdownUtil.getMarkwon();
        LatexPlugin2 plugin = markwon.getPlugin(LatexPlugin2.class);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String result = "{\"img\":\"data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
                + "\",\"width\":1000,\"height\":200}";
        Method setLatexResult = plugin.jsBridge.getClass().getDeclaredMethod("setLatexResult", String.class, String.class);
        setLatexResult.setAccessible(true);
        setLatexResult.invoke(plugin.jsBridge, String.valueOf("x^2".hashCode()), result);

        MarkdownUtil.dispatchIntToPlugins(500);
        assertEquals(new Rect(0, 0, 500, 100), formulaBounds(markwon, "area $x^2$"));

        MarkdownUtil.dispatchIntToPlugins(2000);
        assertEquals(new Rect(0, 0, 1000, 200), formulaBounds(markwon, "area $x^2$"));
    }
}
