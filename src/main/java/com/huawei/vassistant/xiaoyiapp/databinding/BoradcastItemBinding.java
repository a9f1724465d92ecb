/*
 * Gives typed access to three child views of R.layout.boradcast_item. It creates the binding by
 * inflating that layout or by wrapping a view already inflated from it. The undeprecated factories
 * pass DataBindingUtil.getDefaultComponent() to the deprecated ones, which call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. The root view has no field here, so any
 * access to it is left to a subclass.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.xiaoyiapp.R;

public abstract class BoradcastItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iv;
    @NonNull
    public final ImageView ivSelected;
    @NonNull
    public final HwTextView tv;

    /**
     * The two ImageView arguments share a type, so their order decides which field each lands in:
     * first iv, then ivSelected. The int is the locally observed field count for ViewDataBinding.
     */
    public BoradcastItemBinding(Object obj, View view, int i, ImageView imageView, ImageView imageView2, HwTextView hwTextView) {
        super(obj, view, i);
        this.iv = imageView;
        this.ivSelected = imageView2;
        this.tv = hwTextView;
    }

    @NonNull
    @Deprecated
    public static BoradcastItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        // z attaches the inflated root to viewGroup when true. obj is the binding component.
        return (BoradcastItemBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.boradcast_item, viewGroup, z, obj);
    }

    @NonNull
    @Deprecated
    public static BoradcastItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        // No parent and no attach, so the returned root stands alone.
        return (BoradcastItemBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.boradcast_item, null, false, obj);
    }

    public static BoradcastItemBinding bind(@NonNull View view) {
        // Fills in the default component and ends in ViewDataBinding.bind for this layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BoradcastItemBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BoradcastItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BoradcastItemBinding bind(@NonNull View view, @Nullable Object obj) {
        return (BoradcastItemBinding) ViewDataBinding.bind(obj, view, R.layout.boradcast_item);
    }
}
