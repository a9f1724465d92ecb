/*
 * Keeps the tool box screen's progress bar and included no-network layout in step with the status
 * held in ToolBoxViewModel.statusLiveData. Setting the view model, a new LiveData value, or a
 * change in the included binding sets a bit in mDirtyFlags and requests a rebind. executeBindings
 * then takes and clears those bits under the lock and reads the status. It shows the progress bar
 * only for REQUESTING_DATA and the no-network layout only for NO_NETWORK. Invalidation, pending
 * checks, the lifecycle owner and binding execution are also passed on to the included binding, so
 * the two move together.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.vassistant.xiaoyiapp.BR;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.ui.main.ToolBoxViewModel;

public class FragmentToolBoxBindingImpl extends FragmentToolBoxBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are four slots: 0 is the HwColumnFrameLayout root, 1 the progress bar, 2 the
        // included no_network binding and 3 the RecyclerView. setIncludes on slot 0 records that
        // no_network is included inside the root and that its binding goes into slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0
            , new String[] {"no_network"}
            , new int[] {2}
            , new int[] {R.layout.no_network});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progress_bar, 1);
        sViewsWithIds.put(R.id.recycler_view, 3);
    }

    public FragmentToolBoxBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public FragmentToolBoxBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 matches the ids used in onFieldChange: 0 for the included
        // binding and 1 for the status LiveData.
        super(bindingComponent, root, 2
            , (com.huawei.vassistant.xiaoyiapp.databinding.NoNetworkBinding) bindings[2]
            , (android.view.View) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.huawei.uikit.hwcolumnlayout.widget.HwColumnFrameLayout) bindings[0]
            );
        // Links the included binding to this one, so its changes are reported here as local field
        // 0.
        setContainedBinding(this.noNetworkLayout);
        this.toolBox.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 3 (0x8) falls inside the 0xe mask that executeBindings tests. The first
                // pass therefore always reads the status and sets both visibilities.
                mDirtyFlags = 0x8L;
        }
        // Invalidates the included binding as well, so both get a full pass.
        noNetworkLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts, so this returns true until both are
        // bound.
        if (noNetworkLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted. Any other id returns false and changes nothing.
        if (BR.viewModel == variableId) {
            setViewModel((ToolBoxViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ToolBoxViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 2 (0x4) lies inside the 0xe mask, so any new view model, even null, makes
            // executeBindings read the status again.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the included binding the same owner. LiveData registered through
        // updateLiveDataRegistration is observed only while an owner is set.
        noNetworkLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true tells the base class that a rebind is needed. Ids other than 0 and 1
        // return false.
        switch (localFieldId) {
            case 0 :
                return onChangeNoNetworkLayout((com.huawei.vassistant.xiaoyiapp.databinding.NoNetworkBinding) object, fieldId);
            case 1 :
                return onChangeViewModelStatusLiveData((androidx.lifecycle.MutableLiveData<com.huawei.vassistant.xiaoyiapp.ui.toolbox.ui.main.RequestDataStatus>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeNoNetworkLayout(com.huawei.vassistant.xiaoyiapp.databinding.NoNetworkBinding NoNetworkLayout, int fieldId) {
        // Only a BR._all change marks flag 0 (0x1). That bit is outside the 0xe mask, so it
        // triggers no visibility work, only the executeBindingsOn call at the end.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelStatusLiveData(androidx.lifecycle.MutableLiveData<com.huawei.vassistant.xiaoyiapp.ui.toolbox.ui.main.RequestDataStatus> ViewModelStatusLiveData, int fieldId) {
        // A new value in statusLiveData sets flag 1 (0x2), which is inside the 0xe mask, so the
        // next pass reads the status again.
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
            // The flags are copied and then zeroed under the lock. A change that arrives during
            // the pass sets fresh bits and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<com.huawei.vassistant.xiaoyiapp.ui.toolbox.ui.main.RequestDataStatus> viewModelStatusLiveData = null;
        com.huawei.vassistant.xiaoyiapp.ui.toolbox.ui.main.ToolBoxViewModel viewModel = mViewModel;
        com.huawei.vassistant.xiaoyiapp.ui.toolbox.ui.main.RequestDataStatus viewModelStatus = null;
        boolean viewModelStatusRequestingData = false;
        boolean viewModelStatusNoNetwork = false;
        int androidxDatabindingViewDataBindingIntViewModelStatusVISIBLEViewVISIBLEViewGONE = 0;
        int androidxDatabindingViewDataBindingIntViewModelStatusVISIBLEViewGONEViewVISIBLE = 0;

        // 0xe covers flags 1, 2 and 3: the LiveData, the view model and invalidateAll. A change
        // only in the included binding (0x1) skips this block.
        if ((dirtyFlags & 0xeL) != 0) {


                if (viewModel != null) {
                    // read viewModel.statusLiveData
                    viewModelStatusLiveData = viewModel.statusLiveData;
                }
                // Points local field 1 at the current LiveData and drops the old one if the view
                // model changed. With a null view model it registers null, and the status stays
                // null.
                updateLiveDataRegistration(1, viewModelStatusLiveData);


                if (viewModelStatusLiveData != null) {
                    // read viewModel.statusLiveData.getValue()
                    viewModelStatus = viewModelStatusLiveData.getValue();
                }


                // read viewModel.status == RequestDataStatus.REQUESTING_DATA
                viewModelStatusRequestingData = (viewModelStatus) == (com.huawei.vassistant.xiaoyiapp.ui.toolbox.ui.main.RequestDataStatus.REQUESTING_DATA);
                // read viewModel.status == RequestDataStatus.NO_NETWORK
                viewModelStatusNoNetwork = (viewModelStatus) == (com.huawei.vassistant.xiaoyiapp.ui.toolbox.ui.main.RequestDataStatus.NO_NETWORK);
            if((dirtyFlags & 0xeL) != 0) {
                // Example: status REQUESTING_DATA makes the progress bar VISIBLE and the
                // no-network layout GONE. Status NO_NETWORK gives the reverse. A null or any other
                // status leaves both GONE.
                if(viewModelStatusRequestingData) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0xeL) != 0) {
                if(viewModelStatusNoNetwork) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // read viewModel.statusRequestingData ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingIntViewModelStatusVISIBLEViewVISIBLEViewGONE = ((viewModelStatusRequestingData) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.statusNoNetwork ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingIntViewModelStatusVISIBLEViewGONEViewVISIBLE = ((viewModelStatusNoNetwork) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The visibility is set on the included layout's root view, because the included
            // binding is not itself a view.
            this.noNetworkLayout.getRoot().setVisibility(androidxDatabindingViewDataBindingIntViewModelStatusVISIBLEViewGONEViewVISIBLE);
            this.progressBar.setVisibility(androidxDatabindingViewDataBindingIntViewModelStatusVISIBLEViewVISIBLEViewGONE);
        }
        // Runs the included binding's pending work on every pass, including a pass where only flag
        // 0 was set.
        executeBindingsOn(noNetworkLayout);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): noNetworkLayout
        flag 1 (0x2L): viewModel.statusLiveData
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): invalidateAll
        flag 4 (0x10L): viewModel.status != NO_NETWORK
        flag 5 (0x20L): viewModel.status == NO_NETWORK
        flag 6 (0x40L): viewModel.status != REQUESTING_DATA
        flag 7 (0x80L): viewModel.status == REQUESTING_DATA
    flag mapping end*/
}
