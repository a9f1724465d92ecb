/*
 * Holds logging options as public fields with getters: thread name, tag, prefix, suffix, four
 * display flags and a numeric level. Setters exist only for the four strings and the level. Each
 * setter returns the same instance, so calls can be chained. The boolean flags have no setters, so
 * they can only be changed by writing the public fields directly.
 */
package com.huawei.openplatform.abl.log;

/**
 * log params
 */
public class LogParams {
    public String threadName;
    public String tag;

    public String prefix;
    public String suffix;

    public boolean showBorder;
    public boolean showStack;
    public boolean showThread;
    public boolean showLine;

    /**
     * Starts at 4. getLogLevel returns this value until setLogLevel or a direct field write
     * replaces it.
     */
    public int logLevel = 4;

    public String getPrefix() {
        return prefix;
    }

    public String getTag() {
        return tag;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public String getThreadName() {
        return threadName;
    }

    public String getSuffix() {
        return suffix;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public boolean isShowThread() {
        return showThread;
    }

    public boolean isShowStack() {
        return showStack;
    }

    /**
     * Every setter stores the value and returns this, so several can be chained in one expression.
     */
    public LogParams setPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    public LogParams setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public LogParams setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public LogParams setThreadName(String threadName) {
        this.threadName = threadName;
        return this;
    }

    public LogParams setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

}
