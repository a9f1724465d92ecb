/*
 * Declares the views of a mode item and the ModeInfo bound to them. The views are a background
 * image, a mode name and two buttons. Static helpers inflate hiscenario_musiclight_item_mode or
 * bind an inflated view of it. The short overloads supply DataBindingUtil's default component and
 * forward to deprecated overloads that call ViewDataBinding with the layout id. A subclass
 * implements setData, and getData returns what was last stored in mData.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.view.RoundCornerImageView;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public abstract class HiscenarioMusiclightItemModeBinding extends ViewDataBinding{

    @NonNull
    public final RoundCornerImageView backgroundImg;

    @NonNull
    public final HwButton editApply;

    @NonNull
    public final HwTextView editModeName;

    @NonNull
    public final HwButton editTry;

    @Bindable
    protected ModeInfo mData;

    /**
     * Stores the views the subclass located. The field count is the number of observed objects
     * ViewDataBinding tracks.
     */
    public HiscenarioMusiclightItemModeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RoundCornerImageView backgroundImg, HwButton editApply, HwTextView editModeName
        , HwButton editTry
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backgroundImg = backgroundImg;
        this.editApply = editApply;
        this.editModeName = editModeName;
        this.editTry = editTry;
    }

    /**
     * Accepts null as well as an item.
     */
    public abstract void setData(@Nullable ModeInfo data);

    @Nullable
    public ModeInfo getData() {
        return mData;
    }

    @NonNull
    public static HiscenarioMusiclightItemModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // root may be null. When attachToRoot is true, the inflated view is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioMusiclightItemModeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioMusiclightItemModeBinding bind(@NonNull View view) {
        // view must be the root of an inflated copy of this layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HiscenarioMusiclightItemModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // component may be null and becomes the binding component.
        return (HiscenarioMusiclightItemModeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.hiscenario_musiclight_item_mode, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static HiscenarioMusiclightItemModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same as the overload above with a null parent and attachToRoot false.
        return (HiscenarioMusiclightItemModeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.hiscenario_musiclight_item_mode, null, false, component);
    }

    @Deprecated
    public static HiscenarioMusiclightItemModeBinding bind(@NonNull View view, @Nullable Object component) {
        // Finds the binding for view by this layout's id.
        return (HiscenarioMusiclightItemModeBinding)ViewDataBinding.bind(component, view, R.layout.hiscenario_musiclight_item_mode);
    }
}
