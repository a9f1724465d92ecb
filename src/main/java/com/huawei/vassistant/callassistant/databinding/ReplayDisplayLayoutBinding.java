/*
 * Holds typed references to the views of the replay_display_layout resource so callers can reach
 * them without repeated id lookups. Either inflate method creates the layout and hands its root to
 * bind, or a caller passes an already inflated root to bind directly. bind resolves every child id
 * in a fixed order and calls the constructor only if all of them are found. The active_time child
 * is wrapped by UserdefineItemLayoutBinding, so its own four inner views must exist as well. The
 * views are then kept in final fields.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.callassistant.R;

public final class ReplayDisplayLayoutBinding implements ViewBinding {
    @NonNull
    public final UserdefineItemLayoutBinding activeTimeItem;

    @NonNull
    public final HwTextView answerContent1;

    @NonNull
    public final HwTextView answerContent2;

    @NonNull
    public final HwTextView answerContent3;

    @NonNull
    public final HwTextView answerTitle;

    @NonNull
    public final View barLayout;

    @NonNull
    public final LinearLayout cardArea;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView editButton;

    @NonNull
    public final ScrollView flContainer;

    @NonNull
    public final HwTextView footer;

    @NonNull
    public final RelativeLayout listContainer;

    @NonNull
    public final RelativeLayout llTitleParent;

    @NonNull
    public final HwTextView queryContent;

    @NonNull
    public final HwTextView queryTitle;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final Switch switchView;

    @NonNull
    public final TextView switchSummary;

    @NonNull
    public final TextView switchTitle;

    /**
     * Only stores the given views with no null or type checks, so a caller that skips bind must
     * supply views that match the layout itself.
     */
    public ReplayDisplayLayoutBinding(@NonNull RelativeLayout rootLayout,
        @NonNull UserdefineItemLayoutBinding activeTimeItem, @NonNull HwTextView answerContent1,
        @NonNull HwTextView answerContent2, @NonNull HwTextView answerContent3, @NonNull HwTextView answerTitle,
        @NonNull View barLayout, @NonNull LinearLayout cardArea, @NonNull View divider, @NonNull ImageView editButton,
        @NonNull ScrollView flContainer, @NonNull HwTextView footer, @NonNull RelativeLayout listContainer,
        @NonNull RelativeLayout llTitleParent, @NonNull HwTextView queryContent, @NonNull HwTextView queryTitle,
        @NonNull Switch switchView, @NonNull TextView switchSummary, @NonNull TextView switchTitle) {
        this.rootLayout = rootLayout;
        this.activeTimeItem = activeTimeItem;
        this.answerContent1 = answerContent1;
        this.answerContent2 = answerContent2;
        this.answerContent3 = answerContent3;
        this.answerTitle = answerTitle;
        this.barLayout = barLayout;
        this.cardArea = cardArea;
        this.divider = divider;
        this.editButton = editButton;
        this.flContainer = flContainer;
        this.footer = footer;
        this.listContainer = listContainer;
        this.llTitleParent = llTitleParent;
        this.queryContent = queryContent;
        this.queryTitle = queryTitle;
        this.switchView = switchView;
        this.switchSummary = switchSummary;
        this.switchTitle = switchTitle;
    }

    @NonNull
    public static ReplayDisplayLayoutBinding bind(@NonNull View rootView2) {
        // id holds the view currently looked up, so the exception names the missing one
        int id = R.id.active_time;
        View findChildViewById = ViewBindings.findChildViewById(rootView2, id);
        if (findChildViewById != null) {
            // Binding the nested item here means a missing checkbox, hot_zone, state or title
            // inside active_time throws from UserdefineItemLayoutBinding.bind before any later id
            // of this layout is checked.
            UserdefineItemLayoutBinding bind = UserdefineItemLayoutBinding.bind(findChildViewById);
            id = R.id.answer_content1;
            HwTextView answerContent12 = (HwTextView) ViewBindings.findChildViewById(rootView2, id);
            if (answerContent12 != null) {
                id = R.id.answer_content2;
                HwTextView answerContent22 = (HwTextView) ViewBindings.findChildViewById(rootView2, id);
                if (answerContent22 != null) {
                    id = R.id.answer_content3;
                    HwTextView answerContent32 = (HwTextView) ViewBindings.findChildViewById(rootView2, id);
                    if (answerContent32 != null) {
                        id = R.id.answer_title;
                        HwTextView answerTitle2 = (HwTextView) ViewBindings.findChildViewById(rootView2, id);
                        if (answerTitle2 != null) {
                            id = R.id.bar_layout;
                            View barLayout2 = ViewBindings.findChildViewById(rootView2, id);
                            if (barLayout2 != null) {
                                id = R.id.card_area;
                                LinearLayout cardArea2 = (LinearLayout) ViewBindings.findChildViewById(rootView2, id);
                                if (cardArea2 != null) {
                                    id = R.id.divider;
                                    View divider2 = ViewBindings.findChildViewById(rootView2, id);
                                    if (divider2 != null) {
                                        id = R.id.edit;
                                        ImageView editButton2 = (ImageView) ViewBindings.findChildViewById(rootView2, id);
                                        if (editButton2 != null) {
                                            id = R.id.fl_container;
                                            ScrollView flContainer2 = (ScrollView) ViewBindings.findChildViewById(rootView2, id);
                                            if (flContainer2 != null) {
                                                id = R.id.footer;
                                                HwTextView footer2 = (HwTextView) ViewBindings.findChildViewById(rootView2, id);
                                                if (footer2 != null) {
                                                    id = R.id.list_container;
                                                    RelativeLayout listContainer2 = (RelativeLayout) ViewBindings.findChildViewById(rootView2, id);
                                                    if (listContainer2 != null) {
                                                        id = R.id.ll_title_parent;
                                                        RelativeLayout llTitleParent2 = (RelativeLayout) ViewBindings.findChildViewById(rootView2, id);
                                                        if (llTitleParent2 != null) {
                                                            id = R.id.query_content;
                                                            HwTextView queryContent2 = (HwTextView) ViewBindings.findChildViewById(rootView2, id);
                                                            if (queryContent2 != null) {
                                                                id = R.id.query_title;
                                                                HwTextView queryTitle2 = (HwTextView) ViewBindings.findChildViewById(rootView2, id);
                                                                if (queryTitle2 != null) {
                                                                    id = R.id.switch_id;
                                                                    Switch switchView2 = (Switch) ViewBindings.findChildViewById(rootView2, id);
                                                                    if (switchView2 != null) {
                                                                        id = R.id.switch_summary;
                                                                        TextView switchSummary2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
                                                                        if (switchSummary2 != null) {
                                                                            id = R.id.switch_title;
                                                                            TextView switchTitle2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
                                                                            if (switchTitle2 != null) {
                                                                                // Reached only when every lookup returned a view.
                                                                                // The unchecked root cast throws ClassCastException
                                                                                // if the root is not a RelativeLayout.
                                                                                return new ReplayDisplayLayoutBinding((RelativeLayout) rootView2, bind, answerContent12, answerContent22, answerContent32, answerTitle2, barLayout2, cardArea2, divider2, editButton2, flContainer2, footer2, listContainer2, llTitleParent2, queryContent2, queryTitle2, switchView2, switchSummary2, switchTitle2);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every null branch falls through to here with id still holding the resource that was not
        // found, and getResourceName turns it into a readable name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }

    @NonNull
    public static ReplayDisplayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReplayDisplayLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach so that it returns the layout's own root
        // rather than the parent, which is what bind needs. Layout params are still generated from
        // a non-null parent, and attaching is done separately below.
        View view = inflater.inflate(R.layout.replay_display_layout, parent, false);
        // When attachToParent is true the parent must be non-null, since it is used here without a
        // check.
        if (attachToParent) {
            parent.addView(view);
        }
        // Binding runs after attaching, so a missing view throws only after the view has already
        // been added to parent.
        return bind(view);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootLayout;
    }
}
