/*
 * Gives typed access to four views of the greeting card editor activity layout. It creates the
 * binding either by inflating R.layout.activity_greeting_card_editor_view or by wrapping a view
 * already inflated from it. The undeprecated overloads only add
 * DataBindingUtil.getDefaultComponent() as the component and forward to the deprecated ones, which
 * call ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id. The view
 * fields are final and set once in the constructor, so a subclass that maps the views must pass
 * them in the constructor's parameter order.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.xiaoyiapp.R;

import huawei.android.widget.HwToolbar;

public abstract class ActivityGreetingCardEditorViewBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout greetingCardConfirmContainer;
    @NonNull
    public final ConstraintLayout greetingCardEditorActivityLayout;
    @NonNull
    public final FrameLayout greetingCardEditorContainer;
    @NonNull
    public final HwToolbar greetingCardToolbar;

    /**
     * The two FrameLayout arguments share a type, so swapping them still compiles but puts the
     * confirm container in the editor field and the other way round. The first FrameLayout is the
     * confirm container and the second is the editor container. The int goes to ViewDataBinding as
     * its count of locally observed fields.
     */
    public ActivityGreetingCardEditorViewBinding(Object obj, View view, int i, FrameLayout frameLayout, ConstraintLayout constraintLayout, FrameLayout frameLayout2, HwToolbar hwToolbar) {
        super(obj, view, i);
        this.greetingCardConfirmContainer = frameLayout;
        this.greetingCardEditorActivityLayout = constraintLayout;
        this.greetingCardEditorContainer = frameLayout2;
        this.greetingCardToolbar = hwToolbar;
    }

    @NonNull
    @Deprecated
    public static ActivityGreetingCardEditorViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (ActivityGreetingCardEditorViewBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_greeting_card_editor_view, viewGroup, z, obj);
    }

    @NonNull
    @Deprecated
    public static ActivityGreetingCardEditorViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        // A null parent with attach false returns a detached root whose layout params come only
        // from its XML.
        return (ActivityGreetingCardEditorViewBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_greeting_card_editor_view, null, false, obj);
    }

    public static ActivityGreetingCardEditorViewBinding bind(@NonNull View view) {
        // Both bind paths end in ViewDataBinding.bind with this layout id; this one only fills in
        // the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityGreetingCardEditorViewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityGreetingCardEditorViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityGreetingCardEditorViewBinding bind(@NonNull View view, @Nullable Object obj) {
        return (ActivityGreetingCardEditorViewBinding) ViewDataBinding.bind(obj, view, R.layout.activity_greeting_card_editor_view);
    }
}
