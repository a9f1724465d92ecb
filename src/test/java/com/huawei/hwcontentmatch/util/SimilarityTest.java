package com.huawei.hwcontentmatch.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SimilarityTest {
    @Test
    public void correctsHomophoneToLabel() {
        // Same pinyin (tian qi) gives distance 0, so the recognized text becomes the label.
        assertEquals("天气", Similarity.correct("天汽", Arrays.asList("音乐", "天气")));
    }

    @Test
    public void keepsTextThatIsPartOfLabel() {
        assertEquals("天气", Similarity.correct("天气", Arrays.asList("明天天气")));
    }
}
