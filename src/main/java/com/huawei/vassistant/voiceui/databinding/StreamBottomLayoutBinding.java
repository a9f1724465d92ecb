/*
 * Exposes typed references to the views of stream_bottom_layout: playback, copy, share, like and
 * dislike image buttons inside a top-level LinearLayout. It declares no bindable variables, so
 * callers use it only to reach these views. The inflate and bind helpers all target
 * stream_bottom_layout, and the component-less overloads supply the default binding component.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.voiceui.R;

public abstract class StreamBottomLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton copyBtn;
    @NonNull
    public final ImageButton dislikeBtn;
    @NonNull
    public final ImageButton likeBtn;
    @NonNull
    public final ImageButton playbackBtn;
    /**
     * Filled from binding slot 0, the layout's top-level view, which is also the view the binding
     * was created on.
     */
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final ImageButton shareBtnBg;

    /**
     * The order of the parameters, not their slot numbers, decides which field each view lands in.
     */
    public StreamBottomLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton copyBtn, ImageButton dislikeBtn, ImageButton likeBtn, ImageButton playbackBtn, LinearLayout root, ImageButton shareBtnBg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.copyBtn = copyBtn;
        this.dislikeBtn = dislikeBtn;
        this.likeBtn = likeBtn;
        this.playbackBtn = playbackBtn;
        this.root = root;
        this.shareBtnBg = shareBtnBg;
    }

    @NonNull
    public static StreamBottomLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static StreamBottomLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<StreamBottomLayoutBinding>inflateInternal(inflater, R.layout.stream_bottom_layout, root, attachToRoot, component);
    }

    @NonNull
    public static StreamBottomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static StreamBottomLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent the row is returned detached and the caller must attach it.
        return ViewDataBinding.<StreamBottomLayoutBinding>inflateInternal(inflater, R.layout.stream_bottom_layout, null, false, component);
    }

    public static StreamBottomLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static StreamBottomLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast only holds for a view inflated from stream_bottom_layout.
        return (StreamBottomLayoutBinding)bind(component, view, R.layout.stream_bottom_layout);
    }
}
