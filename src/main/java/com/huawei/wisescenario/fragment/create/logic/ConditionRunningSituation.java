/*
 * Each constant fixes, for one situation of where a scenario's conditions run, which kinds of
 * event may be combined with them. The four constructor flags are, in order, cloud, local, mixed
 * and exclusive event. Only ENVIRONMENT_UNDETERMINED allows an exclusive event, and
 * RUNNING_ENVIRONMENT_MIXED allows none of the four.
 */
package com.huawei.wisescenario.fragment.create.logic;

/**
 * <p>条件的运行环境</p>
 *
 */
public enum ConditionRunningSituation {
    /**
     * 所有条件仅仅运行在端侧
     */
    RUNNING_ENVIRONMENT_LOCAL_ONLY(false, true, true, false),

    /**
     * 所有条件仅仅运行在云端
     */
    RUNNING_ENVIRONMENT_CLOUD_ONLY(true, false, true, false),

    /**
     * 所有条件部分运行在云端，部分运行在端侧
     */
    RUNNING_ENVIRONMENT_MIXED(false, false, false, false),

    /**
     * 条件运行的环境未知，各个运行环境都支持
     */
    ENVIRONMENT_UNDETERMINED(true, true, true, true),

    /**
     * 各个运行环境都支持，不支持独占事件
     */
    RUNNING_ENVIRONMENT_ALL_SUPPORT(true, true, true, false);

    /**
     * The flag fields are public and not final, so a write to one changes that shared enum
     * constant for every user of it.
     */
    public boolean isSupportCloudEvent;

    public boolean isSupportLocalEvent;

    public boolean isSupportMixEvent;

    public boolean isSupportExclusiveEvent;

    ConditionRunningSituation(boolean isSupportCloudEvent, boolean isSupportLocalEvent, boolean isSupportMixEvent, boolean isSupportExclusiveEvent) {
        this.isSupportCloudEvent = isSupportCloudEvent;
        this.isSupportLocalEvent = isSupportLocalEvent;
        this.isSupportMixEvent = isSupportMixEvent;
        this.isSupportExclusiveEvent = isSupportExclusiveEvent;
    }

    public boolean isSupportCloudEvent() {
        return isSupportCloudEvent;
    }

    public boolean isSupportExclusiveEvent() {
        return isSupportExclusiveEvent;
    }

    public boolean isSupportLocalEvent() {
        return isSupportLocalEvent;
    }

    public boolean isSupportMixEvent() {
        return isSupportMixEvent;
    }
}
