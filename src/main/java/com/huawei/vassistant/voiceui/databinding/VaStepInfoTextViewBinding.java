/*
 * Base binding type for the va_step_info_text_view layout, holding its single text view as
 * parseCurrentProgress. Every inflate and bind overload ends in a ViewDataBinding call with that
 * layout. The variants without a component pass DataBindingUtil's default component, and the
 * variants that take a component are deprecated.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.voiceui.R;

/**
 * DataBinding-ready base class for the main layout
 * va_step_info_text_view.xml.
 *
 */
public abstract class VaStepInfoTextViewBinding extends ViewDataBinding {
    @NonNull
    public final HwTextView parseCurrentProgress;
    /**
     * The local field count comes from the subclass, and the text view stays fixed for the life of
     * the binding.
     */
    public VaStepInfoTextViewBinding(Object _bindingComponent, View _root, int _localFieldCount, HwTextView parseCurrentProgress) {
        super(_bindingComponent, _root, _localFieldCount);
        this.parseCurrentProgress = parseCurrentProgress;
    }
    @NonNull
    public static VaStepInfoTextViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller adds the root view itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static VaStepInfoTextViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<VaStepInfoTextViewBinding>inflateInternal(inflater, R.layout.va_step_info_text_view, null, false, component);
    }

    @NonNull
    public static VaStepInfoTextViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passing a root lets the inflated view take that parent's layout params, and it is added
        // to the root only when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static VaStepInfoTextViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<VaStepInfoTextViewBinding>inflateInternal(inflater, R.layout.va_step_info_text_view, root, attachToRoot, component);
    }

    public static VaStepInfoTextViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VaStepInfoTextViewBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast narrows the binding looked up for this layout id to this type.
        return (VaStepInfoTextViewBinding)bind(component, view, R.layout.va_step_info_text_view);
    }
}
