package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm;

import com.huawei.hiassistant.platform.base.bean.DecisionServiceParams;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the dialog side's requests to the decision service: learning events (reported as JSON content, like the
 * framework's DM result reports) and calls the app asks for.
 */
public class DecisionServiceManager {
    private static final String TAG = "DecisionServiceManager";

    private static final String EVENT_REPORT = "com.huawei.hivoice.intent.action.Report";

    private static final String DEFAULT_DATA_ID = "hivoice";

    private static final DecisionServiceManager INSTANCE = new DecisionServiceManager();

    public static DecisionServiceManager getInstance() {
        return INSTANCE;
    }

    public void reportLearnParam(DecisionLearnParam learnParam) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("content", GsonUtils.toJson(learnParam));
        boolean isExecuted = ModuleInstanceFactory.Ability.decisionService()
            .executeEvent(EVENT_REPORT, DEFAULT_DATA_ID, dataMap, false);
        KitLog.info(TAG, "reportLearnParam executed: " + isExecuted);
    }

    public void callDecisionService(DecisionServiceParams params) {
        boolean isExecuted = ModuleInstanceFactory.Ability.decisionService().executeEvent(params.getEventCode(),
            params.getDecisionContext(), params.getDslContext(), params.isSync());
        KitLog.info(TAG, "callDecisionService " + params.getEventCode() + " executed: " + isExecuted);
    }
}
