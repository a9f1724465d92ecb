package com.huawei.vassistant.phoneaction.music.netease.bean;

/**
 * 网易云音乐播放命令的参数
 */
public class NeteaseMusicParam {
}
