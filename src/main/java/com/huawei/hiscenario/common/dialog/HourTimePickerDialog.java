/*
 * A bottom-sheet picker for a duration in whole hours, stored in the dialog params as a number of
 * seconds at "duration.defaultValue". The constructors read that value and convert it to hours.
 * The variant taking UI JSON also parses a title and optional minimum and maximum hours from its
 * first mainPage item. On confirm, the picked hour is converted back to seconds and written to the
 * same path. The params then go into a GenericParams, with the picker's label as the shown value,
 * and that is passed to the ResultCallback2 found in onAttach. onStart sizes the sheet and opens
 * it half expanded or expanded according to getHeightMode.
 */
package com.huawei.hiscenario.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.BottomSheetTitleCallback;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.hiscenario.create.bean.SystemMainPage;
import com.huawei.hiscenario.create.view.timelengthpickerview.HourTimePickerView;
import com.huawei.wisescenario.bean.SystemCapabilityDetailInfo;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.util.ScreenUtils;

/**
 * Used for a single duration; the title comes from the constructor, the UI JSON, or a string
 * resource when both are empty.
 */
public class HourTimePickerDialog extends BaseBottomSheetDialogFragment implements View.OnClickListener {
    /**
     * The same path is read in initDuration and written on confirm, so the stored value
     * round-trips in seconds.
     */
    private static final String DURATION_DEFAULTVALUE = "duration.defaultValue";

    public static final int FULL_HEIGHT = 1;

    public static final int HALF_HEIGHT = 0;

    private HourTimePickerView pickerView;

    protected GeneralTitleView generalTitleView;

    private SystemMainPage systemMainPage;

    private TimePickerBean timePickerBean;

    /**
     * Hours shown initially; stays 5 when there are no dialog params, matching the 18000-second
     * fallback in initDuration.
     */
    private int defDuration = 5;

    private DialogParams dialogParams;

    private JsonObject uiJsonString;

    private ResultCallback2 mOnResultListener;

    protected View mContentView;

    protected BottomSheetBehavior<FrameLayout> behavior;

    protected FrameLayout bottomSheet;

    protected String title;

    private JsonObject dataInfo;

    protected CoordinatorLayout coordinatorLayout;

    /**
     * Needed for fragment recreation; dialogParams stays null, so confirm only dismisses without
     * sending a result.
     */
    public HourTimePickerDialog() {
        // require empty construct
    }

    public HourTimePickerDialog(String title, DialogParams dialogParams) {
        this.title = title;
        this.dialogParams = dialogParams;
        initDuration();
    }

    public HourTimePickerDialog(DialogParams dialogParams) {
        this.dialogParams = dialogParams;
        initDuration();
    }

    public HourTimePickerDialog(JsonObject uiJsonString, DialogParams dialogParams) {
        this.dialogParams = dialogParams;
        this.uiJsonString = uiJsonString;
        initDuration();
        initJsonData();
    }

    private void initDuration() {
        if (dialogParams == null) {
            return;
        }
        JsonObject parseJsonParams = dialogParams.getParams();
        JsonPath defaultValue = JsonPath.from(DURATION_DEFAULTVALUE);
        Object value = defaultValue.getValue(parseJsonParams);
        String minValue = value == null ? "" : value.toString();
        // Seconds to hours by integer division: an empty value falls back to 18000, giving 5; 5400
        // gives 1. A non-numeric value makes Long.parseLong throw a NumberFormatException.
        long defMin = (TextUtils.isEmpty(minValue) ? 18000L : Long.parseLong(minValue)) / 3600;
        defDuration = (int) defMin;
    }

    private void initJsonData() {
        try {
            SystemCapabilityDetailInfo systemCapabilityDetailInfo = GsonUtils.fromJson(uiJsonString,
                SystemCapabilityDetailInfo.class);
            dataInfo = systemCapabilityDetailInfo.getDataInfo();
            // mainPage is read only from inside dataInfo; without it systemMainPage stays null and
            // the title and bounds keep their defaults.
            if (dataInfo != null && dataInfo.has("mainPage")) {
                systemMainPage = GsonUtils.fromJson(dataInfo.get("mainPage"), SystemMainPage.class);
            }
            // An empty title here is replaced by a string resource in onViewCreatedImpl.
            title = systemMainPage == null || TextUtils.isEmpty(systemMainPage.getTitleName()) ? ""
                : systemMainPage.getTitleName();
            // Takes the value of the first item in the main page's list and converts it to a
            // TimePickerBean by serialising it back to JSON and parsing that.
            Object value = OptionalX.ofNullable(systemMainPage).map(SystemMainPage::getList).map(list -> list.get(0))
                .map(SystemCapabilityItemInfo::getValue)
                .orElse(null);
            if (value != null) {
                timePickerBean = GsonUtils.fromJson(GsonUtils.toJson(value), TimePickerBean.class);
            }
        } catch (GsonUtilException e) {
            FastLogger.error("parse json failed");
        }
    }

