/*
 * Each constant fixes, for one situation of where a scenario's events run, which condition
 * placements may be combined with them. The three constructor flags are, in order, cloud, local
 * and mixed condition. Every constant except ENVIRONMENT_ALL_NOT_SUPPORT allows mixed conditions,
 * and that one allows none.
 */
package com.huawei.wisescenario.fragment.create.logic;

/**
 * <p>事件的运行环境</p>
 *
 */
public enum EventRunningSituation {
    /**
     * 所有事件仅仅运行在端侧
     */
    RUNNING_ENVIRONMENT_LOCAL(false, true, true),

    /**
     * 所有事件仅仅运行在云端
     */
    RUNNING_ENVIRONMENT_CLOUD(true, false, true),

    /**
     * 所有事件部分运行在云端，部分运行在端侧
     */
    RUNNING_ENVIRONMENT_MIXED(false, false, true),

    /**
     * 各个运行环境都不支持
     */
    ENVIRONMENT_ALL_NOT_SUPPORT(false, false, false),

    /**
     * 事件运行的环境未知，各个运行环境都支持
     */
    ENVIRONMENT_UNDETERMINED(true, true, true);

    /**
     * The fields are public and not final, so a write to one changes the shared constant for every
     * user of it.
     */
    public boolean isSupportCloudCondition;

    public boolean isSupportLocalCondition;

    public boolean isSupportMixCondition;

    EventRunningSituation(boolean isSupportCloudCondition, boolean isSupportLocalCondition, boolean isSupportMixCondition) {
        this.isSupportCloudCondition = isSupportCloudCondition;
        this.isSupportLocalCondition = isSupportLocalCondition;
        this.isSupportMixCondition = isSupportMixCondition;
    }

    public boolean isSupportCloudCondition() {
        return isSupportCloudCondition;
    }

    public boolean isSupportLocalCondition() {
        return isSupportLocalCondition;
    }

    public boolean isSupportMixCondition() {
        return isSupportMixCondition;
    }
}
