/*
 * Lets the user pick a schedule trigger: a list of specific clock times, sunrise, or sunset, plus
 * a repeat setting, then move on with the next-step button. The activity is the passive view of an
 * MVP pair. It finds the widgets, attaches the presenter's adapter, layout manager and decoration
 * to the time list, and forwards clicks to SpecificTimePresenter, which reads and updates the
 * screen through the SpecificTimeContact.View methods. Results that arrive later (sun times from
 * the cloud, repeat-dialog JSON, time-picker output) come back as LifeCycleBus events subscribed
 * in initDataBus. The three radio rows act as one exclusive group because each checked listener
 * unchecks the other two.
 */
package com.huawei.hiscenario.create.page.ability.schedule.specifictime;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.PermissionHelper;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.dialog.GenericUIBaseDialog;
import com.huawei.hiscenario.common.dialog.TimePickerDialog;
import com.huawei.hiscenario.common.dialog.smarthome.SmartHomeDialog;
import com.huawei.hiscenario.common.dialog.time.DoubleLineTextRadioBtnView;
import com.huawei.hiscenario.ui.view.SingleLineTextMoreView;
import com.huawei.hiscenario.common.dialog.time.SingleLineTextRadioBtnView;
import com.huawei.hiscenario.ui.view.HarmonyDividerView;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.DeviceInfoUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.SpecificTimeAdapter;
import com.huawei.hiscenario.create.base.BaseMvpActivity;
import com.huawei.hiscenario.create.bean.DelayTimeResultParams;
import com.huawei.hiscenario.create.bean.SpecificTimeBean;
import com.huawei.hiscenario.ui.view.TouchableChildrenFrameLayout;
import com.huawei.wisescenario.dialog.time.TimeData;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.util.MultiClickUtils;
import com.huawei.hiscenario.util.PermissionDenyDialogUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

