/*
 * Payload with two free-form strings, a card date and a target, exposed through getters and
 * setters. The date is kept as text and is not parsed here.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class BaseCardPayload extends Payload {
    private String cardDate;
    private String target;

    public String getCardDate() {
        return this.cardDate;
    }

    public String getTarget() {
        return this.target;
    }

    public void setCardDate(String cardDate) {
        this.cardDate = cardDate;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
