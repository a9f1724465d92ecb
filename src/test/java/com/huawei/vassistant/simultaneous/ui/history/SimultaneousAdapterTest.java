package com.huawei.vassistant.simultaneous.ui.history;

import static org.junit.Assert.assertFalse;

import android.widget.FrameLayout;

import com.huawei.vassistant.simultaneous.dao.SimultaneousBrief;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimultaneousAdapterTest {
    @Test
    public void aRowUncheckedAfterSelectAllStaysUncheckedWhenBoundAgain() {
        List<SimultaneousBrief> records = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            SimultaneousBrief brief = new SimultaneousBrief();
            brief.setId(i + 1);
            brief.setTitle("record " + i);
            brief.setTime("10:0" + i);
            records.add(brief);
        }
        SimultaneousAdapter adapter = new SimultaneousAdapter(records);
        adapter.setTotalCount(records.size());
        adapter.setEditMode(1);
        adapter.setSelectAll(true);
        // the user unchecks the second record, scrolls away and back, so its row is bound again
        adapter.toggleItemChecked(1);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        SimultaneousAdapter.SimultaneousViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 1);
        assertFalse(SimultaneousAdapter.SimultaneousViewHolder.getCheckBox(row).isChecked());
    }
}
