// Stand-in for the maker's DIS SDK class com.huawei.dis.DisServiceConnectCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.dis;

public class DisServiceConnectCallback {
}
