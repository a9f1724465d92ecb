/*
 * Shows discovery cards as theme cards whose background height comes from the width the caller
 * passes in, and sends taps to a shared handler. A data binding is attached once per view holder
 * in onItemViewHolderCreated. convert then fetches that binding and refills it each time a row is
 * shown, recomputes the background height, and sets a click listener that hands the bound position
 * and card to ItemClickRouter.route.
 */
package com.huawei.hiscenario.discovery.theme.adapter;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.ItemClickRouter;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioThemeCardViewBinding;
import com.huawei.hiscenario.discovery.view.RoundCornerImageView;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class ThemeCardAdapter extends BaseQuickAdapter<DiscoveryCardInfo, BaseViewHolder> {

    /**
     * Width in pixels, since it is compared directly with SizeUtils.dp2px output.
     */
    public final int containerWidth;

    public final Handler clickHandler;

    public ThemeCardAdapter(int containerWidth, ArrayList<DiscoveryCardInfo> datas, Handler clickHandler) {
        super(R.layout.hiscenario_theme_card_view, datas);
        this.containerWidth = containerWidth;
        this.clickHandler = clickHandler;
    }

    @Override
    public final void onItemViewHolderCreated(@NonNull BaseViewHolder viewHolder, int viewType) {
        // Attaching the binding here lets convert find it with DataBindingUtil.getBinding; convert
        // skips filling it if none is found.
        DataBindingUtil.bind(viewHolder.itemView);
    }

    @Override
    public final void convert(@NotNull BaseViewHolder viewHolder, DiscoveryCardInfo discoveryCardInfo) {
        HiscenarioThemeCardViewBinding viewDataBinding = DataBindingUtil.getBinding(viewHolder.itemView);
        if (viewDataBinding != null) {
            viewDataBinding.setData(discoveryCardInfo);
            viewDataBinding.executePendingBindings();
        }

        RoundCornerImageView background = viewHolder.itemView.findViewById(R.id.card_background);
        // Removes 60dp, halves what remains and keeps a 16:9 ratio, all with integer division. For
        // example, 1080px at density 3 gives 1080 - 180 = 900, a width of 450 and a height of 4050
        // / 16 = 253. Only the height is set on the layout params.
        int gap = containerWidth - SizeUtils.dp2px(60f);
        int width = gap / 2;
        int height = width * 9 / 16;
        background.getLayoutParams().height = height;
        // Captured when the row is bound, so the click passes the position as it was at that bind.
        final int position = viewHolder.getAdapterPosition();

        background.setOnClickListener(v -> ItemClickRouter.route(position, clickHandler, this, discoveryCardInfo));
    }

}
