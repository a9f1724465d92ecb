/*
 * Public class with no members, and only the default constructor.
 */
package com.huawei.vassistant.phonebase.report.constant;

public class CardLabelConstants {
}
