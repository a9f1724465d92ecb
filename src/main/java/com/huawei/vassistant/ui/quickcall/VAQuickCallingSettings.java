/*
 * Provides the quick calling settings screen and a search-index entry that lets settings search
 * open it. onCreate builds the screen only when ZiriUtil.checkPermissions passes; otherwise it
 * logs and finishes. initPreference loads the XML, uppercases two category titles, loads the
 * master switch from VASettings and adds a default when none is stored, then listens for changes
 * and removes the startup-mode category. Each toggle is reported through Reporter and stored as
 * "1" or "0" under the preference's key.
 */
package com.huawei.vassistant.ui.quickcall;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.MenuItem;
import android.widget.ListView;

import com.huawei.bd.Reporter;
import com.huawei.vassistant.R;
import com.huawei.vassistant.search.BaseSearchIndexProvider;
import com.huawei.vassistant.search.SearchIndexableRaw;
import com.huawei.vassistant.platform.ui.common.base.BasePreferenceActivity;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.ziri.provider.VASettings;
import com.huawei.ziri.util.ZiriUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VAQuickCallingSettings extends BasePreferenceActivity implements Preference.OnPreferenceChangeListener {
    private static final String TAG = "VAQuickCallingSettings";

    /**
     * Supplies one raw search entry whose MAIN intent targets this activity by explicit package
     * and class name. These constants must change if the class is moved or renamed.
     */
    static class QuickCallingSearchIndexProvider extends BaseSearchIndexProvider {
        private static final String TARGET_CLASS_NAME = "com.huawei.vassistant.ui.quickcall.VAQuickCallingSettings";
        private static final String TARGET_PACKAGE_NAME = "com.huawei.vassistant";

        QuickCallingSearchIndexProvider() {
        }

        @Override
        public List<SearchIndexableRaw> getRawDataToIndex(Context context, boolean enabled) {
            List<SearchIndexableRaw> result = new ArrayList<>();
            Resources res = context.getResources();
            String action = "android.intent.action.MAIN";
            String screenTitle = res.getString(R.string.quick_calling_settings_qc_title);
            SearchIndexableRaw data = new SearchIndexableRaw(context);
            data.screenTitle = screenTitle;
            data.title = res.getString(R.string.quick_calling_settings_qc_title);
            data.iconResId = R.drawable.ic_settings_accessibility;
            data.intentAction = action;
            data.intentTargetPackage = TARGET_PACKAGE_NAME;
            data.intentTargetClass = TARGET_CLASS_NAME;
            result.add(data);
            return result;
        }
    }

    /**
     * A single shared instance, created once in the static initializer below.
     */
    public static final BaseSearchIndexProvider SETTING_SEARCH_INDEX_DATA_PROVIDER;
    private ImageViewPreference mImgPre;
    /**
     * Kept only to reach the switch and categories during setup; cleared in onDestroy.
     */
    private PreferenceScreen mPrefScreen = null;

    static {
        SETTING_SEARCH_INDEX_DATA_PROVIDER = new QuickCallingSearchIndexProvider();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int themeID = getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (themeID != 0) {
            super.setTheme(themeID);
        }
        super.onCreate(savedInstanceState);
        boolean hasCriticalPermissions = ZiriUtil.checkPermissions(this, TAG, true);
        if (hasCriticalPermissions) {
            ListView list = (ListView) findViewById(android.R.id.list);
            list.setDivider(null);
            initPreference();
            // Unlike the guide screen, this screen shows the home-as-up affordance.
            getActionBar().setDisplayHomeAsUpEnabled(true);
            return;
        }
        VALog.e(TAG, "onCreate: Missing critical permissions.");
        finish();
    }

    @Override
    protected void onResume() {
        VALog.d(TAG, "onResume ...... ");
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VALog.d(TAG, "onPause ...... ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mImgPre != null) {
            this.mImgPre.cancelMotionAnimation();
        }
        this.mPrefScreen = null;
        VALog.d(TAG, "onDestroy ...... ");
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (featureId == 0) {
            finish();
        }
        return super.onMenuItemSelected(featureId, item);
    }

    public void initPreference() {
        addPreferencesFromResource(R.xml.va_quick_calling_settings);
        // Null when the XML has no animation preference, which onDestroy checks before releasing
        // bitmaps.
        this.mImgPre = (ImageViewPreference) findPreference("img_pref_motion_animation");
        this.mPrefScreen = (PreferenceScreen) findPreference("quick_calling_settings");
        if (this.mPrefScreen != null) {
            // The switch and both categories must exist under the screen; if any lookup returns
            // null, the calls below throw NullPointerException.
            Preference qcPref = this.mPrefScreen.findPreference("quick_calling_switch");
            PreferenceCategory qcPrefCateSwitch = (PreferenceCategory) this.mPrefScreen.findPreference("pre_category_switch");
            // Titles are uppercased with the default locale so case mapping follows the user's
            // language.
            qcPrefCateSwitch.setTitle(getResources().getString(R.string.quick_calling_settings_category_switch).toUpperCase(Locale.getDefault()));
            PreferenceCategory qcPrefCateStartupMode = (PreferenceCategory) this.mPrefScreen.findPreference("quick_calling_startup_mode_ctg");
            qcPrefCateStartupMode.setTitle(getResources().getString(R.string.quick_calling_settings_category_startup_mode).toUpperCase(Locale.getDefault()));
            // The stored state is applied before this activity is attached as the change listener.
            setPreferenceState(qcPref);
            qcPref.setOnPreferenceChangeListener(this);
            // The startup-mode category is removed after its title is set, so it never appears on
            // the screen.
            this.mPrefScreen.removePreference(qcPrefCateStartupMode);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object vol) {
        VALog.d(TAG, "onPreferenceChange preference key: " + pref.getKey() + "  newValue: " + vol.toString());
        String prefKey = pref.getKey();
        // The new value must be a Boolean, as switch and checkbox preferences supply; any other
        // type makes the cast throw. Example: turning the switch on gives true, so prefState is 1,
        // the report carries "{STATUS:1}", and "1" is stored under quick_calling_switch.
        boolean preState = ((Boolean) vol).booleanValue();
        int prefState = 0;
        if (preState) {
            prefState = 1;
        }
        Reporter.e(this, 39, String.format("{STATUS:%d}", new Object[]{Integer.valueOf(prefState)}));
        resetPreferenceStateDb(prefKey, prefState);
        // Returning true lets the framework keep the new checked state.
        return true;
    }

    private void resetPreferenceStateDb(String prefKey, int prefState) {
        VALog.d(TAG, "resetPreferenceStateDb prefKey: " + prefKey + " prefState: " + prefState);
        // The key from the preference becomes the settings key, so the XML keys and the stored
        // names must stay the same.
        VASettings.Settings.putString(getContentResolver(), prefKey, String.valueOf(prefState));
    }

    /**
     * For quick_calling_switch with no stored value, the default comes from
     * VAUtils.isQuickcallSwitchCheck and is written back, so later reads find a value. The headset
     * key is only read, and any other key leaves state null, which shows as unchecked.
     */
    private void setPreferenceState(Preference pref) {
        String state = null;
        String key = pref.getKey();
        if ("quick_calling_switch".equals(key)) {
            state = VASettings.Settings.getString(getContentResolver(), "quick_calling_switch");
            if (state == null) {
                if (VAUtils.isQuickcallSwitchCheck()) {
                    state = "1";
                } else {
                    state = "0";
                }
                VASettings.Settings.putString(getContentResolver(), "quick_calling_switch", state);
            }
        } else if ("quick_calling_startup_mode_headset".equals(key)) {
            state = VASettings.Settings.getString(getContentResolver(), "quick_calling_startup_mode_headset");
        }
        VALog.d(TAG, "setPreferenceState pref.key: " + pref.getKey() + "   state: " + state);
        setPrefValues(pref, state);
    }

    private void setPrefValues(Preference pref, String state) {
        // Only the exact string "1" counts as checked; "0", null or any other value shows as
        // unchecked.
        boolean checked = state != null && state.equals("1");
        if (pref instanceof CheckBoxPreference) {
            ((CheckBoxPreference) pref).setChecked(checked);
        }
        // In android.preference, SwitchPreference and CheckBoxPreference are separate subclasses
        // of TwoStatePreference, so at most one of these two branches applies.
        if (pref instanceof SwitchPreference) {
            ((SwitchPreference) pref).setChecked(checked);
        }
    }
}
