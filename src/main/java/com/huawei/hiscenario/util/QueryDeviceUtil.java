/*
 * Implements QueryDevice by fetching the device list from NetworkService.getAllDevices and turning
 * each device into a DeviceBriefInfo that holds a converted HiLinkDeviceEntity and a logo URL.
 * queryAllDevice enqueues the request, and the answer reaches the caller only through
 * QueryDeviceCallback.onResult. An OK response goes through queryDeviceSuccess, which fills blank
 * names, converts the devices and reports code 0. A network failure, a non-OK response or a null
 * body reports code -1 with an empty list through queryDeviceFail. The home info, full-house and
 * wearable queries return empty values without any lookup.
 */
package com.huawei.hiscenario.util;

import android.text.TextUtils;

import com.huawei.hilink.framework.kit.entity.DeviceInfoEntity;
import com.huawei.hilink.framework.kit.entity.HiLinkDeviceEntity;
import com.huawei.hilink.framework.kit.entity.ServiceEntity;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.devices.bean.ScenarioWearDevice;
import com.huawei.hiscenario.QueryDevice;
import com.huawei.hiscenario.QueryDeviceCallback;
import com.huawei.hiscenario.service.bean.DeviceBriefInfo;
import com.huawei.hiscenario.service.bean.device.DeviceEntity;
import com.huawei.hiscenario.service.bean.device.DeviceServiceEntity;
import com.huawei.hiscenario.service.init.utils.InitUtil;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hms.network.httpclient.Response;

import java.util.ArrayList;
import java.util.List;

public class QueryDeviceUtil implements QueryDevice {
    /**
     * Together with SEPARATOR and ICON_PNG, this forms the logo path suffix "/<prodId>/iconB.png".
     */
    private static final String ICON_B = "/iconB";

    private static final String ICON_PNG = ".png";

    private static final String SEPARATOR = "/";

    /**
     * Passed as the message with result code 0.
     */
    private static final String SUCCESS_MESSAGE = "query device success";

    /**
     * Passed as the message with result code -1 for network and HTTP failures.
     */
    private static final String FAIL_MESSAGE = "query device failed";

    /**
     * query all device
     *
     * @param queryDeviceCallback callback
     */
    @Override
    public void queryAllDevice(QueryDeviceCallback queryDeviceCallback) {
        // Asynchronous: the method returns at once, and the callback fires later from one of the
        // two handlers below.
        NetworkService.proxy()
            .getAllDevices()
            .enqueue(new NetResultCallback<List<DeviceEntity>>() {
                @Override
                public void onFailure(Throwable throwable) {
                    FastLogger.error("query device failed.");
                    queryDeviceFail(queryDeviceCallback, FAIL_MESSAGE);
                }

                @Override
                public void onNetResponse(Response<List<DeviceEntity>> response) {
                    // A non-OK response is logged with its code and reported as a failure.
                    if (response.isOK()) {
                        List<DeviceEntity> tempDeviceEntities = response.getBody();
                        if (tempDeviceEntities != null) {
                            FastLogger.info("query device is ok count is = {}", tempDeviceEntities.size());
                        } else {
                            FastLogger.info("query device is ok count is null");
                        }
                        // The body may be null here; queryDeviceSuccess turns a null body into a
                        // failure rather than an empty success.
                        queryDeviceSuccess(tempDeviceEntities, queryDeviceCallback);
                    } else {
                        FastLogger.error("query device is not OK, responseCode={}", response.getCode());
                        queryDeviceFail(queryDeviceCallback, FAIL_MESSAGE);
                    }
                }
            });
    }

    /**
     * getCurrentHomeInfo
     *
     * @return currenthome
     */
    @Override
    public String getCurrentHomeInfo() {
        // No home lookup is made; callers always receive an empty string.
        return "";
    }

    /**
     * queryFullHouseInfo
     *
     * @param homeId homeId
     * @return full house info json
     */
    @Override
    public String queryFullHouseInfo(String homeId) {
        // The homeId argument is ignored and an empty string is returned.
        return "";
    }

    @Override
    public List<ScenarioWearDevice> queryWearDevices() {
        // A new empty list on every call, so callers may modify it.
        return new ArrayList<>();
    }

