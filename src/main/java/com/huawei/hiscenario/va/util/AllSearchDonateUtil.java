/*
 * Turns discovery templates and the user's own scenarios into search cards and keeps the device's
 * search index in step with them. buildAllSearchCards merges the two lists and folds a discovery
 * card into a user card when both have the same title and template id. The donate, update and
 * delete methods share one pattern. Each checks that the search service is supported, opens a
 * fresh SearchServiceAbility connection and does its work in onConnect, then disconnects. Every
 * card id is "hiscenario_" plus a template or scenario id, so the two delete overloads can rebuild
 * the ids that the builders produced.
 */
package com.huawei.hiscenario.va.util;

import android.text.TextUtils;

import com.huawei.hiscenario.common.executor.AsyncTask;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.va.bean.AllSearchCard;
import com.huawei.nb.searchmanager.client.connect.ServiceConnectCallback;
import com.huawei.nb.searchmanager.client.model.IndexData;
import com.huawei.nb.searchmanager.client.model.IndexForm;
import com.huawei.searchabilitymanager.client.SearchClientUtils;
import com.huawei.searchabilitymanager.client.SearchServiceAbility;
import com.huawei.searchabilitymanager.client.model.SearchableItemAttributeSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * search ability tool class
 */
public class AllSearchDonateUtil {

    /**
     * Maps one discovery template to a card. The id and the deeplink's templateId both use the
     * template id. Ranking hint 1.0 sets these apart from user cards, which get 2.0.
     */
    private static AllSearchCard buildAllSearchCardByDiscovery(DiscoveryCardInfo discoveryCardInfo) {
        AllSearchCard allSearchCard = new AllSearchCard();
        // This id format is the one deleteOneCard2AllSearch(long) rebuilds, so the two must stay
        // in step.
        allSearchCard.setId("hiscenario_" + discoveryCardInfo.getTemplateId());
        allSearchCard.setTitle(discoveryCardInfo.getTitle());
        allSearchCard.setDescription(discoveryCardInfo.getDescription());
        allSearchCard.setDeeplinkUrl("hw://vassistant/hiscenario?login=true&type=allSearch&from=all_search&templateId=" +
            discoveryCardInfo.getTemplateId());
        allSearchCard.setIcon(discoveryCardInfo.getLogo());
        allSearchCard.setRangkingHint(1.0f);
        return allSearchCard;
    }

    /**
     * Maps one of the user's scenarios to a card keyed by its scenario card id. The deeplink ends
     * in "scenarioId=<id>", and buildAllSearchCards relies on that ending when it splits the URL.
     */
    private static AllSearchCard buildAllSearchCardByMine(ScenarioBrief mineCardInfo) {
        AllSearchCard allSearchCard = new AllSearchCard();
        allSearchCard.setId("hiscenario_" + mineCardInfo.getScenarioCardId());
        allSearchCard.setTitle(mineCardInfo.getTitle());
        allSearchCard.setDescription(mineCardInfo.getDescription());
        allSearchCard.setDeeplinkUrl("hw://vassistant/hiscenario?login=true&type=allSearch&from=all_search&scenarioId=" +
            mineCardInfo.getScenarioCardId());
        allSearchCard.setIcon(mineCardInfo.getLogo());
        allSearchCard.setRangkingHint(2.0f);
        return allSearchCard;
    }

    /**
     * build all search card info
     *
     * @param mineCardInfo mine card info
     * @return AllSearchCard
     */
    public static AllSearchCard buildAllSearchCardByMine(ScenarioDetail mineCardInfo) {
        // getScenarioCard() is dereferenced without a check, so the detail must carry a scenario
        // card.
        AllSearchCard allSearchCard = new AllSearchCard();
        allSearchCard.setId("hiscenario_" + mineCardInfo.getScenarioCard().getScenarioCardId());
        allSearchCard.setTitle(mineCardInfo.getScenarioCard().getTitle());
        allSearchCard.setDescription(mineCardInfo.getScenarioCard().getDescription());
        allSearchCard.setDeeplinkUrl(
            "hw://vassistant/hiscenario?login=true&type=allSearch&from=all_search&scenarioId=" +
            mineCardInfo.getScenarioCard().getScenarioCardId());
        allSearchCard.setIcon(mineCardInfo.getScenarioCard().getLogo());
        // The int 2 widens to the same 2.0 ranking hint that the ScenarioBrief overload sets.
        allSearchCard.setRangkingHint(2);
        return allSearchCard;
    }

