// Stand-in for the maker's intelligent data service (IDS) SDK: the access server of the IDS cloud. No
// server is configured here, so the URL is empty (local rows are then keyed by their tag alone).
package com.huawei.ids.pdk.db.cloud;

import com.huawei.ids.pdk.IdsContext;

public class AccessHelper {
    private static final AccessHelper INSTANCE = new AccessHelper();

    public static AccessHelper getInstance() {
        return INSTANCE;
    }

    public String getAccessServerUrl(IdsContext idsContext) {
        return "";
    }
}
