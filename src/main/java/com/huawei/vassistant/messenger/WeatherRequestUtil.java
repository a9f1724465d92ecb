/*
 * Fetches a weather sentence for an alarm ringtone announcement by locating the device, sending a
 * voice event through the SDK and blocking until a speak result arrives or the time budget runs
 * out. fetchWeather checks the location status and calls requestLocation. That method runs a
 * system location query and a CA snapshot check on a pool, both writing one shared
 * AtomicReference, and falls back to an encrypted stored location. requestWeatherAndWait registers
 * recognizeListener and sends a QuickRpc event when the location has a district, or an
 * AlertService event otherwise. It then waits on speakLatch, which handleSpeakResult releases
 * after storing weatherText and the TTL. Text saved to a file with its save time is served by
 * getCachedWeather while within that TTL.
 */
package com.huawei.vassistant.messenger;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.AesGcmAlg;
import com.huawei.vassistant.commonservice.api.fence.FenceService;
import com.huawei.vassistant.commonservice.api.location.LocationInfoBean;
import com.huawei.vassistant.commonservice.api.location.LocationService;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.util.FriendlyDate;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.TimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.Date;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.Nullable;

/**
 * 天气查询操作类
 */
public class WeatherRequestUtil {
    /**
     * Cache file holding "text;saveMillis". It is read and deleted here by full path, while
     * saveWeather writes it through FileUtil by bare name.
     */
    public static final String WEATHER_RESULT_FILE = AppConfig.getAppContext().getFilesDir() + File.separator
            + "result" + File.separator + "weather_result.txt";

    private static final String WEATHER_TAG = "WeatherRequestUtil";

    /**
     * Replaced by a new one-count latch on each requestWeatherAndWait and counted down by
     * handleSpeakResult on the bus thread.
     */
    public static CountDownLatch speakLatch;

    /**
     * Forwards bus messages to handleMessage; it is registered only while requestWeatherAndWait is
     * waiting.
     */
    public static final VaEventListener recognizeListener = message -> handleMessage(message);

    /**
     * Last spoken weather text. It is reset to "" only in enterXiaoyiRingScene, overwritten by
     * every speak result, and returned by fetchWeather.
     */
    public static String weatherText = "";

    /**
     * 进入小艺闹钟场景，发起天气请求
     *
     * @param isLongWait 网络不可用时是否延长等待网络的次数
     */
    public static void enterXiaoyiRingScene(boolean isLongWait) {
        PhoneAiProvider provider = AppManager.SDK;
        // Ongoing speech is cancelled and the ringtone-requesting flag is raised before the
        // network wait begins.
        provider.cancelSpeak();
        NoWakeupUtil.setRingToneRequesting(true);
        weatherText = "";
        Intent intent = new Intent();
        intent.putExtra("requestType", "voiceClockRingtone");
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(AppConfig.getAppContext());
        // With 50 ms between checks, a long wait polls up to 24 times (about 1.2 s) and a normal
        // wait up to 16 times (about 0.8 s).
        if (!networkAvailable) {
            // 每50ms检查一次网络，直到可用或次数用尽
            IaUtils.waitForCondition(() -> isNetworkConnected(), 50L, isLongWait ? 24 : 16);
        }
        // Reports the status from the first check, so a network that comes up during the polling
        // still reports "0".
        ReportUtils.reportCustom(66193, "networkStatusBeforeRequest", networkAvailable ? "1" : "0");
        VaTrace.logDebug(WEATHER_TAG, "enterXiaoyiRingScene {} isNetworkAvailable {}", isLongWait,
                networkAvailable);
        // Any running recognition is cancelled before the ringtone session starts with the two
        // capability names and the voiceClockRingtone intent.
        if (provider.isRecognizing()) {
            provider.cancelRecognize();
        }
        AppAdapter.getInstance().startForVoiceRingTone(new String[]{"System.QuickRpc", "System.AlertService"}, intent);
    }

