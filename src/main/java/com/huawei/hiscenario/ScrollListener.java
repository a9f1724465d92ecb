package com.huawei.hiscenario;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.features.author.fragment.AuthorScenarioFragment;
import com.huawei.hiscenario.network.service.NetworkService;

/**
 * When the author's card list is scrolled to its end and more cards are left, the next page of 50
 * is asked for from the current offset.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {
    public final AuthorScenarioFragment fragment;

    public ScrollListener(AuthorScenarioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !fragment.hasMore || recyclerView.canScrollVertically(1)) {
            return;
        }
        // Cleared until the page arrives, so one end-of-list reach asks only once.
        fragment.hasMore = false;
        NetworkService.proxy().queryAuthorCard(fragment.authorId, fragment.fragmentKind, fragment.offset, 50)
            .enqueue(new AuthorCardCallback(fragment.authorHandler, fragment.fragmentKind));
    }
}
