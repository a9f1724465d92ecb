// Stand-in for the maker's intelligent data service (IDS) SDK: holds the IdsContext given to IdsManager.init.
package com.huawei.ids.pdk.util;

import com.huawei.ids.pdk.IdsContext;

public class EnvironmentUtil {
    private static volatile IdsContext idsContext;

    public static IdsContext getIdsContext() {
        return idsContext;
    }

    public static void setIdsContext(IdsContext context) {
        idsContext = context;
    }
}
