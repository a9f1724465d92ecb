package com.huawei.vassistant.voiceui.mainui.view.template.poem;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.vassistant.voiceui.mainui.view.template.poem.bean.PoemViewEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pinyin poem lines are cut into rows of at most 7 characters.
 */
@RunWith(RobolectricTestRunner.class)
public class PoemParserTest {
    private static PoemViewEntry parse(String content) {
        JsonObject item = JsonParser.parseString("{'content':" + content + "}").getAsJsonObject();
        PoemViewEntry entry = new PoemViewEntry(130, "encyclopedia-poem");
        PoemParser.parsePoemContent(item, entry);
        return entry;
    }

    @Test
    public void fourteenCharLineGivesTwoRowsWithoutBlankRow() {
        PoemViewEntry entry = parse("[[{'text':'一二三四五六七八九十一二三四',"
            + "'pinyin':'a b c d e f g h i j k l m n'}]]");

        assertEquals(2, entry.getPoemContent().size());
        assertEquals(7, entry.getPoemContent().get(1).getPoemContents().size());
    }

    @Test
    public void nullRowIsSkipped() {
        PoemViewEntry entry = parse("[[{'text':'床前明月光','pinyin':'chuang qian ming yue guang'}],null]");

        assertEquals(1, entry.getPoemContent().size());
    }
}
