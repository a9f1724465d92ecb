/*
 * Builds the action registry. init() merges the methods collected from three action groups into
 * one map, and getActionMethods() exposes that map.
 */
package com.huawei.vassistant.commonaction;

import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.module.ActionsManagerInterface;
import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Entry
 *
 */
public class CommonActionManager implements ActionsManagerInterface {
    public Map<String, Method> actionMethods;

    @Override
    public void init() {
        actionMethods = new ArrayMap<>();
        VaLog.d("CommonActionManager", "start init CommonActionManager");
        // Merge order matters: with Map.putAll, a key collected from a later group replaces the
        // same key from an earlier one.
        actionMethods.putAll(this.collectActions(UserInteractionActionGroup.class));
        actionMethods.putAll(this.collectActions(GeoInformationActionGroup.class));
        actionMethods.putAll(this.collectActions(CommonSettingActionGroup.class));
        // Hook that runs once the map is complete. It does nothing here, so subclasses can
        // override it to inspect or extend the collected methods.
        onActionMethodsReady(actionMethods);
    }

    public void onActionMethodsReady(Map<String, Method> actionMethods) {

    }

    @Override
    public Map<String, Method> getActionMethods() {
        return actionMethods;
    }
}
