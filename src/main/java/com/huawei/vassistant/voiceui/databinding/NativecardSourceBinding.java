/*
 * Declares the binding for a native card's source line: one source text view plus the bound
 * NativeCommonBean. The static inflate and bind overloads all resolve to the nativecard_source
 * layout. setInfo is left to the implementing class, which also holds the binding logic.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean;

public abstract class NativecardSourceBinding extends ViewDataBinding {
    @NonNull
    public final TextView source;

    @Bindable
    protected NativeCommonBean mInfo;

    public NativecardSourceBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView source) {
        super(_bindingComponent, _root, _localFieldCount);
        this.source = source;
    }
    public abstract void setInfo(@Nullable NativeCommonBean Info);
    @Nullable
    public NativeCommonBean getInfo() {
        return mInfo;
    }

    /**
     * The overloads without a component use the default DataBindingComponent; the deprecated ones
     * pass the given component straight to inflateInternal.
     */
    @NonNull
    public static NativecardSourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static NativecardSourceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static NativecardSourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and does not attach, so the caller must add the root view
        // itself.
        return ViewDataBinding.<NativecardSourceBinding>inflateInternal(inflater, R.layout.nativecard_source, null, false, component);
    }
    @Deprecated
    @NonNull
    public static NativecardSourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<NativecardSourceBinding>inflateInternal(inflater, R.layout.nativecard_source, root, attachToRoot, component);
    }
    public static NativecardSourceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds an already inflated view, which is expected to be the root of a nativecard_source
     * layout, and casts the result.
     */
    @Deprecated
    public static NativecardSourceBinding bind(@NonNull View view, @Nullable Object component) {
        return (NativecardSourceBinding)bind(component, view, R.layout.nativecard_source);
    }
}
