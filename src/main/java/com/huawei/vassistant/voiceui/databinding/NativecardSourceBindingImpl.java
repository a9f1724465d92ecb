/*
 * Shows a NativeCommonBean's source name in one text view, prefixed by the source_text string, and
 * hides the view when the name is empty. setInfo stores the bean and sets a dirty bit.
 * executeBindings snapshots and clears the flags under the lock, rebuilds text and visibility when
 * the bean changed or a full rebind is pending, and sets the text scale only on full rebinds. The
 * medicine card calls setInfo and then executes this binding in its own pass.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean;

public class NativecardSourceBindingImpl extends NativecardSourceBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no id-only views: the one bound view is the root, in slot 0 of a
        // one-element bindings array.
        sIncludes = null;
        sViewsWithIds = null;
    }

    // bit 0x1: info changed, bit 0x2: full rebind requested
    public long mDirtyFlags = -1L;

    public NativecardSourceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    public NativecardSourceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[0]);
        this.source.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the field's initial -1 with only the full-rebind bit, which still makes
                // executeBindings reread the bean because it tests 0x3.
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

    /**
     * Returns false for any id other than BR.info; the accepted value is cast to NativeCommonBean.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.info == variableId) {
            setInfo((NativeCommonBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInfo(@Nullable NativeCommonBean Info) {
        // The bean is stored before bit 0x1 is set, so the pass scheduled by requestRebind sees
        // it.
        this.mInfo = Info;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.info);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change is ever handled.
        return false;
    }

    @Override
    public void executeBindings() {
        // The flags are copied and cleared under the lock, so a setInfo during the pass schedules
        // a new pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String infoSourceName = null;
        NativeCommonBean info = mInfo;
        boolean isEmptySource = false;
        int bindingInt0View0 = 0;
        String stringFmtViewContextGetStrin = null;

        if ((dirtyFlags & 0x3L) != 0) {

                if (info != null) {
                    // read info.sourceName
                    infoSourceName = info.getSourceName();
                }

                isEmptySource = TextUtils.isEmpty(infoSourceName);
                // read source_text + info.sourceName
                stringFmtViewContextGetStrin = source.getResources().getString(R.string.source_text) + infoSourceName;
                if ((dirtyFlags & 0x3L) != 0) {
                    if(isEmptySource) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }

                // read info.sourceName.empty ? View.GONE : View.VISIBLE
                bindingInt0View0 = ((isEmptySource) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.source, stringFmtViewContextGetStrin);
            this.source.setVisibility(bindingInt0View0);
        }
        // Runs only on a full rebind, passing a max scale of 1.3 for the source text to
        // ViewHolderUtil; a plain setInfo does not repeat it.
        if ((dirtyFlags & 0x2L) != 0) {

                    ViewHolderUtil.setMaxScale(this.source, 1.3f);
        }
    }
}
