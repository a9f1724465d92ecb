/*
 * Adds retry bookkeeping on top of BaseModel's defaults. Callers raise the public no-input and
 * not-match counters and flags, canContinue decides whether another attempt is allowed, and
 * resetNoInputAndNotMatchedCounter clears all four. UI events resume the session through
 * mModuleController, which must be assigned before handleEvent runs.
 */
package com.huawei.ziri.business.module;

import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.business.ModuleController;
import com.huawei.ziri.params.ParamsFromUi;

/**
 * provide model for module implements
 */
public class FirstModel extends BaseModel {
    /**
     * constant of TAG
     */
    private static final String TAG = "Ziri.FirstModel";

    public ModuleController mModuleController;

    public boolean mNoInputOnGoing = false;

    private final Object mCurrentStatusLock = new Object();

    public int mNoInputCounter = 0;

    public boolean mNotMatchOnGoing = false;

    public int mNotMatchCounter = 0;

    /**
     * Returns true only for errorType 0; any other value returns false.
     */
    public boolean checkError(int errorType) {
        VALog.d(TAG, "checkError()");
        if (errorType != 0) {
            VALog.sd(TAG, "MSG_RESULT_OK");
            return false;
        }
        return true;
    }

    public boolean canContinue() {
        VALog.d(TAG, "canContinue");

        // Example: no-input ongoing with count 2 stops; counts of 1 and 2 with neither flag set
        // still sum to 3 and stop.
        if (mNoInputOnGoing && mNoInputCounter >= 2) {
            return false;
        }
        if (mNotMatchOnGoing && mNotMatchCounter >= 3) {
            return false;
        }
        if (mNoInputCounter + mNotMatchCounter >= 3) {
            return false;
        }
        return true;
    }

    public void resetNoInputAndNotMatchedCounter() {
        mNoInputCounter = 0;
        mNotMatchCounter = 0;

        mNoInputOnGoing = false;
        mNotMatchOnGoing = false;
    }

    @Override
    public boolean isNeedSuspendCurrentSession() {
        return true;
    }

    @Override
    public void handleEvent(ParamsFromUi paramsFromUi) {
        VALog.i(TAG, "**handleUIEvent begin!");
        synchronized (mCurrentStatusLock) {
            mModuleController.onContinueSessionAndSetMachineToBeHandling();
        }
    }
}
