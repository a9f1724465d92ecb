package com.huawei.hiscenario;

import com.huawei.hiscenario.create.bean.DelayTimeResultParams;
import com.huawei.hiscenario.service.bean.params.GenericParams;

/**
 * Implemented by a page that takes the results of parameter dialogs: the plain result, or the result
 * of a dialog that edits an event, an action, a global condition, an input or an action's delay. A
 * page takes only the results its dialogs give.
 */
public interface ResultCallback2 {
    default void onResult(GenericParams params) {
    }

    default void onEventResult(GenericParams params) {
    }

    default void onActionResult(GenericParams params) {
    }

    default void onGlobalConditionResult(GenericParams params) {
    }

    default void onInputResult(GenericParams params) {
    }

    default void onActionDelay(DelayTimeResultParams params) {
    }

    default void onInputChanged(GenericParams params) {
    }
}
