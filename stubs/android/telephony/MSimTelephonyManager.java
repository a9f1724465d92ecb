// Stand-in for the phone maker's framework class android.telephony.MSimTelephonyManager (multi-SIM
// telephony manager, absent from stock Android). Stock Android has no such manager, so multi-SIM mode
// is reported as off.
package android.telephony;

public class MSimTelephonyManager {
    private static final MSimTelephonyManager DEFAULT = new MSimTelephonyManager();

    public static MSimTelephonyManager getDefault() {
        return DEFAULT;
    }

    public boolean isMultiSimEnabled() {
        return false;
    }
}
