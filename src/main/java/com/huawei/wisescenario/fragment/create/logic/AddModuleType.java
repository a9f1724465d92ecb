package com.huawei.wisescenario.fragment.create.logic;

/**
 * <p>新增模块类型</p>
 *
 */
public enum AddModuleType {
    /**
     * 新增事件
     */
    ADD_EVENT(0),

    /**
     * 新增条件
     */
    ADD_CONDITION(1),

    /**
     * added action
     */
    ADD_ACTION(2),

    /**
     * added smart horn,"playAlarm" type
     */
    ADD_HORN_PLAY_ALARM(3),

    /**
     * added event or condition
     */
    BOTH(-1);

    /**
     * Numeric code for each constant; BOTH uses -1 to mean the slot accepts an event or a
     * condition, not one fixed type.
     */
    public int type;

    AddModuleType(int type) {
        this.type = type;
    }

    /**
     * get type
     * @return type
     */
    public int getType() {
        return type;
    }
}
