/*
 * Abstract data-binding class for the push_talk_view layout. It holds final references to the
 * layout's views, the bindable PushTalkViewModel, and static factories that inflate or bind the
 * layout. Callers get a concrete subclass from the data binding runtime, and that subclass
 * implements setViewModel and keeps the views in step with the model. The view fields are set once
 * in the constructor and never change, so callers can read them straight after inflation.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.platform.ui.mainui.view.widget.CustomEditText;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaScrollView;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.pushtalk.PushTalkViewModel;

public abstract class PushTalkViewBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout asrLayout;

    @NonNull
    public final HwTextView asrView;

    @NonNull
    public final FrameLayout inputSwitch;

    @NonNull
    public final huawei.android.widget.ImageView ivBtnInput;

    @NonNull
    public final huawei.android.widget.ImageView ivBtnWave;

    @NonNull
    public final FrameLayout layoutInput;

    @NonNull
    public final FrameLayout layoutTextInput;

    @NonNull
    public final FrameLayout layoutVoiceInput;

    @NonNull
    public final LottieAnimationView lottieWaveView;

    @NonNull
    public final FrameLayout pushTalkBgLayout;

    @NonNull
    public final HwTextView pushTalkHint;

    @NonNull
    public final ConstraintLayout pushTalkRecordLayout;

    @NonNull
    public final FrameLayout pushTalkRoot;

    @NonNull
    public final ConstraintLayout pushTalkView;

    @NonNull
    public final FrameLayout recordWaveLayout;

    @NonNull
    public final IaScrollView scrollView;

    @NonNull
    public final huawei.android.widget.ImageView sendButton;

    @NonNull
    public final FrameLayout sendSwitch;

    @NonNull
    public final HwTextView talkHintView;

    @NonNull
    public final CustomEditText txtInput;

    @NonNull
    public final HwTextView unpublishTips;

    @NonNull
    public final huawei.android.widget.ImageView xiaoyiAppBottomAdd;

    @Bindable
    protected PushTalkViewModel mViewModel;

    /**
     * _localFieldCount is the number of observable slots the runtime reserves for this binding.
     * The subclass passes the count of LiveData values it watches.
     */
    public PushTalkViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  FrameLayout asrLayout, HwTextView asrView, FrameLayout inputSwitch,
                                  huawei.android.widget.ImageView ivBtnInput,
                                  huawei.android.widget.ImageView ivBtnWave, FrameLayout layoutInput,
                                  FrameLayout layoutTextInput, FrameLayout layoutVoiceInput,
                                  LottieAnimationView lottieWaveView, FrameLayout pushTalkBgLayout,
                                  HwTextView pushTalkHint, ConstraintLayout pushTalkRecordLayout,
                                  FrameLayout pushTalkRoot, ConstraintLayout pushTalkView,
                                  FrameLayout recordWaveLayout, IaScrollView scrollView,
                                  huawei.android.widget.ImageView sendButton, FrameLayout sendSwitch,
                                  HwTextView talkHintView, CustomEditText txtInput,
                                  HwTextView unpublishTips,
                                  huawei.android.widget.ImageView xiaoyiAppBottomAdd) {
        super(_bindingComponent, _root, _localFieldCount);
        this.asrLayout = asrLayout;
        this.asrView = asrView;
        this.inputSwitch = inputSwitch;
        this.ivBtnInput = ivBtnInput;
        this.ivBtnWave = ivBtnWave;
        this.layoutInput = layoutInput;
        this.layoutTextInput = layoutTextInput;
        this.layoutVoiceInput = layoutVoiceInput;
        this.lottieWaveView = lottieWaveView;
        this.pushTalkBgLayout = pushTalkBgLayout;
        this.pushTalkHint = pushTalkHint;
        this.pushTalkRecordLayout = pushTalkRecordLayout;
        this.pushTalkRoot = pushTalkRoot;
        this.pushTalkView = pushTalkView;
        this.recordWaveLayout = recordWaveLayout;
        this.scrollView = scrollView;
        this.sendButton = sendButton;
        this.sendSwitch = sendSwitch;
        this.talkHintView = talkHintView;
        this.txtInput = txtInput;
        this.unpublishTips = unpublishTips;
        this.xiaoyiAppBottomAdd = xiaoyiAppBottomAdd;
    }

    /**
     * Implementations store the model and schedule a rebind. The signature accepts null.
     */
    public abstract void setViewModel(@Nullable PushTalkViewModel viewModel);

    @Nullable
    public PushTalkViewModel getViewModel() {
        // Returns the last model passed to setViewModel, or null if none was set.
        return mViewModel;
    }

    /**
     * Delegates with the app's default DataBindingComponent. When attachToRoot is true, the
     * inflated layout is added to root.
     */
    @NonNull
    public static PushTalkViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                              boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, so no parent layout params are applied and the result is not
     * attached anywhere.
     */
    @NonNull
    public static PushTalkViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Both deprecated overloads go through inflateInternal with the fixed push_talk_view layout
     * id. The component argument may be null.
     */
    @Deprecated
    @NonNull
    public static PushTalkViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                              boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PushTalkViewBinding>inflateInternal(inflater, R.layout.push_talk_view, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static PushTalkViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PushTalkViewBinding>inflateInternal(inflater, R.layout.push_talk_view, null, false, component);
    }

    /**
     * The view must be the root of an inflated push_talk_view layout. The cast relies on the
     * runtime creating this binding type for that layout id.
     */
    public static PushTalkViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PushTalkViewBinding bind(@NonNull View view, @Nullable Object component) {
        return (PushTalkViewBinding)bind(component, view, R.layout.push_talk_view);
    }
}
