/*
 * RecyclerView adapter that renders each SystemCapabilityInfo as an icon and label cell and
 * reports taps by position. onCreateViewHolder delegates to createHolder, which inflates the cell
 * and wires the click listener; onBindViewHolder loads the icon through Glide with a default
 * fallback image and sets the label.
 */
package com.huawei.hiscenario.create.basecapability.appservice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.core.R;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.util.List;

/**
 * AppServiceAdapter
 *
 */
public class AppServiceAdapter extends RecyclerView.Adapter {
    public final List<SystemCapabilityInfo> items;
    /**
     * Read when each holder is created, so it must be set before the list first lays out; holders
     * made while it is null never get a click handler.
     */
    public OnItemClickListener2 onItemClickListener = null;

    public AppServiceAdapter(List<SystemCapabilityInfo> items) {
        this.items = items;
    }

    @NonNull
    public final SelectAppHolder createHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.hiscenario_select_app_icon, parent, false);

        SelectAppHolder holder = new SelectAppHolder(view);

        if (onItemClickListener != null) {
            // getLayoutPosition is read at tap time, not at creation, so recycled holders report
            // their current row.
            holder.lineLayout.setOnClickListener(
                v -> onItemClickListener.onItemClick(v, holder.getLayoutPosition()));
        }

        return holder;
    }

    @Override
    public final int getItemCount() {
        // A null list is treated as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectAppHolder appHolder = (SelectAppHolder) holder;
        SystemCapabilityInfo systemCapability = items.get(position);

        GlideUtils.loadWithError(systemCapability.getIconUrl(), appHolder.icon,
            R.drawable.hiscenario_scene_create_name_default_icon);
        appHolder.title.setText(systemCapability.getLabel());
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    public void setOnItemClickListener(OnItemClickListener2 onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback receiving the tapped cell view and its adapter position.
     */
    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }

    /**
     * app item holder
     *
     */
    public class SelectAppHolder extends RecyclerView.ViewHolder {
        public final HwImageView icon;
        public final TextView title;
        public final LinearLayout lineLayout;

        /**
         * Looks up the icon, title and clickable container once so binding does not search the
         * view tree again.
         */
        public SelectAppHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            title = itemView.findViewById(R.id.app_title);
            lineLayout = itemView.findViewById(R.id.app_linelayout);
        }
    }
}
