/*
 * Settings screen that shows and edits the user's profile memories (nickname, birthday, gender,
 * home and company address, car number, parking location) and, when newProfileEnabled is false,
 * the default music, audio and navigation apps. The newProfileEnabled flag picks the preference
 * layout, the presenter class, the key table that maps memory types to preferences, and several
 * date rules. initPreferences binds preferences into typePreferences, refreshAll asks the
 * presenter to query them, and the presenter answers through onUpdate and onUpdateFailed, which
 * fill memoryDataMap and post summaries to the UI thread. Clicks open dialogs or the map activity,
 * whose results go back through presenter.updateData or deleteData. textDialog and textWatcher
 * share state so that presenter results can reach an open edit dialog.
 */
package com.huawei.vassistant.voiceui.setting.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.uikit.hwdatepicker.widget.HwDatePicker;
import com.huawei.uikit.hwdatepicker.widget.HwDatePickerDialog;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonbean.common.Address;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.memory.access.IMemoryInterface;
import com.huawei.vassistant.memory.access.MemoryType;
import com.huawei.vassistant.memory.databean.BaseMemoryData;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.memory.databean.BirthDayMemory;
import com.huawei.vassistant.phonebase.memory.databean.CompanyAddressMemory;
import com.huawei.vassistant.phonebase.memory.databean.GenderMemory;
import com.huawei.vassistant.phonebase.memory.databean.HomeAddressMemory;
import com.huawei.vassistant.phonebase.memory.presenter.MemoryPresenterAdapter;
import com.huawei.vassistant.phonebase.memory.presenter.OldProfilePresenter;
import com.huawei.vassistant.phonebase.memory.uti.MemoryUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.BaseDefaultAppUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.MultiClickListener;
import com.huawei.vassistant.platform.ui.common.util.PreferenceUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.NetErrorPreference;
import com.huawei.vassistant.platform.ui.preference.TipsPreference;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.profile.map.activity.MapActivity;
import com.huawei.ziri.util.ProfileDefaultApp;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

