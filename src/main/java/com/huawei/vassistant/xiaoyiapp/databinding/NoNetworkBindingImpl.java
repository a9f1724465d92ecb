/*
 * Finds the root ConstraintLayout, the guideline and three id-marked views of the no-network
 * layout. On each pass with bit 0x1 set, it positions the guideline by the current screen
 * orientation. Nothing is observed and no variables exist.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.xiaoyiapp.R;

public class NoNetworkBindingImpl extends NoNetworkBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots 2 to 4; slot 0 is the root and slot 1 is the guideline, both
        // found without this table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.no_network_image, 2);
        sViewsWithIds.put(R.id.no_network, 3);
        sViewsWithIds.put(R.id.set_network_button, 4);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public long mDirtyFlags = -1L;

    public NoNetworkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public NoNetworkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed. The casts follow slot order, so slot 3 is
        // the TextView and slot 2 the ImageView, even though they are passed in the other order.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (com.huawei.uikit.phone.hwbutton.widget.HwButton) bindings[4]
            );
        this.guideline.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag this class uses, and it is what makes executeBindings
                // reposition the guideline.
                mDirtyFlags = 0x1L;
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
        // Accepts every variable id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        if ((dirtyFlags & 0x1L) != 0) {
            // Orientation is read at bind time, so the guideline only follows a new orientation
            // when bit 0x1 is set again, as invalidateAll does.
            com.huawei.vassistant.xiaoyiapp.util.BindingUtils.setGuidelinePercentByOrientation(this.guideline,
                com.huawei.vassistant.platform.ui.common.util.VaUtils.getOrientation());
        }
    }
}
