/*
 * Issues the discovery page's network requests and returns results in two ways. The page layout
 * goes into a MutableLiveData through postValue. Tab card lists and template details go out as
 * numbered Handler messages built by CardsCallback and DetailCallback. Layout requests also drive
 * the current fragment's loading or refresh indicator through observeFragment. For ai-home users,
 * layout and card responses are post-processed: cards whose template ids appear in
 * MineViewModel.templateIds are flagged as added for all houses, and the static aiHomeTabIndex
 * records which parallel tab holds category 5 cards.
 */
package com.huawei.hiscenario.ui.fragment.discovery.repository;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.AnalyticsReporter2;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.DeviceUtils;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.ResultConsumer;
import com.huawei.hiscenario.SettingChecker;
import com.huawei.hiscenario.ValueChain;
import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.service.bean.discovery.CardsInfo;
import com.huawei.hiscenario.service.bean.discovery.DiscoveryInfo;
import com.huawei.hiscenario.service.bean.discovery.QueryBundle;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.LayoutInfo;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;
import com.huawei.hiscenario.ui.fragment.discovery.DiscoveryFragment;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.MineViewModel;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.hms.framework.network.restclient.Submit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DiscoveryRepository: A repository to produce request contents, fetching data from network, and delivers data in the form of a
 * LiveData.
 */
public class DiscoveryRepository {
    // 默认值 -1
    public static int aiHomeTabIndex = -1;

    public static final Logger logger = LoggerFactory.getLogger(DiscoveryRepository.class);

    public enum DetailType {
        THEME, COOL_PLAY, DETAIL
    }

    /**
     * Identifies a requested card by tab position, card position, template id and tab id. equals
     * and hashCode use all four fields, so two bundles are equal only when every field matches.
     */
    public static class PositionBundle {
        public int tabPosition;

        public int cardPosition;

        public long templateId;

        public long tabId;

