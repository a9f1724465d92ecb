/*
 * Decides how conversation history treats each ViewEntry card by matching its template name or
 * card title ID against fixed lookup tables. isCardHidden, isAlwaysHidden and isCardDisabledType
 * only check; each returns true for a null entry. isCardHidden and isCardDisabledType send
 * template id 100 entries to JsCardConst instead of the tables. handleExpiredCard acts on a
 * disabled entry: it either shows the expired toast, or opens a mapped app through openCardApp and
 * posts EXIT_HALF_SCREEN to the voice UI. getTemplateName and getCardTitleId return an empty
 * string when any link in their chain is null, so table lookups simply miss.
 */
package com.huawei.vassistant.platform.ui.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.OpenAppUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.jscard.JsCardConst;
import com.huawei.vassistant.platform.ui.mainui.view.template.jscard.JsViewEntry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;

/**
 * 历史卡片工具类
 */
public class HistoryCardUtil {
    /**
     * 始终隐藏的卡片模板名
     */
    public static final HashSet<String> alwaysHiddenCards = new HashSet<String>() {
        {
            // Compared with ViewEntry template names by isAlwaysHidden, and nowhere else in this
            // class.
            add("TimerCard");
        }
    };

    /**
     * 历史卡片不展示的模板名
     */
    public static final HashSet<String> disabledTemplateCards = new HashSet<String>() {
        {
            // Matched by isCardHidden against ViewEntry.getTemplateName() before any title ID
            // check; "ReadImageCard" is also listed in readImageCardTypes.
            add("event_manage");
            add("StreamTextCard");
            add("ReadImageCard");
        }
    };

    /**
     * 历史卡片不展示的标题ID
     */
    public static final HashSet<String> hiddenCards = new HashSet<String>() {
        {
            // Title IDs matched by isCardHidden. Several also appear in expiredCards or
            // cardPackageMap, so a disabled card of those kinds is also handled by
            // handleExpiredCard.
            add("musicdisplay");
            add("addressselect");
            add("emergencycall");
            add("appAgdCard");
            add("appAdsCard");
            add("clockdisplay");
            add("messagesend");
            add("querycontact");
            add("contactselect");
            add("meetimeList");
            add("locationauthorizationcard");
            add("event_manage_edit");
            add("event_manage_save");
            add("FileSearchCard");
            add("NoRealNameGreeting");
        }
    };

    /**
     * 非交互卡片类型，HashSet<标题ID>
     */
    public static final HashSet<String> disabledCardTypes = new HashSet<String>() {
        {
            // Title IDs checked by isCardDisabledType together with readImageCardTypes; a match in
            // either set makes the entry count as disabled.
            add("addressselect");
            add("emergencycall");
            add("appAdsCard");
            add("messagesend");
            add("querycontact");
            add("contactselect");
            add("event_manage_edit");
        }
    };
    /**
     * 非交互卡片类型 HashSet<模板名>
     */
    public static final HashSet<String> readImageCardTypes = new HashSet<String>() {
        {
            // Holds template names, not title IDs; isCardDisabledType compares it with
            // getTemplateName(view).
            add("ReadImageCard");
        }
    };
    /**
     * 失效卡片标题Id
     */
    public static final HashSet<String> expiredCards = new HashSet<String>() {
        {
            // handleExpiredCard checks this set before cardPackageMap, so a disabled card whose
            // title ID is listed here only ever gets the expired toast.
            add("addressselect");
            add("emergencycall");
            add("messagesend");
            add("contactselect");
            add("locationauthorizationcard");
            add("event_manage_edit");
            add("event_manage_save");
            add("FileSearchCard");
            add("NoRealNameGreeting");
        }
    };

    /**
     * 卡片ID对应包名关系表 key-卡片ID, value-包名
     */
    public static final Map<String, String> cardPackageMap = new HashMap<String, String>() {
        {
            // Used by handleExpiredCard for disabled cards not in expiredCards. For "musicdisplay"
            // only the key matters: the package to open comes from the card's "packageName"
            // template value, not from this entry.
            put("musicdisplay", PackageNameConst.MUSIC_PACKAGE);
            put("clockdisplay", PackageNameConst.DESKCLOCK_PACKAGE);
            put("appAgdCard", "com.huawei.appmarket");
            put("appAdsCard", "com.huawei.appmarket");
            put("querycontact", PackageNameConst.CONTACTS_PACKAGE);
        }
    };

    /**
     * Returns PackageNameConst.MUSIC_PACKAGE whenever the template attribute fields fail the CollectionUtil.b
     * check, the template data is null, or the value for the key is empty. The entry, its card and
     * its template attributes must not be null, because none of them is checked here.
     */
    public static String getTemplateDataValue(ViewEntry viewEntry, String key) {
        UiConversationCard uiConversationCard = viewEntry.getCard();
        if (CollectionUtil.isEmpty(uiConversationCard.getTemplateAttrs().getFields())) {
            return PackageNameConst.MUSIC_PACKAGE;
        }
        UiConversationCard.TemplateData templateData = uiConversationCard.getTemplateData();
        if (templateData == null) {
            return PackageNameConst.MUSIC_PACKAGE;
        }
        String resultString = templateData.getValue(key);
        return TextUtils.isEmpty(resultString) ? PackageNameConst.MUSIC_PACKAGE : resultString;
    }

