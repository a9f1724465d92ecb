/*
 * Holds typed references to the views of the va_listitem_stream_text_card layout and offers the
 * inflate and bind entry points that produce them. The constructor stores each reference once in a
 * final field; it reads no data and triggers no binding, leaving that work to subclasses because
 * the class is abstract. bottomLayout is itself a binding for an included layout rather than a
 * view, so its inner views are reached through it. Overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent(), and the deprecated ones pass the given component straight
 * through.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.voiceui.R;

public abstract class VaListitemStreamTextCardBinding extends ViewDataBinding {
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView animLoading;
    /**
     * A nested binding, not a view. The included layout's root comes from bottomLayout.getRoot(),
     * and its other views come from that binding's own fields.
     */
    @NonNull
    public final com.huawei.vassistant.voiceui.databinding.StreamBottomLayoutBinding bottomLayout;
    /**
     * Typed as plain View, so only View methods are available without a cast; the same holds for
     * headerAuthorityMark and layoutReference.
     */
    @NonNull
    public final View dividerMultipleSteps;
    @NonNull
    public final android.widget.ImageView expandable;
    @NonNull
    public final android.widget.TextView fixedProgressDesc;
    @NonNull
    public final android.widget.FrameLayout flLoading;
    @NonNull
    public final android.widget.FrameLayout generatingBottom;
    @NonNull
    public final View headerAuthorityMark;
    @NonNull
    public final android.widget.ImageView ivArrow;
    @NonNull
    public final android.widget.ImageView ivEmpty;
    @NonNull
    public final android.widget.ImageView ivSearch;
    @NonNull
    public final View layoutReference;
    @NonNull
    public final android.widget.LinearLayout llTxt;
    @NonNull
    public final android.widget.LinearLayout multiStepsCardLayout;
    @NonNull
    public final android.widget.RelativeLayout onlineAnalysisLayout;
    @NonNull
    public final com.huawei.vassistant.voiceui.mainui.view.template.chat.OverlayLogoLayout overlayLogoLayout;
    @NonNull
    public final android.widget.ImageView parseFailed;
    @NonNull
    public final android.widget.ImageView parseSuccess;
    @NonNull
    public final com.huawei.uikit.hwprogressbar.widget.HwProgressBar progressLoading;
    @NonNull
    public final android.widget.TextView referLabel;
    @NonNull
    public final android.widget.ImageView refreshView;
    @NonNull
    public final com.huawei.vassistant.voiceui.mainui.view.template.chat.MarkDownRecyclerView streamRecycler;
    @NonNull
    public final com.huawei.vassistant.platform.ui.mainui.view.widget.VaCardLongPressLinearLayout streamViewPanel;
    @NonNull
    public final android.widget.TextView tvAlarm;
    @NonNull
    public final android.widget.TextView tvOnlineAnalysis;

    /**
     * Arguments are matched by position, and many share a type (ImageView, TextView, View). The
     * order must therefore match the field list exactly, since the compiler cannot catch a swap
     * between two arguments of the same type.
     */
    public VaListitemStreamTextCardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.airbnb.lottie.LottieAnimationView animLoading
        , com.huawei.vassistant.voiceui.databinding.StreamBottomLayoutBinding bottomLayout
        , View dividerMultipleSteps
        , android.widget.ImageView expandable
        , android.widget.TextView fixedProgressDesc
        , android.widget.FrameLayout flLoading
        , android.widget.FrameLayout generatingBottom
        , View headerAuthorityMark
        , android.widget.ImageView ivArrow
        , android.widget.ImageView ivEmpty
        , android.widget.ImageView ivSearch
        , View layoutReference
        , android.widget.LinearLayout llTxt
        , android.widget.LinearLayout multiStepsCardLayout
        , android.widget.RelativeLayout onlineAnalysisLayout
        , com.huawei.vassistant.voiceui.mainui.view.template.chat.OverlayLogoLayout overlayLogoLayout
        , android.widget.ImageView parseFailed
        , android.widget.ImageView parseSuccess
        , com.huawei.uikit.hwprogressbar.widget.HwProgressBar progressLoading
        , android.widget.TextView referLabel
        , android.widget.ImageView refreshView
        , com.huawei.vassistant.voiceui.mainui.view.template.chat.MarkDownRecyclerView streamRecycler
        , com.huawei.vassistant.platform.ui.mainui.view.widget.VaCardLongPressLinearLayout streamViewPanel
        , android.widget.TextView tvAlarm
        , android.widget.TextView tvOnlineAnalysis
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.animLoading = animLoading;
        this.bottomLayout = bottomLayout;
        this.dividerMultipleSteps = dividerMultipleSteps;
        this.expandable = expandable;
        this.fixedProgressDesc = fixedProgressDesc;
        this.flLoading = flLoading;
        this.generatingBottom = generatingBottom;
        this.headerAuthorityMark = headerAuthorityMark;
        this.ivArrow = ivArrow;
        this.ivEmpty = ivEmpty;
        this.ivSearch = ivSearch;
        this.layoutReference = layoutReference;
        this.llTxt = llTxt;
        this.multiStepsCardLayout = multiStepsCardLayout;
        this.onlineAnalysisLayout = onlineAnalysisLayout;
        this.overlayLogoLayout = overlayLogoLayout;
        this.parseFailed = parseFailed;
        this.parseSuccess = parseSuccess;
        this.progressLoading = progressLoading;
        this.referLabel = referLabel;
        this.refreshView = refreshView;
        this.streamRecycler = streamRecycler;
        this.streamViewPanel = streamViewPanel;
        this.tvAlarm = tvAlarm;
        this.tvOnlineAnalysis = tvOnlineAnalysis;
    }

    /**
     * Shorthand for the two-argument form with the default component; the result has no parent.
     */
    @NonNull
    public static VaListitemStreamTextCardBinding inflate(@NonNull LayoutInflater inflater) {
            return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with root null and attachToRoot false. With no parent, the inflater creates no
     * layout parameters from the XML root's layout_ attributes, and the caller must attach the
     * view itself.
     */
    @Deprecated
    @NonNull
    public static VaListitemStreamTextCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
            return ViewDataBinding.<VaListitemStreamTextCardBinding>inflateInternal(inflater, R.layout.va_listitem_stream_text_card, null, false, component);
    }
    /**
     * With attachToRoot true, the inflated view is added to root. With false, root only supplies
     * the layout parameters for the view.
     */
    @Deprecated
    @NonNull
    public static VaListitemStreamTextCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
            return ViewDataBinding.<VaListitemStreamTextCardBinding>inflateInternal(inflater, R.layout.va_listitem_stream_text_card, root, attachToRoot, component);
    }

    /**
     * Same as the four-argument form with the default component filled in.
     */
    @NonNull
    public static VaListitemStreamTextCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds to a view already inflated from va_listitem_stream_text_card, using the default
     * component.
     */
    public static VaListitemStreamTextCardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast relies on the layout id resolving to a binding of this type.
     */
    @Deprecated
    public static VaListitemStreamTextCardBinding bind(@NonNull View view, @Nullable Object component) {
            return (VaListitemStreamTextCardBinding)bind(component, view, R.layout.va_listitem_stream_text_card);
    }
}
