/*
 * Describes an operation on a visible screen element: a general action string, an optional button
 * or list item target that each pair an action with an id, and reply entries. Unlike the other
 * payloads here it does not extend Payload. The nested classes have private constructors that no
 * code in this class calls, so their instances come from reflection such as Gson deserialization.
 * All fields stay null until set.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import java.util.List;

/**
 * VisibleOperatePayload
 *
 */
public class VisibleOperatePayload {
    /**
     * button and item are independent; nothing here makes one exclude the other, so both may be
     * null or both set.
     */
    private ButtonBean button;

    private String generalAction;

    private ItemBean item;

    /**
     * Null until set; unlike UnlockScreen, no empty list is created up front.
     */
    private List<CommonResponse> responses;

    public ButtonBean getButton() {
        return button;
    }

    public String getGeneralAction() {
        return generalAction;
    }

    public ItemBean getItem() {
        return item;
    }

    public List<CommonResponse> getResponses() {
        return responses;
    }

    public void setButton(ButtonBean button) {
        this.button = button;
    }

    public void setGeneralAction(String generalAction) {
        this.generalAction = generalAction;
    }

    public void setItem(ItemBean item) {
        this.item = item;
    }

    public void setResponses(List<CommonResponse> responses) {
        this.responses = responses;
    }

    public static class ItemBean {
        private String action;

        private String itemId;

        private ItemBean() {
        }

        public String getAction() {
            return action;
        }

        public String getItemId() {
            return itemId;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }
    }

    public static class ButtonBean {
        private String action;

        private String buttonId;

        private ButtonBean() {
        }

        public String getAction() {
            return action;
        }

        public String getButtonId() {
            return buttonId;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setButtonId(String buttonId) {
            this.buttonId = buttonId;
        }
    }
}
