/*
 * Builds the About settings screen from about_preference and attaches click handlers to four
 * entries once the view exists. Three entries open VassistantPrivacyAboutActivity, each with its
 * own privacyLoadType extra: 3 for personal data collection, 2 for third-party SDKs and 4 for
 * third-party sharing. The fourth entry dials the hotline number resource. The personal-data and
 * SDK entries open their page only when fusion privacy is on or basic service is enabled;
 * otherwise they call launchZiri. Every handler reads the activity field, which is cached in
 * onCreate before the view is created.
 */
package com.huawei.vassistant.voiceui.setting.about;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.MultiClickListener;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.guide.activity.VassistantPrivacyAboutActivity;
import com.huawei.vassistant.voiceui.setting.BaseVoicePreference;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

/**
 * 关于设置页面
 *
 */
public class AboutFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {
    private static final String TAG = "AboutFragment";

    /**
     * Assigned in onCreate and read by the click handlers when they run; the third-party sharing
     * listener also receives it at init time.
     */
    public Activity activity = null;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflates the preference tree that the init methods later search with findPreference; a
        // key missing from this XML makes that init method log and return.
        setPreferencesFromResource(R.xml.about_preference, rootKey);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the preferences from onCreatePreferences already
        // exist when the handlers are attached.
        initPreferences();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d(TAG, "onCreate");
        this.activity = getActivity();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The list view can be absent, for example when no view has been created yet; the method
        // then returns without redrawing.
        RecyclerView recyclerView = getListView();
        if (recyclerView == null) {
            return;
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        // 横竖屏切换后preference的 summary重绘
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false tells the preference framework not to keep the new value.
        return false;
    }

    /**
     * Each init method is independent: a missing key only skips that entry, and the remaining
     * entries are still wired.
     */
    private void initPreferences() {
        initServiceHotline();
        initThirdSdkList();
        initThirdSharedList();
        initPersonalDataCollectList();
    }

    public final void initPersonalDataCollectList() {
        Preference personalDataCollectListPreference = findPreference("personal_data_collect_list");
        if (personalDataCollectListPreference == null) {
            VaLog.d(TAG, "initPersonalDataCollectList == null");
            return;
        }
        personalDataCollectListPreference.setOnPreferenceClickListener(new MultiClickListener() {
            @Override
            public boolean onPreferenceNoMultiClick(Preference preference) {
                // The page opens when either condition holds; when both are false, the welcome
                // page is shown instead.
                if (PrivacyHelper.isFusionPrivacyOn() || MasterSwitchesUtil.isBasicServiceEnabled()) {
                    // The operation is reported before the page is started, and only on the branch
                    // that opens it.
                    AssistantReportUtils.reportOperation("personal_data_collect_list", "AboutPermissionActivity",
                        "1", "11", "1");
                    Intent intent = new Intent(activity, VassistantPrivacyAboutActivity.class);
                    intent.putExtra("privacyLoadType", 3);
                    AmsUtil.startActivitySafely(activity, intent);
                    // The return value reports the click as handled only when the privacy page was
                    // started; the launchZiri fallback returns false.
                    return true;
                }
                launchZiri();
                return false;
            }
        });
    }

    public final void initServiceHotline() {
        Preference serviceHotlinePreference = findPreference("service_hotline");
        if (serviceHotlinePreference == null) {
            VaLog.d(TAG, "initServiceHotline == null");
            return;
        }
        serviceHotlinePreference.setOnPreferenceClickListener(new MultiClickListener() {
            @Override
            public boolean onPreferenceNoMultiClick(Preference preference) {
                // Whatever dialNumber returns becomes the click-handled result.
                return VoiceUiUtil.dialNumber(activity, getString(R.string.service_hotline_number));
            }
        });
    }

    public final void initThirdSdkList() {
        Preference thirdSdkPreference = findPreference("third_sdk_list");
        if (thirdSdkPreference == null) {
            VaLog.d(TAG, "initThirdSdkList == null");
            return;
        }
        thirdSdkPreference.setOnPreferenceClickListener(new MultiClickListener() {
            @Override
            public boolean onPreferenceNoMultiClick(Preference preference) {
                if (PrivacyHelper.isFusionPrivacyOn() || MasterSwitchesUtil.isBasicServiceEnabled()) {
                    Intent intent = new Intent(activity, VassistantPrivacyAboutActivity.class);
                    intent.putExtra("privacyLoadType", 2);
                    AmsUtil.startActivitySafely(activity, intent);
                    return true;
                }
                launchZiri();
                return false;
            }
        });
    }

    public final void initThirdSharedList() {
        Preference thirdSharedPreference = findPreference("third_shared_list");
        if (thirdSharedPreference == null) {
            VaLog.d(TAG, "hivoice initThirdSharedList == null");
            return;
        }
        thirdSharedPreference.setOnPreferenceClickListener(
                new BaseVoicePreference.VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                if (!isSuccess) {
                    VaLog.i(TAG, "hivoice initThirdSharedList isSuccess false");
                    return;
                }
                // The qualifier makes the anonymous listener read the fragment's own activity
                // field.
                Intent intent = new Intent(AboutFragment.this.activity, VassistantPrivacyAboutActivity.class);
                intent.putExtra("privacyLoadType", 4);
                AmsUtil.startActivitySafely(AboutFragment.this.activity, intent);
            }
        });
    }

    public final void launchZiri() {
        // Uses the application context rather than the cached activity, so it works even when the
        // activity field is null.
        ZiriUtil.startWelcomePage(AppConfig.getAppContext(), 0, null);
    }
}
