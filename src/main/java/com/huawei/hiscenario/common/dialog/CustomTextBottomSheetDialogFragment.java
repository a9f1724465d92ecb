/*
 * Bottom sheet dialog for editing a list of custom text entries kept in the "value" array of the
 * first input of the first action in DialogParams. onCreateImpl parses DialogParams from the
 * fragment arguments. onViewCreatedImpl builds one input row per stored string, and onStart sizes
 * the sheet and attaches BottomSheetBehavior. Each row carries a length filter, a
 * special-character notice and the shared validationWatcher, which recomputes whether confirm is
 * enabled. On confirm, the trimmed non-blank rows are written back into that same JsonObject, the
 * params are handed to ParamsConfirmListener, and the dialog is dismissed.
 */
package com.huawei.hiscenario.common.dialog;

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
import com.huawei.hiscenario.BottomSheetTitleCallback;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.common.string.TextLengthFilter;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;

import org.json.JSONArray;

public class CustomTextBottomSheetDialogFragment extends BaseBottomSheetDialogFragment
    implements View.OnClickListener {
    /**
     * default index
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Right button of the title view; updateConfirmState enables it only when every row holds
     * non-blank text without special characters, and dims it to 0.38 alpha otherwise.
     */
    public ImageButton confirmButton;

    @Override
    public final int getState() {
        // Until setDialog runs in onStart the behavior is null, so the state is reported as
        // expanded, which is the state setDialog later sets.
        return bottomSheetBehavior == null ? BottomSheetBehavior.STATE_EXPANDED
            : bottomSheetBehavior.getState();
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The parent fragment wins over the host context; if neither implements the listener,
        // paramsListener stays null and confirm only dismisses.
        if (getParentFragment() instanceof ParamsConfirmListener) {
            paramsListener = (ParamsConfirmListener) getParentFragment();
        } else if (context instanceof ParamsConfirmListener) {
            paramsListener = (ParamsConfirmListener) context;
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.hiscenario_ib_cancel) {
            dismiss();
        } else if (id == R.id.hiscenario_ib_confirm) {
            if (paramsListener != null) {
                ArrayList<String> arrayList = new ArrayList<>();
                // Collects rows in container order and skips empty or whitespace-only text; e.g.
                // rows "  a ", "" and " " yield ["a"].
                for (int i = DEFAULT_INDEX; i < inputContainer.getChildCount(); i++) {
                    HwEditText hwEditText = inputContainer.getChildAt(i)
                        .findViewById(R.id.execute_notice_name);
                    String inputData = hwEditText.getText().toString();
                    if (!TextUtils.isEmpty(inputData) && !TextUtils.isEmpty(inputData.trim())) {
                        arrayList.add(inputData.trim());
                    }
                }
                // The org.json array is serialized and reparsed as a Gson JsonArray so it can be
                // stored in the Gson JsonObject.
                JSONArray value = new JSONArray(arrayList);
                // Requires the first action to exist and the first element of its input to be a
                // JsonObject. That object is mutated in place, so the new value reaches the
                // listener through dialogParams.getActions().
                JsonObject jsonObject =
                    (JsonObject) ((ScenarioAction) dialogParams.getActions().get(DEFAULT_INDEX)).getInput()
                        .get(DEFAULT_INDEX);
                try {
                    jsonObject.add("value",
                        GsonUtils.fromJson(value.toString(), JsonArray.class));
                } catch (GsonUtilException exception) {
                    // If conversion fails, the old "value" stays in place and the params are still
                    // sent.
                    FastLogger.error("parse array fail ,CustomTextBottomSheetDialogFragment.class");
                }
                GenericParams genericParams = ParamsBuilderHelper.fillBuilder(dialogParams,
                    GenericParams.builder()
                        .position(dialogParams.getPosition())
                        .childPosition(dialogParams.getChildPosition())
                        .index(dialogParams.getIndex())
                        .actions(dialogParams.getActions())
                        .input(dialogParams.getInput()))
                    .params(dialogParams.getParams())
                    .build();
                paramsListener.onParamsConfirmed(genericParams);
            }
            // Runs whether or not a listener was found.
            dismiss();
        } else if (id == R.id.tv_add_more_custom_content) {
            // Appends an empty row, which disables confirm until it is filled.
            addInputRow("");
        } else {
            FastLogger.info("delay time click else");
        }
    }

    @Override
    public final void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        if (getArguments() != null) {
            try {
                // dialogParams stays null when there are no arguments or parsing fails;
                // onViewCreatedImpl dereferences it, so "arg_dialog_params" must hold valid
                // DialogParams JSON.
                dialogParams = GsonUtils.fromJson(
                    getArguments().getString("arg_dialog_params"),
                    DialogParams.class);
            } catch (GsonUtilException exception) {
                FastLogger.error(
                    "parse parse dialogParams error , int " + "CustomTextBottomSheetDialogFragment"
                        + ".class");
            }
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Needs an existing dialog window here, because the animation is set before the content is
        // inflated.
        getDialog().getWindow().setWindowAnimations(R.style.anim_dialog);
        rootView = inflater.inflate(R.layout.hiscenario_layout_dialog_custom_text, container);
        return rootView;
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (stateListener != null) {
            // Reports the dismissal to the state listener, passing the parent fragment.
            stateListener.onDismiss(getParentFragment());
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The height is stored before setDialog because setDialog reads getHeight() for the
        // sheet's layout params.
        setHeight(mAutoScreenColumn.getHeightInPx());
        setDialog();
    }

    @CallSuper
    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Cached for the keyboard calls in addInputRow and dismiss, so it must be set before the
        // first row is added below.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        coordinatorLayout = view.findViewById(R.id.bottom_sheet);
        if (coordinatorLayout != null) {
            coordinatorLayout.setNestedScrollingEnabled(false);
        }
        generalTitleView = view.findViewById(R.id.dialog_title);
        confirmButton = generalTitleView.getRightImageButton();
        inputContainer = view.findViewById(R.id.ll_container);
        addMoreButton = view.findViewById(R.id.tv_add_more_custom_content);
        generalTitleView.setTitle(getString(R.string.hiscenario_customize_content));
        // Title view clicks go to onClick, which tells cancel from confirm by view id.
        generalTitleView.setOnClickListener(this);
        addMoreButton.setOnClickListener(this);
        JsonObject jsonObject =
            (JsonObject) ((ScenarioAction) dialogParams.getActions().get(DEFAULT_INDEX)).getInput()
                .get(DEFAULT_INDEX);
        JsonArray array = jsonObject.getAsJsonArray("value");
        // Runs after every layout pass, so the add button hides at 7 rows and reappears after a
        // removal; e.g. 6 rows leaves it visible, 7 hides it.
        inputContainer.getViewTreeObserver()
            .addOnGlobalLayoutListener(() -> addMoreButton.setVisibility(
                inputContainer.getChildCount() < 7 ? View.VISIBLE : View.GONE));
        // A null or empty array, or a single empty entry, gives one blank row; otherwise each
        // element, which must be a JSON string for getAsString, becomes a row in order.
        if (array == null || array.size() == 0 || (array.size() == 1 && TextUtils.isEmpty(
            array.get(DEFAULT_INDEX).getAsString()))) {
            addInputRow("");
        } else {
            for (int i = DEFAULT_INDEX; i < array.size(); i++) {
                addInputRow(array.get(i).getAsString());
            }
        }
        // Re-evaluates confirm once all initial rows exist.
        updateConfirmState();
        ScreenUtils.getInstance().clipViewBackground(rootView);
    }

    @Override
    public final void setDialogFragmentStateListener(DialogFragmentStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public final void dismiss() {
        // Hides the keyboard through the focused view's token before dismissing; 0 is passed as
        // the flags value.
        if (getDialog().getWindow() != null && getDialog().getWindow().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                getDialog().getWindow().getCurrentFocus().getWindowToken(), DEFAULT_INDEX);
        }
        super.dismiss();
    }

    /**
     * Inflates one row, fills it with data, appends it, numbers its hint by position, attaches the
     * length filter and watchers, and configures its close icon. The row is added before its
     * layout params are read, because inflating with a null root leaves them unset until addView
     * supplies LinearLayout params.
     */
    public final void addInputRow(String data) {
        String hint = getString(R.string.hi_scenario_format_custom_text);
        View view = getLayoutInflater().inflate(R.layout.hiscenario_layout_custom_input, null);
        HwEditText hwEditText = view.findViewById(R.id.execute_notice_name);
        HwTextView lineNotice = view.findViewById(R.id.tv_line_notice);
        hwEditText.setText(data);
        inputContainer.addView(view);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.bottomMargin = (int) (getResources().getDimension(R.dimen.dp_8));
        view.setLayoutParams(lp);
        // The hint number is the child count after adding, so the third row is formatted with 3.
        hwEditText.setHint(String.format(hint, inputContainer.getChildCount()));
        // The first row never grabs focus or the keyboard; each later row does, so after loading
        // several stored entries the last one ends focused.
        if (inputContainer.getChildCount() > 1) {
            hwEditText.setFocusable(true);
            hwEditText.requestFocus();
            inputMethodManager.showSoftInput(hwEditText, InputMethodManager.SHOW_FORCED);
        }
        InputFilter[] i = new InputFilter[1];
        // Caps each row at 100 characters; onMeet shows the limit notice only if it is not already
        // visible, formatting the message with the fixed values 1 and 100.
        i[DEFAULT_INDEX] = new TextLengthFilter(100, new TextLengthFilter.OnCharSequenceLengthMeetMaxCallBack() {
            @Override
            public void onMeet() {
                if (lineNotice.getVisibility() != View.VISIBLE) {
                    String text = getString(
                        R.string.hiscenario_scene_name_input, DEFAULT_INDEX + 1, 100);
                    if (text != null) {
                        lineNotice.setVisibility(View.VISIBLE);
                        lineNotice.setText(text);
                    } else {
                        lineNotice.setText("");
                        lineNotice.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNotMeet() {
                // Clears and hides the notice once the text is back under the limit.
                lineNotice.setText("");
                lineNotice.setVisibility(View.GONE);
                lineNotice.setVisibility(View.GONE);
            }
        });
        hwEditText.setFilters(i);
        hwEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher only shows the special-character notice; it is hidden only by the
                // length filter's onNotMeet callback.
                if (StringUtils.isContainsSpecialCharacters(s.toString())) {
                    String text = getString(R.string.hiscenario_can_not_contains_special_characters);
                    if (text != null) {
                        lineNotice.setVisibility(View.VISIBLE);
                        lineNotice.setText(text);
                    } else {
                        lineNotice.setText("");
                        lineNotice.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        View closeView = view.findViewById(R.id.iv_close);
        // Every row except the sole first one ends its edit text at the close icon so the text
        // does not run under it. The first row keeps its close icon hidden, because visibility is
        // set only when a row is created.
        if (inputContainer.getChildCount() != 1) {
            ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) hwEditText.getLayoutParams();
            params.endToEnd = -1;
            params.endToStart = R.id.iv_close;
        }
        closeView.setVisibility(inputContainer.getChildCount() == 1 ? View.GONE : View.VISIBLE);
        // Finds this row by identity, removes it and revalidates, then renumbers all hints from 1;
        // e.g. removing row 2 of 3 turns the old row 3's hint into 2.
        closeView.setOnClickListener(v -> {
            for (int j = DEFAULT_INDEX; j < inputContainer.getChildCount(); j++) {
                if (inputContainer.getChildAt(j) == view) {
                    inputContainer.removeView(view);
                    updateConfirmState();
                    break;
                }
            }
            // Renumber the hints of the remaining rows
            for (int j = DEFAULT_INDEX; j < inputContainer.getChildCount(); j++) {
                TextView editText = inputContainer.getChildAt(j)
                    .findViewById(R.id.execute_notice_name);
                editText.setHint(String.format(hint, j + 1));
            }
        });
        /*
         *  When there is no input or the input is empty , we disable confirm button.
         */
        hwEditText.addTextChangedListener(validationWatcher);
        // A new empty row disables confirm.
        updateConfirmState();
    }

    /**
     * Stops at the first row that is empty, blank or contains special characters; e.g. rows "a"
     * and "  " disable confirm. An empty container leaves it enabled.
     */
    public final void updateConfirmState() {
        for (int i = DEFAULT_INDEX; i < inputContainer.getChildCount(); i++) {
            HwEditText hwEditText = inputContainer.getChildAt(i)
                .findViewById(R.id.execute_notice_name);
            String inputData = hwEditText.getText().toString();
            if (TextUtils.isEmpty(inputData) || TextUtils.isEmpty(inputData.trim())
                || StringUtils.isContainsSpecialCharacters(inputData.trim())) {
                confirmButton.setEnabled(false);
                confirmButton.setAlpha(0.38f);
                return;
            }
        }
        confirmButton.setEnabled(true);
        confirmButton.setAlpha(1.0f);
    }

    public final void setDialog() {
        // Looks up Material's design_bottom_sheet frame, sets its height from getHeight(),
        // attaches the behavior with peek at half height, and opens the sheet fully expanded.
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            if (dialog != null) {
                dialog.setCancelable(true);
                FrameLayout bottomSheet = (FrameLayout) dialog.getDelegate()
                    .findViewById(com.google.android.material.R.id.design_bottom_sheet);
                bottomSheetLayout = bottomSheet;
                if (bottomSheetLayout != null) {
                    if (bottomSheetLayout
                        .getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                        CoordinatorLayout.LayoutParams params =
                            (CoordinatorLayout.LayoutParams) bottomSheetLayout.getLayoutParams();
                        params.height = getHeight();
                        bottomSheetLayout.setLayoutParams(params);
                    }
                    bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
                    if (titleCallback != null) {
                        // onStart can run more than once, so the previous title callback is
                        // removed to avoid stacking callbacks on the behavior.
                        bottomSheetBehavior.removeBottomSheetCallback(titleCallback);
                    }
                    titleCallback = new BottomSheetTitleCallback(getContext(), generalTitleView);
                    bottomSheetBehavior.addBottomSheetCallback(titleCallback);
                    bottomSheetBehavior.setPeekHeight(getHalfHeight());
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    // The indicator style flag is false here, while the delay picker base passes
                    // true; its width is fixed at 64dp.
                    generalTitleView.setStateIndicatorStyle(false);
                    ViewGroup.LayoutParams layoutParams =
                        generalTitleView.getStateIndicator().getLayoutParams();
                    layoutParams.width = SizeUtils.dp2px(64.0f);
                }
            }
        }
    }

    /**
     * Created at construction, so it exists before any row attaches it.
     */
    public final TextWatcher validationWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateConfirmState();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public ParamsConfirmListener paramsListener;

    public DialogFragmentStateListener stateListener;

    /**
     * Parsed in onCreateImpl; confirm mutates its first action's input in place and reuses its
     * positions, actions, input and params.
     */
    public DialogParams dialogParams;

    public FrameLayout bottomSheetLayout;

    public BottomSheetBehavior<FrameLayout> bottomSheetBehavior;

    private BottomSheetTitleCallback titleCallback;

    /**
     * Holds one child per row; the child order defines the hint numbering and the order of the
     * confirmed values.
     */
    public LinearLayout inputContainer;

    public TextView addMoreButton;

    public View rootView;

    public InputMethodManager inputMethodManager;

    /**
     * Params confirm listener for confirmation completion
     */
    public interface ParamsConfirmListener {
        /**
         * Confirm param and trigger for {@code GenericParams} analysis
         *
         * @param genericParams GenericParams
         */
        void onParamsConfirmed(GenericParams genericParams);
    }
}
