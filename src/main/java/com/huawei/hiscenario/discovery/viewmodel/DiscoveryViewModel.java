/*
 * Holds the discovery page layout in LiveData and requests one page of cards for a chosen parallel
 * tab. loadTabCards reads the current LayoutInfo and takes the first tab info of the tab at the
 * given index. It then enqueues a network query whose result goes through
 * DiscoveryRepository.CardsCallback to the caller's Handler, tagged with that index. Which request
 * is sent depends on whether an account is logged in and, if so, whether the app runs as
 * Vassistant.
 */
package com.huawei.hiscenario.discovery.viewmodel;

import android.os.Handler;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.discovery.repository.DiscoveryRepository;
import com.huawei.hiscenario.service.bean.discovery.CardsInfo;
import com.huawei.hiscenario.ui.bean.discovery.LayoutInfo;
import com.huawei.hiscenario.service.bean.discovery.QueryBundle;
import com.huawei.hiscenario.service.bean.discovery.RequestTopic;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hms.framework.network.restclient.Submit;

import java.util.LinkedHashSet;

public class DiscoveryViewModel extends ViewModel {
    /**
     * Must be assigned and hold a value before loadTabCards does anything; the constructor does
     * not create it.
     */
    public MutableLiveData<LayoutInfo> layoutInfoLiveData;

    public final RequestTopic requestTopic;

    public DiscoveryViewModel() {
        new LinkedHashSet<>();
        requestTopic = new RequestTopic();
    }

    public final void loadTabCards(int index, final Handler handler, int cursor) {
        // Returns silently while no layout has been loaded, so no request is sent.
        if (this.layoutInfoLiveData == null || this.layoutInfoLiveData.getValue() == null) {
            return;
        }
        OptionalX.ofNullable(this.layoutInfoLiveData.getValue())
            .map(LayoutInfo::getParallelTabs)
            .map(parallelTabsList -> parallelTabsList.get(index))
            .map(LayoutInfo.ParallelTabs::getTabInfoList)
            .map(tabInfoList -> tabInfoList.get(0))
            .ifPresent(tabInfo -> FastLogger.error("queryTabCards type is " + tabInfo.getTabType().getTabId()));
        // Asks for the page after the given cursor, five cards at a time: a cursor of 0 requests
        // cursor 1 with size 5.
        QueryBundle queryBundle = QueryBundle.builder().cursor(cursor + 1).size(5).build();
        LayoutInfo layoutInfo = this.layoutInfoLiveData.getValue();
        // Logged-in users get queryTabCards with a characteristics flag that is computed only
        // under Vassistant and is false otherwise. Anonymous users get queryTabCardsNullUser,
        // which takes no flag. index must be a valid tab position whose tab info list is not
        // empty, since List.get throws otherwise.
        if (HiScenario.INSTANCE.tryAccountLoggedIn()) {
            Submit<CardsInfo> submit;
            if (AppUtils.isVassistant()) {
                boolean isCharacter = ScenarioCommonUtil.checkUserCharacteristicsInVassistant();
                submit = NetworkService.proxy().queryTabCards(layoutInfo.getLayoutId(),
                    layoutInfo.getParallelTabs().get(index).getTabInfoList().get(0).getTabId(),
                    queryBundle.getCursor(), queryBundle.getSize(), isCharacter);
            } else {
                submit = NetworkService.proxy().queryTabCards(layoutInfo.getLayoutId(),
                    layoutInfo.getParallelTabs().get(index).getTabInfoList().get(0).getTabId(),
                    queryBundle.getCursor(), queryBundle.getSize(),false);
            }
            // Both branches use the same callback type, so the handler receives results tagged
            // with index whichever endpoint served them.
            submit.enqueue(new DiscoveryRepository.CardsCallback(handler, index));
        } else {
            NetworkService.proxy().queryTabCardsNullUser(layoutInfo.getLayoutId(),
                layoutInfo.getParallelTabs().get(index).getTabInfoList().get(0).getTabId(),
                queryBundle.getCursor(), queryBundle.getSize())
                .enqueue(new DiscoveryRepository.CardsCallback(handler, index));
        }
    }
}
