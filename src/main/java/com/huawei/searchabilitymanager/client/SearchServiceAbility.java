package com.huawei.searchabilitymanager.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.text.TextUtils;

import com.huawei.nb.searchmanager.client.connect.ServiceConnectCallback;
import com.huawei.nb.searchmanager.client.exception.SearchResult;
import com.huawei.nb.searchmanager.client.model.IndexData;
import com.huawei.nb.searchmanager.client.model.IndexForm;
import com.huawei.nb.searchmanager.client.model.SearchableEntity;
import com.huawei.nb.searchmanager.utils.SharedMemoryHelper;
import com.huawei.nb.searchmanager.utils.logger.DSLog;
import com.huawei.searchabilitymanager.client.connect.AbilityConnectionListener;
import com.huawei.searchabilitymanager.client.connect.RemoteServiceConnection;
import com.huawei.searchabilitymanager.client.model.SearchableItemAttributeSet;
import com.huawei.searchservice.service.IHOSPSearchServiceCall;

import java.nio.BufferOverflowException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SearchServiceAbility provides the interface to the Search Service, which is used to use the interface to obtain the search service.
 */
public class SearchServiceAbility implements ISearchClient {

    private static final String TAG = "SearchServiceAbility";

    /**
     * Group ID of the default index.
     */
    public final String defaultGroupId = "defaultGroup";

    /**
     * Groupid of the external donation index;
     */
    public final String donationGroupId = "thirdDonationApp";

    public final RemoteServiceConnection serviceConnection;

    public final Context context;

    public final Object lock;

    public volatile ServiceConnectCallback connectCallback;

    public volatile IHOSPSearchServiceCall searchService;

    public IBinder clientBinder;

    public String packageName;

    public String contentType;

    public boolean supportDonationV2;

    public AbilityConnectionListener connectionListener = new AbilityConnectionListener();

    /**
     * Constructor function.
     *
     * @param context The context of the accessed information.
     */
    public SearchServiceAbility(Context context) {
        this.serviceConnection = new RemoteServiceConnection(
                context, "com.huawei.searchservice", "com.huawei.searchservice.service.SearchService");
        this.connectCallback = null;
        this.searchService = null;
        this.context = context;
        this.lock = new Object();
        // This Binder instance identifies the client to the service. The same object is given to
        // the listener on connect and unregistered on disconnect, so it must not be replaced.
        this.clientBinder = new Binder();
        this.packageName = context.getPackageName();
        // Evaluated once per instance, and every routing decision below depends on it.
        supportDonationV2 = isDonationV2Supported();
        DSLog.init("HwSearchService: Client", 1);
    }

    public boolean connect(ServiceConnectCallback callback) {
        synchronized (lock) {
            this.connectCallback = callback;
            // With a binder already held, no new bind is made and onConnect runs at once under the
            // lock. Otherwise the bind result is returned and onConnect arrives later through the
            // listener. Each call replaces the stored callback.
            if (this.searchService == null) {
                connectionListener.setConnectCallback(this.connectCallback);
                connectionListener.setClientBinder(this.clientBinder);
                connectionListener.setContext(context);
                boolean result = this.serviceConnection.connect(connectionListener);
                if (!result) {
                    DSLog.et(TAG, "Failed to open search service connection.");
                }
                return result;
            } else {
                notifyConnectionState(true);
            }
        }
        return true;
    }

    public boolean disconnect() {
        synchronized (this.lock) {
            if (this.searchService == null) {
                this.searchService = connectionListener.getSearchService();
            }
            if (this.searchService != null) {
                try {
                    // The death binder is unregistered before unbinding, because the call needs
                    // the live binder. A RemoteException is only logged and the disconnect still
                    // completes.
                    this.searchService.unRegisterClientDeathBinder(this.clientBinder, context.getPackageName());
                } catch (RemoteException e) {
                    DSLog.et(TAG, "unRegisterClientDeathBinder RemoteException: " + e.getMessage());
                }
                this.serviceConnection.disconnect();
                this.searchService = null;
                DSLog.it(TAG, "succeed close search service connection.");
                // onDisconnect runs while the lock is held, so a callback that calls connect() or
                // disconnect() re-enters the same lock on this thread.
                notifyConnectionState(false);
            } else {
                DSLog.it(TAG, "search service connection has been closed already.");
            }
        }
        return true;
    }

    /**
     * Set the index type.
     *
     * @param contentType Indicates the content type.
     * @return Returns the indexType created.
     */
    public List<IndexForm> createIndexForms(String contentType) {
        this.contentType = contentType;
        return SearchableItemAttributeSet.getIndexForms();
    }

