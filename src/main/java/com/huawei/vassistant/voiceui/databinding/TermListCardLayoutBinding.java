/*
 * Holds typed references to the root card, the nested term recycler view and the expand-fix layout
 * of term_list_card_layout, together with the bound TermListViewEntry. Static factories either
 * inflate that layout or wrap an inflated view through the data binding library. Each route passes
 * R.layout.term_list_card_layout, so the concrete subclass for that layout is built. getInfo reads
 * the stored entry, while setInfo is abstract and left to the subclass.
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
import com.huawei.vassistant.voiceui.mainui.view.template.termlist.bean.TermListViewEntry;

/**
 * Term list card layout
 *
 */
public abstract class TermListCardLayoutBinding extends ViewDataBinding {
    @NonNull
    public final VaCardLongPressLinearLayout rootCardView;
    @NonNull
    public final NestRecyclerView termList;
    @NonNull
    public final LinearLayout vhExpandFixLayout;
    @Bindable
    protected TermListViewEntry mInfo;

    /**
     * Construction of this class
     *
     * @param component dataBindingComponent
     * @param root view
     * @param localFieldCount localFieldCount
     * @param rootCardView longclicklistener layout
     * @param termList nest recyclerView
     * @param vhExpandFixLayout linear layout
     */
    public TermListCardLayoutBinding(Object component, View root, int localFieldCount,
            VaCardLongPressLinearLayout rootCardView, NestRecyclerView termList,
            LinearLayout vhExpandFixLayout) {
        // The superclass keeps the component, the root view and the observed local field count
        // before the three views are stored.
        super(component, root, localFieldCount);
        this.rootCardView = rootCardView;
        this.termList = termList;
        this.vhExpandFixLayout = vhExpandFixLayout;
    }

    @Nullable
    public TermListViewEntry getInfo() {
        // Returns the stored entry, or null if none has been set.
        return mInfo;
    }

    /**
     * An implementation must store the bean in mInfo and schedule a rebind so that the list card
     * follows it.
     */
    public abstract void setInfo(@Nullable TermListViewEntry bean);

    @NonNull
    public static TermListCardLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses the default binding component. With attachToRoot true, the card is also added to
        // root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TermListCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TermListCardLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Every inflate overload ends here, always with R.layout.term_list_card_layout.
        return inflateInternal(inflater, R.layout.term_list_card_layout, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static TermListCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return inflateInternal(inflater, R.layout.term_list_card_layout, null, false, component);
    }

    public static TermListCardLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TermListCardLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from term_list_card_layout, because the result is cast to this
        // binding type.
        return (TermListCardLayoutBinding) ViewDataBinding.bind(component, view, R.layout.term_list_card_layout);
    }
}
