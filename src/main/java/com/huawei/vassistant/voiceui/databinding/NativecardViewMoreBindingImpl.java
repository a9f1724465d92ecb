/*
 * Binds a NativeCommonBean to a "view more" row. The bean chooses the row's visibility and handles
 * clicks on the label through viewMoreClick. setInfo marks bit 0x1 and requests a rebind, while
 * invalidateAll marks bit 0x2, which additionally caps the label's text scale. executeBindings
 * copies and clears the bits under a lock, then applies the bean values whenever either bit is
 * set. One cached OnClickListenerImpl is pointed at each new bean.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.voiceui.BR;

public class NativecardViewMoreBindingImpl extends NativecardViewMoreBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    /**
     * Created the first time a non-null bean is bound and then reused; setValue retargets it.
     */
    public OnClickListenerImpl mInfoViewMoreClickAndroidViewViewOnClickListener;

    public NativecardViewMoreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two view slots are mapped: index 0 is the outer layout and index 1 is the label.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public NativecardViewMoreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing observable is watched, matching onFieldChange.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.viewMore.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings run every block.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The 0x3 masks in executeBindings also match 0x2, so a full invalidation
                // refreshes the bean-driven values as well.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Any id other than BR.info is rejected with false and leaves the binding unchanged.
        if (BR.info == variableId) {
            setInfo((com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInfo(@Nullable com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean Info) {
        this.mInfo = Info;
        synchronized(this) {
            // OR-ing preserves a pending full invalidation, so a fresh binding ends up at 0x3.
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
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and resetting under one lock means that changes made during binding set bits
            // again for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int infoViewMoreVisibleViewVISIBLEViewGONE = 0;
        com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean info = mInfo;
        android.view.View.OnClickListener infoViewMoreClickAndroidViewViewOnClickListener = null;

        // Runs for a changed bean (0x1) or a full invalidation (0x2).
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null bean, the visibility stays 0 and the listener stays null.
                if (info != null) {
                    // read info.viewMoreVisible()
                    infoViewMoreVisibleViewVISIBLEViewGONE = info.viewMoreVisible();


                    // read info::viewMoreClick
                    infoViewMoreClickAndroidViewViewOnClickListener = (((mInfoViewMoreClickAndroidViewViewOnClickListener == null) ? (mInfoViewMoreClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mInfoViewMoreClickAndroidViewViewOnClickListener).setValue(info));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView0.setVisibility(infoViewMoreVisibleViewVISIBLEViewGONE);
            // A null listener removes any earlier click handler from the label.
            this.viewMore.setOnClickListener(infoViewMoreClickAndroidViewViewOnClickListener);
        }
        // Reached only through invalidateAll, so setInfo alone never reapplies the scale cap.
        if ((dirtyFlags & 0x2L) != 0) {

            com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil.setMaxScale(this.viewMore, 1.3f);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean value;
        public OnClickListenerImpl setValue(com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean value) {
            this.value = value;
            // Returning null for a null bean keeps a listener with no target off the view.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Clicks reach the bean that was bound most recently.
            this.value.viewMoreClick(arg0); 
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): info
    flag mapping end*/
}
