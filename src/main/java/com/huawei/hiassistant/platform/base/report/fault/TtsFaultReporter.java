package com.huawei.hiassistant.platform.base.report.fault;

/**
 * 播报故障
 */
public class TtsFaultReporter extends FaultReporter<FaultRecord> {
    private TtsFaultReporter() {
        super("tts", new FaultRecord());
    }

    private static class InstanceHolder {
        private static final TtsFaultReporter INSTANCE = new TtsFaultReporter();
    }

    public static TtsFaultReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
