package com.huawei.imax.recogcore;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OcrStringTest {
    @Test
    public void headerlessBlockWithoutPositionLineKeepsItsText() {
        OcrString ocrString = new OcrString(false, null, null, new Rect(), "0\t0\t100\t20\t0\thello", 1.0f);

        assertEquals(1, ocrString.mLineList.size());
        assertEquals("hello ", ocrString.getText());
    }

    @Test
    public void textLineWithEmptyTextParses() {
        OcrLine ocrLine = new OcrLine("10\t20\t110\t40\t0\t", null);

        assertEquals(0, ocrLine.mType);
        assertEquals("", ocrLine.mOcrString);
    }

    @Test
    public void linesOfEqualDistanceAndAreaCompareEqual() {
        OcrLine first = new OcrLine("0\t0\t100\t20\t0\tab", null);
        OcrLine second = new OcrLine("200\t0\t300\t20\t0\tcd", null);

        assertEquals(0, first.compareTo(second));
        assertEquals(0, second.compareTo(first));
    }
}
