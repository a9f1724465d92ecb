/*
 * Binds scene shortcuts to rows of one card layout, each with a title, an image and a visible
 * switch. The constructor copies the given shortcuts into the adapter's own list, so later changes
 * to the caller's list do not show. Tapping a row asks the presenter to edit that scene, and a
 * user toggle of the switch asks it to enable or disable the scene by id and version. Each bind
 * replaces the row's listeners with new ones that capture the bound position.
 */
package com.huawei.hiscenario.devices.scenelist.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.huawei.hiscenario.DeviceScenarioPresenter;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

import java.util.ArrayList;

public class SceneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public final DeviceScenarioPresenter listener;

    public final ArrayList<ScenarioShortcut> shortcuts = new ArrayList();

    public final class SceneViewHolder extends RecyclerView.ViewHolder {
        public final View dividerView;

        public final HwSwitch switchView;

        public final TextView titleView;

        public final ImageView tipsImage;

        public SceneViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.item_title);
            this.tipsImage = (ImageView) view.findViewById(R.id.image_scene_tips);
            this.switchView = (HwSwitch) view.findViewById(R.id.switch_item_done);
            this.dividerView = view.findViewById(R.id.scene_divider);
        }
    }

    /**
     * A null list throws here from addAll.
     */
    public SceneListAdapter(ArrayList<ScenarioShortcut> arrayList, DeviceScenarioPresenter sceneItemHandler) {
        this.listener = sceneItemHandler;
        this.shortcuts.addAll(arrayList);
    }

    /**
     * The lambdas capture position as of this bind; because onBindViewHolder calls this every
     * time, a rebound row always gets listeners for its new position.
     */
    public final void bindItemListeners(SceneViewHolder sceneViewHolder, final int position) {
        sceneViewHolder.switchView.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            onCheckedChanged(position, compoundButton, isChecked);
        });
        sceneViewHolder.itemView.setOnClickListener(view -> {
            onItemClick(position, view);
        });
    }

    public final void onCheckedChanged(int position, CompoundButton compoundButton, boolean isChecked) {
        FastLogger.debug("setOnCheckedChangeListener(),isChecked = ", Boolean.valueOf(isChecked));
        // isPressed filters out changes not made by touch, such as setChecked in onBindViewHolder,
        // which fires the listener left over from the row's previous bind; without it, scrolling
        // would call enableScenario again.
        if (compoundButton != null && compoundButton.isPressed() && position < this.shortcuts.size()) {
            ScenarioShortcut scenarioShortcut = this.shortcuts.get(position);
            if (scenarioShortcut != null) {
                this.listener.enableScenario(scenarioShortcut.getScenarioId(), scenarioShortcut.getVersion(), isChecked);
            }
        }
    }

    public final void onItemClick(int position, View view) {
        // Out-of-range positions are ignored.
        if (position < this.shortcuts.size()) {
            ScenarioShortcut scenarioShortcut = this.shortcuts.get(position);
            if (scenarioShortcut == null || this.listener == null) {
                return;
            }
            this.listener.editScene(scenarioShortcut.getScenarioId());
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.shortcuts.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        // Every row uses the same type, and onCreateViewHolder ignores its type argument.
        return 2;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof SceneViewHolder)) {
            FastLogger.debug("onBindViewHolder(),unknown view holder.");
            return;
        }
        SceneViewHolder sceneViewHolder = (SceneViewHolder) viewHolder;
        int size = this.shortcuts.size();
        if (position < 0 || position >= size) {
            FastLogger.debug("Array out of bounds, size: ", Integer.valueOf(size), ", position: ", Integer.valueOf(position));
            return;
        }
        ScenarioShortcut scenarioShortcut = this.shortcuts.get(position);
        if (scenarioShortcut == null) {
            return;
        }
        // The last row hides its divider: with 3 shortcuts, position 2 gets GONE while positions 0
        // and 1 get VISIBLE; both branches are needed because views are recycled.
        if (position == size - 1) {
            sceneViewHolder.dividerView.setVisibility(View.GONE);
        } else {
            sceneViewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        // onCreateViewHolder always makes the switch visible, so this check passes for every row
        // made by this adapter.
        if (sceneViewHolder.switchView.getVisibility() == View.VISIBLE) {
            sceneViewHolder.switchView.setChecked(scenarioShortcut.isAutoExecute());
        }
        bindItemListeners(sceneViewHolder, position);
        sceneViewHolder.titleView.setText(scenarioShortcut.getTitle());
        GlideUtils.load(scenarioShortcut.getLogo(), sceneViewHolder.tipsImage, Priority.HIGH);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        // A missing or non-Integer tag falls back to position 0, so such a click edits the first
        // shortcut.
        int position = tag instanceof Integer ? ((Integer) tag).intValue() : 0;
        if (position >= this.shortcuts.size()) {
            return;
        }
        ScenarioShortcut scenarioShortcut = this.shortcuts.get(position);
        if (scenarioShortcut == null) {
            return;
        }
        DeviceScenarioPresenter sceneItemListener = this.listener;
        if (sceneItemListener != null) {
            sceneItemListener.editScene(scenarioShortcut.getScenarioId());
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hiscenario_item_auto_list_card, viewGroup, false);
        DensityUtils.updateViewPadding(itemView);
        SceneViewHolder sceneViewHolder = new SceneViewHolder(itemView);
        sceneViewHolder.switchView.setVisibility(View.VISIBLE);
        return sceneViewHolder;
    }
}
