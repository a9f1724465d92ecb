/*
 * Implements NearbySdkAdapter by calling NearbyBroadcaster directly with the fixed arguments 17
 * and 1 to broadcast or replace content, and by switching setHivoiceBinding on for bind and off
 * for unbind. A null broadcaster or null data only logs a warning and returns.
 */
package com.huawei.wakeup.coordination.nearby;

import com.huawei.nearbysdk.NearbyBroadcaster;
import com.huawei.wakeup.coordination.utils.Logger;

public class NearbySdkDiffProxy implements NearbySdkAdapter {
  private static final String TAG = "NearbySdkDiffProxy";

  @Override
  public void broadcastDetactedData(NearbyBroadcaster mBroadcaster, byte[] data) {
    if (mBroadcaster == null || data == null) {
      Logger.warn(TAG, "Nearby broadcaster is null when broadcast detacted.");
      return;
    }
    // startCoordinateAdvertise has already rejected null or empty data and a null broadcaster
    // before this runs.
    mBroadcaster.broadcast(17, 1, data);
  }

  @Override
  public void changeBroadcastData(NearbyBroadcaster mBroadcaster, byte[] data, int state) {
    if (mBroadcaster == null || data == null) {
      Logger.warn(TAG, "Nearby broadcaster is null when change broadcast data.");
      return;
    }
    mBroadcaster.changeBroadcastContent(17, 1, data);
  }

  @Override
  public void setBindingOnAdapterGet(NearbyBroadcaster mBroadcaster) {
    if (mBroadcaster == null) {
      Logger.warn(TAG, "Nearby broadcaster is null when set binding OnAdapterGet.");
      return;
    }
    // Only NoSuchMethodError is caught here, so an SDK without setHivoiceBinding just logs. Other
    // errors propagate to onAdapterGet, whose catch returns before onInit.
    try {
      mBroadcaster.setHivoiceBinding(true);
      Logger.info(TAG, "Now set binding flag true.");
    } catch (NoSuchMethodError e) {
      Logger.error(TAG, "NoSuchMethodError：NearbyBroadcaster.setHivoiceBinding.");
    }
  }

  @Override
  public void setBindingWhenUnbind(NearbyBroadcaster mBroadcaster) {
    if (mBroadcaster == null) {
      Logger.warn(TAG, "Nearby broadcaster is null when set binding OnUnbind.");
      return;
    }
    // Other errors thrown here propagate to unbindNearby, whose catch then skips
    // NearbyAdapter.releaseInstance.
    try {
      mBroadcaster.setHivoiceBinding(false);
      Logger.info(TAG, "Now set binding flag false.");
    } catch (NoSuchMethodError e) {
      Logger.error(TAG, "NoSuchMethodError：NearbyBroadcaster.setHivoiceBinding.");
    }
  }
}
