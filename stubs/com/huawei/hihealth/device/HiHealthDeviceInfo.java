// Stand-in for the maker's health kit HiHealthDeviceInfo: the device a health record came from.
package com.huawei.hihealth.device;

public class HiHealthDeviceInfo {
}
