/*
 * Fetches the device location from the mixed location service, either asynchronously or
 * synchronously, and returns it as a LocationInfoBean. A result that is absent or not high
 * precision is replaced by a fresh bean that carries only the service's error code. Both getters
 * use one service instance per call for the lookup and the error code.
 */
package com.huawei.vassistant.phoneservice.impl.location;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.location.LocationAdapter;
import com.huawei.vassistant.commonservice.api.location.LocationInfoBean;
import com.huawei.vassistant.commonservice.api.location.LocationService;
import com.huawei.vassistant.commonservice.api.location.MixLocationService;
import com.huawei.vassistant.router.Router;

/**
 * 定位适配器
 */
@Router(target = LocationAdapter.class)
public class LocationAdapterImpl implements LocationAdapter {
    @Override
    public void destroy() {
        VoiceRouter.createService(MixLocationService.class).destroy();
    }

    @Override
    public LocationInfoBean getCurrentLocationAsync() {
        LocationService locationService = VoiceRouter.createService(MixLocationService.class);
        // An empty Optional becomes a default bean, so the precision check below never sees null.
        LocationInfoBean locationInfoBean = locationService.getLocationAsync().orElseGet(LocationInfoBean::new);
        // Any fix that is not high precision is thrown away, coarse or not, and the caller gets a
        // new bean with only the error code set. The code is read from the same service instance
        // that did the lookup.
        if (!locationInfoBean.isHighPrecision()) {
            locationInfoBean = new LocationInfoBean();
            locationInfoBean.setErrorCode(locationService.getErrorCode());
            VaLog.i("LocationServiceImpl", "getLocationAsync failed errorCode={}", locationService.getErrorCode());
        }
        return locationInfoBean;
    }

    @Override
    public LocationInfoBean getCurrentLocationSync() {
        LocationService locationService = VoiceRouter.createService(MixLocationService.class);
        // This mirrors the asynchronous getter but uses the blocking getLocationSync.
        LocationInfoBean locationInfoBean = locationService.getLocationSync().orElseGet(LocationInfoBean::new);
        if (!locationInfoBean.isHighPrecision()) {
            locationInfoBean = new LocationInfoBean();
            locationInfoBean.setErrorCode(locationService.getErrorCode());
            VaLog.i("LocationServiceImpl", "getLocationSync failed errorCode={}", locationService.getErrorCode());
        }
        return locationInfoBean;
    }
}
