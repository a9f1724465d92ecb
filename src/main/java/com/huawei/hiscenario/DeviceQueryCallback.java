package com.huawei.hiscenario;

import com.huawei.hiscenario.create.page.ability.deviceselect.vo.DeviceInfoVo;
import com.huawei.hiscenario.service.bean.scene.BriefDeviceInfo;

/**
 * Results of the cloud queries made for a chosen device: its abilities, and the device query that
 * a quick search starts.
 */
public interface DeviceQueryCallback {
    void onQueryDeviceAbilityFailed();

    void onQueryDeviceAbilitySuccess(String response, DeviceInfoVo deviceInfoVo);

    void onQueryDeviceSuccess(BriefDeviceInfo response);
}
