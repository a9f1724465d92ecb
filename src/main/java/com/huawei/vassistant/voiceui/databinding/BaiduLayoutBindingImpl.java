/*
 * Binds one BaiduViewEntry to a card layout that nests seven child bindings: a title, a source
 * footer, an expand button, a view-holder expand button and three relationship rows. Setting the
 * entry or invalidating sets bits in mDirtyFlags and requests a rebind. executeBindings then reads
 * the entry's fields and turns them into visibilities, texts and click listeners for its own
 * views. It also pushes the entry and its first three relation items into the children, and
 * finally runs each child's own bindings. Invalidation, pending checks and the lifecycle owner are
 * forwarded to all seven children, so the card and its includes stay in step.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.databinding.ViewholderExpandbuttonLayoutBinding;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.view.widget.VaCardLongPressLinearLayout;
import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.bean.BaiduViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.bean.BasicInfoItem;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.bean.RelationItem;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.bean.VideoInfoItem;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.expandable.ExpandableLayout;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.expandable.ExpandableTextView;

import java.util.List;

public class BaiduLayoutBindingImpl extends BaiduLayoutBinding {

    /**
     * Describes which layouts are included under which parent slot of the 22-slot binding array:
     * under slot 0 the view-holder expand button at slot 19; under slot 1 the title, expand button
     * and source at slots 13, 14 and 18; under slot 12 three copies of the relationship layout at
     * slots 15 to 17.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    /**
     * Maps the two guideline view ids to slots 20 and 21 of the binding array, which the
     * constructor hands to the base class as the two Guideline fields.
     */
    @Nullable
    public static final SparseIntArray viewIds;

    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(22);
        includedLayouts.setIncludes(0, new String[] {"viewholder_expandbutton_layout"}, new int[] {19}, new int[] {R.layout.viewholder_expandbutton_layout});
        includedLayouts.setIncludes(1, new String[] {"nativecard_title", "baidu_expand_button", "nativecard_source"}, new int[] {13, 14, 18}, new int[] {com.huawei.vassistant.voiceui.R.layout.nativecard_title,
            com.huawei.vassistant.voiceui.R.layout.baidu_expand_button, com.huawei.vassistant.voiceui.R.layout.nativecard_source});
        includedLayouts.setIncludes(12, new String[] {"baidu_relationship_layout", "baidu_relationship_layout", "baidu_relationship_layout"},
            new int[] {15, 16, 17}, new int[] {com.huawei.vassistant.voiceui.R.layout.baidu_relationship_layout, com.huawei.vassistant.voiceui.R.layout.baidu_relationship_layout, com.huawei.vassistant.voiceui.R.layout.baidu_relationship_layout});
        viewIds = new SparseIntArray();
        viewIds.put(com.huawei.vassistant.voiceui.R.id.guideline1, 20);
        viewIds.put(com.huawei.vassistant.voiceui.R.id.guideline2, 21);
    }

    /**
     * Binding for the nativecard_source include, read from slot 18; it receives the same entry as
     * the title through setInfo.
     */
    @Nullable
    public final NativecardSourceBinding mboundView14;

    /**
     * Root view of the card at slot 0, which also hosts the included view-holder expand button.
     */
    @NonNull
    public final VaCardLongPressLinearLayout mboundView0;

    /**
     * Included view-holder expand button binding from slot 19; it gets no variables here but is
     * invalidated, given the lifecycle owner and executed along with the other children.
     */
    @Nullable
    public final ViewholderExpandbuttonLayoutBinding mboundView19;

    /**
     * Container at slot 12 that holds the three relationship rows; it is shown or hidden as a
     * whole from the relation list.
     */
    @NonNull
    public final ConstraintLayout mboundView12;

    /**
     * Wrapper at slot 3 whose visibility follows the image URL, the same as the image itself.
     */
    @NonNull
    public final RelativeLayout mboundView3;

    /**
     * Image view read from slot 5 that serves as the video entry: it is hidden when the entry has
     * no VideoInfoItem and otherwise clicks go to that VideoInfoItem.
     */
    @NonNull
    public final ImageView mboundView4;

    /**
     * Pending-change bits: 0x1, 0x2, 0x4, 0x8 and 0x10 mark the relationship1, expand button,
     * title, relationship2 and relationship3 children; 0x20 marks a new entry and 0x40 a full
     * invalidation. Bits from 0x80 up are only set on the local copy inside executeBindings. The
     * field starts as all ones and is replaced by 0x40 when the constructor calls invalidateAll.
     */
    public long mDirtyFlags = -1L;

    /**
     * Lets mapBindings fill a 22-slot array from the inflated root using includedLayouts and
     * viewIds, then delegates to the array constructor.
     */
    public BaiduLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, includedLayouts, viewIds));
    }

    /**
     * Takes views and child bindings out of the array by slot and hands most of them to the base
     * class. It registers each include with setContainedBinding so it is tracked as a child, and
     * clears the tags the views carried for mapping.
     */
    public BaiduLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5, (TextView) bindings[9], (LinearLayout) bindings[2], (ExpandableLayout) bindings[10], (BaiduExpandButtonBinding) bindings[14],
            (ExpandableTextView) bindings[8], (Guideline) bindings[20], (Guideline) bindings[21], (ImageView) bindings[4], (NativecardTitleBinding) bindings[13],
            (TextView) bindings[7], (TextView) bindings[6], (BaiduRelationshipLayoutBinding) bindings[15], (BaiduRelationshipLayoutBinding) bindings[16], (BaiduRelationshipLayoutBinding) bindings[17],
            (TextView) bindings[11], (LinearLayout) bindings[1]);
        this.baiduBasicTitle.setTag(null);
        this.briefTitleContainer.setTag(null);
        this.expandableLayout.setTag(null);
        setContainedBinding(this.expandableLayoutButton);
        this.expandableTextView.setTag(null);
        this.image.setTag(null);
        setContainedBinding(this.include);
        this.label.setTag(null);
        this.mboundView0 = (VaCardLongPressLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView19 = (ViewholderExpandbuttonLayoutBinding) bindings[19];
        setContainedBinding(this.mboundView19);
        this.mboundView14 = (NativecardSourceBinding) bindings[18];
        setContainedBinding(this.mboundView14);
        this.mboundView12 = (ConstraintLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView3 = (RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (ImageView) bindings[5];
        this.mboundView4.setTag(null);
        this.name.setTag(null);
        setContainedBinding(this.relationship1);
        setContainedBinding(this.relationship2);
        setContainedBinding(this.relationship3);
        this.relationshipTitle.setTag(null);
        this.vhExpandFixLayout.setTag(null);
        // Attaches this binding to the root view so it can be found again from that view.
        setRootTag(root);
        // Must come last: invalidateAll forwards to mboundView14 and mboundView19, which are only
        // assigned above.
        invalidateAll();
    }

    /**
     * Replaces all own bits with 0x40, which makes executeBindings redo both the entry-driven work
     * (mask 0x60) and the one-time styling (mask 0x40). It then cascades to every child and
     * schedules a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        this.include.invalidateAll();
        this.expandableLayoutButton.invalidateAll();
        this.relationship1.invalidateAll();
        this.relationship2.invalidateAll();
        this.relationship3.invalidateAll();
        mboundView14.invalidateAll();
        mboundView19.invalidateAll();
        requestRebind();
    }

    /**
     * True if any own bit is set or any of the seven child bindings still has work; the children
     * are checked in the same order in which they are executed.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.include.hasPendingBindings()) {
            return true;
        }
        if (this.expandableLayoutButton.hasPendingBindings()) {
            return true;
        }
        if (this.relationship1.hasPendingBindings()) {
            return true;
        }
        if (this.relationship2.hasPendingBindings()) {
            return true;
        }
        if (this.relationship3.hasPendingBindings()) {
            return true;
        }
        if (mboundView14.hasPendingBindings()) {
            return true;
        }
        if (mboundView19.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Generic setter keyed by BR id. Only BR.baiduViewEntry is accepted; any other id returns
     * false without touching state, so callers can tell whether this layout declares that
     * variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.baiduViewEntry == variableId) {
            setBaiduViewEntry((BaiduViewEntry) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the entry and sets bit 0x20, which falls inside the 0x60 mask, so the next
     * executeBindings rereads every entry field. A null entry is allowed: the getters are skipped,
     * the video view is hidden, the relationship title falls back to the string resource and the
     * click listeners become null.
     */
    @Override
    public void setBaiduViewEntry(@Nullable BaiduViewEntry BaiduViewEntry) {
        this.mBaiduViewEntry = BaiduViewEntry;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.baiduViewEntry);
        super.requestRebind();
    }

    /**
     * Forwards the owner to every child so that all included bindings observe the same lifecycle
     * as the card.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.include.setLifecycleOwner(lifecycleOwner);
        this.expandableLayoutButton.setLifecycleOwner(lifecycleOwner);
        this.relationship1.setLifecycleOwner(lifecycleOwner);
        this.relationship2.setLifecycleOwner(lifecycleOwner);
        this.relationship3.setLifecycleOwner(lifecycleOwner);
        mboundView14.setLifecycleOwner(lifecycleOwner);
        mboundView19.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Dispatches observed child changes by local field id; ids 0 to 4 match the five local fields
     * given to the base constructor, and any other id returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onRelationship1Changed((BaiduRelationshipLayoutBinding) object, fieldId);
            case 1 :
                return onExpandButtonChanged((BaiduExpandButtonBinding) object, fieldId);
            case 2 :
                return onNativeCardTitleChanged((NativecardTitleBinding) object, fieldId);
            case 3 :
                return onRelationship2Changed((BaiduRelationshipLayoutBinding) object, fieldId);
            case 4 :
                return onRelationship3Changed((BaiduRelationshipLayoutBinding) object, fieldId);
        }
        return false;
    }

    /**
     * Sets bit 0x1 only for a whole-object change (BR._all) of relationship1; a single-property
     * change returns false and leaves the flags alone. executeBindings has no own-view branch for
     * this bit, so what follows is the children's own execution.
     */
    public final boolean onRelationship1Changed(BaiduRelationshipLayoutBinding ViewBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same rule as onRelationship1Changed, using bit 0x2 for the expand button.
     */
    public final boolean onExpandButtonChanged(BaiduExpandButtonBinding ViewBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same rule, using bit 0x4 for the title include.
     */
    public final boolean onNativeCardTitleChanged(NativecardTitleBinding ViewBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same rule, using bit 0x8 for relationship2.
     */
    public final boolean onRelationship2Changed(BaiduRelationshipLayoutBinding ViewBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same rule, using bit 0x10 for relationship3.
     */
    public final boolean onRelationship3Changed(BaiduRelationshipLayoutBinding ViewBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in three stages. When 0x20 or 0x40 is set it derives display values from the entry,
     * applies them to its own views and pushes data into the children. When 0x40 is set it also
     * applies text scale caps and the image corner radius. Finally it always runs each child's
     * pending bindings.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock, so a setter that runs during the bind sets fresh bits
        // that trigger another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        List<RelationItem> relationItems = null;
        String entryName = null;
        List<BasicInfoItem> basicInfoItems = null;
        String subName = null;
        boolean isEnabled = false;
        int basicInfoItemsVisibility = 0;
        VideoInfoItem videoInfoItem = null;
        int videoInfoItemEmpty = 0;
        String brief = null;
        int briefVisibility = 0;
        String imageUrl = null;
        int imageVisibility = 0;
        int subNameVisibility = 0;
        String relationsTitle = null;
        RelationItem relationItem3 = null;
        RelationItem relationItem2 = null;
        RelationItem relationItem1 = null;
        int relationItemsVisibility = 0;
        int videoInfoItemVisibility = 0;
        int relationsTitleEmpty = 0;
        View.OnClickListener onClickListener = null;
        String relationshipTitleText = null;
        // Read the field once so the whole pass uses one entry even if setBaiduViewEntry runs
        // meanwhile.
        BaiduViewEntry baiduViewEntry = mBaiduViewEntry;
        if ((dirtyFlags & 0x60L) != 0) {
            if (baiduViewEntry != null) {
                relationItems = baiduViewEntry.getRelationItems();
                entryName = baiduViewEntry.getName();
                basicInfoItems = baiduViewEntry.getBasicInfoItems();
                subName = baiduViewEntry.getSubName();
                isEnabled = baiduViewEntry.isEnabled();
                videoInfoItem = baiduViewEntry.getVideoInfoItem();
                brief = baiduViewEntry.getBrief();
                imageUrl = baiduViewEntry.getImage();
                relationsTitle = baiduViewEntry.getRelationsTitle();
            }
            // getFromList returns null for an index beyond the list. A list of one item therefore
            // gives relationship1 that item and relationship2 and relationship3 null, and their
            // bindings then hide those rows.
            if (relationItems != null) {
                relationItem3 = getFromList(relationItems, 2);
                relationItem2 = getFromList(relationItems, 1);
                relationItem1 = getFromList(relationItems, 0);
            }
            relationItemsVisibility = DataBindingAdapter.getVisibility(relationItems);
            basicInfoItemsVisibility = DataBindingAdapter.getVisibility(basicInfoItems);
            subNameVisibility = DataBindingAdapter.getVisibility(subName);
            // The null checks are kept as 1 or 0 flags and reused below to choose the listener,
            // the video view visibility and the relationship title.
            videoInfoItemEmpty = videoInfoItem == null ? 1 : 0;
            briefVisibility = DataBindingAdapter.getVisibility(brief);
            imageVisibility = DataBindingAdapter.getVisibility(imageUrl);
            relationsTitleEmpty = relationsTitle == null ? 1 : 0;
            if ((dirtyFlags & 0x60L) != 0) {
                if (videoInfoItemEmpty != 0) {
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x800L;
                    dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x60L) != 0) {
                if (relationsTitleEmpty != 0) {
                    dirtyFlags |= 0x400L;
                }
                else {
                    dirtyFlags |= 0x200L;
                }
            }
            // 8 and 0 are View.GONE and View.VISIBLE, so the video view is removed from layout
            // when the entry has no VideoInfoItem.
            videoInfoItemVisibility = videoInfoItemEmpty != 0 ? 8 : 0;
        }
        // Chooses the click target for the brief container and the image: with no VideoInfoItem
        // the entry itself handles clicks, otherwise the VideoInfoItem does, so both types act as
        // View.OnClickListener.
        if ((dirtyFlags & 0x60L) != 0) {
            if (videoInfoItemEmpty != 0) {
                onClickListener = baiduViewEntry;
            }
            else {
                onClickListener = videoInfoItem;
            }
            // A null relations title falls back to the baidu_basic_relation string resource; an
            // empty but non-null title is shown as it is.
            if (relationsTitleEmpty != 0) {
                relationshipTitleText = this.relationshipTitle.getResources().getString(com.huawei.vassistant.voiceui.R.string.baidu_basic_relation);
            }
            else {
                relationshipTitleText = relationsTitle;
            }
        }
        // The entry goes to the title and source children through setInfo. The first three
        // relation items and the enabled flag go to the relationship rows. Each child only marks
        // itself dirty here and binds in executeBindingsOn below.
        if ((dirtyFlags & 0x60L) != 0) {
            this.baiduBasicTitle.setVisibility(basicInfoItemsVisibility);
            this.briefTitleContainer.setOnClickListener(onClickListener);
            this.expandableLayout.setVisibility(basicInfoItemsVisibility);
            this.expandableTextView.setVisibility(briefVisibility);
            this.expandableTextView.setText(brief);
            this.image.setOnClickListener(onClickListener);
            this.image.setVisibility(imageVisibility);
            this.include.setInfo(baiduViewEntry);
            TextViewBindingAdapter.setText(this.label, subName);
            this.label.setOnClickListener(baiduViewEntry);
            this.label.setVisibility(subNameVisibility);
            this.mboundView14.setInfo(baiduViewEntry);
            this.mboundView12.setVisibility(relationItemsVisibility);
            this.mboundView3.setVisibility(imageVisibility);
            this.mboundView4.setOnClickListener(videoInfoItem);
            this.mboundView4.setVisibility(videoInfoItemVisibility);
            this.name.setOnClickListener(baiduViewEntry);
            TextViewBindingAdapter.setText(this.name, entryName);
            this.relationship1.setRelation(relationItem1);
            this.relationship1.setIsEnable(isEnabled);
            this.relationship2.setRelation(relationItem2);
            this.relationship2.setIsEnable(isEnabled);
            this.relationship3.setRelation(relationItem3);
            this.relationship3.setIsEnable(isEnabled);
            this.relationshipTitle.setVisibility(relationItemsVisibility);
            TextViewBindingAdapter.setText(this.relationshipTitle, relationshipTitleText);
            // Content descriptions are only set on API level 4 or later; the image is described by
            // the entry name.
            if (getBuildSdkInt() >= 4) {
                this.image.setContentDescription(entryName);
            }
        }
        // Bit 0x40 is only set by invalidateAll, so this styling runs on the first bind and after
        // each full invalidation but not on a plain entry change: texts are capped at 1.3 times
        // scale and the image gets the icon corner radius.
        if ((dirtyFlags & 0x40L) != 0) {
            ViewHolderUtil.setMaxScale(this.baiduBasicTitle, 1.3f);
            DataBindingAdapter.setCornerRadius(this.image, this.image.getResources().getDimension(com.huawei.vassistant.voiceui.R.dimen.emui_corner_radius_icon));
            ViewHolderUtil.setMaxScale(this.label, 1.3f);
            ViewHolderUtil.setMaxScale(this.name, 1.3f);
            ViewHolderUtil.setMaxScale(this.relationshipTitle, 1.3f);
        }
        // Children run last so they see the values pushed above in this same pass.
        executeBindingsOn(this.include);
        executeBindingsOn(this.expandableLayoutButton);
        executeBindingsOn(this.relationship1);
        executeBindingsOn(this.relationship2);
        executeBindingsOn(this.relationship3);
        executeBindingsOn(this.mboundView14);
        executeBindingsOn(this.mboundView19);
    }
}
