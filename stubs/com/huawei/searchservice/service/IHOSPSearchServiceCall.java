// Stand-in for the maker's search service SDK IHOSPSearchServiceCall: the search service's binder interface
// (index forms, insert/update/delete of index data, directly or through shared memory). The service is not on
// this device, so no object of this type is ever made (AbilityConnectionListener.getSearchService is null).
package com.huawei.searchservice.service;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.SharedMemory;

import com.huawei.nb.searchmanager.client.model.IndexData;
import com.huawei.nb.searchmanager.client.model.IndexForm;
import com.huawei.nb.searchmanager.client.model.SearchableEntity;

import java.util.List;

public interface IHOSPSearchServiceCall {
    void unRegisterClientDeathBinder(IBinder clientBinder, String packageName) throws RemoteException;

    int getIndexFormVersion(String groupId, String packageName) throws RemoteException;

    int setIndexForm(String groupId, int version, List<IndexForm> indexForms, String packageName)
        throws RemoteException;

    int clearIndexForm(String groupId, String packageName) throws RemoteException;

    List<IndexData> insert(String groupId, String callerPkg, List<IndexData> data, String packageName)
        throws RemoteException;

    int insertLarge(String groupId, String callerPkg, SharedMemory data, SharedMemory reply, String packageName)
        throws RemoteException;

    List<IndexData> update(String groupId, String callerPkg, List<IndexData> data, String packageName)
        throws RemoteException;

    int updateLarge(String groupId, String callerPkg, SharedMemory data, SharedMemory reply, String packageName)
        throws RemoteException;

    List<IndexData> delete(String groupId, String callerPkg, List<IndexData> data, String packageName)
        throws RemoteException;

    int deleteLarge(String groupId, String callerPkg, SharedMemory data, SharedMemory reply, String packageName)
        throws RemoteException;

    int clearIndex(String groupId, String callerPkg, List<String> identifiers, String packageName)
        throws RemoteException;

    List<String> deleteByTerm(String groupId, String callerPkg, String fieldName, List<String> terms,
        String packageName) throws RemoteException;

    int setSearchableEntity(SearchableEntity entity, String packageName) throws RemoteException;
}
