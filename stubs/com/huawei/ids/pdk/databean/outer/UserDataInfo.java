// Stand-in for the maker's intelligent data service (IDS) SDK: user data sent to the IDS cloud.
package com.huawei.ids.pdk.databean.outer;

public class UserDataInfo {
}
