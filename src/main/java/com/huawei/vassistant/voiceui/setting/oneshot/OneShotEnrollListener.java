/*
 * Logs every enrollment progress callback that arrives through this Binder stub, with its
 * arguments. It keeps no state and forwards nothing, so the order of calls does not matter here.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.os.RemoteException;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.enroll.service.IEnrollProgressListener;

/**
 * Calls from another process run on a Binder thread, not the main thread, so UI work added here
 * must be posted.
 */
public class OneShotEnrollListener extends IEnrollProgressListener.Stub {
    private static final String TAG = "OneShotEnrollListener";

    @Override
    public void onCommitCompleted() throws RemoteException {
        VaLog.d(TAG, "onCommitCompleted");
    }

    @Override
    public void onDone(boolean success, float score) throws RemoteException {
        VaLog.d(TAG, "onDone, succeeded:{}, score:{}", success, score);
    }

    @Override
    public void onEnd() throws RemoteException {
        VaLog.d(TAG, "onEnd");
    }

    @Override
    public void onFailed(int reason) throws RemoteException {
        VaLog.d(TAG, "onFailed:{}", reason);
    }

    @Override
    public void onPartial(int step) throws RemoteException {
        VaLog.d(TAG, "onPartial:step = {}", step);
    }

    @Override
    public void onReady() throws RemoteException {
        VaLog.d(TAG, "onReady");
    }

    @Override
    public void onStart() throws RemoteException {
        VaLog.d(TAG, "onStart");
    }
}
