// Stand-in for the phone maker's framework class android.telephony.HwTelephonyManager (SIM slot and
// 5G service settings beyond stock Android). Stock Android gives apps no such control: the default 4G
// slot is slot 0, the 5G (NR) service ability reads 0 (off) and cannot be set, NR is reported as not
// supported, there is no IMS public identity number (""), the registration states of a subscription
// are unknown here and read as out of service, a slot's subscription reads inactive (0), and a phone
// account maps to no subscription (INVALID_SUBSCRIPTION_ID).
package android.telephony;

public class HwTelephonyManager {
    private static final HwTelephonyManager DEFAULT = new HwTelephonyManager();

    public static HwTelephonyManager getDefault() {
        return DEFAULT;
    }

    public int getDefault4GSlotId() {
        return 0;
    }

    public int getServiceAbility(int slotId, int type) {
        return 0;
    }

    public void setServiceAbility(int slotId, int type, int ability) {
    }

    public boolean isNrSupported() {
        return false;
    }

    public String getLine1NumberFromImpu(int slotId) {
        return "";
    }

    public int getDataRegisteredState(int subId) {
        return ServiceState.STATE_OUT_OF_SERVICE;
    }

    public int getVoiceRegisteredState(int subId) {
        return ServiceState.STATE_OUT_OF_SERVICE;
    }

    public int getSubState(int slotId) {
        return 0;
    }

    public int getSubIdForPhoneAccount(android.telecom.PhoneAccount phoneAccount) {
        return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }
}
