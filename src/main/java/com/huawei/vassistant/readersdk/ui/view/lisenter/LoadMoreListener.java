package com.huawei.vassistant.readersdk.ui.view.lisenter;

import com.huawei.vassistant.readersdk.bean.content.ReadInfo;
import com.huawei.vassistant.readersdk.ui.model.ReaderViewModel;

import java.util.List;

/**
 * The article list that loads more items when it reaches its end.
 */
public interface LoadMoreListener {
    /**
     * The list was scrolled to its end.
     */
    void onLoadMore();

    boolean isLoadMoreEnabled();

    /**
     * The presenter asks the list to load more (playback reached one of the last two items).
     */
    void startLoadMore();

    void onLoadMoreDone(List<ReadInfo> totalList, boolean isCeiling);

    void updateViewModel(ReaderViewModel model);
}
