package com.huawei.hihealth;

import com.huawei.hihealthkit.context.HiHealthExtendContext;

/**
 * The kit client for a hosted app's context: requests go out with the context's out-of-band
 * identity, on the same (unconnected) service as HiHealthKitApi.
 */
public class HiHealthKitExtendApi extends HiHealthKitApi {
    private HiHealthKitExtendApi(HiHealthExtendContext context) {
        super(context);
    }

    public static HiHealthKitExtendApi getInstance(HiHealthExtendContext context) {
        return new HiHealthKitExtendApi(context);
    }
}
