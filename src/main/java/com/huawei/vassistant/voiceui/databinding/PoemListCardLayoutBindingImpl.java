/*
 * Binds the poem-list card layout. It maps the inflated view tree into a root card view, a header
 * LinearLayout, a nested recycler list and four included sub-layout bindings. It then forwards one
 * PoemListViewEntry to three of the included bindings. setInfo or setVariable records a dirty bit
 * and requests a rebind. executeBindings later copies and clears the bits under the instance lock,
 * pushes the entry into the title, source and view-more bindings, and runs pending bindings on all
 * four included bindings. Invalidation, pending-binding checks and the lifecycle owner are passed
 * on to the included bindings, so the card refreshes as one unit.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.vassistant.voiceui.BR;

/**
 * Fields mboundView2 to mboundView5 hold the included bindings taken from binding slots 2 to 5.
 */
public class PoemListCardLayoutBindingImpl extends PoemListCardLayoutBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 7 matches the slot count given to mapBindings. Slot 0, the root card, includes
        // the expand-button layout into slot 5. Slot 1, the header, includes title, source and
        // view-more into slots 2, 3 and 4.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"viewholder_expandbutton_layout"},
            new int[] {5},
            new int[] {com.huawei.vassistant.platform.ui.R.layout.viewholder_expandbutton_layout});
        sIncludes.setIncludes(1, 
            new String[] {"nativecard_title", "nativecard_source", "nativecard_view_more"},
            new int[] {2, 3, 4},
            new int[] {com.huawei.vassistant.voiceui.R.layout.nativecard_title,
                com.huawei.vassistant.voiceui.R.layout.nativecard_source,
                com.huawei.vassistant.voiceui.R.layout.nativecard_view_more});
        // The list has an id but is not bound by tag, so it is looked up by id and placed in slot
        // 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.huawei.vassistant.voiceui.R.id.poemList, 6);
    }
    // views
    @Nullable
    public final com.huawei.vassistant.voiceui.databinding.NativecardTitleBinding mboundView2;
    @Nullable
    public final com.huawei.vassistant.voiceui.databinding.NativecardSourceBinding mboundView3;
    @Nullable
    public final com.huawei.vassistant.voiceui.databinding.NativecardViewMoreBinding mboundView4;
    @Nullable
    public final com.huawei.vassistant.platform.ui.databinding.ViewholderExpandbuttonLayoutBinding mboundView5;

    public PoemListCardLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills a 7-element array that the next constructor
        // unpacks by fixed slot index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public PoemListCardLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable field is watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (com.huawei.vassistant.platform.ui.mainui.view.customview.NestRecyclerView) bindings[6]
            , (com.huawei.vassistant.platform.ui.mainui.view.widget.VaCardLongPressLinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[1]
            );
        this.mboundView2 = (com.huawei.vassistant.voiceui.databinding.NativecardTitleBinding) bindings[2];
        // Each included binding is registered with this binding as its container, so the two are
        // linked before any rebind runs.
        setContainedBinding(this.mboundView2);
        this.mboundView3 = (com.huawei.vassistant.voiceui.databinding.NativecardSourceBinding) bindings[3];
        setContainedBinding(this.mboundView3);
        this.mboundView4 = (com.huawei.vassistant.voiceui.databinding.NativecardViewMoreBinding) bindings[4];
        setContainedBinding(this.mboundView4);
        this.mboundView5 = (com.huawei.vassistant.platform.ui.databinding.ViewholderExpandbuttonLayoutBinding) bindings[5];
        setContainedBinding(this.mboundView5);
        // Clears the binding tags that mapBindings used to locate these two views.
        this.rootCardView.setTag(null);
        this.vhExpandFixLayout.setTag(null);
        setRootTag(root);
        // Invalidating at construction makes the first executeBindings push the (possibly still
        // null) entry to the children even if setInfo is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 0x2 is set, not all bits. That is enough because executeBindings tests
                // mask 0x3: 0x2 & 0x3 = 0x2, non-zero, so the entry is pushed again.
                mDirtyFlags = 0x2L;
        }
        // The included bindings are invalidated too, so their own views are redrawn on the next
        // pass.
        mboundView2.invalidateAll();
        mboundView3.invalidateAll();
        mboundView4.invalidateAll();
        mboundView5.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding's flags or any included binding's flags are
        // non-zero. The own flags are read under the same lock that writers use.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        if (mboundView3.hasPendingBindings()) {
            return true;
        }
        if (mboundView4.hasPendingBindings()) {
            return true;
        }
        if (mboundView5.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.info is accepted. Any other id returns false so the caller knows the variable
        // was not set. A value of the wrong type fails the cast with ClassCastException.
        if (BR.info == variableId) {
            setInfo((com.huawei.vassistant.voiceui.mainui.view.template.poemlist.bean.PoemListViewEntry) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInfo(@Nullable com.huawei.vassistant.voiceui.mainui.view.template.poemlist.bean.PoemListViewEntry Info) {
        // Stores the entry and sets flag 0x1, then notifies listeners of the info property and
        // schedules a rebind. No view changes until executeBindings runs.
        this.mInfo = Info;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.info);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The owner is forwarded so the included bindings follow the same lifecycle as this card.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView2.setLifecycleOwner(lifecycleOwner);
        mboundView3.setLifecycleOwner(lifecycleOwner);
        mboundView4.setLifecycleOwner(lifecycleOwner);
        mboundView5.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags inside the lock means a setInfo during this pass sets
        // fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.huawei.vassistant.voiceui.mainui.view.template.poemlist.bean.PoemListViewEntry Info = mInfo;
        // The entry is passed on when setInfo (0x1) or invalidateAll (0x2) ran, null included. The
        // expand-button binding in slot 5 never receives it.
        if ((dirtyFlags & 0x3L) != 0) {
                this.mboundView2.setInfo(Info);
                this.mboundView3.setInfo(Info);
                this.mboundView4.setInfo(Info);
        }
        // Children are executed whatever this binding's flags are, so changes pending only inside
        // a child are applied too.
        executeBindingsOn(mboundView2);
        executeBindingsOn(mboundView3);
        executeBindingsOn(mboundView4);
        executeBindingsOn(mboundView5);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Info
        flag 1 (0x2L): null
    flag mapping end*/
}
