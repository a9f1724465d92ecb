/*
 * Declares the views of the fragment_article_polish layout, including streamCardHolder, the
 * binding of the included va_listitem_stream_text_card layout from the voiceui module. Its static
 * inflate and bind overloads resolve through ViewDataBinding with this layout's id and default the
 * component to DataBindingUtil.getDefaultComponent(). FragmentArticlePolishBindingImpl supplies
 * the fields.
 */
package com.huawei.vassistant.article.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.article.R;
import com.huawei.vassistant.voiceui.databinding.VaListitemStreamTextCardBinding;

public abstract class FragmentArticlePolishBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout contentFragment;

  /**
   * A nested binding rather than a view: its root is placed inside contentFragment, and its
   * rebinds are run by this binding.
   */
  @NonNull
  public final VaListitemStreamTextCardBinding streamCardHolder;

  @NonNull
  public final TextView summaryTitle;

  /**
   * The view arguments follow the field order and must match the slots
   * FragmentArticlePolishBindingImpl passes, which are 1, 2 and 3.
   */
  public FragmentArticlePolishBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout contentFragment, VaListitemStreamTextCardBinding streamCardHolder,
      TextView summaryTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentFragment = contentFragment;
    this.streamCardHolder = streamCardHolder;
    this.summaryTitle = summaryTitle;
  }

  @NonNull
  public static FragmentArticlePolishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentArticlePolishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentArticlePolishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentArticlePolishBinding>inflateInternal(inflater, R.layout.fragment_article_polish, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentArticlePolishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentArticlePolishBinding>inflateInternal(inflater, R.layout.fragment_article_polish, null, false, component);
  }

  /**
   * The view must come from this layout and carry its layout tag, or the mapper throws.
   */
  public static FragmentArticlePolishBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentArticlePolishBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentArticlePolishBinding)bind(component, view, R.layout.fragment_article_polish);
  }
}
