/*
 * Declares the binding for a native card's title row: an icon, a layout, a "more" image and a
 * title text, plus the bound NativeCommonBean. The static inflate and bind overloads all target
 * the nativecard_title layout. The medicine card holds one as a nested binding and gives it its
 * bean through setInfo.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean;

public abstract class NativecardTitleBinding extends ViewDataBinding {
    /**
     * The views are final and set once in the constructor from views the implementing class has
     * already located.
     */
    @NonNull
    public final ImageView titleIconIv;
    @NonNull
    public final LinearLayout titleLayout;
    @NonNull
    public final ImageView titleMore;
    @NonNull
    public final TextView titleTv;

    @Bindable
    protected NativeCommonBean mInfo;

    /**
     * _localFieldCount is passed on to ViewDataBinding as the number of observable fields the
     * implementing class tracks.
     */
    public NativecardTitleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView titleIconIv, LinearLayout titleLayout, ImageView titleMore, TextView titleTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleIconIv = titleIconIv;
        this.titleLayout = titleLayout;
        this.titleMore = titleMore;
        this.titleTv = titleTv;
    }
    public abstract void setInfo(@Nullable NativeCommonBean Info);
    @Nullable
    public NativeCommonBean getInfo() {
        return mInfo;
    }

    /**
     * The overloads without a component use the default DataBindingComponent; the deprecated ones
     * take the component explicitly.
     */
    @NonNull
    public static NativecardTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static NativecardTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static NativecardTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the root view
        // itself.
        return ViewDataBinding.<NativecardTitleBinding>inflateInternal(inflater, R.layout.nativecard_title, null, false, component);
    }
    @Deprecated
    @NonNull
    public static NativecardTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<NativecardTitleBinding>inflateInternal(inflater, R.layout.nativecard_title, root, attachToRoot, component);
    }
    /**
     * Binds an already inflated view, which is expected to be the root of a nativecard_title
     * layout, and casts the result.
     */
    public static NativecardTitleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static NativecardTitleBinding bind(@NonNull View view, @Nullable Object component) {
        return (NativecardTitleBinding)bind(component, view, R.layout.nativecard_title);
    }
}
