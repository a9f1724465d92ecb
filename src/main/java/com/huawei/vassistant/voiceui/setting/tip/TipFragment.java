/*
 * Preference screen with one switch that turns system tips on or off. The switch comes from an XML
 * resource. Each change is stored through TipCfgUtil as 1 or 0 and then reported. onResume
 * re-reads the stored value so the switch shows the stored setting each time the screen resumes.
 */
package com.huawei.vassistant.voiceui.setting.tip;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.preference.Preference;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.TipCfgUtil;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.voiceui.R;

import java.util.Map;

public class TipFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {
    public BaseSwitchPreference switchPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.tips_suggest_set);
        // Null if the XML lacks this key; onResume checks for null before using it.
        switchPreference = (BaseSwitchPreference) findPreference("key_tips_suggest_switch");
        if (switchPreference != null) {
            switchPreference.setOnPreferenceChangeListener(this);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        VaLog.d("TipsSuggestFragment", "onPreferenceChange");
        String key = preference.getKey();
        // A value that is not a Boolean counts as off.
        boolean isOn = (newValue instanceof Boolean) ? (Boolean) newValue : false;
        if (TextUtils.equals("key_tips_suggest_switch", key)) {
            TipCfgUtil.setSystipsSwitch(isOn ? 1 : 0);
            reportTipState();
            // Returning true lets the switch take the new value; any other key is still reported
            // but rejected with false.
            return true;
        }
        reportTipState();
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        int switchOn = TipCfgUtil.getSystipsSwitch();
        if (switchPreference != null) {
            switchPreference.setChecked(switchOn != 0);
        }
    }

    public final void reportTipState() {
        Map<String, String> map = new ArrayMap<>();
        map.put("from", "2");
        map.put("type", "67");
        int switchOn = TipCfgUtil.getSystipsSwitch();
        // Reads the value just stored, so turning the switch on (stored 1) reports state 2, and
        // any other stored value reports state 1.
        String turnOn = (switchOn != 1) ? "1" : "2";
        map.put("state", turnOn);
        ReportUtils.reportWithMap(65968, map);
    }
}
