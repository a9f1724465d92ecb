/*
 * Builds one discovery section for a single tab: a title row, a "more" button, and a RecyclerView
 * of cards. It inflates either the large-font layout or the regular one and binds the tab to it.
 * The constructor hands the inflated root to init, which picks a grid or horizontal list layout
 * and wires snapping, item spacing, overscroll load-more and the more button. Callers attach an
 * OnLoadMoreListener and an OnMoreBtnClickListener and update hasMoreToBeLoad as pages arrive.
 * resetItemDecoration can be re-run without stacking decorations. dispatchTouchEvent keeps a
 * horizontal swipe from being taken over by a vertically scrolling parent.
 */
package com.huawei.hiscenario.discovery.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryCardViewBigBinding;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryCardViewBinding;
import com.huawei.hiscenario.discovery.adapter.DiscoveryCardAdapter;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.huawei.hiscenario.ui.fragment.discovery.utils.LinearEdgeDecoration;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ITab;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;
import com.huawei.hiscenario.util.PageExposeUtil;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwrecyclerview.widget.HwOnOverScrollListener;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

/**
 * 功能描述: discoveryCard卡片所在的Viewgroup，外层包含HwRecyclerView，封装了卡片标题、更多按钮以及横向rv列表
 *
 * @param <T> DiscoveryCard类实现ITab
 * @param <C> DiscoveryCard类中的 List<DiscoveryCardInfo>类实现IDiscoveryCard
 */
public class DiscoveryCardView<T extends ITab<C>, C extends IDiscoveryCard> extends LinearLayout {
    /**
     * Stays null when the constructor gets a null tab or a null binding, because init is then
     * skipped; scrollTo and resetItemDecoration check it for that reason.
     */
    private HwRecyclerView mRecyclerView; // RV列表
    private DiscoveryCardAdapter<C> mDiscoveryCardAdapter; // RV适配器
    private AutoScreenColumn mScreenColumn;
    /**
     * Direction of the most recent overscroll: a negative offset sets it true, a positive one sets
     * it false. It keeps its value between gestures until an offset of the opposite sign arrives.
     */
    private boolean isLoadMore;
    /**
     * Only the tab constructor without attributes assigns this, after delegation; the other
     * constructors leave it null.
     */
    private Context mContext;
    /**
     * Touch-down coordinates that each move event in dispatchTouchEvent is measured against.
     */
    private float mStartX;
    private float mStartY;
    /**
     * Starts true, so overscroll loading is attempted until the caller reports that no further
     * page exists.
     */
    private boolean hasMoreToBeLoad = true;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnMoreBtnClickListener<T> mOnMoreBtnClickListener;
    /**
     * Kept as a field so resetLcdItemDecoration removes this same instance before adding it again.
     */
    private DiscoveryCardViewItemOffset mDiscoveryCardViewItemOffset;
    /**
     * Built in init even when a grid is chosen, so resetItemDecoration can reuse it instead of
     * creating another.
     */
    private LinearEdgeDecoration mLinearEdgeDecoration;
    /**
     * Set only once both the binding and the tab are non-null; otherwise getTab returns null.
     */
    private T mTab;

    /**
     * Instantiates a new Discovery card view.
     *
     * @param context the context
     */
    public DiscoveryCardView(Context context) {
        super(context);
    }

    public DiscoveryCardView(Context context, T tab, int tabPosition) {
        this(context, null, tab, tabPosition);
        this.mContext = context;
    }

    public DiscoveryCardView(Context context, @Nullable AttributeSet attrs, T tab, int tabPosition) {
        this(context, attrs, 0, tab, tabPosition);
    }

