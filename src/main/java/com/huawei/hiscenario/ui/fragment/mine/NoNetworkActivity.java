/*
 * Shows a no-network page with two tip texts, filled with the numbers 1 and 2 under Locale.ROOT.
 * The check-network button opens the system settings screen and closes this page, and a title-bar
 * button triggers back navigation. The activity itself handles all clicks, choosing the action by
 * view id.
 */
package com.huawei.hiscenario.ui.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.activity.NoActionBarActivity;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoNetworkActivity extends NoActionBarActivity implements View.OnClickListener {
    public static final Logger logger = LoggerFactory.getLogger((Class<?>) NoNetworkActivity.class);
    public HwButton checkNetworkButton;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setContentView(R.layout.hiscenario_network_no_connect);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_white), this);
        ((TextView) findViewById(R.id.no_network_tip4)).setText(String.format(Locale.ROOT, getString(R.string.hiscenario_no_network_tip_4_new), 1));
        ((TextView) findViewById(R.id.no_network_tip5)).setText(String.format(Locale.ROOT, getString(R.string.hiscenario_no_network_tip_5_new), 2));
        // The button and the title view's left button share this activity as their click listener,
        // so onClick tells them apart by id.
        this.checkNetworkButton = (HwButton) findViewById(R.id.hbtn_check_network);
        this.checkNetworkButton.setOnClickListener(this);
        ((GeneralTitleView) findViewById(R.id.glv_title_view)).getLeftImageButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.hbtn_check_network) {
            // finish() runs right after the settings screen is launched, so returning from
            // settings does not land on this page again.
            Intent intent = new Intent("android.settings.SETTINGS");
            intent.setFlags(1073741824);
            startActivity(intent);
            finish();
            return;
        }
        // Only the cancel id leads to back navigation. Any other id is only logged.
        if (id != R.id.hiscenario_ib_cancel) {
            logger.info("don't handle the click event");
        } else {
            onBackPressed();
        }
    }
}
