/*
 * Declares an empty public class with no fields or methods.
 */
package com.huawei.vassistant.phoneaction.music.netease;

public class NeteaseKey {
}
