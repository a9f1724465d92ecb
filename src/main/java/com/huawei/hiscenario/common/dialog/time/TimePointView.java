/*
 * A time-point picker view lets the user choose a specific clock time, sunrise or sunset, and each
 * choice is a radio row that unchecks the others. Rows are tracked in radioViews. Sunrise and
 * sunset rows start disabled and are enabled only once LocationHelper reports a city and province.
 * Checking a sun row with no stored times sends one network inquiry for both sunrise and sunset.
 * SunTimeHandler then stores the times, re-checks a row and hides the progress overlay.
 * OnItemCheckChangeListener is told of every check change, and the sun rows and their pickers
 * exist only on OS API level 21 or higher.
 */
package com.huawei.hiscenario.common.dialog.time;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ui.view.HarmonyDividerView;
import com.huawei.hiscenario.ui.view.SingleLineTextMoreView;
import com.huawei.hiscenario.common.safehandler.SafeHandler;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.DeviceInfoUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.TimeLocationInfo;
import com.huawei.hiscenario.create.helper.LocationHelper;
import com.huawei.hiscenario.ui.view.TouchableChildrenFrameLayout;
import com.huawei.hiscenario.create.view.timepickerview.TimePickerView;
import com.huawei.wisescenario.dialog.time.TimeData;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.InquirySlot;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.MultiClickUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import java.util.ArrayList;
import java.util.Iterator;

public class TimePointView extends RelativeLayout {

    /**
     * Radio rows that are mutually exclusive: the specific-time row always, plus the sunrise and
     * sunset rows on API 21 or higher. uncheckOthers walks this list.
     */
    public final ArrayList radioViews;

    public final HwAdvancedNumberPicker sunriseUnitPicker;

    public final HwAdvancedNumberPicker sunriseValuePicker;

    public final HwAdvancedNumberPicker sunsetUnitPicker;

    public final HwAdvancedNumberPicker sunsetValuePicker;

    public final HarmonyDividerView dividerView;

    /**
     * Empty label set shown in a unit picker when its value picker is on option 1, which has no
     * offset.
     */
    public final String[] noOptions;

    public SunTimeHandler sunTimeHandler;

    public OnItemCheckChangeListener itemCheckChangeListener;

    /**
     * The row checked most recently, or null before any row is checked. Unchecking a row does not
     * clear it.
     */
    public RelativeLayout selectedTimeView;

    public final SingleLineTextRadioBtnView specificTimeView;

    public final TimePickerView timePickerView;

    public String[] sunriseOptions;

    public String[] sunsetOptions;

    public String[] durationOptions;

    /**
     * The value and unit indices are 1-based picker values, not array indices. Value 1, 2 and 3
     * map to the first, second and third entries of the sunrise or sunset options. Unit 1 to 5 map
     * to 15, 30 and 45 minutes, then 1 and 2 hours.
     */
    public int sunriseValueIndex;

    public int sunsetValueIndex;

    public int sunriseUnitIndex;

    public int sunsetUnitIndex;

    public final LinearLayout sunriseLayout;

    public final LinearLayout sunsetLayout;

    /**
     * When true, the picker layout for the checked sun row is shown, and a sun row checked without
     * a known location is unchecked again.
     */
    public boolean showSunLayout;

    public final View timeLine;

    public final View sunLine;

    public final SingleLineTextMoreView moreView;

    public final DoubleLineTextRadioBtnView sunsetView;

    public final DoubleLineTextRadioBtnView sunriseView;

    /**
     * Sunrise and sunset times stay null until the first successful response, and one response
     * fills both. A non-null value makes later checks of either row skip the network request.
     */
    public String sunriseTime;

    public String sunsetTime;

    public String currentCity;

    public String currentProvince;

    /**
     * Overlay shown while a sun-time request is pending and hidden by SunTimeHandler when any
     * message arrives.
     */
    public final TouchableChildrenFrameLayout progressView;

    public TimePointView(Context context) {
        this(context, null);
    }

