/*
 * Declares an empty public class with no fields, constants or methods.
 */
package com.huawei.hilink.framework.kit.constants;

public class Constants {
}
