package com.huawei.vassistant.phoneservice.impl.accessibility.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Splitting screen text into sentences: nothing after the last cut is lost, and a link keeps its
 * dots even where a number inside it is protected on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class DataProcessUtilTest {
    @Test
    public void splitSentencesKeepsAOneCharacterTail() {
        assertEquals(Arrays.asList("好的。", "是"), DataProcessUtil.splitSentences("好的。是"));
    }

    @Test
    public void splitSentencesKeepsALinkWithANumberInsideWhole() {
        assertEquals(Arrays.asList("看 http://www.abc.com/v1.2/x.html 吧"),
            DataProcessUtil.splitSentences("看 http://www.abc.com/v1.2/x.html 吧"));
    }
}
