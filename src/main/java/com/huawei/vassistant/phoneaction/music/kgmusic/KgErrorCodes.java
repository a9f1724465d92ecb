package com.huawei.vassistant.phoneaction.music.kgmusic;

/**
 * kgMusic error codes.
 *
 */
public class KgErrorCodes {
}
