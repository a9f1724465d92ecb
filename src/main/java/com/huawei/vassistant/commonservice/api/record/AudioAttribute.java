/*
 * Carries the record settings audio type, buffer size and session id as an immutable value created
 * only through the nested Builder. The constructor copies the builder's fields once, so later
 * builder calls do not change an object that was already built, and one builder can produce
 * several objects. Fields the builder never set stay at 0 for type and size and at -1 for the
 * session id.
 */
package com.huawei.vassistant.commonservice.api.record;

/**
 * audio attribute
 */
public class AudioAttribute {
    /**
     * DEFAULT_SESSION_ID
     */
    public static final int DEFAULT_SESSION_ID = -1;
    private int audioType;
    private int bufferSize;
    /**
     * The constructor always overwrites this value, so the effective default is the builder's own
     * sessionId field, which is also -1.
     */
    private int sessionId = DEFAULT_SESSION_ID;

    private AudioAttribute(Builder builder) {
        this.sessionId = builder.sessionId;
        this.audioType = builder.audioType;
        this.bufferSize = builder.bufferSize;
    }

    /**
     * Builder
     */
    public static class Builder {
        /**
         * Each setter returns this builder, so calls can be chained in any order before build.
         */
        private int audioType;
        private int bufferSize;
        private int sessionId = DEFAULT_SESSION_ID;

        /**
         * audio type
         * @param audioType audio type
         * @return builder
         */
        public Builder audioType(int audioType) {
            this.audioType = audioType;
            return this;
        }

        /**
         * buffer size
         * @param bufferSize buffer size
         * @return builder
         */
        public Builder bufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        /**
         * build
         * @return audio attribute
         */
        public AudioAttribute build() {
            // Passes this builder to the private constructor, which copies its current values;
            // build can be called again after further changes.
            return new AudioAttribute(this);
        }

        /**
         * session id
         * @param sessionId session id
         * @return builder
         */
        public Builder sessionId(int sessionId) {
            this.sessionId = sessionId;
            return this;
        }
    }

    public int getAudioType() {
        return audioType;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getSessionId() {
        return sessionId;
    }
}
