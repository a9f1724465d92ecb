/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.vassistant.drivemode.vdrive.mms;

public final class GrammarManager {
}
