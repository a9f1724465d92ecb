package com.huawei.vassistant.xiaoyiapp.ui.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.memory.databean.notes.NoteStorageEntry;
import com.huawei.vassistant.platform.ui.recylceview.ItemStateListener;
import com.huawei.vassistant.xiaoyiapp.ui.notes.impl.NotesPresenter;

import huawei.android.widget.SwipeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Select all checks every listed note and reports the count, also when the list is replaced right after.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesRecycleViewAdapterTest {
    private static NoteStorageEntry note(String id) {
        return new NoteStorageEntry().withSessionId(id).withNoteTitle(id);
    }

    @Test
    public void selectAllThenANewPageReportsTheNotesStillChecked() throws InterruptedException {
        List<Integer> counts = new ArrayList<>();
        NotesRecycleViewAdapter adapter = new NotesRecycleViewAdapter(Arrays.asList(note("n86a"), note("n86b")),
            new NotesPresenter(null), new Counts(counts));
        // The shared pool is busy with other work when the user taps select all.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AppExecutors.multiPool.getThreadPool();
        CountDownLatch busy = new CountDownLatch(pool.getCorePoolSize());
        CountDownLatch done = new CountDownLatch(1);
        for (int i = 0; i < pool.getCorePoolSize(); i++) {
            AppExecutors.execute(() -> {
                busy.countDown();
                try {
                    done.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }, "busy");
        }
        busy.await(5, TimeUnit.SECONDS);

        adapter.selectAll(true);
        adapter.replaceItems(Collections.singletonList(note("n86a")));
        done.countDown();
        for (int i = 0; i < 500 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();

        assertTrue(adapter.isChecked("n86a"));
        assertEquals(1, (int) counts.get(counts.size() - 1));
    }

    private static class Counts implements ItemStateListener {
        private final List<Integer> counts;

        Counts(List<Integer> counts) {
            this.counts = counts;
        }

        @Override
        public void onItemCheckedStateChanged(int count) {
            counts.add(count);
        }

        @Override
        public void onEmptyData() {
        }

        @Override
        public void onItemClick(View view, int position) {
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }

        @Override
        public void onDeleteClick(int position) {
        }

        @Override
        public void onPanelOpened(@NonNull SwipeLayout swipeLayout) {
        }

        @Override
        public void onPanelClosed(@NonNull SwipeLayout swipeLayout) {
        }
    }
}
