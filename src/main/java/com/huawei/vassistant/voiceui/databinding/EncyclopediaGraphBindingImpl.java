/*
 * Binds one EncyclopediaItemInfo to a four-view layout made of a touch-aware root, an image and
 * two text views. setItemInfo stores the entry, sets a dirty bit and asks for a rebind.
 * executeBindings later copies the entry's image URL, name and context into the views and makes
 * the entry the click handler of the context text. The mDirtyFlags field, read and written while
 * synchronized on this binding, records which work is pending between those two calls.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchLayout;
import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter;
import com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans.EncyclopediaItemInfo;

public class EncyclopediaGraphBindingImpl extends EncyclopediaGraphBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final TouchLayout mboundView0;
    @NonNull
    public final ImageView mboundView1;
    @NonNull
    public final TextView mboundView2;
    @NonNull
    public final TextView mboundView3;
    /**
     * Bit 1 means the item changed and bit 2 means every binding must run. The initial -1 marks
     * everything pending until the constructor's invalidateAll narrows it to 2.
     */
    public long mDirtyFlags = -1L;

    public EncyclopediaGraphBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and collects the 4 bound views into an array; the
        // next constructor reads them back by index 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public EncyclopediaGraphBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (TouchLayout) bindings[0];
        // Each view's tag is cleared once the view has been captured from the bindings array,
        // because mapBindings has already located the views through those tags.
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        // Stores this binding on the root. invalidateAll then schedules the first full pass, so
        // the corner radius is applied even if no item is ever set.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so a pending item bit is dropped. That loses nothing:
            // bit 2 alone passes the mask 3 test in executeBindings, so the item bindings still
            // run.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean bound = true;
        // Only the itemInfo variable is recognised here. Any other id returns false, and a value
        // of the wrong type fails the cast.
        if (BR.itemInfo == variableId) {
            setItemInfo((EncyclopediaItemInfo) variable);
        } else {
            bound = false;
        }
        return bound;
    }

    @Override
    public void setItemInfo(@Nullable EncyclopediaItemInfo itemInfo) {
        this.mItemInfo = itemInfo;
        synchronized (this) {
            // Worked case: right after construction the flags are 2, and setting an item makes
            // them 3. Once a pass has cleared them to 0, another set makes them 1.
            this.mDirtyFlags |= 1L; }
        notifyPropertyChanged(BR.itemInfo);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The flags are read and zeroed under the lock. A setItemInfo that arrives while the views
        // are being updated therefore sets bit 1 again and triggers a later pass instead of being
        // lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        EncyclopediaItemInfo itemInfo = this.mItemInfo;
        String itemInfoContext = null;
        String itemInfoName = null;
        String itemInfoImageUrl = null;
        // With a null item, all three strings stay null and are still passed on to the views, and
        // the click listener becomes null.
        if ((dirtyFlags & 3L) != 0L) {
            if (itemInfo != null) {
                itemInfoContext = itemInfo.getContext();
                itemInfoName = itemInfo.getName();
                itemInfoImageUrl = itemInfo.getImageUrl();
            }
        }
        if ((dirtyFlags & 3L) != 0L) {
            DataBindingAdapter.loadImage(this.mboundView1, itemInfoImageUrl);
            TextViewBindingAdapter.setText(this.mboundView2, itemInfoName);
            // The entry itself is the listener, so EncyclopediaItemInfo must implement
            // View.OnClickListener for this call to compile.
            this.mboundView3.setOnClickListener(itemInfo);
            TextViewBindingAdapter.setText(this.mboundView3, itemInfoContext);
        }
        // Only the full-invalidate bit reaches this branch. With flags 1 the radius is skipped;
        // with 2 or 3 it is read from resources and applied to the image.
        if ((dirtyFlags & 2L) != 0L) {
            DataBindingAdapter.setCornerRadius(this.mboundView1, this.mboundView1.getResources().getDimension(R.dimen.emui_corner_radius_icon));
        }
    }
}
