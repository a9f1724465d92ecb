package com.huawei.hiassistant.platform.base.report.fault;

/**
 * 云侧交互故障：另记识别方式、识别返回码、http状态码与决策结果
 */
public class InteractionFaultReporter extends FaultReporter<InteractionFaultReporter.InteractionFaultRecord> {
    private InteractionFaultReporter() {
        super("interaction", new InteractionFaultRecord());
    }

    private static class InstanceHolder {
        private static final InteractionFaultReporter INSTANCE = new InteractionFaultReporter();
    }

    public static InteractionFaultReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 交互故障记录
     */
    public static class InteractionFaultRecord extends FaultRecord {
        public InteractionFaultRecord setRecognizeMode(int value) {
            put("recognizeMode", value);
            return this;
        }

        public InteractionFaultRecord setRecognizeRetCode(int value) {
            put("recognizeRetCode", value);
            return this;
        }

        public InteractionFaultRecord setStatusCode(int value) {
            put("statusCode", value);
            return this;
        }

        public InteractionFaultRecord setDecisionResult(String value) {
            put("decisionResult", value);
            return this;
        }
    }
}
