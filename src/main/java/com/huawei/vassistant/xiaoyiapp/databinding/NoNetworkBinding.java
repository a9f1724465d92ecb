/*
 * Holds typed references to the four views of the no-network layout and offers static ways to get
 * them, either by inflating that layout or by wrapping a view already inflated from it. The
 * two-argument inflate and the one-argument bind fill in the default binding component and forward
 * to the deprecated overloads. Those overloads pass R.layout.no_network to the inflateInternal or
 * bind helpers of ViewDataBinding and cast the result to this type.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.vassistant.xiaoyiapp.R;

public abstract class NoNetworkBinding extends ViewDataBinding {
    @NonNull
    public final Guideline guideline;

    @NonNull
    public final TextView noNetwork;

    @NonNull
    public final ImageView noNetworkImage;

    @NonNull
    public final HwButton setNetworkButton;

    /**
     * Subclasses pass in the views already found in the layout, along with the number of observed
     * fields; this class only stores them.
     */
    public NoNetworkBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Guideline guideline, TextView noNetwork, ImageView noNetworkImage,
        HwButton setNetworkButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guideline = guideline;
        this.noNetwork = noNetwork;
        this.noNetworkImage = noNetworkImage;
        this.setNetworkButton = setNetworkButton;
    }

    @NonNull
    public static NoNetworkBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is not attached anywhere and gets no layout
        // params from a container.
        return NoNetworkBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static NoNetworkBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return NoNetworkBinding.inflate(inflater, root, attachToRoot,
            DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NoNetworkBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<NoNetworkBinding>inflateInternal(inflater, R.layout.no_network, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static NoNetworkBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<NoNetworkBinding>inflateInternal(inflater, R.layout.no_network, null, false, component);
    }

    /**
     * Works only on a view inflated from the no-network layout, since that layout id is what the
     * helper receives.
     */
    public static NoNetworkBinding bind(@NonNull View view) {
        return NoNetworkBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NoNetworkBinding bind(@NonNull View view, @Nullable Object component) {
        return (NoNetworkBinding)bind(component, view, R.layout.no_network);
    }
}
