/*
 * Binds a term into a layout whose root linear layout wraps one text view, setting the term's text
 * and using the term as the click listener. setInfo and invalidateAll only set dirty bits and
 * request a rebind. executeBindings copies and clears the bits, then updates the view. The 1.3
 * text scale cap is applied only when the full-rebind bit is present.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Term;

/**
 * Description TermListItemLayoutBindingImpl
 *
 **/
public class TermListItemLayoutBindingImpl extends TermListItemLayoutBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    /**
     * Root layout at index 0; only its binding tag is cleared, and no data is bound to it.
     */
    @NonNull
    public final LinearLayout mboundView0;

    // Dirty flags: 0x1 = info changed, 0x2 = full rebind requested
    public long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Two slots: 0 is the root layout and 1 is the text view.
     */
    public TermListItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public TermListItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (HwTextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.text.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 drops any pending 0x1; the full pass rebinds the term anyway,
                // because the later checks test 0x3.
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
        // Only BR.info is accepted; other ids return false without changing state.
        if (BR.info == variableId) {
            setInfo((Term) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInfo(@Nullable Term Info) {
        this.mInfo = Info;
        synchronized(this) {
            // OR preserves a pending 0x2 from construction, so the scale cap is still applied.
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
        // The flags are taken and cleared atomically, so bits set during this pass trigger another
        // one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            Term info = mInfo;
        String infoText = null;

        // A null term leaves infoText null, which clears the text view.
        if ((dirtyFlags & 0x3L) != 0) {


                if (info != null) {
                    // read Info.text
                    infoText = info.getText();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.text, infoText);
            // A null term also sets a null click listener, removing the previous term's handler.
            this.text.setOnClickListener(info);
        }
        // Example: after the constructor the flags are 0x2, so the first pass applies both the
        // text and the scale cap.
        if ((dirtyFlags & 0x2L) != 0) {
            ViewHolderUtil.setMaxScale(this.text, 1.3f);
        }
    }
}
