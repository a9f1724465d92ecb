package com.huawei.hiassistant.platform.commonaction.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: a streamed answer is stripped of its markdown before it is spoken.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamTtsParseUtilTest {
    /**
     * A quote marker is removed; the spaces between the words stay.
     */
    @Test
    public void quoteMarkerGoesAndWordsStayApart() {
        assertEquals("It is warm today. Take a hat", StreamTtsParseUtil.markdown("It is warm today. >Take a hat", "FINAL"));
    }

    /**
     * An image kept after a comma does not stop the markup after it from being stripped.
     */
    @Test
    public void imageAfterCommaDoesNotStopLaterMarkup() {
        assertEquals("Chart,![c](u) shows a drop", StreamTtsParseUtil.markdown("Chart,![c](u) shows a ~~drop~~", "FINAL"));
    }
}
