/*
 * Binds one MineUICard to the views of a card layout and redraws only what changed. setData and
 * the property-change callbacks set bits in mDirtyFlags and ask for a rebind. executeBindings
 * later copies and clears those bits, reads only the card properties whose masks overlap them, and
 * pushes those values into the views. invalidateAll sets bit 0x20, which every mask includes, so
 * it forces a full refresh; the constructor calls it, so the first pass fills every view. All
 * reads and writes of the flags synchronize on the binding itself.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.core.BR;
import com.huawei.hiscenario.core.R;

public class HiscenarioMineCardAigcBindingImpl extends HiscenarioMineCardAigcBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views carry no binding expression and are located by id; each id is given a fixed
        // slot, 7 to 10, in the bindings array. Slots 0 to 6 hold the views that receive data.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container, 7);
        sViewsWithIds.put(R.id.tv_text_area, 8);
        sViewsWithIds.put(R.id.ec_desc_area, 9);
        sViewsWithIds.put(R.id.menu_hot_zone, 10);
    }

    public HiscenarioMineCardAigcBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and fills an 11-slot array, one slot per view
        // listed above or tagged in the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private HiscenarioMineCardAigcBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 is the single observed object, the card, registered under
        // local id 0. The casts must follow the superclass parameter order; for example slot 1 is
        // the sprite logo and slot 2 is the menu image.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.RelativeLayout) bindings[9]
            , (com.huawei.uikit.hwimageview.widget.HwImageView) bindings[2]
            , (com.huawei.hiscenario.mine.sprite.SpriteAnimationView) bindings[1]
            , (android.widget.FrameLayout) bindings[10]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[4]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[6]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[5]
            );
        // Clears the tags that mapBindings used to find these views, leaving the tags free for
        // other code.
        this.cardview.setTag(null);
        this.ibMenu.setTag(null);
        this.ivLogo.setTag(null);
        this.scenarioStatusTip.setTag(null);
        this.tvDescription.setTag(null);
        this.tvSpDesc.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the flags rather than adding to them. Bit 0x20 is in every mask tested in
        // executeBindings, so the next pass rereads and redraws every bound view.
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means at least one view has not yet been updated.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.data is accepted. Any other id returns false, and a non-MineUICard value for
        // BR.data fails at the cast.
        if (BR.data == variableId) {
            setData((com.huawei.hiscenario.ui.bean.mine.MineUICard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@Nullable com.huawei.hiscenario.ui.bean.mine.MineUICard Data) {
        // Moves the change listener for local id 0 onto the new card, so later property changes on
        // it reach onFieldChange. Bit 0x1 is in every mask, so the whole card is reread.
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
        // Local id 0 is the only observed object; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.huawei.hiscenario.ui.bean.mine.MineUICard) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.huawei.hiscenario.ui.bean.mine.MineUICard Data, int fieldId) {
        // BR._all maps to 0x1, a full reread. Each listed property sets its own bit. Any other
        // property, such as description, sets nothing and returns false, so it only appears after
        // setData or an _all notice.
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
        else if (fieldId == BR.newCard) {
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
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change that arrives during this pass sets
        // fresh bits and gets its own later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mineCardTitleData = null;
        com.huawei.hiscenario.service.common.execute.ExecuteStatus DataExecuteStatus = null;
        int newCardVisibility = 0;
        com.huawei.hiscenario.service.common.execute.ExecuteStatus DataTextStatus = null;
        java.lang.String DataDescription = null;
        com.huawei.hiscenario.ui.bean.mine.MineUICard data = mData;

        // 0x3f is all six flags, so this is false only when nothing is pending.
        if ((dirtyFlags & 0x3fL) != 0) {
                // 0x29 is data, newCard and invalidate-all. If only executeStatus changed (0x2),
                // then 0x2 & 0x29 is 0, so newCard is neither read nor applied.
                if ((dirtyFlags & 0x29L) != 0) {
                    // With no card the locals keep their defaults: null text, null statuses and
                    // visibility 0, which is View.VISIBLE.
                    if (data != null) {
                        // read data.newCard
                        newCardVisibility = data.getNewCard();
                    }
                }
                if ((dirtyFlags & 0x25L) != 0) {
                    if (data != null) {
                        // read data.textStatus
                        DataTextStatus = data.getTextStatus();
                    }
                }
                if ((dirtyFlags & 0x31L) != 0) {
                    if (data != null) {
                        // read data.mineCardTitle
                        mineCardTitleData = data.getMineCardTitle();
                    }
                }
                // Description has no bit of its own, so it is read only on a whole-card change
                // (0x1) or invalidate-all (0x20).
                if ((dirtyFlags & 0x21L) != 0) {
                    if (data != null) {
                        // read data.description
                        DataDescription = data.getDescription();
                    }
                }
                if ((dirtyFlags & 0x23L) != 0) {
                    if (data != null) {
                        // read data.executeStatus
                        DataExecuteStatus = data.getExecuteStatus();
                    }
                }
        }
        if ((dirtyFlags & 0x23L) != 0) {
            // The executeStatus bit (0x2) redraws only the menu image here; the other views are
            // skipped.
            com.huawei.hiscenario.mine.adapter.BindingAdapterUtils.setStatusLogo(this.ibMenu, DataExecuteStatus);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            // The sprite adapter receives the whole card, not one property, so it also runs only
            // under 0x21.
            com.huawei.hiscenario.mine.adapter.BindingAdapterUtils.setSpritePicUrl(this.ivLogo, data);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, DataDescription);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            // The newCard value is passed straight through as an Android visibility constant.
            this.scenarioStatusTip.setVisibility(newCardVisibility);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            // The adapter receives the card as well as textStatus; it runs on a textStatus change,
            // a whole-card change or invalidate-all.
            com.huawei.hiscenario.mine.adapter.BindingAdapterUtils.loadDynamicText(this.tvSpDesc, data, DataTextStatus);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, mineCardTitleData);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): executeStatus
        flag 2 (0x4L): textStatus
        flag 3 (0x8L): newCard
        flag 4 (0x10L): mineCardTitle
        flag 5 (0x20L): null
    flag mapping end*/
}
