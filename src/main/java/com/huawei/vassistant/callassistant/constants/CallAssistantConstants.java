package com.huawei.vassistant.callassistant.constants;

import com.huawei.vassistant.base.util.AppConfig;

import java.io.File;

/**
 * AI CallAssistant constants.
 *
 */
public class CallAssistantConstants {

    /**
     * Message key constants.
     */
    public static class MessageKey {

    }

    /**
     *
     * 来电信息
     */
    public static class CallInfo {

    }

    /**
     * 设置变量
     * Main setting for call assistant setting member such as personalized must
     */
    public static class Setting {
        /***
         * 录音文件夹目录
         */
        public static final String callAssistantDir = AppConfig.getAppContext().getFilesDir() + File.separator + "CallAssistant";

        /**
         * The audio reply paths
         */
        public static final String audioAnswerDir = AppConfig.getAppContext().getFilesDir() + File.separator
            + "AudioAnswer";
    }

    /**
     * Brief constants.
     */
    public static class Brief {

    }

    /**
     * Record constants.
     */
    public static class Record {

    }

    /**
     * Personalized constants.
     */
    public static class Personalized {

    }
}
