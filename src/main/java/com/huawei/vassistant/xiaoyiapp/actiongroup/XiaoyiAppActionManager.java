/*
 * Builds the app's action-method table by merging what collectActions returns for the agent,
 * trip-plan and file-search groups during init. Until init runs getActionMethods returns null; on
 * a duplicate key the group merged later wins.
 */
package com.huawei.vassistant.xiaoyiapp.actiongroup;

import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.module.ActionsManagerInterface;

import java.lang.reflect.Method;
import java.util.Map;

public class XiaoyiAppActionManager implements ActionsManagerInterface {
    public Map<String, Method> actionMethodMap;
    @Override
    public Map<String, Method> getActionMethods() {
        return actionMethodMap;
    }

    @Override
    public void init() {
        actionMethodMap = new ArrayMap<>();
        actionMethodMap.putAll(collectActions(AgentActionGroup.class));
        actionMethodMap.putAll(collectActions(TripPlanActionGroup.class));
        actionMethodMap.putAll(collectActions(FileSearchActionGroup.class));
    }
}
