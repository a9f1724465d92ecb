/*
 * Lists an ad's close keywords for a RecyclerView, one text row each. Binding stores each row's
 * keyword as its view tag, and the single click handler attached when the view is created reads
 * that tag back, so a recycled view reports the keyword last bound to it.
 */
package com.huawei.vassistant.voiceui.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.voiceui.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AdsComplaintAdapter extends RecyclerView.Adapter<AdsComplaintAdapter.ComplaintViewHolder> {

    private Context context;
    // 数据源
    private List<String> keywords;
    // Item点击事件监听接口实例
    private OnItemClickListener itemClickListener;

    /**
     * 监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, String keyword);
    }

    // 构造方法接收数据源
    public AdsComplaintAdapter(Context context, List<String> keywords) {
        this.context = context;
        this.keywords = keywords;
    }

    /**
     * 设置监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public ComplaintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ads_complaint, parent, false);
        ComplaintViewHolder viewHolder = new ComplaintViewHolder(view);
        view.setOnClickListener(v -> handleItemClick(v));
        return viewHolder;
    }

    private void handleItemClick(View view) {
        // Clicks do nothing without a listener or when the tag is not a String, as for a row never
        // bound.
        if (itemClickListener != null && view != null) {
            Object tag = view.getTag();
            if (tag instanceof String) {
                itemClickListener.onItemClick(view, (String)tag);
            }
        }
    }

    @Override
    public void onBindViewHolder(final ComplaintViewHolder holder, final int position) {
        // Uses the holder's layout position rather than the position argument and checks it
        // against the list; an out-of-range position leaves the previous text and tag in place.
        int realPos = holder.getLayoutPosition();
        if(keywords != null && realPos >= 0 && realPos < keywords.size()) {
            String keyword = keywords.get(realPos);
            holder.textView.setText(keyword);
            holder.itemView.setTag(keyword);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return keywords == null ? 0 : keywords.size();
    }

    public class ComplaintViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ComplaintViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.complaint_tv);
        }
    }

}
