// Stand-in for the maker's HMS account kit class com.huawei.hms.support.hwid.request.HuaweiIdAuthParams:
// what a sign-in asks for (scopes and fields).
package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams(new ArrayList<>());

    private final List<Scope> scopes;

    HuaweiIdAuthParams(List<Scope> scopes) {
        this.scopes = Collections.unmodifiableList(new ArrayList<>(scopes));
    }

    public List<Scope> getScopeList() {
        return scopes;
    }
}
