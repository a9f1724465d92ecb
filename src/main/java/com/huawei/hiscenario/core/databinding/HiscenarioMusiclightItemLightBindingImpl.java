/*
 * Binds one LightInfo to a light item. setData stores the item and requests a rebind, and
 * executeBindings then loads the item's icon into lightButton and its devName into lightNameText.
 * The item is not observed: there are zero local fields and onFieldChange returns false. So
 * changes made inside a LightInfo show only after setData is called again or everything is
 * invalidated. Bit 0x1 marks a new item and 0x2 a full invalidation.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.IconLoader;
import com.huawei.hiscenario.core.BR;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.view.HwRoundImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class HiscenarioMusiclightItemLightBindingImpl extends HiscenarioMusiclightItemLightBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Three views that have an id but no bound value. They sit at slots 3 to 5, after the root at
     * slot 0 and the bound button and name at slots 1 and 2.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.light_button_under, 3);
        sViewsWithIds.put(R.id.light_button_parent, 4);
        sViewsWithIds.put(R.id.light_button_back, 5);
    }

    /**
     * Holds -1 only until the constructor's invalidateAll sets it to 0x2.
     */
    private long mDirtyFlags = -1;

    public HiscenarioMusiclightItemLightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root) {
        // The 6 slots hold the root, the two bound views and the three id-only views.
        this(bindingComponent, root,
                androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private HiscenarioMusiclightItemLightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        // Zero observed fields, since changes to LightInfo are not listened to.
        super(bindingComponent, root, 0, (LinearLayout) bindings[0], (HwRoundImageView) bindings[1],
                (View) bindings[5], (RelativeLayout) bindings[4], (View) bindings[3], (HwTextView) bindings[2]);
        this.deviceItemView.setTag(null);
        this.lightButton.setTag(null);
        this.lightNameText.setTag(null);
        setRootTag(root);
        // Requests a first bind so the icon and name are set even before setData.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 alone matches the 0x3 mask, so this pass sets both icon and name.
            mDirtyFlags = 0x2L;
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
        // Only the data variable is handled. Unknown ids return false.
        if (BR.data == variableId) {
            setData((com.huawei.hiscenario.features.musiclight.bean.LightInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(@Nullable com.huawei.hiscenario.features.musiclight.bean.LightInfo Data) {
        // There is no updateRegistration here, so the item's own property changes are not watched.
        this.mData = Data;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered, so no field change ever marks the views dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing under the lock means a setData that arrives during binding sets
            // a fresh bit and triggers its own pass.
            mDirtyFlags = 0;
        }
        com.huawei.hiscenario.features.musiclight.bean.LightInfo data = mData;
        java.lang.String dataDevName = null;
        java.lang.String dataIcon = null;

        // Either bit refreshes both views together. A null item leaves both values null, and they
        // are passed on as null.
        if ((dirtyFlags & 0x3L) != 0) {

            if (data != null) {
                // read data.devName
                dataDevName = data.getDevName();
                // read data.icon
                dataIcon = data.getIcon();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            IconLoader.loadIcon(this.lightButton, dataIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lightNameText, dataDevName);
        }
    }
}
