/*
 * Keeps the big AIGC mine card views in step with a MineUICard, refreshing only the views whose
 * source properties changed. setData registers the card as an observable in local field slot 0 and
 * marks it dirty. Later property notifications reach onFieldChange, and onChangeData turns each
 * into one dirty bit per known property. executeBindings takes the bits under the lock, reads only
 * the getters those bits need, and pushes the values through BindingAdapterUtils and the text
 * adapter, so a change to one property leaves the other views untouched.
 */
package com.huawei.hiscenario.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.core.BR;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;

public class HiscenarioMineCardAigcBigBindingImpl extends HiscenarioMineCardAigcBigBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps the four untagged views to slots 6 to 9. Slots 0 to 5 hold the tagged views that
        // the constructor untags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 6);
        sViewsWithIds.put(R.id.tv_text_area, 7);
        sViewsWithIds.put(R.id.ec_desc_area, 8);
        sViewsWithIds.put(R.id.menu_hot_zone, 9);
    }

    // 0x1L: data, 0x2L: data.executeStatus, 0x4L: data.textStatus,
    // 0x8L: data.mineCardTitle, 0x10L: full rebind requested
    private long mDirtyFlags = -1L;

    public HiscenarioMineCardAigcBigBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private HiscenarioMineCardAigcBigBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one local field slot, which setData uses to observe the card.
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
        this.tvDescription.setTag(null);
        this.tvSpDesc.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.data == variableId) {
            setData((MineUICard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable MineUICard Data) {
        // Moves the observer from the previous card to the new one before storing it, so
        // notifications from a replaced card no longer mark this binding dirty.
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
        switch (localFieldId) {
            case 0 :
                return onChangeData((MineUICard) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(MineUICard Data, int fieldId) {
        // BR._all means the whole card changed and is treated like a new card. Ids other than the
        // four listed return false and set no bit, so any other property notification, including
        // one about the description, leaves the views as they are.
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
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataDescription = null;
        com.huawei.hiscenario.service.common.execute.ExecuteStatus dataTextStatus = null;
        java.lang.String dataMineCardTitle = null;
        com.huawei.hiscenario.service.common.execute.ExecuteStatus dataExecuteStatus = null;
        com.huawei.hiscenario.ui.bean.mine.MineUICard data = mData;

        // Each mask is the property's own bit plus 0x1 (new card) and 0x10 (full rebind):
        // textStatus 0x15, title 0x19, description 0x11, executeStatus 0x13. For example, an
        // executeStatus notification alone leaves 0x2, which matches only 0x13, so just the status
        // logo is redrawn.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x15L) != 0) {

                    if (data != null) {
                        // read data.getTextStatus()
                        dataTextStatus = data.getTextStatus();
                    }
            }
            if ((dirtyFlags & 0x19L) != 0) {

                    if (data != null) {
                        // read data.getMineCardTitle()
                        dataMineCardTitle = data.getMineCardTitle();
                    }
            }
            // Description has no bit of its own, so it is reread only for a new card or a full
            // rebind.
            if ((dirtyFlags & 0x11L) != 0) {

                    if (data != null) {
                        // read data.getDescription()
                        dataDescription = data.getDescription();
                    }
            }
            if ((dirtyFlags & 0x13L) != 0) {

                    if (data != null) {
                        // read data.getExecuteStatus()
                        dataExecuteStatus = data.getExecuteStatus();
                    }
            }
        }
        if ((dirtyFlags & 0x13L) != 0) {

            com.huawei.hiscenario.mine.adapter.BindingAdapterUtils.setStatusLogo(this.ibMenu, dataExecuteStatus);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // The sprite call here and loadDynamicText below both receive the whole card, which
            // may be null, rather than a single property.
            com.huawei.hiscenario.mine.adapter.BindingAdapterUtils.setSpritePicUrl(this.ivLogo, data);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, dataDescription);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            com.huawei.hiscenario.mine.adapter.BindingAdapterUtils.loadDynamicText(this.tvSpDesc, data, dataTextStatus);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, dataMineCardTitle);
        }
    }
}
