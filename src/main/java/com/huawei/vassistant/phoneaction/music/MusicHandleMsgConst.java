/*
 * Declares a public class with no fields or methods.
 */
package com.huawei.vassistant.phoneaction.music;

public class MusicHandleMsgConst {
}