    /**
     * An attribute of a searchable object that is used to build an index,
     * which is an ordinary attribute set.
     *
     * @see SearchableItemAttributeSet
     *
     * @param uniqueIdentifier Unique Identifier, which is used to identify objects.
     * @param typeId The type ID of an object, which is used to distinguish the field tables.
     * @return Returns the created object.
     */
    public SearchableItemAttributeSet createAttributeSet(String uniqueIdentifier, String typeId) {
        // Uses the contentType last stored by createIndexForms, or null before that has run.
        SearchableItemAttributeSet attributeSet = new SearchableItemAttributeSet(contentType, packageName);
        attributeSet.setUniqueIdentifier(uniqueIdentifier);
        attributeSet.setTypeId(typeId);
        return attributeSet;
    }

    /**
     * Reads the volatile callback once per branch. A null callback means no notification is sent.
     */
    public final void notifyConnectionState(boolean connectionState) {
        if (connectionState) {
            if (connectCallback != null) {
                connectCallback.onConnect();
            }
        } else {
            if (connectCallback != null) {
                connectCallback.onDisconnect();
            }
        }
    }

    /**
     * Read the version of the specified index.
     *
     * @param groupId The group ID of the function call.
     * @return Returns an integer.
     */
    @Override
    public int getIndexFormVersion(String groupId) {
        searchService = connectionListener.getSearchService();
        if (searchService == null) {
            DSLog.et(TAG, "Failed to getIndexFormVersion, error: searchService is null.");
            // -1 stands for no service or a failed call. initDonationEnv treats any negative value
            // as forms not yet registered.
            return -1;
        }
        try {
            return searchService.getIndexFormVersion(groupId, context.getPackageName());
        } catch (RemoteException remoteException) {
            DSLog.et(TAG, "Failed to getIndexFormVersion, errMsg: %s", remoteException.getMessage());
            return -1;
        }
    }

    /**
     * Sets the index forms of a group together with their version number.
     *
     * @param groupId The group ID of the function call.
     * @param indexVersion The version number of the index.
     * @param indexFormList The list of index types.
     * @return Returns an integer.
     */
    @Override
    public int setIndexForm(String groupId, int indexVersion, List<IndexForm> indexFormList) {
        searchService = connectionListener.getSearchService();
        if (searchService == null) {
            DSLog.et(TAG, "Failed to setIndexForm, error: searchService is null.");
            // 0 is the failure value here, and initDonationEnv treats anything other than 1 from
            // setIndexForm as failure.
            return 0;
        }
        try {
            return searchService.setIndexForm(groupId, indexVersion, indexFormList, context.getPackageName());
        } catch (RemoteException remoteException) {
            DSLog.et(TAG, "Failed to setIndexForm, errMsg: %s", remoteException.getMessage());
            return 0;
        }
    }

    /**
     * Clear the index type of a specified group.
     *
     * @param groupId The group ID of the function call.
     * @return Returns an integer.
     */
    @Override
    public int clearIndexForm(String groupId) {
        searchService = connectionListener.getSearchService();
        if (searchService == null) {
            DSLog.et(TAG, "Failed to clearIndexForm, error: searchService is null.");
            return 0;
        }
        try {
            return searchService.clearIndexForm(groupId, context.getPackageName());
        } catch (RemoteException remoteException) {
            DSLog.et(TAG, "Failed to clearIndexForm, errMsg: %s", remoteException.getMessage());
            return 0;
        }
    }

