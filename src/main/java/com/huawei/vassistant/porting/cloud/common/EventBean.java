/*
 * Gson-mapped base for request events: subclasses add their own payload, and this class supplies
 * the shared "header" object with the event's name and namespace. A new header already carries the
 * default namespace, so a caller usually sets only the name before serializing.
 */
package com.huawei.vassistant.porting.cloud.common;

import com.google.gson.annotations.SerializedName;

public class EventBean {

    /**
     * Stays null until setHeader is called; nothing here creates a header automatically.
     */
    @SerializedName("header")
    public EventHeader mHeader;

    /**
     * Get Event header.
     *
     * @return EventHeader
     */
    public EventHeader getHeader() {
        return mHeader;
    }

    /**
     * Set headers to event.
     *
     * @param header EventHeader
     */
    public void setHeader(EventHeader header) {
        mHeader = header;
    }

    /**
     * EventHeader
     *
     */
    public static class EventHeader {
        /**
         * Field initializer below applies this to every new header.
         */
        public static final String DEFAULT_NAMESPACE = "Translation";

        /**
         * Values callers pass to setName; the header accepts any string without checking it
         * against these.
         */
        public static final String VOICE_TRANSLATION_NAME = "TranslateAudio";
        public static final String TEXT_TRANSLATION_NAME = "TranslateText";
        public static final String TEXT_LANGUAGE_DETECT_NAME = "DETECT";
        public static final String LANGUAGE_SUPPORT_NAME = "Support";
        public static final String DELETE_DATA_NAME = "DeleteUserData";
        public static final String TTS_NAME = "TTS";

        /**
         * Has no default, so it stays null unless setName is called.
         */
        @SerializedName("name")
        public String mName;

        @SerializedName("namespace")
        public String mNamespace = DEFAULT_NAMESPACE;

        /**
         * Get event name.
         *
         * @return NAME
         */
        public String getName() {
            return mName;
        }

        /**
         * Get event namespace.
         *
         * @return NAMESPACE
         */
        public String getNamespace() {
            return mNamespace;
        }

        /**
         * Set event name.
         *
         * @param name String
         */
        public void setName(String name) {
            mName = name;
        }

        /**
         * Set event namespace.
         *
         * @param namespace String
         */
        public void setNamespace(String namespace) {
            mNamespace = namespace;
        }
    }
}
