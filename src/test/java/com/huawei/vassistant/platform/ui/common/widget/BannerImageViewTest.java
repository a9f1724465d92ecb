package com.huawei.vassistant.platform.ui.common.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A banner image takes its height from its drawable's aspect ratio at the width it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerImageViewTest {
    @Test
    public void heightFollowsTheDrawableRatio() {
        BannerImageView view = new BannerImageView(RuntimeEnvironment.getApplication(), null);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(1200);
        drawable.setIntrinsicHeight(400);
        view.setImageDrawable(drawable);

        view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));

        assertEquals(300, view.getMeasuredHeight());
    }
}