    /**
     * Insert an index.
     *
     * @param indexDataList List of indexes to be inserted.
     * @return Return the insert result.
     */
    @Override
    public List<IndexData> insert(String groupId, String callerPkg, List<IndexData> indexDataList) {
        // The binder is taken from the listener on every call rather than from connect(), so each
        // operation uses whatever connection the listener currently holds.
        searchService = connectionListener.getSearchService();
        if (searchService == null) {
            DSLog.et(TAG, "Failed to insert index, error: searchService is null");
            return indexDataList;
        }
        // Null or empty input is returned unchanged without touching shared memory, so a null list
        // comes back as null.
        if (indexDataList == null || indexDataList.isEmpty()) {
            DSLog.et(TAG, "Failed to insert index, error: indexDataList is null");
            return indexDataList;
        }
        long start = System.currentTimeMillis();
        SharedMemory dataMemory = null;
        SharedMemory replyMemory = null;
        // The returned list holds the entries that were not applied, and an empty list means all
        // succeeded. result starts as the input list, so a null service, an exception or an
        // unknown return code reports every entry as failed.
        List<IndexData> result = indexDataList;
        try {
            // The buffer holds 10485760 bytes (10 × 1024 × 1024). A list that does not fit throws
            // BufferOverflowException, which is logged below, and the caller gets the whole input
            // list back as not inserted.
            dataMemory = SharedMemory.create("SearchDataSharedMemory", 10485760);
            // writeIndexDataList runs before the path is chosen, because its return value decides
            // the path. Above 153600 (150 × 1024) the list goes through shared memory with
            // insertLarge. Otherwise the list is sent directly as a call argument and dataMemory
            // is only released.
            if (SharedMemoryHelper.writeIndexDataList(indexDataList, dataMemory) > 153600) {
                // The reply buffer is only created on the large path. On the direct path
                // replyMemory stays null and is still handed to releaseMemory in the finally
                // block.
                replyMemory = SharedMemory.create("SearchFailedIndexSharedMemory", 10485760);
                // searchService is a volatile field that disconnect() can set to null from another
                // thread, so it is read again here, once, into a local before the remote call.
                IHOSPSearchServiceCall service = searchService;
                if (service != null) {
                    int resultInt = service.insertLarge(groupId, callerPkg, dataMemory, replyMemory,
                            context.getPackageName());
                    result = handleLargeResult(resultInt, replyMemory, indexDataList);
                    DSLog.it(TAG, "large insert " + indexDataList.size() + " index cost "
                            + (System.currentTimeMillis() - start));
                } else {
                    DSLog.et(TAG, "Failed to insert large index, error: searchService is null");
                }
            } else {
                IHOSPSearchServiceCall service = searchService;
                if (service != null) {
                    result = service.insert(groupId, callerPkg, indexDataList, context.getPackageName());
                    DSLog.it(TAG, "insert " + indexDataList.size() + " index cost "
                            + (System.currentTimeMillis() - start));
                } else {
                    DSLog.et(TAG, "Failed to insert index originally, error: searchService is null");
                }
            }
        } catch (ErrnoException e) {
            DSLog.et(TAG, "Failed to insert index, read reply memory error, errMsg: %s", e.getMessage());
        } catch (BufferOverflowException e) {
            DSLog.et(TAG, "Failed to insert index, the data is out of memory, errMsg: %s", e.getMessage());
        } catch (RemoteException e) {
            DSLog.et(TAG, "Failed to insert index, remote error, errMsg: %s", e.getMessage());
        } finally {
            SharedMemoryHelper.releaseMemory(dataMemory);
            SharedMemoryHelper.releaseMemory(replyMemory);
        }
        return result;
    }

    /**
     * Update an index.
     *
     * @param indexDataList List of indexes to be updated.
     * @return Returns the update result.
     */
    @Override
    public List<IndexData> update(String groupId, String callerPkg, List<IndexData> indexDataList) {
        searchService = connectionListener.getSearchService();
        if (searchService == null) {
            DSLog.et(TAG, "Failed to update index, error: searchService is null");
            return indexDataList;
        }
        if (indexDataList == null || indexDataList.isEmpty()) {
            DSLog.et(TAG, "Failed to update index, error: indexDataList is null");
            return indexDataList;
        }
        long start = System.currentTimeMillis();
        SharedMemory dataMemory = null;
        SharedMemory replyMemory = null;
        List<IndexData> result = indexDataList;
        try {
            dataMemory = SharedMemory.create("SearchDataSharedMemory", 10485760);
            if (SharedMemoryHelper.writeIndexDataList(indexDataList, dataMemory) > 153600) {
                replyMemory = SharedMemory.create("SearchFailedIndexSharedMemory", 10485760);
                IHOSPSearchServiceCall service = searchService;
                if (service != null) {
                    int resultInt = service.updateLarge(groupId, callerPkg, dataMemory, replyMemory,
                            context.getPackageName());
                    result = handleLargeResult(resultInt, replyMemory, indexDataList);
                    DSLog.it(TAG, "large update " + indexDataList.size() + " index cost "
                            + (System.currentTimeMillis() - start));
                } else {
                    DSLog.et(TAG, "Failed to update large index, error: searchService is null");
                }
            } else {
                IHOSPSearchServiceCall service = searchService;
                if (service != null) {
                    result = service.update(groupId, callerPkg, indexDataList, context.getPackageName());
                    DSLog.it(TAG, "update " + indexDataList.size() + " index cost "
                            + (System.currentTimeMillis() - start));
                } else {
                    DSLog.et(TAG, "Failed to update index originally, error: searchService is null");
                }
            }
        } catch (ErrnoException e) {
            DSLog.et(TAG, "Failed to update index, read reply memory error, errMsg: %s", e.getMessage());
        } catch (BufferOverflowException e) {
            DSLog.et(TAG, "Failed to update index, the data is out of memory, errMsg: %s", e.getMessage());
        } catch (RemoteException e) {
            DSLog.et(TAG, "Failed to update index, remote error, errMsg: %s", e.getMessage());
        } finally {
            SharedMemoryHelper.releaseMemory(dataMemory);
            SharedMemoryHelper.releaseMemory(replyMemory);
        }
        return result;
    }

