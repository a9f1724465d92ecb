/*
 * Keeps one process-wide manager that sends network QoE metric requests to a QoEApiClient on a
 * single background thread. setContext has to run before initApi or any request, because the
 * context supplies the package name, the manifest metadata, the flow-control storage and the
 * client itself. Each request method queues a task on requestExecutor. The task calls isEnabled,
 * which builds the client and checks the country code under lock the first time. One of two
 * throttles then decides whether sendRequest runs: an in-memory one-per-hour limit, or a persisted
 * hourly window with a count limit.
 */
package com.huawei.hms.framework.qoes;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.utils.Checker;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class HmsQoEApiManager {
    /**
     * A single thread runs the queued tasks one at a time in submission order, so the throttle
     * fields are not updated by two tasks at once.
     */
    public static final ExecutorService requestExecutor = Executors.newSingleThreadExecutor(
            new NamedThreadFactory("HmsNetworkQoEsRequest"));

    /**
     * Guards the lazy creation of apiClient in isEnabled so that two callers cannot both build a
     * client.
     */
    public static final Object lock = new Object();

    public static QoEApi apiClient = null;

    public static volatile HmsQoEApiManager instance = null;

    /**
     * Shared by every request; a status of 0 is logged at info level and any other status at error
     * level.
     */
    public static QoEApi.ResultCallback resultCallback = new QoEApi.ResultCallback() {
        @Override
        public void onResult(int statusCode, String msg) {
            if (statusCode == 0) {
                Log.i("com.huawei.hms.qoes", "result: " + msg);
            } else {
                Log.e("com.huawei.hms.qoes", "result: " + msg);
            }
        }
    };

    /**
     * Time in milliseconds of the last send by requestNQoEMetrics; its start value of 0 lets the
     * first call pass the one-hour check.
     */
    public volatile long lastReportTime = 0;

    /**
     * Start of the current flow-control window; 0 means it has not been loaded from storage yet.
     */
    public volatile long lastFlowControlTime = 0;

    /**
     * Created only in initApi when CollectionPolicy allows it, and null otherwise, which makes
     * requestNQoEMetricsNow return early.
     */
    public volatile FlowControlStore storage;

    public volatile AtomicInteger flowControlCount;

    public Context context;

    public String packageName = "";

    /**
     * Only checkCountryCode sets this, and only to true; isEnabled needs it to be true.
     */
    public boolean isRestrictedRegion = false;

    public boolean collectionEnabled = true;

    public boolean metaCollectionEnabled = true;

    /**
     * Double-checked locking; instance is volatile, so a thread that skips the lock still sees a
     * fully built object.
     */
    public static HmsQoEApiManager getInstance() {
        if (instance == null) {
            synchronized (HmsQoEApiManager.class) {
                if (instance == null) {
                    instance = new HmsQoEApiManager();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
        // With a null context, packageName stays the empty string.
        if (context != null) {
            packageName = context.getPackageName();
        }
    }

    /**
     * Reads the manifest flag and prepares storage; it does not build apiClient, which isEnabled
     * creates later on first use.
     */
    public void initApi() {
        if (apiClient != null) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            // If the app declares no meta-data, metaData is null and the call throws; the catch
            // then keeps the default value of true.
            metaCollectionEnabled = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean(
                "nqoe_collection_enabled", true);
        } catch (Throwable e) {
            Log.w("com.huawei.hms.qoes", String.format(Locale.ENGLISH, "failed to load meta data: %s", e.getMessage()));
        }

        if (CollectionPolicy.getInstance().isEnabled(context)) {
            storage = new FlowControlStore(context);
            flowControlCount = new AtomicInteger(0);
        }

        Log.i("com.huawei.hms.qoes", "init hms qoes api successful.");
    }

    /**
     * Tries GrsApp first, then GrsApi, and falls back to "UNKNOWN" if both throw.
     */
    public final void checkCountryCode() {
        String countryCode;
        try {
            countryCode = GrsApp.getInstance().getIssueCountryCode(context);
        } catch (Throwable ex) {
            try {
                countryCode = GrsApi.getCountryCode(context, true).getCountryCode();
            } catch (Throwable e) {
                Log.w("com.huawei.hms.qoes", "get country code from grs sdk failed.");
                countryCode = "UNKNOWN";
            }
        }
        // Only "CN" or "UNKNOWN" sets the flag, compared without regard to case; any other code
        // leaves it false, so isEnabled returns false.
        if ("CN".equalsIgnoreCase(countryCode) || "UNKNOWN".equalsIgnoreCase(countryCode)) {
            isRestrictedRegion = true;
            Log.i("com.huawei.hms.qoes", "get country code :" + countryCode);
        }
    }

    /**
     * If any step throws, apiClient stays null, so the next isEnabled call tries again.
     */
    public final void initApiClient() {
        try {
            Context appContext = context;
            ApiOptions options = new ApiOptions();
            Checker.assertNonNull(appContext);
            QoEApiClient client = new QoEApiClient(appContext, options);
            client.setApiLevel(1);
            client.setKitSdkVersion(10302505);
            apiClient = client;
        } catch (Throwable e) {
            Log.w("com.huawei.hms.qoes", "init qoes api failed: " + e.toString());
        }
    }

    public void enableNQoECollection(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void requestNQoEMetrics(String requestData) {
        if (TextUtils.isEmpty(requestData)) {
            return;
        }

        Runnable task = new Runnable() {
            public void run() {
                try {
                    if (!isEnabled()) {
                        return;
                    }
                    long currentTime = System.currentTimeMillis();
                    // Example: with the last send at 10:00 and a call at 10:30, 1,800,000 is less
                    // than 3,600,000, so the request is dropped rather than deferred.
                    if (currentTime - lastReportTime < 3600000L) {
                        return;
                    }
                    // The timestamp is set before sending, so a send that fails still uses up the
                    // hour.
                    lastReportTime = currentTime;
                    sendRequest("qoes.getNQoEMetrics", new MetricsRequest(packageName, requestData));
                } catch (Throwable e) {
                    Log.d("com.huawei.hms.qoes", "report qoe metrics failed." + e);
                }
            }
        };
        requestExecutor.execute(task);
    }

    public void requestNQoEMetricsNow(final String requestData) {
        if (TextUtils.isEmpty(requestData)) {
            return;
        }

        Runnable task = new Runnable() {
            public void run() {
                try {
                    if (!isEnabled() || !CollectionPolicy.instance.isEnabled(context) || storage == null) {
                        return;
                    }

                    // On the first run the persisted window start and count are loaded, so the
                    // limit carries across process restarts.
                    if (lastFlowControlTime == 0) {
                        lastFlowControlTime = storage.getLastFlowControlTime();
                        flowControlCount.set(storage.getFlowControlCount());
                    }

                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastFlowControlTime >= 3600000L) {
                        // a new hourly window starts: persist its start time and reset the count
                        flowControlCount.set(1);
                        lastFlowControlTime = currentTime;
                        storage.editor.putLong("qoes.last_flow_control_timestamp", currentTime);
                        storage.editor.apply();
                        storage.editor.putInt("qoes.last_flow_control_count", 1);
                        storage.editor.apply();
                        sendRequest("qoes.getNQoEMetrics", new MetricsRequest(packageName, requestData));
                    } else {
                        // The old value is compared. The window's first send sets the count to 1,
                        // and old values 1 to 11 then pass, giving 12 sends per window. Later
                        // calls keep raising the in-memory count but neither persist nor send.
                        if (flowControlCount.getAndIncrement() < 12) {
                            storage.editor.putInt("qoes.last_flow_control_count", flowControlCount.get());
                            storage.editor.apply();
                            sendRequest("qoes.getNQoEMetrics", new MetricsRequest(packageName, requestData));
                        }
                    }
                } catch (Throwable e) {
                    Log.d("com.huawei.hms.qoes", "report qoe metrics failed." + e);
                }
            }
        };
        requestExecutor.execute(task);
    }

    /**
     * Returns false while no client can be built. checkCountryCode runs again on each such
     * attempt, and after that all three flags must be true.
     */
    public final boolean isEnabled() {
        synchronized (lock) {
            if (apiClient == null) {
                initApiClient();
                checkCountryCode();
                if (apiClient == null) {
                    return false;
                }
            }
        }
        return metaCollectionEnabled && collectionEnabled && isRestrictedRegion;
    }

    /**
     * Only logs and returns when no client exists. The stored client is then cast to QoEApiClient,
     * and the result reaches resultCallback.
     */
    public final void sendRequest(final String path, final MetricsRequest requestData) {
        if (apiClient == null) {
            Log.w("com.huawei.hms.qoes", "call api failed, please init qoe api manager.");
            return;
        }

        ((QoEApiClient) apiClient).request(path, requestData, resultCallback);
    }
}
