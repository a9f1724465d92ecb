/*
 * Drives a chain of BaseRequestAccount attempts for one refresh. refreshAccount starts from the
 * held request, or from a new local request, and wraps the caller's callback in
 * InternalCallbackClass. Each attempt's result goes to the caller; then currentAccount becomes the
 * next request that attempt chose, which is started with the same wrapper until an attempt returns
 * null. isRefresh reports whether the current link is in flight, which blocks overlapping
 * refreshes.
 */
package com.huawei.vassistant.commonservice.impl.hms;

import android.content.ContentValues;
import android.content.Intent;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.api.hms.AccountRequestType;
import com.huawei.vassistant.commonservice.api.hms.AccountResultCallback;
import com.huawei.vassistant.commonservice.api.hms.AccountResultInternalCallback;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsServiceRequest;

import java.util.Optional;

/**
 * RequestAccountAdapter
 *
 */
public class RequestAccountAdapter implements HmsServiceRequest {
    /**
     * Null before the first refresh and after a chain ends; otherwise the link that is running or
     * that ran last.
     */
    public BaseRequestAccount currentAccount;

    /**
     * Kept from the last refreshAccount so that getStartLoginIntent uses the same age-range
     * setting; null before any refresh.
     */
    public ContentValues extraArgs;

    @Override
    public Intent getStartLoginIntent() {
        // Online parameters when the network is available, local parameters otherwise.
        if (VaNetWorkUtil.queryNetworkAvailable()) {
            RequestAccountOnlineImpl requestAccountOnline = new RequestAccountOnlineImpl(extraArgs);
            return requestAccountOnline.createAuthService().getSignInIntent();
        }

        RequestAccountLocalImpl requestAccountLocal = new RequestAccountLocalImpl(extraArgs);
        return requestAccountLocal.createAuthService().getSignInIntent();
    }

    @Override
    public boolean isRefresh() {
        return currentAccount != null && currentAccount.isRefresh();
    }

    /**
     * Request For AuthService
     *
     * @param resultCallback resultCallback
     * @param extraArgs extraArgs
     */
    @Override
    public void refreshAccount(AccountResultCallback resultCallback, ContentValues extraArgs) {
        if (resultCallback == null) {
            VaLog.info("RequestAccountAdapter", "callback is null");
            return;
        }

        if (isRefresh()) {
            VaLog.info("RequestAccountAdapter", "refreshing, return");
            return;
        }

        this.extraArgs = extraArgs;
        // A finished chain leaves this null, so the next refresh starts again from a local
        // request. An idle link that is still held is reused with the extraArgs it was built with,
        // not the new ones.
        if (currentAccount == null) {
            currentAccount = new RequestAccountLocalImpl(extraArgs);
        }

        // A new wrapper per refresh, so each link in this chain reports to the caller's callback.
        InternalCallbackClass internalCallback = new InternalCallbackClass(resultCallback);
        currentAccount.refreshAccount(internalCallback);
    }

    /**
     * InternalCallbackClass
     *
     */
    public class InternalCallbackClass implements AccountResultInternalCallback {
        public AccountResultCallback callback;

        public InternalCallbackClass(AccountResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAccountInfoRefresh(HmsAccountBean account, boolean isSuccess,
                AccountRequestType type, BaseRequestAccount nextAccount) {
            // The caller hears every link's result, including failures that lead to a fallback
            // request.
            callback.onAccountInfoRefresh(account, isSuccess, type);

            // Set before the next link starts so that isRefresh follows the new link; a null next
            // request ends the chain.
            currentAccount = nextAccount;
            Optional.ofNullable(currentAccount)
                    .ifPresent((current) -> refreshNextAccount(nextAccount, current));
        }

        public final void refreshNextAccount(BaseRequestAccount nextAccount,
                BaseRequestAccount currentAccount) {
            nextAccount.refreshAccount(InternalCallbackClass.this);
        }
    }
}
