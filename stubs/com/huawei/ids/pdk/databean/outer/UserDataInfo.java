// Stand-in for the maker's intelligent data service SDK class com.huawei.ids.pdk.databean.outer.UserDataInfo:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ids.pdk.databean.outer;

public class UserDataInfo {
}
