package com.huawei.vassistant.voiceui.setting.about;

/**
 * 可单独停用的子业务：名称及其隐私开关
 */
public class SubService {
    private final String name;
    private final String privacyFlag;

    public SubService(String name, String privacyFlag) {
        this.name = name;
        this.privacyFlag = privacyFlag;
    }

    public String getName() {
        return name;
    }

    public String getPrivacyFlag() {
        return privacyFlag;
    }
}