    /**
     * build all search card info
     *
     * @param discoveryCardInfos discovery card info
     * @param mineCardInfos mine card info
     * @return AllSearchCards
     */
    public static List<AllSearchCard> buildAllSearchCards(List<DiscoveryCardInfo> discoveryCardInfos,
        List<ScenarioBrief> mineCardInfos) {
        // The result lists user cards first, then the discovery cards that were not merged into a
        // user card.
        List<AllSearchCard> allSearchCards = new ArrayList<>();
        // With no discovery cards, every user card is converted, including those with an empty
        // title. The merge path below drops those.
        if (discoveryCardInfos == null || discoveryCardInfos.size() == 0) {
            FastLogger.error("all search discoveryCards is empty!");
            if (mineCardInfos == null || mineCardInfos.size() == 0) {
                FastLogger.error("all search both discoveryCards and mineCards R empty!");
                return allSearchCards;
            }
            for (ScenarioBrief mineCard : mineCardInfos) {
                allSearchCards.add(buildAllSearchCardByMine(mineCard));
            }
            return allSearchCards;
        }

        // With no user cards, every discovery card is converted without the empty-title filter.
        if (mineCardInfos == null || mineCardInfos.size() == 0) {
            FastLogger.info("all search mineCards is empty");
            for (DiscoveryCardInfo discoveryCard : discoveryCardInfos) {
                allSearchCards.add(buildAllSearchCardByDiscovery(discoveryCard));
            }
            return allSearchCards;
        }

        // Title maps to the user card's template id, and title maps to the card built for it. Both
        // are keyed by title, so with duplicate titles the last card wins the lookup. Every such
        // card is still added to the list.
        Map<String, String> myCardsFilter = new HashMap<>();
        Map<String, AllSearchCard> myCardsFilter2card = new HashMap<>();
        for (ScenarioBrief myCard : mineCardInfos) {
            // User cards without a title are left out of the result entirely when both lists are
            // non-empty.
            if (TextUtils.isEmpty(myCard.getTitle())) {
                continue;
            }
            myCardsFilter.put(myCard.getTitle(), myCard.getTemplateId());
            AllSearchCard mineCard = buildAllSearchCardByMine(myCard);
            myCardsFilter2card.put(myCard.getTitle(), mineCard);
            allSearchCards.add(mineCard);
        }

        // Each titled discovery card is either merged into the user card with the same title and
        // template id, or added as a separate card with ranking hint 1.0.
        for (DiscoveryCardInfo discoveryCard : discoveryCardInfos) {
            if (TextUtils.isEmpty(discoveryCard.getTitle())) {
                continue;
            }
            // The discovery template id is compared as a string against the stored template id. A
            // null stored value never matches, so that discovery card is added separately.
            if (myCardsFilter.containsKey(discoveryCard.getTitle()) &&
                String.valueOf(discoveryCard.getTemplateId())
                    .equals(myCardsFilter.get(discoveryCard.getTitle()))) {
                AllSearchCard searchCard = myCardsFilter2card.get(discoveryCard.getTitle());
                if (searchCard != null) {
                    // The user card's URL ends with "&scenarioId=S", so the split gives the prefix
                    // up to and including "&" and then S. For template 7 and scenario "abc" the
                    // result is "...from=all_search&templateId=7&scenarioId=abc", and the id
                    // becomes "hiscenario_7". That is the same shape
                    // buildAllSearchCardByMineDiscovery produces.
                    String[] templateIdScenarioId = searchCard.getDeeplinkUrl().split("scenarioId=");
                    searchCard.setDeeplinkUrl(
                        templateIdScenarioId[0] + "templateId=" + discoveryCard.getTemplateId() + "&scenarioId=" +
                        templateIdScenarioId[1]);
                    searchCard.setId("hiscenario_" + discoveryCard.getTemplateId());
                    // A merged discovery card is not added again, so a template the user already
                    // has appears once, keeping the user card's ranking hint 2.0.
                    continue;
                }
            }
            allSearchCards.add(buildAllSearchCardByDiscovery(discoveryCard));
        }

        return allSearchCards;
    }

