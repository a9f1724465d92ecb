/*
 * Binds one EncyclopediaViewEntry to a card whose root is a VaCardLongPressLinearLayout, holding
 * an included title layout, an included view-more layout and a TouchRecyclerView. setInfo stores
 * the entry and sets a dirty bit. The later executeBindings, queued through requestRebind, hands
 * that same entry to both included bindings and then runs their own pending bindings. mDirtyFlags
 * is shared state guarded by synchronized(this): 0x1 marks a change reported by viewMore, 0x2 a
 * new info value and 0x4 a full invalidation.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.vassistant.platform.ui.common.widget.TouchRecyclerView;
import com.huawei.vassistant.platform.ui.mainui.view.widget.VaCardLongPressLinearLayout;
import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans.EncyclopediaViewEntry;

public class EncyclopediaTextViewBindingImpl extends EncyclopediaTextViewBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    @Nullable
    public final EncyclopediaTitleBinding titleBinding;
    @NonNull
    public final VaCardLongPressLinearLayout mboundView0;
    public long mDirtyFlags = -1L;


    static {
        // Sized for four mapped slots: 0 the root, 1 the title include, 2 the view-more include
        // and 3 the recycler view.
        androidx.databinding.ViewDataBinding.IncludedLayouts __includedLayoutsTmp = new ViewDataBinding.IncludedLayouts(4);
        // Both includes sit under slot 0. The three arrays are parallel, so entry i of each
        // describes the same include.
        __includedLayoutsTmp.setIncludes(0, new String[] {"encyclopedia_title", "encyclopedia_view_more"}, new int[] {1, 2}, new int[] {R.layout.encyclopedia_title, R.layout.encyclopedia_view_more});
        sIncludes = __includedLayoutsTmp;
        final SparseIntArray __viewsWithIdsTmp = new SparseIntArray();
        // lst_panel has an id but no expression, so it is mapped by id to slot 3, which the
        // constructor casts to TouchRecyclerView.
        __viewsWithIdsTmp.put(R.id.lst_panel, 3);
        sViewsWithIds = __viewsWithIdsTmp;
    }

    public EncyclopediaTextViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public EncyclopediaTextViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is reserved, id 0, which onFieldChange treats as viewMore.
        super(bindingComponent, root, 1
                , (TouchRecyclerView) bindings[3], (EncyclopediaViewMoreBinding) bindings[2]
                );
        this.titleBinding = (EncyclopediaTitleBinding) bindings[1];
        setContainedBinding(this.titleBinding);
        this.mboundView0 = (VaCardLongPressLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // viewMore was assigned by the superclass constructor, so it is only registered as a
        // contained binding here.
        setContainedBinding(viewMore);
        setRootTag(root);
        // Runs after all views are mapped, because it calls invalidateAll on both children and
        // they must already exist.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own flags are checked first; only when they are clear are the title and view-more
        // children asked, in that order.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (titleBinding.hasPendingBindings()) {
            return true;
        }
        if (viewMore.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside the 0x6 mask used by executeBindings, so a full invalidation
                // re-sends info to both children even if setInfo was never called.
                mDirtyFlags = 4;
        }
        titleBinding.invalidateAll();
        viewMore.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        titleBinding.setLifecycleOwner(lifecycleOwner);
        viewMore.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (BR.info == variableId) {
                setInfo((com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans.EncyclopediaViewEntry) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setInfo(@androidx.annotation.Nullable com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans.EncyclopediaViewEntry Info) {
        this.mInfo = Info;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.info);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // Flags are copied and cleared under the lock, so bits set while binding runs stay for the
        // next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans.EncyclopediaViewEntry infoCpy = mInfo;
        // Example: after only setInfo the flags are 0x2, and 0x2 & 0x6 is nonzero, so both
        // children get infoCpy. A viewMore change alone (0x1) skips this step.
        if ((dirtyFlags & 0x6L) != 0) {
            titleBinding.setInfo(infoCpy);
            viewMore.setInfo(infoCpy);
        }
        // The children run on every pass, and each one checks its own flags.
        ViewDataBinding.executeBindingsOn(titleBinding);
        ViewDataBinding.executeBindingsOn(viewMore);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewMore((com.huawei.vassistant.voiceui.databinding.EncyclopediaViewMoreBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewMore(com.huawei.vassistant.voiceui.databinding.EncyclopediaViewMoreBinding ViewMore, int fieldId) {
        // Only a BR._all notice sets bit 0x1. Any specific field id returns false and leaves the
        // flags alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

}
