// Stand-in for the maker's search service SDK class com.huawei.nb.searchmanager.utils.SharedMemoryHelper:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.nb.searchmanager.utils;

public class SharedMemoryHelper {
    public static void releaseMemory(android.os.SharedMemory p0) {
    }

    public static java.util.List<com.huawei.nb.searchmanager.client.model.IndexData> readIndexDataList(android.os.SharedMemory p0) {
        return null;
    }

    public static int writeIndexDataList(java.util.List p0, android.os.SharedMemory p1) {
        return 0;
    }
}
