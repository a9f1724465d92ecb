/*
 * Turns a generic ClickAction into a typed action. The type string picks a bean class, GsonUtils
 * parses the action payload into it, and the result is cached. executeAction does nothing when no
 * action can be produced.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.common.ClickAction;

import java.util.Map;
import java.util.Optional;

/**
 * 点击事件实体类
 */
public class SkillClickAction extends ClickAction {
    private static final String TAG = "SkillClickAction";

    /**
     * Only the exact type strings H5URL, COMMAND, DEEPLINK and DETAIL_PAGE map to bean classes,
     * and any other type yields no action.
     */
    private static Map<String, Class> jsonToBeanMap = new ArrayMap<>();

    static {
        jsonToBeanMap.put("H5URL", H5Action.class);
        jsonToBeanMap.put("COMMAND", CommandAction.class);
        jsonToBeanMap.put("DEEPLINK", DeeplinkAction.class);
        jsonToBeanMap.put("DETAIL_PAGE", DetailPageAction.class);
    }

    /**
     * Transient, so serializing this object leaves out the parsed bean. Once it is set, by a
     * successful parse or by setActionBean, the type and action are no longer consulted.
     */
    private transient Action actionBean;

    public void executeAction() {
        getActionBean().ifPresent(Action::executeAction);
    }

    public Optional<Action> getActionBean() {
        if (actionBean != null) {
            return Optional.of(actionBean);
        }
        if (TextUtils.isEmpty(getType()) || getAction() == null) {
            VaLog.log(TAG, "type error or action is null.");
            return Optional.empty();
        }
        Class cls = jsonToBeanMap.get(getType());
        if (cls == null) {
            VaLog.log(TAG, "error type {}", getAction());
            return Optional.empty();
        }
        Object object = GsonUtils.fromJsonSanitizedWithType(getAction().toString(), cls);
        // If parsing returns null or a non-Action object, the field stays null, so the next call
        // parses again.
        if (object instanceof Action) {
            actionBean = (Action) object;
        }
        return Optional.ofNullable(actionBean);
    }

    public void setActionBean(Action actionBean) {
        this.actionBean = actionBean;
    }
}
