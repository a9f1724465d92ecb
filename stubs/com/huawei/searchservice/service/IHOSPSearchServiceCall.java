// Stand-in for the maker's search service SDK class com.huawei.searchservice.service.IHOSPSearchServiceCall:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.searchservice.service;

public class IHOSPSearchServiceCall {
    public void unRegisterClientDeathBinder(android.os.IBinder p0, String p1) {
    }

    public int getIndexFormVersion(String p0, String p1) {
        return 0;
    }

    public int setIndexForm(String p0, int p1, java.util.List<com.huawei.nb.searchmanager.client.model.IndexForm> p2, String p3) {
        return 0;
    }

    public int clearIndexForm(String p0, String p1) {
        return 0;
    }

    public <R> R insertLarge(String p0, String p1, android.os.SharedMemory p2, android.os.SharedMemory p3, String p4) {
        return null;
    }

    public java.util.List<String> insert(String p0, String p1, java.util.List<com.huawei.nb.searchmanager.client.model.IndexData> p2, String p3) {
        return null;
    }

    public <R> R updateLarge(String p0, String p1, android.os.SharedMemory p2, android.os.SharedMemory p3, String p4) {
        return null;
    }

    public java.util.List<String> update(String p0, String p1, java.util.List<com.huawei.nb.searchmanager.client.model.IndexData> p2, String p3) {
        return null;
    }

    public <R> R deleteLarge(String p0, String p1, android.os.SharedMemory p2, android.os.SharedMemory p3, String p4) {
        return null;
    }

    public <R> R delete(String p0, String p1, java.util.List<com.huawei.nb.searchmanager.client.model.IndexData> p2, String p3) {
        return null;
    }

    public int clearIndex(String p0, String p1, Object p2, String p3) {
        return 0;
    }

    public java.util.List<String> deleteByTerm(String p0, String p1, String p2, java.util.List<String> p3, String p4) {
        return null;
    }

    public <R> R setSearchableEntity(com.huawei.nb.searchmanager.client.model.SearchableEntity p0, String p1) {
        return null;
    }
}
