/*
 * Declares the view fields and the single bindable card variable of the
 * hiscenario_discovery_aigc_card_view layout. The views are a root linear layout, an ExCardView
 * container, an animated sprite logo, title and description texts, and two area containers. The
 * concrete binding in HiscenarioDiscoveryAigcCardViewBindingImpl implements setData, storing the
 * card in mData and pushing its title, description and logo into the views on the next binding
 * pass. Static factories inflate the layout or bind an existing root, adding DataBindingUtil's
 * default component before delegating to ViewDataBinding.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.view.ExCardView;
import com.huawei.hiscenario.mine.sprite.SpriteAnimationView;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public abstract class HiscenarioDiscoveryAigcCardViewBinding extends ViewDataBinding {
    /**
     * Root of the layout, placed at slot 0 by the implementation's view mapping.
     */
    @NonNull
    public final LinearLayout cardview;
    @NonNull
    public final ExCardView container;
    @NonNull
    public final SpriteAnimationView ivLogo;
    @NonNull
    public final HwTextView tvDescription;
    @NonNull
    public final RelativeLayout tvPicArea;
    @NonNull
    public final LinearLayout tvTextArea;
    @NonNull
    public final HwTextView tvTitle;
    /**
     * Set by setData in the implementation and read there during executeBindings; a null value
     * clears both texts and leaves the logo unchanged.
     */
    @Bindable
    protected IDiscoveryCard mData;

    /**
     * Implemented to store the card, mark it dirty and request a rebind, so view updates happen
     * later rather than inside this call.
     */
    public abstract void setData(@Nullable IDiscoveryCard iDiscoveryCard);

    /**
     * Views are stored in parameter order; the implementation supplies them from mapped slots and
     * passes 0 as the local field count.
     */
    public HiscenarioDiscoveryAigcCardViewBinding(Object obj, View view, int i, LinearLayout linearLayout, ExCardView exCardView, SpriteAnimationView spriteAnimationView, HwTextView hwTextView, RelativeLayout relativeLayout, LinearLayout linearLayout2, HwTextView hwTextView2) {
        super(obj, view, i);
        this.cardview = linearLayout;
        this.container = exCardView;
        this.ivLogo = spriteAnimationView;
        this.tvDescription = hwTextView;
        this.tvPicArea = relativeLayout;
        this.tvTextArea = linearLayout2;
        this.tvTitle = hwTextView2;
    }

    public static HiscenarioDiscoveryAigcCardViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoveryAigcCardViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public IDiscoveryCard getData() {
        return this.mData;
    }

    @Deprecated
    public static HiscenarioDiscoveryAigcCardViewBinding bind(@NonNull View view, @Nullable Object obj) {
        return (HiscenarioDiscoveryAigcCardViewBinding) ViewDataBinding.bind(obj, view, R.layout.hiscenario_discovery_aigc_card_view);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryAigcCardViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (HiscenarioDiscoveryAigcCardViewBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_aigc_card_view, viewGroup, z, obj);
    }

    @NonNull
    public static HiscenarioDiscoveryAigcCardViewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HiscenarioDiscoveryAigcCardViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (HiscenarioDiscoveryAigcCardViewBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_discovery_aigc_card_view, null, false, obj);
    }
}
