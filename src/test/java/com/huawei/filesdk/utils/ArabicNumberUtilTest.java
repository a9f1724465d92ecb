package com.huawei.filesdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Digit runs in a file search keyword are spoken as Chinese numerals; runs too large for that stay
 * as digits.
 */
@RunWith(RobolectricTestRunner.class)
public class ArabicNumberUtilTest {
    @Test
    public void aTimestampInAFileNameStaysAsDigits() {
        assertEquals("第三集", ArabicNumberUtil.containsArabicNumber("第3集"));
        assertEquals("IMG_20240101123456", ArabicNumberUtil.containsArabicNumber("IMG_20240101123456"));
        assertEquals("IMG_20240101123456_五.jpg",
                ArabicNumberUtil.containsArabicNumber("IMG_20240101123456_5.jpg"));
    }
}
