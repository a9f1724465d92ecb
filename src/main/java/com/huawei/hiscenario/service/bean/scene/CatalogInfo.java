package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * Body of an ability query: one device (id, type, product) or a set of products, the kind of
 * ability (type 0 event, 1 condition, 2 action), the sub type and extra params.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CatalogInfo {
    private String id;
    private String devType;
    private String prodId;
    private int type;
    private int subType;
    private String extParams;
    private List<String> prodIds;
    private List<QueryDevInfo> devInfos;
}
