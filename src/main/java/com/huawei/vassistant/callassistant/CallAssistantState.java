/*
 * Holds two pieces of call assistant state. The call mode is kept in secure key-value storage
 * under "assistantCallMode", and each real change to it is broadcast to the in-call UI package.
 * The brief state is kept only in MemoryCache, where -1 means unset. initCallMode seeds both from
 * the call type, but only while each is still unset. updateRecordState passes a changed record
 * state to the record helper before storing it.
 */
package com.huawei.vassistant.callassistant;

import android.content.Intent;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.util.CallAssistantRecordHelper;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;

/**
 * CallAssistant状态模块
 */
public class CallAssistantState {
    private static final String CALL_ASSISTANT = "callAssistant";
    private static final String CALL_ASSISTANT_BRIEF_STATE = CALL_ASSISTANT + "_brief_state";

    /**
     * 初始化通话助手模式
     *
     * @param type 类型
     */
    public static void initCallMode(int type) {
        // 初始化通话助手模式
        BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.secureKv;
        // 0 is the default when nothing is stored, so it stands for unset. In that case type 1
        // seeds mode 1 and any other type seeds 3; a mode that is already stored is kept.
        int mode = secureKv.getInt("assistantCallMode", 0);
        if (mode == 0) {
            setAssistantCallMode(type == 1 ? 1 : 3);
        }

        // 初始化Brief状态
        initBriefState(type);
    }

    /**
     * 初始化Brief状态
     *
     * @param type 来电类型
     */
    public static void initBriefState(int type) {
        // Only the first call while the cache holds -1 seeds the state; later calls leave it
        // alone.
        int cache = MemoryCache.get(CALL_ASSISTANT_BRIEF_STATE, -1);
        if (cache != -1) {
            return;
        }

        // Type 1 gives 1 and any other type gives 2. The value goes through setBriefState, so that
        // method's transition rules apply.
        setBriefState(type == 1 ? 1 : 2);
    }

    /**
     * 获取brief状态
     *
     * @return 获取brief状态
     */
    public static int getBriefState() {
        return MemoryCache.get(CALL_ASSISTANT_BRIEF_STATE, -1);
    }

    /**
     * 设置通话助手模式
     *
     * @param mode 模式
     */
    public static void setAssistantCallMode(int mode) {
        VaLog.debug("CallAssistantState", "setAssistantCallMode {}", mode);
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.secureKv;
        int beforeMode = kv.getInt("assistantCallMode", 0);

        // Once the stored mode is 6, this method neither changes it nor broadcasts.
        if (beforeMode == 6) {
            return;
        }
        // 判断当前pre mode 和 to mode 是否一致，如果一致就不应该再进入
        if (beforeMode == mode) {
            // An unchanged mode is neither stored nor broadcast, so the receiver only ever sees
            // changes.
            return;
        }
        kv.set("assistantCallMode", mode);

        // 发送广播
        Intent intent = new Intent("com.huawei.assistant.CALL_ASSISTANT_ONGOING_MODE");
        VaLog.d("CallAssistantState", "sendBroadcast with mode {}", mode);
        intent.putExtra("assistantCallMode", mode);
        intent.setPackage("com.android.incallui");
        // setPackage limits delivery to that one package, and the receiver must also hold the
        // named permission.
        AppConfig.getAppContext().sendBroadcast(intent, "com.huawei.vassistant.voiceui.ACCESS");
    }

    /**
     * 设置brief状态
     *
     * @param briefState 需要设置的brief状态
     */
    public static void setBriefState(int briefState) {
        VaLog.debug("CallAssistantState", "setBriefState {}", briefState);
        // 回到了未知状态，直接放行
        if (briefState == -1) {
            MemoryCache.put(CALL_ASSISTANT_BRIEF_STATE, -1);
            return;
        }

        // 如果已经在最终态就不处理了
        int currentState = getBriefState();
        if (currentState == 0) {
            return;
        }

        // 切换到最终态，直接设置
        if (briefState == 0) {
            MemoryCache.put(CALL_ASSISTANT_BRIEF_STATE, 0);
            return;
        }

        // 只有当前状态是 -1、1 或 2 时，设置
        if (currentState == -1 || currentState == 1
                || currentState == 2) {
            MemoryCache.put(CALL_ASSISTANT_BRIEF_STATE, briefState);
        }
    }

    /**
     * 设置record状态
     * 
     * @param state state
     */
    public static void updateRecordState(int state) {
        int recordState = CallAssistantUtil.getCallAssistantState();
        VaLog.d("CallAssistantState", "CallAssistantState:{}, {}", state, recordState);
        // The helper is called while the stored state still holds the old value. Repeating the
        // same state does nothing.
        if (recordState != state) {
            CallAssistantRecordHelper.getInstance()
                .updateRecordTime(state);
            CallAssistantUtil.setCallAssistantState(state);
        }
    }
}
