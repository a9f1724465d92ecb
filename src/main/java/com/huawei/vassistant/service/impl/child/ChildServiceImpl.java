/*
 * Works out whether the device is in child mode by combining an account provider flag with a
 * secure setting, caches the answer in a static int, and notifies registered listeners when it is
 * first known or changes. Re-evaluation runs through updateChildMode, which is reached from
 * refreshChild, from a broadcast receiver for account-removal and child-mode-on actions, and from
 * a content observer on the relevant setting. Registering a listener or refreshing lazily
 * registers both watchers, and release tears them down. The listener list and cached value are
 * static, so every instance shares them.
 */
package com.huawei.vassistant.service.impl.child;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.child.ChildListener;
import com.huawei.vassistant.service.api.child.ChildService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Impl of ChildService.
 */
@Router(target = ChildService.class)
public class ChildServiceImpl implements ChildService {
    private static final String TAG = "ChildServiceImpl";
    /**
     * Copy-on-write, so notification can iterate while other threads add or remove listeners.
     */
    public static final List<ChildListener> listeners = new CopyOnWriteArrayList<>();
    public static final Uri childModeUri = Uri.parse(
            "content://com.huawei.hwid.api.provider/child_mode_on");
    /**
     * Holds -1 until the first evaluation, then 1 for child mode and 0 otherwise.
     */
    public static int cachedChildMode = -1;
    public final ChildBroadcastReceiver receiver = new ChildBroadcastReceiver();
    public final ChildSettingObserver settingObserver = new ChildSettingObserver(
            new Handler(Looper.getMainLooper()));
    /**
     * Lets only one refreshChild evaluation run at a time; callers arriving meanwhile return
     * without waiting.
     */
    public final AtomicBoolean refreshing = new AtomicBoolean(false);

    @Override
    public boolean isChildAccount() {
        // The query runs only when SecurityComponentUtils accepts the URI's provider; otherwise
        // false is returned.
        if (!SecurityComponentUtils.isTrustedProvider(childModeUri)) {
            VaLog.warn(TAG, "isChildAccount uri invalid");
            return false;
        }
        try (Cursor cursor = AppConfig.getAppContext().getContentResolver()
                .query(childModeUri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // A missing column gives index -1, and the resulting cursor error is caught below;
                // only the value 1 counts as child mode, and a null or empty cursor falls through
                // to false.
                int childModeStatus = cursor.getInt(cursor.getColumnIndex("isChildMode"));
                VaLog.debug(TAG, "isChildAccount childModeStatus = {}", childModeStatus);
                return childModeStatus == 1;
            }
        } catch (CursorIndexOutOfBoundsException | SecurityException | IllegalArgumentException |
                 SQLiteException | IllegalStateException ex) {
            VaLog.error(TAG, "isChildAccount error");
        }
        return false;
    }

