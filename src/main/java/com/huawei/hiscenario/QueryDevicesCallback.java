package com.huawei.hiscenario;

import com.huawei.hiscenario.create.page.ability.deviceselect.logic.DeviceSelectBaseLogic;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.service.bean.scene.BriefDeviceInfo;
import com.huawei.hms.network.httpclient.Response;

/**
 * Result of a quick-search device query. The first query of a search (firstQuery) is repeated
 * once after it succeeds (DeviceSelectBaseLogic.onQueryDeviceSuccess posts it 3 s later); a failed
 * query ends the search.
 */
public class QueryDevicesCallback extends NetResultCallback<Void> {
    private final DeviceSelectBaseLogic logic;

    private final BriefDeviceInfo deviceInfo;

    private final boolean firstQuery;

    public QueryDevicesCallback(DeviceSelectBaseLogic logic, BriefDeviceInfo deviceInfo, boolean firstQuery) {
        this.logic = logic;
        this.deviceInfo = deviceInfo;
        this.firstQuery = firstQuery;
    }

    @Override
    public void onNetResponse(Response<Void> response) {
        if (!response.isOK()) {
            logic.onSearchDeviceFailed();
            return;
        }
        if (firstQuery) {
            logic.onQueryDeviceSuccess(deviceInfo);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        logic.onSearchDeviceFailed();
    }
}
