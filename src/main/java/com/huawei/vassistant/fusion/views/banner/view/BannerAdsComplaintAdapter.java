/*
 * Binds a list of complaint keyword strings into inflated rows and reports which keyword a row
 * stands for when it is tapped. Each row gets one click handler when it is created. Binding stores
 * the keyword as the row's tag, and the handler reads it back for the listener set through
 * setOnItemClickListener, so a tap only reaches the listener once the row has been bound.
 */
package com.huawei.vassistant.fusion.views.banner.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.fusion.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 负反馈选项适配器
 *
 */
public class BannerAdsComplaintAdapter extends RecyclerView.Adapter<BannerAdsComplaintAdapter.ComplaintViewHolder> {
    public Context context;
    public List<String> complaintKeywords;
    public OnItemClickListener onItemClickListener;

    public BannerAdsComplaintAdapter(Context context, List<String> complaints) {
        this.context = context;
        this.complaintKeywords = complaints;
    }

    @NonNull
    @Override
    public ComplaintViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
            .inflate(R.layout.item_ads_complaint, parent, false);
        ComplaintViewHolder holder = new ComplaintViewHolder(view);
        // The handler is attached once per created view rather than on every bind, so it must take
        // the keyword from the tag set in onBindViewHolder instead of from a captured position.
        view.setOnClickListener(this::dispatchItemClick);
        return holder;
    }

    public final void dispatchItemClick(View view) {
        if (onItemClickListener == null || view == null) {
            return;
        }
        // A row whose tag is missing or not a String, such as one that was never bound, is
        // ignored.
        Object tag = view.getTag();
        if (tag instanceof String) {
            onItemClickListener.onItemClick(view, (String) tag);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ComplaintViewHolder holder, int position) {
        // The passed position is replaced by the holder's layout position. When the list is null
        // or the position falls outside it, binding is skipped and the row keeps its earlier text
        // and tag.
        position = holder.getLayoutPosition();
        if (complaintKeywords != null && position >= 0 && position < complaintKeywords.size()) {
            String complaintKeyword = complaintKeywords.get(position);
            holder.complaintText.setText(complaintKeyword);
            holder.itemView.setTag(complaintKeyword);
        }
    }

    @Override
    public int getItemCount() {
        return complaintKeywords == null ? 0 : complaintKeywords.size();
    }

    /**
     * viewHolder
     */
    public class ComplaintViewHolder extends RecyclerView.ViewHolder {
        public TextView complaintText;

        public ComplaintViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            complaintText = itemView.findViewById(R.id.complaint_tv);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, String complaint);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
