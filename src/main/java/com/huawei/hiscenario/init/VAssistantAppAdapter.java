/*
 * Adapter for the voice-assistant host app. Besides fixed names, log paths and map module details,
 * it installs auth, push and device-query helpers on HiScenario. On login it donates cards to
 * all-search. Two chained network calls run: discovery cards first, then the scene brief inquiry,
 * which starts only from the first call's success path. The donation time is stored only after
 * both succeed, which limits donations to one per ten-day window.
 */
package com.huawei.hiscenario.init;

import android.text.TextUtils;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.AiHomeSceneChecker;
import com.huawei.hiscenario.common.jdk8.Collectors;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.discovery.repository.DiscoveryRepository;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;
import com.huawei.hiscenario.mine.utils.CardUiUtil;
import com.huawei.hiscenario.mine.utils.ScenarioUtil;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.service.bean.discovery.DiscoveryInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.common.hianalytics.BiApi;
import com.huawei.vassistant.phonebase.util.PushTokenRefresherImpl;
import com.huawei.hiscenario.service.common.util.ScenarioServiceUtil;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.init.adapter.AbstractAppAdapter;
import com.huawei.hiscenario.HuaweiIdAuthRefresher;
import com.huawei.hiscenario.service.init.utils.InitUtil;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.CalendarUtil;
import com.huawei.hiscenario.util.QueryDeviceUtil;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.va.util.AllSearchDonateUtil;
import com.huawei.hms.network.httpclient.Response;

import java.util.ArrayList;
import java.util.List;

public class VAssistantAppAdapter extends AbstractAppAdapter {
    private static final String VA_INIT_BINDER_NAME = "com.huawei.hiscenario.init.vassistant";

