/*
 * Fills the vision ability layout from a VisionAbility by showing its icon resource and its text
 * resource, and reusing the text as the name's content description. setVisionAbility and
 * invalidateAll set bits in dirtyFlags and request a rebind. executeBindings then copies and
 * clears those bits under the lock and writes all three view properties. No observable fields are
 * tracked, so only those calls refresh the views.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.xiaoyiapp.BR;
import com.huawei.vassistant.xiaoyiapp.ui.cards.pagedetectabilitiesmsg.VisionAbility;
import com.huawei.vassistant.xiaoyiapp.util.BindingUtils;

/**
 * impl vision ability
 */
public class VisionAbilityBindingImpl extends VisionAbilityBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @NonNull
    public final ConstraintLayout visionAbilityRoot;
    /**
     * Bit 1 marks a new ability and bit 2 a full invalidation. The initial -1 is overwritten with
     * 2 when the constructor calls invalidateAll.
     */
    public long dirtyFlags = -1L;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // All bound views are tagged, so no id table is needed for mapping.
        sViewsWithIds = null;
    }

    public VisionAbilityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are mapped: 0 is the ConstraintLayout root, 1 is the ability image and 2 is
        // the ability name.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root,
                3, sIncludes, sViewsWithIds));
    }

    public VisionAbilityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are observed, so onFieldChange always returns false.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2]);
        // The tags served only to locate these views during mapping, so they are cleared
        // afterwards.
        this.abilityImage.setTag(null);
        this.abilityName.setTag(null);
        this.visionAbilityRoot = (ConstraintLayout) bindings[0];
        this.visionAbilityRoot.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with the full-refresh bit, which mask 3 in executeBindings
            // still covers.
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        // Only the visionAbility id is handled. Any other id returns false without side effects.
        if (BR.visionAbility == variableId) {
            setVisionAbility((VisionAbility) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVisionAbility(@Nullable VisionAbility visionAbility) {
        this.mVisionAbility = visionAbility;
        synchronized (this) {
            // ORing keeps a full-refresh bit that is still pending.
            this.dirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(BR.visionAbility);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long flags;
        synchronized (this) {
            // The flags are snapshot and reset under the lock, so changes made during this pass
            // set bits for a later pass.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        VisionAbility ability = this.mVisionAbility;

        // These are resource ids, not values. Both stay 0 when no ability is set.
        int descId = 0;
        int iconId = 0;

        if ((flags & 3L) != 0L) {
            // With a null ability, both ids remain 0 and are passed on unchanged below.
            if (ability != null) {
                descId = ability.getAbilityText();
                iconId = ability.getAbilityImage();
            }
        }
        if ((flags & 3L) != 0L) {
            // The text id feeds both setText and the content description, so both always show the
            // same resource.
            BindingUtils.setImageResource(this.abilityImage, iconId);
            this.abilityName.setText(descId);
            BindingUtils.setContentDescFromResource(this.abilityName, descId);
        }

    }
}
