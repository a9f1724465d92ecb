/*
 * Declares the single title text view and the RecordBean variable for the
 * item_dialog_record_header layout, plus static entry points that produce a binding for it. The
 * inflate and bind overloads without a component argument add
 * DataBindingUtil.getDefaultComponent() and pass to the deprecated overloads. Those call
 * inflateInternal or bind with R.layout.item_dialog_record_header and cast the result. setRecord
 * is left to a concrete subclass, which decides how the record reaches the view.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.common.dialog.record.bean.RecordBean;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public abstract class ItemDialogRecordHeaderBinding extends ViewDataBinding {
  /**
   * _localFieldCount is the number of observable slots the subclass uses; hwsubheaderTitleLeft is
   * the view it found in the layout.
   */
  public ItemDialogRecordHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, HwTextView hwsubheaderTitleLeft) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hwsubheaderTitleLeft = hwsubheaderTitleLeft;
  }

  @NonNull
  public final HwTextView hwsubheaderTitleLeft;

  @Bindable
  protected RecordBean mRecord;

  @NonNull
  public static ItemDialogRecordHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup root,
                                                      boolean attachToRoot) {
    // With attachToRoot true the new view is added to root; with it false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  public RecordBean getRecord() {
    return mRecord;
  }

  @Deprecated
  @NonNull
  public static ItemDialogRecordHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup root,
                                                      boolean attachToRoot,
                                                      @Nullable Object component) {
    return ViewDataBinding
        .<ItemDialogRecordHeaderBinding>inflateInternal(inflater, R.layout.item_dialog_record_header, root, attachToRoot,
            component);
  }

  @NonNull
  public static ItemDialogRecordHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDialogRecordHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable Object component) {
    // Passing a null parent returns a detached view that has no parent layout parameters.
    return ViewDataBinding
        .<ItemDialogRecordHeaderBinding>inflateInternal(inflater, R.layout.item_dialog_record_header, null, false, component);
  }

  public static ItemDialogRecordHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDialogRecordHeaderBinding bind(@NonNull View view,
                                                   @Nullable Object component) {
    // The cast holds only for a view inflated from item_dialog_record_header.
    return (ItemDialogRecordHeaderBinding)bind(component, view, R.layout.item_dialog_record_header);
  }

  public abstract void setRecord(@Nullable RecordBean Record);
}
