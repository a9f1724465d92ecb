/*
 * Pushes a TermViewEntry into the term card. setInfo or invalidateAll marks the binding dirty and
 * asks for a rebind. executeBindings later reads the entry once and sets texts, term lists, the
 * image, click handlers and the visibility of each section. In dirtyFlags, bit 1 means the entry
 * changed and bit 2 means a full rebind, which also applies fixed titles, font-scale caps, the
 * corner radius and the click listener. Four included bindings get the same entry and lifecycle
 * owner and are flushed after this binding's own views.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.expandable.ExpandableTextView;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Term;
import com.huawei.vassistant.voiceui.mainui.view.template.character.view.AutoNextLineLayout;
import com.huawei.vassistant.voiceui.mainui.view.template.character.view.TermView;
import com.huawei.vassistant.voiceui.mainui.view.template.term.bean.TermViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.term.bean.Video;

import java.util.List;

/**
 * Binding of a card view
 *
 */
public class TermCardViewBindingImpl extends TermCardViewBinding implements OnClickListener.Listener {
    /**
     * Describes the include tags. Slot 0 (the root card) holds the expand-button layout in slot
     * 19. Slot 1 holds the title, source and view-more layouts in slots 16, 17 and 18.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes;
    /**
     * Maps the ids of views that carry no binding tag to slots 20 to 22, so mapBindings can still
     * place content, pinyinLayout and playBtn in the array.
     */
    @Nullable
    public static final SparseIntArray viewIdMap;

    @NonNull
    public final HwTextView sentencesLabelView;
    @NonNull
    public final HwTextView sentencesView;
    @NonNull
    public final HwTextView sentences1View;
    @NonNull
    public final RelativeLayout emptyPlaceholderLayout;
    @NonNull
    public final HwTextView storyLabelView;
    @NonNull
    public final HwTextView sourceLabelView;
    @NonNull
    public final HwTextView storyTitleView;
    @Nullable
    public final ViewholderExpandbuttonLayoutBinding expandButtonBinding;
    @Nullable
    public final NativecardTitleBinding titleBinding;
    @Nullable
    public final NativecardSourceBinding sourceBinding;
    @Nullable
    public final NativecardViewMoreBinding viewMoreBinding;
    /**
     * The single listener, with source id 1. It forwards taps on meanLayout to
     * _internalCallbackOnClick.
     */
    @Nullable
    public final View.OnClickListener clickCallback;
    /**
     * Pending-change bits, read and cleared under the lock: 1 means mInfo changed and 2 means
     * everything must be rebound. Starting at -1 sets every bit until invalidateAll replaces the
     * value with 2.
     */
    public long dirtyFlags = -1L;

    static {
        // Has 23 slots, matching the views and include bindings indexed 0 to 22 in the
        // constructor.
        includes = new ViewDataBinding.IncludedLayouts(23);
        includes.setIncludes(0, new String[]{"viewholder_expandbutton_layout"},
                new int[]{19}, new int[]{R.layout.viewholder_expandbutton_layout});
        includes.setIncludes(1, new String[]{"nativecard_title","nativecard_source","nativecard_view_more"},
                new int[]{16, 17, 18},
                new int[]{com.huawei.vassistant.voiceui.R.layout.nativecard_title,
                        com.huawei.vassistant.voiceui.R.layout.nativecard_source,
                        com.huawei.vassistant.voiceui.R.layout.nativecard_view_more});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(com.huawei.vassistant.voiceui.R.id.content, 20);
        viewIdMap.put(com.huawei.vassistant.voiceui.R.id.pinyinLayout, 21);
        viewIdMap.put(com.huawei.vassistant.voiceui.R.id.playBtn, 22);
    }

    /**
     * Construction of this binding
     *
     * @param component dataBindingComponent
     * @param view view
     */
    public TermCardViewBindingImpl(@Nullable DataBindingComponent component, @NonNull View view) {
        // mapBindings walks the view tree once and fills a 23-entry array by binding tag, include
        // and id map. The next constructor unpacks that array.
        this(component, view, ViewDataBinding.mapBindings(component, view, 23, includes, viewIdMap));
    }

