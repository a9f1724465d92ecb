/*
 * Shows scene cards in a list that adds a staggered-grid item decoration and a touch listener
 * reporting drags of at least CARD_SPACING. The touch listener calls the registered
 * OnCardMoveListener on each such drag event. Callers pick the layout either with setupGridLayout,
 * a grid whose span sizes come from CardSpanSizeLookup, or with setLayoutManager(int), a vertical
 * staggered layout; whichever is called last wins. The decoration stays attached under both
 * layouts. applyStartEndMargin and getCardMargin turn an AutoScreenColumn into margins for the
 * list.
 */
package com.huawei.hiscenario.create.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.ui.hideous.HideousGridLayoutManager;
import com.huawei.hiscenario.ui.hideous.HideousStaggeredLayoutManger;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.ui.utils.StaggeredGridItemDecoration;

/**
 * CardRecyclerView
 */
public class CardRecyclerView extends RecyclerView {
    /**
     * 12 dp converted to pixels once, when the class loads; it is also the drag threshold in the
     * touch listener, so changing the card spacing changes how far a finger must move before
     * onCardMoved fires.
     */
    public static final int CARD_SPACING = SizeUtils.dp2px(12.0F);

    /**
     * OnCardMoveListener
     */
    public interface OnCardMoveListener {
        void onCardMoved();
    }

    /**
     * May be null; the touch listener checks it before every call, so no listener simply means
     * drags are ignored.
     */
    public OnCardMoveListener cardMoveListener;

    /**
     * Constructors
     *
     * @param context
     */
    public CardRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Constructors
     *
     * @param context
     * @param attrs
     */
    public CardRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Constructors
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public CardRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Created in init and kept so setRecommendedBannersIndex can pass an index to the same
     * instance that was added as a decoration.
     */
    public StaggeredGridItemDecoration staggeredDecoration;

    /**
     * Runs from the three-argument constructor, which the other two chain to, so each instance
     * gets one decoration, the pool limits and one touch listener.
     */
    public final void init(Context context) {
        staggeredDecoration = new StaggeredGridItemDecoration(context);
        addItemDecoration(staggeredDecoration);
        // Disable recycling for these item view types
        getRecycledViewPool().setMaxRecycledViews(-1, 0);
        getRecycledViewPool().setMaxRecycledViews(0, 0);
        getRecycledViewPool().setMaxRecycledViews(1, 0);
        getRecycledViewPool().setMaxRecycledViews(2, 0);

        // The start point is taken from the first MOVE of a gesture rather than from DOWN, and
        // every later MOVE at least CARD_SPACING away on either axis fires onCardMoved again, so
        // one drag can fire it many times; e.g. with a 36 px threshold, moving from (100,200) to
        // (100,240) gives distanceY 40 and fires.
        setOnTouchListener(new OnTouchListener() {
            private float startX;
            private float startY;
            private boolean firstMove = true;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (firstMove) {
                            firstMove = false;
                            startX = motionEvent.getX();
                            startY = motionEvent.getY();
                        } else {
                            float currentX = motionEvent.getX();
                            float currentY = motionEvent.getY();
                            float distanceX = Math.abs(currentX - startX);
                            float distanceY = Math.abs(currentY - startY);
                            if (distanceX >= CARD_SPACING || distanceY >= CARD_SPACING) {
                                if (cardMoveListener != null) {
                                    cardMoveListener.onCardMoved();
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Resetting on CANCEL makes the next gesture take a fresh start point
                        // instead of measuring from the interrupted one.
                        firstMove = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        firstMove = true;
                        // The release also reports a click; firstMove is reset first so the next
                        // gesture starts clean.
                        performClick();
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so RecyclerView's own scrolling and
                // item touch handling still run.
                return false;
            }
        });
    }

    /**
     * setCardMoveListener
     *
     * @param cardMoveListener
     */
    public void setCardMoveListener(OnCardMoveListener cardMoveListener) {
        this.cardMoveListener = cardMoveListener;
    }

    /**
     * setRecommendedBannersIndex
     *
     * @param bannersIndex
     */
    public void setRecommendedBannersIndex(int bannersIndex) {
        // Passes the banner index to the decoration's setDraggingPosition; the field is public and
        // could be reassigned, so the null check avoids a crash if it is cleared.
        if (staggeredDecoration != null) {
            staggeredDecoration.setDraggingPosition(bannersIndex);
        }
    }

    /**
     * setAnimation
     *
     * @param animation
     */
    public void setAnimation(boolean animation) {
        FindBugs.unused(animation);
    }

    /**
     * setupGridLayout
     *
     * @param spanCount
     * @param viewModel
     */
    public final void setupGridLayout(int spanCount, MineViewModel viewModel) {
        // The span lookup reads card types from the view model on every layout pass, so the
        // model's card list must match the adapter's items.
        HideousGridLayoutManager layoutManager = new HideousGridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new CardSpanSizeLookup(viewModel, layoutManager));
        setLayoutManager(layoutManager);
    }

    /**
     * setLayoutManager
     *
     * @param spanCount
     */
    public void setLayoutManager(int spanCount) {
        // Replaces any grid set by setupGridLayout; this layout has no span lookup.
        setLayoutManager(new HideousStaggeredLayoutManger(spanCount, RecyclerView.VERTICAL));
    }

    /**
     * applyStartEndMargin
     *
     * @param autoScreenColumn
     */
    public final void applyStartEndMargin(AutoScreenColumn autoScreenColumn) {
        // The same value goes to start and end, so the list is centred, and marginStart/marginEnd
        // follow the layout direction.
        int startEndMargin = autoScreenColumn.getStartEndMargin4CardRecyclerView();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = FindBugs.cast(layoutParams);
            params.setMarginStart(startEndMargin);
            params.setMarginEnd(startEndMargin);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = FindBugs.cast(layoutParams);
            params.setMarginStart(startEndMargin);
            params.setMarginEnd(startEndMargin);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = FindBugs.cast(layoutParams);
            params.setMarginStart(startEndMargin);
            params.setMarginEnd(startEndMargin);
        } else {
            // Parents with other LayoutParams types, or null params before the view has a parent,
            // leave the margins unchanged.
            FindBugs.nop();
        }
    }

    public static int getCardMargin(AutoScreenColumn column) {
        // In pad portrait the pad screen type's margin is used whatever column is passed;
        // otherwise the column's own margin is returned.
        return DensityUtils.isPadPortrait(column.getContext()) ? ScreenType.SCREEN_PAD.getCardMargin4CardRecyclerView() :
                column.getCardMargin4CardRecyclerView();
    }

    @Override public final boolean performClick() {
        return super.performClick();
    }
}
