/*
 * Declares an empty public class with no fields or methods.
 */
package com.huawei.hihealthkit.data.unit;

public class ClientStateChecker {
}
