/*
 * Shows the default apps for music, audio and navigation as preference rows whose summaries name
 * the current default, and lets the user pick a new one from a dialog. Each row gets a
 * DefaultSourceListener holding its profile key. A click builds a single-choice dialog of
 * installed candidates, where ItemOnClickListener writes the tapped package into a shared
 * ProfileDefaultApp object. The confirm button then saves that object, reports the switch and
 * refreshes the summaries. Summaries are recomputed on creation and on every resume, and the open
 * dialog is kept in sourceChoiceDialog so onDestroy can dismiss it.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.preference.Preference;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.BaseDefaultAppUtils;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.MultiClickListener;
import com.huawei.vassistant.platform.ui.common.util.PreferenceUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.ziri.util.ProfileDefaultApp;

import java.util.List;

/**
 * 功能说明：应用偏好
 */
public class PredilectionPreferenceFragment extends BasePreferenceFragment {
    private static final String TAG = "PredilectionPreferenceFragment";

    /**
     * Each stays null when its preference is missing or is not a BasePreference, and navigation
     * also stays null when its row is hidden; the update methods skip null ones.
     */
    public BasePreference musicSourcePreference;
    public BasePreference audioSourcePreference;
    public BasePreference navigationPreference;

    /**
     * Latest dialog built by showSourceChoiceDialog; each new dialog overwrites this reference.
     */
    public AlertDialog sourceChoiceDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d(TAG, "onCreate");
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        VaLog.d(TAG, "onCreatePreferences");
        setPreferencesFromResource(R.xml.predilection_set, rootKey);
        initPreferences();
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume");
        // Summaries are reread on each resume, so a default changed while this page was in the
        // background shows up.
        refresh();
    }

    @Override
    public void onDestroy() {
        // Dismissing a dialog that is still showing keeps it from outliving the fragment's window.
        if (sourceChoiceDialog != null && sourceChoiceDialog.isShowing()) {
            sourceChoiceDialog.dismiss();
        }
        sourceChoiceDialog = null;
        super.onDestroy();
    }

    /**
     * initPreferences
     *
     */
    private void initPreferences() {
        VaLog.d(TAG, "initPreference");
        //init audio source
        initAudioSourcePreference();

        //init music source
        initMusicSourcePreference();

        initNavigationPreference();

        // Runs after the three init methods, because the summary updates only touch preferences
        // those methods assigned.
        refresh();
    }

    public final void refresh() {
        VaLog.d(TAG, "refresh");

        updateMusicSourceSummary();

        updateAudioSourceSummary();

        updateNavigationSummary();
    }

    public final void updateAudioSourceSummary() {
        if (audioSourcePreference != null) {
            audioSourcePreference.setSummary(
                getDefaultAppNameForKey("key_profile_default_audio_source"));
        }
    }

    public final void updateMusicSourceSummary() {
        if (musicSourcePreference != null) {
            musicSourcePreference.setSummary(
                getDefaultAppNameForKey("key_profile_default_music_source"));
        }
    }

    public final void updateNavigationSummary() {
        if (navigationPreference != null) {
            navigationPreference.setSummary(getDefaultNavigationAppName());
        }
    }

    public final String getDefaultNavigationAppName() {
        String naviApp = BaseDefaultAppUtils.getDefaultNavigationApp();
        return getAppDisplayName(naviApp);
    }

    public final String getDefaultAppNameForKey(String key) {
        // The key is first resolved to a stored package through BaseDefaultAppUtils, then turned
        // into a display label.
        String value = getAppDisplayName(BaseDefaultAppUtils.getDefaultAppPackage(key));
        VaLog.verbose(TAG, "{} show value:{}", key, value);
        return value;
    }

    public final String getAppDisplayName(String appPackage) {
        // One specific package is shown as the smart-select string instead of an app label; every
        // other package goes through AppUtil's localized name lookup.
        String displayName = "com.huawei.recsys".equals(appPackage)
                ? AppConfig.getAppContext().getString(R.string.profile_smart_select)
                : AppUtil.getLocalizedAppName(AppConfig.getAppContext(), appPackage);
        VaLog.verbose(TAG, "getSelectItemName:{}", displayName);
        return displayName;
    }

    /**
     * 根据源名称，获取对应的源字段
     *
     * @param name 源列表界面传来的场景名称字段
     * @return 源字段
     */
    public final String getSourceProfileValue(String name) {
        String value;
        // Maps the dialog title back to a report value: the music title gives "7", the audio title
        // gives "8", and any other title, including the navigation one, gives "9".
        if (TextUtils.equals(name, getString(R.string.profile_default_music_source))) {
            value = "7";
        } else if (TextUtils.equals(name, getString(R.string.profile_default_audio_source))) {
            value = "8";
        } else {
            value = "9";
        }
        return value;
    }

    /**
     * Target of the negative button's method reference; it closes the dialog and saves nothing.
     */
    public static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    public final void initAudioSourcePreference() {
        Preference oldPreference = findPreference("profile_default_audio_source");
        if (oldPreference instanceof BasePreference) {
            audioSourcePreference = (BasePreference)oldPreference;
            audioSourcePreference.setSecondaryDecorate(0);
            // This key is used twice: to list the candidate apps when the dialog opens, and to
            // save the choice on confirm.
            audioSourcePreference.setOnPreferenceClickListener(new DefaultSourceListener(
                    "key_profile_default_audio_source"));
        }
    }

    public final void initMusicSourcePreference() {
        Preference oldPreference = findPreference("profile_default_music_source");
        if (oldPreference instanceof BasePreference) {
            musicSourcePreference = (BasePreference)oldPreference;
            musicSourcePreference.setSecondaryDecorate(0);
            musicSourcePreference.setOnPreferenceClickListener(new DefaultSourceListener(
                    "key_profile_default_music_source"));
        }
    }

    public final void initNavigationPreference() {
        Preference oldPreference = findPreference("profile_default_navigation_app");
        // Navigation is offered only when a default navigation app exists; otherwise the row is
        // hidden and navigationPreference stays null.
        String defaultApp = BaseDefaultAppUtils.getDefaultNavigationApp();
        if (TextUtils.isEmpty(defaultApp)) {
            VaLog.d(TAG, "no default naviapp");
            PreferenceUtil.hidePreference(oldPreference);
        } else {
            if (oldPreference instanceof BasePreference) {
                navigationPreference = (BasePreference)oldPreference;
                navigationPreference.setSecondaryDecorate(8);
                navigationPreference.setOnPreferenceClickListener(new DefaultSourceListener(
                        "key_profile_default_navigation_app"));
            }
        }
    }

    public static void showSourceChoiceFromListener(PredilectionPreferenceFragment fragment,
                                                     String profileKey, String title) {
        fragment.showSourceChoiceDialog(profileKey, title);
    }

    public final void showSourceChoiceDialog(String profileKey, String title) {
        VaLog.verbose(TAG, "showSourceChoiceDialog");
        // With no installed candidates no dialog appears and nothing changes.
        List<String> appList = BaseDefaultAppUtils.getInstalledCandidates(profileKey);
        if (appList.isEmpty()) {
            VaLog.i(TAG, "no available apps !");
            return;
        }
        AlertDialog.Builder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle(title);

        // Labels are built in list order, so a dialog position is also an index into appList,
        // which ItemOnClickListener relies on.
        final CharSequence[] channels = new CharSequence[appList.size()];
        for (int i = 0; i < channels.length; i++) {
            channels[i] = getAppDisplayName(appList.get(i));
        }

        ProfileDefaultApp sourceDefaultApp = ProfileUtil.getDefaultApp(profileKey);
        int index = 0;
        // Unchanged default: the saved package is preselected, e.g. appList [A, B, C] with B saved
        // gives index 1, and a package not in the list gives -1, so no row starts checked. Changed
        // default: the first candidate becomes the pending choice, matching index 0, and the
        // candidate list is stored on the object.
        if (!BaseDefaultAppUtils.isDefaultAppChanged(profileKey, sourceDefaultApp)) {
            index = appList.indexOf(sourceDefaultApp.getAppName());
        } else {
            sourceDefaultApp.setAppName(appList.get(0));
            sourceDefaultApp.setAppList(appList);
        }

        // All three buttons and the item listener work on the same sourceDefaultApp: item taps
        // change its app name, confirm saves it, cancel only dismisses.
        builder.setSingleChoiceItems(channels, index, new ItemOnClickListener(sourceDefaultApp, appList))
                .setPositiveButton(R.string.profile_confirm, (dialog, id1) -> onSourceConfirmed(sourceDefaultApp, profileKey,
                        title, dialog, id1))
                .setNegativeButton(R.string.profile_canceled, PredilectionPreferenceFragment::dismissDialog);
        sourceChoiceDialog = builder.create();
        // A touch outside the dialog does not close it.
        sourceChoiceDialog.setCanceledOnTouchOutside(false);
        sourceChoiceDialog.show();
    }

    public final void onSourceConfirmed(ProfileDefaultApp sourceDefaultApp, String profileKey, String title,
                                   DialogInterface dialog, int id) {
        // An outdated chosen app blocks the save: a toast asks for an update, and nothing is
        // stored or reported.
        if (AppUtil.isAppVersionOutdated(getActivity(), sourceDefaultApp.getAppName())) {
            String promotion = getActivity().getResources()
                    .getString(R.string.need_update_app, AppUtil.getLocalizedAppName(getActivity(),
                            sourceDefaultApp.getAppName()));
            ToastUtil.showEmuiToastText(promotion, Toast.LENGTH_SHORT);
            return;
        }
        // The switch is reported before saving, with the object already holding the picked
        // package.
        BaseDefaultAppUtils.reportDefaultAppSwitch(profileKey, sourceDefaultApp, "1");
        ProfileUtil.saveDefaultApp(profileKey, sourceDefaultApp);
        VaLog.verbose(TAG, "profileKey: {}, defaultApp: {}", profileKey, sourceDefaultApp.getAppName());

        // A flag of 1 is written to secure storage on every confirmed save, whichever of the three
        // keys was changed.
        AppManager.BaseStorage.SECURE_KV.set("set_hivoice_default_player", 1);
        dialog.dismiss();
        // refresh rereads the stored defaults, so the row summary now shows the saved choice.
        refresh();
        ProfileUtil.reportAddressInfo(getSourceProfileValue(title), "2", "1");
    }

    /**
     * Records a tapped row into defaultApp without saving it; a null object or list, an empty
     * list, or an out-of-range position is ignored.
     */
    public static class ItemOnClickListener implements DialogInterface.OnClickListener {
        public ProfileDefaultApp defaultApp;
        public List<String> appList;

        public ItemOnClickListener(ProfileDefaultApp defaultApp, List<String> appList) {
            this.defaultApp = defaultApp;
            this.appList = appList;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (defaultApp == null || appList == null || appList.isEmpty()) {
                return;
            }
            if (which < 0 || which >= appList.size()) {
                return;
            }
            defaultApp.setAppName(appList.get(which));
        }
    }

    /**
     * 点击监听
     *
     */
    public class DefaultSourceListener extends MultiClickListener {
        public String profileKey;

        public DefaultSourceListener(String profileKey) {
            this.profileKey = profileKey;
        }

        @Override
        public boolean onPreferenceNoMultiClick(Preference preference) {
            // The preference title becomes the dialog title, which getSourceProfileValue later
            // maps to a report value; a missing title becomes an empty string.
            String title = TextUtils.isEmpty(preference.getTitle()) ? "" : preference.getTitle().toString();
            PredilectionPreferenceFragment.showSourceChoiceFromListener(PredilectionPreferenceFragment.this, profileKey,
                    title);
            // Returning false leaves the click unconsumed.
            return false;
        }
    }
}
