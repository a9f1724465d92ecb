/*
 * Collects clone-report counters into one process-wide object. Each CloneReportEntity adds itself
 * to the shared entities list when it is constructed. reportStatistics sums the success and
 * failure counts of every non-null entity and sends both totals as one statistics event. resetAll
 * sets every entity's counters back to zero.
 */
package com.huawei.vassistant.phonebase.clone;

import android.util.ArrayMap;

import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * CloneProviderReport
 *
 */
public class CloneProviderReport {
    /**
     * Filled by the CloneReportEntity constructor, so it holds one entry for each entity object
     * ever created in the process; entries are never removed here.
     */
    public List<CloneReportEntity> entities = new ArrayList<>();

    /**
     * Public, so extra instances can exist, but entities register only with the holder's instance.
     */
    public CloneProviderReport() {
    }

    /**
     * getInstance
     *
     * @return CloneProviderReport
     */
    public static CloneProviderReport getInstance() {
        // The holder's static field is built when InstanceHolder is first initialized, so every
        // caller gets the same object.
        return CloneProviderReport.InstanceHolder.getInstance();
    }

    /**
     * getTotalFailCount
     *
     * @return totalFail count
     */
    public int getTotalFailCount() {
        // Null entries are skipped. An empty list gives 0. For example, entities with 2 and 3
        // failures give 5.
        int count = 0;
        for (CloneReportEntity entity : entities) {
            if (entity != null) {
                count += entity.getFailCount();
            }
        }
        return count;
    }

    /**
     * getTotalSuccessCount
     *
     * @return totalSuccess count
     */
    public int getTotalSuccessCount() {
        int count = 0;
        for (CloneReportEntity entity : entities) {
            if (entity != null) {
                count += entity.getSuccessCount();
            }
        }
        return count;
    }

    /**
     * addEntity
     *
     * @param entity entity
     */
    public void addEntity(CloneReportEntity entity) {
        // Null and duplicate entries are accepted; both totals skip nulls, and a duplicate entry
        // is counted twice.
        entities.add(entity);
    }

    /**
     * reportStatistics
     */
    public void reportStatistics() {
        // Both totals are stored as decimal strings under fixed keys. For example, 4 successes and
        // 1 failure give {"successes":"4","failures":"1"}.
        Map<String, String> hashMap = new ArrayMap<>();
        hashMap.put("successes", String.valueOf(getTotalSuccessCount()));
        hashMap.put("failures", String.valueOf(getTotalFailCount()));
        // The numeric argument is the event id ReportUtils reports the map under.
        ReportUtils.reportWithMap(66218, hashMap);
    }

    /**
     * resetAll
     */
    public void resetAll() {
        // Clears the counts but keeps the entities registered, so later increments start again
        // from zero.
        for (CloneReportEntity entity : entities) {
            if (entity != null) {
                entity.resetCloneCount();
            }
        }
    }

    public static class InstanceHolder {
        /**
         * Eager static initialization of the nested class gives one instance without explicit
         * locking.
         */
        public static final CloneProviderReport instance = new CloneProviderReport();

        public static CloneProviderReport getInstance() {
            return instance;
        }
    }
}
