/*
 * Shows an encyclopedia card as a title area above a RecyclerView whose layout depends on the
 * first item's type. updateCardData stores that type in viewType, toggles the view-more control,
 * binds the entry, then gives the panel a vertical list for types 0 to 2 or a spaced grid for type
 * 3 before filling the holder's single adapter. calculateHeight reads viewType and the panel's
 * adapter set there, so it computes a grid height only after a type-3 entry has been bound. The
 * grid column count follows phone orientation and screen layout.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.card;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.TouchRecyclerView;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.EncyclopediaTextViewBinding;
import com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.EncyclopediaAdapter;
import com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans.EncyclopediaItemInfo;
import com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans.EncyclopediaViewEntry;

import java.util.List;

/**
 * 电子百科列表holder类
 *
 */
public class EncyclopediaListViewHolder extends BaseViewHolder {
    /**
     * Pixel size of the 4dp dimension, read once from the application context when the class
     * loads; each grid cell gets it on every side, and the panel padding uses it too.
     */
    public static final int spacing = AppConfig.getAppContext().getResources()
        .getDimensionPixelSize(R.dimen.cs_4_dp);

    /**
     * 通用电子百科适配器
     */
    public final EncyclopediaAdapter adapter;

    /**
     * 电子百科ViewHolder对应的viewType
     */
    public int viewType;

    /**
     * Generated binding for the encyclopedia layout; it gives access to the list panel and
     * receives the entry through setInfo.
     */
    public EncyclopediaTextViewBinding binding;

    /**
     * 构造方法
     *
     * @param binding 布局binding
     * @param viewType viewType
     */
    public EncyclopediaListViewHolder(EncyclopediaTextViewBinding binding, int viewType) {
        super(binding.getRoot(), viewType);
        this.binding = binding;
        // One adapter per holder, reused on every update; setItems swaps in the new list each
        // time.
        adapter = new EncyclopediaAdapter();
    }

    /**
     * Puts spacing on all four sides of each grid cell, so two neighbouring cells end up twice
     * spacing apart.
     */
    public RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(getSpacing(), getSpacing(), getSpacing(), getSpacing());
        }
    };

    public static int getSpacing() {
        return spacing;
    }

    /**
     * Only type 3 gets a computed height; every other type uses the base class result.
     */
    @Override
    public int calculateHeight(int width) {
        if (viewType != 3) {
            return super.calculateHeight(width);
        }
        // Item count is taken from whatever adapter the panel holds, and counts as 0 when the
        // panel or adapter is absent.
        int itemCount =
            binding.lstPanel == null || binding.lstPanel.getAdapter() == null ? 0 : binding.lstPanel.getAdapter()
                .getItemCount();
        int spanCount = getSpanCount();
        int contentHeight = 0;
        if (spanCount > 0) {
            // Usable width: the given width minus 12dp on each side.
            int d = width - (context.getResources().getDimensionPixelSize(R.dimen.cs_12_dp) * 2);
            // Square cell side after the gaps between columns; with d = 300, spacing 4 and 3
            // columns, gaps take (3-1)*4*2 = 16, so (300-16)/3 = 94 in integer division.
            int itemWH = (d - (spanCount - 1) * spacing * 2) / spanCount;
            // Counts rows, rounded up: 7 items over 3 columns give 3 rows.
            int totalColumns = (int) Math.ceil((double) itemCount / spanCount);
            // Continuing the example: 94*3 + 8 + (3-1)*8 = 306 pixels; with no items the rows are
            // 0 and 8 + (-1)*8 cancels to 0.
            contentHeight = itemWH * totalColumns + spacing * 2 + (totalColumns - 1) * spacing * 2;
        }
        int titleHeight = context.getResources().getDimensionPixelSize(R.dimen.cs_48_dp);
        int tieHeight = context.getResources().getDimensionPixelSize(R.dimen.cs_8_dp);
        VaLog.info("EncyclopediaTextViewHolder", "titleHeight {} tieHeight {} contentHeight {}",
            titleHeight, tieHeight, contentHeight);
        // Adds the 48dp title height and an 8dp extra to the grid content height.
        return titleHeight + tieHeight + contentHeight;
    }

    @Override
    public String getCardLabel() {
        return "Baike";
    }

    public final int getSpanCount() {
        // 5 columns in phone landscape, otherwise 4 when the screen is not a phone layout,
        // otherwise 3.
        return VaUtils.isPhoneLandscape(context) ? 5 : (!IaUtils.isPhoneScreenLayout() ? 4 : 3);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        if (!(viewEntry instanceof EncyclopediaViewEntry)) {
            return;
        }
        EncyclopediaViewEntry encyclopediaViewEntry = (EncyclopediaViewEntry) viewEntry;
        List<EncyclopediaItemInfo> infoList = encyclopediaViewEntry.getInfoList();
        // A null or empty list leaves the holder as it was, including viewType, the adapter and
        // the footer.
        if (infoList != null && infoList.size() > 0) {
            // Only the first item's type decides the layout for the whole list.
            viewType = infoList.get(0).getItemType();
            VaLog.info("EncyclopediaTextViewHolder", "infoList size {} currentType {}", infoList.size(), viewType);
            if ((viewType == 1 || viewType == 0) && !TextUtils.isEmpty(
                encyclopediaViewEntry.getFinalLink())) {
                itemView.findViewById(R.id.view_more).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.view_more).setVisibility(View.GONE);
            }
            binding.setInfo(encyclopediaViewEntry);
            TouchRecyclerView lstPanel = binding.lstPanel;
            // Without a list panel the method stops after binding, so the adapter and footer are
            // not updated.
            if (lstPanel == null) {
                return;
            }
            switch (viewType) {
                case 0:
                case 1:
                case 2:
                    lstPanel.setLayoutManager(new LinearLayoutManager(context));
                    break;
                case 3:
                    // Start and end padding of twice spacing plus spacing top and bottom sit
                    // outside the cells' own spacing margins.
                    lstPanel.setPaddingRelative(spacing * 2, spacing, spacing * 2, spacing);
                    binding.lstPanel.setLayoutManager(new GridLayoutManager(context, getSpanCount()));
                    // Removing before adding keeps the decoration from stacking up when the same
                    // holder is rebound.
                    binding.lstPanel.removeItemDecoration(itemDecoration);
                    binding.lstPanel.addItemDecoration(itemDecoration);
                    break;
                default:
                    // Unknown types return before the adapter, bindings and footer are updated.
                    VaLog.error("EncyclopediaTextViewHolder", "invalid viewType {}", viewType);
                    return;
            }
            adapter.setItems(infoList);
            binding.lstPanel.setAdapter(adapter);
            // With no item animator, replacing the items shows no change animation.
            binding.lstPanel.setItemAnimator(null);
            // Applies the bound entry at once instead of at the next frame.
            binding.executePendingBindings();
            refreshFooter(viewEntry);
        }
    }
}
