/*
 * Shows an agent's icon and name on a card and lets the user switch into that agent.
 * updateCardData binds the AgentInfo carried by an AgentEnterViewEntry, and a debounced click on
 * the name runs enterAgentMode, which reads the same entry back from cardEntry. Entering either
 * hands the agent to the agent service directly or, for other window types, dismisses the keyguard
 * and launches the app with the agent info as an intent extra. Long press and exposure tracking
 * are turned off for this card.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.agent;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.api.agent.AgentService;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.R;

import java.util.Optional;

/**
 * 数字人进入卡片ViewHolder
 *
 */
public class AgentEnterViewHolder extends BaseViewHolder {
    private static final String TAG = "AgentEnterViewHolder";

    public final HwImageView iconView;

    public final HwTextView enterAgentView;

    /**
     * 构造方法
     * @param itemView view
     * @param windowType type
     */
    public AgentEnterViewHolder(@NonNull View itemView, int windowType) {
        super(itemView, windowType);
        iconView = itemView.findViewById(R.id.agent_icon);
        enterAgentView = itemView.findViewById(R.id.enter_agent_mode);
        // Clicks within 400 ms of the previous one are dropped, so a double tap does not enter the
        // agent twice.
        enterAgentView.setOnClickListener(v -> {
            if (IaUtils.isFastClick(400, TAG)) {
                // 防抖
                return;
            }
            enterAgentMode();
        });
        ViewUtil.applyCardBackground(itemView.findViewById(R.id.agent_wrap_layout));
    }


    @Override
    public boolean isEnableLongClick() {
        return false;
    }

    @Override
    public Optional<View> getLongPressedTargetView() {
        return Optional.empty();
    }

    /**
     * true keeps this card out of exposure reporting; with the two overrides above, it also has no
     * long press.
     */
    @Override
    public boolean isIgnoreExposure() {
        return true;
    }

    public final void enterAgentMode() {
        // cardEntry is the entry last bound to this holder; any other entry type or missing agent
        // info makes the click do nothing.
        if (!(cardEntry instanceof AgentEnterViewEntry)) {
            return;
        }

        AgentEnterViewEntry viewEntry = (AgentEnterViewEntry) cardEntry;
        AgentInfo agentInfo = viewEntry.getAgentInfo();
        if (agentInfo == null) {
            return;
        }

        // 如果要进入相同的agent，则不需要做操作
        if (TextUtils.equals(agentInfo.getId(),
                VoiceRouter.createService(AgentService.class)
                        .getCurrentAgentInfo().getId())
                && VoiceRouter.createService(AgentService.class).isAgentMode()) {
            return;
        }

        // Without a network the user sees the no-response toast and nothing else happens.
        if (!VaNetWorkUtil.queryNetworkAvailable()) {
            VaLog.i(TAG, "onClick:Network not Connected");
            Toast.makeText(context, context.getString(R.string.config_greeting_no_response), Toast.LENGTH_SHORT).show();
            return;
        }
        // Window type 0 passes the agent straight to the agent service; any other value goes
        // through the app launch path below.
        if (parentWindowType == 0) {
            VoiceRouter.createService(AgentService.class).updateVoiceEvent(agentInfo);
        } else {
            // The guide request is switched off in the memory cache before launching, and the
            // intent asks the app to request this agent's info, passed as JSON.
            MemoryCache.put("is_need_request_guide", false);
            // The app starts only in onDismissSucceeded, while the half-screen exit that follows
            // is posted at once, whether or not the keyguard dismissal succeeds.
            KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
                @Override
                public void onDismissSucceeded() {
                    Intent intent = new Intent().putExtra("IsNeedRequestAgentInfo", true)
                            .putExtra("agentInfo", GsonUtils.toJson(viewEntry.getAgentInfo()));
                    ModeUtils.startXiaoyiApp(intent);
                }
            });
            // 点击进入数字人后退出卡片态
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        }

    }

    @Override
    public void updateCardData(ViewEntry cardData) {
        if (! (cardData instanceof AgentEnterViewEntry)) {
            return;
        }
        AgentEnterViewEntry viewEntry = (AgentEnterViewEntry) cardData;
        AgentInfo agentInfo = viewEntry.getAgentInfo();
        if (agentInfo == null) {
            return;
        }
        // An empty icon url skips loading and leaves the icon view as it was; otherwise the icon
        // loads with all four corners rounded by 12 dp converted to pixels.
        if (!TextUtils.isEmpty(agentInfo.getIcon())) {
            float radius = IaUtils.dpToPx(context, 12.0F);
            GranularRoundedCorners roundedCorners =
                    new GranularRoundedCorners(radius, radius, radius, radius);
            GlideUtils.displayRoundCornerImage(AppConfig.getAppContext(), agentInfo.getIcon(),
                    iconView, roundedCorners);
        }
        // The agent name is the text of the clickable enter view.
        enterAgentView.setText(agentInfo.getName());
    }

}
