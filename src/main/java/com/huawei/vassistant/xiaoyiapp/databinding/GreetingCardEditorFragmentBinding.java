/*
 * Holds typed references to the views of the greeting card editor fragment layout and offers
 * static ways to obtain an instance. The inflate overloads build a new view tree from
 * R.layout.greeting_card_editor_fragment, while bind attaches to a view tree that already exists.
 * Each overload without a component argument passes DataBindingUtil's default component. The
 * constructor only stores the view references it is handed, and setViewModel is left abstract for
 * a concrete subclass.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.cards.customlayout.AdaptiveHeightViewPager;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel;

public abstract class GreetingCardEditorFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cancel;

  @NonNull
  public final HwButton cardEditButton;

  @NonNull
  public final HwButton cardTemplateButton;

  @NonNull
  public final ImageView confirm;

  @NonNull
  public final TextView editCardTips;

  @NonNull
  public final ConstraintLayout editLayout;

  @NonNull
  public final EditText editText;

  @NonNull
  public final HwDotsPageIndicator greetingCardPagerIndicator;

  @NonNull
  public final AdaptiveHeightViewPager greetingCardsViewPager;

  @NonNull
  public final TextView riskControlEditLayoutTip;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout shareContainer;

  @NonNull
  public final RecyclerView shareRv;

  /**
   * getViewModel returns whatever is stored here, which is null until something assigns it.
   */
  @Bindable
  protected GreetingCardViewModel mViewModel;

  public GreetingCardEditorFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView cancel, HwButton cardEditButton, HwButton cardTemplateButton,
      ImageView confirm, TextView editCardTips, ConstraintLayout editLayout, EditText editText,
      HwDotsPageIndicator greetingCardPagerIndicator, AdaptiveHeightViewPager greetingCardsViewPager,
      TextView riskControlEditLayoutTip, ConstraintLayout rootView, LinearLayout shareContainer,
      RecyclerView shareRv) {
    // _localFieldCount tells the parent how many observable slots the subclass will register.
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.cardEditButton = cardEditButton;
    this.cardTemplateButton = cardTemplateButton;
    this.confirm = confirm;
    this.editCardTips = editCardTips;
    this.editLayout = editLayout;
    this.editText = editText;
    this.greetingCardPagerIndicator = greetingCardPagerIndicator;
    this.greetingCardsViewPager = greetingCardsViewPager;
    this.riskControlEditLayoutTip = riskControlEditLayoutTip;
    this.rootView = rootView;
    this.shareContainer = shareContainer;
    this.shareRv = shareRv;
  }

  public abstract void setViewModel(@Nullable GreetingCardViewModel viewModel);

  @Nullable
  public GreetingCardViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static GreetingCardEditorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot are passed through unchanged, so the caller decides whether the
    // inflated tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GreetingCardEditorFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GreetingCardEditorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root is not attached to any view group.
    return ViewDataBinding.<GreetingCardEditorFragmentBinding>inflateInternal(inflater, R.layout.greeting_card_editor_fragment, null, false, component);
  }

  @NonNull
  @Deprecated
  public static GreetingCardEditorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both overloads end in inflateInternal with this layout id, which picks the concrete binding
    // to build.
    return ViewDataBinding.<GreetingCardEditorFragmentBinding>inflateInternal(inflater, R.layout.greeting_card_editor_fragment, root, attachToRoot, component);
  }

  public static GreetingCardEditorFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GreetingCardEditorFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding to create for the given view, and the result
    // is then cast to this type.
    return (GreetingCardEditorFragmentBinding)bind(component, view, R.layout.greeting_card_editor_fragment);
  }
}
