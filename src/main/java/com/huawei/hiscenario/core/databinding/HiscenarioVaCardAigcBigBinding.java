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
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * Binding base for hiscenario_va_card_aigc_big. It exposes the four views and an IDiscoveryCard variable,
 * and the subclass fills them in.
 */
public abstract class HiscenarioVaCardAigcBigBinding extends ViewDataBinding {
  /**
   * The subclass passes the count of observable slots it needs. The two HwTextView parameters take
   * the same type, so they must not be swapped.
   */
  public HiscenarioVaCardAigcBigBinding(Object _bindingComponent, View _root, int _localFieldCount,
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

  /**
   * No binding expression targets this view. It is only reachable through this field.
   */
  @NonNull
  public final HwTextView tvSpDesc;

  @NonNull
  public final HwTextView tvTitle;

  @Bindable
  protected IDiscoveryCard mData;

  @NonNull
  public static HiscenarioVaCardAigcBigBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup root,
                                                      boolean attachToRoot) {
    // Falls back to the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  public IDiscoveryCard getData() {
    return mData;
  }

  @Deprecated
  @NonNull
  public static HiscenarioVaCardAigcBigBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup root,
                                                      boolean attachToRoot,
                                                      @Nullable Object component) {
    // The layout id decides which binding class is created and returned.
    return ViewDataBinding
        .<HiscenarioVaCardAigcBigBinding>inflateInternal(inflater, R.layout.hiscenario_va_card_aigc_big, root, attachToRoot,
            component);
  }

  @NonNull
  public static HiscenarioVaCardAigcBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HiscenarioVaCardAigcBigBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable Object component) {
    return ViewDataBinding
        .<HiscenarioVaCardAigcBigBinding>inflateInternal(inflater, R.layout.hiscenario_va_card_aigc_big, null, false, component);
  }

  /**
   * The view must be the root of an inflated hiscenario_va_card_aigc_big.
   */
  public static HiscenarioVaCardAigcBigBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HiscenarioVaCardAigcBigBinding bind(@NonNull View view, @Nullable Object component) {
    return (HiscenarioVaCardAigcBigBinding) bind(component, view, R.layout.hiscenario_va_card_aigc_big);
  }

  /**
   * Accepts null. The subclass clears or keeps the views on null.
   */
  public abstract void setData(@Nullable IDiscoveryCard Data);
}
