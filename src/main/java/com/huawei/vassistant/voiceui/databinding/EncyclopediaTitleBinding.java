/*
 * Base type for the encyclopedia_title layout binding. It holds the icon, container and text views
 * plus the bindable mInfo entry, and leaves setInfo to its subclass. The static inflate overloads
 * pass the layout id to inflateInternal, either with a parent and attach choice or with no parent.
 * bind wraps a view that is already inflated. Overloads without a component use DataBindingUtil's
 * default component.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans.EncyclopediaViewEntry;

public abstract class EncyclopediaTitleBinding extends ViewDataBinding {
  /**
   * Protected so the subclass setInfo can write it. getInfo returns whatever was last set, which
   * may be null.
   */
  @Bindable
  protected EncyclopediaViewEntry mInfo;

  @NonNull
  public final ImageView titleIconIv;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView titleTv;

  /**
   * The views come in already resolved by the subclass. _localFieldCount tells the base class how
   * many observed fields the subclass tracks.
   */
  public EncyclopediaTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView titleIconIv, LinearLayout titleLayout, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleIconIv = titleIconIv;
    this.titleLayout = titleLayout;
    this.titleTv = titleTv;
  }

  public abstract void setInfo(@Nullable EncyclopediaViewEntry info);

  @Nullable
  public EncyclopediaViewEntry getInfo() {
    return mInfo;
  }

  @NonNull
  public static EncyclopediaTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EncyclopediaTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view is added to root. With false, root only supplies
    // layout parameters.
    return ViewDataBinding.<EncyclopediaTitleBinding>inflateInternal(inflater, R.layout.encyclopedia_title, root, attachToRoot, component);
  }

  @NonNull
  public static EncyclopediaTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EncyclopediaTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller must add the returned root view to the
    // hierarchy.
    return ViewDataBinding.<EncyclopediaTitleBinding>inflateInternal(inflater, R.layout.encyclopedia_title, null, false, component);
  }

  public static EncyclopediaTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EncyclopediaTitleBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from encyclopedia_title, since the lookup is keyed
    // by that layout id.
    return (EncyclopediaTitleBinding)bind(component, view, R.layout.encyclopedia_title);
  }
}
