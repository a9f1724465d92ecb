package com.huawei.hag.abilitykit.templateconvert.entities;

import com.huawei.hag.abilitykit.entities.CardInfo;

/**
 * One intent of a template request: its serial number, the service data and the card asked for.
 */
public class Intent {
    private String intentSn;
    private ServiceInfo serviceInfo;
    private CardInfo cardInfo;

    public String getIntentSn() {
        return intentSn;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }
}
