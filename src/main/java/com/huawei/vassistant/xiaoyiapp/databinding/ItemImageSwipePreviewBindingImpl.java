/*
 * Binds one swipe-preview item to a greeting-card view model. The item's index picks one image
 * LiveData from the view model's list, and that image's preview URI is loaded into the ImageView.
 * Each of these sets a bit in mDirtyFlags and requests a rebind: setting the index, setting the
 * view model, calling invalidateAll, or a change in the observed LiveData. executeBindings then
 * takes and clears those bits under the instance lock and redraws. The LiveData for the current
 * index stays registered in observed slot 0, so a new value posted to it leads back through
 * onFieldChange to another rebind.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.xiaoyiapp.BR;

public class ItemImageSwipePreviewBindingImpl extends ItemImageSwipePreviewBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    public final android.widget.ImageView imageView;

    /**
     * Dirty bits are 0x1 for an image LiveData change, 0x2 for the index, 0x4 for the view model
     * and 0x8 for full invalidation. Starting at -1 sets every bit, so the first pass is always
     * pending.
     */
    public long mDirtyFlags = -1L;

    public ItemImageSwipePreviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The layout holds two views: slot 0 is the root ConstraintLayout and slot 1 is the
        // ImageView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public ItemImageSwipePreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.imageView = (android.widget.ImageView) bindings[1];
        this.imageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // Variable id BR.index routes to setIndex and BR.viewModel to setViewModel. Any other id returns
        // false.
        if (BR.index == variableId) {
            setIndex((java.lang.Integer) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIndex(int Index) {
        this.mIndex = Index;
        synchronized(this) {
            // Each setter ORs its own bit under the lock before requesting a rebind, so updates
            // made before the next pass are merged into one executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.index);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onImageChanged((androidx.lifecycle.MutableLiveData<com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean>) object, fieldId);
        }
        return false;
    }
    private boolean onImageChanged(androidx.lifecycle.MutableLiveData<com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean> ImageChanged, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change notification marks the image dirty; returning true lets
            // the caller schedule a rebind.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the same lock the setters use, so a setter call
            // during the rest of this pass sets a fresh bit and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int Index = mIndex;
        com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean> imageLiveData = null;
        java.util.List<androidx.lifecycle.MutableLiveData<com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean>> ImageLiveDataList = null;
        android.net.Uri imagePreviewUriVar = null;
        com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean imageBeanValue = null;

        if ((dirtyFlags & 0xfL) != 0) {
            if (viewModel != null) {
                // read viewModel.getImageLiveDataList()
                ImageLiveDataList = viewModel.getImageLiveDataList();
            }
            // read viewModel.getImageLiveDataList().get(Index)
            if (ImageLiveDataList != null) {
                // No bounds check is done here, so mIndex must be a valid position in the list;
                // for example, index 2 reads the third LiveData.
                imageLiveData = ImageLiveDataList.get(Index);
            }
                // This runs even when imageLiveData is null, so slot 0 drops the LiveData that an
                // earlier index or view model had registered.
                updateLiveDataRegistration(0, imageLiveData);

            if (imageLiveData != null) {
                imageBeanValue = imageLiveData.getValue();
            }
            if (imageBeanValue != null) {
                imagePreviewUriVar = imageBeanValue.getPreviewUri();
            }
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // The URI stays null when the view model, list entry, LiveData value or preview URI is
            // missing, and that null is still passed to loadImageUri.
            com.huawei.vassistant.xiaoyiapp.util.BindingUtils.loadImageUri(this.imageView, imagePreviewUriVar);
        }
    }
}
