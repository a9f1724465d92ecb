/*
 * Abstract data-binding class for the qa_card_layout layout. It holds the layout's image view and
 * root constraint layout, plus two bindable variables: an int index and a GreetingCardViewModel. A
 * subclass built by the runtime through inflate or bind implements the setters, and the getters
 * return whatever was last stored.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel;

public abstract class QaCardLayoutBinding extends ViewDataBinding {

    @NonNull
    public final ImageView qaCardImageview;

    @NonNull
    public final ConstraintLayout qaCardLayout;

    /**
     * Defaults to 0 until setIndex is called. Since it is an int, an unset index cannot be told
     * apart from 0.
     */
    @Bindable
    protected int mIndex;

    /**
     * Stays null until setViewModel stores a model.
     */
    @Bindable
    protected GreetingCardViewModel mViewModel;

    public QaCardLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  ImageView qaCardImageview, ConstraintLayout qaCardLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.qaCardImageview = qaCardImageview;
        this.qaCardLayout = qaCardLayout;
    }

    public abstract void setIndex(int index);

    public int getIndex() {
        return mIndex;
    }

    public abstract void setViewModel(@Nullable GreetingCardViewModel viewModel);

    @Nullable
    public GreetingCardViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Delegates with the default DataBindingComponent. When attachToRoot is true, the card is
     * added to root.
     */
    @NonNull
    public static QaCardLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                              boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without a parent and does not attach the result.
     */
    @NonNull
    public static QaCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static QaCardLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                              boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<QaCardLayoutBinding>inflateInternal(inflater, R.layout.qa_card_layout, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static QaCardLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<QaCardLayoutBinding>inflateInternal(inflater, R.layout.qa_card_layout, null, false, component);
    }

    /**
     * The view must be the root of an inflated qa_card_layout. The cast relies on the runtime
     * returning this binding type for that layout id.
     */
    public static QaCardLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static QaCardLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (QaCardLayoutBinding)bind(component, view, R.layout.qa_card_layout);
    }
}
