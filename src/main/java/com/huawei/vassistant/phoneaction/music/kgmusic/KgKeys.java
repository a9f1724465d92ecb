package com.huawei.vassistant.phoneaction.music.kgmusic;

/**
 * Keys used with Kugou Music.
 *
 */
public class KgKeys {
}
