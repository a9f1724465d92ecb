/*
 * Declares the typed view handles and the card slot for the auto card layout, which adds a status
 * tip text view to the large variant's set, along with static factories. The constructor assigns
 * every final view field once from the array a subclass passes in, so the field order and the
 * subclass's casts must stay in step. The inflate overloads without a component use the default
 * binding component, and the overloads with one inflate R.layout.hiscenario_mine_card_auto through
 * inflateInternal. bind attaches a binding to an already inflated view.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.RecyclerSwitch;
import com.huawei.hiscenario.mine.sprite.SpriteAnimationView;
import com.huawei.hiscenario.mine.view.CirclePointView;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public abstract class HiscenarioMineCardAutoBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout cardview;

  @NonNull
  public final ConstraintLayout circlePointArea;

  @NonNull
  public final CardView container;

  @NonNull
  public final CirclePointView cvAction;

  @NonNull
  public final CirclePointView cvEvent;

  @NonNull
  public final LinearLayout ecDescArea;

  @NonNull
  public final HwImageView ibMenu;

  @NonNull
  public final SpriteAnimationView ivLogo;

  @NonNull
  public final FrameLayout menuHotZone;

  @NonNull
  public final RecyclerSwitch recyclerSwitch;

  @NonNull
  public final HwTextView scenarioStatusTip;

  @NonNull
  public final FrameLayout switchLayout;

  @NonNull
  public final HwTextView tvActionDesc;

  @NonNull
  public final HwTextView tvEventDesc;

  @NonNull
  public final HwTextView tvSpDesc;

  @NonNull
  public final LinearLayout tvTextArea;

  @NonNull
  public final HwTextView tvTitle;

  @Bindable
  protected MineUICard mData;

  /**
   * The parameter order is fixed by the subclass's positional casts. Inserting a view here means
   * updating those casts to match.
   */
  public HiscenarioMineCardAutoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout cardview, ConstraintLayout circlePointArea, CardView container,
      CirclePointView cvAction, CirclePointView cvEvent, LinearLayout ecDescArea,
      HwImageView ibMenu, SpriteAnimationView ivLogo, FrameLayout menuHotZone,
      RecyclerSwitch recyclerSwitch, HwTextView scenarioStatusTip, FrameLayout switchLayout,
      HwTextView tvActionDesc, HwTextView tvEventDesc, HwTextView tvSpDesc, LinearLayout tvTextArea,
      HwTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardview = cardview;
    this.circlePointArea = circlePointArea;
    this.container = container;
    this.cvAction = cvAction;
    this.cvEvent = cvEvent;
    this.ecDescArea = ecDescArea;
    this.ibMenu = ibMenu;
    this.ivLogo = ivLogo;
    this.menuHotZone = menuHotZone;
    this.recyclerSwitch = recyclerSwitch;
    this.scenarioStatusTip = scenarioStatusTip;
    this.switchLayout = switchLayout;
    this.tvActionDesc = tvActionDesc;
    this.tvEventDesc = tvEventDesc;
    this.tvSpDesc = tvSpDesc;
    this.tvTextArea = tvTextArea;
    this.tvTitle = tvTitle;
  }

  /**
   * An implementation stores the card, observes it and schedules the view update.
   */
  public abstract void setData(@Nullable MineUICard data);

  @Nullable
  public MineUICard getData() {
    // May return null if no card has been set.
    return mData;
  }

  @NonNull
  public static HiscenarioMineCardAutoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HiscenarioMineCardAutoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HiscenarioMineCardAutoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot have their LayoutInflater meanings. With attachToRoot false, root only
    // supplies layout parameters.
    return ViewDataBinding.<HiscenarioMineCardAutoBinding>inflateInternal(inflater, R.layout.hiscenario_mine_card_auto, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static HiscenarioMineCardAutoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view gets no layout parameters from a container.
    return ViewDataBinding.<HiscenarioMineCardAutoBinding>inflateInternal(inflater, R.layout.hiscenario_mine_card_auto, null, false, component);
  }

  public static HiscenarioMineCardAutoBinding bind(@NonNull View view) {
    // Uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HiscenarioMineCardAutoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for this layout id; the cast assumes the view came from this layout.
    return (HiscenarioMineCardAutoBinding)bind(component, view, R.layout.hiscenario_mine_card_auto);
  }
}
