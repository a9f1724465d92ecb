/*
 * Declares the binding type for the poem content layout: a text view, a recycler view and an
 * included expand-button binding, all handed in by the subclass constructor. The static bind and
 * inflate helpers all resolve to the poem_content layout, and the short forms supply
 * DataBindingUtil's default component.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.voiceui.R;

import huawei.android.widget.HwTextView;

public abstract class PoemContentBinding extends ViewDataBinding
{

    @NonNull
    public final HwTextView contentText;

    @NonNull
    public final RecyclerView expandLayout;

    /**
     * Binding of the included expand-button layout, not a plain view.
     */
    @NonNull
    public final BaiduExpandButtonBinding poemExpandableButton;

    /**
     * n is the count of observable local fields passed on to ViewDataBinding.
     */
    public PoemContentBinding(final Object o, final View view, final int n, final HwTextView contentText, final RecyclerView expandLayout, final BaiduExpandButtonBinding poemExpandableButton) {
        super(o, view, n);
        this.contentText = contentText;
        this.expandLayout = expandLayout;
        this.poemExpandableButton = poemExpandableButton;
    }

    public static PoemContentBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PoemContentBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean b) {
        return inflate(layoutInflater, viewGroup, b, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PoemContentBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PoemContentBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final Object o) {
        // Inflates with no parent and without attaching, so the returned root stands alone.
        return (PoemContentBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.poem_content, null, false, o);
    }

    @Deprecated
    @NonNull
    public static PoemContentBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean b, @Nullable final Object o) {
        // The parent is used for inflation, and b decides whether the root is attached to it.
        return (PoemContentBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.poem_content, viewGroup, b, o);
    }

    @Deprecated
    public static PoemContentBinding bind(@NonNull final View view, @Nullable final Object o) {
        // Binds a view that is already inflated, checked against the poem_content layout id.
        return (PoemContentBinding) ViewDataBinding.bind(o, view, R.layout.poem_content);
    }
}
