/*
 * Hosts the assistant's main settings screen. Once its privacy-gated base class lets creation go
 * on, it picks a portrait or landscape layout and puts a new settings fragment into the container.
 * Before that it exits when HiCarBusinessUtil.checkHiCarExit is true, and it records a start type
 * when the top app is contacts or the phone app. Intent extras can trigger a login toast or
 * forward to a tone selection screen. On destroy the fragment is asked to dismiss its dialogs, and
 * an orientation flip rebuilds both the layout and the fragment.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;

public class VaAssistantPreferenceActivity extends SettingBasePrivacyActivity {

    public VaAssistantPreferenceFragment preferenceFragment;

    /**
     * Orientation of the last layout inflated by initLayout; onConfigurationChanged compares the
     * new orientation with it to decide whether to rebuild.
     */
    public boolean isLandscape;

    public AlertDialog mainDialog;

    public AlertDialog exitDialog;

    public AlertDialog toneDialog;

    /**
     * getMainDialog
     *
     * @return Dialog
     */
    public AlertDialog getMainDialog() {
        return mainDialog;
    }

    /**
     * getExitDialog
     *
     * @return getExitDialog
     */
    public AlertDialog getExitDialog() {
        return exitDialog;
    }

    /**
     * getToneDialog
     *
     * @return getToneDialog
     */
    public AlertDialog getToneDialog() {
        return toneDialog;
    }

    /**
     * setMainDialog
     *
     * @param mainDialog mainDialog
     */
    public void setMainDialog(AlertDialog mainDialog) {
        this.mainDialog = mainDialog;
    }

    /**
     * setExitDialog
     *
     * @param exitDialog exitDialog
     */
    public void setExitDialog(AlertDialog exitDialog) {
        this.exitDialog = exitDialog;
    }

    /**
     * setToneDialog
     *
     * @param toneDialog toneDialog
     */
    public void setToneDialog(AlertDialog toneDialog) {
        this.toneDialog = toneDialog;
    }

    @Override
    public boolean checkPreconditionOnCreate() {
        // The base class precondition runs only when PropertyUtil's manufacturer check passes;
        // otherwise creation always goes ahead.
        if (PropertyUtil.isHonorManufacturer()) {
            return super.checkPreconditionOnCreate();
        }

        return true;
    }

    @Override
    public void doNextAfterCreate() {
        // do not display vaAssistanPreferenceActivity if Hicar is exist
        if (HiCarBusinessUtil.checkHiCarExit()) {
            finish();
            return;
        }
        // The top package reported by DmVaUtils sets the start type used in operation reports:
        // contacts gives "14", the phone app gives "25", and any other app leaves it unchanged.
        if (TextUtils.equals(PackageNameConst.CONTACTS_PACKAGE, DmVaUtils
                .getTopActivityPackageNameExcludeHiVoice())) {
            CommonOperationReport.setStartType("14");
        }
        if (TextUtils.equals("com.android.phone", DmVaUtils
                .getTopActivityPackageNameExcludeHiVoice())) {
            CommonOperationReport.setStartType("25");
        }
        // The layout must be set before the fragment is committed, because the transaction targets
        // fl_container inside that layout.
        initLayout();
        initFragment();
        Intent intent = getIntent();
        if (intent != null) {
            if (SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, "NeedToast", false)) {
                ToastUtil.showEmuiToastByResId(R.string.skill_receive_inform_login, Toast.LENGTH_SHORT);
            }
            // A true isFromToneDialog extra opens the tone selection activity on top and passes
            // the flag along; this settings page stays underneath.
            if(SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, "isFromToneDialog", false)) {
                Intent settingIntent = new Intent();
                settingIntent.setClassName(this, "com.huawei.vassistant.sondclone.ui.ToneSelectPreferenceActivity");
                settingIntent.putExtra("isFromToneDialog", true);
                AmsUtil.startActivitySafely(this, settingIntent);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public int getTitleId() {
        return R.string.preference_name;
    }

    private void initFragment() {
        // Each call creates a fresh fragment and replaces whatever fragment is in fl_container, so
        // after a rotation this field refers only to the new one.
        preferenceFragment = new VaAssistantPreferenceFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, preferenceFragment)
                .commit();
    }

    private void initLayout() {
        // isLandscape is set together with the layout so the two never disagree.
        if (VaUtils.isPhoneLandscape(this)) {
            this.isLandscape = true;
            setContentView(R.layout.vassistant_settings_land);
        } else {
            this.isLandscape = false;
            setContentView(R.layout.vassistant_settings);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when doNextAfterCreate exited early or never reached initFragment, since that is
        // the only place besides a rotation that assigns it.
        if (preferenceFragment != null) {
            preferenceFragment.doDismissDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        VaLog.verbose("VaAssistantPreferenceActivity", "onConfigurationChanged");
        boolean isLandscapeTemp = VaUtils.isPhoneLandscape(this);
        // Only an actual orientation flip rebuilds: going from portrait to landscape makes
        // isLandscapeTemp true against a stored false, so the landscape layout and a new fragment
        // replace the old ones. Other configuration changes are ignored here.
        if (isLandscapeTemp != this.isLandscape) {
            // A finishing activity is not rebuilt.
            if (this.isFinishing()) {
                return;
            }
            initLayout();
            initFragment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, closes the page before the base handling runs.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