    public static String getTemplateName(ViewEntry viewEntry) {
        // Yields "" for a null entry, a null card or a null template name, so callers never
        // receive null.
        return Optional.ofNullable(viewEntry)
            .map(ViewEntry::getCard)
            .map(UiConversationCard::getTemplateName)
            .orElse("");
    }

    public static String getCardTitleId(ViewEntry viewEntry) {
        // The same null-to-"" chain, running through the card's template attributes;
        // handleExpiredCard treats "" as nothing to do, and the set lookups simply miss.
        return Optional.ofNullable(viewEntry)
            .map(ViewEntry::getCard)
            .map(UiConversationCard::getTemplateAttrs)
            .map(UiConversationCard.TemplateAttrs::getCardTitleId)
            .orElse("");
    }

    public static boolean handleExpiredCard(ViewEntry view) {
        // True means the entry was dealt with here, and a null entry counts as dealt with; enabled
        // entries and unknown title IDs give false. Example: a disabled "clockdisplay" card is not
        // in expiredCards but is in cardPackageMap, so the clock package is opened,
        // EXIT_HALF_SCREEN is posted and true is returned.
        if (view == null) {
            return true;
        }

        if (view.isEnabled()) {
            return false;
        }
        String cardTitleId = getCardTitleId(view);
        if (TextUtils.isEmpty(cardTitleId)) {
            return false;
        }
        if (expiredCards.contains(cardTitleId)) {
            showCardExpiredToast();
            return true;
        }
        if (cardPackageMap.containsKey(cardTitleId)) {
            // For a disabled "musicdisplay" card whose template data has packageName "x", "x" is
            // opened. Empty template fields, missing template data or an empty value fall back to
            // the music package.
            if (TextUtils.equals("musicdisplay", cardTitleId)) {
                openCardApp(getTemplateDataValue(view, "packageName"));
            } else {
                openCardApp(cardPackageMap.get(cardTitleId));
            }
            // Posted after openCardApp whatever its outcome, including when that call ends with
            // only the expired toast.
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            return true;
        }
        return false;
    }

    /**
     * 判断卡片是否应该隐藏
     *
     * @param view ViewEntry
     * @return 隐藏
     */
    public static boolean isCardHidden(ViewEntry view) {
        if (view == null) {
            return true;
        }
        // Entries with template id 100 are cast to JsViewEntry and decided only by
        // JsCardConst.isDisableCardType; the name and title ID tables are not consulted for them.
        if (view.getTemplateId() == 100) {
            return JsCardConst.isDisableCardType(((JsViewEntry) view).getJsTemplateType());
        }
        // A template-name match decides first; otherwise the title ID, "" when absent, is looked
        // up in hiddenCards.
        if (disabledTemplateCards.contains(view.getTemplateName())) {
            return true;
        }
        String cardTitleId = getCardTitleId(view);
        return hiddenCards.contains(cardTitleId);
    }

    /**
     * 判断卡片是否一直隐藏
     *
     * @param view ViewEntry
     * @return 隐藏
     */
    public static boolean isAlwaysHidden(ViewEntry view) {
        if (view == null) {
            return true;
        }
        // Applies only while the FeatureCustUtil.IS_TIMER_CARD_HIDDEN flag is set. Otherwise nothing is always
        // hidden.
        if (FeatureCustUtil.IS_TIMER_CARD_HIDDEN && alwaysHiddenCards.contains(view.getTemplateName())) {
            VaLog.debug("HistoryCardUtil", "{} should always be hidden", view.getTemplateName());
            return true;
        }
        return false;
    }

    public static boolean isCardDisabledType(ViewEntry view) {
        if (view == null) {
            return true;
        }
        // Uses the same JsViewEntry routing as isCardHidden, so the two checks agree for template
        // id 100 entries.
        if (view.getTemplateId() == 100) {
            return JsCardConst.isDisableCardType(((JsViewEntry) view).getJsTemplateType());
        }
        String titleId = getCardTitleId(view);
        String templateName = getTemplateName(view);
        // Example: a "ReadImageCard" entry with an empty title ID counts as disabled through the
        // template-name set alone.
        return disabledCardTypes.contains(titleId) || readImageCardTypes.contains(templateName);
    }

    public static void openCardApp(String packageName) {
        // A direct launch is tried first, with null as the third argument; if it succeeds the
        // method returns without a toast.
        if (OpenAppUtil.startAppByPackage(AppConfig.getAppContext(), packageName, null)) {
            VaLog.debug("HistoryCardUtil", "open app success!");
            return;
        }
        // The app market package skips the AppUtil.enterAppDetailPage fallback and goes straight to the expired
        // toast.
        if (!TextUtils.equals(packageName, "com.huawei.appmarket")) {
            // For any other package a failed launch falls back to the app's detail page; the toast
            // is shown only if that also fails.
            if (AppUtil.enterAppDetailPage(AppConfig.getAppContext(), packageName)) {
                return;
            }
        }
        showCardExpiredToast();
    }

    public static void showCardExpiredToast() {
        // Short toast with the card_has_expired string, shared by the expired-title path and the
        // failed-launch path.
        ToastUtil.showEmuiToastByResId(R.string.card_has_expired, Toast.LENGTH_SHORT);
    }
}
