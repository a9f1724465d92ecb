/*
 * Builds a new re-wakeup manager on each true request; a false request returns the last one built,
 * or null if none.
 */
package com.huawei.wakeup.wakeupmanager;

import com.huawei.vassistant.VAssistantConfig;

public class WakeupMngFactory {
    IWakeManager mWakeManager;
    public IWakeManager geWakeManager(boolean isReWakeup){
        if(isReWakeup){
            mWakeManager = new ReWakeupManager(VAssistantConfig.getAppContext());
        }
        return mWakeManager;
    }
}
