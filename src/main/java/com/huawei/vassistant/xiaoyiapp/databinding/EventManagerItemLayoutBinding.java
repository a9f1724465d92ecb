/*
 * Holds typed references to the views of the event manager list item and offers static factories
 * that either inflate that layout or attach to a view already inflated from it. Each overload
 * without a component argument forwards to its twin with DataBindingUtil's default component. The
 * constructor only stores the views it is handed; finding them in the view tree is up to the
 * caller.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.xiaoyiapp.R;

/**
 * Has no bindable variables, so it exposes only the eight view fields, each final and set once in
 * the constructor.
 */
public abstract class EventManagerItemLayoutBinding extends ViewDataBinding {

    @NonNull
    public final androidx.constraintlayout.widget.Barrier barrier;
    @NonNull
    public final com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox checkBox;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.widget.ImageView image;
    @NonNull
    public final androidx.constraintlayout.widget.Group moreGroup;
    @NonNull
    public final android.widget.ImageView moreIv;
    @NonNull
    public final android.widget.TextView subTitle;
    @NonNull
    public final android.widget.TextView title;

    /**
     * _localFieldCount is the number of observed fields the concrete binding tracks; it is passed
     * straight to ViewDataBinding.
     */
    public EventManagerItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.Barrier barrier
        , com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox checkBox
        , android.view.View divider
        , android.widget.ImageView image
        , androidx.constraintlayout.widget.Group moreGroup
        , android.widget.ImageView moreIv
        , android.widget.TextView subTitle
        , android.widget.TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.checkBox = checkBox;
        this.divider = divider;
        this.image = image;
        this.moreGroup = moreGroup;
        this.moreIv = moreIv;
        this.subTitle = subTitle;
        this.title = title;
    }

    @NonNull
    public static EventManagerItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static EventManagerItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object boundComponent) {
        // A null parent with attachToRoot false means the returned root is not attached to any
        // parent.
        return ViewDataBinding.<EventManagerItemLayoutBinding>inflateInternal(inflater, R.layout.event_manager_item_layout, null, false, boundComponent);
    }

    @NonNull
    public static EventManagerItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static EventManagerItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object boundComponent) {
        // With attachToRoot true the inflated layout is added to root at once; root may be null
        // only when attachToRoot is false.
        return ViewDataBinding.<EventManagerItemLayoutBinding>inflateInternal(inflater, R.layout.event_manager_item_layout, root, attachToRoot, boundComponent);
    }

    public static EventManagerItemLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EventManagerItemLayoutBinding bind(@NonNull View view, @Nullable Object boundComponent) {
        // The layout id tells DataBindingUtil which binding to build; the cast holds only if the
        // view was inflated from event_manager_item_layout.
        return (EventManagerItemLayoutBinding)bind(boundComponent, view, R.layout.event_manager_item_layout);
    }
}