    private DiscoveryCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, T tab,
                              int tabPosition) {
        this(context, attrs, defStyleAttr, 0, tab, tabPosition);
    }

    private DiscoveryCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, T tab,
                              int tabPosition) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAutoColumn(context);

        // Large font on a normal-size screen picks the big layout. Any other combination,
        // including large font on a pad, uses the regular layout. Both branches attach the
        // inflated root to this view and bind the same tab.
        if (AppUtils.isFontScaleL() && mScreenColumn.isScreenNormal()) {
            // 大字体下用来展示的DiscoveryView
            HiscenarioDiscoveryCardViewBigBinding cardViewBinding = DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.hiscenario_discovery_card_view_big, this, true);
            // Returning here skips init, so the recycler view, the adapter and mTab all stay null.
            if (cardViewBinding == null || tab == null) {
                return;
            }
            cardViewBinding.setData(tab);
            mTab = tab;
            init(tab, cardViewBinding.getRoot(), tabPosition);
        } else {
            // 正常显示的DiscoveryView
            HiscenarioDiscoveryCardViewBinding discoveryCardViewBinding = DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.hiscenario_discovery_card_view, this, true);
            if (discoveryCardViewBinding == null || tab == null) {
                return;
            }
            discoveryCardViewBinding.setData(tab);
            mTab = tab;
            init(tab, discoveryCardViewBinding.getRoot(), tabPosition);
        }
    }

    /**
     * 函数名: initAutoColumn<br>
     * 函数描述: 初始化
     */
    private void initAutoColumn(Context context) {
        mScreenColumn = new AutoScreenColumn(context);
    }

    /**
     * 函数名: initView<br>
     * 函数描述: 初始化视图控件
     */
    private void init(T data, View view, int tabPosition) {
        if (data == null) {
            return;
        }
        // 禁用物理惯性滑动
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.enablePhysicalFling(false);
        // 设置margin
        setMarginsAndPadding(view);
        // The START snap helper aligns a card with the start edge after a fling. setSnapLastItem
        // lets the final card snap as well, instead of stopping partly shown.
        GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.START);
        // 将RV与 gravitySnapHelper绑定起来
        gravitySnapHelper.attachToRecyclerView(mRecyclerView);
        gravitySnapHelper.setSnapLastItem(true);
        // Uses the basic left/right margin for both outer edges and the basic gutter between
        // items.
        mLinearEdgeDecoration =
            new LinearEdgeDecoration(mScreenColumn.getBasicLRMargin(), mScreenColumn.getBasicLRMargin(),
                mScreenColumn.getBasicGutter());
        mDiscoveryCardViewItemOffset = new DiscoveryCardViewItemOffset();
        // Only the first card's view type decides the layout. get(0) needs a non-empty list, so an
        // empty one throws before any size check runs.
        DiscoveryCardInfo info = FindBugs.cast(data.getCardInfoList().get(0));
        // 设置margin
        ViewGroup.MarginLayoutParams marginLayoutParams = FindBugs.cast(mRecyclerView.getLayoutParams());
        // 设置RV的布局管理器
        if (ScenarioCommonUtil.isNormalInFontScaleL(mScreenColumn) && data.getCardInfoList().size() >= 6
            && info.getViewType() == ViewType.HALF_BG_COLOR_VIEW) {
            // 两行横向排列的网格
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL,
                false);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            // The field's offset instance is added here, so removing the field's decoration
            // detaches this one.
            mRecyclerView.addItemDecoration(mDiscoveryCardViewItemOffset);
            // 如果有特殊要求再设置的margin
            int margin = mScreenColumn.getBasicLRMargin() / 2;
            marginLayoutParams.setMarginStart(margin);
            marginLayoutParams.setMarginEnd(margin);
            addHorizontalScrollListener(gridLayoutManager);
        } else if (mScreenColumn.isLcdBigPad() && data.getCardInfoList().size() >= 6
            && info.getViewType() == ViewType.HALF_BG_PIC_VIEW) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6, GridLayoutManager.VERTICAL,
                false);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.addItemDecoration(mDiscoveryCardViewItemOffset);
            // 如果有特殊要求再设置的margin
            int margin = mScreenColumn.getBasicLRMargin();
            marginLayoutParams.setMarginStart(margin);
            marginLayoutParams.setMarginEnd(margin);
        } else if (mScreenColumn.isLcdSmallPad() && data.getCardInfoList().size() >= 5
            && info.getViewType() == ViewType.HALF_BG_PIC_VIEW) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL,
                false);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.addItemDecoration(mDiscoveryCardViewItemOffset);
            // 如果有特殊要求再设置的margin
            int margin = mScreenColumn.getBasicLRMargin();
            marginLayoutParams.setMarginStart(margin);
            marginLayoutParams.setMarginEnd(margin);
        } else {
            // 默认为横向线性列表
            LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.addItemDecoration(mLinearEdgeDecoration);
            addHorizontalScrollListener(linearLayoutManager);
        }

        HwProgressBar progressBar = view.findViewById(R.id.progress_bar);
        // Captured for the callbacks below; it is the same list object later handed to the
        // adapter.
        List<C> data1 = data.getCardInfoList();
        // The listener drives the load-more indicator while the list is pulled past an edge, and
        // requests the next page when the pull ends.
        mRecyclerView.addOverScrollListener(new HwOnOverScrollListener() {
            /**
             * 函数名: onOverScrolled<br>
             * 函数描述: 监听过度滚动方向<br>
             * @param yOffset 偏移量
             */
            @Override
            public void onOverScrolled(float yOffset) {
                // A zero offset matches neither test and leaves the previous direction in place.
                if (yOffset < 0) {
                    isLoadMore = true;
                }
                if (yOffset > 0) {
                    isLoadMore = false;
                }

                // In the wise scenario the indicator is never shown during overscroll, though
                // onOverScrollEnd still hides it.
                if (!AppUtils.isWiseScenario(AppUtils.getAppContext())) {
                    progressBar.setVisibility(isLoadMore && hasMoreToBeLoad ? View.VISIBLE : View.GONE);
                }
            }

            /**
             * 函数名: onOverScrollEnd<br>
             * 函数描述: 过度滚动结束时调用的回调方法<br>
             */
            @Override
            public void onOverScrollEnd() {
                // 过度滚动结束后：加载下一页，并隐藏等待框
                if (isLoadMore && hasMoreToBeLoad && mOnLoadMoreListener != null) {
                    // Passes the last index of the captured list; for example, 8 cards give
                    // position 7.
                    mOnLoadMoreListener.onLoadMore(data1.size() - 1);
                }
                // Hidden at the end of every overscroll, whether or not a page was requested.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onOverScrollStart() {}
        });

        // Item曝光埋点
        PageExposeUtil pageExposeUtil = new PageExposeUtil();
        pageExposeUtil.setRecyclerItemExposeListener(mRecyclerView);

        // The adapter receives the same list the overscroll callback reads its size from.
        mDiscoveryCardAdapter = new DiscoveryCardAdapter<>(data1, mScreenColumn);
        mRecyclerView.setAdapter(mDiscoveryCardAdapter);
        LinearLayout btnMore = view.findViewById(R.id.btn_more);
        // The listener is read at click time, so one set after init still receives the whole tab.
        btnMore.setOnClickListener(view1 -> {
            if (mOnMoreBtnClickListener != null) {
                mOnMoreBtnClickListener.onBtnClick(data);
            }
        });
    }

    /**
     * 功能描述:监听滑动方向的接口
     */
    private void addHorizontalScrollListener(LinearLayoutManager manager) {
        FastLogger.info("offline RecommendUtil.initPersonalizedRecommendDialogWithoutJump(mContext);");
    }

    /**
     * Removing before adding leaves a single copy of the offset decoration however often this
     * runs. When the field is null, a fresh instance is created instead of removed.
     */
    private void resetLcdItemDecoration() {
        if (mDiscoveryCardViewItemOffset != null) {
            mRecyclerView.removeItemDecoration(mDiscoveryCardViewItemOffset);
        } else {
            mDiscoveryCardViewItemOffset = new DiscoveryCardViewItemOffset();
        }
        mRecyclerView.addItemDecoration(mDiscoveryCardViewItemOffset);
    }

    /**
     * 函数名: setMarginsAndPadding<br>
     * 函数描述: 设置标题的默认margin
     */
    private void setMarginsAndPadding(View view) {
        // 设置title距屏幕两侧的Margin
        int horizontalByLcdMargin = mScreenColumn.getBasicLRMargin();
        // In the wise scenario the margins go on the whole title row: start is the basic margin
        // and end is margin plus gutter. Otherwise only the title text gets a start margin of
        // margin plus gutter, e.g. 24 + 12 = 36 px.
        if (AppUtils.isWiseScenario(AppUtils.getAppContext())) {
            // 设置title的marginStart
            LinearLayout titleView = view.findViewById(R.id.title_view);
            LinearLayout.LayoutParams margin = FindBugs.cast(titleView.getLayoutParams());
            margin.setMarginStart(horizontalByLcdMargin);
            margin.setMarginEnd(horizontalByLcdMargin + mScreenColumn.getBasicGutter());
        } else {
            // title
            TextView titleTv = view.findViewById(R.id.title);
            LinearLayout.LayoutParams titleTvLayoutParams = FindBugs.cast(titleTv.getLayoutParams());
            titleTvLayoutParams.setMarginStart(horizontalByLcdMargin + mScreenColumn.getBasicGutter());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Secondary-pointer actions carry a pointer index in getAction, so they match no case and
        // fall through to default.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 拦截到事件后第一个事件的x，y坐标
                mStartX = ev.getX();
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 当前事件的水平方向x和垂直方向y
                float endX = ev.getX();
                float endY = ev.getY();
                // RV横滚时要拦截父sv的垂直方向的事件
                if (Math.abs(endX - mStartX) > Math.abs(endY - mStartY)) {
                    // 禁止父试图拦截该View以后的任何触摸事件。
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    // 允许父试图拦截触摸事件。
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // 恢复拦截策略为默认状态
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                // 事件被取消
                break;
            default:
                break;
        }
        // The event is passed on to the normal dispatch whatever the interception setting.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 函数名: resetItemDecoration<br>
     * 函数描述: 重置DecorationItemOffsets<br>
     */
    public void resetItemDecoration() {
        if (mRecyclerView != null) {
            // The wise scenario resets the item offset decoration; otherwise a linear list's edge
            // decoration is removed and re-added the same way, so repeated calls do not stack. A grid
            // keeps its item offsets.
            if (AppUtils.isWiseScenario(AppUtils.getAppContext())) {
                // This path adds the item offset decoration whatever the layout manager is.
                resetLcdItemDecoration();
            } else if (!(mRecyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                if (mLinearEdgeDecoration != null) {
                    // 如果已经添加了ItemOffset，则先移除掉之前的
                    mRecyclerView.removeItemDecoration(mLinearEdgeDecoration);
                } else {
                    mLinearEdgeDecoration =
                        new LinearEdgeDecoration(mScreenColumn.getBasicLRMargin(),
                            mScreenColumn.getBasicLRMargin(), mScreenColumn.getBasicGutter());
                }
                mRecyclerView.addItemDecoration(mLinearEdgeDecoration);
            }
        }
    }

    /**
     * 函数名: scrollTo<br>
     * 函数描述: 平滑滚动到指定位置
     */
    public void scrollTo(int position) {
        if (mRecyclerView != null) {
            // Does nothing when init was skipped, because the recycler view is then null.
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    public T getTab() {
        return mTab;
    }

    public DiscoveryCardAdapter<C> getAdapter() {
        // Null when init was skipped.
        return mDiscoveryCardAdapter;
    }

    /**
     * 函数名: setOnLoadMoreListener<br>
     * 函数描述: 设置加载更多监听器，由外部传入
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * 函数名: setHasMoreToBeLoad<br>
     * 函数描述:  标记是否有下一页展示数据
     */
    public void setHasMoreToBeLoad(boolean hasMoreToBeLoad) {
        // Read both while overscrolling and when it ends: false hides the indicator and stops
        // onLoadMore calls.
        this.hasMoreToBeLoad = hasMoreToBeLoad;
    }

    /**
     * Sets on more btn click listener.
     *
     * @param onMoreBtnClickListener the on more btn click listener
     */
    public void setOnMoreBtnClickListener(OnMoreBtnClickListener<T> onMoreBtnClickListener) {
        this.mOnMoreBtnClickListener = onMoreBtnClickListener;
    }

    /**
     * The interface On more btn click listener.
     *
     * @param <T> the type parameter
     */
    public interface OnMoreBtnClickListener<T> {
        /**
         * On btn click.
         *
         * @param tab the tab
         */
        void onBtnClick(T tab);
    }

    /**
     * The interface On load more listener.
     */
    public interface OnLoadMoreListener {
        /**
         * On load more.
         *
         * @param position the position
         */
        void onLoadMore(int position);
    }

    /**
     * 功能描述: 自定义item_decoration可以设置rv子项之间的间距
     */
    public class DiscoveryCardViewItemOffset extends RecyclerView.ItemDecoration {
        /**
         * A non-static inner class, so each instance belongs to a card view.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            // Each side gets half of 12 dp, so two neighbouring cards end up 12 dp apart (6 + 6),
            // while the outer edges get 6 dp.
            int space = SizeUtils.dp2px(12.0f) / 2;
            outRect.set(space, space, space, space);
        }
    }
}