    public final boolean isParentControlSupported() {
        ProductService productService = VoiceRouter.createService(ProductService.class);
        int optbValue = productService.getOptbValue(0);
        // Only the product values 0 and 0x9c go on to the metadata check.
        if (!(optbValue == 0 || optbValue == 0x9c)) {
            return false;
        }
        try {
            PackageManager packageManager = AppConfig.getAppContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    "com.huawei.parentcontrol", PackageManager.GET_META_DATA);
            // A missing key reads as -1, and any value of at least 1 means supported; absent
            // metadata throws and is caught as a RuntimeException.
            int isSupportParentControl = applicationInfo.metaData.getInt(
                    "parentcontrol_issupport_youth_mode", -1);
            return isSupportParentControl >= 1;
        } catch (PackageManager.NameNotFoundException | RuntimeException exception) {
            VaLog.error(TAG, "parent control not found or exception");
            return false;
        }
    }

    @Override
    public boolean isChildParentControl() {
        int childModeStatus;
        Context context = AppConfig.getAppContext();
        // The key read here must match the one the settings observer watches; an unset key reads
        // as 0, so only a stored 1 counts.
        if (isParentControlSupported()) {
            childModeStatus = Settings.Secure.getInt(context.getContentResolver(), "is_youth_can_open", 0);
        } else {
            childModeStatus = Settings.Secure.getInt(context.getContentResolver(), "childmode_status", 0);
        }
        VaLog.debug(TAG, "isChildParentControl childModeStatus = {}", childModeStatus);
        return childModeStatus == 1;
    }

    @Override
    public boolean isChildMode() {
        // Reads only the cache, so it is false until updateChildMode has run at least once.
        return cachedChildMode == 1;
    }

    public final void updateChildMode() {
        boolean isChildMode = isChildAccount() || isChildParentControl();
        int value = isChildMode ? 1 : 0;
        // Listeners are told on the first evaluation and on real changes: from -1, a false result
        // stores 0 and notifies false, a repeat false then does nothing, and a later true stores 1
        // and notifies true.
        boolean isCurrentMode = cachedChildMode == -1 || isChildMode() != isChildMode;
        if (isCurrentMode) {
            cachedChildMode = value;
            for (ChildListener listener : listeners) {
                listener.onChildModeChange(isChildMode);
            }
        }
    }

    @Override
    public void registerChildListener(ChildListener listener) {
        // Duplicates and null are ignored, but the watchers are registered on every call,
        // including those.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        VaLog.info(TAG, "registerChildListener:{}", listeners.size());
        receiver.registerReceiver();
        settingObserver.registerObserver();
    }

    @Override
    public void refreshChild() {
        receiver.registerReceiver();
        settingObserver.registerObserver();
        // Watchers are registered before this guard, so they are set up even when an evaluation is
        // already in progress.
        if (!refreshing.compareAndSet(false, true)) {
            return;
        }
        try {
            updateChildMode();
        } finally {
            // Reset in finally so an exception in the evaluation does not block later refreshes.
            refreshing.set(false);
        }
    }

    @Override
    public void unregisterChildListener(ChildListener listener) {
        // Removing the last listener leaves the receiver and observer registered; only release
        // removes them.
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
        VaLog.info(TAG, "unregisterChildListener:{}", listeners.size());
    }

    @Override
    public void startVerifyParentControl(Activity activity, int requestCode) {
        if (activity == null || activity.isFinishing()) {
            VaLog.error(TAG, "startVerifyAccount activity is error");
            return;
        }
        Intent intent = new Intent();
        // The explicit package and class target the parent-control password screen; the outcome
        // returns to the activity's result callback under requestCode.
        intent.setPackage("com.huawei.parentcontrol");
        intent.setClassName("com.huawei.parentcontrol",
                "com.huawei.parentcontrol.ui.activity.ConfirmPasswordActivity");
        AmsUtil.startActivityForResultSafely(activity, intent, requestCode);
        VaLog.info(TAG, "startVerifyParentControl");
    }

    @Override
    public void release() {
        // The list is static, so this drops listeners added through any instance; the cached mode
        // keeps its last value.
        listeners.clear();
        receiver.unregisterReceiver();
        settingObserver.unregisterObserver();
    }

    /**
     * Its handler runs on the main looper, so onChange and the re-evaluation it triggers run on
     * the main thread.
     */
    public final class ChildSettingObserver extends ContentObserver {
        public final AtomicBoolean registered = new AtomicBoolean(false);

        public ChildSettingObserver(Handler handler) {
            super(handler);
        }

        public void registerObserver() {
            VaLog.info(TAG, "registerSettingObserver: isRegister={}", registered);
            if (!registered.get()) {
                try {
                    // The watched key is fixed at registration by the same support check that
                    // isChildParentControl uses, and changes to descendant URIs also notify.
                    Uri uri = Settings.Secure.getUriFor((isParentControlSupported())
                            ? "is_youth_can_open" : "childmode_status");
                    AppConfig.getAppContext().getContentResolver()
                            .registerContentObserver(uri, true, this);
                    // Set only after a successful registration, so a failure is retried on the
                    // next call.
                    registered.set(true);
                } catch (SecurityException | IllegalArgumentException exception) {
                    VaLog.warn(TAG, "registerSettingObserver exception");
                }
            }
        }

        public void unregisterObserver() {
            VaLog.info(TAG, "unregisterSettingObserver: isRegister={}", registered);
            try {
                AppConfig.getAppContext().getContentResolver().unregisterContentObserver(this);
                registered.set(false);
            } catch (IllegalArgumentException exception) {
                VaLog.warn(TAG, "unregisterSettingObserver exception");
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            VaLog.info(TAG, "onChange: {}", selfChange);
            updateChildMode();
        }
    }

    /**
     * Receiver to receive remove account and childMode change.
     */
    public class ChildBroadcastReceiver extends SafeBroadcastReceiver {
        private static final String ACTION_REMOVE_ACCOUNT =
                "com.huawei.hwid.ACTION_REMOVE_ACCOUNT";
        private static final String ACTION_CHILDMODE_ON = "com.huawei.hwid.CHILDMODE_ON";
        public final AtomicBoolean registered = new AtomicBoolean(false);

        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                VaLog.error(TAG, "onReceive: intent is null");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                VaLog.error(TAG, "onReceive: action is empty");
                return;
            }
            VaLog.info(TAG, "onReceive: {}", action);
            // Both actions can change the account flag, so each triggers a full re-evaluation.
            if (ACTION_REMOVE_ACCOUNT.equals(action) || ACTION_CHILDMODE_ON.equals(action)) {
                updateChildMode();
            } else {
                VaLog.debug(TAG, "onReceive: other action");
            }
        }

        public void registerReceiver() {
            VaLog.info(TAG, "registerReceiver: isRegister={}", registered);
            if (!registered.get()) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_REMOVE_ACCOUNT);
                intentFilter.addAction(ACTION_CHILDMODE_ON);
                try {
                    // Only senders holding this permission can deliver these broadcasts to the
                    // receiver.
                    AppConfig.getAppContext().registerReceiver(this, intentFilter,
                        "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM", null);
                    registered.set(true);
                } catch (IllegalArgumentException exception) {
                    VaLog.warn(TAG, "registerReceiver exception");
                }
            }
        }

        public void unregisterReceiver() {
            VaLog.info(TAG, "unregisterReceiver: isRegister={}", registered);
            try {
                AppConfig.getAppContext().unregisterReceiver(this);
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is logged and leaves the flag as it was.
                registered.set(false);
            } catch (IllegalArgumentException exception) {
                VaLog.warn(TAG, "unregisterReceiver exception");
            }
        }
    }
}
