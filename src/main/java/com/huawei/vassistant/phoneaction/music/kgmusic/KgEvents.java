package com.huawei.vassistant.phoneaction.music.kgmusic;

/**
 * Kugou Music Event Name.
 *
 */
public class KgEvents {
}
