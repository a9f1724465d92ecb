package com.huawei.vassistant.callassistant.db;

import static org.junit.Assert.assertEquals;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.callassistant.bean.CallRecordBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallRecordDaoTest {
    @After
    public void tearDown() {
        CallRecordDataBase.closeDataBase();
    }

    private static CallRecordBean record(long callId, String name) {
        CallRecordBean bean = new CallRecordBean();
        bean.setCallId(callId);
        bean.setName(name);
        return bean;
    }

    @Test
    public void storesRecordsAndPagesNewestFirst() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        CallRecordDao dao = CallRecordDataBase.getInstance().getCallRecordDao();
        CallRecordBean first = record(1, "a");
        first.setAdditions(Collections.singletonMap("evaluate", "good"));
        dao.insert(first);
        dao.insert(record(2, "b"));
        dao.insert(record(3, "c"));
        dao.insert(record(2, "b2")); // same callId replaces the row

        assertEquals(3, dao.getTotalCount());
        assertEquals(3, dao.getLatestItem().getCallId());
        assertEquals("b2", dao.getSingleRecord(2).getName());
        assertEquals("good", dao.getSingleRecord(1).getAdditions().get("evaluate"));

        List<CallRecordBean> page = dao.queryOffsetItems(3, 5);
        assertEquals(2, page.size());
        assertEquals(2, page.get(0).getCallId());
        assertEquals(1, page.get(1).getCallId());

        dao.deleteItemExceptId(Arrays.asList(3L));
        assertEquals(1, dao.getTotalCount());
    }
}
