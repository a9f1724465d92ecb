/*
 * Binds a layout whose root is a RadioGroup holding four HwRadioButton options. inflate builds the
 * tree, bind finds the four buttons by id, and the constructor keeps them together with the root.
 * The root is stored twice, as rootView and as selectRadioGroup, so both fields refer to the same
 * object. A missing button id aborts binding with a NullPointerException that names it.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.huawei.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.huawei.vassistant.callassistant.R;

public final class AnswerActiveSelectLayoutBinding implements ViewBinding {
    @NonNull
    public final RadioGroup rootView;

    @NonNull
    public final HwRadioButton answerActiveAlways;

    @NonNull
    public final HwRadioButton answerActiveToday;

    @NonNull
    public final HwRadioButton answerActiveWeekday;

    @NonNull
    public final HwRadioButton answerActiveWeekend;

    /**
     * The same object as rootView. bind does no lookup for it, so it can never be reported
     * missing.
     */
    @NonNull
    public final RadioGroup selectRadioGroup;

    public AnswerActiveSelectLayoutBinding(@NonNull RadioGroup rootView,
            @NonNull HwRadioButton answerActiveAlways,
            @NonNull HwRadioButton answerActiveToday,
            @NonNull HwRadioButton answerActiveWeekday,
            @NonNull HwRadioButton answerActiveWeekend, @NonNull RadioGroup selectRadioGroup) {
        this.rootView = rootView;
        this.answerActiveAlways = answerActiveAlways;
        this.answerActiveToday = answerActiveToday;
        this.answerActiveWeekday = answerActiveWeekday;
        this.answerActiveWeekend = answerActiveWeekend;
        this.selectRadioGroup = selectRadioGroup;
    }

    @Override
    @NonNull
    public RadioGroup getRoot() {
        return rootView;
    }

    @NonNull
    public static AnswerActiveSelectLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Adds the root to parent itself rather than letting inflate attach it, so bind receives the
     * RadioGroup and not the parent. attachToParent true needs a non-null parent.
     */
    @NonNull
    public static AnswerActiveSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.answer_active_select_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AnswerActiveSelectLayoutBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup, so after a break it names the first button not found. For
        // example, it is answer_active_weekday when the always and today buttons exist but that
        // one does not.
        int id;
        missingId: {
            id = R.id.answer_active_always;
            HwRadioButton answerActiveAlways = ViewBindings.findChildViewById(rootView, id);
            if (answerActiveAlways == null) {
                break missingId;
            }

            id = R.id.answer_active_today;
            HwRadioButton answerActiveToday = ViewBindings.findChildViewById(rootView, id);
            if (answerActiveToday == null) {
                break missingId;
            }

            id = R.id.answer_active_weekday;
            HwRadioButton answerActiveWeekday = ViewBindings.findChildViewById(rootView, id);
            if (answerActiveWeekday == null) {
                break missingId;
            }

            id = R.id.answer_active_weekend;
            HwRadioButton answerActiveWeekend = ViewBindings.findChildViewById(rootView, id);
            if (answerActiveWeekend == null) {
                break missingId;
            }

            // The root view is itself the radio group.
            RadioGroup selectRadioGroup = (RadioGroup) rootView;

            // Both the root argument and selectRadioGroup come from casting rootView, so a root
            // that is not a RadioGroup fails with a ClassCastException, and only after the four
            // lookups succeed.
            return new AnswerActiveSelectLayoutBinding((RadioGroup) rootView, answerActiveAlways,
                    answerActiveToday, answerActiveWeekday, answerActiveWeekend, selectRadioGroup);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
