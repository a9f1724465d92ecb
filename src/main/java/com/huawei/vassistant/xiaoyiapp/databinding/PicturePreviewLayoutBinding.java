/*
 * Gives typed access to the three views of the picture preview screen layout: its root
 * ConstraintLayout, a FrameLayout container and a HwToolbar. The inflate overloads create the
 * layout from R.layout.picture_preview_layout, and bind attaches to an existing view. The
 * overloads without a component argument pass DataBindingUtil's default component and forward to
 * the deprecated ones, which call into ViewDataBinding.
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

public abstract class PicturePreviewLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout picturePreviewActivityLayout;

    @NonNull
    public final FrameLayout previewContainer;

    @NonNull
    public final HwToolbar previewToolbar;

    /**
     * The root view is itself one of the stored fields here, and the constructor keeps the
     * references as given.
     */
    public PicturePreviewLayoutBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ConstraintLayout picturePreviewActivityLayout,
        FrameLayout previewContainer, HwToolbar previewToolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.picturePreviewActivityLayout = picturePreviewActivityLayout;
        this.previewContainer = previewContainer;
        this.previewToolbar = previewToolbar;
    }

    @NonNull
    public static PicturePreviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates the layout detached from any parent.
        return PicturePreviewLayoutBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PicturePreviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return PicturePreviewLayoutBinding.inflate(inflater, root, attachToRoot,
            DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PicturePreviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated layout is added to root as it is created.
        return ViewDataBinding.<PicturePreviewLayoutBinding>inflateInternal(inflater, R.layout.picture_preview_layout, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static PicturePreviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<PicturePreviewLayoutBinding>inflateInternal(inflater, R.layout.picture_preview_layout, null, false, component);
    }

    public static PicturePreviewLayoutBinding bind(@NonNull View view) {
        return PicturePreviewLayoutBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PicturePreviewLayoutBinding bind(@NonNull View view,
        @Nullable Object component) {
        // Only a view inflated from the picture preview layout fits the layout id passed here.
        return (PicturePreviewLayoutBinding)bind(component, view, R.layout.picture_preview_layout);
    }
}
