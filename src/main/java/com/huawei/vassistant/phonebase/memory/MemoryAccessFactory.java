/*
 * Builds a fresh memory bean for a given memory type, sets its sub key and, when a stored value is
 * present, its storage result and update time, then returns it wrapped in an Optional.
 * CloudDataAccess.dispatchMemoryResult uses it to give the listener a new object of the matching
 * subclass for each query result.
 */
package com.huawei.vassistant.phonebase.memory;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.memory.access.MemoryType;
import com.huawei.vassistant.memory.databean.BaseMemoryData;
import com.huawei.vassistant.phonebase.memory.databean.AgeMemory;
import com.huawei.vassistant.phonebase.memory.databean.BirthDayMemory;
import com.huawei.vassistant.phonebase.memory.databean.CarNumberMemory;
import com.huawei.vassistant.phonebase.memory.databean.CompanyAddressMemory;
import com.huawei.vassistant.phonebase.memory.databean.GenderMemory;
import com.huawei.vassistant.phonebase.memory.databean.HomeAddressMemory;
import com.huawei.vassistant.phonebase.memory.databean.NickNameMemory;
import com.huawei.vassistant.phonebase.memory.databean.ParkingLocation;

import java.util.Optional;

/**
 * 记忆指针bean创建工厂
 *
 */
public class MemoryAccessFactory {
    /**
     * 根据memoryType type参数创建相对应的conversion bean，并初始化subKey、StorageResult
     *
     * @param memoryType 记忆类型
     * @param subKey 子key
     * @param storageResult 查询成功的记忆内容
     * @return BaseMemoryData Optional<BaseMemoryData>
     */
    public static Optional<BaseMemoryData> createMemoryData(MemoryType memoryType, String subKey,
        String storageResult) {
        // A null type yields an empty Optional up front, because switching on a null enum would
        // throw a NullPointerException.
        if (memoryType == null) {
            return Optional.empty();
        }
        BaseMemoryData result = null;
        switch (memoryType) {
            case GENDER:
                result = new GenderMemory();
                break;
            case BIRTHDAY:
                result = new BirthDayMemory();
                break;
            case NICKNAME:
                result = new NickNameMemory();
                break;
            case CAR_NUMBER:
                result = new CarNumberMemory();
                break;
            case PARKING_LOCATION:
                result = new ParkingLocation();
                break;
            case COMPANY_ADDRESS:
                result = new CompanyAddressMemory();
                break;
            case HOME_ADDRESS:
                result = new HomeAddressMemory();
                break;
            case AGE:
                result = new AgeMemory();
                break;
            // Any memory type not listed above leaves result null, so the factory returns an empty
            // Optional and the caller gets no bean.
            default:
                break;
        }
        if (result == null) {
            return Optional.empty();
        }
        result.setSubKey(subKey);
        // A null or empty storage result leaves both the storage result and the update time unset,
        // so a missing value is never stamped with the current time.
        if (!TextUtils.isEmpty(storageResult)) {
            result.setStorageResult(storageResult);
            result.setUpdateTime(System.currentTimeMillis());
        }
        VaLog.d("MemoryAccessFactory", "createMemoryData, memoryType:{}, DataKey:{}", result.getMemoryType(),
                result.getDataKey());
        return Optional.of(result);
    }

}
