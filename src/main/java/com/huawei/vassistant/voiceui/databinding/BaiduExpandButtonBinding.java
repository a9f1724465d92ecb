/*
 * Binding base for the expand-button layout: it holds typed references to that layout's icon, root
 * row and label, and offers static entry points that inflate the layout or attach to a view
 * already inflated from it. Each overload without a component fills in DataBindingUtil's default
 * component and forwards to the overload that takes one. That overload hands this layout's id to
 * ViewDataBinding and casts the binding that comes back to this type.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.voiceui.R;

public abstract class BaiduExpandButtonBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout rootLl;

  @NonNull
  public final HwTextView text;

  /**
   * _localFieldCount is the number of observed fields; the concrete subclass passes 0.
   */
  public BaiduExpandButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView image, LinearLayout rootLl, HwTextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.rootLl = rootLl;
    this.text = text;
  }

  @NonNull
  public static BaiduExpandButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaiduExpandButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the caller must add the returned root to a view tree
    // itself.
    return ViewDataBinding.<BaiduExpandButtonBinding>inflateInternal(inflater, R.layout.baidu_expand_button, null, false, component);
  }

  @NonNull
  public static BaiduExpandButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaiduExpandButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the root is added to the given parent; otherwise the parent only
    // supplies layout params.
    return ViewDataBinding.<BaiduExpandButtonBinding>inflateInternal(inflater, R.layout.baidu_expand_button, root, attachToRoot, component);
  }

  public static BaiduExpandButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaiduExpandButtonBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout id through the data binding library and narrows it to
    // this type.
    return (BaiduExpandButtonBinding)bind(component, view, R.layout.baidu_expand_button);
  }
}
