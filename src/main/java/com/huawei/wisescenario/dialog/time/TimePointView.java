/*
 * Lets the user pick a time point: a specific time from a wheel picker, or sunrise or sunset for
 * the device's city. The constructor wires the views and, on API 21 or later, starts location
 * through the shared LocationCache. Once a city and province are known, the sunrise and sunset
 * options are enabled. Choosing one of them before its time is known sends an asynchronous inquiry
 * and unchecks the option. The reply comes back through TimePointHandler, which stores both times
 * and checks the option again. The radio views are kept mutually exclusive by uncheckOtherRadios,
 * and the last pick is recorded in selectedTimeView.
 */
package com.huawei.wisescenario.dialog.time;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.DeviceUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.common.safehandler.SafeHandler;
import com.huawei.hiscenario.DebouncedClickListener;
import com.huawei.hiscenario.LocationCache;
import com.huawei.hiscenario.AppInstallChecker;
import com.huawei.hiscenario.FeatureFlags;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.InquirySlot;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.ui.view.DoubleLineTextRadioBtnView;
import com.huawei.hiscenario.ui.view.HarmonyDividerView;
import com.huawei.hiscenario.ui.view.SingleLineTextMoreView;
import com.huawei.hiscenario.ui.view.SingleLineTextRadioBtnView;
import com.huawei.hiscenario.ui.view.TouchableChildrenFrameLayout;
import com.huawei.hiscenario.ui.view.timepickerview.TimePickerView;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.wisescenario.bean.TimeLocationInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 时间点设置控件，支持具体时间、日出和日落
 */
public class TimePointView extends RelativeLayout {
    public static final Logger LOGGER = LoggerFactory.getLogger(TimePointView.class);
    /**
     * Message codes for TimePointHandler: the first two say which option to check again once times
     * arrive, and MESSAGE_ERROR shows a network toast.
     */
    private static final int MESSAGE_SUNSET = 0;
    private static final int MESSAGE_SUNRISE = 1;
    private static final int MESSAGE_ERROR = 2;
    /**
     * Options that exclude each other. It holds specificTimeView, and also sunriseView and
     * sunsetView on API 21 or later.
     */
    public final List<View> radioViews = new ArrayList<>();
    public final TimePointHandler handler = new TimePointHandler(this);
    public String currentCity;
    public String currentProvince;
    public OnMoreClickListener moreClickListener;
    public OnItemCheckChangeListener itemCheckListener;
    public SingleLineTextMoreView moreView;
    public SingleLineTextRadioBtnView specificTimeView;
    public DoubleLineTextRadioBtnView sunsetView;
    public DoubleLineTextRadioBtnView sunriseView;
    public View timeLine;
    public View sunLine;
    /**
     * Sunrise and sunset texts from the last successful inquiry. Both are set together by the
     * handler, and they stay null until a reply arrives.
     */
    public String sunsetTime;
    public String sunriseTime;
    public AMapLocationClient locationClient;
    public TimePickerView timePickerView;
    public HarmonyDividerView dividerView;
    public TouchableChildrenFrameLayout progressView;
    /**
     * The option most recently chosen by a select or toggle method. It is not cleared when that
     * option is later unchecked, or when its fetch fails.
     */
    public View selectedTimeView;

    public TimePointView(Context context) {
        this(context, null);
    }

