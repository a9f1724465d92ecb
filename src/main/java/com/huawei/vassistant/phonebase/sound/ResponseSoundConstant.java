/*
 * Declares an empty class that holds no constants or members.
 */
package com.huawei.vassistant.phonebase.sound;

public class ResponseSoundConstant {
}
