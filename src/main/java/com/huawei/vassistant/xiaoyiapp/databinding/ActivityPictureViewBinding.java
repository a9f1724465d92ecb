/*
 * Gives typed access to the root, preview container and toolbar of the picture view activity
 * layout. It builds the binding by inflating R.layout.activity_picture_view or by wrapping a view
 * already inflated from it. Each undeprecated factory only supplies
 * DataBindingUtil.getDefaultComponent() and forwards to a deprecated overload, which calls
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. The final view fields are set once, in
 * the constructor.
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

public abstract class ActivityPictureViewBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout picturePreviewActivityLayout;
    @NonNull
    public final FrameLayout previewContainer;
    @NonNull
    public final HwToolbar viewToolbar;

    /**
     * The argument order is root, preview container, toolbar. The int is the count of locally
     * observed fields that ViewDataBinding keeps.
     */
    public ActivityPictureViewBinding(Object obj, View view, int i, ConstraintLayout constraintLayout, FrameLayout frameLayout, HwToolbar hwToolbar) {
        super(obj, view, i);
        this.picturePreviewActivityLayout = constraintLayout;
        this.previewContainer = frameLayout;
        this.viewToolbar = hwToolbar;
    }

    @NonNull
    @Deprecated
    public static ActivityPictureViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        // When z is true the inflated root is attached to viewGroup. obj is used as the binding
        // component.
        return (ActivityPictureViewBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_picture_view, viewGroup, z, obj);
    }

    @NonNull
    @Deprecated
    public static ActivityPictureViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        // A null parent and false attach return a detached root that takes its layout params only
        // from the XML.
        return (ActivityPictureViewBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_picture_view, null, false, obj);
    }

    public static ActivityPictureViewBinding bind(@NonNull View view) {
        // This path and the deprecated bind both reach ViewDataBinding.bind with
        // R.layout.activity_picture_view.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPictureViewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPictureViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityPictureViewBinding bind(@NonNull View view, @Nullable Object obj) {
        return (ActivityPictureViewBinding) ViewDataBinding.bind(obj, view, R.layout.activity_picture_view);
    }
}
