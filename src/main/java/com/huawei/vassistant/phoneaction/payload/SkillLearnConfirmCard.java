/*
 * Records a confirm card: the user's clickResult plus the card's content and titleId, all plain
 * strings. It has no defaults or checks, so unset fields read as null.
 */
package com.huawei.vassistant.phoneaction.payload;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * confirm card payload
 *
 */
public class SkillLearnConfirmCard extends Payload {
    /**
     * Kept as a raw string, and no set of allowed values is checked here.
     */
    private String clickResult;
    private String content;
    private String titleId;

    public String getClickResult() {
        return clickResult;
    }

    public String getContent() {
        return content;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setClickResult(String clickResult) {
        this.clickResult = clickResult;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }
}
