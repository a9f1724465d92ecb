package com.huawei.hiscenario.core.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.hiscenario.common.dialog.record.viewmodel.RecordViewModel;
import com.huawei.hiscenario.core.BR;
import com.huawei.hiscenario.core.R;

/**
 * Concrete binding of hiscenario_dialog_general_record: view 0 is the root, 1 and 2 the included
 * item_record_bottom and item_record_rookie (inside view 3, linear_record). The model is only held
 * for the dialog; the included bindings are run with this one. Dirty bit 1 means vm changed, bit 2
 * means everything is invalidated.
 */
public class HiscenarioDialogGeneralRecordBindingImpl extends HiscenarioDialogGeneralRecordBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private long mDirtyFlags = -1;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(3, new String[] {"item_record_bottom", "item_record_rookie"}, new int[] {1, 2},
            new int[] {R.layout.item_record_bottom, R.layout.item_record_rookie});
    }

    public HiscenarioDialogGeneralRecordBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 4, sIncludes, null));
    }

    private HiscenarioDialogGeneralRecordBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        super(dataBindingComponent, view, 0, (ItemRecordBottomBinding) objArr[1], (ItemRecordRookieBinding) objArr[2], (LinearLayout) objArr[3]);
        ((View) objArr[0]).setTag(null);
        this.linearRecord.setTag(null);
        setContainedBinding(this.itemRecordBottom);
        setContainedBinding(this.itemRecordRookie);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return this.itemRecordBottom.hasPendingBindings() || this.itemRecordRookie.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        this.itemRecordBottom.invalidateAll();
        this.itemRecordRookie.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.itemRecordBottom.setLifecycleOwner(lifecycleOwner);
        this.itemRecordRookie.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setVm(@Nullable RecordViewModel recordViewModel) {
        this.mVm = recordViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        if (BR.vm != i) {
            return false;
        }
        setVm((RecordViewModel) obj);
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.itemRecordBottom);
        ViewDataBinding.executeBindingsOn(this.itemRecordRookie);
    }
}
