package com.huawei.hiscenario;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.BR;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.view.ExCardView;
import com.huawei.hiscenario.service.common.exposure.ExposureHelper;
import com.huawei.hiscenario.service.common.exposure.ExposureTracker;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;
import com.huawei.uikit.hwimageview.widget.HwImageView;

/**
 * Renders one discovery card: the card is bound to the item's data binding (variable "data"),
 * sized to getCardWidth() and tracked for exposure. Subclasses give the item type (the card's
 * view id), the width style and the exposure names.
 */
public class BaseCardProvider<C extends IDiscoveryCard> extends BaseItemProvider<C> {
    public final AutoScreenColumn mAutoScreenColumn;

    /**
     * The same column helper under the name the older discovery providers use.
     */
    public final AutoScreenColumn autoScreenColumn;

    /**
     * The view type (second page) or the tab count (discovery rows) the older providers are built
     * with; the item type still comes from getItemViewType.
     */
    public final int viewType;

    public BaseCardProvider(AutoScreenColumn autoScreenColumn) {
        this(0, autoScreenColumn);
    }

    public BaseCardProvider(int viewType, AutoScreenColumn autoScreenColumn) {
        this.viewType = viewType;
        this.autoScreenColumn = autoScreenColumn;
        mAutoScreenColumn = autoScreenColumn;
    }

    @Override
    public int getItemViewType() {
        return ViewType.RANK_VIEW.getViewId();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_discovery_card_recommended;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, C card) {
        ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
        if (params != null) {
            params.width = getCardWidth();
            helper.itemView.setLayoutParams(params);
        }
        // The card layouts are data-binding layouts: the holder's binding is made on its first card.
        ViewDataBinding binding = DataBindingUtil.bind(helper.itemView);
        if (binding != null) {
            binding.setVariable(BR.data, card);
            binding.executePendingBindings();
        }
        convertCard(helper);
        initExposure(helper.itemView, card);
    }

    /**
     * Per-type adjustments after the card is bound.
     */
    public void convertCard(BaseViewHolder helper) {
    }

    public int getCardWidth() {
        return CardWidthCalculator.calculate(getItemViewType(), mAutoScreenColumn);
    }

    public void initExposure(View view, IDiscoveryCard card) {
        ExposureTracker.getInstace().initExposureView(view,
            ExposureHelper.createExposureBean(card, "discoveryCardView", "page_discover_scenario"));
    }

    /**
     * Sets the card's width and height in dp.
     */
    public final void resize(ExCardView cardView, int widthDp, int heightDp) {
        if (cardView == null) {
            return;
        }
        ViewGroup.LayoutParams params = cardView.getLayoutParams();
        if (params != null) {
            params.width = SizeUtils.dp2px(widthDp);
            params.height = SizeUtils.dp2px(heightDp);
            cardView.setLayoutParams(params);
        }
    }

    public final void setThumbHeight(int heightDp, HwImageView thumb) {
        if (thumb == null) {
            return;
        }
        ViewGroup.LayoutParams params = thumb.getLayoutParams();
        if (params != null) {
            params.height = SizeUtils.dp2px(heightDp);
            thumb.setLayoutParams(params);
        }
    }

    /**
     * The card width in px; the older providers override it.
     */
    public int getSpanCount() {
        return getCardWidth();
    }

    /**
     * Gives the card the provider's width and a height in the ratio w:h.
     */
    public void applyAspectRatio(View container, int w, int h) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = getSpanCount();
        params.height = params.width * h / w;
        container.setLayoutParams(params);
    }

    public void adjustCardSize(View card, int w, int h) {
        applyAspectRatio(card, w, h);
    }
}
