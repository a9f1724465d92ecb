/*
 * Answers an account request from locally stored account data instead of asking HMS.
 * refreshAccount first checks the login state through HmsService, then reads the account from
 * AccountUtil, and reports through the base class success or failure callbacks. This step ends the
 * sequence: getNextExecute returns null whatever the outcome, and the step asks for no scopes.
 */
package com.huawei.vassistant.commonservice.impl.hms;

import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.commonservice.api.hms.AccountRequestType;
import com.huawei.vassistant.commonservice.api.hms.AccountResultInternalCallback;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.commonservice.util.AccountUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 本地检测 HMS 缓存 implements
 *
 */
public class RequestAccountCacheImpl extends BaseRequestAccount {

    @Override
    public HuaweiIdAuthParamsHelper createInfoParamsHelper() {
        return createLocalInfoParamsHelper();
    }

    @Override
    public List<Scope> createScopeList() {
        // No scopes are needed because refreshAccount reads stored data rather than requesting
        // authorization.
        return new ArrayList<>();
    }

    @Override
    public BaseRequestAccount getNextExecute(boolean isSuccess) {
        // Returns null after both success and failure, so no further request object follows this
        // one.
        return null;
    }

    @Override
    public String getTag() {
        return "RequestAccountLocalCacheImpl";
    }

    @Override
    public AccountRequestType getType() {
        return AccountRequestType.CACHE;
    }

    @Override
    public void refreshAccount(AccountResultInternalCallback callback) {
        // A logged-out user fails with "noLogin" before any stored data is read, so stale cached
        // data is never returned for a logged-out session.
        if (!VoiceRouter.createService(HmsService.class).isLogin()) {
            callbackOnFailure(callback, "noLogin");
            return;
        }
        Optional<HmsAccountBean> accountInfo = AccountUtil.getAccountInfo();
        if (accountInfo.isPresent()) {
            callbackOnSuccess(callback, accountInfo.get());
        } else {
            // "onCache" marks the case where the user is logged in but nothing is stored.
            callbackOnFailure(callback, "onCache");
        }
    }

}
