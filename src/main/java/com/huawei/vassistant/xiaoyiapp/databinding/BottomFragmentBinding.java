/*
 * Exposes the views of the bottom fragment layout, including the binding of a nested push-talk
 * layout, together with a bindable PushTalkViewModel. Subclasses store the view model through
 * setViewModel. The one-argument bind and the undeprecated inflate overloads only add
 * DataBindingUtil.getDefaultComponent() and forward to deprecated overloads. Those call
 * inflateInternal or ViewDataBinding.bind with R.layout.bottom_fragment. getViewModel returns
 * whatever is in mViewModel, so it is null if nothing was stored there.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.pushtalk.PushTalkViewModel;

public abstract class BottomFragmentBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout bottomShare;
    /**
     * Held as a binding rather than a view, so the nested layout's views are reached through its
     * own fields.
     */
    @NonNull
    public final PushTalkViewBinding innerPushTalk;
    @NonNull
    public final LinearLayout layoutHint;
    @NonNull
    public final LinearLayout layoutParent;
    @Bindable
    protected PushTalkViewModel mViewModel;
    @NonNull
    public final TextView pushTalkHint;
    @NonNull
    public final RecyclerView shareRv;

    /**
     * Left abstract, so storing the model and any rebind that follows are up to the implementing
     * subclass. A null argument is permitted.
     */
    public abstract void setViewModel(@Nullable PushTalkViewModel pushTalkViewModel);

    /**
     * The three LinearLayout arguments share a type and must come as bottomShare, layoutHint,
     * layoutParent. A swap would compile but bind the wrong views. The int is the count of locally
     * observed fields given to ViewDataBinding.
     */
    public BottomFragmentBinding(Object obj, View view, int i, LinearLayout linearLayout, PushTalkViewBinding pushTalkViewBinding, LinearLayout linearLayout2, LinearLayout linearLayout3, TextView textView, RecyclerView recyclerView) {
        super(obj, view, i);
        this.bottomShare = linearLayout;
        this.innerPushTalk = pushTalkViewBinding;
        this.layoutHint = linearLayout2;
        this.layoutParent = linearLayout3;
        this.pushTalkHint = textView;
        this.shareRv = recyclerView;
    }

    @NonNull
    @Deprecated
    public static BottomFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        // z attaches the root to viewGroup when true. obj is the binding component.
        return (BottomFragmentBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.bottom_fragment, viewGroup, z, obj);
    }

    @NonNull
    @Deprecated
    public static BottomFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        // A null parent with attach false leaves the root detached.
        return (BottomFragmentBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.bottom_fragment, null, false, obj);
    }

    public static BottomFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public PushTalkViewModel getViewModel() {
        // Reads the field directly, so it reflects the last value a subclass stored.
        return this.mViewModel;
    }

    @NonNull
    public static BottomFragmentBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BottomFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BottomFragmentBinding bind(@NonNull View view, @Nullable Object obj) {
        // All bind paths end here with this layout id, and the result is cast to this type.
        return (BottomFragmentBinding) ViewDataBinding.bind(obj, view, R.layout.bottom_fragment);
    }
}
