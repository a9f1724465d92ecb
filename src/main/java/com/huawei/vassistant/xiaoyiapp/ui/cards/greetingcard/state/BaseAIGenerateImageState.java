/*
 * Base for card states. handleWithCheck stops when the client is terminated and otherwise calls
 * handle, which subclasses override; the default handle does nothing.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.bean.SmartAvatarViewEntry;

/**
 * 抽象贺卡状态，需要封装公共执行逻辑
 */
public abstract class BaseAIGenerateImageState<T> implements AiGenerateImageState<T> {
    private static final String TAG = "BaseAIGenerateImageState";

    private final AiGenerateImageClient<T> client;

    public BaseAIGenerateImageState(AiGenerateImageClient<T> client) {
        this.client = client;
    }

    @Override
    public void handleWithCheck(T viewEntry) {
        // A null client does not count as terminated, so handling proceeds.
        if (client != null && client.isTerminated()) {
            VaLog.i(TAG, "current state isTerminated");
            return;
        }
        handle(viewEntry);
    }

    @Override
    public void handle(T viewEntry) {

    }

    /**
     * 获取卡片loop ID
     *
     * @param loopRequestViewEntry 当前需要loop request的ViewEntry
     * @return viewEntry中的loopToken
     */
    public String getLoopRequestToken(T loopRequestViewEntry) {
        // Returns the card id for a platform ViewEntry, a fixed string for a smart avatar entry,
        // and an empty string for anything else, including null.
        if(loopRequestViewEntry instanceof ViewEntry) {
            ViewEntry viewEntry = (ViewEntry)loopRequestViewEntry;
            return viewEntry.getCardId();
        }else if(loopRequestViewEntry instanceof SmartAvatarViewEntry){
            return "SmartAvatarLoopRequest";
        }
        return "";
    }

}
