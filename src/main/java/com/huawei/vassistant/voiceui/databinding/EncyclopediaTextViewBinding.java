/*
 * Declares the binding for the encyclopedia_text_view layout: a TouchRecyclerView panel, a nested
 * binding for the view-more part, and a bindable EncyclopediaViewEntry. The inflate overloads all
 * lead to inflateInternal with that layout id, and the bind overloads wrap an existing view.
 * DataBindingUtil's default component is used when none is passed. setInfo is left abstract for
 * the concrete binding to implement.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.platform.ui.common.widget.TouchRecyclerView;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans.EncyclopediaViewEntry;

public abstract class EncyclopediaTextViewBinding extends ViewDataBinding {

    /**
     * lstPanel and viewMore are set once in the constructor. viewMore is itself a binding, so its
     * views are reached through it rather than directly.
     */
    @NonNull
    public final TouchRecyclerView lstPanel;
    @NonNull
    public final EncyclopediaViewMoreBinding viewMore;

    /**
     * Filled by the subclass's setInfo and returned unchanged by getInfo; it is null until an
     * entry is set.
     */
    @Bindable
    protected EncyclopediaViewEntry mInfo;

    public EncyclopediaTextViewBinding(Object _bindingComponent, View _root, int _localFieldCount, TouchRecyclerView lstPanel, EncyclopediaViewMoreBinding viewMore) {
        super(_bindingComponent, _root, _localFieldCount);
        this.lstPanel = lstPanel;
        this.viewMore = viewMore;
    }

    public abstract void setInfo(@Nullable EncyclopediaViewEntry info);

    @Nullable
    public EncyclopediaViewEntry getInfo() {
        return mInfo;
    }

    @NonNull
    public static EncyclopediaTextViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EncyclopediaTextViewBinding inflate(@NonNull LayoutInflater inflater) {
        // The parent is null and attachToRoot is false, so the caller adds the returned root to a
        // hierarchy.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static EncyclopediaTextViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (EncyclopediaTextViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.encyclopedia_text_view, null, false, component);
    }

    public static EncyclopediaTextViewBinding bind(@NonNull View view) {
        // The view must have been inflated from encyclopedia_text_view for the cast in the
        // delegate to hold.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EncyclopediaTextViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup view, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, the parent only supplies layout parameters; with true, the
        // inflated layout is also added to it.
        return (EncyclopediaTextViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.encyclopedia_text_view, view, attachToRoot, component);
    }

    @Deprecated
    public static EncyclopediaTextViewBinding bind(@NonNull View view, @Nullable Object component) {
        return (EncyclopediaTextViewBinding) ViewDataBinding.bind(component, view, R.layout.encyclopedia_text_view);
    }
}
