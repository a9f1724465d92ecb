/*
 * Fills the hiscenario_va_card_manual views from an observed MineUICard: the sprite image comes
 * from BindingAdapterUtils.setSpritePicUrl and the text from getMineCardTitle. setData records the
 * card in observable slot 0, so its property events come back through onFieldChange and
 * onChangeData as dirty bits, followed by a rebind. The bits are 0x1 for a new or wholly changed
 * card, 0x2 for a mineCardTitle change and 0x4 for invalidateAll. The title is rewritten when any
 * bit is set (mask 0x7), while the image is redone only for 0x1 or 0x4 (mask 0x5).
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

public class HiscenarioVaCardManualBindingImpl extends HiscenarioVaCardManualBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // tv_sp_desc is located by id into slot 3 because no expression binds it.
        sViewsWithIds.put(R.id.tv_sp_desc, 3);
    }

    /**
     * Starts fully set; invalidateAll in the constructor narrows it to 0x4 before the first pass.
     */
    private long mDirtyFlags = -1L;

    public HiscenarioVaCardManualBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private HiscenarioVaCardManualBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves observable slot 0 for the card that setData registers.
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
                // Replaces pending bits with 0x4, which the 0x5 and 0x7 masks both accept, so the
                // first pass fills both the image and the title.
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
        // The new card takes slot 0 from the previous one, so only the current card's changes
        // trigger rebinds.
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
        // A whole-object change is treated like a new card, bit 0x1, which redoes the image as
        // well as the title.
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
        // Returning false for other properties tells the base class that no rebind is needed.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mineCardTitle = null;
        MineUICard Data = mData;

        if ((dirtyFlags & 0x7L) != 0) {
                    // With a null card mineCardTitle stays null, and the title view is then given
                    // null text.
                    if (Data != null) {
                        // read data.mineCardTitle
                        mineCardTitle = Data.getMineCardTitle();
                    }
        }

        if ((dirtyFlags & 0x5L) != 0) {
            BindingAdapterUtils.setSpritePicUrl(this.ivLogo, Data);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, mineCardTitle);
        }
    }
}
