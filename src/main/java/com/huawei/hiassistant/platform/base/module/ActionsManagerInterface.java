package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.action.Action;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 指令处理方法的管理：收集ActionGroup中以@Action标注的方法，键为"nameSpace.name"
 */
public interface ActionsManagerInterface {
    void init();

    Map<String, Method> getActionMethods();

    /**
     * 收集类中以@Action标注的方法
     *
     * @param clazz ActionGroup类
     * @return "nameSpace.name"到方法的映射
     */
    default Map<String, Method> collectActions(Class<?> clazz) {
        Map<String, Method> methods = new HashMap<>();
        if (clazz == null) {
            return methods;
        }
        for (Method method : clazz.getDeclaredMethods()) {
            Action action = method.getAnnotation(Action.class);
            if (action != null) {
                methods.put(action.nameSpace() + "." + action.name(), method);
            }
        }
        return methods;
    }
}