    /**
     * 获取天气信息
     *
     * @param enterTime 进入房间时间
     * @param overtime 定位超时时间
     * @param reservedTime 定位与播报的总等待时间
     * @return 天气信息
     */
    public static String fetchWeather(long enterTime, long overtime, long reservedTime) {
        int locationStatus = AppMgr.State.locationService.getLocationStatus();
        VaTrace.logDebug(WEATHER_TAG, "locationStatus {}", locationStatus);

        // A non-zero status returns "" without locating and reports cloudResult "2", the same
        // value used when no location is found.
        if (locationStatus != 0) {
            ReportUtils.reportCustom(66193, "cloudResult", "2");
            return "";
        }
        long startTime = System.currentTimeMillis();
        // overtime为拿位置的总时间，包含了CA缓存获取，定位过程，判断逻辑；
        LocationInfoBean locationInfoBean = requestLocation(overtime);
        // Covers the whole of requestLocation, including the fallback to the stored location.
        long requestLocateTime = System.currentTimeMillis() - startTime;
        boolean isLocationValid = locationInfoBean != null;
        VaLog.info(WEATHER_TAG,
                "requestGps cost {} isLocationValid {}", requestLocateTime, isLocationValid);
        if (VaLog.isDebug()) {
            VaLog.debug(WEATHER_TAG, "locationInfoBean {}",
                    GsonUtils.toJson(locationInfoBean));
        }
        // On failure the reported time is at least overtime. For example, nothing found after 300
        // ms with overtime 3000 reports 3000.
        ReportUtils.reportCustom(66193, "getPosTime",
                String.valueOf(isLocationValid ? requestLocateTime : Math.max(requestLocateTime, overtime)));
        ReportUtils.reportCustom(66193, "getPosTimeout", isLocationValid ? "0" : "1");
        ReportUtils.reportCustom(66193, "posSource",
                isLocationValid ? String.valueOf(locationInfoBean.getSource()) : "0");

        if (isLocationValid && locationInfoBean.getSource() == 3) { // 3代表缓存的CA数据
            // Age of the CA snapshot in seconds. For example, startTime 1,000,000 with updateTime
            // 940,000 reports 60.
            ReportUtils.reportCustom(66193, "caCacheTime",
                    String.valueOf((startTime - locationInfoBean.getUpdateTime()) / 1000L));
        }

        if (!isLocationValid) {
            ReportUtils.reportCustom(66193, "cloudResult", "2");
            return "";
        }

        VaLog.info(WEATHER_TAG,
                "locationInfoBean source {}", locationInfoBean.getSource());
        // Returns whatever weatherText holds when the wait ends, which keeps its earlier value if
        // no speak result arrived.
        requestWeatherAndWait(locationInfoBean, enterTime, reservedTime, requestLocateTime, startTime);
        return weatherText;
    }

    /**
     * 读取缓存的天气信息，缓存失效时返回空串
     *
     * @param enterTime 进入房间时间
     * @return 缓存的天气信息
     */
    public static String getCachedWeather(long enterTime) {
        VaLog.info(WEATHER_TAG, "getCachedWeather with {}", enterTime);
        String weatherInfos = readCachedWeather();
        // Only the text before the ";" is returned, and a hit reports cloudResult "3".
        if (isCacheInvalid(enterTime, weatherInfos)) {
            VaLog.info(WEATHER_TAG, "weather cache invalid");
            return "";
        }
        String[] info = weatherInfos.split(";");
        VaLog.debug(WEATHER_TAG, "getCachedWeather : {}", weatherInfos);
        // isCacheInvalid has already required exactly two parts, so info[0] is the text, and empty
        // text still yields "".
        if (info.length > 0 && !TextUtils.isEmpty(info[0])) {
            ReportUtils.reportCustom(66193, "cloudResult", "3");
            return info[0];
        }
        return "";
    }

    /**
     * 保存闹钟播报的ttl
     *
     * @param ttlCache 缓存时长
     */
    public static void saveWeatherTtl(long ttlCache) {
        // Stored in minutes; isCacheInvalid multiplies it by 60000.
        AppManager.BaseStorage.secureKv.set("weatherTtl", ttlCache);
    }

    /**
     * 获取天气信息的ttl
     *
     * @return 缓存时长
     */
    public static long getWeatherTtl() {
        // With no stored value the TTL is 0, so any cache whose save time differs from enterTime
        // counts as expired.
        return AppManager.BaseStorage.secureKv.getLong("weatherTtl", 0L);
    }

