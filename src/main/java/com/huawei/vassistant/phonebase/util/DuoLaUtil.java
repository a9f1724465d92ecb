/*
 * Keeps state for sessions started from the DuoLa box in two stores. MemoryCache holds the source
 * flag, the business and the last interaction id. APP_SHARE_PREFS_KV holds the first instruction
 * and the scene-tip confirmation. enableDuoLaTtsSwitch turns on card display and speech, and tells
 * the SDK about the speech change.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Intent;

import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * 多啦相关Util
 */
public class DuoLaUtil {
    /**
     * 设置启动语来自多啦框
     *
     */
    public static void setFromDuoLa(boolean isFromDuoLa) {
        // This flag is read back by isFromDuoLa and cleared by clearDuoLaState.
        MemoryCache.put("isFromDuoLa", isFromDuoLa);
    }

    /**
     * 清除多啦相关状态
     *
     */
    public static void clearDuoLaState() {
        // Only the source flag and the interaction id are cleared. The business, the instruction
        // and the scene-tip state are kept.
        MemoryCache.remove("isFromDuoLa");
        MemoryCache.remove("lastInteractionId");
    }

    /**
     * 获取启动语来自多啦框标记
     *
     */
    public static boolean isFromDuoLa() {
        // Returns false when the flag was never set or has been cleared.
        return MemoryCache.get("isFromDuoLa", Boolean.FALSE);
    }

    /**
     * 设置多啦首语
     *
     */
    public static void setInstructionFromDuoLa(String instruction) {
        // Stored in APP_SHARE_PREFS_KV, not MemoryCache, so clearDuoLaState leaves it in place.
        // getInstructionFromDuoLa returns "" until it is set.
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("instruction_from_duola",
                instruction);
    }

    /**
     * 获取多啦首语
     *
     */
    public static String getInstructionFromDuoLa() {
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getString("instruction_from_duola",
                "");
    }

    /**
     * 设置我的情景多啦提示确认状态
     *
     */
    public static void setMySceneTipConfirmed(boolean isConfirmed) {
        // Read back by isMySceneTipConfirmed, which defaults to false.
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("my_scene_tip_confirm",
                isConfirmed);
    }

    /**
     * 获取我的情景多啦提示确认状态
     *
     */
    public static boolean isMySceneTipConfirmed() {
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getBoolean(
                "my_scene_tip_confirm", false);
    }

    /**
     * 开启卡片显示与播报
     *
     */
    public static void enableDuoLaTtsSwitch() {
        // Turns on both card display and speech before telling the SDK. The intent carries only
        // the speech flag.
        BusinessDialog.setCardDisplay(true);
        BusinessDialog.setNeedTts(true);
        Intent intent = new Intent();
        intent.putExtra("isTts", true);
        AppManager.SDK.updateSwitch(intent);
    }

    /**
     * Remembers the business the DuoLa state belongs to (set when a new session starts).
     *
     * @param business the current business
     */
    public static void setBusiness(String business) {
        // Kept in MemoryCache. getBusiness returns "" when unset, and clearDuoLaState does not
        // remove it.
        MemoryCache.put("duoLaBusiness", business);
    }

    /**
     * getBusiness
     *
     * @return the business set last, "" when unset
     */
    public static String getBusiness() {
        return MemoryCache.get("duoLaBusiness", "");
    }

    /**
     * setLastInteractionId
     *
     * @param interactionId interactionId
     */
    public static void setLastInteractionId(int interactionId) {
        // getLastInteractionId returns 0 when unset, including after clearDuoLaState.
        MemoryCache.put("lastInteractionId", interactionId);
    }

    /**
     * getLastInteractionId
     *
     * @return interactionId
     */
    public static int getLastInteractionId() {
        return MemoryCache.get("lastInteractionId", 0);
    }
}
