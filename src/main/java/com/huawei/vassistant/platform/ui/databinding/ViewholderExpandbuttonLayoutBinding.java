/*
 * Exposes the expand button TextView and its LinearLayout container from
 * viewholder_expandbutton_layout as typed fields, with static factories that inflate that layout
 * or bind to an existing view of it. Overloads without a component argument fetch
 * DataBindingUtil's default component and forward to the Object-component overloads. Only those
 * overloads call ViewDataBinding with the layout resource and cast the result to this type. The
 * concrete subclass fills both fields through the constructor.
 */
package com.huawei.vassistant.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.platform.ui.R;

public abstract class ViewholderExpandbuttonLayoutBinding extends ViewDataBinding {

    @NonNull
    public final TextView vhExpandButton;

    @NonNull
    public final LinearLayout vhExpandLayout;

    /**
     * localFieldCount tells ViewDataBinding how many observable fields to track, and the subclass
     * passes zero.
     */
    public ViewholderExpandbuttonLayoutBinding(Object obj, View view, int localFieldCount, TextView vhExpandButton, LinearLayout vhExpandLayout) {
        super(obj, view, localFieldCount);
        this.vhExpandButton = vhExpandButton;
        this.vhExpandLayout = vhExpandLayout;
    }

    /**
     * The view must come from viewholder_expandbutton_layout, because that is the resource passed
     * to ViewDataBinding.bind, and the result is cast to this type.
     */
    public static ViewholderExpandbuttonLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewholderExpandbuttonLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * When attachToParent is true, the root is added to viewGroup; when it is false, viewGroup
     * only supplies layout parameters.
     */
    @NonNull
    public static ViewholderExpandbuttonLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewholderExpandbuttonLayoutBinding bind(@NonNull View view, @Nullable Object obj) {
        return (ViewholderExpandbuttonLayoutBinding) ViewDataBinding.bind(obj, view, R.layout.viewholder_expandbutton_layout);
    }

    @Deprecated
    @NonNull
    public static ViewholderExpandbuttonLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        // Passes a null parent with attachToParent false, so the returned root is detached and
        // carries no parent-derived layout parameters.
        return (ViewholderExpandbuttonLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.viewholder_expandbutton_layout, null, false, obj);
    }

    @Deprecated
    @NonNull
    public static ViewholderExpandbuttonLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent, @Nullable Object obj) {
        return (ViewholderExpandbuttonLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.viewholder_expandbutton_layout, viewGroup, attachToParent, obj);
    }
}
