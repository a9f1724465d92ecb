/*
 * Page model for the home page: it builds a HOMEPAGE query carrying ad request parameters and the
 * ad-recommend switch, and turns each card set into one card. Before a new home page is cached,
 * removeStaleDetailPages compares the detail-page ids linked from the old cached page with those
 * in the new one. It then deletes the cached detail pages that are no longer linked. Ids come from
 * two places: a card's own click action and each command's button-link action, when that action is
 * a DetailPageAction with a non-empty page id.
 */
package com.huawei.vassistant.platform.ui.mainui.model;

import android.text.TextUtils;

import com.huawei.openalliance.ad.beans.parameter.RequestOptions;
import com.huawei.openalliance.ad.inter.AdContentRequestFactory;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.platform.ui.mainui.data.CardData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.Action;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CardContent;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CardSet;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CommandContent;
import com.huawei.vassistant.platform.ui.mainui.model.bean.Content;
import com.huawei.vassistant.platform.ui.mainui.model.bean.DetailPageAction;
import com.huawei.vassistant.platform.ui.mainui.model.bean.PageData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.QueryPageRequest;
import com.huawei.vassistant.platform.ui.mainui.model.bean.SkillButtonLink;
import com.huawei.vassistant.platform.ui.mainui.model.bean.SkillClickAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class HomePageModel extends PageDataModel {
    /**
     * Passes 5 on tablets and 4 on other devices to
     * AdContentRequestFactory.getAdRequestParameters, with default RequestOptions.
     */
    public static String getAdRequestJson() {
        return AdContentRequestFactory.getAdRequestParameters(AppConfig.getAppContext(),
            IaUtils.isTabletDevice() ? 5 : 4, new RequestOptions.Builder().build());
    }

    @Override
    public String getPageType() {
        return "HOMEPAGE";
    }

    @Override
    public List<CardData> getCardData(PageData pageData) {
        List<CardData> result = new ArrayList<>();
        // One card per card set, in card-set order.
        getCardSetList(pageData).forEach(cardSet -> result.add(cardSet.getSubListCardData()));
        return result;
    }

    @Override
    public QueryPageRequest createQueryPageRequest() {
        QueryPageRequest queryPageRequest = super.createQueryPageRequest();
        queryPageRequest.setPageType("HOMEPAGE");
        queryPageRequest.setAdRequestJsonStr(getAdRequestJson());
        queryPageRequest.setRecommendAdFlag(MasterSwitchesUtil.isAdRecommendEnabled());
        return queryPageRequest;
    }

    @Override
    public boolean checkRequestPageData(PageData pageData) {
        // Accepts the data only if at least one card set has a non-empty content list and the page
        // type is exactly "HOMEPAGE".
        return !getCardSetList(pageData).stream().filter(cardSet -> !getCardContentList(cardSet)
            .isEmpty()).collect(Collectors.toList()).isEmpty()
            && "HOMEPAGE".equals(pageData.getPageType());
    }

    @Override
    public void savePageData(PageData pageData) {
        if (pageData == null) {
            return;
        }
        // Must run before the save: it reads the previously cached "HomePage" to find old ids.
        // Saving first would overwrite that entry, and stale detail caches would never be deleted.
        removeStaleDetailPages(pageData);
        savePageDataByKey("HomePage", pageData);
    }

    @Override
    public Optional<PageData> loadPageData() {
        return getPageDataByKey("HomePage");
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Example: cached ids [a, b] and new ids [b, c] delete only the entry for "a".
     */
    public final void removeStaleDetailPages(PageData newPageData) {
        List<String> newDetailPageIds = collectPageIds(newPageData);
        List<String> cachedDetailPageIds = getPageDataByKey("HomePage")
            .map(this::collectPageIds)
            .orElse(new ArrayList<>(0));
        // A page id listed twice in the cached page is deleted twice.
        cachedDetailPageIds.stream()
            .filter(pageId -> isNotInList(newDetailPageIds, pageId))
            .forEach(HomePageModel::deleteDetailPageCache);
    }

    public final List<String> collectPageIds(PageData homePage) {
        List<String> detailPageIds = new ArrayList<>();
        // Ids are gathered in card-set, then content, then command order, and duplicates are kept.
        getCardSetList(homePage).forEach(cardSet -> collectCardSetPageIds(detailPageIds, cardSet));
        return detailPageIds;
    }

    public final void collectCardSetPageIds(List<String> detailPageIds, CardSet cardSet) {
        getCardContentList(cardSet).forEach(content -> collectContentPageIds(detailPageIds, content));
    }

    public final void collectContentPageIds(List<String> detailPageIds, Content content) {
        getCardActionPageId(content).ifPresent(detailPageIds::add);
        // A content item can give one id from its own card action plus one per command.
        getCommandContentList(content).forEach(command -> collectCommandPageId(detailPageIds, command));
    }

    public final void collectCommandPageId(List<String> detailPageIds, CommandContent command) {
        getCommandActionPageId(command).ifPresent(detailPageIds::add);
    }

    public final Optional<String> getCardActionPageId(Content content) {
        // Each step empties the Optional when its check fails or its value is null. So null
        // content, non-card content, a missing click action or bean, a non-detail action, or an
        // empty id all give no id.
        return Optional.ofNullable(content)
            .filter(HomePageModel::isCardContent)
            .map(HomePageModel::getCardClickAction)
            .flatMap(SkillClickAction::getActionBean)
            .filter(HomePageModel::isDetailPageAction)
            .map(HomePageModel::getDetailPageId)
            .filter(HomePageModel::isNotEmptyText);
    }

    public final Optional<String> getCommandActionPageId(CommandContent command) {
        // The same chain for a command's button link; a missing link or click action empties the
        // Optional.
        return Optional.ofNullable(command)
            .map(CommandContent::getButtonLink)
            .map(SkillButtonLink::getClickAction)
            .flatMap(SkillClickAction::getActionBean)
            .filter(HomePageModel::isDetailPageButtonAction)
            .map(HomePageModel::getDetailPageButtonId)
            .filter(HomePageModel::isNotEmptyString);
    }

    public static boolean isDetailPageAction(Action action) {
        return action instanceof DetailPageAction;
    }

    public static String getDetailPageId(Action action) {
        return ((DetailPageAction) action).getPageId();
    }

    public static boolean isDetailPageButtonAction(Action action) {
        return action instanceof DetailPageAction;
    }

    public static String getDetailPageButtonId(Action action) {
        return ((DetailPageAction) action).getPageId();
    }

    public static boolean isNotEmptyText(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isNotEmptyString(String value) {
        return !TextUtils.isEmpty(value);
    }

    public static boolean isNotInList(List<String> values, String value) {
        return !values.contains(value);
    }

    public static void deleteDetailPageCache(String pageId) {
        String cacheKey = "DetailPage" + pageId;
        // Deletes the same "DetailPage" + id key form that DetailPageModel uses for its cache
        // entries.
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.delete(cacheKey);
    }

    public static boolean isCardContent(Content content) {
        return content instanceof CardContent;
    }

    public static SkillClickAction getCardClickAction(Content content) {
        return ((CardContent) content).getClickAction();
    }
}
