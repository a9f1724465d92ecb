/*
 * Builds and runs the settings screen for live subtitles. It loads a landscape or portrait
 * preference tree and wires click listeners to items that open dialogs and change listeners to
 * switches. It keeps summaries and checked states in step with values stored through
 * CaptionSettingUtil, CaptionKeyUtils and secure key-value storage. A dialog confirm writes the
 * new value and refreshes the matching item. When captions are running outside calling mode, it
 * also binds the caption service just long enough to send one re-init event. onCreate must run
 * before the view is built, because initPreferences and the landscape video binding use the guide
 * video manager created there; status callbacks are only received between onResume and onPause.
 */
package com.huawei.vassistant.caption.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import com.huawei.uikit.phone.hwseekbar.widget.HwSeekBar;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.CaptionService;
import com.huawei.vassistant.caption.CaptionStatusListener;
import com.huawei.vassistant.caption.CaptionStatusObserver;
import com.huawei.vassistant.caption.ICaptionService;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.reortcaption.AiSubtitleReportUtils;
import com.huawei.vassistant.caption.ui.dialog.AlertDialogManager;
import com.huawei.vassistant.caption.ui.dialog.LanguageTypeDialog;
import com.huawei.vassistant.caption.ui.listener.SettingViewKeyEventReceiver;
import com.huawei.vassistant.caption.ui.view.PellucidityDialogView;
import com.huawei.vassistant.caption.util.CaptionKeyUtils;
import com.huawei.vassistant.caption.util.CaptionSettingUtil;
import com.huawei.vassistant.caption.util.CaptionUtil;
import com.huawei.vassistant.commonservice.media.GuideVideoManager;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.SystemBroadcastUtil;
import com.huawei.vassistant.platform.privacy.FunctionPrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.DesktopShortcutUtil;
import com.huawei.vassistant.platform.ui.common.util.PreferenceUtil;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.platform.ui.preference.SettingHeaderPreference;
import com.huawei.vassistant.platform.ui.preference.SettingListRoundHelper;

import java.text.NumberFormat;
import java.util.Optional;

/**
 * The fragment plays four roles: click listener for the items that open dialogs, change listener
 * for the four switches, caption status listener fed by CaptionStatusObserver, and owner for
 * AlertDialogManager, which can ask isFinishing before showing a dialog.
 */
public class AiSubtitlePreferenceFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener, CaptionStatusListener, AlertDialogManager.AlertDialogOwner {
    private static final String TAG = "AiSubtitlePreferenceFragment";

    /**
     * Stored flag read with default true in checkDesktopShortcut. showDesktopShortcutDialog writes
     * false before showing, so later switch-offs skip the prompt while the flag stays false.
     */
    private static final String KEY_SHORTCUT_STATUS = "AiCaptionShortcut";
    /**
     * Stored flag read with default false. It sets the calling-mode switch's checked state and
     * decides whether the quick reply item is on screen. It is written by onCallingModeChanged, by
     * both calling-mode dialog buttons and by enableCallingModeIfChecked.
     */
    private static final String KEY_IS_ALLOW_CALLING_MODE = "key_is_allow_calling_mode";

    /**
     * These fields stay null when the XML lacks the key or holds another type.
     * refreshSubtitleSwitch, onEnter and onExit use subtitleSwitch without a null check, so the
     * preference XML must contain it.
     */
    private BaseSwitchPreference subtitleSwitch;
    private BaseSwitchPreference callingModeSwitch;
    private BaseSwitchPreference callingEntranceSwitch;
    private BaseSwitchPreference callingOpenSubtitleSwitch;
    private BasePreference voiceSourcePreference;
    private BasePreference languageTypePreference;
    private BasePreference dialogSizePreference;
    private BasePreference pellucidityPreference;
    private BasePreference desktopShortcutPreference;
    /**
     * Kept even after the item is removed from the screen, so setCallingModeVisibility can add the
     * same instance back into callPreferenceCategory.
     */
    private BasePreference quickReplyPreference;
    private Preference subtitleSetting;
    private PreferenceCategory subtitlePreferenceCategory;
    private PreferenceCategory callPreferenceCategory;

    /**
     * Assigned only inside onServiceConnected; each bindCaptionService call replaces the
     * connection with a new one.
     */
    private ICaptionService captionService;
    private ServiceConnection captionServiceConnection;

    private AlertDialog shortcutDialog;
    private GuideVideoManager guideVideoManager;
    private AlertDialogManager alertDialogManager;
    private SettingViewKeyEventReceiver settingKeyEventReceiver;

