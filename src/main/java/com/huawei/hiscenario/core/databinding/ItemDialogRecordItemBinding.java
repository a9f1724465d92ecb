/*
 * Declares the seven views of the item_dialog_record_item layout and a RecordBean variable, plus
 * static inflate and bind entry points. The views are a choice radio button, a title and a
 * description text view, a play image, a divider, a RoundProgressBar and a RelativeLayout named
 * playHotzone. The overloads without a component argument add
 * DataBindingUtil.getDefaultComponent() and pass to the deprecated ones. Those call
 * inflateInternal or bind with R.layout.item_dialog_record_item and cast the result. The concrete
 * subclass implements setRecord and decides which views the record drives.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.common.dialog.record.bean.RecordBean;
import com.huawei.hiscenario.common.dialog.record.view.RoundProgressBar;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public abstract class ItemDialogRecordItemBinding extends ViewDataBinding {
  /**
   * The views arrive in the order the subclass mapped them and are stored unchanged;
   * _localFieldCount is the number of observable slots the subclass uses.
   */
  public ItemDialogRecordItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton chooseRadio, HwTextView hwsubheaderTitleDescription, HwTextView hwsubheaderTitleLeft,
      HwImageView imgPlay, View itemDivider, RoundProgressBar itemSeekbar, RelativeLayout playHotzone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chooseRadio = chooseRadio;
    this.hwsubheaderTitleDescription = hwsubheaderTitleDescription;
    this.hwsubheaderTitleLeft = hwsubheaderTitleLeft;
    this.imgPlay = imgPlay;
    this.itemDivider = itemDivider;
    this.itemSeekbar = itemSeekbar;
    this.playHotzone = playHotzone;
  }

  @NonNull
  public final RadioButton chooseRadio;

  @NonNull
  public final HwTextView hwsubheaderTitleDescription;

  @NonNull
  public final HwTextView hwsubheaderTitleLeft;

  @NonNull
  public final HwImageView imgPlay;

  /**
   * Typed as a plain View, so callers can rely only on the View interface for it.
   */
  @NonNull
  public final View itemDivider;

  @NonNull
  public final RoundProgressBar itemSeekbar;

  @NonNull
  public final RelativeLayout playHotzone;

  @Bindable
  protected RecordBean mRecord;

  @NonNull
  public static ItemDialogRecordItemBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup root,
                                                    boolean attachToRoot) {
    // attachToRoot true adds the new view to root; false uses root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  public RecordBean getRecord() {
    return mRecord;
  }

  @Deprecated
  @NonNull
  public static ItemDialogRecordItemBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup root,
                                                    boolean attachToRoot,
                                                    @Nullable Object component) {
    return ViewDataBinding
        .<ItemDialogRecordItemBinding>inflateInternal(inflater, R.layout.item_dialog_record_item, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDialogRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDialogRecordItemBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable Object component) {
    // With no parent, the inflated row is returned detached and without parent layout parameters.
    return ViewDataBinding
        .<ItemDialogRecordItemBinding>inflateInternal(inflater, R.layout.item_dialog_record_item, null, false, component);
  }

  public static ItemDialogRecordItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDialogRecordItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only when the view was inflated from item_dialog_record_item.
    return (ItemDialogRecordItemBinding) bind(component, view, R.layout.item_dialog_record_item);
  }

  /**
   * Subclasses store the record in mRecord and schedule the views to be updated.
   */
  public abstract void setRecord(@Nullable RecordBean Record);
}
