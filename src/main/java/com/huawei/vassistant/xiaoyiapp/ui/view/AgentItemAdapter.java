/*
 * Lists agent query results using the content search row layout, with its time view hidden.
 * updateResults appends or replaces results and then rebinds every row. bind fills the icon, name
 * and description and stores the agent id in the title view's tag. The row's click handler reads
 * that tag to start the app with it as agentId.
 */
package com.huawei.vassistant.xiaoyiapp.ui.view;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.commonbean.agent.AiToolPageParam;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundImageView;
import com.huawei.vassistant.xiaoyiapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能体/技能 item 适配器
 *
 */
public class AgentItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<AiToolPageParam.AgentQueryResult> results = new ArrayList<>();

    @NonNull
    @Override
    public AgentItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_agent_content_search, parent, false);
        return new AgentItemViewHolder(view);
    }

    /**
     * When isLoadMore is true, new results are appended, so 10 rows plus 5 new ones give 15. When
     * it is false, the list is replaced. notifyDataSetChanged rebinds every row in both cases.
     */
    public void updateResults(List<AiToolPageParam.AgentQueryResult> newResults, boolean isLoadMore) {
        if (isLoadMore) {
            results.addAll(newResults);
        } else {
            results.clear();
            results.addAll(newResults);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AgentItemViewHolder) {
            AiToolPageParam.AgentQueryResult result = results.get(position);
            ((AgentItemViewHolder)holder).bind(result);
        }
    }

    public class AgentItemViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView iconView;
        public TextView titleView;
        public TextView contentView;
        public AgentItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.search_icon);
            titleView = itemView.findViewById(R.id.search_title);
            contentView = itemView.findViewById(R.id.search_content);
            itemView.findViewById(R.id.search_time).setVisibility(View.GONE);
            itemView.setBackgroundColor(Color.WHITE);
            // The listener is set once per holder and reads the id from the title tag at tap time,
            // so it follows whichever result was bound last.
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra("agentId",titleView.getTag().toString());
                ModeUtils.startXiaoyiApp(intent);
            });
        }

        public void bind(AiToolPageParam.AgentQueryResult agentQueryResult) {
            AiToolPageParam.AgentQueryInfo agentInfo = agentQueryResult.getAgentInfo();
            // A result without agent info hides its row, but the row still counts in getItemCount.
            if (agentInfo == null) {
                itemView.setVisibility(View.GONE);
                return;
            }

            itemView.setVisibility(View.VISIBLE);
            // These null checks cover a layout that lacks one of the looked-up ids.
            if (iconView != null) {
                Glide.with(AppConfig.getAppContext()).load(agentInfo.getIcon())
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(iconView);
            }
            if (titleView != null) {
                titleView.setText(agentInfo.getAgentName());
                // This tag is the value the click listener sends as agentId.
                titleView.setTag(agentInfo.getAgentId());
            }
            if (contentView != null) {
                contentView.setText(agentInfo.getDescription());
            }
        }
    }
}
