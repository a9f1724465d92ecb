/*
 * Requests the account with the base class online params helper and online scope list, and reports
 * the ONLINE_APPEND_LOCAL type. On success nothing follows; on failure the cache request is the
 * fallback.
 */
package com.huawei.vassistant.commonservice.impl.hms;

import android.content.ContentValues;

import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.vassistant.commonservice.api.hms.AccountRequestType;

import java.util.List;

/**
 * 设备 HMS 授权状态 implements
 *
 */
public class RequestAccountOnlineImpl extends BaseRequestAccount {

    public RequestAccountOnlineImpl(ContentValues extraArgs) {
        // Keeps the extraArgs handed over from the local step on the inherited field.
        super.extraArgs = extraArgs;
    }

    @Override
    public HuaweiIdAuthParamsHelper createInfoParamsHelper() {
        return createOnlineInfoParamsHelper();
    }

    @Override
    public List<Scope> createScopeList() {
        return createOnlineScopeList();
    }

    @Override
    public BaseRequestAccount getNextExecute(boolean isSuccess) {
        // Null ends the sequence after a successful online request; a failure still gets a cache
        // lookup.
        if (isSuccess) {
            return null;
        } else {
            return new RequestAccountCacheImpl();
        }

    }

    @Override
    public String getTag() {
        return "RequestAccountOnlineImpl";
    }

    @Override
    public AccountRequestType getType() {
        return AccountRequestType.ONLINE_APPEND_LOCAL;
    }

}
