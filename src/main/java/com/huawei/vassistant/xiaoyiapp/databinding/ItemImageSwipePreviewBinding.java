/*
 * Abstract binding for the swipe preview item layout. It owns no view fields, only a bindable int
 * index and a GreetingCardViewModel that a subclass sets and binds. Static inflate and bind
 * factories create it from R.layout.item_image_swipe_preview through ViewDataBinding, using
 * DataBindingUtil's default component when none is given.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel;

public abstract class ItemImageSwipePreviewBinding extends ViewDataBinding {

  /**
   * Returned by getIndex; as an int field it is 0 until a subclass writes it.
   */
  @Bindable
  protected int mIndex;

  @Bindable
  protected GreetingCardViewModel mViewModel;

  /**
   * No views are passed in, so none of the layout's children are exposed as fields; only the local
   * field count reaches the base class.
   */
  public ItemImageSwipePreviewBinding(Object _bindingComponent, View _root, int _localFieldCount
      ) {
    super(_bindingComponent, _root, _localFieldCount);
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
  public static ItemImageSwipePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component fall back to DataBindingUtil's default component before
    // reaching a deprecated form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemImageSwipePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemImageSwipePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemImageSwipePreviewBinding>inflateInternal(inflater, R.layout.item_image_swipe_preview, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemImageSwipePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<ItemImageSwipePreviewBinding>inflateInternal(inflater, R.layout.item_image_swipe_preview, null, false, component);
  }

  public static ItemImageSwipePreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemImageSwipePreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so view must be the root of item_image_swipe_preview.
    return (ItemImageSwipePreviewBinding)bind(component, view, R.layout.item_image_swipe_preview);
  }
}
