/*
 * Declares typed references to the eight views of the greeting_card_confirm_fragment layout. These
 * are a GestureImageView, two LottieAnimationView fields, a LinearLayout, an ImageView, a TextView
 * and two ConstraintLayouts, one of them the root. There are no bindable variables, so the class
 * only exposes views for other code to use directly. The inflate and bind overloads without a
 * component fetch DataBindingUtil's default component and pass it to the deprecated overloads.
 * Those overloads hand R.layout.greeting_card_confirm_fragment to inflateInternal or bind, so the
 * library returns the concrete binding for that layout.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.xiaoyiapp.R;

public abstract class GreetingCardConfirmFragmentBinding extends ViewDataBinding {
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView confirmThumbDowns;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView confirmThumbUps;
    @NonNull
    public final android.widget.LinearLayout evaluateLayoutDivider;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout greetingCardEvaluateContainer;
    @NonNull
    public final com.huawei.vassistant.platform.ui.gestureimageview.GestureImageView greetingCardImageview;
    @NonNull
    public final android.widget.TextView greetingCardLikeHint;
    @NonNull
    public final android.widget.ImageView greetingCardLikeIcon;
    /**
     * This is the layout's root; the subclass fills it from slot 0 of its bindings array.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootView;
    /**
     * The subclass passes 0 for _localFieldCount because this layout observes nothing. Each view
     * argument is stored in its field as given.
     */
    public GreetingCardConfirmFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, com.airbnb.lottie.LottieAnimationView confirmThumbDowns, com.airbnb.lottie.LottieAnimationView confirmThumbUps, android.widget.LinearLayout evaluateLayoutDivider, androidx.constraintlayout.widget.ConstraintLayout greetingCardEvaluateContainer, com.huawei.vassistant.platform.ui.gestureimageview.GestureImageView greetingCardImageview, android.widget.TextView greetingCardLikeHint, android.widget.ImageView greetingCardLikeIcon, androidx.constraintlayout.widget.ConstraintLayout rootView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmThumbDowns = confirmThumbDowns;
        this.confirmThumbUps = confirmThumbUps;
        this.evaluateLayoutDivider = evaluateLayoutDivider;
        this.greetingCardEvaluateContainer = greetingCardEvaluateContainer;
        this.greetingCardImageview = greetingCardImageview;
        this.greetingCardLikeHint = greetingCardLikeHint;
        this.greetingCardLikeIcon = greetingCardLikeIcon;
        this.rootView = rootView;
    }
    @NonNull
    public static GreetingCardConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which may be null when none has been set.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static GreetingCardConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static GreetingCardConfirmFragmentBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static GreetingCardConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the inflated tree is added to root. With false, root only
        // supplies layout parameters.
        return ViewDataBinding.<GreetingCardConfirmFragmentBinding>inflateInternal(inflater, R.layout.greeting_card_confirm_fragment, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static GreetingCardConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the view takes no layout parameters from one.
        return ViewDataBinding.<GreetingCardConfirmFragmentBinding>inflateInternal(inflater, R.layout.greeting_card_confirm_fragment, null, false, component);
    }
    @Deprecated
    public static GreetingCardConfirmFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // Returns the binding for an already inflated greeting_card_confirm_fragment view instead
        // of inflating a new one.
        return (GreetingCardConfirmFragmentBinding)bind(component, view, R.layout.greeting_card_confirm_fragment);
    }
}
