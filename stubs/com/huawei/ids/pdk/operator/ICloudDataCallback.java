// Stand-in for the maker's intelligent data service (IDS) SDK: result of an upload or delete of user data.
package com.huawei.ids.pdk.operator;

public interface ICloudDataCallback {
    void onResult(int resultCode, String message);
}
