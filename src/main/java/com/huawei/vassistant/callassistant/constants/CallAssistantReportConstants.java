package com.huawei.vassistant.callassistant.constants;

/**
 * To count the collector
 */
public class CallAssistantReportConstants {

    /**
     * Empty nested classes that group report keys by dialog, entry, exit and page.
     */
    public static class Dialog {

    }

    public static class Entry {

    }

    public static class Exit {

    }
    /**
     * calls the main page of assistant's count
     */
    public static class MainPage {
        public static class Click {

        }
    }
}
