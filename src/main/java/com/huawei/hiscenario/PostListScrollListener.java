package com.huawei.hiscenario;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.features.ugc.fragment.UgcPostFragment;

/**
 * Loads the next page of posts when the list comes to rest at its end and the last answer said there are more.
 */
public class PostListScrollListener extends RecyclerView.OnScrollListener {
    public final UgcPostFragment fragment;

    public PostListScrollListener(UgcPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && fragment.hasMore
            && fragment.cursor != null) {
            UgcPostRequests.queryPostList(fragment.userId, fragment.pageType, fragment.cursor, true, fragment.handler);
        }
    }
}
