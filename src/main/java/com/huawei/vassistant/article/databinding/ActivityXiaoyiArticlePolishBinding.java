/*
 * Declares the view handles of the activity_xiaoyi_article_polish layout and the static entry
 * points that inflate it or attach to an existing view tree. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout's id, and every bind overload ends in
 * ViewDataBinding.bind. Both fall back to DataBindingUtil.getDefaultComponent() when no component
 * is given. The concrete object is an ActivityXiaoyiArticlePolishBindingImpl, which finds the
 * views and passes them to the constructor here, so each field is set once and stays final.
 */
package com.huawei.vassistant.article.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwspinner.widget.HwSpinner;
import com.huawei.uikit.phone.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.article.R;

/**
 * Abstract because it only exposes views; flag handling and executeBindings live in
 * ActivityXiaoyiArticlePolishBindingImpl.
 */
public abstract class ActivityXiaoyiArticlePolishBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout articleContLayout;

  @NonNull
  public final Barrier barrierGroup;

  @NonNull
  public final FrameLayout bottomLayout;

  @NonNull
  public final LinearLayout bottomOperationLayout;

  @NonNull
  public final LinearLayout dragContent;

  @NonNull
  public final LinearLayout firstBottom;

  @NonNull
  public final HwTextView firstBottomTextview;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FrameLayout gradientView;

  /**
   * imgChange and imgRefresh are typed Button while imgClose is an ImageView, so callers must use
   * the matching widget API for each.
   */
  @NonNull
  public final Button imgChange;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final Button imgRefresh;

  @NonNull
  public final RelativeLayout layoutGenerate;

  @NonNull
  public final LottieAnimationView lottieBgView;

  /**
   * The layout's root view, which the Impl fills from bindings slot 0.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final FrameLayout mainContent;

  @NonNull
  public final TextView panelTitle;

  @NonNull
  public final HwButton regenerateBtn;

  @NonNull
  public final LinearLayout secondBottom;

  @NonNull
  public final HwTextView secondBottomTextview;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final ImageView shoppingArrow;

  @NonNull
  public final LinearLayout shoppingArrowLayout;

  /**
   * Taken from slot 1 of the Impl's bindings array.
   */
  @NonNull
  public final HwBottomSheet slidingLayout;

  @NonNull
  public final HwSpinner styleSpinner;

  @NonNull
  public final LinearLayout thirdBottom;

  @NonNull
  public final ImageView thirdBottomImageview;

  @NonNull
  public final HwTextView thirdBottomTextview;

  @NonNull
  public final ConstraintLayout topOperation;

  @NonNull
  public final TextView tvStop;

  @NonNull
  public final TextView tvTips;

  /**
   * The parameters after _localFieldCount follow the alphabetical order of the field names, and
   * ActivityXiaoyiArticlePolishBindingImpl passes its bindings slots in that same order. Adding or
   * reordering a view means changing both places. Neighbouring parameters of one type, such as the
   * LinearLayouts, would swap silently without a compile error.
   */
  public ActivityXiaoyiArticlePolishBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout articleContLayout, Barrier barrierGroup,
      FrameLayout bottomLayout, LinearLayout bottomOperationLayout, LinearLayout dragContent,
      LinearLayout firstBottom, HwTextView firstBottomTextview, FrameLayout fragmentContainer,
      FrameLayout gradientView, Button imgChange, ImageView imgClose, Button imgRefresh,
      RelativeLayout layoutGenerate, LottieAnimationView lottieBgView, ConstraintLayout main,
      FrameLayout mainContent, TextView panelTitle, HwButton regenerateBtn,
      LinearLayout secondBottom, HwTextView secondBottomTextview, ImageView shareImage,
      ImageView shoppingArrow, LinearLayout shoppingArrowLayout, HwBottomSheet slidingLayout,
      HwSpinner styleSpinner, LinearLayout thirdBottom, ImageView thirdBottomImageview,
      HwTextView thirdBottomTextview, ConstraintLayout topOperation, TextView tvStop,
      TextView tvTips) {
    // _localFieldCount is the number of observable fields the subclass watches; the Impl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.articleContLayout = articleContLayout;
    this.barrierGroup = barrierGroup;
    this.bottomLayout = bottomLayout;
    this.bottomOperationLayout = bottomOperationLayout;
    this.dragContent = dragContent;
    this.firstBottom = firstBottom;
    this.firstBottomTextview = firstBottomTextview;
    this.fragmentContainer = fragmentContainer;
    this.gradientView = gradientView;
    this.imgChange = imgChange;
    this.imgClose = imgClose;
    this.imgRefresh = imgRefresh;
    this.layoutGenerate = layoutGenerate;
    this.lottieBgView = lottieBgView;
    this.main = main;
    this.mainContent = mainContent;
    this.panelTitle = panelTitle;
    this.regenerateBtn = regenerateBtn;
    this.secondBottom = secondBottom;
    this.secondBottomTextview = secondBottomTextview;
    this.shareImage = shareImage;
    this.shoppingArrow = shoppingArrow;
    this.shoppingArrowLayout = shoppingArrowLayout;
    this.slidingLayout = slidingLayout;
    this.styleSpinner = styleSpinner;
    this.thirdBottom = thirdBottom;
    this.thirdBottomImageview = thirdBottomImageview;
    this.thirdBottomTextview = thirdBottomTextview;
    this.topOperation = topOperation;
    this.tvStop = tvStop;
    this.tvTips = tvTips;
  }

  /**
   * Inflates without a parent and without attaching, through the last overload in this chain with
   * a null root and attachToRoot false.
   */
  @NonNull
  public static ActivityXiaoyiArticlePolishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityXiaoyiArticlePolishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The returned binding is the one the data binding mapper creates for this layout. That is an
   * ActivityXiaoyiArticlePolishBindingImpl when the root carries the tag
   * "layout/activity_xiaoyi_article_polish_0".
   */
  @Deprecated
  @NonNull
  public static ActivityXiaoyiArticlePolishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityXiaoyiArticlePolishBinding>inflateInternal(inflater, R.layout.activity_xiaoyi_article_polish, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityXiaoyiArticlePolishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityXiaoyiArticlePolishBinding>inflateInternal(inflater, R.layout.activity_xiaoyi_article_polish, null, false, component);
  }

  /**
   * Binds to a view already inflated from this layout. A root with no tag, or with a different
   * one, makes the mapper throw instead of returning a binding.
   */
  public static ActivityXiaoyiArticlePolishBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityXiaoyiArticlePolishBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because the mapper builds only ActivityXiaoyiArticlePolishBindingImpl for
    // this layout id.
    return (ActivityXiaoyiArticlePolishBinding)bind(component, view, R.layout.activity_xiaoyi_article_polish);
  }
}
