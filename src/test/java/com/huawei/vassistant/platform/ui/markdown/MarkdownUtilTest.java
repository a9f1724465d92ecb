package com.huawei.vassistant.platform.ui.markdown;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Markdown display: an answer with markdown is rendered into the text view, plain text is set as it
 * is, and reference-style images are pulled into the text before rendering.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkdownUtilTest {
    @Test
    public void markdownAnswerIsRenderedOnceAndPlainTextIsSetAsIs() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());

        assertEquals(2, MarkdownUtil.setMarkdownText(view, "**Bold** answer"));
        assertEquals("Bold answer", view.getText().toString().trim());
        // The same answer again only refreshes the plugins.
        assertEquals(1, MarkdownUtil.setMarkdownText(view, "**Bold** answer"));

        assertEquals(0, MarkdownUtil.setMarkdownText(view, "plain answer"));
        assertEquals("plain answer", view.getText().toString());
    }

    @Test
    public void referenceImagesAreInlinedAndTheirDefinitionsCut() {
        String text = "see ![pic][01]\n\n[01]:http://example.com/01.jpg";
        assertEquals("see ![pic](http://example.com/01.jpg)", MarkdownUtil.replaceMarkdownImages(text));
        assertEquals("plain", MarkdownUtil.replaceMarkdownImages("plain"));
    }
}
