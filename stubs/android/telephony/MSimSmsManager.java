// Stand-in for the phone maker's framework class android.telephony.MSimSmsManager (SMS on a chosen
// SIM subscription), on top of stock SmsManager for that subscription.
package android.telephony;

import android.app.PendingIntent;

import java.util.ArrayList;

public class MSimSmsManager {
    private static final MSimSmsManager DEFAULT = new MSimSmsManager();

    public static MSimSmsManager getDefault() {
        return DEFAULT;
    }

    public ArrayList<String> divideMessage(String text, int subId) {
        return SmsManager.getSmsManagerForSubscriptionId(subId).divideMessage(text);
    }

    public void sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent,
        PendingIntent deliveryIntent, int subId) {
        SmsManager.getSmsManagerForSubscriptionId(subId)
            .sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
    }
}
