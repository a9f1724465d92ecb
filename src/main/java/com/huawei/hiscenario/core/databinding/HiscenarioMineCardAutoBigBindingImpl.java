/*
 * Binds a MineUICard to the large card layout with a toggle switch and event and action text,
 * redrawing only the views whose inputs changed. Property notices from the card and calls to
 * setData set bits in mDirtyFlags and request a rebind. executeBindings then takes and clears the
 * bits, reads the card properties whose masks overlap them, and applies them to the views. Bit
 * 0x80, set by invalidateAll, is included in every mask, so setting it refreshes everything; the
 * constructor does this so the first pass fills the card. Flag updates are guarded by
 * synchronizing on this binding.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.core.BR;
import com.huawei.hiscenario.core.R;

public class HiscenarioMineCardAutoBigBindingImpl extends HiscenarioMineCardAutoBigBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with no binding expression are found by id and put in slots 8 to 15. Slots 0 to 7
        // are the bound views.
        sViewsWithIds.put(R.id.container, 8);
        sViewsWithIds.put(R.id.switch_layout, 9);
        sViewsWithIds.put(R.id.tv_text_area, 10);
        sViewsWithIds.put(R.id.ec_desc_area, 11);
        sViewsWithIds.put(R.id.circle_point_area, 12);
        sViewsWithIds.put(R.id.cv_event, 13);
        sViewsWithIds.put(R.id.cv_action, 14);
        sViewsWithIds.put(R.id.menu_hot_zone, 15);
    }

    public HiscenarioMineCardAutoBigBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 16-slot array from the view tree under root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private HiscenarioMineCardAutoBigBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 is the card under id 0. Each cast slot must match the superclass
        // parameter order; for example slot 2 is the toggle switch and slot 12 is the circle-point
        // area.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (com.huawei.hiscenario.mine.view.CirclePointView) bindings[14]
            , (com.huawei.hiscenario.mine.view.CirclePointView) bindings[13]
            , (android.widget.LinearLayout) bindings[11]
            , (com.huawei.uikit.hwimageview.widget.HwImageView) bindings[3]
            , (com.huawei.hiscenario.mine.sprite.SpriteAnimationView) bindings[1]
            , (android.widget.FrameLayout) bindings[15]
            , (com.huawei.hiscenario.create.view.RecyclerSwitch) bindings[2]
            , (android.widget.FrameLayout) bindings[9]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[7]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[6]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[4]
            , (android.widget.LinearLayout) bindings[10]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[5]
            );
        // Clears the tags that mapBindings used to locate each bound view.
        this.cardview.setTag(null);
        this.ibMenu.setTag(null);
        this.ivLogo.setTag(null);
        this.recyclerSwitch.setTag(null);
        this.tvActionDesc.setTag(null);
        this.tvEventDesc.setTag(null);
        this.tvSpDesc.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending bits with 0x80 alone. Because every mask contains 0x80,
                // the next pass rewrites all eight bound outputs.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A non-zero value means some view still shows stale data.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR.data is the only variable; other ids return false.
        if (BR.data == variableId) {
            setData((com.huawei.hiscenario.ui.bean.mine.MineUICard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@Nullable com.huawei.hiscenario.ui.bean.mine.MineUICard Data) {
        // Moves the listener for local id 0 to the new card. Bit 0x1, which is in every mask, then
        // forces every card property to be reread.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the only registered observable.
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.huawei.hiscenario.ui.bean.mine.MineUICard) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.huawei.hiscenario.ui.bean.mine.MineUICard Data, int fieldId) {
        // BR._all maps to the whole-card bit 0x1, and each handled property maps to one bit from
        // 0x2 to 0x40. A property not listed here returns false and sets no bit.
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
        else if (fieldId == BR.mineCardTitle) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.eventDesc) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.actionDesc) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset together, so a change during this pass is kept for a later pass
        // instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String DataActionDesc = null;
        com.huawei.hiscenario.service.common.execute.ExecuteStatus DataExecuteStatus = null;
        com.huawei.hiscenario.ui.bean.mine.IMineCard.Toggle DataMineCardToggle = null;
        com.huawei.hiscenario.service.common.execute.ExecuteStatus DataTextStatus = null;
        java.lang.String mineCardTitleData = null;
        com.huawei.hiscenario.ui.bean.mine.MineUICard data = mData;
        java.lang.String DataEventDesc = null;

        // 0xff covers all eight flags.
        if ((dirtyFlags & 0xffL) != 0) {
                // 0xc1 is invalidate-all, actionDesc and data. If only eventDesc changes (0x20),
                // then 0x20 & 0xc1 is 0 and 0x20 & 0xa1 is 0x20, so only tvEventDesc is rewritten.
                if ((dirtyFlags & 0xc1L) != 0) {
                    // With a null card every value stays null, and the adapters and text views
                    // receive null.
                    if (data != null) {
                        // read data.actionDesc
                        DataActionDesc = data.getActionDesc();
                    }
                }
                if ((dirtyFlags & 0x85L) != 0) {
                    if (data != null) {
                        // read data.mineCardToggle
                        DataMineCardToggle = data.getMineCardToggle();
                    }
                }
                if ((dirtyFlags & 0x89L) != 0) {
                    if (data != null) {
                        // read data.textStatus
                        DataTextStatus = data.getTextStatus();
                    }
                }
                if ((dirtyFlags & 0x91L) != 0) {
                    if (data != null) {
                        // read data.mineCardTitle
                        mineCardTitleData = data.getMineCardTitle();
                    }
                }
                if ((dirtyFlags & 0xa1L) != 0) {
                    if (data != null) {
                        // read data.eventDesc
                        DataEventDesc = data.getEventDesc();
                    }
                }
                // executeStatus feeds two views, so its value is read once and used by both
                // adapters below.
                if ((dirtyFlags & 0x83L) != 0) {
                    if (data != null) {
                        // read data.executeStatus
                        DataExecuteStatus = data.getExecuteStatus();
                    }
                }
        }
        if ((dirtyFlags & 0x83L) != 0) {
            // Both the menu image and the switch's enabled state follow executeStatus, so both
            // update on 0x2, 0x1 or 0x80.
            com.huawei.hiscenario.mine.adapter.BindingAdapterUtils.setStatusLogo(this.ibMenu, DataExecuteStatus);
            com.huawei.hiscenario.mine.adapter.BindingAdapterUtils.enableToggle(this.recyclerSwitch, DataExecuteStatus);
        }
        if ((dirtyFlags & 0x81L) != 0) {
            // The sprite adapter takes the whole card and runs only on a whole-card change or
            // invalidate-all.
            com.huawei.hiscenario.mine.adapter.BindingAdapterUtils.setSpritePicUrl(this.ivLogo, data);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            // The toggle position follows mineCardToggle (0x4), separately from whether the switch
            // is enabled.
            com.huawei.hiscenario.mine.adapter.BindingAdapterUtils.switchToggle(this.recyclerSwitch, DataMineCardToggle);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvActionDesc, DataActionDesc);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEventDesc, DataEventDesc);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            // The dynamic text adapter receives the whole card along with textStatus.
            com.huawei.hiscenario.mine.adapter.BindingAdapterUtils.loadDynamicText(this.tvSpDesc, data, DataTextStatus);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            // The title is set only when mineCardTitle, the card or invalidate-all is dirty
            // (0x91).
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, mineCardTitleData);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): executeStatus
        flag 2 (0x4L): mineCardToggle
        flag 3 (0x8L): textStatus
        flag 4 (0x10L): mineCardTitle
        flag 5 (0x20L): eventDesc
        flag 6 (0x40L): actionDesc
        flag 7 (0x80L): null
    flag mapping end*/
}
