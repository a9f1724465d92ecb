/*
 * Keeps a manual-scenario card view in step with a MineUICard. setData, or a property change on
 * the card, sets bits in mDirtyFlags and requests a rebind. executeBindings then copies and clears
 * those bits under the object lock and refreshes only the views whose bits are set. Bits 0x1 (card
 * replaced) and 0x40 (invalidateAll) refresh every bound view. Bits 0x2, 0x4, 0x8, 0x10 and 0x20
 * stand for changes to executeStatus, textStatus, newCard, mineCardTitle and actionDesc. The card
 * is watched as local field 0, so its change notices arrive through onFieldChange.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.huawei.hiscenario.core.BR;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.mine.adapter.BindingAdapterUtils;
import com.huawei.hiscenario.mine.sprite.SpriteAnimationView;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class HiscenarioMineCardManualBindingImpl extends HiscenarioMineCardManualBinding {

    /**
     * There are no included layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * These are views that have an id but no bound value. They sit at slots 7 to 10 of the
     * bindings array, after the root at slot 0 and the bound views at slots 1 to 6.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container, 7);
        sViewsWithIds.put(R.id.tv_text_area, 8);
        sViewsWithIds.put(R.id.ec_desc_area, 9);
        sViewsWithIds.put(R.id.menu_hot_zone, 10);
    }

    /**
     * Starts at -1 (every bit set), but the constructor's invalidateAll replaces it with 0x40.
     * Every read and write of it happens under synchronized(this).
     */
    private long mDirtyFlags = -1;

    public HiscenarioMineCardManualBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root) {
        // The 11 slots cover the root, six tagged views and the four id-only views listed above.
        this(bindingComponent, root,
                androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private HiscenarioMineCardManualBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The 1 is the local field count, one slot for the observed card. Each cast relies on the
        // slot that mapBindings gave that view.
        super(bindingComponent, root, 1, (LinearLayout) bindings[0], (CardView) bindings[7],
                (RelativeLayout) bindings[9], (HwImageView) bindings[2], (SpriteAnimationView) bindings[1],
                (FrameLayout) bindings[10], (HwTextView) bindings[4], (HwTextView) bindings[6],
                (HwTextView) bindings[3], (LinearLayout) bindings[8], (HwTextView) bindings[5]);
        // Clears the tags that mapBindings used to locate the bound views, so the views no longer
        // carry them.
        this.cardview.setTag(null);
        this.ibMenu.setTag(null);
        this.ivLogo.setTag(null);
        this.scenarioStatusTip.setTag(null);
        this.tvActionDesc.setTag(null);
        this.tvSpDesc.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Schedules a first full bind, so the views are set before any setData call arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x40 alone passes every mask checked in
            // executeBindings.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the data variable is known here. Any other id returns false and leaves the state
        // unchanged.
        if (BR.data == variableId) {
            setData((com.huawei.hiscenario.ui.bean.mine.MineUICard) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(@Nullable com.huawei.hiscenario.ui.bean.mine.MineUICard Data) {
        // Moves the change listener from the previous card to this one, so later property changes
        // on the card reach onFieldChange as local field 0.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized (this) {
            // 0x1 is part of every per-view mask, so a new card refreshes all six bound views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.huawei.hiscenario.ui.bean.mine.MineUICard) object, fieldId);
        }
        return false;
    }

    /**
     * Maps a changed field id to its dirty bit. BR._all marks the whole card, the same as setData
     * does. Unlisted fields return false and leave the views as they are.
     */
    private boolean onChangeData(com.huawei.hiscenario.ui.bean.mine.MineUICard Data, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == BR.executeStatus) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == BR.textStatus) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == BR.newCard) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == BR.mineCardTitle) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == BR.actionDesc) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Copying and then zeroing under the lock means a change that arrives mid-bind sets
            // fresh bits and gets its own pass instead of being lost.
            mDirtyFlags = 0;
        }
        com.huawei.hiscenario.ui.bean.mine.MineUICard data = mData;
        com.huawei.hiscenario.service.common.execute.ExecuteStatus executeStatusData = null;
        int newCardData = 0;
        java.lang.String actionDescData = null;
        com.huawei.hiscenario.service.common.execute.ExecuteStatus textStatusData = null;
        java.lang.String mineCardTitleData = null;

        // 0x7f covers all seven bits. Getters run only when data is non-null, so a null card
        // leaves null and 0 in the locals.
        if ((dirtyFlags & 0x7fL) != 0) {

            if ((dirtyFlags & 0x49L) != 0) {
                if (data != null) {
                    newCardData = data.getNewCard();
                }
            }
            if ((dirtyFlags & 0x61L) != 0) {
                if (data != null) {
                    actionDescData = data.getActionDesc();
                }
            }
            if ((dirtyFlags & 0x45L) != 0) {
                if (data != null) {
                    textStatusData = data.getTextStatus();
                }
            }
            if ((dirtyFlags & 0x51L) != 0) {
                if (data != null) {
                    mineCardTitleData = data.getMineCardTitle();
                }
            }
            // Example: a change to executeStatus alone sets 0x2. Since 0x43 & 0x2 is nonzero, this
            // getter runs and ibMenu is redrawn. The masks 0x49, 0x61, 0x45, 0x51 and 0x41 all
            // miss 0x2, so nothing else is touched.
            if ((dirtyFlags & 0x43L) != 0) {
                if (data != null) {
                    executeStatusData = data.getExecuteStatus();
                }
            }
        }
        if ((dirtyFlags & 0x43L) != 0) {
            BindingAdapterUtils.setStatusLogo(this.ibMenu, executeStatusData);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // ivLogo takes the whole card, so mask 0x41 refreshes it only when the card is
            // replaced or everything is invalidated, not on a single property change.
            BindingAdapterUtils.setSpritePicUrl(this.ivLogo, data);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            // newCard is passed straight through as the visibility value. With a null card it
            // stays 0, which is View.VISIBLE.
            this.scenarioStatusTip.setVisibility(newCardData);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvActionDesc, actionDescData);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            // tvSpDesc receives both the card and its textStatus, so it is refreshed on a
            // textStatus change as well as on a new card.
            BindingAdapterUtils.loadDynamicText(this.tvSpDesc, data, textStatusData);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, mineCardTitleData);
        }
    }
}
