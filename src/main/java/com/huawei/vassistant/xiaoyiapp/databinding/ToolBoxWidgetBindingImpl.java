/*
 * Fills the tool box widget layout from a ToolWidget by loading its icon URL into the image view
 * and writing its title into the text view. setToolWidget and invalidateAll set bits in dirtyFlags
 * and request a rebind. executeBindings then snapshots and clears those bits under the lock and
 * updates both views together. No observable fields are tracked, so nothing else triggers a
 * refresh.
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
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.huawei.vassistant.xiaoyiapp.BR;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.bean.ToolWidget;
import com.huawei.vassistant.xiaoyiapp.util.BindingUtils;

/**
 * Data binding implementation
 */
public class ToolBoxWidgetBindingImpl extends ToolBoxWidgetBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @NonNull
    public final ConstraintLayout widget;
    /**
     * Bit 1 marks a new widget and bit 2 a full invalidation. The initial -1 is replaced by 2 in
     * the constructor's invalidateAll call.
     */
    public long dirtyFlags = -1L;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Every bound view carries a binding tag, so no id lookup table is needed.
        sViewsWithIds = null;
    }

    public ToolBoxWidgetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are mapped: 0 is the ConstraintLayout root, 1 is the icon image and 2 is the
        // icon text.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root,
                3, sIncludes, sViewsWithIds));
    }

    public ToolBoxWidgetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are observed, so onFieldChange has nothing to react to and returns
        // false.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2]);
        // The tags were needed only for mapping, so they are cleared once the views are held in
        // fields.
        this.iconImage.setTag(null);
        this.iconText.setTag(null);
        this.widget = (ConstraintLayout) bindings[0];
        this.widget.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assignment drops any pending bits in favour of the full-refresh bit, which mask
            // 3 still matches.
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
        // Only the toolWidget id is accepted. Any other id leaves the binding unchanged and
        // returns false.
        if (BR.toolWidget == variableId) {
            setToolWidget((ToolWidget) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setToolWidget(@Nullable ToolWidget toolWidget) {
        this.mToolWidget = toolWidget;
        synchronized (this) {
            // ORing preserves a full-refresh bit that has not yet been executed.
            this.dirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(BR.toolWidget);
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
            // The flags are taken and reset under the lock, so a change made during this pass
            // leaves a bit set for the next one.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ToolWidget widget = this.mToolWidget;

        String imageUrl = null;
        String title = null;

        if ((flags & 3L) != 0) {
            // A null widget leaves both the URL and the title null.
            if (widget != null) {
                imageUrl = widget.getIconUrl();
                title = widget.getTitle();
            }
        }
        if ((flags & 3L) != 0) {
            // The icon and title are always written together, so a null widget passes null for
            // both to the loader and to setText.
            BindingUtils.loadImageUrlWithDefault(this.iconImage, imageUrl);
            TextViewBindingAdapter.setText(this.iconText, title);
        }

    }
}