    public TimePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The inflated layout supplies every child view, so all findViewById lookups depend on those
     * ids being present in it.
     */
    public TimePointView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRex) {
        super(context, attrs, defStyleAttr, defStyleRex);
        noOptions = new String[0];
        sunTimeHandler = new SunTimeHandler(this);
        showSunLayout = false;
        radioViews = new ArrayList();
        View rootView =
            LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_normalized_time_point_main_page, this);
        specificTimeView = rootView.findViewById(R.id.specificTimeView);
        sunsetView = rootView.findViewById(R.id.sunsetView);
        sunriseView = rootView.findViewById(R.id.sunriseView);
        timePickerView = rootView.findViewById(R.id.timePickerView);
        moreView = rootView.findViewById(R.id.more);
        timeLine = rootView.findViewById(R.id.timeLine);
        sunLine = rootView.findViewById(R.id.sunLine);
        sunriseValuePicker = findViewById(R.id.sunrise_picker_view);
        sunriseUnitPicker = findViewById(R.id.sunrise_picker_unit);
        sunsetValuePicker = findViewById(R.id.sunset_picker_view);
        sunsetUnitPicker = findViewById(R.id.sunset_picker_unit);
        sunriseLayout = findViewById(R.id.sunrise_picker_layout);
        sunsetLayout = findViewById(R.id.sunset_picker_layout);
        LinearLayout.LayoutParams specificTimeViewParams =
            FindBugs.cast(specificTimeView.getLayoutParams());
        LinearLayout.LayoutParams sunsetViewParams = FindBugs.cast(sunsetView.getLayoutParams());
        LinearLayout.LayoutParams sunriseViewParams = FindBugs.cast(sunriseView.getLayoutParams());
        // At a large font scale, vertical margins are added around the three rows; the casts
        // assume each row sits in a LinearLayout.
        boolean fontScaleL = AppUtils.isFontScaleL();
        if (fontScaleL) {
            specificTimeViewParams.setMargins(0, SizeUtils.dp2px(16f), 0, SizeUtils.dp2px(16f));
            sunriseViewParams.setMargins(0, 0, 0, SizeUtils.dp2px(16f));
            sunsetViewParams.setMargins(0, 0, 0, SizeUtils.dp2px(16f));
        }
        dividerView = rootView.findViewById(R.id.harmonyDividerView);
        // Sun rows stay disabled until loadCachedLocation finds a city and province.
        boolean b = false;
        setStatusOfSunsetNSunrise(b);
        radioViews.add(specificTimeView);
        int sdk = DeviceInfoUtils.getOsApiLevel();
        // Below API 21 the sun rows and both lines are hidden, and neither bindListeners nor
        // loadLocation runs, so the sun rows get no check listeners.
        if (sdk >= 21) {
            radioViews.add(sunriseView);
            radioViews.add(sunsetView);
            loadLocation();
        } else {
            timeLine.setVisibility(GONE);
            sunLine.setVisibility(GONE);
            sunriseView.setVisibility(GONE);
            sunsetView.setVisibility(GONE);
        }

        // initOptions runs after loadLocation, so on API 21 or higher the picker listeners are
        // already bound when the initial picker values are set.
        initOptions(context);
        bindSpecificTimeListeners();
        progressView = rootView.findViewById(R.id.progress_view);
    }

    private void setStatusOfSunsetNSunrise(boolean isEnable) {
        if (sunriseView != null) {
            sunriseView.setEnabled(isEnable);
        }
        if (sunsetView != null) {
            sunsetView.setEnabled(isEnable);
        }
    }

    public SingleLineTextRadioBtnView getSpecificTimeView() {
        return specificTimeView;
    }

    public TimePickerView getTimePickerView() {
        return timePickerView;
    }

    public SingleLineTextMoreView getMoreView() {
        return moreView;
    }

    public DoubleLineTextRadioBtnView getSunriseView() {
        return sunriseView;
    }

    public DoubleLineTextRadioBtnView getSunsetView() {
        return sunsetView;
    }

    public View getSelectedTimeView() {
        return selectedTimeView;
    }

    public String getSunriseTime() {
        return sunriseTime;
    }

    public String getSunsetTime() {
        return sunsetTime;
    }

    public String getCurrentProvince() {
        return currentProvince;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public void setOnMoreClickListener(
        final TimePointView.OnMoreClickListener onMoreClickListener) {}

    public final void initOptions(Context context) {
        sunriseOptions =
            new String[] {
                context.getString(R.string.when_sunrise),
                context.getString(R.string.when_sunrise_before),
                context.getString(R.string.when_sunrise_after)
            };
        sunsetOptions =
            new String[] {
                context.getString(R.string.when_sunset),
                context.getString(R.string.when_sunset_before),
                context.getString(R.string.when_sunset_after)
            };
        // Each duration label is a plural resource chosen by its quantity, with the quantity and
        // an empty string as format arguments.
        int min_15 = 15;
        int min_30 = 30;
        int min_45 = 45;
        int hour_1 = 1;
        int hour_2 = 2;
        durationOptions = new String[] {
            context.getResources()
                .getQuantityString(
                    R.plurals.hiscenario_sun_minute_range,
                    min_15,
                    min_15,
                    ""),
            context.getResources()
                .getQuantityString(
                    R.plurals.hiscenario_sun_minute_range,
                    min_30,
                    min_30,
                    ""),
            context.getResources()
                .getQuantityString(
                    R.plurals.hiscenario_sun_minute_range,
                    min_45,
                    min_45,
                    ""),
            context.getResources()
                .getQuantityString(R.plurals.hiscenario_sun_hour_range, hour_1, hour_1, ""),
            context.getResources()
                .getQuantityString(R.plurals.hiscenario_sun_hour_range, hour_2, hour_2, "")
        };

        // Sunrise defaults to value 2, the second option, and unit 3, which is 45 minutes; sunset
        // below uses the same defaults.
        sunriseValuePicker.setDisplayedValues(sunriseOptions);
        sunriseValuePicker.setMinValue(1);
        sunriseValuePicker.setMaxValue(3);
        sunriseValueIndex = 2;
        sunriseValuePicker.setValue(sunriseValueIndex);

        sunriseUnitPicker.setDisplayedValues(durationOptions);
        sunriseUnitPicker.setMinValue(1);
        sunriseUnitPicker.setMaxValue(5);
        sunriseUnitIndex = 3;
        sunriseUnitPicker.setValue(sunriseUnitIndex);

        sunsetValuePicker.setDisplayedValues(sunsetOptions);
        sunsetValuePicker.setMinValue(1);
        sunsetValuePicker.setMaxValue(3);
        sunsetValueIndex = 2;
        sunsetValuePicker.setValue(sunsetValueIndex);

        sunsetUnitPicker.setDisplayedValues(durationOptions);
        sunsetUnitPicker.setMinValue(1);
        sunsetUnitPicker.setMaxValue(5);
        sunsetUnitIndex = 3;
        sunsetUnitPicker.setValue(sunsetUnitIndex);
    }

    /**
     * Wires the sun rows to onSunriseChecked and onSunsetChecked and keeps the index fields in
     * step with the four pickers.
     */
    public final void bindListeners() {
        sunriseView.setOnCheckedChangeListener(this::onSunriseChecked);
        sunsetView.setOnCheckedChangeListener(this::onSunsetChecked);
        HwAdvancedNumberPicker.OnValueChangeListener sunsetValListener =
                (HwAdvancedNumberPicker picker, int oldVal, int newVal) -> {
                    // Choosing value 1 empties the unit picker's labels, and any other value
                    // restores the five durations. The stored unit index is left unchanged either
                    // way.
                    if (newVal == 1) {
                        sunsetUnitPicker.setDisplayedValues(noOptions);
                        sunsetUnitPicker.requestLayout();
                    } else {
                        sunsetUnitPicker.setDisplayedValues(durationOptions);
                        sunsetUnitPicker.requestLayout();
                    }
                    sunsetValueIndex = newVal;
                };
        sunsetValuePicker.setOnValueChangedListener(sunsetValListener);
        HwAdvancedNumberPicker.OnValueChangeListener sunriseValListener =
                (HwAdvancedNumberPicker picker, int oldVal, int newVal) -> {
                    if (newVal == 1) {
                        sunriseUnitPicker.setDisplayedValues(noOptions);
                        sunriseUnitPicker.requestLayout();
                    } else {
                        sunriseUnitPicker.setDisplayedValues(durationOptions);
                        sunriseUnitPicker.requestLayout();
                    }
                    sunriseValueIndex = newVal;
                };
        sunriseValuePicker.setOnValueChangedListener(sunriseValListener);
        HwAdvancedNumberPicker.OnValueChangeListener sunriseUnitListener =
                (HwAdvancedNumberPicker picker, int oldVal, int newVal) -> sunriseUnitIndex = newVal;
        sunriseUnitPicker.setOnValueChangedListener(sunriseUnitListener);
        HwAdvancedNumberPicker.OnValueChangeListener sunsetUnitListener =
                (HwAdvancedNumberPicker picker, int oldVal, int newVal) -> sunsetUnitIndex = newVal;
        sunsetUnitPicker.setOnValueChangedListener(sunsetUnitListener);
    }

    public final void bindSpecificTimeListeners() {
        moreView.setOnClickListener(new MultiClickUtils.AntiShakeListener() {
            @Override
            public final void onEffectiveClick(View view) {

            }
        });
        // Shows the time picker and both lines only while this row is checked. On check it
        // unchecks the sun rows and becomes selectedTimeView. The outer listener hears both
        // checked and unchecked states.
        SingleLineTextRadioBtnView.CheckedChangeListener specificTimeViewListener = (CompoundButton buttonView, boolean isChecked) -> {
            timeLine.setVisibility(isChecked ? VISIBLE : GONE);
            if (DeviceInfoUtils.getOsApiLevel() >= Build.VERSION_CODES.LOLLIPOP) {
                sunLine.setVisibility(isChecked ? VISIBLE : GONE);
            }

            timePickerView.setVisibility(
                isChecked ? View.VISIBLE : View.GONE);
            if (isChecked) {
                uncheckOthers(specificTimeView);
                selectedTimeView = specificTimeView;
            }
            if (itemCheckChangeListener != null) {
                itemCheckChangeListener.onSpecificTimeCheckChange(isChecked);
            }
        };
        specificTimeView.setOnCheckedChangeListener(specificTimeViewListener);
    }

    public void setShowSunLayout(boolean showSunLayout) {
        this.showSunLayout = showSunLayout;
    }

    /**
     * Acts only when the argument is true, despite its name. It hides the sun rows, the more row
     * and the divider, then checks the specific-time row.
     */
    public void setNoRepeat(boolean isRepeat) {
        if (!isRepeat) {
            return;
        }
        findViewById(R.id.sunLine).setVisibility(GONE);
        sunsetView.setVisibility(GONE);
        sunriseView.setVisibility(GONE);
        moreView.setVisibility(GONE);
        dividerView.setVisibility(GONE);
        timePickerView.setVisibility(VISIBLE);
        specificTimeView.setChecked(true);
        // Replaces the listener from bindSpecificTimeListeners. The picker stays visible even when
        // the row is unchecked, and no other rows are unchecked.
        SingleLineTextRadioBtnView.CheckedChangeListener specificTimeViewListener = (buttonView, isChecked) -> {
            timePickerView.setVisibility(View.VISIBLE);
            selectedTimeView = specificTimeView;
            if (itemCheckChangeListener != null) {
                itemCheckChangeListener.onSpecificTimeCheckChange(isChecked);
            }
        };
        specificTimeView.setOnCheckedChangeListener(specificTimeViewListener);
    }

    public void setTimeChangeListener(TimePickerView.TimeChangeListener listener) {
        if (timePickerView != null) {
            timePickerView.setTimeChangeListener(listener);
        }
    }

    public void setOnItemCheckChangeListener(OnItemCheckChangeListener listener) {
        this.itemCheckChangeListener = listener;
    }

    /**
     * Releases the shared location helper on API 21 or higher and drops the handler.
     * onSunriseChecked and onSunsetChecked create a new handler if a request is needed later.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (DeviceInfoUtils.getOsApiLevel() >= 21) {
            LocationHelper locationHelper = LocationHelper.INSTANCE;
            locationHelper.releaseLocation();
        }
        sunTimeHandler = null;
    }

    public final void loadLocation() {
        bindListeners();
        // A cached location avoids a new lookup. Otherwise loadCachedLocation is passed as the
        // location callback, so a later fix enables the sun rows the same way.
        if (loadCachedLocation()) return;
        LocationHelper locationHelper = LocationHelper.INSTANCE;
        locationHelper.getCurrentLocation(this::loadCachedLocation);
    }

    /**
     * Succeeds only when the helper is initialised and both city and province are non-empty. It
     * then copies them and enables the sun rows. On false, fields and row state are left
     * untouched.
     */
    public final boolean loadCachedLocation() {
        LocationHelper locationHelper = LocationHelper.INSTANCE;
        if (locationHelper.isInit() && !TextUtils.isEmpty(locationHelper.getCurrentCity())
                && !TextUtils.isEmpty(locationHelper.getCurrentProvince())) {
            currentCity = locationHelper.getCurrentCity();
            currentProvince = locationHelper.getCurrentProvince();
            setStatusOfSunsetNSunrise(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gson stores a null time as JsonNull, so both keys are always present even before any
     * response.
     */
    public JsonObject getInnerResult() {
        JsonObject result = new com.google.gson.JsonObject();
        result.addProperty(TimeLocationInfo.Type.SUNRISE.getName(), sunriseTime);
        result.addProperty(TimeLocationInfo.Type.SUNSET.getName(), sunsetTime);

        return result;
    }

    public interface OnMoreClickListener {}

    public final void onSunriseChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            uncheckOthers(sunriseView);
            selectedTimeView = sunriseView;

            // Without a location the user is told to retry. The row is forced unchecked only when
            // showSunLayout is set; otherwise it stays checked with no request.
            if (currentCity == null
                    || currentProvince == null
                    || currentCity.isEmpty()
                    || currentProvince.isEmpty()) {
                ToastHelper.showToast(R.string.retry_location);
                if (showSunLayout) {
                    sunriseView.setChecked(false);
                    sunriseLayout.setVisibility(View.GONE);
                }
            } else {
                if (sunriseTime == null) {
                    if (sunTimeHandler == null) {
                        sunTimeHandler = new SunTimeHandler(this);
                    }
                    // Slots go in a fixed order, city first and then province.
                    ArrayList<InquirySlot> slots = new ArrayList<>();
                    InquirySlot inquirySlot1 = InquirySlot.builder().value(currentCity).build();
                    InquirySlot inquirySlot2 = InquirySlot.builder().value(currentProvince).build();
                    slots.add(inquirySlot1);
                    slots.add(inquirySlot2);
                    InquiryReq inquiryReq = InquiryReq.builder()
                            .intent("weather-city-sunrise-sunset")
                            .slots(slots)
                            .build();
                    // The request asks for both times, so after it succeeds, checking either sun
                    // row makes no second request.
                    NetworkService.proxy().inquiryTimeBody(inquiryReq).enqueue(new SunTimeCallback(this, false));
                    if (progressView != null) {
                        progressView.setVisibility(View.VISIBLE);
                    }
                }
                if (showSunLayout) {
                    sunriseLayout.setVisibility(View.VISIBLE);
                    sunsetLayout.setVisibility(View.GONE);
                }
            }
        }
        // The listener hears every state, including unchecks and checks that ended with the
        // location toast.
        if (itemCheckChangeListener != null) {
            itemCheckChangeListener.onSunriseCheckChange(isChecked);
        }
    }

    public final void onSunsetChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            uncheckOthers(sunsetView);
            selectedTimeView = sunsetView;
            if (currentCity == null
                    || currentProvince == null
                    || currentCity.isEmpty()
                    || currentProvince.isEmpty()) {
                ToastHelper.showToast(R.string.retry_location);
                if (showSunLayout) {
                    sunsetView.setChecked(false);
                    sunsetLayout.setVisibility(View.GONE);
                }
            } else {
                if (sunsetTime == null) {
                    if (sunTimeHandler == null) {
                        sunTimeHandler = new SunTimeHandler(this);
                    }
                    ArrayList<InquirySlot> slots = new ArrayList<>();
                    InquirySlot inquirySlot1 = InquirySlot.builder().value(currentCity).build();
                    InquirySlot inquirySlot2 = InquirySlot.builder().value(currentProvince).build();
                    slots.add(inquirySlot1);
                    slots.add(inquirySlot2);
                    InquiryReq inquiryReq = InquiryReq.builder()
                            .intent("weather-city-sunrise-sunset")
                            .slots(slots)
                            .build();
                    NetworkService.proxy().inquiryTimeBody(inquiryReq).enqueue(new SunTimeCallback(this, true));
                    if (progressView != null) {
                        progressView.setVisibility(View.VISIBLE);
                    }
                    // Unlike the sunrise path, the sunset row is unchecked while the request is
                    // pending. SunTimeHandler message 0 stores the times and checks this row
                    // again.
                    sunsetView.setChecked(false);
                }
                if (showSunLayout) {
                    sunsetLayout.setVisibility(View.VISIBLE);
                    sunriseLayout.setVisibility(View.GONE);
                }
            }
        }
        if (itemCheckChangeListener != null) {
            itemCheckChangeListener.onSunsetCheckChange(isChecked);
        }
    }

    /**
     * Rows are compared by identity, and each other row of the two known radio types is unchecked.
     * Any other view type in the list is skipped.
     */
    public final void uncheckOthers(RelativeLayout currentView) {
        Iterator iterator = radioViews.iterator();
        while (iterator.hasNext()) {
            View view = (View) iterator.next();
            if (view != currentView) {
                if (view instanceof SingleLineTextRadioBtnView) {
                    ((SingleLineTextRadioBtnView) FindBugs.nonNullCast(view)).setChecked(false);
                } else if (view instanceof DoubleLineTextRadioBtnView) {
                    ((DoubleLineTextRadioBtnView) FindBugs.nonNullCast(view)).setChecked(false);
                } else {
                    FindBugs.nop();
                }
            }
        }
    }

    public interface OnItemCheckChangeListener {
        void onSpecificTimeCheckChange(boolean isChecked);

        void onSunsetCheckChange(boolean isChecked);

        void onSunriseCheckChange(boolean isChecked);
    }

    /**
     * Runs on the handler's thread, so UI changes here are safe to make from network results
     * posted to it.
     */
    public static final class SunTimeHandler extends SafeHandler {
        public final TimePointView view;

        public SunTimeHandler(TimePointView view) {
            this.view = view;
        }

        @Override
        public final void handleMessageSafely(@NonNull Message message) {
            // Message 0 and message 1 both expect a TimeData payload and store both times. Message
            // 0 then checks the sunset row and message 1 checks the sunrise row. Any other code
            // shows the network-not-ready toast.
            int what = message.what;
            if (what == 0) {
                TimeData data = (TimeData) FindBugs.cast(message.obj);
                view.sunriseTime = data.getSunrise();
                view.sunsetTime = data.getSunset();
                DoubleLineTextRadioBtnView sunsetView = view.sunsetView;
                if (sunsetView != null) {
                    sunsetView.setChecked(true);
                }
            } else if (what == 1) {
                TimeData data = (TimeData) FindBugs.cast(message.obj);
                view.sunriseTime = data.getSunrise();
                view.sunsetTime = data.getSunset();
                DoubleLineTextRadioBtnView sunriseView = view.sunriseView;
                if (sunriseView != null) {
                    sunriseView.setChecked(true);
                }
            } else {
                ToastHelper.showToast(R.string.hiscenario_network_not_ready);
            }

            // The progress overlay is hidden whatever the message code, including on failure.
            View progressView = view.progressView;
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
        }
    }
}