        @Override
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof PositionBundle)) {
                return false;
            }
            final PositionBundle other = (PositionBundle) o;
            // canEqual lets a subclass that overrides it refuse equality with a plain
            // PositionBundle, which keeps equals symmetric.
            if (!other.canEqual((Object) this)) {
                return false;
            }
            if (tabPosition != other.tabPosition) {
                return false;
            }
            if (cardPosition != other.cardPosition) {
                return false;
            }
            if (templateId != other.templateId) {
                return false;
            }
            if (tabId != other.tabId) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Uses the usual multiply-by-59 fold. Each long is reduced to an int by XOR-ing its
            // high and low 32 bits; for example, tabId 0x100000002 contributes 1 ^ 2 = 3.
            result = result * 59 + tabPosition;
            result = result * 59 + cardPosition;
            final long templateId = this.templateId;
            result = result * 59 + (int) (templateId ^ templateId >>> 32);
            final long tabId = this.tabId;
            result = result * 59 + (int) (tabId ^ tabId >>> 32);
            return result;
        }

        @Override
        public String toString() {
            return "DiscoveryRepository.PositionBundle(tabPosition=" + tabPosition + ", cardPosition=" + cardPosition + ", templateId="
                    + templateId + ", tabId=" + tabId + ")";
        }

        public PositionBundle() {

        }

        public PositionBundle(final int tabPosition, final int cardPosition, final long templateId, final long tabId) {
            this.tabPosition = tabPosition;
            this.cardPosition = cardPosition;
            this.templateId = templateId;
            this.tabId = tabId;
        }

        public static int getTabPosition(PositionBundle bundle) {
            return bundle.tabPosition;
        }

        public boolean canEqual(final Object other) {
            return other instanceof PositionBundle;
        }
    }

    /**
     * Turns a template detail response into one Handler message. arg1 and arg2 carry the tab and
     * card positions, obj carries the "detail" string, data carries the caller's Bundle, and
     * `what` is a code chosen from the response "type". Failures and non-OK responses send 6; an
     * empty body, an unknown type or JSON that cannot be parsed sends 12.
     */
    public static class DetailCallback implements ResultCallback<String> {
        public final Handler handler;

        public final PositionBundle position;

        /**
         * Captured in the constructor, so the reported link duration runs from callback creation
         * to the response or failure.
         */
        public final long startTime;

        public final Bundle bundle;

        @Override
        public void onFailure(Throwable throwable) {
            logger.error("query detail from templateId failed.");
            long endTime = System.currentTimeMillis();
            // Failure is reported with code -1 and status "F". Then only an empty message 6 goes
            // out, carrying no positions and no Bundle.
            reportLinkMonitor(startTime, -1, "F", endTime - startTime);
            handler.sendEmptyMessage(6);
        }

        @Override
        public void onResponse(Response<String> response) {
            final Message message = Message.obtain();
            boolean isFail = false;
            long endTime = System.currentTimeMillis();
            final long linkDuration = endTime - startTime;
            if (response.isOK()) {
                reportLinkMonitor(startTime, response.getCode(), "T", linkDuration);
                final String body = response.getBody();
                if (TextUtils.isEmpty(body)) {
                    message.what = 12;
                } else {
                    try {
                        final JsonObject object = GsonUtils.fromJson(body, JsonObject.class);
                        final String type = GsonUtils.getString(object, "type");
                        final String actualData = GsonUtils.getString(object, "detail");
                        // Positions, detail and Bundle are set before the switch, so every parsed
                        // type carries them, including the 12 sent for an unknown type.
                        message.arg1 = PositionBundle.getTabPosition(this.position);
                        message.arg2 = this.position.cardPosition;
                        message.obj = actualData;
                        message.setData(bundle);
                        switch (type) {
                            case "scenario":
                            case "all":
                                message.what = 5;
                                break;
                            // "theme" falls through to "banner", so both send 7.
                            case "theme":

                            case "banner":
                                message.what = 7;
                                break;

                            case "coolPlay":
                                // A coolPlay detail requested with tab position -10 sends no
                                // message at all; any other position sends 10.
                                if (PositionBundle.getTabPosition(this.position) == -10) {
                                    isFail = true;
                                } else {
                                    message.what = 10;
                                }
                                break;
                            case "aiHome":
                                message.what = 13;
                                break;
                            default:
                                logger.error("invalid body type. Cannot parse to json.");
                                message.what = 12;
                        }
                    } catch (JsonParseException2 e) {
                        logger.error("invalid body type. Cannot parse to json.");
                        message.what = 12;
                    }
                }
            } else {
                reportLinkMonitor(startTime, response.getCode(), "F", linkDuration);
                logger.error("query detail from templateId, code={}, message={}", response.getCode(), response.getMessage());
                message.what = 6;
            }
            // isFail is set only in the coolPlay -10 case; every other path sends exactly one
            // message.
            if (!isFail) {
                handler.sendMessage(message);
            }
        }

        public DetailCallback(Handler handler, Bundle bundle, final PositionBundle position) {
            this.handler = handler;
            this.position = position;
            this.startTime = System.currentTimeMillis();
            this.bundle = bundle;
        }
    }

    /**
     * Reports a tab card query to the Handler. It sends 1 on failure or a non-OK response, 2 when
     * cards arrive, and 3 when the body is null or its card list is empty. arg1 always carries the
     * tab position.
     */
    public static class CardsCallback implements ResultCallback<CardsInfo> {
        public final Handler handler;

        public final int tabPosition;

        public final boolean allHouseRefresh;

        @Override
        public void onFailure(Throwable throwable) {
            logger.error("GetCards failed.");
            final Message message = Message.obtain();
            message.what = 1;
            message.arg1 = tabPosition;
            handler.sendMessage(message);
        }

        @Override
        public void onResponse(Response<CardsInfo> response) {
            if (response.isOK()) {
                final CardsInfo cardsInfo = response.getBody();
                // Runs before the message is built, so all-house flags are already set when the
                // handler reads the cards; a null body is left as is.
                markAllHouseCards(cardsInfo);
                final Message message = Message.obtain();
                message.what = ((cardsInfo == null || cardsInfo.getCardInfoList().isEmpty()) ? 3 : 2);
                message.obj = cardsInfo;
                message.arg1 = tabPosition;
                Bundle bundle = new Bundle();
                // Only responses that arrive OK carry the all-house refresh flag in their Bundle;
                // failure messages have no data.
                bundle.putBoolean("all_house_scene_refresh", allHouseRefresh);
                message.setData(bundle);
                handler.sendMessage(message);
            } else {
                logger.error("getCards failed, {}{}", response.getCode(), response.getMessage());
                final Message message = Message.obtain();
                message.what = 1;
                message.arg1 = tabPosition;
                handler.sendMessage(message);
            }
        }

        public CardsCallback(final Handler handler, final int tabPosition, boolean isFreshSmartScene) {
            this.handler = handler;
            this.tabPosition = tabPosition;
            allHouseRefresh = isFreshSmartScene;
        }
    }

    /**
     * Returns a new LiveData that is filled asynchronously. It receives null if the network
     * service is not initialised or the request fails.
     */
    public static MutableLiveData<LayoutInfo> fetchLayout(Context context) {
        MutableLiveData<LayoutInfo> layoutCache = new MutableLiveData<>();
        requestLayout(context, layoutCache, false);
        return layoutCache;
    }

    public static void requestLayout(Context context, MutableLiveData<LayoutInfo> data, boolean showLoading) {
        if (!HiScenario.INSTANCE.isNetworkInit()) {
            logger.error("Network is not init");
            data.postValue(null);
            return;
        }
        // Only non-refresh loads switch the fragment into the loading state here. Completion later
        // goes through updateRefreshState with the same flag.
        if (!showLoading) {
            observeFragment(oo -> oo.updateLoadState(true, false));
        }
        final Map<String, String> sharedData = HiScenario.INSTANCE.getSharedData();
        // A null shared-data map or a missing UID gives an empty user info, which selects the
        // request variant without user info below.
        final String userInfo = sharedData == null || sharedData.get("UID") == null ? "" : sharedData.get("UID");
        final String deviceModel = DeviceUtils.getOsVersion();
        final String appInfo =
                AppContext.getContext().getPackageName() + "|" + AppUtils.getVersionName(AppContext.getContext());
        final String phoneInfo = Build.MODEL;
        // A service version of -1 is sent as an empty string; any other value is sent as its
        // decimal text.
        final String linkVersion = FGCUtils.INSTANCE.getServiceVersion() == -1 ? "" : new StringBuilder().append(FGCUtils.INSTANCE.getServiceVersion()).toString();
        final String manufacturer = Build.MANUFACTURER;
        final DiscoveryInfo reqBody = DiscoveryInfo.builder().userInfo(userInfo).osInfo(deviceModel)
                .appInfo(appInfo).deviceInfo(phoneInfo).hiLinkVersion(linkVersion).manufacturer(manufacturer)
                .screenType(DiscoveryInfo.getScreenType(new AutoScreenColumn(context))).build();
        if (SettingChecker.isAiHome()) {
            reqBody.setUserType("ai-home");
        }
        boolean refresh = showLoading;
        Submit<LayoutInfo> submit;
        ResultCallback<LayoutInfo> callback;
        // The two branches differ only in the proxy method called. Both callbacks post null on
        // failure and hand responses to handleLayoutResponse.
        if (TextUtils.isEmpty(reqBody.getUserInfo())) {
            submit = NetworkService.proxy().queryLayoutNullUserInfo(reqBody);
            callback = new ResultCallback<LayoutInfo>() {
                @Override
                public void onFailure(Throwable throwable) {
                    updateRefreshState(refresh, false);
                    logger.error("query layout failed");
                    data.postValue(null);
                }

                @Override
                public void onResponse(Response<LayoutInfo> response) {
                    handleLayoutResponse(response, refresh, data);
                }
            };
        } else {
            submit = NetworkService.proxy().queryLayout(reqBody);
            callback = new ResultCallback<LayoutInfo>() {
                @Override
                public void onFailure(Throwable throwable) {
                    updateRefreshState(refresh, false);
                    logger.error("query layout failed");
                    data.postValue(null);
                }

                @Override
                public void onResponse(Response<LayoutInfo> response) {
                    handleLayoutResponse(response, refresh, data);
                }
            };
        }
        submit.enqueue(callback);
    }

    /**
     * With showLoading true it ends the fragment's refresh with the given result. Otherwise it
     * calls updateLoadState with false and the result.
     */
    public static void updateRefreshState(boolean showLoading, boolean refreshState) {
        observeFragment(showLoading ? (oo) -> oo.finishRefresh(refreshState) : (oo) -> oo.updateLoadState(false, refreshState));
    }

    public static void handleLayoutResponse(Response<LayoutInfo> response, boolean showLoading, MutableLiveData<LayoutInfo> data) {
        if (response.isOK()) {
            updateRefreshState(showLoading, true);
            // A successful response resets aiHomeTabIndex so an index from an earlier layout is
            // not kept; the scan below may set it again.
            aiHomeTabIndex = -1;
        } else {
            updateRefreshState(showLoading, false);
            logger.error("query layout failed, code={}, message={}", response.getCode(), response.getMessage());
        }

        // Non-OK responses post null, the same as a failed request.
        LayoutInfo layoutInfo = response.isOK() ? response.getBody() : null;

        // Scans the parallel tabs in order; a tab matches when its first TabInfo's first card has
        // category 5, so every parallel tab needs at least one TabInfo. aiHomeTabIndex is set at
        // each match. The loop stops at the first match only when templateIds is non-empty, so
        // with empty templateIds the last matching tab wins.
        if (SettingChecker.isAiHome() && layoutInfo != null && !CollectionUtils.isEmpty(layoutInfo.getParallelTabs())) {
            for (int i = 0; i < layoutInfo.getParallelTabs().size(); i++) {
                LayoutInfo.ParallelTabs parallelTab = layoutInfo.getParallelTabs().get(i);
                boolean isAiHomeScene = false;
                if (!parallelTab.getTabInfoList().get(0).getCardInfoList().isEmpty()
                        && parallelTab.getTabInfoList().get(0).getCardInfoList().get(0).getCategory() == 5) {
                    aiHomeTabIndex = i;
                    if (!TextUtils.isEmpty(MineViewModel.templateIds)) {
                        for (int j = 0; j < parallelTab.getTabInfoList().get(0).getCardInfoList().size(); j++) {
                            // The decimal template id is looked up as a whole entry of the
                            // comma-joined templateIds string.
                            if (("," + MineViewModel.templateIds + ",").contains("," + parallelTab.getTabInfoList().get(0).getCardInfoList().get(j).getTemplateId() + ",")) {
                                // Example: templateIds "12,345" is searched as ",12,345,", so
                                // template 345 matches ",345," but template 34 does not.
                                parallelTab.getTabInfoList().get(0).getCardInfoList().get(j).setAllHouseAdd(true);
                            }
                        }
                        isAiHomeScene = true;
                    }
                }
                if (isAiHomeScene) {
                    break;
                }
            }
        }
        data.postValue(layoutInfo);
    }

    /**
     * Requests detail by both template id and tab id; the result reaches the given Handler as a
     * DetailCallback message.
     */
    public static void queryTabDetail(PositionBundle position, Bundle bundle, Handler handler) {
        final Submit<String> submit = NetworkService.proxy().resourceWithTab(position.templateId, position.tabId);
        submit.enqueue(new DetailCallback(handler, bundle, position));
    }

    /**
     * The tab id comes from the first TabInfo of the parallel tab at tabPosition, so tabPosition
     * must be a valid index into the layout's parallel tabs. Logged-out users go through the
     * variant without a user, and both branches build the same CardsCallback.
     */
    public static void queryTabCards2(LayoutInfo layoutInfo, int tabPosition, QueryBundle bundle, Handler handler, boolean allHouseRefresh) {
        Submit<CardsInfo> submit;
        CardsCallback callback;
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            submit = NetworkService.proxy().queryTabCardsNullUser(layoutInfo.getLayoutId(),
                    layoutInfo.getParallelTabs().get(tabPosition).getTabInfoList().get(0).getTabId(), bundle.getCursor(), bundle.getSize());
            callback = new CardsCallback(handler, tabPosition, allHouseRefresh);
        } else {
            submit = NetworkService.proxy().queryTabCards(layoutInfo.getLayoutId(),
                    layoutInfo.getParallelTabs().get(tabPosition).getTabInfoList().get(0).getTabId(), bundle.getCursor(), bundle.getSize());
            callback = new CardsCallback(handler, tabPosition, allHouseRefresh);
        }
        submit.enqueue(callback);
    }

    /**
     * Works like queryTabDetail but uses the template id alone; bundle1 is the Bundle attached to
     * the reply message.
     */
    public static void queryTemplateDetail(PositionBundle bundle, Bundle bundle1, Handler handler) {
        final Submit<String> submit = NetworkService.proxy().resourceWithoutAT(bundle.templateId);
        submit.enqueue(new DetailCallback(handler, bundle1, bundle));
    }

    /**
     * Sends one all-link monitor analytics event, with fields that BiUtils builds from the start
     * time, response code, "T"/"F" status and duration.
     */
    public static void reportLinkMonitor(long startTime, int act1, String act2, long totalTime) {
        final LinkedHashMap<String, String> map = BiUtils.getAllMonitorLinkBiMap(startTime, act1, act2, totalTime);
        AnalyticsReporter2.getInstance().reportEvent("event_hiscenario_all_link_monitor", map);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void observeFragment(ResultConsumer<DiscoveryFragment.LoadStateChecker> action) {
        // Posted to the UI thread, so the action runs later against whichever fragment is current
        // at that moment. If there is no fragment or no load-state checker, nothing runs.
        HiScenario.INSTANCE.runOnUiThread(() -> {
            Object value = ValueChain.of(DiscoveryFragment.current)
                    .map((Function<DiscoveryFragment, DiscoveryFragment.LoadStateChecker>) DiscoveryFragment::getLoadStateChecker).value;
            if (value != null) {
                ((ResultConsumer) action).accept(value);
            }
        });
    }

    /**
     * Flags cards whose template id is a whole entry of MineViewModel.templateIds, but only when
     * the first card has category 5. Null or empty input is left untouched.
     */
    public static void markAllHouseCards(CardsInfo cardsInfo) {
        if (cardsInfo != null && !CollectionUtils.isEmpty(cardsInfo.getCardInfoList())) {
            if (cardsInfo.getCardInfoList().get(0).getCategory() == 5) {
                for (int i = 0; i < cardsInfo.getCardInfoList().size(); i++) {
                    if (("," + MineViewModel.templateIds + ",").contains("," + cardsInfo.getCardInfoList().get(i).getTemplateId() + ",")) {
                        cardsInfo.getCardInfoList().get(i).setAllHouseAdd(true);
                    }
                }
            }
        }
    }
}
