/*
 * Declares an empty utility class that has no fields or methods.
 */
package com.huawei.hilink.framework.kit.utils;

public class EventUtil {
}
