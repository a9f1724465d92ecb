package com.huawei.vassistant.common.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Translation history: a finished translation is stored and found again by its texts, deleted on
 * request; records without both texts or with an unknown language are not stored.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationHistoryManagerTest {
    private static TranslationHistoryBean bean(int oriDex, String oriText, String desText) {
        TranslationHistoryBean bean = new TranslationHistoryBean();
        bean.setOriDex(oriDex);
        bean.setOriText(oriText);
        bean.setDesDex(1);
        bean.setDesText(desText);
        return bean;
    }

    @Before
    public void setUp() {
        // Other tests in the same JVM may leave the singleton with rows: start from an empty history.
        TranslationHistoryManager.resetInstance();
        TranslationHistoryManager.getInstance().clearAllRecords();
    }

    @After
    public void tearDown() {
        TranslationHistoryManager.getInstance().release();
    }

    @Test
    public void translationIsStoredFoundAndDeleted() {
        TranslationHistoryManager manager = TranslationHistoryManager.getInstance();
        manager.insertHistory(bean(0, "你好", "hello"));

        assertEquals(1, manager.queryAllHistory().size());
        assertTrue(manager.containsHistory(bean(5, "你好", "hello")));

        manager.deleteHistory(bean(0, "你好", "hello"));
        assertFalse(manager.containsHistory(bean(0, "你好", "hello")));
    }

    @Test
    public void incompleteRecordsAreNotStored() {
        TranslationHistoryManager manager = TranslationHistoryManager.getInstance();
        manager.insertHistory(bean(0, "", "hello"));
        manager.insertHistory(bean(-1, "你好", "hello"));
        manager.insertHistory(null);

        assertTrue(manager.queryAllHistory().isEmpty());
    }
}
