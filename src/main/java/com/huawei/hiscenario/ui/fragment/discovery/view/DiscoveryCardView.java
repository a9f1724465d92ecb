/*
 * Shows one tab's discovery cards as a horizontally scrolling row. The constructor picks the
 * large-font or the normal layout from the font scale and screen type, binds the tab, then init
 * wires up the recycler view's snapping, layout manager, decorations, adapter and "more" button.
 * On wide screens, a list of at least six cards whose first is a half-background-colour card is
 * laid out as a two-row horizontal grid; any other list is a single linear row. An overscroll can
 * show a progress bar, and when the overscroll ends the load-more listener is asked for more data
 * while hasMoreToBeLoad is true. dispatchTouchEvent keeps mostly horizontal drags from being
 * intercepted by the parent.
 */
package com.huawei.hiscenario.ui.fragment.discovery.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.huawei.hiscenario.AppInstallChecker;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryCardViewBigBinding;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryCardViewBinding;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ITab;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;
import com.huawei.hiscenario.ui.fragment.discovery.adapter.DiscoveryCardAdapter;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.huawei.hiscenario.ui.fragment.discovery.utils.LinearEdgeDecoration;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwrecyclerview.widget.HwOnOverScrollListener;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DiscoveryCardView
 */
public class DiscoveryCardView<T extends ITab<C>, C extends IDiscoveryCard> extends LinearLayout {
    public static final Logger LOG = LoggerFactory.getLogger(DiscoveryCardView.class);

    public DiscoveryCardAdapter<C> mDiscoveryCardAdapter;

    public T mTab;

    public OnMoreBtnClickListener<T> mOnMoreBtnClickListener;

    public HwRecyclerView mRecyclerView;

    public OnLoadMoreListener mOnLoadMoreListener;

    public LinearEdgeDecoration mLinearEdgeDecoration;

    /**
     * Last overscroll direction: a negative offset sets it and a positive offset clears it.
     * Together with hasMoreToBeLoad it decides whether the progress bar shows and whether a load
     * is requested.
     */
    public boolean isLoadMore;

    /**
     * Touch-down X and Y. Each move event is compared against them to judge whether the drag is
     * mostly horizontal.
     */
    public float mStartX;

    public float mStartY;

    /**
     * Starts true; setHasMoreToBeLoad(false) stops both the progress bar and the load-more
     * requests.
     */
    public boolean hasMoreToBeLoad = true;

    public AutoScreenColumn mScreenColumn;

    public DiscoveryCardView(Context context) {
        super(context);
    }

    public DiscoveryCardView(Context context, T tab, int row) {
        this(context, null, tab, row);
    }

    public DiscoveryCardView(@NonNull Context context, @Nullable AttributeSet attrs, T tab, int row) {
        this(context, attrs, 0, tab, row);
    }

