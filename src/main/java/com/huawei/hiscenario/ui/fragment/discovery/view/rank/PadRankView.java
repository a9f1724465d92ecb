/*
 * Shows one tab's cards as a horizontally scrolling list under a section title. It uses one row
 * when the card count is below a screen-dependent threshold and a two-row grid otherwise. init
 * binds the tab to the layout, sets up the recycler, its snapping and its edge spacing, and wires
 * item and child clicks to the shared listener with the card taken from the tab's list.
 * RankAdapter sizes each card from the screen column metrics, and touch handling asks the parent
 * to hold off on mainly sideways drags.
 */
package com.huawei.hiscenario.ui.fragment.discovery.view.rank;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryPadRankItemBigBinding;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryPadRankItemBinding;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryPadRankViewBinding;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ITab;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.huawei.hiscenario.ui.fragment.discovery.utils.GridEdgeDecoration;
import com.huawei.hiscenario.ui.fragment.discovery.utils.LinearEdgeDecoration;
import com.huawei.hiscenario.ui.hideous.HideousGridLayoutManager;
import com.huawei.hiscenario.ui.hideous.HideousLinearLayoutManager;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PadRankView<C extends IDiscoveryCard, T extends ITab<C>> extends RankView<C, T> {
    public static final Logger LOG = LoggerFactory.getLogger(PadRankView.class);

    /**
     * The tab passed to init; it stays null if init returned early.
     */
    public T mTab;
    public RankAdapter<C> mRankAdapter;
    /**
     * Touch-down position, used to tell sideways drags from vertical ones.
     */
    public float mStartX;
    public float mStartY;

    public PadRankView(Context context, T tab) {
        super(context, tab);
    }

    /**
     * Binds each card through data binding. The item layout, and so the binding class used in
     * convert, depends on the large-font setting.
     */
    public static class RankAdapter<C extends IDiscoveryCard> extends BaseQuickAdapter<C, BaseViewHolder> {
        public final AutoScreenColumn mAutoScreenColumn;

        public RankAdapter(@Nullable List<C> data, AutoScreenColumn autoScreenColumn) {
            super(AppUtils.isFontScaleL()
                ? R.layout.hiscenario_discovery_pad_rank_item_big : R.layout.hiscenario_discovery_pad_rank_item, data);
            mAutoScreenColumn = autoScreenColumn;
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, C item) {
            // The binding class must match the layout chosen in the constructor, so both places
            // test the same font-scale flag. A null binding skips the data but the card is still
            // sized below.
            if (AppUtils.isFontScaleL()) {
                HiscenarioDiscoveryPadRankItemBigBinding binding = DataBindingUtil.getBinding(holder.itemView);
                if (binding != null) {
                    binding.setCard(item);
                    binding.executePendingBindings();
                }
            } else {
                HiscenarioDiscoveryPadRankItemBinding binding = DataBindingUtil.getBinding(holder.itemView);
                if (binding != null) {
                    binding.setCard(item);
                    binding.executePendingBindings();
                }
            }

            // Each card container gets a bottom margin of one gutter and no other margin.
            RecyclerView.LayoutParams layoutParams = FindBugs.cast(((RelativeLayout) holder.getView(R.id.card_container)).getLayoutParams());
            layoutParams.setMargins(0, 0, 0, mAutoScreenColumn.getBasicGutter());
            // A single card spans the full width minus both side margins, for example 1200 - 2 x
            // 32 = 1136px. With more than one card, each card uses the fixed pad rank width.
            layoutParams.width = getData().size() == 1 ? (mAutoScreenColumn.getFullWidth() - mAutoScreenColumn.getBasicLRMargin() * 2) :
                mAutoScreenColumn.getPadRankViewWidth();
        }

        @Override
        public void onItemViewHolderCreated(BaseViewHolder viewHolder, int viewType) {
            // Creates the binding once per holder so that convert can fetch it with getBinding.
            DataBindingUtil.bind(viewHolder.itemView);
        }
    }

    /**
     * Child clicks on btn or icon are handled the same way as clicks on the card itself.
     */
    private void onItemChildClick(List<C> list, BaseQuickAdapter adapter, View view, int position) {
        onClick(list, adapter, position);
    }

    private void onItemClick(List<C> list, BaseQuickAdapter adapter, View view, int position) {
        onClick(list, adapter, position);
    }

    /**
     * position indexes the list captured in init, the same list the adapter was built with. With
     * no listener set, the click is ignored.
     */
    private void onClick(List<C> list, BaseQuickAdapter adapter, int position) {
        if (mOnItemClickListener != null) {
            C bean = list.get(position);
            mOnItemClickListener.onClick(adapter, bean, position);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dx;
        float dy;
        switch (ev.getAction()) {
            // Records where the gesture starts; each move is measured from this point.
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                dx = Math.abs(ev.getX() - mStartX);
                dy = Math.abs(ev.getY() - mStartY);
                // A move that has drifted more sideways than vertically, for example dx 30 and dy
                // 10, stops the parent from intercepting so the list scrolls. Otherwise the parent
                // is allowed to intercept again.
                if (dx > dy) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger hands interception back to the parent.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        // The event is always passed on; this method only changes the parent's interception flag.
        return super.dispatchTouchEvent(ev);
    }

    public T getTab() {
        return mTab;
    }

    @Override
    public void init(Context context, T tab) {
        // A missing context, tab or card list leaves the view empty, with mTab and mRankAdapter
        // unset.
        if (tab == null || context == null || tab.getCardInfoList() == null) {
            LOG.error("Impossible. At least one of the input params is INVALID.");
            return;
        }

        mTab = tab;
        // Inflates the layout and attaches it to this view in one step.
        HiscenarioDiscoveryPadRankViewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
            R.layout.hiscenario_discovery_pad_rank_view, this, true);
        if (binding == null) {
            return;
        }
        binding.setTab(tab);
        HwRecyclerView recyclerView = (HwRecyclerView) binding.getRoot().findViewById(R.id.recyclerView);
        if (recyclerView == null) {
            LOG.error("Impossible. RecyclerView is NULL.");
            return;
        }
        // Physical fling is turned off, and a snap helper aligns cards to the end edge, with the
        // last card also allowed to snap.
        recyclerView.enablePhysicalFling(false);
        GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.END);
        snapHelper.attachToRecyclerView(recyclerView);
        snapHelper.setSnapLastItem(true);

        // set up section title margin dynamically
        TextView sectionTitle = (TextView) binding.getRoot().findViewById(R.id.tab_title);
        LinearLayout.LayoutParams titleLayoutParams = FindBugs.cast(sectionTitle.getLayoutParams());
        AutoScreenColumn autoScreenColumn = new AutoScreenColumn(context);
        int titleMargin = autoScreenColumn.getBasicLRMargin();
        // The title starts at the basic side margin plus 12dp.
        titleLayoutParams.setMarginStart(titleMargin + SizeUtils.dp2px(12f));

        List<C> list = tab.getCardInfoList();
        mRankAdapter = new RankAdapter<>(list, autoScreenColumn);
        RecyclerView.ItemDecoration decoration;
        // Fewer cards than the threshold use a single row with wrapping height; otherwise a
        // horizontal grid with 2 rows is used. Both edge decorations take the side margin at each
        // end and the gutter between cards.
        if (list.size() < autoScreenColumn.getRankViewDoubleColumnThreshold()) {
            LinearLayout.LayoutParams layoutParams = FindBugs.cast(recyclerView.getLayoutParams());
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            recyclerView.setLayoutManager(new HideousLinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false));
            decoration = new LinearEdgeDecoration(autoScreenColumn.getBasicLRMargin(),
                autoScreenColumn.getBasicLRMargin(), autoScreenColumn.getBasicGutter());
        } else {
            recyclerView.setLayoutManager(new HideousGridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));
            decoration = new GridEdgeDecoration(autoScreenColumn.getBasicLRMargin(),
                autoScreenColumn.getBasicLRMargin(), autoScreenColumn.getBasicGutter());
        }
        recyclerView.addItemDecoration(decoration);
        // Clicks on the btn and icon children arrive through the child-click listener.
        mRankAdapter.addChildClickViewIds(R.id.btn, R.id.icon);
        mRankAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(list, adapter, view, position));
        mRankAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(list, adapter, view, position));
        recyclerView.setAdapter(mRankAdapter);
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        // Null when init returned before creating the adapter.
        return mRankAdapter;
    }
}
