package com.huawei.hiscenario.common.newlog;

/**
 * Holds the package the scenario logs are written for; the backend switches it to its host
 * package when it runs there.
 */
public final class LoggerFactory {
    private static volatile String sLogPkg = "com.huawei.vassistant";

    private LoggerFactory() {
    }

    public static void initLogPkg(String logPkg) {
        sLogPkg = logPkg;
    }

    public static String getLogPkg() {
        return sLogPkg;
    }
}
