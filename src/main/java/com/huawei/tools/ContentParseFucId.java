/*
 * Declares an empty class with no fields or methods.
 */
package com.huawei.tools;

public class ContentParseFucId {
}
