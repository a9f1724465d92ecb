package com.huawei.hiscenario;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.create.systemcapability.SystemBaseCapabilityActivity;
import com.huawei.hiscenario.service.bean.params.GenericParams;

/**
 * What a system capability does on one kind of action (ActionType): a radio choice, a "more" item, the write-back
 * of a chosen value, the simplification of a loaded capability page. A capability overrides only the kinds it has.
 */
public interface ActionHandler {
    default void doRadioAction(SystemBaseCapabilityActivity activity, CreateState state) {
    }

    default void doAction(SystemBaseCapabilityActivity activity, CreateState state) {
    }

    /**
     * Writes the chosen value back into the state and returns the text shown for it.
     */
    default String writeBack(SystemBaseCapabilityActivity activity, GenericParams params, CreateState state) {
        return params.getShowVal();
    }

    default void execute(SystemBaseCapabilityActivity activity, GenericParams params, CreateState state) {
        writeBack(activity, params, state);
    }

    /**
     * Receives the loaded capability detail before its main page is shown.
     */
    default void send(JsonObject detail) {
    }
}