    /**
     * 保存天气信息
     *
     * @param weather 天气信息
     */
    public static void saveWeather(String weather) {
        // Empty text is not written, so the previous cache file stays in place.
        if (TextUtils.isEmpty(weather)) {
            VaLog.info(WEATHER_TAG, "save weather can not be null");
            return;
        }
        VaLog.debug(WEATHER_TAG, "save weather:{}", weather);
        // The current time is appended so isCacheInvalid can measure the cache's age.
        FileUtil.writeResultFile(weather + ";" + System.currentTimeMillis(), "weather_result.txt");
        HwSfpPolicyUtil.setSecurityLevelS2(WEATHER_RESULT_FILE);
    }

    /**
     * Returns true for an empty string, a malformed entry (which also deletes the file) or one
     * older than the TTL. Any text containing ";" splits into more than two parts and is treated
     * as malformed.
     */
    public static boolean isCacheInvalid(long enterTime, String weatherInfos) {
        if (TextUtils.isEmpty(weatherInfos)) {
            VaLog.info(WEATHER_TAG, "weather cache is empty");
            return true;
        }
        String[] strings = weatherInfos.split(";");
        if (strings == null || strings.length != 2) {
            VaLog.error(WEATHER_TAG, "getWeather cache error, clear cache");
            FileUtil.deleteFileOrDirectory(WEATHER_RESULT_FILE);
            return true;
        }
        // An unparsable time becomes 0, which is then compared against enterTime like any other
        // value.
        long cacheTime = NumberUtil.parseLongOrDefault(strings[1], 0L);
        // Converts minutes to milliseconds. For example, a TTL of 30 gives 1,800,000.
        long ttlTimeCache = getWeatherTtl() * 60000L;
        VaLog.debug(WEATHER_TAG, "last weather cacheTime:{}, ttl cache: {}s",
                new Object[] { cacheTime, ttlTimeCache });
        // Uses the absolute distance. For example, saved at 10:00, entered at 10:20, TTL 30 gives
        // 20 min ≤ 30 min, so the cache is valid.
        if (Math.abs(enterTime - cacheTime) > ttlTimeCache) {
            return true;
        }
        return false;
    }

