package com.huawei.hiscenario.ui.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HiscenarioDeviceLogCustomExpandableListViewTest {
    @Test
    public void secondReleaseAtBottomWhileLoadingRequestsNoFurtherPage() {
        HiscenarioDeviceLogCustomExpandableListView listView =
            new HiscenarioDeviceLogCustomExpandableListView(RuntimeEnvironment.getApplication());
        List<Integer> pages = new ArrayList<>();
        listView.setLoadMoreListener(new HiscenarioDeviceLogCustomExpandableListView.LoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(int position) {
                pages.add(position);
            }
        });
        listView.setPullLoadEnable(true);
        listView.childCount = 0;
        // The last visible position (none laid out) is the last item.
        listView.totalItemCount = listView.getLastVisiblePosition() + 1;

        release(listView);
        release(listView);

        assertEquals(1, pages.size());
        assertEquals(1, listView.getPageNumDevice());
    }

    private static void release(HiscenarioDeviceLogCustomExpandableListView listView) {
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10f, 10f, 0);
        listView.onTouchEvent(up);
        up.recycle();
    }
}
