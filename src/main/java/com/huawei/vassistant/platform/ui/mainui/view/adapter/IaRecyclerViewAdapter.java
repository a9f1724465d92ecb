/*
 * RecyclerView adapter over a caller-supplied ViewEntry list, kept by reference rather than
 * copied. Holders come from CardTemplateFactory, keyed by view type and holder mode. Binding sets
 * top padding by position and type and caches each entry's measured height on the entry itself.
 * bindLifecycle lets a lifecycle owner's events reach the attached BaseViewHolder children.
 * replaceEntry swaps an entry in place while carrying its state over, then refreshes either one
 * row or the whole list; a whole-list refresh uses the animator's fade-in when an animator is set.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineTestUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;
import com.huawei.vassistant.platform.ui.mainui.view.template.jscard.JsCardViewHolder;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerViewAnimator;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

public class IaRecyclerViewAdapter extends RecyclerView.Adapter {
    private static final String TAG = "IaRecyclerViewAdapter";
    /**
     * Passed to every BaseViewHolder on each bind, so changing it affects only rows bound
     * afterwards.
     */
    public boolean backgroundDark = false;
    /**
     * Top padding for ordinary rows after the first, read once from resources in the constructor.
     */
    public final int continuityCardMargin;
    public final int dateMarginTop;
    public IaRecyclerViewAnimator mAnimator;
    public Context mContext;
    public String mFromPage;
    public int mHolderMode;
    /**
     * Width used to measure entry heights. Heights already cached on entries are not recomputed
     * when this width changes.
     */
    public int mWidth;
    /**
     * The list passed to the constructor, not a copy; replaceEntry writes into it directly.
     */
    public List<ViewEntry> mentries;

    public IaRecyclerViewAdapter(Context context, List<ViewEntry> entries, int width, int holderMode) {
        // Stable ids must be declared before the adapter is attached to a RecyclerView; getItemId
        // uses the position as the id.
        setHasStableIds(true);
        // A null context falls back to the application context, so the resource lookups below
        // still have resources to read.
        if (context == null) {
            this.mContext = AppConfig.getAppContext();
        } else {
            this.mContext = context;
        }
        this.mentries = entries;
        this.mWidth = width;
        this.mHolderMode = holderMode;
        this.continuityCardMargin = this.mContext.getResources().getDimensionPixelSize(R.dimen.continutiy_card_margin);
        this.dateMarginTop = this.mContext.getResources().getDimensionPixelSize(R.dimen.date_margin_top);
    }

    /**
     * Only holders that are currently attached children receive the event; off-screen and recycled
     * holders are skipped, and so are holders that are not BaseViewHolder.
     */
    public static void dispatchLifecycleEvent(RecyclerView recyclerView, LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        VaLog.debug(TAG, "dispatch lifecycle event:{}", event);
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            if (childAt != null) {
                RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(childAt);
                if (childViewHolder instanceof BaseViewHolder) {
                    ((BaseViewHolder) childViewHolder).onStateChanged(lifecycleOwner, event);
                }
            }
        }
    }

    /**
     * Each call adds a new observer, so binding the same owner twice delivers every event twice.
     * Null arguments are only logged.
     */
    public void bindLifecycle(final RecyclerView recyclerView, LifecycleOwner lifecycleOwner) {
        if (recyclerView == null) {
            VaLog.i(TAG, "bindLifecycle recyclerView null");
        } else if (lifecycleOwner == null) {
            VaLog.i(TAG, "bindLifecycle lifecycleOwner null");
        } else {
            lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (lifecycleOwner2, event) ->
                    dispatchLifecycleEvent(recyclerView, lifecycleOwner2, event));
        }
    }

    public final void refreshEntry(ViewEntry viewEntry) {
        // Templates 208 and 212 are refreshed in place at their index, and nothing happens if the
        // entry is absent from the list. Every other template triggers a full refreshList.
        if (viewEntry.getTemplateId() != 208 && viewEntry.getTemplateId() != 212) {
            refreshList();
            return;
        }
        int indexOfEntry = indexOfEntry(viewEntry);
        if (indexOfEntry >= 0) {
            notifyItemChanged(indexOfEntry);
        }
    }

    public Optional<ViewEntry> getItem(int i) {
        // Rejects positions outside the list. For an empty list the upper bound is -1, so every
        // index fails; a null element also yields an empty Optional.
        if (i < 0 || i > getItemCount() - 1) {
            VaLog.i(TAG, "[getItem] position error {}", Integer.valueOf(i));
            return Optional.empty();
        }
        return Optional.ofNullable(this.mentries.get(i));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.mentries.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public long getItemId(int i) {
        return i;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i) {
        // A missing entry maps to view type 0.
        ViewEntry orElse = getItem(i).orElse(null);
        if (orElse == null) {
            return 0;
        }
        return orElse.getViewType();
    }

    public int indexOfEntry(ViewEntry viewEntry) {
        // Relies on ViewEntry equality and returns -1 when the entry is absent.
        return this.mentries.indexOf(viewEntry);
    }

    // Highlights the entry with the given create time; otherwise advances the running position.
    public final void updateQueryIfMatched(long createTime, String query, AtomicInteger atomicInteger, ViewEntry viewEntry) {
        if (viewEntry.getCreateTime() == createTime) {
            viewEntry.setShowHight(true);
            viewEntry.setQuery(query);
            // The counter holds the number of earlier non-matching entries. For example, if
            // positions 0 and 1 don't match and position 2 does, position 2 is notified.
            notifyItemChanged(atomicInteger.get());
            return;
        }
        atomicInteger.getAndIncrement();
    }

    /**
     * Forces width MATCH_PARENT and zero top and bottom margins. Params that are not margin
     * params are replaced by MATCH_PARENT x WRAP_CONTENT, which drops any height they had.
     */
    public final void resetLayoutParams(View view) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
        if (marginLayoutParams == null) {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        marginLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        marginLayoutParams.bottomMargin = 0;
        marginLayoutParams.topMargin = 0;
        view.setLayoutParams(marginLayoutParams);
    }

    public void setBackgroundDark(boolean isDark) {
        this.backgroundDark = isDark;
    }

    public void setFromPage(String fromPage) {
        this.mFromPage = fromPage;
    }

    public void setContentWidth(int width) {
        this.mWidth = width;
    }

    /**
     * Chooses top padding from the position and the view type. At position 0, type 63 gets 0, type
     * 68 gets the discovery banner margin, and anything else gets the content margin, with a
     * separate value in real-machine mode. At later positions, type 3 gets dateMarginTop, type 69
     * gets the sub-banner margin, types 63 and 64 get 0, and all others get continuityCardMargin.
     */
    public final void applyItemPadding(RecyclerView.ViewHolder viewHolder, int i) {
        int dimensionPixelSize;
        // The content child is reset before the entry is looked up, so its layout params are
        // normalised even when the position has no entry.
        resetLayoutParams(viewHolder.itemView.findViewById(R.id.base_view_holder_content));
        Optional<ViewEntry> item = getItem(i);
        if (!item.isPresent()) {
            return;
        }
        ViewEntry viewEntry = item.get();
        int viewType = viewEntry.getViewType();
        if (i < 1) {
            if (viewType != 63) {
                if (viewType == 68) {
                    dimensionPixelSize = this.mContext.getResources().getDimensionPixelSize(R.dimen.discovery_banner_margin_top);
                } else {
                    dimensionPixelSize = RealMachineTestUtil.isInRealMachineMode() ? this.mContext.getResources().getDimensionPixelSize(R.dimen.real_machine_content_margin_top) : this.mContext.getResources().getDimensionPixelSize(R.dimen.content_margin_top);
                }
            } else {
                dimensionPixelSize = 0;
            }
        } else if (i <= getItemCount() - 1) {
            if (viewType == 3) {
                dimensionPixelSize = this.dateMarginTop;
            } else if (viewType == 69) {
                dimensionPixelSize = this.mContext.getResources().getDimensionPixelSize(R.dimen.discovery_sub_banner_margin_top);
            } else if (viewType == 64 || viewType == 63) {
                dimensionPixelSize = 0;
            } else {
                dimensionPixelSize = this.continuityCardMargin;
            }
        } else {
            VaLog.debug(TAG, "position wrong");
            dimensionPixelSize = 0;
        }
        resetLayoutParams(viewHolder.itemView);
        // Left, right and bottom padding are set to 0, so only the chosen top padding remains.
        viewHolder.itemView.setPadding(0, dimensionPixelSize, 0, 0);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder == null) {
            return;
        }
        ViewEntry orElse = getItem(i).orElse(null);
        if (orElse == null) {
            return;
        }
        VaLog.debug(TAG, "onBindViewHolder: {}, holder: {}, entry: {} dialogId: {} cardId {}", Integer.valueOf(i), viewHolder, orElse.getTemplateName(), orElse.getDialogId(), orElse.getCardId());
        if (viewHolder instanceof BaseViewHolder) {
            BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
            // Status 0 hides the holder before it is bound to the entry.
            if (orElse.getAnimateStatusInfo().getStatus() == 0) {
                baseViewHolder.setHide();
            }
            adjustJsCardHolder(viewHolder, i);
            // Marks the entry as bound by the list. replaceEntry sets this to false on the entries
            // it measures itself.
            orElse.setFromRecycler(true);
            long currentTimeMillis = System.currentTimeMillis();
            baseViewHolder.bind(orElse);
            applyItemPadding(viewHolder, i);
            // A height of 0 means not yet measured; once set, later binds reuse the cached height
            // instead of measuring again.
            if (orElse.getViewHeight() == 0) {
                orElse.setViewHeight(baseViewHolder.calculateHeight(this.mWidth));
            }
            // Runs after the height is cached because the expand state is derived from that
            // height.
            baseViewHolder.bindExpandStateByHeight(orElse);
            baseViewHolder.backgroundDark(this.backgroundDark);
            baseViewHolder.setFromPage(this.mFromPage);
            VaLog.debug(TAG, "onBindViewHolder: end cost:{}", Long.valueOf(System.currentTimeMillis() - currentTimeMillis));
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        BaseViewHolder baseViewHolder;
        VaLog.debug(TAG, "onCreateViewHolder, viewType: {}", Integer.valueOf(i));
        // Without a parent or its context, null is returned and the factory is never asked.
        if (viewGroup == null || viewGroup.getContext() == null) {
            VaLog.error(TAG, "onCreateViewHolder parent or parent.getContext() is null parent");
            baseViewHolder = null;
        } else {
            baseViewHolder = CardTemplateFactory.getInstance().createViewHolder(viewGroup.getContext(), viewGroup, i, this.mHolderMode);
        }
        return baseViewHolder;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
        // Attach and detach report visibility to the holder as it enters or leaves the window.
        if (viewHolder instanceof BaseViewHolder) {
            ((BaseViewHolder) viewHolder).onVisibleChange(true);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
        if (viewHolder instanceof BaseViewHolder) {
            ((BaseViewHolder) viewHolder).onVisibleChange(false);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        // The card is destroyed on recycle, before the holder can be bound to another entry.
        if (viewHolder instanceof BaseViewHolder) {
            ((BaseViewHolder) viewHolder).onCardDestroy();
        }
    }

    public final void adjustJsCardHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Clears the minimum height of JS card holders, except when the list has at most one entry
        // or the holder sits at the second-to-last position. Example: with 5 entries, position 3
        // keeps its minimum height and positions 0, 1, 2 and 4 get 0.
        if (!(viewHolder instanceof JsCardViewHolder) || this.mentries.size() <= 1 || i == this.mentries.size() - 2) {
            return;
        }
        ((JsCardViewHolder) viewHolder).setMinHeight(0);
    }

    public void setAnimator(IaRecyclerViewAnimator iaRecyclerViewAnimator) {
        this.mAnimator = iaRecyclerViewAnimator;
    }

    public void setQueryByCreateTime(final long createTime, final String query, View view) {
        // The counter starts at 0 and follows the stream's walk through the entries in list order.
        final AtomicInteger atomicInteger = new AtomicInteger();
        this.mentries.stream().forEach(viewEntry -> updateQueryIfMatched(createTime, query, atomicInteger, viewEntry));
    }

    public void replaceEntry(ViewEntry oldEntry, ViewEntry newEntry) {
        VaLog.debug(TAG, "updateItem");
        List<ViewEntry> list = this.mentries;
        if (list == null || list.isEmpty()) {
            VaLog.d(TAG, "allViewEntries is illegal");
        } else if (oldEntry == null || newEntry == null) {
            VaLog.d(TAG, "update without old entry!!!");
        } else {
            // The replacement inherits the old entry's enabled flag, history flag, create time,
            // expand state and dialog id. It later inherits the animation status too, if the old
            // entry is found.
            newEntry.setEnabled(oldEntry.isEnabled());
            newEntry.setHistory(oldEntry.isHistory());
            newEntry.setCreateTime(oldEntry.getCreateTime());
            newEntry.setExpandState(oldEntry.getExpandState());
            newEntry.setDialogId(oldEntry.getDialogId());
            int viewType = newEntry.getViewType();
            // Type 113 and templates 208 and 212 reuse the old height instead of being measured;
            // copyOldToNewEntry returns the entry that is stored from here on.
            if (viewType == 113 || newEntry.getTemplateId() == 208 || newEntry.getTemplateId() == 212) {
                newEntry.setFromRecycler(false);
                newEntry.setViewHeight(oldEntry.getViewHeight());
                newEntry = newEntry.copyOldToNewEntry(oldEntry);
            } else {
                VaLog.debug(TAG, "create new viewholder");
                // A parentless holder is created only to measure the new entry at mWidth. If the
                // factory returns null, the method returns and the list is left unchanged.
                BaseViewHolder viewHolder = CardTemplateFactory.getInstance().createViewHolder(this.mContext, null, viewType, this.mHolderMode);
                VaLog.debug(TAG, "bind for calc height");
                if (viewHolder == null) {
                    return;
                }
                newEntry.setFromRecycler(false);
                long currentTimeMillis = System.currentTimeMillis();
                viewHolder.updateCardData(newEntry);
                newEntry.setViewHeight(viewHolder.calculateHeight(this.mWidth));
                VaLog.debug(TAG, "updateItem cost:{}", Long.valueOf(System.currentTimeMillis() - currentTimeMillis));
            }
            int indexOf = this.mentries.indexOf(oldEntry);
            // If the old entry is not in the list, the measuring work is done but nothing is
            // replaced or refreshed.
            if (indexOf >= 0) {
                VaLog.debug(TAG, "do update item successfully, index: {}", Integer.valueOf(indexOf));
                newEntry.setAnimateStatusInfo(oldEntry.getAnimateStatusInfo());
                this.mentries.set(indexOf, newEntry);
                // The old entry's template id decides whether one row or the whole list is
                // refreshed.
                refreshEntry(oldEntry);
            }
        }
    }

    public void refreshList() {
        IaRecyclerViewAnimator iaRecyclerViewAnimator = this.mAnimator;
        // With an animator, its fade-in is used instead of notifyDataSetChanged.
        if (iaRecyclerViewAnimator != null) {
            iaRecyclerViewAnimator.startFadeIn();
        } else {
            notifyDataSetChanged();
        }
    }
}
