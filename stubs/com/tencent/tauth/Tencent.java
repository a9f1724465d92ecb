// Stand-in for the Tencent QQ open SDK class com.tencent.tauth.Tencent:
// the service is not available here; calls do nothing and report nothing.
package com.tencent.tauth;

public class Tencent {
    public static void setIsPermissionGranted(boolean p0) {
    }

    public static <R> R createInstance(String p0, android.content.Context p1) {
        return null;
    }

    public void shareToQQ(android.app.Activity p0, android.os.Bundle p1, com.tencent.tauth.DefaultUiListener p2) {
    }

    public void shareToQzone(android.app.Activity p0, android.os.Bundle p1, com.tencent.tauth.DefaultUiListener p2) {
    }
}
