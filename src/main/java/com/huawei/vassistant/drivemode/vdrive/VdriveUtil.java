/*
 * Declares a class with no fields or methods.
 */
package com.huawei.vassistant.drivemode.vdrive;

public class VdriveUtil {
}
