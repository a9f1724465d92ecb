package com.huawei.hiassistant.platform.base.report.fault;

/**
 * 其他故障：只有错误码与描述
 */
public class DefaultFaultReporter extends FaultReporter<FaultRecord> {
    private DefaultFaultReporter() {
        super("default", new FaultRecord());
    }

    private static class InstanceHolder {
        private static final DefaultFaultReporter INSTANCE = new DefaultFaultReporter();
    }

    public static DefaultFaultReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