    /**
     * Delete index
     *
     * @param groupId The group ID of the function call.
     * @param uniqueIdentifierList List of indexes to be deleted.
     * @return Return the deletion result.
     */
    @Override
    public List<IndexData> delete(String groupId, String callerPkg, List<IndexData> uniqueIdentifierList) {
        searchService = connectionListener.getSearchService();
        if (searchService == null) {
            DSLog.et(TAG, "Failed to delete index, error: searchService is null");
            return uniqueIdentifierList;
        }
        if (uniqueIdentifierList == null || uniqueIdentifierList.isEmpty()) {
            DSLog.et(TAG, "Failed to delete index, error: indexDataList is null");
            return uniqueIdentifierList;
        }
        long start = System.currentTimeMillis();
        SharedMemory dataMemory = null;
        SharedMemory replyMemory = null;
        List<IndexData> result = uniqueIdentifierList;
        try {
            dataMemory = SharedMemory.create("SearchDataSharedMemory", 10485760);
            if (SharedMemoryHelper.writeIndexDataList(uniqueIdentifierList, dataMemory) > 153600) {
                replyMemory = SharedMemory.create("SearchFailedIndexSharedMemory", 10485760);
                IHOSPSearchServiceCall service = searchService;
                if (service != null) {
                    int resultInt = service.deleteLarge(groupId, callerPkg, dataMemory, replyMemory,
                            context.getPackageName());
                    result = handleLargeResult(resultInt, replyMemory, uniqueIdentifierList);
                    DSLog.it(TAG, "large delete " + uniqueIdentifierList.size() + " index cost "
                            + (System.currentTimeMillis() - start));
                } else {
                    DSLog.et(TAG, "Failed to delete large index, error: searchService is null");
                }
            } else {
                IHOSPSearchServiceCall service = searchService;
                if (service != null) {
                    result = service.delete(groupId, callerPkg, uniqueIdentifierList,
                            context.getPackageName());
                    DSLog.it(TAG, "delete " + uniqueIdentifierList.size() + " index cost "
                            + (System.currentTimeMillis() - start));
                } else {
                    DSLog.et(TAG, "Failed to delete index originally, error: searchService is null");
                }
            }
        } catch (ErrnoException e) {
            DSLog.et(TAG, "Failed to delete index, read reply memory error, errMsg: %s", e.getMessage());
        } catch (BufferOverflowException e) {
            DSLog.et(TAG, "Failed to delete index, the data is out of memory, errMsg: %s", e.getMessage());
        } catch (RemoteException e) {
            DSLog.et(TAG, "Failed to delete index, remote error, errMsg: %s", e.getMessage());
        } finally {
            SharedMemoryHelper.releaseMemory(dataMemory);
            SharedMemoryHelper.releaseMemory(replyMemory);
        }
        return result;
    }

    /**
     * Clearing Index
     *
     * @param groupId The group ID of the function call.
     * @param callerPkg Indicates the index clearing caller.
     * @return Return the clear result.
     */
    public final int clearIndex(String groupId, String callerPkg) {
        searchService = connectionListener.getSearchService();
        if (searchService == null) {
            DSLog.et(TAG, "Failed to clear index, error: searchService is null");
            return 0;
        }
        try {
            return searchService.clearIndex(groupId, callerPkg, null, context.getPackageName());
        } catch (RemoteException remoteException) {
            DSLog.et(TAG, "Failed to clear index, errMsg: %s", remoteException.getMessage());
            return 0;
        }
    }


