/*
 * Holds one poem of a poem list card: text fields, response context copied in by PoemListParser,
 * and an observable play flag for data binding. getHighlightBody colours each match of highLights
 * within the body, and getTitleInfo joins title, dynasty and author into one line. A click either
 * reports a link jump and updates the voice event when linkClick is set, or falls back to
 * executeAction from ClickAction.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.poemlist.bean;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.Keep;
import androidx.databinding.ObservableField;

import com.google.gson.JsonArray;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.common.ClickAction;
import com.huawei.vassistant.voiceui.mainui.view.template.common.UpDateEventInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PoemBean 实体类
 *
 */
@Keep
public class PoemInfo implements ClickAction, UpDateEventInterface {
    /**
     * 播放状态
     */
    public final ObservableField<Boolean> isPlay = new ObservableField<>();
    private String title;
    private String author;
    private String dynasty;
    private String body;

    private String link;

    private String linkClick;
    /**
     *  能力ID
     */
    private String ability;

    private String intendId;

    private String intentName;

    private JsonArray eventType;

    private String appPackage;
    /**
     * 需要高亮的关键词
     */
    private String highLights;

    /**
     * 获取ability字段
     *
     * @return ability
     */
    @Override
    public String getAbility() {
        return ability;
    }

    @Override
    public String getPageUrl() {
        // This item has no page URL of its own; the empty string is returned for every instance.
        return "";
    }

    @Override
    public String getAppPackage() {
        return appPackage;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getDynasty() {
        return dynasty;
    }

    public String getBody() {
        return body;
    }

    /**
     * 内容中高亮显示
     *
     * @return SpannableStringBuilder
     */
    public SpannableStringBuilder getHighlightBody() {
        // highLights is compiled as a regular expression, so characters such as '.' or '(' act as
        // regex syntax, and a null value makes Pattern.compile throw.
        SpannableStringBuilder builder = new SpannableStringBuilder(body);
        Pattern pattern = Pattern.compile(highLights);
        Matcher matcher = pattern.matcher(body);
        // Each non-overlapping match gets its own span; for body "moon and moonlight" and
        // highLights "moon", spans cover [0,4) and [9,13), and EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at a span's edges uncoloured.
        while (matcher.find()) {
            // 设置高亮颜色
            builder.setSpan(new ForegroundColorSpan(AppConfig.getAppContext().getColor(R.color.emui_color_9)),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 得到eventType字段
     *
     * @return eventType
     */
    @Override
    public JsonArray getEventType() {
        return eventType;
    }

    @Override
    public String getIntendId() {
        return intendId;
    }

    @Override
    public String getIntentName() {
        return intentName;
    }

    @Override
    public String getLink() {
        return link;
    }

    /**
     * 获取linkClick的字段
     *
     * @return linkClick
     */
    @Override
    public String getLinkClick() {
        return linkClick;
    }

    public String getHighLights() {
        return highLights;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDynasty(String dynasty) {
        this.dynasty = dynasty;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * 给ability赋值
     *
     * @param ability 值
     */
    public void setAbility(String ability) {
        this.ability = ability;
    }

    @Override
    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    @Override
    public void setEventType(JsonArray eventType) {
        this.eventType = eventType;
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

    /**
     * 给highLights赋值
     *
     * @param highLights 值
     */
    public void setHighLights(String highLights) {
        this.highLights = highLights;
    }

    /**
     * 实现卡片点击事件
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        // Repeated taps inside the rapid-click window are ignored.
        if (IaUtils.isRapidClick()) {
            return;
        }
        // With linkClick set, speech is cancelled, the jump is reported under record type
        // "encyclopedia-poems" and the voice event is updated as "encyclopedia-poem";
        // executeAction is not called on this path.
        if (!TextUtils.isEmpty(linkClick)) {
            VaLog.d("SkillClickAction", "link click");
            AppManager.SDK.cancelTts();
            CommonOperationReport.setRecordType("encyclopedia-poems");
            CommonOperationReport.reportVoiceRecordEvent(
                    "2", "2",
                    "poem_jump", "");
            updateVoiceEvent("encyclopedia-poem");
        } else {
            this.executeAction();
        }
    }

    /**
     * 获取标题和作者及朝代
     *
     * @return 标题和作者及朝代
     */
    public String getTitleInfo() {
        // Order is title, dynasty, author separated by single spaces; a null field is concatenated
        // as the text "null".
        return title + " " + dynasty + " " + author;
    }
}
