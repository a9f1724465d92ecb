/*
 * Declares the binding for the poem list card: a nested recycler view for the poems, the
 * long-press root card and an expand-fix layout, plus a bindable PoemListViewEntry that subclasses
 * set through setInfo. The static helpers inflate or bind poem_list_card_layout. The short forms
 * use DataBindingUtil's default component, and the deprecated forms take the component as a plain
 * object.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.platform.ui.mainui.view.customview.NestRecyclerView;
import com.huawei.vassistant.platform.ui.mainui.view.widget.VaCardLongPressLinearLayout;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.poemlist.bean.PoemListViewEntry;

public abstract class PoemListCardLayoutBinding extends ViewDataBinding
{

    /**
     * Marked bindable so observers can be notified about the info property; it is read back
     * through getInfo.
     */
    @Bindable
    protected PoemListViewEntry mInfo;

    @NonNull
    public final NestRecyclerView poemList;

    @NonNull
    public final VaCardLongPressLinearLayout rootCardView;

    @NonNull
    public final LinearLayout vhExpandFixLayout;

    /**
     * n is the count of observable local fields; the views arrive already mapped from the
     * subclass.
     */
    public PoemListCardLayoutBinding(final Object o, final View view, final int n, final NestRecyclerView poemList, final VaCardLongPressLinearLayout rootCardView, final LinearLayout vhExpandFixLayout) {
        super(o, view, n);
        this.poemList = poemList;
        this.rootCardView = rootCardView;
        this.vhExpandFixLayout = vhExpandFixLayout;
    }

    public static PoemListCardLayoutBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PoemListCardLayoutBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean b) {
        return inflate(layoutInflater, viewGroup, b, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public PoemListViewEntry getInfo() {
        // Returns null until an entry has been stored.
        return mInfo;
    }

    /**
     * Left to the layout-specific subclass, which decides how the entry reaches the views.
     */
    public abstract void setInfo(@Nullable PoemListViewEntry info);

    @NonNull
    public static PoemListCardLayoutBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PoemListCardLayoutBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final Object o) {
        // Null parent and false attach, so the returned root has no parent.
        return (PoemListCardLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.poem_list_card_layout, null, false, o);
    }

    @Deprecated
    @NonNull
    public static PoemListCardLayoutBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean b, @Nullable final Object o) {
        return (PoemListCardLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.poem_list_card_layout, viewGroup, b, o);
    }

    @Deprecated
    public static PoemListCardLayoutBinding bind(@NonNull final View view, @Nullable final Object o) {
        // Binds a view that is already inflated, checked against the poem_list_card_layout id.
        return (PoemListCardLayoutBinding) ViewDataBinding.bind(o, view, R.layout.poem_list_card_layout);
    }
}
