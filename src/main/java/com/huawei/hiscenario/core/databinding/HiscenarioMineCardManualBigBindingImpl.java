/*
 * Keeps the big manual card's title, action text, status text, menu status icon and sprite image
 * in step with an observable MineUICard. setData and the card's property callbacks set bits in
 * mDirtyFlags under the instance lock. executeBindings snapshots and clears those bits, then
 * updates only the views whose mask overlaps the snapshot. The card is the single observed object,
 * at local field 0.
 */
package com.huawei.hiscenario.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.core.BR;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;

public class HiscenarioMineCardManualBigBindingImpl extends HiscenarioMineCardManualBigBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slots 6–9 hold views that have an id only; slots 0–5 are the tagged bound views whose tags
    // the constructor clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.container, 6);
    sViewsWithIds.put(R.id.tv_text_area, 7);
    sViewsWithIds.put(R.id.ec_desc_area, 8);
    sViewsWithIds.put(R.id.menu_hot_zone, 9);
  }

  /**
   * Bits 0–4 are card properties and bit 5 (0x20) means full invalidation. The starting value -1
   * is replaced by 0x20 in the constructor.
   */
  private long mDirtyFlags = -1L;

  public HiscenarioMineCardManualBigBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Asks for 10 slots, one more than the highest index the constructor reads (9).
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private HiscenarioMineCardManualBigBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The local field count of 1 matches the single observed card.
    super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (android.widget.RelativeLayout) bindings[8]
            , (com.huawei.uikit.hwimageview.widget.HwImageView) bindings[2]
            , (com.huawei.hiscenario.mine.sprite.SpriteAnimationView) bindings[1]
            , (android.widget.FrameLayout) bindings[9]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[5]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[4]
    );
    this.cardview.setTag(null);
    this.ibMenu.setTag(null);
    this.ivLogo.setTag(null);
    this.tvActionDesc.setTag(null);
    this.tvSpDesc.setTag(null);
    this.tvTitle.setTag(null);
    setRootTag(root);
    // Triggers a first full bind so the views show the current card state.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x20 alone satisfies every view mask in executeBindings, because each one includes it.
      mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.data == variableId) {
      setData((MineUICard) variable);
    }
    else {
      // Any id other than data is rejected with false and changes nothing.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setData(@Nullable MineUICard Data) {
    // Registers this card at local field 0, so its property changes arrive in onFieldChange.
    updateRegistration(0, Data);
    this.mData = Data;
    synchronized(this) {
      // Bit 0 is part of every view mask, so replacing the card refreshes all views.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.data);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only local field 0 is observed; every other id reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeData((MineUICard) object, fieldId);
    }
    return false;
  }
  /**
   * Only executeStatus, textStatus, mineCardTitle, actionDesc and BR._all have bits here. Any
   * other property change on the same card, such as mineCardToggle or eventDesc, returns false and
   * causes no rebind, because nothing in this binding displays those values.
   */
  private boolean onChangeData(MineUICard Data, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == BR.executeStatus) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == BR.textStatus) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == BR.mineCardTitle) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == BR.actionDesc) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and clearing in one locked step keeps a change made during the update from being
      // lost; it sets fresh bits for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // With a null card every local stays null, so the text views are cleared and the adapters get
    // null.
    com.huawei.hiscenario.ui.bean.mine.MineUICard Data = mData;
    com.huawei.hiscenario.service.common.execute.ExecuteStatus dataExecuteStatus = null;
    java.lang.String dataActionDesc = null;
    com.huawei.hiscenario.service.common.execute.ExecuteStatus dataTextStatus = null;
    java.lang.String dataMineCardTitle = null;

    // 0x3f spans bits 0–5. Each property's mask is its own bit plus 0x1 and 0x20; for textStatus
    // that is 0x4 | 0x1 | 0x20 = 0x25.
    if ((dirtyFlags & 0x3fL) != 0) {



        if (((dirtyFlags & 0x31L) != 0)) {
                if (Data != null) {
                    // read data.actionDesc
                    dataActionDesc = Data.getActionDesc();
                }
        }
        if (((dirtyFlags & 0x25L) != 0)) {
                if (Data != null) {
                    // read data.textStatus
                    dataTextStatus = Data.getTextStatus();
                }
        }
        if (((dirtyFlags & 0x29L) != 0)) {
                if (Data != null) {
                    // read data.mineCardTitle
                    dataMineCardTitle = Data.getMineCardTitle();
                }
        }
        if (((dirtyFlags & 0x23L) != 0)) {
                if (Data != null) {
                    // read data.executeStatus
                    dataExecuteStatus = Data.getExecuteStatus();
                }
        }
    }
    // Example: a textStatus change sets 0x4. Since 0x4 & 0x25 is nonzero, the status text reloads;
    // since 0x4 & 0x23 is zero, the menu icon is untouched.
    if ((dirtyFlags & 0x23L) != 0) {

        com.huawei.hiscenario.mine.adapter.BindingAdapterUtils.setStatusLogo(this.ibMenu, dataExecuteStatus);
    }
    if ((dirtyFlags & 0x21L) != 0) {

        // Takes the whole card, so it runs only on card replacement or full invalidation (mask
        // 0x21).
        com.huawei.hiscenario.mine.adapter.BindingAdapterUtils.setSpritePicUrl(this.ivLogo, Data);
    }
    if ((dirtyFlags & 0x31L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvActionDesc, dataActionDesc);
    }
    if ((dirtyFlags & 0x25L) != 0) {

        // Needs both the card and textStatus, so it reruns on either a textStatus change or a new
        // card.
        com.huawei.hiscenario.mine.adapter.BindingAdapterUtils.loadDynamicText(this.tvSpDesc, Data, dataTextStatus);
    }
    if ((dirtyFlags & 0x29L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, dataMineCardTitle);
    }
  }
  // flag mapping
      // flag 0 (0x1L): data._all
      // flag 1 (0x2L): data.executeStatus
      // flag 2 (0x4L): data.textStatus
      // flag 3 (0x8L): data.mineCardTitle
      // flag 4 (0x10L): data.actionDesc
      // flag 5 (0x20L): null
  // end flag mapping
}
