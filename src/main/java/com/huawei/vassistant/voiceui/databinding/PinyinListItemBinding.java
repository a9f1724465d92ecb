/*
 * Declares the abstract binding for the pinyin_list_item layout. It exposes the play image and the
 * text view and holds the Pinyin item being shown. Its static inflate and bind overloads use the
 * default component or a given one and pass the pinyin_list_item layout id to ViewDataBinding. A
 * concrete subclass implements setInfo and reacts to changes in the item.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Pinyin;

public abstract class PinyinListItemBinding extends ViewDataBinding {
  /**
   * Play icon, whose image and content description are set from the item during binding.
   */
  @NonNull
  public final ImageView playMp3;

  /**
   * Shows the item's text; its colour follows the item's playing state.
   */
  @NonNull
  public final HwTextView text;

  @Bindable
  protected Pinyin mInfo;

  public PinyinListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView playMp3, HwTextView text) {
    // The local field count tells the base class how many observable fields the subclass
    // registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.playMp3 = playMp3;
    this.text = text;
  }

  /**
   * Implementations store the item and schedule a rebind.
   */
  public abstract void setInfo(@Nullable Pinyin info);

  @Nullable
  public Pinyin getInfo() {
    return mInfo;
  }

  @NonNull
  public static PinyinListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PinyinListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: the root is null and attachToRoot is false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PinyinListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates pinyin_list_item, and the result is cast to this type.
    return (PinyinListItemBinding)ViewDataBinding.<PinyinListItemBinding>inflateInternal(inflater, R.layout.pinyin_list_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PinyinListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (PinyinListItemBinding)ViewDataBinding.<PinyinListItemBinding>inflateInternal(inflater, R.layout.pinyin_list_item, null, false, component);
  }

  public static PinyinListItemBinding bind(@NonNull View view) {
    // Binds an already-inflated pinyin_list_item view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PinyinListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the base class match the view against this binding.
    return (PinyinListItemBinding)bind(component, view, R.layout.pinyin_list_item);
  }
}
