package com.huawei.hwcontentmatch.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {
    @Test
    public void leadingTenBecomesDigits() {
        assertEquals("10", StringUtil.chineseNumToArabicNum("十"));
        assertEquals("13", StringUtil.chineseNumToArabicNum("十三"));
        assertEquals("23", StringUtil.chineseNumToArabicNum("二十三"));
    }
}
