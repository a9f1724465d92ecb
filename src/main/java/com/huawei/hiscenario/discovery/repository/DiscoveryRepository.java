/*
 * Loads the discovery page layout from the network and posts it to a LiveData, optionally showing
 * a cached copy first. Success or failure is reported on the UI thread to the discovery fragment's
 * display controller. Each successful layout is cached as JSON together with its save time, and a
 * cache older than one day is ignored. Separate network callbacks turn card-list and
 * resource-detail responses into Handler messages whose what code, positions and payload are read
 * by the receiving handler.
 */
package com.huawei.hiscenario.discovery.repository;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.AbTestConfig;
import com.huawei.hiscenario.CachedLayout;
import com.huawei.hiscenario.CardCache;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.Consumer;
import com.huawei.hiscenario.common.jdk8.MapX;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.DeviceInfoUtils;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.discovery.DiscoveryFragment;
import com.huawei.hiscenario.service.bean.discovery.CardsInfo;
import com.huawei.hiscenario.service.bean.discovery.DiscoveryInfo;
import com.huawei.hiscenario.ui.bean.discovery.LayoutInfo;
import com.huawei.hiscenario.service.common.hianalytics.BiApi;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.init.HiscenarioProxy;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hms.network.httpclient.Response;

import java.util.LinkedHashMap;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

public final class DiscoveryRepository {
    /**
     * Runs the consumer on the UI thread only when a DiscoveryFragment instance with a display
     * controller exists; otherwise it does nothing. The instance is looked up when the posted task
     * runs, not at call time.
     */
    public static void withDiscoveryFragment(Consumer<DiscoveryFragment.DisplayController> consumer) {
        HiScenario.INSTANCE.runOnUiThread(() -> OptionalX
                .ofNullable(DiscoveryFragment.instance)
                .map(DiscoveryFragment::getDisplayController)
                .ifPresent(consumer));
    }

    /**
     * Gathers the fields of the layout request. The UID falls back to an empty string, and
     * queryLayout checks for that empty value to pick the request that carries no user info.
     */
    public static DiscoveryInfo buildDiscoveryInfo(Context context) {
        String uid = MapX.getOrDefault(HiScenario.INSTANCE.getSharedData(), "UID", "");
        String osInfo = DeviceInfoUtils.getOSSpecificVersion();
        String appInfo = AppContext.getContext().getPackageName() + "|" + AppUtils.getVersionName(AppContext.getContext());
        String model = DeviceInfoUtils.getModel();

        FGCUtils fgcUtils = FGCUtils.INSTANCE;
        String hiLinkVersionCode = "";
        // A service version of -1 leaves hiLinkVersion empty; any other value is appended as text,
        // so 12 becomes "12".
        if (fgcUtils.getServiceVersion() != -1) {
            hiLinkVersionCode = hiLinkVersionCode + fgcUtils.getServiceVersion();
        }
        String manufacturer = DeviceInfoUtils.getDeviceManufacturer();

        return DiscoveryInfo
                .builder()
                .userInfo(uid)
                .osInfo(osInfo)
                .appInfo(appInfo)
                .deviceInfo(model)
                .hiLinkVersion(hiLinkVersionCode)
                .manufacturer(manufacturer)
                .screenType(new AutoScreenColumn(context).getDeviceType())
                .build();
    }

