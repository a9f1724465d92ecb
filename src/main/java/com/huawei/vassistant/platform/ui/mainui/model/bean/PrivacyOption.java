/*
 * Wraps a list of audience id items, and TerminalInfo carries one as its privacy option. The
 * getter returns null until the list is set.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import java.util.List;

/**
 * PrivacyOption
 */
public class PrivacyOption {
    private List<AudienceIdItem> audienceIdList;

    public List<AudienceIdItem> getAudienceIdList() {
        return audienceIdList;
    }

    public void setAudienceIdList(List<AudienceIdItem> audienceIdList) {
        this.audienceIdList = audienceIdList;
    }
}
