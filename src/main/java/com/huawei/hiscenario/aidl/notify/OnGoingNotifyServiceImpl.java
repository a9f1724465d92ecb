/*
 * Shows Android notifications for scenario runs and for confirm-before-execute prompts, and turns
 * taps on them back into execute, ignore or stop requests. Local execution state arrives through
 * the binder's handleEvent or through notifyLiteState, and cloud state arrives as a JSON message;
 * both paths end in onStateStart or onExecuteFinish, which post one notification per scenario
 * under getOnGoingNotifyId. Confirm prompts are built by handleAdvancedLocalNotify or
 * handleAdvancedCloudNotify with execute and ignore PendingIntents addressed to the strategy's
 * target service class, whose action strings handleFgcAction dispatches when they reach
 * onStartCommand. Static maps cache RemoteViews by card key under CACHE_LOCK and hold prompts that
 * were confirmed on a locked screen until an unlock broadcast runs them. onCreate must run first,
 * because it sets the strategy, the NotificationManager and the channels that every later call
 * relies on.
 */
package com.huawei.hiscenario.aidl.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.gson.JsonObject;
import com.huawei.fgc.virtual.bean.EdgeRequest;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.StringBuilderUtil;
import com.huawei.hiscenario.TextAppender;
import com.huawei.hiscenario.aidl.notify.strategy.SmartHomeStrategy;
import com.huawei.hiscenario.aidl.notify.strategy.Strategy;
import com.huawei.hiscenario.aidl.notify.strategy.VassistantStrategy;
import com.huawei.hiscenario.aidl.util.NotifyUtil;
import com.huawei.hiscenario.aidl.util.ScreenBroadcastUtil;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.DeviceInfoUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.core.IHiscenarioService;
import com.huawei.hiscenario.core.IHiscenarioServiceCallback;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.common.android.services.HisBaseService;
import com.huawei.hiscenario.service.common.exposure.bean.BiExposureBean;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.common.util.ScenarioServiceUtil;
import com.huawei.hiscenario.service.fgc.ExecType;
import com.huawei.hiscenario.service.init.utils.InitUtil;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.CalendarUtil;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class OnGoingNotifyServiceImpl extends HisBaseService {
    private static final String TAG = "Hiscenario_Backend";

    /**
     * Maps a "from" value to a deep-link template whose %s is replaced by the scenario id;
     * buildJumpDetailPendingIntent adds a tap action only when "from" is one of these keys.
     */
    private static final Map<String, String> JUMP_APPS = new HashMap<>();

    /**
     * Cache of RemoteViews keyed by card key: the bare scenario id for running cards, or the
     * scenario id plus a fixed suffix for confirm and lock-screen cards; guarded by CACHE_LOCK.
     */
    private static Map<String, RemoteViews> mScenarioIdAndRemoteViews = new HashMap<>();

    /**
     * Links each posted confirm notification id to the card keys rendered into it, so cancelNotify
     * can drop exactly those cached RemoteViews; guarded by CACHE_LOCK.
     */
    private static final Map<Integer, List<String>> NOTIFY_ID_AND_REMOTE_KEY_MAP = new HashMap<>();

    /**
     * Lock held whenever mScenarioIdAndRemoteViews or NOTIFY_ID_AND_REMOTE_KEY_MAP is read or
     * changed in the shown code.
     */
    private static final Object CACHE_LOCK = new Object();

    /**
     * Local prompts the user confirmed while the screen was locked, keyed by scenario id; a second
     * confirm for the same scenario replaces the first entry, and handleLocalUnlockAutoExecute
     * drains the map.
     */
    private static final Map<String, ConfirmExecuteCacheData> WAIT_UNLOCK_TO_EXECUTE_MAP = new HashMap<>();

    /**
     * Cloud counterpart of WAIT_UNLOCK_TO_EXECUTE_MAP, holding the rebuilt continue intent per
     * scenario id until handleCloudUnlockAutoExecute sends it.
     */
    private static final Map<String, Intent> WAIT_UNLOCK_TO_CLOUD_EXECUTE_MAP = new HashMap<>();

    /**
     * Default strategy, used if initStrategy finds no matching package name; it supplies the
     * target service class for action intents and the delayed clearing of running cards.
     */
    private Strategy mStrategy = new VassistantStrategy(this);

    private NotificationManager mNotificationManager;

    /**
     * Created once in onCreate and returned by every onBind call, so all bound clients share one
     * binder.
     */
    private OnGoingNotifyBinder mOnGoingNotifyBinder;

    /**
     * Deep-link override JSON read lazily from SpUtils; once it holds a non-empty string it is not
     * read again for the life of this instance.
     */
    private String notificationDeepLinkUrl;

    static {
        // Both templates hold one %s, which String.format in buildJumpDetailPendingIntent fills
        // with the scenario id.
        JUMP_APPS.put("smarthome", "hilink://smarthome.example?action=hiscenario&login=true&startMainActivity=false"
                + "&type=scenario&subType=sceneDetail&scenarioId=%s&from=ongoing_notification&showSettingTip=1");
        JUMP_APPS.put("vassistant", "hw://vassistant/hiscenario?login=true&type=scenario&scenarioId=%s"
                + "&subType=sceneDetail&from=ongoing_notification&showSettingTip=1");
    }

    /**
     * Status strings carried in the "status" field of cloud messages; cloudStateNotify matches
     * them and treats any other value as a failure.
     */
    public interface SceneStatus {
        String SUCCESS = "success";
        String PARTIAL_SUCCESS = "partialSuccess";
        String BEGIN = "begin";
        String FAIL = "fail";
        String CANCEL = "cancel";
        String CARD_SUFFIX = "_card";
    }

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread constructing the
     * service; notifyLiteState and delayedClearMessage use it to run work on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Message code 1 is the only one handled; its obj is the SafeIntent posted by
            // notifyLiteState, and any other code is ignored.
            if (msg.what == 1) {
                SafeIntent intent = FindBugs.cast(msg.obj);
                onStateNotifyImpl(intent);
            }
        }
    };

    /**
     * initDoraInVaLite runs before super.onCreate, and initNotificationManager must run before
     * initNotificationChannelGroup because the channel setup calls methods on
     * mNotificationManager.
     */
    @Override
    public void onCreate() {
        ScenarioCommonUtil.initDoraInVaLite(this);
        super.onCreate();
        initStrategy();
        initNotificationManager();
        initNotificationChannelGroup();
        mOnGoingNotifyBinder = new OnGoingNotifyBinder();
        FastLogger.iTag(TAG, "OnGoingNotifyService onCreate()");
    }

    /**
     * Handles taps on notification buttons: a non-null intent is dispatched by handleFgcAction
     * once InitUtil.waitTillOK runs its first callback, and both callbacks end with
     * stopSelf(startId). stopSelf with a start id stops the service only if no newer start request
     * has arrived, so overlapping taps do not cut each other off.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FastLogger.iTag(TAG, "OnGoingNotifyService onStartCommand()");
        if (null != intent) {
            InitUtil.waitTillOK(() -> {
                handleFgcAction(intent);
                stopSelf(startId);
            }, () -> stopSelf(startId), 4, new AtomicInteger(0), 15, 200);
        } else {
            stopSelf(startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        FastLogger.iTag(TAG, "ongoingNotify on unbind");
        return super.onUnbind(intent);
    }

    /**
     * Returns the shared binder created in onCreate; it is null if this is somehow called before
     * onCreate.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        FastLogger.iTag(TAG, "new OnGoingBinder by onBind");
        return mOnGoingNotifyBinder;
    }

    @Override
    public void onDestroy() {
        FastLogger.iTag(TAG, "ongoingNotify onDestroy");
        super.onDestroy();
    }

    /**
     * Applies the locale held by HiScenario to the resource configuration on every call, so
     * getString in this service returns text in that locale rather than the device default; a null
     * locale leaves the resources unchanged.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Locale locale = HiScenario.INSTANCE.getLocale();
        if (locale != null) {
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * The request code is the scenario's ongoing notification id, so each scenario has one stop
     * PendingIntent and FLAG_UPDATE_CURRENT overwrites its extras (vaId, type, from) with the
     * latest call's values.
     */
    public PendingIntent stopPendingIntent(Context context, String scenarioId, String vaId, int type, String from) {
        Intent intent = stopIntent(scenarioId, vaId, type, from);
        return PendingIntent.getService(context, getOnGoingNotifyId(scenarioId), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Builds the explicit stop intent; the scenario and virtual app ids travel as extras and
     * onHandlingStopAction reads them back under the same keys.
     */
    public Intent stopIntent(String scenarioId, String vaId, int type, String from) {
        Intent intent = new Intent();
        intent.putExtra("com.huawei.hiscenario.cardType", type);
        intent.putExtra("com.huawei.fgc.param.scenarioId", scenarioId);
        intent.putExtra("com.huawei.fgc.param.virtualAppId", vaId);
        intent.putExtra("com.huawei.fgc.param.from", from);
        intent.putExtra("com.huawei.hiscenario.action", "com.huawei.fgc.function.stopExecuting");
        String targetServiceClass = mStrategy.getTargetServiceClass();
        intent.setClassName(getPackageName(), targetServiceClass);
        return intent;
    }

    /**
     * Hands a lite state update to mHandler with what = 1, so onStateNotifyImpl runs on the
     * handler's thread instead of the caller's.
     */
    public void notifyLiteState(SafeIntent intent) {
        Message.obtain(mHandler, 1, intent).sendToTarget();
    }

    /**
     * Binder for bound clients; only the "onStateNotifyDataReceive" command is acted on.
     */
    public class OnGoingNotifyBinder extends IHiscenarioService.Stub {
        /**
         * Returns null for a null intent or a missing command, and an empty Intent otherwise, even
         * for unknown commands, so callers cannot tell a handled command from an unknown one by
         * the result.
         */
        @Override
        public Intent handleEvent(Intent intent, IHiscenarioServiceCallback callback) {
            FastLogger.iTag(TAG, "receive binder msg");
            if (null == intent) {
                return null;
            }
            SafeIntent safeIntent = new SafeIntent(intent);
            String command = safeIntent.getStringExtra("command");
            if (command == null) {
                FastLogger.iTag(TAG, "handleEvent fail,wrong command");
                return null;
            } else if (command.equals("onStateNotifyDataReceive")) {
                handleFgcNotifyMsg(safeIntent);
                FastLogger.iTag(TAG, "onGoing callback success");
            } else {
                FastLogger.eTag(TAG, "onGoing unknown command");
            }
            return new Intent();
        }
    }

    /**
     * Leaves mNotificationManager null if the system service is not a NotificationManager; later
     * notify and cancel calls assume it was set.
     */
    private void initNotificationManager() {
        Object obj = getSystemService(Context.NOTIFICATION_SERVICE);
        if (obj instanceof NotificationManager) {
            mNotificationManager = (NotificationManager) obj;
        }
    }

    /**
     * Appends cacheKey to the list for notifyId, creating the list on first use and skipping
     * duplicates; for example two calls with notifyId 7 and key "a" leave the list as ["a"].
     */
    private void addNotifyIdAndRemoteView(int notifyId, String cacheKey) {
        synchronized (CACHE_LOCK) {
            if (!NOTIFY_ID_AND_REMOTE_KEY_MAP.containsKey(notifyId)) {
                List<String> cacheKeys = new ArrayList<>();
                cacheKeys.add(cacheKey);
                NOTIFY_ID_AND_REMOTE_KEY_MAP.put(notifyId, cacheKeys);
            } else if (!NOTIFY_ID_AND_REMOTE_KEY_MAP.get(notifyId).contains(cacheKey)) {
                NOTIFY_ID_AND_REMOTE_KEY_MAP.get(notifyId).add(cacheKey);
            } else {
                FindBugs.nop();
            }
        }
    }

    /**
     * Returns the cached RemoteViews for cardKey or creates one; the layout is fixed at creation,
     * so later calls with other mode flags get the existing view with its original layout.
     */
    private RemoteViews getRemoteViews(String cardKey, boolean lockMode, boolean confirmMode) {
        synchronized (CACHE_LOCK) {
            RemoteViews remoteViews = mScenarioIdAndRemoteViews.get(cardKey);
            int layoutId;
            if (remoteViews == null) {
                // lockMode wins over confirmMode: (true, true) gives the lock-screen layout,
                // (false, true) the confirm layout, (false, false) the running layout.
                layoutId =
                        lockMode ? R.layout.hiscenario_lock_screen_notification_layout
                                : confirmMode ? R.layout.hiscenario_confirm_execute_notification_layout
                                        : R.layout.hiscenario_ongoing_notification_layout;
                remoteViews = new RemoteViews(getPackageName(), layoutId);
                // The exposure event is reported only when a new view is created, so it fires once
                // per card key until that key is removed from the cache.
                biNotificationExposure();
                mScenarioIdAndRemoteViews.put(cardKey, remoteViews);
            }
            return remoteViews;
        }
    }

    /**
     * Reports one exposure of the running-scenario page to BiUtils with fixed page id and view
     * names.
     */
    private void biNotificationExposure() {
        BiExposureBean biExposureBean = new BiExposureBean();
        biExposureBean.setPageId("page_ongoing_scenario_execute");
        biExposureBean.setPageView("exposure_fgc_ongoing_remote_view");
        BiUtils.getHiScenarioExposure(biExposureBean);
    }

    /**
     * Picks the strategy from this app's package name; for the first three packages a Honor-made
     * device gets SmartHomeStrategy and others VassistantStrategy, and an unknown package keeps
     * the field's default.
     */
    private void initStrategy() {
        switch (getPackageName()) {
            case "com.huawei.fastapp":
            case "com.huawei.hilink.framework":
            case "com.huawei.vassistant":
                if (DeviceInfoUtils.isManufacturedByHonor()) {
                    mStrategy = new SmartHomeStrategy(this);
                } else {
                    mStrategy = new VassistantStrategy(this);
                }
                break;
            case "com.huawei.smarthome":
            case "com.huawei.hiscenario":
                mStrategy = new SmartHomeStrategy(this);
                break;
            default:
                FastLogger.eTag(TAG, "not match any strategy");
                break;
        }
    }

    /**
     * Copies every cache field into extras under the keys that parsesIntent reads, so a tapped
     * button can rebuild the same ConfirmExecuteCacheData; the action extra is added by the
     * callers.
     */
    private Intent getConfirmExecuteIntent(ConfirmExecuteCacheData cacheData) {
        Intent intent = new Intent();
        intent.putExtra("com.huawei.fgc.param.scenarioId", cacheData.getScenarioId());
        intent.putExtra("com.huawei.fgc.param.notifyId", cacheData.getNotifyId());
        intent.putExtra("com.huawei.fgc.param.virtualAppId", cacheData.getVaId());
        intent.putExtra("com.huawei.fgc.param.eventName", cacheData.getEventName());
        intent.putExtra("com.huawei.fgc.param.title", cacheData.getName());
        intent.putExtra("com.huawei.fgc.param.time", cacheData.getTime());
        intent.putExtra("com.huawei.fgc.param.timeStamp", cacheData.getTimeStamp());
        intent.putExtra("com.huawei.fgc.param.from", cacheData.getFrom());
        intent.putExtra("com.huawei.fgc.param.reason", cacheData.getReason());
        intent.putExtra("com.huawei.fgc.param.timeout", cacheData.getTimeout());
        intent.putExtra("com.huawei.fgc.param.conditionId", cacheData.getConditionId());
        intent.putExtra("com.huawei.fgc.param.traceId", cacheData.getTraceId());
        intent.putExtra("confirmType", cacheData.getConfirmType());
        intent.putExtra("event", cacheData.getEvent());
        intent.putExtra("asyncParams", cacheData.getAsyncParams());

        String targetServiceClass = mStrategy.getTargetServiceClass();
        intent.setClassName(getPackageName(), targetServiceClass);
        return intent;
    }

    private Intent getExecuteIntent(ConfirmExecuteCacheData cacheData) {
        Intent intent = getConfirmExecuteIntent(cacheData);
        intent.putExtra("com.huawei.hiscenario.action", "com.huawei.fgc.function.Executing");
        return intent;
    }

    private Intent getCancelIntent(ConfirmExecuteCacheData cacheData) {
        Intent intent = getConfirmExecuteIntent(cacheData);
        intent.putExtra("com.huawei.hiscenario.action", "com.huawei.fgc.function.Cancel");
        return intent;
    }

    /**
     * The intent has no action or data and differs from the cancel intent only in extras, which
     * PendingIntent matching ignores, so a distinct request-code offset per button keeps
     * FLAG_UPDATE_CURRENT from replacing one button's intent with the other's.
     */
    private PendingIntent getExecutePendingIntent(Context context, ConfirmExecuteCacheData cacheData) {
        return PendingIntent.getService(context, cacheData.getNotifyId() - 1319569547, getExecuteIntent(cacheData),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Uses its own offset from the local and cancel variants so cloud execute and cancel
     * PendingIntents for one notify id stay separate; int overflow simply wraps and still yields a
     * usable code.
     */
    private PendingIntent getCloudExecutePendingIntent(Context context, CloudConfirmExecuteCacheData cacheData) {
        return PendingIntent.getService(context, cacheData.getNotifyId() + 567556992, getExecuteCloudIntent(cacheData),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Adds the cloud confirm action to the intent built by getCloudExecuteConfirmIntent; that
     * method can return null, in which case putExtra here would fail.
     */
    private Intent getExecuteCloudIntent(CloudConfirmExecuteCacheData cacheData) {
        Intent intent = getCloudExecuteConfirmIntent(cacheData);
        intent.putExtra("com.huawei.hiscenario.action", "actions.huawei.hiscenario.ongoingConfirm");
        return intent;
    }

    /**
     * Turns the cloud message into explicit intent extras; returns null when params is null, when
     * scenarioId cannot be read or is empty, or when extension is null.
     */
    private Intent getCloudExecuteConfirmIntent(CloudConfirmExecuteCacheData cacheData) {
        JsonObject params = cacheData.getParams();
        if (params == null) {
            FastLogger.eTag(TAG, "CloudConfirmExecuteCacheData  params is null ");
            return null;
        }
        String confirmType = null;
        String scenarioId = null;
        String scenarioName = null;
        try {
            // The three reads share one try, so if confirmType fails to parse, scenarioId stays
            // null and the empty check below returns null.
            confirmType = GsonUtils.getString(params, "confirmType");
            scenarioId = GsonUtils.getString(params, "scenarioId");
            scenarioName = GsonUtils.getString(params, "scenarioName");
        } catch (GsonUtilException e) {
            FastLogger.eTag(TAG, "gson parse params is null");
        }
        if (TextUtils.isEmpty(scenarioId)) {
            FastLogger.eTag(TAG, "start cloud execute confirm notification , scenarioId is empty");
            return null;
        }
        JsonObject extension = cacheData.getExtension();
        if (extension == null) {
            FastLogger.eTag(TAG, "start cloud execute confirm notification , extension is empty");
            return null;
        }
        // A parse failure here is only logged; the intent is still built with null token and type
        // extras.
        String asyncCallbackToken = null;
        String asyncCallbackType = null;
        try {
            asyncCallbackToken = GsonUtils.getString(extension, "asyncCallbackToken");
            asyncCallbackType = GsonUtils.getString(extension, "asyncCallbackType");
        } catch (GsonUtilException e) {
            FastLogger.eTag(TAG, "gson parse asyncCallbackToken|asyncCallbackType error ");
        }
        Intent intent = new Intent();
        intent.putExtra("scenarioId", scenarioId);
        intent.putExtra("confirmType", confirmType);
        intent.putExtra("asyncCallbackToken", asyncCallbackToken);
        intent.putExtra("asyncCallbackType", asyncCallbackType);
        intent.putExtra("notifyId", cacheData.getNotifyId());
        intent.putExtra("scenarioName", scenarioName);
        String targetServiceClass = mStrategy.getTargetServiceClass();
        intent.setClassName(getPackageName(), targetServiceClass);
        return intent;
    }

    /**
     * Same scheme as getExecutePendingIntent with a different offset, so the ignore button keeps
     * its own PendingIntent.
     */
    private PendingIntent getCancelPendingIntent(Context context, ConfirmExecuteCacheData cacheData) {
        return PendingIntent.getService(context, cacheData.getNotifyId() - 1367724422, getCancelIntent(cacheData),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Intent getCancelCloudIntent(CloudConfirmExecuteCacheData cacheData) {
        Intent intent = getCloudExecuteConfirmIntent(cacheData);
        intent.putExtra("com.huawei.hiscenario.action", "actions.huawei.hiscenario.ongoingConfirm.cancel");
        return intent;
    }

    /**
     * Request code offset differs from the cloud execute one, so both cloud buttons on one
     * notification keep separate PendingIntents.
     */
    private PendingIntent getCloudCancelPendingIntent(Context context, CloudConfirmExecuteCacheData cacheData) {
        return PendingIntent.getService(context, cacheData.getNotifyId() - 1999586033, getCancelCloudIntent(cacheData),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Sets the custom layout's small_icon image, choosing the Honor voice icon on Honor-made
     * devices and the default notification icon elsewhere.
     */
    private void setRemoteViewsLogo(RemoteViews remoteViews) {
        if (DeviceInfoUtils.isManufacturedByHonor()) {
            remoteViews.setImageViewResource(R.id.small_icon, R.drawable.hiscenario_yoyo_voice_icon);
        } else {
            remoteViews.setImageViewResource(R.id.small_icon, R.drawable.hiscenario_ic_notification);
        }
    }

    /**
     * Delegates execution-state handling to the current strategy.
     */
    private void onStateNotify(SafeIntent sIntent) {
        mStrategy.onStateNotify(sIntent);
    }

    /**
     * Routes binder messages by the intent's action: local execution state, local confirm prompts
     * and cloud messages; a null or other action is only logged.
     */
    private void handleFgcNotifyMsg(SafeIntent sIntent) {
        String action = sIntent.getAction();
        if (action == null) {
            FastLogger.eTag(TAG, "the action is null");
            return;
        }
        switch (action) {
            case "com.huawei.fgc.action.execute_state":
                onStateNotify(sIntent);
                FastLogger.iTag(TAG, "onStateNotify() executed");
                break;
            case "com.huawei.fgc.action.execute_confirm":
                onLockAndExecuteConfirmNotify(sIntent);
                FastLogger.iTag(TAG, "onLockAndExecuteConfirmNotify() executed");
                break;
            case "com.huawei.fgc.action.cloud_state":
                onStateCloudNotify(sIntent);
                FastLogger.iTag(TAG, "onStateCloudNotify() executed");
                break;
            default:
                FastLogger.wTag(TAG, "not support action");
                break;
        }
    }

    /**
     * Dispatches button taps by the "com.huawei.hiscenario.action" extra, not by the intent
     * action; the strings match those put by stopIntent, getExecuteIntent, getCancelIntent and the
     * cloud intent builders, and unknown values are dropped silently.
     */
    private void handleFgcAction(Intent intent) {
        SafeIntent sIntent = new SafeIntent(intent);
        String action = sIntent.getStringExtra("com.huawei.hiscenario.action");
        if (TextUtils.isEmpty(action)) {
            FastLogger.wTag(TAG, "HandleFgcAction action is empty");
            return;
        }
        switch (action) {
            case "com.huawei.fgc.function.Executing":
                onHandlingExecuteAction(sIntent);
                FastLogger.iTag(TAG, "onHandlingExecuteAction() executed");
                break;
            case "com.huawei.fgc.function.Cancel":
                onHandlingCancelAction(sIntent);
                FastLogger.iTag(TAG, "onHandlingCancelAction() executed");
                break;
            case "com.huawei.fgc.function.stopExecuting":
                onHandlingStopAction(sIntent);
                FastLogger.iTag(TAG, "onHandlingStopAction() executed");
                break;
            case "actions.huawei.hiscenario.ongoingConfirm":
                onHandlingCloudExecuteAction(sIntent);
                FastLogger.iTag(TAG, "onHandlingCloudExecuteAction() executed");
                break;
            case "actions.huawei.hiscenario.ongoingConfirm.cancel":
                onHandlingCloudCancelAction(sIntent);
                FastLogger.iTag(TAG, "onHandlingCloudCancelAction() executed");
                break;
            default:
                break;
        }
    }

    /**
     * The ignore button: logs the click, tells the flow engine the prompt was ignored, removes the
     * notification and its cached views, and drops any pending unlock entry so a later unlock
     * cannot run the scenario.
     */
    private void onHandlingCancelAction(SafeIntent sIntent) {
        ConfirmExecuteCacheData cacheData = parsesIntent(sIntent);
        // confirmType 2 marks a plain confirm prompt; a type 3 prompt has already been rewritten
        // to 1 or 2 before its intent was built.
        boolean isConfirmExecute = (cacheData.getConfirmType() == 2);
        String from = getJumpPathName(sIntent);
        BiUtils.getHiScenarioClick("click_ongoing_scene_execute_ignore", "page_ongoing_scenario_execute",
                BiUtils.getTraceId(), getExecuteContent(isConfirmExecute, NotifyUtil.isLockScreen(this), from), "", "", "");
        continueExecute(cacheData, ExecType.CONFIRM_IGNORE.getReason());
        cancelNotify(cacheData.getNotifyId());
        removeUnlockMap(cacheData.getScenarioId(), false);
    }

    /**
     * The execute button: runs the scenario at once, except for lock-screen prompts on a locked
     * device, which are deferred until unlock.
     */
    private void onHandlingExecuteAction(SafeIntent sIntent) {
        ConfirmExecuteCacheData cacheData = parsesIntent(sIntent);
        boolean isConfirmExecute = (cacheData.getConfirmType() == 2);
        String from = getJumpPathName(sIntent);
        BiUtils.getHiScenarioClick("click_ongoing_scene_execute_immediately", "page_ongoing_scenario_execute",
                BiUtils.getTraceId(), getExecuteContent(isConfirmExecute, NotifyUtil.isLockScreen(this), from), "", "", "");

        // Non-confirm prompts tapped on a locked screen are re-posted with the unlock tip under
        // the same notify id, queued by scenario id, and handed to an unlock listener; the return
        // skips the immediate execution below.
        if (!isConfirmExecute && NotifyUtil.isLockScreen(this)) {
            onLockScreen(cacheData, getString(R.string.hiscenario_execute_lock_screen_tips_new_va,
                    StringBuilderUtil.appendAndClose(new StringBuilder("\""), cacheData.getName(), "\"")));
            WAIT_UNLOCK_TO_EXECUTE_MAP.put(cacheData.getScenarioId(), cacheData);
            FastLogger.info(TAG, "add wait execute notify {} , map size {}",
                    SecurityUtils.fuzzyData(cacheData.getScenarioId()), WAIT_UNLOCK_TO_EXECUTE_MAP.size());
            ScreenBroadcastUtil.registerBroadcast(getApplicationContext(), () -> {
                handleLocalUnlockAutoExecute();
            });
            return;
        }
        // Order matters only loosely here: the flow is resumed first, then the notification and
        // its cached views are cleared, then any queued unlock entry for the scenario is dropped.
        continueExecute(cacheData, ExecType.CONFIRM_EXECUTE.getReason());
        cancelNotify(cacheData.getNotifyId());
        removeUnlockMap(cacheData.getScenarioId(), false);
    }

    /**
     * Runs after unlock: marks ScreenBroadcastUtil active, then resumes every queued local prompt,
     * cancels its notification and removes it through the iterator, which avoids a
     * ConcurrentModificationException while looping; an empty map only toggles the active marker.
     */
    private void handleLocalUnlockAutoExecute() {
        FastLogger.info(TAG, "reBind fgc service {}", ScreenBroadcastUtil.class.getName());
        ScenarioServiceUtil.addActive(ScreenBroadcastUtil.class.getName());
        InitUtil.waitTillOK(() -> {
            Set<Map.Entry<String, ConfirmExecuteCacheData>> set = WAIT_UNLOCK_TO_EXECUTE_MAP.entrySet();
            Iterator<Map.Entry<String, ConfirmExecuteCacheData>> iterator = set.iterator();
            while (iterator.hasNext()) {
                ConfirmExecuteCacheData entry = iterator.next().getValue();
                continueExecute(entry, ExecType.CONFIRM_EXECUTE.getReason());
                FastLogger.info(TAG, "continue execute notify {}", SecurityUtils.fuzzyData(entry.getScenarioId()));
                cancelNotify(entry.getNotifyId());
                iterator.remove();
                FastLogger.info(TAG, "remove wait execute notify {}", SecurityUtils.fuzzyData(entry.getScenarioId()));
            }
            FastLogger.info(TAG, "unBind fgc service {}", ScreenBroadcastUtil.class.getName());
            ScenarioServiceUtil.removeActive(ScreenBroadcastUtil.class.getName());
        }, FindBugs::nop, 4, new AtomicInteger(0), 15, 200);
    }

    /**
     * Builds the BI click payload, for example confirm true, locked false, from "smarthome" gives
     * {"isConfirmExecuteNotify":true,"isLockScreen":false,"from":"smarthome"}.
     */
    private String getExecuteContent(boolean isConfirmExecute, boolean isLockScreen, String from) {
        JsonObject jsonObject = new JsonObject();
        GsonUtils.put(jsonObject, "isConfirmExecuteNotify", isConfirmExecute);
        GsonUtils.put(jsonObject, "isLockScreen", isLockScreen);
        GsonUtils.put(jsonObject, "from", from);
        return GsonUtils.toJson(jsonObject);
    }

    private void onHandlingCloudCancelAction(SafeIntent sIntent) {
        handleCloudCancelAction(sIntent);
    }

    private void onHandlingCloudExecuteAction(SafeIntent sIntent) {
        handleCloudExecuteAction(sIntent);
    }

    /**
     * The stop button: an empty vaId stops the whole scenario, otherwise only that virtual app;
     * the ongoing notification is then cancelled by id and the click is reported with its "from"
     * value.
     */
    private void onHandlingStopAction(SafeIntent sIntent) {
        String scenarioId = sIntent.getStringExtra("com.huawei.fgc.param.scenarioId");
        String vaId = sIntent.getStringExtra("com.huawei.fgc.param.virtualAppId");
        if (TextUtils.isEmpty(vaId)) {
            FGCUtils.INSTANCE.stopExecuting(scenarioId);
        } else {
            FGCUtils.INSTANCE.stopExecuting(scenarioId, Collections.singletonList(vaId));
        }
        int notifyId = getOnGoingNotifyId(scenarioId);
        FastLogger.iTag(TAG, "notifyCanceledBy stop action  " + notifyId);
        // Only the notification is cancelled here; the cached RemoteViews under the scenario id is
        // left in place and reused by the next onStateStart.
        mNotificationManager.cancel(notifyId);
        String from = sIntent.getStringExtra("com.huawei.fgc.param.from");
        FastLogger.wTag(TAG, "onHandlingStopAction from = {}" + from);
        JsonObject jsonObject = new JsonObject();
        GsonUtils.put(jsonObject, "from", from);
        BiUtils.getHiScenarioClick("click_ongoing_scene_execute_cancel", "page_ongoing_scenario_execute",
                BiUtils.getTraceId(), GsonUtils.toJson(jsonObject), "", "", "");
    }

    /**
     * Reads "from" out of the extension JSON, taking the "extension" extra first and falling back
     * to the extension string inside the "event" extra; returns null when neither exists or
     * parsing fails.
     */
    private String getJumpPathName(SafeIntent sIntent) {
        String from = null;
        String extension = sIntent.getStringExtra("extension");
        if (TextUtils.isEmpty(extension)) {
            extension = getExtensionFromEvent(sIntent);
        }
        if (TextUtils.isEmpty(extension)) {
            FastLogger.wTag(TAG, "jumpDetail extension is not empty");
            return from;
        }
        try {
            from = GsonUtils.optString(GsonUtils.fromJson(extension, JsonObject.class), "from");
        } catch (GsonUtilException e) {
            FastLogger.eTag(TAG, "extension is parsed error");
        }
        return from;
    }

    /**
     * Parses the "event" extra as JSON and returns its "extension" field as a string, or null when
     * the extra is empty or unparsable.
     */
    private String getExtensionFromEvent(SafeIntent sIntent) {
        String extension = null;
        String event = sIntent.getStringExtra("event");
        if (TextUtils.isEmpty(event)) {
            return extension;
        }
        try {
            JsonObject eventJsonObject = GsonUtils.fromJson(event, JsonObject.class);
            extension = GsonUtils.optString(eventJsonObject, "extension");
        } catch (GsonUtilException e) {
            FastLogger.eTag(TAG, "event is parsed error");
        }
        return extension;
    }

    /**
     * Cloud ignore button: rebuilds the cloud intent from the tap's extras, reports CONFIRM_IGNORE
     * to the cloud, clears the notification and any queued unlock entry for the scenario.
     */
    private void handleCloudCancelAction(SafeIntent sIntent) {
        CloudConfirmExecuteCacheData cacheData = parseCloudIntent(sIntent);
        Intent continueIntent = getCloudExecuteConfirmIntent(cacheData);
        continueCloudExecute(continueIntent, ExecType.CONFIRM_IGNORE.getReason());
        cancelNotify(cacheData.getNotifyId());
        removeUnlockMap(continueIntent.getStringExtra("scenarioId"), true);
    }

    /**
     * Cloud execute button; confirmType is a string here, so the lock-screen deferral applies to
     * every value other than "2", mirroring onHandlingExecuteAction.
     */
    private void handleCloudExecuteAction(SafeIntent sIntent) {
        CloudConfirmExecuteCacheData cacheData = parseCloudIntent(sIntent);
        Intent continueIntent = getCloudExecuteConfirmIntent(cacheData);
        SafeIntent safeIntent = new SafeIntent(continueIntent);
        String confirmType = safeIntent.getStringExtra("confirmType");
        String scenarioId = safeIntent.getStringExtra("scenarioId");
        String scenarioName = safeIntent.getStringExtra("scenarioName");
        // On a locked device the prompt is re-posted with the unlock tip and the continue intent
        // is queued by scenario id; the return skips the cloud callback below.
        if (!Objects.equals(confirmType, "2")
                && NotifyUtil.isLockScreen(this)) {
            onCloudLockScreen(cacheData, getString(R.string.hiscenario_execute_lock_screen_tips_new_va,
                    "\"" + scenarioName + "\""));
            WAIT_UNLOCK_TO_CLOUD_EXECUTE_MAP.put(scenarioId, continueIntent);
            FastLogger.info(TAG, "add wait cloud execute notify {} , map size {}",
                    SecurityUtils.fuzzyData(scenarioId), WAIT_UNLOCK_TO_CLOUD_EXECUTE_MAP.size());
            ScreenBroadcastUtil.registerBroadcast(getApplicationContext(), () -> {
                handleCloudUnlockAutoExecute();
            });
            return;
        }
        continueCloudExecute(continueIntent, ExecType.CONFIRM_EXECUTE.getReason());
        cancelNotify(cacheData.getNotifyId());
        removeUnlockMap(safeIntent.getStringExtra("scenarioId"), true);
    }

    /**
     * Cloud counterpart of handleLocalUnlockAutoExecute; the notify id is read from the queued
     * intent's "notifyId" extra, defaulting to 0 when absent.
     */
    private void handleCloudUnlockAutoExecute() {
        FastLogger.info(TAG, "reBind fgc service {}", ScreenBroadcastUtil.class.getName());
        ScenarioServiceUtil.addActive(ScreenBroadcastUtil.class.getName());
        InitUtil.waitTillOK(() -> {
            Set<Map.Entry<String, Intent>> set = WAIT_UNLOCK_TO_CLOUD_EXECUTE_MAP.entrySet();
            Iterator<Map.Entry<String, Intent>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Intent> entry = iterator.next();
                Intent intent = entry.getValue();
                SafeIntent sintent = new SafeIntent(intent);
                String scenarioId = entry.getKey();
                continueCloudExecute(intent, ExecType.CONFIRM_EXECUTE.getReason());
                FastLogger.info(TAG, "continue cloud execute notify {}", SecurityUtils.fuzzyData(scenarioId));
                cancelNotify(sintent.getIntExtra("notifyId", 0));
                iterator.remove();
                FastLogger.info(TAG, "remove wait cloud execute notify {}", SecurityUtils.fuzzyData(scenarioId));
            }
            FastLogger.info(TAG, "unBind fgc service {}", ScreenBroadcastUtil.class.getName());
            ScenarioServiceUtil.removeActive(ScreenBroadcastUtil.class.getName());
        }, FindBugs::nop, 4, new AtomicInteger(0), 15, 200);
    }

    /**
     * Reverses getCloudExecuteConfirmIntent: rebuilds the params and extension JSON from the tap's
     * extras so the same builders can produce the continue intent again.
     */
    private CloudConfirmExecuteCacheData parseCloudIntent(SafeIntent sIntent) {
        JsonObject params = new JsonObject();
        GsonUtils.put(params, "confirmType", sIntent.getStringExtra("confirmType"));
        GsonUtils.put(params, "scenarioId", sIntent.getStringExtra("scenarioId"));
        GsonUtils.put(params, "scenarioName", sIntent.getStringExtra("scenarioName"));

        JsonObject extension = new JsonObject();
        GsonUtils.put(extension, "asyncCallbackToken", sIntent.getStringExtra("asyncCallbackToken"));
        GsonUtils.put(extension, "asyncCallbackType", sIntent.getStringExtra("asyncCallbackType"));

        CloudConfirmExecuteCacheData cacheData = new CloudConfirmExecuteCacheData();
        int notifyId = sIntent.getIntExtra("notifyId", 0);
        cacheData.setExtension(extension);
        cacheData.setParams(params);
        cacheData.setNotifyId(notifyId);
        return cacheData;
    }

    /**
     * Rebuilds cache data from extras written by getConfirmExecuteIntent; missing numbers default
     * to 0, and confirmType defaults to 1, the lock-screen type.
     */
    private ConfirmExecuteCacheData parsesIntent(SafeIntent sIntent) {
        ConfirmExecuteCacheData cacheData = new ConfirmExecuteCacheData();
        String scenarioId = sIntent.getStringExtra("com.huawei.fgc.param.scenarioId");
        String vaId = sIntent.getStringExtra("com.huawei.fgc.param.virtualAppId");
        String eventName = sIntent.getStringExtra("com.huawei.fgc.param.eventName");
        String title = sIntent.getStringExtra("com.huawei.fgc.param.title");
        String from = sIntent.getStringExtra("com.huawei.fgc.param.from");
        int reason = sIntent.getIntExtra("com.huawei.fgc.param.reason", 0);
        long timeStamp = sIntent.getLongExtra("com.huawei.fgc.param.timeStamp", 0);
        int notifyId = sIntent.getIntExtra("com.huawei.fgc.param.notifyId", 0);
        long time = sIntent.getLongExtra("com.huawei.fgc.param.time", 0);
        long timeout = sIntent.getLongExtra("com.huawei.fgc.param.timeout", 0);
        String conditionId = sIntent.getStringExtra("com.huawei.fgc.param.conditionId");
        String traceId = sIntent.getStringExtra("com.huawei.fgc.param.traceId");
        int confirmType = sIntent.getIntExtra("confirmType", 1);
        String event = sIntent.getStringExtra("event");
        String asyncParams = sIntent.getStringExtra("asyncParams");
        cacheData.setName(title);
        cacheData.setScenarioId(scenarioId);
        cacheData.setVaId(vaId);
        cacheData.setEventName(eventName);
        cacheData.setNotifyId(notifyId);
        cacheData.setTime(time);
        cacheData.setTimeStamp(timeStamp);
        cacheData.setFrom(from);
        cacheData.setReason(reason);
        cacheData.setTimeout(timeout);
        cacheData.setConditionId(conditionId);
        cacheData.setTraceId(traceId);
        cacheData.setConfirmType(confirmType);
        cacheData.setEvent(event);
        cacheData.setAsyncParams(asyncParams);
        return cacheData;
    }

    /**
     * Turns an executeResult code into a notification: 1 starts the running card, 0, -5, -11 and
     * the two no-network codes show a finish card with their text, -7 shows nothing, and any other
     * value, including -1 when the extra is missing, shows the failure card.
     */
    public void onStateNotifyImpl(SafeIntent sIntent) {
        String name = sIntent.getStringExtra("scenarioCardName");
        String scenarioId = sIntent.getStringExtra("scenarioCardId");
        String vaId = sIntent.getStringExtra("virtualAppId");
        int executeResult = sIntent.getIntExtra("executeResult", -1);
        int type = getScenarioType(sIntent);
        boolean isDontNeedCard = sIntent.getBooleanExtra("executeLocal", false);
        String from = getJumpPathName(sIntent);
        long finishOngoingTime = getFinishOngoingTime(sIntent);
        String sceneIdDes = SecurityUtils.fuzzyData(scenarioId);
        switch (executeResult) {
            case -201:
                onNoNetwork(name, scenarioId, type, from, finishOngoingTime);
                FastLogger.iTag(TAG, "onNoNetwork for no available network executed, scenarioId=" + sceneIdDes);
                break;
            case -200:
                onNoNetwork(name, scenarioId, type, from, finishOngoingTime);
                FastLogger.iTag(TAG, "onNoNetwork for sleep control executed, scenarioId=" + sceneIdDes);
                break;
            // The executeLocal flag only changes the log text; both branches call onStateStart
            // with the same arguments.
            case 1:
                if (isDontNeedCard) {
                    FastLogger.iTag(TAG, "onStateStart executed, scenarioId=" + sceneIdDes);
                } else {
                    FastLogger.iTag(TAG, "onCloudStateStart executed, scenarioId=" + sceneIdDes);
                }
                onStateStart(name, scenarioId, vaId, type, from);
                break;
            case 0:
                onStateSuccess(name, scenarioId, type, from, finishOngoingTime);
                FastLogger.iTag(TAG, "onStateSuccess executed, scenarioId=" + sceneIdDes);
                break;
            case -5:
                onStateCancel(name, scenarioId, type, from, finishOngoingTime);
                FastLogger.iTag(TAG, "onStateCancel executed, scenarioId=" + sceneIdDes);
                break;
            case -7:
                FastLogger.eTag(TAG, "condition not match,fail to execute, scenarioId=" + sceneIdDes);
                break;
            case -11:
                onStatePartialSuccess(name, scenarioId, type, from, finishOngoingTime);
                FastLogger.iTag(TAG, "onStatePartialSuccess executed, scenarioId=" + sceneIdDes);
                break;
            default:
                onStateFail(name, scenarioId, type, from, finishOngoingTime);
                FastLogger.eTag(TAG, "onStateFail executed, scenarioId={}" + sceneIdDes);
                break;
        }
    }

    /**
     * An explicit "reason" extra wins; otherwise autoEvent true yields 2 and everything else 0,
     * for example no reason and autoEvent false gives 0.
     */
    private int getScenarioType(SafeIntent sIntent) {
        int type = 0;
        if (sIntent.hasExtra("reason")) {
            type = sIntent.getIntExtra("reason", 0);
        } else {
            boolean isAutoEvent = sIntent.getBooleanExtra("autoEvent", false);
            if (isAutoEvent) {
                type = 2;
            }
        }
        return type;
    }

    /**
     * Maps the cloud scenarioType string to the local type number: "3" gives 2, "5" gives 1, "6"
     * gives 3, and "1" or any other string gives 0.
     */
    private int getScenarioType(String cardType) {
        int type = 0;
        switch (cardType) {
            case "3":
                type = 2;
                break;
            case "5":
                type = 1;
                break;
            case "6":
                type = 3;
                break;
            case "1":
                type = 0;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Reads "finishOngoingTime" from the same extension JSON as getJumpPathName; 0 is returned
     * when there is no extension or it cannot be parsed, which makes onExecuteFinish use its 5000
     * ms default.
     */
    private long getFinishOngoingTime(SafeIntent sIntent) {
        String extension = sIntent.getStringExtra("extension");
        if (TextUtils.isEmpty(extension)) {
            extension = getExtensionFromEvent(sIntent);
        }
        if (TextUtils.isEmpty(extension)) {
            FastLogger.wTag(TAG, "jumpDetail extension is not empty");
            return 0L;
        }
        try {
            return GsonUtils.optLong(GsonUtils.fromJson(extension, JsonObject.class), "finishOngoingTime");
        } catch (GsonUtilException e) {
            FastLogger.eTag(TAG, "extension is parsed error");
            return 0L;
        }
    }

    /**
     * Confirm prompts use the hash of the scenario id plus "_confirmNotify", so "abc" maps to
     * "abc_confirmNotify".hashCode(); an empty or null id maps to 0.
     */
    public int getConfirmNotifyId(String scenarioId) {
        if (TextUtils.isEmpty(scenarioId)) {
            return 0;
        }
        return (scenarioId + "_confirmNotify").hashCode();
    }

    /**
     * Running and finish cards share this id, so a finish card replaces the running card of the
     * same scenario; empty or null ids map to 0.
     */
    public int getOnGoingNotifyId(String scenarioId) {
        if (TextUtils.isEmpty(scenarioId)) {
            return 0;
        }
        return (scenarioId + "_ongoingNotify").hashCode();
    }

    /**
     * Posts the running card: the cached view keyed by the bare scenario id is filled with the
     * current time, the title, the in-progress text and a stop button, then the strategy may
     * schedule clearing before the card is sent.
     */
    public void onStateStart(String title, String scenarioId, String vaId, int type, String from) {
        NotificationCompat.Builder builder = setBuilderAndChannelByType(type);

        RemoteViews remoteView = getRemoteViews(scenarioId, false, false);
        setRemoteViewsLogo(remoteView);
        // The clock text follows the device's 24-hour setting, so the same instant shows as 14:05
        // or in 12-hour form.
        remoteView.setTextViewText(R.id.time, DateFormat.is24HourFormat(getApplicationContext())
                ? CalendarUtil.timeStampToHM(System.currentTimeMillis())
                : CalendarUtil.timeStampToHMFor12H(System.currentTimeMillis(), getApplicationContext()));
        remoteView.setViewVisibility(R.id.immediate_stop, View.VISIBLE);
        remoteView.setTextViewText(R.id.content_title, title);
        remoteView.setTextViewText(R.id.content_text, getString(R.string.hiscenario_execute_ing));
        remoteView.setOnClickPendingIntent(R.id.immediate_stop, stopPendingIntent(this, scenarioId, vaId, type, from));
        builder.setCustomContentView(remoteView);
        builder.setContentTitle(title);
        buildJumpDetailPendingIntent(builder, scenarioId, from);
        // Must run before sendNotification, since the strategy receives the builder and may still
        // change it.
        mStrategy.delayedClearNotification(builder, scenarioId, title);
        sendNotification(scenarioId, builder);
    }

    /**
     * Schedules clearNotification on mHandler after timeOut milliseconds; a queued clear is not
     * cancelled if the scenario posts new cards meanwhile.
     */
    public void delayedClearMessage(String scenarioId, long timeOut) {
        mHandler.postDelayed(() -> {
            clearNotification(scenarioId);
        }, timeOut);
    }

    /**
     * Drops the cached running view first so the next onStateStart builds a fresh one, then
     * cancels the ongoing notification id.
     */
    private void clearNotification(String scenarioId) {
        synchronized (CACHE_LOCK) {
            mScenarioIdAndRemoteViews.remove(scenarioId);
        }
        int notifyId = getOnGoingNotifyId(scenarioId);
        FastLogger.iTag(TAG, "notifyCanceledBy expire  " + notifyId);
        mNotificationManager.cancel(notifyId);
    }

    public void onNoNetwork(String title, String scenarioId, int type, String from, long finishOngoingTime) {
        onExecuteFinish(getString(R.string.hiscenario_no_network), title, scenarioId, type, from, finishOngoingTime);
    }

    public void onStateSuccess(String title, String scenarioId, int type, String from, long finishOngoingTime) {
        onExecuteFinish(getString(R.string.hiscenario_execute_scenario_success), title, scenarioId, type, from,
                finishOngoingTime);
    }

    /**
     * Parses the cloud message twice: into CloudConfirmExecuteCacheData to spot confirm requests
     * by actionType, and otherwise as plain JSON status by handleCloudOnGoingNotify.
     */
    public void onStateCloudNotify(SafeIntent sIntent) {
        FastLogger.iTag(TAG, "Start state cloud notification");
        String message = sIntent.getStringExtra("com.huawei.fgc.param.message");
        if (TextUtils.isEmpty(message)) {
            FastLogger.eTag(TAG, "illegal message");
            return;
        }
        CloudConfirmExecuteCacheData cacheData = getCloudConfirmExecuteCacheData(message);
        if (cacheData == null) {
            FastLogger.eTag(TAG, "cloud execute confirm ,CloudConfirmExecuteCacheData is empty");
            return;
        }
        // A null actionType falls through to the status path; a contains check also matches action
        // types that merely include the confirm action string.
        if (cacheData.getActionType() != null
                && cacheData.getActionType().contains("actions.huawei.hiscenario.ongoingConfirm")) {
            onCloudLockAndExecuteConfirmNotify(cacheData);
        } else {
            handleCloudOnGoingNotify(message, getJumpPathName(sIntent), getFinishOngoingTime(sIntent));
        }
    }

    /**
     * Shows or skips a cloud confirm prompt; without a usable intent it stops, and with
     * notifications disabled it reports CONFIRM_NO_NOTIFICATION to the cloud instead of prompting.
     */
    private void onCloudLockAndExecuteConfirmNotify(CloudConfirmExecuteCacheData cacheData) {
        FastLogger.iTag(TAG, "Start cloud lock and execute confirm notification");
        Intent confirmIntent = getCloudExecuteConfirmIntent(cacheData);
        if (confirmIntent == null) {
            FastLogger.eTag(TAG, "intent obtained from cloud execute confirm notification is null");
            return;
        }

        if (!NotifyUtil.areNotificationsEnabled()) {
            continueCloudExecute(confirmIntent, ExecType.CONFIRM_NO_NOTIFICATION.getReason());
            FastLogger.wTag(TAG, "notification permission is not enable, cloud execute not notify");
            return;
        }

        JsonObject params = cacheData.getParams();
        if (params == null) {
            FastLogger.eTag(TAG, "CloudConfirmExecuteCacheData  params is null ");
            return;
        }
        String confirmType = "";
        try {
            confirmType = GsonUtils.getString(params, "confirmType");
        } catch (GsonUtilException e) {
            FastLogger.eTag(TAG, "gson parse params is null");
        }
        // Type "1" prompts only on a locked device and otherwise confirms at once; "2" always
        // prompts; "3" picks by lock state; a parse failure leaves "" and hits the default.
        switch (confirmType) {
            case "1":
                if (NotifyUtil.isLockScreen(this)) {
                    onCloudLockScreen(cacheData);
                    FastLogger.iTag(TAG, "confirmType = 1, onCloudLockScreen()");
                } else {
                    handleCloudLockExecute(confirmIntent, ExecType.CONFIRM_EXECUTE.getReason());
                    FastLogger.iTag(TAG, "confirmType = 1, onCloudLockScreen(), execute immediately");
                    return;
                }
                break;
            case "2":
                onCloudExecuteConfirm(cacheData);
                FastLogger.iTag(TAG, "confirmType = 2, onCloudExecuteConfirm()");
                break;
            case "3":
                if (NotifyUtil.isLockScreen(this)) {
                    // Rewriting confirmType inside params means the intents built later from
                    // cacheData carry "1" or "2", so the tap handlers never see "3".
                    GsonUtils.put(cacheData.getParams(), "confirmType", "1");
                    onCloudLockScreen(cacheData);
                    FastLogger.iTag(TAG, "confirmType = 3, onCloudLockScreen(), change confirmType = 1");
                } else {
                    GsonUtils.put(cacheData.getParams(), "confirmType", "2");
                    onCloudExecuteConfirm(cacheData);
                    FastLogger.iTag(TAG, "confirmType = 3, onCloudExecuteConfirm(), change confirmType = 2");
                }
                break;
            default:
                FastLogger.wTag(TAG, "ConfirmType is Invalid parameter");
                break;
        }
    }

    /**
     * Cloud confirm prompt: reads the name and id from params, renders the confirm layout under a
     * suffixed card key, and posts with channel type 5.
     */
    private void onCloudExecuteConfirm(CloudConfirmExecuteCacheData cacheData) {
        JsonObject params = cacheData.getParams();
        if (params == null) {
            FastLogger.eTag(TAG, "CloudConfirmExecuteCacheData  params is null ");
            return;
        }
        String scenarioName = null;
        String scenarioId = null;
        try {
            scenarioName = GsonUtils.getString(params, "scenarioName");
            scenarioId = GsonUtils.getString(params, "scenarioId");
        } catch (GsonUtilException e) {
            FastLogger.eTag(TAG, "gson parse scenarioName is null");
        }
        // A null scenarioId here still yields a key, built from the text "null" plus the suffix.
        String cardKey = scenarioId + "-1652260342";

        RemoteViews remoteView = getRemoteViews(cardKey, false, true);
        setRemoteViewsLogo(remoteView);
        handleAdvancedCloudNotify(cacheData, cardKey, remoteView, getString(R.string.hiscenario_pre_execute_confirm_content,
                "\"" + scenarioName + "\""), 5);
    }

    /**
     * Cloud lock-screen prompt; an optional first title argument replaces the default lock-screen
     * title, as handleCloudExecuteAction does with the unlock tip.
     */
    private void onCloudLockScreen(CloudConfirmExecuteCacheData cacheData, String... title) {
        FastLogger.iTag(TAG, "Start cloud lock screen notification");
        JsonObject params = cacheData.getParams();
        if (params == null) {
            FastLogger.eTag(TAG, "CloudConfirmExecuteCacheData  params is null ");
            return;
        }
        String scenarioName = null;
        String scenarioId = null;
        try {
            scenarioName = GsonUtils.getString(params, "scenarioName");
            scenarioId = GsonUtils.getString(params, "scenarioId");
        } catch (GsonUtilException e) {
            FastLogger.eTag(TAG, "gson parse scenarioName is null");
        }
        // Uses the same suffix as onLockScreen, so a local and a cloud lock-screen card for one
        // scenario id share one cached RemoteViews.
        String cardKey = scenarioId + "2373963";

        RemoteViews remoteView = getRemoteViews(cardKey, true, false);
        setRemoteViewsLogo(remoteView);
        String content = getString(R.string.hiscenario_lock_screen_title, "\"" + scenarioName + "\"");
        handleAdvancedCloudNotify(cacheData, cardKey, remoteView, (title != null && title.length > 0) ? title[0] : content,
                4);
    }

    /**
     * Fills and posts a cloud prompt; confirmType 4 selects the lock-screen channel and any other
     * value the confirm channel.
     */
    private void handleAdvancedCloudNotify(CloudConfirmExecuteCacheData cacheData, String cardKey,
            RemoteViews remoteView, String title, int confirmType) {
        JsonObject extension = cacheData.getExtension();
        // Cloud times arrive in seconds and are scaled to milliseconds; a missing "time" means now
        // and a missing "timeout" means 0.
        long time = extension.get("time") != null ? extension.get("time").getAsLong() * 1000 : System.currentTimeMillis();
        long timeout = extension.get("timeout") != null ? extension.get("timeout").getAsLong() * 1000 : 0;
        JsonObject params = cacheData.getParams();
        if (params == null) {
            FastLogger.eTag(TAG, "CloudConfirmExecuteCacheData params is null ");
            return;
        }
        String scenarioId = null;
        try {
            scenarioId = GsonUtils.getString(params, "scenarioId");
        } catch (GsonUtilException e) {
            FastLogger.eTag(TAG, "gson parse scenarioId is null");
        }
        long createTime = System.currentTimeMillis();
        // The notify id must be fixed before the PendingIntents are built, because their request
        // codes and the "notifyId" extra are derived from it.
        if (cacheData.getNotifyId() == 0) {
            cacheData.setNotifyId(getConfirmNotifyId(scenarioId));
        }
        remoteView.setTextViewText(R.id.content_title, title);
        remoteView.setTextViewText(R.id.time, DateFormat.is24HourFormat(getApplicationContext())
                ? CalendarUtil.timeStampToHM(time)
                : CalendarUtil.timeStampToHMFor12H(time, getApplicationContext()));
        NotificationCompat.Builder builder = getExecuteConfirmBuilder(confirmType);
        PendingIntent executeIntent = getCloudExecutePendingIntent(this, cacheData);
        PendingIntent cancelIntent = getCloudCancelPendingIntent(this, cacheData);
        // Upper-casing with Locale.ENGLISH keeps the result independent of the device locale's
        // case rules.
        remoteView.setTextViewText(R.id.immediate_execution,
                getString(R.string.hiscenario_execute_immediately).toUpperCase(Locale.ENGLISH));
        remoteView.setOnClickPendingIntent(R.id.immediate_execution, executeIntent);
        remoteView.setTextViewText(R.id.ignore,
                getString(R.string.hiscenario_ignore).toUpperCase(Locale.ENGLISH));
        remoteView.setOnClickPendingIntent(R.id.ignore, cancelIntent);
        builder.setCustomContentView(remoteView);
        builder.setContentTitle(title);
        // Remaining lifetime is start plus timeout minus now, for example start 20 s ago and
        // timeout 60 s gives 40000 ms; a start in the future (result above timeout) or an expired
        // prompt (below 0) gets 1 ms, so it disappears almost at once.
        long realTimeOut = time + timeout - createTime;
        builder.setTimeoutAfter(realTimeOut > timeout || realTimeOut < 0 ? 1 : realTimeOut);
        mNotificationManager.notify(cacheData.getNotifyId(), builder.build());
        addNotifyIdAndRemoteView(cacheData.getNotifyId(), cardKey);
    }

    /**
     * Sends the cloud callback immediately with the given reason; no notification is shown.
     */
    private void handleCloudLockExecute(Intent intent, int reason) {
        continueCloudExecute(intent, reason);
    }


    /**
     * Builds a POST to the async callback path carrying scenarioId and confirmType as params, the
     * reason as confirmResult, and the callback token and type as extension, then sends it through
     * InitUtil.waitTillOK.
     */
    private void continueCloudExecute(Intent intent, int reason) {
        ScenarioCommonUtil.initDoraInVassistant(this);
        JsonObject inputParameter = new JsonObject();
        GsonUtils.put(inputParameter, "method", "POST");
        GsonUtils.put(inputParameter, "path", "/asynccallback");

        JsonObject params = new JsonObject();
        SafeIntent ssIntent = new SafeIntent(intent);
        String confirmType = ssIntent.getStringExtra("confirmType");
        String scenarioId = ssIntent.getStringExtra("scenarioId");
        GsonUtils.put(params, "confirmType", confirmType);
        GsonUtils.put(params, "scenarioId", scenarioId);

        JsonObject body = new JsonObject();
        GsonUtils.put(body, "confirmResult", reason);

        JsonObject extension = new JsonObject();
        GsonUtils.put(extension, "asyncCallbackToken", ssIntent.getStringExtra("asyncCallbackToken"));
        GsonUtils.put(extension, "asyncCallbackType", ssIntent.getStringExtra("asyncCallbackType"));

        GsonUtils.put(inputParameter, "params", params);
        GsonUtils.put(inputParameter, "body", body);
        GsonUtils.put(inputParameter, "extension", extension);

        EdgeRequest edgeRequest = new EdgeRequest().setInputParameter(inputParameter);
        FastLogger.warn("Hiscenario_Backend continueCloudExecute scenarioId={}, confirmType={}, flowState={}",
                SecurityUtils.fuzzyData(scenarioId), confirmType, reason);
        InitUtil.waitTillOK(() -> {
            fgcEdgeFullThrough(edgeRequest);
        }, FindBugs::nop, 3, new AtomicInteger(), 100, 100);
    }

    /**
     * Sends the request asynchronously; both a non-OK response and a transport failure are only
     * logged, so callers get no result.
     */
    private void fgcEdgeFullThrough(EdgeRequest edgeRequest) {
        NetworkService.proxy().fgcEdgefullThrough(edgeRequest).enqueue(new NetResultCallback<String>() {
            @Override
            public void onNetResponse(Response<String> netResponse) {
                if (netResponse.isOK()) {
                    FastLogger.iTag(TAG, "onGoing invoke fgc full-through successfully");
                } else {
                    FastLogger.eTag(TAG, "onGoing invoke fgc full-through failed, code = "
                            + netResponse.getCode());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                FastLogger.eTag(TAG, "onGoing invoke fgc full-through cloud failed.");
            }
        });
    }

    /**
     * Reads each field of the cloud status message on its own: a bad message, params or
     * scenarioCardId aborts, a missing or empty status becomes fail, and a missing name, type or
     * flowId becomes "".
     */
    private void handleCloudOnGoingNotify(String message, String from, long finishOngoingTime) {
        JSONObject pushJSON;
        JSONObject paramsJSON;
        String scenarioId;
        try {
            pushJSON = new JSONObject(message);
        } catch (JSONException e) {
            FastLogger.eTag(TAG, "pushJSON.init");
            return;
        }

        try {
            paramsJSON = pushJSON.getJSONObject("params");
        } catch (JSONException e) {
            FastLogger.eTag(TAG, "paramsJSON.init");
            return;
        }

        try {
            scenarioId = paramsJSON.getString("scenarioCardId");
        } catch (JSONException e) {
            FastLogger.eTag(TAG, "paramsJSON.scenarioCardId");
            return;
        }

        if (TextUtils.isEmpty(scenarioId)) {
            FastLogger.eTag(TAG, "illegal scenarioCardId");
            return;
        }

        String state;
        try {
            state = paramsJSON.getString("status");
            if (TextUtils.isEmpty(state)) {
                state = SceneStatus.FAIL;
            }
        } catch (JSONException e) {
            FastLogger.eTag(TAG, "paramsJSON.status");
            state = SceneStatus.FAIL;
        }

        String title;
        try {
            title = paramsJSON.getString("scenarioName");
        } catch (JSONException e) {
            FastLogger.eTag(TAG, "paramsJSON.scenarioName");
            title = "";
        }

        String type;
        try {
            type = paramsJSON.getString("scenarioType");
        } catch (JSONException e) {
            FastLogger.eTag(TAG, "paramsJSON.scenarioType");
            type = "";
        }

        String vaId;
        try {
            vaId = paramsJSON.getString("flowId");
        } catch (JSONException e) {
            FastLogger.eTag(TAG, "paramsJSON.vaId");
            vaId = "";
        }

        cloudStateNotify(scenarioId, state, title, type, vaId, from, finishOngoingTime);
    }

    /**
     * Converts the cloud scenarioType to a local type and maps the status onto the same state
     * methods as local updates; any status not listed, including fail, shows the failure card.
     */
    private void cloudStateNotify(String scenarioId, String state, String title, String type, String vaId, String from, long finishOngoingTime) {
        int classifyScenarioType = getScenarioType(type);
        String scenarioIdDes = SecurityUtils.fuzzyData(scenarioId);
        switch (state) {
            case SceneStatus.SUCCESS:
                onStateSuccess(title, scenarioId, classifyScenarioType, from, finishOngoingTime);
                FastLogger.iTag(TAG, "onCloudStateSuccess executed, scenarioId={}" + scenarioIdDes);
                break;
            case SceneStatus.BEGIN:
                onStateStart(title, scenarioId, vaId, classifyScenarioType, from);
                FastLogger.iTag(TAG, "onCloudStateStart executed, scenarioId={}" + scenarioIdDes);
                break;
            case SceneStatus.CANCEL:
                onStateCancel(title, scenarioId, classifyScenarioType, from, finishOngoingTime);
                FastLogger.iTag(TAG, "onCloudStateCancel executed, scenarioId={}" + scenarioIdDes);
                break;
            case SceneStatus.PARTIAL_SUCCESS:
                onStatePartialSuccess(title, scenarioId, classifyScenarioType, from, finishOngoingTime);
                FastLogger.iTag(TAG, "onCloudStatePartialSuccess executed, scenarioId={}" + scenarioIdDes);
                break;
            default:
                onStateFail(title, scenarioId, classifyScenarioType, from, finishOngoingTime);
                FastLogger.iTag(TAG, "onCloudStateFail executed, scenarioId={}" + scenarioIdDes);
                break;
        }
    }

    /**
     * Finish card with the cancelled text.
     */
    public void onStateCancel(String title, String scenarioId, int type, String from, long finishOngoingTime) {
        onExecuteFinish(getString(R.string.hiscenario_execute_canceled), title, scenarioId, type, from, finishOngoingTime);
    }

    /**
     * Finish card with the failure text.
     */
    public void onStateFail(String title, String scenarioId, int type, String from, long finishOngoingTime) {
        onExecuteFinish(getString(R.string.hiscenario_execute_fail), title, scenarioId, type, from, finishOngoingTime);
    }

    /**
     * Finish card with the partial-success text.
     */
    public void onStatePartialSuccess(String title, String scenarioId, int type, String from, long finishOngoingTime) {
        onExecuteFinish(getString(R.string.hiscenario_scene_execute_partially_successful), title, scenarioId, type,
                from, finishOngoingTime);
    }

    /**
     * Posts a low-priority finish card on the executeFinish channel under the ongoing id,
     * replacing the running card; it uses the standard layout, not a RemoteViews.
     */
    public void onExecuteFinish(String reason, String title, String scenarioId, int type, String from, long finishOngoingTime) {
        NotificationCompat.Builder builder = constructNotificationBuilder("com.huawei.hiscenario.channel.executeFinish.id",
                NotificationCompat.PRIORITY_LOW);
        builder.setContentTitle(title)
                .setContentText(reason)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(DeviceInfoUtils.isManufacturedByHonor() ? R.drawable.hiscenario_yoyo_voice_icon : R.drawable.hiscenario_ic_notification);
        // A positive finishOngoingTime from the extension sets the lifetime in milliseconds; 0 or
        // less falls back to 5000 ms.
        if (finishOngoingTime > 0) {
            builder.setTimeoutAfter(finishOngoingTime);
        } else {
            builder.setTimeoutAfter(5000);
        }
        buildJumpDetailPendingIntent(builder, scenarioId, from);
        sendNotification(scenarioId, builder);
    }

    /**
     * Local confirm prompt from the flow engine; the notify id and time are not set here, so
     * handleAdvancedLocalNotify fills them.
     */
    private void onLockAndExecuteConfirmNotify(SafeIntent sIntent) {
        ConfirmExecuteCacheData cacheData = new ConfirmExecuteCacheData();
        saveCacheDataFromIntent(sIntent, cacheData);
        if (TextUtils.isEmpty(cacheData.getScenarioId())) {
            FastLogger.eTag(TAG, "start execute LockAndExecuteConfirm notification scenarioId is empty");
            return;
        }
        // With notifications disabled the flow is resumed at once with CONFIRM_NO_NOTIFICATION
        // rather than left waiting.
        if (!NotifyUtil.areNotificationsEnabled()) {
            continueExecute(cacheData, ExecType.CONFIRM_NO_NOTIFICATION.getReason());
            FastLogger.wTag(TAG, "notification permission is not enable, local execute not notify");
            return;
        }
        // Unlike the cloud path, type 1 always shows the lock-screen card whatever the lock state;
        // type 3 is rewritten to 1 or 2 so the button intents carry the resolved type.
        switch (cacheData.getConfirmType()) {
            case 1:
                onLockScreen(cacheData);
                FastLogger.iTag(TAG, "confirmType = 1, onLockScreen()");
                break;
            case 2:
                onExecuteConfirm(cacheData);
                FastLogger.iTag(TAG, "confirmType = 2, onExecuteConfirm()");
                break;
            case 3:
                if (NotifyUtil.isLockScreen(this)) {
                    cacheData.setConfirmType(1);
                    onLockScreen(cacheData);
                    FastLogger.iTag(TAG, "confirmType = 3, onLockScreen(), change confirmType = 1");
                } else {
                    cacheData.setConfirmType(2);
                    onExecuteConfirm(cacheData);
                    FastLogger.iTag(TAG, "confirmType = 3, onExecuteConfirm(), change confirmType = 2");
                }
                break;
            default:
                FastLogger.wTag(TAG, "ConfirmType is Invalid parameter");
                break;
        }
    }

    /**
     * Local confirm prompt rendered under the scenario id plus a fixed suffix, posted with channel
     * type 5.
     */
    private void onExecuteConfirm(ConfirmExecuteCacheData cacheData) {
        FastLogger.iTag(TAG, "Start execute confirm notification");
        String cardKey = cacheData.getScenarioId() + "-1319478091";
        RemoteViews remoteView = getRemoteViews(cardKey, false, true);
        setRemoteViewsLogo(remoteView);
        handleAdvancedLocalNotify(cacheData, cardKey, remoteView, getString(R.string.hiscenario_pre_execute_confirm_content,
                StringBuilderUtil.appendAndClose(new StringBuilder("\""), cacheData.getName(), "\"")),
                5);
    }

    /**
     * Local lock-screen prompt; a first title argument, such as the unlock tip from
     * onHandlingExecuteAction, replaces the default title.
     */
    private void onLockScreen(ConfirmExecuteCacheData cacheData, String... title) {
        FastLogger.iTag(TAG, "Start lock screen notification");
        String cardKey = cacheData.getScenarioId() + "2373963";
        RemoteViews remoteView = getRemoteViews(cardKey, true, false);
        setRemoteViewsLogo(remoteView);
        String content = getString(R.string.hiscenario_lock_screen_title, StringBuilderUtil.appendAndClose(
                new StringBuilder("\""), cacheData.getName(), "\""));
        handleAdvancedLocalNotify(cacheData, cardKey, remoteView, (title != null && title.length > 0) ? title[0] : content,
                4);
    }

    /**
     * Fills and posts a local prompt; type 4 selects the lock-screen channel, anything else the
     * confirm channel.
     */
    private void handleAdvancedLocalNotify(ConfirmExecuteCacheData cacheData, String cardKey, RemoteViews remoteView,
            String title, int type) {
        remoteView.setTextViewText(R.id.content_title, title);
        // Timeout arrives in seconds; for example 30 becomes 30000 ms.
        long timeout = cacheData.getTimeout() * 1000;
        long timeStamp = System.currentTimeMillis();
        // A time of 0 means the flow gave no start time, so now is used and the prompt gets its
        // full timeout.
        if (cacheData.getTime() == 0) {
            cacheData.setTime(timeStamp);
        }
        // Assigning the id before building the PendingIntents lets their request codes and extras
        // carry it, and the re-post from onHandlingExecuteAction keeps the id already stored.
        if (cacheData.getNotifyId() == 0) {
            cacheData.setNotifyId(getConfirmNotifyId(cacheData.getScenarioId()));
        }
        remoteView.setTextViewText(R.id.time, DateFormat.is24HourFormat(getApplicationContext())
                ? CalendarUtil.timeStampToHM(cacheData.getTime())
                : CalendarUtil.timeStampToHMFor12H(cacheData.getTime(), getApplicationContext()));
        NotificationCompat.Builder builder = getExecuteConfirmBuilder(type);
        PendingIntent executeIntent = getExecutePendingIntent(this, cacheData);
        PendingIntent cancelIntent = getCancelPendingIntent(this, cacheData);
        remoteView.setTextViewText(R.id.immediate_execution,
                getString(R.string.hiscenario_execute_immediately).toUpperCase(Locale.ENGLISH));
        remoteView.setOnClickPendingIntent(R.id.immediate_execution, executeIntent);
        remoteView.setTextViewText(R.id.ignore,
                getString(R.string.hiscenario_ignore).toUpperCase(Locale.ENGLISH));
        remoteView.setOnClickPendingIntent(R.id.ignore, cancelIntent);
        builder.setCustomContentView(remoteView);
        builder.setContentTitle(title);
        // Example: start 10 s ago and timeout 30000 ms gives 20000 ms; a future start or an
        // expired prompt gets 1 ms.
        long finalTimeOut = cacheData.getTime() + timeout - timeStamp;
        builder.setTimeoutAfter(finalTimeOut > timeout || finalTimeOut < 0 ? 1 : finalTimeOut);
        mNotificationManager.notify(cacheData.getNotifyId(), builder.build());
        addNotifyIdAndRemoteView(cacheData.getNotifyId(), cardKey);
    }

    /**
     * Builds a prompt builder that stays after taps, alerts only once, vibrates by default, and
     * hides its content on the lock screen when NotifyUtil.isHideContent is true.
     */
    private NotificationCompat.Builder getExecuteConfirmBuilder(int type) {
        NotificationCompat.Builder builder;
        if (type == 4) {
            builder = setBuilderAndChannelByType(4);
        } else {
            builder = setBuilderAndChannelByType(5);
        }
        builder.setShowWhen(true).
                setAutoCancel(false).
                setOnlyAlertOnce(true).
                setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        builder.setVisibility(NotifyUtil.isHideContent()
                ? NotificationCompat.VISIBILITY_PRIVATE : NotificationCompat.VISIBILITY_PUBLIC);
        return builder;
    }

    /**
     * Posts under the ongoing id only when HiScenario allows ongoing cards; otherwise nothing is
     * shown, though the id is still logged.
     */
    private void sendNotification(String scenarioId, NotificationCompat.Builder builder) {
        int onGoingNotifyId = getOnGoingNotifyId(scenarioId);
        FastLogger.iTag(TAG, "notify pop-up " + onGoingNotifyId);
        if (HiScenario.INSTANCE.isShowFgcOnGoingShow()) {
            mNotificationManager.notify(onGoingNotifyId, builder.build());
        }
    }

    /**
     * Reads the flow engine's extra names, which differ from those parsesIntent reads; notify id
     * and time stay at 0 for later filling.
     */
    private void saveCacheDataFromIntent(SafeIntent sIntent, ConfirmExecuteCacheData cacheData) {
        String scenarioId = sIntent.getStringExtra("scenarioCardId");
        String title = sIntent.getStringExtra("scenarioCardName");
        String vaId = sIntent.getStringExtra("virtualAppId");
        String eventName = sIntent.getStringExtra("eventName");
        int reason = sIntent.getIntExtra("reason", 0);
        String from = sIntent.getStringExtra("from");
        long timeStamp = sIntent.getLongExtra("fgc.flow_timestamp", 0);
        long timeout = sIntent.getLongExtra("timeout", 0);
        String traceId = sIntent.getStringExtra("traceId");
        String conditionId = sIntent.getStringExtra("conditionId");
        int confirmType = sIntent.getIntExtra("confirmType", 1);
        String event = sIntent.getStringExtra("event");
        String asyncParams = sIntent.getStringExtra("asyncParams");
        cacheData.setName(title);
        cacheData.setScenarioId(scenarioId);
        cacheData.setVaId(vaId);
        cacheData.setEventName(eventName);
        cacheData.setTimeStamp(timeStamp);
        cacheData.setReason(reason);
        cacheData.setFrom(from);
        cacheData.setTimeout(timeout);
        cacheData.setTraceId(traceId);
        cacheData.setConditionId(conditionId);
        cacheData.setConfirmType(confirmType);
        cacheData.setEvent(event);
        cacheData.setAsyncParams(asyncParams);
    }

    /**
     * Resumes a paused local flow by passing its trace, condition, scenario and prompt data plus
     * the reason as confirmResult to FGCUtils.continueExecute.
     */
    private void continueExecute(ConfirmExecuteCacheData cacheData, int reason) {
        Intent intent = new Intent("com.huawei.fgc.function.execute.confirm");
        intent.putExtra("traceId", cacheData.getTraceId());
        intent.putExtra("conditionId", cacheData.getConditionId());
        intent.putExtra("scenarioCardId", cacheData.getScenarioId());
        intent.putExtra("virtualAppId", cacheData.getVaId());
        intent.putExtra("confirmType", cacheData.getConfirmType());
        intent.putExtra("confirmResult", reason);
        intent.putExtra("timeout", cacheData.getTimeout());
        intent.putExtra("event", cacheData.getEvent());
        intent.putExtra("asyncParams", cacheData.getAsyncParams());
        FastLogger.warn("Hiscenario_Backend continueExecute scenarioId={}, confirmType={}, flowState={}",
                SecurityUtils.fuzzyData(cacheData.getScenarioId()), cacheData.getConfirmType(), reason);
        FGCUtils.INSTANCE.continueExecute(intent);
    }

    /**
     * State of one local confirm prompt, carried from the flow engine's intent into notification
     * extras and back again when a button is tapped.
     */
    public static class ConfirmExecuteCacheData {
        private String name;
        private String scenarioId;
        private String vaId;
        private String eventName;
        private String from;
        private int notifyId;
        private int reason;
        private long time;
        private long timeStamp;
        private String traceId;
        private String conditionId;
        private long timeout;
        private int confirmType;
        private String event;
        private String asyncParams;

        public String getName() {
            return name;
        }

        public String getScenarioId() {
            return scenarioId;
        }

        public String getVaId() {
            return vaId;
        }

        public String getEventName() {
            return eventName;
        }

        public String getFrom() {
            return from;
        }

        public int getNotifyId() {
            return notifyId;
        }

        public int getReason() {
            return reason;
        }

        public long getTime() {
            return time;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public String getTraceId() {
            return traceId;
        }

        public String getConditionId() {
            return conditionId;
        }

        public long getTimeout() {
            return timeout;
        }

        public int getConfirmType() {
            return confirmType;
        }

        public String getEvent() {
            return event;
        }

        public String getAsyncParams() {
            return asyncParams;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setScenarioId(String scenarioId) {
            this.scenarioId = scenarioId;
        }

        public void setVaId(String vaId) {
            this.vaId = vaId;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setNotifyId(int notifyId) {
            this.notifyId = notifyId;
        }

        public void setReason(int reason) {
            this.reason = reason;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public void setTraceId(String traceId) {
            this.traceId = traceId;
        }

        public void setConditionId(String conditionId) {
            this.conditionId = conditionId;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public void setConfirmType(int confirmType) {
            this.confirmType = confirmType;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public void setAsyncParams(String asyncParams) {
            this.asyncParams = asyncParams;
        }

        /**
         * Compares every field; canEqual makes the check fail when the other object is a subclass
         * that overrides canEqual to reject this type, keeping equals symmetric.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ConfirmExecuteCacheData)) {
                return false;
            }
            ConfirmExecuteCacheData other = (ConfirmExecuteCacheData) obj;
            if (!other.canEqual(this)) {
                return false;
            }
            Object this$name = getName();
            Object other$name = other.getName();
            if (this$name == null ? other$name != null : !this$name.equals(other$name)) {
                return false;
            }
            Object this$scenarioId = getScenarioId();
            Object other$scenarioId = other.getScenarioId();
            if (this$scenarioId == null ? other$scenarioId != null : !this$scenarioId.equals(other$scenarioId)) {
                return false;
            }
            Object this$vaId = getVaId();
            Object other$vaId = other.getVaId();
            if (this$vaId == null ? other$vaId != null : !this$vaId.equals(other$vaId)) {
                return false;
            }
            Object this$eventName = getEventName();
            Object other$eventName = other.getEventName();
            if (this$eventName == null ? other$eventName != null : !this$eventName.equals(other$eventName)) {
                return false;
            }
            Object this$from = getFrom();
            Object other$from = other.getFrom();
            if (this$from == null ? other$from != null : !this$from.equals(other$from)) {
                return false;
            }
            if (getNotifyId() != other.getNotifyId()) {
                return false;
            }
            if (getReason() != other.getReason()) {
                return false;
            }
            if (getTime() != other.getTime()) {
                return false;
            }
            if (getTimeStamp() != other.getTimeStamp()) {
                return false;
            }
            Object this$traceId = getTraceId();
            Object other$traceId = other.getTraceId();
            if (this$traceId == null ? other$traceId != null : !this$traceId.equals(other$traceId)) {
                return false;
            }
            Object this$conditionId = getConditionId();
            Object other$conditionId = other.getConditionId();
            if (this$conditionId == null ? other$conditionId != null
                    : !this$conditionId.equals(other$conditionId)) {
                return false;
            }
            if (getTimeout() != other.getTimeout()) {
                return false;
            }
            if (getConfirmType() != other.getConfirmType()) {
                return false;
            }
            Object this$event = getEvent();
            Object other$event = other.getEvent();
            if (this$event == null ? other$event != null : !this$event.equals(other$event)) {
                return false;
            }
            Object this$asyncParams = getAsyncParams();
            Object other$asyncParams = other.getAsyncParams();
            if (this$asyncParams == null ? other$asyncParams != null
                    : !this$asyncParams.equals(other$asyncParams)) {
                return false;
            }
            return true;
        }

        public boolean canEqual(Object other) {
            return other instanceof ConfirmExecuteCacheData;
        }

        /**
         * Starts at 1 and multiplies by 59 per field, using 43 for a null object and folding each
         * long as its high 32 bits XOR its low 32 bits.
         */
        @Override
        public int hashCode() {
            int PRIME = 59;
            int result = 1;
            Object $name = getName();
            result = result * PRIME + ($name == null ? 43 : $name.hashCode());
            Object $scenarioId = getScenarioId();
            result = result * PRIME + ($scenarioId == null ? 43 : $scenarioId.hashCode());
            Object $vaId = getVaId();
            result = result * PRIME + ($vaId == null ? 43 : $vaId.hashCode());
            Object $eventName = getEventName();
            result = result * PRIME + ($eventName == null ? 43 : $eventName.hashCode());
            Object $from = getFrom();
            result = result * PRIME + ($from == null ? 43 : $from.hashCode());
            result = result * PRIME + getNotifyId();
            result = result * PRIME + getReason();
            long $time = getTime();
            result = result * PRIME + (int) ($time ^ ($time >>> 32));
            long $timeStamp = getTimeStamp();
            result = result * PRIME + (int) ($timeStamp ^ ($timeStamp >>> 32));
            Object $traceId = getTraceId();
            result = result * PRIME + ($traceId == null ? 43 : $traceId.hashCode());
            Object $conditionId = getConditionId();
            result = result * PRIME + ($conditionId == null ? 43 : $conditionId.hashCode());
            long $timeout = getTimeout();
            result = result * PRIME + (int) ($timeout ^ ($timeout >>> 32));
            result = result * PRIME + getConfirmType();
            Object $event = getEvent();
            result = result * PRIME + ($event == null ? 43 : $event.hashCode());
            Object $asyncParams = getAsyncParams();
            result = result * PRIME + ($asyncParams == null ? 43 : $asyncParams.hashCode());
            return result;
        }

        /**
         * Lists every field in declaration order inside the class name, followed by a closing
         * parenthesis.
         */
        @Override
        public String toString() {
            return StringBuilderUtil.appendAndClose(new StringBuilder()
                    .append("OnGoingNotifyServiceImpl.ConfirmExecuteCacheData(name=")
                    .append(this.getName())
                    .append(", scenarioId=")
                    .append(this.getScenarioId())
                    .append(", vaId=")
                    .append(this.getVaId())
                    .append(", eventName=")
                    .append(this.getEventName())
                    .append(", from=")
                    .append(this.getFrom())
                    .append(", notifyId=")
                    .append(this.getNotifyId())
                    .append(", reason=")
                    .append(this.getReason())
                    .append(", time=")
                    .append(this.getTime())
                    .append(", timeStamp=")
                    .append(this.getTimeStamp())
                    .append(", traceId=")
                    .append(this.getTraceId())
                    .append(", conditionId=")
                    .append(this.getConditionId())
                    .append(", timeout=")
                    .append(this.getTimeout())
                    .append(", confirmType=")
                    .append(this.getConfirmType())
                    .append(", event=")
                    .append(this.getEvent())
                    .append(", asyncParams="), this.getAsyncParams(), ")");
        }
    }

    /**
     * Resolves the application label resource to a string; a null context, a missing package or a
     * label id of 0, which makes getString throw, all give "".
     */
    public String getAppName() {
        Context context = getApplicationContext();
        if (context == null) {
            return "";
        } else {
            try {
                int iconRes = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS)
                        .applicationInfo.labelRes;
                return context.getResources().getString(iconRes);
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                FastLogger.eTag(TAG, "fail to getAppName");
            }
            return "";
        }
    }

    /**
     * Type 4 selects the lock-screen channel, 5 the confirm channel, and any other value the
     * linkage channel, all at high priority.
     */
    private NotificationCompat.Builder setBuilderAndChannelByType(int type) {
        if (type == 4) {
            return constructNotificationBuilder("com.huawei.hiscenario.channel.lockScreen.id",
                    NotificationCompat.PRIORITY_HIGH);
        } else if (type == 5) {
            return constructNotificationBuilder("com.huawei.hiscenario.channel.confirmExecute.id",
                    NotificationCompat.PRIORITY_HIGH);
        } else {
            return constructNotificationBuilder("com.huawei.hiscenario.channel.new.linkage.scenario.id",
                    NotificationCompat.PRIORITY_HIGH);
        }
    }

    /**
     * Priority governs importance only below Android 8; on newer systems the channel's importance
     * decides how the card alerts.
     */
    private NotificationCompat.Builder constructNotificationBuilder(String channelId, int priority) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setChannelId(channelId);
        builder.setSound(null);
        buildNotificationCompat(builder);
        builder.setPriority(priority);
        return builder;
    }


    /**
     * Finish and running cards are not ongoing and close when tapped, unlike the prompts from
     * getExecuteConfirmBuilder, which turn auto-cancel off.
     */
    private void buildNotificationCompat(NotificationCompat.Builder builder) {
        setNotificationIcon(builder);
        builder.setOngoing(false).setShowWhen(true).setAutoCancel(true);
    }

    /**
     * Inside the smarthome app the app logo wins; otherwise Honor-made devices get the voice icon
     * and others the default icon.
     */
    private void setNotificationIcon(NotificationCompat.Builder builder) {
        boolean isHonor = DeviceInfoUtils.isManufacturedByHonor();
        builder.setSmallIcon(AppUtils.isSmarthome()
                ? R.drawable.hiscenario_app_logo
                : isHonor ? R.drawable.hiscenario_yoyo_voice_icon
                : R.drawable.hiscenario_ic_create_add_trigger_voice_control);
    }

    /**
     * Adds a tap action opening the scenario detail; "from" must be a key of JUMP_APPS, otherwise
     * no content intent is set and the card does nothing on tap.
     */
    private void buildJumpDetailPendingIntent(NotificationCompat.Builder builder, String scenarioId, String from) {
        if (!JUMP_APPS.containsKey(from)) {
            FastLogger.wTag(TAG, "jumpDetail from is not exists");
            return;
        }
        JsonObject deepLinkUrlJsonObject = new JsonObject();
        if (TextUtils.isEmpty(notificationDeepLinkUrl)) {
            notificationDeepLinkUrl = SpUtils.getNotificationDeepLinkUrl();
        }
        try {
            // On a parse failure the empty JsonObject stays, so optString finds nothing and the
            // built-in template is used.
            deepLinkUrlJsonObject = GsonUtils.fromJson(notificationDeepLinkUrl, JsonObject.class);
        } catch (GsonUtilException e) {
            FastLogger.eTag(TAG, "gson parse notificationDeepLinkUrl exception");
        }
        String deepLinkUrl = GsonUtils.optString(deepLinkUrlJsonObject, from);
        String jumpDetailUrl = TextUtils.isEmpty(deepLinkUrl)
                ? JUMP_APPS.get(from)
                : deepLinkUrl;
        // Fills the template's %s with the scenario id.
        String createDetailUrl = String.format(jumpDetailUrl, scenarioId);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(createDetailUrl));
        // The target package is set only when the built-in template is used; an override URL from
        // preferences is left to normal intent resolution.
        if (TextUtils.equals(JUMP_APPS.get("smarthome"), jumpDetailUrl)) {
            intent.setPackage("com.huawei.smarthome");
        } else if (TextUtils.equals(JUMP_APPS.get("vassistant"), jumpDetailUrl)) {
            intent.setPackage("com.huawei.vassistant");
        }
        SafeIntent sIntent = new SafeIntent(intent);
        // The request code is the final URL's hash, so each scenario and source keeps its own
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, createDetailUrl.hashCode(), sIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        FastLogger.iTag(TAG, "Notification add jumpDetail intent");
    }

    /**
     * Creates the four groups and channels the builders name; re-creating an existing channel
     * keeps the importance and vibration the user or an earlier call already gave it.
     */
    private void initNotificationChannelGroup() {
        createNotificationGroup("com.huawei.hiscenario.group.linkage.scenario.id", getString(R.string.hiscenario_execute_scenario_service_va));
        createNotificationGroup("com.huawei.hiscenario.group.lockScreen.scenario.id", getString(R.string.hiscenario_lock_screen_scenario_service_group));
        createNotificationGroup("com.huawei.hiscenario.group.confirmExecute.scenario.id", getString(R.string.hiscenario_confirm_execute_scenario_service_group));
        createNotificationGroup("com.huawei.hiscenario.group.executeFinish.scenario.id", "Scenario Execution End Scenario Group");
        // The old linkage channel is deleted before the new linkage channel is created, so only
        // the new id remains.
        mNotificationManager.deleteNotificationChannel("com.huawei.hiscenario.channel.linkage.scenario.id");
        // Importance 4 is IMPORTANCE_HIGH; the executeFinish channel below uses 2, IMPORTANCE_LOW.
        createNotificationChannel("com.huawei.hiscenario.channel.new.linkage.scenario.id", "com.huawei.hiscenario.group.linkage.scenario.id", getString(R.string.hiscenario_execute_scenario_service_va), 4);
        createNotificationChannel("com.huawei.hiscenario.channel.lockScreen.id", "com.huawei.hiscenario.group.lockScreen.scenario.id", getString(R.string.hiscenario_lock_screen_scenario_service), 4);
        createNotificationChannel("com.huawei.hiscenario.channel.confirmExecute.id", "com.huawei.hiscenario.group.confirmExecute.scenario.id", getString(R.string.hiscenario_confirm_execute_scenario_service), 4);
        createNotificationChannel("com.huawei.hiscenario.channel.executeFinish.id", "com.huawei.hiscenario.group.executeFinish.scenario.id", "Scenario execution ends", 2);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationGroup(String groupId, String groupName) {
        NotificationChannelGroup group = new NotificationChannelGroup(groupId, groupName);
        mNotificationManager.createNotificationChannelGroup(group);
    }

    /**
     * All channels start silent, without lights or vibration, and public on the lock screen.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String groupId, CharSequence channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setGroup(groupId);
        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setSound(null, null);
        // Only the lock-screen channel re-enables vibration after it was disabled above.
        if (Objects.equals(channelId, "com.huawei.hiscenario.channel.lockScreen.id")) {
            channel.enableVibration(true);
        }
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        mNotificationManager.createNotificationChannel(channel);
    }

    /**
     * Removes every cached RemoteViews registered for this id under the lock, then cancels the
     * notification; an id never registered is still cancelled.
     */
    private void cancelNotify(int notifyId) {
        synchronized (CACHE_LOCK) {
            if (NOTIFY_ID_AND_REMOTE_KEY_MAP.containsKey(notifyId)) {
                List<String> cacheKeys = NOTIFY_ID_AND_REMOTE_KEY_MAP.get(notifyId);
                for (String key : cacheKeys) {
                    mScenarioIdAndRemoteViews.remove(key);
                }
                NOTIFY_ID_AND_REMOTE_KEY_MAP.remove(notifyId);
            }
        }
        mNotificationManager.cancel(notifyId);
    }

    /**
     * Removes the scenario from the cloud or local unlock queue, so an unlock later does not run a
     * prompt that was already answered.
     */
    private void removeUnlockMap(String scenarioId, boolean isCloud) {
        if (isCloud) {
            if (WAIT_UNLOCK_TO_CLOUD_EXECUTE_MAP.remove(scenarioId) != null) {
                FastLogger.info(TAG, "removeUnlockMap remove wait cloud execute scenarioId {}",
                        SecurityUtils.fuzzyData(scenarioId));
            }
            return;
        }
        if (WAIT_UNLOCK_TO_EXECUTE_MAP.remove(scenarioId) != null) {
            FastLogger.info(TAG, "removeUnlockMap remove wait execute scenarioId {}",
                    SecurityUtils.fuzzyData(scenarioId));
        }
    }

    /**
     * Maps the message JSON onto CloudConfirmExecuteCacheData by field name; null is returned when
     * Gson fails.
     */
    private CloudConfirmExecuteCacheData getCloudConfirmExecuteCacheData(String confirmMsg) {
        CloudConfirmExecuteCacheData cloudExecuteCacheData;
        try {
            cloudExecuteCacheData = GsonUtils.fromJson(confirmMsg, CloudConfirmExecuteCacheData.class);
        } catch (GsonUtilException e) {
            cloudExecuteCacheData = null;
            FastLogger.eTag(TAG, "gson parse CloudConfirmExecuteCacheData failed ");
        }
        return cloudExecuteCacheData;
    }

    /**
     * Shape of a cloud confirm message plus the notify id assigned when the prompt is shown.
     */
    public static class CloudConfirmExecuteCacheData {
        private String actionId;
        private String actionType;
        private String type;
        private String endpoint;
        private JsonObject params;
        private Boolean isPushAction;
        private String traceId;
        private String app;
        private String targetId;
        private JsonObject extension;
        /**
         * Usually 0 after parsing a message, which makes handleAdvancedCloudNotify assign
         * getConfirmNotifyId.
         */
        private int notifyId;

        public String getActionId() {
            return actionId;
        }

        public String getActionType() {
            return actionType;
        }

        public String getType() {
            return type;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public JsonObject getParams() {
            return params;
        }

        public Boolean getIsPushAction() {
            return isPushAction;
        }

        public String getTraceId() {
            return traceId;
        }

        public String getApp() {
            return app;
        }

        public String getTargetId() {
            return targetId;
        }

        public JsonObject getExtension() {
            return extension;
        }

        public int getNotifyId() {
            return notifyId;
        }

        public void setActionId(String actionId) {
            this.actionId = actionId;
        }

        public void setActionType(String actionType) {
            this.actionType = actionType;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public void setParams(JsonObject params) {
            this.params = params;
        }

        public void setIsPushAction(Boolean isPushAction) {
            this.isPushAction = isPushAction;
        }

        public void setTraceId(String traceId) {
            this.traceId = traceId;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public void setExtension(JsonObject extension) {
            this.extension = extension;
        }

        public void setNotifyId(int notifyId) {
            this.notifyId = notifyId;
        }

        /**
         * Compares all fields including the JsonObject params and extension, with the same
         * canEqual rule as ConfirmExecuteCacheData.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof CloudConfirmExecuteCacheData)) {
                return false;
            }
            CloudConfirmExecuteCacheData other = (CloudConfirmExecuteCacheData) obj;
            if (!other.canEqual(this)) {
                return false;
            }
            Object this$actionId = getActionId();
            Object other$actionId = other.getActionId();
            if (this$actionId == null ? other$actionId != null : !this$actionId.equals(other$actionId)) {
                return false;
            }
            Object this$actionType = getActionType();
            Object other$actionType = other.getActionType();
            if (this$actionType == null ? other$actionType != null : !this$actionType.equals(other$actionType)) {
                return false;
            }
            Object this$type = getType();
            Object other$type = other.getType();
            if (this$type == null ? other$type != null : !this$type.equals(other$type)) {
                return false;
            }
            Object this$endpoint = getEndpoint();
            Object other$endpoint = other.getEndpoint();
            if (this$endpoint == null ? other$endpoint != null : !this$endpoint.equals(other$endpoint)) {
                return false;
            }
            Object this$params = getParams();
            Object other$params = other.getParams();
            if (this$params == null ? other$params != null : !this$params.equals(other$params)) {
                return false;
            }
            Object this$isPushAction = getIsPushAction();
            Object other$isPushAction = other.getIsPushAction();
            if (this$isPushAction == null ? other$isPushAction != null
                    : !this$isPushAction.equals(other$isPushAction)) {
                return false;
            }
            Object this$traceId = getTraceId();
            Object other$traceId = other.getTraceId();
            if (this$traceId == null ? other$traceId != null : !this$traceId.equals(other$traceId)) {
                return false;
            }
            Object this$app = getApp();
            Object other$app = other.getApp();
            if (this$app == null ? other$app != null : !this$app.equals(other$app)) {
                return false;
            }
            Object this$targetId = getTargetId();
            Object other$targetId = other.getTargetId();
            if (this$targetId == null ? other$targetId != null : !this$targetId.equals(other$targetId)) {
                return false;
            }
            Object this$extension = getExtension();
            Object other$extension = other.getExtension();
            if (this$extension == null ? other$extension != null : !this$extension.equals(other$extension)) {
                return false;
            }
            if (getNotifyId() != other.getNotifyId()) {
                return false;
            }
            return true;
        }

        public boolean canEqual(Object other) {
            return other instanceof CloudConfirmExecuteCacheData;
        }

        /**
         * Same 59 and 43 scheme as ConfirmExecuteCacheData, covering all eleven fields.
         */
        @Override
        public int hashCode() {
            int PRIME = 59;
            int result = 1;
            Object $actionId = getActionId();
            result = result * PRIME + ($actionId == null ? 43 : $actionId.hashCode());
            Object $actionType = getActionType();
            result = result * PRIME + ($actionType == null ? 43 : $actionType.hashCode());
            Object $type = getType();
            result = result * PRIME + ($type == null ? 43 : $type.hashCode());
            Object $endpoint = getEndpoint();
            result = result * PRIME + ($endpoint == null ? 43 : $endpoint.hashCode());
            Object $params = getParams();
            result = result * PRIME + ($params == null ? 43 : $params.hashCode());
            Object $isPushAction = getIsPushAction();
            result = result * PRIME + ($isPushAction == null ? 43 : $isPushAction.hashCode());
            Object $traceId = getTraceId();
            result = result * PRIME + ($traceId == null ? 43 : $traceId.hashCode());
            Object $app = getApp();
            result = result * PRIME + ($app == null ? 43 : $app.hashCode());
            Object $targetId = getTargetId();
            result = result * PRIME + ($targetId == null ? 43 : $targetId.hashCode());
            Object $extension = getExtension();
            result = result * PRIME + ($extension == null ? 43 : $extension.hashCode());
            result = result * PRIME + getNotifyId();
            return result;
        }

        /**
         * Lists all fields in declaration order, with the notify id last.
         */
        @Override
        public String toString() {
            return TextAppender.appendAndClose(new StringBuilder()
                    .append("OnGoingNotifyServiceImpl.CloudConfirmExecuteCacheData(actionId=")
                    .append(this.getActionId())
                    .append(", actionType=")
                    .append(this.getActionType())
                    .append(", type=")
                    .append(this.getType())
                    .append(", endpoint=")
                    .append(this.getEndpoint())
                    .append(", params=")
                    .append(this.getParams())
                    .append(", isPushAction=")
                    .append(this.getIsPushAction())
                    .append(", traceId=")
                    .append(this.getTraceId())
                    .append(", app=")
                    .append(this.getApp())
                    .append(", targetId=")
                    .append(this.getTargetId())
                    .append(", extension=")
                    .append(this.getExtension())
                    .append(", notifyId="), this.getNotifyId(), ")");
        }
    }
}
