/*
 * Runs one silent HMS sign-in attempt and turns its outcome into an HmsAccountBean delivered
 * through AccountResultInternalCallback. refreshAccount sets a busy flag, builds an auth service
 * from the subclass's params helper and scope list, and calls silentSignIn. The success and
 * failure listeners run on AccountRequestExecutor and end in callbackOnSuccess or
 * callbackOnFailure, which report metrics, hand over the subclass's next request from
 * getNextExecute and clear the busy flag. The local and online parameter helpers share a base
 * scope; the online form adds token fields and, when extraArgs enables it, an age-range scope.
 */
package com.huawei.vassistant.commonservice.impl.hms;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.R;
import com.huawei.vassistant.commonservice.api.hms.AccountReport;
import com.huawei.vassistant.commonservice.api.hms.AccountRequestType;
import com.huawei.vassistant.commonservice.api.hms.AccountResultInternalCallback;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.util.AccountUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * BaseRequestAccount
 *
 */
public abstract class BaseRequestAccount {
    /**
     * True from the start of refreshAccount until one of the two callbacks finishes; while it is
     * set, further refreshAccount calls on this object return at once.
     */
    private final AtomicBoolean isRefreshing = new AtomicBoolean(false);

    /**
     * Only the FLAG_IS_SUPPORT_AGE_RANGE boolean is read from it; a null value means age range is
     * off.
     */
    protected ContentValues extraArgs;

    /**
     * Stays zero until the first refreshAccount call, so report can tell that no start time was
     * recorded.
     */
    private long requestStartTime;

    /**
     * A null extraArgs, a missing key, or a value getAsBoolean can't read all make the map step
     * yield null, which Optional treats as empty, so the result falls back to false.
     */
    private boolean isSupportAgeRange() {
        return Optional.ofNullable(extraArgs)
                .map(value -> value.getAsBoolean("FLAG_IS_SUPPORT_AGE_RANGE"))
                .orElse(false);
    }

    /**
     * callbackOnFailure
     *
     * @param internalCallback internalCallback
     * @param msg msg
     */
    public void callbackOnFailure(AccountResultInternalCallback internalCallback, String msg) {
        // Metrics are reported before delivery, so the shared fail counter is already updated when
        // the callback runs. The caller gets an empty bean and the fallback request chosen for
        // failure, and the busy flag is cleared only after the callback returns.
        report(false, msg);
        internalCallback.onAccountInfoRefresh(
                new HmsAccountBean(), false, getType(), getNextExecute(false));
        onRefreshFinish();
    }

    /**
     * callbackOnSuccess
     *
     * @param internalCallback internalCallback
     * @param account account
     */
    public void callbackOnSuccess(AccountResultInternalCallback internalCallback, HmsAccountBean account) {
        // Same order as the failure path: report, which clears the fail counter, then deliver the
        // bean and the success follow-up, then release the busy flag.
        report(true, null);
        internalCallback.onAccountInfoRefresh(account, true, getType(), getNextExecute(true));
        onRefreshFinish();
    }

    @NonNull
    public HmsAccountBean convertAccountBean(AuthHuaweiId account) {
        HmsAccountBean accountBean = new HmsAccountBean();
        accountBean.setUid(account.getUid());
        accountBean.setDisplayName(account.getDisplayName());
        accountBean.setPhotoUriString(account.getAvatarUriString());
        accountBean.setAccessToken(account.getAccessToken());
        accountBean.setEmail(account.getEmail());

        // The age-range flag is copied only when the age-range scope was requested; otherwise the
        // bean keeps its default.
        if (isSupportAgeRange()) {
            accountBean.setAgeRangeFlag(account.getAgeRangeFlag());
            if (accountBean.isChildAccount()) {
                VaLog.info(getTag(), "is ChildAccount");
            }
        }
        return accountBean;
    }

    /**
     * createAuthService
     *
     * @return HuaweiIdAuthService
     */
    public HuaweiIdAuthService createAuthService() {
        // The subclass picks the helper (local or online) and the scopes; the auth service is
        // bound to the application context.
        HuaweiIdAuthParams authParams =
                createInfoParamsHelper().setScopeList(createScopeList()).createParams();
        return HuaweiIdAuthManager.getService(AppConfig.getAppContext(), authParams);
    }

    /**
     * createLocalInfoParamsHelper
     *
     * @return HuaweiIdAuthParamsHelper
     */
    public HuaweiIdAuthParamsHelper createLocalInfoParamsHelper() {
        HuaweiIdAuthParamsHelper authParamsHelper = new HuaweiIdAuthParamsHelper();
        // The local form asks for uid, id and profile only, with no id token or access token.
        authParamsHelper.setUid().setId().setProfile();
        authParamsHelper.setScopeList(createLocalScopeList());
        return authParamsHelper;
    }

