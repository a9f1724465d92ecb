package io.noties.markwon.ext.deepseek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.commonmark.node.Node;
import org.commonmark.node.Paragraph;
import org.commonmark.parser.Parser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reasoning block "<ds>...</ds>" of an answer: its lines stay plain text, the tags are
 * stripped, and the markdown after it parses as usual.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepSeekParserTest {
    @Test
    public void reasoningBlockKeepsItsLinesAsPlainTextAndEndsAtTheClosingTag() {
        Parser parser = Parser.builder().customBlockParserFactory(new DeepSeekParser.Factory()).build();

        Node document = parser.parse("<ds>think\n# not a heading</ds>\nanswer");

        Node first = document.getFirstChild();
        assertTrue(first instanceof DeepSeekBlockNode);
        assertEquals("think\n# not a heading", ((DeepSeekBlockNode) first).getReasoningText());
        assertTrue(first.getNext() instanceof Paragraph);
    }
}
