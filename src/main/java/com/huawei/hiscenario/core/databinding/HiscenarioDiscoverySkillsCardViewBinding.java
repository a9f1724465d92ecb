package com.huawei.hiscenario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.view.ExCardView;
import com.huawei.hiscenario.discovery.view.LocalSpriteAnimationView;
import com.huawei.hiscenario.mine.sprite.SpriteAnimationView;
import com.huawei.hiscenario.mine.view.CirclePointView;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * Binding base for hiscenario_discovery_skills_card_view; HiscenarioDiscoverySkillsCardViewBindingImpl fills in the views and the variables.
 */
public abstract class HiscenarioDiscoverySkillsCardViewBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout cardview;

    @NonNull
    public final ConstraintLayout circlePointArea;

    @NonNull
    public final ExCardView container;

    @NonNull
    public final CirclePointView cvAction;

    @NonNull
    public final CirclePointView cvEvent;

    @NonNull
    public final LinearLayout ecDescArea;

    @NonNull
    public final FrameLayout ibMenu;

    @NonNull
    public final LocalSpriteAnimationView ivAdd;

    @NonNull
    public final SpriteAnimationView ivLogo;

    @NonNull
    public final HwTextView tvActionDesc;

    @NonNull
    public final HwTextView tvEventDesc;

    @NonNull
    public final RelativeLayout tvPicArea;

    @NonNull
    public final LinearLayout tvTextArea;

    @NonNull
    public final HwTextView tvTitle;

    @Bindable
    protected IDiscoveryCard mData;

    protected HiscenarioDiscoverySkillsCardViewBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout cardview, ConstraintLayout circlePointArea, ExCardView container, CirclePointView cvAction, CirclePointView cvEvent, LinearLayout ecDescArea, FrameLayout ibMenu, LocalSpriteAnimationView ivAdd, SpriteAnimationView ivLogo, HwTextView tvActionDesc, HwTextView tvEventDesc, RelativeLayout tvPicArea, LinearLayout tvTextArea, HwTextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardview = cardview;
        this.circlePointArea = circlePointArea;
        this.container = container;
        this.cvAction = cvAction;
        this.cvEvent = cvEvent;
        this.ecDescArea = ecDescArea;
        this.ibMenu = ibMenu;
        this.ivAdd = ivAdd;
        this.ivLogo = ivLogo;
        this.tvActionDesc = tvActionDesc;
        this.tvEventDesc = tvEventDesc;
        this.tvPicArea = tvPicArea;
        this.tvTextArea = tvTextArea;
        this.tvTitle = tvTitle;
    }

    public abstract void setData(@Nullable IDiscoveryCard data);

    @Nullable
    public IDiscoveryCard getData() {
        return mData;
    }

    @NonNull
    public static HiscenarioDiscoverySkillsCardViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<HiscenarioDiscoverySkillsCardViewBinding>inflateInternal(inflater, R.layout.hiscenario_discovery_skills_card_view, root, attachToRoot,
            DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDiscoverySkillsCardViewBinding bind(@NonNull View view) {
        return (HiscenarioDiscoverySkillsCardViewBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.hiscenario_discovery_skills_card_view);
    }
}
