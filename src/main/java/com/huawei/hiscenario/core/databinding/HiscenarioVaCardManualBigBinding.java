/*
 * Declares the views and the MineUICard variable for the hiscenario_va_card_manual_big layout, and
 * provides static entry points that produce a binding for that layout. The inflate overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent() on to the deprecated
 * overloads that take one. Those call inflateInternal, or bind for an existing view, with
 * R.layout.hiscenario_va_card_manual_big, and the result is cast to this type. The concrete
 * subclass implements setData and keeps the views in step with mData.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.mine.sprite.SpriteAnimationView;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public abstract class HiscenarioVaCardManualBigBinding extends ViewDataBinding {
  /**
   * _localFieldCount tells the base class how many observable slots the subclass uses; the four
   * views are the ones the subclass found when it mapped the layout.
   */
  public HiscenarioVaCardManualBigBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout cardview, SpriteAnimationView ivLogo, HwTextView tvSpDesc, HwTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardview = cardview;
    this.ivLogo = ivLogo;
    this.tvSpDesc = tvSpDesc;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public final LinearLayout cardview;

  @NonNull
  public final SpriteAnimationView ivLogo;

  @NonNull
  public final HwTextView tvSpDesc;

  @NonNull
  public final HwTextView tvTitle;

  @Bindable
  protected MineUICard mData;

  @NonNull
  public static HiscenarioVaCardManualBigBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup root,
                                                         boolean attachToRoot) {
    // attachToRoot follows the LayoutInflater rule: when it is true the new view is added to root;
    // when it is false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  public MineUICard getData() {
    return mData;
  }

  @Deprecated
  @NonNull
  public static HiscenarioVaCardManualBigBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup root,
                                                         boolean attachToRoot,
                                                         @Nullable Object component) {
    return ViewDataBinding
        .<HiscenarioVaCardManualBigBinding>inflateInternal(inflater, R.layout.hiscenario_va_card_manual_big, root, attachToRoot,
            component);
  }

  @NonNull
  public static HiscenarioVaCardManualBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HiscenarioVaCardManualBigBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable Object component) {
    // A null parent with attachToRoot false returns the inflated view unattached and without
    // parent layout parameters, so the caller must add it to a parent.
    return ViewDataBinding
        .<HiscenarioVaCardManualBigBinding>inflateInternal(inflater, R.layout.hiscenario_va_card_manual_big, null, false, component);
  }

  public static HiscenarioVaCardManualBigBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HiscenarioVaCardManualBigBinding bind(@NonNull View view,
                                                      @Nullable Object component) {
    // The cast holds only when view was inflated from hiscenario_va_card_manual_big.
    return (HiscenarioVaCardManualBigBinding)bind(component, view, R.layout.hiscenario_va_card_manual_big);
  }

  public abstract void setData(@Nullable MineUICard Data);
}
