// Stand-in for the maker's intelligent data service (IDS) SDK: the local query-frequency table, kept in
// memory for the life of the process, one row per (data tag, data keys). Writes return the number of
// rows changed.
package com.huawei.ids.pdk.dao;

import com.huawei.ids.pdk.databean.local.LocalFrequencyControlInfo;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class LocalFrequencyControlInfoDao {
    private static final LocalFrequencyControlInfoDao INSTANCE = new LocalFrequencyControlInfoDao();

    private final Map<String, LocalFrequencyControlInfo> rows = new ConcurrentHashMap<>();

    public static LocalFrequencyControlInfoDao getInstance() {
        return INSTANCE;
    }

    private static String key(String dataTag, String dataKeys) {
        return dataTag + '\u0000' + dataKeys;
    }

    public long insertFrequencyControlInfo(LocalFrequencyControlInfo info) {
        return rows.putIfAbsent(key(info.getDataTag(), info.getDataKeys()), info) == null ? 1 : 0;
    }

    public long updateFrequencyControlInfo(LocalFrequencyControlInfo info) {
        return rows.replace(key(info.getDataTag(), info.getDataKeys()), info) == null ? 0 : 1;
    }

    public long deleteFrequencyControlInfo(LocalFrequencyControlInfo info) {
        return rows.remove(key(info.getDataTag(), info.getDataKeys())) == null ? 0 : 1;
    }

    public Optional<LocalFrequencyControlInfo> queryFrequencyControlInfo(String dataTag, String dataKeys) {
        return Optional.ofNullable(rows.get(key(dataTag, dataKeys)));
    }
}
