package com.huawei.vassistant.platform.ui.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A drawable without an intrinsic size, such as a plain color, converts to an empty result.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageFormatUtilTest {
    @Test
    public void aColorDrawableGivesAnEmptyResult() {
        ColorDrawable drawable = new ColorDrawable(Color.RED);

        assertFalse(ImageFormatUtil.drawableToBitmap(drawable).isPresent());
        assertEquals(0, ImageFormatUtil.drawableToBytes(drawable).length);
    }
}
