package com.huawei.vassistant.phoneaction.music.netease;

/**
 * 云音乐 结果码
 *
 */
public class NeteaseResultCodes {
}
