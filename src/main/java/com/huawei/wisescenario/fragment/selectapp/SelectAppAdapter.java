/*
 * Shows a list of AppInfo entries as RecyclerView cells, each with an icon and a name, and passes
 * taps to an optional listener. RecyclerView's onCreateViewHolder and its generic onBindViewHolder
 * delegate to createSelectAppHolder and the typed bind overload. The click handler is attached
 * only when a holder is created, so setOnItemClickListener has to run before the adapter creates
 * its views.
 */
package com.huawei.wisescenario.fragment.selectapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.SelectAppClickListener;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.hiscenario.service.bean.dialog.AppInfo;
import com.huawei.hiscenario.create.basecapability.appservice.AppServiceAdapter;

import java.util.List;

public class SelectAppAdapter extends RecyclerView.Adapter {
    public List<AppInfo> appList;
    public AppServiceAdapter.OnItemClickListener2 itemClickListener;

    public SelectAppAdapter(List<AppInfo> appList) {
        this.appList = appList;
    }

    /**
     * Reads the entry at the position once for the icon and once for the name. It only runs with a
     * non-null list, because getItemCount reports 0 when the list is null.
     */
    public void onBindViewHolder(@NonNull SelectAppAdapter.SelectAppHolder holder, int position) {
        holder.icon.setBackground(appList.get(position).getImage());
        holder.title.setText(appList.get(position).getAppName());
    }

    @NonNull
    public SelectAppHolder createSelectAppHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hiscenario_select_app_icon,
            parent, false);
        SelectAppAdapter.SelectAppHolder holder = new SelectAppAdapter.SelectAppHolder(view);
        // Holders made while no listener is set get no click handler, and setting one later does
        // not reach them.
        if (itemClickListener != null) {
            holder.lineLayout.setOnClickListener(new SelectAppClickListener(this, holder));
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView creates and binds nothing.
        return (appList == null) ? 0 : appList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createSelectAppHolder.
        this.onBindViewHolder((SelectAppHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.createSelectAppHolder(parent);
    }

    public void setOnItemClickListener(AppServiceAdapter.OnItemClickListener2 onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public class SelectAppHolder extends RecyclerView.ViewHolder {
        public HwImageView icon;
        public TextView title;
        public LinearLayout lineLayout;

        public SelectAppHolder(@NonNull View itemView) {
            super(itemView);
            icon = (HwImageView)itemView.findViewById(R.id.app_icon);
            title = (TextView)itemView.findViewById(R.id.app_title);
            // lineLayout is the tap target. Each field is null if its id is missing from the
            // inflated layout.
            lineLayout = (LinearLayout)itemView.findViewById(R.id.app_linelayout);
        }
    }
}
