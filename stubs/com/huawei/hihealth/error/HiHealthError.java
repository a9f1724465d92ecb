// Stand-in for the maker's health kit HiHealthError: the message that goes with an error code.
package com.huawei.hihealth.error;

public class HiHealthError {
    public static String b(int errorCode) {
        return "HiHealth error " + errorCode;
    }
}
