/* Stand-in for the phone maker's framework extension PhoneStateListenerEx (com.huawei.android.telephony); no registry serves it. A stock PhoneStateListener; the subscription is kept only. */
package com.huawei.android.telephony;

import android.telephony.PhoneStateListener;

public class PhoneStateListenerEx extends PhoneStateListener {
    public PhoneStateListenerEx(int subId) {
        super();
    }
}
