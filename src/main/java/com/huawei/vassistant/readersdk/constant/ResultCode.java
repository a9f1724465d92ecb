/*
 * Declares two static nested classes, Param and Player, without members.
 */
package com.huawei.vassistant.readersdk.constant;

public class ResultCode {

    public static class Param {
    }

    public static class Player {
    }
}
