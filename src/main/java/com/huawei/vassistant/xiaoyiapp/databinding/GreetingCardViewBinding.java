/*
 * Declares the typed view fields and three bindable variables (an index, an AI-button click
 * listener and a view model) for the greeting_card_view layout. It also provides the static bind
 * and inflate entry points, which create the binding through DataBindingUtil's default component.
 * The constructor only stores the nine views the subclass resolves from the layout. Setters are
 * abstract so the subclass can mark its own dirty state and rebind, while the getters simply
 * return the protected fields.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel;

public abstract class GreetingCardViewBinding extends ViewDataBinding {

    @NonNull
    public final ImageView greetingCardAiButton;
    @NonNull
    public final RelativeLayout greetingCardBottomExtension;
    @NonNull
    public final EditText greetingCardContent;
    @NonNull
    public final RelativeLayout greetingCardGradientBackground;
    @NonNull
    public final ImageView greetingCardImageview;
    @NonNull
    public final ConstraintLayout greetingCardLayout;
    @NonNull
    public final EditText greetingCardSignature;
    @NonNull
    public final HwProgressBar progressFooter;
    @NonNull
    public final ImageView signatureIcon;
    /**
     * Set only through the abstract setIndex; read back by getIndex.
     */
    @Bindable
    protected int mIndex;
    /**
     * Kept for the layout's AI-button click binding; null means no listener is set.
     */
    @Bindable
    protected View.OnClickListener mOnAiButtonClickListener;
    /**
     * Shared with the layout's expressions; null is allowed and is returned as is by getViewModel.
     */
    @Bindable
    protected GreetingCardViewModel mViewModel;

    /**
     * _localFieldCount is the number of observable slots the subclass will register.
     */
    public GreetingCardViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView greetingCardAiButton, RelativeLayout greetingCardBottomExtension,
            EditText greetingCardContent, RelativeLayout greetingCardGradientBackground,
            ImageView greetingCardImageview, ConstraintLayout greetingCardLayout,
            EditText greetingCardSignature, HwProgressBar progressFooter, ImageView signatureIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.greetingCardAiButton = greetingCardAiButton;
        this.greetingCardBottomExtension = greetingCardBottomExtension;
        this.greetingCardContent = greetingCardContent;
        this.greetingCardGradientBackground = greetingCardGradientBackground;
        this.greetingCardImageview = greetingCardImageview;
        this.greetingCardLayout = greetingCardLayout;
        this.greetingCardSignature = greetingCardSignature;
        this.progressFooter = progressFooter;
        this.signatureIcon = signatureIcon;
    }

    public static GreetingCardViewBinding bind(@NonNull View view) {
        // Uses the app-wide default binding component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static GreetingCardViewBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an already inflated view to the greeting_card_view layout id and casts the result
        // to this type.
        return (GreetingCardViewBinding) bind(component, view, R.layout.greeting_card_view);
    }

    @NonNull
    public static GreetingCardViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GreetingCardViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // root supplies layout parameters; with attachToRoot true, the view is also added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static GreetingCardViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns its binding, cast to this type.
        return (GreetingCardViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.greeting_card_view, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static GreetingCardViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent and without attaching, so the caller must add the view itself.
        return (GreetingCardViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.greeting_card_view, null, false, component);
    }

    /**
     * The subclass stores the value and schedules a rebind.
     */
    public abstract void setIndex(int index);

    public int getIndex() {
        return mIndex;
    }

    public abstract void setOnAiButtonClickListener(@Nullable View.OnClickListener onAiButtonClickListener);

    @Nullable
    public View.OnClickListener getOnAiButtonClickListener() {
        return mOnAiButtonClickListener;
    }

    public abstract void setViewModel(@Nullable GreetingCardViewModel viewModel);

    @Nullable
    public GreetingCardViewModel getViewModel() {
        return mViewModel;
    }
}
