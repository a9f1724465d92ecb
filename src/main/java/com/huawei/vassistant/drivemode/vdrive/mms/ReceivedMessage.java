/*
 * Carries one incoming message (id, body, sender address, type and subscription id) as a
 * RecognizerResult, so it can enter ReceiveMessageModel's INIT handling.
 */
package com.huawei.vassistant.drivemode.vdrive.mms;

public class ReceivedMessage extends RecognizerResult {
    public int id;

    public String body;

    public String fromAddress;

    public int type;

    /**
     * The constructor does not set this, so it stays 0.
     */
    public int mmsType;

    public int subId;

    public ReceivedMessage(int messageId, String messageBody, String addr, int messageType, int subid) {
        this.id = messageId;
        this.type = messageType;
        this.body = messageBody;
        this.fromAddress = addr;
        this.subId = subid;
    }

    public String getBody() {
        return body;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public int getId() {
        return id;
    }

    public int getSubId() {
        return subId;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // The body and address are masked and never printed.
        return "ReceivedMessage [id=" + id + ", body=XXXXXX"
            + ", fromAddress=XXXXXX"
            + ", type=" + type + ", mmsType="
            + mmsType + ", subId=" + subId + "]";
    }
}
