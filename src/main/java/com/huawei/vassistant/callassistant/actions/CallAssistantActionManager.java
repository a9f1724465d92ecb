/*
 * Builds the action table for the call assistant from the annotated methods of
 * CallAssistantActionGroup during init; getActionMethods returns null until init has run.
 */
package com.huawei.vassistant.callassistant.actions;

import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.module.ActionsManagerInterface;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 智能电话助理action管理类
 *
 */
public class CallAssistantActionManager implements ActionsManagerInterface {

    public Map<String, Method> actionMethods;

    @Override
    public Map<String, Method> getActionMethods() {
        return actionMethods;
    }

    @Override
    public void init() {
        actionMethods = new ArrayMap<>();
        actionMethods.putAll(collectActions(CallAssistantActionGroup.class));
    }

}
