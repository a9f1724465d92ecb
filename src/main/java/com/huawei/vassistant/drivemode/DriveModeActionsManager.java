/*
 * Keeps the drive mode action table: init fills a fresh map from what collectActions returns for
 * DriveModeActionGroup, and getActionMethods hands that map out, so it stays null until init has
 * run.
 */
package com.huawei.vassistant.drivemode;

import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.module.ActionsManagerInterface;
import com.huawei.vassistant.drivemode.action.DriveModeActionGroup;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 行车模式Action管理者
 *
 */
public class DriveModeActionsManager implements ActionsManagerInterface {
    public Map<String, Method> actionMethods;

    @Override
    public Map<String, Method> getActionMethods() {
        return actionMethods;
    }

    @Override
    public void init() {
        actionMethods = new ArrayMap<>();
        Map<String, Method> driveModeActions = collectActions(DriveModeActionGroup.class);
        actionMethods.putAll(driveModeActions);
    }
}
