/*
 * Declares an empty public class with no fields or methods.
 */
package com.huawei.vassistant.xiaoyiapp.util;

public class Numerical {
}
