/*
 * Binds one image card from a greeting-card view model's list of live data to a single ImageView
 * and loads that card's preview Uri into it. Setting the index or the view model, a change in the
 * observed live data, and invalidateAll each set a bit in mDirtyFlags and request a rebind.
 * executeBindings then takes and clears those bits under the lock, looks up the list entry at
 * mIndex, observes it and loads its preview. Until both the view model and its list are present,
 * the image is loaded with a null Uri.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.huawei.vassistant.xiaoyiapp.BR;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel;
import com.huawei.vassistant.xiaoyiapp.util.BindingUtils;

import java.util.List;

public class QaCardLayoutBindingImpl extends QaCardLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit 1 marks a live data change, bit 2 the index, bit 4 the view model and bit 8 a full
     * invalidation. Starting at -1 sets every bit, and the constructor then replaces this with 8
     * through invalidateAll.
     */
    public long mDirtyFlags = -1L;

    public QaCardLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two binding slots are mapped. Slot 0 holds the ConstraintLayout root and slot 1 the
        // ImageView, matching the casts in the other constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    public QaCardLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed: the live data that executeBindings registers as field 0.
        super(bindingComponent, root, 1, (ImageView) bindings[1], (ConstraintLayout) bindings[0]);
        this.qaCardImageview.setTag(null);
        this.qaCardLayout.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    /**
     * Only a whole-object change (BR._all) sets bit 1 and returns true so that a rebind follows.
     * Any other field id is ignored and returns false.
     */
    private boolean onChangeLiveData(MutableLiveData<GreetingCardImageBean> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (QaCardLayoutBindingImpl.this) {
                mDirtyFlags |= 1;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so earlier bits are replaced by the single
            // full-refresh bit, which mask 15 in executeBindings still covers.
            mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the image card live data; every other id returns false.
                return onChangeLiveData((MutableLiveData<GreetingCardImageBean>) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int index, @Nullable Object object) {
        boolean variableSet = false;
        // Returns true only for the index and viewModel ids, so the caller learns whether this
        // layout uses the variable.
        if (BR.index == index) {
            setIndex((Integer) object);
            variableSet = true;
        } else if (BR.viewModel == index) {
            setViewModel((GreetingCardViewModel) object);
            variableSet = true;
        }
        return variableSet;
    }

    @Override
    public void setIndex(int index) {
        this.mIndex = index;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.index);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable GreetingCardViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared inside the lock, so a bit set by another thread
            // after this point triggers a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int currIndex = this.mIndex;
        com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel viewModel = this.mViewModel;
        List<MutableLiveData<GreetingCardImageBean>> imageCardLiveData = null;
        MutableLiveData<GreetingCardImageBean> imageCardBeanMutableLiveData = null;
        GreetingCardImageBean imageCardBean = null;
        Uri previewUri = null;

        if ((dirtyFlags & 15) != 0) {
            if (viewModel != null) {
                imageCardLiveData = viewModel.getImageLiveDataList();
            }
            if (imageCardLiveData != null) {
                // List.get throws IndexOutOfBoundsException when currIndex lies outside the list.
                // For example, index 2 on a three-entry list picks the third card's live data.
                imageCardBeanMutableLiveData = imageCardLiveData.get(currIndex);
            }
            // Registering on every pass moves observation to whichever entry is now at the index.
            // A value later posted to it then reaches onFieldChange case 0 and sets bit 1.
            updateLiveDataRegistration(0, imageCardBeanMutableLiveData);
            if (imageCardBeanMutableLiveData != null) {
                imageCardBean = imageCardBeanMutableLiveData.getValue();
            }
            if (imageCardBean != null) {
                previewUri = imageCardBean.getPreviewUri();
            }
        }
        if ((dirtyFlags & 15) != 0) {
            // Any of the four bits reloads the image. With no card value or no preview, null is
            // passed.
            BindingUtils.loadImageUri(this.qaCardImageview, previewUri);
        }
    }
}
