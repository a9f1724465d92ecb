/*
 * Reports with one flag whether simulated clicks are supported; the flag is false until
 * setSimulatingClickSupport sets it.
 */
package com.huawei.vassistant.phoneaction.payload.contentsensor;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * SimulatingClickAbility
 */
public class SimulatingClickAbility extends Payload {
    private boolean isSimulatingClickSupport;

    public boolean isSimulatingClickSupport() {
        return isSimulatingClickSupport;
    }

    public void setSimulatingClickSupport(boolean simulatingClickSupport) {
        isSimulatingClickSupport = simulatingClickSupport;
    }
}
