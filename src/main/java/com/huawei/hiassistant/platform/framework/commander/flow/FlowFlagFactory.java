package com.huawei.hiassistant.platform.framework.commander.flow;

/**
 * 流程标记：总线默认流程所属的处理模式（智能体id，"1"为小艺）
 */
public final class FlowFlagFactory {
    private FlowFlagFactory() {
    }

    public static FlowFlag create(String processMode) {
        return new FlowFlag(processMode);
    }

    /**
     * 一个流程的标记
     */
    public static final class FlowFlag {
        private final String processMode;

        private FlowFlag(String processMode) {
            this.processMode = processMode;
        }

        public String getProcessMode() {
            return processMode;
        }
    }
}
