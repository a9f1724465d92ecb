/*
 * Declares an empty class with no fields or methods.
 */
package com.huawei.vassistant.commonservice.util;

public class StatisticsUtils {}
