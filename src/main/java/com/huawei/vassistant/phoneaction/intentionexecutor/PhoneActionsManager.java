/*
 * Builds the table that maps action names to the reflective Methods that execute them, read
 * through getActionMethods. init creates a fresh ArrayMap and merges in the methods collected from
 * each common action group in a fixed order. It then calls addActions so a subclass can append
 * entries or override them; the base addActions adds nothing. The map stays null until init has
 * run.
 */
package com.huawei.vassistant.phoneaction.intentionexecutor;

import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.module.ActionsManagerInterface;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.BluetoothActionGroup;
import com.huawei.vassistant.phoneaction.actions.ClockActionGroup;
import com.huawei.vassistant.phoneaction.actions.CommunicationActionGroup;
import com.huawei.vassistant.phoneaction.actions.FindPhoneActionGroup;
import com.huawei.vassistant.phoneaction.actions.GallerySearchActionGroup;
import com.huawei.vassistant.phoneaction.actions.GeneralSettingActionGroup;
import com.huawei.vassistant.phoneaction.actions.MusicActionGroup;
import com.huawei.vassistant.phoneaction.actions.NavigationActionGroup;
import com.huawei.vassistant.phoneaction.actions.OtherActionGroup;
import com.huawei.vassistant.phoneaction.actions.PermissionOpenActionGroup;
import com.huawei.vassistant.phoneaction.actions.ProfileActionGroup;
import com.huawei.vassistant.phoneaction.actions.SettingsActionGroup;
import com.huawei.vassistant.phoneaction.actions.common.CommonActionGroup;
import com.huawei.vassistant.phoneaction.actions.common.LocalActionGroup;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 提供所有action执行方法的映射关系
 */
public class PhoneActionsManager implements ActionsManagerInterface {
    /**
     * This field is replaced by a new map on every init call, so entries from an earlier init are
     * not carried over.
     */
    public Map<String, Method> actionMethods;

    @Override
    public void init() {
        actionMethods = new ArrayMap<>();
        VaLog.info("ActionsManager", "start init PhoneActionsManager");
        // putAll overwrites existing keys, so when two groups define the same action name, the one
        // merged later supplies the Method.
        actionMethods.putAll(collectActions(CommonActionGroup.class));
        actionMethods.putAll(collectActions(CommunicationActionGroup.class));
        actionMethods.putAll(collectActions(ClockActionGroup.class));
        actionMethods.putAll(collectActions(SettingsActionGroup.class));
        actionMethods.putAll(collectActions(GallerySearchActionGroup.class));
        actionMethods.putAll(collectActions(BluetoothActionGroup.class));
        actionMethods.putAll(collectActions(LocalActionGroup.class));
        actionMethods.putAll(collectActions(GeneralSettingActionGroup.class));
        actionMethods.putAll(collectActions(NavigationActionGroup.class));
        actionMethods.putAll(collectActions(OtherActionGroup.class));
        actionMethods.putAll(collectActions(ProfileActionGroup.class));
        actionMethods.putAll(collectActions(MusicActionGroup.class));
        actionMethods.putAll(collectActions(FindPhoneActionGroup.class));
        actionMethods.putAll(collectActions(PermissionOpenActionGroup.class));
        // addActions runs after all common groups, so subclass entries replace common ones with
        // the same name.
        addActions(actionMethods);
    }

    /**
     * 添加具体action
     *
     * @param actionMethodsMap 保存action的map
     */
    public void addActions(Map<String, Method> actionMethodsMap) {
    }

    @Override
    public Map<String, Method> getActionMethods() {
        // This returns the live map rather than a copy. The result is null if init has not been
        // called.
        return this.actionMethods;
    }
}
