package com.huawei.vassistant.voiceui.mainui.view.template.gaokao.beans;

import androidx.annotation.Keep;

@Keep
public class NewDirective {
    private Header header;
    private Payload payload;

    public Header getHeader() {
        return header;
    }

    public Payload getPayload() {
        return payload;
    }
}
