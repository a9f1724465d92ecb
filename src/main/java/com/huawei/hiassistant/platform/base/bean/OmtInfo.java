package com.huawei.hiassistant.platform.base.bean;

/**
 * 一次OMT请求的状态：状态0为进行中，其他值为已结束或已重置
 */
public class OmtInfo {
    private final long startTime;

    private volatile int status;

    /**
     * 创建进行中的OMT请求
     *
     * @param startTime 开始时间（开机后的毫秒数）
     */
    public OmtInfo(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isActive() {
        return status == 0;
    }

    @Override
    public String toString() {
        return "OmtInfo{startTime=" + startTime + ", status=" + status + '}';
    }
}
