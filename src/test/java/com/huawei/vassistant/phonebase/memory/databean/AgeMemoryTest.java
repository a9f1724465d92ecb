package com.huawei.vassistant.phonebase.memory.databean;

import static org.junit.Assert.assertEquals;

import com.huawei.vassistant.memory.access.MemoryType;
import com.huawei.vassistant.memory.databean.BaseMemoryData;
import com.huawei.vassistant.phonebase.memory.MemoryAccessFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The age a user enters is what goes to storage.
 */
@RunWith(RobolectricTestRunner.class)
public class AgeMemoryTest {
    @Test
    public void storesTheEnteredAge() {
        BaseMemoryData age = MemoryAccessFactory.createMemoryData(MemoryType.AGE, null, "30").get();
        assertEquals("30", age.covertToStorageResult());
    }
}
