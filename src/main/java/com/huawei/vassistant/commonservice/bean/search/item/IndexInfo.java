package com.huawei.vassistant.commonservice.bean.search.item;

/**
 * 热词分组的索引项("indexs"). No field of it is read, so none is mapped.
 */
public class IndexInfo {
}