    public DiscoveryCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, T tab, int row) {
        this(context, attrs, defStyleAttr, 0, tab, row);
    }

    public DiscoveryCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, T tab,
        int row) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAutoColumn(context);
        // The large-font layout is only used on normal screens. On MateX or pad screens with large
        // font, the normal layout is kept and the more icon gets a 12dp bottom margin instead.
        if (AppInstallChecker.isBigFontScale() && mScreenColumn.isScreenNormal()) {
            HiscenarioDiscoveryCardViewBigBinding dataBinding =
                DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.hiscenario_discovery_card_view_big, this,
                    true);
            // Returning here leaves mTab, mRecyclerView and the adapter null. This is why scrollTo
            // and resetItemDecoration check mRecyclerView.
            if (dataBinding == null || tab == null) {
                return;
            }
            dataBinding.setTab(tab);
            mTab = tab;
            init(tab, dataBinding.getRoot(), row);
            return;
        }
        HiscenarioDiscoveryCardViewBinding dataBinding =
            DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.hiscenario_discovery_card_view, this,
                true);
        if (dataBinding != null && tab != null) {
            dataBinding.setTab(tab);
            mTab = tab;
            init(tab, dataBinding.getRoot(), row);
            if (AppInstallChecker.isBigFontScale()
                && (mScreenColumn.isScreenMateX() || mScreenColumn.isScreenPad())) {
                LinearLayout.LayoutParams layoutParams =
                    FindBugs.cast(dataBinding.getRoot().findViewById(R.id.more_image_view).getLayoutParams());
                layoutParams.setMargins(0, 0, 0, SizeUtils.dp2px(12.0f));
            }
        }
    }

    private void initAutoColumn(Context context) {
        mScreenColumn = new AutoScreenColumn(context);
    }

    /**
     * Requires a non-empty card list whose element 0 casts to DiscoveryCardInfo, because the first
     * card is read to choose the layout manager.
     */
    private void init(T tab, View root, int row) {
        if (tab == null) {
            return;
        }
        mRecyclerView = root.findViewById(R.id.recyclerView);
        mRecyclerView.enablePhysicalFling(false);
        setMarginsAndPadding(root);
        // Snaps cards to the end edge, and setSnapLastItem(true) lets the final card snap as well.
        SnapHelper snapHelper = new GravitySnapHelper(Gravity.END);
        snapHelper.attachToRecyclerView(mRecyclerView);
        GravitySnapHelper gravitySnapHelper = (GravitySnapHelper)snapHelper;
        gravitySnapHelper.setSnapLastItem(true);
        // Outer edges get the basic left/right margin and gaps between cards get the gutter. The
        // decoration is built even on the grid path, so resetItemDecoration can reuse the field.
        mLinearEdgeDecoration = new LinearEdgeDecoration(mScreenColumn.getBasicLRMargin(),
            mScreenColumn.getBasicLRMargin(), mScreenColumn.getBasicGutter());
        Object firstTemp = tab.getCardInfoList().get(0);
        DiscoveryCardInfo first = FindBugs.cast(firstTemp);
        MarginLayoutParams layoutParams = FindBugs.cast(mRecyclerView.getLayoutParams());
        // Example: on a wide screen, 6 cards with a HALF_BG_COLOR_VIEW first card give 2 spans
        // laid horizontally, so 2 rows of 3 columns. With 5 cards, or another first type, the
        // linear row is used.
        if (AppInstallChecker.isWideScreen(mScreenColumn) && tab.getCardInfoList().size() >= 6
                && first.getViewType() == ViewType.HALF_BG_COLOR_VIEW) {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new DiscoveryCardViewItemOffset());
            // Halved because the grid's item offset adds its own spacing on each side. For
            // instance a 24px basic margin becomes 12px start and end.
            int margin = mScreenColumn.getBasicLRMargin() / 2;
            layoutParams.setMarginStart(margin);
            layoutParams.setMarginEnd(margin);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), HORIZONTAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(mLinearEdgeDecoration);
        }
        HwProgressBar progressBar = root.findViewById(R.id.progress_bar);
        // The same list instance goes to the adapter. The listener captures it, so the load
        // request reports its size at that moment: 8 cards give position 7.
        List data = tab.getCardInfoList();
        mRecyclerView.addOverScrollListener(new HwOnOverScrollListener() {
            @Override
            public void onOverScrolled(float v) {
                // A zero offset leaves isLoadMore unchanged.
                if (v < 0) {
                    isLoadMore = true;
                }
                if (v > 0) {
                    isLoadMore = false;
                }
                progressBar.setVisibility(isLoadMore && hasMoreToBeLoad ? VISIBLE : GONE);
            }

            @Override
            public void onOverScrollStart() {
                // Take no action
            }

            @Override
            public void onOverScrollEnd() {
                // Loading is requested only once the overscroll ends, not while it is in progress.
                // The progress bar is hidden afterwards whether or not a request was made.
                if (isLoadMore && hasMoreToBeLoad && mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.onLoadMore(data.size() - 1);
                }
                progressBar.setVisibility(GONE);
            }
        });
        mDiscoveryCardAdapter = new DiscoveryCardAdapter<>(data, row, mScreenColumn);
        mRecyclerView.setAdapter(mDiscoveryCardAdapter);
        LinearLayout item = root.findViewById(R.id.btn_more);
        // The click handler passes the bound tab, not the clicked view's data, to the listener.
        item.setOnClickListener(v -> notifyMoreBtnClick(tab, v));
    }

    private void setMarginsAndPadding(View root) {
        int basicLRMargin = mScreenColumn.getBasicLRMargin();
        TextView textView = root.findViewById(R.id.title);
        LinearLayout.LayoutParams layoutParams = FindBugs.cast(textView.getLayoutParams());
        // The title's start margin is the basic margin plus one gutter. For example, 24px + 12px
        // gives 36px.
        layoutParams.setMarginStart(basicLRMargin + mScreenColumn.getBasicGutter());
    }

    /**
     * Casts to the raw interface type because tab is typed as ITab rather than T. Does nothing
     * when no listener is set.
     */
    private void notifyMoreBtnClick(ITab tab, View v) {
        if (mOnMoreBtnClickListener != null) {
            ((OnMoreBtnClickListener) mOnMoreBtnClickListener).onBtnClick(tab);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float endX = ev.getX();
                float endY = ev.getY();
                // Parent interception is blocked while horizontal travel since touch-down exceeds
                // vertical travel. From (100,100) to (130,110), 30 > 10, so this row keeps the
                // gesture. To (105,140) the parent may take it for vertical scrolling.
                getParent().requestDisallowInterceptTouchEvent(Math.abs(endX - mStartX) > Math.abs(endY - mStartY));
                break;
            case MotionEvent.ACTION_UP:
                // Restores normal interception for the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        // Always forwards the event, so the recycler view and its children still receive it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * getTab
     *
     * @return tab
     */
    public T getTab() {
        return mTab;
    }

    /**
     * scrollTo
     *
     * @param position position
     */
    public void scrollTo(int position) {
        // Smooth-scrolls to the adapter position; does nothing when init never ran.
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * resetItemDecoration
     *
     */
    public void resetItemDecoration() {
        // Applies only to the linear row; the grid keeps its own offset decoration. The existing
        // decoration is removed and added again so it is attached once and item offsets are
        // recomputed. If it is missing, a new one is built from the current column values.
        if (mRecyclerView != null && !(mRecyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            if (mLinearEdgeDecoration != null) {
                mRecyclerView.removeItemDecoration(mLinearEdgeDecoration);
            } else {
                mLinearEdgeDecoration = new LinearEdgeDecoration(mScreenColumn.getBasicLRMargin(),
                    mScreenColumn.getBasicLRMargin(), mScreenColumn.getBasicGutter());
            }
            mRecyclerView.addItemDecoration(mLinearEdgeDecoration);
        }
    }

    /**
     * getAdapter
     *
     * @return discoveryCardAdapter
     */
    public DiscoveryCardAdapter<C> getAdapter() {
        return mDiscoveryCardAdapter;
    }

    /**
     * setOnMoreBtnClickListener
     *
     * @param onMoreBtnClickListener onMoreBtnClickListener
     */
    public void setOnMoreBtnClickListener(OnMoreBtnClickListener<T> onMoreBtnClickListener) {
        mOnMoreBtnClickListener = onMoreBtnClickListener;
    }

    /**
     * Read on the next overscroll callback; it does not hide a progress bar that is already
     * showing.
     */
    public void setHasMoreToBeLoad(boolean hasMoreToBeLoad) {
        this.hasMoreToBeLoad = hasMoreToBeLoad;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Called when an overscroll ends with loading allowed. It receives the index of the last card
     * in the tab's list.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int lastItemPosition);
    }

    /**
     * OnMoreBtnClickListener
     *
     * @param <T> T
     */
    public interface OnMoreBtnClickListener<T> {
        /**
         * onBtnClick
         *
         * @param tab T
         */
        void onBtnClick(T tab);
    }

    /**
     * Gives each grid cell half of 12dp on all four sides, so neighbouring cells end up 12dp
     * apart.
     */
    public class DiscoveryCardViewItemOffset extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
            int margin = SizeUtils.dp2px(12.0f) / 2;
            outRect.set(margin, margin, margin, margin);
        }
    }
}
