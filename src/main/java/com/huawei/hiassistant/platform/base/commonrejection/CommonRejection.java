package com.huawei.hiassistant.platform.base.commonrejection;

/**
 * 通用拒识：常量与状态、计时入口
 */
public final class CommonRejection {
    private CommonRejection() {
    }

    /**
     * 通用拒识常量
     */
    public static final class Constants {
        /**
         * 剩余前端VAD时间不大于该值（毫秒）时视为超时
         */
        public static final long MIN_VAD_FRONT_TIME = 1000L;

        private Constants() {
        }
    }

    /**
     * 状态管理与计时的入口
     */
    public static final class Helper {
        private Helper() {
        }

        public static CommonRejectionStateManagerInterface stateManager() {
            return CommonRejectionStateManager.getInstance();
        }

        public static CommonRejectionCalculatorInterface calculator() {
            return CommonRejectionCalculator.getInstance();
        }
    }
}
