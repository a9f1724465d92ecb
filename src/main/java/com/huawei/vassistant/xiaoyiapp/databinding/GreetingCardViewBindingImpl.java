/*
 * Drives the greeting card layout from a GreetingCardViewModel, an item index and a click
 * listener. It turns the view model's busy state, the per-index loading flag and the per-index
 * image bean into view visibility, text and a preview image. Setters and LiveData change callbacks
 * only set bits in mDirtyFlags and request a rebind. executeBindings later snapshots and clears
 * those bits under the object lock and touches only the views whose inputs changed. The busy value
 * gates the other results: the per-index loading entry is read only in a pass where busy is true.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.vassistant.xiaoyiapp.BR;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel;
import com.huawei.vassistant.xiaoyiapp.util.BindingUtils;

import java.util.List;

public class GreetingCardViewBindingImpl extends GreetingCardViewBinding {

    /**
     * With no included layouts and no id map, mapBindings finds all nine views through their
     * binding tags.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    /**
     * Dirty bits: 0x1 loadingState, 0x2 loadingStateList entry, 0x4 imageList entry, 0x8 index,
     * 0x10 onAiButtonClickListener, 0x20 viewModel, 0x40 full rebind. The field starts with every
     * bit set, and invalidateAll in the constructor narrows it to 0x40.
     */
    public long mDirtyFlags = -1L;
    /**
     * Collects the nine tagged views into an array whose slots match the casts in the
     * three-argument constructor.
     */
    public GreetingCardViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public GreetingCardViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of LiveData slots used by updateLiveDataRegistration and
        // onFieldChange: 0 the busy state, 1 the loading entry, 2 the image entry.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.EditText) bindings[7]
            , (com.huawei.uikit.hwprogressbar.widget.HwProgressBar) bindings[6]
            , (android.widget.ImageView) bindings[8]
            );
        // Clears the binding tags that mapBindings used to find each view; setRootTag then ties
        // the root view to this binding.
        this.greetingCardAiButton.setTag(null);
        this.greetingCardBottomExtension.setTag(null);
        this.greetingCardContent.setTag(null);
        this.greetingCardGradientBackground.setTag(null);
        this.greetingCardImageview.setTag(null);
        this.greetingCardLayout.setTag(null);
        this.greetingCardSignature.setTag(null);
        this.progressFooter.setTag(null);
        this.signatureIcon.setTag(null);
        setRootTag(root);
        // Marks a full rebind so the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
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
        // Dispatches on the BR id. An unknown id leaves the binding untouched and returns false,
        // and a value of the wrong type fails the cast. The index value is unboxed into an int, so
        // a null value for it throws.
        boolean variableSet = true;
        if (BR.index == variableId) {
            setIndex((java.lang.Integer) variable);
        }
        else if (BR.onAiButtonClickListener == variableId) {
            setOnAiButtonClickListener((android.view.View.OnClickListener) variable);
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
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.index);
        super.requestRebind();
    }
    @Override
    public void setOnAiButtonClickListener(@Nullable android.view.View.OnClickListener OnAiButtonClickListener) {
        this.mOnAiButtonClickListener = OnAiButtonClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.onAiButtonClickListener);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoadingState((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeBooleanState((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeImageList((androidx.lifecycle.MutableLiveData<com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (BR._all) marks the busy bit. Returning true tells the base class
     * a rebind is needed, and any other field id is ignored.
     */
    private boolean onChangeLoadingState(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelLoadingState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeBooleanState(androidx.lifecycle.MutableLiveData<java.lang.Boolean> BooleanState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeImageList(androidx.lifecycle.MutableLiveData<com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean> ImageList, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Snapshot then clear under the lock, so a change that arrives during this pass sets fresh
        // bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int index = mIndex;
        GreetingCardViewModel viewModel = mViewModel;
        android.view.View.OnClickListener onAiButtonClickListener = mOnAiButtonClickListener;
        boolean loadingStateOff;
        String imageListIndexValueShortTitle;
        Uri imageListIndexValuePreviewUri;
        String imageListIndexValueSubtitle;
        int bottomExtensionVisibility;
        int contentVisibility;

        // flag bits from 0x80 upwards record which branch of each visibility expression is taken
        if ((dirtyFlags & 0x6fL) != 0) {
            if ((dirtyFlags & 0x6bL) != 0) {
                // read viewModel.loadingState
                LiveData<Boolean> viewModelLoadingState = viewModel != null ? viewModel.getBusy() : null;
                updateLiveDataRegistration(0, viewModelLoadingState);
                // read viewModel.loadingState.getValue()
                boolean loadingStateValue = ViewDataBinding.safeUnbox(viewModelLoadingState != null ? viewModelLoadingState.getValue() : null);
                if ((dirtyFlags & 0x61L) != 0) {
                    // Branch bits are added only to the local copy, so they never outlive this
                    // pass.
                    dirtyFlags |= loadingStateValue ? 0x11000L : 0x8800L;
                }
                if ((dirtyFlags & 0x61L) != 0) {
                    // Example: busy true gives the bottom extension VISIBLE and the content
                    // VISIBLE. Busy false gives INVISIBLE and GONE, so the extension keeps its
                    // space while the content collapses.
                    bottomExtensionVisibility = loadingStateValue ? View.VISIBLE : View.INVISIBLE;
                    contentVisibility = loadingStateValue ? View.VISIBLE : View.GONE;
                } else {
                    bottomExtensionVisibility = 0;
                    contentVisibility = 0;
                }
                loadingStateOff = !loadingStateValue;
                if ((dirtyFlags & 0x6bL) != 0) {
                    // Busy false adds 0x100 and 0x40000. Busy true adds 0x80 and 0x20000, which is
                    // what lets the later block read the per-index loading entry.
                    if (!loadingStateValue) {
                        dirtyFlags |= 0x40100L;
                    } else {
                        dirtyFlags |= 0x20080L;
                    }
                }
            } else {
                bottomExtensionVisibility = 0;
                contentVisibility = 0;
                loadingStateOff = false;
            }
            // 0x6c covers the image entry, index, view model and full-rebind bits, so a busy
            // change alone does not reload the image.
            if ((dirtyFlags & 0x6cL) != 0) {
                // read viewModel.imageList
                List<MutableLiveData<GreetingCardImageBean>> imageList = viewModel != null ? viewModel.getImageLiveDataList() : null;
                // read viewModel.imageList[index]
                MutableLiveData<GreetingCardImageBean> imageListIndex = imageList != null ? imageList.get(index) : null;
                updateLiveDataRegistration(2, imageListIndex);
                // read viewModel.imageList[index].getValue()
                GreetingCardImageBean imageListIndexValue = imageListIndex != null ? imageListIndex.getValue() : null;
                // A missing bean leaves title, subtitle and URI null, and these nulls are passed
                // straight to the views.
                if (imageListIndexValue != null) {
                    imageListIndexValueShortTitle = imageListIndexValue.getShortTitle();
                    imageListIndexValueSubtitle = imageListIndexValue.getSubtitle();
                    imageListIndexValuePreviewUri = imageListIndexValue.getPreviewUri();
                } else {
                    imageListIndexValuePreviewUri = null;
                    imageListIndexValueShortTitle = null;
                    imageListIndexValueSubtitle = null;
                }
            } else {
                imageListIndexValuePreviewUri = null;
                imageListIndexValueShortTitle = null;
                imageListIndexValueSubtitle = null;
            }
        } else {
            imageListIndexValuePreviewUri = null;
            imageListIndexValueShortTitle = null;
            imageListIndexValueSubtitle = null;
            bottomExtensionVisibility = 0;
            contentVisibility = 0;
            loadingStateOff = false;
        }
        int progressFooterListVisibility;
        int aiButtonListVisibility;
        // Runs only when this pass saw busy true. When busy is false, slot 1 is not re-registered
        // and both list visibilities stay 0.
        if ((dirtyFlags & 0x20080L) != 0) {
            // read viewModel.loadingStateList
            List<MutableLiveData<Boolean>> loadingStateList = viewModel != null ? viewModel.getLoadingStateList() : null;
            // read viewModel.loadingStateList[index]
            MutableLiveData<Boolean> loadingStateListIndex = loadingStateList != null ? loadingStateList.get(index) : null;
            updateLiveDataRegistration(1, loadingStateListIndex);
            // read viewModel.loadingStateList[index].getValue()
            boolean loadingStateListIndexValue = ViewDataBinding.safeUnbox(loadingStateListIndex != null ? loadingStateListIndex.getValue() : null);
            if ((dirtyFlags & 0x80L) != 0) {
                dirtyFlags |= loadingStateListIndexValue ? 0x400L : 0x200L;
            }
            if ((dirtyFlags & 0x20000L) != 0) {
                dirtyFlags |= loadingStateListIndexValue ? 0x4000L : 0x2000L;
            }
            // Inside this block 0x80 is always set. The footer is therefore VISIBLE when the entry
            // is true and GONE otherwise, while the AI button is INVISIBLE when true and VISIBLE
            // otherwise.
            progressFooterListVisibility = (dirtyFlags & 0x80L) != 0 && !loadingStateListIndexValue ? View.GONE : View.VISIBLE;
            if ((dirtyFlags & 0x20000L) != 0 && loadingStateListIndexValue) {
                aiButtonListVisibility = View.INVISIBLE;
            } else {
                aiButtonListVisibility = View.VISIBLE;
            }
        } else {
            progressFooterListVisibility = 0;
            aiButtonListVisibility = 0;
        }
        long loadingStateDirtyFlags = dirtyFlags & 0x6bL;
        int progressFooterVisibility;
        int aiButtonVisibility;
        // Combines both levels. Busy false makes footer and button GONE. Busy true with entry true
        // shows the footer and makes the button INVISIBLE. Busy true with entry false hides the
        // footer and shows the button.
        if (loadingStateDirtyFlags != 0) {
            progressFooterVisibility = loadingStateOff ? View.GONE : progressFooterListVisibility;
            aiButtonVisibility = !loadingStateOff ? aiButtonListVisibility : View.GONE;
        } else {
            aiButtonVisibility = 0;
            progressFooterVisibility = 0;
        }
        if (loadingStateDirtyFlags != 0) {
            this.greetingCardAiButton.setVisibility(aiButtonVisibility);
            this.progressFooter.setVisibility(progressFooterVisibility);
        }
        // These five views follow only the busy value; the gradient background, signature and
        // signature icon share the content visibility.
        if ((dirtyFlags & 0x61L) != 0) {
            this.greetingCardBottomExtension.setVisibility(bottomExtensionVisibility);
            this.greetingCardContent.setVisibility(contentVisibility);
            this.greetingCardGradientBackground.setVisibility(contentVisibility);
            this.greetingCardSignature.setVisibility(contentVisibility);
            this.signatureIcon.setVisibility(contentVisibility);
        }
        // The image view gets no visibility call; it only receives the preview URI.
        if ((dirtyFlags & 0x6cL) != 0) {
            TextViewBindingAdapter.setText(this.greetingCardContent, imageListIndexValueShortTitle);
            BindingUtils.loadImageUri(this.greetingCardImageview, imageListIndexValuePreviewUri);
            TextViewBindingAdapter.setText(this.greetingCardSignature, imageListIndexValueSubtitle);
        }
        // 0x50 is the listener bit plus the full-rebind bit, so the listener is attached on first
        // bind and whenever it is replaced.
        if ((dirtyFlags & 0x50L) != 0) {
            this.greetingCardAiButton.setOnClickListener(onAiButtonClickListener);
        }
    }
}