    /**
     * A normal query goes straight to the network. Otherwise a fresh cache is shown first, and the
     * network is queried in either case to refresh it. If the network is not initialised, the
     * method only logs, and neither the display state nor the LiveData changes.
     */
    public static void loadLayout(Context context, MutableLiveData<LayoutInfo> dataLiveData, boolean normalQuery) {
        if (!HiscenarioProxy.INSTANCE.isNetworkInit()) {
            FastLogger.error("Network is not init");
            return;
        }
        if (normalQuery) {
            queryLayout(context, dataLiveData, true);
        } else {
            String cache = DataStore.getInstance().getString("DISCOVERY_CACHE_DATA");
            LayoutInfo layoutInfo = null;
            if (TextUtils.isEmpty(cache)) {
                FastLogger.info("discovery layout cache is null");
            } else {
                try {
                    CachedLayout cachedLayout = GsonUtils.fromJson(cache, CachedLayout.class);
                    if (cachedLayout == null) {
                        FastLogger.info("discovery layout cache gson is null");
                    } else {
                        long saveDate = cachedLayout.timestamp;
                        // 86400000 ms is 24 hours. A layout saved at time T is used until T +
                        // 86400000; one saved 25 hours ago is skipped, and the page shows its
                        // initial loading state instead.
                        if (System.currentTimeMillis() - saveDate > 86400000) {
                            FastLogger.info("discovery layout cache more than one day");
                        } else {
                            layoutInfo = GsonUtils.fromJson(cachedLayout.layoutJson, LayoutInfo.class);
                        }
                    }
                } catch (GsonUtilException exception) {
                    FastLogger.error("discovery cache parse error");
                }
            }
            // With no usable cache, the fragment switches to its initial loading display. With a
            // cache, the cached layout is posted straight away and the load-finished event is
            // published directly; the network result replaces it later.
            if (layoutInfo == null) {
                withDiscoveryFragment(controller -> controller.displayInitLoad(true, false));
            } else {
                FastLogger.info("discovery layout show cache");
                LifeCycleBus.getInstance().publishDirect("ScenarioFragment_bg_load_finish", 2);
                dataLiveData.postValue(layoutInfo);
            }
            // This runs with normalQuery false, so a failure is reported through
            // displayInitLoad(false, false) rather than displayNormal.
            queryLayout(context, dataLiveData, false);

        }
    }

    /**
     * Both request variants handle their results the same way; they differ only in whether user
     * info is present and in the recommend switch.
     */
    public static void queryLayout(Context context, MutableLiveData<LayoutInfo> dataLiveData, boolean normalQuery) {
        DiscoveryInfo discoveryInfo = buildDiscoveryInfo(context);
        // The "ai-home" user type is set when the full-house AB flag is on or the app is running
        // as the wise scenario variant.
        if (AbTestConfig.supportFullHouse || AppUtils.isWiseScenario(context)) {
            FastLogger.info("support full house for discovery page");
            discoveryInfo.setUserType("ai-home");
        }
        if (TextUtils.isEmpty(discoveryInfo.getUserInfo())) {
            NetworkService.proxy().queryLayoutNullUserInfo(discoveryInfo).enqueue(new NetResultCallback<LayoutInfo>() {
                @Override
                public final void onNetResponse(Response<LayoutInfo> response) {
                    handleLayoutResponse(response, normalQuery, dataLiveData);
                }

                @Override
                public final void onFailure(Throwable th) {
                    // On a transport failure, the display state is updated and null is posted, so
                    // observers of the LiveData must accept a null layout.
                    updateDisplayState(normalQuery, false);
                    FastLogger.error("query layout failed");
                    dataLiveData.postValue(null);
                }
            });
        } else {
            // The recommend switch is set only on the request that carries user info, and only
            // when running as the vassistant app.
            if (AppUtils.isVassistant()) {
                discoveryInfo.setRecommendSwitch(ScenarioCommonUtil.checkUserCharacteristicsInVassistant());
            }
            NetworkService.proxy().queryLayout(discoveryInfo).enqueue(new NetResultCallback<LayoutInfo>() {
                @Override
                public final void onNetResponse(Response<LayoutInfo> response) {
                    handleLayoutResponse(response, normalQuery, dataLiveData);
                }

                @Override
                public final void onFailure(Throwable th) {
                    updateDisplayState(normalQuery, false);
                    FastLogger.error("query layout failed");
                    dataLiveData.postValue(null);
                }
            });
        }
    }

