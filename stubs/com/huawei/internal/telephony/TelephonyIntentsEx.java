/* Stand-in for the phone maker's framework extension TelephonyIntentsEx (com.huawei.internal.telephony); no registry serves it. The extra names of the stock SPN-changed broadcast. */
package com.huawei.internal.telephony;

public class TelephonyIntentsEx {
    public static String getExtraShowSpn() {
        return "showSpn";
    }

    public static String getExtraSpn() {
        return "spn";
    }

    public static String getExtraShowPlmn() {
        return "showPlmn";
    }

    public static String getExtraPlmn() {
        return "plmn";
    }
}
