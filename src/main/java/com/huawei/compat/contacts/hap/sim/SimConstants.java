/*
 * Non-instantiable holder of SIM constants: slot indices, active and inactive states, a -1 slot
 * marker, and the intent extra key for the subscription.
 */
package com.huawei.compat.contacts.hap.sim;

import com.huawei.ziri.util.ZiriUtil;

public final class SimConstants {
    private SimConstants() {
        throw new UnsupportedOperationException();
    }

    /**
     * Chosen once at class load by the platform check; ContactsUtils uses it as the extra key when
     * attaching the subscription id.
     */
    public static final String SUBSCRIPTION = ZiriUtil.isMTKPlatform() ? "simId" : "subscription";

    public static final int SIM_SLOT = -1;

    public static final int INACTIVE = 0;
    public static final int ACTIVE = 1;

    public static final int FIRST_SIM_SLOT = 0;
    public static final int SECOND_SIM_SLOT = 1;
}