    public int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_array_picker;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        setAnimation();
        mContentView = inflater.inflate(getLayoutId(), container);
        return mContentView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof ResultCallback2) {
            mOnResultListener = FindBugs.nonNullCast(getParentFragment());
        }
        if (getActivity() instanceof ResultCallback2) {
            mOnResultListener = FindBugs.nonNullCast(getActivity());
        }
    }

    @Override
    public void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        coordinatorLayout = view.findViewById(R.id.bottom_sheet);
        if (coordinatorLayout != null) {
            // Stops the sheet's coordinator from joining nested scrolls coming from the picker.
            coordinatorLayout.setNestedScrollingEnabled(false);
        }
        generalTitleView = view.findViewById(R.id.dialog_title);
        title = TextUtils.isEmpty(title) ? getResources().getString(R.string.hiscenario_array_time_no_body_out) :
            title;
        generalTitleView.setTitle(title);
        generalTitleView.setOnClickListener(this);
        pickerView = view.findViewById(R.id.dlp_array_picker);
        // Bounds are applied only when max is strictly greater than min, so a missing bean or
        // equal values leave the picker's own range.
        if (timePickerBean != null && timePickerBean.getMaxValue() > timePickerBean.getMinValue()) {
            pickerView.setMaxHour(timePickerBean.getMaxValue());
            pickerView.setMinHour(timePickerBean.getMinValue());
        }
        // Sets the picker's starting hour value from the default duration.
        pickerView.setMetrics(defDuration);
        ScreenUtils.getInstance().clipViewBackground(mContentView);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.hiscenario_ib_cancel) {
            dismiss();
        } else if (id == R.id.hiscenario_ib_confirm) {
            // The dialog closes before any checks, so confirming with no params behaves like
            // cancel.
            dismiss();
            if (dialogParams == null) {
                return;
            }
            // The picker label carries the hour unit text; stripping it leaves the number, e.g. 3
            // hours gives "10800", stored as a string of seconds.
            int hour = Integer.parseInt(
                pickerView.getValue().replace(getResources().getString(R.string.hiscenario_hour), ""));
            String value = hour * 3600 + "";
            JsonPath defaultValuePath = JsonPath.from(DURATION_DEFAULTVALUE);
            // Writes into the object returned by getParams(), and that same object is then passed
            // to the builder via params().
            defaultValuePath.setValue(dialogParams.getParams(), value);
            GenericParams.GenericParamsBuilder builder = GenericParams.builder()
                .position(dialogParams.getPosition())
                .childPosition(dialogParams.getChildPosition())
                .index(dialogParams.getIndex())
                .actions(dialogParams.getActions())
                .flowParams(dialogParams.getFlowParams())
                .params(dialogParams.getParams())
                .input(dialogParams.getInput());
            // The shown value keeps the unit text, unlike the stored seconds.
            GenericParams params = ParamsBuilderHelper.applyDialogParams(dialogParams, builder)
                .showVal(pickerView.getValue())
                .build();
            mOnResultListener.onResult(params);
        } else {
            FastLogger.info("delay time click else");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs before setDialog, which sizes the sheet with getHeight().
        setHeight(mAutoScreenColumn.getHeightInPx());
        setDialog();
    }

    public void setAnimation() {
        getDialog().getWindow().setWindowAnimations(R.style.anim_dialog);
    }

    public int getHeightMode() {
        return HALF_HEIGHT;
    }

    public void setDialog() {
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            if (dialog == null) {
                return;
            }
            dialog.setCancelable(true);
            // Looks up Material's own sheet container, whose behavior drives the half and full
            // states.
            bottomSheet = dialog.getDelegate()
                .findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                if (bottomSheet.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                    CoordinatorLayout.LayoutParams lp =
                        (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                    lp.height = getHeight();
                    bottomSheet.setLayoutParams(lp);
                }
                // onStart runs again when the app returns from the background; the slide listener
                // is added only once per sheet
                if (behavior != BottomSheetBehavior.from(bottomSheet)) {
                    behavior = BottomSheetBehavior.from(bottomSheet);
                    setSlideListener();
                }
                // Unlike GenericUIBaseDialog, the half state here is STATE_HALF_EXPANDED, and the
                // title indicator is widened to 64 dp on every start.
                behavior.setPeekHeight(getHalfHeight());
                boolean isHalf = getHeightMode() == HALF_HEIGHT;
                if (isHalf) {
                    behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                } else {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                generalTitleView.setStateIndicatorStyle(isHalf);
                generalTitleView.getStateIndicator().getLayoutParams().width = SizeUtils.dp2px(64);
            }
        }
    }

    public void setSlideListener() {
        final BottomSheetBehavior.BottomSheetCallback callback =
            new BottomSheetTitleCallback(getContext(), generalTitleView);
        // Added without removing an earlier one; the identity check in setDialog is what stops
        // duplicates.
        behavior.addBottomSheetCallback(callback);
    }

    @Override
    public int getState() {
        // Before onStart has attached the behavior, the dialog reports itself as expanded.
        if (behavior == null) {
            return BottomSheetBehavior.STATE_EXPANDED;
        }
        return behavior.getState();
    }

    /**
     * Filled by Gson from the first main page item's value; only maxValue and minValue are read in
     * this class, as the picker's hour bounds.
     */
    public static class TimePickerBean {

        private int maxValue;

        private int minValue;

        private int step;

        private int interval;

        private int uiRatio;

        public TimePickerBean() {
        }

        public int getMaxValue() {
            return maxValue;
        }

        public int getMinValue() {
            return minValue;
        }

        public int getStep() {
            return step;
        }

        public int getInterval() {
            return interval;
        }

        public int getUiRatio() {
            return uiRatio;
        }

        public void setMaxValue(int maxValue) {
            this.maxValue = maxValue;
        }

        public void setMinValue(int minValue) {
            this.minValue = minValue;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public void setUiRatio(int uiRatio) {
            this.uiRatio = uiRatio;
        }
    }
}
