package com.huawei.vassistant.platform.ui.common.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.huawei.vassistant.platform.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A ratio linear layout given a width measures its height from the ratio set in its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class RatioLinearLayoutTest {
    @Test
    public void heightFollowsTheLayoutRatio() {
        RatioLinearLayout layout = new RatioLinearLayout(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.ratio, "2").build());

        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        assertEquals(200, layout.getMeasuredHeight());
    }
}
