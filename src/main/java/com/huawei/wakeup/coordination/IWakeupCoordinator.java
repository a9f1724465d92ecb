/*
 * Declares the wakeup coordination entry point: start with a Context, IResultListener and
 * SceneInfo, notify detected or failed wakeups, query availability and nearby initialisation, then
 * stop or release. Several operations take either int or String forms of the same argument, and a
 * log callback can be registered.
 */
package com.huawei.wakeup.coordination;

import android.content.Context;

import com.huawei.wakeup.coordination.entity.SceneInfo;

public interface IWakeupCoordinator {
    boolean isWakeupCoordinationAvailable(boolean useHighPerformance);

    void setCoordinatorOn(boolean localOn, boolean isNearby, byte sceneType, int toastBallSwitch);

    void setCoordinatorOn(boolean localOn, boolean isNearby, byte sceneType, String toastBallSwitch);

    void start(Context context, IResultListener iResultListener, SceneInfo sceneInfo);

    boolean notifyOnWakeupDetected(int wakeupWordId);

    boolean notifyOnWakeupDetected(String wakeupWordId);

    boolean isNearbyInitialed();

    void release();

    void stop();

    boolean getLongTimeout();

    boolean notifyOnWakeupFailed(String failCode);

    boolean notifyOnWakeupFailed(int failCode);

    boolean notifyOnWakeupDetected(String hivoiceErrorCode, String callerPkg);

    void onCentralCoordinationResult(boolean isCoordinated, int errorCode);

    void sendVoiceAssistantState(int wakeupErrorCode);

    void registerCoordlogHandle(ICoordLogCallback iCoordLogCallback);
}
