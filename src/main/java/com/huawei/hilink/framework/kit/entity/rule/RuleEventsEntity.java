/*
 * One page of rule events as exchanged in JSON. totalCount, pageNo and pageSize describe the page,
 * cursor and hasMore carry paging state, and datas holds the entries.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 分页的规则事件集合
 */
public class RuleEventsEntity implements Serializable {
    private static final long serialVersionUID = -7490453640220420948L;

    @JSONField(name = "totalCount")
    public long totalCount;

    @JSONField(name = "pageNo")
    public long pageNo;

    @JSONField(name = "pageSize")
    public long pageSize;

    @JSONField(name = "cursor")
    public String cursor;

    @JSONField(name = "hasMore")
    public boolean hasMore;

    /**
     * The JSON key is "datas", and toString labels this list mDataList.
     */
    @JSONField(name = "datas")
    public List<RuleEventDataEntity> datas;

    @Override
    public String toString() {
        return "RuleEventsEntity{"
            + "mTotalCount="
            + totalCount
            + ", mPageNo="
            + pageNo
            + ", mPageSize="
            + pageSize
            + ", mCursor="
            + cursor
            + ", mHasMore="
            + hasMore
            + ", mDataList="
            + datas
            + '}';
    }
}
