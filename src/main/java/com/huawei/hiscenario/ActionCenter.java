package com.huawei.hiscenario;

import com.huawei.wisescenario.fragment.create.systemcapability.eca.factory.ActionType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the system capabilities' action handlers, by action kind and capability name (eName, type or item
 * id). A name with no handler of its own gets the default one: nothing extra on clicks, the chosen value's text on
 * write-back.
 */
public final class ActionCenter {
    private static final ActionHandler DEFAULT_HANDLER = new ActionHandler() {
    };

    private static final Map<ActionType, Map<String, ActionHandler>> HANDLERS = new EnumMap<>(ActionType.class);

    private final ActionType type;

    private ActionCenter(ActionType type) {
        this.type = type;
    }

    public static synchronized void register(ActionType type, String name, ActionHandler handler) {
        Map<String, ActionHandler> handlers = HANDLERS.get(type);
        if (handlers == null) {
            handlers = new HashMap<>();
            HANDLERS.put(type, handlers);
        }
        handlers.put(name, handler);
    }

    public static ActionCenter forType(ActionType type) {
        return new ActionCenter(type);
    }

    public static ActionCenter of(ActionType type) {
        return forType(type);
    }

    public static ActionCenter getRequest(ActionType type) {
        return forType(type);
    }

    public ActionRequest forName(String name) {
        ActionHandler handler;
        synchronized (ActionCenter.class) {
            Map<String, ActionHandler> handlers = HANDLERS.get(type);
            handler = handlers == null ? null : handlers.get(name);
        }
        return new ActionRequest(handler == null ? DEFAULT_HANDLER : handler);
    }

    public ActionRequest withName(String name) {
        return forName(name);
    }

    public ActionRequest forAbility(String name) {
        return forName(name);
    }
}
