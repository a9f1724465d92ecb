/*
 * Declares an empty class that holds no constants or other members.
 */
package com.huawei.vassistant.video.utils;

public class VideoConstants {
}
