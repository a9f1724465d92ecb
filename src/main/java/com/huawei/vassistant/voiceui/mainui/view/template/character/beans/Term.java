/*
 * A term or idiom in the character card that can be clicked. canClick is true when linkClick,
 * deepLink or pageUrl is non-empty; the link field does not count toward it. The intent name,
 * intent id, ability, event type and type are filled by CharacterParser and used when a click is
 * reported.
 */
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

@Keep
public class Term implements ClickAction, UpDateEventInterface {
    private String ability;
    private String appPackage;
    private String deepLink;
    /**
     * CharacterParser gives every term and idiom of one entry this same array instance.
     */
    private JsonArray eventType;
    private String intendId;
    private String intentName;
    private String link;
    private String linkClick;
    private String pageUrl;
    private String text;
    private String type;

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
     * Rapid repeat clicks do nothing. With linkClick set, the click records this term's type,
     * reports a "word_jump" voice event and sends an update event under "encyclopedia-term".
     * Otherwise it runs executeAction.
     */
    @Override
    public void onClick(View view) {
        if (!IaUtils.isRapidClick()) {
            if (!TextUtils.isEmpty(this.linkClick)) {
                VaLog.d("SkillClickAction", "link click");
                CommonOperationReport.setRecordType(this.type);
                CommonOperationReport.reportVoiceRecordEvent("2", "2", "word_jump", "");
                updateVoiceEvent("encyclopedia-term");
                // Returns here so executeAction is not also run for a linkClick term.
                return;
            }
            executeAction();
        }
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    @Override
    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    @Override
    public void setEventType(JsonArray jsonArray) {
        this.eventType = jsonArray;
    }

    public void setIntendId(String intendId) {
        this.intendId = intendId;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    @Override
    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkClick(String linkClick) {
        this.linkClick = linkClick;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }
}
