package com.huawei.vassistant.base.log;

/**
 * A logger a business hands to the reader SDK (ReaderLogger).
 */
public interface BaseLogger {
    void info(String tag, String msg);

    void error(String tag, String msg);

    void debug(String tag, String msg);

    void warn(String tag, String msg);
}
