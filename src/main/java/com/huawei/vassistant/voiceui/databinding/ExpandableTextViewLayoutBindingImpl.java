/*
 * Holds sourceTv and an included expand-button binding, with no data variables of its own. Its
 * only work is passing 1.3f to ViewHolderUtil.setMaxScale for sourceTv on a full invalidation, and
 * running the child's bindings on each pass. mDirtyFlags, guarded by synchronized(this), uses 0x1
 * for a change reported by the child and 0x2 for a full invalidation.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.R;

public class ExpandableTextViewLayoutBindingImpl extends ExpandableTextViewLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    @NonNull
    public final LinearLayout mboundView0;
    public long mDirtyFlags = -1L;

    static {
        // Three slots: 0 the root, 1 sourceTv and 2 the included button layout under the root.
        androidx.databinding.ViewDataBinding.IncludedLayouts __includedLayoutsTmp = new ViewDataBinding.IncludedLayouts(3);
        __includedLayoutsTmp.setIncludes(0, new String[] {"baidu_expand_button"}, new int[] {2}, new int[] {R.layout.baidu_expand_button});
        sIncludes = __includedLayoutsTmp;
        sViewsWithIds = null;
    }

    public ExpandableTextViewLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public ExpandableTextViewLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, id 0, which onFieldChange maps to the expand-button child.
        super(bindingComponent, root, 1
                , (BaiduExpandButtonBinding) bindings[2], (HwTextView) bindings[1]
                );
        setContainedBinding(this.expandableLayoutButton);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.sourceTv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (expandableLayoutButton.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Invalidating the child as well makes both levels rebind on the next pass.
                mDirtyFlags = 2;
        }
        expandableLayoutButton.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.Nullable LifecycleOwner lifecycleOwner) {
        // The owner is forwarded so the child binding uses the same lifecycle owner.
        super.setLifecycleOwner(lifecycleOwner);
        expandableLayoutButton.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is handled; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeExpandableLayoutButton((BaiduExpandButtonBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeExpandableLayoutButton(BaiduExpandButtonBinding ExpandableLayoutButton, int fieldId) {
        // Only BR._all sets 0x1. Specific field ids return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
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
        // Gated on 0x2 only, so a child change (0x1) does not reapply the scale limit.
        if ((dirtyFlags & 0x2L) != 0) {
            com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil.setMaxScale(this.sourceTv, 1.3f);
        }
        // Runs on every pass, and the child skips the work itself when it has nothing dirty.
        executeBindingsOn(expandableLayoutButton);
    }
}
