/*
 * Fills {} placeholders with arguments, splits long output into chunks of at most 3072 characters
 * and sends each chunk to the LogMode given at construction. log chooses between the plain path
 * and formatAndLog. formatAndLog substitutes arguments in order, logChunked prefixes the tag with
 * "HwVA " and cuts the text, and logAtLevel dispatches on the level name, treating any
 * unrecognised value as debug.
 */
package com.huawei.vassistant.base.log;

/**
 * LogParse
 *
 */
public class LogParse {
    /**
     * LOG_MESSAGE_WITH_PARAM_MAX_LENGTH
     */
    private static final int LOG_MESSAGE_WITH_PARAM_MAX_LENGTH = 1024 * 3;

    /**
     * LOG_PARAM_CHECKER_MAX_LENGTH
     */
    private static final int LOG_PARAM_CHECKER_MAX_LENGTH = 1024 * 9;
    public LogMode logMode;

    public LogParse(LogMode logMode) {
        this.logMode = logMode;
    }

    /**
     * log
     *
     * @param logMode type
     * @param tag     tag
     * @param msg     msg
     * @param args    params
     */
    public void log(String logMode, String tag, String msg, Object[] args) {
        // args is checked first, so msg.contains runs only when arguments exist. In that case msg
        // must not be null.
        if (args == null || args.length == 0 || !msg.contains("{}")) {
            // 不需要处理参数
            logChunked(logMode, tag, msg);
            return;
        }
        formatAndLog(logMode, tag, msg, args);
    }

    /**
     * 用参数替换{}后输出日志
     *
     * @param logMode type
     * @param tag     tag
     * @param msg     msg
     * @param args    params
     */
    public final void formatAndLog(String logMode, String tag, String msg, Object[] args) {
        // Example: msg "a{}b{}c" with args [1, 2] first appends "a1" and leaves "b{}c", then
        // appends "b2" and leaves "c", and the tail then gives "a1b2c". Surplus args are ignored,
        // and surplus {} stay literally in the tail.
        int i = 0;
        StringBuilder sb = new StringBuilder(64);
        while (i < args.length) {
            int index = msg.indexOf("{}");
            if (index < 0) {
                // 没有能替换的参数了
                break;
            }
            // The size check runs only before each append, so sb can pass 3072 characters within
            // one step. The final logChunked splits whatever remains.
            if (sb.length() >= LOG_MESSAGE_WITH_PARAM_MAX_LENGTH) {
                logChunked(logMode, tag, sb.substring(0, LOG_MESSAGE_WITH_PARAM_MAX_LENGTH));
                String cached = sb.substring(LOG_MESSAGE_WITH_PARAM_MAX_LENGTH);
                sb.setLength(0);
                sb.append(cached);
            }
            sb.append(msg, 0, index);
            String param = String.valueOf(args[i]);
            // A parameter whose text is 9216 characters or longer is dropped, so its placeholder
            // becomes empty.
            if (param.length() < LOG_PARAM_CHECKER_MAX_LENGTH) {
                sb.append(args[i]);
            }
            i++;
            msg = msg.substring(index + "{}".length());
        }
        // log only gets here with at least one argument and a {} in msg, so i is at least 1 and
        // the text after the last replaced placeholder is kept.
        if (i > 0) {
            sb.append(msg);
        }
        logChunked(logMode, tag, sb.toString());
    }

    /**
     * log chunked
     *
     * @param logMode type
     * @param tag     tag
     * @param msg     msg
     */
    public final void logChunked(String logMode, String tag, String msg) {
        // An empty message skips the loop and logs nothing. A 7000-character message goes out as
        // chunks of 3072, 3072 and 856 characters, each under the prefixed tag.
        long length = msg.length();
        for (int pos = 0; pos < length; pos += LOG_MESSAGE_WITH_PARAM_MAX_LENGTH) {
            if ((pos + LOG_MESSAGE_WITH_PARAM_MAX_LENGTH) < length) {
                logAtLevel(logMode, "HwVA " + tag, msg.substring(pos, pos + LOG_MESSAGE_WITH_PARAM_MAX_LENGTH));
            } else {
                logAtLevel(logMode, "HwVA " + tag, msg.substring(pos));
            }
        }
    }

    public final void logAtLevel(String logMode, String tagName, String messageText) {
        // VaTrace passes "", which lands in the default branch and is logged as debug.
        switch (logMode) {
            case LogMode.INFO:
                this.logMode.info(tagName, messageText);
                break;
            case LogMode.WARN:
                this.logMode.warn(tagName, messageText);
                break;
            case LogMode.ERROR:
                this.logMode.error(tagName, messageText);
                break;
            default:
                this.logMode.debug(tagName, messageText);
                break;
        }
    }
}
