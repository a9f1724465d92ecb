/*
 * Keeps the current signed-in account and tells registered listeners when it changes. The
 * constructor registers the inherited broadcast receiver and starts a silent sign-in. Success
 * converts the sign-in result into an HmsAccountBean; failure stores an empty bean. updateAccount
 * replaces the static accountBean and fires onAccountChange on the main thread, but only when the
 * new bean does not equal the old one. onLogin and onLogout first report the login state, then
 * refresh or clear the account. The listener list and the bean are static, so all instances share
 * them.
 */
package com.huawei.vassistant.phoneservice.impl.hms;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phoneservice.R;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.hms.HmsAccountBean;
import com.huawei.vassistant.service.api.hms.HmsAccountListener;
import com.huawei.vassistant.service.api.hms.HmsService;
import com.huawei.vassistant.service.util.VaNetWorkUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 华为账号服务
 *
 */
@Router(target = HmsService.class)
public class HmsServiceImpl extends HmsBroadcastReceiver implements HmsService {
    /**
     * A copy-on-write list makes each notify loop run over a snapshot. Listeners can therefore
     * register or unregister inside a callback without a concurrent modification error.
     */
    public static final List<HmsAccountListener> accountListeners = new CopyOnWriteArrayList<>();

    /**
     * Starts as an empty bean so getAccount never returns null before the first sign-in finishes.
     * updateAccount replaces it rather than changing it in place.
     */
    @NonNull
    public static HmsAccountBean accountBean = new HmsAccountBean();

    public HmsServiceImpl() {
        // 初始化注册监听器以及刷新账号信息
        registerReceiver();
        // refreshAccount returns early when there is no network. An instance built offline keeps
        // the empty bean until a later refresh or login.
        refreshAccount();
    }

    @NonNull
    @Override
    public HmsAccountBean getAccount() {
        return accountBean;
    }

    @Override
    public Intent getStartLoginIntent() {
        HuaweiIdAuthService service = getAuthService();
        // Each call builds a fresh auth service. The sign-in result from this intent is not
        // handled in this class.
        return service.getSignInIntent();
    }

    @Override
    public void onLogin() {
        VaLog.info("HmsServiceImpl", "onAccountChange: Login");
        for (HmsAccountListener listener : accountListeners) {
            listener.onLoginChange(true);
        }
        // Listeners hear onLoginChange(true) before the account data arrives. The new bean comes
        // later, through the asynchronous refresh and onAccountChange.
        refreshAccount();
    }

    @Override
    public void onLogout() {
        VaLog.info("HmsServiceImpl", "onAccountChange: Logout");
        for (HmsAccountListener listener : accountListeners) {
            listener.onLoginChange(false);
        }
        // If the stored bean already equals a fresh empty one, updateAccount sends no
        // onAccountChange, only the onLoginChange(false) above.
        updateAccount(new HmsAccountBean());
    }

    @Override
    public boolean refreshAccount() {
        VaLog.info("HmsServiceImpl", "refreshAccountInfo");
        // A true result only means the silent sign-in request was issued. Its outcome reaches
        // callers later through listeners.
        if (!VaNetWorkUtil.checkNetworkAvailable()) {
            VaLog.warn("HmsServiceImpl", "refreshAccountInfo:Network is not available");
            return false;
        }
        HuaweiIdAuthService service = getAuthService();
        service.silentSignIn().addOnSuccessListener(authHuaweiId -> {
            VaLog.info("HmsServiceImpl", "refreshAccountInfo: Result success");
            updateAccount(convertAccount(authHuaweiId));
        }).addOnFailureListener(exception -> {
            VaLog.info("HmsServiceImpl", "refreshAccountInfo: Result fail");
            if (exception != null) {
                VaLog.debug("HmsServiceImpl", "Exception:{}", exception.getMessage());
            }
            // Any failure, with or without an exception, resets the account to empty, just as a
            // logout does.
            updateAccount(new HmsAccountBean());
        });
        return true;
    }

    @Override
    public void registerAccountListener(HmsAccountListener listener) {
        // Null and duplicate listeners (compared by equals) are ignored, so each listener is
        // notified at most once per event.
        if (listener != null && !accountListeners.contains(listener)) {
            accountListeners.add(listener);
        }
        VaLog.info("HmsServiceImpl", "registerAccountListener:" + accountListeners.size());
    }

    @Override
    public void release() {
        accountListeners.clear();
        // Clearing the static list removes listeners for every instance, not just this one.
        unregisterReceiver();
    }

    @Override
    public void unregisterAccountListener(HmsAccountListener listener) {
        if (listener != null && accountListeners.contains(listener)) {
            accountListeners.remove(listener);
        }
        VaLog.info("HmsServiceImpl", "unregisterAccountListener:" + accountListeners.size());
    }

    /**
     * 获取华为账号认证服务, 并申请用户年龄段权限.
     * @return HuaweiIdAuth service
     */
    public final HuaweiIdAuthService getAuthService() {
        Context context = AppConfig.getAppContext();
        HuaweiIdAuthParamsHelper authBuilder = new HuaweiIdAuthParamsHelper(
                HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM);
        // The age-range scope is added before the token, profile and uid options are set, so every
        // auth service built here requests it.
        authBuilder.setScope(new Scope(context.getString(R.string.scope_account_age_range)));

        HuaweiIdAuthParams authParams = authBuilder.setIdToken().setAccessToken()
                .setProfile().setUid().createParams();
        return HuaweiIdAuthManager.getService(context, authParams);
    }

    public final void notifyAccountChange() {
        // The UI message is sent only outside child mode and only while the current bean reports a
        // login. Listeners are notified in every case.
        if (!PrivacyHelper.isChildMode() && accountBean.isLoggedIn()) {
            VaMessageBus.send(VaUnitName.UI, new VaMessage(PhoneEvent.CHILD_ACCOUNT_CHANGE));
        }
        for (HmsAccountListener listener : accountListeners) {
            listener.onAccountChange(accountBean);
        }
    }

    public final void updateAccount(HmsAccountBean account) {
        // Equality is checked before the assignment. The new bean is stored even when nothing
        // changed; only the notification is skipped.
        boolean isChange = !accountBean.equals(account);
        accountBean = account;
        VaLog.info("HmsServiceImpl", "notifyChange isChange:" + isChange);
        if (!isChange) {
            return;
        }
        // Listener callbacks always run on the main thread. Calls from other threads are posted to
        // the main handler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            notifyAccountChange();
        } else {
            // The posted task reads accountBean when it runs. If another update lands first,
            // listeners receive the newest bean, possibly twice.
            AppExecutors.getMainHandler().post(this::notifyAccountChange);
        }
    }

    @NonNull
    public final HmsAccountBean convertAccount(AuthHuaweiId authHuaweiId) {
        HmsAccountBean accountBean = new HmsAccountBean();
        if (authHuaweiId != null) {
            accountBean.setUserId(authHuaweiId.uid);
            accountBean.setUserName(authHuaweiId.displayName);
            accountBean.setAccessToken(authHuaweiId.getAccessToken());
            accountBean.setLoginState(authHuaweiId.getAgeRangeFlag());
        }
        return accountBean;
    }
}