    /**
     * Deleting Index
     *
     * @param groupId The group ID of the function call.
     * @param callerPkg Indicates an entity that calls a delete index operation.
     * @param termObject Indicates the field whose index is to be deleted.
     * @param termList Indicates the list of field values whose index is to be deleted.
     * @return Returns the operation result whose index is to be deleted.
     */
    public final List<String> deleteByTerm(String groupId, String callerPkg, String termObject, List<String> termList) {
        searchService = connectionListener.getSearchService();
        if (searchService == null) {
            DSLog.et(TAG, "Failed to delete index, error: searchService is null");
            // Returning the input termList means nothing was deleted. deleteById and deleteAll
            // treat only an empty result as success.
            return termList;
        }
        try {
            return searchService.deleteByTerm(groupId, callerPkg, termObject, termList,
                    context.getPackageName());
        } catch (RemoteException e) {
            DSLog.et(TAG, "Failed to delete index, errMsg: %s", e.getMessage());
        }
        return termList;
    }

    /**
     * Open the service and set the service entity.
     *
     * @param entity Service entity.
     * @return Value of SearchResult.
     */
    @Override
    public SearchResult setSearchableEntity(SearchableEntity entity) {
        searchService = connectionListener.getSearchService();
        if (searchService == null) {
            DSLog.et(TAG, "Failed to setSearchableEntity, error: searchService is null");
            // SERVICE_NOT_CONNECT and IPC_EXCEPTION let callers tell a missing binding apart from
            // a failed remote call.
            return SearchResult.SERVICE_NOT_CONNECT;
        }
        try {
            int resultInt = searchService.setSearchableEntity(entity, context.getPackageName());
            return SearchResult.getSearchResult(resultInt);
        } catch (RemoteException remoteException) {
            DSLog.et(TAG, "Failed to setSearchableEntity, errMsg: %s", remoteException.getMessage());
            return SearchResult.IPC_EXCEPTION;
        }
    }

