/*
 * Holds the data for an agent chat header card (suggested questions, summary text and a type tag)
 * and offers two static checks for the welcome variant. isWelcomeCard works on raw conversation
 * card data before any entry exists, by reading the type out of the card's JSON.
 * isWelcomeViewEntry works on entries that are already built, by reading the stored type. Both
 * compare against AGENT_WELCOME, so setType must receive that exact string for an entry to count
 * as a welcome one.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.agent;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.List;
import java.util.Optional;

/**
 * Agent Chat Card View Entry
 *
 */
public class AgentChatHeaderViewEntry extends ViewEntry {

    /**
     * The type value both checks look for. TextUtils.equals makes the match exact and
     * case-sensitive.
     */
    public static final String AGENT_WELCOME = "agentWelcome";

    private List<String> questionList;

    private String summaryContent;

    private String type;

    private AgentInfo agentInfo;

    public AgentChatHeaderViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    public static boolean isWelcomeCard(UiConversationCard card) {
        if (card == null) {
            return false;
        }
        // The template name is checked before any JSON work, so cards with other templates are
        // rejected cheaply.
        if (!"QueryRecommendList".equals(card.getTemplateName())) {
            return false;
        }
        // Each missing step collapses the chain to null instead of throwing: no template data, no
        // cardInfo value, a string that does not parse to a JSON object, or no cardParams.
        JsonObject cardParams = Optional.ofNullable(card)
                .map(UiConversationCard::getTemplateData)
                .map(data -> data.getValue("cardInfo"))
                .flatMap(cardInfo -> Optional.ofNullable(GsonUtils.fromJsonSanitized(cardInfo, JsonObject.class)))
                .map(jsonObject -> JsonUtil.getJsonObject(jsonObject, "cardParams"))
                .orElse(null);
        String type = JsonUtil.getString(cardParams, "type");
        // TextUtils.equals treats a null type as unequal to AGENT_WELCOME, so a card with no type
        // is not a welcome card.
        return TextUtils.equals(AGENT_WELCOME, type);
    }

    public static boolean isWelcomeViewEntry(ViewEntry viewEntry) {
        // The template id is checked first. An entry with id 220 is still rejected if it is not
        // this class or carries any other type.
        if (viewEntry.getTemplateId() != 220) {
            return false;
        }
        if (viewEntry instanceof AgentChatHeaderViewEntry) {
            return TextUtils.equals(AGENT_WELCOME, ((AgentChatHeaderViewEntry) viewEntry).getType());
        }
        return false;
    }

    public List<String> getQuestionList() {
        return questionList;
    }

    public String getSummaryContent() {
        return summaryContent;
    }

    public String getType() {
        return type;
    }

    public void setQuestionList(List<String> questionList) {
        this.questionList = questionList;
    }

    public void setSummaryContent(String summaryContent) {
        this.summaryContent = summaryContent;
    }

    public void setType(String type) {
        this.type = type;
    }
}
