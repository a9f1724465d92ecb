package com.huawei.vassistant.platform.ui.mainui.view.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-scroll to the newest card: a target less than one list height away is scrolled to, not
 * jumped to.
 */
@RunWith(RobolectricTestRunner.class)
public class IaRecyclerViewAnimatorTest {
    @Test
    public void targetWithinOneListHeightBelowTheLastVisibleItemIsScrolledTo() {
        Context context = RuntimeEnvironment.getApplication();
        IaRecyclerView list = new IaRecyclerView(context, null);
        list.layout(0, 0, 1080, 1000);
        List<ViewEntry> entries = new ArrayList<>();
        int[] heights = {300, 300, 400, 300};
        for (int height : heights) {
            ViewEntry entry = new ViewEntry(1, "text");
            entry.setViewHeight(height);
            entries.add(entry);
        }
        IaRecyclerViewAdapter adapter = new IaRecyclerViewAdapter(context, entries, 1080, 0);
        // Item 2 is the last visible one, fully shown at 600..1000; item 3 is below the list.
        View lastVisible = new View(context);
        lastVisible.layout(0, 600, 1080, 1000);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public View findViewByPosition(int position) {
                return position == 2 ? lastVisible : null;
            }
        };
        IaRecyclerViewAnimator animator = new IaRecyclerViewAnimator(list);

        // Item 3's top is 600 + 400 = 1000 px away, exactly one list height: 50 / 1000 ms a pixel.
        assertEquals(0.05f, animator.calculateScrollSpeed(layoutManager, adapter, 0, 2, 3), 1e-6f);
    }
}
