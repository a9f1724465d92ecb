package com.huawei.wakeup.coordination.entity;

import java.util.List;

/**
 * DTO class for feeding back the processing result to the agent app
 */
public class CoordinatorResult {
    /**
     * phoneReport and responseDeviceName are not set by the constructor. They stay null until
     * their setters are called.
     */
    private List<Integer> deviceIdList;
    private boolean isCoordinator;
    private String phoneReport;
    private boolean isShouldResponse;
    private String responseDeviceName;
    private int receivedDeviceCount;
    private int wakeUpRandomId;

    /**
     * Constructor of CoordinatorResult
     *
     * @param isShouldResponse    is should response
     * @param isCoordinator       is coordinator
     * @param receivedDeviceCount received device count
     * @param deviceIdList        device id list
     * @param wakeUpRandomId      wake up random id
     */
    public CoordinatorResult(boolean isShouldResponse, boolean isCoordinator,
        int receivedDeviceCount, List<Integer> deviceIdList, int wakeUpRandomId) {
        this.isShouldResponse = isShouldResponse;
        this.isCoordinator = isCoordinator;
        this.receivedDeviceCount = receivedDeviceCount;
        // The list is kept as the same reference, so later changes by the caller show up in this
        // result.
        this.deviceIdList = deviceIdList;
        this.wakeUpRandomId = wakeUpRandomId;
    }

    /**
     * Getter of deviceIdList
     *
     * @return deviceIdList
     */
    public List<Integer> getDeviceIdList() {
        // Returns the stored reference, which is null if null was passed in.
        return deviceIdList;
    }

    /**
     * Getter of phoneReport
     *
     * @return phoneReport
     */
    public String getPhoneReport() {
        return phoneReport;
    }

    /**
     * Getter of receivedDeviceCount
     *
     * @return received device count
     */
    public int getReceivedDeviceCount() {
        return receivedDeviceCount;
    }

    /**
     * Gets response device name
     *
     * @return responseDeviceName
     */
    public String getResponseDeviceName() {
        return responseDeviceName;
    }

    /**
     * Getter of wakeUpRandomId
     *
     * @return wake up random id
     */
    public int getWakeUpRandomId() {
        return wakeUpRandomId;
    }

    /**
     * Is coordinator
     *
     * @return isCoordinator
     */
    public boolean isCoordinator() {
        return isCoordinator;
    }

    /**
     * Is should response
     *
     * @return isShouldResponse
     */
    public boolean isShouldResponse() {
        return isShouldResponse;
    }

    /**
     * Setter of isCoordinator
     *
     * @param coordinator isCoordinator
     */
    public void setCoordinator(boolean coordinator) {
        isCoordinator = coordinator;
    }

    /**
     * Setter of deviceIdList
     *
     * @param deviceIdList device id list
     */
    public void setDeviceIdList(List<Integer> deviceIdList) {
        this.deviceIdList = deviceIdList;
    }

    /**
     * Setter of phoneReport
     *
     * @param phoneReport the phone report
     */
    public void setPhoneReport(String phoneReport) {
        this.phoneReport = phoneReport;
    }

    /**
     * Setter of receivedDeviceCount
     *
     * @param receivedDeviceCount received device count
     */
    public void setReceivedDeviceCount(int receivedDeviceCount) {
        this.receivedDeviceCount = receivedDeviceCount;
    }

    /**
     * Sets response device name
     *
     * @param responseDeviceName response device name
     */
    public void setResponseDeviceName(String responseDeviceName) {
        this.responseDeviceName = responseDeviceName;
    }

    /**
     * Setter of isShouldResponse
     *
     * @param shouldResponse isShouldResponse
     */
    public void setShouldResponse(boolean shouldResponse) {
        isShouldResponse = shouldResponse;
    }

    /**
     * Setter of wakeUpRandomId
     *
     * @param wakeUpRandomId wake up random id
     */
    public void setWakeUpRandomId(int wakeUpRandomId) {
        this.wakeUpRandomId = wakeUpRandomId;
    }
}
