/*
 * Response model with a result code, a display-text bean and a speak-text bean. getDisplayText and
 * getSpeakText read the text out of the nested beans and return an empty string when a bean is
 * absent. Callers therefore need no null check for a missing bean.
 */
package com.huawei.vassistant.phoneaction.payload.common;

public class CommonResponse {
    private InteractionDisplayTextBean commandUserInteractionDisplayText;
    private InteractionSpeakBean commandUserInteractionSpeak;
    /**
     * Starts as the empty string, not null, so an unset result code reads as "".
     */
    private String resultCode = "";

    /**
     * The nested beans have private constructors, so only CommonResponse itself can create them
     * with new. Other code reaches them through the outer getters. Their text fields also default
     * to "".
     */
    public static class InteractionDisplayTextBean {
        private String text = "";

        private InteractionDisplayTextBean() {
        }

        public String getText() {
            return this.text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public static class InteractionSpeakBean {
        private String text = "";
        private String type = "";

        private InteractionSpeakBean() {
        }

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

    public String getDisplayText() {
        InteractionDisplayTextBean interactionDisplayTextBean = this.commandUserInteractionDisplayText;
        // Yields "" only when the bean is null. A bean whose text was set to null still returns
        // null.
        return interactionDisplayTextBean == null ? "" : interactionDisplayTextBean.getText();
    }

    public String getResultCode() {
        return this.resultCode;
    }

    public String getSpeakText() {
        InteractionSpeakBean interactionSpeakBean = this.commandUserInteractionSpeak;
        // Same rule as getDisplayText: an empty string for a missing bean, the bean's own text
        // otherwise.
        return interactionSpeakBean == null ? "" : interactionSpeakBean.getText();
    }

    public void setCommandUserInteractionDisplayText(InteractionDisplayTextBean interactionDisplayTextBean) {
        this.commandUserInteractionDisplayText = interactionDisplayTextBean;
    }

    public void setCommandUserInteractionSpeak(InteractionSpeakBean interactionSpeakBean) {
        this.commandUserInteractionSpeak = interactionSpeakBean;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
