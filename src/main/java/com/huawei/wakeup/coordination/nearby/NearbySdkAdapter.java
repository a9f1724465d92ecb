/*
 * Groups the broadcaster calls that NearbyProxyImp makes for the binding flag and for advertise
 * data, so their SDK-specific handling sits in one implementation.
 */
package com.huawei.wakeup.coordination.nearby;

import com.huawei.nearbysdk.NearbyBroadcaster;

public interface NearbySdkAdapter {
  void setBindingWhenUnbind(NearbyBroadcaster mBroadcaster);

  void setBindingOnAdapterGet(NearbyBroadcaster mBroadcaster);

  void broadcastDetactedData(NearbyBroadcaster mBroadcaster, byte[] data);

  void changeBroadcastData(NearbyBroadcaster mBroadcaster, byte[] data, int state);
}
