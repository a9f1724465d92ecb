package com.huawei.vassistant.voiceui.mainui.view.template.baidu.expandable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.voiceui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job: an expandable list shows its first lines and the expand button opens and closes the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpandableRecyclerViewTest {
    @Test
    public void theListenerHearsTheStateTheListEndsIn() {
        Context context = RuntimeEnvironment.getApplication();
        ExpandableRecyclerView list = new ExpandableRecyclerView(context,
            Robolectric.buildAttributeSet().addAttribute(R.attr.expandable, "true").build());
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        list.setAdapter(new RowAdapter(8));
        list.setFixHeight(60);
        List<Boolean> heard = new ArrayList<>();
        list.setExpandStateChangeListener((expandable, isExpanded) -> heard.add(isExpanded));

        list.switchState();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        list.switchState();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(List.of(true, false), heard);
    }

    private static final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        RowAdapter(int count) {
            this.count = count;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
