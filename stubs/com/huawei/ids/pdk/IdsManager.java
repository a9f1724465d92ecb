// Stand-in for the maker's intelligent data service (IDS) SDK entry point: keeps the context it is
// initialised with (see EnvironmentUtil) and hands out the operators. The IDS cloud is not available
// here, so the operators answer with failures / nothing found.
package com.huawei.ids.pdk;

import android.content.Context;

import com.huawei.ids.pdk.databean.outer.UserDataInfo;
import com.huawei.ids.pdk.operator.ICloudDataCallback;
import com.huawei.ids.pdk.operator.ResourceOperator;
import com.huawei.ids.pdk.util.EnvironmentUtil;

public class IdsManager {
    /** Result code given to callbacks: the IDS cloud cannot be reached here. */
    public static final int SERVICE_UNAVAILABLE = -1;

    private static final IdsManager INSTANCE = new IdsManager();

    private final ResourceOperator resourceOperator = new ResourceOperator();

    private final DataOperator dataOperator = new DataOperator();

    public static IdsManager getInstance() {
        return INSTANCE;
    }

    public void init(IdsContext idsContext, Context context) {
        EnvironmentUtil.setIdsContext(idsContext);
    }

    public ResourceOperator getResourceOperator() {
        return resourceOperator;
    }

    public DataOperator getDataOperator() {
        return dataOperator;
    }

    public static class DataOperator {
        public void uploadUserData(UserDataInfo info, ICloudDataCallback callback) {
            if (callback != null) {
                callback.onResult(SERVICE_UNAVAILABLE, "IDS service not available");
            }
        }

        public void deleteUserData(UserDataInfo info, ICloudDataCallback callback) {
            if (callback != null) {
                callback.onResult(SERVICE_UNAVAILABLE, "IDS service not available");
            }
        }
    }
}
