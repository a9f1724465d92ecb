package com.huawei.vassistant.sondclone.constants;

/**
 * 自定义音色相关埋点
 *
 */
public class CustomSoundReportConstants {
}
