package com.huawei.vassistant.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A drawable without an intrinsic size (a plain ColorDrawable reports -1) converts to nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageFormatUtilTest {
    @Test
    public void aColorDrawableGivesNoBitmapAndNoPngBytes() {
        ColorDrawable drawable = new ColorDrawable(Color.RED);

        assertFalse(ImageFormatUtil.drawableToBitmap(drawable).isPresent());
        assertEquals(0, ImageFormatUtil.drawableToPngBytes(drawable).length);
    }
}
