/*
 * Keeps the hiscenario_va_card_manual_big views in step with a MineUICard that it observes for
 * changes. setData registers the card in observable slot 0; change events then reach onFieldChange
 * and onChangeData, which set dirty bits and ask for a rebind. Bit 0x1 marks a new card or a
 * whole-object change, 0x2 marks a change to mineCardTitle alone, and 0x4 is the invalidate-all
 * bit. executeBindings refreshes the title on any of these bits, but the sprite picture only on
 * 0x1 or 0x4. For example, a title change sets 0x2, and since 0x2 & 0x5 is 0, the picture is not
 * reloaded.
 */
package com.huawei.hiscenario.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.huawei.hiscenario.core.BR;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.mine.adapter.BindingAdapterUtils;
import com.huawei.hiscenario.mine.sprite.SpriteAnimationView;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class HiscenarioVaCardManualBigBindingImpl extends HiscenarioVaCardManualBigBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // tv_sp_desc has no binding expression, so it is found by id and placed in slot 3.
        sViewsWithIds.put(R.id.tv_sp_desc, 3);
    }

    /**
     * All bits are set at first; invalidateAll in the constructor resets this to 0x4.
     */
    private long mDirtyFlags = -1L;

    public HiscenarioVaCardManualBigBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private HiscenarioVaCardManualBigBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, index 0, which setData fills through updateRegistration.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[0]
            , (SpriteAnimationView) bindings[1]
            , (HwTextView) bindings[3]
            , (HwTextView) bindings[2]
            );
        this.cardview.setTag(null);
        this.ivLogo.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 passes both the 0x5 and 0x7 tests in executeBindings, so the picture and the
                // title are both refreshed.
                mDirtyFlags = 0x4L;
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
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable MineUICard Data) {
        // Puts the new card in observable slot 0 in place of the previous one, so that card's
        // property changes reach onFieldChange with localFieldId 0.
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
                // Slot 0 is the only slot, so any other id falls through and returns false.
                return onChangeData((MineUICard) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(MineUICard Data, int fieldId) {
        // BR._all reports the whole object as changed, so it gets the same bit as a new card and
        // both the picture and the title are redone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.mineCardTitle) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // Other property changes return false, which means no rebind is requested.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the bits in one locked step keeps bits set by later events for
            // the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String mineCardTitle = null;
        MineUICard Data = mData;

        if ((dirtyFlags & 0x7L) != 0) {
                    if (Data != null) {
                        // read data.mineCardTitle
                        mineCardTitle = Data.getMineCardTitle();
                    }
        }

        if ((dirtyFlags & 0x5L) != 0) {
            // The whole card is passed and may be null; how a null card is shown depends on
            // setSpritePicUrl.
            BindingAdapterUtils.setSpritePicUrl(this.ivLogo, Data);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, mineCardTitle);
        }
    }
}
