package com.huawei.vassistant.simultaneous.dao;

/**
 * 带主键Id的记录，分页加载时按最后一条的Id继续查询
 */
public interface IdEntry {
    int getId();
}
