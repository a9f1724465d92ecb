/*
 * Binds the edit-scenario-conversation screen. inflate builds the view tree from its layout
 * resource, then bind looks up 28 child views by id and passes them, with the RelativeLayout root,
 * to the constructor, which stores them in final fields. Callers then reach each widget through
 * those fields instead of searching the tree themselves. Any absent id stops binding with a
 * NullPointerException naming that id, so a binding object exists only when every view was found.
 * The fields never change after construction, so one instance stays tied to one inflated tree.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.callassistant.R;

public final class ActivityEditScenarioConversationBinding implements ViewBinding {
    /**
     * The inflated tree's root, cast from the view passed to bind. getRoot returns it, so the
     * layout's top element must be a RelativeLayout.
     */
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView addIv;

    @NonNull
    public final HwTextView celiaReplyTv;

    @NonNull
    public final ImageView confirmIv;

    @NonNull
    public final LinearLayout customReplyLayout;

    @NonNull
    public final RelativeLayout effectiveTimeLayout;

    @NonNull
    public final HwTextView effectiveTimeTipTv;

    @NonNull
    public final HwTextView effectiveTimeTv;

    @NonNull
    public final ScrollView flContainer;

    /**
     * The fst, sec and trd groups each hold four views of the same kinds: an EditText, a
     * LinearLayout, an ImageView and an HwTextView. They are bound from ids that carry matching
     * prefixes.
     */
    @NonNull
    public final EditText fstCustomReplyEt;

    @NonNull
    public final LinearLayout fstCustomReplyLayout;

    @NonNull
    public final ImageView fstDeleteIv;

    @NonNull
    public final HwTextView fstErrorTipTv;

    @NonNull
    public final EditText mentionContentEt;

    @NonNull
    public final HwTextView mentionErrorTipTv;

    @NonNull
    public final RelativeLayout mentionLayout;

    @NonNull
    public final HwTextView mentionTv;

    @NonNull
    public final LinearLayout preReplyLayout;

    @NonNull
    public final HwTextView preReplyTv;

    @NonNull
    public final EditText secCustomReplyEt;

    @NonNull
    public final LinearLayout secCustomReplyLayout;

    @NonNull
    public final ImageView secDeleteIv;

    @NonNull
    public final HwTextView secErrorTipTv;

    /**
     * Typed as plain View, so bind accepts any widget class under the top_bar id, and callers must
     * cast before using subclass methods.
     */
    @NonNull
    public final View topBar;

    @NonNull
    public final RelativeLayout topBarLayout;

    @NonNull
    public final EditText trdCustomReplyEt;

    @NonNull
    public final LinearLayout trdCustomReplyLayout;

    @NonNull
    public final ImageView trdDeleteIv;

    @NonNull
    public final HwTextView trdErrorTipTv;

    /**
     * Stores each argument without checks or lookups. Going through bind is what ensures all 29
     * references come from one inflated tree with every id present.
     */
    public ActivityEditScenarioConversationBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView addIv,
            @NonNull HwTextView celiaReplyTv,
            @NonNull ImageView confirmIv,
            @NonNull LinearLayout customReplyLayout,
            @NonNull RelativeLayout effectiveTimeLayout,
            @NonNull HwTextView effectiveTimeTipTv,
            @NonNull HwTextView effectiveTimeTv,
            @NonNull ScrollView flContainer,
            @NonNull EditText fstCustomReplyEt,
            @NonNull LinearLayout fstCustomReplyLayout,
            @NonNull ImageView fstDeleteIv,
            @NonNull HwTextView fstErrorTipTv,
            @NonNull EditText mentionContentEt,
            @NonNull HwTextView mentionErrorTipTv,
            @NonNull RelativeLayout mentionLayout,
            @NonNull HwTextView mentionTv,
            @NonNull LinearLayout preReplyLayout,
            @NonNull HwTextView preReplyTv,
            @NonNull EditText secCustomReplyEt,
            @NonNull LinearLayout secCustomReplyLayout,
            @NonNull ImageView secDeleteIv,
            @NonNull HwTextView secErrorTipTv,
            @NonNull View topBar,
            @NonNull RelativeLayout topBarLayout,
            @NonNull EditText trdCustomReplyEt,
            @NonNull LinearLayout trdCustomReplyLayout,
            @NonNull ImageView trdDeleteIv,
            @NonNull HwTextView trdErrorTipTv) {
        this.rootView = rootView;
        this.addIv = addIv;
        this.celiaReplyTv = celiaReplyTv;
        this.confirmIv = confirmIv;
        this.customReplyLayout = customReplyLayout;
        this.effectiveTimeLayout = effectiveTimeLayout;
        this.effectiveTimeTipTv = effectiveTimeTipTv;
        this.effectiveTimeTv = effectiveTimeTv;
        this.flContainer = flContainer;
        this.fstCustomReplyEt = fstCustomReplyEt;
        this.fstCustomReplyLayout = fstCustomReplyLayout;
        this.fstDeleteIv = fstDeleteIv;
        this.fstErrorTipTv = fstErrorTipTv;
        this.mentionContentEt = mentionContentEt;
        this.mentionErrorTipTv = mentionErrorTipTv;
        this.mentionLayout = mentionLayout;
        this.mentionTv = mentionTv;
        this.preReplyLayout = preReplyLayout;
        this.preReplyTv = preReplyTv;
        this.secCustomReplyEt = secCustomReplyEt;
        this.secCustomReplyLayout = secCustomReplyLayout;
        this.secDeleteIv = secDeleteIv;
        this.secErrorTipTv = secErrorTipTv;
        this.topBar = topBar;
        this.topBarLayout = topBarLayout;
        this.trdCustomReplyEt = trdCustomReplyEt;
        this.trdCustomReplyLayout = trdCustomReplyLayout;
        this.trdDeleteIv = trdDeleteIv;
        this.trdErrorTipTv = trdErrorTipTv;
    }

    /**
     * Returns the same RelativeLayout that was passed to the constructor, so it is the object to
     * attach to a window or parent.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and stays
     * detached until the caller attaches it.
     */
    @NonNull
    public static ActivityEditScenarioConversationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false and then adds the view by hand. inflate with true would
     * return the parent instead of the new root, and bind needs the new root. The parent still
     * supplies layout params during inflation. Passing attachToParent true with a null parent
     * throws a NullPointerException at addView.
     */
    @NonNull
    public static ActivityEditScenarioConversationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // This is the only layout this class inflates, and its ids must include every one that
        // bind checks.
        View root = inflater.inflate(R.layout.activity_edit_scenario_conversation, parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every required id beneath rootView in a fixed order and breaks out of the labelled
     * block at the first miss. The binding is built only when all 28 lookups succeed.
     */
    @NonNull
    public static ActivityEditScenarioConversationBinding bind(@NonNull View rootView) {
        // Declared outside the block and reassigned before each lookup, so after a break it still
        // holds the id that failed.
        int id;
        // The label and the String declared after the block share the name missingId. Java keeps
        // labels and variables in separate namespaces, so they do not clash.
        missingId: {
            id = R.id.add_iv;
            ImageView addIv = ViewBindings.findChildViewById(rootView, id);
            if (addIv == null) {
                break missingId;
            }

            id = R.id.celia_reply_tv;
            HwTextView celiaReplyTv = ViewBindings.findChildViewById(rootView, id);
            if (celiaReplyTv == null) {
                break missingId;
            }

            id = R.id.confirm_iv;
            ImageView confirmIv = ViewBindings.findChildViewById(rootView, id);
            if (confirmIv == null) {
                break missingId;
            }

            id = R.id.custom_reply_layout;
            LinearLayout customReplyLayout = ViewBindings.findChildViewById(rootView, id);
            if (customReplyLayout == null) {
                break missingId;
            }

            id = R.id.effective_time_layout;
            RelativeLayout effectiveTimeLayout = ViewBindings.findChildViewById(rootView, id);
            if (effectiveTimeLayout == null) {
                break missingId;
            }

            id = R.id.effective_time_tip_tv;
            HwTextView effectiveTimeTipTv = ViewBindings.findChildViewById(rootView, id);
            if (effectiveTimeTipTv == null) {
                break missingId;
            }

            id = R.id.effective_time_tv;
            HwTextView effectiveTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (effectiveTimeTv == null) {
                break missingId;
            }

            id = R.id.fl_container;
            ScrollView flContainer = ViewBindings.findChildViewById(rootView, id);
            if (flContainer == null) {
                break missingId;
            }

            id = R.id.fst_custom_reply_et;
            EditText fstCustomReplyEt = ViewBindings.findChildViewById(rootView, id);
            if (fstCustomReplyEt == null) {
                break missingId;
            }

            id = R.id.fst_custom_reply_layout;
            LinearLayout fstCustomReplyLayout = ViewBindings.findChildViewById(rootView, id);
            if (fstCustomReplyLayout == null) {
                break missingId;
            }

            id = R.id.fst_delete_iv;
            ImageView fstDeleteIv = ViewBindings.findChildViewById(rootView, id);
            if (fstDeleteIv == null) {
                break missingId;
            }

            id = R.id.fst_error_tip_tv;
            HwTextView fstErrorTipTv = ViewBindings.findChildViewById(rootView, id);
            if (fstErrorTipTv == null) {
                break missingId;
            }

            id = R.id.mention_content_et;
            EditText mentionContentEt = ViewBindings.findChildViewById(rootView, id);
            if (mentionContentEt == null) {
                break missingId;
            }

            id = R.id.mention_error_tip_tv;
            HwTextView mentionErrorTipTv = ViewBindings.findChildViewById(rootView, id);
            if (mentionErrorTipTv == null) {
                break missingId;
            }

            id = R.id.mention_layout;
            RelativeLayout mentionLayout = ViewBindings.findChildViewById(rootView, id);
            if (mentionLayout == null) {
                break missingId;
            }

            id = R.id.mention_tv;
            HwTextView mentionTv = ViewBindings.findChildViewById(rootView, id);
            if (mentionTv == null) {
                break missingId;
            }

            id = R.id.pre_reply_layout;
            LinearLayout preReplyLayout = ViewBindings.findChildViewById(rootView, id);
            if (preReplyLayout == null) {
                break missingId;
            }

            id = R.id.pre_reply_tv;
            HwTextView preReplyTv = ViewBindings.findChildViewById(rootView, id);
            if (preReplyTv == null) {
                break missingId;
            }

            id = R.id.sec_custom_reply_et;
            EditText secCustomReplyEt = ViewBindings.findChildViewById(rootView, id);
            if (secCustomReplyEt == null) {
                break missingId;
            }

            id = R.id.sec_custom_reply_layout;
            LinearLayout secCustomReplyLayout = ViewBindings.findChildViewById(rootView, id);
            if (secCustomReplyLayout == null) {
                break missingId;
            }

            id = R.id.sec_delete_iv;
            ImageView secDeleteIv = ViewBindings.findChildViewById(rootView, id);
            if (secDeleteIv == null) {
                break missingId;
            }

            id = R.id.sec_error_tip_tv;
            HwTextView secErrorTipTv = ViewBindings.findChildViewById(rootView, id);
            if (secErrorTipTv == null) {
                break missingId;
            }

            id = R.id.top_bar;
            View topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.top_bar_layout;
            RelativeLayout topBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (topBarLayout == null) {
                break missingId;
            }

            id = R.id.trd_custom_reply_et;
            EditText trdCustomReplyEt = ViewBindings.findChildViewById(rootView, id);
            if (trdCustomReplyEt == null) {
                break missingId;
            }

            id = R.id.trd_custom_reply_layout;
            LinearLayout trdCustomReplyLayout = ViewBindings.findChildViewById(rootView, id);
            if (trdCustomReplyLayout == null) {
                break missingId;
            }

            id = R.id.trd_delete_iv;
            ImageView trdDeleteIv = ViewBindings.findChildViewById(rootView, id);
            if (trdDeleteIv == null) {
                break missingId;
            }

            id = R.id.trd_error_tip_tv;
            HwTextView trdErrorTipTv = ViewBindings.findChildViewById(rootView, id);
            if (trdErrorTipTv == null) {
                break missingId;
            }

            // The root cast happens only here, after all lookups succeed, so a wrong root type
            // surfaces as a ClassCastException rather than a missing-id error.
            return new ActivityEditScenarioConversationBinding((RelativeLayout) rootView, addIv,
                    celiaReplyTv, confirmIv, customReplyLayout, effectiveTimeLayout,
                    effectiveTimeTipTv, effectiveTimeTv, flContainer, fstCustomReplyEt,
                    fstCustomReplyLayout, fstDeleteIv, fstErrorTipTv, mentionContentEt,
                    mentionErrorTipTv, mentionLayout, mentionTv, preReplyLayout, preReplyTv,
                    secCustomReplyEt, secCustomReplyLayout, secDeleteIv, secErrorTipTv, topBar,
                    topBarLayout, trdCustomReplyEt, trdCustomReplyLayout, trdDeleteIv,
                    trdErrorTipTv);
        }
        // Turns the failing id into its resource name for the message. Example: if add_iv and
        // celia_reply_tv are found but confirm_iv is not, id equals R.id.confirm_iv, and the
        // exception reads Missing required view with ID: followed by a name of the form
        // package:id/confirm_iv. Only the first missing id is reported, even if several are
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
