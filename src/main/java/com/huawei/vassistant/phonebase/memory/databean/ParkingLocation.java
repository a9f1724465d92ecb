/*
 * Holds a parking location string as a memory entry under the key "carParkAddr". It is loaded from
 * storage text and returned unchanged for storage and display. Payloads from OperateNewMemory are
 * only logged.
 */
package com.huawei.vassistant.phonebase.memory.databean;

import androidx.room.Ignore;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.memory.access.MemoryType;
import com.huawei.vassistant.memory.databean.BaseMemoryData;
import com.huawei.vassistant.memory.databean.payload.OperateNewMemory;

public class ParkingLocation extends BaseMemoryData {
    @Ignore
    public String parkingLocation;

    public String getParkingLocation() {
        return parkingLocation;
    }

    public void setParkingLocation(String parkingLocation) {
        this.parkingLocation = parkingLocation;
    }

    @Override
    public String getDataKey() {
        return "carParkAddr";
    }

    @Override
    public void covertFromStorageResult(String result) {
        // The stored text is kept verbatim, with no parsing or validation.
        setParkingLocation(result);
    }

    @Override
    public String covertToStorageResult() {
        return getParkingLocation();
    }

    @Override
    public void covertFromOperateNewMemory(OperateNewMemory operateNewMemory) {
        // Only logs, so parkingLocation keeps whatever it held before.
        VaLog.i("ParkingLocation", "covertFromOperateNewMemory not support");
    }

    @Override
    public String getDisplayText() {
        return getParkingLocation();
    }

    @Override
    public MemoryType getMemoryType() {
        return MemoryType.PARKING_LOCATION;
    }
}
