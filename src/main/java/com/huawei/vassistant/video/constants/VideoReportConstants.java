package com.huawei.vassistant.video.constants;

/**
 * REPORT_CONSTANTS
 *
 */
public class VideoReportConstants {
}
