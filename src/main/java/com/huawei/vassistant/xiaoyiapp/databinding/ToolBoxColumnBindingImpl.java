/*
 * Fills the tool box column layout from a ToolBoxColumn by writing its category into the
 * description text view. setToolBoxColumn and invalidateAll set bits in dirtyFlags and ask for a
 * rebind. executeBindings then takes and clears the bits under the lock before updating the text.
 * No observable fields are tracked, so only those two calls cause a refresh.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.xiaoyiapp.BR;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.bean.ToolBoxColumn;

/**
 * Binding implementation tool column
 */
public class ToolBoxColumnBindingImpl extends ToolBoxColumnBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * Bit 1 marks a new column and bit 2 a full invalidation. The initial -1 is replaced by 2 when
     * the constructor calls invalidateAll.
     */
    public long dirtyFlags = -1L;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The tool list has no binding expression, so mapBindings finds it by its id and stores it
        // in slot 2.
        sViewsWithIds.put(R.id.tool_list, 2);
    }

    public ToolBoxColumnBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are mapped: 0 is the ConstraintLayout root, 1 is the description text view
        // and 2 is the tool list.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root,
                3, sIncludes, sViewsWithIds));
    }

    public ToolBoxColumnBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are observed, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0, (TextView) bindings[1], (RecyclerView) bindings[2]);
        // The tag served only to locate this view while mapping, so it is cleared here.
        this.description.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so it replaces any pending bits with the full-refresh
            // bit, which mask 3 still covers.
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
        // Only the toolBoxColumn id is accepted; every other id returns false and changes nothing.
        if (BR.toolBoxColumn == variableId) {
            setToolBoxColumn((ToolBoxColumn) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setToolBoxColumn(@Nullable ToolBoxColumn toolBoxColumn) {
        this.mToolBoxColumn = toolBoxColumn;
        synchronized (this) {
            // ORing keeps a pending full-refresh bit intact.
            this.dirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(BR.toolBoxColumn);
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
            // The flags are read and cleared together under the lock, so a change arriving
            // mid-pass schedules another pass.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        ToolBoxColumn column = this.mToolBoxColumn;
        String category = null;

        // Either bit rereads the category. A null column leaves category null, and setText then
        // receives null.
        if ((flags & 3L) != 0L && column != null) {
            category = column.getCategory();
        }

        if ((flags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.description, category);
        }

    }
}
