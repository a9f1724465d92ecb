/*
 * Binds a CharacterViewEntry to the character card. The constructor maps the inflated views and
 * ten included sub-bindings into fields, and each rebind copies the entry's strokes, radicals,
 * glyph image, pinyin rows, terms and idioms onto them. Changes are tracked in the dirtyFlags
 * bitmask: setInfo and invalidateAll set bits and request a rebind, and executeBindings takes and
 * clears the mask under the lock, updates only what those bits cover, then runs the child
 * bindings. Two click listeners route through _internalCallbackOnClick, which reports the click on
 * the current entry with a tag chosen by the tapped view and the gif state.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.databinding.ViewholderExpandbuttonLayoutBinding;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.view.widget.VaCardLongPressLinearLayout;
import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.generated.callback.OnClickListener;
import com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.expandable.ExpandableLayout;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.CharacterViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Pinyin;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Term;
import com.huawei.vassistant.voiceui.mainui.view.template.character.view.TermView;

import java.util.List;

/**
 * Implements OnClickListener.Listener so both view listeners built in the constructor call back
 * into _internalCallbackOnClick with their source id.
 */
public class CharacterCardViewBindingImpl extends CharacterCardViewBinding implements OnClickListener.Listener {

    /**
     * Built with source id 2 and attached to expandLayout; its clicks report means_jump.
     */
    @Nullable
    public final View.OnClickListener meansJumpClickListener;
    /**
     * Built with source id 1 and attached to fontImage; its report tag depends on whether the
     * entry has a gif.
     */
    @Nullable
    public final View.OnClickListener mainWordJumpClickListener;

    /**
     * No views are looked up by id alone; every bound view is reached through its binding slot.
     */
    @Nullable
    public static final SparseIntArray includeViewIds = null;
    @NonNull
    public final ConstraintLayout constraintRoot;
    @NonNull
    public final HwTextView titleText;

    /**
     * The included bindings below must be present, because invalidateAll, hasPendingBindings,
     * setLifecycleOwner and executeBindings dereference them directly.
     */
    @Nullable
    public final ViewholderExpandbuttonLayoutBinding expandButtonLayout;

    @Nullable
    public final NativecardTitleBinding nativeCardTitle;

    @Nullable
    public final NativecardSourceBinding nativeCardSource;

    @Nullable
    public final NativecardViewMoreBinding nativeCardViewMore;

    @NonNull
    public final LinearLayout contentLayout;

