/*
 * Static helpers for the agent mode card inside a root view. handleAgentData fills and shows the
 * card in agent mode, or hides it otherwise, and wires its exit and expand controls. The expand
 * control flips one static expanded flag that shows or hides the description and divider. Exiting
 * posts an exit card to two UI units and turns agent state off in AgentService. The expanded flag
 * is shared by all cards and reset each time card data is applied; ignoreDisplay is only stored
 * here.
 */
package com.huawei.vassistant.platform.ui.agent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.agent.AgentService;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.HwColumnSystemHelper;

import java.util.Arrays;

/**
 * AgentUtil
 */
public class AgentUtil {
    /**
     * Volatile so that a write from one thread is seen by reads on other threads; this file only
     * writes it, through setIgnoreDisplay.
     */
    public static volatile boolean ignoreDisplay = false;
    /**
     * A single static flag shared by every card; toggleExpand flips it and handleAgentData resets
     * it to false.
     */
    public static boolean expanded = false;

    /**
     * Flips the flag first and then sets the arrow icon, divider and description to match the new
     * value.
     */
    public static void toggleExpand(View view) {
        expanded = !expanded;
        VaLog.info("AgentUtil", "isExpanded " + expanded);
        if (expanded) {
            ((ImageView) view.findViewById(R.id.agent_mode_expandable))
                .setImageResource(R.drawable.hwcardview_ic_public_arrow_up);
            view.findViewById(R.id.divider_agent).setVisibility(View.VISIBLE);
            view.findViewById(R.id.agent_mode_description).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) view.findViewById(R.id.agent_mode_expandable))
                .setImageResource(R.drawable.hwcardview_ic_public_arrow_down);
            view.findViewById(R.id.divider_agent).setVisibility(View.GONE);
            view.findViewById(R.id.agent_mode_description).setVisibility(View.GONE);
        }
    }

    /**
     * handle agent card data
     *
     * @param agentInfo agentInfo
     * @param agentMode agentMode
     * @param rootView rootView
     */
    public static void handleAgentData(AgentInfo agentInfo, Boolean agentMode, View rootView) {
        VaLog.info("AgentUtil", "handAgentData");
        // Missing data or a root view without the card leaves the UI unchanged.
        if (rootView == null || agentInfo == null) {
            return;
        }
        View agentView = rootView.findViewById(R.id.cl_xiaoyi_app_agent_mode);
        if (agentView == null) {
            return;
        }
        // After new data arrives, the next arrow tap counts as expanding.
        expanded = false;
        // A null or false agentMode hides the card.
        if (Boolean.TRUE.equals(agentMode)) {
            VaLog.info("AgentUtil", "agentMode is true");
            // All four corners of the agent icon are rounded with the same 10dp radius, converted
            // to pixels.
            float radius = IaUtils.dpToPx(AppConfig.getAppContext(), 10.0F);
            GranularRoundedCorners cornersTransformation = new GranularRoundedCorners(
                radius, radius, radius, radius);
            GlideUtils.displayRoundCornerImage(AppConfig.getAppContext(),
                agentInfo.getIcon(),
                agentView.findViewById(R.id.agent_mode_icon),
                cornersTransformation);
            ((TextView)agentView.findViewById(R.id.agent_mode_name)).setText(agentInfo.getName());
            ((TextView)agentView.findViewById(R.id.agent_mode_description)).setText(agentInfo.getDescription());
            agentView.setVisibility(View.VISIBLE);
            HwColumnSystemHelper.setAdaptiveWidth(agentView);
            ((TextView)agentView.findViewById(R.id.agent_mode_exit_text)).setOnClickListener(view -> onExitClick(agentInfo, view));
            ((ImageView)agentView.findViewById(R.id.agent_mode_expandable)).setOnClickListener(view -> onExpandClick(agentView, view));
        } else {
            agentView.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores the clicked view and exits the mode for the agent bound when the card was filled.
     */
    public static void onExitClick(AgentInfo agentInfo, View view) {
        exitAgentMode(agentInfo);
    }

    /**
     * Toggles the whole card view that was captured when it was filled, not the clicked arrow.
     */
    public static void onExpandClick(View agentView, View view) {
        toggleExpand(agentView);
    }

    public static void setIgnoreDisplay(boolean ignoreDisplay) {
        VaLog.debug("AgentUtil", "ignoreDisplay is " + ignoreDisplay);
        AgentUtil.ignoreDisplay = ignoreDisplay;
    }

    /**
     * exit agent mode
     */
    public static void exitAgentMode(AgentInfo agentInfo) {
        // Does nothing unless the service reports agent mode; it then posts an exit card whose
        // text contains the agent name.
        if (Boolean.TRUE.equals(VoiceRouter.createService(AgentService.class).isAgentMode())) {
            UiConversationCard uiConversationCard = new UiConversationCard();
            uiConversationCard.setTemplateName("RefQaExit");
            uiConversationCard.setTemplateData(new UiConversationCard.TemplateData());
            uiConversationCard.getTemplateData().setText(AppConfig.getAppContext()
                .getString(R.string.exit_agent_text, agentInfo.getName()));
            DisplayCardPayload displayCardPayload = new DisplayCardPayload();
            displayCardPayload.setCard(uiConversationCard);
            // The same card message is posted to both the app unit and the voice UI unit.
            VaMessageBus.postToAll(Arrays.asList(new VaUnitNameInterface[]{PhoneUnitName.XIAO_YI_APP, PhoneUnitName.VOICE_UI}),
                new VaMessage(VaEvent.CARD_DISPLAY, displayCardPayload));
            // Agent state is cleared only after the exit card has been posted.
            VoiceRouter.createService(AgentService.class).setAgentState(agentInfo, false);
        }
    }


}
