/*
 * Declares an empty public class with no members.
 */
package com.huawei.vassistant.xiaoyiapp.util;

public class WallpaperConstants {
}
