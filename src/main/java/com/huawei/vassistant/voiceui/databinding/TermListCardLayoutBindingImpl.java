/*
 * Binds a term-list card to a TermListViewEntry and hands that entry to three included child
 * bindings for the title, source and view-more rows; a fourth child, the expand button, gets no
 * entry. setInfo only records a dirty bit and requests a rebind. executeBindings later copies and
 * clears the bits under the lock, pushes the entry to the children and then runs their pending
 * bindings. invalidateAll, hasPendingBindings and setLifecycleOwner all fan out to the four
 * children, so the card and its rows stay in step.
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

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.databinding.ViewholderExpandbuttonLayoutBinding;
import com.huawei.vassistant.platform.ui.mainui.view.customview.NestRecyclerView;
import com.huawei.vassistant.platform.ui.mainui.view.widget.VaCardLongPressLinearLayout;
import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.mainui.view.template.termlist.bean.TermListViewEntry;

/**
 * Description cardLayout数据绑定
 *
 **/
public class TermListCardLayoutBindingImpl extends TermListCardLayoutBinding {
    /**
     * Include table for mapBindings: slot 0 (the root card) hosts the expand-button layout at
     * binding index 5, and slot 1 hosts the title, source and view-more layouts at indexes 2, 3
     * and 4.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Views found by id rather than by binding tag; only the term list, at index 6.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    /**
     * Expand-button child from bindings[5]; this class never gives it an entry, it only
     * invalidates it and runs its bindings.
     */
    @Nullable
    public final ViewholderExpandbuttonLayoutBinding mboundView20;

    /**
     * Title child from bindings[2]; it receives the same entry as the source and view-more
     * children in each pass that sees bit 0x1 or 0x2.
     */
    @Nullable
    public final NativecardTitleBinding mboundView21;

    @Nullable
    public final NativecardSourceBinding mboundView22;

    @Nullable
    public final NativecardViewMoreBinding mboundView23;

    // Dirty flags: 0x1 = info changed, 0x2 = full rebind requested
    public long mDirtyFlags = -1L;

    static {
        // Seven slots, indexes 0 to 6, matching the casts in the array constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0,
            new String[]{"viewholder_expandbutton_layout"},
            new int[]{5},
            new int[] {R.layout.viewholder_expandbutton_layout});
        sIncludes.setIncludes(1,
            new String[]{"nativecard_title", "nativecard_source", "nativecard_view_more"},
            new int[]{2, 3, 4},
            new int[] {com.huawei.vassistant.voiceui.R.layout.nativecard_title,
                com.huawei.vassistant.voiceui.R.layout.nativecard_source,
                com.huawei.vassistant.voiceui.R.layout.nativecard_view_more});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.huawei.vassistant.voiceui.R.id.termList, 6);
    }

    /**
     * mapBindings walks the root view, fills a seven-element array using the two tables above, and
     * passes it to the array constructor.
     */
    public TermListCardLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    /**
     * Index map: 0 is the root card, 1 is the linear layout holding the header rows, 6 is the term
     * list, and 2 to 5 are child bindings. Each child is registered with setContainedBinding
     * before the closing invalidateAll schedules the first full bind.
     */
    public TermListCardLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (VaCardLongPressLinearLayout) bindings[0]
            , (NestRecyclerView) bindings[6]
            , (LinearLayout) bindings[1]
            );
        // Clearing the tags removes the markers mapBindings used to find these views.
        this.rootCardView.setTag(null);
        this.vhExpandFixLayout.setTag(null);
        mboundView20 = (ViewholderExpandbuttonLayoutBinding) bindings[5];
        setContainedBinding(mboundView20);
        mboundView21 = (NativecardTitleBinding) bindings[2];
        setContainedBinding(mboundView21);
        mboundView22 = (NativecardSourceBinding) bindings[3];
        setContainedBinding(mboundView22);
        mboundView23 = (NativecardViewMoreBinding) bindings[4];
        setContainedBinding(mboundView23);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x2 on its own means a full rebind, and executeBindings
                // treats it like an info change because it tests the mask 0x3.
                mDirtyFlags = 0x2L;
        }
        // Children are invalidated before requestRebind, so their next pass rebinds everything as
        // well.
        mboundView20.invalidateAll();
        mboundView21.invalidateAll();
        mboundView22.invalidateAll();
        mboundView23.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if this card has any dirty bit. The children are checked only after the lock
            // is released.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView20.hasPendingBindings()) {
            return true;
        }
        if (mboundView21.hasPendingBindings()) {
            return true;
        }
        if (mboundView22.hasPendingBindings()) {
            return true;
        }
        if (mboundView23.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.info is accepted; any other id returns false and leaves state unchanged. A value
        // of any other type fails the cast with ClassCastException.
        if (BR.info == variableId) {
            setInfo((TermListViewEntry) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInfo(@Nullable TermListViewEntry Info) {
        this.mInfo = Info;
        synchronized(this) {
            // OR keeps a pending 0x2, so a setInfo right after construction still gets a full
            // pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.info);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Each child gets the same owner as the card.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView20.setLifecycleOwner(lifecycleOwner);
        mboundView21.setLifecycleOwner(lifecycleOwner);
        mboundView22.setLifecycleOwner(lifecycleOwner);
        mboundView23.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observed field can trigger a rebind here.
        return false;
    }
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing in one locked step means a setInfo that arrives during the pass
        // sets a fresh bit and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            TermListViewEntry info = mInfo;

        // Example: right after the constructor the flags are 0x2, and 0x2 & 0x3 is nonzero. The
        // children therefore get mInfo even if setInfo was never called, in which case they get
        // null.
        if ((dirtyFlags & 0x3L) != 0) {
            mboundView21.setInfo(info);
            mboundView22.setInfo(info);
            mboundView23.setInfo(info);
        }
        // Running the children here applies the entry set above in this same pass instead of
        // waiting for their own scheduled rebinds. The expand button runs last.
        ViewDataBinding.executeBindingsOn(mboundView21);
        ViewDataBinding.executeBindingsOn(mboundView22);
        ViewDataBinding.executeBindingsOn(mboundView23);
        ViewDataBinding.executeBindingsOn(mboundView20);
    }
}
