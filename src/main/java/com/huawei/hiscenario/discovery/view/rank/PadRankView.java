/*
 * Shows one tab's cards as a horizontally scrolling, start-snapping list inside a titled panel.
 * init binds the tab to the panel layout. It then picks a single row for fewer than six cards or a
 * two-row horizontal grid otherwise, and installs RankAdapter. RankAdapter's convert binds each
 * card, registers it for exposure tracking and sizes it from the screen column metrics. Whole-card
 * clicks and clicks on the btn and icon children all go through onClick to mOnItemClickListener,
 * while dispatchTouchEvent stops the parent from taking over mostly horizontal drags.
 */
package com.huawei.hiscenario.discovery.view.rank;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.ui.hideous.HideousGridLayoutManager;
import com.huawei.hiscenario.ui.hideous.HideousLinearLayoutManager;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryPadRankItemBigBinding;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryPadRankItemBinding;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryPadRankViewBinding;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.huawei.hiscenario.ui.fragment.discovery.utils.GridEdgeDecoration;
import com.huawei.hiscenario.ui.fragment.discovery.utils.LinearEdgeDecoration;
import com.huawei.hiscenario.discovery.view.ExRelativeLayout;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ITab;
import com.huawei.hiscenario.service.common.exposure.ExposureHelper;
import com.huawei.hiscenario.service.common.exposure.ExposureTracker;
import com.huawei.hiscenario.util.PageExposeUtil;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

/**
 * 发现Tab
 *
 */
public class PadRankView<C extends IDiscoveryCard, T extends ITab<C>> extends RankView<C, T> {
    /**
     * Created in init and returned by getAdapter; it stays null if init returns early.
     */
    private RankAdapter<C> mRankAdapter;

    /**
     * Set in init only after the input checks pass, so getTab returns null when init bails out
     * first.
     */
    private T mTab;

    /**
     * Touch-down coordinates; each move is compared against them to decide its direction.
     */
    private float mStartX;
    private float mStartY;

    public PadRankView(Context context, T tab) {
        super(context, tab);
    }

    /**
     * position indexes the card list captured in init, and the listener gets the three-argument
     * onClick without a tab position; nothing happens when no listener is set.
     */
    private void onClick(final List<C> responseData, final BaseQuickAdapter baseQuickAdapter, final int position) {
        if (mOnItemClickListener != null) {
            final IDiscoveryCard discoveryCardModel = responseData.get(position);
            ((OnItemClickListener) mOnItemClickListener).onClick(baseQuickAdapter, discoveryCardModel, position);
        }
    }

