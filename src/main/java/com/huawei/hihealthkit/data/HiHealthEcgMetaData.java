/*
 * Declares a public type in the data package with no members.
 */
package com.huawei.hihealthkit.data;

public class HiHealthEcgMetaData {
}
