/*
 * Shows a bottom sheet where the user edits a list of custom text entries, one row per entry. The
 * rows are seeded from the "value" JSON array of the first input of the first action in the
 * DialogParams given to newInstance. newInstance stores the params as JSON in the arguments,
 * onCreate parses them back, and onViewCreated builds one row per array element through
 * addInputRow. Every edit runs updateConfirmButton, which enables confirm only while each row is
 * non-blank and free of special characters. On confirm, the trimmed non-blank texts replace that
 * "value" array and a GenericParams goes to the ParamsListener resolved in onAttach. onStart sizes
 * the sheet and sets its expanded state through setDialog.
 */
package com.huawei.wisescenario.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.DialogStateListener;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.LengthLimitFilter;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomTextBottomSheetDialogFragment extends BaseBottomSheetDialogFragment
    implements View.OnClickListener {
    public static final Logger log = LoggerFactory.getLogger(CustomTextBottomSheetDialogFragment.class);

    /**
     * Bundle key under which newInstance stores the JSON-serialized DialogParams and onCreate
     * reads them back.
     */
    private static final String ARG_DIALOG_PARAMS = "arg_dialog_params";

    /**
     * Set in onAttach from the parent fragment, or else from the host context; if neither
     * implements ParamsListener it stays null and confirm only dismisses.
     */
    public ParamsListener paramsListener;

    /**
     * Set through setDialogFragmentStateListener and told about dismissal, with the parent
     * fragment, in onDismiss.
     */
    public DialogStateListener dialogStateListener;

    /**
     * Parsed in onCreate and left null if parsing fails; onViewCreated and onClick read
     * actions.get(0).getInput().get(0), so the params need at least one action with one input.
     */
    public DialogParams dialogParams;

    /**
     * Right image button of the title view; updateConfirmButton toggles its enabled state and
     * alpha.
     */
    public ImageButton rightButton;

    /**
     * Behavior of the sheet frame seen by the last setDialog call; comparing against it keeps the
     * slide callback from being added twice to the same sheet.
     */
    public BottomSheetBehavior<FrameLayout> bottomSheetBehavior;

    public FrameLayout bottomSheetFrame;

    /**
     * The "add more" entry; its visibility follows the row count through updateAddButtonVisibility
     * on each global layout pass.
     */
    public TextView addMoreView;

    /**
     * Obtained in onViewCreated; used to force the keyboard up for added rows and to hide it in
     * dismiss.
     */
    public InputMethodManager inputMethodManager;

    /**
     * Holds one inflated row per entry; several methods walk its children by index and look up
     * each row's EditText by id execute_notice_name.
     */
    public LinearLayout containerLayout;

    /**
     * Shared by every row, so editing any row re-evaluates the confirm button across all rows.
     */
    public final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            updateConfirmButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {}
    };

    /**
     * 初始化fragment
     *
     * @param dialogParams dialog params
     * @return CustomTextBottomSheetDialogFragment
     */
    public static CustomTextBottomSheetDialogFragment newInstance(DialogParams dialogParams) {
        Bundle args = new Bundle();
        // Params travel as a JSON string in the arguments bundle, which the framework keeps when
        // it recreates the fragment.
        args.putString(ARG_DIALOG_PARAMS, GsonUtils.toJson(dialogParams));

        CustomTextBottomSheetDialogFragment fragment = new CustomTextBottomSheetDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A mode other than 0 makes setDialog open this sheet fully expanded rather than half
     * expanded.
     */
    public int getHeightMode() {
        return 1;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A parent fragment that implements ParamsListener takes precedence over the host context.
        if (getParentFragment() instanceof ParamsListener) {
            paramsListener = (ParamsListener) getParentFragment();
        } else {
            if (context instanceof ParamsListener) {
                paramsListener = (ParamsListener) context;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.hiscenario_ib_cancel) {
            this.dismiss();
        } else if (id == R.id.hiscenario_ib_confirm) {
            if (paramsListener != null) {
                // Only trimmed, non-blank texts are kept; rows "  a ", "   " and "b" give ["a",
                // "b"], and blank rows drop out rather than blocking confirm here.
                List<String> list = new ArrayList<>();
                for (int i = 0; i < containerLayout.getChildCount(); i++) {
                    EditText editText =
                        containerLayout.getChildAt(i).findViewById(R.id.execute_notice_name);
                    String string = editText.getText().toString();
                    if (!TextUtils.isEmpty(string) && !TextUtils.isEmpty(string.trim())) {
                        list.add(string.trim());
                    }
                }
                // The list goes through an org.json array to a string and is parsed back as a Gson
                // JsonArray so it can be stored in the Gson JsonObject; if parsing fails the old
                // value stays and confirm still proceeds.
                JSONArray jsonArray = new JSONArray(list);
                // This input object is changed in place, so the actions passed to the builder
                // below already carry the new value.
                JsonObject jsonObject = dialogParams.getActions().get(0).getInput().get(0);
                try {
                    jsonObject.add("value", GsonUtils.fromJson(jsonArray.toString(), JsonArray.class));
                } catch (JsonParseException2 e) {
                    log.error("parse array fail ,CustomTextBottomSheetDialogFragment.class");
                }

                // The builder, filled from dialogParams, is handed to
                // ResponseLogger.applyDialogParams with the same params, and params is then set on
                // what that call returns before building.
                GenericParams genericParams =
                    ResponseLogger.applyDialogParams(dialogParams, GenericParams.builder()
                        .position(dialogParams.getPosition())
                        .index(dialogParams.getIndex())
                        .actions(dialogParams.getActions())
                        .input(dialogParams.getInput()))
                        .params(dialogParams.getParams())
                        .build();
                paramsListener.onParamsConfirmed(genericParams);
            }
            // Dismissal happens whether or not a listener was found.
            this.dismiss();
        } else if (id == R.id.tv_add_more_custom_content) {
            // A new row starts empty, so updateConfirmButton at the end of addInputRow disables
            // confirm until it is filled.
            addInputRow("");
        } else {
            log.info("delay time click else");
        }
    }

    /**
     * Stops at the first invalid row: blank after trimming or containing special characters. With
     * no rows the loop never runs and the button stays enabled; when disabled it is dimmed to 0.38
     * alpha.
     */
    public final void updateConfirmButton() {
        boolean nameValid = true;
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            EditText editText = containerLayout.getChildAt(i).findViewById(R.id.execute_notice_name);
            String name = editText.getText().toString();
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())
                || StringUtils.isContainsSpecialCharacters(name.trim())) {
                nameValid = false;
                break;
            }
        }
        if (nameValid) {
            rightButton.setEnabled(true);
            rightButton.setAlpha(1);
        } else {
            rightButton.setEnabled(false);
            rightButton.setAlpha(0.38f);
        }
    }

    /**
     * Appends one row to containerLayout, numbers its hint, attaches a 100-character length
     * filter, a special-character warning, a close icon and the shared watcher, then refreshes the
     * confirm button.
     */
    public final void addInputRow(String content) {
        String defaultHintFormat = getString(R.string.hi_scenario_format_custom_text);

        // Inflated without a parent, so the row gets default LinearLayout params only when addView
        // runs; the cast to LinearLayout.LayoutParams below depends on adding the row first.
        final View customInputView = getLayoutInflater().inflate(R.layout.hiscenario_layout_custom_input, null);
        HwEditText hwEditText = customInputView.findViewById(R.id.execute_notice_name);
        final HwTextView execute_notice_notice = customInputView.findViewById(R.id.tv_line_notice);
        hwEditText.setText(content);
        containerLayout.addView(customInputView);
        final LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) customInputView.getLayoutParams();
        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.dp_8);
        customInputView.setLayoutParams(layoutParams);
        // The hint is formatted after the row is added, so the count includes this row: the third
        // row gets the format filled with 3.
        hwEditText.setHint(String.format(defaultHintFormat, containerLayout.getChildCount()));
        // Only rows after the first take focus and force the keyboard; when onViewCreated seeds
        // several rows each later one takes focus in turn, leaving the last one focused.
        if (containerLayout.getChildCount() > 1) {
            hwEditText.setFocusable(true);
            hwEditText.requestFocus();
            inputMethodManager.showSoftInput(hwEditText, InputMethodManager.SHOW_FORCED);
        }
        // The filter's callbacks drive the notice line under this row: onInputValid clears and
        // hides it, onInputTooLong shows the 1 to 100 length message.
        hwEditText.setFilters(
                new InputFilter[] {new LengthLimitFilter(100, new LengthLimitFilter.LengthFilterListener() {
                    @Override
                    public void onInputValid() {
                        showTip(null, execute_notice_notice);
                        execute_notice_notice.setVisibility(View.GONE);
                    }

                    @Override
                    public void onInputTooLong() {
                        // The length message is shown only when the notice is hidden, so a notice
                        // already on screen, such as the special-character message, is left as it
                        // is.
                        if (execute_notice_notice.getVisibility() != View.VISIBLE) {
                            showTip(getString(R.string.hiscenario_scene_name_input, 1, 100),
                                execute_notice_notice);
                        }
                    }
                })});
        hwEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // This watcher only shows the special-character message; it is hidden by the
                // filter's onInputValid callback.
                if (StringUtils.isContainsSpecialCharacters(sequence.toString())) {
                    showTip(getString(R.string.hiscenario_can_not_contains_special_characters),
                        execute_notice_notice);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        final View closeBt = customInputView.findViewById(R.id.iv_close);
        // When this is not the only row, the text field's end is tied to the close icon's start
        // instead of the parent end, so the text stops before the visible icon.
        if (containerLayout.getChildCount() != 1) { // 有一个不展示，否则都展示
            ConstraintLayout.LayoutParams layoutParams2 =
                (ConstraintLayout.LayoutParams) hwEditText.getLayoutParams();
            layoutParams2.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            layoutParams2.endToStart = R.id.iv_close;
        }
        // Visibility is decided once, at creation; the row created while the container was empty
        // never shows a close icon, even after other rows are added or removed.
        closeBt.setVisibility(containerLayout.getChildCount() == 1 ? View.GONE : View.VISIBLE);
        closeBt.setOnClickListener(v -> removeInputRow(customInputView, defaultHintFormat, v));
        // Added after setText, so the initial content does not fire it; the explicit
        // updateConfirmButton call covers that case.
        hwEditText.addTextChangedListener(mTextWatcher);
        updateConfirmButton();
    }

    /**
     * Finds the row by identity, removes it and refreshes the confirm button, then renumbers the
     * hints of the remaining rows.
     */
    private void removeInputRow(View customInputView, String defaultHint, View closeBt) {
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            if (containerLayout.getChildAt(i) == customInputView) {
                containerLayout.removeView(customInputView);
                updateConfirmButton();
                break;
            }
        }

        // renumber the hints of the remaining rows
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            EditText editText = containerLayout.getChildAt(i).findViewById(R.id.execute_notice_name);
            // Hints become 1..n in container order; removing row 2 of 3 makes the former row 3
            // show the hint for 2.
            editText.setHint(String.format(defaultHint, i + 1));
        }
    }

    /**
     * A null tip clears the text and hides the notice; any other tip shows it.
     */
    public final void showTip(String tip, HwTextView execute_notice_notice) {
        if (tip != null) {
            execute_notice_notice.setVisibility(View.VISIBLE);
            execute_notice_notice.setText(tip);
        } else {
            execute_notice_notice.setText("");
            execute_notice_notice.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden using the token of whatever view currently has focus in the
        // dialog window, before the dialog itself is dismissed.
        if (getDialog().getWindow() != null && getDialog().getWindow().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    getDialog().getWindow().getCurrentFocus().getWindowToken(), 0);
        }
        super.dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or when parsing fails, dialogParams stays null.
        if (getArguments() != null) {
            try {
                dialogParams = GsonUtils.fromJson(getArguments().getString(ARG_DIALOG_PARAMS),
                        DialogParams.class);
            } catch (JsonParseException2 e) {
                log.error("parse parse dialogParams error , int CustomTextBottomSheetDialogFragment.class");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        setAnimation();
        return inflater.inflate(getLayoutId(), container);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogStateListener != null) {
            // The parent fragment passed here is null when this fragment is not nested in another
            // fragment.
            dialogStateListener.onDialogDismissed(getParentFragment());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The height is recomputed on every start, before setDialog applies it to the sheet frame
        // through getHeight.
        setHeight(mAutoScreenColumn.getHeightInPx());
        setDialog();
    }

    @Override
    @CallSuper
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        coordinatorLayout = view.findViewById(R.id.bottom_sheet);
        if (coordinatorLayout != null) {
            coordinatorLayout.setNestedScrollingEnabled(false);
        }

        generalTitleView = view.findViewById(R.id.dialog_title);
        rightButton = generalTitleView.getRightImageButton();
        containerLayout = view.findViewById(R.id.ll_container);
        addMoreView = view.findViewById(R.id.tv_add_more_custom_content);

        generalTitleView.setTitle(getString(R.string.hiscenario_customize_content)); // 修改标题
        // onClick tells the cancel and confirm buttons apart by view id; every other id only logs.
        generalTitleView.setOnClickListener(this);
        addMoreView.setOnClickListener(this);

        // The initial entries; each element must be readable as a string by getAsString in the
        // loop below.
        JsonArray jsonArray =
            dialogParams.getActions().get(0).getInput().get(0).getAsJsonArray("value");
        // Runs after every layout pass, keeping the add-more entry in step with additions and
        // removals without calling it from each path.
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateAddButtonVisibility());
        for (int i = 0; i < jsonArray.size(); i++) {
            addInputRow(jsonArray.get(i).getAsString());
        }
        // Covers an empty "value" array, where no addInputRow call refreshes the button.
        updateConfirmButton();
    }

    public void setAnimation() {
        getDialog().getWindow().setWindowAnimations(R.style.anim_dialog);
    }

    public int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_custom_text;
    }

    /**
     * Runs on every onStart; applies the stored height, attaches the slide callback once per
     * sheet, and sets the peek height and the initial expanded state.
     */
    public void setDialog() {
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog currentDialog = (BottomSheetDialog) getDialog();
            if (currentDialog != null) {
                currentDialog.setCancelable(true);
                // The frame is the design_bottom_sheet view created by the material
                // BottomSheetDialog; nothing is adjusted if it is absent.
                bottomSheetFrame = currentDialog.getDelegate().findViewById(
                        com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheetFrame != null) {
                    ViewGroup.LayoutParams layoutParams = bottomSheetFrame.getLayoutParams();
                    if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                        CoordinatorLayout.LayoutParams layoutParams1 =
                            (CoordinatorLayout.LayoutParams) bottomSheetFrame.getLayoutParams();
                        // Uses the height that onStart just set from mAutoScreenColumn.
                        layoutParams1.height = getHeight();
                        bottomSheetFrame.setLayoutParams(layoutParams1);
                    }
                    // onStart runs again when the app returns from the background; the slide listener
                    // is added only once per sheet
                    if (bottomSheetBehavior != BottomSheetBehavior.from(bottomSheetFrame)) {
                        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetFrame);
                        setSlideListener();
                    }
                    bottomSheetBehavior.setPeekHeight(getHalfHeight());
                    // height mode 0 opens half expanded, any other mode fully expanded
                    boolean isHalfExpanded = getHeightMode() == 0;
                    bottomSheetBehavior.setState(
                        isHalfExpanded ? BottomSheetBehavior.STATE_HALF_EXPANDED : BottomSheetBehavior.STATE_EXPANDED);
                    // The state indicator starts matching the initial state and is given a fixed
                    // width of 64 dp.
                    generalTitleView.updateStateIndicator(isHalfExpanded);
                    ViewGroup.LayoutParams layoutParamsBase =
                        generalTitleView.getStateIndicator().getLayoutParams();
                    layoutParamsBase.width = CollectionUtils.dpToPx(64.0F);
                }
            }
        }
    }

    @Override
    public void setDialogFragmentStateListener(DialogStateListener dialogFragmentStateListener) {
        dialogStateListener = dialogFragmentStateListener;
    }

    /**
     * On each state change the indicator shows the half-expanded look for any state other than
     * STATE_EXPANDED; updates are skipped once the fragment has no context.
     */
    public void setSlideListener() {
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (getContext() != null) {
                    generalTitleView.updateStateIndicator(newState != BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {}
        });
    }

    private void updateAddButtonVisibility() {
        // At most 7 rows can be added: with 6 rows the entry is visible, with 7 it is gone.
        addMoreView.setVisibility(containerLayout.getChildCount() < 7 ? View.VISIBLE : View.GONE);
    }

    /**
     * params callback to caller fragment or activity
     */
    public interface ParamsListener {
        /**
         * Implemented by the parent fragment or host context; receives the rebuilt GenericParams
         * when the user confirms.
         */
        void onParamsConfirmed(GenericParams genericParams);
    }
}
