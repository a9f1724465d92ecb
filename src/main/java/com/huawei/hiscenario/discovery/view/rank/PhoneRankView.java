/*
 * Shows a ranked list of discovery cards in a RecyclerView that starts with at most three rows and
 * can be expanded to show the rest. init runs from the base constructor. It splits the tab's cards
 * into a visible list and a hidden tail, then sets up margins, the adapter, click forwarding and
 * the expand button. switchExpandLayout then moves the hidden tail into or out of the adapter,
 * keeps the divider on every row except the last, and stores the new state on the TabInfo.
 * RankAdapter binds each card through data binding and registers it for exposure tracking, while
 * DividerPayload lets a divider change be applied as a partial update.
 */
package com.huawei.hiscenario.discovery.view.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryRankItemBigBinding;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryRankItemBinding;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryRankViewBinding;
import com.huawei.hiscenario.discovery.view.ExRelativeLayout;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ITab;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;
import com.huawei.hiscenario.service.common.exposure.ExposureHelper;
import com.huawei.hiscenario.service.common.exposure.ExposureTracker;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.hiscenario.util.PageExposeUtil;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneRankView<C extends IDiscoveryCard, T extends ITab<C>>
        extends RankView<C, T> {
    private RelativeLayout mExpandLayout;
    private RankAdapter<C> mRankAdapter;
    private HwImageView imageView;
    /**
     * Cards handed to the adapter; the click listeners read them back by position.
     */
    private List<C> dataList;
    /**
     * Cards from index 3 to the end, kept in their original order; empty when the tab has three
     * cards or fewer.
     */
    private List<C> hiddenList;
    /**
     * Set only when the tab is a TabInfo; switchExpandLayout does nothing while it is null.
     */
    private TabInfo tabInfo;

    public PhoneRankView(Context context, T tab) {
        super(context, tab);
    }

    /**
     * Marks every item to show a divider except the last, so for three items the flags become
     * true, true, false.
     */
    private void addDivider(List<C> items) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setShowDivider((i == items.size() - 1) ? false : true);
        }
    }

    /**
     * Reports a click with the given operation name for the discovery page to analytics.
     */
    private void biOperLogClick(String operation) {
        BiUtils.getHiScenarioClick(operation, "page_discover_scenario", "", "", "succ", "",
                "");
    }

    /**
     * Runs from the RankView constructor, before this class's own constructor body, and returns
     * early with an empty view when the tab, context or card list is null.
     */
    @Override
    public void init(Context context, T tab) {
        if (tab == null) {
            return;
        }

        if (context == null) {
            return;
        }

        if (tab.getCardInfoList() == null) {
            return;
        }

        HiscenarioDiscoveryRankViewBinding binding = DataBindingUtil
                .inflate(LayoutInflater.from(context), R.layout.hiscenario_discovery_rank_view,
                        this, true);
        if (binding == null) {
            return;
        }
        if (tab instanceof TabInfo) {
            tabInfo = FindBugs.cast(tab);
        }

        dataList = new ArrayList<>();
        hiddenList = new ArrayList<>();
        // With five cards, indices 4 and 3 are collected here and the reverse below turns them
        // into [3, 4]. The visible list holds all five cards when the tab is already expanded, and
        // otherwise indices 0 to 2.
        if (tab.getCardInfoList().size() > 3) {
            for (int i = tab.getCardInfoList().size() - 1; i > 2; i--) {
                hiddenList.add(tab.getCardInfoList().get(i));
            }
            if (tab.isExpend()) {
                dataList.addAll(tab.getCardInfoList());
            } else {
                dataList.addAll(tab.getCardInfoList().subList(0, 3));
            }
        } else {
            dataList.addAll(tab.getCardInfoList());
        }
        Collections.reverse(hiddenList);
        binding.setData(tab);
        addDivider(dataList);
        LinearLayout head = binding.getRoot().findViewById(R.id.rankview_head);
        LinearLayout.LayoutParams params = FindBugs.cast(head.getLayoutParams());
        // With a large font scale the header gets a 12dp top margin and a 4dp bottom margin.
        if (AppUtils.isFontScaleL()) {
            params.setMargins(0, SizeUtils.dp2px(12.0F), 0, SizeUtils.dp2px(4.0F));
        }
        HwRecyclerView recyclerView = binding.getRoot().findViewById(R.id.recyclerView);
        HwTextView titleView = binding.getRoot().findViewById(R.id.tv_title);
        RelativeLayout relativeLayout = binding.getRoot().findViewById(R.id.layout_content);
        // Stops setup if the layout lacks any of these views, which leaves the adapter and the
        // expand button unset.
        if (recyclerView == null || titleView == null || relativeLayout == null) {
            return;
        }
        AutoScreenColumn autoScreenColumn = new AutoScreenColumn(context);
        LinearLayout.LayoutParams titleLayoutParams =
                FindBugs.cast(titleView.getLayoutParams());
        LinearLayout.LayoutParams relativeLayoutParams =
                FindBugs.cast(relativeLayout.getLayoutParams());
        // The card side margin comes from the screen column helper; the title is indented 12dp
        // further so it lines up inside the card.
        int marginSize = autoScreenColumn.getCardLRMargin();
        relativeLayoutParams.setMarginStart(marginSize);
        relativeLayoutParams.setMarginEnd(marginSize);
        titleLayoutParams.setMarginStart(SizeUtils.dp2px(12.0F) + marginSize);
        mRankAdapter = new RankAdapter<>(dataList);
        recyclerView.setAdapter(mRankAdapter);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        PageExposeUtil pageExposeUtil = new PageExposeUtil();
        pageExposeUtil.setRecyclerItemExposeListener(recyclerView);
        // A tap on the row's button and a tap on the row itself both reach the same listener with
        // the card at that position. The listener field is read at click time, so it can be set
        // after construction.
        mRankAdapter.addChildClickViewIds(R.id.btn);
        mRankAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (mOnItemClickListener != null) {
                C data = dataList.get(position);
                ((OnItemClickListener) mOnItemClickListener).onClick(adapter, data, position);
            }
        });
        mRankAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mOnItemClickListener != null) {
                C data = dataList.get(position);
                ((OnItemClickListener) mOnItemClickListener).onClick(adapter, data, position);
            }
        });
        mExpandLayout = binding.getRoot().findViewById(R.id.btn_expand);
        // The expand button is shown only when there are hidden cards.
        mExpandLayout.setVisibility(hiddenList.isEmpty() ? View.GONE : View.VISIBLE);
        // The toggle receives the state from before the click. After the state flips, an expanded
        // tab announces the already-up message and a collapsed one the already-down message.
        // imageView is assigned below, before any click can arrive.
        mExpandLayout.setOnClickListener(v ->
        {
            switchExpandLayout(tab.isExpend());
            if (tab.isExpend()) {
                imageView.announceForAccessibility(
                        getContext().getResources().getString(R.string.hiscenario_edit_already_up_voice));
            } else {
                imageView.announceForAccessibility(
                        getContext().getResources().getString(R.string.hiscenario_edit_already_down_voice));
            }
        });
        imageView = mExpandLayout.findViewById(R.id.iv_expand);
        AccessibilityAdapter.setBtnWithActionForAccessibility(imageView);
        // The icon, description and announcement reflect the starting expanded state.
        imageView.setBackgroundResource(tab.isExpend() ? R.drawable.hiscenario_ic_shrink : R.drawable.hiscenario_ic_expand);
        imageView.setContentDescription(getContext().getResources().getString(tab.isExpend() ? R.string.hiscenario_edit_down_voice :
                R.string.hiscenario_edit_up_voice));
        imageView.announceForAccessibility(
                getContext().getResources().getString(tab.isExpend() ? R.string.hiscenario_edit_already_up_voice :
                        R.string.hiscenario_edit_already_down_voice));
    }

    /**
     * Handle expand and shrink button click event.
     *
     * @param isExpand whether the list is currently expanded
     */
    public void switchExpandLayout(boolean isExpand) {
        // A list with fewer than three rows has no third row to shrink at, so the toggle is
        // skipped.
        if (dataList.size() < 3) {
            return;
        }
        // The expanded state is kept only on a TabInfo, so without one there is nothing to switch.
        if (tabInfo == null) {
            return;
        }
        // Shrinking makes row 2 the last row, so its divider is hidden through a payload and every
        // row past index 2 is dropped from the adapter's data. With five rows, size is 5, so rows
        // 3 and 4 are reported removed as the range (3, 2).
        if (isExpand) { // shrink
            dataList.get(2).setShowDivider(false);
            ((RankAdapter) mRankAdapter).notifyItemChanged(2,
                    new DividerPayload(false));
            int size = dataList.size();
            while (((RankAdapter) mRankAdapter).getData().size() > 3) {
                ((RankAdapter) mRankAdapter).getData().remove(((RankAdapter) mRankAdapter).getData().size() - 1);
            }
            ((RankAdapter) mRankAdapter).notifyItemRangeRemoved(3, size - 3);
            biOperLogClick("click_up_arrow_scenario");
            imageView.setContentDescription(getContext().getResources().getString(R.string.hiscenario_edit_up_voice));
        } else { // expand
            // Expanding gives the hidden cards dividers on every card except the last, restores
            // the divider on the current last row, and appends the hidden cards after it.
            addDivider(hiddenList);
            dataList.get(dataList.size() - 1).setShowDivider(true);
            ((RankAdapter) mRankAdapter).notifyItemChanged(dataList.size() - 1,
                    new DividerPayload(true));
            ((RankAdapter) mRankAdapter).addData(hiddenList);
            biOperLogClick("click_down_arrow_scenario");
            imageView.setContentDescription(getContext().getResources().getString(R.string.hiscenario_edit_down_voice));
        }
        // Stores the flipped state on the TabInfo so the next click and the icon use it.
        tabInfo.setExpend(!isExpand);
        imageView = mExpandLayout.findViewById(R.id.iv_expand);
        imageView.setBackgroundResource(tabInfo.isExpend() ? R.drawable.hiscenario_ic_shrink : R.drawable.hiscenario_ic_expand);
    }

    @Override
    public RankAdapter<C> getAdapter() {
        return mRankAdapter;
    }

    /**
     * The row layout is picked once at construction from the font scale, so convert must look up
     * the binding type that matches the same check.
     */
    public static class RankAdapter<C extends IDiscoveryCard> extends
            BaseQuickAdapter<C, BaseViewHolder> {
        public RankAdapter(List<C> data) {
            super(AppUtils.isFontScaleL() ? R.layout.hiscenario_discovery_rank_item_big
                    : R.layout.hiscenario_discovery_rank_item, data);
        }

        /**
         * Attaches a data binding to each new row view so that convert can fetch it with
         * getBinding.
         */
        @Override
        public void onItemViewHolderCreated(BaseViewHolder viewHolder,
                int viewType) {
            DataBindingUtil.bind(viewHolder.itemView);
        }

        /**
         * Binds the card and runs pending bindings immediately so that a recycled row shows the
         * new card at once. It then registers the press container for exposure tracking under the
         * rank view of the discovery page.
         */
        @Override
        public void convert(BaseViewHolder holder, C item) {
            if (AppUtils.isFontScaleL()) {
                HiscenarioDiscoveryRankItemBigBinding binding = DataBindingUtil.getBinding(
                        holder.itemView);
                if (binding != null) {
                    binding.setData(item);
                    binding.executePendingBindings();
                }
            } else {
                HiscenarioDiscoveryRankItemBinding binding = DataBindingUtil.getBinding(
                        holder.itemView);
                if (binding != null) {
                    binding.setData(item);
                    binding.executePendingBindings();
                }
            }
            ExRelativeLayout mRelativelayout = holder.getView(R.id.container_of_press);
            ExposureTracker.getInstace().initExposureView(mRelativelayout,
                    ExposureHelper.createExposureBean(item, "rankView", "page_discover_scenario"));
        }

        /**
         * On the partial bind path only the newest payload is checked; a DividerPayload toggles
         * the divider's visibility without rebinding the whole row.
         */
        @Override
        public void convert(@NonNull BaseViewHolder holder, C item,
                @NonNull List<?> payloads) {
            super.convert(holder, item, payloads);
            if (payloads.get(payloads.size() - 1) instanceof DividerPayload) {
                DividerPayload payload = (DividerPayload) (payloads.get(payloads.size() - 1));
                holder.getView(R.id.item_divider)
                        .setVisibility(payload.showDivider ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Immutable flag sent with notifyItemChanged to tell a row whether to show its divider.
     */
    public static class DividerPayload {
        private final boolean showDivider;

        public DividerPayload(boolean showDivider) {
            this.showDivider = showDivider;
        }
    }
}
