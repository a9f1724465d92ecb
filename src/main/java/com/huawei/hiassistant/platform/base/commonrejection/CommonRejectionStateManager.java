/*
 * Records for each interaction whether common-rejection mode is on, and answers queries about it,
 * defaulting to false. Writes and resetState run under a static lock. resetState also resets the
 * shared calculator, so the per-interaction flags and the VAD timing are cleared together.
 * isCommonRejectionMode reads the map without taking the lock.
 */
package com.huawei.hiassistant.platform.base.commonrejection;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.util.FixedLinkedHashMap;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Optional;

class CommonRejectionStateManager implements CommonRejectionStateManagerInterface {
    private static final String TAG = "CommonRejectionStateManager";
    /**
     * The lock is static, so every instance shares it, including ones built through the public
     * constructor.
     */
    private static final Object STATUS_LOCK = new Object();
    /**
     * Holds at most the capacity given to FixedLinkedHashMap, which is 20 here. Keys are
     * InteractionIdInfo, so lookups depend on that type's equality.
     */
    private FixedLinkedHashMap<InteractionIdInfo, Boolean> rejectionModeMap = new FixedLinkedHashMap<>(20);

    public CommonRejectionStateManager() {
    }

    public static class SingletonHolder {
        private static final CommonRejectionStateManager INSTANCE = new CommonRejectionStateManager();

        private SingletonHolder() {
        }
    }

    /**
     * Returns the singleton instance.
     *
     * @return CommonRejectionStateManager
     */
    public static CommonRejectionStateManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public boolean isCommonRejectionMode(InteractionIdInfo interactionIdInfo) {
        if (interactionIdInfo == null) {
            KitLog.error(TAG, "isCommonRejectionMode error， interactionIdInfo is null.");
            return false;
        }
        boolean defaultValue = false;
        // An unknown interaction reads as false, and so does a stored null value, since
        // setRejectionMode accepts a null Boolean.
        return rejectionModeMap.containsKey(interactionIdInfo)
            ? Optional.ofNullable(rejectionModeMap.get(interactionIdInfo)).orElse(Boolean.FALSE)
            : defaultValue;
    }

    @Override
    public void resetState() {
        synchronized (STATUS_LOCK) {
            KitLog.info(TAG, "resetState");
            rejectionModeMap.clear();
            // Running this inside the same lock keeps a concurrent setRejectionMode from
            // interleaving with the full clear.
            CommonRejection.Helper.calculator().reset();
        }
    }

    @Override
    public void setRejectionMode(InteractionIdInfo interactionIdInfo, Boolean isRejectionMode) {
        synchronized (STATUS_LOCK) {
            if (interactionIdInfo == null) {
                KitLog.error(TAG, "setRejectionMode failed, interactionIdInfo is null.");
                return;
            }
            rejectionModeMap.put(interactionIdInfo, isRejectionMode);
            // The session and interaction ids go through getSecurityString before they are logged.
            KitLog.info(TAG, KitLog.getSecurityString(interactionIdInfo.getSessionId() + "_"
                + interactionIdInfo.getInteractionId()) + " setRejectionMode " + isRejectionMode + " finish");
        }
    }
}
