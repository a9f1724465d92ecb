/*
 * Abstract binding for the image swiper layout. It holds the six views found in that layout plus
 * the bindable view model, and offers static inflate and bind factories. The factories go through
 * ViewDataBinding with R.layout.image_swiper_layout and cast the result to this type. The concrete
 * subclass implements setViewModel and the rebinding.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.concise.InterceptTouchView;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.concise.ZoomViewGroup;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel;
import com.huawei.vassistant.xiaoyiapp.ui.view.MeasurableImageView;

public abstract class ImageSwiperLayoutBinding extends ViewDataBinding {
  @NonNull
  public final MeasurableImageView imageView;

  @NonNull
  public final InterceptTouchView interceptTouchView;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final HwDotsPageIndicator swiperPageIndicator;

  @NonNull
  public final HwViewPager viewPager;

  @NonNull
  public final ZoomViewGroup zoomViewGroup;

  /**
   * Written by the subclass's setViewModel and returned by getViewModel; the subclass's
   * executeBindings reads the current position and image list from it.
   */
  @Bindable
  protected GreetingCardViewModel mViewModel;

  /**
   * The local field count sizes the LiveData slots that the subclass registers. The view arguments
   * arrive in the order the subclass casts them from its bindings array.
   */
  public ImageSwiperLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MeasurableImageView imageView, InterceptTouchView interceptTouchView,
      ConstraintLayout rootView, HwDotsPageIndicator swiperPageIndicator, HwViewPager viewPager,
      ZoomViewGroup zoomViewGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.interceptTouchView = interceptTouchView;
    this.rootView = rootView;
    this.swiperPageIndicator = swiperPageIndicator;
    this.viewPager = viewPager;
    this.zoomViewGroup = zoomViewGroup;
  }

  public abstract void setViewModel(@Nullable GreetingCardViewModel viewModel);

  @Nullable
  public GreetingCardViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ImageSwiperLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component fall back to DataBindingUtil's default component and then
    // reach a deprecated form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ImageSwiperLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ImageSwiperLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot follows the usual LayoutInflater rule: when it is true, the inflated layout is
    // added to root.
    return ViewDataBinding.<ImageSwiperLayoutBinding>inflateInternal(inflater, R.layout.image_swiper_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ImageSwiperLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<ImageSwiperLayoutBinding>inflateInternal(inflater, R.layout.image_swiper_layout, null, false, component);
  }

  public static ImageSwiperLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ImageSwiperLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so view must be the root of image_swiper_layout.
    return (ImageSwiperLayoutBinding)bind(component, view, R.layout.image_swiper_layout);
  }
}
