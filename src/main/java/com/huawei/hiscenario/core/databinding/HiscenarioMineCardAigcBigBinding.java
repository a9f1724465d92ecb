/*
 * Declares the view handles and data variable for the big AIGC mine card layout, along with the
 * static factories that inflate that layout or attach to a view already inflated from it. Each
 * public final field holds one view from the layout and is set once by the constructor. mData
 * holds the bound MineUICard, and the concrete subclass supplies setData and the logic that copies
 * the card's fields into the views. Every inflate and bind overload ends in the same layout
 * resource; they differ only in parent, attachment and binding component.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.mine.sprite.SpriteAnimationView;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public abstract class HiscenarioMineCardAigcBigBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout cardview;

  @NonNull
  public final CardView container;

  @NonNull
  public final RelativeLayout ecDescArea;

  @NonNull
  public final HwImageView ibMenu;

  @NonNull
  public final SpriteAnimationView ivLogo;

  @NonNull
  public final FrameLayout menuHotZone;

  @NonNull
  public final HwTextView tvDescription;

  @NonNull
  public final HwTextView tvSpDesc;

  @NonNull
  public final LinearLayout tvTextArea;

  @NonNull
  public final HwTextView tvTitle;

  /**
   * Bindable card shown by this layout, read through getData and replaced through setData.
   */
  @Bindable
  protected MineUICard mData;

  /**
   * _localFieldCount is the number of observable slots the subclass can register. The views arrive
   * already cast from the mapped bindings array.
   */
  public HiscenarioMineCardAigcBigBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout cardview, CardView container, RelativeLayout ecDescArea, HwImageView ibMenu,
      SpriteAnimationView ivLogo, FrameLayout menuHotZone, HwTextView tvDescription,
      HwTextView tvSpDesc, LinearLayout tvTextArea, HwTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardview = cardview;
    this.container = container;
    this.ecDescArea = ecDescArea;
    this.ibMenu = ibMenu;
    this.ivLogo = ivLogo;
    this.menuHotZone = menuHotZone;
    this.tvDescription = tvDescription;
    this.tvSpDesc = tvSpDesc;
    this.tvTextArea = tvTextArea;
    this.tvTitle = tvTitle;
  }

  @Nullable
  public MineUICard getData() {
    return mData;
  }

  public abstract void setData(@Nullable MineUICard modelMineUICard);

  @NonNull
  public static HiscenarioMineCardAigcBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, which the deprecated overload instead takes
    // explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HiscenarioMineCardAigcBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.hiscenario_mine_card_aigc_big, root, attachToRoot, component);
  }

  /**
   * With no parent, the layout root's layout parameters are not resolved against any container,
   * and the result is never attached.
   */
  @NonNull
  public static HiscenarioMineCardAigcBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HiscenarioMineCardAigcBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.hiscenario_mine_card_aigc_big, null, false, component);
  }

  /**
   * Wraps a view already inflated from hiscenario_mine_card_aigc_big rather than inflating a new
   * one.
   */
  public static HiscenarioMineCardAigcBigBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HiscenarioMineCardAigcBigBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (HiscenarioMineCardAigcBigBinding)bind(component, view, R.layout.hiscenario_mine_card_aigc_big);
  }
}
