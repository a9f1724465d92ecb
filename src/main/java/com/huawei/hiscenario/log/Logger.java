package com.huawei.hiscenario.log;

import com.huawei.hiscenario.common.newlog.FastLogger;

/**
 * The module's tagged log: each line names the part that writes it.
 */
public final class Logger {
    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void error(String tag, String msg) {
        FastLogger.error("{}: {}", tag, msg);
    }

    public void warn(String tag, String msg) {
        FastLogger.warn("{}: {}", tag, msg);
    }

    public void info(String tag, String msg) {
        FastLogger.info("{}: {}", tag, msg);
    }
}
