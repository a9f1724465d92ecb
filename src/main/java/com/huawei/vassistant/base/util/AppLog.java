package com.huawei.vassistant.base.util;

/**
 * The name the reader SDK logs under; the same log as VaLog.
 */
public class AppLog extends VaLog {
}
