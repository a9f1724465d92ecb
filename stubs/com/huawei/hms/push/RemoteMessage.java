// Stand-in for the maker's HMS push class com.huawei.hms.push.RemoteMessage: a pushed message's data payload.
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
