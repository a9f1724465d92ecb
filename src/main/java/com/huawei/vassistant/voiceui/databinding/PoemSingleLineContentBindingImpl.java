/*
 * Pushes a PoemItem and a maximum item count into the PoemItemView. setInfo sets bit 1,
 * setMaxlength bit 2 and invalidateAll bit 4. executeBindings copies and clears the bits under the
 * lock. It calls setPoemItem when bit 1 or 4 is set and setMaxItemCount when bit 2 or 4 is set, in
 * that order. No observable field is watched.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.mainui.view.template.poem.bean.PoemViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.poem.card.PoemItemView;

public class PoemSingleLineContentBindingImpl extends PoemSingleLineContentBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Nothing is included and no view is found by id. The root (slot 0) and the item view
        // (slot 1) are located through binding tags in a 2-slot array.
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    public final LinearLayout mboundView0;
    public long mDirtyFlags = -1L;

    public PoemSingleLineContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    public PoemSingleLineContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (PoemItemView)bindings[1]);
        this.mboundView0 = (LinearLayout)bindings[0];
        this.mboundView0.setTag((Object)null);
        this.poemItemView.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 4 lies in both masks 5 and 6, so a full invalidation applies the item and the
            // count.
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Two variable ids are accepted, each cast to its declared type. Any other id returns
        // false.
        if (BR.info == variableId) {
            this.setInfo((PoemViewEntry.PoemItem)variable);
        } else if (BR.maxlength == variableId) {
            this.setMaxlength((Integer)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setInfo(@Nullable PoemViewEntry.PoemItem Info) {
        this.mInfo = Info;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(BR.info);
        super.requestRebind();
    }

    @Override
    public void setMaxlength(@Nullable Integer Maxlength) {
        this.mMaxlength = Maxlength;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(BR.maxlength);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0L;
        int maxlengthInt_0 = 0;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        PoemViewEntry.PoemItem poemItemInfo_0 = this.mInfo;
        Integer maxlengthInt_1 = this.mMaxlength;
        if ((dirtyFlags & 6L) != 0L) {
            // safeUnbox turns a null max length into 0. For example, setMaxlength(null) gives
            // dirty = 2; 2 & 6 is non-zero, so setMaxItemCount(0) is called.
            maxlengthInt_0 = ViewDataBinding.safeUnbox(maxlengthInt_1);
        }

        // setInfo alone gives dirty = 1: 1 & 5 is non-zero, so the item is set, while 1 & 6 = 0
        // leaves the count untouched.
        if ((dirtyFlags & 5L) != 0L) {
            this.poemItemView.setPoemItem(poemItemInfo_0);
        }

        if ((dirtyFlags & 6L) != 0L) {
            this.poemItemView.setMaxItemCount(maxlengthInt_0);
        }

    }

}
