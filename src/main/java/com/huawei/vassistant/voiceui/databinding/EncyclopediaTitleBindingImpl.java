/*
 * Fills the title row from an EncyclopediaViewEntry: the logo URL is loaded into titleIconIv, the
 * logo name goes into titleTv, and the icon gets a corner radius. setInfo sets bit 0x1 and
 * invalidateAll sets 0x2, and both queue executeBindings. That method applies the corner radius
 * only for 0x2 and refreshes the logo and text for either bit.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter;
import com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans.EncyclopediaViewEntry;

public class EncyclopediaTitleBindingImpl extends EncyclopediaTitleBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1L;

    static {
        // No includes and no id-only views, so mapBindings fills its three slots from the layout's
        // binding tags alone.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public EncyclopediaTitleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public EncyclopediaTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the container, 1 the icon and 2 the text. Zero local fields, because nothing
        // observable is watched.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1], (LinearLayout) bindings[0]
                , (TextView) bindings[2]
                );
        this.titleIconIv.setTag(null);
        this.titleLayout.setTag(null);
        this.titleTv.setTag(null);
        setRootTag(root);
        // The field starts at -1, but this call replaces it with 0x2, so the first bind applies
        // the radius and the current (possibly null) info.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit that re-applies the corner radius, so setInfo alone never
                // redoes it.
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change ever marks this binding dirty.
        return false;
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
    public void setInfo(@Nullable com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans.EncyclopediaViewEntry Info) {
        this.mInfo = Info;
        synchronized(this) {
            // OR keeps a pending 0x2, so a setInfo right after construction does not cancel the
            // corner radius.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.info);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String infoLogoName = null;
        com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans.EncyclopediaViewEntry Info = mInfo;
        java.lang.String infoLogoUrl = null;

        // Either bit refreshes the values. A null Info leaves both strings null, so the text and
        // image are then set to null. Example: flags 0x2 alone give 0x2 & 0x3 nonzero, so the logo
        // reloads from the current mInfo.
        if ((dirtyFlags & 0x3L) != 0) {
                    if (Info != null) {
                        infoLogoName = Info.getLogoName();
                        infoLogoUrl = Info.getLogoUrl();
                    }
        }
        // The radius comes from a dimension resource and does not depend on Info, so it runs only
        // on full invalidation.
        if ((dirtyFlags & 0x2L) != 0) {
            com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter.setCornerRadius(this.titleIconIv, this.titleIconIv.getResources().getDimension(R.dimen.emui_corner_radius_xsmal));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // What a null URL does is up to DataBindingAdapter.loadImage.
            com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter.loadImage(this.titleIconIv, infoLogoUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTv, infoLogoName);
        }
    }
}
