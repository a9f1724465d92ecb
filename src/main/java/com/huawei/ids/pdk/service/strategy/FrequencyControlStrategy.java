/*
 * Decides, for one record received from the cloud, whether its local frequency-control row must be
 * inserted, updated or left alone, and then writes that decision back through
 * LocalFrequencyControlInfoDao. Rows are looked up by the access server URL prepended to the
 * record's data tag, together with its data keys. Both public methods build that lookup the same
 * way, so they read and write the same row. getControlledHash only reads the row.
 * updateInfoWithHash stamps it with the current time, the cloud hash and the maximum count, and on
 * an update it adds one to the stored query count.
 */
package com.huawei.ids.pdk.service.strategy;

import com.huawei.ids.pdk.dao.LocalFrequencyControlInfoDao;
import com.huawei.ids.pdk.databean.local.LocalFrequencyControlInfo;
import com.huawei.ids.pdk.db.cloud.AccessHelper;
import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.Optional;

/**
 * 频率控制策略
 *
 */
public class FrequencyControlStrategy {
    private static final String TAG = "FrequencyControlStrategy";
    /**
     * Query count written for a newly inserted row, or for an updated row that has no stored
     * predecessor.
     */
    private static final int FREQUENCY_ONCE = 1;
    /**
     * Maximum query count for records that do not override getMaxFrequency.
     */
    private static final int DEFAULT_MAX_FREQUENCY = 1;

    private FrequencyControlStrategy() {
    }

    /**
     * 通过单个key判断是否需要请求云端接口
     *
     * @param iFrequencyRecord 云端获取到的数据
     * @return Strategy 变更策略
     */
    public static Strategy getControlledHash(IFrequencyRecordBean iFrequencyRecord) {
        IdsLog.d(TAG, "isControlledWithHash");

        // 云端数据为空异常，本地不做变更
        if (iFrequencyRecord == null) {
            IdsLog.e(TAG, "cloud data is null");
            return Strategy.NO_NEED_UPDATE;
        }

        // The server URL becomes part of the row's tag, so the same tag and keys under another
        // access server map to a separate row.
        String prefix = AccessHelper.getInstance().getAccessServerUrl(EnvironmentUtil.getIdsContext());
        String tag = iFrequencyRecord.getDataTag();
        String key = iFrequencyRecord.getDataKeys();
        String prefixTag = prefix + tag;

        Optional<LocalFrequencyControlInfo> frequencyControlInfoQueried =
                LocalFrequencyControlInfoDao.getInstance().queryFrequencyControlInfo(prefixTag, key);

        // 检查本地数据
        if (!frequencyControlInfoQueried.isPresent()) {
            IdsLog.d(TAG, "data is not present, need insert");
            return Strategy.INSERT;
        }

        // hash值不等，说明数据有更新，需要update情况
        String dataHashInLocal = frequencyControlInfoQueried.get().getHashedValue();
        String dataHashFromCloud = iFrequencyRecord.getValueHash();
        // The checks run in a fixed order and the first match wins, so a changed hash forces
        // UPDATE even while the row is still within its validity period.
        if (!dataHashInLocal.equals(dataHashFromCloud)) {
            IdsLog.d(TAG, "data has changed, need update");
            return Strategy.UPDATE;
        }

        // 本地数据过期，可以请求情况
        long expireTimeInLocal = frequencyControlInfoQueried.get().getLastTime() / 1000;
        long expireTimeExpected = iFrequencyRecord.getExpiredTime();
        if (expireTimeInLocal + expireTimeExpected < System.currentTimeMillis() / 1000) {
            IdsLog.d(TAG, "data has expired, need update");
            return Strategy.UPDATE;
        }

        // 上次缓存时间大于当前时间
        if (System.currentTimeMillis() < frequencyControlInfoQueried.get().getLastTime()) {
            IdsLog.d(TAG, "data status unknown, need update");
            return Strategy.UPDATE;
        }

        // 查询次数小于最大配置次数，可以请求情况
        int queryTimeInLocal = frequencyControlInfoQueried.get().getQueryFrequency();
        int maxQueryTime = frequencyControlInfoQueried.get().getMaxFrequency();
        if (queryTimeInLocal < maxQueryTime) {
            IdsLog.d(TAG, "data can query, need update");
            return Strategy.UPDATE;
        }

        // 不满足以上任何条件，不需要请求云端数据
        return Strategy.NO_NEED_UPDATE;
    }

