/*
 * Turns a system state name into its number, 1 to 5 in the order READYING, DATA_ACQUISITION,
 * DATA_PROCESS, INTENTION_UNDERSTAND, INTENTION_HANDLE.
 */
package com.huawei.vassistant.platform.ui.common.state;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * 系统状态机状态类型
 *
 */
public final class StateMachineType {

    /**
     * 将状态名解析为状态值
     * @param curState curState
     * @return Optional<Integer>
     */
    public static Optional<Integer> parseState(String curState) {
        // Null or empty names give an empty result without logging; unknown names below also give
        // empty but log a warning.
        if (TextUtils.isEmpty(curState)) {
            return Optional.empty();
        }
        Integer state;
        switch (curState) {
            case "READYING":
                state = 1;
                break;
            case "DATA_ACQUISITION":
                state = 2;
                break;
            case "DATA_PROCESS":
                state = 3;
                break;
            case "INTENTION_UNDERSTAND":
                state = 4;
                break;
            case "INTENTION_HANDLE":
                state = 5;
                break;
            default:
                VaLog.warn("StateMachineType", "unexpected sys state: {}", curState);
                state = null;
                break;
        }
        // ofNullable turns the null from the default branch into Optional.empty().
        return Optional.ofNullable(state);
    }
}
