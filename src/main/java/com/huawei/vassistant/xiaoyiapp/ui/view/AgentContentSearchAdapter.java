/*
 * Binds content search results into rows that show the content, a relative time,
 * keyword-highlighted text and an icon. The bean list comes from the caller and is used as given,
 * so changes to it appear only after the caller notifies the adapter. The keyword and click
 * listener are plain fields read at bind and tap time. A tap passes the row position to the
 * listener.
 */
package com.huawei.vassistant.xiaoyiapp.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.local.AgentSearchContentBean;
import com.huawei.vassistant.xiaoyiapp.util.DateUtils;
import com.huawei.vassistant.xiaoyiapp.util.HightLightTextUtils;

import java.util.List;

/**
 * 内容搜索适配器
 *
 */
public class AgentContentSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list object the caller passed in; this adapter neither copies nor modifies it.
     */
    public final List<AgentSearchContentBean> beans;
    public OnItemClick onItemClickListener;
    public Context context;
    /**
     * Changing it does not refresh rows already bound; only rows bound afterwards highlight the
     * new keyword.
     */
    public String keyword;
    /**
     * When it is "1", rows of type 0 get the local agent icon instead of a loaded image.
     */
    public String sourceType;

    public void setOnItemClickListener(OnItemClick onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AgentContentSearchAdapter(List<AgentSearchContentBean> beans, Context context, String sourceType) {
        this.beans = beans;
        this.context = context;
        this.sourceType = sourceType;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.fragment_agent_content_search, parent, false));
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder serviceSearchHolder = (ViewHolder) holder;
            AgentSearchContentBean currentData = beans.get(position);
            serviceSearchHolder.titleView.setText(currentData.getContent());
            // The time is formatted against the clock at bind time, so the text changes only when
            // the row is rebound.
            serviceSearchHolder.getTimeView().setText(DateUtils.formatRelativeTime(context,currentData.getTimestamp(), System.currentTimeMillis()));
            HightLightTextUtils.highlightText(serviceSearchHolder.contentView, keyword, currentData.getTemplateData().getText());


            // Clearing first cancels any Glide load still pending from the holder's previous row,
            // so that load cannot overwrite the icon set below.
            Glide.with(context).clear(serviceSearchHolder.getIconView());
            if(TextUtils.equals(sourceType, "1") && currentData.getType() == 0){
                Drawable drawable = AppConfig.getAppContext().getDrawable(R.drawable.agent_celia_icon);
                serviceSearchHolder.getIconView().setImageDrawable(drawable);
            }else{
                // The bean's title is used as the image source. On failure the default header
                // drawable is shown, and DATA caches the fetched source on disk.
                Glide.with(context).load(currentData.getTitle())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(R.drawable.user_default_header)
                    .into(serviceSearchHolder.getIconView());
            }

            // Replaced on each bind, so the listener receives the position of the row as last
            // bound.
            serviceSearchHolder.itemView.setOnClickListener(v -> notifyItemClick(position, v));
        }
    }
    /**
     * With no listener set, taps are ignored.
     */
    private void notifyItemClick(int position, View v) {
        if (onItemClickListener != null) {
            onItemClickListener.setOnItemClick(position);
        }
    }

    /**
     * ViewHolder 继承自RecyclerView.ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView contentView;
        public ImageView iconView;
        public TextView timeView;

        public TextView getTimeView() {
            return timeView;
        }

        public ImageView getIconView() {
            return this.iconView;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.search_title);
            this.contentView = itemView.findViewById(R.id.search_content);
            this.iconView = itemView.findViewById(R.id.search_icon);
            this.timeView = itemView.findViewById(R.id.search_time);
            // RTL languages align the content text to the end and others to the start; this is set
            // once per holder.
            if (LanguageUtils.isRtlLanguage()) {
                this.contentView.setGravity(Gravity.END);
            } else {
                this.contentView.setGravity(Gravity.START);
            }

        }

        @Override
        public String toString() {
            // Adds the content text to the default description for debug output.
            return super.toString() + " '" + contentView.getText() + "'";
        }
    }

    /**
    * 点击事件回调
    */
    public interface OnItemClick {
        /**
        * 点击事件回调
        * @param position 点击的是第几条
        */
        void setOnItemClick(int position);
    }
}