    @Override
    public void onLogin() {
        // Without user-experience consent nothing is requested and no timestamp is written.
        if (!BiApi.getInstance().getUserExperience()) {
            FastLogger.error("all search UserExperience not agree!");
            return;
        }

        // The stored value is the epoch-millisecond string written after a successful donation. A
        // stored value that is not a decimal number makes Long.parseLong throw
        // NumberFormatException here.
        String lastDonatedTime = DataStore.getInstance().getString("CACHE_KEY_ALL_SEARCH_LAST_DONATED_TIME");
        // A missing or empty timestamp means no donation has been recorded, so the requests go
        // ahead.
        if (!TextUtils.isEmpty(lastDonatedTime) && CalendarUtil.isIn10Days(Long.parseLong(lastDonatedTime))) {
            FastLogger.info("all search has donated in 10 days");
            return;
        }

        DiscoveryInfo discoveryInfo = DiscoveryRepository.buildDiscoveryInfo(AppUtils.getAppContext());
        // The recommend switch is set from the voice-assistant user-characteristics check before
        // the request is built.
        discoveryInfo.setRecommendSwitch(ScenarioCommonUtil.checkUserCharacteristicsInVassistant());
        NetworkService.proxy().queryAllDiscoveryCard(discoveryInfo).enqueue(new NetResultCallback<List<DiscoveryCardInfo>>() {
            @Override
            public void onNetResponse(Response<List<DiscoveryCardInfo>> response) {
                if (response.isOK()) {
                    FastLogger.info("all search queryAllDiscoveryCard is ok");
                    // A null body becomes an empty list, so the size log and the later card
                    // building never see null.
                    List<DiscoveryCardInfo> updateCards = response.getBody() == null ? new ArrayList<>() : response.getBody();
                    FastLogger.info("all search queryAllDiscoveryCard size is " + updateCards.size());

                    // Nested inside the success branch, so the discovery cards are always
                    // available when the briefs arrive. A failure or non-OK response here leaves
                    // the stored timestamp unchanged, so the next login tries again.
                    FgcModel.instance().inquiry().enqueue(new NetResultCallback<List<ScenarioBrief>>() {
                        @Override
                        public void onNetResponse(Response<List<ScenarioBrief>> response) {
                            if (response.isOK()) {
                                // Null body is treated as no briefs, as with the card list above.
                                List<ScenarioBrief> cloudScenarioBrief = response.getBody() == null ? new ArrayList<>() : response.getBody();
                                FastLogger.info("all search inquiry cloud originalBriefs.size(): {}", cloudScenarioBrief.size());
                                // A brief is kept only if it passes all four filters: showFlag is
                                // not "1", type is not 5, and AiHomeSceneChecker reports it
                                // neither hidden nor excluded. For example, a brief with showFlag
                                // "1" is dropped whatever its type.
                                cloudScenarioBrief = StreamX.stream(cloudScenarioBrief)
                                        .filter(brief -> !"1".equals(brief.getShowFlag()))
                                        .filter(brief -> brief.getType() != 5)
                                        .filter(brief -> !AiHomeSceneChecker.isHiddenScene(brief.getScenarioCardSettings()))
                                        .filter(brief -> !AiHomeSceneChecker.isExcludedScene(brief.getScenarioCardSettings()))
                                        .collect(Collectors.toList());
                                FastLogger.info("all search inquiry cloud after filter briefs.size(): {}", cloudScenarioBrief.size());
                                // Mock briefs are appended after filtering, so they never pass
                                // through the four filters above.
                                cloudScenarioBrief.addAll(CardUiUtil.refreshMockBriefs());
                                // The repository receives the filtered cloud briefs plus the mock
                                // briefs before the second filter runs.
                                ScenarioRepository.INSTANCE.updateAll(cloudScenarioBrief);

                                // filterBriefs gets a new ArrayList copy, so it is not handed the
                                // same list object that went to updateAll.
                                List<ScenarioBrief> scenarioBriefs = ScenarioUtil.filterBriefs(new ArrayList<>(cloudScenarioBrief));
                                FastLogger.info("all search inquiry cloud after inquiry ScenarioUtil.filterBriefs() briefs.size(): {}", scenarioBriefs.size());

                                // The card list comes back as a raw List and is passed on
                                // unchanged to the donate call.
                                List allSearchCards = AllSearchDonateUtil.buildAllSearchCards(updateCards, scenarioBriefs);
                                FastLogger.info("all search donate allSearchCards size is " + allSearchCards.size());
                                AllSearchDonateUtil.donateCards2AllSearch(allSearchCards);
                                // Written only after the donate call returns, as epoch
                                // milliseconds in decimal text, matching how the value is parsed
                                // above.
                                DataStore.getInstance().putString("CACHE_KEY_ALL_SEARCH_LAST_DONATED_TIME",
                                        String.valueOf(System.currentTimeMillis()));
                            } else {
                                FastLogger.error("all search Inquiry scenarioBrf is not ok!");
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            FastLogger.error("all search Inquiry scenarioBrf failed!");
                        }
                    });
                } else {
                    // A non-OK card response stops the flow before the brief inquiry, so nothing
                    // is donated and no time is stored.
                    FastLogger.error("all search queryAllDiscoveryCard is not ok!");
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                FastLogger.error("all search queryAllDiscoveryCard failed!");
            }
        });
    }

    @Override
    public String getAttachedAppName() {
        return "com.huawei.vassistant";
    }

    @Override
    public String getInitBinderName() {
        return VA_INIT_BINDER_NAME;
    }

    @Override
    public String getLogDir() {
        return "/data/data/com.huawei.vassistant/files/Feedbacklog/hiscenario2";
    }

    @Override
    public String getLogTag() {
        return "HISCENARIO_VA";
    }

    @Override
    public void bindFgcIfNeeded() {
        FastLogger.info("Init bind to hilink");
        ScenarioServiceUtil.addActive(VA_INIT_BINDER_NAME);
        // Same five-minute window as the smart-home adapter: 300000 ms after adding the active
        // binder name, a UI-handler task removes it.
        HiScenario.INSTANCE.getUIHandler().postDelayed(
                () -> ScenarioServiceUtil.removeActive(VA_INIT_BINDER_NAME), 5 * 60 * 1000);
    }

    @Override
    public void fetchPushTokenIfNeeded() {
        FastLogger.info("VAssistantAppAdapter fetchPushTokenIfNeeded");
        // Delegates to InitUtil.refreshPushToken; this adapter adds only the log line.
        InitUtil.refreshPushToken();
    }

    @Override
    public void initAuthRefresherIfNeeded() {
        FastLogger.info("VAssistantAppAdapter Init set authRefresher");
        // Each call creates a new HuaweiIdAuthRefresher and hands it to HiScenario.
        HiScenario.INSTANCE.setAuthRefresher(new HuaweiIdAuthRefresher());
    }

    @Override
    public String getAmapModuleName() {
        // Module name and the version below are fixed strings returned to the shared init code.
        return "vassistantAMap";
    }

    @Override
    public String getAmapModuleVersion() {
        return "V1";
    }

    @Override
    public void initDevFetcherIfNeeded() {
        // Each call hands HiScenario a new QueryDeviceUtil to use for device queries.
        HiScenario.INSTANCE.setQueryDevice(new QueryDeviceUtil());
    }

    @Override
    public void initPushRefresherIfNeeded() {
        FastLogger.info("VAssistantAppAdapter Init set pushRefresher");
        // Each call hands HiScenario a new PushTokenRefresherImpl.
        HiScenario.INSTANCE.setPushTokenRefresher(new PushTokenRefresherImpl());
    }
}
