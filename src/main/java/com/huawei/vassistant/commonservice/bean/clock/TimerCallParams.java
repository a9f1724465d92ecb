/*
 * Holds a requested timer duration and a force flag; ParamsToClock copies only the duration into
 * its timer request.
 */
package com.huawei.vassistant.commonservice.bean.clock;

/**
 * 调用类
 */
public class TimerCallParams {
    private int duration;

    // 是否直接新增计时器，不询问用户
    private boolean isForce;

    /**
     * 构造函数
     *
     * @param duration 时长
     */
    public TimerCallParams(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public boolean getIsForce() {
        return isForce;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIsForce(boolean isForce) {
        this.isForce = isForce;
    }
}
