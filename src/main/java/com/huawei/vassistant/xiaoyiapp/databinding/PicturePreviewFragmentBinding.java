/*
 * Exposes the four views of the picture preview fragment layout: the bottom bar, the page index
 * text, the gesture image view and the send button. The static inflate overloads create the layout
 * from R.layout.picture_preview_fragment, optionally under a parent, and bind wraps a view that
 * already holds that layout. The short forms supply the default binding component and delegate to
 * the deprecated overloads that call ViewDataBinding.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.platform.ui.gestureimageview.GestureImageView;
import com.huawei.vassistant.xiaoyiapp.R;

public abstract class PicturePreviewFragmentBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout bottomLayout;

    @NonNull
    public final TextView pageIndex;

    @NonNull
    public final GestureImageView previewPicture;

    @NonNull
    public final Button sendBtn;

    /**
     * Only stores the views the subclass resolved; the local field count is passed to
     * ViewDataBinding unchanged.
     */
    public PicturePreviewFragmentBinding(Object _bindingComponent, View _root,
        int _localFieldCount, RelativeLayout bottomLayout, TextView pageIndex,
        GestureImageView previewPicture, Button sendBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomLayout = bottomLayout;
        this.pageIndex = pageIndex;
        this.previewPicture = previewPicture;
        this.sendBtn = sendBtn;
    }

    @NonNull
    public static PicturePreviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return PicturePreviewFragmentBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PicturePreviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, the parent is used only for layout params and the caller adds
        // the root itself.
        return PicturePreviewFragmentBinding.inflate(inflater, root, attachToRoot,
            DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PicturePreviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PicturePreviewFragmentBinding>inflateInternal(inflater, R.layout.picture_preview_fragment, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static PicturePreviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // A null parent means the root view gets no layout params from a container.
        return ViewDataBinding.<PicturePreviewFragmentBinding>inflateInternal(inflater, R.layout.picture_preview_fragment, null, false, component);
    }

    public static PicturePreviewFragmentBinding bind(@NonNull View view) {
        return PicturePreviewFragmentBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PicturePreviewFragmentBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The cast relies on the helper building a binding for the picture preview fragment layout
        // id given here.
        return (PicturePreviewFragmentBinding)bind(component, view, R.layout.picture_preview_fragment);
    }
}
