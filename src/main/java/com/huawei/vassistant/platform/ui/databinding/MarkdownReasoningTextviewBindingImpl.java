/*
 * Concrete binding for markdown_reasoning_textview: it resolves the root LinearLayout, the
 * markdown text view and the divider from the inflated hierarchy, and hands the latter two to the
 * abstract parent. Nothing here reads a variable or observable field, so executeBindings only
 * clears the dirty flag, and setVariable and onFieldChange change no state. Every read or write of
 * mDirtyFlags is guarded by the instance monitor.
 */
package com.huawei.vassistant.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.platform.ui.R;

import io.noties.markwon.ext.markdown.MarkWonTextView;

public class MarkdownReasoningTextviewBindingImpl extends MarkdownReasoningTextviewBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;

    /**
     * Maps view ids to slots in the array that mapBindings fills: markdown_tv to slot 1 and
     * divider_stream_mode to slot 2, while the constructor reads slot 0 as the LinearLayout.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    @NonNull
    public final LinearLayout mboundView0;
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.markdown_tv, 1);
        sparseIntArray.put(R.id.divider_stream_mode, 2);
    }

    public MarkdownReasoningTextviewBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // Asks for three slots, indices 0 to 2, one for each view the constructor reads.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 3, sIncludedLayouts, sViewsWithIds));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero after construction or invalidateAll until executeBindings runs.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object obj) {
        // Accepts any variable id and ignores the value, since this binding has no variable to
        // store it in.
        return true;
    }

    public MarkdownReasoningTextviewBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        super(dataBindingComponent, view, 0, (View) objArr[2], (MarkWonTextView) objArr[1]);
        // Any nonzero value marks bindings as pending; invalidateAll below replaces it with 1 and
        // requests a rebind.
        this.mDirtyFlags = -1L;
        LinearLayout linearLayout = (LinearLayout) objArr[0];
        this.mboundView0 = linearLayout;
        // Clears the binding tag on the LinearLayout once it has been captured in the field.
        linearLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
