package com.huawei.vassistant.voiceui.mainui.view.template.gaokao.beans;

import androidx.annotation.Keep;

@Keep
public class Header {
    private String name;
    private String namespace;

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }
}
