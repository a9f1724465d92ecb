/*
 * Keeps a registry that maps card template names to integer ids and ids to creator objects, and
 * uses it to turn conversation cards into view entries and view holders. The shared singleton
 * fills the registry on construction, built-in creators first and then creators found through the
 * SPI loader, so a loaded creator with the same id or name replaces a built-in one. A card's
 * template name is resolved to an id, and the matching creator builds the ViewEntry. The factory
 * then stamps the card id, avatar type, expand state, original card and label onto that entry. The
 * same id later serves as the view type passed to createViewHolder.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceSpiServiceLoader;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.chatrecorddatemsg.ChatRecordDateMsgCardTemplateCreator;
import com.huawei.vassistant.platform.ui.mainui.view.template.clarify.ClarifyCardCreator;
import com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.EpidemicCardTemplateCreator;
import com.huawei.vassistant.platform.ui.mainui.view.template.evaluate.EvaluateCardTemplateCreator;
import com.huawei.vassistant.platform.ui.mainui.view.template.humanmsg.HumanMsgCardTemplateCreator;
import com.huawei.vassistant.platform.ui.mainui.view.template.jscard.JsCardTemplateCreator;
import com.huawei.vassistant.platform.ui.mainui.view.template.loadmore.LoadMoreTemplateCreator;
import com.huawei.vassistant.platform.ui.mainui.view.template.operationcard.OperationCardCreator;
import com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.RobotMsgCardTemplateCreator;
import com.huawei.vassistant.platform.ui.mainui.view.template.skillcenter.SkillCenterRecommendCardCreator;
import com.huawei.vassistant.platform.ui.mainui.view.template.userguidecard.UserUndertakesGuideCardCreator;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * 消息卡片工厂
 *
 */
public class CardTemplateFactory {

    private static final String TAG = "CardTemplateFactory";

    /**
     * Template id to creator; each registration overwrites any earlier creator that reported the
     * same id.
     */
    public final Map<Integer, CardTemplateCreatorInterface> creatorsById = new ArrayMap<>(10);

    /**
     * Template name to id, filled in step with creatorsById; when two creators report the same
     * name, only the later id is kept here.
     */
    public final Map<String, Integer> idsByName = new ArrayMap<>(10);

    /**
     * The constructor is public, so extra instances can be built; each one fills its own separate
     * registry.
     */
    public CardTemplateFactory() {
        this.init();
    }

    public static CardTemplateFactory getInstance() {
        return CardTemplateFactory.SingletonHolder.getInstance();
    }

    /**
     * INSTANCE is built when this holder class is first initialized, which the JVM does once, so
     * the first getInstance call constructs the factory and registers every creator.
     */
    public static class SingletonHolder {
        public static final CardTemplateFactory INSTANCE = new CardTemplateFactory();

        public static CardTemplateFactory getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Order matters: SPI creators register after the built-ins so that an equal id or name
     * overrides the built-in entry.
     */
    public final void init() {
        registerBuiltInCreators();
        loadCreatorsFromSpi();
    }

    public final void loadCreatorsFromSpi() {
        final Iterable<CardTemplateCreatorInterface> creators = VoiceSpiServiceLoader.getInstance()
                .getServices(CardTemplateCreatorInterface.class);
        for (CardTemplateCreatorInterface creator : creators) {
            registerCreator(creator);
        }
    }

    public void registerCreator(CardTemplateCreatorInterface creator) {
        int templateId = creator.getTemplateId();
        String templateName = creator.getTemplateName();
        creatorsById.put(templateId, creator);
        idsByName.put(templateName, templateId);
        VaLog.info(TAG, "add card template: {}-{}", templateId, templateName);
    }

    public final void registerBuiltInCreators() {
        registerCreator(new HumanMsgCardTemplateCreator());
        registerCreator(new RobotMsgCardTemplateCreator());
        registerCreator(new FooterCardCreator());
        registerCreator(new JsCardTemplateCreator());
        registerCreator(new ChatRecordDateMsgCardTemplateCreator());
        registerCreator(new SkillCenterRecommendCardCreator());
        registerCreator(new OperationCardCreator());
        registerCreator(new EvaluateCardTemplateCreator());
        registerCreator(new UserUndertakesGuideCardCreator());
        registerCreator(new EpidemicCardTemplateCreator());
        registerCreator(new LoadMoreTemplateCreator());
        registerCreator(new ClarifyCardCreator());
    }

