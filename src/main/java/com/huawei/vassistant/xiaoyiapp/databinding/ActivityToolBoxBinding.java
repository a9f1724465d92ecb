/*
 * Gives typed access to the container, toolbar and root of the tool box activity layout. It
 * creates the binding by inflating R.layout.activity_tool_box or by wrapping a view already
 * inflated from it. The one-argument bind and the undeprecated inflate overloads only add
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads. Those make the
 * actual call to ViewDataBinding.bind or inflateInternal. The three view fields are final and are
 * filled only in the constructor.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.xiaoyiapp.R;

import huawei.android.widget.HwToolbar;

public abstract class ActivityToolBoxBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final HwToolbar hwtoolbar;
    @NonNull
    public final ConstraintLayout picturePreviewActivityLayout;

    /**
     * The order is container, toolbar, root. A subclass must pass its mapped views in this order.
     * The int is the count of locally observed fields given to ViewDataBinding.
     */
    public ActivityToolBoxBinding(Object obj, View view, int i, FrameLayout frameLayout, HwToolbar hwToolbar, ConstraintLayout constraintLayout) {
        super(obj, view, i);
        this.container = frameLayout;
        this.hwtoolbar = hwToolbar;
        this.picturePreviewActivityLayout = constraintLayout;
    }

    public static ActivityToolBoxBinding bind(@NonNull View view) {
        // Ends in the deprecated bind below with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityToolBoxBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityToolBoxBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityToolBoxBinding bind(@NonNull View view, @Nullable Object obj) {
        // The result is cast to this type, and obj serves as the binding component.
        return (ActivityToolBoxBinding) ViewDataBinding.bind(obj, view, R.layout.activity_tool_box);
    }

    @NonNull
    @Deprecated
    public static ActivityToolBoxBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        // z controls whether the root is attached to viewGroup when one is given.
        return (ActivityToolBoxBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_tool_box, viewGroup, z, obj);
    }

    @NonNull
    @Deprecated
    public static ActivityToolBoxBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        // Passing a null parent means the root is not attached and gets no parent layout params.
        return (ActivityToolBoxBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_tool_box, null, false, obj);
    }
}
