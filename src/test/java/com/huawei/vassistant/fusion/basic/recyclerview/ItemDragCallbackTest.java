package com.huawei.vassistant.fusion.basic.recyclerview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemDragCallbackTest {
    private static final class Item implements DraggableHomeItem {
        private final String name;
        private final boolean dragEnable;

        Item(String name, boolean dragEnable) {
            this.name = name;
            this.dragEnable = dragEnable;
        }

        @Override
        public boolean isDragEnable() {
            return dragEnable;
        }
    }

    private static final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Item> items;

        ItemAdapter(List<Item> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new RecyclerView.LayoutParams(100, 50));
            return new RecyclerView.ViewHolder(textView) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position).name);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static List<String> shownNames(RecyclerView recyclerView) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            names.add(((TextView) recyclerView.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        return names;
    }

    private static List<String> dataNames(List<Item> data) {
        List<String> names = new ArrayList<>();
        for (Item item : data) {
            names.add(item.name);
        }
        return names;
    }

    @Test
    public void dragPastLockedItemShowsTheDataOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Item> data = new ArrayList<>(Arrays.asList(
                new Item("A", true), new Item("B", false), new Item("C", true)));
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new ItemAdapter(data));
        activity.setContentView(recyclerView);
        ShadowLooper.idleMainLooper();

        ItemDragCallback<Item> callback = new ItemDragCallback<>(data);
        callback.onMove(recyclerView, recyclerView.findViewHolderForAdapterPosition(0),
                recyclerView.findViewHolderForAdapterPosition(2));
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 100, 150);
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("C", "B", "A"), dataNames(data));
        assertEquals(dataNames(data), shownNames(recyclerView));
    }
}
