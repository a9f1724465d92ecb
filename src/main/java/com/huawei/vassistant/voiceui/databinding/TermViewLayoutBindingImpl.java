/*
 * Concrete binding for term_view_layout. It locates the root, the title and the FlowLayout, and it
 * keeps no variables or observed fields. Its only binding work calls ViewHolderUtil.setMaxScale on
 * the title with 1.3. Bit 0x1 of dirtyFlags is the only change bit and only invalidateAll sets it,
 * so that call repeats only after a full invalidation.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.voiceui.R;

public class TermViewLayoutBindingImpl extends TermViewLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.autoNextLineLayout, 2);
    }
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public long dirtyFlags = -1L;

    public TermViewLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public TermViewLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] contents) {
        // A local field count of 0 means no observable field is ever registered, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
            , (com.huawei.vassistant.platform.ui.common.widget.FlowLayout) contents[2]
            , (com.huawei.uikit.phone.hwtextview.widget.HwTextView) contents[1]
            );
        this.rootLayout = (android.widget.LinearLayout) contents[0];
        this.rootLayout.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout declares no variables; nothing is stored, and true is returned for every id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public void executeBindings() {
        // Takes and clears the bits under the lock, so an invalidation that arrives during the
        // pass schedules another one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil.setMaxScale(this.title, 1.3f);
        }
    }
}
