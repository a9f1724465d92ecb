package com.huawei.vassistant.simultaneous.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.huawei.vassistant.base.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class SimultaneousRepositoryTest {
    private static SingleItem line(String said, String translated) {
        SingleItem item = new SingleItem();
        item.setOriText(said);
        item.setDesText(translated);
        return item;
    }

    // the database is not read on the main thread, as the program's history screen does
    private static <T> T onWorker(Callable<T> query) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(query).get();
        } finally {
            worker.shutdown();
        }
    }

    @Test
    public void aFinishedSessionIsSavedAndListedInHistory() throws Exception {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        // a phone with free storage (a full one drops the session)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        SimultaneousRepository repository = SimultaneousRepository.getInstance();

        repository.saveItems(Arrays.asList(line("你好", "Hello"), line("再见", "Goodbye")), "Meeting");

        List<SimultaneousBrief> briefs = onWorker(() -> repository.getBriefsPage(Integer.MAX_VALUE, 10));
        for (int i = 0; i < 100 && briefs.isEmpty(); i++) {
            Thread.sleep(50); // saved on the repository's worker thread
            briefs = onWorker(() -> repository.getBriefsPage(Integer.MAX_VALUE, 10));
        }
        assertEquals(1, briefs.size());
        SimultaneousBrief brief = briefs.get(0);
        assertEquals("Meeting", brief.getTitle());
        assertEquals("Hello", brief.getBrief());
        assertFalse(brief.getTime().isEmpty());
        SimultaneousItem item = onWorker(() -> repository.getItemImmediately(brief.getId()));
        for (int i = 0; i < 100 && item == null; i++) {
            Thread.sleep(50); // the lines are saved after their brief
            item = onWorker(() -> repository.getItemImmediately(brief.getId()));
        }
        List<SingleItem> lines = item.getItemList();
        assertEquals(2, lines.size());
        assertEquals("再见", lines.get(1).getOriText());
        assertEquals("Goodbye", lines.get(1).getDesText());
    }
}
