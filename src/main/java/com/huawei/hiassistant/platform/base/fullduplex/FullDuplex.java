package com.huawei.hiassistant.platform.base.fullduplex;

/**
 * 全双工：状态、常量与状态管理入口
 */
public final class FullDuplex {
    private FullDuplex() {
    }

    /**
     * 全双工状态管理
     *
     * @return 状态管理实例
     */
    public static FullDuplexStateManagerInterface stateManager() {
        return FullDuplexStateManager.getInstance();
    }

    /**
     * 全双工状态：未进入、首轮、多轮
     */
    public enum State {
        NONE,
        FIRST_TURN,
        MULTI_TURN
    }

    /**
     * 全双工默认超时（毫秒），接入方可通过Intent覆盖
     */
    public static final class Constants {
        public static final Long FULLDUPLEX_DIRECTIVES_FINISHED_TIMEOUT = 10000L;

        public static final Long FULLDUPLEX_INVALID_INTENTIONS_TIMEOUT = 30000L;

        private Constants() {
        }
    }
}
