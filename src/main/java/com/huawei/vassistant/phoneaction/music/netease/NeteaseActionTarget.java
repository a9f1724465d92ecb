package com.huawei.vassistant.phoneaction.music.netease;

/**
 * Music action targets for Cloud Music.
 *
 */
public class NeteaseActionTarget {
}
