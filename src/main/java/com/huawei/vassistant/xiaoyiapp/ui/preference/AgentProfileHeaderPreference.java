/*
 * Renders the header of an agent profile page. On each bind it reads the agent id stored in
 * MemoryCache under "agent_profile_id", asks AgentManagerService for that agent, and fills the
 * avatar, name, summary and creator name from the result. Tapping the creator name opens
 * CommonActivity on the "Agentlist_Create_By_Developer" page with the creator's id and name. The
 * view fields stay null until the first bind, so calls to the text setters before then change
 * nothing.
 */
package com.huawei.vassistant.xiaoyiapp.ui.preference;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.bumptech.glide.Glide;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundImageView;
import com.huawei.vassistant.platform.ui.preference.BaseHeadPreference;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.activity.CommonActivity;

public class AgentProfileHeaderPreference extends BaseHeadPreference {
    /**
     * Each view field is looked up again from the holder's item view on every bind, so it points
     * at the most recently bound layout.
     */
    public RoundImageView headImage;

    public TextView headerText;

    public TextView summaryText;

    public TextView creatorNameText;

    public HwButton shareButton;

    public AgentProfileHeaderPreference(Context context) {
        this(context, null);
    }

    public AgentProfileHeaderPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgentProfileHeaderPreference (Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AgentProfileHeaderPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The layout set here must contain the ids that onBindViewHolder looks up.
        setLayoutResource(R.layout.layout_agent_profile_header);
    }

    /**
     * Null or empty text hides the view with GONE, so it takes no space; any other text makes it
     * visible. The null check turns the call into a no-op before the first bind, and both public
     * setters below follow the same rule.
     */
    private void setHeaderText(String text) {
        if (headerText != null) {
            headerText.setText(text);
            if (TextUtils.isEmpty(text)) {
                headerText.setVisibility(View.GONE);
            } else {
                headerText.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void setSummaryText(String text) {
        if (summaryText != null) {
            summaryText.setText(text);
            if (TextUtils.isEmpty(text)) {
                summaryText.setVisibility(View.GONE);
            } else {
                summaryText.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void setCreatorNameText(String text) {
        if (creatorNameText != null) {
            creatorNameText.setText(text);
            if (TextUtils.isEmpty(text)) {
                creatorNameText.setVisibility(View.GONE);
            } else {
                creatorNameText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Returns before any view field is assigned when there is nothing to bind into.
        if (holder == null || holder.itemView == null) {
            VaLog.i("AgentProfileHeaderPreference", "holder null");
            return;
        }
        headImage = holder.itemView.findViewById(R.id.image_agent_head);
        headerText = holder.itemView.findViewById(R.id.header_text);
        summaryText = holder.itemView.findViewById(R.id.tv_summary);
        creatorNameText = holder.itemView.findViewById(R.id.tv_end);

        // Falls back to the id "0" when no profile id has been stored.
        String agentId = MemoryCache.get("agent_profile_id", "0");
        AgentInfo agentInfo = VoiceRouter.createService(AgentManagerService.class).queryCachedAgent(agentId);
        // When no agent is found, the views keep whatever the layout or an earlier bind left in
        // them, and shareButton is not assigned on this bind.
        if (agentInfo == null) {
            VaLog.error("AgentProfileHeaderPreference", "agentInfo is null");
            return;
        }
        // The lambda captures this bind's agentInfo, so a later bind that finds a different agent
        // installs a new listener for that agent.
        creatorNameText.setOnClickListener(view -> openCreatorPage(agentInfo, view));
        // The application context ties the image request to the application rather than to an
        // activity, and the placeholder shows until the icon loads or if it fails.
        Glide.with(AppConfig.getAppContext()).load(agentInfo.getIcon())
                .placeholder(R.drawable.ic_hivoice_avatar_status)
                .into(headImage);
        setHeaderText(agentInfo.getName());
        setSummaryText(agentInfo.getSummary());
        setCreatorNameText(agentInfo.getCreatorName());
        // Assigned only after an agent was found, so shareButton stays null until such a bind
        // happens.
        shareButton = holder.itemView.findViewById(R.id.agent_profile_share_btn);
    }

    /**
     * Puts the creator's id and name into the bundle under "creatorId" and "creatorName". Either
     * value can be null if AgentInfo has none, and the page is started from this preference's own
     * context.
     */
    public final void openCreatorPage(AgentInfo agentInfo, View view) {
        Bundle bundle = new Bundle();
        String creatorId = agentInfo.getCreatorId();
        String creatorName = agentInfo.getCreatorName();
        bundle.putString("creatorId", creatorId);
        bundle.putString("creatorName", creatorName);
        CommonActivity.startWithBundle(getContext(), "Agentlist_Create_By_Developer", bundle);
    }
}