    public Optional<ViewEntry> getTemplateViewEntry(UiConversationCard card) {
        if (card == null) {
            return Optional.empty();
        }
        String templateName = card.getTemplateName();
        // Unknown and null names fall back to ERROR_TEMPLATE_ID (-1); the null check below covers
        // a name that is present in the map but mapped to null.
        Integer templateId = idsByName.getOrDefault(templateName, TemplateCardConst.ERROR_TEMPLATE_ID);
        if (templateId == null) {
            templateId = TemplateCardConst.ERROR_TEMPLATE_ID;
        }
        // This check runs before the id assignment below, so a dropped empty text card is returned
        // without being given an id.
        if ((templateId == TemplateCardConst.HUMAN_MESSAGE_ID || templateId == TemplateCardConst.ROBOT_MESSAGE_ID)
                && (card.getTemplateData() == null || TextUtils.isEmpty(card.getTemplateData().getText()))) {
            // 卡片类型为RobotMsgCard或HumanMsgCard, 但消息内容为空时, 忽略
            return Optional.empty();
        }
        VaLog.info(TAG, "getTemplateViewEntry id: {}, name: {}", templateId, templateName);
        // Cards without an id get a random UUID because createViewEntry copies card.getId() into
        // the entry; this changes the caller's card even if the card is then rejected as unknown.
        if (TextUtils.isEmpty(card.getId())) {
            card.setId(UUID.randomUUID().toString());
        }
        // For an unregistered name, template data carrying a jsCardType value is rerouted: the
        // card's template name is rewritten to FA_CARD_NAME and FA_CARD_ID is used. If no creator
        // is registered for that id, createViewEntry yields EMPTY_VIEW_ENTRY, which is still
        // returned inside a present Optional.
        if (templateId == TemplateCardConst.ERROR_TEMPLATE_ID) {
            if (card.getTemplateData() != null && card.getTemplateData().getValue("jsCardType") != null) {
                card.setTemplateName(TemplateCardConst.FA_CARD_NAME);
                return Optional.of(createViewEntry(TemplateCardConst.FA_CARD_ID, card));
            } else {
                return Optional.empty();
            }
        } else {
            return Optional.of(createViewEntry(templateId, card));
        }
    }

    /**
     * Returns the creator's summary text for an entry, or the placeholder "[卡片]" when the entry is
     * null or its name resolves to no creator; an unknown name maps to -1, which finds a creator
     * only if one registered under -1.
     */
    public String getLastWord(ViewEntry viewEntry) {
        if (viewEntry == null) {
            return "[卡片]";
        }
        String templateName = viewEntry.getTemplateName();
        Integer templateId = idsByName.getOrDefault(templateName, TemplateCardConst.ERROR_TEMPLATE_ID);
        CardTemplateCreatorInterface creator = creatorsById.get(templateId);
        if (creator == null) {
            return "[卡片]";
        }
        return creator.getLastWord(viewEntry);
    }

    @NonNull
    public final ViewEntry createViewEntry(Integer templateId, UiConversationCard card) {
        CardTemplateCreatorInterface creator = creatorsById.get(templateId);
        if (creator == null) {
            return ViewEntry.EMPTY_VIEW_ENTRY;
        }
        ViewEntry viewEntry = creator.createTemplateViewEntry(card);
        if (viewEntry == null) {
            return ViewEntry.EMPTY_VIEW_ENTRY;
        }
        // Avatar type is derived from the card, but expand state from the freshly built entry, so
        // this step has to follow createTemplateViewEntry.
        viewEntry.setAvatarType(creator.getAvatarType(card));
        viewEntry.setExpandState(creator.getExpandState(viewEntry));
        viewEntry.setCardId(card.getId());

        // 原始卡片信息保存到每个模板中
        viewEntry.setCard(card);
        // The label is set only when template attributes exist; otherwise the entry keeps whatever
        // label the creator gave it.
        if (card.getTemplateAttrs() != null) {
            viewEntry.setCardLabel(card.getTemplateAttrs().getCardTitleId());
        }
        return viewEntry;
    }

    /**
     * viewType is the template id used as the key in creatorsById; an id with no creator returns
     * null instead of a holder.
     */
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType, int cardColor) {
        CardTemplateCreatorInterface creator = creatorsById.get(viewType);
        if (creator == null) {
            return null;
        }
        return creator.createViewHolder(context, parent, cardColor);
    }

    /**
     * Same lookup as getTemplateViewEntry but through get, so an unknown or null name gives -1.
     */
    public int getTemplateId(String templateName) {
        Integer templateId = idsByName.get(templateName);
        return templateId == null ? TemplateCardConst.ERROR_TEMPLATE_ID : templateId;
    }
}
