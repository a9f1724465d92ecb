/*
 * Binds the greeting-card editor layout to a GreetingCardViewModel. Four sources feed it: three
 * LiveData values and the view model itself, and together they drive button visibility, the
 * template button text, the tips, the pager indicator and the edit field's limits and background.
 * Each source ORs a bit into mDirtyFlags under the instance lock and requests a rebind.
 * executeBindings then snapshots and clears those bits, reads only the model values that the set
 * bits need, re-registers the LiveData slots and pushes the results to the views. Clicks on the
 * two buttons come back through _internalCallbackOnClick, which calls the view model.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.huawei.vassistant.xiaoyiapp.BR;
import com.huawei.vassistant.xiaoyiapp.R;

/**
 * Implements the generated click Listener so that the two OnClickListener instances below can send
 * clicks back here, each tagged with its source id.
 */
public class GreetingCardEditorFragmentBindingImpl extends GreetingCardEditorFragmentBinding implements com.huawei.vassistant.xiaoyiapp.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings gets null for them.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that have ids but no binding expressions, mapped to fixed slots 7 to 12 of the
        // bindings array; the constructor then casts those slots to the base-class fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.greeting_cards_view_pager, 7);
        sViewsWithIds.put(R.id.share_container, 8);
        sViewsWithIds.put(R.id.share_rv, 9);
        sViewsWithIds.put(R.id.edit_layout, 10);
        sViewsWithIds.put(R.id.cancel, 11);
        sViewsWithIds.put(R.id.confirm, 12);
    }

    // variables
    public long mDirtyFlags = -1L;

    /**
     * Created with source id 2 and attached to cardEditButton on the first bind.
     */
    @Nullable
    public final android.view.View.OnClickListener mCallback2;
    /**
     * Created with source id 1 and attached to cardTemplateButton on the first bind.
     */
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    public GreetingCardEditorFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a 13-entry array: slots 0 to 6 come from tagged
        // views, and slots 7 to 12 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    public GreetingCardEditorFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of LiveData observation slots (0 to 2) used by
        // updateLiveDataRegistration. Each array index must match the layout's tags and the
        // parameter order of the base constructor.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[11]
            , (com.huawei.uikit.hwbutton.widget.HwButton) bindings[4]
            , (com.huawei.uikit.hwbutton.widget.HwButton) bindings[3]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.EditText) bindings[5]
            , (com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator) bindings[1]
            , (com.huawei.vassistant.xiaoyiapp.ui.cards.customlayout.AdaptiveHeightViewPager) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            );
        // Clears the binding tags on the views that carry expressions, so the layout's tag strings
        // do not stay on them.
        this.cardEditButton.setTag(null);
        this.cardTemplateButton.setTag(null);
        this.editCardTips.setTag(null);
        this.editText.setTag(null);
        this.greetingCardPagerIndicator.setTag(null);
        this.riskControlEditLayoutTip.setTag(null);
        this.rootView.setTag(null);
        // Links this binding to the root view so that a later lookup from the view finds it.
        setRootTag(root);
        // listeners
        mCallback2 = new com.huawei.vassistant.xiaoyiapp.generated.callback.OnClickListener(this, 2);
        // The callbacks are built after super because they need this; ids 1 and 2 select the cases
        // in _internalCallbackOnClick.
        mCallback1 = new com.huawei.vassistant.xiaoyiapp.generated.callback.OnClickListener(this, 1);
        // Schedules the first full bind, which is the only pass that attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 replaces the flags rather than being ORed in. It is part of every mask that
                // guards a view update (0x18, 0x19, 0x1a, 0x1c, 0x1e), and it alone guards
                // listener wiring, so it forces a complete pass.
                mDirtyFlags = 0x10L;
        }
        // Only schedules executeBindings; no view changes here.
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
        // Only the viewModel id is accepted; any other id returns false so the caller knows it was
        // not handled.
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
        // The field is written outside the lock; executeBindings reads it once into a local.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 is in every update mask, so a new model recomputes all view state except the
            // listeners.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot used in updateLiveDataRegistration. Slot 0 is
        // getRiskChecking (0x1), slot 1 is getBusy (0x2), and slot 2 is getTemplateAdded
        // (0x4).
        switch (localFieldId) {
            case 0 :
                return onTemplateStateChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onEditStateChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onLiveStateChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        // An unknown slot returns false, and the framework then schedules no rebind.
        return false;
    }
    public final boolean onTemplateStateChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelTemplateState, int fieldId) {
        // LiveData changes arrive with BR._all; any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    // 0x1 is set by slot 0 (getRiskChecking) and only reaches the 0x19 risk-tip
                    // and background path.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onEditStateChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelEditState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // 0x2 is set by slot 1 (getBusy) and is part of the 0x1a and 0x1e masks, which
                    // cover button visibility and edit tips.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onLiveStateChanged(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelLiveState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // 0x4 is set by slot 2 (getTemplateAdded) and is part of the 0x1c and 0x1e
                    // masks, which cover the template button text and edit tips.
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
            // Taking and clearing the flags under the lock means a change that lands mid-pass sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A local copy keeps one model for the whole pass even if setViewModel runs concurrently.
        com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel viewModel = mViewModel;
        boolean viewModelNotNeedMask;
        int pagerIndicatorVisibility;
        int riskTipVisibility;
        Drawable editTextBackground;
        int inputMaxLine;
        int inputMaxLength;
        LiveData<Boolean> viewModelTemplateAdded;
        Boolean viewModelTemplateAddedValue;
        boolean templateAdded;
        String templateButtonText;
        boolean buttonsNotNeedMask;

        // 0x1f covers the five input bits; when none are set, the defaults in the else branch are
        // never applied because each setter below tests a subset of them.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x1eL) != 0) {
                boolean viewModelCheckNeedMask = false;
                if (viewModel != null) {
                    // read viewModel.isCardEditable()
                    viewModelCheckNeedMask = viewModel.isCardEditable();
                }
                // read !viewModel.isCardEditable()
                viewModelNotNeedMask = !viewModelCheckNeedMask;
                if ((dirtyFlags & 0x1eL) != 0) {
                    if (viewModelNotNeedMask) {
                        // 0x20 marks "card editable"; later stages test it to re-read
                        // templateAdded and to compute the edit tips.
                        dirtyFlags |= 0x40L;
                    }
                    else {
                        dirtyFlags |= 0x20L;
                    }
                }
                if ((dirtyFlags & 0x18L) != 0) {
                    dirtyFlags |= viewModelNotNeedMask ? 0x1000L : 0x800L;
                }
                // The pager indicator is GONE when isCardEditable() is false and VISIBLE when it is
                // true. With no view model, isCardEditable counts as false, so the indicator is
                // GONE.
                pagerIndicatorVisibility = ((dirtyFlags & 0x18L) != 0 && viewModelNotNeedMask) ? View.GONE : View.VISIBLE;
            }
            else {
                pagerIndicatorVisibility = 0;
                viewModelNotNeedMask = false;
            }

            if ((dirtyFlags & 0x19L) != 0) {
                LiveData<Boolean> viewModelRiskControlState = null;
                if (viewModel != null) {
                    // read viewModel.getRiskChecking()
                    viewModelRiskControlState = viewModel.getRiskChecking();
                }
                // Registering null stops observing whatever LiveData slot 0 held before, so a
                // model without risk state no longer triggers updates.
                updateLiveDataRegistration(0, viewModelRiskControlState);
                // safeUnbox turns a null value into false, so a missing model or an unset LiveData
                // hides the risk tip.
                boolean showRiskTips = ViewDataBinding.safeUnbox(viewModelRiskControlState != null ? viewModelRiskControlState.getValue() : null);
                if ((dirtyFlags & 0x19L) != 0) {
                    dirtyFlags |= showRiskTips ? 0x4040000L : 0x2020000L;
                }
                // Example: getRiskChecking() holding true gives a VISIBLE tip and the risk
                // drawable on the edit text; false gives GONE and the normal shape.
                riskTipVisibility = showRiskTips ? View.VISIBLE : View.GONE;
                editTextBackground = showRiskTips
                        ? AppCompatResources.getDrawable(editText.getContext(), R.drawable.xiaoyi_edit_risk_shape)
                        : AppCompatResources.getDrawable(editText.getContext(), R.drawable.xiaoyi_edit_shape);
            }
            else {
                editTextBackground = null;
                riskTipVisibility = 0;
            }

            // Without a model, a max length of 0 and a max line count of 0 are applied to the edit
            // text.
            if ((dirtyFlags & 0x18L) != 0 && viewModel != null) {
                // read viewModel.getInputMaxLine() and viewModel.getMaxLength()
                inputMaxLine = viewModel.getInputMaxLine();
                inputMaxLength = viewModel.getMaxLength();
            }
            else {
                inputMaxLine = 0;
                inputMaxLength = 0;
            }

            if ((dirtyFlags & 0x1cL) != 0) {
                if (viewModel != null) {
                    // read viewModel.getTemplateAdded()
                    viewModelTemplateAdded = viewModel.getTemplateAdded();
                }
                else {
                    viewModelTemplateAdded = null;
                }
                updateLiveDataRegistration(2, viewModelTemplateAdded);
                viewModelTemplateAddedValue = (viewModelTemplateAdded != null) ? viewModelTemplateAdded.getValue() : null;
                templateAdded = ViewDataBinding.safeUnbox(viewModelTemplateAddedValue);
                if ((dirtyFlags & 0x1cL) != 0) {
                    dirtyFlags |= templateAdded ? 0x100L : 0x80L;
                }
                if ((dirtyFlags & 0x20L) != 0) {
                    dirtyFlags |= templateAdded ? 0x4000L : 0x2000L;
                }
                // Example: templateAdded true shows the remove string; false, null or no model
                // shows the add string.
                templateButtonText = cardTemplateButton.getResources()
                        .getString(templateAdded ? R.string.greeting_card_template_remove
                        : R.string.greeting_card_template_add);
            }
            else {
                viewModelTemplateAdded = null;
                viewModelTemplateAddedValue = null;
                templateButtonText = null;
                templateAdded = false;
            }

            // Same mask check as above, kept for the buttons. When the mask is needed, 0x808000 is
            // set, which makes the next stage read isEditableTemplate().
            if ((dirtyFlags & 0x1aL) != 0) {
                boolean viewModelCheckNeedMask = false;
                if (viewModel != null) {
                    // read viewModel.isCardEditable()
                    viewModelCheckNeedMask = viewModel.isCardEditable();
                }
                buttonsNotNeedMask = !viewModelCheckNeedMask;
                if ((dirtyFlags & 0x1aL) != 0) {
                    // 0x808000 sets both 0x800000 (edit-button path) and 0x8000 (template-button
                    // path), so each button later checks isEditableTemplate().
                    dirtyFlags |= buttonsNotNeedMask ? 0x1010000L : 0x808000L;
                }
            }
            else {
                buttonsNotNeedMask = false;
            }
        }
        else {
            pagerIndicatorVisibility = 0;
            editTextBackground = null;
            inputMaxLine = 0;
            riskTipVisibility = 0;
            viewModelTemplateAdded = null;
            viewModelTemplateAddedValue = null;
            templateButtonText = null;
            inputMaxLength = 0;
            viewModelNotNeedMask = false;
            templateAdded = false;
            buttonsNotNeedMask = false;
        }

        // Worked example for an editable card. Not in template mode and not busy gives an edit
        // button VISIBLE and a template button INVISIBLE; busy makes both GONE. In template mode,
        // the edit button is GONE and the template button VISIBLE.
        boolean viewModelTemplateMode;
        // isEditableTemplate() is read only when a button's visibility depends on it.
        if ((dirtyFlags & 0x808020L) != 0) {
            if ((dirtyFlags & 0x808000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isEditableTemplate()
                    viewModelTemplateMode = viewModel.isEditableTemplate();
                }
                else {
                    viewModelTemplateMode = false;
                }
                if ((dirtyFlags & 0x800000L) != 0) {
                    // 0x200 means "not template mode" for the edit button, and it triggers the
                    // busy read below.
                    dirtyFlags |= viewModelTemplateMode ? 0x400L : 0x200L;
                }
                if ((dirtyFlags & 0x8000L) != 0) {
                    // 0x8000000 means "not template mode" for the template button, and it also
                    // triggers the busy read.
                    dirtyFlags |= viewModelTemplateMode ? 0x10000000L : 0x8000000L;
                }
            }
            else {
                viewModelTemplateMode = false;
            }
            if ((dirtyFlags & 0x20L) != 0) {
                if (viewModel != null) {
                    viewModelTemplateAdded = viewModel.getTemplateAdded();
                }
                updateLiveDataRegistration(2, viewModelTemplateAdded);
                // Null LiveData falls back to the earlier value, and safeUnbox still turns null
                // into false.
                templateAdded = ViewDataBinding.safeUnbox(viewModelTemplateAdded != null ? viewModelTemplateAdded.getValue() : viewModelTemplateAddedValue);
                if ((dirtyFlags & 0x1cL) != 0) {
                    dirtyFlags |= templateAdded ? 0x100L : 0x80L;
                }
                if ((dirtyFlags & 0x20L) != 0) {
                    dirtyFlags |= templateAdded ? 0x4000L : 0x2000L;
                }
            }
        }
        else {
            viewModelTemplateMode = false;
        }

        boolean showEditTips = true;
        boolean editing;
        int templateButtonMaskedVisibility;
        int editButtonMaskedVisibility;
        // Busy is read only when a result depends on it: 0x8000000, 0x200, or 0x2000 (template not
        // added while the card is editable).
        if ((dirtyFlags & 0x8002200L) != 0) {
            LiveData<Boolean> viewModelEditState = null;
            if (viewModel != null) {
                // read viewModel.getBusy()
                viewModelEditState = viewModel.getBusy();
            }
            // Slot 1 is updated only on this path; otherwise its previous registration stays as it
            // was.
            updateLiveDataRegistration(1, viewModelEditState);
            editing = ViewDataBinding.safeUnbox(viewModelEditState != null ? viewModelEditState.getValue() : null);
            if ((dirtyFlags & 0x8000000L) != 0) {
                dirtyFlags |= editing ? 0x100000L : 0x80000L;
            }
            if ((dirtyFlags & 0x200L) != 0) {
                dirtyFlags |= editing ? 0x40000000L : 0x20000000L;
            }
            // Outside template mode, a busy state hides the template button with GONE, while idle
            // uses INVISIBLE, which keeps its layout space.
            templateButtonMaskedVisibility = (dirtyFlags & 0x8000000L) != 0 ? (editing ? View.GONE : View.INVISIBLE) : 0;
            if ((dirtyFlags & 0x200L) != 0 && editing) {
                editButtonMaskedVisibility = View.GONE;
            }
            else {
                editButtonMaskedVisibility = 0;
            }
        }
        else {
            editing = false;
            templateButtonMaskedVisibility = 0;
            editButtonMaskedVisibility = 0;
        }
        // in template mode the edit button is hidden
        if ((dirtyFlags & 0x800000L) != 0) {
            if (viewModelTemplateMode) {
                editButtonMaskedVisibility = View.GONE;
            }
        }
        else {
            editButtonMaskedVisibility = 0;
        }

        int editTipsVisibility;
        if ((dirtyFlags & 0x20L) != 0) {
            // the tips show while a template is added or the card is being edited
            if (!templateAdded) {
                // Example: templateAdded false and busy true still show the tips; both false hide
                // them.
                showEditTips = editing;
            }
            if ((dirtyFlags & 0x20L) != 0) {
                dirtyFlags |= showEditTips ? 0x400000L : 0x200000L;
            }
            editTipsVisibility = !showEditTips ? View.GONE : View.VISIBLE;
        }
        else {
            editTipsVisibility = 0;
        }
        // In template mode, or when the template path is not active, the masked value becomes
        // VISIBLE.
        if ((dirtyFlags & 0x8000L) == 0 || viewModelTemplateMode) {
            templateButtonMaskedVisibility = 0;
        }
        // A card that is not editable always gets GONE tips, whatever the template or busy state.
        if ((dirtyFlags & 0x1eL) != 0) {
            if (viewModelNotNeedMask) {
                editTipsVisibility = View.GONE;
            }
        }
        else {
            editTipsVisibility = 0;
        }

        // both buttons are hidden unless the mask is needed
        int templateButtonVisibility;
        int editButtonVisibility;
        // Worked example: isCardEditable() false makes both buttons GONE. When it is true, they
        // take the masked values computed above.
        if ((dirtyFlags & 0x1aL) != 0) {
            templateButtonVisibility = buttonsNotNeedMask ? View.GONE : templateButtonMaskedVisibility;
            editButtonVisibility = !buttonsNotNeedMask ? editButtonMaskedVisibility : View.GONE;
        }
        else {
            editButtonVisibility = 0;
            templateButtonVisibility = 0;
        }

        // Runs only after invalidateAll, so the listeners are attached once and kept.
        if ((dirtyFlags & 0x10L) != 0) {
            this.cardEditButton.setOnClickListener(mCallback2);
            this.cardTemplateButton.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.cardEditButton.setVisibility(editButtonVisibility);
            this.cardTemplateButton.setVisibility(templateButtonVisibility);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // TextViewBindingAdapter.setText skips the call when the text is unchanged.
            TextViewBindingAdapter.setText(this.cardTemplateButton, templateButtonText);
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            this.editCardTips.setVisibility(editTipsVisibility);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            ViewBindingAdapter.setBackground(this.editText, editTextBackground);
            this.riskControlEditLayoutTip.setVisibility(riskTipVisibility);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // setMaxLength installs a length filter on the edit text with this value.
            TextViewBindingAdapter.setMaxLength(this.editText, inputMaxLength);
            this.editText.setMaxLines(inputMaxLine);
            this.greetingCardPagerIndicator.setVisibility(pagerIndicatorVisibility);
        }
    }
    // Listener Stub Implementations
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId 2 is the edit button, which enters edit mode (busy, left by the back icon).
        // sourceId 1 is the template button, which adds or removes the template.
        switch(sourceId) {
            // Edit button: sets the model busy, which the busy LiveData feeds back into the button
            // and tip visibility; with no model, the click does nothing.
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.setBusy(true);
                }
                break;
            }
            // Template button: toggles templateAdded, whose LiveData change updates the button
            // text and the tips; with no model, the click does nothing.
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.toggleTemplateAdded();
                }
                break;
            }
        }
    }
}
