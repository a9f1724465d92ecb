/*
 * Holds a car number string as a memory entry under the key "carLicense". It loads the number from
 * storage text or from an OperateNewMemory payload and returns it unchanged for storage and
 * display.
 */
package com.huawei.vassistant.phonebase.memory.databean;

import androidx.room.Ignore;

import com.huawei.vassistant.memory.access.MemoryType;
import com.huawei.vassistant.memory.databean.BaseMemoryData;
import com.huawei.vassistant.memory.databean.payload.OperateNewMemory;

import java.util.Optional;

public class CarNumberMemory extends BaseMemoryData {
    @Ignore
    public String carNumber;

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    @Override
    public String getDataKey() {
        return "carLicense";
    }

    @Override
    public void covertFromStorageResult(String result) {
        // Assigns the field directly rather than through setCarNumber; both store the same value.
        this.carNumber = result;
    }

    @Override
    public String covertToStorageResult() {
        return getCarNumber();
    }

    @Override
    public void covertFromOperateNewMemory(OperateNewMemory operateNewMemory) {
        // A null payload is skipped and nothing changes.
        Optional.ofNullable(operateNewMemory).ifPresent(this::applyNewMemory);
    }

    /**
     * Copies both the value and the payload's sub-key through setSubKey.
     */
    private void applyNewMemory(OperateNewMemory newMemory) {
        setCarNumber(newMemory.getValue());
        setSubKey(newMemory.getSubKey());
    }

    @Override
    public String getDisplayText() {
        return getCarNumber();
    }

    @Override
    public MemoryType getMemoryType() {
        return MemoryType.CAR_NUMBER;
    }
}
