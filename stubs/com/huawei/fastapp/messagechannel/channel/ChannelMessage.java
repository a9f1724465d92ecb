// Stand-in for the maker's quick app message channel SDK: one message on a channel, a code and a data string
// (read from a Bundle's "code" int and "data" string).
package com.huawei.fastapp.messagechannel.channel;

import android.os.Bundle;

public class ChannelMessage {
    private int code;
    private String data;

    public static ChannelMessage parse(Bundle bundle) {
        ChannelMessage message = new ChannelMessage();
        if (bundle != null) {
            message.code = bundle.getInt("code");
            message.data = bundle.getString("data");
        }
        return message;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
