package com.huawei.vassistant.phoneaction.communication;

/**
 * 本机号码查询结果对应的回复
 */
public class MsisdnResponse {
    private String resultCode;
    private String commandInteractionDisplayText;
    private String commandInteractionSpeak;

    public String getResultCode() {
        return resultCode;
    }

    public String getCommandInteractionDisplayText() {
        return commandInteractionDisplayText;
    }

    public String getCommandInteractionSpeak() {
        return commandInteractionSpeak;
    }
}