    /**
     * Set by registerKeyReceiver and cleared by unregisterKeyReceiver, so the receiver is
     * unregistered at most once.
     */
    private boolean receiverRegistered;
    /**
     * Overwritten from storage on every checkDesktopShortcut call before it is read.
     */
    private boolean shortcutEnabled = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.debug(TAG, "onCreate");
        // The media source is a supplier, so the video URI is worked out when the manager asks for
        // it; it depends on the current theme and device type through getGuideVideoUri.
        guideVideoManager = new GuideVideoManager(RegionVoiceGuideUtils.getTtsStreamType());
        guideVideoManager.setMediaSource(this::getGuideVideoUri);
        // Must be created before registerKeyReceiver, because the key receiver is constructed with
        // this manager.
        alertDialogManager = new AlertDialogManager(this);
        registerKeyReceiver();
    }

    @Override
    public int getMyLayoutId() {
        // The landscape layout carries the guide video texture view and the rounded list that
        // onCreateView sets up.
        return VaUtils.isPhoneLandscape(getContext()) ? R.layout.fragment_ai_subtitle_land : R.layout.fragment_ai_subtitle;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Uses the same landscape test as getMyLayoutId and onCreateView, so the XML variant and
        // the layout variant always match.
        if (VaUtils.isPhoneLandscape(getContext())) {
            setPreferencesFromResource(R.xml.ai_subtitle_preference_land, rootKey);
        } else {
            setPreferencesFromResource(R.xml.ai_subtitle_preference, rootKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = super.onCreateView(inflater, container, savedInstanceState);
        // Runs on each view creation, so field references and listeners are rebound whenever the
        // view is rebuilt.
        initPreferences();
        // 判断横竖屏
        if (VaUtils.isPhoneLandscape(getContext())) {
            // Only the landscape layout binds the video here; in portrait the header preference
            // gets the manager through initHeaderView.
            TextureView videoView = mainView.findViewById(R.id.video);
            guideVideoManager.bindTextureView(videoView);
            SettingListRoundHelper.setRoundOutlineToRecyclerView(mainView.findViewById(R.id.recycler_view));
        }
        return mainView;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == null) {
            VaLog.error(TAG, "preference is null");
            return false;
        }
        // The application context is handed to the audio-source dialog, whose selection listener
        // uses it for storage writes and the language swap.
        Context context = AppConfig.getAppContext();
        VaLog.info(TAG, "preference key: {}", preference.getKey());
        switch (preference.getKey()) {
            case "desktop_shortcut":
                onDesktopShortcutClick();
                return true;
            case "voice_source":
                showAudioSourceDialog(context);
                return true;
            case "voice_dialog_pellucidity":
                showPellucidityDialog();
                return true;
            case "voice_dialog_size":
                showDialogSizeDialog();
                return true;
            case "audio_source_language_type":
                showLanguageTypeDialog();
                return true;
            case "quick_reply":
                // Debounces repeated taps; it still returns true, so the click counts as handled
                // even when no activity is started.
                if (IaUtils.isFastClick()) {
                    VaLog.debug(TAG, "click too quick");
                    return true;
                }
                startActivity(new Intent(getContext(), AiSubtitleQuickReplyActivity.class));
                AiSubtitleReportUtils.reportSettingChange("10", "24", "1");
                return true;
            // Unknown keys return false so default preference click handling can proceed.
            default:
                return false;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false rejects the change, so a switch tapped too quickly keeps its previous
        // checked state.
        if (IaUtils.isFastClick()) {
            VaLog.debug(TAG, "AiSubtitlePreferenceActivity is fast click");
            return false;
        }
        VaLog.debug(TAG,
                "onPreferenceChange preference key: " + preference.getKey() + "  newValue: "
                        + newValue.toString());
        String preferenceKey = preference.getKey();
        boolean value;
        // Anything that is not a Boolean is treated as false, which for the subtitle switch means
        // the switch-off path.
        if (newValue instanceof Boolean) {
            value = (Boolean) newValue;
        } else {
            value = false;
        }
        // The switch accepts the new state at once; its real state is corrected later from
        // CaptionStatusObserver by onResume, onEnter and onExit.
        if (TextUtils.equals("ai_subtitle_switch", preferenceKey)) {
            if (value) {
                launchCaptionActivity();
            } else {
                onSubtitleSwitchOff();
            }
            return true;
        }
        if (TextUtils.equals("ai_calling_switch", preferenceKey)) {
            // The result passes straight through: false when the privacy dialog is shown instead,
            // which leaves the switch unchecked until a dialog button refreshes it.
            return onCallingModeChanged(value);
        }
        if (TextUtils.equals("ai_calling_entrance", preferenceKey)) {
            onShowCaptionIconChanged(value);
            return true;
        }
        if (TextUtils.equals("ai_calling_open_subtitle", preferenceKey)) {
            onAutoTurnOnChanged(value);
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.debug(TAG, "onPause");
        // The video is stopped and released, and the status listener is removed, so no caption
        // callbacks reach a paused fragment; onResume re-adds both.
        guideVideoManager.stop();
        guideVideoManager.release();
        CaptionStatusObserver.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.debug(TAG, "onResume");
        // Every item is re-read from storage on resume, because setting changes made while paused
        // are not delivered here.
        refreshSubtitleSwitch();
        refreshCallingModeState();
        updateVoiceSourceSummary();
        refreshAutoTurnOnState();
        refreshShowIconState();
        updateDialogSizeSummary();
        updatePelluciditySummary();

        // Re-applied on resume, because the stored audio source index decides whether the language
        // and pellucidity items are on screen.
        updateAudioSourceItems();
        guideVideoManager.start();
        CaptionStatusObserver.getInstance().addListener(this);
    }

    @Override
    public void onSettingChange(int settingType) {
        VaLog.info(TAG, "onSettingChange changeType: {}", settingType);
        // Each setting type code triggers only its own refresh: 0 audio source, 1 language
        // summary, 2 dialog size, 3 calling mode, 4 pellucidity, 5 auto turn-on and 6 show-icon.
        // Any other code is ignored.
        switch (settingType) {
            case 0:
                onAudioSourceChanged();
                break;
            case 1:
                updateLanguageTypeSummary();
                break;
            case 2:
                updateDialogSizeSummary();
                break;
            case 3:
                refreshCallingModeState();
                break;
            case 4:
                updatePelluciditySummary();
                break;
            case 5:
                refreshAutoTurnOnState();
                break;
            case 6:
                refreshShowIconState();
                break;
            default:
                break;
        }
    }

    private void initPreferences() {
        subtitleSetting = findPreference("ai_subtitle_setting");
        // If the root is not a PreferenceScreen, every field stays null and all later refreshes
        // that null-check do nothing.
        if (!(subtitleSetting instanceof PreferenceScreen)) {
            return;
        }

        if (findPreference("ai_subtitle_preference_category")
                instanceof PreferenceCategory) {
            subtitlePreferenceCategory = (PreferenceCategory) findPreference(
                    "ai_subtitle_preference_category");
        }

        if (findPreference("ai_subtitle_preference_call_category")
                instanceof PreferenceCategory) {
            callPreferenceCategory = (PreferenceCategory) findPreference(
                    "ai_subtitle_preference_call_category");
        }
        PreferenceScreen subtitleSettingScreen = (PreferenceScreen) subtitleSetting;
        // Order matters here. initCallingSwitch must precede initQuickReply, which may use
        // callingModeSwitch. Dialog size and pellucidity must be set up before
        // initLanguageTypePreference, whose updateAudioSourceItems uses both.
        initSubtitleSwitch(subtitleSettingScreen);
        initCallingEntrance(subtitleSettingScreen);
        initCallingOpenSubtitle(subtitleSettingScreen);
        initCallingSwitch(subtitleSettingScreen);

        initDesktopShortcut(subtitleSettingScreen);
        initVoiceSourcePreference(subtitleSettingScreen);
        initPellucidityPreference(subtitleSettingScreen);
        initDialogSizePreference(subtitleSettingScreen);
        initLanguageTypePreference(subtitleSettingScreen);
        initQuickReply(subtitleSettingScreen);

        // Header setup and summary only run when the root check above passed.
        initHeaderView();
        updateHeaderSummary();
    }
    private void initVoiceSourcePreference(PreferenceScreen parent) {
        // The item gets a click listener and its summary is filled from the current audio source
        // name.
        Preference preference = parent.findPreference("voice_source");
        if (preference instanceof BasePreference) {
            voiceSourcePreference = (BasePreference)preference;
            voiceSourcePreference.setOnPreferenceClickListener(this);
            updateVoiceSourceSummary();
        }
    }

    private void initCallingEntrance(PreferenceScreen settingScreen) {
        Preference callingEntrance = settingScreen.findPreference("ai_calling_entrance");
        // The field is kept even when the item is removed, so refreshShowIconState still updates
        // the detached switch.
        if (callingEntrance instanceof  BaseSwitchPreference) {
            callingEntranceSwitch = (BaseSwitchPreference) callingEntrance;
            // Without a third-party app the item is taken off the screen and never gets a change
            // listener.
            if (CaptionUtil.hasThirdPartyApp()) {
                callingEntranceSwitch.setOnPreferenceChangeListener(this);
            } else {
                PreferenceUtil.removePreference(callingEntranceSwitch);
            }
        }
    }

    private void initCallingOpenSubtitle(PreferenceScreen settingScreen) {
        Preference callingOpenSubtitle = settingScreen.findPreference("ai_calling_open_subtitle");
        if (callingOpenSubtitle instanceof  BaseSwitchPreference) {
            callingOpenSubtitleSwitch = (BaseSwitchPreference) callingOpenSubtitle;
            // The same third-party-app rule as the calling entrance applies to the auto turn-on
            // switch.
            if (CaptionUtil.hasThirdPartyApp()) {
                callingOpenSubtitleSwitch.setOnPreferenceChangeListener(this);
            } else {
                PreferenceUtil.removePreference(callingOpenSubtitleSwitch);
            }
        }
    }

    private void initCallingSwitch(PreferenceScreen settingScreen) {
        Preference callingPreference = settingScreen.findPreference("ai_calling_switch");
        if (callingPreference instanceof  BaseSwitchPreference) {
            callingModeSwitch = (BaseSwitchPreference) callingPreference;
            // On devices without caption support, the calling-mode switch is removed and its
            // change listener never set.
            if (CaptionUtil.isCaptionSupportedOnDevice()) {
                callingModeSwitch.setOnPreferenceChangeListener(this);
            } else {
                PreferenceUtil.removePreference(callingModeSwitch);
            }
        }
    }
    private void initDesktopShortcut(PreferenceScreen parent) {
        if (parent == null) {
            return;
        }
        Preference preference = parent.findPreference("desktop_shortcut");
        if (preference instanceof  BasePreference) {
            desktopShortcutPreference = (BasePreference)preference;
            // Shows the secondary decoration and routes clicks to onDesktopShortcutClick.
            desktopShortcutPreference.setSecondaryDecorate(View.VISIBLE);
            desktopShortcutPreference.setOnPreferenceClickListener(this);
            updateVoiceSourceSummary();
        }
    }

    private void initPellucidityPreference(PreferenceScreen parent) {
        Preference preference = parent.findPreference("voice_dialog_pellucidity");
        if (preference instanceof  BasePreference) {
            pellucidityPreference = (BasePreference)preference;
            pellucidityPreference.setOnPreferenceClickListener(this);
            updatePelluciditySummary();
        }
    }

    /**
     * The quick reply item stays only when the device supports captions and the stored
     * calling-mode flag is true. When the flag is false, it is removed and the calling switch's
     * primary decoration is hidden; this branch uses callingModeSwitch, so initCallingSwitch must
     * have assigned it.
     */
    private void initQuickReply(PreferenceScreen parent) {
        Preference preference = parent.findPreference("quick_reply");
        if (preference instanceof  BasePreference) {
            quickReplyPreference = (BasePreference) preference;
            if (CaptionUtil.isCaptionSupportedOnDevice()) {
                if (CaptionKeyUtils.getBoolean(getContext(), KEY_IS_ALLOW_CALLING_MODE, false)) {
                    quickReplyPreference.setOnPreferenceClickListener(this);
                } else {
                    PreferenceUtil.removePreference(quickReplyPreference);
                    callingModeSwitch.setPrimaryDecorate(View.GONE);
                }
            } else {
                PreferenceUtil.removePreference(quickReplyPreference);
            }

        }
    }

    private void initDialogSizePreference(PreferenceScreen parent) {
        Preference preference = parent.findPreference("voice_dialog_size");
        if (preference instanceof  BasePreference) {
            dialogSizePreference = (BasePreference)preference;
            dialogSizePreference.setOnPreferenceClickListener(this);
            updateDialogSizeSummary();
        }
    }
    private void initSubtitleSwitch(PreferenceScreen parent) {
        Preference preference = parent.findPreference("ai_subtitle_switch");
        if (preference instanceof  BaseSwitchPreference) {
            subtitleSwitch = (BaseSwitchPreference)preference;
            subtitleSwitch.setOnPreferenceChangeListener(this);
        }
    }

    /**
     * No click listener is set here; updateAudioSourceItems sets it only when the item is actually
     * shown.
     */
    private void initLanguageTypePreference(PreferenceScreen parent) {
        Preference preference = parent.findPreference("audio_source_language_type");
        if (preference instanceof  BasePreference) {
            languageTypePreference = (BasePreference)preference;
            updateAudioSourceItems();
        }
    }

    private void updateHeaderSummary() {
        Preference headerPreference = findPreference("ai_subtitle_preference_summary");
        if(headerPreference instanceof BasePreference){
            BasePreference subtitleSummary = (BasePreference) headerPreference;
            // Tablets get a different summary string from other devices.
            String summary = !IaUtils.isTabletDevice() ?
                    getResources().getString(R.string.ai_subtitle_switch_summary)
                    : getResources().getString(R.string.ai_subtitle_switch_summary_table);
            subtitleSummary.setSummary(summary);
        }
    }

    private void updateVoiceSourceSummary() {
        if (voiceSourcePreference == null) {
            return;
        }
        voiceSourcePreference.setSummary(CaptionSettingUtil.getAudioSourceName());
    }

    private void updateLanguageTypeSummary() {
        if (languageTypePreference == null) {
            return;
        }
        languageTypePreference.setSummary(CaptionSettingUtil.getCurrentLanguageName());
    }

    /**
     * Formats the stored value with the default locale's NumberFormat and appends a percent sign,
     * for example 60 becomes "60%". The result goes to the state text, not the summary.
     */
    private void updatePelluciditySummary() {
        if (pellucidityPreference == null) {
            return;
        }
        int pellucidity = CaptionSettingUtil.getPellucidity();
        // The buffer first holds the raw integer as a fallback and is cleared only after
        // formatting succeeds, so an ArithmeticException still leaves a number before the percent
        // sign.
        StringBuffer summaryBuf = new StringBuffer();
        summaryBuf.append(pellucidity);
        try {
            NumberFormat formatter = NumberFormat.getInstance();
            String formatResult = formatter.format(pellucidity);
            summaryBuf.setLength(0);
            summaryBuf.append(formatResult);
        } catch (ArithmeticException e) {
            VaLog.error(TAG, "formatStringNumber ArithmeticException");
        }
        summaryBuf.append("%");
        pellucidityPreference.setStateText(summaryBuf.toString());
    }

    private void updateDialogSizeSummary() {
        if (dialogSizePreference == null) {
            return;
        }
        dialogSizePreference.setSummary(CaptionSettingUtil.getCurrentTextSizeDesc());
    }

    private void refreshSubtitleSwitch() {
        boolean isCaptionRunning = CaptionStatusObserver.getInstance().isRunning();
        // Mirrors CaptionStatusObserver's running state, not the stored preference, so the switch
        // shows whether captions are actually active.
        subtitleSwitch.setChecked(isCaptionRunning);
    }

    private void refreshCallingModeState() {
        if (callingModeSwitch == null) {
            return;
        }
        boolean isAllowCallingMode = CaptionKeyUtils.getBoolean(getContext(), KEY_IS_ALLOW_CALLING_MODE, false);
        VaLog.debug(TAG, "isAllowCallingMode:{}", isAllowCallingMode);
        callingModeSwitch.setChecked(isAllowCallingMode);
        // Besides the check state, this adds or removes the quick reply item and toggles the
        // calling switch decoration.
        setCallingModeVisibility(isAllowCallingMode);
    }

    private void refreshAutoTurnOnState() {
        if (callingOpenSubtitleSwitch == null) {
            return;
        }
        // The stored integer 1 means on; a missing key defaults to 0, and any other value means
        // off.
        boolean isCallingAutoOpenCaption = AppManager.BaseStorage.secureKv.getInt(
                "huaweiassistant_auto_turnon_aicaption", 0) == 1;
        VaLog.debug(TAG, "isCallingAutoOpenCaption:{}", isCallingAutoOpenCaption);
        callingOpenSubtitleSwitch.setChecked(isCallingAutoOpenCaption);
    }

    private void refreshShowIconState() {
        if (callingEntranceSwitch == null) {
            return;
        }
        // Same encoding as the auto turn-on flag: only 1 checks the show-icon switch.
        boolean isAllowCallingMode = AppManager.BaseStorage.secureKv.getInt(
                "huaweiassistant_show_aicaption_icon", 0) == 1;
        VaLog.debug(TAG, "isAllowCallingMode:{}", isAllowCallingMode);
        callingEntranceSwitch.setChecked(isAllowCallingMode);
    }

    private void launchCaptionActivity() {
        CaptionLaunchActivity.launchCaptionActivity(getActivity(), "3");
    }

    /**
     * Reports the exit, may offer the desktop shortcut, then exits captioning.
     */
    private void onSubtitleSwitchOff() {
        AiSubtitleReportUtils.reportExit("3");
        checkDesktopShortcut();
    }

    /**
     * Uses callPreferenceCategory and quickReplyPreference without null checks, so both must be
     * present before a refresh reaches here.
     */
    private void setCallingModeVisibility(boolean isAllowCallingMode) {
        if (isAllowCallingMode) {
            callingModeSwitch.setPrimaryDecorate(View.VISIBLE);
            // Re-adds the kept instance and sets its listener again, because initQuickReply may
            // have removed it without setting one.
            callPreferenceCategory.addPreference(quickReplyPreference);
            quickReplyPreference.setOnPreferenceClickListener(this);
        } else {
            callingModeSwitch.setPrimaryDecorate(View.GONE);
            PreferenceUtil.removePreference(quickReplyPreference);
        }
    }

    /**
     * The report is sent before the privacy check, so it also goes out when the dialog is shown.
     * Enabling without a passed privacy check shows the dialog and returns false, so nothing is
     * stored. Otherwise the quick reply item is shown or hidden and the flag is stored. Disabling
     * also clears the auto turn-on flag. If calling mode is active and captions are running, the
     * service is bound to push a re-init.
     */
    private boolean onCallingModeChanged(boolean isAllowCallingMode) {
        AiSubtitleReportUtils.reportSettingChange("7",
                isAllowCallingMode ? "26" : "27",
                "1");
        if (isAllowCallingMode && !FunctionPrivacyUtil.isFunctionPassed("function_privacy_ai_subtitle_communication")) {
            showCallingModeDialog();
            return false;
        } else {
            setCallingModeVisibility(isAllowCallingMode);
        }
        // Turning calling mode off forces auto turn-on off and refreshes that switch, so both
        // switches agree.
        if (!isAllowCallingMode) {
            CaptionUtil.setStorageFlag("huaweiassistant_auto_turnon_aicaption", false);
            refreshAutoTurnOnState();
        }
        CaptionKeyUtils.putBoolean(AppConfig.getAppContext(), KEY_IS_ALLOW_CALLING_MODE, isAllowCallingMode);
        // This uses the calling-mode-true condition, unlike bindCaptionServiceIfNeeded, which
        // binds only outside calling mode.
        if (CaptionSettingUtil.isInCallingMode() && CaptionStatusObserver.getInstance().isRunning()) {
            bindCaptionService();
        }
        return true;
    }
    /**
     * Records that the first calling dialog was shown before showing it through the dialog
     * manager.
     */
    private void showCallingModeDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext(), R.style.VaTheme_Dialog_Alert);
        builder.setTitle(getResources().getString(R.string.ai_calling_mode_dialog_title));
        builder.setMessage(getResources().getString(R.string.ai_calling_mode_dialog_content_in_voip));
        builder.setPositiveButton(getResources().getString(R.string.ai_open_calling_mode), (dialog, which) -> onOpenCallingModeClick(dialog, which));
        builder.setNegativeButton(getResources().getString(R.string.ai_close_calling_mode), (dialog, which) -> onCloseCallingModeClick(dialog, which));
        CaptionKeyUtils.putBoolean(getContext(), "key_show_first_calling_dialog", true);
        showDialog(builder);
        PopUpWindowReportUtil.reportOptionResult("28", "1");
    }

    /**
     * Stores true, refreshes the switch and quick reply item, and marks the privacy function as
     * passed, so the next enable skips this dialog.
     */
    private void onOpenCallingModeClick(DialogInterface dialog, int which) {
        CaptionKeyUtils.putBoolean(getContext(), KEY_IS_ALLOW_CALLING_MODE, true);
        refreshCallingModeState();
        FunctionPrivacyUtil.setFunctionPrivacyPassed("function_privacy_ai_subtitle_communication");
        PopUpWindowReportUtil.reportButtonResult("48", "3", "1");
        AiSubtitleReportUtils.reportSettingChange("7", "26", "1");
        dialog.dismiss();
    }

    /**
     * Stores false and refreshes, leaving the calling switch unchecked and quick reply hidden.
     */
    private void onCloseCallingModeClick(DialogInterface dialog, int which) {
        CaptionKeyUtils.putBoolean(getContext(), KEY_IS_ALLOW_CALLING_MODE, false);
        refreshCallingModeState();
        PopUpWindowReportUtil.reportButtonResult("49", "3", "1");
        AiSubtitleReportUtils.reportSettingChange("7", "27", "1");
        dialog.dismiss();
    }

    private void removePreferenceFrom(BasePreference preference, PreferenceCategory category) {
        // Either argument may be null, for example when the XML lacks the item or category;
        // nothing happens then.
        if (preference == null || category == null) {
            return;
        }
        category.removePreference(preference);
    }

    /**
     * When the stored audio source index is 1, the language and pellucidity items are removed and
     * the dialog size item's secondary decoration is hidden. For any other index both items are
     * re-added with listeners and fresh summaries. dialogSizePreference is used in both branches,
     * so it must exist whenever the language item and category do.
     */
    private void updateAudioSourceItems() {
        if (languageTypePreference == null || subtitlePreferenceCategory == null) {
            return;
        }
        if (CaptionKeyUtils.getInt(AppConfig.getAppContext(), "audio_source_idx", 0) == 1) {
            removePreferenceFrom(languageTypePreference, subtitlePreferenceCategory);
            removePreferenceFrom(pellucidityPreference, subtitlePreferenceCategory);
            dialogSizePreference.setSecondaryDecorate(View.GONE);
            return;
        }
        subtitlePreferenceCategory.addPreference(languageTypePreference);
        languageTypePreference.setOnPreferenceClickListener(this);
        updateLanguageTypeSummary();
        subtitlePreferenceCategory.addPreference(pellucidityPreference);
        pellucidityPreference.setOnPreferenceClickListener(this);
        updatePelluciditySummary();
        dialogSizePreference.setSecondaryDecorate(View.VISIBLE);
    }

    private void onAudioSourceChanged() {
        VaLog.debug(TAG, "onAudioSourceChange");
        updateAudioSourceItems();
        updateVoiceSourceSummary();
        // With index 1 selected, the stored source language index is also reset to 0.
        if (CaptionKeyUtils.getInt("audio_source_idx", 0) == 1) {
            CaptionKeyUtils.putInt("src_lang_idx", 0);
        }
    }

    /**
     * Sends an intent carrying msgId 24 through the service binder; a RemoteException is logged
     * and dropped.
     */
    private void sendReInitIntent(ICaptionService captionService) {
        Intent intent = new Intent();
        intent.putExtra("msgId", 24);
        VaLog.info(TAG, "sendReInitIntent");
        try {
            captionService.handleEvent(intent);
        } catch (RemoteException e) {
            VaLog.error(TAG, "sendReInitIntent fail");
        }
    }

    private void bindCaptionServiceIfNeeded() {
        // Binds only when captions are running and not in calling mode; otherwise a settings
        // change is just stored.
        if (CaptionStatusObserver.getInstance().isRunning()
                && !CaptionSettingUtil.isInCallingMode()) {
            bindCaptionService();
        }
    }

    /**
     * A new connection is built on every call. Once connected, it wraps the binder, sends the
     * re-init intent, then unbinds itself at once, so each bind delivers one event. An
     * IllegalArgumentException from unbinding is logged. The bindService result is returned but
     * callers ignore it.
     */
    private boolean bindCaptionService() {
        captionServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                captionService = ICaptionService.Stub.asInterface(service);
                sendReInitIntent(captionService);
                try {
                    AppConfig.getAppContext().unbindService(this);
                } catch (IllegalArgumentException e) {
                    VaLog.error(TAG, "unbind service error");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                VaLog.info(TAG, "serviceDisconnected");
            }
        };
        Intent intent = new Intent(AppConfig.getAppContext(), CaptionService.class);
        return AppConfig.getAppContext().bindService(intent, captionServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Picking an item stores its index and swaps the source language with the flag which == 1. It
     * then reports, refreshes the dependent items and summary, dismisses, and may push a re-init
     * to a running caption service.
     */
    private void showAudioSourceDialog(Context context) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle(R.string.audio_source_text);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VaLog.info(TAG, "AudioSourceDialog select index: {}", which);
                CaptionKeyUtils.putInt(context, "audio_source_idx", which);
                CaptionUtil.swapSourceLanguage(which == 1, context);
                AiSubtitleReportUtils.reportSettingChange("1",
                        which == 1 ? "1" : "2",
                        "1");
                updateAudioSourceItems();
                updateVoiceSourceSummary();
                dialog.dismiss();
                bindCaptionServiceIfNeeded();
            }
        };
        // An out-of-range stored index only changes the preselection, not storage: with two
        // entries and a stored 3, item 0 is preselected.
        int selectAudioSource = CaptionKeyUtils.getInt(context, "audio_source_idx", 0);
        if (selectAudioSource >= getResources().getStringArray(R.array.audio_source).length) {
            selectAudioSource = 0;
        }
        builder.setSingleChoiceItems(R.array.audio_source, selectAudioSource, listener);

        // The positive button carries the cancel label and only dismisses, so nothing is stored
        // unless an item is picked.
        builder.setPositiveButton(getString(R.string.alert_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        showDialog(builder);
    }

    private void onDesktopShortcutClick() {
        // The existing-shortcut report is extra; the shortcut is created in both cases.
        if (DesktopShortcutUtil.isShortcutExist("AiCaption_shortcut")) {
            PopUpWindowReportUtil.reportOptionResult("12", "1");
        }
        DesktopShortcutUtil.createAiCaptionShortcut();
        AiSubtitleReportUtils.reportSettingChange("6", "15", "1");
    }

    /**
     * This dialog is built and shown directly, not through alertDialogManager, and outside touches
     * do not cancel it.
     */
    private void showDesktopShortcutDialog() {
        // Set not to show again.
        CaptionKeyUtils.putBoolean(getContext(), KEY_SHORTCUT_STATUS, false);
        Resources resources = getContext().getResources();
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext(),
                R.style.VaTheme_Dialog_Alert);
        builder.setMessage(resources.getString(R.string.Ai_caption_desktop_shortcut_dialog_msg));
        builder.setPositiveButton(resources.getString(R.string.dialog_create),
                (dialog, which) -> onShortcutDialogCreate(dialog, which));
        builder.setNegativeButton(resources.getString(R.string.alert_dialog_cancel),
                (dialog, which) -> onShortcutDialogCancel(dialog, which));
        shortcutDialog = builder.create();
        shortcutDialog.setCanceledOnTouchOutside(false);
        shortcutDialog.show();
        PopUpWindowReportUtil.reportOptionResult("18", "1");
    }

    /**
     * The create button marks the shortcut dialog as ignored, creates the shortcut, dismisses, and
     * exits captioning.
     */
    private static void onShortcutDialogCreate(DialogInterface dialog, int which) {
        DesktopShortcutUtil.setIgnoreShortcutDialog();
        DesktopShortcutUtil.createAiCaptionShortcut();
        if (dialog != null) {
            dialog.dismiss();
        }
        CaptionStatusObserver.getInstance().exitCaption();
        PopUpWindowReportUtil.reportButtonResult("44", "3", "1");
    }

    /**
     * Cancel also exits captioning, so both buttons end the session.
     */
    private static void onShortcutDialogCancel(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        CaptionStatusObserver.getInstance().exitCaption();
        PopUpWindowReportUtil.reportButtonResult("45", "3", "1");
    }

    private static void onPellucidityCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void onSizeDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Nothing happens when no receiver was created or it is already unregistered.
     */
    private void unregisterKeyReceiver() {
        if (settingKeyEventReceiver == null) {
            return;
        }
        if (receiverRegistered) {
            getContext().unregisterReceiver(settingKeyEventReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Picks one of four raw videos by dark theme and tablet device, and builds an android.resource
     * URI from the package name and resource id. It uses getActivity without a null check, so it
     * must only be asked for while attached.
     */
    private Uri getGuideVideoUri() {
        int resId;
        if (IaUtils.isDarkTheme2(getActivity())) {
            if (IaUtils.isTabletDevice()) {
                resId = R.raw.settings_dark_pad;
            } else {
                resId = R.raw.settings_dark;
            }
        } else {
            if (IaUtils.isTabletDevice()) {
                resId = R.raw.settings_light_pad;
            } else {
                resId = R.raw.settings_light;
            }
        }
        return Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + resId);
    }

    /**
     * exitCaption runs here right away, whether or not the dialog is shown; the dialog buttons
     * call it again when tapped.
     */
    private void checkDesktopShortcut() {
        shortcutEnabled = CaptionKeyUtils.getBoolean(getContext(), KEY_SHORTCUT_STATUS, true);
        if (shortcutEnabled && !DesktopShortcutUtil.isShortcutExist(
                "AiCaption_shortcut")) {
            showDesktopShortcutDialog();
        }
        CaptionStatusObserver.getInstance().exitCaption();
    }

    /**
     * createDialog returns an Optional builder; when it is empty, no dialog is shown.
     */
    private void showLanguageTypeDialog() {
        LanguageTypeDialog.createDialog(getContext(),
                (dialog, which) -> onLanguageTypeSelected(dialog, which))
                .ifPresent(this::showBuiltDialog);
    }

    /**
     * Saves the chosen index, reports it, refreshes the summary, dismisses, and may push a re-init
     * to a running caption service.
     */
    private void onLanguageTypeSelected(DialogInterface dialog, int which) {
        CaptionSettingUtil.saveSelectedLanguageIndex(which);
        AiSubtitleReportUtils.reportTextSetting(which, "1");
        updateLanguageTypeSummary();
        dialog.dismiss();
        bindCaptionServiceIfNeeded();
    }

    private void showPellucidityDialog() {
        Context context = getContext();
        Optional<View> dialogView = PellucidityDialogView.createDialogView(context);
        // If the factory yields no view, no dialog is shown.
        if (!dialogView.isPresent()) {
            return;
        }
        View pellucidityView = dialogView.get();

        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context);
        alertDialogBuilder.setTitle(R.string.ai_subtitle_pellucidity_title);
        alertDialogBuilder.setView(pellucidityView);
        alertDialogBuilder.setPositiveButton(R.string.profile_confirm,
                (dialog, which) -> onPellucidityConfirm(pellucidityView, dialog, which));
        alertDialogBuilder.setNegativeButton(R.string.profile_canceled,
                (dialog, which) -> onPellucidityCancel(dialog, which));
        showDialog(alertDialogBuilder);
    }

    /**
     * Reads the progress from the seek bar inside the dialog view. If the seek bar is missing,
     * nothing is saved.
     */
    private void onPellucidityConfirm(View pellucidityView, DialogInterface dialog,
            int which) {
        HwSeekBar seekBar = (HwSeekBar) pellucidityView.findViewById(R.id.dialog_seekbar);
        if (seekBar == null) {
            return;
        }
        int pellucidityValue = seekBar.getProgress();
        CaptionSettingUtil.savePellucidity(pellucidityValue);
        AiSubtitleReportUtils.reportSettingChange("8", "18", "1");
        updatePelluciditySummary();
        bindCaptionServiceIfNeeded();
        dialog.dismiss();
    }

    /**
     * The preview text starts at the current font size, and the seek bar starts at the stored font
     * size index. Each progress change previews the scaled size of the value at that index.
     * Confirm stores the progress itself as the new index.
     */
    private void showDialogSizeDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.setting_dialog_size_title);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.text_size_dialog, null);
        builder.setView(view);
        TextView tvOptional = (TextView) view.findViewById(R.id.tv_text_size_tip);
        // Lets a long tip scroll inside the dialog when large preview sizes overflow its space.
        tvOptional.setMovementMethod(new ScrollingMovementMethod());
        // Initialize starting size
        tvOptional.setTextSize(TypedValue.COMPLEX_UNIT_PX, CaptionSettingUtil.getCurrentFontSize());
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.dialog_seekbar);
        seekBar.setProgress(CaptionSettingUtil.getFontSizeIndex());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvOptional.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        CaptionSettingUtil.getScaledFontSize(CaptionSettingUtil.getFontSizeValueAt(progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        builder.setPositiveButton(R.string.profile_confirm,
                (dialog, which) -> onDialogSizeConfirm(seekBar, dialog, which));
        builder.setNegativeButton(R.string.profile_canceled,
                (dialog, which) -> onSizeDialogCancel(dialog, which));
        showDialog(builder);
    }

    /**
     * Unlike the other confirm handlers, this does not bind the caption service.
     */
    private void onDialogSizeConfirm(SeekBar seekBar, DialogInterface dialog,
            int which) {
        int dialogSize = seekBar.getProgress();
        CaptionSettingUtil.saveFontSizeIndex(dialogSize);
        AiSubtitleReportUtils.reportSettingFromCode(dialogSize, "1");
        updateDialogSizeSummary();
        dialog.dismiss();
    }

    /**
     * The receiver is built once with the dialog manager, so key events can reach the dialogs it
     * shows.
     */
    private void registerKeyReceiver() {
        VaLog.debug(TAG, "registerReceiver");
        if (settingKeyEventReceiver == null) {
            settingKeyEventReceiver = new SettingViewKeyEventReceiver(alertDialogManager);
            SystemBroadcastUtil.registerUserReceivers(getContext(), settingKeyEventReceiver);
            VaLog.debug(TAG, "Registered done");
            receiverRegistered = true;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the dialog manager and unregisters the receiver before the base class tears
        // down.
        alertDialogManager.release();
        unregisterKeyReceiver();
        super.onDestroy();
    }

    /**
     * Called by CaptionStatusObserver; it only updates the switch, and the change listener stays
     * idle because the change does not come from a tap.
     */
    @Override
    public void onEnter() {
        subtitleSwitch.setChecked(true);
    }

    @Override
    public void onExit() {
        subtitleSwitch.setChecked(false);
    }

    @Override
    public boolean isFinishing() {
        // Reports false when detached, so a dialog owner check does not fail on a null activity.
        return getActivity() != null && getActivity().isFinishing();
    }

    /**
     * Every dialog except the desktop shortcut prompt goes through the manager.
     */
    public void showDialog(AlertDialog.Builder dialogBuilder) {
        alertDialogManager.showDialog(dialogBuilder);
    }

    private void initHeaderView() {
        // In portrait this is how the guide video manager reaches the header, since onCreateView
        // binds a texture view only in landscape.
        Preference headerPreference = findPreference("ai_subtitle_header");
        if (headerPreference instanceof SettingHeaderPreference) {
            ((SettingHeaderPreference) headerPreference).setGuideVideoManager(guideVideoManager);
        }
    }

    /**
     * Lets the Optional from LanguageTypeDialog feed into showDialog through a method reference.
     */
    private void showBuiltDialog(AlertDialog.Builder dialogBuilder) {
        showDialog(dialogBuilder);
    }

    /**
     * Reports, stores the auto turn-on flag, and turning it on also allows calling mode.
     */
    private void onAutoTurnOnChanged(boolean checked) {
        AiSubtitleReportUtils.reportSettingChange("9",
                checked ? "22" : "23",
                "1");
        CaptionUtil.setStorageFlag("huaweiassistant_auto_turnon_aicaption", checked);
        enableCallingModeIfChecked(checked);
    }

    /**
     * Reports, stores the show-icon flag, and turning it on also allows calling mode.
     */
    private void onShowCaptionIconChanged(boolean checked) {
        AiSubtitleReportUtils.reportSettingChange("11",
                checked ? "20" : "21",
                "1");
        CaptionUtil.setStorageFlag("huaweiassistant_show_aicaption_icon", checked);
        enableCallingModeIfChecked(checked);
    }

    /**
     * Turning either dependent switch on stores calling mode as allowed and refreshes, which
     * checks the calling switch and shows quick reply. Turning one off leaves calling mode
     * unchanged.
     */
    private void enableCallingModeIfChecked(boolean checked) {
        if (checked) {
            CaptionKeyUtils.putBoolean(AppConfig.getAppContext(),
                    KEY_IS_ALLOW_CALLING_MODE, true);
            refreshCallingModeState();
        }
    }
}
