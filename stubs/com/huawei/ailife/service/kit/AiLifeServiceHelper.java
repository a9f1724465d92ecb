// Stand-in for the maker's AI Life (smart home) SDK class com.huawei.ailife.service.kit.AiLifeServiceHelper:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ailife.service.kit;

public class AiLifeServiceHelper {
    public static void disconnect() {
    }

    public static <R> R connect(Object p0) {
        return null;
    }

    public static <R> R getPrivacyIntent() {
        return null;
    }

    public static <R> R connect(android.content.Context p0) {
        return null;
    }

    public static <R> R getService(String p0, Object p1) {
        return null;
    }
}
