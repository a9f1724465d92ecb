/*
 * Base type for the encyclopedia_view_more layout binding. It exposes the single viewMore TextView
 * and a bindable mInfo entry whose setter its subclass supplies. The static inflate overloads call
 * inflateInternal with that layout id, with or without a parent. bind wraps a view that is already
 * inflated. Overloads that take no component pass DataBindingUtil's default one.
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
import com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans.EncyclopediaViewEntry;

public abstract class EncyclopediaViewMoreBinding extends ViewDataBinding {
  /**
   * Written by the subclass setInfo and returned as-is by getInfo, so it is null until an entry is
   * set.
   */
  @Bindable
  protected EncyclopediaViewEntry mInfo;

  @NonNull
  public final TextView viewMore;

  /**
   * viewMore arrives already resolved from the subclass's mapped slot array.
   */
  public EncyclopediaViewMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView viewMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewMore = viewMore;
  }

  public abstract void setInfo(@Nullable EncyclopediaViewEntry info);

  @Nullable
  public EncyclopediaViewEntry getInfo() {
    return mInfo;
  }

  @NonNull
  public static EncyclopediaViewMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EncyclopediaViewMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new view joins root or only takes its layout parameters.
    return ViewDataBinding.<EncyclopediaViewMoreBinding>inflateInternal(inflater, R.layout.encyclopedia_view_more, root, attachToRoot, component);
  }

  @NonNull
  public static EncyclopediaViewMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EncyclopediaViewMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the new root is unattached, and the caller must add it to a container.
    return ViewDataBinding.<EncyclopediaViewMoreBinding>inflateInternal(inflater, R.layout.encyclopedia_view_more, null, false, component);
  }

  public static EncyclopediaViewMoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EncyclopediaViewMoreBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by encyclopedia_view_more, so the cast fits only views inflated from
    // that layout.
    return (EncyclopediaViewMoreBinding)bind(component, view, R.layout.encyclopedia_view_more);
  }
}
