/*
 * Defines how the coordination code advertises and scans over the nearby SDK, and inherits the
 * adapter callbacks. The carrier and coordinator flag are set separately so that the
 * implementation can read them once its adapter is bound.
 */
package com.huawei.wakeup.coordination.nearby;

import com.huawei.nearbysdk.NearbyAdapterCallback;
import com.huawei.wakeup.coordination.data.WakeupCoordinateCarrier;

public interface NearbyProxy extends NearbyAdapterCallback {
  void setCoordinateCarrier(WakeupCoordinateCarrier wakeupCoordinateCarrier);

  void setCoodinatorFlag(boolean isCoodinatorFlag);

  void startChangeCoordinateAdvertise(byte[] data, int state);

  boolean startCoordinateAdvertise(byte[] data);

  boolean startCoordinateScan();

  void stopCoordinateAdvertise();

  void stopCoordinateScan();

  void release();
}
