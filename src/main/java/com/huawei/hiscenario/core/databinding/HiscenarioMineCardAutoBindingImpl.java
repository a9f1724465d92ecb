/*
 * Keeps a card's views in step with an observable MineUICard. setData registers the card as the
 * one observed object and marks it dirty. Property-change callbacks reach onFieldChange, which
 * sets one bit per property in mDirtyFlags. executeBindings later snapshots and clears those bits,
 * then pushes only the affected values into the views through BindingAdapterUtils and
 * TextViewBindingAdapter. Every read and write of mDirtyFlags happens under the instance lock,
 * because change callbacks and the rebind pass can run at different moments.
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

public class HiscenarioMineCardAutoBindingImpl extends HiscenarioMineCardAutoBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // These views have an id but no binding expression. mapBindings puts each one at the given
    // slot, after slots 0–8, which hold the tagged views that are bound below.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.container, 9);
    sViewsWithIds.put(R.id.switch_layout, 10);
    sViewsWithIds.put(R.id.tv_text_area, 11);
    sViewsWithIds.put(R.id.ec_desc_area, 12);
    sViewsWithIds.put(R.id.circle_point_area, 13);
    sViewsWithIds.put(R.id.cv_event, 14);
    sViewsWithIds.put(R.id.cv_action, 15);
    sViewsWithIds.put(R.id.menu_hot_zone, 16);
  }

  /**
   * There is one bit per observed property, plus bit 8 (0x100), which means rebind everything. The
   * starting value -1 sets every bit, but the constructor's invalidateAll replaces it with 0x100
   * before any binding runs.
   */
  private long mDirtyFlags = -1L;

  public HiscenarioMineCardAutoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Asks for 17 slots: 0–8 for views found through binding tags and 9–16 for the ids listed in
    // sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }

  private HiscenarioMineCardAutoBindingImpl(DataBindingComponent bindingComponent, View root,
                                            Object[] bindings) {
    // Passes 1 as the local field count, matching the single observed object (the card at local
    // field 0). Each view is then cast from its slot in the order the superclass constructor
    // expects.
    super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.cardview.widget.CardView) bindings[9]
            , (com.huawei.hiscenario.mine.view.CirclePointView) bindings[15]
            , (com.huawei.hiscenario.mine.view.CirclePointView) bindings[14]
            , (android.widget.LinearLayout) bindings[12]
            , (com.huawei.uikit.hwimageview.widget.HwImageView) bindings[3]
            , (com.huawei.hiscenario.mine.sprite.SpriteAnimationView) bindings[1]
            , (android.widget.FrameLayout) bindings[16]
            , (com.huawei.hiscenario.create.view.RecyclerSwitch) bindings[2]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[5]
            , (android.widget.FrameLayout) bindings[10]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[8]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[7]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[4]
            , (android.widget.LinearLayout) bindings[11]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[6]
    );
    // Clears the tags that mapBindings used to find the bound views, so the views no longer carry
    // them.
    this.cardview.setTag(null);
    this.ibMenu.setTag(null);
    this.ivLogo.setTag(null);
    this.recyclerSwitch.setTag(null);
    this.scenarioStatusTip.setTag(null);
    this.tvActionDesc.setTag(null);
    this.tvEventDesc.setTag(null);
    this.tvSpDesc.setTag(null);
    this.tvTitle.setTag(null);
    setRootTag(root);
    // Schedules a first full bind, so the views are filled even before setData is called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs. 0x100 alone already passes every mask in executeBindings, because
      // each mask includes that bit.
      mDirtyFlags = 0x100L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit means changes are waiting that no executeBindings pass has consumed yet.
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
      // Only the data variable is known here; any other id changes nothing and returns false, so
      // the caller can tell it was not handled.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setData(@Nullable MineUICard Data) {
    // Moves the observation to this card at local field 0, so its property changes arrive in
    // onFieldChange.
    updateRegistration(0, Data);
    this.mData = Data;
    synchronized(this) {
      // Bit 0 stands for the whole object, and every view mask in executeBindings includes 0x1, so
      // replacing the card refreshes every view.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.data);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the only observed object; anything else reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeData((MineUICard) object, fieldId);
    }
    return false;
  }
  /**
   * Maps a changed property id to its dirty bit and returns true, which makes the base class
   * schedule a rebind. An unlisted property returns false and leaves the views alone. BR._all sets
   * the same bit as replacing the card.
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
    else if (fieldId == BR.mineCardToggle) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == BR.textStatus) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == BR.newCard) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    else if (fieldId == BR.mineCardTitle) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    else if (fieldId == BR.eventDesc) {
      synchronized(this) {
          mDirtyFlags |= 0x40L;
      }
      return true;
    }
    else if (fieldId == BR.actionDesc) {
      synchronized(this) {
          mDirtyFlags |= 0x80L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copies and clears the bits in one locked step. A change that lands while views are being
      // updated then sets new bits and causes another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The locals start at null or 0 and are filled only from a non-null card. With no card, the
    // text views get null and scenarioStatusTip gets visibility 0, which is View.VISIBLE.
    com.huawei.hiscenario.ui.bean.mine.MineUICard Data = mData;
    com.huawei.hiscenario.service.common.execute.ExecuteStatus dataExecuteStatus = null;
    java.lang.String dataActionDesc = null;
    int dataNewCard = 0;
    com.huawei.hiscenario.service.common.execute.ExecuteStatus dataTextStatus = null;
    com.huawei.hiscenario.ui.bean.mine.IMineCard.Toggle dataMineCardToggle = null;
    java.lang.String dataEventDesc = null;
    java.lang.String dataMineCardTitle = null;

    // 0x1ff covers all nine bits. Each block below reads its property when its own bit, bit 0 or
    // bit 8 is set; for actionDesc that gives 0x80 | 0x1 | 0x100 = 0x181.
    if ((dirtyFlags & 0x1ffL) != 0) {



        if (((dirtyFlags & 0x181L) != 0)) {
                if (Data != null) {
                    // read data.actionDesc
                    dataActionDesc = Data.getActionDesc();
                }
        }
        if (((dirtyFlags & 0x105L) != 0)) {
                if (Data != null) {
                    // read data.mineCardToggle
                    dataMineCardToggle = Data.getMineCardToggle();
                }
        }
        if (((dirtyFlags & 0x109L) != 0)) {
                if (Data != null) {
                    // read data.textStatus
                    dataTextStatus = Data.getTextStatus();
                }
        }
        if (((dirtyFlags & 0x121L) != 0)) {
                if (Data != null) {
                    // read data.mineCardTitle
                    dataMineCardTitle = Data.getMineCardTitle();
                }
        }
        if (((dirtyFlags & 0x141L) != 0)) {
                if (Data != null) {
                    // read data.eventDesc
                    dataEventDesc = Data.getEventDesc();
                }
        }
        if (((dirtyFlags & 0x111L) != 0)) {
                if (Data != null) {
                    // read data.newCard
                    dataNewCard = Data.getNewCard();
                }
        }
        if (((dirtyFlags & 0x103L) != 0)) {
                if (Data != null) {
                    // read data.executeStatus
                    dataExecuteStatus = Data.getExecuteStatus();
                }
        }
    }
    // Example: an executeStatus change sets 0x2. Since 0x2 & 0x103 is nonzero, the menu status
    // icon and the switch's enabled state update; since 0x2 & 0x181 is zero, the action text is
    // left alone.
    if ((dirtyFlags & 0x103L) != 0) {

        com.huawei.hiscenario.mine.adapter.BindingAdapterUtils.setStatusLogo(this.ibMenu, dataExecuteStatus);
        com.huawei.hiscenario.mine.adapter.BindingAdapterUtils.enableToggle(this.recyclerSwitch, dataExecuteStatus);
    }
    if ((dirtyFlags & 0x101L) != 0) {

        // This call receives the whole card rather than one property, so it reruns only when the
        // card is replaced or everything is invalidated (mask 0x101).
        com.huawei.hiscenario.mine.adapter.BindingAdapterUtils.setSpritePicUrl(this.ivLogo, Data);
    }
    if ((dirtyFlags & 0x105L) != 0) {

        // The switch state comes from mineCardToggle and its enabled state from executeStatus
        // above, so each property refreshes the switch on its own.
        com.huawei.hiscenario.mine.adapter.BindingAdapterUtils.switchToggle(this.recyclerSwitch, dataMineCardToggle);
    }
    if ((dirtyFlags & 0x111L) != 0) {

        // newCard is passed straight to setVisibility, so it has to hold one of View's visibility
        // constants.
        this.scenarioStatusTip.setVisibility(dataNewCard);
    }
    if ((dirtyFlags & 0x181L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvActionDesc, dataActionDesc);
    }
    if ((dirtyFlags & 0x141L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEventDesc, dataEventDesc);
    }
    if ((dirtyFlags & 0x109L) != 0) {

        // Uses both the card and its textStatus, so it reruns on a textStatus change (0x8) as well
        // as when the card is replaced.
        com.huawei.hiscenario.mine.adapter.BindingAdapterUtils.loadDynamicText(this.tvSpDesc, Data, dataTextStatus);
    }
    if ((dirtyFlags & 0x121L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, dataMineCardTitle);
    }
  }
  // flag mapping
      // flag 0 (0x1L): data._all
      // flag 1 (0x2L): data.executeStatus
      // flag 2 (0x4L): data.mineCardToggle
      // flag 3 (0x8L): data.textStatus
      // flag 4 (0x10L): data.newCard
      // flag 5 (0x20L): data.mineCardTitle
      // flag 6 (0x40L): data.eventDesc
      // flag 7 (0x80L): data.actionDesc
      // flag 8 (0x100L): null
  // end flag mapping
}