    /**
     * The returned attribute set doubles as the IndexData that insert and update take. Its id is
     * the card id and its group is "defaultGroup", matching the group used by insert, update and
     * deleteById.
     */
    private static IndexData constructIndexData(SearchServiceAbility searchServiceAbility, AllSearchCard allSearchCard) {
        searchServiceAbility.createIndexForms("content");
        // instantiate attribute set
        SearchableItemAttributeSet attributeSet =
            searchServiceAbility.createAttributeSet(allSearchCard.getId(), "defaultGroup");
        // The title is passed to two different single-letter setters. The deeplink and ranking
        // hint go to two others.
        attributeSet.l(allSearchCard.getTitle());
        attributeSet.d(allSearchCard.getDeeplinkUrl());
        attributeSet.k(allSearchCard.getRangkingHint());
        attributeSet.f(allSearchCard.getTitle());
        // Description and icon are set only when non-empty, so cards without them still index with
        // title and link alone.
        if (!TextUtils.isEmpty(allSearchCard.getDescription())) {
            attributeSet.e(allSearchCard.getDescription());
        }

        if (!TextUtils.isEmpty(allSearchCard.getIcon())) {
            attributeSet.i(allSearchCard.getIcon());
        }

        return attributeSet;
    }

    /**
     * donate all search card info
     *
     * @param allSearchCards all search card info
     */
    public static void donateCards2AllSearch(List<AllSearchCard> allSearchCards) {
        // Support is checked before the list, so an unsupported device logs that reason even for
        // an empty list.
        if (!SearchClientUtils.isSearchServiceSupported(AppUtils.getAppContext())) {
            FastLogger.error("all search donateCards2AllSearch is not support search service!");
            return;
        }

        if (allSearchCards == null || allSearchCards.size() == 0) {
            FastLogger.error("all search donate cards is empty!");
            return;
        }

        // Each call opens its own connection. The method returns at once, and indexing happens
        // later once the callback fires.
        SearchServiceAbility searchServiceAbility = new SearchServiceAbility(AppUtils.getAppContext());
        searchServiceAbility.connect(new ServiceConnectCallback() {
            @Override
            public void onDisconnect() {
                FastLogger.info("all search donateCards2AllSearch onDisconnect...");
            }

            @Override
            public void onConnect() {
                FastLogger.info("all search donateCards2AllSearch onConnect...");
                AsyncTask.execute(() -> {
                    // A negative version is treated as no schema registered for the package. It is
                    // then registered as version 1 from the "application" forms before anything is
                    // inserted. The two single-card methods repeat this check.
                    if (searchServiceAbility.getIndexFormVersion("com.huawei.vassistant") < 0) {
                        // create schema object
                        List<IndexForm> indexForms = searchServiceAbility.createIndexForms("application");
                        searchServiceAbility.setIndexForm("com.huawei.vassistant", 1, indexForms);
                    }

                    List<IndexData> indexDatas = new ArrayList<>();
                    // Cards are sent in batches of 100. For 250 cards, the loop inserts 100 at the
                    // hundredth card and again at the two-hundredth, then the block after the loop
                    // inserts the last 50.
                    int tempCount = 0;
                    for (int i = 0; i < allSearchCards.size(); i++) {
                        indexDatas.add(constructIndexData(searchServiceAbility, allSearchCards.get(i)));
                        tempCount++;

                        if (tempCount == 100) {
                            List<IndexData> resultIds = searchServiceAbility.insert("defaultGroup", "com.huawei.vassistant", indexDatas);
                            // A non-empty list returned by insert is taken as failed entries. Only
                            // its size is logged, and nothing is retried.
                            if(CollectionUtils.isNotEmpty(resultIds)) {
                                FastLogger.error("all search insert indexData failed size is " + resultIds.size());
                            }
                            // A fresh list is started rather than clearing the old one, since the
                            // old list was just passed to insert.
                            indexDatas = new ArrayList<>();
                            tempCount = 0;
                        }
                    }
                    // insert the last batch of fewer than 100 cards
                    if (!indexDatas.isEmpty()) {
                        List<IndexData> resultIds = searchServiceAbility.insert("defaultGroup", "com.huawei.vassistant", indexDatas);
                        if (CollectionUtils.isNotEmpty(resultIds)) {
                            FastLogger.error("all search insert indexData failed size is " + resultIds.size());
                        }
                    }
                    // Disconnecting inside the task comes after the final batch, so the connection
                    // is not closed while inserts are still pending.
                    searchServiceAbility.disconnect();
                });
            }
        });
    }

