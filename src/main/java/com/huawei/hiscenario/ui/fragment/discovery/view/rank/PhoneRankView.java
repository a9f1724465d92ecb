/*
 * Builds a phone-layout ranking card: a header and a RecyclerView that shows the first three cards
 * of a tab, plus a button that expands the list to show the rest or collapses it back. init splits
 * the tab's cards into the visible dataList and the held-back hiddenList, sets margins from the
 * screen column helper, and wires the nested RankAdapter and its click listeners.
 * switchExpandLayout then moves the held-back cards in or out of the adapter, updates divider
 * flags through DividerPayload partial refreshes, logs a click event and writes the new state back
 * to the tab. Row clicks are forwarded to the listener kept in RankView.
 */
package com.huawei.hiscenario.ui.fragment.discovery.view.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.BiExposureHelper;
import com.huawei.hiscenario.service.common.exposure.bean.BiExposureBean;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryRankItemBiggerBinding;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryRankItemBinding;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryRankViewBinding;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ITab;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;
import com.huawei.hiscenario.discovery.view.ExRelativeLayout;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneRankView<T extends IDiscoveryCard, C extends ITab<T>> extends RankView<T, C> {
    /**
     * Spacing in dp, used for the header's top margin at large font scale and added to the title's
     * start margin.
     */
    private static final float SPACE_WIDTH_FP = 12.0f;
    public List<T> dataList;
    public List<T> hiddenList;
    public HwImageView imageView;
    public RankAdapter<T> mRankAdapter;
    public RelativeLayout mExpandLayout;
    public TabInfo tabInfo;

    public PhoneRankView(@NonNull Context context, C c) {
        super(context, c);
    }

    @Override
    public void init(Context context, C c) {
        // With no tab, no context or no card list, nothing is inflated and every field stays null.
        if (c == null || context == null || c.getCardInfoList() == null) {
            return;
        }
        HiscenarioDiscoveryRankViewBinding dataBinding = DataBindingUtil
                .inflate(LayoutInflater.from(context), R.layout.hiscenario_discovery_rank_view, this, true);
        if (dataBinding == null) {
            return;
        }
        // Only a TabInfo tab is stored; for any other ITab the expand button can still show, but
        // switchExpandLayout returns at once.
        if (c instanceof TabInfo) {
            tabInfo = FindBugs.cast(c);
        }
        dataList = new ArrayList<>();
        hiddenList = new ArrayList<>();
        // Cards after the first three are held back until the list is expanded
        if (c.getCardInfoList().size() > 3) {
            // Walks from the last card down to index 3, so for five cards it adds card 4 and then
            // card 3; the reverse below puts them back in the order 3, 4.
            for (int i = c.getCardInfoList().size() - 1; i > 2; i-- ){
                hiddenList.add(c.getCardInfoList().get(i));
            }
            // A collapsed tab shows cards 0 to 2 and an expanded one shows every card, while
            // hiddenList keeps cards 3 onward either way for the next expand.
            if (!c.isExpend()) {
                dataList.addAll(c.getCardInfoList().subList(0, 3));
            } else {
                dataList.addAll(c.getCardInfoList());
            }
        } else {
            dataList.addAll(c.getCardInfoList());
        }
        Collections.reverse(hiddenList);
        dataBinding.setTab(c);
        // Every visible card except the last gets a divider.
        addDivider(dataList);
        LinearLayout head = dataBinding.getRoot().findViewById(R.id.rankview_head);
        LinearLayout.LayoutParams headParam = FindBugs.cast(head.getLayoutParams());
        // At large font scale the header gets a 12 dp top margin and a 4 dp bottom margin.
        if (AppUtils.isFontScaleL()) {
            headParam.setMargins(0, SizeUtils.dp2px(SPACE_WIDTH_FP), 0, SizeUtils.dp2px(4.0f));
        }
        HwRecyclerView recyclerView = dataBinding.getRoot().findViewById(R.id.recyclerView);
        HwTextView title = dataBinding.getRoot().findViewById(R.id.tv_title);
        RelativeLayout cardLayout = dataBinding.getRoot().findViewById(R.id.layout_content);
        // If any of these views is missing, the adapter is never set and the expand button is
        // never wired.
        if (recyclerView == null || title == null || cardLayout == null) {
            return;
        }
        AutoScreenColumn autoScreenColumn = new AutoScreenColumn(context);
        LinearLayout.LayoutParams titleParam = FindBugs.cast(title.getLayoutParams());
        LinearLayout.LayoutParams layoutParam = FindBugs.cast(cardLayout.getLayoutParams());
        // The content keeps the column margin on both sides, and the title sits SPACE_WIDTH_FP
        // further in so that it lines up inside the card.
        int margin = autoScreenColumn.getCardLRMargin();
        layoutParam.setMarginStart(margin);
        layoutParam.setMarginEnd(margin);
        titleParam.setMarginStart(SizeUtils.dp2px(SPACE_WIDTH_FP) + margin);
        mRankAdapter = new RankAdapter<>(dataList);
        recyclerView.setAdapter(mRankAdapter);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        // Taps on a row's btn view and taps on the whole row both reach the same outer listener.
        mRankAdapter.addChildClickViewIds(R.id.btn);
        mRankAdapter.setOnItemChildClickListener(this::handleChildClick);
        mRankAdapter.setOnItemClickListener(this::handleItemClick);
        mExpandLayout = dataBinding.getRoot().findViewById(R.id.btn_expand);
        // The expand button shows only when the tab has more than three cards.
        mExpandLayout.setVisibility(hiddenList.isEmpty() ? View.GONE : View.VISIBLE);
        imageView = mExpandLayout.findViewById(R.id.iv_expand);
        imageView.setBackgroundResource(c.isExpend()
                ? R.drawable.hiscenario_ic_shrink : R.drawable.hiscenario_ic_expand);
        // The expand state is read from the tab at click time rather than captured here, so each
        // click toggles it.
        mExpandLayout.setOnClickListener(v -> onExpandClick(c, v));
    }

    private void onExpandClick(C c, View view) {
        switchExpandLayout(c.isExpend());
    }

    /**
     * isExpend is the state before the click: true collapses back to three rows, and false appends
     * the held-back cards.
     */
    public void switchExpandLayout(boolean isExpend) {
        if (dataList.size() < 3) {
            return;
        }
        // The expand state can only be written through a TabInfo.
        if (tabInfo == null) {
            return;
        }
        String bi;
        if (isExpend) {
            // Row 2 becomes the last visible row, so its divider is hidden with a partial refresh
            // instead of a full rebind.
            dataList.get(2).setShowDivider(false);
            mRankAdapter.notifyItemChanged(2, new DividerPayload(false));
            // Taken before the loop trims the adapter data; with five rows this reports positions
            // 3 and 4, two rows, as removed.
            int countPosition = dataList.size();
            while (mRankAdapter.getData().size() > 3) {
                mRankAdapter.getData().remove(mRankAdapter.getData().size() - 1);
            }
            mRankAdapter.notifyItemRangeRemoved(3, countPosition - 3);
            bi = "click_up_arrow_scenario";
        } else {
            // Hidden cards get dividers on all but their last, and the current last row gains one
            // because rows will now follow it.
            addDivider(hiddenList);
            dataList.get(dataList.size() - 1).setShowDivider(true);
            mRankAdapter.notifyItemChanged(dataList.size() - 1, new DividerPayload(true));
            mRankAdapter.addData(hiddenList);
            bi = "click_down_arrow_scenario";
        }
        biOperLogClick(bi);
        // Stores the toggled state on the tab; the next click and the icon below both read it.
        tabInfo.setExpend(!isExpend);
        imageView = mExpandLayout.findViewById(R.id.iv_expand);
        imageView.setBackgroundResource(tabInfo.isExpend()
                ? R.drawable.hiscenario_ic_shrink : R.drawable.hiscenario_ic_expand);
    }

    private void biOperLogClick(String bi) {
        BiUtils.getHiScenarioClick(bi, "page_discover_scenario",
                "", "", "succ", "", "");
    }

    /**
     * Sets showDivider on every card except the last in the given list; an empty list is left
     * untouched.
     */
    private void addDivider(List<T> cardList) {
        for (int i = 0; i < cardList.size(); i++) {
            T t = cardList.get(i);
            t.setShowDivider(i != cardList.size() - 1);
        }
    }

    /**
     * position indexes dataList, so it maps to the right card only while dataList holds the same
     * cards in the same order as the adapter.
     */
    private void handleChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (mOnItemClickListener != null) {
            T item = dataList.get(position);
            ((RankView.OnItemClickListener<T>) mOnItemClickListener).onClick(adapter, item, position);
        }
    }

    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (mOnItemClickListener != null) {
            T item = dataList.get(position);
            ((RankView.OnItemClickListener<T>) mOnItemClickListener).onClick(adapter, item, position);
        }
    }

    @Override
    public RankAdapter<T> getAdapter() {
        return mRankAdapter;
    }

    /**
     * Rows use the larger item layout at large font scale; convert must pick the matching binding
     * class using the same check.
     */
    public static class RankAdapter<T extends IDiscoveryCard> extends BaseQuickAdapter<T, BaseViewHolder> {
        public RankAdapter(@Nullable List<T> data) {
            super(AppUtils.isFontScaleL()
                    ? R.layout.hiscenario_discovery_rank_item_bigger : R.layout.hiscenario_discovery_rank_item,
                    data);
        }

        @NonNull
        private BiExposureBean getExposure(T t) {
            return BiExposureBean.builder()
                    .pageView("exposure_discovery_card_view_scenario")
                    .pageId("page_discover_scenario")
                    .cardId(String.valueOf(t.getTemplateId()))
                    .title(t.getTitle())
                    .build();
        }

        @Override
        public void onItemViewHolderCreated(BaseViewHolder viewHolder, int viewType) {
            // Attaches a data binding to each new row view so that convert can fetch it later with
            // getBinding.
            DataBindingUtil.bind(viewHolder.itemView);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, T t) {
            ViewDataBinding dataBinding;
            if (AppUtils.isFontScaleL()) {
                dataBinding = DataBindingUtil.getBinding(baseViewHolder.itemView);
                if (dataBinding != null) {
                    HiscenarioDiscoveryRankItemBiggerBinding binding = FindBugs.cast(dataBinding);
                    binding.setDiscoveryCard(t);
                    binding.executePendingBindings();
                }
            } else {
                dataBinding = DataBindingUtil.getBinding(baseViewHolder.itemView);
                if (dataBinding != null) {
                    HiscenarioDiscoveryRankItemBinding binding = FindBugs.cast(dataBinding);
                    binding.setDiscoveryCard(t);
                    binding.executePendingBindings();
                }
            }
            ExRelativeLayout layout = baseViewHolder.getView(R.id.container_of_press);
            // Registers the row container for exposure reporting, tagged with the card's template
            // id and title.
            BiExposureHelper.INSTANCE.bindVisibleExposure(layout, this.getExposure(t));
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, T item, @NonNull List<?> payloads) {
            super.convert(helper, item, payloads);
            // Only the last payload counts, so when several divider updates are merged the latest
            // one decides.
            if (payloads.get(payloads.size() - 1) instanceof DividerPayload) {
                DividerPayload payload = ((DividerPayload) payloads.get(payloads.size() - 1));
                helper.getView(R.id.item_divider).setVisibility(payload.showDivider ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Marks a partial refresh that only toggles a row's divider.
     */
    public static class DividerPayload {
        public final boolean showDivider;

        public DividerPayload(boolean showDivider) {
            this.showDivider = showDivider;
        }
    }
}
