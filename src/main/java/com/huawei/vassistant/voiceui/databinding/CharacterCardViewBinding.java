/*
 * Declares the typed holder for the character card layout. Each view and included sub-binding of
 * R.layout.character_card_view is exposed as a final field set once in the constructor, and one
 * bindable CharacterViewEntry supplies the card's data. The static inflate and bind overloads
 * resolve the layout resource and a binding component, then cast the result.
 * CharacterCardViewBindingImpl supplies setInfo and the view updates.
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

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.platform.ui.mainui.view.widget.VaCardLongPressLinearLayout;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.expandable.ExpandableLayout;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.CharacterViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.character.view.TermView;

public abstract class CharacterCardViewBinding extends ViewDataBinding {
    @NonNull
    public final ExpandableLayout expandLayout;
    @NonNull
    public final BaiduExpandButtonBinding expandableButton;
    @NonNull
    public final ImageView fontImage;
    @NonNull
    public final TermView idiomView;
    /**
     * Five rows built from the same included pinyin layout; the subclass fills them from the first
     * five readings in the entry's pinyin list, index 0 going to pinyinOne through index 4 to
     * pinyinFive.
     */
    @NonNull
    public final PinyinListItemBinding pinyinFive;
    @NonNull
    public final PinyinListItemBinding pinyinFour;
    @NonNull
    public final PinyinListItemBinding pinyinOne;
    @NonNull
    public final PinyinListItemBinding pinyinThree;
    @NonNull
    public final PinyinListItemBinding pinyinTwo;
    @NonNull
    public final HwTextView radicals;
    @NonNull
    public final VaCardLongPressLinearLayout rootCardView;
    @NonNull
    public final HwTextView stroke;
    @NonNull
    public final TermView termView;
    @NonNull
    public final LinearLayout vhExpandFixLayout;

    /**
     * Current card data, read back by getInfo and by the subclass when it binds and handles
     * clicks; the subclass writes it only in setInfo, which also schedules the rebind.
     */
    @Bindable
    protected CharacterViewEntry mInfo;

    /**
     * _localFieldCount is the number of observed slots the base class tracks; the subclass passes
     * 6, one for each child binding it watches.
     */
    public CharacterCardViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       ExpandableLayout expandLayout, BaiduExpandButtonBinding expandableButton,
                                       ImageView fontImage, TermView idiomView,
                                       PinyinListItemBinding pinyinFive, PinyinListItemBinding pinyinFour,
                                       PinyinListItemBinding pinyinOne, PinyinListItemBinding pinyinThree,
                                       PinyinListItemBinding pinyinTwo, HwTextView radicals,
                                       VaCardLongPressLinearLayout rootCardView, HwTextView stroke,
                                       TermView termView, LinearLayout vhExpandFixLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.expandLayout = expandLayout;
        this.expandableButton = expandableButton;
        this.fontImage = fontImage;
        this.idiomView = idiomView;
        this.pinyinFive = pinyinFive;
        this.pinyinFour = pinyinFour;
        this.pinyinOne = pinyinOne;
        this.pinyinThree = pinyinThree;
        this.pinyinTwo = pinyinTwo;
        this.radicals = radicals;
        this.rootCardView = rootCardView;
        this.stroke = stroke;
        this.termView = termView;
        this.vhExpandFixLayout = vhExpandFixLayout;
    }

    /**
     * Implementations must store the entry and schedule a rebind; a null entry is accepted.
     */
    public abstract void setInfo(@Nullable CharacterViewEntry info);

    @Nullable
    public CharacterViewEntry getInfo() {
        return mInfo;
    }

    @NonNull
    public static CharacterCardViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default DataBindingComponent, then delegates to the overload that takes a
        // component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CharacterCardViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent, so the returned root is not attached to any container.
        return (CharacterCardViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.character_card_view,
                null, false, component);
    }

    @NonNull
    public static CharacterCardViewBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup root,
                                           boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CharacterCardViewBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup root, boolean
                                           attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the inflated tree is added to root, as with
        // LayoutInflater.inflate.
        return (CharacterCardViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.character_card_view,
                root, attachToRoot, component);
    }

    public static CharacterCardViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CharacterCardViewBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view already inflated from character_card_view instead of inflating a new one;
        // the cast assumes the view came from that layout.
        return (CharacterCardViewBinding) ViewDataBinding.bind(component, view, R.layout.character_card_view);
    }
}
