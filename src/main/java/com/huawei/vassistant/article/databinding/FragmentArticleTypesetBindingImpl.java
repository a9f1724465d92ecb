/*
 * Concrete binding for the typeset layout that passes each binding step on to the included stream
 * text card. Its dirty state is a long bitmask: value 1 means the card reported a change, and
 * value 2 means a full invalidate. invalidateAll, executeBindings, hasPendingBindings and
 * setLifecycleOwner act on this binding and then on streamCardHolder, so callers only need to
 * drive the outer binding. onFieldChange routes observer slot 0 to the card handler.
 */
package com.huawei.vassistant.article.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.vassistant.article.BR;
import com.huawei.vassistant.articlepolish.component.NoTouchLinearLayout;
import com.huawei.vassistant.articlepolish.fragment.SkeletonTextView;
import com.huawei.vassistant.platform.ui.common.widget.NetErrorView;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.VaListitemStreamTextCardBinding;

public class FragmentArticleTypesetBindingImpl extends FragmentArticleTypesetBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(8);
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    public long dirtyFlags = -1;
    @NonNull
    public final NoTouchLinearLayout rootLayout;

    static {
        // Declares that the view in slot 1 (contentFragment) includes
        // va_listitem_stream_text_card, whose binding goes to slot 2; that layout id comes from
        // the voiceui R imported above, while the ids below name the article module's R in full.
        includedLayouts.setIncludes(1, new String[]{"va_listitem_stream_text_card"}, new int[]{2}, new int[]{R.layout.va_listitem_stream_text_card});
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 7 must match the casts in the three-argument constructor; slots 0 to 2 hold
        // the root, the content frame and the include.
        sViewsWithIds.put(com.huawei.vassistant.article.R.id.net_error_fragment, 3);
        sViewsWithIds.put(com.huawei.vassistant.article.R.id.net_error_view, 4);
        sViewsWithIds.put(com.huawei.vassistant.article.R.id.ic_image, 5);
        sViewsWithIds.put(com.huawei.vassistant.article.R.id.text_fragment, 6);
        sViewsWithIds.put(com.huawei.vassistant.article.R.id.skeletion_text_view, 7);
    }

    public FragmentArticleTypesetBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View root) {
        // 8 is the array length, covering slots 0 through 7.
        this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 8, includedLayouts, sViewsWithIds));
    }

    public FragmentArticleTypesetBindingImpl(DataBindingComponent dataBindingComponent, View root, Object[] objArr) {
        // The 1 is the local field count, which gives one observable slot, index 0, and
        // onFieldChange reserves that slot for the card.
        super(dataBindingComponent, root, 1, (FrameLayout) objArr[1], (ImageView) objArr[5], (LinearLayout) objArr[3], (NetErrorView) objArr[4], (SkeletonTextView) objArr[7], (VaListitemStreamTextCardBinding) objArr[2], (TextView) objArr[6]);
        // Clears the layout tags that mapBindings read from the content frame and the root.
        this.contentFragment.setTag(null);
        this.rootLayout = (NoTouchLinearLayout) objArr[0];
        this.rootLayout.setTag(null);
        // Registers this binding as the card's container, so a rebind requested by the card is
        // passed up to this binding.
        setContainedBinding(this.streamCardHolder);
        setRootTag(root);
        invalidateAll();
    }

    private boolean onStreamCardChanged(VaListitemStreamTextCardBinding vaListitemStreamTextCardBinding, int i) {
        // Only an _all notification marks the card dirty; property-specific ids return false and
        // are ignored.
        if (i == BR._all) {
            synchronized (this) {
                // ORs in 1 so a pending full invalidate stays set: after invalidateAll the mask
                // goes from 2 to 3.
                this.dirtyFlags |= 1;
                return true;
            }
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        // The mask is cleared under the lock first, then the card is executed in the same pass so
        // its pending values apply now.
        ViewDataBinding.executeBindingsOn(this.streamCardHolder);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Even when this mask is 0, a pending change inside the card counts, so waiting on this
        // binding also waits for the card.
        if (this.streamCardHolder.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 2 rather than ORing, which drops any 1 from the card; the card is then
            // invalidated too before a rebind is scheduled.
            this.dirtyFlags = 2;
        }
        this.streamCardHolder.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int i, Object obj, int i2) {
        // Local field ids other than 0 are rejected; id 0 is the card, which is why the cast below
        // is used.
        if (i != 0) {
            return false;
        }
        return onStreamCardChanged((VaListitemStreamTextCardBinding) obj, i2);
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so the card's observers use the same lifecycle as this binding.
        this.streamCardHolder.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int i, @Nullable Object obj) {
        // Returns true for any variable id and never stores the value.
        return true;
    }
}
