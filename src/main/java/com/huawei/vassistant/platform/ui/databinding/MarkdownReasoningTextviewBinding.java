/*
 * Exposes the two child views of the markdown_reasoning_textview layout as typed fields, and
 * offers static factories that either inflate that layout or attach to a view already inflated
 * from it. The short bind and inflate overloads fetch DataBindingUtil's default component and
 * forward to the Object-component overloads. Only those overloads call ViewDataBinding with the
 * layout resource and cast the result to this type. A concrete subclass supplies both views
 * through the constructor.
 */
package com.huawei.vassistant.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.platform.ui.R;

import io.noties.markwon.ext.markdown.MarkWonTextView;

public abstract class MarkdownReasoningTextviewBinding extends ViewDataBinding {

    @NonNull
    public final View dividerStreamMode;

    @NonNull
    public final MarkWonTextView markdownTv;

    /**
     * Stores the views resolved for the layout; localFieldCount is the number of observable fields
     * the binding tracks, and the subclass shown passes zero.
     */
    public MarkdownReasoningTextviewBinding(Object obj, View view, int localFieldCount, View dividerStreamMode, MarkWonTextView markdownTv) {
        super(obj, view, localFieldCount);
        this.dividerStreamMode = dividerStreamMode;
        this.markdownTv = markdownTv;
    }

    /**
     * The view is expected to come from markdown_reasoning_textview, the resource handed to
     * ViewDataBinding.bind in the overload below.
     */
    public static MarkdownReasoningTextviewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MarkdownReasoningTextviewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToParent false, viewGroup only supplies layout parameters and the caller must add
     * the returned root itself.
     */
    @NonNull
    public static MarkdownReasoningTextviewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MarkdownReasoningTextviewBinding bind(@NonNull View view, @Nullable Object obj) {
        return (MarkdownReasoningTextviewBinding) ViewDataBinding.bind(obj, view, R.layout.markdown_reasoning_textview);
    }

    @Deprecated
    @NonNull
    public static MarkdownReasoningTextviewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        // Passes a null parent with attachToParent false, so the returned root is detached and
        // gets no parent-derived layout parameters.
        return (MarkdownReasoningTextviewBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.markdown_reasoning_textview, null, false, obj);
    }

    @Deprecated
    @NonNull
    public static MarkdownReasoningTextviewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent, @Nullable Object obj) {
        return (MarkdownReasoningTextviewBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.markdown_reasoning_textview, viewGroup, attachToParent, obj);
    }
}
