/*
 * View binding for the activity_choose_scenario_reply layout, giving typed fields for its
 * RelativeLayout root and nineteen child views. inflate always inflates without attaching,
 * optionally adds the result to the parent, then hands the root to bind. bind looks up every
 * required child by id in a fixed order. If any child is missing it throws NullPointerException
 * naming that id, so a successful binding has no null fields. All fields are final and set only by
 * the constructor.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.platform.ui.common.widget.UserInputTextView;

public final class ActivityChooseScenarioReplyBinding implements ViewBinding {
    /**
     * Root of the inflated layout; getRoot returns it.
     */
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final HwButton editContentBtn;

    @NonNull
    public final RelativeLayout editContentLayout;

    @NonNull
    public final UserInputTextView editContentTv;

    @NonNull
    public final ScrollView flContainer;

    /**
     * fstPreReplyRb, fstPreReplyRbLayout and fstPreReplyTv share the fst_pre_reply prefix; the sec
     * and trd fields repeat the same three-view pattern.
     */
    @NonNull
    public final HwRadioButton fstPreReplyRb;

    @NonNull
    public final LinearLayout fstPreReplyRbLayout;

    @NonNull
    public final HwTextView fstPreReplyTv;

    @NonNull
    public final View lineView;

    @NonNull
    public final HwRadioButton secPreReplyRb;

    @NonNull
    public final LinearLayout secPreReplyRbLayout;

    @NonNull
    public final HwTextView secPreReplyTv;

    @NonNull
    public final View topBar;

    @NonNull
    public final HwRadioButton trdPreReplyRb;

    @NonNull
    public final LinearLayout trdPreReplyRbLayout;

    @NonNull
    public final HwTextView trdPreReplyTv;

    @NonNull
    public final RelativeLayout userDefinedReplyLayout;

    /**
     * The user_defined_reply views (layout, radio button, text and view) form a separate group
     * from the three pre_reply groups.
     */
    @NonNull
    public final HwRadioButton userDefinedReplyRb;

    @NonNull
    public final TextView userDefinedReplyTv;

    @NonNull
    public final View userDefinedReplyView;

    /**
     * Stores the views exactly as given, without checks; only bind guarantees that they are
     * non-null and belong to the same layout.
     */
    public ActivityChooseScenarioReplyBinding(@NonNull RelativeLayout rootView,
        @NonNull HwButton editContentBtn, @NonNull RelativeLayout editContentLayout,
        @NonNull UserInputTextView editContentTv, @NonNull ScrollView flContainer,
        @NonNull HwRadioButton fstPreReplyRb, @NonNull LinearLayout fstPreReplyRbLayout,
        @NonNull HwTextView fstPreReplyTv, @NonNull View lineView,
        @NonNull HwRadioButton secPreReplyRb, @NonNull LinearLayout secPreReplyRbLayout,
        @NonNull HwTextView secPreReplyTv, @NonNull View topBar,
        @NonNull HwRadioButton trdPreReplyRb, @NonNull LinearLayout trdPreReplyRbLayout,
        @NonNull HwTextView trdPreReplyTv, @NonNull RelativeLayout userDefinedReplyLayout,
        @NonNull HwRadioButton userDefinedReplyRb, @NonNull TextView userDefinedReplyTv,
        @NonNull View userDefinedReplyView) {
        this.rootView = rootView;
        this.editContentBtn = editContentBtn;
        this.editContentLayout = editContentLayout;
        this.editContentTv = editContentTv;
        this.flContainer = flContainer;
        this.fstPreReplyRb = fstPreReplyRb;
        this.fstPreReplyRbLayout = fstPreReplyRbLayout;
        this.fstPreReplyTv = fstPreReplyTv;
        this.lineView = lineView;
        this.secPreReplyRb = secPreReplyRb;
        this.secPreReplyRbLayout = secPreReplyRbLayout;
        this.secPreReplyTv = secPreReplyTv;
        this.topBar = topBar;
        this.trdPreReplyRb = trdPreReplyRb;
        this.trdPreReplyRbLayout = trdPreReplyRbLayout;
        this.trdPreReplyTv = trdPreReplyTv;
        this.userDefinedReplyLayout = userDefinedReplyLayout;
        this.userDefinedReplyRb = userDefinedReplyRb;
        this.userDefinedReplyTv = userDefinedReplyTv;
        this.userDefinedReplyView = userDefinedReplyView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChooseScenarioReplyBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach, so the root's layout parameters are not
        // resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChooseScenarioReplyBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToParent false, so the parent only supplies layout
        // parameters. The view is added by hand afterwards, which means a true attachToParent
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_choose_scenario_reply, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Fails with NullPointerException if the inflated layout lacks any required child id.
        return bind(root);
    }

    @NonNull
    public static ActivityChooseScenarioReplyBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it still names the view that
        // was not found.
        int id;
        // Labelled block: each failed lookup breaks out to the code after it, which reports the
        // missing id; only a full set of views reaches the return inside.
        missingId: {
            id = R.id.edit_content_btn;
            // ViewBindings.findChildViewById searches the descendants of rootView and returns null
            // when no view has the id.
            HwButton editContentBtn = ViewBindings.findChildViewById(rootView, id);
            if (editContentBtn == null) {
                break missingId;
            }

            id = R.id.edit_content_layout;
            RelativeLayout editContentLayout = ViewBindings.findChildViewById(rootView, id);
            if (editContentLayout == null) {
                break missingId;
            }

            id = R.id.edit_content_tv;
            UserInputTextView editContentTv = ViewBindings.findChildViewById(rootView, id);
            if (editContentTv == null) {
                break missingId;
            }

            id = R.id.fl_container;
            ScrollView flContainer = ViewBindings.findChildViewById(rootView, id);
            if (flContainer == null) {
                break missingId;
            }

            id = R.id.fst_pre_reply_rb;
            HwRadioButton fstPreReplyRb = ViewBindings.findChildViewById(rootView, id);
            if (fstPreReplyRb == null) {
                break missingId;
            }

            id = R.id.fst_pre_reply_rb_layout;
            LinearLayout fstPreReplyRbLayout = ViewBindings.findChildViewById(rootView, id);
            if (fstPreReplyRbLayout == null) {
                break missingId;
            }

            id = R.id.fst_pre_reply_tv;
            HwTextView fstPreReplyTv = ViewBindings.findChildViewById(rootView, id);
            if (fstPreReplyTv == null) {
                break missingId;
            }

            id = R.id.line_view;
            // line_view, top_bar and user_defined_reply_view are bound as plain View, so any view
            // type satisfies them.
            View lineView = ViewBindings.findChildViewById(rootView, id);
            if (lineView == null) {
                break missingId;
            }

            id = R.id.sec_pre_reply_rb;
            HwRadioButton secPreReplyRb = ViewBindings.findChildViewById(rootView, id);
            if (secPreReplyRb == null) {
                break missingId;
            }

            id = R.id.sec_pre_reply_rb_layout;
            LinearLayout secPreReplyRbLayout = ViewBindings.findChildViewById(rootView, id);
            if (secPreReplyRbLayout == null) {
                break missingId;
            }

            id = R.id.sec_pre_reply_tv;
            HwTextView secPreReplyTv = ViewBindings.findChildViewById(rootView, id);
            if (secPreReplyTv == null) {
                break missingId;
            }

            id = R.id.top_bar;
            View topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.trd_pre_reply_rb;
            HwRadioButton trdPreReplyRb = ViewBindings.findChildViewById(rootView, id);
            if (trdPreReplyRb == null) {
                break missingId;
            }

            id = R.id.trd_pre_reply_rb_layout;
            LinearLayout trdPreReplyRbLayout = ViewBindings.findChildViewById(rootView, id);
            if (trdPreReplyRbLayout == null) {
                break missingId;
            }

            id = R.id.trd_pre_reply_tv;
            HwTextView trdPreReplyTv = ViewBindings.findChildViewById(rootView, id);
            if (trdPreReplyTv == null) {
                break missingId;
            }

            id = R.id.user_defined_reply_layout;
            RelativeLayout userDefinedReplyLayout = ViewBindings.findChildViewById(rootView, id);
            if (userDefinedReplyLayout == null) {
                break missingId;
            }

            id = R.id.user_defined_reply_rb;
            HwRadioButton userDefinedReplyRb = ViewBindings.findChildViewById(rootView, id);
            if (userDefinedReplyRb == null) {
                break missingId;
            }

            id = R.id.user_defined_reply_tv;
            TextView userDefinedReplyTv = ViewBindings.findChildViewById(rootView, id);
            if (userDefinedReplyTv == null) {
                break missingId;
            }

            id = R.id.user_defined_reply_view;
            View userDefinedReplyView = ViewBindings.findChildViewById(rootView, id);
            if (userDefinedReplyView == null) {
                break missingId;
            }

            // Casts the root to RelativeLayout; a layout whose root is another type would throw
            // ClassCastException here.
            return new ActivityChooseScenarioReplyBinding((RelativeLayout) rootView,
                    editContentBtn, editContentLayout, editContentTv, flContainer, fstPreReplyRb,
                    fstPreReplyRbLayout, fstPreReplyTv, lineView, secPreReplyRb,
                    secPreReplyRbLayout, secPreReplyTv, topBar, trdPreReplyRb,
                    trdPreReplyRbLayout, trdPreReplyTv, userDefinedReplyLayout, userDefinedReplyRb,
                    userDefinedReplyTv, userDefinedReplyView);
        }
        // Turns the numeric id into its resource name, for example the entry for R.id.top_bar when
        // that child is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Uses NullPointerException so the missing view is reported with its resource name rather
        // than a raw number.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
