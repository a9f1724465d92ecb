/*
 * Concrete binding for push_talk_view that turns eight LiveData values of PushTalkViewModel into
 * view visibility, text, hint, alpha and content description. Each watched LiveData owns one dirty
 * bit in mDirtyFlags. onFieldChange sets that bit when the runtime reports a change, setViewModel
 * sets the model bit, and invalidateAll sets the initial-bind bit. executeBindings takes and
 * clears the bits, then re-reads only the LiveData whose slot bit, model bit or initial bit is
 * set. It writes only to the views tied to those bits, and every access to mDirtyFlags is made
 * under the binding's own lock.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.xiaoyiapp.BR;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.pushtalk.PushTalkViewModel;
import com.huawei.vassistant.xiaoyiapp.ui.pushtalk.TalkStatus;

public class PushTalkViewBindingImpl extends PushTalkViewBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps the ids of views that carry no binding expression to slots 17..22 of the array that
     * mapBindings fills. Slots 0..16 hold the tagged views.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.unpublish_tips, 17);
        sViewsWithIds.put(R.id.push_talk_bg_layout, 18);
        sViewsWithIds.put(R.id.layout_input, 19);
        sViewsWithIds.put(R.id.asr_layout, 20);
        sViewsWithIds.put(R.id.record_wave_layout, 21);
        sViewsWithIds.put(R.id.lottie_wave_view, 22);
    }
    /**
     * Has no field in the base class, so it lives here. It is taken from slot 1, and its
     * visibility follows viewModel.recognizing.
     */
    @NonNull
    public final RelativeLayout mboundView0;

    // One bit per observed LiveData (0x1..0x80), 0x100 for the view model, 0x200 for the initial bind
    public long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated tree once and fills a 23-slot array: tagged views go at 0..16
     * and the ids in sViewsWithIds at 17..22.
     */
    public PushTalkViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    public PushTalkViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the number of LiveData slots, matching cases 0..7 in onFieldChange. Each argument
        // picks the array slot for the matching base-class field, for example asrLayout from slot
        // 20 and asrView from slot 10.
        super(bindingComponent, root, 8
            , (android.widget.FrameLayout) bindings[20]
            , (com.huawei.uikit.phone.hwtextview.widget.HwTextView) bindings[10]
            , (android.widget.FrameLayout) bindings[3]
            , (huawei.android.widget.ImageView) bindings[5]
            , (huawei.android.widget.ImageView) bindings[4]
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[6]
            , (com.airbnb.lottie.LottieAnimationView) bindings[22]
            , (android.widget.FrameLayout) bindings[18]
            , (com.huawei.uikit.phone.hwtextview.widget.HwTextView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[21]
            , (com.huawei.vassistant.platform.ui.mainui.view.widget.IaScrollView) bindings[9]
            , (huawei.android.widget.ImageView) bindings[16]
            , (android.widget.FrameLayout) bindings[14]
            , (com.huawei.uikit.phone.hwtextview.widget.HwTextView) bindings[8]
            , (com.huawei.vassistant.platform.ui.mainui.view.widget.CustomEditText) bindings[13]
            , (com.huawei.uikit.phone.hwtextview.widget.HwTextView) bindings[17]
            , (huawei.android.widget.ImageView) bindings[15]
            );
        // The tags that were used to find these views during mapping are cleared, so the views
        // carry no leftover tag.
        this.asrView.setTag(null);
        this.inputSwitch.setTag(null);
        this.ivBtnInput.setTag(null);
        this.ivBtnWave.setTag(null);
        this.layoutTextInput.setTag(null);
        this.layoutVoiceInput.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[1];
        this.mboundView0.setTag(null);
        this.pushTalkHint.setTag(null);
        this.pushTalkRecordLayout.setTag(null);
        this.pushTalkRoot.setTag(null);
        this.pushTalkView.setTag(null);
        this.scrollView.setTag(null);
        this.sendButton.setTag(null);
        this.sendSwitch.setTag(null);
        this.talkHintView.setTag(null);
        this.txtInput.setTag(null);
        this.xiaoyiAppBottomAdd.setTag(null);
        // setRootTag links the root view to this binding. invalidateAll then schedules the first
        // executeBindings with only the initial-bind bit set.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces all pending bits with the initial-bind bit. Every mask in executeBindings includes
     * 0x200, so the next pass re-reads every LiveData and also applies the constant text and scale
     * settings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x200L;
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
        if (BR.viewModel == variableId) {
            setViewModel((PushTalkViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PushTalkViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelInputVisible((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelScrollVisible((MutableLiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelPushTalkVisible((MutableLiveData<Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelAsrText((MutableLiveData<String>) object, fieldId);
            case 4 :
                return onChangeViewModelBottomAddVisible((MutableLiveData<Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelHint((MutableLiveData<String>) object, fieldId);
            case 6 :
                return onChangeViewModelTalkStatus((MutableLiveData<TalkStatus>) object, fieldId);
            case 7 :
                return onChangeViewModelSendVisible((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0 is registered with viewModel.speaking. LiveData changes arrive with BR._all, so only
     * that id marks the bit and returns true to ask for a rebind.
     */
    public final boolean onChangeViewModelInputVisible(MutableLiveData<Boolean> ViewModelInputVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 watches viewModel.pressVisible.
     */
    public final boolean onChangeViewModelScrollVisible(MutableLiveData<Boolean> ViewModelScrollVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 watches viewModel.recognizing.
     */
    public final boolean onChangeViewModelPushTalkVisible(MutableLiveData<Boolean> ViewModelPushTalkVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 watches viewModel.statusText.
     */
    public final boolean onChangeViewModelAsrText(MutableLiveData<String> ViewModelAsrText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 watches viewModel.sendEnabled.
     */
    public final boolean onChangeViewModelBottomAddVisible(MutableLiveData<Boolean> ViewModelBottomAddVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 watches viewModel.hintText.
     */
    public final boolean onChangeViewModelHint(MutableLiveData<String> ViewModelHint, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6 watches viewModel.talkStatus.
     */
    public final boolean onChangeViewModelTalkStatus(MutableLiveData<TalkStatus> ViewModelTalkStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7 is registered with viewModel.busy (text typed: the send button shows).
     */
    public final boolean onChangeViewModelSendVisible(MutableLiveData<Boolean> ViewModelSendVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Flags are copied and zeroed in one locked step. A change that lands during this pass
        // then sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // The model is read once, so a setViewModel call made during this pass takes effect in the
        // next pass.
        PushTalkViewModel viewModel = this.mViewModel;
        float talkStatusAlpha = 0.0F;
        int voiceInputVisibility;
        int pushTalkViewVisibility;
        int idleVisibility;
        String hintContentDescription;
        int recordLayoutVisibility;
        int recognizingVisibility;
        int bottomAddVisibility;
        String asrTextValue;
        String hintText;
        int scrollViewVisibility;
        int textInputVisibility;
        String inputHint;
        int sendButtonVisibility;
        int talkHintVisibility;

        // The whole block is skipped when nothing is pending. Default values are never written to
        // views, because each write below is guarded by the same mask that computed its value.
        if ((dirtyFlags & 0x3ffL) != 0L) {
            // Mask 0x301 matches when slot 0 changed, the model was replaced, or this is the first
            // bind. Example: speaking becomes true, onFieldChange sets 0x1, and this block makes
            // the text input views VISIBLE and the voice input views GONE.
            long speakingDirty = dirtyFlags & 0x301L;
            int goneVisibility = View.GONE;
            if (speakingDirty != 0L) {
                LiveData<Boolean> speaking = viewModel != null ? viewModel.speaking : null;
                // Re-registering with the current model's LiveData moves the observer when the
                // model changes. A null model registers null for the slot, and safeUnbox turns a
                // missing or null value into false.
                updateLiveDataRegistration(0, speaking);
                boolean viewModelSpeaking = safeUnbox(speaking != null ? speaking.getValue() : null);
                if (speakingDirty != 0L) {
                    dirtyFlags |= viewModelSpeaking ? 2099200L : 1049600L;
                }
                textInputVisibility = viewModelSpeaking ? View.VISIBLE : View.GONE;
                voiceInputVisibility = viewModelSpeaking ? View.GONE : View.VISIBLE;
            } else {
                textInputVisibility = 0;
                voiceInputVisibility = 0;
            }

            long pressVisibleDirty = dirtyFlags & 0x302L;
            if (pressVisibleDirty != 0L) {
                LiveData<Boolean> pressVisible = viewModel != null ? viewModel.pressVisible : null;
                updateLiveDataRegistration(1, pressVisible);
                boolean viewModelPressVisible = safeUnbox(pressVisible != null ? pressVisible.getValue() : null);
                if (pressVisibleDirty != 0L) {
                    dirtyFlags |= viewModelPressVisible ? 8598323200L : 4299161600L;
                }
                // pressVisible true shows talkHintView and hides scrollView; false does the
                // reverse.
                talkHintVisibility = viewModelPressVisible ? View.VISIBLE : View.GONE;
                scrollViewVisibility = viewModelPressVisible ? View.GONE : View.VISIBLE;
            } else {
                scrollViewVisibility = 0;
                talkHintVisibility = 0;
            }

            long recognizingDirty = dirtyFlags & 0x304L;
            if (recognizingDirty != 0L) {
                LiveData<Boolean> recognizing = viewModel != null ? viewModel.recognizing : null;
                updateLiveDataRegistration(2, recognizing);
                boolean viewModelRecognizing = safeUnbox(recognizing != null ? recognizing.getValue() : null);
                if (recognizingDirty != 0L) {
                    dirtyFlags |= viewModelRecognizing ? 2147516416L : 1073758208L;
                }
                // recognizing true shows the RelativeLayout from slot 1 and hides pushTalkView, so
                // exactly one of the two is visible.
                pushTalkViewVisibility = viewModelRecognizing ? View.GONE : View.VISIBLE;
                recognizingVisibility = viewModelRecognizing ? View.VISIBLE : View.GONE;
            } else {
                recognizingVisibility = 0;
                pushTalkViewVisibility = 0;
            }

            if ((dirtyFlags & 0x308L) != 0L) {
                LiveData<String> asrText = viewModel != null ? viewModel.statusText : null;
                updateLiveDataRegistration(3, asrText);
                // statusText is used unchanged; a null value passes null to setText below.
                asrTextValue = asrText != null ? asrText.getValue() : null;
            } else {
                asrTextValue = null;
            }

            long sendEnabledDirty = dirtyFlags & 0x310L;
            if (sendEnabledDirty != 0L) {
                LiveData<Boolean> sendEnabled = viewModel != null ? viewModel.sendEnabled : null;
                updateLiveDataRegistration(4, sendEnabled);
                boolean viewModelSendEnabled = safeUnbox(sendEnabled != null ? sendEnabled.getValue() : null);
                if (sendEnabledDirty != 0L) {
                    dirtyFlags |= viewModelSendEnabled ? 33554432L : 16777216L;
                }
                // Using INVISIBLE rather than GONE keeps the add button's space in the layout when
                // sendEnabled is false.
                bottomAddVisibility = viewModelSendEnabled ? View.VISIBLE : View.INVISIBLE;
            } else {
                bottomAddVisibility = 0;
            }

            if ((dirtyFlags & 0x320L) != 0L) {
                LiveData<String> hint = viewModel != null ? viewModel.hintText : null;
                updateLiveDataRegistration(5, hint);
                inputHint = hint != null ? hint.getValue() : null;
            } else {
                inputHint = null;
            }

            long talkStatusDirty = dirtyFlags & 0x340L;
            if (talkStatusDirty != 0L) {
                LiveData<TalkStatus> talkStatus = viewModel != null ? viewModel.talkStatus : null;
                updateLiveDataRegistration(6, talkStatus);
                TalkStatus talkStatusValue = talkStatus != null ? talkStatus.getValue() : null;
                // A null talkStatus counts as neither SLIDE_UP nor IDLE. It therefore gets the
                // record layout shown, alpha 1.0 and the listening text.
                boolean isSlideUp = talkStatusValue == TalkStatus.SLIDE_UP;
                boolean isIdle = talkStatusValue == TalkStatus.IDLE;
                if (talkStatusDirty != 0L) {
                    dirtyFlags |= isSlideUp ? 524288L : 262144L;
                }
                if ((dirtyFlags & 0x340L) != 0L) {
                    dirtyFlags |= isIdle ? 671227904L : 335613952L;
                }
                // Example: SLIDE_UP gives alpha 0.5 and, being not IDLE, hides inputSwitch,
                // sendSwitch and the hint while showing the record layout. IDLE gives alpha 1.0,
                // shows those three and hides the record layout.
                talkStatusAlpha = isSlideUp ? 0.5F : 1.0F;
                recordLayoutVisibility = isIdle ? View.GONE : View.VISIBLE;
                // Strings are read from pushTalkHint's resources, so they match that view's
                // current configuration.
                hintContentDescription = pushTalkHint.getResources()
                        .getString(isIdle ? R.string.xiaoyi_push_talk_hint_description : R.string.i_am_listening);
                idleVisibility = isIdle ? View.VISIBLE : View.GONE;
                if (isIdle) {
                    hintText = pushTalkHint.getResources().getString(R.string.xiaoyi_push_talk_hint);
                } else {
                    hintText = pushTalkHint.getResources().getString(R.string.i_am_listening);
                }
            } else {
                hintText = null;
                recordLayoutVisibility = 0;
                hintContentDescription = null;
                idleVisibility = 0;
            }

            long sendVisibleDirty = dirtyFlags & 0x380L;
            if (sendVisibleDirty != 0L) {
                LiveData<Boolean> sendVisible = viewModel != null ? viewModel.busy : null;
                updateLiveDataRegistration(7, sendVisible);
                boolean viewModelSendVisible = safeUnbox(sendVisible != null ? sendVisible.getValue() : null);
                if (sendVisibleDirty != 0L) {
                    dirtyFlags |= viewModelSendVisible ? 34359738368L : 17179869184L;
                }
                // When busy is false the send button is hidden with GONE, unlike the add button,
                // which uses INVISIBLE.
                sendButtonVisibility = viewModelSendVisible ? View.VISIBLE : goneVisibility;
            } else {
                sendButtonVisibility = 0;
            }
        } else {
            hintText = null;
            recognizingVisibility = 0;
            recordLayoutVisibility = 0;
            hintContentDescription = null;
            textInputVisibility = 0;
            asrTextValue = null;
            voiceInputVisibility = 0;
            scrollViewVisibility = 0;
            talkHintVisibility = 0;
            sendButtonVisibility = 0;
            pushTalkViewVisibility = 0;
            inputHint = null;
            bottomAddVisibility = 0;
            talkStatusAlpha = 0.0F;
            idleVisibility = 0;
        }

        // Each block below writes only when its own slot bit, the model bit or the initial bit is
        // set, so an unrelated LiveData change leaves these views untouched.
        if ((dirtyFlags & 0x308L) != 0) {
            TextViewBindingAdapter.setText(this.asrView, asrTextValue);
        }
        // These values are constants, so they are applied only on the initial bind and not again
        // when the model changes.
        if ((dirtyFlags & 0x200L) != 0) {
            ViewHolderUtil.setMaxScale(this.asrView, 1.3F);
            ViewHolderUtil.setMaxScale(this.pushTalkHint, 1.3F);
            TextViewBindingAdapter.setText(this.talkHintView,
                    this.talkHintView.getResources().getString(R.string.i_am_listening));
            ViewHolderUtil.setMaxScale(this.talkHintView, 1.3F);
            ViewHolderUtil.setMaxScale(this.txtInput, 1.5F);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            this.inputSwitch.setVisibility(idleVisibility);
            TextViewBindingAdapter.setText(this.pushTalkHint, hintText);
            this.pushTalkHint.setVisibility(idleVisibility);
            this.pushTalkRecordLayout.setVisibility(recordLayoutVisibility);
            this.sendSwitch.setVisibility(idleVisibility);
            // setAlpha needs API 11 and setContentDescription needs API 4, so each call is guarded
            // by the build SDK level.
            if(getBuildSdkInt() >= 11) {

                this.pushTalkHint.setAlpha(talkStatusAlpha);
                this.pushTalkRecordLayout.setAlpha(talkStatusAlpha);
            }
            if(getBuildSdkInt() >= 4) {

                this.pushTalkHint.setContentDescription(hintContentDescription);
            }
        }
        // txtInput and ivBtnWave follow layoutTextInput, while ivBtnInput follows
        // layoutVoiceInput. Because the two values are opposites, the text and voice input sets
        // are never visible together.
        if ((dirtyFlags & 0x301L) != 0) {
            this.ivBtnInput.setVisibility(voiceInputVisibility);
            this.ivBtnWave.setVisibility(textInputVisibility);
            this.layoutTextInput.setVisibility(textInputVisibility);
            this.layoutVoiceInput.setVisibility(voiceInputVisibility);
            this.txtInput.setVisibility(textInputVisibility);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            this.mboundView0.setVisibility(recognizingVisibility);
            this.pushTalkView.setVisibility(pushTalkViewVisibility);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            this.scrollView.setVisibility(scrollViewVisibility);
            this.talkHintView.setVisibility(talkHintVisibility);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            this.sendButton.setVisibility(sendButtonVisibility);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            this.txtInput.setHint(inputHint);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            this.xiaoyiAppBottomAdd.setVisibility(bottomAddVisibility);
        }
    }
}
