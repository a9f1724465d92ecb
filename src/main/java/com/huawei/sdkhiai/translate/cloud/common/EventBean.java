/*
 * Base for request events that Gson writes with a "header" object holding an event name and a
 * namespace. Subclasses add their own "payload" next to it.
 */
package com.huawei.sdkhiai.translate.cloud.common;

import com.google.gson.annotations.SerializedName;

public class EventBean {
    @SerializedName("header")
    private EventHeader mHeader;

    public EventHeader getHeader() {
        return this.mHeader;
    }

    public void setHeader(EventHeader header) {
        this.mHeader = header;
    }

    /**
     * Header of one event. The name constants are the values meant for name. The namespace starts
     * as DEFAULT_NAMESPACE unless setNamespace replaces it.
     */
    public static class EventHeader {
        public static final String BITMAP_TRANSLATION_NAME = "IMAGE";
        public static final String DEFAULT_NAMESPACE = "Translation";
        public static final String DELETE_DATA_NAME = "DeleteUserData";
        public static final String LANGUAGE_SUPPORT_NAME = "Support";
        public static final String TEXT_LANGUAGE_DETECT_NAME = "DETECT";
        public static final String TEXT_TRANSLATION_NAME = "TranslateText";
        public static final String TTS_NAME = "TTS";
        public static final String VOICE_TRANSLATION_NAME = "TranslateAudio";
        /**
         * Stays null until setName is called. Under Gson's default null handling, an unnamed
         * header is written without a "name" key.
         */
        @SerializedName("name")
        private String mName;
        @SerializedName("namespace")
        private String mNamespace = DEFAULT_NAMESPACE;

        public String getName() {
            return this.mName;
        }

        public String getNamespace() {
            return this.mNamespace;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public void setNamespace(String namespace) {
            this.mNamespace = namespace;
        }
    }
}
