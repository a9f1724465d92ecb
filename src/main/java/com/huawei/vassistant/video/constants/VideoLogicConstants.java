package com.huawei.vassistant.video.constants;

/**
 * LOGIC_CONSTANTS
 *
 */
public class VideoLogicConstants {
}
