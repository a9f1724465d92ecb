/*
 * Declares the views of one light item and the LightInfo bound to them. Static helpers inflate the
 * layout hiscenario_musiclight_item_light, or bind an already inflated view of it, and return this
 * binding type. The short overloads fill in DataBindingUtil's default component and forward to the
 * deprecated overloads. Those call ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * the layout id. A subclass stores the item through setData, and getData reads it back.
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
import com.huawei.hiscenario.discovery.view.HwRoundImageView;
import com.huawei.hiscenario.features.musiclight.bean.LightInfo;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public abstract class HiscenarioMusiclightItemLightBinding extends ViewDataBinding{

    /**
     * Holds the item last given to setData. It stays null until then, and a null item may be
     * stored.
     */
    @Bindable
    protected LightInfo mData;

    @NonNull
    public final LinearLayout deviceItemView;

    @NonNull
    public final HwRoundImageView lightButton;

    @NonNull
    public final View lightButtonBack;

    @NonNull
    public final RelativeLayout lightButtonParent;

    @NonNull
    public final View lightButtonUnder;

    @NonNull
    public final HwTextView lightNameText;

    /**
     * Stores views already located by the subclass. The local field count tells the base class how
     * many observed objects it must track.
     */
    public HiscenarioMusiclightItemLightBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout deviceItemView, HwRoundImageView lightButton, View lightButtonBack
        , RelativeLayout lightButtonParent, View lightButtonUnder, HwTextView lightNameText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deviceItemView = deviceItemView;
        this.lightButton = lightButton;
        this.lightButtonBack = lightButtonBack;
        this.lightButtonParent = lightButtonParent;
        this.lightButtonUnder = lightButtonUnder;
        this.lightNameText = lightNameText;
    }

    /**
     * HiscenarioMusiclightItemLightBindingImpl stores the item and requests a rebind. Null is
     * accepted.
     */
    public abstract void setData(@Nullable LightInfo data);

    @Nullable
    public LightInfo getData() {
        return mData;
    }

    @NonNull
    public static HiscenarioMusiclightItemLightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // root may be null. When attachToRoot is true, the inflated view is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioMusiclightItemLightBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root view gets no layout
        // parameters from a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioMusiclightItemLightBinding bind(@NonNull View view) {
        // view must be the root of an already inflated copy of this layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HiscenarioMusiclightItemLightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // component may be null. It is handed to ViewDataBinding as the binding component,
        // together with this layout's id.
        return (HiscenarioMusiclightItemLightBinding)ViewDataBinding.inflateInternal(inflater, R.layout.hiscenario_musiclight_item_light, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static HiscenarioMusiclightItemLightBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same as the overload above with a null parent and attachToRoot false.
        return (HiscenarioMusiclightItemLightBinding)ViewDataBinding.inflateInternal(inflater, R.layout.hiscenario_musiclight_item_light, null, false, component);
    }

    @Deprecated
    public static HiscenarioMusiclightItemLightBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up the binding for view by this layout's id, with the given component.
        return (HiscenarioMusiclightItemLightBinding)ViewDataBinding.bind(component, view, R.layout.hiscenario_musiclight_item_light);
    }
}
