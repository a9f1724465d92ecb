/*
 * Binds the bottom fragment layout, which includes a nested push-talk layout, to a
 * PushTalkViewModel so that the height of the included view follows the model's buttonSize
 * LiveData. Setters and change callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the lock, reads buttonSize, registers it
 * as observed field 1, applies the height and then runs the nested binding's own pending work. The
 * nested binding is tracked as field 0, and invalidation, the lifecycle owner and pending-state
 * queries are all passed on to it.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.vassistant.xiaoyiapp.BR;

public class BottomFragmentBindingImpl extends BottomFragmentBinding  {

    /**
     * Describes one included layout under the root view, index 0: push_talk_view, whose binding
     * lands in slot 1 of the six-slot bindings array.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"push_talk_view"},
            new int[] {1},
            new int[] {com.huawei.vassistant.xiaoyiapp.R.layout.push_talk_view});
        // Gives four plain view ids fixed slots 2 to 5 so that the second constructor can cast
        // each slot to its view type.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.huawei.vassistant.xiaoyiapp.R.id.layout_hint, 2);
        sViewsWithIds.put(com.huawei.vassistant.xiaoyiapp.R.id.push_talk_hint, 3);
        sViewsWithIds.put(com.huawei.vassistant.xiaoyiapp.R.id.bottom_share, 4);
        sViewsWithIds.put(com.huawei.vassistant.xiaoyiapp.R.id.shareRv, 5);
    }

    public BottomFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills 6 slots, with slot 0 being the root,
        // which the next constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public BottomFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 passed up is the number of observed fields: field 0 is the included binding and
        // field 1 is the buttonSize LiveData.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[4]
            , (com.huawei.vassistant.xiaoyiapp.databinding.PushTalkViewBinding) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            );
        this.layoutParent.setTag(null);
        // Links the included binding to this one as its container, so it is flushed from this
        // binding's executeBindings.
        setContainedBinding(this.innerPushTalk);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because bit 0x8 alone means rebind everything, and the
                // mask 0xe in executeBindings contains it.
                mDirtyFlags = 0x8L;
        }
        innerPushTalk.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout counts as pending here, since executeBindings also
        // flushes it.
        if (innerPushTalk.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel id is accepted; any other id returns false and stores nothing.
        if (BR.viewModel == variableId) {
            setViewModel((com.huawei.vassistant.xiaoyiapp.ui.pushtalk.PushTalkViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.huawei.vassistant.xiaoyiapp.ui.pushtalk.PushTalkViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 marks the model itself as replaced, which forces buttonSize to be fetched
            // and registered again.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        innerPushTalk.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeInnerPushTalk((com.huawei.vassistant.xiaoyiapp.databinding.PushTalkViewBinding) object, fieldId);
            case 1 :
                return onChangeViewModelValue((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeInnerPushTalk(com.huawei.vassistant.xiaoyiapp.databinding.PushTalkViewBinding InnerPushTalk, int fieldId) {
        // Only a whole-object change, BR._all, sets a dirty bit; any other field id returns false
        // and schedules nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelValue(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelValue, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.huawei.vassistant.xiaoyiapp.ui.pushtalk.PushTalkViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelValue = null;
        int viewModelValueInt = 0;
        java.lang.Integer viewModelValueGet = null;

        // 0xe covers 0x2, 0x4 and 0x8, so a new buttonSize value, a new model or a full invalidate
        // leads here, while a change flagged only by the included binding (0x1) skips it. Example:
        // after setViewModel the flags are 0x4, and 0x4 & 0xe = 0x4, so the height is recomputed.
        if ((dirtyFlags & 0xeL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.buttonSize
                        viewModelValue = viewModel.buttonSize;
                    }
            // Called even with null, so that the LiveData of a previous model stops being observed
            // once the model is cleared.
            updateLiveDataRegistration(1, viewModelValue);
                if (viewModelValue != null) {
                    // read viewModel.buttonSize.getValue()
                    viewModelValueGet = viewModelValue.getValue();
                }
                // A null model, LiveData or value leaves the height at 0.
                if (viewModelValueGet != null) {
                    viewModelValueInt = viewModelValueGet;
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            com.huawei.vassistant.xiaoyiapp.util.BindingUtils.setViewLayoutHeight(innerPushTalk.getRoot(), viewModelValueInt);
        }
        // Runs after the height is set, so the included layout's own bindings are applied in this
        // same pass.
        executeBindingsOn(innerPushTalk);
    }
    // dirty flag bits: 0x1 innerPushTalk, 0x2 viewModel.buttonSize, 0x4 viewModel, 0x8 rebind all
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
