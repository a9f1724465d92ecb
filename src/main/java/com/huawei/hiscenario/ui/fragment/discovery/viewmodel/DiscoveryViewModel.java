/*
 * Loads the discovery layout into LiveData through DiscoveryRepository and sends follow-up
 * requests for tab cards and card details. The same LiveData tree is read back to log tab types,
 * to build card queries and to write like counts. loadCardDetail stores the tab, second-tab and
 * card positions in requestTopic and requestSecondTabPosition, and updateLikes later uses them to
 * find the same card in the layout. collectLayoutUrls walks the layout down to its cards and
 * gathers page URLs into one ordered set, which preloadH5Pages passes to H5PreloadService.
 * initLayout must run first, because every other layout method reads the field it sets.
 */
package com.huawei.hiscenario.ui.fragment.discovery.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.hiscenario.common.constant.ScenarioConstants.DiscoveryConfig;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.ValueChain;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.service.bean.discovery.QueryBundle;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.LayoutInfo;
import com.huawei.hiscenario.ui.bean.discovery.RequestTopic;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;
import com.huawei.hiscenario.ui.bean.discovery.TabType;
import com.huawei.hiscenario.ui.fragment.discovery.repository.DiscoveryRepository;
import com.huawei.hiscenario.web.H5PreloadService;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryViewModel extends ViewModel {
    public static final Logger logger = LoggerFactory.getLogger((Class<?>) DiscoveryViewModel.class);
    public MutableLiveData<LayoutInfo> layoutLiveData;
    /**
     * A LinkedHashSet keeps the order in which URLs were first seen and drops repeats, so a URL
     * shared by several cards is preloaded once. Nothing in this class clears the set, so each
     * collect call adds to what earlier calls gathered.
     */
    public final Set<String> preloadUrls = new LinkedHashSet();
    public final RequestTopic requestTopic = new RequestTopic();
    /**
     * Stored beside requestTopic rather than in it, and read only by updateLikes as the index into
     * a parallel tab's TabInfo list.
     */
    private int requestSecondTabPosition;

    private void collectCardUrls(DiscoveryCardInfo discoveryCardInfo) {
        // A null detail URL is skipped, and the recommend list is added only when it has entries.
        if (discoveryCardInfo.getDetail() != null) {
            this.preloadUrls.add(discoveryCardInfo.getDetail());
        }
        if (CollectionUtils.isNotEmpty(discoveryCardInfo.getRecommendUrlList())) {
            this.preloadUrls.addAll(discoveryCardInfo.getRecommendUrlList());
        }
    }

    public void collectLayoutUrls(LayoutInfo layoutInfo) {
        // Together with the two helpers below, this visits layout, then parallel tabs, then tab
        // infos, then cards, so every card in the layout contributes its URLs.
        IterableX.forEachNullable(layoutInfo.getParallelTabs(), parallelTabs -> collectParallelUrls(parallelTabs));
    }

    private void collectParallelUrls(LayoutInfo.ParallelTabs parallelTabs) {
        IterableX.forEachNullable(parallelTabs.getTabInfoList(), tabInfo -> collectTabUrls(tabInfo));
    }

    private void collectTabUrls(TabInfo tabInfo) {
        IterableX.forEachNullable(tabInfo.getCardInfoList(), cardInfo -> collectCardUrls(cardInfo));
    }

    public LiveData<LayoutInfo> getLayoutLiveData() {
        return this.layoutLiveData;
    }

    public RequestTopic getRequestTopic() {
        return this.requestTopic;
    }

    public void initLayout(Context context) {
        // Each call replaces the LiveData instance, so observers should attach through
        // getLayoutLiveData after this call. Observers of an earlier instance do not see later
        // results.
        this.layoutLiveData = DiscoveryRepository.fetchLayout(context);
    }

    /**
     * Records tab, second tab, card and template here so updateLikes can find this card later.
     */
    public void loadCardDetail(int tabPosition, int secondTabPosition, int cardPosition, DiscoveryCardInfo discoveryCardInfo, Handler handler) {
        long templateId = discoveryCardInfo.getTemplateId();
        // These positions identify the card that updateLikes writes to, so they must be set before
        // the detail query's result leads to a like update.
        this.requestTopic.setCardPosition(cardPosition);
        this.requestTopic.setTabPosition(tabPosition);
        this.requestTopic.setTemplateId(templateId);
        this.requestSecondTabPosition = secondTabPosition;
        Bundle bundle = new Bundle();
        // The second-tab index goes to the repository in the bundle, because PositionBundle
        // carries only tab, card, template and tab id.
        bundle.putInt("secondTabPosition", secondTabPosition);
        DiscoveryRepository.queryTabDetail(new DiscoveryRepository.PositionBundle(tabPosition, cardPosition, discoveryCardInfo.getTemplateId(), discoveryCardInfo.getTabId()), bundle, handler);
    }

    /**
     * The result of the layout request is delivered into the live
     * data created by initLayout.
     */
    public void loadLayout(Context context, boolean refresh) {
        DiscoveryRepository.requestLayout(context, this.layoutLiveData, refresh);
    }

    public void preloadH5Pages() {
        if (CollectionUtils.isNotEmpty(this.preloadUrls)) {
            H5PreloadService.instance.preloadAll(this.preloadUrls);
        }
    }

    public void queryTabCards(int tabPosition, Handler handler, int cursor, int size, boolean refresh) {
        MutableLiveData<LayoutInfo> mutableLiveData = this.layoutLiveData;
        if (mutableLiveData != null && mutableLiveData.getValue() != null) {
            // Only logs the tab type of the first TabInfo in the chosen parallel tab. The query
            // below does not depend on it.
            ValueChain.of(this.layoutLiveData.getValue())
                .map((Function<LayoutInfo, List>) layoutInfo -> layoutInfo.getParallelTabs())
                .map((Function<List, LayoutInfo.ParallelTabs>) list -> (LayoutInfo.ParallelTabs) list.get(tabPosition))
                .map((Function<LayoutInfo.ParallelTabs, List>) parallelTabs -> parallelTabs.getTabInfoList())
                .map((Function<List, TabInfo>) list -> (TabInfo) list.get(0))
                .ifPresent(tabInfo -> {
                    TabType tabType = tabInfo.getTabType();
                    logger.error(ResponseLogger.newBuilder("queryTabCards type is ").append(tabType.getTabId()).toString());
                });
            // The repository is asked for the page after the caller's cursor. For example, cursor
            // 0 and size 20 request cursor 1 with size 20.
            QueryBundle build = QueryBundle.builder().cursor(cursor + 1).size(size).build();
            DiscoveryRepository.queryTabCards2(this.layoutLiveData.getValue(), tabPosition, build, handler, refresh);
        }
    }

    /**
     * Writes into the card recorded by the last loadCardDetail, through the second tab it was opened
     * from. Returns unchanged when there is no layout or no parallel tabs.
     */
    public void updateLikes(Long likes) {
        // Example: after loadCardDetail(1, 0, 3, card, handler), updateLikes(12L) sets likes to 12
        // on parallel tab 1, TabInfo 0, card 3.
        int tabPosition = this.requestTopic.getTabPosition();
        int cardPosition = this.requestTopic.getCardPosition();
        long longValue = likes.longValue();
        // No layout yet, or a layout without parallel tabs, means there is no card to update, so
        // the call ends quietly.
        if (this.layoutLiveData.getValue() == null || this.layoutLiveData.getValue().getParallelTabs() == null) {
            return;
        }
        LayoutInfo value = this.layoutLiveData.getValue();
        if (value != null) {
            ((DiscoveryCardInfo) ((TabInfo) ((LayoutInfo.ParallelTabs) value.getParallelTabs().get(tabPosition))
                    .getTabInfoList().get(requestSecondTabPosition)).getCardInfoList().get(cardPosition)).setLikes(longValue);
        }
    }
}