    public TimePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePointView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * Every shorter constructor delegates here, so inflating and wiring happen exactly once per
     * instance.
     */
    public TimePointView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        View rootView = LayoutInflater.from(context)
            .inflate(R.layout.hiscenario_dialog_normalized_time_point_main_page, this);
        specificTimeView = rootView.findViewById(R.id.specificTimeView);
        timePickerView = rootView.findViewById(R.id.timePickerView);
        moreView = rootView.findViewById(R.id.more);
        sunsetView = rootView.findViewById(R.id.sunsetView);
        sunriseView = rootView.findViewById(R.id.sunriseView);
        timeLine = rootView.findViewById(R.id.timeLine);
        sunLine = rootView.findViewById(R.id.sunLine);
        // The casts assume the inflated layout puts these three rows inside a LinearLayout; any
        // other parent type would throw ClassCastException here.
        ViewGroup.LayoutParams specificTimeLayoutParams = specificTimeView.getLayoutParams();
        FindBugs.cast(specificTimeLayoutParams);
        LinearLayout.LayoutParams specificTimeParams = (LinearLayout.LayoutParams) specificTimeLayoutParams;
        ViewGroup.LayoutParams sunsetLayoutParams = sunsetView.getLayoutParams();
        FindBugs.cast(sunsetLayoutParams);
        LinearLayout.LayoutParams sunsetParams = (LinearLayout.LayoutParams) sunsetLayoutParams;
        ViewGroup.LayoutParams sunriseLayoutParams = sunriseView.getLayoutParams();
        FindBugs.cast(sunriseLayoutParams);
        LinearLayout.LayoutParams sunriseParams = (LinearLayout.LayoutParams) sunriseLayoutParams;
        // With a large font scale, the rows get 16 dp of extra spacing below them, and the
        // specific-time row also gets 16 dp above it.
        if (AppInstallChecker.isBigFontScale()) {
            specificTimeParams.setMargins(0, CollectionUtils.dpToPx(16.0F), 0,
                CollectionUtils.dpToPx(16.0F));
            sunriseParams.setMargins(0, 0, 0, CollectionUtils.dpToPx(16.0F));
            sunsetParams.setMargins(0, 0, 0, CollectionUtils.dpToPx(16.0F));
        }
        dividerView = rootView.findViewById(R.id.harmonyDividerView);
        // Sunrise and sunset start disabled until a city and province are known, which is shown by
        // hasCachedLocation returning true.
        setSunsetSunriseEnabled(false);
        radioViews.add(specificTimeView);
        // Below API 21 the sun options and their divider lines are hidden, are never added to
        // radioViews, and no location is requested.
        if (DeviceUtils.getApiLevel() >= 21) {
            radioViews.add(sunriseView);
            radioViews.add(sunsetView);
            startLocation(context);
        } else {
            timeLine.setVisibility(GONE);
            sunLine.setVisibility(GONE);
            sunriseView.setVisibility(GONE);
            sunsetView.setVisibility(GONE);
        }
        initListeners();
        // This is found last, so setProgressVisible ignores any calls made earlier in
        // construction.
        progressView = this.findViewById(R.id.progress_view);
    }

    /**
     * If location is turned off by the feature flag, this returns before binding the sun
     * listeners, so those options stay disabled and unbound. Listeners are bound before the cache
     * check so they work whether the location is cached or arrives later.
     */
    public final void startLocation(Context context) {
        if (!FeatureFlags.locationEnabled) {
            return;
        }
        bindCheckListeners();
        if (hasCachedLocation()) {
            return;
        }
        locationClient = new AMapLocationClient(context);
        // A new client is made only when no usable cached location exists, and hasCachedLocation
        // is passed to the shared cache as its callback. onDetachedFromWindow stops this client
        // again.
        LocationCache.INSTANCE.startLocation(locationClient, this::hasCachedLocation);
    }

    /**
     * Succeeds only when the cache says it is located and both city and province are non-empty. It
     * then copies them into this view and enables the sun options, so a call has side effects even
     * when its result is ignored.
     */
    public final boolean hasCachedLocation() {
        if (LocationCache.INSTANCE.isLocated && !TextUtils.isEmpty(
            LocationCache.INSTANCE.city) && !TextUtils.isEmpty(LocationCache.INSTANCE.province)) {
            currentCity = LocationCache.INSTANCE.city;
            currentProvince = LocationCache.INSTANCE.province;
            setSunsetSunriseEnabled(true);
            return true;
        }
        return false;
    }

    /**
     * Listener for the specific-time row in normal mode. Unchecking it hides the picker and lines,
     * but it never checks another option.
     */
    private void onSpecificTimeToggled(CompoundButton buttonView, boolean isChecked) {
        // 打开显示滚轮，关闭隐藏滚轮
        timeLine.setVisibility(isChecked ? VISIBLE : GONE);
        // sunLine is only touched on API 21 or later, because the constructor hid it for good
        // below that.
        if (DeviceUtils.getApiLevel() >= 21) {
            sunLine.setVisibility(isChecked ? VISIBLE : GONE);
        }
        timePickerView.setVisibility(isChecked ? VISIBLE : GONE);
        if (isChecked) {
            uncheckOtherRadios(specificTimeView);
            selectedTimeView = specificTimeView;
        }
        if (itemCheckListener != null) {
            itemCheckListener.onSpecificTimeCheckChange(isChecked);
        }
    }

    /**
     * Checking sunrise hands off to selectSunrise. The listener is told about every change,
     * including the automatic uncheck made while a fetch is running.
     */
    private void onSunriseToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectSunrise();
        }
        if (itemCheckListener != null) {
            itemCheckListener.onSunriseCheckChange(isChecked);
        }
    }

    private void onSunsetToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectSunset();
        }
        if (itemCheckListener != null) {
            itemCheckListener.onSunsetCheckChange(isChecked);
        }
    }

    /**
     * Listener used in no-repeat mode. The picker stays visible even when the row is unchecked,
     * and the other radios are left alone.
     */
    private void onSpecificTimeSwitched(CompoundButton buttonView, boolean isChecked) {
        timePickerView.setVisibility(VISIBLE);
        selectedTimeView = specificTimeView;
        if (itemCheckListener != null) {
            itemCheckListener.onSpecificTimeCheckChange(isChecked);
        }
    }

    private void setSunsetSunriseEnabled(boolean isEnabled) {
        if (sunriseView != null) {
            sunriseView.setEnabled(isEnabled);
        }
        if (sunsetView != null) {
            sunsetView.setEnabled(isEnabled);
        }
    }

    /**
     * Only the more row and the specific-time row get listeners here. The sun rows are bound in
     * bindCheckListeners, and only when location is enabled.
     */
    public final void initListeners() {
        moreView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (moreClickListener != null) {
                    moreClickListener.onMoreClick();
                }
            }
        });
        specificTimeView.setOnCheckedChangeListener(this::onSpecificTimeToggled);
    }

    /**
     * Unchecks every registered option except target. Each setChecked(false) fires that view's own
     * change listener, so the item listener hears about it. Views of other types are skipped.
     */
    public final void uncheckOtherRadios(View target) {
        for (View radioView : radioViews) {
            if (radioView != target) {
                if (radioView instanceof SingleLineTextRadioBtnView) {
                    ((SingleLineTextRadioBtnView) FindBugs.nonNullCast(radioView)).setChecked(false);
                } else if (radioView instanceof DoubleLineTextRadioBtnView) {
                    ((DoubleLineTextRadioBtnView) FindBugs.nonNullCast(radioView)).setChecked(false);
                } else {
                    FindBugs.nop();
                }
            }
        }
    }

    /**
     * 设置日出按钮的选中状态
     *
     * @param isSelected 按钮的选中状态
     */
    public void setSunriseChecked(boolean isSelected) {
        if (sunriseView != null) {
            sunriseView.setChecked(isSelected);
        }
    }

    /**
     * Called from startLocation, so the sun rows react to checks only on API 21 or later with
     * location enabled.
     */
    public final void bindCheckListeners() {
        sunriseView.setOnCheckedChangeListener(this::onSunriseToggled);
        sunsetView.setOnCheckedChangeListener(this::onSunsetToggled);
    }

    /**
     * 设置日落按钮的选中状态
     *
     * @param isSelected 按钮的选中状态
     */
    public void setSunsetChecked(boolean isSelected) {
        if (sunsetView != null) {
            sunsetView.setChecked(isSelected);
        }
    }

    /**
     * 选中日出，尚无日出时间时请求日出日落时间
     */
    public void selectSunrise() {
        // The selection is recorded before the location check, so selectedTimeView points at
        // sunrise even when the choice is refused.
        uncheckOtherRadios(sunriseView);
        selectedTimeView = sunriseView;
        if (currentCity != null && currentProvince != null && !currentCity.isEmpty() && !currentProvince.isEmpty()) {
            // Example: sunriseTime is null, so fetchSunriseSunset(false) runs and sunrise is
            // unchecked, which tells the listener false. A reply with resCode 200 sets both times
            // and calls setSunriseChecked(true). That reenters selectSunrise, and now sunriseTime
            // is set, so the option stays checked.
            if (sunriseTime == null) {
                fetchSunriseSunset(false);
                sunriseView.setChecked(false);
            }
        } else {
            // Without a city and province, nothing is fetched; a retry-location toast is shown and
            // the check is undone.
            ToastHelper.showToast(R.string.retry_location);
            sunriseView.setChecked(false);
        }
    }

    /**
     * Sends one inquiry with city then province as slots. Whichever option asked, the reply
     * carries both times. isSunset only chooses which option the handler checks again.
     */
    public final void fetchSunriseSunset(boolean isSunset) {
        List<InquirySlot> slots = new ArrayList<>();
        slots.add(InquirySlot.builder().value(currentCity).build());
        slots.add(InquirySlot.builder().value(currentProvince).build());
        InquiryReq req = InquiryReq.builder().intent("weather-city-sunrise-sunset").slots(slots).build();
        // The callback never touches views itself. Every outcome is posted to the handler, which
        // applies it and hides the progress view.
        NetworkService.proxy().inquiryTimeBody(req).enqueue(new ResultCallback<TimeBody>() {
            @Override
            public void onFailure(Throwable throwable) {
                LOGGER.error("Cannot get sunrise sunset response.");
                handler.sendEmptyMessage(MESSAGE_ERROR);
            }

            @Override
            public void onResponse(Response<TimeBody> response) {
                // Only a transport-level OK together with a body resCode of 200 counts as success.
                // All other outcomes fall through to MESSAGE_ERROR below.
                if (response.isOK()) {
                    TimeBody body = response.getBody();
                    if (body.getResCode() == 200) {
                        Message message = Message.obtain();
                        message.what = isSunset ? MESSAGE_SUNSET : MESSAGE_SUNRISE;
                        message.obj = body.getData();
                        handler.sendMessage(message);
                        return;
                    }
                    LOGGER.error("Cannot get sunrise sunset response, resCode={}", body.getResCode());
                } else {
                    ResponseLogger.logFailure(response, LOGGER, "Cannot get sunrise sunset response, code={}");
                }
                handler.sendEmptyMessage(MESSAGE_ERROR);
            }
        });
        // The progress view is shown after the request is queued; the handler hides it on both
        // success and error.
        setProgressVisible(true);
    }

    /**
     * 选中日落，尚无日落时间时请求日出日落时间
     */
    public void selectSunset() {
        // Mirrors selectSunrise for sunset. Because one reply fills both times, choosing sunset
        // after sunrise has loaded checks it without a new request, unless the reply held no
        // sunset.
        uncheckOtherRadios(sunsetView);
        selectedTimeView = sunsetView;
        if (currentCity != null && currentProvince != null && !currentCity.isEmpty() && !currentProvince.isEmpty()) {
            if (sunsetTime == null) {
                fetchSunriseSunset(true);
                sunsetView.setChecked(false);
            }
        } else {
            ToastHelper.showToast(R.string.retry_location);
            sunsetView.setChecked(false);
        }
    }

    /**
     * 设置进度条是否可见
     *
     * @param isVisible 是否可见
     */
    public void setProgressVisible(boolean isVisible) {
        // Before progressView is found in the constructor, or if the layout lacks it, this does
        // nothing.
        if (progressView != null) {
            progressView.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public String getCurrentProvince() {
        return currentProvince;
    }

    /**
     * 日出日落界面的内部结果
     *
     * @return 日出日落界面的内部结果
     */
    public JsonObject getInnerResult() {
        // Holds the two stored times under the type names. Gson writes a null time as JSON null,
        // so before any fetch both values are null.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(TimeLocationInfo.Type.SUNRISE.getName(), sunriseTime);
        jsonObject.addProperty(TimeLocationInfo.Type.SUNSET.getName(), sunsetTime);
        return jsonObject;
    }

    public SingleLineTextMoreView getMoreView() {
        return moreView;
    }

    public View getSelectedTimeView() {
        return selectedTimeView;
    }

    /**
     * 获取具体时间代理对象
     *
     * @return 返回具体时间的代理对象
     */
    public SingleLineTextRadioBtnView getSpecificTimeView() {
        return specificTimeView;
    }

    public String getSunriseTime() {
        return sunriseTime;
    }

    /**
     * 获取日出代理对象
     *
     * @return 返回日出的代理对象
     */
    public DoubleLineTextRadioBtnView getSunriseView() {
        return sunriseView;
    }

    public String getSunsetTime() {
        return sunsetTime;
    }

    /**
     * 获取日落的代理对象
     *
     * @return 返回日落的代理对象
     */
    public DoubleLineTextRadioBtnView getSunsetView() {
        return sunsetView;
    }

    public TimePickerView getTimePickerView() {
        return timePickerView;
    }

    /**
     * 释放资源
     */
    @Override
    public void onDetachedFromWindow() {
        // Stops location only where it could have started, on API 21 or later, and clears the
        // client reference so it is not reused.
        super.onDetachedFromWindow();
        if (DeviceUtils.getApiLevel() >= 21) {
            LocationCache.INSTANCE.stopLocation(locationClient);
            locationClient = null;
        }
        // Marking the host dead and clearing queued messages stops a late network reply from
        // updating this detached view.
        handler.setHostAlive(false);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置组件是否不可重复,默认可重复
     *
     * @param isNoRepeat 是否不可重复
     */
    public void setNoRepeat(boolean isNoRepeat) {
        // Passing false does nothing, so this mode cannot be undone on the same instance.
        if (isNoRepeat) {
            findViewById(R.id.sunLine).setVisibility(GONE);
            sunsetView.setVisibility(GONE);
            sunriseView.setVisibility(GONE);
            moreView.setVisibility(GONE);
            dividerView.setVisibility(GONE);
            timePickerView.setVisibility(VISIBLE);
            // The row is checked while the normal toggle listener is still attached, so if it was
            // unchecked, that listener handles this change. After the swap, unchecking no longer
            // hides the picker.
            specificTimeView.setChecked(true);
            specificTimeView.setOnCheckedChangeListener(this::onSpecificTimeSwitched);
        }
    }

    /**
     * 设置单个条目的勾选监听器
     *
     * @param listener 监听器
     */
    public void setOnItemCheckChangeListener(OnItemCheckChangeListener listener) {
        itemCheckListener = listener;
    }

    /**
     * 设置更多点击事件的监听器
     *
     * @param listener 监听器
     */
    public void setOnMoreClickListener(OnMoreClickListener listener) {
        moreClickListener = listener;
    }

    /**
     * 设置选择时间滚轮的监听器
     *
     * @param listener 监听器
     */
    public void setTimeChangeListener(TimePickerView.TimeChangeListener listener) {
        if (timePickerView != null) {
            timePickerView.setTimeChangeListener(listener);
        }
    }

    /**
     * 更多点击监听器
     */
    public interface OnMoreClickListener {
        /**
         * 回调更多点击事件
         */
        void onMoreClick();
    }

    /**
     * 条目勾选监听器
     */
    public interface OnItemCheckChangeListener {
        /**
         * 具体时间勾选变化回调
         *
         * @param isChecked 当前按钮勾选状态
         */
        void onSpecificTimeCheckChange(boolean isChecked);

        /**
         * 日出勾选变化回调
         *
         * @param isChecked 当前按钮勾选状态
         */
        void onSunriseCheckChange(boolean isChecked);

        /**
         * 日落勾选变化回调
         *
         * @param isChecked 当前按钮勾选状态
         */
        void onSunsetCheckChange(boolean isChecked);
    }

    /**
     * Brings inquiry results back to the view. It holds the host strongly, and relies on the alive
     * flag and message clearing in onDetachedFromWindow to stop updates after detach.
     */
    public static final class TimePointHandler extends SafeHandler {
        public final TimePointView host;

        public TimePointHandler(TimePointView host) {
            this.host = host;
        }

        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            // Both message types store sunrise and sunset from the same data object. They differ
            // only in which option is checked again, and that recheck reenters the select method.
            if (msg.what == MESSAGE_SUNSET) {
                Object obj = msg.obj;
                FindBugs.cast(obj);
                TimeData body = (TimeData) obj;
                host.sunriseTime = body.sunrise;
                host.sunsetTime = body.sunset;
                host.setSunsetChecked(true);
            } else if (msg.what == MESSAGE_SUNRISE) {
                Object obj = msg.obj;
                FindBugs.cast(obj);
                TimeData body = (TimeData) obj;
                host.sunriseTime = body.sunrise;
                host.sunsetTime = body.sunset;
                host.setSunriseChecked(true);
            } else {
                ToastHelper.showToast(R.string.hiscenario_network_not_ready);
            }
            // The spinner is hidden on every message type, including errors.
            host.setProgressVisible(false);
        }
    }
}
