package com.huawei.vassistant.phonebase.sdkframe;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.DecisionCallbackAdapter;

import java.util.Map;

/**
 *
 * Decision proxy
 */
public class DecisionProxy {

    /**
     * Decision execute event
     *
     * @param eventCode        event code
     * @param decisionContext  decision context
     * @param dslContext       dsl context
     * @param callback         decision result callback
     * @param responseValidTime decision result timeout
     * @return decision
     */
    public boolean executeDecisionEvent(String eventCode, String decisionContext,
        Map<String, Object> dslContext, DecisionCallbackAdapter callback, long responseValidTime) {
        // The decision service is looked up on every call, and all arguments and the result pass
        // through unchanged.
        return ModuleInstanceFactory.Ability.decisionService()
            .executeEvent(eventCode, decisionContext, dslContext, callback, responseValidTime);
    }
}
