package com.huawei.hiscenario.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.huawei.hiscenario.core.BR;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.view.RoundCornerImageView;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;

/**
 * Concrete binding of hiscenario_musiclight_item_mode: the views found by id, the variables kept for the callers.
 */
public class HiscenarioMusiclightItemModeBindingImpl extends HiscenarioMusiclightItemModeBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.background_img, 1);
        sViewsWithIds.put(R.id.edit_apply, 2);
        sViewsWithIds.put(R.id.edit_mode_name, 3);
        sViewsWithIds.put(R.id.edit_try, 4);
    }

    private long mDirtyFlags = -1;

    public HiscenarioMusiclightItemModeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5, null, sViewsWithIds));
    }

    private HiscenarioMusiclightItemModeBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (RoundCornerImageView) bindings[1], (HwButton) bindings[2], (HwTextView) bindings[3], (HwButton) bindings[4]);
        ((View) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.data == variableId) {
            setData((ModeInfo) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setData(@Nullable ModeInfo data) {
        this.mData = data;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        if (mData != null) {
            editModeName.setText(mData.getName());
        }
    }
}
