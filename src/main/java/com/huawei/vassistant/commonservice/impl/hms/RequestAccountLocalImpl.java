/*
 * Checks the HMS account using the base class local params helper and local scope list, and
 * reports the LOCAL request type. It is the first step of a sequence: on success it hands over to
 * the online request, and on failure it falls back to the cache request.
 */
package com.huawei.vassistant.commonservice.impl.hms;

import android.content.ContentValues;

import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.vassistant.commonservice.api.hms.AccountRequestType;

import java.util.List;

/**
 * 本地检测 HMS 状态 implements
 *
 */
public class RequestAccountLocalImpl extends BaseRequestAccount {

    public RequestAccountLocalImpl(ContentValues extraArgs) {
        // Stored on the inherited field so getNextExecute can pass the same arguments to the
        // online step.
        super.extraArgs = extraArgs;
    }

    @Override
    public HuaweiIdAuthParamsHelper createInfoParamsHelper() {
        return createLocalInfoParamsHelper();
    }

    @Override
    public List<Scope> createScopeList() {
        return createLocalScopeList();
    }

    @Override
    public BaseRequestAccount getNextExecute(boolean isSuccess) {
        // Success continues with an online request that carries the same extraArgs. Failure goes
        // to the cache step, which takes no arguments.
        if (isSuccess) {
            return new RequestAccountOnlineImpl(extraArgs);
        } else {
            return new RequestAccountCacheImpl();
        }

    }

    @Override
    public String getTag() {
        return "RequestAccountLocalImpl";
    }

    @Override
    public AccountRequestType getType() {
        return AccountRequestType.LOCAL;
    }

}
