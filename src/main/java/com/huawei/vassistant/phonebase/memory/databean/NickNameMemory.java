/*
 * Holds a nickname string as a memory entry under the key "nickName". It takes the value from
 * storage text or from an OperateNewMemory payload and returns it as is for storage and display.
 */
package com.huawei.vassistant.phonebase.memory.databean;

import androidx.room.Ignore;

import com.huawei.vassistant.memory.access.MemoryType;
import com.huawei.vassistant.memory.databean.BaseMemoryData;
import com.huawei.vassistant.memory.databean.payload.OperateNewMemory;

import java.util.Optional;

public class NickNameMemory extends BaseMemoryData {
    @Ignore
    public String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String getDataKey() {
        return "nickName";
    }

    @Override
    public void covertFromStorageResult(String result) {
        // Sets the field directly; no conversion happens between the stored and held forms.
        this.nickName = result;
    }

    @Override
    public String covertToStorageResult() {
        return nickName;
    }

    @Override
    public void covertFromOperateNewMemory(OperateNewMemory operateNewMemory) {
        // A null payload is skipped and leaves the nickname and sub-key as they were.
        Optional.ofNullable(operateNewMemory).ifPresent(this::applyNewMemory);
    }

    /**
     * Copies the value and, through setSubKey, the payload's sub-key.
     */
    private void applyNewMemory(OperateNewMemory newMemory) {
        setNickName(newMemory.getValue());
        setSubKey(newMemory.getSubKey());
    }

    @Override
    public String getDisplayText() {
        return getNickName();
    }

    @Override
    public MemoryType getMemoryType() {
        return MemoryType.NICKNAME;
    }
}
