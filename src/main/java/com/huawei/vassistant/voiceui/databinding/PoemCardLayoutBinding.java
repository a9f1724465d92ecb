/*
 * Declares the abstract binding for the poem_card_layout layout, giving typed access to the poem
 * card's views and holding the PoemViewEntry being shown. The constructor only stores the views it
 * is handed. The static inflate and bind overloads funnel into ViewDataBinding with the
 * poem_card_layout id, using DataBindingUtil's default component unless one is passed in. A
 * concrete subclass implements setInfo and the binding logic.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundImageView;
import com.huawei.vassistant.platform.ui.mainui.view.widget.VaCardLongPressLinearLayout;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.expandable.ExpandableTextView;
import com.huawei.vassistant.voiceui.mainui.view.template.poem.bean.PoemViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.poem.card.PoemContentView;

public abstract class PoemCardLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ExpandableTextView aboutText;

  @NonNull
  public final ExpandableTextView analysisText;

  @NonNull
  public final PoemContentView contentView;

  @NonNull
  public final TextView durationTxt;

  /**
   * Playback controls: a button, a progress seek bar, and text views for the current position and
   * the duration.
   */
  @NonNull
  public final ImageView playBtn;

  @NonNull
  public final ImageView playImage;

  @NonNull
  public final HwSeekBar playerProgress;

  @NonNull
  public final TextView progressTxt;

  /**
   * Outermost card container, using a layout type that handles long presses.
   */
  @NonNull
  public final VaCardLongPressLinearLayout rootCardView;

  @NonNull
  public final ExpandableTextView translationText;

  /**
   * The final view fields are set once by the constructor and never reassigned.
   */
  @NonNull
  public final LinearLayout vhExpandFixLayout;

  @NonNull
  public final RoundImageView videoImage;

  @Bindable
  protected PoemViewEntry mInfo;

  public PoemCardLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ExpandableTextView aboutText, ExpandableTextView analysisText, PoemContentView contentView,
      TextView durationTxt, ImageView playBtn, ImageView playImage, HwSeekBar playerProgress,
      TextView progressTxt, VaCardLongPressLinearLayout rootCardView,
      ExpandableTextView translationText, LinearLayout vhExpandFixLayout,
      RoundImageView videoImage) {
    // The local field count tells the base class how many observable fields the subclass
    // registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutText = aboutText;
    this.analysisText = analysisText;
    this.contentView = contentView;
    this.durationTxt = durationTxt;
    this.playBtn = playBtn;
    this.playImage = playImage;
    this.playerProgress = playerProgress;
    this.progressTxt = progressTxt;
    this.rootCardView = rootCardView;
    this.translationText = translationText;
    this.vhExpandFixLayout = vhExpandFixLayout;
    this.videoImage = videoImage;
  }

  /**
   * Implementations store the entry and schedule a rebind; getInfo returns whatever was stored
   * last.
   */
  public abstract void setInfo(@Nullable PoemViewEntry info);

  @Nullable
  public PoemViewEntry getInfo() {
    return mInfo;
  }

  @NonNull
  public static PoemCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PoemCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with a null root and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PoemCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates poem_card_layout with the given component, and the result is cast
    // to this type.
    return (PoemCardLayoutBinding)ViewDataBinding.<PoemCardLayoutBinding>inflateInternal(inflater, R.layout.poem_card_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PoemCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (PoemCardLayoutBinding)ViewDataBinding.<PoemCardLayoutBinding>inflateInternal(inflater, R.layout.poem_card_layout, null, false, component);
  }

  public static PoemCardLayoutBinding bind(@NonNull View view) {
    // Binds a view already inflated from poem_card_layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PoemCardLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Passing the layout id lets the base class check that the view belongs to this layout.
    return (PoemCardLayoutBinding)bind(component, view, R.layout.poem_card_layout);
  }
}
