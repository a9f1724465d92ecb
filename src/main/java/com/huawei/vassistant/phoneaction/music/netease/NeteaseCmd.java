package com.huawei.vassistant.phoneaction.music.netease;

/**
 * Music commands for Cloud Music.
 *
 */
public class NeteaseCmd {

}