    /**
     * The load-finished event is published for every response, OK or not. On an OK response, the
     * display is set to normal success whatever normalQuery was, the layout is cached with the
     * current time, and then it is posted. On a non-OK response nothing is posted, so the LiveData
     * keeps its previous value, such as a cached layout.
     */
    public static void handleLayoutResponse(Response<LayoutInfo> response, boolean normalQuery, MutableLiveData<LayoutInfo> dataLiveData) {
        FastLogger.error("DiscoveryFragment publish loading finish");
        LifeCycleBus.getInstance().publish("ScenarioFragment_bg_load_finish", 2);
        if (response.isOK()) {
            updateDisplayState(true, true);
            LayoutInfo layoutInfo = response.getBody();
            String json = GsonUtils.toJson(layoutInfo);
            // The layout is serialised first and then stored as a string inside CachedLayout,
            // which is why loadLayout reads it back with two fromJson calls.
            CachedLayout cacheLayout = new CachedLayout(json, System.currentTimeMillis());
            String jsonLayout = GsonUtils.toJson(cacheLayout);
            DataStore.getInstance().putString("DISCOVERY_CACHE_DATA", jsonLayout);
            dataLiveData.postValue(layoutInfo);
        } else {
            updateDisplayState(normalQuery, false);
            FastLogger.error("query layout failed, code={}, message={}",response.getCode(),response.getMessage());
        }
    }

    /**
     * normalQuery selects which display method is called: displayNormal(success) for true,
     * displayInitLoad(false, success) for false.
     */
    public static void updateDisplayState(boolean normalQuery, boolean success) {
        if (normalQuery) {
            withDiscoveryFragment(controller -> controller.displayNormal(success));
        } else {
            withDiscoveryFragment(controller -> controller.displayInitLoad(false, success));
        }
    }

    /**
     * Requests the resource for the bundle's template and tab ids. DetailCallback reports the
     * result to the handler together with the bundle's tab and card positions.
     */
    public static void queryResourceWithTab(Bundle bundle, SafeHandlerEx safeHandlerEx, PositionBundle positionBundle) {
        NetworkService.proxy().resourceWithTab(positionBundle.templateId, positionBundle.tabId).enqueue(new DetailCallback(bundle, safeHandlerEx, positionBundle));
    }

    /**
     * Reports a card request through Handler messages that carry the position in arg1. A failure
     * or non-OK response sends what 1. An OK response sends what 2 when the card list is non-empty
     * and what 3 when the body is null or its list is empty, with the CardsInfo in obj.
     */
    public static final class CardsCallback extends NetResultCallback<CardsInfo> {
        public final Handler handler;

        public final int position;

        public CardsCallback(Handler handler, int pos) {
            this.handler = handler;
            this.position = pos;
        }

        @Override
        public final void onFailure(Throwable th) {
            FastLogger.error("GetCards failed.");
            Message message = Message.obtain();
            message.what = 1;
            message.arg1 = this.position;
            this.handler.sendMessage(message);
        }

        @Override
        public final void onNetResponse(Response<CardsInfo> response) {
            if (response.isOK()) {
                CardsInfo cardsInfo = response.getBody();
                if (cardsInfo != null) {
                    // Cards are cached before the message is sent, including when the list is
                    // empty.
                    CardCache.cacheCards(cardsInfo.getCardInfoList());
                }
                Message message = Message.obtain();
                // When the body is non-null, its card list is expected to be non-null, because
                // isEmpty is called on it directly.
                message.what = cardsInfo == null || cardsInfo.getCardInfoList().isEmpty() ? 3 : 2;
                message.obj = cardsInfo;
                message.arg1 = this.position;
                this.handler.sendMessage(message);
                return;
            }
            FastLogger.error("getCards failed, {}{}",response.getCode(),response.getMessage());
            Message message = Message.obtain();
            message.what = 1;
            message.arg1 = this.position;
            this.handler.sendMessage(message);
        }
    }

    /**
     * Carries the tab and card positions that are copied into message args, plus the template and
     * tab ids used for the request. Lombok generates its constructors, equals, hashCode and
     * toString.
     */
    @ToString
    @NoArgsConstructor
    @AllArgsConstructor
    @EqualsAndHashCode
    public static final class PositionBundle {
        public int tabPosition;

