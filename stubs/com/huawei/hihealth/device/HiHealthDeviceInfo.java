// Stand-in for the maker's health kit class com.huawei.hihealth.device.HiHealthDeviceInfo:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hihealth.device;

public class HiHealthDeviceInfo {
}
