package com.huawei.vassistant.phoneservice.impl.history;

import static org.junit.Assert.assertEquals;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.db.HistoryCardDao;
import com.huawei.vassistant.phonebase.db.HistoryDatabase;
import com.huawei.vassistant.service.chathistory.HistoryCardEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Storing chat cards: cards of one agent that arrive with the same time are stored at distinct
 * times, and a card from earlier keeps its own time.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryImplTest {
    @After
    public void tearDown() {
        HistoryDatabase.getInstance().closeDatabase();
    }

    private static HistoryCardEntry card(String id, long createTime) {
        HistoryCardEntry entry = new HistoryCardEntry();
        entry.setId(id);
        entry.setAgentId("1");
        entry.setUidHash("user");
        entry.setCreateTime(createTime);
        return entry;
    }

    @Test
    public void cardsAddedAtTheSameTimeAreStoredAtDistinctTimes() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        ChatHistoryImpl history = new ChatHistoryImpl();
        history.addRecord(card("a", 1000L));
        history.addRecord(card("b", 1000L));
        history.addRecord(card("c", 1000L));
        history.addRecord(card("d", 500L));

        HistoryCardDao dao = HistoryDatabase.getInstance().getHistoryRecordDao();
        assertEquals(1000L, dao.queryById("a", "user").getCreateTime());
        assertEquals(1001L, dao.queryById("b", "user").getCreateTime());
        assertEquals(1002L, dao.queryById("c", "user").getCreateTime());
        assertEquals(500L, dao.queryById("d", "user").getCreateTime());
    }
}
