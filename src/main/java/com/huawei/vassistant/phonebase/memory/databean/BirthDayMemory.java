/*
 * Holds a birthday string as a memory entry. Text from storage or from an OperateNewMemory payload
 * lands in the one field. The storage key depends on whether a sub-key is set.
 */
package com.huawei.vassistant.phonebase.memory.databean;

import android.text.TextUtils;

import androidx.room.Ignore;

import com.huawei.vassistant.memory.access.MemoryType;
import com.huawei.vassistant.memory.databean.BaseMemoryData;
import com.huawei.vassistant.memory.databean.payload.OperateNewMemory;

import java.util.Optional;

public class BirthDayMemory extends BaseMemoryData {
    @Ignore
    public String birthday;

    public BirthDayMemory() {
        // Starts as "" rather than null, so display and storage text are empty strings before
        // anything is loaded.
        birthday = "";
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public String getDataKey() {
        // The key comes from the sub-key: an empty sub-key gives "birthday", and any non-empty
        // one, such as one copied in by applyNewMemory, gives "contacts".
        if (TextUtils.isEmpty(getSubKey())) {
            return "birthday";
        }
        return "contacts";
    }

    @Override
    public void covertFromStorageResult(String result) {
        setBirthday(result);
    }

    @Override
    public String covertToStorageResult() {
        return getBirthday();
    }

    @Override
    public void covertFromOperateNewMemory(OperateNewMemory operateNewMemory) {
        // A null payload is skipped and changes nothing.
        Optional.ofNullable(operateNewMemory).ifPresent(this::applyNewMemory);
    }

    /**
     * Takes the value and the payload's sub-key together, so applying a payload can also change
     * which key getDataKey returns.
     */
    public final void applyNewMemory(OperateNewMemory newMemory) {
        setBirthday(newMemory.getValue());
        setSubKey(newMemory.getSubKey());
    }

    @Override
    public String getDisplayText() {
        return getBirthday();
    }

    @Override
    public MemoryType getMemoryType() {
        return MemoryType.BIRTHDAY;
    }
}
