/*
 * Callbacks that request the next page of data, immediately or later.
 */
package com.huawei.vassistant.xiaoyiapp.listener;

public interface RequestPullLoadMoreListener {
    /**
     *  请求分页加载更多
     */
    void doRequestLoadMore();

    /**
     *  延迟请求分页加载更多
     */
    void doRequestLoadMoreLater();
}
