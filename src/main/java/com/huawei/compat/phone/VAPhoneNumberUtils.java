package com.huawei.compat.phone;

/**
 * VAPhoneNumberUtils
 */
public class VAPhoneNumberUtils {
    /**
     * Whether the dialled "number" is a SIP address rather than a phone number: it holds '@',
     * raw or URI-encoded ("%40").
     *
     * @param number the dialled number
     * @return true for a SIP address; false for null
     */
    public static boolean isUriNumber(String number) {
        return number != null && (number.contains("@") || number.contains("%40"));
    }
}
