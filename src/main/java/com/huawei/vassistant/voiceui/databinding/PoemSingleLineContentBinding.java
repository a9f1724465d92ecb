/*
 * Holds the single PoemItemView of the single-line poem content layout and two bindable inputs: a
 * PoemItem and a nullable Integer max length. Both setters are left to the concrete binding. The
 * static inflate and bind helpers target poem_single_line_content. The overloads without a
 * component pass the default component to the deprecated variants that accept one.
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

import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.poem.bean.PoemViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.poem.card.PoemItemView;

public abstract class PoemSingleLineContentBinding extends ViewDataBinding {
    @NonNull
    public final PoemItemView poemItemView;

    @Bindable
    protected PoemViewEntry.PoemItem mInfo;
    /**
     * May be null. The implementation unboxes null to 0 before handing it to the view.
     */
    @Bindable
    protected Integer mMaxlength;

    /**
     * Only the item view is typed here. The root LinearLayout is kept by the implementation.
     */
    public PoemSingleLineContentBinding(Object _bindingComponent, View _root, int _localFieldCount, PoemItemView poemItemView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.poemItemView = poemItemView;
    }

    public abstract void setInfo(@Nullable PoemViewEntry.PoemItem info);

    @Nullable
    public PoemViewEntry.PoemItem getInfo() {
        return mInfo;
    }

    public abstract void setMaxlength(@Nullable Integer maxlength);

    @Nullable
    public Integer getMaxlength() {
        return mMaxlength;
    }

    @NonNull
    public static PoemSingleLineContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PoemSingleLineContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters and the caller must add
        // the view itself.
        return ViewDataBinding.<PoemSingleLineContentBinding>inflateInternal(inflater, R.layout.poem_single_line_content, root, attachToRoot, component);
    }

    @NonNull
    public static PoemSingleLineContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PoemSingleLineContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent, so the returned view has no parent layout parameters.
        return ViewDataBinding.<PoemSingleLineContentBinding>inflateInternal(inflater, R.layout.poem_single_line_content, null, false, component);
    }

    public static PoemSingleLineContentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PoemSingleLineContentBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast only holds for a view inflated from poem_single_line_content.
        return (PoemSingleLineContentBinding)bind(component, view, R.layout.poem_single_line_content);
    }
}
