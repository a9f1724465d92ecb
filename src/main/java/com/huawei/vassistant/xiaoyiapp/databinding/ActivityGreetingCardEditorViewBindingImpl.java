/*
 * Concrete binding for the greeting card editor layout. It finds the root and three id-tagged
 * views, passes them to the superclass, and keeps a dirty flag that records whether a rebind is
 * pending. The layout binds no variables, so executeBindings has nothing to apply and only clears
 * the flag. Construction ends with invalidateAll, which marks the binding dirty and asks for a
 * rebind.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.xiaoyiapp.R;

import huawei.android.widget.HwToolbar;

public class ActivityGreetingCardEditorViewBindingImpl extends ActivityGreetingCardEditorViewBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS = null;
    @Nullable
    public static final SparseIntArray VIEWS_WITH_IDS;
    /**
     * The value -1 sets every bit, so the binding counts as pending from the start. invalidateAll
     * sets it to 1 and executeBindings resets it to 0.
     */
    public long dirtyFlags = -1;

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    static {
        // Gives each view id its slot in the array that mapBindings fills. Slot 0 is the root, so
        // three ids need an array of 4 entries, the count passed in the constructor.
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        sparseIntArray.put(R.id.greeting_card_editor_container, 1);
        VIEWS_WITH_IDS.put(R.id.greeting_card_confirm_container, 2);
        VIEWS_WITH_IDS.put(R.id.greeting_card_toolbar, 3);
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        // Returns true for any variable id without storing anything.
        return true;
    }

    public ActivityGreetingCardEditorViewBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 4, INCLUDED_LAYOUTS, VIEWS_WITH_IDS));
    }

    public ActivityGreetingCardEditorViewBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // Slots follow VIEWS_WITH_IDS: slot 2 is the confirm container, 1 the editor container, 3
        // the toolbar and 0 the root ConstraintLayout.
        super(dataBindingComponent, view, 0, (FrameLayout) objArr[2], (ConstraintLayout) objArr[0], (FrameLayout) objArr[1], (HwToolbar) objArr[3]);
        // Clears the tag the root view was inflated with, then setRootTag stores this binding on
        // the view so later lookups find it.
        this.greetingCardEditorActivityLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        // Returns false for every field, since no observed fields feed this layout.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Clearing the flag makes hasPendingBindings return false until invalidateAll runs
            // again.
            this.dirtyFlags = 0;
        }
    }
}