    /**
     * Describes which include tags sit under which parent view, so mapBindings can create the
     * child bindings in the right slots.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    static {
        // 21 matches the slot count passed to mapBindings. Each setIncludes call gives the parent
        // view's slot, the include layout names, the slots the child bindings land in and their
        // layout ids.
        includedLayouts = new IncludedLayouts(21);
        // Slot 0, the root card view, holds the expand button include in slot 20.
        includedLayouts.setIncludes(0, new String[]{"viewholder_expandbutton_layout"}, new int[]{20},
                new int[]{R.layout.viewholder_expandbutton_layout});
        // Slot 1, the vhExpandFixLayout container, holds the title, source and view-more includes
        // in slots 11, 18 and 19.
        includedLayouts.setIncludes(1, new String[]{"nativecard_title",
                        "nativecard_source", "nativecard_view_more"}, new int[]{11, 18, 19},
                new int[]{com.huawei.vassistant.voiceui.R.layout.nativecard_title,
                        com.huawei.vassistant.voiceui.R.layout.nativecard_source,
                        com.huawei.vassistant.voiceui.R.layout.nativecard_view_more});
        // Slot 2, contentLayout, holds the Baidu expand button in slot 17.
        includedLayouts.setIncludes(2, new String[] {"baidu_expand_button"},
                new int[] {17}, new int[] {com.huawei.vassistant.voiceui.R.layout.baidu_expand_button});
        // Slot 3, constraintRoot, holds the five pinyin rows in slots 12 to 16; the constructor
        // casts 12 to pinyinOne, 13 to pinyinTwo, 14 to pinyinThree, 15 to pinyinFour and 16 to
        // pinyinFive.
        includedLayouts.setIncludes(3, new String[] {"pinyin_list_item",
                        "pinyin_list_item",
                        "pinyin_list_item",
                        "pinyin_list_item",
                        "pinyin_list_item"},
                new int[]{12, 13, 14, 15, 16},
                new int[]{com.huawei.vassistant.voiceui.R.layout.pinyin_list_item,
                        com.huawei.vassistant.voiceui.R.layout.pinyin_list_item,
                        com.huawei.vassistant.voiceui.R.layout.pinyin_list_item,
                        com.huawei.vassistant.voiceui.R.layout.pinyin_list_item,
                        com.huawei.vassistant.voiceui.R.layout.pinyin_list_item});
    }

    public CharacterCardViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and returns the views and child bindings by slot, which
        // the other constructor then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, includedLayouts, includeViewIds));

    }
    public CharacterCardViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observed local fields, matching cases 0 to 5 in onFieldChange; the
        // slot indexes here must stay in step with the includedLayouts table and the layout.
        super(bindingComponent, root, 6, (ExpandableLayout) bindings[8]
            , (BaiduExpandButtonBinding) bindings[17]
            , (ImageView) bindings[4]
            , (TermView) bindings[10]
            , (PinyinListItemBinding) bindings[16]
            , (PinyinListItemBinding) bindings[15]
            , (PinyinListItemBinding) bindings[12]
            , (PinyinListItemBinding) bindings[14]
            , (PinyinListItemBinding) bindings[13]
            , (HwTextView) bindings[5]
            , (VaCardLongPressLinearLayout) bindings[0]
            , (HwTextView) bindings[6]
            , (TermView) bindings[9]
            , (LinearLayout) bindings[1]
        );
        // Clears the tag each bound view carried from inflation, once the views have been found.
        this.expandLayout.setTag(null);
        // setContainedBinding makes each included binding send its rebind requests to this parent,
        // so one parent pass drives them all.
        setContainedBinding(this.expandableButton);
        this.fontImage.setTag(null);
        this.idiomView.setTag(null);
        this.expandButtonLayout =
                (ViewholderExpandbuttonLayoutBinding) bindings[20];
        setContainedBinding(this.expandButtonLayout);
        this.nativeCardTitle =
                (NativecardTitleBinding) bindings[11];
        setContainedBinding(this.nativeCardTitle);
        this.nativeCardSource =
                (NativecardSourceBinding) bindings[18];
        setContainedBinding(this.nativeCardSource);
        this.nativeCardViewMore =
                (NativecardViewMoreBinding) bindings[19];
        setContainedBinding(this.nativeCardViewMore);
        this.contentLayout =
                (LinearLayout) bindings[2];
        this.contentLayout.setTag(null);
        this.constraintRoot =
                (ConstraintLayout) bindings[3];
        this.constraintRoot.setTag(null);
        this.titleText =
                (HwTextView) bindings[7];
        this.titleText.setTag(null);
        setContainedBinding(this.pinyinFive);
        setContainedBinding(this.pinyinFour);
        setContainedBinding(this.pinyinOne);
        setContainedBinding(this.pinyinThree);
        setContainedBinding(this.pinyinTwo);
        this.radicals.setTag(null);
        this.rootCardView.setTag(null);
        this.stroke.setTag(null);
        this.termView.setTag(null);
        this.vhExpandFixLayout.setTag(null);
        // Stores this binding on the root view so a later bind on the same view can find it.
        setRootTag(root);
        // The listeners are created here, but executeBindings attaches them to views only when the
        // 0x80 bit is set.
        this.meansJumpClickListener = new OnClickListener(this, 2);
        this.mainWordJumpClickListener = new OnClickListener(this, 1);
        // Marks everything for a first full bind; without it the views would keep their inflated
        // state until setInfo is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, so any pending bits, including the all-ones start value, are
        // replaced by 0x80; executeBindings treats 0x80 as covering every info-derived value
        // through its 0xc0 mask.
        synchronized(this) {
            dirtyFlags = 0x80L;
        }
        // Each included binding is invalidated too, so the following pass rebinds the whole tree.
        nativeCardTitle.invalidateAll();
        pinyinOne.invalidateAll();
        pinyinTwo.invalidateAll();
        pinyinThree.invalidateAll();
        pinyinFour.invalidateAll();
        pinyinFive.invalidateAll();
        expandableButton.invalidateAll();
        nativeCardSource.invalidateAll();
        nativeCardViewMore.invalidateAll();
        expandButtonLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own bits are checked first under the same lock the writers use; the children are then
        // asked in turn, and the first one with pending work ends the search.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (nativeCardTitle.hasPendingBindings()) {
            return true;
        }
        if (pinyinOne.hasPendingBindings()) {
            return true;
        }
        if (pinyinTwo.hasPendingBindings()) {
            return true;
        }
        if (pinyinThree.hasPendingBindings()) {
            return true;
        }
        if (pinyinFour.hasPendingBindings()) {
            return true;
        }
        if (pinyinFive.hasPendingBindings()) {
            return true;
        }
        if (expandableButton.hasPendingBindings()) {
            return true;
        }
        if (nativeCardSource.hasPendingBindings()) {
            return true;
        }
        if (nativeCardViewMore.hasPendingBindings()) {
            return true;
        }
        if (expandButtonLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.info is recognised; any other id returns false so the caller knows the variable
        // is not part of this layout. A value of the wrong type fails the cast with
        // ClassCastException.
        boolean variableSet = true;
        if (BR.info == variableId) {
            setInfo((CharacterViewEntry) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The owner is passed to all ten included bindings so they observe with the same lifecycle
        // as this one.
        super.setLifecycleOwner(lifecycleOwner);
        nativeCardTitle.setLifecycleOwner(lifecycleOwner);
        pinyinOne.setLifecycleOwner(lifecycleOwner);
        pinyinTwo.setLifecycleOwner(lifecycleOwner);
        pinyinThree.setLifecycleOwner(lifecycleOwner);
        pinyinFour.setLifecycleOwner(lifecycleOwner);
        pinyinFive.setLifecycleOwner(lifecycleOwner);
        expandableButton.setLifecycleOwner(lifecycleOwner);
        nativeCardSource.setLifecycleOwner(lifecycleOwner);
        nativeCardViewMore.setLifecycleOwner(lifecycleOwner);
        expandButtonLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot the child binding was registered under; ids outside 0 to 5 are
        // ignored and return false.
        switch (localFieldId) {
        case 0 :
            return onPinyinOneFieldChanged((PinyinListItemBinding) object, fieldId);
        case 1 :
            return onPinyinTwoFieldChanged((PinyinListItemBinding) object, fieldId);
        case 2 :
            return onPinyinThreeFieldChanged((PinyinListItemBinding) object, fieldId);
        case 3 :
            return onPinyinFourFieldChanged((PinyinListItemBinding) object, fieldId);
        case 4 :
            return onPinyinFiveFieldChanged((PinyinListItemBinding) object, fieldId);
        case 5 :
            return onExpandButtonFieldChanged((BaiduExpandButtonBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Each of these handlers sets a single bit when fieldId equals BR._all: pinyinOne 0x1, pinyinTwo
     * 0x2, pinyinThree 0x4, pinyinFour 0x8, pinyinFive 0x10, expandableButton 0x20. Any other
     * fieldId returns false.
     */
    public final boolean onPinyinOneFieldChanged(PinyinListItemBinding ViewHolder, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onPinyinTwoFieldChanged(PinyinListItemBinding ViewHolder, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onPinyinThreeFieldChanged(PinyinListItemBinding ViewHolder, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onPinyinFourFieldChanged(PinyinListItemBinding ViewHolder, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onPinyinFiveFieldChanged(PinyinListItemBinding ViewHolder, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onExpandButtonFieldChanged(BaiduExpandButtonBinding ViewHolder, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setInfo(@Nullable CharacterViewEntry Info) {
        // The field is written before the bit is set, so a rebind that sees 0x40 reads the new
        // entry.
        this.mInfo = Info;
        synchronized(this) {
            // 0x40 alone is enough, because executeBindings recomputes every info-derived value
            // whenever its 0xc0 test passes.
            dirtyFlags |= 0x40L;
        }
        // Notifies property listeners on BR.info, then schedules executeBindings instead of
        // binding at once.
        notifyPropertyChanged(BR.info);
        super.requestRebind();
    }
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared in one locked step, so a setInfo that arrives
            // during binding sets fresh bits for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once; everything below uses this snapshot even if setInfo replaces mInfo meanwhile.
        CharacterViewEntry Info = this.mInfo;
        String infoStrokeCountRadicalsStrokeCountTitleStroke = null;
        int infoIdiomListVisibility = 0;
        List<Term> infoGetIdioms = null;
        List<Term> infoGetTerms = null;
        int infoTermListVisibility = 0;
        List<Pinyin> infoPinyin = null;
        boolean infoEnabled = false;
        boolean infoFontGifEmpty = false;
        String infoFontGifImage = null;
        String infoRadicalsStrokeTitleRadicals = null;
        String infoStrokeCount = null;
        String infoRadicals = null;
        Pinyin infoPinyinXPinyin3 = null;
        Pinyin infoPinyinXPinyin2 = null;
        Pinyin infoPinyinXPinyin1 = null;
        String infoPinyinXPinyin0Text = null;
        Pinyin infoPinyinXPinyin0 = null;
        Pinyin infoPinyinXPinyin4 = null;

        // Runs for a new entry (0x40) or a full invalidate (0x80). With a null entry the values
        // keep their defaults: null lists and strings, visibility 0 (View.VISIBLE) and false for
        // enabled.
        if ((dirtyFlags & 0xc0L) != 0) {

                if (Info != null) {
                    // read info.terms
                    infoGetTerms = Info.getTerms();
                    // read info.fontGifImage
                    infoFontGifImage = Info.getFontGifImage();
                    // read info.visibleTermList()
                    infoTermListVisibility = Info.visibleTermList();
                    // read info.strokeCount
                    infoStrokeCount = Info.getStrokeCount();
                    // read info.enabled
                    infoEnabled = Info.isEnabled();
                    // read info.visibleIdiomList()
                    infoIdiomListVisibility = Info.visibleIdiomList();
                    // read info.idioms
                    infoGetIdioms = Info.getIdioms();
                    // read info.pinyin
                    infoPinyin = Info.getPinyin();
                    // read info.radicals
                    infoRadicals = Info.getRadicals();
                }


                // read TextUtils.isEmpty(info.fontGifImage)
                infoFontGifEmpty = TextUtils.isEmpty(infoFontGifImage);
                // read @string/strokeCount + info.strokeCount
                infoStrokeCountRadicalsStrokeCountTitleStroke = stroke.getResources().getString(com.huawei.vassistant.voiceui.R.string.strokeCount) + infoStrokeCount;
                // read @string/radicals + info.radicals
                infoRadicalsStrokeTitleRadicals = radicals.getResources().getString(com.huawei.vassistant.voiceui.R.string.radicals) + infoRadicals;

            // The gif check sets one of two derived bits in the local copy only, 0x200 when
            // fontGifImage is null or empty and 0x100 otherwise; the field never receives them.
            if((dirtyFlags & 0xc0L) != 0) {
                if(infoFontGifEmpty) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // getFromList returns null for an index past the end of the list, so an entry with
                // two readings gives values to pinyinOne and pinyinTwo and null to the other three
                // rows.
                if (infoPinyin != null) {
                    // read info.pinyin[4]
                    infoPinyinXPinyin4 = getFromList(infoPinyin, 4);
                    // read info.pinyin[2]
                    infoPinyinXPinyin2 = getFromList(infoPinyin, 2);
                    // read info.pinyin[3]
                    infoPinyinXPinyin3 = getFromList(infoPinyin, 3);
                    // read info.pinyin[0]
                    infoPinyinXPinyin0 = getFromList(infoPinyin, 0);
                    // read info.pinyin[1]
                    infoPinyinXPinyin1 = getFromList(infoPinyin, 1);
                }

                // The first reading's text becomes fontImage's content description; it stays null
                // when the list is null or empty.
                if (infoPinyinXPinyin0 != null) {
                    // read info.pinyin[0].text
                    infoPinyinXPinyin0Text = infoPinyinXPinyin0.getText();
                }
        }
        String infoFontImage = null;
        // The static font image is fetched only in the 0x200 case, when the gif is empty.
        if ((dirtyFlags & 0x200L) != 0) {

                if (Info != null) {
                    // read info.fontImage
                    infoFontImage = Info.getFontImage();
                }
        }
        // Example: an empty fontGifImage sets 0x200, fontImage is read, and this step swaps it in,
        // so loadImage below gets the static image; a non-empty gif value is kept as it is.
        if ((dirtyFlags & 0xc0L) != 0) {
                // fall back to the static image when there is no gif
                if (infoFontGifEmpty) {
                    infoFontGifImage = infoFontImage;
                }
        }
        // Only a full invalidate attaches the click listeners, sets the term and idiom titles from
        // string resources and caps the text scale of title, radicals and stroke at 1.3; setInfo
        // alone does not redo this.
        if ((dirtyFlags & 0x80L) != 0) {
            this.expandLayout.setOnClickListener(meansJumpClickListener);
            this.fontImage.setOnClickListener(mainWordJumpClickListener);
            this.idiomView.setTermTitle(this.idiomView.getResources().getString(com.huawei.vassistant.voiceui.R.string.idiom));
            ViewHolderUtil.setMaxScale(this.titleText, 1.3f);
            ViewHolderUtil.setMaxScale(this.radicals, 1.3f);
            ViewHolderUtil.setMaxScale(this.stroke, 1.3f);
            this.termView.setTermTitle(this.termView.getResources().getString(com.huawei.vassistant.voiceui.R.string.term));
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            // The description is set only when getBuildSdkInt reports a level of at least 4.
            if (getBuildSdkInt() >= 4) {
                this.fontImage.setContentDescription(infoPinyinXPinyin0Text);
            }
            // loadImage receives either the gif value or, as worked out above, the static image.
            DataBindingAdapter.loadImage(this.fontImage, infoFontGifImage);
            this.idiomView.setIsEnable(infoEnabled);
            this.idiomView.setTermList(infoGetIdioms);
            this.idiomView.setVisibility(infoIdiomListVisibility);
            // The title, source and view-more includes each receive the whole entry, while each
            // pinyin row receives a single reading; executeBindingsOn below then binds them in
            // this same pass.
            this.nativeCardTitle.setInfo(Info);
            this.nativeCardSource.setInfo(Info);
            this.nativeCardViewMore.setInfo(Info);
            this.pinyinFive.setInfo(infoPinyinXPinyin4);
            this.pinyinFour.setInfo(infoPinyinXPinyin3);
            this.pinyinOne.setInfo(infoPinyinXPinyin0);
            this.pinyinThree.setInfo(infoPinyinXPinyin2);
            this.pinyinTwo.setInfo(infoPinyinXPinyin1);
            // Each text is the radicals or strokeCount resource string with the value appended
            // directly, with no separator.
            TextViewBindingAdapter.setText(this.radicals, infoRadicalsStrokeTitleRadicals);
            TextViewBindingAdapter.setText(this.stroke, infoStrokeCountRadicalsStrokeCountTitleStroke);
            this.termView.setIsEnable(infoEnabled);
            this.termView.setTermList(infoGetTerms);
            this.termView.setVisibility(infoTermListVisibility);
        }
        // Child bindings run synchronously after their inputs were set, in the same order as
        // invalidateAll; this happens on every pass, whichever bits were set.
        executeBindingsOn(nativeCardTitle);
        executeBindingsOn(pinyinOne);
        executeBindingsOn(pinyinTwo);
        executeBindingsOn(pinyinThree);
        executeBindingsOn(pinyinFour);
        executeBindingsOn(pinyinFive);
        executeBindingsOn(expandableButton);
        executeBindingsOn(nativeCardSource);
        executeBindingsOn(nativeCardViewMore);
        executeBindingsOn(expandButtonLayout);
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
        case 2: {
            // The entry is read at click time, so a click after setInfo reports on the new entry;
            // when there is no entry, the click is not reported.
            CharacterViewEntry Info = mInfo;

            if (Info != null) {
                Info.viewMoreClickReport((android.view.View) callbackArg_0, "means_jump");
            }
            break;
        }
        case 1: {
            CharacterViewEntry Info = mInfo;

            if (Info != null) {
                // The fontImage tag follows the image choice: mainword_jump when there is no gif
                // and gif_jump otherwise.
                if (TextUtils.isEmpty(Info.getFontGifImage())) {
                    Info.viewMoreClickReport((android.view.View) callbackArg_0, "mainword_jump");
                }
                else {
                    Info.viewMoreClickReport((android.view.View) callbackArg_0, "gif_jump");
                }
            }
            break;
        }
        }
    }
    // dirty flag
    public  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pinyinOne
        flag 1 (0x2L): pinyinTwo
        flag 2 (0x4L): pinyinThree
        flag 3 (0x8L): pinyinFour
        flag 4 (0x10L): pinyinFive
        flag 5 (0x20L): expandableButton
        flag 6 (0x40L): info
        flag 7 (0x80L): invalidateAll
        flag 8 (0x100L): info.fontGifImage is not empty
        flag 9 (0x200L): info.fontGifImage is empty
    flag mapping end*/
}
