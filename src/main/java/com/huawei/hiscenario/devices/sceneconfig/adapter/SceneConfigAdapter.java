/*
 * Lists scenario shortcuts as rows with a logo, a title and a checkbox, and puts an order badge on
 * checked rows whose id is in selectedOrders. The adapter copies the given shortcuts into its own
 * list. selectedOrders and selectedCount are public state that this adapter only reads; the
 * subclass or caller must keep them current. Checking a box while selectedCount is already 2 or
 * more is undone here with a toast; every other click goes to onSceneChecked.
 */
package com.huawei.hiscenario.devices.sceneconfig.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.devices.scenelist.fragment.ScenarioShortcut;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Configuration page，Scene type adapter page
 *
 */
public abstract class SceneConfigAdapter extends RecyclerView.Adapter<SceneConfigAdapter.SceneTypeViewHolder> {
    public final Context context;
    /**
     * Own copy of the shortcuts, so later changes to the list passed to the constructor do not
     * show here.
     */
    public final ArrayList<ScenarioShortcut> shortcuts = new ArrayList<>();
    /**
     * Maps a scenario id to its selection order. A value of 1 shows the first badge; any other
     * value shows the second.
     */
    public Map<String, Integer> selectedOrders = new HashMap<>();
    /**
     * Read by the click listener to cap selections at two. Nothing in this adapter changes it, so
     * the cap only works if onSceneChecked's implementer updates it.
     */
    public int selectedCount;

    public SceneConfigAdapter(Context context, ArrayList<ScenarioShortcut> shortcuts) {
        this.context = context;
        this.shortcuts.addAll(shortcuts);
        selectedOrders = new HashMap<>();
    }

    /**
     * Check-box state changed state
     */
    public abstract void onSceneChecked(String scenarioId, boolean isChecked);

    @NonNull
    @Override
    public SceneTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hiscenario_item_scene_config_type, parent, false);
        DensityUtils.updateViewPadding(view);
        return new SceneTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SceneTypeViewHolder holder, int position) {
        // Negative positions and positions above the list size are logged, and the row is left
        // without binding.
        if (position < 0) {
            FastLogger.error("onBindViewHolder ,position < 0");
            return;
        }
        if (position > shortcuts.size()) {
            FastLogger.error("onBindViewHolder , position > size, ", shortcuts.size());
            return;
        }
        ScenarioShortcut shortcut = shortcuts.get(position);
        String scenarioId = shortcut.getScenarioId();
        // The badge needs both an entry in selectedOrders and a checked shortcut. For example,
        // order 1 gives hiscenario_config_selected_1, while 2 or any other number gives
        // hiscenario_config_selected_2.
        if (selectedOrders.containsKey(scenarioId) && shortcut.isChecked()) {
            holder.selectIndexView.setVisibility(View.VISIBLE);
            int orderIndex = selectedOrders.get(scenarioId);
            int indexResId = (1 == orderIndex) ? R.drawable.hiscenario_config_selected_1 : R.drawable.hiscenario_config_selected_2;
            holder.selectIndexView.setBackground(context.getDrawable(indexResId));
        } else {
            holder.selectIndexView.setVisibility(View.GONE);
        }
        GlideUtils.loadWithError(shortcut.getLogo(), holder.logoView, R.drawable.hiscenario_scene_create_name_default_icon);

        holder.titleView.setText(shortcut.getTitle());
        // The state is set before the listener is attached. The listener reacts to clicks, not to
        // check changes, so this programmatic setChecked does not fire it.
        holder.checkBox.setChecked(shortcut.isChecked());
        // By the time onClick runs the box has already toggled, so isChecked is the new state. For
        // example, with selectedCount 2, ticking a third row reads true, the box is reset to false
        // and the max-2 toast shows. Unticking always reaches onSceneChecked. shortcut.isChecked()
        // is not updated here.
        holder.checkBox.setOnClickListener(view -> {
            final boolean isChecked = holder.checkBox.isChecked();
            if (isChecked && selectedCount >= 2) {
                FastLogger.info("setOnClickListener, checked scenes size is {}", selectedCount);
                holder.checkBox.setChecked(false);
                ToastHelper.showToast(context.getString(R.string.hiscenario_config_selected_max, 2));
            } else {
                onSceneChecked(shortcut.getScenarioId(), isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shortcuts.size();
    }

    /**
     * Holds the badge, logo, title and checkbox views that onBindViewHolder fills.
     */
    public static class SceneTypeViewHolder extends RecyclerView.ViewHolder {
        public final ImageView selectIndexView;
        public final ImageView logoView;
        public final HwTextView titleView;
        public final HwCheckBox checkBox;

        public SceneTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            RelativeLayout layoutAll = itemView.findViewById(R.id.item_scene_config_all);
            selectIndexView = itemView.findViewById(R.id.image_scene_select_index);
            logoView = itemView.findViewById(R.id.image_scene_logo);
            titleView = itemView.findViewById(R.id.text_scene_title);
            checkBox = itemView.findViewById(R.id.check_box_scene_selected);
        }
    }
}
