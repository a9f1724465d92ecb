/*
 * Shows a no-network help screen whose check button opens system settings and whose title cancel
 * button acts as back, both handled by this activity's onClick. onCreateImpl inflates the layout,
 * colours the system bars, fills two numbered tips and wires the inherited title view.
 */
package com.huawei.hiscenario.common.view;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.util.Locale;

/**
 * 无网络提示页面.
 *
 */
public class NoNetworkActivity extends AutoResizeToolbarActivity implements View.OnClickListener {
    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_network_no_connect);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        ((TextView) findViewById(R.id.no_network_tip4)).setText(
            String.format(Locale.ROOT, getString(R.string.hiscenario_no_network_tip_4_new), 1));
        ((TextView) findViewById(R.id.no_network_tip5)).setText(
            String.format(Locale.ROOT, getString(R.string.hiscenario_no_network_tip_5_new), 2));
        ((HwButton) findViewById(R.id.hbtn_check_network)).setOnClickListener(this);
        mTitleView.setTitle(R.string.hiscenario_title_no_network);
        mTitleView.getLeftImageButton().setOnClickListener(this);
        // The title's right button is hidden because this screen has no confirm action.
        mTitleView.getRightImageButton().setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.hbtn_check_network) {
            Intent networkIntent = new Intent(Settings.ACTION_SETTINGS);
            // NO_HISTORY drops the settings screen from the back stack once the user leaves it,
            // and finish closes this screen so it does not reappear behind settings.
            networkIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            SafeIntentUtils.safeStartActivity(this, networkIntent);
            finish();
        } else if (viewId == R.id.hiscenario_ib_cancel) {
            // The title's cancel button behaves like the system back key.
            onBackPressed();
        } else {
            // Any other view id is only logged.
            FastLogger.info("don't handle the click event");
        }
    }
}
