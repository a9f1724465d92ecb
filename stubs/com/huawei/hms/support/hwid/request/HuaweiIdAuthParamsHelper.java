// Stand-in for the maker's HMS account kit class com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper:
// builds sign-in parameters. Field requests (id token, access token, profile, uid) are accepted; the
// stand-in account service answers every field of the signed-in account whatever is asked.
package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class HuaweiIdAuthParamsHelper {
    private final List<Scope> scopes = new ArrayList<>();

    public HuaweiIdAuthParamsHelper() {
    }

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        if (params != null) {
            scopes.addAll(params.getScopeList());
        }
    }

    public HuaweiIdAuthParamsHelper setIdToken() {
        return this;
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        return this;
    }

    public HuaweiIdAuthParamsHelper setProfile() {
        return this;
    }

    public HuaweiIdAuthParamsHelper setUid() {
        return this;
    }

    public HuaweiIdAuthParamsHelper setId() {
        return this;
    }

    public HuaweiIdAuthParamsHelper setScope(Scope scope) {
        if (scope != null) {
            scopes.add(scope);
        }
        return this;
    }

    public HuaweiIdAuthParamsHelper setScopeList(List<Scope> scopeList) {
        scopes.clear();
        if (scopeList != null) {
            scopes.addAll(scopeList);
        }
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(scopes);
    }
}
