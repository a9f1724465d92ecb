/*
 * Holds the progress bar and gesture image view of the picture view fragment layout, with static
 * ways to inflate that layout or bind an existing view of it. The convenience overloads add the
 * default binding component and delegate to the deprecated overloads. Those hand
 * R.layout.picture_view_fragment to the ViewDataBinding helpers and cast the result.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.vassistant.platform.ui.gestureimageview.GestureImageView;
import com.huawei.vassistant.xiaoyiapp.R;

public abstract class PictureViewFragmentBinding extends ViewDataBinding {
    @NonNull
    public final HwProgressBar hwProgressBar;

    @NonNull
    public final GestureImageView previewPicture;

    /**
     * Stores the two views resolved by the subclass; the field count goes to ViewDataBinding.
     */
    public PictureViewFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        HwProgressBar hwProgressBar, GestureImageView previewPicture) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hwProgressBar = hwProgressBar;
        this.previewPicture = previewPicture;
    }

    @NonNull
    public static PictureViewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return PictureViewFragmentBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PictureViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, the parent only supplies layout params.
        return PictureViewFragmentBinding.inflate(inflater, root, attachToRoot,
            DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PictureViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PictureViewFragmentBinding>inflateInternal(inflater, R.layout.picture_view_fragment, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static PictureViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent and no attachment.
        return ViewDataBinding.<PictureViewFragmentBinding>inflateInternal(inflater, R.layout.picture_view_fragment, null, false, component);
    }

    public static PictureViewFragmentBinding bind(@NonNull View view) {
        return PictureViewFragmentBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PictureViewFragmentBinding bind(@NonNull View view,
        @Nullable Object component) {
        // Expects a view built from the picture view fragment layout, since that id is what the
        // helper receives.
        return (PictureViewFragmentBinding)bind(component, view, R.layout.picture_view_fragment);
    }
}
