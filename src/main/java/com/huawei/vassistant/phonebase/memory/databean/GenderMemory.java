/*
 * Holds a gender as a GenderType memory entry stored under the key "sex". It is written as the
 * enum name and read back case-insensitively. Ordinal and name accessors serve callers that work
 * with either form. Only MALE and FEMALE are ever assigned here.
 */
package com.huawei.vassistant.phonebase.memory.databean;

import com.huawei.vassistant.memory.access.MemoryType;
import com.huawei.vassistant.memory.databean.BaseMemoryData;
import com.huawei.vassistant.memory.databean.payload.OperateNewMemory;
import com.huawei.vassistant.phonebase.memory.access.GenderType;

import java.util.Optional;

public class GenderMemory extends BaseMemoryData {
    /**
     * A null value means no gender is known; every accessor maps that case to "" or -1.
     */
    public GenderType gender;

    public String getGenderName() {
        return Optional.ofNullable(gender).map(Enum::name).orElse("");
    }

    public int getGenderIndex() {
        // Returns -1 when unset, otherwise the enum ordinal, which setGenderOrdinal accepts back.
        return Optional.ofNullable(gender).map(Enum::ordinal).orElse(-1);
    }

    /**
     * An ordinal that matches neither MALE nor FEMALE, such as -1, leaves the current value in
     * place and does not clear it.
     */
    public void setGenderOrdinal(int ordinal) {
        if (GenderType.MALE.ordinal() == ordinal) {
            this.gender = GenderType.MALE;
        } else if (GenderType.FEMALE.ordinal() == ordinal) {
            this.gender = GenderType.FEMALE;
        }
    }

    @Override
    public String getDataKey() {
        return "sex";
    }

    @Override
    public void covertFromStorageResult(String result) {
        // The match ignores case, so "male" and "MALE" both give MALE. Any other text, including
        // null or "", clears the gender to null.
        if (GenderType.MALE.name().equalsIgnoreCase(result)) {
            this.gender = GenderType.MALE;
        } else if (GenderType.FEMALE.name().equalsIgnoreCase(result)) {
            this.gender = GenderType.FEMALE;
        } else {
            this.gender = null;
        }
    }

    @Override
    public String covertToStorageResult() {
        // An unset gender is stored as "", which covertFromStorageResult reads back as null, so
        // the round trip keeps the unset state.
        return Optional.ofNullable(gender).map(Enum::name).orElse("");
    }

    @Override
    public void covertFromOperateNewMemory(OperateNewMemory operateNewMemory) {
        Optional.ofNullable(operateNewMemory).ifPresent(this::applyNewMemory);
    }

    private void applyNewMemory(OperateNewMemory newMemory) {
        // Unlike a load from storage, an unrecognised payload value keeps the existing gender. The
        // payload's sub-key is not copied.
        if (GenderType.MALE.name().equalsIgnoreCase(newMemory.getValue())) {
            gender = GenderType.MALE;
        } else if (GenderType.FEMALE.name().equalsIgnoreCase(newMemory.getValue())) {
            gender = GenderType.FEMALE;
        }
    }

    @Override
    public String getDisplayText() {
        return getGenderName();
    }

    @Override
    public MemoryType getMemoryType() {
        return MemoryType.GENDER;
    }
}
