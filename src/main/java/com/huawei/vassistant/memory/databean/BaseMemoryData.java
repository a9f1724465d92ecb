/*
 * Abstract base for one item of user memory data. It holds the raw storage string, a sub key and
 * an update time, all mapped by Gson through their SerializedName keys. Subclasses supply parsing
 * in both directions and report their key, display text and MemoryType. Setting the storage string
 * through setStorageResult reparses it at once, so the parsed subclass fields follow the stored
 * text. Gson fills fields directly without calling setters, so a deserialized instance is not
 * reparsed this way.
 */
package com.huawei.vassistant.memory.databean;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.memory.access.MemoryType;
import com.huawei.vassistant.memory.databean.payload.OperateNewMemory;

/**
 * Basic data bean description
 *
 */
public abstract class BaseMemoryData {
    private static final String TAG = BaseMemoryData.class.getSimpleName();

    /**
     * Card service data type enum list
     */
    public static final String KEY_BIRTHDAY = "birthday";

    public static final String KEY_NICKNAME = "nickName";

    public static final String KEY_GENDER = "sex";

    public static final String KEY_HOME_ADDRESS = "homeAddr";

    public static final String KEY_COMPANY_ADDRESS = "workAddr";

    public static final String KEY_CAR_NUMBER = "carLicense";

    public static final String KEY_PARK_LOCATION = "carParkAddr";

    public static final String KEY_CONTACTS = "contacts";

    public static final String KEY_AGE = "age";

    /**
     * Raw stored text that covertFromStorageResult turns into the subclass's own fields.
     */
    @SerializedName("storageResult")
    private String storageResult;

    @SerializedName("subKey")
    private String subKey;

    /**
     * Update time as a plain long; nothing in this class sets its unit or gives it a default other
     * than 0.
     */
    @SerializedName("updateTime")
    private long updateTime;

    /**
     * parse storage result to memory data
     *
     * @param storageResult storage result
     */
    public abstract void covertFromStorageResult(String storageResult);

    /**
     * parse memory data to storage result
     */
    public abstract String covertToStorageResult();

    /**
     * parse operate result to memory data
     *
     * @param newMemory operate result
     */
    public abstract void covertFromOperateNewMemory(OperateNewMemory newMemory);

    public abstract String getDataKey();

    public abstract String getDisplayText();

    public abstract MemoryType getMemoryType();

    public String getStorageResult() {
        return storageResult;
    }

    public String getSubKey() {
        return subKey;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * The field is assigned before parsing, so the subclass reads the new value through
     * getStorageResult; a null argument is passed on to the subclass parser unchanged.
     */
    public void setStorageResult(String storageResult) {
        this.storageResult = storageResult;
        covertFromStorageResult(getStorageResult());
    }

    public void setSubKey(String subKey) {
        this.subKey = subKey;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
