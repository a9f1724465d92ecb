// Stand-in for the maker's AI Life (smart home) SDK class com.huawei.ailife.service.kit.model.HiLinkDevice:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ailife.service.kit.model;

public interface HiLinkDevice {
    <R> R getDeviceName();

    void setDeviceName(String p0);

    <R> R getHomeId();

    boolean getExtendData();

    <R> R getDeviceId();

    <R> R getRoomName();

    <R> R getStatus();

    <R> R getRole();

    <R> R getSn();

    <R> R getDeviceType();

    <R> R getProductId();

    <R> R getBleMac();

    <R> R getDeviceIconUrl();

    String getSubProductId();

    void getProfileData(int p0, java.util.List<String> p1, Object p2);
}
