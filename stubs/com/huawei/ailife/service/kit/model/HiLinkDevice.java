// Stand-in for the maker's AI Life (smart home) service kit HiLinkDevice: a smart home device known to AI Life (ids,
// names, status, product, extend data) and a query of its profile. Only the AI Life service makes them.
package com.huawei.ailife.service.kit.model;

import com.huawei.ailife.service.kit.callback.DataCallback;

import java.util.List;

public interface HiLinkDevice {
    String getDeviceId();

    String getDeviceName();

    void setDeviceName(String deviceName);

    String getHomeId();

    String getRoomName();

    String getStatus();

    String getRole();

    String getSn();

    String getDeviceType();

    String getProductId();

    String getSubProductId();

    String getBleMac();

    String getDeviceIconUrl();

    /** The device's home type and protocol type; may be null. */
    ExtendData getExtendData();

    void getProfileData(int mode, List<String> serviceIds, DataCallback<List<ServiceEntity>> callback);

    interface ExtendData {
        String getHomeType();

        String getProtType();
    }
}
