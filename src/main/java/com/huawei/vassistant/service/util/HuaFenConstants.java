/*
 * Declares a public class that has no fields, methods or constructors.
 */
package com.huawei.vassistant.service.util;

public class HuaFenConstants {
}
