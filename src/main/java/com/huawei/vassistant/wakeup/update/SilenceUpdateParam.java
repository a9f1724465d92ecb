/*
 * A mutable holder of text describing one silent model update run. It records the enrolled, app
 * and ROM model versions, the start and end timestamps, the result, whether the run began at boot,
 * and whether the model was already the latest. Every field starts as an empty string rather than
 * null. Each field has a plain getter and setter that do no checks, so a setter given null stores
 * null.
 */
package com.huawei.vassistant.wakeup.update;

/**
 * 静默升级的参数
 */
public class SilenceUpdateParam {
    // 登记版本
    private String wakeupEnrolledVersion = "";

    // app 版本
    private String wakeupAppVersion = "";

    // rom 版本
    private String wakeupRomVersion = "";

    // 开始时间戳
    private String startUpdateTime = "";

    // 结束时间戳
    private String endUpdateTime = "";

    // 更新结果
    private String updateResult = "";

    // 是否开机自升级
    private String updateFromBoot = "";

    // 是否最新模型
    private String updateLatestResult = "";

    /**
     * Getters return the stored string unchanged. Timestamps and results are free text in whatever
     * format the caller wrote, and nothing here parses or validates them.
     */
    public String getEndUpdateTime() {
        return endUpdateTime;
    }

    public String getStartUpdateTime() {
        return startUpdateTime;
    }

    public String getUpdateFromBoot() {
        return updateFromBoot;
    }

    public String getUpdateLatestResult() {
        return updateLatestResult;
    }

    public String getUpdateResult() {
        return updateResult;
    }

    public String getWakeupAppVersion() {
        return wakeupAppVersion;
    }

    public String getWakeupEnrolledVersion() {
        return wakeupEnrolledVersion;
    }

    public String getWakeupRomVersion() {
        return wakeupRomVersion;
    }

    public void setEndUpdateTime(String endUpdateTime) {
        this.endUpdateTime = endUpdateTime;
    }

    public void setStartUpdateTime(String startUpdateTime) {
        this.startUpdateTime = startUpdateTime;
    }

    public void setUpdateFromBoot(String updateFromBoot) {
        this.updateFromBoot = updateFromBoot;
    }

    public void setUpdateLatestResult(String updateLatestResult) {
        this.updateLatestResult = updateLatestResult;
    }

    public void setUpdateResult(String updateResult) {
        this.updateResult = updateResult;
    }

    public void setWakeupAppVersion(String wakeupAppVersion) {
        this.wakeupAppVersion = wakeupAppVersion;
    }

    public void setWakeupEnrolledVersion(String wakeupEnrolledVersion) {
        this.wakeupEnrolledVersion = wakeupEnrolledVersion;
    }

    public void setWakeupRomVersion(String wakeupRomVersion) {
        this.wakeupRomVersion = wakeupRomVersion;
    }

}