public class SpecificTimeActivity extends BaseMvpActivity<SpecificTimePresenter>
    implements SpecificTimeContact.View, ResultCallback2 {
    protected SingleLineTextRadioBtnView mSpecificTimeView;

    protected HwRecyclerView mTimeRecyclerView;

    protected DoubleLineTextRadioBtnView mSunriseView;

    protected DoubleLineTextRadioBtnView mSunsetView;

    protected SingleLineTextMoreView mRepeatMore;

    protected HwButton mNextStep;

    protected LinearLayout mLlSunSetting;

    protected HarmonyDividerView mSunLine;

    protected TouchableChildrenFrameLayout mProgressView;
    /**
     * Unit selections handed to the presenter through the getters below; nothing in this class
     * reassigns them after these defaults.
     */
    protected int sunriseUnit = 2;
    protected int sunsetUnit = 2;
    protected int sunriseTimeUnit = 3;
    protected int sunsetTimeUnit = 3;
    protected TextView tvTimeDesc;
    /**
     * Number taken from the launching intent or from saved state and stored as the adapter's
     * extraItemCount; it is saved again in onSaveInstanceState so it survives recreation.
     */
    private int eventNum = 0;

    private void getLocationPermission() {
        // Skips the request when no presenter exists, so onCreateImpl can call it unconditionally.
        if (presenter == null) {
            return;
        }
        presenter.getLocationPermission(this);
    }

    private void initDataBus() {
        // The sun-time lookup failed: clear both sun options, hide the spinner that the sun
        // listeners showed, and tell the user the network is not ready.
        LifeCycleBus.getInstance().subscribe(this, "sun_cloud_failure", object -> {
            mSunsetView.setChecked(false);
            mSunriseView.setChecked(false);
            mProgressView.setVisibility(View.GONE);
            ToastHelper.showToast(R.string.hiscenario_network_not_ready);
        });
        // The sun-time lookup succeeded: hide the spinner and pass the sunrise and sunset strings
        // from the TimeData payload to the presenter.
        LifeCycleBus.getInstance().subscribe(this, "sun_cloud_success", object -> {
            mProgressView.setVisibility(View.GONE);
            TimeData timeData = FindBugs.cast(object);
            presenter.setSunriseTime(timeData.getSunrise());
            presenter.setSunsetTime(timeData.getSunset());
        });

        // Builds the repeat dialog from the JSON the model delivered, using the presenter's dialog
        // params and the "repeat.defaultValue" key. It is shown only if SmartHomeDialog.create
        // returned a dialog.
        LifeCycleBus.getInstance().subscribe(this, "repeat_json", object -> {
            JsonObject jsonObject = FindBugs.cast(object);
            GenericUIBaseDialog dialog = SmartHomeDialog.create(jsonObject, presenter.getDialogParams(),
                "repeat.defaultValue", false);
            if (dialog != null) {
                dialog.show(getSupportFragmentManager());
            }
        });
        // The time picker posts its result here as a SpecificTimeBean, and the presenter adds it
        // to the list.
        LifeCycleBus.getInstance().subscribe(this, "TimePickerDialog", object -> {
            SpecificTimeBean bean = FindBugs.cast(object);
            presenter.addSpecificTimeItem(bean);
        });
    }

    private void initMoreIndicator() {
        presenter.initRepeatIndicator();
    }

    private void initTimeRecyclerView(Bundle savedInstanceState) {
        // After recreation the count comes from the saved Bundle. On first launch the intent must
        // carry extras, and getInt yields 0 when "intent_key_event_num" is absent.
        if (savedInstanceState != null) {
            eventNum = savedInstanceState.getInt("eventNum");
        } else {
            eventNum = new SafeIntent(getIntent()).getExtras().getInt("intent_key_event_num");
        }
        SpecificTimeAdapter adapter = presenter.getTimeAdapter();
        // Set before the adapter is attached, so the first layout pass already sees the extra
        // count.
        adapter.extraItemCount = eventNum;
        mTimeRecyclerView.setAdapter(adapter);
        mTimeRecyclerView.setLayoutManager(presenter.getTimeLayoutManager());
        mTimeRecyclerView.addItemDecoration(presenter.getDirection());
    }

    private void initUi() {
        mSpecificTimeView = findViewById(R.id.specificTimeView);
        mTimeRecyclerView = findViewById(R.id.time_recycler);
        mSunriseView = findViewById(R.id.sunriseView);
        tvTimeDesc = findViewById(R.id.tv_Time_Desc);
        mSunsetView = findViewById(R.id.sunsetView);
        mRepeatMore = findViewById(R.id.repeat_more);
        mNextStep = findViewById(R.id.nextStep);
        // Stays disabled until a choice is made; the radio listeners and setNextEnable toggle it.
        mNextStep.setEnabled(false);
        mLlSunSetting = findViewById(R.id.ll_sun_setting);
        mSunLine = findViewById(R.id.sun_line);
        mProgressView = findViewById(R.id.progress_view);
        mTitleView.getRightImageButton().setVisibility(View.GONE);
        mTitleView.getLeftImageButton().setOnClickListener(v -> finish());
        mTitleView.setTitle(R.string.hiscenario_time_schedule);
        tvTimeDesc.setText(getResources().getString(R.string.hiscenario_phone_dormancy_prompt_va));
    }

    /**
     * With a large font scale, adds 16dp vertical margins around the three radio rows. The casts
     * require these rows to sit directly inside LinearLayouts.
     */
    private void setBigSize() {
        LinearLayout.LayoutParams lp = FindBugs.cast(mSpecificTimeView.getLayoutParams());
        LinearLayout.LayoutParams lp3 = FindBugs.cast(mSunsetView.getLayoutParams());
        LinearLayout.LayoutParams lp2 = FindBugs.cast(mSunriseView.getLayoutParams());
        if (AppUtils.isFontScaleL()) {
            lp.setMargins(0, SizeUtils.dp2px(16.0F), 0, SizeUtils.dp2px(16.0F));
            lp2.setMargins(0, 0, 0, SizeUtils.dp2px(16.0F));
            lp3.setMargins(0, 0, 0, SizeUtils.dp2px(16.0F));
        }
    }

    @Override
    public SpecificTimePresenter createPresenter() {
        return new SpecificTimePresenter(this);
    }

    @Override
    public void editItemTime(SpecificTimeBean bean) {
        new TimePickerDialog(bean).show(getSupportFragmentManager());
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public String getRepeatIndicator() {
        return mRepeatMore.getIndicator();
    }


    @Override
    public int getSunriseTimeUnit() {
        return sunriseTimeUnit;
    }

    @Override
    public int getSunriseUnit() {
        return sunriseUnit;
    }

    @Override
    public int getSunsetTimeUnit() {
        return sunsetTimeUnit;
    }

    @Override
    public int getSunsetUnit() {
        return sunsetUnit;
    }

    /**
     * Wires the radio group and the buttons. Checking one option unchecks the other two, and
     * unchecking the specific-time row hides its list and disables next step.
     */
    public void initClick() {
        mSpecificTimeView.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked) {
                mTimeRecyclerView.setVisibility(View.VISIBLE);
                mSunriseView.setChecked(false);
                mSunsetView.setChecked(false);
                presenter.doSpecificTimeClick();
            } else {
                mTimeRecyclerView.setVisibility(View.GONE);
                mNextStep.setEnabled(false);
            }
        });
        mSunriseView.setOnCheckedChangeListener((buttonView, isChecked1) -> {
            // Without a presenter or location permission, the sunrise choice is reverted and
            // nothing else runs. The sunset listener below repeats the same pattern.
            if (presenter == null || !presenter.checkLocationPermission(this)) {
                mSunriseView.setChecked(false);
                return;
            }
            if (isChecked1) {
                // The progress overlay stays up until a sun_cloud_success or sun_cloud_failure
                // event hides it. Next step is enabled right away, before sun times arrive.
                mProgressView.setVisibility(View.VISIBLE);
                mSpecificTimeView.setChecked(false);
                mSunsetView.setChecked(false);
                mNextStep.setEnabled(true);
                presenter.doSunriseClick();
            } else {
                mNextStep.setEnabled(false);
            }
        });
        mSunsetView.setOnCheckedChangeListener((buttonView, isChecked1) -> {
            if (presenter == null || !presenter.checkLocationPermission(this)) {
                mSunsetView.setChecked(false);
                return;
            }
            if (isChecked1) {
                mProgressView.setVisibility(View.VISIBLE);
                mSpecificTimeView.setChecked(false);
                mSunriseView.setChecked(false);
                mNextStep.setEnabled(true);
                presenter.doSunsetClick();
            } else {
                mNextStep.setEnabled(false);
            }
        });
        mRepeatMore.setOnClickListener(new MultiClickUtils.AntiShakeListener() {
            @Override
            public void onEffectiveClick(View v) {
                presenter.doRepeatMoreClick();
            }
        });
        mNextStep.setOnClickListener(new MultiClickUtils.AntiShakeListener() {
            @Override
            public void onEffectiveClick(View v) {
                presenter.doNextStepClick();
            }
        });
        // Makes specific time the default choice, set only after all listeners above are
        // registered.
        mSpecificTimeView.setChecked(true);
    }

    /**
     * Empty hook called from onCreateImpl before the time list is set up.
     */
    public void initPickerView() {

    }

    @Override
    public boolean isNextEnable() {
        return mNextStep.isEnabled();
    }

    @Override
    public boolean isSpecificCheck() {
        // Reads the row's radioButton field directly and treats a missing button as unchecked. The
        // sun rows use isRadioChecked instead.
        CompoundButton radioButton = mSpecificTimeView.radioButton;
        return (radioButton != null) && radioButton.isChecked();
    }

    @Override
    public boolean isSunriseCheck() {
        return mSunriseView.isRadioChecked();
    }

    @Override
    public boolean isSunsetCheck() {
        return mSunsetView.isRadioChecked();
    }

    /**
     * ResultCallback2 callbacks this screen ignores; only onResult is passed on to the presenter.
     */
    @Override
    public void onActionDelay(DelayTimeResultParams delayTimeResultParams) {
    }

    @Override
    public void onActionResult(GenericParams name) {
    }

    /**
     * Order matters. Views are found first, the adapter is set up before initClick's default check
     * reaches the presenter, and the location permission request is made before setSunSetting
     * starts the location setup.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_specific_mutil_time);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this,
                R.color.hiscenario_color_sub_background), this);
        initUi();
        getLocationPermission();
        initPickerView();
        initTimeRecyclerView(savedInstanceState);
        initMoreIndicator();
        initClick();
        setBigSize();
        setSunSetting();
        initDataBus();
    }

    @Override
    public void onDestroy() {
        // Releases the presenter's location client when the screen goes away; without a presenter
        // there is nothing to release.
        super.onDestroy();
        if (presenter == null) {
            return;
        }
        presenter.removeLocationClient();
    }

    @Override
    public void onEventResult(GenericParams name) {
    }

    @Override
    public void onGlobalConditionResult(GenericParams name) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request codes 2 and 3 reach the presenter. For code 3, an empty result array or a
        // denied first permission also shows the location-denied dialog.
        PermissionHelper.INSTANCE.onPermissionResult();
        if (requestCode == 2 || requestCode == 3) {
            if (presenter != null) {
                presenter.onRequestPermissionsResult(requestCode);
            }
            if (requestCode == 3) {
                if (grantResults.length <= 0 || (grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                    PermissionDenyDialogUtils.showLocationPermissionDeniedDialog(this);
                }
            }
        }
    }

    @Override
    public void onResult(GenericParams name) {
        presenter.setGenericParams(name);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps eventNum so initTimeRecyclerView can restore it without re-reading the intent.
        outState.putInt("eventNum", eventNum);
    }

    @Override
    public void setNextEnable(boolean b) {
        mNextStep.setEnabled(b);
    }

    @Override
    public void setRepeatIndicator(String indicator) {
        // A null or empty indicator leaves the current text unchanged.
        if (TextUtils.isEmpty(indicator)) {
            return;
        }
        mRepeatMore.setIndicator(indicator);
    }

    @Override
    public void setSunEnable(boolean enable) {
        // Posted through HiScenario's UI-thread runner, so callers on other threads can use it.
        HiScenario.INSTANCE.runOnUiThread(() -> {
            mSunsetView.setEnabled(enable);
            mSunriseView.setEnabled(enable);
        });
    }

    @Override
    public void setSunSetting() {
        // On API 21 and above the sun section is shown but starts disabled, then the presenter's
        // location setup begins; only a later setSunEnable(true) makes the rows tappable. Below
        // API 21 the section and its divider are hidden.
        if (DeviceInfoUtils.getOsApiLevel() >= Build.VERSION_CODES.LOLLIPOP) {
            mLlSunSetting.setVisibility(View.VISIBLE);
            mSunLine.setVisibility(View.VISIBLE);
            setSunEnable(false);
            presenter.initLocation();
        } else {
            mLlSunSetting.setVisibility(View.GONE);
            mSunLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSunriseUncheck() {
        mSunriseView.setChecked(false);
    }

    @Override
    public void setSunsetUncheck() {
        mSunsetView.setChecked(false);
    }

    @Override
    public void showTimePicker() {
        // Opens an empty picker for a new time; editItemTime opens the same dialog pre-filled with
        // an existing bean.
        new TimePickerDialog().show(getSupportFragmentManager());
    }
}
