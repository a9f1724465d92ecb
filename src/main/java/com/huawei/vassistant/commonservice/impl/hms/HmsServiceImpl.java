/*
 * Keeps the current HMS account in process-wide state and keeps listeners informed of it.
 * refreshAccount registers for login and logout broadcasts and queues a refresh on
 * AccountRequestExecutor. RequestAccountAdapter then runs the chained requests and reports each
 * outcome to handleAccountInfoRefresh, which stores successful results through updateAccount.
 * updateAccount swaps in the new account, keeps the old access token when the same uid comes back
 * without one, and notifies account listeners on the main thread. A login broadcast starts a new
 * refresh; a logout clears the cache and publishes an empty account.
 */
package com.huawei.vassistant.commonservice.impl.hms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.AccountRequestType;
import com.huawei.vassistant.commonservice.api.hms.AccountResultCallback;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.commonservice.api.hms.HmsServiceRequest;
import com.huawei.vassistant.commonservice.api.hms.MinorStateListener;
import com.huawei.vassistant.commonservice.util.AccountUtil;
import com.huawei.vassistant.router.Router;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * HmsServiceImpl
 *
 */
@Router(target = HmsService.class)
public class HmsServiceImpl extends HmsBroadcastReceiver implements HmsService {
    private static final String TAG = "HmsServiceImpl";

    /**
     * Static, so all instances share it; copy-on-write lets the notify loops iterate while
     * listeners are added or removed from other threads.
     */
    public static final List<HmsAccountListener> accountListeners =
            new CopyOnWriteArrayList<>();

    public static final List<MinorStateListener> minorStateListeners =
            new CopyOnWriteArrayList<>();

    /**
     * Static and never null: it starts as an empty bean and is replaced by updateAccount.
     */
    @NonNull
    public static HmsAccountBean currentAccount = new HmsAccountBean();

    /**
     * Copied into each refresh's extraArgs, where it decides whether the age-range scope is
     * requested.
     */
    public final AtomicBoolean ageRangeSupported = new AtomicBoolean(false);

    public HmsServiceRequest requestAdapter = new RequestAccountAdapter();

    public AccountResultCallback accountCallback;

    /**
     * HmsServiceImpl
     */
    public HmsServiceImpl() {
        // The adapter reports every link of a refresh chain through this method reference.
        accountCallback = this::handleAccountInfoRefresh;
        VaLog.info(TAG, "init");
    }

    public final void handleAccountInfoRefresh(HmsAccountBean account, boolean isSuccess,
            AccountRequestType type) {
        VaLog.info(TAG, "onAccountInfoRefresh type:{},isSuccess:{}", type, isSuccess);
        // Failures leave the current account untouched; only LOCAL results are persisted through
        // AccountUtil.
        if (isSuccess) {
            updateAccount(account);
            if (type == AccountRequestType.LOCAL) {
                AccountUtil.saveAccountInfo(currentAccount);
            }
        }
    }

    public final void requestAccountRefresh(ContentValues extraArgs) {
        requestAdapter.refreshAccount(accountCallback, extraArgs);
    }

    /**
     * updateAccount
     *
     * @param newAccount newAccount
     */
    public final void updateAccount(@NonNull HmsAccountBean newAccount) {
        // Compared against the incoming bean before the token is restored below.
        boolean isChange = !currentAccount.equals(newAccount);
        VaLog.info(TAG, "notifyChange isChange:{}", isChange);
        String originToken = currentAccount.getAccessToken();
        // Example: the current bean has uid "u1" and token "t", and the new bean has uid "u1" and
        // an empty token; this is then true and the new bean inherits "t". A different uid, or an
        // empty old token, never inherits.
        boolean isTokenCacheInvalid = TextUtils.equals(currentAccount.getUid(), newAccount.getUid())
                && !TextUtils.isEmpty(originToken) && TextUtils.isEmpty(newAccount.getAccessToken());
        if (isTokenCacheInvalid) {
            VaLog.warn(TAG, "sameAccount but at is removed, use old at");
        }

        currentAccount = newAccount;
        if (isTokenCacheInvalid && TextUtils.isEmpty(newAccount.getAccessToken())) {
            currentAccount.setAccessToken(originToken);
        }

        // Account listeners are always called on the main thread: directly if already there,
        // otherwise posted to the main handler.
        boolean isMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (isMainThread) {
            notifyAccountRefresh();
        } else {
            AppExecutors.getMainHandler().post(this::notifyAccountRefresh);
        }

        // Refresh notifications go out on every successful update; change and minor-state
        // notifications go out only when the bean differs.
        if (!isChange) {
            return;
        }

        if (isMainThread) {
            notifyAccountChange();
        } else {
            AppExecutors.getMainHandler().post(this::notifyAccountChange);
        }

        // Minor-state listeners are called on the current thread, unlike the account listeners
        // above.
        notifyMinorStateChange(currentAccount.isMinorAccount());
    }

    @Override
    @NonNull
    public HmsAccountBean getAccount() {
        return currentAccount;
    }

    @Override
    public Intent getStartLoginIntent() {
        return requestAdapter.getStartLoginIntent();
    }

    public final void notifyAccountChange() {
        for (HmsAccountListener listener : accountListeners) {
            listener.onAccountChange(currentAccount);
        }
    }

    @Override
    public boolean isChildAccount() {
        return currentAccount.isChildAccount();
    }

    @Override
    public boolean isLogin() {
        // True if either the cached bean or the platform delegate reports a login, so it can be
        // true before any refresh has finished.
        return currentAccount.isLogin()
                || InternalHmsDelegateUtil.getInstance().getLoginStatus(AppConfig.getAppContext());
    }

    @Override
    public boolean isMinorAccount() {
        return currentAccount.isMinorAccount();
    }

