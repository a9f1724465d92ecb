/*
 * Base type for the expandable_text_view_layout binding, exposing the included expand-button
 * binding and the sourceTv HwTextView. It declares no data variables. The static inflate overloads
 * call inflateInternal with that layout id, with or without a parent. bind wraps an existing view.
 * Overloads without a component use DataBindingUtil's default one.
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

public abstract class ExpandableTextViewLayoutBinding extends ViewDataBinding {
  @NonNull
  public final BaiduExpandButtonBinding expandableLayoutButton;

  @NonNull
  public final HwTextView sourceTv;

  /**
   * The subclass passes the include's binding and the text view after mapping them.
   */
  public ExpandableTextViewLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, BaiduExpandButtonBinding expandableLayoutButton, HwTextView sourceTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.expandableLayoutButton = expandableLayoutButton;
    this.sourceTv = sourceTv;
  }

  @NonNull
  public static ExpandableTextViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ExpandableTextViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether root receives the view or only supplies layout parameters.
    return ViewDataBinding.<ExpandableTextViewLayoutBinding>inflateInternal(inflater, R.layout.expandable_text_view_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ExpandableTextViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ExpandableTextViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns an unattached view tree that the caller must add itself.
    return ViewDataBinding.<ExpandableTextViewLayoutBinding>inflateInternal(inflater, R.layout.expandable_text_view_layout, null, false, component);
  }

  public static ExpandableTextViewLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ExpandableTextViewLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for views inflated from expandable_text_view_layout.
    return (ExpandableTextViewLayoutBinding)bind(component, view, R.layout.expandable_text_view_layout);
  }
}
