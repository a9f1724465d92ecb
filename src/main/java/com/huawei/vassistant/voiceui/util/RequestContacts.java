/*
 * Declares an empty class that has no fields or methods.
 */
package com.huawei.vassistant.voiceui.util;

public class RequestContacts {
}
