/*
 * Feeds a paged list in which each page shows one StreamTextViewEntry as streamed markdown.
 * onBindViewHolder prepares the page's inner MarkDownRecyclerView and registers a consumer on the
 * entry's stream controller. That controller then drives hideLoadingAndAccept, which swaps the
 * loading view for text and leaves streaming mode once the controller is at its end. The entries
 * list is read by getItemCount and by every bind, so it must be assigned before the adapter is
 * attached.
 */
package com.huawei.vassistant.articlepolish.adapter;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.article.R;
import com.huawei.vassistant.articlepolish.component.ReWriteHolder;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.chat.MarkDownRecyclerView;

import io.noties.markwon.ext.markdown.MarkWonAdapterWrapper;

import java.util.List;

/**
 * viewPager adapter
 */
public class ReWritePagerAdapter extends RecyclerView.Adapter<ReWriteHolder> {
    /**
     * Assigned from outside, and positions index straight into it, so it must not be null and must
     * not change size without notifying the adapter.
     */
    public List<StreamTextViewEntry> entries;

    @NonNull
    @Override
    public ReWriteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rewrite_viewpager_holder, parent, false);
        return new ReWriteHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReWriteHolder holder, int position) {
        StreamTextViewEntry entry = entries.get(position);
        entry.setEnabled(true);
        MarkDownRecyclerView recyclerView = holder.itemView.findViewById(R.id.stream_recycler);
        // A rebound page view keeps its inner layout manager, so one is created only on the first
        // bind of that view.
        if (recyclerView.getLayoutManager() == null) {

            VaLog.info("ReWritePagerAdapter", "new LinearLayoutManager");
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
        recyclerView.setNeedNestedTouchEventHandle(true);

        VaLog.debug("ReWritePagerAdapter", "onBindViewHolder:{},:{}, {}",
                holder, position, recyclerView);
        View loadingView = holder.itemView.findViewById(R.id.fl_loading);
        // Shown on each bind and hidden by the first text callback, so a rebound page shows
        // loading until new text arrives.
        loadingView.setVisibility(View.VISIBLE);

        final MarkWonAdapterWrapper markWonAdapterWrapper;
        // The first bind of a view creates the wrapper for this entry; later binds of the same
        // view reuse the wrapper already attached, as it is.
        if (recyclerView.getAdapter() == null) {
            markWonAdapterWrapper = new MarkWonAdapterWrapper(1);
            markWonAdapterWrapper.setViewEntry(entry);
            recyclerView.setAdapter(markWonAdapterWrapper);
        } else {
            markWonAdapterWrapper = (MarkWonAdapterWrapper) recyclerView.getAdapter();
        }
        // Every bind sets the consumer of this entry's stream controller. Each callback hides the
        // loading view and passes the text to the wrapper.
        entry.getStreamShowController().
                setStreamTextConsumer(pair -> hideLoadingAndAccept(loadingView, markWonAdapterWrapper, entry, pair), 0);
    }

    public static void hideLoadingAndAccept(View loadingView,
                                            MarkWonAdapterWrapper markWonAdapterWrapper,
                                            StreamTextViewEntry entry, Pair pair) {
        loadingView.setVisibility(View.GONE);
        markWonAdapterWrapper.setStreaming(true);
        markWonAdapterWrapper.setText((String) pair.second);
        // Only used for logging: the view type of the first row, or a single space when the
        // wrapper has no rows.
        Object item = markWonAdapterWrapper.getItemCount() > 0
                ? (Object) Integer.valueOf(markWonAdapterWrapper.getItemViewType(0))
                : " ";
        VaLog.info("ReWritePagerAdapter", "item:{},count:{},accept:{}",
                item, markWonAdapterWrapper.getItemCount(), pair.second);
        // Every callback turns streaming on before setting text, so streaming stays off only after
        // a callback that finds the controller at its end.
        if (entry.getStreamShowController().isAtEnd()) {
            markWonAdapterWrapper.setStreaming(false);
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
