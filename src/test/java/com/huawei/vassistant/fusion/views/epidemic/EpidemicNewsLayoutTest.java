package com.huawei.vassistant.fusion.views.epidemic;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.huawei.vassistant.fusion.repository.data.epidemic.EpidemicNews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/**
 * In the wide layout the news block shows a second news title when there is one, while the time
 * line keeps the first news item's date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp")
public class EpidemicNewsLayoutTest {
    @Test
    public void wideLayoutShowsTheSecondNewsAfterAOneItemListAndKeepsTheFirstDate() {
        EpidemicNewsLayout layout = new EpidemicNewsLayout(RuntimeEnvironment.getApplication());
        EpidemicNews first = new EpidemicNews("first", "2022-04-01", "");
        EpidemicNews second = new EpidemicNews("second", "2022-03-31", "");

        layout.setNewsList(Collections.singletonList(first), null);
        assertEquals(View.GONE, layout.getNewsItemLayout().getVisibility());

        layout.setNewsList(Arrays.asList(first, second), null);
        assertEquals(View.VISIBLE, layout.getNewsItemLayout().getVisibility());
        assertEquals(View.VISIBLE, layout.getLineView().getVisibility());
        assertEquals("second", layout.getNewsTitleView2().getText().toString());
        assertEquals("2022-04-01", layout.getNewsTimeView().getText().toString());
    }
}
