/*
 * Declares the icon and name views and the bindable VisionAbility of the vision ability layout,
 * plus static factories that inflate the layout or attach to an existing view. Every factory ends
 * in inflateInternal or bind with R.layout.vision_ability. The overloads without a component
 * argument use DataBindingUtil's default component. Subclasses implement setVisionAbility, which
 * stores the ability and schedules the views to refresh.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.cards.pagedetectabilitiesmsg.VisionAbility;

/**
 * super vision ability
 */
public abstract class VisionAbilityBinding extends ViewDataBinding {

    /**
     * Receives the ability's icon resource when bindings run.
     */
    @NonNull
    public final ImageView abilityImage;
    /**
     * Receives the ability's text resource, both as text and as content description.
     */
    @NonNull
    public final TextView abilityName;
    /**
     * Read during executeBindings. Assign it through setVisionAbility so a rebind follows.
     */
    @Bindable
    protected VisionAbility mVisionAbility;

    public VisionAbilityBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView abilityImage,
                                   TextView abilityName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.abilityImage = abilityImage;
        this.abilityName = abilityName;
    }

    /**
     * Implementations store the ability, mark it dirty and request a rebind rather than updating
     * the views directly.
     */
    public abstract void setVisionAbility(@Nullable VisionAbility visionAbility);

    @Nullable
    public VisionAbility getVisionAbility() {
        return mVisionAbility;
    }

    @NonNull
    public static VisionAbilityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only provides layout parameters and the new view is not
        // added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static VisionAbilityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
                                               @Nullable Object component) {
        // The layout id decides both the inflated layout and the binding class created for it.
        return inflateInternal(inflater, R.layout.vision_ability, root, attachToRoot, component);
    }

    @NonNull
    public static VisionAbilityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static VisionAbilityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is passed, so the returned view is not attached.
        return inflateInternal(inflater, R.layout.vision_ability, null, false, component);
    }

    public static VisionAbilityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @param view             root view
     *
     * @param bindingComponent component
     *
     * @return visionAbilityBinding
     * @deprecated
     */
    @Deprecated
    public static VisionAbilityBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout id tells the data binding library which binding to create for this view; the
        // result is cast to this type.
        return (VisionAbilityBinding) bind(bindingComponent, view, R.layout.vision_ability);
    }
}
