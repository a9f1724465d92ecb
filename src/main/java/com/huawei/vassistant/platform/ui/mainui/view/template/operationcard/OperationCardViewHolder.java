/*
 * Binds an operation card list: each bind gives the inner HwRecyclerView a fresh
 * OperationCardViewAdapter built from the OperationCardViewEntry, picks a vertical list or a
 * two-column grid from the window and screen state, and attaches a chain animation helper that is
 * stored on the entry. The recyclerView field is filled by updateCardData and read by every other
 * method, so the update and refresh passes do nothing until a bind has found the list. After a
 * visibility change, a posted pass walks every adapter position and reports it as shown.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.operationcard;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwrecyclerview.widget.HwChainAnimationHelper;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.OperationCardSpaceItemDecoration;

import java.util.Optional;

public class OperationCardViewHolder extends BaseViewHolder {

    public HwRecyclerView recyclerView;

    public LinearLayout operationCardLayout;

    /**
     * Created lazily in the grid branch and reused on later binds, so the same decoration object
     * is removed and re-added instead of a new one being stacked on each bind.
     */
    public RecyclerView.ItemDecoration itemDecoration;

    public OperationCardViewHolder(@NonNull View itemView, int parentWindowType) {
        super(itemView, parentWindowType);
    }

    public static boolean isOperationCardAdapter(RecyclerView.Adapter adapter) {
        return adapter instanceof OperationCardViewAdapter;
    }

    public static OperationCardViewAdapter castToOperationCardAdapter(RecyclerView.Adapter adapter) {
        return (OperationCardViewAdapter) adapter;
    }

    /**
     * Empty when no list has been bound yet, when the list has no adapter, or when its adapter is
     * of another type; callers use this to skip work instead of casting.
     */
    public final Optional<OperationCardViewAdapter> getCardAdapter() {
        return Optional.ofNullable(recyclerView)
                .map(RecyclerView::getAdapter)
                .filter(OperationCardViewHolder::isOperationCardAdapter)
                .map(OperationCardViewHolder::castToOperationCardAdapter);
    }

    /**
     * 逐项更新卡片视图
     */
    public void updateAllCardViews() {
        OperationCardViewAdapter cardAdapter = getCardAdapter().orElse(null);
        if (cardAdapter == null) {
            return;
        }
        // Walks adapter positions rather than visible children, so every item, laid out or not, is
        // passed to onHolderAttached.
        int count = cardAdapter.getItemCount();
        for (int i = 0; i < count; ++i) {
            // findViewHolderForAdapterPosition returns null for positions that are not laid out,
            // so off-screen items reach onHolderAttached with a null holder.
            cardAdapter.onHolderAttached(i, recyclerView.findViewHolderForAdapterPosition(i));
        }
    }

    private void refreshAllCardViews() {
        OperationCardViewAdapter cardAdapter = getCardAdapter().orElse(null);
        if (cardAdapter == null) {
            return;
        }
        int count = cardAdapter.getItemCount();
        for (int i = 0; i < count; ++i) {
            cardAdapter.reportHolderShown(i, recyclerView.findViewHolderForAdapterPosition(i));
        }
    }

    @Override
    public void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        // Posted to the item view's message queue, so the exposure pass runs later on the UI
        // thread, after this visibility change has returned.
        itemView.post(this::refreshAllCardViews);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        if (!(viewEntry instanceof OperationCardViewEntry)) {
            return;
        }

        OperationCardViewEntry entry = (OperationCardViewEntry) viewEntry;
        // The list view is looked up again on every bind; a layout without that id leaves
        // recyclerView null and ends the bind before any adapter is set.
        if (itemView != null) {
            recyclerView = itemView.findViewById(R.id.operation_card_rl);
        }

        if (recyclerView == null) {
            return;
        }

        // Each bind builds a new adapter for the entry, and setAdapter replaces the previous one.
        OperationCardViewAdapter adapter = new OperationCardViewAdapter(context, entry);
        recyclerView.setAdapter(adapter);
        recyclerView.enableOverScroll(false);
        setupLayoutManager(entry);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // GridLayoutManager extends LinearLayoutManager, so this check holds for both the list and
        // the grid from setupLayoutManager, and the chain animation helper is attached in every
        // branch.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            HwChainAnimationHelper chainAnimationHelper = new HwChainAnimationHelper(
                    AppConfig.getAppContext().getResources().getDimensionPixelOffset(R.dimen.margin_18dp), 0);
            chainAnimationHelper.attachToRecyclerView(recyclerView, linearLayoutManager);
            entry.setHelper(chainAnimationHelper);
        }
    }

    /**
     * 设置布局管理器
     *
     * @param viewEntry 包括布局数据
     */
    public final void setupLayoutManager(OperationCardViewEntry viewEntry) {
        // Must run after recyclerView is set, as updateCardData does. The check order puts
        // multi-window first, so a split-screen window gets the list even on a wide screen.
        // Example: a phone-layout device in portrait gets a list; the same device in landscape,
        // not split, gets two columns.
        operationCardLayout = itemView.findViewById(R.id.home_operation_card_ll);
        if (recyclerView == null) {
            return;
        }

        if (ActivityUtil.isContextMultiWindow(recyclerView.getContext())) {
            // 如果是分屏场景,则使用线性布局
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            clearItemDecoration(recyclerView);
        } else if (IaUtils.isPhoneScreenLayout() && !VaUtils.isPhoneLandscape(recyclerView.getContext())) {
            // 小屏竖屏幕场景，使用线性布局
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            clearItemDecoration(recyclerView);
        } else {
            // 其他场景使用网格布局
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            recyclerView.setLayoutManager(layoutManager);
            // 设置itemDecoration
            if (itemDecoration == null) {
                itemDecoration = new OperationCardSpaceItemDecoration(context, operationCardLayout);
            }
            // Clearing first keeps at most one decoration when a grid is rebound, since
            // clearItemDecoration removes only the decoration at index 0.
            clearItemDecoration(recyclerView);
            recyclerView.addItemDecoration(itemDecoration);
        }
        // 给背景设置透明度
        Drawable drawable = recyclerView.getBackground();
        if (drawable == null) {
            return;
        }
        // mutate gives this view its own drawable state so the alpha does not change other views
        // sharing the resource; 204 of 255 leaves about 80% opacity.
        drawable.mutate().setAlpha(204);
        recyclerView.setBackground(drawable);
    }

    public final void clearItemDecoration(RecyclerView recyclerView) {
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
    }
}