    /**
     * createLocalScopeList
     *
     * @return List<Scope>
     */
    public List<Scope> createLocalScopeList() {
        List<Scope> scopeList = new ArrayList<>();
        scopeList.add(new Scope(AppConfig.getAppContext().getString(R.string.scope_account_flags)));
        return scopeList;
    }

    /**
     * createOnlineInfoParamsHelper
     *
     * @return HuaweiIdAuthParamsHelper
     */
    public HuaweiIdAuthParamsHelper createOnlineInfoParamsHelper() {
        // Extends the local helper with id-token and access-token requests, then sets the online
        // scope list, which is itself built on the local scope.
        return createLocalInfoParamsHelper().setIdToken().setAccessToken().setScopeList(createOnlineScopeList());
    }

    /**
     * createOnlineScopeList
     *
     * @return List<Scope>
     */
    public List<Scope> createOnlineScopeList() {
        // A fresh local list each time, so the account-flags scope comes first and age range is
        // appended only when extraArgs enables it.
        List<Scope> scopeList = createLocalScopeList();
        if (isSupportAgeRange()) {
            scopeList.add(new Scope(AppConfig.getAppContext()
                    .getString(R.string.scope_account_age_range)));
        }
        return scopeList;
    }

    /**
     * getNextExecute
     *
     * @param isRefreshSuccess isRefreshSuccess
     * @return next request to execute, may be null
     */
    public abstract BaseRequestAccount getNextExecute(boolean isRefreshSuccess);

    /**
     * isRefresh
     *
     * @return boolean
     */
    public boolean isRefresh() {
        return isRefreshing.get();
    }

    private void onRefreshFinish() {
        isRefreshing.set(false);
    }

    /**
     * refreshAccount
     *
     * @param internalCallback internalCallback
     */
    public void refreshAccount(AccountResultInternalCallback internalCallback) {
        // A call made while a sign-in is pending is ignored, and the callback passed with it is
        // never invoked.
        if (isRefresh()) {
            return;
        }

        isRefreshing.set(true);
        HuaweiIdAuthService authService = createAuthService();
        // Recorded just before silentSignIn, so the duration in report covers the whole sign-in
        // round trip.
        requestStartTime = System.currentTimeMillis();
        VaLog.info(getTag(), "refreshAccountInfo: silentSignIn");
        // Both listeners run on the single account thread rather than the thread that completes
        // the task. Results, and any next request started from them, are therefore serialized with
        // other queued account work.
        authService.silentSignIn().addOnSuccessListener(
                AccountRequestExecutor.getInstance(), authAccount -> {
                    VaLog.info(getTag(), "refreshAccountInfo: Result success");
                    callbackOnSuccess(internalCallback, convertAccountBean(authAccount));
                }).addOnFailureListener(
                        AccountRequestExecutor.getInstance(), exception -> {
                            VaLog.info(getTag(), "refreshAccountInfo: Result fail");
                            if (exception != null) {
                                VaLog.debug(getTag(), "Exception:{}", exception.getMessage());
                            }
                            // A null exception is passed on as a null message.
                            callbackOnFailure(internalCallback,
                                    exception != null ? exception.getMessage() : null);
                        });
    }

    private void report(boolean isSuccess, String msg) {
        // 避免请求初始时间未记录
        if (requestStartTime == 0) {
            return;
        }

        // CACHE requests and requests with no type are never reported and never touch the shared
        // fail counter.
        if (getType() == null || getType() == AccountRequestType.CACHE) {
            return;
        }

        // The counter lives outside this object and spans requests: each failure raises it and any
        // success resets it.
        if (!isSuccess) {
            AccountUtil.increaseFailCount();
        } else {
            AccountUtil.clearFailCount();
        }

        // Types other than LOCAL and ONLINE_APPEND_LOCAL are reported with an empty type string.
        String accountType = "";
        switch (getType()) {
            case LOCAL:
                accountType = "local";
                break;

            case ONLINE_APPEND_LOCAL:
                accountType = "online";
                break;
            default:
                break;
        }

        // On failure this holds the fail count read back after the increment above, for example 3
        // after three failures with no success between them; on success it stays 0.
        int successCount = 0;
        if (!isSuccess) {
            successCount = AccountUtil.getFailCount();
        }

        // Elapsed milliseconds since refreshAccount recorded the start time.
        long requestSpend = System.currentTimeMillis() - requestStartTime;
        AccountReport.reportHmsResult(
                isSuccess, msg, accountType, requestSpend, successCount);
    }

    /**
     * TAG 标识
     *
     * @return TAG 标识
     */
    public abstract String getTag();

    /**
     * createScopeList
     *
     * @return List<Scope>
     */
    public abstract List<Scope> createScopeList();

    /**
     * createInfoParamsHelper
     *
     * @return HuaweiIdAuthParamsHelper
     */
    public abstract HuaweiIdAuthParamsHelper createInfoParamsHelper();

    /**
     * getType
     *
     * @return 刷新类型：在线 本地
     */
    public abstract AccountRequestType getType();
}
