package com.huawei.vassistant.platform.ui.help.view.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.huawei.vassistant.service.bean.BaseEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Headers and footers each keep their own view type, also after one of them was removed.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseAdapterTest {
    @Test
    public void headerAddedAfterARemovalKeepsTheOthers() {
        Context context = ApplicationProvider.getApplicationContext();
        BaseAdapter<BaseEntry, BaseSkillViewHolder> adapter = newAdapter();
        View first = new View(context);
        View second = new View(context);
        View third = new View(context);
        adapter.addHeaderView(first);
        adapter.addHeaderView(second);
        adapter.removeHeaderView(first);
        adapter.addHeaderView(third);

        assertEquals(2, adapter.getItemCount());
        assertTrue(adapter.getHeadViews().indexOfValue(second) >= 0);
        assertTrue(adapter.getHeadViews().indexOfValue(third) >= 0);
    }

    @Test
    public void footerAddedAfterARemovalKeepsTheOthers() {
        Context context = ApplicationProvider.getApplicationContext();
        BaseAdapter<BaseEntry, BaseSkillViewHolder> adapter = newAdapter();
        View first = new View(context);
        View second = new View(context);
        View third = new View(context);
        adapter.addFootView(first);
        adapter.addFootView(second);
        adapter.removeFooterView(first);
        adapter.addFootView(third);

        assertEquals(2, adapter.getItemCount());
        assertTrue(adapter.getItemViewType(0) != adapter.getItemViewType(1));
    }

    private static BaseAdapter<BaseEntry, BaseSkillViewHolder> newAdapter() {
        return new BaseAdapter<BaseEntry, BaseSkillViewHolder>(new ArrayList<>()) {
            @Override
            public void convert(BaseSkillViewHolder viewHolder, int viewType, BaseEntry data) {
            }
        };
    }
}
