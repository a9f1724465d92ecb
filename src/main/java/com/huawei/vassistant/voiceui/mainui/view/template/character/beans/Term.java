package com.huawei.vassistant.voiceui.mainui.view.template.character.beans;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.mainui.view.template.common.ClickAction;
import com.huawei.vassistant.voiceui.mainui.view.template.common.UpDateEventInterface;

/**
 * A term or idiom entry on the character card. The parser copies the card's intent, ability and
 * event type into each one.
 */
@Keep
public class Term implements ClickAction, UpDateEventInterface {
    private String ability;
    private String appPackage;
    private String deepLink;
    private JsonArray eventType;
    private String intendId;
    private String intentName;
    private String link;
    private String linkClick;
    private String pageUrl;
    private String text;
    private String type;

    /**
     * Clickable when any one of linkClick, deepLink or pageUrl is non-empty.
     */
    public boolean canClick() {
        return !TextUtils.isEmpty(this.linkClick) || !TextUtils.isEmpty(this.deepLink) || !TextUtils.isEmpty(this.pageUrl);
    }

    @Override
    public String getAbility() {
        return this.ability;
    }

    @Override
    public String getAppPackage() {
        return this.appPackage;
    }

    public String getDeepLink() {
        return this.deepLink;
    }

    @Override
    public JsonArray getEventType() {
        return this.eventType;
    }

    @Override
    public String getIntendId() {
        return this.intendId;
    }

    @Override
    public String getIntentName() {
        return this.intentName;
    }

    @Override
    public String getLink() {
        return this.link;
    }

    @Override
    public String getLinkClick() {
        return this.linkClick;
    }

    @Override
    public String getPageUrl() {
        return this.pageUrl;
    }

    public String getText() {
        return this.text;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Rapid repeat clicks are ignored. A non-empty linkClick takes precedence: it records the
     * type, reports a "word_jump" event and updates the voice event, so executeAction is not
     * reached. Only without it does executeAction run.
     */
    @Override
    public void onClick(View view) {
        if (!IaUtils.isRapidClick()) {
            if (!TextUtils.isEmpty(this.linkClick)) {
                VaLog.d("SkillClickAction", "link click");
                CommonOperationReport.setRecordType(this.type);
                CommonOperationReport.reportVoiceRecordEvent("2", "2", "word_jump", "");
                updateVoiceEvent("encyclopedia-term");
                return;
            }
            executeAction();
        }
    }

    public void setAbility(String str) {
        this.ability = str;
    }

    @Override
    public void setAppPackage(String str) {
        this.appPackage = str;
    }

    public void setDeepLink(String str) {
        this.deepLink = str;
    }

    @Override
    public void setEventType(JsonArray jsonArray) {
        this.eventType = jsonArray;
    }

    public void setIntendId(String str) {
        this.intendId = str;
    }

    public void setIntentName(String str) {
        this.intentName = str;
    }

    @Override
    public void setLink(String str) {
        this.link = str;
    }

    public void setLinkClick(String str) {
        this.linkClick = str;
    }

    public void setPageUrl(String str) {
        this.pageUrl = str;
    }

    public void setText(String str) {
        this.text = str;
    }

    public void setType(String str) {
        this.type = str;
    }
}
