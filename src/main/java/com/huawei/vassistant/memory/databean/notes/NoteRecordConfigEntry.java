/*
 * Room entity for the record_config table, keyed by uidHash, so each user has at most one row
 * holding a single configKey and configValue pair that is returned alongside local notes.
 */
package com.huawei.vassistant.memory.databean.notes;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * 小艺笔记表示笔记配置信息，目前保存的时最大存储条数信息
 *
 */
@Entity(tableName = "record_config", primaryKeys = "uidHash")
public class NoteRecordConfigEntry {
    /**
     * Sole primary key; Room needs it non-null, and two rows cannot share the same uidHash.
     */
    @NonNull
    public String uidHash;
    public String configKey;
    public String configValue;

    public String getConfigKey() {
        return configKey;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public void setUidHash(@NonNull String userId) {
        this.uidHash = userId;
    }
}
