// Stand-in for the maker's security SDK class com.huawei.secure.android.common.util.SafeBase64:
// android.util.Base64 that gives an empty result instead of throwing on bad input.
package com.huawei.secure.android.common.util;

import android.util.Base64;

public class SafeBase64 {
    public static byte[] decode(String str, int flags) {
        try {
            return str == null ? new byte[0] : Base64.decode(str, flags);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    public static byte[] decode(byte[] input, int flags) {
        try {
            return input == null ? new byte[0] : Base64.decode(input, flags);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    public static byte[] encode(byte[] input, int flags) {
        try {
            return input == null ? new byte[0] : Base64.encode(input, flags);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    public static String encodeToString(byte[] input, int flags) {
        try {
            return input == null ? "" : Base64.encodeToString(input, flags);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
