package com.huawei.vassistant.video.logic;

/**
 * VideoEventCode
 *
 */
public class VideoEventCode {
}
