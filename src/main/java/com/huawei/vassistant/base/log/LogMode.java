package com.huawei.vassistant.base.log;

/**
 * LogMode
 *
 */
public interface LogMode {
    /**
     * DEBUG
     */
    String DEBUG = "debug";

    /**
     * INFO
     */
    String INFO = "info";

    /**
     * WARN
     */
    String WARN = "warn";

    /**
     * ERROR
     */
    String ERROR = "error";

    /**
     * debug
     *
     * @param tag tag
     * @param msg msg
     */
    void debug(String tag, String msg);

    /**
     * info
     *
     * @param tag tag
     * @param msg msg
     */
    void info(String tag, String msg);

    /**
     * warn
     *
     * @param tag tag
     * @param msg msg
     */
    void warn(String tag, String msg);

    /**
     * error
     *
     * @param tag tag
     * @param msg msg
     */
    void error(String tag, String msg);
}
