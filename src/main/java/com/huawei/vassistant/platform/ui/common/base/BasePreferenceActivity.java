/*
 * Common base for the app's preference screens: it strips fragment-selection extras from the
 * launching intent before the framework reads them, applies cutout, landscape full-screen and
 * inset settings to the window, and logs each lifecycle step. It also feeds the operation report,
 * marking a start in onStart and setting an exit type there, which a back press then overwrites.
 * Subclasses can override getLayoutId.
 */
package com.huawei.vassistant.platform.ui.common.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.StatusBarUtil;

public class BasePreferenceActivity extends PreferenceActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The extras are removed before super.onCreate because PreferenceActivity reads them there
        // to choose a fragment; afterwards the activity opens as if none had been named.
        Intent intent = getIntent();
        if (intent != null) {
            intent.removeExtra(EXTRA_SHOW_FRAGMENT);
            intent.removeExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS);
        }
        // If the framework rejects the intent's fragment or fails to unparcel the saved state, the
        // error is logged and setup continues with the window settings below.
        try {
            super.onCreate(savedInstanceState);
        } catch (IllegalArgumentException | BadParcelableException e) {
            VaLog.e("BaseActivity :", "Invalid fragment for this activity");
        }
        VaLog.info("BaseActivity :", "onCreate:" + getClass().getSimpleName());
        VaLog.debug("BaseActivity :", getLocalClassName());
        ActivityUtil.setCutoutModeAlways(this);
        StatusBarUtil.updateLandscapeFullScreen(this);
        ActivityUtil.applyActivityInsets(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VaLog.info("BaseActivity :", "onResume:" + getClass().getSimpleName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        VaLog.info("BaseActivity :", "onResume:" + getClass().getSimpleName());
        CommonOperationReport.reportInnerAssistantStart();
        // Each start resets the exit type; onBackPressed later replaces it with its own value.
        CommonOperationReport.setExitType("100");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.info("BaseActivity :", "onConfigurationChanged className:  "
                + getClass().getSimpleName());
        StatusBarUtil.updateLandscapeFullScreen(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item is reported as not handled.
        if (item == null) {
            return false;
        }
        switch (item.getItemId()) {
            // this is a back button
            case android.R.id.home:
                // The toolbar's up arrow takes the same path as the system back key, including the
                // exit type update.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        VaLog.info("BaseActivity :", "onBackPressed:" + getClass().getSimpleName());
        CommonOperationReport.setExitType("2");
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        VaLog.info("BaseActivity :", "[isValidFragment] fragmentName = " + fragmentName);
        return true;
    }

    /**
     * Zero by default; ToolBarBasePreferenceActivity passes this value to its toolbar setup, and
     * subclasses can override it to supply a layout id.
     */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        VaLog.info("BaseActivity :", "onPause:" + getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        VaLog.info("BaseActivity :", "onStop:" + getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VaLog.info("BaseActivity :", "onDestroy:" + getClass().getSimpleName());
    }
}
