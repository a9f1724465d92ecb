/*
 * Shows the scenario data sync setting as a single switch. onCreateImpl inflates the page through
 * the toolbar base, styles the title and back button, and picks a description by entry point. It
 * then sets the switch from the intent extra scenario_data_sync_flag, which defaults to false.
 * Each later toggle records the new state in syncEnabled and sends it to the server through
 * saveSceneDataSyncStatus, with SaveDataSyncStatusCallback handling the reply.
 */
package com.huawei.hiscenario.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.SaveDataSyncStatusCallback;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.discovery.WhetherToDisplaySceneDataSyncTips;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataSyncActivity extends AutoResizeToolbarActivity {
    /**
     * 日志
     */
    public static final Logger logger2 = LoggerFactory.getLogger(DataSyncActivity.class);
    public HwSwitch dataSyncSwitch;
    /**
     * Holds the last value the user chose on the switch; it is not set from the intent extra.
     */
    public boolean syncEnabled = false;
    public ImageButton leftImageButton;
    public TextView spDescText;
    public ImageButton rightImageButton;

    public static void reportEnableSuccess(Response resp) {
        // Reports an enable click as a success, with the response code as text; for example, code
        // 200 is sent as "200".
        BiUtils.getHiScenarioClick("click_enable_scene_data_sync", "page_scene_data_sync", "", "",
                "success", String.valueOf(resp.getCode()), "");
    }

    public static void reportDisableFailure(Response resp) {
        // Same report for a disable click, marked as a failure.
        BiUtils.getHiScenarioClick("click_disable_scene_data_sync", "page_scene_data_sync", "", "",
                "failure", String.valueOf(resp.getCode()), "");
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_data_sync);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        spDescText = findViewById(R.id.tv_sp_desc);
        int stringId;
        // Picks the description text by AccountUtils.isSmartHomeEntry().
        if (AccountUtils.isSmartHomeEntry()) {
            stringId = R.string.hiscenario_function_enabled_and_view_and_edit_scenario_cards_in_smarthome_and_other_app;
        } else {
            stringId = R.string.hiscenario_function_enabled_and_view_and_edit_scenario_cards_in_smart_assistant_and_other_app;
        }
        spDescText.setText(stringId);
        leftImageButton = titleView.getLeftImageButton();
        titleView.setTitle(R.string.hiscenario_data_sync);
        leftImageButton.setOnClickListener(this::onBackClicked);
        rightImageButton = titleView.getRightImageButton();
        // The right button is hidden, so the title bar shows only the back button and the title.
        rightImageButton.setVisibility(View.GONE);
        dataSyncSwitch = findViewById(R.id.data_sync_switch);
        SafeIntent safeIntent = new SafeIntent(getIntent());
        boolean isEnabled = safeIntent.getBooleanExtra("scenario_data_sync_flag", false);
        dataSyncSwitch.setChecked(isEnabled);
        // The listener is attached only after setChecked, so the initial state taken from the
        // intent does not send a save request.
        setupSwitchListener();
    }

    private void onSyncSwitchChanged(CompoundButton s, boolean checked) {
        s.setChecked(checked);
        syncEnabled = checked;
        WhetherToDisplaySceneDataSyncTips request = WhetherToDisplaySceneDataSyncTips.builder()
                .grantFlag(syncEnabled)
                .build();
        // The request carries the switch state as grantFlag, and the reply is handled
        // asynchronously by the callback rather than within this call.
        NetworkService.proxy().saveSceneDataSyncStatus(request).enqueue(new SaveDataSyncStatusCallback());
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public String getPageId() {
        // A non-empty page id makes BaseActivity send page start and end reports for this screen.
        return "page_scene_data_sync";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void setupSwitchListener() {
        dataSyncSwitch.setOnCheckedChangeListener(this::onSyncSwitchChanged);
    }
}