        public int cardPosition;

        public long templateId;

        public long tabId;
    }

    public static final class DetailCallback extends NetResultCallback<String> {
        public final Handler handler;

        public final long startTime;

        public final PositionBundle position;

        public final Bundle bundle;

        public DetailCallback(Bundle bundle, SafeHandlerEx handler, PositionBundle positionBundle) {
            this.handler = handler;
            this.position = positionBundle;
            // The start time is taken at construction, so the latency sent to monitoring covers
            // both queueing and the network round trip.
            this.startTime = System.currentTimeMillis();
            this.bundle = bundle;
        }

        @Override
        public final void onFailure(Throwable th) {
            FastLogger.error("query detail from templateId failed.");
            long latency = System.currentTimeMillis() - startTime;
            // A transport failure is logged to monitoring with code -1 and result "F".
            LinkedHashMap<String, String> biValue = BiUtils.getAllMonitorLinkBiMap(startTime, -1, "F", latency);
            BiApi.getInstance().maintLog("event_hiscenario_all_link_monitor", biValue);
            this.handler.sendEmptyMessage(6);
        }

        @Override
        public final void onNetResponse(Response<String> response) {
            Message message = Message.obtain();
            long latency = System.currentTimeMillis() - startTime;
            if (response.isOK()) {
                LinkedHashMap<String, String> biValue2 = BiUtils.getAllMonitorLinkBiMap(startTime, response.getCode(), "T", latency);
                BiApi.getInstance().maintLog("event_hiscenario_all_link_monitor", biValue2);
                String content = response.getBody();
                // An empty body sends what 12 without positions, obj or the bundle.
                if (TextUtils.isEmpty(content)) {
                    message.what = 12;
                } else {
                    try {
                        JsonObject jsonObject = GsonUtils.fromJson(content, JsonObject.class);
                        String detailType = GsonUtils.getString(jsonObject, "type");
                        String resourceId = GsonUtils.getString(jsonObject, "detail");
                        // Positions, the resource id and the bundle are attached before the type
                        // switch, so every type-mapped message carries them.
                        message.arg1 = this.position.tabPosition;
                        message.arg2 = this.position.cardPosition;
                        message.obj = resourceId;
                        message.setData(bundle);
                        // Maps the type to a message code: aigc, all and scenario give 5; theme
                        // and banner give 7; coolPlay gives 10; aiHome gives 13; any other type
                        // gives 12.
                        switch (detailType) {
                            case "aigc":
                            case "all":
                            case "scenario":
                                message.what = 5;
                                break;
                            case "theme":
                            case "banner":
                                message.what = 7;
                                break;
                            case "coolPlay":
                                // For coolPlay with tabPosition -10, the method returns without
                                // sending any message.
                                if (this.position.tabPosition == -10) {
                                    return;
                                }
                                message.what = 10;
                                break;
                            case "aiHome":
                                message.what = 13;
                                break;
                            default:
                                FastLogger.error("invalid body type. Cannot parse to json.");
                                message.what = 12;
                                break;
                        }
                    } catch (GsonUtilException exception) {
                        // A body that fails to parse sends what 12, still carrying whatever fields
                        // were set before the parse failed.
                        FastLogger.error("invalid body type. Cannot parse to json.");
                        message.what = 12;
                        this.handler.sendMessage(message);
                        return;
                    }
                }
                this.handler.sendMessage(message);
                return;
            }
            // A non-OK response is logged to monitoring with its real code and "F", and then sends
            // what 6, the same code that onFailure sends.
            LinkedHashMap<String, String> biValue3 = BiUtils.getAllMonitorLinkBiMap(startTime, response.getCode(), "F", latency);
            BiApi.getInstance().maintLog("event_hiscenario_all_link_monitor", biValue3);
            FastLogger.error("query detail from templateId, code={}, message={}", response.getCode(), response.getMessage());
            message.what = 6;
            this.handler.sendMessage(message);
        }
    }

    public enum DetailType {
        THEME,
        COOL_PLAY,
        DETAIL
    }
}
