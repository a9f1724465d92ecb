// Stand-in for the maker's HMS account kit class com.huawei.hms.support.api.entity.auth.Scope: a requested permission scope.
package com.huawei.hms.support.api.entity.auth;

public class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return scopeUri;
    }
}
