package com.huawei.vassistant.transcriptionbase.util;

/**
 * 屏幕工具
 *
 */
public class ScreenUtil {
}
