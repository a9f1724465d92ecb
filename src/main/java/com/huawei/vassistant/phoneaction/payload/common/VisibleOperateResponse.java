/*
 * Holds a command result as a string code plus two nested beans: one with display text, and one
 * with speech text and a type. The nested bean classes are private, so only code inside this class
 * can name their types. The outside gets the beans back only as return values of the getters.
 */
package com.huawei.vassistant.phoneaction.payload.common;

/**
 * Uses the same field names, commandUserInteractionDisplayText, commandUserInteractionSpeak and
 * resultCode, as ScrollCaptureScreenResponse, but parses the two sections into typed beans, not
 * raw JSONObjects.
 */
public class VisibleOperateResponse {
    public InteractionDisplayTextBean commandUserInteractionDisplayText;
    /**
     * Besides the text, the speech section keeps a type string that the display section lacks.
     */
    public InteractionSpeakBean commandUserInteractionSpeak;
    /**
     * Kept as a string, with no parsing or range check.
     */
    public String resultCode;

    private static class InteractionDisplayTextBean {
        public String text;

        /**
         * Declares the no-argument constructor explicitly. It has the same effect as the implicit
         * default constructor.
         */
        public InteractionDisplayTextBean() {}

        public String getText() {
            return this.text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    private static class InteractionSpeakBean {
        public String text;
        public String type;

        public InteractionSpeakBean() {}

        public String getText() {
            return this.text;
        }

        public String getType() {
            return this.type;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public InteractionDisplayTextBean getCommandUserInteractionDisplayText() {
        return this.commandUserInteractionDisplayText;
    }

    public InteractionSpeakBean getCommandUserInteractionSpeak() {
        return this.commandUserInteractionSpeak;
    }

    public String getResultCode() {
        return this.resultCode;
    }

    public void setCommandUserInteractionDisplayText(InteractionDisplayTextBean commandUserInteractionDisplayText) {
        this.commandUserInteractionDisplayText = commandUserInteractionDisplayText;
    }

    public void setCommandUserInteractionSpeak(InteractionSpeakBean commandUserInteractionSpeak) {
        this.commandUserInteractionSpeak = commandUserInteractionSpeak;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
