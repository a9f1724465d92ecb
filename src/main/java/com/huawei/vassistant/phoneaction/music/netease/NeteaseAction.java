package com.huawei.vassistant.phoneaction.music.netease;

/**
 * Music action types for Netease Cloud Music.
 *
 */
public class NeteaseAction {

}
