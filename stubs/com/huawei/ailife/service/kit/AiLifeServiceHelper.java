// Stand-in for the maker's AI Life (smart home) service kit AiLifeServiceHelper: connects to the AI Life service and hands
// out its managers. The AI Life app is not on this device: connect answers -1 (not available), getService no
// manager (null), and there is no privacy page to show (null intent).
package com.huawei.ailife.service.kit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AiLifeServiceHelper {
    public static final int SERVICE_UNAVAILABLE = -1;

    public static int connect(Context context) {
        return SERVICE_UNAVAILABLE;
    }

    public static void disconnect() {
    }

    public static Object getService(String serviceName, Bundle parameters) {
        return null;
    }

    public static Intent getPrivacyIntent() {
        return null;
    }
}
