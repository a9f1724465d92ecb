package com.huawei.hiscenario;

import com.huawei.hiscenario.DeviceQueryCallback;
import com.huawei.hiscenario.create.page.ability.deviceselect.vo.DeviceInfoVo;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

/**
 * Result of the ability query for a chosen device, handed to the device-select logic.
 */
public class AbilityQueryCallback extends NetResultCallback<String> {
    private final DeviceQueryCallback callback;

    private final DeviceInfoVo device;

    public AbilityQueryCallback(DeviceQueryCallback callback, DeviceInfoVo device) {
        this.callback = callback;
        this.device = device;
    }

    @Override
    public void onNetResponse(Response<String> response) {
        if (response.isOK()) {
            callback.onQueryDeviceAbilitySuccess(response.getBody(), device);
        } else {
            callback.onQueryDeviceAbilityFailed();
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        callback.onQueryDeviceAbilityFailed();
    }
}
