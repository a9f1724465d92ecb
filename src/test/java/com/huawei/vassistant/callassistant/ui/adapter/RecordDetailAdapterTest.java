package com.huawei.vassistant.callassistant.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.callassistant.bean.CallAssistantTextBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordDetailAdapterTest {
    private static CallAssistantTextBean notice(String text) {
        CallAssistantTextBean bean = new CallAssistantTextBean();
        bean.setType(3);
        bean.setText(text);
        return bean;
    }

    @Test
    public void reloadWithFewerRecordsDropsTheirRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecordDetailAdapter adapter = new RecordDetailAdapter();
        list.setAdapter(adapter);
        activity.setContentView(list);
        List<CallAssistantTextBean> records = new ArrayList<>();
        records.add(notice("Hello"));
        records.add(notice("Who is calling"));
        adapter.setBeans(records);
        shadowOf(Looper.getMainLooper()).idle();
        adapter.updateBeans(records.subList(0, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
    }
}
