package com.huawei.vassistant.phoneservice.impl.navigation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.android.content.IntentExEx;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.navigation.NavigationToBean;
import com.huawei.vassistant.commonservice.bean.navigation.PoiInfoBean;
import com.huawei.vassistant.commonservice.bean.navigation.PreResponseBean;
import com.huawei.vassistant.commonservice.bean.navigation.RedirectQueryBean;
import com.huawei.vassistant.commonservice.bean.navigation.RouteQueryBean;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.NavigationUtil;
import com.huawei.vassistant.router.Router;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under the map app's package path as one shared instance, so the constructor's handler
 * thread is started once for the life of that instance.
 */
@Router(path = "com.huawei.maps.app", saveType = "SAVE_SINGLETON")
public class HuaweiMapServiceImpl extends ChinaBaseMapServiceImpl {
    private static final String TAG = "HuaweiMapServiceImpl";

    /**
     * Latch for the current bind attempt, replaced by each bindMapService call; it is null until
     * the first bind, which is why the connection callbacks count it down through
     * countDownIfPresent.
     */
    public CountDownLatch bindLatch;
    /**
     * Runs on its own HandlerThread so replies can be handled while a request thread is blocked in
     * awaitLatch; if replies were handled on the waiting thread, the latch could only time out.
     */
    public final Handler handler;
    /**
     * Pending requests keyed by session ID. An entry leaves when handleReplyMessage consumes its
     * reply, when its waiter times out, or when destroy clears everything; the handler thread and
     * request threads use it at the same time.
     */
    public final ConcurrentHashMap<String, Consumer<String>> callbacks = new ConcurrentHashMap<>();
    /**
     * Messenger that sendMessage uses to reach the map app; set on service connect, cleared on
     * disconnect or destroy, and overwritten by the replyTo of each incoming reply.
     */
    public final AtomicReference<Messenger> messengerRef = new AtomicReference<>();
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VaLog.d(HuaweiMapServiceImpl.TAG, "onServiceConnected");
            messengerRef.set(new Messenger(service));
            // Releasing the bind latch here lets bindMapService return as soon as the messenger is
            // stored instead of waiting out its 3000 ms.
            countDownIfPresent(bindLatch);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VaLog.d(HuaweiMapServiceImpl.TAG, "onServiceDisconnected");
            messengerRef.set(null);
            // A disconnect also releases the bind waiter, but with messengerRef now null,
            // sendMessage's second validity check fails and it gives up.
            countDownIfPresent(bindLatch);
        }
    };

    public HuaweiMapServiceImpl() {
        VaLog.sensitive(TAG, "HuaweiMapServiceImpl {}", this);
        // The thread must be started before getLooper is called, since getLooper waits until the
        // looper exists.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                VaLog.d(TAG, "msg.msgWhat = {} ", msg.what);
                handleReplyMessage(msg);
            }
        };
    }

    @Override
    public void locationQuery(String location, String city) {
        String sessionId = generateSessionId();
        String poi = "petalmaps://textSearch?text=" + Uri.encode(location);
        if (!TextUtils.isEmpty(city)) {
            poi += "&SearchCenter=" + Uri.encode(city) + "&SearchCenterType=text";
        }
        poi += "&sessionId=" + sessionId + "&utm_source=com.huawei.vassistant"
                + "&service=com.huawei.vassistant.action.action.navigation.HuaweiMapCallbackService"
                + "&package=com.huawei.vassistant";
        Uri uri = Uri.parse(poi);
        // Blocks the caller up to 8000 ms for the map app's reply before speaking the result.
        startDeeplink(sessionId, uri, 8000);
    }

    @Override
    public void routeQuery(RouteQueryBean bean) {
        String sessionId = generateSessionId();
        String src = buildLocationParam("saddr=", bean.isFromHome(), bean.isFromCompany(), bean.getDepLocation());
        // The destination gets a leading & only when there is a source, so src "saddr=home" plus a
        // company destination gives "saddr=home&daddr=company".
        String daddr = buildLocationParam(TextUtils.isEmpty(src) ? "daddr=" : "&daddr=",
                bean.isToHome(), bean.isToCompany(), bean.getDestination());
        String queryParams = src + daddr + "&language=";
        // queryParams ends with "&language=" and this string starts with the locale's language
        // code as its value, then the type and waypoint parameters, so the two must be joined in
        // this order.
        String translate = Locale.getDefault().getLanguage() + buildTrafficTypeParam(bean.getTrafficType())
                + buildWaypointsParam(bean.isPassByHome(), bean.isPassByCompany(), bean.getMidway());
        StringBuilder deeplink = new StringBuilder("petalmaps://route?").append(queryParams).append(translate)
                .append("&sessionId=").append(sessionId)
                .append("&utm_source=").append("com.huawei.vassistant")
                .append("&service=").append("com.huawei.vassistant.action.action.navigation.HuaweiMapCallbackService")
                .append("&package=").append("com.huawei.vassistant");
        Uri uri = Uri.parse(deeplink.toString());
        startDeeplink(sessionId, uri, 8000);
    }

    @Override
    public boolean preResponse(PreResponseBean preResponseBean) {
        // No pre-response is handled for this map, so this always returns false.
        return false;
    }

    @Override
    public void preferenceUpdate(int driverMode) {
        speakNotSupported();
    }

    @Override
    public void redirectQuery(RedirectQueryBean redirectQueryBean) {
        speakNotSupported();
    }

    @Override
    public void destroy() {
        VaLog.d(TAG, "destroy");
        // After unbinding and clearing callbacks, any request still waiting cannot be released by
        // a late reply and ends at its timeout.
        AmsUtil.unbindServiceSafely(AppConfig.getAppContext(), serviceConnection);
        messengerRef.set(null);
        callbacks.clear();
    }

    @Override
    public void startNavi(NavigationToBean navigationToBean) {
        VaLog.d(TAG, "startNavi");
        String sessionId = generateSessionId();
        // With no home, company or usable destination POI, buildLocationParam returns "" and the
        // query starts directly with "&language=".
        String queryParams = buildLocationParam("daddr=", navigationToBean.isHome(), navigationToBean.isCompany(),
                navigationToBean.getDestination()) + "&language=" + Locale.getDefault().getLanguage();
        String deeplink = "petalmaps://navigation?" + queryParams
                + buildTrafficTypeParam(navigationToBean.getTrafficType())
                + buildWaypointsParam(navigationToBean.isPassByHome(), navigationToBean.isPassByCompany(),
                navigationToBean.getMidPoi())
                + "&sessionId=" + sessionId + "&utm_source=com.huawei.vassistant"
                + "&service=com.huawei.vassistant.action.action.navigation.HuaweiMapCallbackService"
                + "&package=com.huawei.vassistant";
        Uri uri = Uri.parse(deeplink);
        startDeeplink(sessionId, uri, 8000);
    }

    @Override
    public void exitNavigation() {
        String sessionId = generateSessionId();
        // Exit goes through the bound service rather than a deep link; passing true below asks
        // sendMessage to speak the outcome.
        JsonObject json = new JsonObject();
        json.addProperty("sessionId", sessionId);
        json.addProperty("action_name", "exit_navi");
        json.addProperty("isDisplayForeground", false);
        sendMessage(sessionId, json.toString(), true);
    }

    @Override
    public void transpotationQuery(String transpotation, String location, int driverMode) {
        speakNotSupported();
    }

    @Override
    public void navigationRoadInfoQuery() {
        speakNotSupported();
    }

    @Override
    public void operateVolumeAdjust(int operate) {
        speakNotSupported();
    }

    @Override
    public void operateBroadCastMode(int broadcastModel) {
        speakNotSupported();
    }

    @Override
    public void operateFullRoute(int operate) {
        speakNotSupported();
    }

    @Override
    public void operateRadarDetector(int operate) {
        speakNotSupported();
    }

    @Override
    public void operateMapZoom(int operate) {
        speakNotSupported();
    }

    @Override
    public void alongWayQuery(int driverMode) {
        speakNotSupported();
    }

    @Override
    public void operateTrafficStatus(int operate) {
        speakNotSupported();
    }

    @Override
    public void howLongQuery(int driverMode) {
        speakNotSupported();
    }

    @Override
    public void howFarQuery(int driverMode) {
        speakNotSupported();
    }

    @Override
    public void volumeMute(int playMode) {
        speakNotSupported();
    }

    @Override
    public boolean isInNavigationByProvider() {
        // A null bundle from the provider query, or a null Boolean from isNavigationBundle,
        // empties the Optional and yields false.
        Boolean isNavigating = Optional.ofNullable(NavigationUtil.queryHuaweiMapData("query_navigation_status"))
                .map(HuaweiMapServiceImpl::isNavigationBundle)
                .orElse(false);
        VaLog.d(TAG, "isNavigating: {}", isNavigating);
        return isNavigating;
    }

    public final void startDeeplink(String sessionId, Uri uri, int timeout) {
        VaLog.d(TAG, "startDeeplink Id {}", VaLog.anonymize(sessionId));
        VaLog.sensitive(TAG, "startDeeplink uri {}", uri);
        // The latch and reply holder are local to this call, so concurrent requests share nothing
        // but the callbacks map. The callback is put in before launching, so even an immediate
        // reply finds it.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<String> replyRef = new AtomicReference<>();
        callbacks.put(sessionId, reply -> onDeeplinkResult(countDownLatch, replyRef, reply));
        launchUri(uri);
        boolean replied = awaitLatch("startDeeplinkToHuaweiMap", countDownLatch, timeout);
        // On timeout the entry is removed, so a late reply is logged and dropped in
        // handleReplyMessage.
        if (!replied) {
            callbacks.remove(sessionId);
        }
        String reply = replyRef.get();
        // With no reply, replyRef stays null, getJsonField returns "" and getExecuteStatus returns
        // 1, so a failure is spoken with empty text.
        handleTts(getExecuteStatus(replied, reply), getJsonField(reply, "ttsText"));
    }

    public final void sendMessage(String sessionId, String content, boolean toBeSpoken) {
        VaLog.d(TAG, "sendMessage id: {}", VaLog.anonymize(sessionId));
        VaLog.sensitive(TAG, "sendMessage data: {}", content);
        // A missing or dead binder triggers one bind attempt, which itself waits up to 3000 ms for
        // the connection callback.
        if (!isMessengerValid()) {
            bindMapService();
        }
        // If the messenger is still unusable after binding, the call gives up, speaking status 1
        // with no text only when the caller wants the outcome spoken.
        if (!isMessengerValid()) {
            if (toBeSpoken) {
                handleTts(1, "");
            }
            return;
        }
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<String> replyRef = new AtomicReference<>();
        callbacks.put(sessionId, reply -> setReplyAndCountDown(replyRef, countDownLatch, reply));
        Messenger messenger = messengerRef.get();
        if (messenger == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", content);
        Message msg = Message.obtain();
        msg.setData(bundle);
        // 272 is one of the two what values handleReplyMessage accepts; replyTo routes the map
        // app's answer to this instance's handler thread.
        msg.what = 272;
        msg.replyTo = new Messenger(handler);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            VaLog.error(TAG, "remote exception");
        }
        // A failed send is only logged, so this wait then runs its full 3000 ms and the missing
        // reply is reported as status 1.
        boolean replied = awaitLatch("sendMessageToHuaweiMap", countDownLatch, 3000L);
        if (!replied) {
            callbacks.remove(sessionId);
        }
        if (toBeSpoken) {
            String reply = replyRef.get();
            handleTts(getExecuteStatus(replied, reply), getJsonField(reply, "ttsText"));
        }
    }

    public final void handleReplyMessage(Message msg) {
        // Messages with any other what value are ignored.
        if (msg.what == 272 || msg.what == 288) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                VaLog.i(TAG, "get messenger no bundle");
                return;
            }
            if (msg.replyTo == null) {
                VaLog.error(TAG, "replyTo is null");
            }
            // The sender's replyTo replaces messengerRef even when it is null, so later
            // sendMessage calls use whichever messenger replied last, and a null one forces a
            // rebind.
            messengerRef.set(msg.replyTo);
            String data = SecureIntentUtil.getStringFromBundle(bundle, "data", "");
            if (TextUtils.isEmpty(data)) {
                VaLog.i(TAG, "get messenger no data");
                return;
            }
            // Unparsable data gives an empty ID, which matches no pending entry.
            String id = getJsonField(data, "sessionId");
            VaLog.d(TAG, "get messenger reply, id: {}", VaLog.anonymize(id));
            VaLog.sensitive(TAG, "get messenger reply, data: {}", data);
            if (!callbacks.containsKey(id)) {
                VaLog.error(TAG, "no containsKey {}", id);
                return;
            }
            Consumer<String> callback = callbacks.get(id);
            // Getting then removing on this single handler thread makes each callback fire at most
            // once; a duplicate reply for the same ID lands in the containsKey branch.
            callbacks.remove(id);
            if (callback != null) {
                callback.accept(data);
            }
        }
    }

    public static void setReplyAndCountDown(AtomicReference<String> replyRef, CountDownLatch countDownLatch, String reply) {
        // The reply is stored before the countdown so the waiter, once released by the latch, sees
        // it.
        replyRef.set(reply);
        countDownLatch.countDown();
    }

    public final void countDownIfPresent(CountDownLatch countDownLatch) {
        Optional.ofNullable(countDownLatch).ifPresent(CountDownLatch::countDown);
    }

    /**
     * Returns true only if the latch reaches zero within timeoutMs; a timeout or an interrupt both
     * return false, and the interrupt is only logged.
     */
    public final boolean awaitLatch(String message, CountDownLatch countDownLatch, long timeoutMs) {
        VaLog.d(TAG, "start wait {}", message);
        boolean await = false;
        try {
            await = countDownLatch.await(timeoutMs, TimeUnit.MILLISECONDS);
            VaLog.d(TAG, "countDownLatch await {} timeout {}", await, timeoutMs);
        } catch (InterruptedException e) {
            VaLog.error(TAG, "InterruptedException");
        }
        return await;
    }

    public final String getJsonField(String json, String field) {
        // Null, empty or non-JSON input, or a missing field, all give "".
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            return jsonObj.optString(field, "");
        } catch (JSONException e) {
            VaLog.error(TAG, "JSONException");
        }
        return "";
    }

    // Maps the map app's result code to the status passed to handleTts.
    public final int getExecuteStatus(boolean replied, String jsonContent) {
        int resultPingCode;
        // Example: a reply {"resultCode":-3} gives 2, the same status speakNotSupported uses;
        // {"resultCode":0} gives 0. A missing resultCode parses as -1 and, like any unlisted code,
        // falls through to 1.
        if (replied && !TextUtils.isEmpty(jsonContent)) {
            resultPingCode = parseResultCode(jsonContent);
            VaLog.d(TAG, "getExecuteStatus {}", resultPingCode);
            if (resultPingCode == -8) {
                return 4003;
            } else if (resultPingCode == -3) {
                return 2;
            } else if (resultPingCode == 0) {
                return 0;
            } else if (resultPingCode == 1001) {
                return 5;
            } else if (resultPingCode == 1002) {
                return 11001;
            }
            return 1;
        }
        VaLog.d(TAG, "getExecuteStatus: fail");
        return 1;
    }

    /**
     * Builds a messenger onto this instance's handler, so messages sent through it reach
     * handleReplyMessage, and stores it in messengerRef.
     */
    @NonNull
    public Messenger createMessenger() {
        Messenger messenger = new Messenger(handler);
        messengerRef.set(messenger);
        return messenger;
    }

    public final int parseResultCode(String content) {
        int resultCode;
        try {
            JSONObject jsonObj = new JSONObject(content);
            // A missing or non-numeric resultCode, like a parse failure, gives -1, which
            // getExecuteStatus maps to 1.
            resultCode = jsonObj.optInt("resultCode", -1);
        } catch (JSONException e) {
            VaLog.error(TAG, "JSONException");
            resultCode = -1;
        }
        return resultCode;
    }

    public final void bindMapService() {
        // The latch is placed in bindLatch before binding so the connection callbacks release this
        // attempt. The local copy keeps this wait on the same latch even if another bind replaces
        // the field.
        CountDownLatch latch = bindLatch = new CountDownLatch(1);
        Intent intent = new Intent("com.huawei.maps.voiceassistantbase.service.MapControlService");
        intent.setPackage("com.huawei.maps.app");
        // BIND_AUTO_CREATE starts the map app's service if it is not already running.
        boolean isBind = AmsUtil.bindServiceSafely(AppConfig.getAppContext(), intent, serviceConnection,
                Context.BIND_AUTO_CREATE);
        // A refused bind leaves nothing to wait for; the caller's next isMessengerValid check then
        // fails.
        if (!isBind) {
            VaLog.error(TAG, "bind service failed");
            return;
        }
        // The await result is ignored because sendMessage re-checks the messenger itself.
        awaitLatch("waitBindMessenger", latch, 3000L);
    }

    public final boolean isMessengerValid() {
        Messenger messenger = messengerRef.get();
        if (messenger == null) {
            VaLog.d(TAG, "messenger is null");
            return false;
        }
        // A messenger counts as usable only if its binder exists, answers a ping and reports
        // itself alive; one whose process died fails here and causes a rebind.
        boolean isValid = messenger.getBinder() != null
                && messenger.getBinder().pingBinder()
                && messenger.getBinder().isBinderAlive();
        VaLog.d(TAG, "isValid : {} ", isValid);
        return isValid;
    }

    public final String generateSessionId() {
        return UUID.randomUUID().toString();
    }

    public final String buildTrafficTypeParam(String type) {
        String filterType;
        // Example: "3" or "4" gives "&type=bus"; null or any unlisted value gives "&type=drive".
        if ("1".equals(type)) {
            filterType = "walk";
        } else if ("3".equals(type) || "4".equals(type)) {
            filterType = "bus";
        } else if ("2".equals(type)) {
            filterType = "bicycle";
        } else {
            filterType = "drive";
        }
        return "&type=" + filterType;
    }

    public final String buildWaypointsParam(boolean isHome, boolean isComp, List<PoiInfoBean> middlePoi) {
        String waypoints = "";
        // Home wins over company, and both win over the POI list, each only when its stored flag
        // says the address exists. Only the first midway POI is used, so three POIs still give one
        // waypoint.
        if (isHome && hasHomeAddress()) {
            waypoints = "&waypoints=home";
        } else if (isComp && hasCompanyAddress()) {
            waypoints = "&waypoints=company";
        } else if (middlePoi != null && middlePoi.size() >= 1) {
            PoiInfoBean poiInfoBean = middlePoi.get(0);
            waypoints = "&waypoints=" + poiInfoBean.getLatitude() + "," + poiInfoBean.getLongitude()
                    + "(" + Uri.encode(poiInfoBean.getName()) + ")";
        }
        return waypoints;
    }

    public final String buildLocationParam(String addr, boolean isHome, boolean isCompany, PoiInfoBean locationPoi) {
        String param = "";
        // Same precedence as buildWaypointsParam, but a POI of type 1 or with an empty name gives
        // "". Example: addr "daddr=", POI at 31.2, 121.5 named "Main St" gives
        // "daddr=31.2,121.5(Main%20St)".
        if (isHome && hasHomeAddress()) {
            param = addr + "home";
        } else if (isCompany && hasCompanyAddress()) {
            param = addr + "company";
        } else if (locationPoi != null && locationPoi.getType() != 1
                && !TextUtils.isEmpty(locationPoi.getName())) {
            param = addr + locationPoi.getLatitude() + "," + locationPoi.getLongitude()
                    + "(" + Uri.encode(locationPoi.getName()) + ")";
        }
        return param;
    }

    public final boolean hasHomeAddress() {
        // False when never written, so a home keyword falls through to the POI until the flag is
        // stored.
        boolean existHome = AppManager.BaseStorage.secureKv.getBoolean("existHome", false);
        return existHome;
    }

    public final boolean hasCompanyAddress() {
        boolean existCompany = AppManager.BaseStorage.secureKv.getBoolean("existCompany", false);
        return existCompany;
    }

    public static Boolean isNavigationBundle(Bundle bundle) {
        return SecureIntentUtil.safeGetBoolean(bundle, "isNavigation");
    }

    public final void onDeeplinkResult(CountDownLatch countDownLatch, AtomicReference<String> replyRef, String reply) {
        replyRef.set(reply);
        countDownIfPresent(countDownLatch);
    }

    public final void speakNotSupported() {
        // Status 2 with no text, the same status getExecuteStatus returns for result code -3.
        handleTts(2, "");
    }

    public final void launchUri(Uri uri) {
        Intent intent = new Intent();
        intent.setPackage("com.huawei.maps.app");
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        IntentExEx.addHwFlags(intent, 16);
        // NEW_TASK is required when starting an activity from the application context rather than
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AmsUtil.startActivity(AppConfig.getAppContext(), intent);
    }
}
