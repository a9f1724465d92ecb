package com.huawei.vassistant.util;

/**
 * the class to define the construct about assistant.
 */

public class VAConstants {

    public static final String PROCESS_NAME_MAIN = "com.huawei.vassistant";
    /**
     * Appended to the main name it gives com.huawei.vassistant:wakeup, the name of a separate
     * Android process.
     */
    public static final String PROCESS_NAME_WAKEUP_END = ":wakeup";

}
