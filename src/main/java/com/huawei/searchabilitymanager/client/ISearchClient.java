package com.huawei.searchabilitymanager.client;

import com.huawei.nb.searchmanager.client.exception.SearchResult;
import com.huawei.nb.searchmanager.client.model.IndexData;
import com.huawei.nb.searchmanager.client.model.IndexForm;
import com.huawei.nb.searchmanager.client.model.SearchableEntity;

import java.util.List;

/**
 * Index donation to the search service: index forms of a group, and insert, update and delete of
 * index data (in a given group and caller package, or in the client's default group).
 */
public interface ISearchClient {
    int getIndexFormVersion(String groupId);

    int setIndexForm(String groupId, int indexVersion, List<IndexForm> indexFormList);

    int clearIndexForm(String groupId);

    List<IndexData> insert(String groupId, String callerPkg, List<IndexData> indexDataList);

    List<IndexData> update(String groupId, String callerPkg, List<IndexData> indexDataList);

    List<IndexData> delete(String groupId, String callerPkg, List<IndexData> uniqueIdentifierList);

    SearchResult setSearchableEntity(SearchableEntity entity);

    boolean deleteAll();

    boolean deleteByGroupId(String groupId, String callerPkg);

    boolean deleteById(String groupId, String callerPkg, String uniqueIdentifier);

    List<IndexData> update(List<IndexData> indexDataList);

    List<IndexData> insert(List<IndexData> indexDataList);

    List<IndexData> delete(List<IndexData> indexDataList);

    boolean deleteById(String uniqueIdentifier);

    int initDonationEnv(String contentType);
}
