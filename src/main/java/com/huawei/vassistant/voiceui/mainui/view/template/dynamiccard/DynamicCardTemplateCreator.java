/*
 * Builds entries for dynamically rendered cards. Each entry keeps the card, is marked not reusable
 * and gets the global instance name. From the template data map it also takes a bundle id, an
 * asset name made of the bundle id plus .bundle, and a Bundle holding dynamicParam under
 * bundleParam. The holder is inflated with a context from SuperFontSizeUtil and is also given the
 * parent view group. The remaining overrides only forward to the interface defaults.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.dynamiccard;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.rnsdk.module.model.InstanceName;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 动态化卡片TemplateCreator
 *
 */
public class DynamicCardTemplateCreator implements CardTemplateCreatorInterface {
    private static final String TAG = "DynamicCardTemplateCreator";
    /**
     * Every alternative contains two dots in a row, so any bundleId with .. anywhere is rejected,
     * e.g. a/../b and also v1..2, while a.b passes.
     */
    public static final Pattern PATH_TRAVERSAL_PATTERN = Pattern.compile(
        "(?:\\.\\./)|" + "(?:\\./\\.\\.)|" + "(?:\\.\\.)|" + "(?:/\\.\\.)|" + "(?:\\\\\\.\\.)");

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // The id and name match getTemplateId and getTemplateName.
        DynamicViewEntry entry = new DynamicViewEntry(232, "DynamicCard");
        entry.setCard(card);
        entry.setCanReUsed(false);
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        fillBundleData(entry, templateData);
        // Set even when fillBundleData returned early, so an entry may have an instance name but
        // no bundle id or bundle.
        entry.setInstanceName(InstanceName.GLOBAL.getName());
        return entry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup, int type) {
        Context tempContext = SuperFontSizeUtil.adaptFontLevelOneConfigureChange(context);
        View view = LayoutInflater.from(tempContext)
                .inflate(R.layout.dynamic_card_layout, viewGroup, false);
        return new DynamicCardViewHolder(view, type, viewGroup);
    }

    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard card) {
        return CardTemplateCreatorInterface.super.getAvatarType(card);
    }

    @Override
    public JsonObject getCardParams(UiConversationCard card) {
        return CardTemplateCreatorInterface.super.getCardParams(card);
    }

    @Override
    public CardViewHolder.ExpandState getExpandState(ViewEntry entry) {
        return CardTemplateCreatorInterface.super.getExpandState(entry);
    }

    @Override
    public String getLastWord(@NonNull ViewEntry entry) {
        return CardTemplateCreatorInterface.super.getLastWord(entry);
    }

    @Override
    public int getTemplateId() {
        return 232;
    }

    @Override
    public String getTemplateName() {
        return "DynamicCard";
    }

    public final void fillBundleData(DynamicViewEntry entry, UiConversationCard.TemplateData data) {
        // Null data, a null map or an empty map leave the entry without any bundle fields.
        if (data == null || data.getDataMap() == null || data.getDataMap().isEmpty()) {
            VaLog.info(TAG, "getInitialProps is null");
            return;
        }
        // The casts here and for dynamicParam throw ClassCastException if the map holds a
        // non-String value under these keys; a missing key becomes an empty string.
        String bundleId = (String) data.getDataMap().getOrDefault("bundleId", "");
        if (TextUtils.isEmpty(bundleId)) {
            VaLog.warn(TAG, "bundleId is empty");
            return;
        }
        Matcher matcher = PATH_TRAVERSAL_PATTERN.matcher(bundleId);
        if (matcher.find()) {
            VaLog.warn(TAG, "bundleId: validation is invalid!");
            return;
        }
        entry.setBundleId(bundleId);
        // Example: a bundleId of weather gives the asset name weather.bundle.
        entry.setBundleAssetName(bundleId + ".bundle");
        // dynamicParam is passed on unchecked, as an empty string when it is absent.
        String dynamicParam = (String) data.getDataMap().getOrDefault("dynamicParam", "");
        Bundle bundle = new Bundle();
        bundle.putString("bundleParam", dynamicParam);
        entry.setBundle(bundle);
    }
}
