/*
 * Base for the term_list_item_layout binding, which exposes one text view and a bindable Term.
 * Callers get instances through the inflate or bind factories. The shorter overloads forward the
 * default binding component to the deprecated ones, which inflate or bind and cast the result.
 * Updating the view is left to the abstract setInfo, whose implementation marks the binding dirty
 * and requests a rebind.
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

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Term;

/**
 * Description TermListItemLayoutBinding
 *
 **/
public abstract class TermListItemLayoutBinding extends ViewDataBinding {
    /**
     * Term shown by the item; null until setInfo is called.
     */
    @Bindable
    protected Term mInfo;
    @NonNull
    public final HwTextView text;

    /**
     * The text view is taken from binding index 1 by the implementation; the root layout is not
     * stored here.
     */
    public TermListItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , HwTextView text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.text = text;
    }

    public abstract void setInfo(@Nullable Term Info);

    @Nullable
    public Term getInfo() {
        return mInfo;
    }

    @NonNull
    public static TermListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TermListItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TermListItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is false, root only supplies layout parameters and the caller must add
        // the view.
        return (TermListItemLayoutBinding) inflateInternal(inflater, R.layout.term_list_item_layout, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static TermListItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (TermListItemLayoutBinding) inflateInternal(inflater, R.layout.term_list_item_layout, null, false, bindingComponent);
    }

    /**
     * Wraps an existing view of term_list_item_layout instead of inflating one.
     */
    public static TermListItemLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TermListItemLayoutBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The cast holds only for a view inflated from term_list_item_layout.
        return (TermListItemLayoutBinding) bind(bindingComponent, view, R.layout.term_list_item_layout);
    }
}
