// Stand-in for the maker's HiSilicon wake-up/speech SDK class com.huawei.hisi.speech.LocalAsrResourcesPrefs:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hisi.speech;

public class LocalAsrResourcesPrefs {
    public static <R> R getResourceVersion(String p0) {
        return null;
    }

    public static void setResourceVersion(String p0, String p1) {
    }
}
