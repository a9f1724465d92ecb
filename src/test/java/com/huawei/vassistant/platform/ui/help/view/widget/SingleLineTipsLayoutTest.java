package com.huawei.vassistant.platform.ui.help.view.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The tips that do not fit into the line are hidden, on the first measure pass and after a tip changed.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleLineTipsLayoutTest {
    @Test
    public void tipsThatDoNotFitAreHidden() {
        Context context = ApplicationProvider.getApplicationContext();
        SingleLineTipsLayout layout = new SingleLineTipsLayout(context, null);
        for (int i = 0; i < 3; i++) {
            View tip = new View(context);
            tip.setLayoutParams(new LinearLayout.LayoutParams(100, 40));
            layout.addView(tip);
        }
        List<Integer> counts = new ArrayList<>();
        layout.setShowItemCountListener(counts::add);

        layout.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        assertEquals(View.VISIBLE, layout.getChildAt(1).getVisibility());
        assertEquals(View.GONE, layout.getChildAt(2).getVisibility());
        assertEquals(List.of(2), counts);

        // The second tip grows, so on the next pass only the first one still fits.
        layout.getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(200, 40));
        layout.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        assertEquals(View.GONE, layout.getChildAt(1).getVisibility());
        assertEquals(List.of(2, 1), counts);
    }
}