    public static String readCachedWeather() {
        File file = new File(WEATHER_RESULT_FILE);
        // A missing file and a failed open both yield "", which isCacheInvalid treats as empty.
        if (!file.exists()) {
            VaLog.info(WEATHER_TAG, "weather file is empty");
            return "";
        }
        try {
            return FileUtil.readStreamAsString(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            VaLog.error(WEATHER_TAG, "fileNotFoundException");
            return "";
        }
    }

    public static void requestWeatherAndWait(LocationInfoBean locationInfoBean, long enterTime, long reservedTime,
            long requestLocateTime, long startRequestLocationTime) {
        // The listener and the fresh latch are set up before the event is sent, so a fast reply
        // still finds a latch to release.
        VaMessageBus.registerListener(VaUnitName.ACTION, recognizeListener);
        NoWakeupUtil.setRingToneRequesting(true);
        speakLatch = new CountDownLatch(1);
        if (locationInfoBean.hasDistrict()) {
            sendQuickRpcWeatherEvent(locationInfoBean, enterTime);
        } else {
            sendAlertWeatherEvent(locationInfoBean);
        }
        try {
            // 剩余等待时间为总时间减去定位耗时
            boolean success = speakLatch.await(reservedTime - requestLocateTime, TimeUnit.MILLISECONDS);
            ReportUtils.reportCustom(66193, "getPosSpeakTime",
                    String.valueOf(System.currentTimeMillis() - startRequestLocationTime));
            ReportUtils.reportCustom(66193, "getPosSpeakTimeout", success ? "0" : "1");
            ReportUtils.reportCustom(66193, "cloudResult", success ? "0" : "1");

        } catch (InterruptedException e) {
            // An interrupt skips the reports but still reaches the cleanup below.
            VaLog.error(WEATHER_TAG, "InterruptedException");
        }
        // Cleanup runs whether the wait succeeded, timed out or was interrupted.
        NoWakeupUtil.setRingToneRequesting(false);
        VaMessageBus.unregisterListener(VaUnitName.ACTION, recognizeListener);
    }


    public static void sendQuickRpcWeatherEvent(LocationInfoBean locationInfoBean, long enterTime) {
        VaLog.info(WEATHER_TAG, "getWeatherWithQuickRpc");
        // The same JSON goes into both the context and the event entries.
        JsonObject params = new JsonObject();
        params.addProperty("province", locationInfoBean.getProvince());
        params.addProperty("city", locationInfoBean.getCity());
        params.addProperty("district", locationInfoBean.getDistrict());
        params.addProperty("deviceModel", PropertyUtil.PRODUCT_MODEL);
        // Uses the later of enterTime and now, formatted as an ISO date plus 24-hour time with
        // seconds.
        long time = Math.max(enterTime, System.currentTimeMillis());
        params.addProperty("time",
                new FriendlyDate(AppConfig.getAppContext()).formatDateTime(time, FriendlyDate.isoDateFormatter,
                        FriendlyDate.hour24WithSecondsFormatter));
        JsonObject json = new JsonObject();
        json.addProperty("funName", "intent.CHECK_WEATHER.voiceClock");
        json.add("callParams", params);
        HeaderPayload processInfo = new HeaderPayload();
        Header processInfoHeader = new Header();
        processInfoHeader.setNamespace("System");
        processInfoHeader.setName("QuickRpc");
        processInfo.setHeader(processInfoHeader);
        Payload processInfoPayLoad = processInfo.getPayload();
        processInfoPayLoad.setJsonObject(json);

        HeaderPayload event = new HeaderPayload();
        Header eventHeader = new Header();
        eventHeader.setNamespace("System");
        eventHeader.setName("QuickRpc");
        event.setHeader(eventHeader);
        Payload payload = event.getPayload();
        payload.setJsonObject(json);

        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getContexts().add(processInfo);
        voiceEvent.getEvents().add(event);
        voiceEvent.setNeedWebSocket(false);

        AppManager.SDK.updateVoiceEvent(GsonUtils.toJson(voiceEvent));
    }

    public static void sendAlertWeatherEvent(LocationInfoBean locationInfoBean) {
        VaLog.info(WEATHER_TAG, "getWeatherWitchAlert");
        // Place names travel in a ClientContext entry, while the coordinates go in the
        // AlertService event payload.
        HeaderPayload context = new HeaderPayload();
        Header contextHeader = new Header();
        contextHeader.setNamespace("System");
        contextHeader.setName("ClientContext");
        context.setHeader(contextHeader);
        JsonObject location = new JsonObject();
        location.addProperty("province", locationInfoBean.getProvince());
        location.addProperty("district", locationInfoBean.getDistrict());
        location.addProperty("city", locationInfoBean.getCity());
        context.getPayload().getJsonObject().add("location", location);

        // update event
        HeaderPayload event = new HeaderPayload();
        Header eventHeader = new Header();
        eventHeader.setNamespace("System");
        eventHeader.setName("AlertService");
        event.setHeader(eventHeader);

        JsonObject voiceClock = new JsonObject();
        LocationService locationService = AppMgr.State.locationService;
        // Longitude and latitude pass through getPrecisionConversion with an argument of 2 before
        // being sent.
        voiceClock.addProperty("longitude",
                locationService.getPrecisionConversion(locationInfoBean.getLongitude(), 2));
        voiceClock.addProperty("latitude",
                locationService.getPrecisionConversion(locationInfoBean.getLatitude(), 2));
        voiceClock.addProperty("locationSystem", locationInfoBean.getLocationSystem());

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("position", voiceClock);
        event.getPayload().setJsonObject(jsonObject);

        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getContexts().add(context);
        voiceEvent.getEvents().add(event);
        voiceEvent.setNeedWebSocket(false);
        AppManager.SDK.updateVoiceEvent(GsonUtils.toJson(voiceEvent));
    }

    public static void handleMessage(VaMessage message) {
        // Only RECOGNIZE_RESULT is handled. A missing payload becomes an empty VoiceKitMessage, so
        // the latch is still released.
        if (message.getEvent() == VaEvent.RECOGNIZE_RESULT) {
            VaLog.info(WEATHER_TAG, "receive xiaoyi ring RECOGNIZE_RESULT");
            VoiceKitMessage vkMsg = message.findPayload(VoiceKitMessage.class).orElse(new VoiceKitMessage());
            handleSpeakResult(vkMsg);
        }
    }

    public static void handleSpeakResult(VoiceKitMessage vkMsg) {
        // Each absent field falls back to a default: errorCode and ttsEngine to the string "null",
        // text and speakTextId to "", and ttl to 0.
        JsonObject payload = Optional.ofNullable(vkMsg.getVoicePayload("UserInteraction", "Speak"))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .orElse(new JsonObject());
        String errorCode = Optional.ofNullable(payload.get("errorCode"))
                .map(JsonElement::getAsString)
                .orElse("null");
        weatherText = Optional.ofNullable(payload.get("text"))
                .map(JsonElement::getAsString)
                .orElse("");
        String ttsMode = Optional.ofNullable(payload.get("ttsEngine"))
                .map(JsonElement::getAsString)
                .orElse("null");

        // A non-numeric ttl becomes 0 through parseTtl.
        long ttl = Optional.ofNullable(payload.get("ttl"))
                .map(JsonElement::getAsString)
                .map(WeatherRequestUtil::parseTtl)
                .orElse(0L);
        String speakTextId = Optional.ofNullable(payload.get("speakTextId"))
                .map(JsonElement::getAsString)
                .orElse("");
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("speakTextId", speakTextId);
        VaLog.debug(WEATHER_TAG, "weatherText:{}", weatherText);
        VaTrace.logInfo(WEATHER_TAG, "errorCode = {} ttsMode = {} ttl = {} speakTextId ={}",
                errorCode, ttsMode, ttl, speakTextId);
        NoWakeupUtil.setRingToneTtsMode(ttsMode);
        // A 0 TTL is stored too, which makes the next cache check expire unless the times match
        // exactly.
        saveWeatherTtl(ttl);
        // Copied to a local because speakLatch is static and reassigned by requestWeatherAndWait
        // on another thread.
        CountDownLatch latch = speakLatch;
        if (latch != null) {
            latch.countDown();
        }
    }

    public static Boolean isNetworkConnected() {
        return NetworkUtil.isNetworkAvailable(AppConfig.getAppContext());
    }

    public static Long parseTtl(String ttl) {
        return NumberUtil.parseLongOrDefault(ttl, 0L);
    }

    public static LocationInfoBean requestLocation(long locationTime) {
        // Two counts, shared by the system query and the CA check, which both write locationInfo.
        CountDownLatch awaitLatch = new CountDownLatch(2);
        AtomicReference<LocationInfoBean> locationInfo = new AtomicReference<>();
        long startRequestLocationTime = System.currentTimeMillis();
        startSystemLocationRequest(awaitLatch, locationInfo, locationTime);
        startCaLocationRequest(awaitLatch, locationInfo, startRequestLocationTime);
        boolean isAwait;
        try {
            // Both a timeout and an interrupt fall through to resolveLocation with whatever has
            // been set by then. The same locationTime also bounds getLocationSync.
            isAwait = awaitLatch.await(locationTime, TimeUnit.MILLISECONDS);
            VaLog.info(WEATHER_TAG, "handleRequestLocation isAwait {}", isAwait);
        } catch (InterruptedException e) {
            VaLog.error(WEATHER_TAG, "InterruptedException");
        }
        return resolveLocation(startRequestLocationTime, locationInfo.get());
    }

    public static void startCaLocationRequest(CountDownLatch awaitLatch, AtomicReference<LocationInfoBean> locationInfo, long startRequestLocationTime) {
        AppExecutors.multiPool.execute(
                () -> checkCaLocation(locationInfo, startRequestLocationTime, awaitLatch),
                "requestCaLocation");
    }

    public static void startSystemLocationRequest(CountDownLatch awaitLatch,
            AtomicReference<LocationInfoBean> locationInfo, long locationTime) {
        AppExecutors.multiPool.execute(
                () -> querySystemLocation(locationTime, locationInfo, awaitLatch),
                "requestSystemLocation");
    }

    public static void checkCaLocation(AtomicReference<LocationInfoBean> locationInfo, long startRequestLocationTime,
            CountDownLatch awaitLatch) {
        LocationInfoBean caSnapshot = VoiceRouter.createService(FenceService.class).getCaSnapshotLocation();
        // Runs only if nothing has been stored yet and the snapshot has an update time other than
        // -1.
        if (locationInfo.get() == null && caSnapshot != null
                && caSnapshot.getUpdateTime() != -1) {
            boolean isCaValid;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            // Between 04:00 and 09:59 the window starts two hours before midnight. For example, a
            // request at 07:30 accepts an update from 22:30 the previous day.
            if (currentHour >= 4 && currentHour <= 9) {
                long todayStartTime = TimeUtil.getStartOfDayMillis(startRequestLocationTime);
                // 清晨时段，接受当天零点前2小时以来的CA位置
                isCaValid = todayStartTime - 7200000 <= caSnapshot.getUpdateTime();
            } else {
                // At other hours the snapshot must lie within one hour either side of the request
                // start.
                isCaValid = Math.abs(caSnapshot.getUpdateTime() - startRequestLocationTime) < 3600000;
            }
            VaLog.info(WEATHER_TAG,
                    "current hour:{}, updateHour:{} isCaValid:{} hasLocation:{}",
                    startRequestLocationTime, caSnapshot.getUpdateTime(), isCaValid,
                    caSnapshot.hasDistrict());
            if (isCaValid) {
                // compareAndSet keeps a system result that arrived first.
                locationInfo.compareAndSet(null, caSnapshot);
            }
        }
        // Counts down once on every path, valid or not.
        awaitLatch.countDown();
    }

    @Nullable
    public static LocationInfoBean resolveLocation(long startRequestLocationTime, LocationInfoBean locationInfoBean) {
        if (locationInfoBean == null) {
            // The stored copy is decrypted, parsed, and accepted only if it is at most 90,000,000
            // ms (25 h) old. For example, a fix 24 h before the request is used.
            String lastLocation = AppManager.BaseStorage.appShareKvPrimary.getString("location_local_cache", "");
            lastLocation = AesGcmAlg.decrypt(lastLocation);
            LocationInfoBean locationCache = GsonUtils.fromJsonSanitized(lastLocation,
                    LocationInfoBean.class);
            if (locationCache != null && startRequestLocationTime - locationCache.getUpdateTime() <= 90000000L) {
                locationInfoBean = locationCache;
            }
        } else {
            // Only district-level results are stored, keeping the names and original update time
            // but not the coordinates, with source set to 4.
            if (locationInfoBean.hasDistrict()) {
                LocationInfoBean locationNoApi = new LocationInfoBean();
                locationNoApi.setProvince(locationInfoBean.getProvince());
                locationNoApi.setCity(locationInfoBean.getCity());
                locationNoApi.setDistrict(locationInfoBean.getDistrict());
                locationNoApi.setUpdateTime(locationInfoBean.getUpdateTime());
                locationNoApi.setSource(4);
                AppManager.BaseStorage.appShareKvPrimary
                        .set("location_local_cache", AesGcmAlg.encrypt(GsonUtils.toJson(locationNoApi)));
            }
        }
        return locationInfoBean;
    }

    public static void querySystemLocation(long locationTime,
            AtomicReference<LocationInfoBean> trustworthyLocation, CountDownLatch awaitLatch) {
        LocationInfoBean locationInfo;
        // When the boolean system property is false, no query is made. The null result then counts
        // the latch down only once.
        locationInfo = SystemPropertiesEx.getBoolean("is_need_amap_location", true) ?
                AppMgr.State.locationService.getLocationSync(locationTime).orElse(null) : null;
        // 系统定位结果直接结束等待；已有带区县的位置时不被无区县的结果覆盖
        if (locationInfo != null) {
            LocationInfoBean locationBean = trustworthyLocation.get();
            // A stored district-level location is not replaced by a system result without a
            // district.
            if (locationBean != null && locationBean.hasDistrict() && !locationInfo.hasDistrict()) {
                awaitLatch.countDown();
            } else {
                trustworthyLocation.set(locationInfo);
                awaitLatch.countDown();
            }
        }
        // Runs on every path, so a non-null system result counts down twice and releases
        // requestLocation without waiting for the CA check.
        awaitLatch.countDown();
    }
}