public class VassistantProfilePreferenceFragment extends BasePreferenceFragment implements Preference
        .OnPreferenceChangeListener, IMemoryInterface.View {
    /**
     * Key table used when newProfileEnabled is true. resetMemoryMaps binds only the types listed
     * here, so GENDER has no preference in this mode and is never queried by refreshAll.
     */
    private static final HashMap<MemoryType, String> preferenceKeys = new HashMap<MemoryType, String>() {
        {
            put(MemoryType.NICKNAME, "preference_nickName");
            put(MemoryType.BIRTHDAY, "preference_birthday");
            put(MemoryType.HOME_ADDRESS, "preference_home_address");
            put(MemoryType.COMPANY_ADDRESS, "preference_company_address");
            put(MemoryType.CAR_NUMBER, "preference_car_number");
            put(MemoryType.PARKING_LOCATION, "preference_parking_address");
        }
    };

    /**
     * Key table used when newProfileEnabled is false. It has no NICKNAME entry, so the nickname
     * row is not bound in this mode.
     */
    private static final HashMap<MemoryType, String> profileKeys = new HashMap<MemoryType, String>() {
        {
            put(MemoryType.BIRTHDAY, "profile_birthday");
            put(MemoryType.GENDER, "profile_sex");
            put(MemoryType.HOME_ADDRESS, "profile_home_location");
            put(MemoryType.COMPANY_ADDRESS, "profile_company_location");
            put(MemoryType.CAR_NUMBER, "profile_car_num");
            put(MemoryType.PARKING_LOCATION, "profile_parking");
        }
    };

    /**
     * Read once per fragment instance. It selects the presenter, the preference XML, the key
     * table, the birthday format and range, and whether the default-app and tips rows exist.
     */
    private final boolean newProfileEnabled = FeatureCustUtil.isXiaoyiApp;

    /**
     * Memory type to bound preference. It is rebuilt by resetMemoryMaps, and its key set is
     * exactly what refreshAll queries and what bindPreference wires up.
     */
    private Map<MemoryType, BasePreference> typePreferences = new HashMap<>();

    /**
     * Latest data per type as delivered by onUpdate. The dialogs read it to prefill text, the
     * birthday picker, the gender choice and the address shown on the map. It is cleared on each
     * resetMemoryMaps.
     */
    private Map<MemoryType, BaseMemoryData> memoryDataMap = new HashMap<>();

    /**
     * Set only by initAudioSourcePref in the old-profile path. It stays null otherwise, and
     * refreshAudioSourceSummary skips a null value.
     */
    private BasePreference audioSourcePref;

    /**
     * Set only when a default navigation app exists and newProfileEnabled is false. It is null
     * otherwise.
     */
    private BasePreference navigationAppPref;

    private BasePreference musicSourcePref;

    /**
     * Captured in onCreate. It is the context for every dialog builder, for the delete-button
     * colour and for DateUtils formatting.
     */
    private Context activity;

    /**
     * The most recent default-app chooser. onDestroy dismisses it if it is still showing.
     */
    private AlertDialog sourceDialog = null;

    /**
     * Labels from R.array.sex. GenderMemory.getGenderIndex values index into this array for both
     * the dialog and the summary.
     */
    private String[] sexOptions;

    /**
     * The value -1 means no row is chosen. showSexDialog resets it from the stored gender,
     * onSexSelected overwrites it on each tap, and onSexConfirmed turns -1 into 0.
     */
    private int selectedSexIndex = -1;

    /**
     * At most one text dialog exists, because showTextDialog cancels the previous one before
     * creating a new one.
     */
    private AlertDialog textDialog = null;

    private AlertDialog deleteDialog = null;

    /**
     * Created when the text dialog is shown and cleared by its dismiss listener. onUpdate and
     * onUpdateFailed forward to it only while textDialog is showing.
     */
    private ProfileTextWatcher textWatcher;

    private AlertDialog loadingDialog;

    /**
     * Rebuilt by createBirthdayCallback on each birthday click, before HwDatePickerDialog is
     * constructed with it.
     */
    private HwDatePickerDialog.OnButtonClickCallback birthdayCallback;

    /**
     * Stays null until onViewCreated, so onResume and onPause check it before registering or
     * unregistering the change listener.
     */
    private SharedPreferences sharedPreferences = null;

    /**
     * Either MemoryPresenterAdapter or OldProfilePresenter, chosen in onCreate. Its callbacks
     * arrive on onUpdate and onUpdateFailed of this view.
     */
    private IMemoryInterface.Presenter presenter;

    private DismissClickListener dismissListener = new DismissClickListener();

    /**
     * A change to any key in the profile prefs triggers a full re-query. The listener is
     * registered in onResume and removed in onPause.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener =
            (sharedPreferences, key) -> refreshAllSummaries();

    /**
     * The launchers are created as field initializers because registerForActivityResult must be
     * called before the fragment is created. Each launcher fixes the memory type that its result
     * is saved as.
     */
    private final ActivityResultLauncher<Intent> homeAddressLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onHomeAddressResult);

    private final ActivityResultLauncher<Intent> companyAddressLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onCompanyAddressResult);

    private void onHomeAddressResult(ActivityResult result) {
        handleAddressResult(result, MemoryType.HOME_ADDRESS);
    }

    private void onCompanyAddressResult(ActivityResult result) {
        handleAddressResult(result, MemoryType.COMPANY_ADDRESS);
    }

    /**
     * Kept in a field so that registerListener and unregisterListener receive the same object. A
     * fresh method reference on each call would not match, and unregistering would then fail.
     */
    private final VaEventListener messageListener = this::onProfileMessage;

    /**
     * Only UPDATE_PROFILE_DATA events cause a refresh. Every other event on the VOICE_UI unit is
     * ignored.
     */
    private void onProfileMessage(VaMessage profileMessage) {
        if (profileMessage == null) {
            VaLog.error("VassistantProfilePreferenceFragment", "profileMessage is null");
            return;
        }
        if (profileMessage.getEvent() == PhoneEvent.UPDATE_PROFILE_DATA) {
            refreshAllSummaries();
        }
    }

    /**
     * Kept in a field so that the instance registered in initNetErrorPreference is the same one
     * removed in onDestroy.
     */
    private final Consumer<Boolean> networkListener = this::onNetworkChanged;

    /**
     * When the network comes back, all data is re-queried. The net-error category is shown exactly
     * when the network is down, and the change is posted to the main handler through
     * setVisibleIfPresent.
     */
    private void onNetworkChanged(Boolean isNetworkAvailable) {
        VaLog.d("VassistantProfilePreferenceFragment", "networkConsumer {}", isNetworkAvailable);
        if (isNetworkAvailable) {
            refreshAllSummaries();
        }
        setVisibleIfPresent(findPreference("preferenceCategory_net_error"), !isNetworkAvailable);
    }

    /**
     * Notifying the whole adapter makes every row rebind, so the rows are redrawn for the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getListView() != null && getListView().getAdapter() != null) {
            getListView().getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The presenter must exist before onViewCreated, because initPreferences calls refreshAll,
     * which queries through it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (newProfileEnabled) {
            presenter = new MemoryPresenterAdapter(this);
        } else {
            presenter = new OldProfilePresenter(this);
        }
        sexOptions = getResources().getStringArray(R.array.sex);
    }

    /**
     * Both XML files must contain the keys in the matching key table. A missing key only means
     * that type is not bound, as bindPreferenceKey shows.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        if (newProfileEnabled) {
            setPreferencesFromResource(R.xml.xiaoyi_app_profile_set, rootKey);
            VoiceRouter.createService(HmsService.class).refreshAccount();
        } else {
            setPreferencesFromResource(R.xml.profile_set, rootKey);
        }
    }

    /**
     * Adds a touch listener that reports the adapter position of a long-pressed row.
     * findAndLongClickPreference maps that position back to a preference.
     */
    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView view = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        ProfileItemLongTouchListener itemLongTouchListener = new ProfileItemLongTouchListener(view);
        itemLongTouchListener.setListener(this::onItemLongClick);
        view.addOnItemTouchListener(itemLongTouchListener);
        return view;
    }

    /**
     * Closes every dialog the fragment may own, releases the presenter, and removes the network
     * listener that initNetErrorPreference may have registered.
     */
    @Override
    public void onDestroy() {
        VaLog.d("VassistantProfilePreferenceFragment", "onDestroy");
        super.onDestroy();
        cancelTextDialog();
        dismissDeleteDialog();
        if (sourceDialog != null && sourceDialog.isShowing()) {
            sourceDialog.dismiss();
            sourceDialog = null;
        }
        dismissLoadingDialog();
        presenter.doRelease();
        VaNetWorkUtil.unregisterListener(networkListener);
    }

    /**
     * Mirrors onResume, so neither listener refreshes the screen while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        VaLog.trace("VassistantProfilePreferenceFragment", "onPause()");
        if (sharedPreferences != null) {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        }
        VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI, messageListener);
    }

    /**
     * Returning false tells the Preference framework to reject the new value, so no change is
     * stored through this listener.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    /**
     * Re-queries on every resume, then starts listening for pref changes and for bus messages
     * until onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        VaLog.trace("VassistantProfilePreferenceFragment", "onResume()");
        refreshAllSummaries();
        if (sharedPreferences != null) {
            sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }
        VaMessageBus.registerListener(PhoneUnitName.VOICE_UI, messageListener);
    }

    /**
     * Presenter callback for one memory item. It stores the item, updates the bound row's summary
     * if there is one, and tells an open text dialog that the save succeeded.
     */
    @Override
    public void onUpdate(BaseMemoryData memoryData) {
        if (memoryData == null) {
            VaLog.i("VassistantProfilePreferenceFragment", "onUpdate memoryData == null!");
            return;
        }
        // Items with a non-empty subKey are dropped before storing, so they never reach
        // memoryDataMap or a summary.
        if (!TextUtils.isEmpty(memoryData.getSubKey())) {
            VaLog.i("VassistantProfilePreferenceFragment", "not own data, ignore temporarily");
            return;
        }
        // getSummaryText needs resources and an activity, so results that arrive after the
        // fragment is detached are dropped.
        if (!isAdded()) {
            VaLog.i("VassistantProfilePreferenceFragment", "fragment is not added");
            return;
        }
        VaLog.trace("VassistantProfilePreferenceFragment", "onUpdate:{},display:{}", memoryData.getMemoryType(),
            memoryData.getDisplayText());
        memoryDataMap.put(memoryData.getMemoryType(), memoryData);
        // Types without a bound row, such as AGE sent by the birthday callback, are only stored.
        Optional.ofNullable(typePreferences.get(memoryData.getMemoryType()))
            .ifPresent(pref -> updateSummaryIfAttached(memoryData, pref));
        // The nickname dialog stays open after its save (see saveTextInput), and this path is what
        // finally closes it through ProfileTextWatcher.onUpdateSucceeded.
        if (textDialog != null && textDialog.isShowing()) {
            if (textWatcher != null) {
                textWatcher.onUpdateSucceeded(memoryData.getMemoryType());
            }
        }
    }

    /**
     * Only an open text dialog reacts to a failure. For every other case the failure is just
     * logged.
     */
    @Override
    public void onUpdateFailed(MemoryType memoryType, String errorCode) {
        VaLog.error("VassistantProfilePreferenceFragment", "onUpdateFailed type:{},errorCode:{}", memoryType,
            errorCode);
        if (textDialog != null && textDialog.isShowing()) {
            if (textWatcher != null) {
                textWatcher.showUpdateError(memoryType, errorCode);
            }
        }
    }

    /**
     * The preference screen exists by now, so initPreferences can find rows. sharedPreferences is
     * fetched afterwards and registered in the onResume that follows.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        VaLog.trace("VassistantProfilePreferenceFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        initPreferences();
        sharedPreferences = ProfileUtil.getProfilePrefs();
    }

    /**
     * In the old profile the row is removed. In the new profile the network listener is
     * registered, the category starts visible only when the network is down, and the button opens
     * wireless settings.
     */
    private void initNetErrorPreference() {
        Preference preference = findPreference("preference_net_error");
        if (!newProfileEnabled) {
            PreferenceUtil.removePreference(preference);
            return;
        }
        if (preference instanceof NetErrorPreference) {
            VaNetWorkUtil.registerListener(networkListener);
            setVisibleIfPresent(findPreference("preferenceCategory_net_error"),
                !VaNetWorkUtil.queryNetworkAvailable());
            NetErrorPreference netErrorPreference = (NetErrorPreference) preference;
            netErrorPreference.setButtonClickListener(this::openNetworkSettings);
        }
    }

    private void openNetworkSettings(View view) {
        ActivityUtil.jumpToWirelessSettings(getContext());
    }

    /**
     * resetMemoryMaps must run first, because refreshAll queries the key set of typePreferences
     * and the forEach binds click handlers to the same map. The new profile returns before the
     * default-app rows, so their fields stay null.
     */
    private void initPreferences() {
        resetMemoryMaps();
        refreshAll();
        typePreferences.forEach(this::bindPreference);
        initTipsPreference();
        initNetErrorPreference();
        if (newProfileEnabled) {
            return;
        }
        initMusicSourcePref();
        initAudioSourcePref();
        initNavigationPref();
    }

    private void onItemLongClick(View view, int position) {
        findAndLongClickPreference(view, position);
    }

    /**
     * Click and long click both capture the memory type, so the handlers never need to look the
     * type up from the preference.
     */
    private void bindPreference(MemoryType type, BasePreference preference) {
        preference.setOnPreferenceClickListener(pref -> onMemoryPreferenceClick(type, pref));
        preference.setLongClickListener(new BasePreference.LongClickListener() {
            @Override
            public boolean handleLongClick() {
                return VassistantProfilePreferenceFragment.this.onMemoryLongClick(type);
            }
        });
    }

    /**
     * In the new profile, long clicks do nothing when the account is logged out and show a toast
     * when offline. Supported types open the delete dialog. The method returns true in every case,
     * so the long click is always treated as consumed.
     */
    private boolean onMemoryLongClick(MemoryType type) {
        VaLog.d("VassistantProfilePreferenceFragment", "handleOnPreferenceLongClick:{}", type);
        if (newProfileEnabled) {
            if (!InternalHmsDelegateUtil.getInstance().getLoginStatus(AppConfig.getAppContext())) {
                VaLog.error("VassistantProfilePreferenceFragment", "on Long click, account not login,ignore");
                return true;
            }
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                VaLog.error("VassistantProfilePreferenceFragment", "network not Available");
                showNetworkUnavailableToast();
                return true;
            }
        }
        switch (type) {
            case NICKNAME:
            case BIRTHDAY:
            case GENDER:
            case COMPANY_ADDRESS:
            case HOME_ADDRESS:
            case PARKING_LOCATION:
            case CAR_NUMBER:
                showDeleteDialog(type);
                break;
            default:
                VaLog.i("VassistantProfilePreferenceFragment", "longClick unSupport type:{}", type);
                break;
        }
        return true;
    }

    private boolean onMemoryPreferenceClick(MemoryType type, Preference preference) {
        return handlePreferenceClick(type);
    }

    /**
     * Returns true in every case. Rapid repeat clicks are swallowed. In the new profile a
     * logged-out user is sent to the login intent and an offline user gets a toast, and neither
     * reaches the editor. The click is reported after dispatch.
     */
    private boolean handlePreferenceClick(MemoryType type) {
        VaLog.d("VassistantProfilePreferenceFragment", "handleOnPreferenceClick:{}", type);
        if (IaUtils.isRapidClick()) {
            return true;
        }
        if (newProfileEnabled) {
            if (!InternalHmsDelegateUtil.getInstance().getLoginStatus(AppConfig.getAppContext())) {
                VaLog.error("VassistantProfilePreferenceFragment", "account not login");
                Intent intent =
                    VoiceRouter.createService(HmsService.class).getStartLoginIntent();
                AmsUtil.startActivitySafely(getActivity(), intent);
                return true;
            }
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                VaLog.error("VassistantProfilePreferenceFragment", "network not Available");
                showNetworkUnavailableToast();
                return true;
            }
        }
        switch (type) {
            case NICKNAME:
                showTextDialog(MemoryType.NICKNAME);
                break;
            case BIRTHDAY:
                // The callback must exist before showBirthdayDialog, because HwDatePickerDialog
                // receives it in its constructor.
                createBirthdayCallback();
                showBirthdayDialog();
                break;
            case GENDER:
                showSexDialog();
                break;
            case COMPANY_ADDRESS:
            case HOME_ADDRESS:
                // Both address types share the map path, and openMapActivity picks the launcher
                // from the type.
                openMapActivity(type);
                break;
            case CAR_NUMBER:
                showTextDialog(MemoryType.CAR_NUMBER);
                break;
            case PARKING_LOCATION:
                showTextDialog(MemoryType.PARKING_LOCATION);
                break;
            default:
                VaLog.i("VassistantProfilePreferenceFragment", "click unSupport type:{}", type);
        }
        // Reported for every type that reaches this point. Only NICKNAME, GENDER and BIRTHDAY
        // produce an event (see reportClickEvent).
        reportClickEvent(type);
        return true;
    }

    /**
     * Dialog.cancel also dismisses, so the dismiss listener set in showTextDialog clears
     * textWatcher as well.
     */
    private void cancelTextDialog() {
        if (textDialog != null) {
            textDialog.cancel();
            textDialog = null;
        }
    }

    /**
     * Removes the on-show listener so that a cancelled dialog keeps no reference to
     * tintDeleteButton.
     */
    private void dismissDeleteDialog() {
        if (deleteDialog != null) {
            deleteDialog.cancel();
            deleteDialog.setOnShowListener(null);
            deleteDialog = null;
        }
    }

    /**
     * The audio-source row shows its secondary decoration and opens the chooser for the
     * audio-source profile key.
     */
    private void initAudioSourcePref() {
        Preference preference = this.findPreference("profile_default_audio_source");
        if (preference instanceof BasePreference) {
            this.audioSourcePref = (BasePreference) preference;
            this.audioSourcePref.setSecondaryDecorate(View.VISIBLE);
            this.audioSourcePref.setOnPreferenceClickListener(
                new DefaultSourceListener("key_profile_default_audio_source"));
        }
    }

    /**
     * When no default navigation package is reported, the row is removed, and navigationAppPref
     * stays null so refreshNavigationSummary skips it.
     */
    private void initNavigationPref() {
        Preference preference = this.findPreference("profile_default_navigation_app");
        String packageName = BaseDefaultAppUtils.getDefaultNavigationApp();
        if (TextUtils.isEmpty(packageName)) {
            VaLog.d("VassistantProfilePreferenceFragment", "no default naviapp");
            PreferenceUtil.removePreference(preference);
        } else if (preference instanceof BasePreference) {
            this.navigationAppPref = (BasePreference) preference;
            this.navigationAppPref.setSecondaryDecorate(View.GONE);
            this.navigationAppPref.setOnPreferenceClickListener(
                new DefaultSourceListener("key_profile_default_navigation_app"));
        }
    }

    /**
     * Runs from the on-show listener because the positive button is looked up only after the
     * dialog is shown. It colours the delete button with the functional red.
     */
    private void tintDeleteButton(DialogInterface dialog) {
        if (deleteDialog == null) {
            VaLog.error("VassistantProfilePreferenceFragment", "mDeleteDialog is null");
            return;
        }
        Button button = deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setTextColor(activity.getColor(R.color.emui_functional_red));
        }
    }

    /**
     * No activity means the fragment is detached, and the summary is skipped. runOnUiThread runs
     * at once when already on the main thread and posts otherwise.
     */
    private void updateSummaryIfAttached(BaseMemoryData memoryData, BasePreference pref) {
        Optional.ofNullable(getActivity()).ifPresent(
            activity -> updateSummaryOnUi(pref, memoryData, activity));
    }

    private void updateSummaryOnUi(BasePreference pref, BaseMemoryData memoryData,
        FragmentActivity activity) {
        activity.runOnUiThread(() -> updateSummary(pref, memoryData));
    }

    private void updateSummary(BasePreference pref, BaseMemoryData memoryData) {
        pref.setSummary(getSummaryText(memoryData));
    }

    /**
     * The memory rows update later, through the presenter and onUpdate. The three default-app rows
     * are set right away, and each one is skipped when its field is null.
     */
    private void refreshAllSummaries() {
        refreshAll();
        refreshMusicSourceSummary();
        refreshAudioSourceSummary();
        refreshNavigationSummary();
    }

    private void refreshAudioSourceSummary() {
        if (this.audioSourcePref != null) {
            this.audioSourcePref.setSummary(
                getDefaultAppName("key_profile_default_audio_source"));
        }
    }

    private void refreshNavigationSummary() {
        if (this.navigationAppPref != null) {
            this.navigationAppPref.setSummary(getDefaultNavigationAppName());
        }
    }

    private void initMusicSourcePref() {
        Preference preference = this.findPreference("profile_default_music_source");
        if (preference instanceof BasePreference) {
            this.musicSourcePref = (BasePreference) preference;
            this.musicSourcePref.setSecondaryDecorate(View.VISIBLE);
            this.musicSourcePref.setOnPreferenceClickListener(
                new DefaultSourceListener("key_profile_default_music_source"));
        }
    }

    private void refreshMusicSourceSummary() {
        if (this.musicSourcePref != null) {
            this.musicSourcePref.setSummary(
                getDefaultAppName("key_profile_default_music_source"));
        }
    }

    /**
     * Looks up the stored package for the source key and converts it to a label through
     * getAppDisplayName.
     */
    private String getDefaultAppName(String sourceKey) {
        return getAppDisplayName(BaseDefaultAppUtils.getDefaultAppPackage(sourceKey));
    }

    /**
     * The argument is a package name. One fixed package is shown with the smart-select string, and
     * any other package goes through AppUtil.getLocalizedAppName.
     */
    private String getAppDisplayName(String sourceKey) {
        return "com.huawei.recsys".equals(sourceKey) ? AppConfig
            .getAppContext()
            .getString(R.string.profile_smart_select) : AppUtil.getLocalizedAppName(
            AppConfig.getAppContext(), sourceKey);
    }

    private String getDefaultNavigationAppName() {
        return getAppDisplayName(BaseDefaultAppUtils.getDefaultNavigationApp());
    }

    /**
     * A result other than RESULT_OK leaves the stored address untouched. Otherwise the Address
     * extra is serialized to JSON and sent to the presenter, and the row summary changes only when
     * onUpdate reports back.
     */
    private void handleAddressResult(ActivityResult result, MemoryType addressType) {
        if (result.getResultCode() != Activity.RESULT_OK) {
            VaLog.d("VassistantProfilePreferenceFragment", "canceled select");
            return;
        }
        Intent data = result.getData();
        Address selectAddress =
            SecureIntentUtil.safeGetParcelableExtraAs(data, "selectAddress", Address.class);
        presenter.updateData(addressType, GsonUtils.toJson(selectAddress));
        switch (addressType) {
            case HOME_ADDRESS:
                ProfileUtil.reportAddressInfo("homeAddress", "2", "1");
                break;
            case COMPANY_ADDRESS:
                ProfileUtil.reportAddressInfo("companyAddress", "2", "1");
                break;
            default:
                break;
        }
    }

    private void dismissSourceDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Builds the single-choice chooser for a default-app key, and shows no dialog when no
     * candidates are installed. appNames lines up index by index with appList.
     */
    private void fetchSourceCandidates(String profileKey, String title) {
        VaLog.trace("VassistantProfilePreferenceFragment", "showSourceChoiceDialog");
        List<String> appList = BaseDefaultAppUtils.getInstalledCandidates(profileKey);
        if (appList.isEmpty()) {
            VaLog.i("VassistantProfilePreferenceFragment", "no available apps !");
            return;
        }
        AlertDialog.Builder builder = new AlertDialogBuilder(this.activity);
        builder.setTitle(title);
        String[] appNames = new String[appList.size()];
        for (int i = 0; i < appList.size(); i++) {
            appNames[i] = getAppDisplayName(appList.get(i));
        }
        ProfileDefaultApp defaultApp = ProfileUtil.getDefaultApp(profileKey);

        // If the stored default is unchanged, its position is preselected: for candidates [a, b,
        // c] with stored b, checked becomes 1. Otherwise the stored object is reset to the first
        // candidate together with the new list, and row 0 stays checked.
        int checked = 0;
        if (!BaseDefaultAppUtils.isDefaultAppChanged(profileKey, defaultApp)) {
            checked = appList.indexOf(defaultApp.getAppName());
        } else {
            defaultApp.setAppName(appList.get(0));
            defaultApp.setAppList(appList);
        }
        // Row taps change defaultApp in memory through ItemOnClickListener. Only the positive
        // button persists the change, while the negative button just closes the dialog.
        builder.setSingleChoiceItems(appNames, checked, new ItemOnClickListener(defaultApp, appList))
                .setPositiveButton(R.string.profile_confirm, (dialog, which)
                        -> onDefaultAppConfirmed(defaultApp, profileKey, title, dialog, which))
                .setNegativeButton(R.string.profile_canceled, this::dismissSourceDialog);
        // The dialog is kept in sourceDialog so that onDestroy can dismiss it. Touches outside do
        // not cancel it.
        sourceDialog = builder.create();
        sourceDialog.setCanceledOnTouchOutside(false);
        sourceDialog.show();
    }

    /**
     * If the chosen app's version is outdated, a toast names the app and the method returns before
     * dismissing, so the user can pick again. Otherwise the choice is reported, saved, the secure
     * flag is set, the dialog closes and the summaries refresh.
     */
    private void onDefaultAppConfirmed(ProfileDefaultApp defaultApp, String profileKey, String title,
                                       DialogInterface dialog, int which) {
        if (AppUtil.isAppVersionOutdated(activity, defaultApp.getAppName())) {
            ToastUtil.showEmuiToastText(activity.getResources().getString(
                R.string.need_update_app, AppUtil.getLocalizedAppName(activity,
                    defaultApp.getAppName())), 0);
            return;
        }
        BaseDefaultAppUtils.reportDefaultAppSwitch(profileKey, defaultApp, "1");
        ProfileUtil.saveDefaultApp(profileKey, defaultApp);
        VaLog.trace("VassistantProfilePreferenceFragment", "profileKey: {}, defaultApp: {}", profileKey,
                defaultApp.getAppName());
        AppManager.BaseStorage.secureKv.set("set_hivoice_default_player", 1);
        dialog.dismiss();
        refreshAllSummaries();
        ProfileUtil.reportAddressInfo(getSourceReportCode(title), "2", "1");
    }

    /**
     * The argument is the dialog title. It gives "7" when equal to the music-source label, "8"
     * when equal to the audio-source label, and "9" for any other title, including the navigation
     * one.
     */
    private String getSourceReportCode(String errorCode) {
        return TextUtils.equals(errorCode, getString(R.string.profile_default_music_source)) ? "7" : TextUtils.equals(
            errorCode, getString(
                R.string.profile_default_audio_source)) ? "8" : "9";
    }

    /**
     * Types other than these three leave reportType null, and reportEvent then sends nothing.
     */
    private void reportClickEvent(MemoryType type) {
        String reportType = null;
        switch (type) {
            case NICKNAME:
                reportType = "68";
                break;
            case GENDER:
                reportType = "69";
                break;
            case BIRTHDAY:
                reportType = "70";
                break;
            default:
                break;
        }
        reportEvent(reportType);
    }

    /**
     * Only NICKNAME has an empty-input code. For car number and parking, a cleared field produces
     * no event.
     */
    private void reportEmptyEvent(MemoryType type) {
        String reportType = null;
        switch (type) {
            case NICKNAME:
                reportType = "72";
                break;
            default:
                break;
        }
        reportEvent(reportType);
    }

    private void reportEditEvent(MemoryType type) {
        String reportType = null;
        switch (type) {
            case NICKNAME:
                reportType = "71";
                break;
            case GENDER:
                reportType = "73";
                break;
            case BIRTHDAY:
                reportType = "74";
                break;
            default:
                break;
        }
        reportEvent(reportType);
    }

    /**
     * Null or empty types are dropped, so each caller can pass null for unsupported types. Each
     * sent event carries one "type" entry.
     */
    private void reportEvent(String eventType) {
        if (TextUtils.isEmpty(eventType)) {
            return;
        }
        Map<String, String> reportMap = new ArrayMap<>();
        reportMap.put("type", eventType);
        ReportUtils.reportWithMap(65968, reportMap);
    }

    // Maps a list position to a visible preference; visible groups take a row of their own.
    private void getLongClickPreference(View longClickView, int index) {
        // Starts at -1, so the first visible row counts as 0. With category A holding x, hidden y
        // and z, followed by preference p, the rows are A=0, x=1, z=2, p=3. An index of 2 reaches
        // z.
        int childItemIndex = -1;
        PreferenceGroup parentPreferences = getPreferenceScreen();
        for (int parentIndex = 0;
             parentIndex < parentPreferences.getPreferenceCount(); parentIndex++) {
            Preference parentPrefs = parentPreferences.getPreference(parentIndex);
            // Hidden parents are skipped together with all their children, because the list shows
            // no rows for them.
            if (!parentPrefs.isVisible()) {
                VaLog.trace("VassistantProfilePreferenceFragment", "parentPreference :{} invisible, continue",
                    parentPrefs.getKey());
                continue;
            }
            VaLog.trace("VassistantProfilePreferenceFragment",
                "parent preference index {}, itemIndex{}, preference:{}",
                parentIndex, childItemIndex, parentPrefs.getKey());
            childItemIndex++;
            if (parentPrefs instanceof PreferenceGroup) {
                PreferenceGroup childrenPrefs = (PreferenceGroup) parentPrefs;
                int categoryCount = childrenPrefs.getPreferenceCount();
                for (int childIndex = 0; childIndex < categoryCount; childIndex++) {
                    Preference childPrefs = childrenPrefs.getPreference(childIndex);
                    if (!childPrefs.isVisible()) {
                        VaLog.trace("VassistantProfilePreferenceFragment", "childPrefs :{} invisible, continue",
                            childPrefs.getKey());
                        continue;
                    }
                    childItemIndex++;
                    VaLog.trace("VassistantProfilePreferenceFragment", "childIndex {}, itemIndex {}, childPrefs:{}",
                        childIndex, childItemIndex, childPrefs.getKey());
                    // Only BasePreference rows can take the long click, which is handed to
                    // BasePreference.onLongClick with the pressed view.
                    if (childItemIndex == index && childPrefs instanceof BasePreference) {
                        BasePreference basePreference = (BasePreference) childPrefs;
                        basePreference.onLongClick(longClickView);
                        break;
                    }
                }
            } else if (childItemIndex == index && parentPrefs instanceof BasePreference) {
                BasePreference basePreference = (BasePreference) parentPrefs;
                basePreference.onLongClick(longClickView);
                return;
            }
        }
    }

    /**
     * Negative positions are ignored before the screen is walked.
     */
    private void findAndLongClickPreference(View longClickView, int index) {
        VaLog.d("VassistantProfilePreferenceFragment", "onActualPreferenceLongClick:{}", index);
        if (index < 0) {
            return;
        }
        getLongClickPreference(longClickView, index);
    }

    private void dismissSexDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Does nothing without an activity. The dialog is shown only while the activity is not
     * finishing, and the button colour is applied after show.
     */
    private void showBirthdayDialog() {
        if (getActivity() == null) {
            return;
        }
        HwDatePickerDialog dialog = new HwDatePickerDialog(getActivity(), birthdayCallback);
        // In the new profile the range runs from today's date 100 years back up to
        // MemoryUtils.getLastDayOfYear. In the old profile it runs from 1 January 1900 up to the
        // current time.
        dialog.setDateLimit(getMinBirthDate(), getTodayCalendar());
        dialog.setCanceledOnTouchOutside(false);
        // The lunar switch is offered only in the old profile.
        dialog.setLunarSwitch(!newProfileEnabled);
        syncBirthdayDate(dialog);
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
            applyDatePickerTheme(dialog);
        }
    }

    /**
     * When PropertyUtil.isHonor() is false, the button colour is taken from the theme's
     * colorAccent through EmuiService, with 0 as the fallback.
     */
    private void applyDatePickerTheme(HwDatePickerDialog dialog) {
        if (activity == null) {
            return;
        }
        if (!PropertyUtil.isHonor() && dialog != null) {
            EmuiService emuiService = VoiceRouter.createService(EmuiService.class);
            Context themeContext = emuiService.getThemeEmui(activity);
            dialog.setButtonColor(
                emuiService.resolveColor(themeContext, android.R.attr.colorAccent, 0));
        }
    }

    /**
     * Removes the tips row now and stores the flag that makes initTipsPreference remove it on
     * later visits.
     */
    private void ignoreTipsClick(TipsPreference tipsPreference, View view) {
        PreferenceUtil.removePreference(tipsPreference);
        AppManager.BaseStorage.appShareKvPrimary.set("ignore_tips", true);
    }

    /**
     * The picker's year, month and day go straight into Calendar.set, and syncBirthdayDate passes
     * Calendar.MONTH back to updateDate, so both directions use the same month numbering.
     */
    private void createBirthdayCallback() {
        birthdayCallback = new HwDatePickerDialog.OnButtonClickCallback() {
            @Override
            public void onPositiveButtonClick(HwDatePicker view) {
                if (view == null) {
                    return;
                }
                VaLog.d("VassistantProfilePreferenceFragment", "onPositiveButtonClick");
                int year = view.getYear();
                int month = view.getMonth();
                int day = view.getDayOfMonth();
                VaLog.trace("VassistantProfilePreferenceFragment",
                    String.format(Locale.ROOT, "year is %s, month is %s, day is %s ", year, month, day));
                // Calendar.getInstance keeps the current time of day, and only the date fields are
                // replaced.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, day);
                // The new profile stores a formatted date string and also stores AGE as the bare
                // birth year: picking a day in 1990 sends "1990". The old profile stores epoch
                // milliseconds as a string.
                if (newProfileEnabled) {
                    presenter.updateData(MemoryType.BIRTHDAY, MemoryUtils.formatCalendar(
                        calendar, true));
                    presenter.updateData(MemoryType.AGE, String.valueOf(year));
                } else {
                    presenter.updateData(MemoryType.BIRTHDAY, String.valueOf(calendar.getTimeInMillis()));
                }
                ProfileUtil.reportAddressInfo("5", "2", "1");
                reportEditEvent(MemoryType.BIRTHDAY);
            }

            @Override
            public void onNegativeButtonClick(HwDatePicker view) {
                VaLog.d("VassistantProfilePreferenceFragment", "onNegativeButtonClick");
            }
        };
    }

    /**
     * Preselects the stored birthday. A missing value, a non-BirthDayMemory entry or an
     * unparseable string leaves the picker's default date in place.
     */
    private void syncBirthdayDate(HwDatePickerDialog datePickerDialog) {
        BaseMemoryData memoryData = memoryDataMap.get(MemoryType.BIRTHDAY);
        if (!(memoryData instanceof BirthDayMemory)) {
            return;
        }
        String birthday = ((BirthDayMemory) memoryData).getBirthday();
        if (TextUtils.isEmpty(birthday)) {
            return;
        }
        Calendar calendar = null;
        // In the new profile the string may be a full date or not, and matchesDate picks the
        // parser. In the old profile it is parsed as a timestamp.
        if (newProfileEnabled) {
            boolean isDate = MemoryUtils.matchesDate(birthday);
            calendar = MemoryUtils.parseDateToCalendar(birthday, isDate).orElse(null);
        } else {
            calendar = MemoryUtils.timestampToCalendar(birthday).orElse(null);
        }
        if (calendar == null) {
            return;
        }
        datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void showNetworkUnavailableToast() {
        ToastUtil.showEmuiToastByResId(R.string.skill_network_unavailable, 0);
    }

    /**
     * selectedSexIndex is reloaded from the stored gender each time. With no stored gender, row 0
     * is checked while the index stays -1 until a tap.
     */
    private void showSexDialog() {
        if (sexOptions == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.profile_sex_dialog);
        BaseMemoryData memoryData = memoryDataMap.get(MemoryType.GENDER);
        selectedSexIndex = -1;
        if (memoryData instanceof GenderMemory) {
            GenderMemory genderMemory = (GenderMemory) memoryData;
            selectedSexIndex = genderMemory.getGenderIndex();
        }
        AlertDialog sexDialog = builder.setSingleChoiceItems(sexOptions,
            selectedSexIndex == -1 ? 0 : selectedSexIndex,
                    this::onSexSelected)
                .setNegativeButton(R.string.button_cancel, this::dismissSexDialog)
                .setPositiveButton(R.string.button_ok, this::onSexConfirmed)
                .create();
        sexDialog.setCanceledOnTouchOutside(false);
        sexDialog.show();
    }

    private void onSexSelected(DialogInterface dialog, int which) {
        VaLog.d("VassistantProfilePreferenceFragment", "sex index:{}", which);
        selectedSexIndex = which;
    }

    /**
     * Without a tap the index is -1 and becomes 0, matching the row shown as checked. The index is
     * turned into a gender name by GenderMemory, and that name is what the presenter receives.
     */
    private void onSexConfirmed(DialogInterface dialog, int which) {
        if (selectedSexIndex == -1) {
            selectedSexIndex = 0;
        }
        GenderMemory genderMemory = new GenderMemory();
        genderMemory.setGenderOrdinal(selectedSexIndex);
        presenter.updateData(MemoryType.GENDER, genderMemory.getGenderName());
        ProfileUtil.reportAddressInfo("4", "2", "1");
        reportEditEvent(MemoryType.GENDER);
    }

    /**
     * In the old profile the tips row is removed. In the new profile it is removed once the user
     * has dismissed it through ignoreTipsClick.
     */
    private void initTipsPreference() {
        Preference preference = findPreference("preference_tips");
        if (!newProfileEnabled) {
            PreferenceUtil.removePreference(preference);
            return;
        }
        if (preference instanceof TipsPreference) {
            TipsPreference tipsPreference = (TipsPreference) preference;
            tipsPreference.setButtonClickListener((view -> ignoreTipsClick(tipsPreference, view)));
            if (AppManager.BaseStorage.appShareKvPrimary.getBoolean("ignore_tips", false)) {
                PreferenceUtil.removePreference(tipsPreference);
            }
        }
    }

    /**
     * Nothing is dismissed while the activity is finishing. Otherwise the dialog is dismissed only
     * if it is showing.
     */
    private void dismissLoadingDialog() {
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Closes any earlier delete dialog first. The confirm button deletes the type and refreshes at
     * once, cancel goes through the shared DismissClickListener, and the confirm button is tinted
     * on show.
     */
    private void showDeleteDialog(MemoryType type) {
        VaLog.trace("VassistantProfilePreferenceFragment", "showDeleteDialog:{}", type);
        dismissDeleteDialog();
        AlertDialog.Builder builder = new AlertDialogBuilder(activity);
        builder.setMessage(getEmptyHint(type));
        builder.setNegativeButton(R.string.profile_canceled, dismissListener)
                .setPositiveButton(R.string.profile_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VassistantProfilePreferenceFragment.this.deleteMemory(type);
                        VassistantProfilePreferenceFragment.this.refreshAllSummaries();
                    }
                });
        deleteDialog = builder.create();
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setOnShowListener(this::tintDeleteButton);
        deleteDialog.show();
    }

    /**
     * Every type is deleted through the presenter. The three address-like types also send a delete
     * report.
     */
    private void deleteMemory(MemoryType type) {
        switch (type) {
            case COMPANY_ADDRESS:
                presenter.deleteData(type);
                ProfileUtil.reportAddressInfo("companyAddress", "2", "2");
                break;
            case HOME_ADDRESS:
                presenter.deleteData(type);
                ProfileUtil.reportAddressInfo("homeAddress", "2", "2");
                break;
            case PARKING_LOCATION:
                presenter.deleteData(type);
                ProfileUtil.reportAddressInfo("parkingAddress", "2", "2");
                break;
            default:
                presenter.deleteData(type);
                break;
        }
    }

    /**
     * Fills profile_empty with the label of the item, using "" as the label argument when that
     * string is not available. Types outside the seven listed give an empty message.
     */
    private String getEmptyHint(MemoryType type) {
        String error = "";
        switch (type) {
            case NICKNAME:
                error = getString(R.string.profile_empty,
                        ZiriUtil.getStringResOrDefault(R.string.profile_nickName, ""));
                break;
            case BIRTHDAY:
                error = getString(R.string.profile_empty,
                        ZiriUtil.getStringResOrDefault(R.string.profile_setting_birthday, ""));
                break;
            case GENDER:
                error = getString(R.string.profile_empty,
                        ZiriUtil.getStringResOrDefault(R.string.profile_setting_sex, ""));
                break;
            case HOME_ADDRESS:
                error = getString(R.string.profile_empty,
                        ZiriUtil.getStringResOrDefault(R.string.profile_setting_home, ""));
                break;
            case COMPANY_ADDRESS:
                error = getString(R.string.profile_empty,
                        ZiriUtil.getStringResOrDefault(R.string.profile_setting_company, ""));
                break;
            case CAR_NUMBER:
                error = getString(R.string.profile_empty,
                        ZiriUtil.getStringResOrDefault(R.string.profile_setting_car_num, ""));
                break;
            case PARKING_LOCATION:
                error = getString(R.string.profile_empty,
                        ZiriUtil.getStringResOrDefault(R.string.profile_parking, ""));
                break;
            default:
                break;
        }
        return error;
    }

    /**
     * The layout root must be a RelativeLayout, or no dialog is shown. The positive button gets a
     * null listener here and a real one in onTextDialogShown, which keeps the dialog open when the
     * button is pressed.
     */
    private void showTextDialog(MemoryType type) {
        VaLog.trace("VassistantProfilePreferenceFragment", "showTextDialog");
        cancelTextDialog();
        View view = getLayoutInflater().inflate(R.layout.profile_text_edit, null);
        RelativeLayout rootView = null;
        if (view instanceof RelativeLayout) {
            rootView = (RelativeLayout) view;
        }
        if (rootView == null) {
            return;
        }
        EditText editText = rootView.findViewById(R.id.edit_text);
        AlertDialog.Builder builder = new AlertDialogBuilder(activity);
        builder.setView(rootView);
        setupTextDialog(type, builder, editText);
        addTextDialogButtons(builder);
        textDialog = builder.create();
        textDialog.setCanceledOnTouchOutside(false);
        // rootView is assigned twice above, so this final copy is needed for the lambda to capture
        // it.
        RelativeLayout dialogRoot = rootView;
        textDialog.setOnShowListener(dialog -> onTextDialogShown(type, editText, dialogRoot, dialog));
        textDialog.setOnDismissListener(dialog -> onTextDialogDismissed(dialog));
        textDialog.show();
    }

    /**
     * Sets the title and hint per type, then prefills the current display text with the cursor at
     * its end. Parking gets a title but no hint.
     */
    private void setupTextDialog(MemoryType type, AlertDialog.Builder builder, EditText editText) {
        switch (type) {
            case NICKNAME:
                builder.setTitle(getString(R.string.profile_nickName));
                editText.setHint(getString(R.string.profile_nickName_hint));
                break;
            case PARKING_LOCATION:
                builder.setTitle(getString(R.string.profile_parking));
                break;
            case CAR_NUMBER:
                builder.setTitle(getString(R.string.profile_car_num_dialog));
                editText.setHint(getString(R.string.profile_car_num_edit_hint));
                break;
            default:
                break;
        }
        String displayText = getDisplayText(type);
        editText.setText(displayText);
        if (!TextUtils.isEmpty(displayText)) {
            editText.setSelection(displayText.length());
        }
    }

    private void addTextDialogButtons(AlertDialog.Builder builder) {
        builder.setNegativeButton(R.string.profile_canceled, this.dismissListener).setPositiveButton(
            R.string.profile_confirm, null);
    }

    /**
     * Runs after show, when the dialog's buttons exist. It limits new-profile parking input to 512
     * characters, disables save for empty starting text, and attaches the watcher and the save
     * handler.
     */
    private void onTextDialogShown(MemoryType type, EditText editText, RelativeLayout rootView,
        DialogInterface dialog) {
        if (textDialog == null) {
            VaLog.error("VassistantProfilePreferenceFragment", "textDialog is null");
            return;
        }
        if (newProfileEnabled && type == MemoryType.PARKING_LOCATION) {
            editText.setFilters(
                new InputFilter[] {new InputFilter.LengthFilter(512)});
        }
        Button button = textDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (TextUtils.isEmpty(editText.getText())) {
            button.setEnabled(false);
        }
        TextView textView = rootView.findViewById(R.id.input_error);
        View divider = rootView.findViewById(R.id.list_division);
        textWatcher = new ProfileTextWatcher(button, textView, divider, type);
        editText.addTextChangedListener(textWatcher);
        // Replacing the button's click listener after show means a click no longer dismisses by
        // itself. saveTextInput decides when to close.
        button.setOnClickListener(view -> onTextDialogSave(type, editText, button, textView, divider,
                view));
    }

    private void onTextDialogSave(MemoryType type, EditText editText, Button button, TextView textView,
                                  View divider, View view) {
        saveTextInput(type, editText, button, textView, divider);
    }

    /**
     * Clearing the watcher stops later presenter callbacks from updating views of a closed dialog.
     */
    private void onTextDialogDismissed(DialogInterface dialog) {
        textWatcher = null;
    }

    /**
     * Trims the input and sends even an empty result, so a cleared field stores "". For example, "
     * " trims to "", which triggers reportEmptyEvent instead of reportEditEvent.
     */
    private void saveTextInput(MemoryType type, EditText editText, Button button, TextView textView,
        View divider) {
        boolean shouldDismiss = true;
        Editable editable = editText.getText();
        String inputText = "";
        if (editable != null && !TextUtils.isEmpty(editable.toString())) {
            inputText = editable.toString().trim();
        }
        switch (type) {
            case NICKNAME:
                presenter.updateData(MemoryType.NICKNAME, inputText);
                // Nickname saves wait for the presenter: onUpdate closes the dialog and
                // onUpdateFailed can show the failure message in place.
                shouldDismiss = false;
                break;
            case CAR_NUMBER:
                presenter.updateData(MemoryType.CAR_NUMBER, inputText);
                ProfileUtil.reportAddressInfo("6", "2", "1");
                break;
            case PARKING_LOCATION:
                presenter.updateData(MemoryType.PARKING_LOCATION, inputText);
                ProfileUtil.reportAddressInfo("parkingAddress", "2", "1");
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(inputText)) {
            reportEmptyEvent(type);
        } else {
            reportEditEvent(type);
        }
        // Car number and parking close right away and refresh, and the row changes when onUpdate
        // arrives.
        if (shouldDismiss) {
            dismissIfShowing(textDialog);
            refreshAllSummaries();
        }
    }

    private void dismissIfShowing(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Home uses mapType 0 and company uses 1. The current address is passed as showAddress when
     * known, and the result comes back through the matching launcher.
     */
    private void openMapActivity(MemoryType type) {
        Intent intent = new Intent(activity, MapActivity.class);
        BaseMemoryData memoryData = memoryDataMap.get(type);
        switch (type) {
            case HOME_ADDRESS:
                intent.putExtra("mapType", 0);
                if (memoryData instanceof HomeAddressMemory) {
                    HomeAddressMemory homeAddressMemory = (HomeAddressMemory) memoryData;
                    intent.putExtra("showAddress", homeAddressMemory.getHomeAddress());
                }
                homeAddressLauncher.launch(intent);
                break;
            case COMPANY_ADDRESS:
                intent.putExtra("mapType", 1);
                if (memoryData instanceof CompanyAddressMemory) {
                    CompanyAddressMemory companyAddressMemory = (CompanyAddressMemory) memoryData;
                    intent.putExtra("showAddress", companyAddressMemory.getCompanyAddress());
                }
                companyAddressLauncher.launch(intent);
                break;
            default:
                VaLog.i("VassistantProfilePreferenceFragment", "jumpMapActivity not support type");
                break;
        }
    }

    /**
     * The old-profile lower bound is 1 January 1900, and the time-of-day fields keep their current
     * values.
     */
    private GregorianCalendar getMinBirthDate() {
        if (newProfileEnabled) {
            return getCalendarYearsAgo(100);
        }
        GregorianCalendar minBirth = new GregorianCalendar();
        minBirth.set(Calendar.YEAR, 1900);
        minBirth.set(Calendar.MONTH, Calendar.JANUARY);
        minBirth.set(Calendar.DAY_OF_MONTH, 1);
        return minBirth;
    }

    private GregorianCalendar getTodayCalendar() {
        if (newProfileEnabled) {
            return MemoryUtils.getLastDayOfYear();
        }
        return new GregorianCalendar();
    }

    /**
     * Shifts only the year, so a date in year Y maps to the same month and day in year Y-100. On
     * 29 February, the lenient calendar rolls to 1 March when year Y-100 is not a leap year.
     */
    private GregorianCalendar getCalendarYearsAgo(int yearsAgo) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - yearsAgo);
        return calendar;
    }

    /**
     * Returns "" when the type has no data or the data has a null display text, because
     * Optional.map turns null into empty.
     */
    private String getDisplayText(MemoryType type) {
        return Optional
            .ofNullable(memoryDataMap)
            .map(dataMap -> getMemoryData(type, dataMap))
            .map(BaseMemoryData::getDisplayText)
            .orElse("");
    }

    private static BaseMemoryData getMemoryData(MemoryType type,
        Map<MemoryType, BaseMemoryData> memoryDataMap) {
        return memoryDataMap.get(type);
    }

    private String getUnsetText() {
        return AppConfig.getAppContext().getString(R.string.profile_unsetting);
    }

    /**
     * Starts from the unset label and keeps it whenever parsing fails or the value is out of
     * range. New-profile birthdays that are not full dates are shown without a year, and
     * old-profile timestamps always show the year.
     */
    private String getSummaryText(BaseMemoryData memoryData) {
        String summary = getUnsetText();
        switch (memoryData.getMemoryType()) {
            case BIRTHDAY:
                if (memoryData instanceof BirthDayMemory) {
                    if (newProfileEnabled) {
                        String birthday = ((BirthDayMemory) memoryData).getBirthday();
                        boolean isDate = MemoryUtils.matchesDate(birthday);
                        Calendar calendar =
                            MemoryUtils.parseDateToCalendar(birthday, isDate).orElse(null);
                        if (calendar != null) {
                            summary = formatDate(calendar.getTimeInMillis(), isDate);
                        }
                    } else {
                        Calendar calendar = MemoryUtils.timestampToCalendar(((BirthDayMemory) memoryData).getBirthday()).
                            orElse(null);
                        if (calendar != null) {
                            summary = formatDate(calendar.getTimeInMillis(), true);
                        }
                    }
                }
                break;
            case GENDER:
                // A gender index outside sexOptions, for example -1, keeps the unset label.
                if ((memoryData instanceof GenderMemory) && sexOptions != null) {
                    int genderIndex = ((GenderMemory) memoryData).getGenderIndex();
                    if (genderIndex >= 0 && genderIndex < sexOptions.length) {
                        summary = sexOptions[genderIndex];
                    }
                }
                break;
            default:
                if (!TextUtils.isEmpty(memoryData.getDisplayText())) {
                    summary = memoryData.getDisplayText();
                }
                break;
        }
        return summary;
    }

    /**
     * Formats with the activity context. isDate true shows the year, and false hides it, as for a
     * month-and-day value.
     */
    private String formatDate(long timestamp, boolean isDate) {
        if (isDate) {
            return DateUtils.formatDateTime(activity, timestamp,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        } else {
            return DateUtils.formatDateTime(activity, timestamp,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
        }
    }

    /**
     * Both maps are emptied before rebinding, so data from an earlier layout cannot remain. The
     * key table follows newProfileEnabled.
     */
    private void resetMemoryMaps() {
        typePreferences.clear();
        memoryDataMap.clear();
        (newProfileEnabled ? preferenceKeys : profileKeys).forEach(this::bindPreferenceKey);
    }

    /**
     * Keys absent from the layout, or rows that are not BasePreference, are skipped, so that type
     * is never queried, shown or clickable.
     */
    private void bindPreferenceKey(MemoryType memoryType, String key) {
        Preference preference = findPreference(key);
        if (preference instanceof BasePreference) {
            typePreferences.put(memoryType, (BasePreference) preference);
            VaLog.trace("VassistantProfilePreferenceFragment", "type:{},preference:{}", memoryType,
                    preference.getKey());
        }
    }

    /**
     * In the new profile one batch query covers every bound type. In the old profile each type is
     * queried on its own. Results arrive through onUpdate in both cases.
     */
    private void refreshAll() {
        VaLog.d("VassistantProfilePreferenceFragment", "refreshAll");
        if (newProfileEnabled) {
            presenter.batchQuery(typePreferences.keySet());
        } else {
            typePreferences.forEach(this::queryMemory);
        }
    }

    private void queryMemory(MemoryType type, BasePreference preference) {
        presenter.queryData(type);
    }

    /**
     * Posted to the main handler. It hides and empties the error text, restores the normal divider
     * and re-enables the save button.
     */
    private void clearInputErrorAsync(TextView errorTextView, View errorDivideListDivision,
        Button positiveBtn) {
        Runnable runnable = () -> clearInputError(errorTextView, errorDivideListDivision,
            positiveBtn);
        AppExecutors.getMainHandler().post(runnable);
    }

    private static void clearInputError(TextView errorTextView, View errorDivideListDivision,
        Button positiveBtn) {
        errorTextView.setText("");
        errorTextView.setVisibility(View.GONE);
        errorDivideListDivision.setBackground(
            AppConfig.getAppContext().getDrawable(R.drawable.list_divider));
        positiveBtn.setEnabled(true);
    }

    /**
     * Posted to the main handler. It shows the message, switches to the error divider and disables
     * the save button.
     */
    private void showInputErrorAsync(String message, TextView errorTextView,
        View errorDivideListDivision, Button positiveBtn) {
        Runnable runnable = () -> showInputError(errorTextView, message, errorDivideListDivision,
            positiveBtn);
        AppExecutors.getMainHandler().post(runnable);
    }

    private static void showInputError(TextView errorTextView, String message,
        View errorDivideListDivision, Button positiveBtn) {
        errorTextView.setText(message);
        errorTextView.setVisibility(View.VISIBLE);
        errorDivideListDivision.setBackground(
            AppConfig.getAppContext().getDrawable(R.drawable.list_divider_error));
        positiveBtn.setEnabled(false);
    }

    /**
     * A null preference, one absent from the current layout, is ignored. The visibility change is
     * posted to the main handler.
     */
    private void setVisibleIfPresent(Preference preference, boolean visible) {
        Optional.ofNullable(preference).ifPresent(pref ->
            setPreferenceVisibleAsync(visible, pref));
    }

    private static void setPreferenceVisibleAsync(boolean visible, Preference preference) {
        AppExecutors.getMainHandler().post(() -> setPreferenceVisible(preference, visible));
    }

    private static void setPreferenceVisible(Preference preference, boolean visible) {
        preference.setVisible(visible);
    }

    /**
     * Shared by the cancel buttons of the text and delete dialogs.
     */
    public static class DismissClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Opens the chooser for its profile key, using the preference title as the dialog title, or ""
     * when there is no title. The same title later picks the report code in onDefaultAppConfirmed.
     */
    public class DefaultSourceListener extends MultiClickListener {
        private String sourceKey;

        private DefaultSourceListener(String sourceKey) {
            this.sourceKey = sourceKey;
        }

        @Override
        public boolean onPreferenceNoMultiClick(Preference preference) {
            String title = !TextUtils.isEmpty(preference.getTitle()) ? preference
                .getTitle()
                .toString() : "";
            VassistantProfilePreferenceFragment.this.fetchSourceCandidates(sourceKey, title);
            return false;
        }
    }

    /**
     * Static, so it holds only the chooser's data. Each tap stores the tapped package in the
     * shared ProfileDefaultApp, and missing data or an out-of-range index is ignored.
     */
    public static class ItemOnClickListener implements DialogInterface.OnClickListener {
        private ProfileDefaultApp defaultApp;

        private List<String> appList;

        private ItemOnClickListener(ProfileDefaultApp defaultApp, List<String> appList) {
            this.defaultApp = defaultApp;
            this.appList = appList;
        }

        @Override
        public void onClick(DialogInterface dialog, int index) {
            if (defaultApp == null || appList == null || appList.isEmpty()) {
                return;
            }
            if (index < 0 || index >= appList.size()) {
                return;
            }
            defaultApp.setAppName(appList.get(index));
        }
    }

    /**
     * Validates the text dialog's input for one memory type and switches the error text, divider
     * style and save button. It also receives the presenter's success and failure for that type.
     */
    public class ProfileTextWatcher implements TextWatcher {
        private Button button;

        private TextView errorView;

        private View dividerView;

        private MemoryType memoryType;

        public ProfileTextWatcher(Button button, TextView errorView, View dividerView,
            MemoryType memoryType) {
            this.button = button;
            this.errorView = errorView;
            this.dividerView = dividerView;
            this.memoryType = memoryType;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothingToDo
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // nothingToDo
        }

        /**
         * Car number rules: special characters give the save error, and more than 8 characters
         * gives the plural too-long message with 8. For example, "ABC123456" has 9 characters.
         * Valid input clears the error and enables save. Empty input only clears the error and
         * leaves the button as it was.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            String input = editable.toString();
            switch (memoryType) {
                case NICKNAME:
                    validateNickname(input);
                    break;
                case CAR_NUMBER:
                    Context appContext = AppConfig.getAppContext();
                    if (!TextUtils.isEmpty(input)) {
                        if (ProfileUtil.hasSpecialChars(input)) {
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setText(appContext.getString(R.string.profile_save_error));
                            dividerView.setBackground(
                                appContext.getDrawable(R.drawable.list_divider_error));
                            button.setEnabled(false);
                        } else if (input.length() > 8) {
                            errorView.setVisibility(View.VISIBLE);
                            String quantityString = appContext.getResources()
                                .getQuantityString(R.plurals.profile_save_error_tolong, 8, 8);
                            errorView.setText(quantityString);
                            dividerView.setBackground(
                                appContext.getDrawable(R.drawable.list_divider_error));
                            button.setEnabled(false);
                        } else {
                            errorView.setVisibility(View.GONE);
                            dividerView.setBackground(
                                appContext.getDrawable(R.drawable.list_divider));
                            button.setEnabled(true);
                        }
                    } else {
                        errorView.setVisibility(View.GONE);
                        dividerView.setBackground(appContext.getDrawable(R.drawable.list_divider));
                    }
                    break;
                // Parking input only enables save once text is present. Emptying the field
                // afterwards leaves the button state unchanged.
                case PARKING_LOCATION:
                    if (!TextUtils.isEmpty(input)) {
                        button.setEnabled(true);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Nicknames allow at most 7 characters. An 8-character name without special characters
         * shows error_2, special characters alone show error_1, and both together show error_3.
         * Invalid input disables save at once, while valid input clears the error through a
         * main-thread post.
         */
        private void validateNickname(String input) {
            boolean hasSpecial = ProfileUtil.hasSpecialChars(input);
            boolean tooLong = input.length() > 7;
            boolean isValid = !hasSpecial && !tooLong;
            if (!isValid) {
                errorView.setVisibility(View.VISIBLE);
                dividerView.setBackground(
                    AppConfig.getAppContext().getDrawable(R.drawable.list_divider_error));
                if (hasSpecial && tooLong) {
                    errorView.setText(AppConfig
                        .getAppContext()
                        .getString(R.string.profile_nickName_error_3_hint, 7));
                } else if (hasSpecial) {
                    errorView.setText(AppConfig
                        .getAppContext()
                        .getString(R.string.profile_nickName_error_1_hint));
                } else {
                    errorView.setText(AppConfig
                        .getAppContext()
                        .getString(R.string.profile_nickName_error_2_hint, 7));
                }
            }
            if (isValid) {
                clearInputErrorAsync(errorView, dividerView, button);
            } else {
                button.setEnabled(false);
            }
        }

        /**
         * Ignores results for a different type than this dialog's. Only the nickname dialog is
         * closed here, because saveTextInput leaves it open.
         */
        private void onUpdateSucceeded(MemoryType type) {
            if (memoryType != type) {
                VaLog.i("VassistantProfilePreferenceFragment",
                    "onUpdateSuccess type not equal:{}, current:{}", type, memoryType);
                return;
            }
            if (MemoryType.NICKNAME == type) {
                clearInputErrorAsync(errorView, dividerView, button);
                dismissIfShowing(textDialog);
            }
        }

        /**
         * Only a nickname failure with the "memoryRiskControl" code shows the operate-failed
         * message and disables save. Other failures leave the dialog unchanged.
         */
        private void showUpdateError(MemoryType errorType, String errorCode) {
            if (memoryType != errorType) {
                VaLog.i("VassistantProfilePreferenceFragment",
                    "onUpdateFailed type not equal:{}, current:{}", errorType, memoryType);
                return;
            }
            if (MemoryType.NICKNAME == errorType && "memoryRiskControl".equals(errorCode)) {
                showInputErrorAsync(AppConfig
                    .getAppContext()
                    .getString(R.string.profile_nickName_operate_failed), errorView, dividerView,
                    button);
            }
        }
    }
}
