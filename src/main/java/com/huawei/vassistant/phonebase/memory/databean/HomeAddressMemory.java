/*
 * Holds a home address as an Address object under the key "homeAddr". It is stored as JSON through
 * GsonUtils and shown by its name. It ignores OperateNewMemory payloads apart from logging.
 */
package com.huawei.vassistant.phonebase.memory.databean;

import androidx.room.Ignore;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.common.Address;
import com.huawei.vassistant.memory.access.MemoryType;
import com.huawei.vassistant.memory.databean.BaseMemoryData;
import com.huawei.vassistant.memory.databean.payload.OperateNewMemory;

import java.util.Optional;

public class HomeAddressMemory extends BaseMemoryData {
    @Ignore
    public Address homeAddress;

    public Address getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(Address homeAddress) {
        this.homeAddress = homeAddress;
    }

    @Override
    public String getDataKey() {
        return "homeAddr";
    }

    @Override
    public void covertFromStorageResult(String result) {
        // Replaces the held address with the one parsed from the stored JSON.
        this.homeAddress = GsonUtils.fromJsonSanitized(result, Address.class);
    }

    @Override
    public String covertToStorageResult() {
        // Serialises the whole Address, the same shape the loader above expects.
        return GsonUtils.toJson(homeAddress);
    }

    @Override
    public void covertFromOperateNewMemory(OperateNewMemory operateNewMemory) {
        // Only logs, so homeAddress stays unchanged.
        VaLog.i("HomeAddressMemory", "covertFromOperateNewMemory not support");
    }

    @Override
    public String getDisplayText() {
        // An empty Optional gives "", so the display text never goes through getAddressName with
        // null.
        return Optional.ofNullable(homeAddress).map(HomeAddressMemory::getAddressName).orElse("");
    }

    /**
     * Expects a non-null address, which the Optional in getDisplayText guarantees.
     */
    private static String getAddressName(Address address) {
        return address.getName();
    }

    @Override
    public MemoryType getMemoryType() {
        return MemoryType.HOME_ADDRESS;
    }
}
