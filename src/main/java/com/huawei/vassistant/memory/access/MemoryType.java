package com.huawei.vassistant.memory.access;

/**
 * Memory data category to provide access to the memory data list.
 * category list
 */
public enum MemoryType {
    /**
     * Each constant has a matching KEY_ string in BaseMemoryData, except KEY_CONTACTS, which has
     * no type here.
     */
    BIRTHDAY,
    NICKNAME,
    GENDER,
    HOME_ADDRESS,
    COMPANY_ADDRESS,
    CAR_NUMBER,
    PARKING_LOCATION,
    AGE;
}
