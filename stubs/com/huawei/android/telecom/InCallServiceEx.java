/* Stand-in for the phone maker's framework extension InCallServiceEx (com.huawei.android.telecom); no registry serves it. Routes audio through stock InCallService.setAudioRoute. */
package com.huawei.android.telecom;

import android.telecom.InCallService;

public class InCallServiceEx {
    public static void setAudioRoute(InCallService service, int route, String remark) {
        if (service != null) {
            service.setAudioRoute(route);
        }
    }
}
