/*
 * Concrete binding for fragment_article_polish that also drives the included stream card binding,
 * which it watches as local field 0. Change notices from the card set bit 0x1, while invalidateAll
 * sets 0x2 and invalidates the card as well. hasPendingBindings asks the card whenever this
 * binding's own flags are clear. executeBindings clears the flags and then runs the card's
 * bindings, and setLifecycleOwner is forwarded to the card the same way.
 */
package com.huawei.vassistant.article.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.article.BR;

public class FragmentArticlePolishBindingImpl extends FragmentArticlePolishBinding  {

  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Four slots: slot 0 is the root LinearLayout, and the card is included into the view at index
    // 1 (contentFragment) with its binding in slot 2. summary_title takes slot 3.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(1, 
        new String[] {"va_listitem_stream_text_card"},
        new int[] {2},
        new int[] {com.huawei.vassistant.voiceui.R.layout.va_listitem_stream_text_card});
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.huawei.vassistant.article.R.id.summary_title, 3);
  }

  // Bit 0x1: included stream card changed; bit 0x2: full rebind
  public long mDirtyFlags = -1L;
  @NonNull
  public final android.widget.LinearLayout mboundView0;

  public FragmentArticlePolishBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  public FragmentArticlePolishBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field: the stream card binding, watched through onFieldChange.
    super(bindingComponent, root, 1
        , (android.widget.FrameLayout) bindings[1]
        , (com.huawei.vassistant.voiceui.databinding.VaListitemStreamTextCardBinding) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    this.contentFragment.setTag(null);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Links streamCardHolder to this binding before invalidateAll below, which already calls into
    // it.
    setContainedBinding(this.streamCardHolder);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    streamCardHolder.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // True while the included card still has pending work, even when this binding's own flags are
    // zero.
    if (streamCardHolder.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    streamCardHolder.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the only one; any other id returns false.
        return onStreamCardChanged((com.huawei.vassistant.voiceui.databinding.VaListitemStreamTextCardBinding) object, fieldId);
    }
    return false;
  }
  public final boolean onStreamCardChanged(com.huawei.vassistant.voiceui.databinding.VaListitemStreamTextCardBinding StreamCard, int fieldId) {
    switch (fieldId) {
      // Only BR._all marks the card dirty; any other field id is ignored and returns false.
      case BR._all: {
        synchronized(this) {
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    // Runs the card's pending bindings after this binding's flags are cleared, so a rebind here
    // also refreshes the included card.
    executeBindingsOn(streamCardHolder);
  }
}
