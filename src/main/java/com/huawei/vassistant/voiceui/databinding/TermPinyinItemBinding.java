/*
 * Base binding for a term's pinyin row. It exposes one font image view, three pinyin text views,
 * three play image views and four bindable values: the term entry, an image string, the pinyin
 * info and a flag for the last image view. Getters only read the stored fields. The four setters
 * are left to the implementing class, which decides how each value reaches the views. Inflate and
 * bind factories for term_pinyin_item route through the deprecated overloads with the default
 * component.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.term.bean.TermPinyin;
import com.huawei.vassistant.voiceui.mainui.view.template.term.bean.TermViewEntry;

/**
 * Description TermPinyinItemBinding
 *
 **/
public abstract class TermPinyinItemBinding extends ViewDataBinding {
    /**
     * Entry for the whole term; written only by the abstract setter and may be null.
     */
    @Bindable
    protected TermViewEntry mEntry;
    /**
     * Image value kept as a string; what the implementation does with it is not defined here.
     */
    @Bindable
    protected String mImage;
    @Bindable
    protected TermPinyin mInfo;
    /**
     * A boxed Boolean, so null is possible alongside true and false; how null is shown depends on
     * the implementation.
     */
    @Bindable
    protected Boolean mShowLastImageView;
    /**
     * The view fields are final and set once from the mapped binding array at construction.
     */
    @NonNull
    public final ImageView fontImage;
    @NonNull
    public final HwTextView pinyinOne;
    @NonNull
    public final HwTextView pinyinThree;
    @NonNull
    public final HwTextView pinyinTwo;
    @NonNull
    public final ImageView playTTS;
    @NonNull
    public final ImageView playTTSThree;
    @NonNull
    public final ImageView playTTSTwo;

    /**
     * The implementation's super call must pass the views in exactly this parameter order, or the
     * fields end up holding the wrong views.
     */
    public TermPinyinItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView fontImage, HwTextView pinyinOne, HwTextView pinyinThree, HwTextView pinyinTwo
        , ImageView playTTS, ImageView playTTSThree, ImageView playTTSTwo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fontImage = fontImage;
        this.pinyinOne = pinyinOne;
        this.pinyinThree = pinyinThree;
        this.pinyinTwo = pinyinTwo;
        this.playTTS = playTTS;
        this.playTTSThree = playTTSThree;
        this.playTTSTwo = playTTSTwo;
    }

    public abstract void setEntry(@Nullable TermViewEntry Entry);

    @Nullable
    public TermViewEntry getEntry() {
        return mEntry;
    }
    public abstract void setImage(@Nullable String Image);

    @Nullable
    public String getImage() {
        return mImage;
    }
    public abstract void setInfo(@Nullable TermPinyin Info);

    @Nullable
    public TermPinyin getInfo() {
        return mInfo;
    }
    public abstract void setShowLastImageView(@Nullable Boolean ShowLastImageView);

    @Nullable
    public Boolean getShowLastImageView() {
        return mShowLastImageView;
    }

    @NonNull
    public static TermPinyinItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TermPinyinItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TermPinyinItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates term_pinyin_item and attaches it to root only when attachToRoot is true; the
        // cast relies on the layout's binding being this type.
        return (TermPinyinItemBinding) inflateInternal(inflater, R.layout.term_pinyin_item, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static TermPinyinItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (TermPinyinItemBinding) inflateInternal(inflater, R.layout.term_pinyin_item, null, false, bindingComponent);
    }

    /**
     * Wraps an already inflated term_pinyin_item view instead of inflating a new one.
     */
    public static TermPinyinItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TermPinyinItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binding a view from any other layout fails the cast.
        return (TermPinyinItemBinding) bind(bindingComponent, view, R.layout.term_pinyin_item);
    }
}
