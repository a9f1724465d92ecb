// Stand-in for the maker's HAG ability kit CarBlockList: the device types on which card data calls are
// not supported (the car head unit, as DeviceTypeUtils.getDeviceType() names it).
package com.huawei.hag.abilitykit.proguard;

public class CarBlockList {
    public static final java.util.List<String> UNSUPPORTED_DEVICE_TYPES = java.util.Collections.singletonList("car");
}
