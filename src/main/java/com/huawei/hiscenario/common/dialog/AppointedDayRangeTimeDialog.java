/*
 * Shows a bottom-sheet dialog in which the user gives a name and picks a date, then writes both
 * back into the "getDateInterval" action inputs of the DialogParams. The constructor that takes
 * params calls loadParamsFromDialog to read any stored date and title, and initView later seeds
 * the edit text and the date picker from them. onConfirmClick changes the matching input object in
 * place, rewrites its template strings and sends a GenericParams to resultListener, which onAttach
 * takes from the parent fragment or the activity. onStart sizes the sheet and opens it expanded.
 */
package com.huawei.hiscenario.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.BottomSheetTitleCallback;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.TitleOverLengthCallback;
import com.huawei.hiscenario.TitleTextWatcher;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.string.TextLengthFilter;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.hiscenario.create.view.datepickerview.MyDatePicker;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.common.util.KeyBoardUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppointedDayRangeTimeDialog extends BaseBottomSheetDialogFragment {
    public DialogParams dialogParams;
    public String dialogName;

    public BottomSheetBehavior<FrameLayout> sheetBehavior;
    private BottomSheetTitleCallback bottomTitleCallback;
    public FrameLayout bottomSheetLayout;
    public ImageButton rightButton;
    public HwEditText editText;
    public HwTextView errorTipsView;
    public MyDatePicker datePicker;
    public View rootView;
    public ResultCallback2 resultListener;

    /**
     * Date text parsed by initDatePicker with the pattern yyyy-MM-dd. Null or empty makes the
     * picker start on today.
     */
    public String selectedDate;
    public String title;
    /**
     * Title as loaded from the inputs. onConfirmClick uses it to find the old name inside template
     * strings and swap in the new one.
     */
    public String previousTitle;

    /**
     * With this constructor dialogParams stays null, so onConfirmClick logs, returns and sends no
     * result.
     */
    public AppointedDayRangeTimeDialog() {
    }

    public AppointedDayRangeTimeDialog(String dialogName, DialogParams dialogParams) {
        this.dialogParams = dialogParams;
        this.dialogName = dialogName;
        loadParamsFromDialog();
    }

    @Override
    public final int getState() {
        // Until onStart has created sheetBehavior, the sheet is reported as expanded.
        return sheetBehavior == null ? BottomSheetBehavior.STATE_EXPANDED : sheetBehavior.getState();
    }

    public final void initView(View view) {
        generalTitleView = view.findViewById(R.id.dialog_title);
        generalTitleView.setTitle(R.string.hiscenario_json_specified_date);
        rightButton = generalTitleView.getRightImageButton();
        editText = view.findViewById(R.id.edit_text);
        // The confirm button starts enabled only when a non-empty title was loaded.
        if (!TextUtils.isEmpty(title)) {
            editText.setText(title);
            generalTitleView.setRightBtnEnabled(true);
        } else {
            generalTitleView.setRightBtnEnabled(false);
        }
        errorTipsView = view.findViewById(R.id.tv_error_tips);
        datePicker = view.findViewById(R.id.date_picker);
        initDatePicker();
        datePicker.setmIsSupportLunarSwitch(false);
        datePicker.setIsShowAllYears(true);
        generalTitleView.getLeftImageButton().setOnClickListener(this::onBackClick);
        generalTitleView.getRightImageButton().setOnClickListener(this::onConfirmClick);
        // Tapping outside the field makes it unfocusable and hides the keyboard. Tapping the field
        // reverses this, so the keyboard appears only when the field is tapped on purpose.
        view.setOnClickListener(v -> {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.clearFocus();
            KeyBoardUtils.hideKeyBoard(v, getActivity());
        });
        editText.setOnClickListener(v -> {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            KeyBoardUtils.showKeyBoard(v, getActivity());
        });
        // Input is limited by TextLengthFilter with a limit of 20, and over-long input is reported
        // to TitleOverLengthCallback.
        editText.setFilters(new InputFilter[]{new TextLengthFilter(20, new TitleOverLengthCallback(this))});
        editText.addTextChangedListener(new TitleTextWatcher(this));
        ScreenUtils.getInstance().clipViewBackground(rootView);
    }

    public final void onConfirmClick(View view) {
        // Nothing is sent without a title, and the dialog stays open.
        if (TextUtils.isEmpty(title)) {
            FastLogger.error("has not appointed name");
            return;
        }
        List<JsonObject> inputs = null;
        // leaves the block once the first usable inputs were updated or found empty
        collectInputs:
        {
            if (dialogParams != null) {
                for (ScenarioAction action : dialogParams.getActions()) {
                    if (action == null) {
                        continue;
                    }
                    // Actions with any other capability id are left untouched.
                    if (!"getDateInterval".equals(action.getCapabilityId())) {
                        continue;
                    }
                    inputs = action.getInput();
                    // The first matching action that has no inputs ends the search. inputs is then
                    // set to FindBugs.nullRef(), and the result is still built and sent.
                    if (CollectionUtils.isEmpty(inputs)) {
                        FastLogger.error("inputs is empty");
                        inputs = (List<JsonObject>) FindBugs.nullRef();
                        break collectInputs;
                    }
                    // Only the first non-null object of the first matching action that has one
                    // gets updated, because break collectInputs follows it. If every object is
                    // null, the search moves on to the next action.
                    for (JsonObject jsonObject : inputs) {
                        if (jsonObject == null) {
                            FastLogger.error("the first jsonObject of the inputs is empty");
                            continue;
                        }
                        jsonObject.addProperty("title", title);
                        // The date has no zero padding: getMonth() 2 and day 5 give "-3-5".
                        // initDatePicker adds 1 back the other way, since it passes
                        // Calendar.MONTH, which counts from 0, to initLocalized.
                        jsonObject.addProperty("date",
                                datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
                        JsonElement template = jsonObject.get("template");
                        if (template == null) {
                            FastLogger.info("inputs have not template property");
                        } else {
                            JsonArray jsonArray = template.getAsJsonArray();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonElement tempChild = jsonArray.get(i);
                                if (tempChild == null) {
                                    FastLogger.info("template property element is null");
                                    continue;
                                }
                                String tempChildString = tempChild.getAsString();
                                // A "$" marks a template that was never named, and it is replaced
                                // with the title: "$ starts" with the title "Trip" becomes "Trip
                                // starts". Otherwise the text counts as an edit, and the old title
                                // is swapped for the new one. When there is no previous title, the
                                // element is left as it is.
                                if (tempChildString.contains("$")) {
                                    FastLogger.info("template property element first create");
                                    jsonArray.set(i, GsonUtils.toJsonTree(tempChildString.replace("$", title)));
                                } else {
                                    FastLogger.info("template property element edit");
                                    if (TextUtils.isEmpty(previousTitle)) {
                                        continue;
                                    }
                                    FastLogger.info("template property element edit title is not null");
                                    jsonArray.set(i, GsonUtils.toJsonTree(tempChildString.replace(previousTitle, title)));
                                }
                            }
                        }
                        break collectInputs;
                    }
                }
                // Reached when no "getDateInterval" action had a non-null input object. The result
                // is still sent, with inputs from FindBugs.nullRef().
                FastLogger.error("inputs have not property");
                inputs = (List<JsonObject>) FindBugs.nullRef();
            } else {
                FastLogger.error("dialogParams is null");
                inputs = (List<JsonObject>) FindBugs.nullRef();
                // The dialog is neither answered nor dismissed here.
                return;
            }
        }

        // The actions passed along have already been changed in place above. Position, child
        // position and index are copied from dialogParams unchanged.
        GenericParams params = ParamsBuilderHelper.applyDialogParams(dialogParams,
                        GenericParams.builder().showVal(title).dialogName(dialogName).actions(dialogParams.getActions()).input(inputs))
                .position(dialogParams.getPosition())
                .childPosition(dialogParams.getChildPosition())
                .index(dialogParams.getIndex())
                .build();
        resultListener.onResult(params);
        BubbleTextView.setClickFlag(false);
        dismiss();
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // The activity is checked second, so when both qualify the activity wins. When neither
        // does, resultListener stays null.
        if (parent instanceof ResultCallback2) {
            resultListener = (ResultCallback2) FindBugs.nonNullCast(parent);
        }
        if (getActivity() instanceof ResultCallback2) {
            resultListener = (ResultCallback2) FindBugs.nonNullCast(getActivity());
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window animations are set before the layout is inflated. This assumes the dialog exists
        // when onCreateView runs.
        getDialog().getWindow().setWindowAnimations(R.style.anim_dialog);
        rootView = inflater.inflate(R.layout.hiscenario_layout_dialog_appointed_range_time, container);
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The height stored here is read back through getHeight() below and becomes the sheet's
        // layout height.
        setHeight(mAutoScreenColumn.getHeightInPx());
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            if (dialog == null) {
                FastLogger.error("dialog is null");
                return;
            }
            dialog.setCancelable(true);
            bottomSheetLayout = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            if (bottomSheetLayout == null) {
                FastLogger.error("bottomSheet is null");
                return;
            }
            CoordinatorLayout.LayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams) FindBugs.cast(bottomSheetLayout.getLayoutParams());
            layoutParams.height = getHeight();
            bottomSheetLayout.setLayoutParams(layoutParams);
            sheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
            // Any callback from an earlier onStart is removed first, so that repeated starts do
            // not stack title callbacks on the same behavior.
            if (bottomTitleCallback != null) {
                sheetBehavior.removeBottomSheetCallback(bottomTitleCallback);
            }
            bottomTitleCallback = new BottomSheetTitleCallback(getContext(), generalTitleView);
            sheetBehavior.addBottomSheetCallback(bottomTitleCallback);
            // The peek height is half the height, but the sheet opens fully expanded.
            sheetBehavior.setPeekHeight(getHalfHeight());
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            generalTitleView.setStateIndicatorStyle(false);
            generalTitleView.getStateIndicator().getLayoutParams().width = SizeUtils.dp2px(64.0F);
        }
    }

    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        initView(view);
    }

    /**
     * Reads every object of every "getDateInterval" action, so a later non-null date or title
     * overwrites an earlier one. previousTitle follows title only while title is non-empty.
     */
    public final void loadParamsFromDialog() {
        if (dialogParams == null) {
            FastLogger.error("dialogParams is null");
            return;
        }
        for (ScenarioAction action : dialogParams.getActions()) {
            if (action == null) {
                FastLogger.error("action is null");
                continue;
            }
            if (!"getDateInterval".equals(action.getCapabilityId())) {
                continue;
            }
            List<JsonObject> inputs = action.getInput();
            if (CollectionUtils.isEmpty(inputs)) {
                FastLogger.error("inputs is empty");
                continue;
            }
            for (JsonObject jsonObject : inputs) {
                if (jsonObject == null) {
                    FastLogger.error("the first jsonObject of the inputs is empty");
                    continue;
                }
                JsonElement dateElement = jsonObject.get("date");
                if (dateElement != null) {
                    selectedDate = dateElement.getAsString();
                }
                JsonElement titleElement = jsonObject.get("title");
                if (titleElement != null) {
                    title = titleElement.getAsString();
                }
                if (!TextUtils.isEmpty(title)) {
                    previousTitle = title;
                }
            }
        }
    }

    /**
     * Both listeners are empty. The picked date is read from the picker's getters only when the
     * user confirms. If parsing fails, the picker is not initialized here.
     */
    public final void initDatePicker() {
        int year;
        int monthOfYear;
        int dayOfMonth;
        if (TextUtils.isEmpty(selectedDate)) {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            monthOfYear = c.get(Calendar.MONTH);
            dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            datePicker.initLocalized(year, monthOfYear, dayOfMonth, (view, year1, monthOfYear1, dayOfMonth1, context) -> {
            });
        } else {
            Date date = null;
            Calendar calendar = null;
            String time = selectedDate;
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                date = dateFormat.parse(time);
                calendar = Calendar.getInstance();
                calendar.setTime(date);
            } catch (ParseException e) {
                calendar = null;
                FastLogger.error("Date ParseException");
            }
            if (calendar != null) {
                year = calendar.get(Calendar.YEAR);
                monthOfYear = calendar.get(Calendar.MONTH);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                datePicker.initLocalized(year, monthOfYear, dayOfMonth, (view, year12, monthOfYear12, dayOfMonth12, context) -> {
                });
            }
        }
    }
}
