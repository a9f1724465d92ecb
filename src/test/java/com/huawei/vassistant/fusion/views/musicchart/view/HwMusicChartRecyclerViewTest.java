package com.huawei.vassistant.fusion.views.musicchart.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.fusion.R;
import com.huawei.vassistant.fusion.koin.KoinManager;
import com.huawei.vassistant.fusion.repository.data.musicchart.MusicChartInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The music chart card pages through its charts five at a time and keeps its page when new data
 * comes; data too short for that page is shown from its start.
 */
@RunWith(RobolectricTestRunner.class)
public class HwMusicChartRecyclerViewTest {
    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static List<MusicChartInfo> charts(int count) {
        List<MusicChartInfo> charts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MusicChartInfo chart = new MusicChartInfo(i);
            chart.setSongName("song" + i);
            charts.add(chart);
        }
        return charts;
    }

    @Test
    public void shorterDataAfterPagingForwardIsShownFromItsStart() {
        new KoinManager().startKoin(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HwMusicChartRecyclerView chartView = new HwMusicChartRecyclerView();
        View root = chartView.createView(activity, null);
        chartView.setData(charts(12));
        chartView.refreshData();
        chartView.refreshData();

        chartView.setData(charts(3));

        RecyclerView chartList = root.findViewById(R.id.music_chart_rv);
        // The three charts and the "more" item.
        assertEquals(4, chartList.getAdapter().getItemCount());
    }
}
