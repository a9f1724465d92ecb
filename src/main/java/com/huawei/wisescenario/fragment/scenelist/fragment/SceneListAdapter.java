/*
 * Backs the scene list with one card row per ScenarioShortcut, showing a title, a logo, a divider
 * and an auto-execute switch. The adapter keeps its own copy of the shortcuts, which
 * updateShortcuts replaces as a whole. Tapping a row opens the scenario editor, and a user toggle
 * of the switch enables or disables the scenario. Both actions go through the callback, which must
 * be a DeviceScenarioPresenter because it is cast to one.
 */
package com.huawei.wisescenario.fragment.scenelist.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.ImageLoader2;
import com.huawei.hiscenario.ScenarioListCallback;
import com.huawei.hiscenario.DeviceScenarioPresenter;
import com.huawei.hiscenario.ScenarioShortcut;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 设备联动列表Adapter
 *
 */
public class SceneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements View.OnClickListener {
    public static final String TAG = SceneListAdapter.class.getSimpleName();

    public static final Logger LOGGER = LoggerFactory.getLogger(SceneListAdapter.class);

    public ScenarioListCallback actionListener;

    /**
     * When true, row taps routed through onItemClicked are ignored; the onClick path does not
     * check this flag.
     */
    public boolean isClickDisabled = false;

    public List<ScenarioShortcut> shortcuts;

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public ImageView tipsImage;

        public HwSwitch doneSwitch;

        public View divider;

        public ItemViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item_title);
            tipsImage = view.findViewById(R.id.image_scene_tips);
            doneSwitch = view.findViewById(R.id.switch_item_done);
            divider = view.findViewById(R.id.scene_divider);
        }
    }

    public SceneListAdapter(Context context, List<ScenarioShortcut> shortcuts, ScenarioListCallback callback) {
        // The shortcuts are copied into a new list, so later changes to the caller's list reach
        // the adapter only through updateShortcuts. A null list here makes addAll throw.
        this.shortcuts = new ArrayList<>();
        this.actionListener = callback;
        this.shortcuts.addAll(shortcuts);
    }

    public void updateShortcuts(List<ScenarioShortcut> shortcuts) {
        // A null list keeps the current rows; an empty list clears them.
        if (shortcuts == null) {
            return;
        }
        this.shortcuts.clear();
        this.shortcuts.addAll(shortcuts);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.hiscenario_item_auto_list_card, parent, false);
        DensityUtils.updateViewPadding(view);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        // The switch is made visible here, so the visibility check in onBindViewHolder passes
        // unless the switch is hidden somewhere else.
        viewHolder.doneSwitch.setVisibility(View.VISIBLE);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            int size = shortcuts.size();
            // A position outside the current list is logged, and the row keeps whatever it showed
            // before.
            if ((position < 0) || (position >= size)) {
                LOGGER.debug(TAG, "Array out of bounds, size: ", size, ", position: ", position);
                return;
            }
            ScenarioShortcut data = shortcuts.get(position);
            if (data == null) {
                return;
            }
            // The last row hides its divider. For example, with 3 shortcuts, position 2 has no
            // divider and positions 0 and 1 show one.
            if (position == size - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            viewHolder.titleView.setText(data.getTitle());
            if (viewHolder.doneSwitch.getVisibility() == View.VISIBLE) {
                viewHolder.doneSwitch.setChecked(data.isAutoExecute());
            }
            // The listeners are set after setChecked. Any listener left from an earlier binding
            // may still fire, but its isPressed check drops the change.
            setListeners(viewHolder, position);
            viewHolder.titleView.setText(data.getTitle());
            ImageLoader2.loadImage(data.getLogo(), viewHolder.tipsImage, Picasso.Priority.HIGH);
        } else {
            LOGGER.debug(TAG, "onBindViewHolder(),unknown view holder.");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so holders can be reused for any position.
        return 2;
    }

    @Override
    public int getItemCount() {
        return shortcuts.size();
    }

    private void onItemClicked(int position, View view) {
        if (isClickDisabled) {
            return;
        }
        openScenario(position);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int position;
        Object object = view.getTag();
        if (object instanceof Integer) {
            // A tag that is not an Integer falls back to position 0, which opens the first
            // scenario.
            position = (int) object;
        } else {
            position = 0;
        }
        openScenario(position);
    }

    public final void openScenario(int position) {
        // Positions at or past the current size are ignored; this covers a list that shrank after
        // the row was bound.
        if (position >= shortcuts.size()) {
            return;
        }

        ScenarioShortcut shortcut = shortcuts.get(position);
        if (shortcut == null) {
            return;
        }
        if (actionListener == null) {
            return;
        }
        String scenarioId = shortcut.getScenarioId();
        ((DeviceScenarioPresenter) actionListener).editScene(scenarioId);
    }

    public final void setListeners(ItemViewHolder viewHolder, int position) {
        // Both lambdas capture the position at bind time, so they act on the index the row had
        // when it was last bound.
        viewHolder.doneSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChanged(position, buttonView, isChecked));
        viewHolder.itemView.setOnClickListener(v -> onItemClicked(position, v));
    }

    private void onCheckedChanged(int position, CompoundButton buttonView, boolean isChecked) {
        LOGGER.debug(TAG, "setOnCheckedChangeListener(),isChecked = ", isChecked);
        if (buttonView == null) {
            return;
        }
        // Only changes made by the user's touch go on. Programmatic setChecked calls during
        // binding are not pressed, so they are dropped here.
        if (!buttonView.isPressed()) {
            return;
        }
        if (position >= shortcuts.size()) {
            return;
        }
        ScenarioShortcut shortcut = shortcuts.get(position);
        if (shortcut == null) {
            return;
        }
        ((DeviceScenarioPresenter) actionListener).enableScenario(shortcut.getScenarioId(), shortcut.getVersion(), isChecked);
    }
}
