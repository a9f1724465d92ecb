/*
 * Binds one RelationItem and an enabled flag to a relationship row made of a container, an image
 * and two text views. setRelation, setIsEnable and invalidateAll each set their own dirty bit and
 * request a rebind. executeBindings then updates only the views that depend on the bits present. A
 * null item hides the row; otherwise the row shows the item's picture, title and name, uses the
 * item as its click listener and takes its visibility from the item.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.bean.RelationItem;

public class BaiduRelationshipLayoutBindingImpl extends BaiduRelationshipLayoutBinding {

    /**
     * No included layouts and no id lookups, so mapBindings fills the four slots from the bound
     * views alone.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    public static final SparseIntArray viewIds = null;

    @NonNull
    public final LinearLayout mboundView0;

    @NonNull
    public final HwTextView mboundView2;

    @NonNull
    public final HwTextView mboundView3;

    /**
     * Bits: 0x1 relation changed, 0x2 enabled flag changed, 0x4 full invalidation; 0x8 and 0x10
     * are only set on the local copy in executeBindings. Starts as all ones and becomes 0x4 once
     * the constructor calls invalidateAll.
     */
    public long mDirtyFlags = -1L;

    public BaiduRelationshipLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIds));
    }

    /**
     * Slot 1 is the image handed to the base class, slot 0 the row container, and slots 2 and 3
     * the title and name texts; the local field count of zero means no observable fields are
     * watched.
     */
    public BaiduRelationshipLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1]);
        this.image.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (HwTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (HwTextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only 0x4, which every mask in executeBindings includes, so the next pass rebinds all
     * views.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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

    /**
     * isEnable is unboxed from the Object, so it must arrive as a non-null Boolean; unknown ids
     * return false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.relation == variableId) {
            setRelation((RelationItem) variable);
        }
        else if (BR.isEnable == variableId) {
            setIsEnable((boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x1 falls inside mask 0x5, so a new item refreshes the image, texts, listener,
     * descriptions and visibility, but not the enabled state.
     */
    @Override
    public void setRelation(@Nullable RelationItem Relation) {
        this.mRelation = Relation;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.relation);
        super.requestRebind();
    }

    @Override
    public void setIsEnable(boolean isEnable) {
        this.mIsEnable = isEnable;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isEnable);
        super.requestRebind();
    }

    /**
     * Always false, as this row observes no fields.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Mask 0x5 covers a relation change or full invalidation, 0x6 an enabled-flag change or full
     * invalidation, and 0x4 full invalidation alone; a lone setIsEnable call therefore only
     * reaches setEnabled.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String relationName = null;
        String relationTitle = null;
        String relationPic = null;
        String contentDescription = null;
        int relationVisibility = 0;
        RelationItem relation = mRelation;
        int relationEmpty = 0;
        boolean isEnable = mIsEnable;
        if ((dirtyFlags & 0x5L) != 0) {
            if (relation != null) {
                relationName = relation.getRelationName();
                relationTitle = relation.getRelationTitle();
                relationPic = relation.getRelationPic();
            }
            relationEmpty = relation == null ? 1 : 0;
            if ((dirtyFlags & 0x5L) != 0) {
                if (relationEmpty != 0) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
            }
            // The container description is the title, a comma and the name: for title T and name N
            // it becomes "T,N".
            contentDescription = relationTitle + ",";
            contentDescription = contentDescription + relationName;
            if (relation != null) {
                relationVisibility = relation.getVisibility();
            }
            // A null relation always hides the row with 8 (View.GONE); otherwise the item decides
            // through getVisibility.
            relationVisibility = relationEmpty != 0 ? 8 : relationVisibility;
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Descriptions are only set on API level 4 or later.
            if (getBuildSdkInt() >= 4) {
                this.image.setContentDescription(relationName);
                this.mboundView0.setContentDescription(contentDescription);
            }
            DataBindingAdapter.loadImage(this.image, relationPic);
            // The RelationItem itself handles row clicks, so it acts as a View.OnClickListener; a
            // null item clears the listener.
            this.mboundView0.setOnClickListener(relation);
            this.mboundView0.setVisibility(relationVisibility);
            TextViewBindingAdapter.setText(this.mboundView2, relationTitle);
            TextViewBindingAdapter.setText(this.mboundView3, relationName);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView0.setEnabled(isEnable);
        }
        // Runs only on full invalidation: the image gets the cs_44_dp corner radius and both texts
        // are capped at 1.3 times scale.
        if ((dirtyFlags & 0x4L) != 0) {
            ImageView imageView = this.image;
            DataBindingAdapter.setCornerRadius(imageView, imageView.getResources().getDimension(R.dimen.cs_44_dp));
            ViewHolderUtil.setMaxScale(this.mboundView2, 1.3f);
            ViewHolderUtil.setMaxScale(this.mboundView3, 1.3f);
        }
    }
}
