package com.huawei.vassistant.reader.data.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Splitting read-aloud text into sentences: a run of end marks stays with its sentence, and an
 * end mark inside brackets, a decimal number or an abbreviation does not split.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadDataProcessUtilTest {
    @Test
    public void splitSentencesCutsAtEndMarksOutsideBrackets() {
        assertEquals(Arrays.asList("好。", "对吗？！", "他说“走。来。”然后停"),
            ReadDataProcessUtil.splitSentences("好。对吗？！他说“走。来。”然后停"));
    }

    @Test
    public void splitSentencesKeepsDotsOfNumbersAndAbbreviations() {
        assertEquals(Arrays.asList("价格是3.5元.", " Mr. Li来了."),
            ReadDataProcessUtil.splitSentences("价格是3.5元. Mr. Li来了."));
    }
}
