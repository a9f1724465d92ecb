/*
 * Holds the responses for a split-screen request as a list of the nested Response type, which is
 * separate from the phonebase Response used by OperateCardPayload. Each entry pairs a code with
 * display text and spoken text.
 */
package com.huawei.vassistant.phoneaction.payload;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

/**
 * request payload of split screen
 *
 */
public class SplitScreenRequest extends Payload {
    /**
     * Capacity 2 only sizes the backing array, and the list starts empty. The field is singular,
     * but its accessors are getResponses and setResponses.
     */
    private List<Response> response = new ArrayList<>(2);

    public List<Response> getResponses() {
        return response;
    }

    /**
     * Swaps in the caller's list as is. Passing null makes getResponses return null.
     */
    public void setResponses(List<Response> response) {
        this.response = response;
    }

    /**
     * response of split screen
     *
     */
    public static class Response {
        /**
         * The code, display text and speak text are independent strings with no defaults. Any
         * pairing of code to texts is left to the code that builds or reads them.
         */
        private String code;
        private String commandUserInteractionDisplayText;
        private String commandUserInteractionSpeak;

        public String getCode() {
            return code;
        }

        public String getCommandUserInteractionDisplayText() {
            return commandUserInteractionDisplayText;
        }

        public String getCommandUserInteractionSpeak() {
            return commandUserInteractionSpeak;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCommandUserInteractionDisplayText(String commandUserInteractionDisplayText) {
            this.commandUserInteractionDisplayText = commandUserInteractionDisplayText;
        }

        public void setCommandUserInteractionSpeak(String commandUserInteractionSpeak) {
            this.commandUserInteractionSpeak = commandUserInteractionSpeak;
        }
    }
}
