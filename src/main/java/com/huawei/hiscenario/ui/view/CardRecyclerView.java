/*
 * Configures a RecyclerView of cards. It installs a StaggeredGridItemDecoration that draws drag
 * backgrounds, keeps no pooled views for view types -1 to 2, and attaches a CardTouchListener.
 * AutoScreenColumn supplies the side margins and the span count, and setLayoutManager installs a
 * vertical HideousStaggeredLayoutManger. Drag drawing and the index of the child left undecorated
 * are forwarded to the decoration.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.hiscenario.CardTouchListener;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.ui.hideous.HideousStaggeredLayoutManger;
import com.huawei.hiscenario.ui.utils.StaggeredGridItemDecoration;

public class CardRecyclerView extends RecyclerView {
    /**
     * default card margin
     */
    public static final int DEFAULT_CARD_MARGIN = SizeUtils.dp2px(12.0F);
    public CardMoveListener cardMoveListener;
    public StaggeredGridItemDecoration itemDecoration;

    public CardRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public CardRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemDecoration = new StaggeredGridItemDecoration(context);
        addItemDecoration(itemDecoration);
        // A maximum of 0 means the pool keeps no scrapped holders of view types -1, 0, 1 and 2.
        // Views of those types are therefore never reused from the pool and are created again when
        // needed.
        getRecycledViewPool().setMaxRecycledViews(-1, 0);
        getRecycledViewPool().setMaxRecycledViews(0, 0);
        getRecycledViewPool().setMaxRecycledViews(1, 0);
        getRecycledViewPool().setMaxRecycledViews(2, 0);
        setOnTouchListener(new CardTouchListener(this));
    }

    public void updateMargins(final AutoScreenColumn c) {
        // Margins are applied only when the layout params are Frame, Relative or Linear params;
        // any other params are left unchanged. The params object is modified in place.
        int margin = c.getStartEndMargin4CardRecyclerView();

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FindBugs.cast(layoutParams);
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) layoutParams;
            layoutParams1.setMarginStart(margin);
            layoutParams1.setMarginEnd(margin);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            FindBugs.cast(layoutParams);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutParams;
            layoutParams2.setMarginStart(margin);
            layoutParams2.setMarginEnd(margin);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            FindBugs.cast(layoutParams);
            LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) layoutParams;
            layoutParams3.setMarginStart(margin);
            layoutParams3.setMarginEnd(margin);
        } else {
            // do nothing.
            FindBugs.nop();
        }
    }

    public static int getCardMargin(final AutoScreenColumn c) {
        // In pad portrait the SCREEN_PAD margin is used whatever screen type c reports; otherwise
        // c supplies the margin.
        if (DensityUtils.isPadPortrait(c.getContext())) {
            return ScreenType.SCREEN_PAD.getCardMargin4CardRecyclerView();
        }
        return c.getCardMargin4CardRecyclerView();
    }

    public void disableDrag() {
        // disableDrag and enableDrag only switch the decoration's drawing. The null check covers
        // the public field being reassigned by callers.
        if (itemDecoration != null) {
            itemDecoration.setDragEnabled(false);
        }
    }

    /**
     * enable drag
     */
    public void enableDrag() {
        if (itemDecoration != null) {
            itemDecoration.setDragEnabled(true);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * card move listener
     */
    public interface CardMoveListener {
        /**
         * card moved callback
         */
        void onCardMoved();
    }

    public void setAnimation(boolean enable) {
        FindBugs.unused(enable);
    }

    public void setCardMoveListener(CardMoveListener listener) {
        cardMoveListener = listener;
    }

    /**
     * set layout manager
     *
     * @param c screen column
     */
    public void setLayoutManager(AutoScreenColumn c) {
        int spanCount = c.getSpanCount4CardRecyclerView();
        // For SCREEN_PAD, SCREEN_MATE_X, or when isPadLandscapeMagic is true, the span count is
        // recomputed: full width minus (2 × basic margin − 2 × card margin), divided by 162dp in
        // pixels, with integer division. Example: width 1600, basic margin 24, card margin 12 and
        // 162dp = 324px give (1600 − 24) / 324 = 4 columns.
        if (c.getScreenType() == ScreenType.SCREEN_PAD || c.getScreenType() == ScreenType.SCREEN_MATE_X || DensityUtils.isPadLandscapeMagic(getContext())) {
            spanCount =
                (c.getFullWidth() - (c.getBasicLRMargin() * 2 - getCardMargin(c) * 2)) / DensityUtils.dipToPx(getContext(), 162.0F);
        }
        // HideousStaggeredLayoutManger logs and swallows IndexOutOfBoundsException during layout
        // instead of crashing.
        StaggeredGridLayoutManager layoutManager = new HideousStaggeredLayoutManger(spanCount, StaggeredGridLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
    }

    /**
     * set recommended banners index
     *
     * @param bannersIndex recommended banners index
     */
    public void setRecommendedBannersIndex(int bannersIndex) {
        // The banner index becomes the decoration's dragging position. The visible child at that
        // index, counted from the first visible child, therefore gets no drag background.
        if (itemDecoration != null) {
            itemDecoration.setDraggingPosition(bannersIndex);
        }
    }
}