    private void queryDeviceSuccess(List<DeviceEntity> deviceEntities, QueryDeviceCallback queryDeviceCallback) {
        // The failure reason differs from FAIL_MESSAGE, so callers can tell a missing body apart
        // from an HTTP or network failure.
        if (deviceEntities == null) {
            queryDeviceFail(queryDeviceCallback, "deviceEntities is null");
            return;
        }
        // The returned list still contains any null entries from the response, which is why the
        // loop below skips nulls again.
        List<DeviceEntity> entityList = filterNameForDeviceList(deviceEntities);
        ArrayList<DeviceBriefInfo> hiLinkDeviceEntities = new ArrayList<>();
        for (DeviceEntity deviceEntity : entityList) {
            if (deviceEntity == null) {
                continue;
            }
            DeviceBriefInfo hiLinkDeviceEntity = new DeviceBriefInfo();
            hiLinkDeviceEntity.setDeviceEntity(generateHiLinkDeviceEntity(deviceEntity));
            // A device without devInfo gets an empty product id, which getDeviceUrl turns into an
            // empty URL.
            hiLinkDeviceEntity.setDeviceUri(getDeviceUrl(deviceEntity.getDevInfo() == null ? "" : deviceEntity.getDevInfo().getProdId()));
            hiLinkDeviceEntities.add(hiLinkDeviceEntity);
        }
        // Code 0 is reported even when the list is empty.
        queryDeviceCallback.onResult(0, SUCCESS_MESSAGE, hiLinkDeviceEntities);
    }

    // name为空或null时替换为“未知设备”
    private ArrayList<DeviceEntity> filterNameForDeviceList(List<DeviceEntity> deviceEntities) {
        ArrayList<DeviceEntity> response = new ArrayList<>();
        // A null or empty input returns a new empty list.
        if (deviceEntities == null || deviceEntities.isEmpty()) {
            return response;
        }
        for (DeviceEntity deviceEntity : deviceEntities) {
            if (deviceEntity == null) {
                continue;
            }

            // Names are fixed on the caller's own DeviceEntity objects, so the response body
            // itself is modified.
            String deviceName = deviceEntity.getDevName();
            if (TextUtils.isEmpty(deviceName)) {
                // A null or empty name becomes the localized unknown-device string from the
                // application context.
                deviceName = AppContext.getContext().getString(R.string.hiscenario_unknown_device);
            }
            deviceEntity.setDevName(deviceName);
        }
        // All original entries are copied, nulls included, into the new list.
        response.addAll(deviceEntities);
        return response;
    }

    private String getDeviceUrl(String prodId) {
        // No product id means no logo, so an empty string is returned instead of a partial URL.
        if (TextUtils.isEmpty(prodId)) {
            return "";
        }
        // For example, with product id "P1" the result is the configured logo base followed by
        // "/P1/iconB.png".
        return InitUtil.getDeviceLogoUrl() + SEPARATOR + prodId + ICON_B + ICON_PNG;
    }

    private void queryDeviceFail(QueryDeviceCallback queryDeviceCallback, String failReason) {
        // Failure always passes -1 and a fresh empty list, so callbacks never receive a null list.
        queryDeviceCallback.onResult(-1, failReason, new ArrayList<>());
    }

    /**
     * Copies home, room, name, id, status, role and operation fields onto a new
     * HiLinkDeviceEntity.
     */
    private HiLinkDeviceEntity generateHiLinkDeviceEntity(DeviceEntity deviceEntity) {
        HiLinkDeviceEntity hiLinkDeviceEntity = new HiLinkDeviceEntity();
        hiLinkDeviceEntity.setHomeId(deviceEntity.getHomeId());
        hiLinkDeviceEntity.setHomeType(deviceEntity.getHomeType());
        hiLinkDeviceEntity.setDeviceName(deviceEntity.getDevName());
        hiLinkDeviceEntity.setDevId(deviceEntity.getDevId());
        hiLinkDeviceEntity.setRoomName(deviceEntity.getRoomName());
        hiLinkDeviceEntity.setStatus(deviceEntity.getStatus());
        hiLinkDeviceEntity.setRole(deviceEntity.getRole());
        hiLinkDeviceEntity.setOperations(deviceEntity.getOperations());
        // A DeviceInfoEntity is always attached; it stays blank when the source has no devInfo.
        DeviceInfoEntity deviceInfo = new DeviceInfoEntity();
        if (deviceEntity.getDevInfo() != null) {
            deviceInfo.setSerialNumber(deviceEntity.getDevInfo().getSn());
            deviceInfo.setDeviceType(deviceEntity.getDevInfo().getDevType());
            deviceInfo.setProductId(deviceEntity.getDevInfo().getProdId());
            deviceInfo.setMac(deviceEntity.getDevInfo().getMac());
            deviceInfo.setProtocolType(deviceEntity.getDevInfo().getProtType());
        }
        hiLinkDeviceEntity.setDeviceInfo(deviceInfo);

        ArrayList<ServiceEntity> serviceEntities = new ArrayList<>();
        // Null services give an empty service list rather than null.
        if (deviceEntity.getServices() != null) {
            for (DeviceServiceEntity serviceEntity : deviceEntity.getServices()) {
                ServiceEntity tempService = new ServiceEntity();
                tempService.setServiceId(serviceEntity.getSid());
                // Each service's data object is serialized to a JSON string, and its sid becomes
                // the service id.
                tempService.setData(GsonUtils.toJson(serviceEntity.getData()));
                serviceEntities.add(tempService);
            }
        }

        hiLinkDeviceEntity.setServices(serviceEntities);
        return hiLinkDeviceEntity;
    }
}
