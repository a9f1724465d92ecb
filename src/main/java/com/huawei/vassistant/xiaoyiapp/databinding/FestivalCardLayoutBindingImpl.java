/*
 * Pushes one greeting card's data and its Boolean states from a GreetingCardViewModel into the
 * festival card views. The image entry is picked from the model's image LiveData list by mIndex.
 * Two Boolean LiveData from the model decide the backgrounds, hints and edit-icon visibility, and
 * whether the three text fields are shown. Setters and LiveData callbacks only OR bits into
 * mDirtyFlags and request a rebind. executeBindings takes and clears the bits under the lock,
 * re-reads only the groups whose bits are set, registers the three LiveData as observed fields 0
 * to 2, then writes the views.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.huawei.vassistant.xiaoyiapp.BR;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel;
import com.huawei.vassistant.xiaoyiapp.util.BindingUtils;

import java.util.List;

public class FestivalCardLayoutBindingImpl extends FestivalCardLayoutBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public FestivalCardLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public FestivalCardLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed fields: 0 is the selected card image LiveData, 1 the one from getBusy and
        // 2 the one from getInputEnabled. Slots do not follow field order: slot 2 is
        // springGreetingTarget and slot 4 is springGreetingContent.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.EditText) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[3]
            );
        this.festivalCardLayout.setTag(null);
        this.springCardImageview.setTag(null);
        this.springGreetingContent.setTag(null);
        this.springGreetingEditIcon.setTag(null);
        this.springGreetingSignature.setTag(null);
        this.springGreetingTarget.setTag(null);
        this.springSignatureEditIcon.setTag(null);
        this.springTargetEditIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone stands for rebind all; it falls inside all three group masks (0x39,
                // 0x32 and 0x34), so the next pass recomputes everything.
                mDirtyFlags = 0x20L;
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
        if (BR.index == variableId) {
            // Unboxing a null Object to int throws, so the index must arrive as a non-null
            // Integer.
            setIndex((int) variable);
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
            // Bit 0x8 is only in mask 0x39, so a new index fetches the image entry again but
            // leaves backgrounds and visibility alone.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.index);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 is in all three masks because a new model means that every LiveData must be
            // fetched and registered again.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCardImage((androidx.lifecycle.MutableLiveData<com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean>) object, fieldId);
            case 1 :
                return onChangeEditMode((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeContentVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeCardImage(androidx.lifecycle.MutableLiveData<com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean> CardImage, int fieldId) {
        // Only whole-value changes, BR._all, count; this one sets 0x1, and the other two callbacks
        // set 0x2 and 0x4 the same way.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEditMode(androidx.lifecycle.MutableLiveData<java.lang.Boolean> EditMode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeContentVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ContentVisible, int fieldId) {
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int index = mIndex;
        GreetingCardViewModel viewModel = mViewModel;
        String viewModelImageLiveDataListIndexGetShortTitle = null;
        String viewModelImageLiveDataListIndexGetSubtitle = null;
        String viewModelImageLiveDataListIndexGetTag = null;
        Uri viewModelImageLiveDataListIndexGetPreviewUri = null;
        String salutationHint = null;
        Drawable subtitleBg = null;
        String subtitleHint = null;
        Drawable contentBg = null;
        Drawable valueBg = null;
        int editIconVisibility = 0;
        int contentVisibility = 0;

        // 0x3f is the union of all bits used below; when none is set, nothing is read and nothing
        // is written.
        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x39 = image (0x1) + index (0x8) + model (0x10) + rebind all (0x20). Example:
            // setIndex(2) leaves the flags at 0x8, and 0x8 & 0x39 = 0x8, so entry 2 is fetched
            // again.
            if ((dirtyFlags & 0x39L) != 0) {
                List<MutableLiveData<GreetingCardImageBean>> imageLiveDataList = null;
                MutableLiveData<GreetingCardImageBean> cardImage = null;
                GreetingCardImageBean cardImageValue = null;
                if (viewModel != null) {
                    // read viewModel.getImageLiveDataList()
                    imageLiveDataList = viewModel.getImageLiveDataList();
                }
                // The index is not range-checked, so get(index) throws when it lies outside the
                // list.
                if (imageLiveDataList != null) {
                    // read viewModel.getImageLiveDataList().get(index)
                    cardImage = imageLiveDataList.get(index);
                }
                // Registering even a null entry drops the observer on the previously bound entry,
                // so an old card no longer triggers updates.
                updateLiveDataRegistration(0, cardImage);
                if (cardImage != null) {
                    cardImageValue = cardImage.getValue();
                }
                // Without a value, all four fields stay null and are written to the views as null
                // below.
                if (cardImageValue != null) {
                    viewModelImageLiveDataListIndexGetShortTitle = cardImageValue.getShortTitle();
                    viewModelImageLiveDataListIndexGetSubtitle = cardImageValue.getSubtitle();
                    viewModelImageLiveDataListIndexGetPreviewUri = cardImageValue.getPreviewUri();
                    viewModelImageLiveDataListIndexGetTag = cardImageValue.getTag();
                }
            }

            // 0x32 = this Boolean (0x2) + model + rebind all; its value comes from
            // viewModel.getBusy().
            if ((dirtyFlags & 0x32L) != 0) {
                MutableLiveData<Boolean> editMode = null;
                if (viewModel != null) {
                    editMode = viewModel.getBusy();
                }
                updateLiveDataRegistration(1, editMode);
                // safeUnbox turns a missing model, LiveData or value into false, which selects the
                // show backgrounds, empty hints and hidden icons.
                boolean editModeValue = ViewDataBinding.safeUnbox(editMode != null ? editMode.getValue() : null);
                if ((dirtyFlags & 0x32L) != 0) {
                    dirtyFlags |= editModeValue ? 0x8aa80L : 0x45540L;
                }
                // All three fields switch together on one flag: the editor drawable and the input
                // hints when it is true, the show drawable and the empty hint when it is false.
                subtitleBg = AppCompatResources.getDrawable(this.springGreetingSignature.getContext(),
                        editModeValue ? R.drawable.bg_spring_card_editor : R.drawable.bg_spring_card_show);
                salutationHint = editModeValue ? springGreetingTarget.getResources().getString(R.string.spring_salutation_hint) : springGreetingTarget.getResources().getString(R.string.spring_card_empty_hint);
                subtitleHint = springGreetingSignature.getResources()
                        .getString(editModeValue ? R.string.spring_signature_hint : R.string.spring_card_empty_hint);
                if (editModeValue) {
                    contentBg = AppCompatResources.getDrawable(this.springGreetingContent.getContext(), R.drawable.bg_spring_card_editor);
                }
                else {
                    contentBg = AppCompatResources.getDrawable(this.springGreetingContent.getContext(), R.drawable.bg_spring_card_show);
                }
                valueBg = AppCompatResources.getDrawable(this.springGreetingTarget.getContext(),
                        editModeValue ? R.drawable.bg_spring_card_editor : R.drawable.bg_spring_card_show);
                // GONE rather than INVISIBLE, so the three icons take no space when the flag is
                // false.
                editIconVisibility = editModeValue ? View.VISIBLE : View.GONE;
            }

            // 0x34 = this Boolean (0x4) + model + rebind all; its value comes from
            // viewModel.getInputEnabled().
            if ((dirtyFlags & 0x34L) != 0) {
                MutableLiveData<Boolean> contentLiveData = null;
                if (viewModel != null) {
                    contentLiveData = viewModel.getInputEnabled();
                }
                updateLiveDataRegistration(2, contentLiveData);
                boolean contentHidden = ViewDataBinding.safeUnbox(contentLiveData != null ? contentLiveData.getValue() : null);
                if ((dirtyFlags & 0x34L) != 0) {
                    dirtyFlags |= contentHidden ? 0x20000L : 0x10000L;
                }
                // A true value hides the three text fields; false, including a missing value,
                // shows them.
                contentVisibility = contentHidden ? View.GONE : View.VISIBLE;
            }
        }
        // Writes follow all reads and use the same masks, so each group touches only its own
        // views. For example, a change to 0x2 alone updates backgrounds, hints and icons but not
        // the texts or the field visibility.
        if ((dirtyFlags & 0x39L) != 0) {
            BindingUtils.loadImageUri(this.springCardImageview, viewModelImageLiveDataListIndexGetPreviewUri);
            TextViewBindingAdapter.setText(this.springGreetingContent, viewModelImageLiveDataListIndexGetShortTitle);
            TextViewBindingAdapter.setText(this.springGreetingSignature, viewModelImageLiveDataListIndexGetSubtitle);
            TextViewBindingAdapter.setText(this.springGreetingTarget, viewModelImageLiveDataListIndexGetTag);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            ViewBindingAdapter.setBackground(this.springGreetingContent, contentBg);
            this.springGreetingEditIcon.setVisibility(editIconVisibility);
            ViewBindingAdapter.setBackground(this.springGreetingSignature, subtitleBg);
            this.springGreetingSignature.setHint(subtitleHint);
            ViewBindingAdapter.setBackground(this.springGreetingTarget, valueBg);
            this.springGreetingTarget.setHint(salutationHint);
            this.springSignatureEditIcon.setVisibility(editIconVisibility);
            this.springTargetEditIcon.setVisibility(editIconVisibility);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // Only the three text fields follow this flag; the card image and the edit icons keep
            // their own visibility.
            this.springGreetingContent.setVisibility(contentVisibility);
            this.springGreetingSignature.setVisibility(contentVisibility);
            this.springGreetingTarget.setVisibility(contentVisibility);
        }
    }
    // dirty flag bits: 0x1 card image, 0x2 edit mode, 0x4 content visibility, 0x8 index, 0x10 viewModel, 0x20 rebind all
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
