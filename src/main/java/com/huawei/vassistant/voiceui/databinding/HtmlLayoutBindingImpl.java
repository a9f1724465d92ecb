/*
 * Concrete binding for html_layout. mapBindings fills three slots: the root layout at 0, the
 * included title at 1, and the WebView at 2. State lives in mDirtyFlags. Bit 0x1 means the title
 * binding changed, 0x2 means a new bean was set, and 0x4 means full invalidation. executeBindings
 * takes and clears the flags under a lock. If 0x2 or 0x4 is set, it pushes the bean into the
 * title's setInfo. It then always runs the title's own pending bindings.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean;

public class HtmlLayoutBindingImpl extends HtmlLayoutBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Three slots in total. Slot 0, the root, includes nativecard_title, which is bound into
        // slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"nativecard_title"},
            new int[] {1},
            new int[] {R.layout.nativecard_title});
        sViewsWithIds = new SparseIntArray();
        // The WebView has no data expressions, so it is located by its id and stored in slot 2.
        sViewsWithIds.put(R.id.html, 2);
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with 0x4.
     */
    public long mDirtyFlags = -1L;

    public HtmlLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public HtmlLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows slot indices 2, 0, 1. The local field count of 1 covers the
        // title binding, observed as field 0.
        super(bindingComponent, root, 1
            , (WebView) bindings[2]
            , (com.huawei.vassistant.platform.ui.mainui.view.widget.VaCardLongPressLinearLayout) bindings[0]
            , (com.huawei.vassistant.voiceui.databinding.NativecardTitleBinding) bindings[1]
            );
        this.root.setTag(null);
        // Links the included title so it is notified as part of this binding.
        setContainedBinding(this.webTitleLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so bits set earlier are replaced by the
                // full-invalidation bit. That bit alone still satisfies the 0x6 mask in
                // executeBindings.
                mDirtyFlags = 0x4L;
        }
        webTitleLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending only inside the included title also counts as pending here.
        if (webTitleLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the bean variable is accepted. Any other id returns false so the caller knows it
        // was not applied.
        if (BR.bean == variableId) {
            setBean((NativeCommonBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBean(@Nullable NativeCommonBean Bean) {
        this.mBean = Bean;
        synchronized(this) {
            // Bit 0x2 marks the bean as changed. notifyPropertyChanged then tells observers of the
            // bindable getBean.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeWebTitleLayout((com.huawei.vassistant.voiceui.databinding.NativecardTitleBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeWebTitleLayout(NativecardTitleBinding WebTitleLayout, int fieldId) {
        // Only whole-object changes mark bit 0x1. Other field ids are ignored and return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are snapshotted and cleared under the lock, so a setBean that runs during
            // this pass sets fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean bean = mBean;

        // Example: after setBean the flags are 0x2, and 0x2 & 0x6 = 2, so the bean is pushed.
        // After only a title change they are 0x1, and 0x1 & 0x6 = 0, so it is skipped.
        if ((dirtyFlags & 0x6L) != 0) {
            this.webTitleLayout.setInfo(bean);
        }
        // Runs unconditionally so the title's pending changes are applied even when the bean did
        // not change.
        executeBindingsOn(webTitleLayout);
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding receives the same owner, so any LiveData it observes follows this
        // lifecycle.
        this.webTitleLayout.setLifecycleOwner(lifecycleOwner);
    }
}