    /**
     * Delete all index.
     *
     * @return Indicates whether the deletion is successful.
     */
    @Override
    public boolean deleteAll() {
        // Without V2 the whole default group is cleared for this package, and only a return of 1
        // counts as success. With V2 only the entries whose pkgName term equals this package are
        // deleted. Success is an empty list of remaining terms, since deleteByTerm hands the input
        // back on failure.
        if (!supportDonationV2) {
            if (1 == clearIndex(defaultGroupId, packageName)) {
                return true;
            } else {
                return false;
            }
        } else {
            List<String> packageNameList = new ArrayList<>(1);
            packageNameList.add(packageName);
            List<String> result = deleteByTerm(defaultGroupId, donationGroupId, "pkgName",
                    packageNameList);
            if (result.size() == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Delete All Index of a Specified Group
     *
     * @param groupId The group ID of the function call.
     * @param callerPkg Indicates an entity that calls a delete index operation.
     * @return Indicates whether the deletion is successful.
     */
    @Override
    public boolean deleteByGroupId(String groupId, String callerPkg) {
        if (1 == clearIndex(groupId, callerPkg)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Delete the Specified Index
     *
     * @param groupId The group ID of the function call.
     * @param callerPkg Indicates an entity that calls a delete index operation.
     * @param uniqueIdentifier Indicates the unique identifier of the index to be deleted.
     * @return Indicates whether the deletion is successful.
     */
    @Override
    public boolean deleteById(String groupId, String callerPkg, String uniqueIdentifier) {
        // The single ID is wrapped in a list because deleteByTerm removes by a list of values of
        // one term.
        List<String> uniqueIdentifierList = new ArrayList<>(1);
        uniqueIdentifierList.add(uniqueIdentifier);
        List<String> result = deleteByTerm(groupId, callerPkg, "uniqueIdentifier",
                uniqueIdentifierList);
        if (result.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * update index
     *
     * @param indexDataList List of indexes to be updated.
     * @return Returns the update result.
     */
    @Override
    public List<IndexData> update(List<IndexData> indexDataList) {
        // The group is always the default group. With V2 the donation group ID is passed as the
        // caller package, otherwise this app's own package name.
        if (supportDonationV2) {
            return update(defaultGroupId, donationGroupId, indexDataList);
        } else {
            return update(defaultGroupId, packageName, indexDataList);
        }
    }

    /**
     * Insert an index.
     *
     * @param indexDataList List of indexes to be inserted.
     * @return Return the insert result.
     */
    @Override
    public List<IndexData> insert(List<IndexData> indexDataList) {
        if (supportDonationV2) {
            return insert(defaultGroupId, donationGroupId, indexDataList);
        } else {
            return insert(defaultGroupId, packageName, indexDataList);
        }
    }

    /**
     * Delete the specified index.
     *
     * @param indexDataList List of indexes to be deleted.
     * @return Return the deletion result.
     */
    @Override
    public List<IndexData> delete(List<IndexData> indexDataList) {
        if (supportDonationV2) {
            return delete(defaultGroupId, donationGroupId, indexDataList);
        } else {
            return delete(defaultGroupId, packageName, indexDataList);
        }
    }

    /**
     * Deletes the specified index.
     *
     * @param uniqueIdentifier Unique ID of the index to be deleted
     * @return A boolean value indicating whether to delete.
     */
    @Override
    public boolean deleteById(String uniqueIdentifier) {
        if (supportDonationV2) {
            return deleteById(defaultGroupId, donationGroupId, uniqueIdentifier);
        } else {
            return deleteById(defaultGroupId, packageName, uniqueIdentifier);
        }
    }

    /**
     * Initialize donation group index.
     *
     * @param contentType Index forms type.
     * @return 1 on success, 0 on failure, or the error code returned by setIndexForm.
     */
    @Override
    public int initDonationEnv(String contentType) {
        // An empty or null contentType returns 0 before createIndexForms runs, so the stored
        // contentType is not changed.
        if (TextUtils.isEmpty(contentType)) {
            DSLog.et(TAG, "Failed to initDonationEnv, contentType is empty");
            return 0;
        }

        int result;
        // createIndexForms also stores contentType in the field that createAttributeSet reads.
        // Attribute sets built before this call carry a null content type.
        List<IndexForm> indexForms = createIndexForms(contentType);
        if (!supportDonationV2) {
            // Without donation V2 the forms are registered under the package name as group ID.
            // This happens only when the version read is negative, which also covers a missing
            // service or a RemoteException. An existing registration is left alone and still
            // reports 1.
            if (getIndexFormVersion(packageName) < 0) {
                if (setIndexForm(packageName, 1, indexForms) != 1) {
                    DSLog.i(TAG, "searchServiceAbility.initDonationEnv FAIL");
                    return 0;
                } else {
                    DSLog.i(TAG, "searchServiceAbility.initDonationEnv SUCCESS");
                }
            }
            DSLog.et(TAG, "success to initDonationEnv");
            return 1;
        }
        // With donation V2 the forms are set for the donation group at version 1 on every call.
        // Any result of 0 or below is passed through, so callers can see codes other than 0 and 1.
        result = setIndexForm(donationGroupId, 1, indexForms);
        if (result <= 0) {
            DSLog.et(TAG, "Failed to initDonationEnv, error: " + result);
            return result;
        }
        DSLog.et(TAG, "success to initDonationEnv");
        return 1;
    }

    public final boolean isDonationV2Supported() {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            DSLog.et(TAG, "package manager is null");
            return false;
        }
        PackageInfo pkgInfo;
        try {
            // MATCH_SYSTEM_ONLY counts only a system-installed package. A package installed
            // otherwise under the same name raises NameNotFoundException, which yields false.
            pkgInfo = packageManager.getPackageInfo("com.huawei.searchservice",
                    PackageManager.MATCH_SYSTEM_ONLY);
        } catch (PackageManager.NameNotFoundException e2) {
            DSLog.et(TAG, "isSupportDonationV2 throws NameNotFoundException for " + e2.getMessage());
            return false;
        }
        if (pkgInfo == null) {
            DSLog.et(TAG, "pkgInfo is null for com.huawei.searchservice");
            return false;
        }
        long versionCode = pkgInfo.versionCode;
        DSLog.it(TAG, "get HwSearchService package versioncode:" + versionCode);
        // Service versions at or above 130001204 switch insert, update, delete and deleteAll to
        // donation V2 routing. The check runs once in the constructor, so a service update after
        // construction is not seen.
        if (versionCode >= 130001204L) {
            return true;
        }
        return false;
    }

    public final List<IndexData> handleLargeResult(int resultInt, SharedMemory replyMemory,
                                              List<IndexData> indexDataList) throws ErrnoException {
        // On SUCCESS nothing failed, so an empty immutable list is returned. On FAIL the service
        // has written the failed entries into replyMemory, which are read back. Any other code
        // returns the whole input list. An ErrnoException from the read reaches the caller, which
        // logs it and returns the input list.
        if (resultInt == SearchResult.SUCCESS.getRetCode()) {
            return Collections.emptyList();
        } else if (resultInt == SearchResult.FAIL.getRetCode()) {
            return SharedMemoryHelper.readIndexDataList(replyMemory);
        }
        return indexDataList;
    }
}
