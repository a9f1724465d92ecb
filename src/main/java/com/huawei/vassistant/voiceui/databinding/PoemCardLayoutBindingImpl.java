/*
 * Binds a PoemViewEntry to the poem card view tree, filling each text, the poem content view and
 * the cover image, and choosing the visibility of each optional section from the entry. It also
 * attaches three click listeners that report which follow-up link was tapped. Views are located
 * once in the constructor from the layout's binding tags and id table, and after that they are
 * changed only in executeBindings. setInfo and invalidateAll record pending work as bits in
 * mDirtyFlags and ask for a rebind; executeBindings reads and clears those bits under the lock and
 * picks which groups of views to refresh. The four included sub-layout bindings receive the same
 * entry and lifecycle owner, and they are flushed, invalidated and checked for pending work
 * together with this one.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.databinding.ViewholderExpandbuttonLayoutBinding;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundImageView;
import com.huawei.vassistant.platform.ui.mainui.view.widget.VaCardLongPressLinearLayout;
import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.generated.callback.OnClickListener;
import com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.expandable.ExpandableTextView;
import com.huawei.vassistant.voiceui.mainui.view.template.poem.bean.PoemViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.poem.card.PoemContentView;
import com.huawei.vassistant.voiceui.mainui.view.template.term.bean.Video;

import java.util.List;

public class PoemCardLayoutBindingImpl extends PoemCardLayoutBinding implements OnClickListener.Listener

{

    /**
     * Describes which sub-layouts are included and which of the 23 mapped slots they fill; it is
     * filled in by the static block and passed to mapBindings.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES;

    /**
     * Maps view ids that carry no binding tag to their slot in the mapped array, so the play
     * button and play image are still found.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    /**
     * Click listener with callback id 2; it is set on analysisText and leads to the appreciation
     * report in _internalCallbackOnClick.
     */
    @Nullable
    public final View.OnClickListener mCallback5;

    /**
     * Callback id 1, set on translationText, which reports the meaning link.
     */
    @Nullable
    public final View.OnClickListener mCallback4;

    /**
     * Callback id 3, set on aboutText, which reports the poet link.
     */
    @Nullable
    public final View.OnClickListener mCallback3;

    /**
     * Title sub-layout binding taken from slot 17; it receives the same entry as this card.
     */
    @Nullable
    public final NativecardTitleBinding mboundView10;

    /**
     * Shown and hidden together with translationText, using the same visibility value.
     */
    @NonNull
    public final HwTextView mboundView11;

    /**
     * Source sub-layout binding taken from slot 18.
     */
    @Nullable
    public final NativecardSourceBinding mboundView12;

    /**
     * Follows analysisText's visibility.
     */
    @NonNull
    public final HwTextView mboundView13;

    /**
     * View-more sub-layout binding taken from slot 19.
     */
    @Nullable
    public final NativecardViewMoreBinding mboundView15;

    /**
     * Follows aboutText's visibility.
     */
    @NonNull
    public final HwTextView mboundView17;

    /**
     * Hidden when the entry's video is missing or has an empty cover.
     */
    @NonNull
    public final RelativeLayout mboundView2;

    /**
     * Expand-button sub-layout binding taken from slot 20 and included at the root.
     */
    @Nullable
    public final ViewholderExpandbuttonLayoutBinding mboundView22;

    @NonNull
    public final HwTextView titleView;

    @NonNull
    public final HwTextView authorView;

    /**
     * Hidden, together with playerProgress, when the entry has no audio.
     */
    @NonNull
    public final RelativeLayout audioLayout;

    /**
     * Bit 0x1 means the entry changed, and bit 0x2 means a full invalidation that also reattaches
     * listeners and fixed styling. executeBindings also ORs in higher bits as it picks each
     * visibility branch.
     */
    public long mDirtyFlags;

    static {
        ViewDataBinding.IncludedLayouts includes = (new ViewDataBinding.IncludedLayouts(23));
        INCLUDES = includes;

        // The root (index 0) includes the expand-button layout into slot 20, and the layout at
        // index 1 includes title, source and view-more into slots 17, 18 and 19, matching the
        // casts in the constructor.
        includes.setIncludes(0, new String[]{"viewholder_expandbutton_layout"}, new int[]{20}, new int[]{R.layout.viewholder_expandbutton_layout});
        INCLUDES.setIncludes(1, new String[]{"nativecard_title", "nativecard_source", "nativecard_view_more"}, new int[]{17, 18, 19}, new int[]{com.huawei.vassistant.voiceui.R.layout.nativecard_title, com.huawei.vassistant.voiceui.R.layout.nativecard_source, com.huawei.vassistant.voiceui.R.layout.nativecard_view_more});
        (sViewsWithIds = new SparseIntArray()).put(com.huawei.vassistant.voiceui.R.id.playBtn, 21);
        // Slots 21 and 22 are found by id rather than by tag, so 23 slots are needed in all, 0
        // through 22.
        sViewsWithIds.put(com.huawei.vassistant.voiceui.R.id.playImage, 22);
    }

    /**
     * Maps every view and included binding of the inflated tree into a 23-element array and hands
     * it to the main constructor.
     */
    public PoemCardLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 23, PoemCardLayoutBindingImpl.INCLUDES, PoemCardLayoutBindingImpl.sViewsWithIds));
    }

    public PoemCardLayoutBindingImpl(DataBindingComponent bindingComponent0, View view, Object[] array) {
        // The third argument, 0, is the count of observable local fields, so no observable fields
        // are watched.
        super(bindingComponent0, view, 0, (ExpandableTextView) array[16], (ExpandableTextView) array[14], (PoemContentView) array[10], (TextView) array[8], (ImageView) array[21], (ImageView) array[22], (HwSeekBar) array[9], (TextView) array[7], (VaCardLongPressLinearLayout) array[0], (ExpandableTextView) array[12], (LinearLayout) array[1], (RoundImageView) array[3]);

        // Set to all ones here, then replaced by invalidateAll at the end so the first bind
        // refreshes everything.
        mDirtyFlags = -1;

        // Views were found through their binding tags; each tag is cleared once mapping is done.
        aboutText.setTag(null);

        analysisText.setTag(null);

        contentView.setTag(null);

        durationTxt.setTag(null);

        this.mboundView22 = (ViewholderExpandbuttonLayoutBinding) array[20];
        // Registers the include as a contained binding so a rebind requested by the child is
        // forwarded to this binding.
        setContainedBinding(mboundView22);

        this.mboundView10 = (NativecardTitleBinding) array[17];
        setContainedBinding(mboundView10);

        this.mboundView11 = (HwTextView) array[11];
        mboundView11.setTag(null);

        this.mboundView12 = (NativecardSourceBinding) array[18];
        setContainedBinding(mboundView12);

        this.mboundView13 = (HwTextView) array[13];
        mboundView13.setTag(null);

        this.mboundView15 = (NativecardViewMoreBinding) array[19];

        setContainedBinding(mboundView15);

        this.mboundView17 = (HwTextView) array[15];
        mboundView17.setTag(null);

        this.mboundView2 = (RelativeLayout) array[2];
        mboundView2.setTag(null);

        this.titleView = (HwTextView) array[4];
        titleView.setTag(null);

        this.authorView = (HwTextView) array[5];
        authorView.setTag(null);

        this.audioLayout = (RelativeLayout) array[6];
        audioLayout.setTag(null);

        playerProgress.setTag(null);

        progressTxt.setTag(null);

        rootCardView.setTag(null);

        translationText.setTag(null);

        vhExpandFixLayout.setTag(null);

        videoImage.setTag(null);

        // Lets this binding be looked up later from the root view.
        this.setRootTag(view);

        // The ids passed here, not the field names, pick the case in _internalCallbackOnClick:
        // mCallback3 is 3, mCallback4 is 1 and mCallback5 is 2.
        this.mCallback3 = new OnClickListener(this, 3);

        this.mCallback4 = new OnClickListener(this, 1);

        this.mCallback5 = new OnClickListener(this, 2);

        // Sets the full-invalidation bit, cascades to the includes and schedules the first bind.
        this.invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int n, @Nullable View view) {
        // Shared handler for the three listeners: the id picks the report tag, and nothing happens
        // while no entry is bound.
        final PoemViewEntry mInfo = this.mInfo;
        switch (n) {
            // Id 1 comes from translationText.
            case 1:
                if (mInfo != null) {
                    mInfo.viewMoreClickReport(view, "means_jump");
                }
                break;
            // Id 2 comes from analysisText.
            case 2:
                if (mInfo != null) {
                    mInfo.viewMoreClickReport(view, "appreciation_jump");
                }
                break;
            // Id 3 comes from aboutText.
            case 3:
                if (mInfo != null) {
                    mInfo.viewMoreClickReport(view, "poet_jump");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The entry-dependent group runs when bit 0x1 or 0x2 is set, the listener and styling group
     * runs only when 0x2 is set, and the included bindings are flushed last on every pass.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock, so a setInfo that arrives during the pass sets fresh
        // bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        final PoemViewEntry mInfo = this.mInfo;

        final long n = dirtyFlags & 0x3;
        String about;
        String cover = null;
        List<PoemViewEntry.PoemItem> poemContent;
        String analysis;
        String authorWithDynasty;
        String content;
        String title;
        String translation;
        Video video;
        int aboutVisibility;
        int analysisVisibility;
        int translationVisibility;
        int coverVisibility = 0;
        int audioVisibility;
        if (n != 0x0L) {
            String audio;

            // A null entry makes every value null, which below clears the texts and sets every
            // optional section to GONE.
            if (mInfo != null) {
                audio = mInfo.getAudio();
                title = mInfo.getTitle();
                about = mInfo.getAbout();
                poemContent = mInfo.getPoemContent();
                analysis = mInfo.getAnalysis();
                translation = mInfo.getTranslation();
                video = mInfo.getVideo();
                authorWithDynasty = mInfo.getAuthorWithDynasty();
                content = mInfo.getContent();
            } else {
                audio = null;
                title = null;
                about = null;
                poemContent = null;
                analysis = null;
                translation = null;
                video = null;
                authorWithDynasty = null;
                content = null;
            }
            // TextUtils.isEmpty treats null and "" alike, so a missing or blank value hides its
            // section.
            final boolean emptyAudio = TextUtils.isEmpty(audio);
            final boolean emptyAbout = TextUtils.isEmpty(about);
            final boolean emptyAnalysis = TextUtils.isEmpty(analysis);
            final boolean emptyTranslation = TextUtils.isEmpty(translation);
            if (n != 0x0L) {
                dirtyFlags |= emptyAudio ? 0x200L : 0x100L;
            }
            if ((dirtyFlags & 0x3) != 0x0L) {
                dirtyFlags |= emptyAbout ? 0x8L : 0x4L;
            }
            if ((dirtyFlags & 0x3) != 0x0L) {
                dirtyFlags |= emptyAnalysis ? 0x80L : 0x40L;
            }
            if ((dirtyFlags & 0x3) != 0x0L) {
                dirtyFlags |= emptyTranslation ? 0x20L : 0x10L;
            }
            // Cover stays null when there is no video, which hides the cover container.
            if (video != null) {
                cover = video.getCover();
            }
            // 8 is View.GONE and 0 is View.VISIBLE; for example, an entry whose audio is "" yields
            // 8, which hides both audioLayout and playerProgress.
            audioVisibility = emptyAudio ? 8 : 0;
            aboutVisibility = emptyAbout ? 8 : 0;
            analysisVisibility = emptyAnalysis ? 8 : 0;
            translationVisibility = emptyTranslation ? 8 : 0;
            final boolean emptyCover = TextUtils.isEmpty(cover);
            if ((dirtyFlags & 0x3) != 0x0L) {
                dirtyFlags |= emptyCover ? 0x800L : 0x400L;
            }
            if (emptyCover) {
                coverVisibility = 8;
            }
        } else {
            about = null;
            content = null;
            poemContent = null;
            analysis = null;
            video = null;
            translation = null;
            authorWithDynasty = null;
            title = null;
            aboutVisibility = 0;
            analysisVisibility = 0;
            translationVisibility = 0;
            audioVisibility = 0;
        }
        // Entry-dependent refresh. Each label view shares the visibility of a text view; for
        // example, an empty translation hides both translationText and mboundView11.
        if ((dirtyFlags & 0x3) != 0x0L) {
            aboutText.setText(about);
            aboutText.setVisibility(aboutVisibility);

            analysisText.setText(analysis);
            analysisText.setVisibility(analysisVisibility);

            contentView.setContentText(content);

            contentView.setDataList(poemContent);

            // The title, source and view-more includes each receive the whole entry and bind their
            // own fields.
            mboundView10.setInfo(mInfo);

            mboundView11.setVisibility(translationVisibility);

            mboundView12.setInfo(mInfo);

            mboundView13.setVisibility(analysisVisibility);

            mboundView15.setInfo(mInfo);

            mboundView17.setVisibility(aboutVisibility);

            mboundView2.setVisibility(coverVisibility);

            TextViewBindingAdapter.setText(titleView, title);

            TextViewBindingAdapter.setText(authorView, authorWithDynasty);

            audioLayout.setVisibility(audioVisibility);

            playerProgress.setVisibility(audioVisibility);

            translationText.setText(translation);

            translationText.setVisibility(translationVisibility);

            // A null video sets a null click listener on the cover image.
            videoImage.setOnClickListener(video);

            DataBindingAdapter.loadImage(videoImage, cover);
        }

        // Runs only after invalidateAll: listeners and fixed styling do not depend on the entry,
        // so a setInfo alone skips this group.
        if ((dirtyFlags & 0x2) != 0x0L) {
            aboutText.setOnClickListener(mCallback3);

            analysisText.setOnClickListener(mCallback5);

            // Each text view gets the same 1.3 maximum scale through ViewHolderUtil.
            ViewHolderUtil.setMaxScale(durationTxt, 1.3f);

            ViewHolderUtil.setMaxScale(mboundView11, 1.3f);
            ViewHolderUtil.setMaxScale(mboundView13, 1.3f);
            ViewHolderUtil.setMaxScale(mboundView17, 1.3f);
            ViewHolderUtil.setMaxScale(titleView, 1.3f);
            ViewHolderUtil.setMaxScale(authorView, 1.3f);
            ViewHolderUtil.setMaxScale(progressTxt, 1.3f);

            translationText.setOnClickListener(mCallback4);

            RoundImageView videoImage = this.videoImage;
            // The corner radius comes from a dimension resource, resolved through the image view's
            // own resources.
            DataBindingAdapter.setCornerRadius(videoImage, videoImage.getResources().getDimension(com.huawei.vassistant.voiceui.R.dimen.emui_corner_radius_icon));
        }

        // Included bindings are flushed within this pass, so the entry they were just given is
        // applied now rather than later.
        ViewDataBinding.executeBindingsOn(mboundView10);

        ViewDataBinding.executeBindingsOn(mboundView12);

        ViewDataBinding.executeBindingsOn(mboundView15);

        ViewDataBinding.executeBindingsOn(mboundView22);

    }

    /**
     * Returns true if this binding or any of its four includes has unapplied changes; the lock
     * guards only the read of this binding's own flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        if (this.mboundView10.hasPendingBindings()) {
            return true;
        }

        if (this.mboundView12.hasPendingBindings()) {
            return true;
        }

        if (this.mboundView15.hasPendingBindings()) {
            return true;
        }

        if (this.mboundView22.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with 0x2 rather than ORing, which still covers the entry group
            // because executeBindings tests the mask 0x3.
            this.mDirtyFlags = 2L;
        }

        mboundView10.invalidateAll();

        mboundView12.invalidateAll();

        mboundView15.invalidateAll();

        mboundView22.invalidateAll();

        this.requestRebind();
    }

    /**
     * No observable fields are registered (field count 0), so this always returns false.
     */
    @Override
    public boolean onFieldChange(final int n, final Object o, final int n2) {
        return false;
    }

    /**
     * Stores the entry, marks bit 0x1, notifies observers of BR.info and schedules a rebind; the
     * views change only when executeBindings runs.
     */
    @Override
    public void setInfo(@Nullable final PoemViewEntry mInfo) {
        this.mInfo = mInfo;

        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }

        this.notifyPropertyChanged(BR.info);

        super.requestRebind();
    }

    /**
     * Passes the owner on to every included binding so they share this card's lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable final LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);

        mboundView10.setLifecycleOwner(lifecycleOwner);

        this.mboundView12.setLifecycleOwner(lifecycleOwner);

        this.mboundView15.setLifecycleOwner(lifecycleOwner);

        this.mboundView22.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Accepts only BR.info, and any other id returns false. A value of the wrong type for BR.info
     * fails the cast with a ClassCastException.
     */
    @Override
    public boolean setVariable(final int n, @Nullable final Object o) {
        boolean setVariable = true;
        if (BR.info == n) {
            this.setInfo((PoemViewEntry) o);
        } else {
            setVariable = false;
        }
        return setVariable;
    }
}