    @Override
    public boolean isRefreshing() {
        return requestAdapter.isRefresh();
    }

    @Override
    public boolean isSupportAgeRange() {
        return ageRangeSupported.get();
    }

    @Override
    public boolean isSupportVerifyAccount() {
        long hwIdVersion =  PackageUtil.getVersionCode(AppConfig.getAppContext(),
                HMSPackageManager.getInstance(AppConfig.getAppContext()).getHMSPackageNameForMultiService());
        // Below this version of the HMS package the login status is not queried at all.
        if (hwIdVersion < 60700300L) {
            return false;
        }
        return InternalHmsDelegateUtil.getInstance().getLoginStatus(AppConfig.getAppContext());
    }

    public final void notifyAccountRefresh() {
        VaLog.debug(TAG, "onAccountRefresh");
        for (HmsAccountListener listener : accountListeners) {
            listener.onAccountRefresh(currentAccount);
        }
    }

    public final void notifyMinorStateChange(boolean isMinor) {
        VaLog.debug(TAG, "onMinorStateChange");
        for (MinorStateListener listener : minorStateListeners) {
            listener.onMinorStateChange(isMinor);
        }
    }

    @Override
    public void onLogin() {
        VaLog.info(TAG, "onAccountChange: Login");
        for (HmsAccountListener listener : accountListeners) {
            listener.onLoginChange(true);
        }

        // Listeners learn of the login before the refresh is queued.
        refreshAccount();
    }

    @Override
    public void onLogout() {
        VaLog.info(TAG, "onAccountChange: Logout");
        for (HmsAccountListener listener : accountListeners) {
            listener.onLoginChange(false);
        }

        // The cache is cleared before the empty account is published through updateAccount.
        AccountUtil.clearAccountCache();
        updateAccount(new HmsAccountBean());
    }

    @Override
    public final void refreshAccount() {
        VaLog.info(TAG, "refreshAccountInfo");
        // Each refresh makes sure the receiver is registered; the isRegister guard keeps this from
        // registering twice.
        registerReceiver();

        // A fresh ContentValues per call fixes the age-range setting at queue time, so later
        // setSupportAgeRange calls don't affect a queued request.
        ContentValues extraArgs = new ContentValues();
        extraArgs.put("FLAG_IS_SUPPORT_AGE_RANGE", isSupportAgeRange());
        // Runs on the single account thread; the adapter drops it if a chain link is still
        // refreshing.
        AccountRequestExecutor.getInstance().execute(() -> requestAccountRefresh(extraArgs));
    }

    @Override
    public void registerAccountListener(HmsAccountListener listener) {
        registerReceiver();
        registerAccountListenerSimple(listener);
    }

    @Override
    public void registerAccountListenerSimple(HmsAccountListener listener) {
        // Null listeners and listeners already present (by equals) are ignored.
        if (listener != null && !accountListeners.contains(listener)) {
            accountListeners.add(listener);
        }

        VaLog.info(TAG, "registerAccountListenerSimple:{}", accountListeners.size());
    }

    @Override
    public void registerMinorStateListener(MinorStateListener listener) {
        if (listener != null && !minorStateListeners.contains(listener)) {
            minorStateListeners.add(listener);
        }

        VaLog.info(TAG, "registerMinorStateListener:{}", minorStateListeners.size());
    }

    @Override
    public void release() {
        // Only account listeners are cleared; minor-state listeners stay registered.
        accountListeners.clear();
        unregisterReceiver();
    }

    @Override
    public void requestLogin(Context context) {
        VaLog.info(TAG, "requestLogin");
        if (context == null) {
            VaLog.warn(TAG, "context is null");
            return;
        }

        Intent loginIntent = getStartLoginIntent();
        if (loginIntent == null) {
            VaLog.warn(TAG, "LoginIntent is null");
            return;
        }

        // Pins the sign-in intent to this package.
        loginIntent.setPackage("com.huawei.hwid");
        AmsUtil.startActivity(context, loginIntent);
    }

    @Override
    public void setSupportAgeRange(boolean isSupport) {
        ageRangeSupported.set(isSupport);
    }

    @Override
    public void startVerifyAccount(Activity activity, int flag) {
        // Returns early when there is no activity or it is already finishing.
        if (activity == null || activity.isFinishing()) {
            VaLog.error(TAG, "startVerifyAccount activity is error");
            return;
        }

        VaLog.debug(TAG, "start verifyAccount");
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("hwid://com.huawei.hwid/verifyAccount"));
        intent.setPackage(
            HMSPackageManager.getInstance(activity).getHMSPackageNameForMultiService());
        intent.putExtra("clientID", "YOUR_HMS_CLIENT_ID");
        intent.putExtra("idTokenSignAlg", 2);
        // The account type extra depends on whether the current account, looked up through
        // VoiceRouter, is a child account.
        int accountType = VoiceRouter.getService(HmsService.class).getAccount().isChildAccount()
                ? 3
                : 0;
        intent.putExtra("VERIFY_ACCOUNT_TYPE", accountType);
        AmsUtil.startActivityForResult(activity, intent, flag);
        VaLog.info(TAG, "startVerifyAccount");
    }

    @Override
    public void unRegisterMinorStateListener(MinorStateListener listener) {
        if (listener != null) {
            minorStateListeners.remove(listener);
        }

        VaLog.info(TAG, "unRegisterMinorStateListener:{}", minorStateListeners.size());
    }

    @Override
    public void unregisterAccountListener(HmsAccountListener listener) {
        if (listener != null && accountListeners.contains(listener)) {
            accountListeners.remove(listener);
        }

        VaLog.info(TAG, "unregisterAccountListener:{}", accountListeners.size());
    }
}
