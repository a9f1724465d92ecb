// Stand-in for the maker's DIS SDK class com.huawei.dis.DisCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.dis;

public class DisCallback {
}
