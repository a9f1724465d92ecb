/*
 * Holds the typed view references and the bound TermViewEntry for the term_card_view layout, and
 * offers static factories that either inflate that layout or wrap a view that is already inflated.
 * Every factory ends in the data binding library's inflateInternal or bind with
 * R.layout.term_card_view, which builds the concrete subclass and hands its views to the
 * constructor. The entry is read back through getInfo. setInfo is abstract, so the subclass
 * decides how a new value reaches the views.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.platform.ui.mainui.view.widget.VaCardLongPressLinearLayout;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.expandable.ExpandableLayout;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.expandable.ExpandableTextView;
import com.huawei.vassistant.voiceui.mainui.view.template.character.view.AutoNextLineLayout;
import com.huawei.vassistant.voiceui.mainui.view.template.character.view.TermView;
import com.huawei.vassistant.voiceui.mainui.view.template.term.bean.TermViewEntry;

/**
 * Binding for TermCardView.
 *
 */
public abstract class TermCardViewBinding extends ViewDataBinding {
    /**
     * Shows the antonym terms of the entry. This field and the other final view fields below are
     * assigned once in the constructor and never replaced.
     */
    @NonNull
    public final TermView antonymView;
    @NonNull
    public final LinearLayout content;
    @NonNull
    public final ExpandableTextView expandableTextView;
    @NonNull
    public final ExpandableLayout meanLayout;
    @NonNull
    public final AutoNextLineLayout pinyinLayout;
    @NonNull
    public final ImageView playBtn;
    @NonNull
    public final VaCardLongPressLinearLayout rootCardView;
    @NonNull
    public final ExpandableTextView sourceText;
    @NonNull
    public final ExpandableTextView storyText;
    @NonNull
    public final TermView synonymView;
    @NonNull
    public final LinearLayout vhExpandFixLayout;
    @NonNull
    public final ImageView video;
    @Bindable
    protected TermViewEntry mInfo;

    /**
     * Construction of this binding.
     *
     * @param component dataBindingComponent
     * @param root view
     * @param localFieldCount localFieldCount
     * @param antonymView termView
     * @param content linear
     * @param expandableTextView text
     * @param meanLayout expandable layout
     * @param pinyinLayout layout
     * @param playBtn image
     * @param rootCardView long click view
     * @param sourceText text
     * @param storyText text
     * @param synonymView termview
     * @param vhExpandFixLayout linear layout
     * @param video image
     */
    public TermCardViewBinding(Object component, View root, int localFieldCount, TermView antonymView,
            LinearLayout content, ExpandableTextView expandableTextView, ExpandableLayout meanLayout,
            AutoNextLineLayout pinyinLayout, ImageView playBtn, VaCardLongPressLinearLayout rootCardView,
            ExpandableTextView sourceText, ExpandableTextView storyText, TermView synonymView,
            LinearLayout vhExpandFixLayout, ImageView video) {
        // The superclass keeps the component, the root view and the count of observed local fields
        // before the view references are stored.
        super(component, root, localFieldCount);
        this.antonymView = antonymView;
        this.content = content;
        this.expandableTextView = expandableTextView;
        this.meanLayout = meanLayout;
        this.pinyinLayout = pinyinLayout;
        this.playBtn = playBtn;
        this.rootCardView = rootCardView;
        this.sourceText = sourceText;
        this.storyText = storyText;
        this.synonymView = synonymView;
        this.vhExpandFixLayout = vhExpandFixLayout;
        this.video = video;
    }

    /**
     * Returns the last entry stored through setInfo, or null if none has been set.
     */
    @Nullable
    public TermViewEntry getInfo() {
        return mInfo;
    }

    /**
     * An implementation must store the bean in mInfo and schedule a rebind so that the views
     * follow the new value.
     */
    public abstract void setInfo(@Nullable TermViewEntry bean);

    /**
     * Uses the library's default binding component. With attachToRoot true, the inflated card is
     * also added to root.
     */
    @NonNull
    public static TermCardViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, so the view is not attached and gets no layout parameters from a
     * parent.
     */
    @NonNull
    public static TermCardViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TermCardViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Every inflate overload ends here, always with R.layout.term_card_view.
        return inflateInternal(inflater, R.layout.term_card_view, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static TermCardViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return inflateInternal(inflater, R.layout.term_card_view, null, false, component);
    }

    /**
     * Wraps a view that was already inflated from term_card_view. The cast in the two-argument
     * overload relies on that layout.
     */
    public static TermCardViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TermCardViewBinding bind(@NonNull View view, @Nullable Object component) {
        return (TermCardViewBinding) ViewDataBinding.bind(component, view, R.layout.term_card_view);
    }
}
