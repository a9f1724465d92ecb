/*
 * Binds a GreetingCardViewModel to the image swiper layout, showing the preview image of the item
 * at the view model's current position. setViewModel and the two LiveData callbacks only set dirty
 * bits and request a rebind. executeBindings snapshots and clears the bits under the lock, then
 * follows the chain from view model to current position, image list entry and bean, ending at a
 * URI. Both LiveData objects are re-registered on each pass, so a new position or a new bean value
 * triggers the next rebind.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.huawei.vassistant.xiaoyiapp.BR;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;

import java.util.List;

public class ImageSwiperLayoutBindingImpl extends ImageSwiperLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with ids but no binding expression are found by id and stored at array slots 2 to 5.
     * Slots 0 and 1, the root and the image view, are found through their binding tags.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.viewPager, 2);
        sViewsWithIds.put(R.id.zoomViewGroup, 3);
        sViewsWithIds.put(R.id.interceptTouchView, 4);
        sViewsWithIds.put(R.id.swiper_page_indicator, 5);
    }

    /**
     * Dirty bits: 0x1 current position value, 0x2 image entry value, 0x4 view model, 0x8 full
     * rebind. The initial -1 is narrowed to 0x8 by the constructor.
     */
    public long mDirtyFlags = -1L;
    public ImageSwiperLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots cover the root, the image view and the four id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public ImageSwiperLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of LiveData slots: 0 the current position, 1 the image list entry at
        // that position.
        super(bindingComponent, root, 2
            , (com.huawei.vassistant.xiaoyiapp.ui.view.MeasurableImageView) bindings[1]
            , (com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.concise.InterceptTouchView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator) bindings[5]
            , (com.huawei.uikit.hwviewpager.widget.HwViewPager) bindings[2]
            , (com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.concise.ZoomViewGroup) bindings[3]
            );
        // Only the two tagged views had binding tags to clear; the id-mapped views are left as
        // they are.
        this.imageView.setTag(null);
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone is enough, since executeBindings reacts to any of the four bits.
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
        // Only the view model id is accepted; any other id returns false without changing state.
        if (BR.viewModel == variableId) {
            setViewModel((com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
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
                return onChangeCurrentIndex((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeImageList((androidx.lifecycle.MutableLiveData<com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeCurrentIndex(androidx.lifecycle.MutableLiveData<java.lang.Integer> CurrentIndex, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeImageList(androidx.lifecycle.MutableLiveData<com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean> ImageList, int fieldId) {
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
            // Clearing the flags inside the lock means a change arriving mid-pass sets new bits
            // and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Integer> CurrentIndex = null;
        java.lang.Integer CurrentIndexValue = null;
        List<MutableLiveData<GreetingCardImageBean>> ImageList = null;
        MutableLiveData<GreetingCardImageBean> ImageListCurrentIndex = null;
        com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean ImageListCurrentIndexValue = null;
        int currentIndexValueInteger = 0;
        android.net.Uri ImageListCurrentIndexValuePreviewUri = null;
        com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel ViewModel = mViewModel;

        // 0xf is all four bits, so every pass that has any flag set recomputes the whole chain.
        if ((dirtyFlags & 0xfL) != 0) {


                // With a null view model, both the position and the list stay null. Slot 0 is then
                // registered with null and the image gets a null URI.
                if (ViewModel != null) {
                    // read viewModel.currentPosition
                    CurrentIndex = ViewModel.getCurrentPosition();
                    // read viewModel.imageList
                    ImageList = ViewModel.getImageLiveDataList();
                }

                updateLiveDataRegistration(0, CurrentIndex);


                if (CurrentIndex != null) {
                    // read viewModel.currentPosition.getValue()
                    CurrentIndexValue = CurrentIndex.getValue();
                }


                // A missing position value leaves the index at 0, so the first entry is used.
                if (CurrentIndexValue != null) {
                    // read viewModel.currentPosition.getValue()
                    currentIndexValueInteger = androidx.databinding.ViewDataBinding.safeUnbox(CurrentIndexValue);
                }


                // Example: position 3 with a list of size 2 fails the size check and leaves the
                // entry null. Slot 1 is then registered with null and the image receives a null
                // URI.
                if (ImageList != null && currentIndexValueInteger < ImageList.size()) {
                    // read viewModel.imageList[currentPosition]
                    ImageListCurrentIndex = ImageList.get(currentIndexValueInteger);
                }
                // Registering the current entry, even null, replaces the previous registration, so
                // bean changes at an old position no longer trigger rebinds.
                updateLiveDataRegistration(1, ImageListCurrentIndex);


                if (ImageListCurrentIndex != null) {
                    // read viewModel.imageList[currentPosition].getValue()
                    ImageListCurrentIndexValue = ImageListCurrentIndex.getValue();
                }


                if (ImageListCurrentIndexValue != null) {
                    // read viewModel.imageList[currentPosition].getValue().getPreviewUri()
                    ImageListCurrentIndexValuePreviewUri = ImageListCurrentIndexValue.getPreviewUri();
                }
        }
        if ((dirtyFlags & 0xfL) != 0) {

            // Runs under the same condition as the chain above, so the image is reloaded on every
            // pass, with null when any link in the chain is missing.
            com.huawei.vassistant.xiaoyiapp.util.BindingUtils.loadImageUri(this.imageView, ImageListCurrentIndexValuePreviewUri);
        }
    }
}