    /**
     * donate all search card info
     *
     * @param allSearchCard all search card info
     */
    public static void donateOneCard2AllSearch(AllSearchCard allSearchCard) {
        if (!SearchClientUtils.isSearchServiceSupported(AppUtils.getAppContext())) {
            FastLogger.error("all search donateOneCard2AllSearch is not support search service!");
            return;
        }

        if (allSearchCard == null) {
            FastLogger.error("all search donate one card is null!");
            return;
        }

        SearchServiceAbility searchServiceAbility = new SearchServiceAbility(AppUtils.getAppContext());
        searchServiceAbility.connect(new ServiceConnectCallback() {
            @Override
            public void onDisconnect() {
                FastLogger.info("all search donateOneCard2AllSearch onDisconnect...");
            }

            @Override
            public void onConnect() {
                FastLogger.info("all search donateOneCard2AllSearch onConnect...");

                // schema version dynamic check
                if (searchServiceAbility.getIndexFormVersion("com.huawei.vassistant") < 0) {
                    // create schema object
                    List<IndexForm> indexForms = searchServiceAbility.createIndexForms("application");
                    searchServiceAbility.setIndexForm("com.huawei.vassistant", 1, indexForms);
                }

                List<IndexData> indexDatas = new ArrayList<>();
                indexDatas.add(constructIndexData(searchServiceAbility, allSearchCard));
                // A single-element batch, so any non-empty result means this one card failed.
                List<IndexData> resultIds = searchServiceAbility.insert("defaultGroup", "com.huawei.vassistant", indexDatas);
                if (CollectionUtils.isNotEmpty(resultIds)) {
                    FastLogger.error("all search insert one indexData failed!");
                }
                searchServiceAbility.disconnect();
            }
        });
    }

    /**
     * update all search card info
     *
     * @param allSearchCard all search card info
     */
    public static void updateOneCard2AllSearch(AllSearchCard allSearchCard) {
        if (!SearchClientUtils.isSearchServiceSupported(AppUtils.getAppContext())) {
            FastLogger.error("all search updateOneCard2AllSearch is not support search service!");
            return;
        }

        if (allSearchCard == null) {
            FastLogger.error("all search update one card is null!");
            return;
        }

        SearchServiceAbility searchServiceAbility = new SearchServiceAbility(AppUtils.getAppContext());
        searchServiceAbility.connect(new ServiceConnectCallback() {
            @Override
            public void onDisconnect() {
                FastLogger.info("all search updateOneCard2AllSearch onDisconnect...");
            }

            @Override
            public void onConnect() {
                FastLogger.info("all search updateOneCard2AllSearch onConnect...");

                // schema version dynamic check
                if (searchServiceAbility.getIndexFormVersion("com.huawei.vassistant") < 0) {
                    // create schema object
                    List<IndexForm> indexForms = searchServiceAbility.createIndexForms("application");
                    searchServiceAbility.setIndexForm("com.huawei.vassistant", 1, indexForms);
                }

                List<IndexData> indexDatas = new ArrayList<>();
                indexDatas.add(constructIndexData(searchServiceAbility, allSearchCard));
                // Same group, package and card id as the insert path, so the entry being updated
                // is the one donated under this card's id.
                List<IndexData> resultIds = searchServiceAbility.update("defaultGroup", "com.huawei.vassistant", indexDatas);
                if (CollectionUtils.isNotEmpty(resultIds)) {
                    FastLogger.error("all search update one indexData failed!");
                }
                searchServiceAbility.disconnect();
            }
        });
    }

    /**
     * delete one card all search
     *
     * @param templateId id
     */
    public static void deleteOneCard2AllSearch(long templateId) {
        // Only support and the id are checked. Connection failures show up only in the
        // onDisconnect log.
        if (!SearchClientUtils.isSearchServiceSupported(AppUtils.getAppContext())) {
            FastLogger.error("all search deleteOneCard2AllSearch is not support search service!");
            return;
        }

        if (TextUtils.isEmpty(String.valueOf(templateId))) {
            FastLogger.error("all search delete one card templateId is null!");
            return;
        }

        SearchServiceAbility searchServiceAbility = new SearchServiceAbility(AppUtils.getAppContext());
        searchServiceAbility.connect(new ServiceConnectCallback() {
            @Override
            public void onDisconnect() {
                FastLogger.info("all search deleteOneCard2AllSearch onDisconnect...");
            }

            @Override
            public void onConnect() {
                FastLogger.info("all search deleteOneCard2AllSearch onConnect...");
                // Rebuilds the id that buildAllSearchCardByDiscovery,
                // buildAllSearchCardByMineDiscovery and merged cards use ("hiscenario_" plus
                // template id). Success is reported as a boolean rather than a list of failures.
                boolean isSuccess = searchServiceAbility.deleteById("defaultGroup",
                    "com.huawei.vassistant", "hiscenario_" + templateId);
                if (!isSuccess) {
                    FastLogger.error("all search delete one indexData failed!");
                }
                searchServiceAbility.disconnect();
            }
        });
    }

