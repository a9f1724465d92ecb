package com.huawei.hiassistant.platform.base.report.fault;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Map;

/**
 * 故障上报：先在记录上填字段，reportFault时取出记录上报并清空。
 * SDK没有自己的打点通道，故障与运营打点一样写入kit日志。
 *
 * @param <R> 记录类型
 */
public abstract class FaultReporter<R extends FaultRecord> {
    private static final String TAG = "FaultReporter";

    private final String faultType;

    private final R faultRecord;

    protected FaultReporter(String faultType, R faultRecord) {
        this.faultType = faultType;
        this.faultRecord = faultRecord;
    }

    public R getFaultRecord() {
        return faultRecord;
    }

    public void reportFault() {
        report(faultRecord.drain());
    }

    /**
     * 以指定事件id上报
     *
     * @param eventId 事件id
     */
    public void reportFault(int eventId) {
        Map<String, String> data = faultRecord.drain();
        data.put("eventId", String.valueOf(eventId));
        report(data);
    }

    private void report(Map<String, String> data) {
        KitLog.warn(TAG, "fault {}: {}", faultType, data);
    }
}
