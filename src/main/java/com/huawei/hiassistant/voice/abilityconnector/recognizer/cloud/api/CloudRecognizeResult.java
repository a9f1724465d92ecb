package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api;

/**
 * One recognition result of the cloud: the JSON body of a response part, the event it answers and the
 * network protocol it came over.
 */
public class CloudRecognizeResult {
    private String body;

    private String event;

    private String protocol;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