    public TermCardViewBindingImpl(DataBindingComponent component, View root, Object[] objects) {
        // Slot numbers follow the layout's tags. For example, slot 0 is rootCardView, slot 1 is
        // vhExpandFixLayout, and slots 20 to 22 come from viewIdMap.
        super(component, root, 0, (TermView) objects[12], (LinearLayout) objects[20], (ExpandableTextView) objects[6],
                (ExpandableLayout) objects[5], (AutoNextLineLayout) objects[21], (ImageView) objects[22],
                (VaCardLongPressLinearLayout) objects[0], (ExpandableTextView) objects[8], (ExpandableTextView) objects[10],
                (TermView) objects[11], (LinearLayout) objects[1], (ImageView) objects[3]);
        // Clears the binding tag each bound view carried in the layout, leaving the tag free now
        // that the view has been found.
        this.antonymView.setTag(null);
        this.expandableTextView.setTag(null);
        this.expandButtonBinding = (ViewholderExpandbuttonLayoutBinding) objects[19];
        // Links each included binding to this one, so it is handled as part of this binding.
        setContainedBinding(this.expandButtonBinding);
        this.titleBinding = (NativecardTitleBinding) objects[16];
        setContainedBinding(this.titleBinding);
        this.sourceBinding = (NativecardSourceBinding) objects[17];
        setContainedBinding(this.sourceBinding);
        this.viewMoreBinding = (NativecardViewMoreBinding) objects[18];
        setContainedBinding(this.viewMoreBinding);
        this.sentencesLabelView = (HwTextView) objects[13];
        this.sentencesLabelView.setTag(null);
        this.sentencesView = (HwTextView) objects[14];
        this.sentencesView.setTag(null);
        this.sentences1View = (HwTextView) objects[15];
        this.sentences1View.setTag(null);
        this.emptyPlaceholderLayout = (RelativeLayout) objects[2];
        this.emptyPlaceholderLayout.setTag(null);
        this.storyLabelView = (HwTextView) objects[4];
        this.storyLabelView.setTag(null);
        this.sourceLabelView = (HwTextView) objects[7];
        this.sourceLabelView.setTag(null);
        this.storyTitleView = (HwTextView) objects[9];
        this.storyTitleView.setTag(null);
        this.meanLayout.setTag(null);
        this.rootCardView.setTag(null);
        this.sourceText.setTag(null);
        this.storyText.setTag(null);
        this.synonymView.setTag(null);
        this.vhExpandFixLayout.setTag(null);
        this.video.setTag(null);
        // Tags the root with this binding, so a later bind on the same view can find it.
        setRootTag(root);
        this.clickCallback = new OnClickListener(this, 1);
        // Sets the full-rebind state, so the first executeBindings fills every view and also runs
        // the fixed setup guarded by bit 2.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks this binding's own flags under the lock, then each include in turn; the first one
        // with pending work returns true.
        synchronized(this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        if (titleBinding.hasPendingBindings()) {
            return true;
        }
        if (sourceBinding.hasPendingBindings()) {
            return true;
        }
        if (viewMoreBinding.hasPendingBindings()) {
            return true;
        }
        if (expandButtonBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 2 instead of OR-ing still forces a full pass, because the mask 3 in
            // executeBindings accepts bit 2 alone.
            this.dirtyFlags = 2L;
        }
        titleBinding.invalidateAll();
        sourceBinding.invalidateAll();
        viewMoreBinding.invalidateAll();
        expandButtonBinding.invalidateAll();
        // Schedules executeBindings to run later instead of running it now.
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Each include gets the same owner, so it follows the card's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        titleBinding.setLifecycleOwner(lifecycleOwner);
        sourceBinding.setLifecycleOwner(lifecycleOwner);
        viewMoreBinding.setLifecycleOwner(lifecycleOwner);
        expandButtonBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so there is never a
        // field change to react to.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object bean) {
        boolean result = true;
        // Only BR.info is accepted. Any other id returns false and leaves the state unchanged.
        if (BR.info == variableId) {
            setInfo((TermViewEntry) bean);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void setInfo(@Nullable TermViewEntry bean) {
        // The field is written before the flag is set, so the next executeBindings reads the new
        // entry.
        this.mInfo = bean;
        synchronized(this) {
            this.dirtyFlags |= 1L;
        }
        // Notifies listeners for BR.info. The views themselves change only when the requested
        // rebind runs.
        notifyPropertyChanged(BR.info);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirty;
        synchronized (this) {
            // Takes a snapshot of the flags and clears them under the lock. A setInfo that arrives
            // during this pass then sets a fresh bit and gets another pass.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        TermViewEntry info = this.mInfo;
        int meanSize;
        boolean isEmptySource;
        String synonymSentence;
        String antonymSentence;
        int meanTextVisible;
        boolean paraphrase;
        List<Term> synonymList;
        List<Term> antonymList;
        boolean isEmptyAntonym;
        String story;
        String videoUrl;
        boolean isEmptySynonym;
        boolean isEmptyPattern;
        boolean isEmptyParaphrase;
        String source;
        int synonymViewVisible;
        int antonymViewVisible;
        int meanTextGone;
        boolean enable;
        int isEmptySentenceOneLabel;
        int isEmptySentenceOneOne;
        int isEmptySentenceTwoView;
        int videoClassView;
        int meanLayoutGone;
        // Mask 3 means the entry changed or a full rebind is due. All values derived from the
        // entry are computed only in that case.
        if ((dirty & 3L) != 0L) {
            if (info != null) {
                synonymSentence = info.getSentences(0);
                antonymList = info.getAntonym();
                antonymSentence = info.getSentences(1);
                story = info.getStory();
                synonymList = info.getSynonym();
                antonymViewVisible = info.antonymViewVisible();
                enable = info.isEnabled();
                videoUrl = info.videoUrl();
                meanSize = info.meanSize();
                source = info.getSource();
                synonymViewVisible = info.synonymViewVisible();
            } else {
                // With a null entry, every string is null and meanSize is 0. The text sections,
                // meanLayout and expandableTextView therefore end up GONE. The synonym and antonym
                // views get 0, which is View.VISIBLE, along with null term lists.
                meanSize = 0;
                synonymSentence = null;
                antonymList = null;
                antonymSentence = null;
                story = null;
                synonymList = null;
                enable = false;
                videoUrl = null;
                source = null;
                synonymViewVisible = 0;
                antonymViewVisible = 0;
            }
            // Each empty check chooses one visibility further down. TextUtils.isEmpty treats null
            // and zero-length text alike.
            boolean isEmpyAntonymSentence = TextUtils.isEmpty(synonymSentence);
            isEmptySynonym = TextUtils.isEmpty(antonymSentence);
            isEmptyPattern = TextUtils.isEmpty(story);
            isEmptySource = TextUtils.isEmpty(videoUrl);
            // Worked example: meanSize 3 shows meanLayout and hides expandableTextView, meanSize 1
            // does the reverse, and meanSize 0 hides both.
            paraphrase = meanSize > 1;
            isEmptyAntonym = meanSize == 1;
            isEmptyParaphrase = TextUtils.isEmpty(source);
            if ((dirty & 3L) != 0L) {
                if (isEmpyAntonymSentence) {
                    dirty |= 128L;
                } else {
                    dirty |= 64L;
                }
            }
            if ((dirty & 3L) != 0L) {
                if (isEmptySynonym) {
                    dirty |= 8192L;
                } else {
                    dirty |= 4096L;
                }
            }
            if ((dirty & 3L) != 0L) {
                if (isEmptyPattern) {
                    dirty |= 32768L;
                } else {
                    dirty |= 16384L;
                }
            }
            // Bit 1024 is set only when videoUrl is non-empty, and that bit is what lets the video
            // list be fetched below.
            if ((dirty & 3L) != 0L) {
                if (isEmptySource) {
                    dirty |= 2080L;
                } else {
                    dirty |= 1040L;
                }
            }
            if ((dirty & 3L) != 0L) {
                if (paraphrase) {
                    dirty |= 131072L;
                } else {
                    dirty |= 65536L;
                }
            }
            if ((dirty & 3L) != 0L) {
                if (isEmptyAntonym) {
                    dirty |= 8L;
                } else {
                    dirty |= 4L;
                }
            }
            if ((dirty & 3L) != 0L) {
                if (isEmptyParaphrase) {
                    dirty |= 512L;
                } else {
                    dirty |= 256L;
                }
            }

            // A true empty check maps to GONE. sentencesLabelView and sentencesView share the
            // first sentence's value, and the story pair and the source pair each share one value
            // as well.
            isEmptySentenceOneLabel = isEmpyAntonymSentence ? View.GONE : View.VISIBLE;
            isEmptySentenceOneOne = isEmptySynonym ? View.GONE : View.VISIBLE;
            isEmptySentenceTwoView = isEmptyPattern ? View.GONE : View.VISIBLE;
            videoClassView = isEmptySource ? View.GONE : View.VISIBLE;
            meanLayoutGone = paraphrase ? View.VISIBLE : View.GONE;
            meanTextVisible = isEmptyAntonym ? View.VISIBLE : View.GONE;
            meanTextGone = isEmptyParaphrase ? View.GONE : View.VISIBLE;
        } else {
            // When neither bit is set, these defaults are never applied, because the view updates
            // below are guarded by the same mask.
            isEmptySentenceOneLabel = 0;
            isEmptySentenceOneOne = 0;
            isEmptySentenceTwoView = 0;
            videoClassView = 0;
            meanTextGone = 0;
            antonymViewVisible = 0;
            meanLayoutGone = 0;
            synonymViewVisible = 0;
            enable = false;
            isEmptySource = false;
            synonymSentence = null;
            antonymSentence = null;
            meanTextVisible = 0;
            story = null;
            synonymList = null;
            antonymList = null;
            source = null;
            videoUrl = null;
        }
        Video firstVideo = null;
        List<Video> videos = null;
        Video videoClass;
        // The video list is read only when videoUrl is non-empty. A null entry or a null list
        // leaves firstVideo null.
        if ((dirty & 1024L) != 0L) {
            if (info != null) {
                videos = info.getVideo();
            }
            if (videos != null) {
                firstVideo = videos.get(0);
            }
        }
        if ((dirty & 3L) != 0L) {
            // The Video itself is used as the image's click listener. With no video URL the
            // listener is null, so tapping the image does nothing.
            videoClass = isEmptySource ? null : firstVideo;
        } else {
            videoClass = null;
        }
        // Bit 2 runs setup that does not depend on the entry: the term titles from string
        // resources, a 1.3 cap on text scaling for the labels, sentences and story title, the
        // meanLayout click callback, and the image corner radius.
        if ((dirty & 2L) != 0L) {
            this.antonymView.setTermTitle(this.antonymView.getResources()
                    .getString(com.huawei.vassistant.voiceui.R.string.antonym));
            ViewHolderUtil.setMaxScale(this.sentencesLabelView, 1.3f);
            ViewHolderUtil.setMaxScale(this.sentencesView, 1.3f);
            ViewHolderUtil.setMaxScale(this.sentences1View, 1.3f);
            ViewHolderUtil.setMaxScale(this.storyLabelView, 1.3f);
            ViewHolderUtil.setMaxScale(this.sourceLabelView, 1.3f);
            ViewHolderUtil.setMaxScale(this.storyTitleView, 1.3f);
            this.meanLayout.setOnClickListener(this.clickCallback);
            this.synonymView.setTermTitle(this.synonymView.getResources()
                    .getString(com.huawei.vassistant.voiceui.R.string.synonym));
            DataBindingAdapter.setCornerRadius(this.video, this.video.getResources()
                    .getDimension(com.huawei.vassistant.voiceui.R.dimen.emui_corner_radius_icon));
        }
        // Applies every value derived from the entry. The included title, source and view-more
        // bindings receive the same entry, which they bind when flushed below.
        if ((dirty & 3L) != 0L) {
            this.antonymView.setIsEnable(enable);
            this.antonymView.setTermList(antonymList);
            this.antonymView.setVisibility(antonymViewVisible);
            this.expandableTextView.setVisibility(meanTextVisible);
            this.titleBinding.setInfo(info);
            this.sourceBinding.setInfo(info);
            this.viewMoreBinding.setInfo(info);
            this.sentencesLabelView.setVisibility(isEmptySentenceOneLabel);
            TextViewBindingAdapter.setText(this.sentencesView, synonymSentence);
            this.sentencesView.setVisibility(isEmptySentenceOneLabel);
            TextViewBindingAdapter.setText(this.sentences1View, antonymSentence);
            this.sentences1View.setVisibility(isEmptySentenceOneOne);
            this.emptyPlaceholderLayout.setVisibility(videoClassView);
            this.sourceLabelView.setVisibility(meanTextGone);
            this.storyTitleView.setVisibility(isEmptySentenceTwoView);
            this.meanLayout.setVisibility(meanLayoutGone);
            this.sourceText.setVisibility(meanTextGone);
            this.sourceText.setText(source);
            this.storyText.setVisibility(isEmptySentenceTwoView);
            this.storyText.setText(story);
            this.synonymView.setIsEnable(enable);
            this.synonymView.setTermList(synonymList);
            this.synonymView.setVisibility(synonymViewVisible);
            this.video.setOnClickListener(videoClass);
            // loadImage is called with videoUrl whether or not it is empty.
            DataBindingAdapter.loadImage(this.video, videoUrl);
        }
        // Runs on every pass, so each include flushes its own pending changes, including the entry
        // just handed to it, even when this binding had no dirty bits.
        ViewDataBinding.executeBindingsOn(this.titleBinding);
        ViewDataBinding.executeBindingsOn(this.sourceBinding);
        ViewDataBinding.executeBindingsOn(this.viewMoreBinding);
        ViewDataBinding.executeBindingsOn(this.expandButtonBinding);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        TermViewEntry mInfoCallback = this.mInfo;
        if (mInfoCallback != null) {
            // Reports the tap on the meaning section under the label means_jump, together with the
            // tapped view.
            mInfoCallback.viewMoreClickReport(view, "means_jump");
        }
    }
}
