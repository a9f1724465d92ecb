/*
 * Declares an empty public class with no fields or methods.
 */
package com.huawei.hihealthkit.context;

public class OutOfBandConstants {
}
