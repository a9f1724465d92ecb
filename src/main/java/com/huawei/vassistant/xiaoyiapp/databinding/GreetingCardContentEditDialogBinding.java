/*
 * Declares the views of the greeting_card_content_edit_dialog layout and its two bindable
 * variables, an int index and a GreetingCardViewModel. A concrete subclass must implement setIndex
 * and setViewModel. The getters here only read mIndex and mViewModel, which start at 0 and null.
 * The inflate and bind overloads without a component fetch DataBindingUtil's default component and
 * forward to the deprecated overloads. Those overloads pass
 * R.layout.greeting_card_content_edit_dialog to inflateInternal or bind to get the concrete
 * binding.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel;

public abstract class GreetingCardContentEditDialogBinding extends ViewDataBinding {
    @NonNull
    public final EditText greetingCardContent;
    @NonNull
    public final TextView riskControlEditDialogTip;
    @NonNull
    public final TextView textCount;
    @NonNull
    public final ConstraintLayout textFunctionLayout;
    @Bindable
    protected int mIndex;
    /**
     * This field is null until setViewModel is called, and getViewModel can return that null.
     */
    @Bindable
    protected GreetingCardViewModel mViewModel;
    /**
     * _localFieldCount comes from the subclass and counts the fields it observes. The four views
     * are stored as given.
     */
    public GreetingCardContentEditDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText greetingCardContent, TextView riskControlEditDialogTip, TextView textCount, ConstraintLayout textFunctionLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.greetingCardContent = greetingCardContent;
        this.riskControlEditDialogTip = riskControlEditDialogTip;
        this.textCount = textCount;
        this.textFunctionLayout = textFunctionLayout;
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
    @NonNull
    public static GreetingCardContentEditDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which may be null when none has been set.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static GreetingCardContentEditDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static GreetingCardContentEditDialogBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static GreetingCardContentEditDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the inflated tree is added to root. With false, root only
        // supplies layout parameters.
        return ViewDataBinding.<GreetingCardContentEditDialogBinding>inflateInternal(inflater, R.layout.greeting_card_content_edit_dialog, root, attachToRoot, component);
    }
    @Deprecated
    @NonNull
    public static GreetingCardContentEditDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the view takes no layout parameters from one.
        return ViewDataBinding.<GreetingCardContentEditDialogBinding>inflateInternal(inflater, R.layout.greeting_card_content_edit_dialog, null, false, component);
    }
    @Deprecated
    public static GreetingCardContentEditDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // Returns the binding for an already inflated greeting_card_content_edit_dialog view
        // instead of inflating a new one.
        return (GreetingCardContentEditDialogBinding)bind(component, view, R.layout.greeting_card_content_edit_dialog);
    }
}
