/*
 * Picks a single RoomCloudEntity out of a JSON array received through ICommCallback and forwards
 * it to the wrapped BaseCallback. A non-empty result that yields no rooms is turned into an error.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.entity.RoomCloudEntity;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

import java.util.List;

class RoomCloudCallback extends ICommCallback.Stub {
    private final AiLifeProxyDeviceManager manager;

    private final BaseCallback callback;

    RoomCloudCallback(AiLifeProxyDeviceManager manager, BaseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onResult(String type, int errCode, String errMsg, String result) throws RemoteException {
        // Stays null when the result is null or empty, and errCode and errMsg then pass through as
        // received.
        RoomCloudEntity roomCloudEntity = null;
        if (!TextUtils.isEmpty(result)) {
            List<RoomCloudEntity> tempRoomInfo = JsonUtil.parseArray(result, RoomCloudEntity.class);
            // Only the first element is kept, and the incoming errCode is passed on unchanged even
            // if it is non-zero.
            if (tempRoomInfo != null && !tempRoomInfo.isEmpty()) {
                roomCloudEntity = tempRoomInfo.get(0);
            } else {
                // A null or empty parse replaces the outcome. For result "[]" with errCode 0, the
                // caller gets -1, "no room info" and null.
                errCode = -1;
                errMsg = "no room info";
            }
        }
        callback.onResult(errCode, errMsg, roomCloudEntity);
    }
}
