/*
 * Declares the abstract binding for the nativecard_view_more layout. It holds the "view more" text
 * view and the NativeCommonBean being shown, and its static inflate and bind overloads turn a
 * LayoutInflater or an existing view into a binding. Every overload ends in
 * ViewDataBinding.inflateInternal or bind with that layout id. The concrete subclass supplies
 * setInfo and the logic that maps the bean onto the view.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean;

public abstract class NativecardViewMoreBinding extends ViewDataBinding {
  /**
   * The clickable "view more" label. It is final, so the subclass must pass it through the
   * constructor.
   */
  @NonNull
  public final TextView viewMore;

  @Bindable
  protected NativeCommonBean mInfo;

  public NativecardViewMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView viewMore) {
    // The local field count tells the base class how many observable fields the subclass will
    // register.
    super(_bindingComponent, _root, _localFieldCount);
    this.viewMore = viewMore;
  }

  /**
   * Implementations must store the bean and schedule a rebind; getInfo only reads the stored
   * field.
   */
  public abstract void setInfo(@Nullable NativeCommonBean info);

  @Nullable
  public NativeCommonBean getInfo() {
    return mInfo;
  }

  @NonNull
  public static NativecardViewMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NativecardViewMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: the root is null and attachToRoot is false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NativecardViewMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component object is passed through to the bindings, and the result is cast to this
    // layout's binding type.
    return (NativecardViewMoreBinding)ViewDataBinding.<NativecardViewMoreBinding>inflateInternal(inflater, R.layout.nativecard_view_more, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static NativecardViewMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (NativecardViewMoreBinding)ViewDataBinding.<NativecardViewMoreBinding>inflateInternal(inflater, R.layout.nativecard_view_more, null, false, component);
  }

  public static NativecardViewMoreBinding bind(@NonNull View view) {
    // For a view already inflated from nativecard_view_more; uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NativecardViewMoreBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the base class check that the view matches this binding before returning
    // it.
    return (NativecardViewMoreBinding)bind(component, view, R.layout.nativecard_view_more);
  }
}
