// Stand-in for the maker's AI Life (smart home) service kit AiLifeServiceParamBuilder: collects the permission scopes a
// service is asked for into its parameters (a Bundle with the string list "scopes").
package com.huawei.ailife.service.kit.model;

import android.os.Bundle;

import java.util.ArrayList;

public class AiLifeServiceParamBuilder {
    private final ArrayList<String> scopes = new ArrayList<>();

    public AiLifeServiceParamBuilder addScope(String scope) {
        scopes.add(scope);
        return this;
    }

    public Bundle createParameters() {
        Bundle parameters = new Bundle();
        parameters.putStringArrayList("scopes", new ArrayList<>(scopes));
        return parameters;
    }
}
