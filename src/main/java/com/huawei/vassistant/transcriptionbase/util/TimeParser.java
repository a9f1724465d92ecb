package com.huawei.vassistant.transcriptionbase.util;

/**
 * Time parser
 *
 */
public class TimeParser {
}
