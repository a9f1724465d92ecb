/* Stand-in for the phone maker's framework extension IHallCallbackEx (com.huawei.android.cover); no registry serves it. Told when the hall sensor state changes. */
package com.huawei.android.cover;

public abstract class IHallCallbackEx {
    public abstract void onStateChange(HallStateEx hallState);
}