    /**
     * 横向滑动时阻止父容器拦截触摸事件
     *
     * @param ev TouchEvent
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                final float moveX = ev.getX();
                final float moveY = ev.getY();
                final float diffX = Math.abs(moveX - mStartX);
                final float diffY = Math.abs(moveY - mStartY);
                // A move of 30 px sideways and 10 px down gives diffX 30 > diffY 10, so the parent
                // is told not to intercept; a tie or a mostly vertical move hands interception
                // back.
                if (diffX > diffY) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Lifting the finger restores the parent's interception.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            default:
                break;
        }
        // The event is always passed on; this override only toggles the parent's flag.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return mRankAdapter;
    }

    public T getTab() {
        return mTab;
    }

    @Override
    public void init(@NonNull Context context, @NonNull T tab) {
        // A missing card list is treated like missing input: an error is logged and the view stays
        // empty.
        if (tab == null || context == null || tab.getCardInfoList() == null) {
            FastLogger.error("Impossible. At least one of the input params is INVALID.");
            return;
        }
        mTab = tab;
        final LayoutInflater inflater = LayoutInflater.from(context);
        final HiscenarioDiscoveryPadRankViewBinding binding = DataBindingUtil
            .inflate(inflater, R.layout.hiscenario_discovery_pad_rank_view, this, true);
        if (binding == null) {
            return;
        }
        binding.setData(tab);
        final HwRecyclerView recyclerView = (HwRecyclerView) binding.getRoot().findViewById(R.id.recyclerView);
        if (recyclerView == null) {
            FastLogger.error("Impossible. RecyclerView is NULL.");
            return;
        }
        recyclerView.enablePhysicalFling(false);
        // After a scroll, the first visible card is aligned to the start edge, and with
        // setSnapLastItem below the last card can snap too.
        final GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(recyclerView);
        final TextView titleTv = binding.getRoot().findViewById(R.id.tab_title);
        final LinearLayout.LayoutParams para = FindBugs.cast(titleTv.getLayoutParams());
        final AutoScreenColumn autoScreenColumn = new AutoScreenColumn(context);
        final int basicMargin = autoScreenColumn.getBasicLRMargin();
        // The title starts 12 dp inside the screen's basic side margin.
        para.setMarginStart(basicMargin + SizeUtils.dp2px(12f));
        snapHelper.setSnapLastItem(true);
        final List<C> infos = tab.getCardInfoList();
        mRankAdapter = new RankAdapter<>(infos, autoScreenColumn);

        // With 5 cards the result is one wrap-height row. With 6 or more, a two-span horizontal
        // grid fills column by column, so 6 cards make 3 columns.
        if (infos.size() < 6) {
            FindBugs.<LinearLayout.LayoutParams>cast(recyclerView.getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;
            recyclerView.setLayoutManager(
                    new HideousLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.addItemDecoration(
                    new LinearEdgeDecoration(autoScreenColumn.getBasicLRMargin(), autoScreenColumn.getBasicLRMargin(),
                            autoScreenColumn.getBasicGutter()));
        } else {
            recyclerView.setLayoutManager(new HideousGridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));
            recyclerView.addItemDecoration(
                new GridEdgeDecoration(autoScreenColumn.getBasicLRMargin(), autoScreenColumn.getBasicLRMargin(),
                    autoScreenColumn.getBasicGutter()));
        }
        // Taps on the btn or icon children and taps on the card itself reach the same handler.
        mRankAdapter.addChildClickViewIds(R.id.btn, R.id.icon);
        mRankAdapter.setOnItemChildClickListener(
            (adapter, view, pos) -> onClick(infos, adapter, pos));
        mRankAdapter.setOnItemClickListener(
                (adapter, view, pos) -> onClick(infos, adapter, pos));
        recyclerView.setAdapter(mRankAdapter);
        new PageExposeUtil().setRecyclerItemExposeListener(recyclerView);
    }

    /**
     * 榜单Adapter
     */
    public static class RankAdapter<C extends IDiscoveryCard> extends BaseQuickAdapter<C, BaseViewHolder> {
        /**
         * Column metrics used to size every card in convert.
         */
        private final AutoScreenColumn mAutoScreenColumn;

        public RankAdapter(@Nullable List<C> data, AutoScreenColumn autoScreenColumn) {
            // The item layout is chosen once, at construction, from the large-font setting.
            super(AppUtils.isFontScaleL() ? R.layout.hiscenario_discovery_pad_rank_item_big :
                    R.layout.hiscenario_discovery_pad_rank_item, data);
            mAutoScreenColumn = autoScreenColumn;
        }

        @Override
        public void onItemViewHolderCreated(@NonNull BaseViewHolder holder, int viewType) {
            // Creates the data binding once per holder so that convert can fetch it with
            // getBinding.
            DataBindingUtil.bind(holder.itemView);
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, final C item) {
            // Repeats the constructor's font check so the binding class matches the inflated
            // layout; a null binding is skipped.
            if (AppUtils.isFontScaleL()) {
                final HiscenarioDiscoveryPadRankItemBigBinding binding = DataBindingUtil.getBinding(
                        baseViewHolder.itemView);
                if (binding != null) {
                    binding.setData(item);
                    binding.executePendingBindings();
                }
            } else {
                final HiscenarioDiscoveryPadRankItemBinding binding = DataBindingUtil.getBinding(
                        baseViewHolder.itemView);
                if (binding != null) {
                    binding.setData(item);
                    binding.executePendingBindings();
                }
            }
            final ExRelativeLayout view = baseViewHolder.getView(R.id.card_container);
            // Registers each bound card with the exposure tracker under the rankView and
            // discover-page labels.
            ExposureTracker.getInstace()
                .initExposureView(view,
                    ExposureHelper.createExposureBean(item, "rankView", "page_discover_scenario"));
            final RecyclerView.LayoutParams layoutParams = FindBugs.cast(view.getLayoutParams());
            // Each card gets one gutter of bottom margin.
            layoutParams.setMargins(0, 0, 0, mAutoScreenColumn.getBasicGutter());
            // A lone card spans the full width minus both side margins, e.g. 1200 − 2 × 24 = 1152
            // px; otherwise each card takes the fixed pad rank width.
            if (getData().size() == 1) {
                layoutParams.width = mAutoScreenColumn.getFullWidth() - mAutoScreenColumn.getBasicLRMargin() * 2;
            } else {
                layoutParams.width = mAutoScreenColumn.getPadRankViewWidth();
            }
        }
    }
}
