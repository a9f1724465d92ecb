package com.huawei.hiscenario.create.systemcapability.adapter;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The system capabilities' list, whose group rows hold a list of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemCapabilityAdapterTest {
    /** A group row bound again, as after a data change, keeps one divider in its inner list. */
    @Test
    public void aGroupRowBoundAgainKeepsOneDivider() {
        SystemCapabilityItemInfo child = SystemCapabilityItemInfo.builder().id("a").name("Open")
            .uiType(UIListMetaInfo.UIType.radio).build();
        SystemCapabilityItemInfo group = SystemCapabilityItemInfo.builder().id("g").name("Door")
            .uiType(UIListMetaInfo.UIType.eventRadioGroup).list(Collections.singletonList(child)).build();
        SystemCapabilityAdapter adapter =
            new SystemCapabilityAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(group));
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        SystemCapabilityAdapter.CapabilityGroupHolder holder =
            (SystemCapabilityAdapter.CapabilityGroupHolder) adapter.createViewHolder(list, 5);

        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(1, holder.groupList.getItemDecorationCount());
    }
}
