package com.huawei.vassistant.xiaoyiapp.summary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Summarizing a document or a web page: links are taken from the user's text, and a file is
 * refused when its type is unsupported or it is larger than its type's limit.
 */
@RunWith(RobolectricTestRunner.class)
public class DocParseUtilTest {
    private static final String WORD = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";

    @Test
    public void linksAreTakenFromTextInOrderWithoutTrailingPunctuation() {
        assertEquals(Arrays.asList("https://a.com/x?id=1", "http://b.cn/p"),
            DocParseUtil.extractUrls("read https://a.com/x?id=1, then http://b.cn/p."));
        assertTrue(DocParseUtil.extractUrls("no link here").isEmpty());
        assertFalse(DocParseUtil.containsUrl("ftp://a.com"));
    }

    @Test
    public void fileSizeIsCheckedAgainstTheLimitOfItsType() {
        assertFalse(DocParseUtil.isFileOverSize(5L * 1024 * 1024, WORD));
        assertTrue(DocParseUtil.isFileOverSize(5L * 1024 * 1024 + 1, WORD));
        assertTrue(DocParseUtil.isFileOverSize(1024 * 1024 + 1, "text/plain"));
        // An unknown type falls back to 10 MB, and a file without a type is never over size.
        assertFalse(DocParseUtil.isFileOverSize(10L * 1024 * 1024, "image/png"));
        assertFalse(DocParseUtil.isFileOverSize(Long.MAX_VALUE, ""));
        assertTrue(DocParseUtil.isSupportedType("application/pdf"));
        assertFalse(DocParseUtil.isSupportedType("image/png"));
    }
}
