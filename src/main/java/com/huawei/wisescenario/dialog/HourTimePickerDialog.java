/*
 * Bottom-sheet dialog for picking a duration in whole hours and writing it back into the
 * DialogParams JSON in seconds. The constructors read the current value at "duration.defaultValue"
 * (seconds, 5 hours when absent) into defDuration. When they are given UI JSON, they also read the
 * title and optional min and max hour bounds from the first item of its main page. onViewCreated
 * fills the title and sets up HourTimePickerView, and onStart sizes the sheet and opens it half
 * expanded. On confirm, onClick turns the picked hours into seconds, stores them in the params and
 * passes a GenericParams to the AppSelectCallback found in onAttach.
 */
package com.huawei.wisescenario.dialog;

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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.ValueChain;
import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.ui.view.timelengthpickerview.HourTimePickerView;
import com.huawei.wisescenario.bean.SystemCapabilityDetailInfo;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.hiscenario.create.bean.SystemMainPage;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HourTimePickerDialog extends BaseBottomSheetDialogFragment implements View.OnClickListener {

    public static final Logger LOG = LoggerFactory.getLogger(BaseBottomSheetDialogFragment.class);

    /**
     * JsonPath inside the dialog params' JSON where the duration is read and written, as a string
     * of seconds.
     */
    public static final String DURATION_DEFAULTVALUE = "duration.defaultValue";

    /**
     * Height modes returned by getHeightMode; setDialog opens HALF_HEIGHT as half expanded and any
     * other mode fully expanded.
     */
    public static final int FULL_HEIGHT = 1;

    public static final int HALF_HEIGHT = 0;

    public String title;

    /**
     * Bounds parsed from the UI JSON; it stays null when there is no UI JSON or no first list item
     * value, and the picker then keeps its own range.
     */
    public TimePickerBean timePickerBean;

    public SystemMainPage systemMainPage;

    public HourTimePickerView pickerView;

    public GeneralTitleView generalTitleView;

    public CoordinatorLayout coordinatorLayout;

    public FrameLayout bottomSheet;

    public BottomSheetBehavior<FrameLayout> behavior;

    public JsonObject uiJsonString;

    public JsonObject dataInfo;

    public DialogParams dialogParams;

    /**
     * Set in onAttach from the parent fragment or the activity, whichever implements
     * AppSelectCallback, and read on confirm.
     */
    public AppSelectCallback mOnResultListener;

    /**
     * Initial picker value in hours; it stays 5 when the dialog is built without params.
     */
    public int defDuration = 5;

    /**
     * dialogParams stays null with this constructor, so onViewCreated dismisses the dialog.
     */
    public HourTimePickerDialog() {
    }

    public HourTimePickerDialog(String title, DialogParams dialogParams) {
        this.title = title;
        this.dialogParams = dialogParams;
        initDuration();
    }

    public HourTimePickerDialog(JsonObject jsonObject, DialogParams dialogParams) {
        this.dialogParams = dialogParams;
        this.uiJsonString = jsonObject;
        initDuration();
        initJsonData();
    }

    public HourTimePickerDialog(DialogParams dialogParams) {
        this.dialogParams = dialogParams;
        initDuration();
    }

    private void initDuration() {
        if (dialogParams == null) {
            return;
        }
        JsonObject params = dialogParams.getParams();
        // A missing value or JSON null becomes an empty string, which selects the 5-hour default
        // below.
        JsonElement jsonElement = JsonPath.from(DURATION_DEFAULTVALUE).getValue(params);
        String duration = jsonElement == null || jsonElement.isJsonNull() ? "" : jsonElement.getAsString();
        // A text that Long.parseLong cannot read throws NumberFormatException, which is not caught
        // here.
        long init = TextUtils.isEmpty(duration) ? 5 * 60 * 60 : Long.parseLong(duration);
        // Integer division drops partial hours: "18000" gives 5, "5400" gives 1, and the default
        // 18000 gives 5.
        defDuration = (int) (init / 3600);
    }

    private void initJsonData() {
        try {
            SystemCapabilityDetailInfo genericUiSettings = GsonUtils.fromJson(uiJsonString, SystemCapabilityDetailInfo.class);
            dataInfo = genericUiSettings.getDataInfo();
            if (dataInfo != null && dataInfo.has("mainPage")) {
                systemMainPage = GsonUtils.fromJson(dataInfo.get("mainPage"), SystemMainPage.class);
            }
            // An empty title here is replaced by the default string resource in onViewCreated.
            title = systemMainPage == null || TextUtils.isEmpty(systemMainPage.getTitleName()) ? ""
                : systemMainPage.getTitleName();
            // Takes the value of the first item in the main page's list; when the chain ends in
            // null, timePickerBean is left unset.
            Object data = ValueChain.ofNullable(systemMainPage) //
                .map((Function<SystemMainPage, List>) SystemMainPage::getList) //
                .map((Function<List, SystemCapabilityItemInfo>) list -> (SystemCapabilityItemInfo) list.get(0)) //
                .map((Function<SystemCapabilityItemInfo, Object>) SystemCapabilityItemInfo::getValue) //
                .orElse(null);
            if (data != null) {
                // The generic value is written to JSON and read back as TimePickerBean to map it
                // onto the typed fields.
                timePickerBean = GsonUtils.fromJson(GsonUtils.toJson(data), TimePickerBean.class);
            }
        } catch (JsonParseException2 exception) {
            LOG.error("parse json failed");
        }
    }

    public int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_array_picker;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof AppSelectCallback) {
            this.mOnResultListener = FindBugs.nonNullCast(getParentFragment());
        }
        // Checked after the parent fragment, so when both implement AppSelectCallback the activity
        // is the one used.
        if (getActivity() instanceof AppSelectCallback) {
            this.mOnResultListener = FindBugs.nonNullCast(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setAnimation();
        return inflater.inflate(getLayoutId(), container);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs before setDialog, which sizes the sheet from getHeight.
        setHeight(mAutoScreenColumn.getHeightInPx());
        setDialog();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coordinatorLayout = view.findViewById(R.id.bottom_sheet);
        if (coordinatorLayout != null) {
            coordinatorLayout.setNestedScrollingEnabled(false);
        }
        generalTitleView = view.findViewById(R.id.dialog_title);

        // Falls back to the default string resource when the constructors gave no title or an
        // empty one.
        title = TextUtils.isEmpty(title) ? getResources().getString(R.string.hiscenario_array_time_no_body_out) : title;
        generalTitleView.setTitle(title);
        generalTitleView.setOnClickListener(this);
        // A dialog recreated without params closes; onStart still reads generalTitleView.
        if (dialogParams == null) {
            dismiss();
            return;
        }

        pickerView = view.findViewById(R.id.dlp_array_picker);
        // Bounds apply only when max is strictly greater than min: min 1 and max 12 are set, while
        // equal or reversed values leave the picker's own range.
        if (timePickerBean != null && timePickerBean.getMaxValue() > timePickerBean.getMinValue()) {
            pickerView.setMaxHour(timePickerBean.getMaxValue());
            pickerView.setMinHour(timePickerBean.getMinValue());
        }
        // Starts the picker at the hours read from the params, for example 5 for 18000 seconds.
        pickerView.setMetrics(defDuration);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hiscenario_ib_cancel) {
            dismiss();
        } else if (id == R.id.hiscenario_ib_confirm) {
            dismiss();
            String value = pickerView.getValue(); // picker value is in hours; the stored duration is in seconds
            // Removes the localized hour unit so only digits remain: a pick of 3 with the unit
            // gives "3", then 3, then "10800" is stored. Any other leftover text makes
            // Integer.parseInt throw.
            String seconds = value.replace(getResources().getString(R.string.hiscenario_hour), "");
            int time = Integer.parseInt(seconds);

            // Writes into the same JsonObject that the GenericParams below carries as its params.
            JsonPath.from(DURATION_DEFAULTVALUE).setValue(dialogParams.getParams(), String.valueOf(time * 60 * 60));
            // showVal is the picker's display text, unit included, while the params hold the
            // seconds.
            GenericParams param = ResponseLogger.applyDialogParams(dialogParams, //
                GenericParams.builder() //
                    .position(dialogParams.getPosition()) //
                    .index(dialogParams.getIndex()) //
                    .actions(dialogParams.getActions()) //
                    .flowParams(dialogParams.getFlowParams()) //
                    .params(dialogParams.getParams()) //
                    .input(dialogParams.getInput())) //
                    .showVal(pickerView.getValue()) //
                    .build();
            // mOnResultListener is still null here when onAttach found no AppSelectCallback host.
            mOnResultListener.onResult(param);
        } else {
            LOG.info("delay time click else");
        }
    }

    public void setAnimation() {
        getDialog().getWindow().setWindowAnimations(R.style.anim_dialog);
    }

    public void setDialog() {
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) getDialog();
            if (bottomSheetDialog != null) {
                bottomSheetDialog.setCancelable(true);
                // Looks up Material's own bottom-sheet container inside the dialog.
                bottomSheet = bottomSheetDialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    if (bottomSheet.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                        params.height = getHeight();
                        bottomSheet.setLayoutParams(params);
                    }
                    // onStart runs again when the app returns from the background; the slide listener
                    // is added only once per sheet
                    if (behavior != BottomSheetBehavior.from(bottomSheet)) {
                        behavior = BottomSheetBehavior.from(bottomSheet);
                        setSlideListener();
                    }
                    // The peek height is half of the sheet's height.
                    behavior.setPeekHeight(getHalfHeight());
                    // getHeightMode returns HALF_HEIGHT unless a subclass overrides it, which
                    // opens the sheet at STATE_HALF_EXPANDED.
                    boolean isHalfMode = getHeightMode() == HALF_HEIGHT;
                    if (isHalfMode) {
                        behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    } else {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                    generalTitleView.updateStateIndicator(isHalfMode);
                    // The state indicator's width is fixed at 64 dp, converted to pixels.
                    generalTitleView.getStateIndicator().getLayoutParams().width = CollectionUtils.dpToPx(64.0F);
                }
            }
        }
    }

    public void setSlideListener() {
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The callback can run while the fragment is detached, so the title is updated
                // only while a context exists.
                if (getContext() != null) {
                    // Any state other than fully expanded shows the half-mode indicator.
                    generalTitleView.updateStateIndicator(newState != BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {}
        });
    }

    /**
     * A subclass returns FULL_HEIGHT to open the sheet fully expanded instead.
     */
    public int getHeightMode() {
        return HALF_HEIGHT;
    }

    /**
     * Gson target for the first main-page item value; only minValue and maxValue are read in this
     * dialog.
     */
    public static class TimePickerBean {
        public int interval;
        public int step;
        public int uiRatio;
        public int minValue;
        public int maxValue;

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public int getUiRatio() {
            return uiRatio;
        }

        public void setUiRatio(int uiRatio) {
            this.uiRatio = uiRatio;
        }

        public int getMinValue() {
            return minValue;
        }

        public void setMinValue(int minValue) {
            this.minValue = minValue;
        }

        public int getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(int maxValue) {
            this.maxValue = maxValue;
        }
    }
}
