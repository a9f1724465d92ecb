package com.huawei.vassistant.translation.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.simultaneous.dao.IdEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreScrollListenerTest {
    private static List<IdEntry> entries(int from, int count) {
        List<IdEntry> list = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            final int id = i;
            list.add(() -> id);
        }
        return list;
    }

    @Test
    public void aLoadedPageIsAnnouncedRightAfterTheRowsAlreadyShown() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAdapter<IdEntry, RecyclerView.ViewHolder> adapter =
            new BaseAdapter<IdEntry, RecyclerView.ViewHolder>(entries(0, 20)) {
                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
                }

                @Override
                public int getItemCount() {
                    return entryList.size();
                }
            };
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        int[] inserted = {-1, -1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        LoadMoreScrollListener<IdEntry> listener = new LoadMoreScrollListener<IdEntry>(adapter, 100) {
            @Override
            public List<IdEntry> getOffsetData(int offsetId) {
                return entries(offsetId + 1, 5);
            }
        };

        listener.onScrolled(recyclerView, 0, 10);
        for (int i = 0; i < 200 && inserted[1] < 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(25, adapter.getItemCount());
        assertEquals(20, inserted[0]);
        assertEquals(5, inserted[1]);
    }
}
