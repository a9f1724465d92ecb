/*
 * Declares the view handles and bindable card for the AIGC mine card layout, along with the static
 * factories that inflate hiscenario_mine_card_aigc or attach to a view already inflated from it.
 * Its fields match the big card's, plus scenarioStatusTip. Each field is set once by the
 * constructor from views that the concrete subclass casts out of the mapped bindings array.
 * setData is left abstract, so dirty tracking and copying MineUICard values into the views belong
 * to the subclass.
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

public abstract class HiscenarioMineCardAigcBinding extends ViewDataBinding {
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
  public final HwTextView scenarioStatusTip;

  @NonNull
  public final HwTextView tvDescription;

  @NonNull
  public final HwTextView tvSpDesc;

  @NonNull
  public final LinearLayout tvTextArea;

  @NonNull
  public final HwTextView tvTitle;

  /**
   * Bindable card backing the layout, exposed through getData and replaced through setData.
   */
  @Bindable
  protected MineUICard mData;

  public HiscenarioMineCardAigcBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout cardview, CardView container, RelativeLayout ecDescArea, HwImageView ibMenu,
      SpriteAnimationView ivLogo, FrameLayout menuHotZone, HwTextView scenarioStatusTip,
      HwTextView tvDescription, HwTextView tvSpDesc, LinearLayout tvTextArea, HwTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardview = cardview;
    this.container = container;
    this.ecDescArea = ecDescArea;
    this.ibMenu = ibMenu;
    this.ivLogo = ivLogo;
    this.menuHotZone = menuHotZone;
    this.scenarioStatusTip = scenarioStatusTip;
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

  /**
   * Default-component overload that forwards to the deprecated variant, which accepts an explicit
   * component.
   */
  @NonNull
  public static HiscenarioMineCardAigcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HiscenarioMineCardAigcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.hiscenario_mine_card_aigc, root, attachToRoot, component);
  }

  @NonNull
  public static HiscenarioMineCardAigcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and false for attachToRoot, so the caller must add the returned root view
   * to a container itself.
   */
  @Deprecated
  @NonNull
  public static HiscenarioMineCardAigcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.hiscenario_mine_card_aigc, null, false, component);
  }

  public static HiscenarioMineCardAigcBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast relies on the view having been inflated from this layout; the deprecated signature
   * only adds an explicit binding component.
   */
  @Deprecated
  public static HiscenarioMineCardAigcBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (HiscenarioMineCardAigcBinding)bind(component, view, R.layout.hiscenario_mine_card_aigc);
  }
}
