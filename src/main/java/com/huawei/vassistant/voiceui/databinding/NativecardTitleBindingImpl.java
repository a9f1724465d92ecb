/*
 * Binds a NativeCommonBean to a card title row made of a clickable container, an icon loaded from
 * the bean's logo URL, a title text taken from its logo name and a "more" image whose visibility
 * the bean returns. setInfo or setVariable stores the bean, raises a dirty bit and requests a
 * rebind. executeBindings later copies and clears the bits under a lock and pushes the values to
 * the views. Bit 0x1 tracks the bean and bit 0x2 a full invalidation, which also applies a corner
 * radius and a text scale cap that never depend on the bean. One cached OnClickListenerImpl is
 * pointed at each new bean.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.R;

public class NativecardTitleBindingImpl extends NativecardTitleBinding  {

    /**
     * No included layouts and no extra id-only views, so mapBindings fills its array only from
     * tagged views.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    /**
     * Created lazily on the first non-null bean and then reused, with setValue swapping the target
     * bean on each rebind.
     */
    public OnClickListenerImpl mInfoTitleClickAndroidViewViewOnClickListener;

    public NativecardTitleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the size of the view array; the constructor below reads indices 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public NativecardTitleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // The title container is slot 0, and this clickable inner layout is slot 1.
        this.mboundView0 = (android.widget.LinearLayout) bindings[1];
        this.mboundView0.setTag(null);
        this.titleIconIv.setTag(null);
        this.titleLayout.setTag(null);
        this.titleMore.setTag(null);
        this.titleTv.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings sets up every view, including the
        // one-time bindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 alone is enough because the 0x3 masks in executeBindings also
                // match it, so the bean-driven views are refreshed too.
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
        // Only BR.info is accepted; any other id leaves the binding unchanged and returns false.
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
            // OR-ing keeps any pending full invalidation. For example, setInfo on a fresh binding
            // gives 0x2 | 0x1 = 0x3, so both blocks in executeBindings still run.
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
            // The copy and the reset happen under one lock, so a setInfo that arrives during
            // binding sets its bit again and is picked up by the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String infoLogoUrl = null;
        com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean info = mInfo;
        int infoTitleViewMoreVisibleViewVISIBLEViewGONE = 0;
        java.lang.String infoLogoName = null;
        int infoIsNullViewGONEViewVISIBLE = 0;
        android.view.View.OnClickListener infoTitleClickAndroidViewViewOnClickListener = null;

        // Runs when the bean changed (0x1) or everything was invalidated (0x2).
        if ((dirtyFlags & 0x3L) != 0) {

                if((dirtyFlags & 0x3L) != 0) {
                    if((info) == (null)) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }

                // With a null bean, the URL, the name and the listener stay null and the "more"
                // visibility stays 0.
                if (info != null) {
                    // read info.logoUrl
                    infoLogoUrl = info.getLogoUrl();
                    // read info.titleViewMoreVisible()
                    infoTitleViewMoreVisibleViewVISIBLEViewGONE = info.titleViewMoreVisible();


                    // read info::titleClick
                    infoTitleClickAndroidViewViewOnClickListener = (((mInfoTitleClickAndroidViewViewOnClickListener == null) ? (mInfoTitleClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mInfoTitleClickAndroidViewViewOnClickListener).setValue(info));
                    // read info.logoName
                    infoLogoName = info.getLogoName();
                }


                // read info == null
                infoIsNullViewGONEViewVISIBLE = ((info) == (null)) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView0.setOnClickListener(infoTitleClickAndroidViewViewOnClickListener);
            com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter.loadImage(this.titleIconIv, infoLogoUrl);
            this.titleLayout.setVisibility(infoIsNullViewGONEViewVISIBLE);
            this.titleMore.setVisibility(infoTitleViewMoreVisibleViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTv, infoLogoName);
        }
        // Only a full invalidation reaches this block, so setInfo alone (0x1) never reapplies the
        // radius or the scale cap.
        if ((dirtyFlags & 0x2L) != 0) {

                com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter.setCornerRadius(this.titleIconIv, this.titleIconIv.getResources().getDimension(R.dimen.emui_corner_radius_xsmal));
                com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil.setMaxScale(this.titleTv, 1.3f);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean value;
        public OnClickListenerImpl setValue(com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean value) {
            this.value = value;
            // Returning null for a null bean lets the caller clear the view's listener instead of
            // attaching one that would dereference null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.titleClick(arg0); 
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): info
    flag mapping end*/
}
