/*
 * Holds a work address as an Address object under the key "workAddr". It is stored as JSON through
 * GsonUtils and shown by its name. It does not take values from OperateNewMemory payloads.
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

public class CompanyAddressMemory extends BaseMemoryData {
    @Ignore
    public Address companyAddress;

    public Address getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(Address companyAddress) {
        this.companyAddress = companyAddress;
    }

    @Override
    public String getDataKey() {
        return "workAddr";
    }

    @Override
    public void covertFromStorageResult(String result) {
        // Parses the stored JSON into an Address and replaces any address held before.
        this.companyAddress = GsonUtils.fromJsonSanitized(result, Address.class);
    }

    @Override
    public String covertToStorageResult() {
        // Writes the whole Address object as JSON, the same form covertFromStorageResult reads
        // back.
        return GsonUtils.toJson(companyAddress);
    }

    @Override
    public void covertFromOperateNewMemory(OperateNewMemory operateNewMemory) {
        // Only logs, so the address keeps its current value.
        VaLog.i("CompanyAddressMemory", "covertFromOperateNewMemory not support");
    }

    @Override
    public String getDisplayText() {
        // With no address the display text is "", and otherwise it is the address name.
        return Optional.ofNullable(companyAddress).map(CompanyAddressMemory::getAddressName).orElse("");
    }

    /**
     * Expects a non-null address; getDisplayText only calls it through Optional.map, which
     * guarantees that.
     */
    public static String getAddressName(Address address) {
        return address.getName();
    }

    @Override
    public MemoryType getMemoryType() {
        return MemoryType.COMPANY_ADDRESS;
    }
}
