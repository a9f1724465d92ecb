package com.huawei.vassistant.platform.ui.mainui.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Task items are sized by their dimension; an item without one gets a grid cell.
 */
@RunWith(RobolectricTestRunner.class)
public class FAFlowLayoutTest {
    @Test
    public void itemsAfterAnItemWithoutDimensionAreSizedToo() {
        Context context = RuntimeEnvironment.getApplication();
        FAFlowLayout layout = new FAFlowLayout(context);
        View first = new View(context);
        View second = new View(context);
        layout.addView(first);
        layout.addView(second);
        layout.setDimensionList(Arrays.asList("", "4*4"));

        layout.refreshChildParams();

        ViewGroup.LayoutParams square = second.getLayoutParams();
        assertTrue(square.width > 0);
        assertEquals(square.width, square.height);
    }
}
