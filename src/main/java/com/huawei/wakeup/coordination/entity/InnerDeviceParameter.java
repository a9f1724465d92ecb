package com.huawei.wakeup.coordination.entity;

/**
 * Inner device parameter.
 */
public class InnerDeviceParameter extends BasicDeviceParameter {
    /**
     * All four priorities are 0 until set.
     */
    private int normalPriority;

    private int highPriority;

    private int negativePriority;

    private int reservedColumn;

    /**
     * Get the normal priority.
     *
     * @return the normal priority
     */
    public int getNormalPriority() {
        return normalPriority;
    }

    /**
     * Get the high priority.
     *
     * @return the high priority
     */
    public int getHighPriority() {
        return highPriority;
    }

    /**
     * Get the negative priority.
     *
     * @return the negative priority
     */
    public int getNegativePriority() {
        return negativePriority;
    }

    /**
     * Get the reserved column.
     *
     * @return the reserved column
     */
    public int getReservedColumn() {
        return reservedColumn;
    }

    /**
     * Set the high priority.
     *
     * @param highPriority the high priority
     * @return the inner device parameter
     */
    public InnerDeviceParameter setHighPriority(int highPriority) {
        // Setters return this so calls can chain, for example
        // setNormalPriority(1).setHighPriority(2). This breaks from the void-returning setter
        // pattern.
        this.highPriority = highPriority;
        return this;
    }

    /**
     * Set the negative priority.
     *
     * @param negativePriority the negative priority
     * @return the inner device parameter
     */
    public InnerDeviceParameter setNegativePriority(int negativePriority) {
        this.negativePriority = negativePriority;
        return this;
    }

    /**
     * Set the normal priority.
     *
     * @param normalPriority the normal priority
     * @return the inner device parameter
     */
    public InnerDeviceParameter setNormalPriority(int normalPriority) {
        this.normalPriority = normalPriority;
        return this;
    }

    /**
     * Set the reserved column.
     *
     * @param reservedColumn the reserved column
     * @return the inner device parameter
     */
    public InnerDeviceParameter setReservedColumn(int reservedColumn) {
        this.reservedColumn = reservedColumn;
        return this;
    }
}
