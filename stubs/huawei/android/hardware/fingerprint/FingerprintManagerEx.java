/* Stand-in for the phone maker's framework extension FingerprintManagerEx (huawei.android.hardware.fingerprint); no registry serves it. Suspending fingerprint authentication is the system's own: nothing happens. */
package huawei.android.hardware.fingerprint;

public class FingerprintManagerEx {
    public static void suspendAuthentication(int status) {
    }
}