    /**
     * 根据请求结果更新本地数据信息
     *
     * @param iFrequencyRecord 云端数据
     * @param result 请求结果策略
     */
    public static void updateInfoWithHash(IFrequencyRecordBean iFrequencyRecord, Strategy result) {
        IdsLog.d(TAG, "updateInfoWithHash");
        long resultCode = 0;
        String prefix = AccessHelper.getInstance().getAccessServerUrl(EnvironmentUtil.getIdsContext());
        // The new row always carries the current time as lastTime, which restarts the expiry
        // window checked by getControlledHash.
        LocalFrequencyControlInfo frequencyControlInfo = generateInfo(iFrequencyRecord, prefix);
        // The Strategy passed in picks the DAO call; NO_NEED_UPDATE falls to the default branch,
        // so nothing is written and 0 is logged.
        switch (result) {
            case INSERT:
                frequencyControlInfo.setQueryFrequency(FREQUENCY_ONCE);
                resultCode = LocalFrequencyControlInfoDao.getInstance()
                        .insertFrequencyControlInfo(frequencyControlInfo);
                break;
            case UPDATE:
                // The stored row is read again so its count can be carried forward: a stored count
                // of 2 becomes 3, and a missing row restarts at 1.
                Optional<LocalFrequencyControlInfo> frequencyControlInfoQueried =
                        LocalFrequencyControlInfoDao.getInstance().queryFrequencyControlInfo(
                        prefix + iFrequencyRecord.getDataTag(), iFrequencyRecord.getDataKeys());
                if (!frequencyControlInfoQueried.isPresent()) {
                    IdsLog.e(TAG, "frequencyControlInfoQueried is null.");
                    frequencyControlInfo.setQueryFrequency(FREQUENCY_ONCE);
                } else {
                    frequencyControlInfo.setQueryFrequency(frequencyControlInfoQueried.get().getQueryFrequency() + 1);
                }
                resultCode = LocalFrequencyControlInfoDao.getInstance()
                        .updateFrequencyControlInfo(frequencyControlInfo);
                break;
            case DELETE:
                // DELETE passes the freshly built row, keyed by the prefixed tag and the keys;
                // getControlledHash itself never returns DELETE.
                resultCode = LocalFrequencyControlInfoDao.getInstance()
                        .deleteFrequencyControlInfo(frequencyControlInfo);
                break;
            default:
                break;
        }
        IdsLog.d(TAG, "updateInfoWithHash result:" + resultCode);
    }

    /**
     * Builds a row keyed like the lookups, from server URL plus data tag and from the data keys;
     * the query count is left for the caller to set.
     */
    private static LocalFrequencyControlInfo generateInfo(IFrequencyRecordBean iFrequencyRecord, String prefix) {
        LocalFrequencyControlInfo frequencyControlInfo = new LocalFrequencyControlInfo();
        frequencyControlInfo.setDataTag(prefix + iFrequencyRecord.getDataTag());
        frequencyControlInfo.setDataKeys(iFrequencyRecord.getDataKeys());
        frequencyControlInfo.setHashedValue(iFrequencyRecord.getValueHash());
        frequencyControlInfo.setLastTime(System.currentTimeMillis());
        frequencyControlInfo.setMaxFrequency(iFrequencyRecord.getMaxFrequency());
        return frequencyControlInfo;
    }

    /**
     * 需要实现的接口定义
     */
    public interface IFrequencyRecordBean {
        /**
         * 获取数据标签
         *
         * @return String
         */
        String getDataTag();

        /**
         * 获取数据key
         *
         * @return String
         */
        String getDataKeys();

        /**
         * 获取数据value的hash值
         *
         * @return String
         */
        String getValueHash();

        /**
         * 获取有效期
         *
         * @return long
         */
        long getExpiredTime();

        /**
         * 获取请求次数上限
         *
         * @return int
         */
        default int getMaxFrequency() {
            // With this default, the count check in getControlledHash never yields UPDATE, since
            // every written row has a count of at least 1.
            return DEFAULT_MAX_FREQUENCY;
        }

        /**
         * 记录请求信息（敏感信息要打码）
         */
        void logRequestInfo();
    }

    /**
     * 维护数据库策略
     */
    public enum Strategy {
        /**
         * 不需要更新
         */
        NO_NEED_UPDATE,
        /**
         * 插入
         */
        INSERT,
        /**
         * 更新
         */
        UPDATE,
        /**
         * 删除
         */
        DELETE;
    }
}
