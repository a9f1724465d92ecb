package com.huawei.vassistant.commonservice.impl.location;

import com.huawei.vassistant.commonservice.api.location.LocationAdapter;
import com.huawei.vassistant.router.Router;

/**
 * 位置适配器
 */
@Router(target = LocationAdapter.class)
public class LocationAdapterImpl extends AndroidLocationServiceImpl {

}
