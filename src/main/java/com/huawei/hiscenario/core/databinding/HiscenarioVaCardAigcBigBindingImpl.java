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
import com.huawei.hiscenario.mine.sprite.SpriteAnimationView;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.util.ParaseUrlUtil;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class HiscenarioVaCardAigcBigBindingImpl extends HiscenarioVaCardAigcBigBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // tv_sp_desc is found by its id and stored in slot 3 of the bindings array. The other
        // three views are found by their binding tags in slots 0 to 2.
        sViewsWithIds.put(R.id.tv_sp_desc, 3);
    }

    /**
     * Starts with every bit set, so nothing counts as clean before the constructor's invalidateAll
     * sets the real starting state.
     */
    private long mDirtyFlags = -1L;

    public HiscenarioVaCardAigcBigBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private HiscenarioVaCardAigcBigBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0, so the card is never observed. Changes inside an
        // IDiscoveryCard only appear after setData or invalidateAll.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (SpriteAnimationView) bindings[1]
            , (HwTextView) bindings[3]
            , (HwTextView) bindings[2]
            );
        // The tags were only needed to locate these views during mapBindings. They are cleared
        // once the views are held in fields.
        this.cardview.setTag(null);
        this.ivLogo.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means rebind everything and bit 0x1 means data was replaced.
                // executeBindings tests 0x3, so either bit reapplies both the logo and the title.
                mDirtyFlags = 0x2L;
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
            setData((IDiscoveryCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable IDiscoveryCard Data) {
        this.mData = Data;
        synchronized(this) {
            // The bit must be set before requestRebind, so the scheduled pass sees the new card.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the lock. A setData that arrives during this
            // pass sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        IDiscoveryCard Data = mData;
        java.lang.String dataTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {
                if (Data != null) {
                    // read data.title
                    dataTitle = Data.getTitle();
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // read ParaseUrlUtil.getShowUrl(data.logo, data.logo_dark)
            this.ivLogo.setIconByUrl(ParaseUrlUtil.getShowUrl(((Data != null) ? (Data.getLogo()) : (null)), ((Data != null) ? (Data.getLogoDark()) : (null))));
            TextViewBindingAdapter.setText(this.tvTitle, dataTitle);
        }
    }
}
