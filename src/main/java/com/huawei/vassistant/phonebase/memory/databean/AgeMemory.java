/*
 * Holds an age as an int memory entry stored under the key "age". It converts the value to and
 * from its stored string form and supplies the same number as display text.
 */
package com.huawei.vassistant.phonebase.memory.databean;

import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.memory.access.MemoryType;
import com.huawei.vassistant.memory.databean.BaseMemoryData;
import com.huawei.vassistant.memory.databean.payload.OperateNewMemory;

public class AgeMemory extends BaseMemoryData {
    /**
     * Stays 0 until it is set or loaded, so the display and storage text is "0" before then.
     */
    public int age;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public String getDataKey() {
        return "age";
    }

    @Override
    public void covertFromStorageResult(String result) {
        // The whole stored string goes through NumberUtil.parseInt, so the stored text must be the
        // plain decimal form that covertToStorageResult writes.
        setAge(NumberUtil.parseInt(result));
    }

    @Override
    public String covertToStorageResult() {
        return String.valueOf(getAge());
    }

    /**
     * Leaves age as it is, whatever payload is passed.
     */
    @Override
    public void covertFromOperateNewMemory(OperateNewMemory operateNewMemory) {

    }

    @Override
    public String getDisplayText() {
        return String.valueOf(getAge());
    }

    @Override
    public MemoryType getMemoryType() {
        return MemoryType.AGE;
    }
}