    /**
     * delete one card all search
     *
     * @param scenarioId id
     */
    public static void deleteOneCard2AllSearch(String scenarioId) {
        if (!SearchClientUtils.isSearchServiceSupported(AppUtils.getAppContext())) {
            FastLogger.error("all search deleteOneCard2AllSearch is not support search service!");
            return;
        }

        if (TextUtils.isEmpty(String.valueOf(scenarioId))) {
            FastLogger.error("all search delete one card scenarioId is null!");
            return;
        }

        SearchServiceAbility searchServiceAbility = new SearchServiceAbility(AppUtils.getAppContext());
        searchServiceAbility.connect(new ServiceConnectCallback() {
            @Override
            public void onDisconnect() {
                FastLogger.info("all search deleteOneCard2AllSearch onDisconnect...");
            }

            @Override
            public void onConnect() {
                FastLogger.info("all search deleteOneCard2AllSearch onConnect...");
                // Rebuilds the id form "hiscenario_" plus scenario id, used by user cards that
                // were not merged with a discovery template.
                boolean isSuccess = searchServiceAbility.deleteById("defaultGroup",
                    "com.huawei.vassistant", "hiscenario_" + scenarioId);
                if (!isSuccess) {
                    FastLogger.error("all search delete one indexData failed!");
                }
                searchServiceAbility.disconnect();
            }
        });
    }

    /**
     * build all search card info
     *
     * @param mineCardInfo mine card info
     * @return AllSearchCard
     */
    public static AllSearchCard buildAllSearchCardByMineDiscovery(ScenarioDetail mineCardInfo) {
        // Builds the same card that buildAllSearchCards makes when it merges a user scenario with
        // its template. The id uses the template id and the deeplink carries both templateId and
        // scenarioId. It keeps the user ranking hint 2.
        AllSearchCard allSearchCard = new AllSearchCard();
        allSearchCard.setId("hiscenario_" + mineCardInfo.getScenarioCard().getTemplateId());
        allSearchCard.setTitle(mineCardInfo.getScenarioCard().getTitle());
        allSearchCard.setDescription(mineCardInfo.getScenarioCard().getDescription());
        allSearchCard.setDeeplinkUrl(
            "hw://vassistant/hiscenario?login=true&type=allSearch&from=all_search&templateId=" +
                mineCardInfo.getScenarioCard().getTemplateId() + "&scenarioId=" +
                mineCardInfo.getScenarioCard().getScenarioCardId());
        allSearchCard.setIcon(mineCardInfo.getScenarioCard().getLogo());
        allSearchCard.setRangkingHint(2);
        return allSearchCard;
    }

    /**
     * build all search card info
     *
     * @param discoveryCardInfo discovery card info
     * @return AllSearchCard
     */
    public static AllSearchCard buildAllSearchCardByDiscovery(ScenarioDetail discoveryCardInfo) {
        AllSearchCard allSearchCard = new AllSearchCard();
        // The scenario card id serves both as the id suffix and as the deeplink's templateId
        // value, with discovery ranking 1.0.
        allSearchCard.setId("hiscenario_" + discoveryCardInfo.getScenarioCard().getScenarioCardId());
        allSearchCard.setTitle(discoveryCardInfo.getScenarioCard().getTitle());
        allSearchCard.setDescription(discoveryCardInfo.getScenarioCard().getDescription());
        allSearchCard.setDeeplinkUrl(
            "hw://vassistant/hiscenario?login=true&type=allSearch&from=all_search&templateId=" +
            discoveryCardInfo.getScenarioCard().getScenarioCardId());
        allSearchCard.setIcon(discoveryCardInfo.getScenarioCard().getLogo());
        allSearchCard.setRangkingHint(1.0f);
        return allSearchCard;
    }
}
