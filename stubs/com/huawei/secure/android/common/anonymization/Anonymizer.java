// Stand-in for the maker's security SDK class com.huawei.secure.android.common.anonymization.Anonymizer:
// masks a string for logs, keeping `begin` leading and `end` trailing characters.
package com.huawei.secure.android.common.anonymization;

public class Anonymizer {
    public static String maskCommonString(String value, int begin, int end) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        int len = value.length();
        if (begin < 0 || end < 0 || begin + end >= len) {
            return value.replaceAll(".", "*");
        }
        StringBuilder sb = new StringBuilder(value.substring(0, begin));
        for (int i = begin; i < len - end; i++) {
            sb.append('*');
        }
        return sb.append(value.substring(len - end)).toString();
    }
}
