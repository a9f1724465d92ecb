/*
 * Binds rooms into rows of the move page. Each row shows the room name and how many scenarios of
 * the current home are in that room, counted from the given scenario briefs. A checked room gets a
 * distinct background. A tap publishes a "MOVE_SPACE" bus event carrying the room, which
 * MoveSpaceListActivity handles.
 */
package com.huawei.hiscenario.features.fullhouse.movespace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.AiHomeSceneChecker;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.FilterItem;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class MoveSpaceListAdapter extends RecyclerView.Adapter {
    public final List<FilterItem> filterItems;

    public final List<ScenarioBrief> scenarioBriefs;

    public final Context context;

    /**
     * Captured once at construction, so every row is counted against the home that was current
     * when the adapter was built.
     */
    public final String homeId;

    public MoveSpaceListAdapter(ArrayList<FilterItem> categoryItems, List<ScenarioBrief> roomScenarioBriefs, Context context) {
        this.filterItems = categoryItems;
        this.scenarioBriefs = roomScenarioBriefs;
        this.context = context;
        this.homeId = AiHomeSceneChecker.getHomeId();
    }

    @Override
    public final int getItemCount() {
        // A null room list is shown as an empty list.
        return filterItems == null ? 0 : filterItems.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Only one view type exists, so onCreateViewHolder always inflates the same row layout.
        return 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CategoryHolder rows.
        BaseHolder baseHolder = (BaseHolder) holder;
        baseHolder.bindItem(filterItems.get(position));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hiscenario_move_space_list, parent, false);
        return new CategoryHolder(view);
    }

    public abstract class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindItem(FilterItem item);
    }

    public class CategoryHolder extends BaseHolder {
        public final HwTextView roomNameView;

        public final HwTextView scenarioCountView;

        public final RelativeLayout itemLayout;

        public CategoryHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.category_item);
            roomNameView = itemView.findViewById(R.id.room_name);
            scenarioCountView = itemView.findViewById(R.id.scenario_count);
        }

        @Override
        public final void bindItem(FilterItem item) {
            roomNameView.setText(item.getValue());
            // Count the visible scenarios of the current home that belong to this room
            int count = 0;
            // A brief counts only when its room id equals the item's value id, its home id equals
            // the adapter's home id, and its show flag is not "1". Example: three briefs in room
            // A, one from another home, one flagged "1" and one plain, give a count of 1.
            for (ScenarioBrief scenarioBrief : scenarioBriefs) {
                if (Objects.equals(scenarioBrief.getRoomId(), item.getValueId())
                    && Objects.equals(scenarioBrief.getHomeId(), homeId)
                    && !Objects.equals(scenarioBrief.getShowFlag(), "1")) {
                    count++;
                }
            }
            // The count picks the plural form and then fills its number; Locale.ROOT keeps the
            // digits independent of the device locale.
            scenarioCountView.setText(
                String.format(Locale.ROOT, context.getResources().getQuantityString(
                R.plurals.hiscenario_move_space_room_scenario_number, count), count));
            if (item.isChecked()) {
                itemLayout.setBackground(context.getDrawable(R.drawable.hiscenario_category_item_checked_bg));
            } else {
                itemLayout.setBackground(context.getDrawable(R.drawable.hiscenario_category_item_bg));
            }
            // A new listener is attached on every bind, so a reused row always publishes its
            // current room.
            itemLayout.setOnClickListener(new RoomClickListener(item));
        }
    }

    /**
     * A tap on a room asks the move page (bus event "MOVE_SPACE", request 1001) to move the scene
     * there.
     */
    public static final class RoomClickListener implements View.OnClickListener {
        public final FilterItem item;

        public RoomClickListener(FilterItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // The keys and request code must match those read by
            // MoveSpaceListActivity.onMoveSpaceEvent, or the event is ignored there.
            Map<String, Object> event = new HashMap<>();
            event.put("REQUEST_CODE", 1001);
            event.put("SELECT_ROOM", item);
            LifeCycleBus.getInstance().publish("MOVE_SPACE", event);
        }
    }
}
