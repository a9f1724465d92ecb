/*
 * Result callback handed to the SDK by the cloud user-data update and delete calls; it only logs
 * the code and message along with the data key it was built for.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 用户数据操作结果回调
 *
 */
public class ProfileUserDataListener extends BaseDataServiceListener {
    private static final String TAG = "ProfileUserDataListener";

    /**
     * Set by the constructor and only used in the log line.
     */
    public String dataKey;

    public ProfileUserDataListener(String dataKey) {
        this.dataKey = dataKey;
    }

    @Override
    public void onResult(int resultCode, String resultMsg) {
        VaLog.d(TAG, "BaseDataServiceListener upload {}, resultCode: {}, resultMsg: {}", dataKey, resultCode, resultMsg);
    }
}
