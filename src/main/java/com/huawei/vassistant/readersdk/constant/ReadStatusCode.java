/*
 * Declares a public class that has no fields or methods.
 */
package com.huawei.vassistant.readersdk.constant;

public class ReadStatusCode {
}
