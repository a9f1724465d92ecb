/*
 * Declares the view fields and the observed card for the hiscenario_mine_card_manual_big layout,
 * along with the static ways to obtain a binding for it. The inflate overloads build the view tree
 * from that layout, and bind wraps a tree that already exists. setData is left abstract;
 * HiscenarioMineCardManualBigBindingImpl implements it to store the card and refresh the views.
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

public abstract class HiscenarioMineCardManualBigBinding extends ViewDataBinding {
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
  public final HwTextView tvActionDesc;

  @NonNull
  public final HwTextView tvSpDesc;

  @NonNull
  public final LinearLayout tvTextArea;

  @NonNull
  public final HwTextView tvTitle;

  /**
   * The current card. A subclass writes it in setData and getData reads it; it stays null until a
   * card is set.
   */
  @Bindable
  protected MineUICard mData;

  /**
   * Receives views that the subclass has already located, plus the count of observed objects for
   * the base class. It only stores them; all binding work happens in the subclass.
   */
  public HiscenarioMineCardManualBigBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout cardview, CardView container, RelativeLayout ecDescArea,
      HwImageView ibMenu, SpriteAnimationView ivLogo, FrameLayout menuHotZone,
      HwTextView tvActionDesc, HwTextView tvSpDesc, LinearLayout tvTextArea, HwTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardview = cardview;
    this.container = container;
    this.ecDescArea = ecDescArea;
    this.ibMenu = ibMenu;
    this.ivLogo = ivLogo;
    this.menuHotZone = menuHotZone;
    this.tvActionDesc = tvActionDesc;
    this.tvSpDesc = tvSpDesc;
    this.tvTextArea = tvTextArea;
    this.tvTitle = tvTitle;
  }

  public abstract void setData(@Nullable MineUICard data);

  @NonNull
  public static HiscenarioMineCardManualBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent; the overloads that take a component directly are
    // marked deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HiscenarioMineCardManualBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HiscenarioMineCardManualBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new tree is added to root; when it is false, root only
    // supplies layout parameters.
    return ViewDataBinding.<HiscenarioMineCardManualBigBinding>inflateInternal(inflater, R.layout.hiscenario_mine_card_manual_big, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static HiscenarioMineCardManualBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root view is not attached anywhere.
    return ViewDataBinding.<HiscenarioMineCardManualBigBinding>inflateInternal(inflater, R.layout.hiscenario_mine_card_manual_big, null, false, component);
  }

  public static HiscenarioMineCardManualBigBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HiscenarioMineCardManualBigBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from the hiscenario_mine_card_manual_big layout, or the result will not
    // be a binding of this type.
    return (HiscenarioMineCardManualBigBinding)bind(component, view, R.layout.hiscenario_mine_card_manual_big);
  }

  @Nullable
  public MineUICard getData() {
    return mData;
  }
}
