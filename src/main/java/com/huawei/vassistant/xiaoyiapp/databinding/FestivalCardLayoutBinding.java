/*
 * Base binding for the festival greeting card. It exposes the card image, three editable text
 * fields with their edit icons, and two bindable inputs: a list index and a GreetingCardViewModel.
 * The getters return the stored fields directly, while the setters are left to the subclass, which
 * must store the value, mark it dirty and request a rebind. Static inflate and bind helpers create
 * or attach the binding for festival_card_layout, and the shorter overloads fill in
 * DataBindingUtil's default component.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel;

public abstract class FestivalCardLayoutBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout festivalCardLayout;
    @NonNull
    public final ImageView springCardImageview;
    @NonNull
    public final EditText springGreetingContent;
    @NonNull
    public final ImageView springGreetingEditIcon;
    @NonNull
    public final EditText springGreetingSignature;
    @NonNull
    public final EditText springGreetingTarget;
    @NonNull
    public final ImageView springSignatureEditIcon;
    @NonNull
    public final ImageView springTargetEditIcon;
    /**
     * Position in the view model's image LiveData list that this card shows; the subclass reads it
     * in its binding pass.
     */
    @Bindable
    protected int mIndex;
    /**
     * Source of the card image data and the two Boolean states; null is allowed and leaves the
     * card without data.
     */
    @Bindable
    protected GreetingCardViewModel mViewModel;

    public FestivalCardLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout festivalCardLayout
        , ImageView springCardImageview
        , EditText springGreetingContent
        , ImageView springGreetingEditIcon
        , EditText springGreetingSignature
        , EditText springGreetingTarget
        , ImageView springSignatureEditIcon
        , ImageView springTargetEditIcon
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.festivalCardLayout = festivalCardLayout;
        this.springCardImageview = springCardImageview;
        this.springGreetingContent = springGreetingContent;
        this.springGreetingEditIcon = springGreetingEditIcon;
        this.springGreetingSignature = springGreetingSignature;
        this.springGreetingTarget = springGreetingTarget;
        this.springSignatureEditIcon = springSignatureEditIcon;
        this.springTargetEditIcon = springTargetEditIcon;
    }

    /**
     * Implementations must record the index and schedule a rebind so that the card reads its list
     * entry again.
     */
    public abstract void setIndex(int index);

    public int getIndex() {
        return mIndex;
    }

    /**
     * Implementations must store the model and schedule a rebind so that all of its LiveData are
     * fetched and observed again.
     */
    public abstract void setViewModel(@Nullable GreetingCardViewModel viewModel);

    @Nullable
    public GreetingCardViewModel getViewModel() {
        return mViewModel;
    }


    @NonNull
    public static FestivalCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FestivalCardLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object boundComponent) {
        // Inflates without a parent and does not attach, so the caller must add the root view
        // itself.
        return ViewDataBinding.<FestivalCardLayoutBinding>inflateInternal(inflater, R.layout.festival_card_layout, null, false, boundComponent);
    }

    @NonNull
    public static FestivalCardLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FestivalCardLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object boundComponent) {
        // With attachToRoot true the card is added to root at once; root may be null only when
        // attachToRoot is false.
        return ViewDataBinding.<FestivalCardLayoutBinding>inflateInternal(inflater, R.layout.festival_card_layout, root, attachToRoot, boundComponent);
    }

    public static FestivalCardLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FestivalCardLayoutBinding bind(@NonNull View view, @Nullable Object boundComponent) {
        // Valid only for a view inflated from festival_card_layout, since the layout id chooses
        // the binding that is built.
        return (FestivalCardLayoutBinding)bind(boundComponent, view, R.layout.festival_card_layout);
    }
}
