/*
 * Runs the one-shot response sound settings page, where the user keeps up to four recorded sounds,
 * each shown in one of four fixed preference rows, along with an on/off switch and a create entry.
 * onViewCreated calls initData to load the stored sounds, tone colours and switch state, then
 * initScreen binds the preferences, so responseSounds must be loaded before any update method
 * runs. The create, update and delete callbacks change the in-memory list, put it in MemoryCache,
 * update SoundProxy and the per-tone mixes, then refresh the summary and the rows. onStop writes
 * the list and the tone map to key-value storage as JSON. onDestroy clears the shared play
 * listeners, reports the word list and dismisses any open dialogs.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.ResponseSoundBean;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.sound.ResponseProcessorManager;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.ResponseSoundUtil;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.oneshot.listener.OnSoundActionListener;
import com.huawei.vassistant.voiceui.setting.oneshot.listener.OnSoundEditListener;
import com.huawei.vassistant.voiceui.setting.oneshot.preference.OneShotSoundPreference;
import com.huawei.vassistant.voiceui.setting.oneshot.util.OneShotUtil;

import java.util.List;

/**
 * one-shot 响应设置页
 */
public class OneShotResponseFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener, OnSoundActionListener, OnSoundEditListener {
    private static final String TAG = "OneShotResponseFragment";
    private static final String RESPONSE_PREF_CREATE = "response_pref_create";
    private static final String SUMMARY_PREF_KEY = "pref_summary_key";
    private static final String CHILD_PREF_KEY01 = "pref_child_key01";
    private static final String CHILD_PREF_KEY02 = "pref_child_key02";
    private static final String CHILD_PREF_KEY03 = "pref_child_key03";
    private static final String CHILD_PREF_KEY04 = "pref_child_key04";
    private static final String RESPONSE_SWITCH_PREF_KEY = "response_switch_key";
    private static final String KEY_RESPONSE_SOUND = "key_response_sound";
    private static final String KEY_SOUND_PROCESSED = "key_sound_processed";
    /**
     * Window passed to the rapid-click check in onPreferenceClick; a click inside it is ignored.
     */
    private static final int RESPONSE_MESSAGE_ERROR_TIME = 800;
    /**
     * Delay in milliseconds before hiding the keyboard after the response dialog is cancelled.
     */
    private static final int TIME = 100;
    /**
     * Caps the list: it sizes the text array for the four rows, is the denominator in the summary,
     * and hides the create entry once the list reaches it.
     */
    private static final int MAX_RESPONSE_SIZE = 4;
    /**
     * Report codes for switch on, switch off and create new; onDestroy and onPreferenceChange pick
     * between the first two from responseEnabled.
     */
    private static final String RESPONSE_ON = "1";
    private static final String RESPONSE_OFF = "2";
    private static final String RESPONSE_CREATE_NEW = "3";

    public BaseSwitchPreference switchPreference;
    public PreferenceScreen preferenceScreen;
    public BasePreference createPreference;
    public BasePreference summaryPreference;
    public OneShotSoundPreference soundPreference1;
    public OneShotSoundPreference soundPreference2;
    public OneShotSoundPreference soundPreference3;
    public OneShotSoundPreference soundPreference4;
    /**
     * Stays null until initData runs from onViewCreated; the dialog callbacks mutate this same
     * list, and its order decides which row shows each sound.
     */
    public List<ResponseSoundBean> responseSounds;
    /**
     * Mirrors the switch stored in VassistantConfig; each path that changes one also changes the
     * other.
     */
    public boolean responseEnabled;
    /**
     * Created once and reused for every create and edit request.
     */
    public OneShotResponseDialogFragment responseDialog;
    /**
     * Built lazily by enableResponse on first need, then reused.
     */
    public AlertDialog enableDialog;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.oneshot_response_preference, rootKey);
    }

    @NonNull
    @Override
    public RecyclerView onCreateRecyclerView(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup parent, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent,
            savedInstanceState);
        // With no item animator, rows that are shown or hidden change at once instead of
        // animating.
        recyclerView.setItemAnimator(null);
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the singleton's whole listener list, because the manager outlives this fragment.
        OneShotResponseManager.getInstance().clearListeners();
        // Reports the final switch state together with the texts that remain when the page is
        // destroyed.
        CommonOperationReport.reportWordList(responseEnabled ? RESPONSE_ON : RESPONSE_OFF,
            ResponseSoundUtil.getResponseSoundTexts(responseSounds));
        if (responseDialog != null) {
            // 销毁时关闭对话框
            OneShotUtil.dismissDialogFragmentSafely(responseDialog);
        }

        if (enableDialog != null) {
            enableDialog.dismiss();
        }
    }

    @Override
    public void onItemEdit(int index) {
        // 编辑
        openEditDialog(index);
    }

    @SuppressWarnings("RestrictCheck")
    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        // Returning true accepts the change without doing anything.
        if (preference == null || objValue == null) {
            return true;
        }

        String prefKey = preference.getKey();
        VaLog.verbose(TAG, "preference change value:{}", objValue.toString());
        // Returning false rejects a change from any other preference, so its new value is not
        // applied.
        if (!RESPONSE_SWITCH_PREF_KEY.equals(prefKey)) {
            return false;
        }

        // 没有响应音时先引导创建
        if (CollectionUtil.isEmpty(responseSounds)) {
            // Index -1 opens the dialog to create a new sound. Returning true lets the switch show
            // as checked, and handleCancelAction unchecks it again if the dialog is cancelled
            // while the list is still empty.
            showResponseDialog(-1, true);
            return true;
        }
        // A non-Boolean value is accepted without being saved.
        if (objValue instanceof Boolean) {
            responseEnabled = (Boolean) objValue;
            VassistantConfig.setResponseSwitch(responseEnabled);
            CommonOperationReport.reportMotionNumberWord(responseEnabled ? RESPONSE_ON : RESPONSE_OFF,
                responseSounds.size() + "", "");
        }
        return true;
    }

    @SuppressWarnings("RestrictCheck")
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // 检查参数
        if (preference == null) {
            VaLog.d(TAG, "preference is null");
            return false;
        }

        // 判断是否快速点击
        if (IaUtils.isRapidClickWithin(RESPONSE_MESSAGE_ERROR_TIME)) {
            VaLog.i(TAG, "fast click!");
            return false;
        }

        if (TextUtils.equals(preference.getKey(), RESPONSE_PREF_CREATE)) {
            // With no network, only a toast is shown and no dialog opens.
            if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
                ToastUtil.showEmuiToastByResId(R.string.wakeup_response_net_error, Toast.LENGTH_SHORT);
            } else {
                CommonOperationReport.reportMotionNumberWord(RESPONSE_CREATE_NEW, responseSounds.size() + "", "");
                // -1 tells the dialog to create a new entry instead of editing one.
                openEditDialog(-1);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 无响应音且开关未开启时，重置开关显示
        if (!responseEnabled && CollectionUtil.isEmpty(responseSounds)) {
            if (switchPreference != null) {
                switchPreference.setChecked(false);
            }
        }
    }

    @Override
    public void onSoundCreated(String text, String filePath, boolean shouldEnable) {
        ResponseSoundBean responseSound = new ResponseSoundBean(filePath, text);
        // The new sound is appended, so it takes the next free row; for example, with two sounds
        // it appears in row three.
        responseSounds.add(responseSound);
        // 写到cache
        MemoryCache.put(KEY_RESPONSE_SOUND, responseSounds);
        SoundProxy.getInstance().loadResponseSound(responseSound);
        updateSummary();
        updateSoundPreferences();
        // 生成混音的录音
        applyToneSettings(responseSound);
        // 录音达到上限，不显示创建引导
        if (responseSounds.size() == MAX_RESPONSE_SIZE) {
            setCreateVisible(false);
        }
        // If the switch is already on, nothing happens. Otherwise true turns it on directly, and
        // false asks the user first with the enable dialog.
        enableResponse(shouldEnable);
    }

    /**
     * Adds the sound to every tone colour that initData put into ToneUtils.toneColors, so each
     * colour gets its own mix.
     */
    public final void applyToneSettings(ResponseSoundBean soundFile) {
        for (int colorId : ToneUtils.toneColors) {
            ResponseProcessorManager.getInstance().addSoundToTone(soundFile, colorId);
        }
    }

    @Override
    public void onSoundDeleted(int position, String filePath) {
        // The bean is looked up by position but removed by object, and the rows below it then move
        // up one place when updateSoundPreferences rebinds them.
        ResponseSoundBean soundFile = ResponseSoundUtil.getResponseSoundAt(position, responseSounds);
        responseSounds.remove(soundFile);
        updateSummary();
        SoundProxy.getInstance().deleteResponseSound(soundFile);
        // 写到cache
        MemoryCache.put(KEY_RESPONSE_SOUND, responseSounds);
        updateSoundPreferences();
        // 混音删除
        for (int colorId : ToneUtils.toneColors) {
            ResponseProcessorManager.getInstance().removeToneSound(soundFile, colorId);
        }
        if (responseSounds.size() < MAX_RESPONSE_SIZE) {
            setCreateVisible(true);
        }
        // Deleting the last sound turns the switch off in the stored config, in the field and on
        // screen.
        if (responseSounds.size() == 0) {
            VassistantConfig.setResponseSwitch(false);
            responseEnabled = false;
            if (switchPreference != null) {
                switchPreference.setChecked(false);
            }
        }
    }

    @SuppressWarnings("RestrictCheck")
    @Override
    public void onSoundUpdated(int position, String text, String filePath) {
        ResponseSoundBean soundFile = ResponseSoundUtil.getResponseSoundAt(position, responseSounds);
        // If the bean at this position is empty, the file and mix updates are skipped, but the
        // list is still cached and the rows refreshed.
        if (!soundFile.isEmpty()) {
            soundFile.setFileName(filePath);
            soundFile.setText(text);
            responseSounds.set(position, soundFile);
            // 跟新文件
            SoundProxy.getInstance().updateResponseSound(soundFile);
            applyToneSettings(soundFile);
        }
        // 写到cache
        MemoryCache.put(KEY_RESPONSE_SOUND, responseSounds);
        updateSoundPreferences();
        // Prompts with the enable dialog if the switch is off; does nothing if it is on.
        enableResponse(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        VaLog.verbose(TAG, "onStop soundList:{}", GsonUtils.toJson(responseSounds));
        // 页面退出之后就写出去
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY
            .set(KEY_RESPONSE_SOUND, GsonUtils.toJson(responseSounds));
        AppManager.BaseStorage.APP_SHARE_PREFS_KV
            .set(KEY_SOUND_PROCESSED,
                GsonUtils.toJson(ResponseProcessorManager.getInstance().getToneSoundMap()));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VaLog.d(TAG, "onViewCreated");
        // initData must run first, because initScreen reads responseSounds and responseEnabled.
        initData();
        initScreen();
    }

    private void initScreen() {
        // If the screen is missing, every preference field stays null, which is why the update
        // methods check them for null.
        preferenceScreen = (PreferenceScreen) findPreference("oneshot_response_settings");
        if (null == preferenceScreen) {
            return;
        }
        // The switch is bound first, then the summary and sound rows, then the create entry, which
        // reads the list size.
        initSwitchPreference();
        initPreferences();
        initCreatePreference();
    }

    public final void initPreferences() {
        summaryPreference = findPreferenceOf(SUMMARY_PREF_KEY, BasePreference.class);
        updateSummary();
        soundPreference1 = findPreferenceOf(CHILD_PREF_KEY01, OneShotSoundPreference.class);
        soundPreference2 = findPreferenceOf(CHILD_PREF_KEY02, OneShotSoundPreference.class);
        soundPreference3 = findPreferenceOf(CHILD_PREF_KEY03, OneShotSoundPreference.class);
        soundPreference4 = findPreferenceOf(CHILD_PREF_KEY04, OneShotSoundPreference.class);
        updateSoundPreferences();
    }

    public final void initSwitchPreference() {
        switchPreference = findPreferenceOf(RESPONSE_SWITCH_PREF_KEY, BaseSwitchPreference.class);
        if (switchPreference != null) {
            // Shows the stored state before the listener is attached, so this initial setChecked
            // does not pass through onPreferenceChange.
            switchPreference.setChecked(responseEnabled);
            switchPreference.setOnPreferenceChangeListener(this);
        }
    }

    public final void enableResponse(boolean enable) {
        if (responseEnabled) {
            return;
        }
        if (enable) {
            enableSwitch();
        } else {
            // The dialog is built once; later calls show the same instance again.
            if (enableDialog == null) {
                enableDialog = createEnableDialog();
            }
            enableDialog.show();
        }
    }

    /**
     * The positive button turns the response switch on. The negative button only reports and
     * dismisses, leaving the switch off.
     */
    public final AlertDialog createEnableDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setMessage(getString(R.string.wakeup_response_switch_tip));
        builder.setPositiveButton(R.string.wakeup_response_on, this::onResponseOnClicked);
        builder.setNegativeButton(R.string.wakeup_response_off, OneShotResponseFragment::onResponseOffClicked);
        return builder.create();
    }

    /**
     * Does the same as onResponseOnClicked, including report code 13, but has no dialog to
     * dismiss.
     */
    public final void enableSwitch() {
        VassistantConfig.setResponseSwitch(true);
        responseEnabled = true;
        if (switchPreference != null) {
            switchPreference.setChecked(true);
        }
        CommonOperationReport.reportMotionNumberWord("13", "", "");
    }

    public final void onResponseOnClicked(DialogInterface dialog, int id) {
        VassistantConfig.setResponseSwitch(true);
        responseEnabled = true;
        if (switchPreference != null) {
            switchPreference.setChecked(true);
        }
        CommonOperationReport.reportMotionNumberWord("13", "", "");
        dialog.dismiss();
    }

    /**
     * Static because it touches no fragment state.
     */
    public static void onResponseOffClicked(DialogInterface dialog, int id) {
        CommonOperationReport.reportMotionNumberWord("12", "", "");
        dialog.dismiss();
    }

    /**
     * Returns null when the Optional from OneShotUtil is empty; it depends on preferenceScreen
     * having been set by initScreen.
     */
    public final <T extends Preference> T findPreferenceOf(String key, Class<T> clazz) {
        return OneShotUtil.findPreferenceOfType(key, clazz, preferenceScreen).orElse(null);
    }

    public final void initCreatePreference() {
        createPreference = findPreferenceOf(RESPONSE_PREF_CREATE, BasePreference.class);
        if (createPreference != null) {
            createPreference.setOnPreferenceClickListener(this);
        }
        if (responseSounds.size() == MAX_RESPONSE_SIZE) {
            setCreateVisible(false);
        }
    }

    /**
     * Hides or shows the create entry's parent group, not just the entry itself.
     */
    public final void setCreateVisible(boolean isVisible) {
        if (createPreference != null && createPreference.getParent() != null) {
            createPreference.getParent().setVisible(isVisible);
        }
    }

    /**
     * List.toArray fills the array from the start and leaves the remaining slots null. With two
     * sounds, texts[2] and texts[3] are null, so rows three and four are hidden.
     */
    public final void updateSoundPreferences() {
        // 按顺序设置各个选项
        String[] texts = new String[MAX_RESPONSE_SIZE];
        ResponseSoundUtil.getResponseSoundTexts(responseSounds).toArray(texts);
        bindSoundPreference(soundPreference1, 0, texts[0]);
        bindSoundPreference(soundPreference2, 1, texts[1]);
        bindSoundPreference(soundPreference3, 2, texts[2]);
        bindSoundPreference(soundPreference4, 3, texts[3]);
    }

    /**
     * A row is shown only for a non-empty text. It receives its index, the whole list and this
     * fragment as its listener.
     */
    public final void bindSoundPreference(OneShotSoundPreference soundPreference, int index, String text) {
        if (soundPreference != null && soundPreference.getParent() != null) {
            if (!TextUtils.isEmpty(text)) {
                // textView 用setTitle
                soundPreference.setSoundData(index, responseSounds, this);
                soundPreference.getParent().setVisible(true);
                soundPreference.setTitle(getContext().getString(R.string.oneshot_trigger_quot, text));
            } else {
                soundPreference.getParent().setVisible(false);
            }
        }
    }

    /**
     * With two sounds, the summary is formatted with the arguments 2 and 4.
     */
    public final void updateSummary() {
        // 添加数量
        if (summaryPreference != null) {
            summaryPreference
                .setSummary(getContext().getString(R.string.wakeup_response_summary, responseSounds.size(),
                    MAX_RESPONSE_SIZE));
        }
    }

    public final void hideKeyboard() {
        InputMethodUtil.hideSoftInputFromWindow(getView(), 0);
    }

    /**
     * Hiding the keyboard is posted 100 ms later on the main handler; the cancel handling itself
     * runs at once.
     */
    public final void onCancelDialog(boolean isSwitchClicked, DialogInterface dialogInterface) {
        AppExecutors.getMainHandler().postDelayed(this::hideKeyboard, TIME);
        handleCancelAction(isSwitchClicked);
    }

    /**
     * Only a dialog opened from the switch, cancelled while the list is empty, unchecks the
     * switch; cancelling an edit leaves the switch alone.
     */
    public final void handleCancelAction(boolean isSwitchClicked) {
        VaLog.verbose(TAG, "handleCancelAction:{}  {}", isSwitchClicked, CollectionUtil.isEmpty(responseSounds));
        // 如果是开关切换的则捕获
        if (isSwitchClicked && CollectionUtil.isEmpty(responseSounds)) {
            // 如果都删完了，还得把开关关闭
            if (switchPreference != null) {
                switchPreference.setChecked(false);
            }
        }
    }

    public final void openEditDialog(int index) {
        showResponseDialog(index, false);
    }

    public final void showResponseDialog(int index, boolean isSwitchClicked) {
        // Returns without showing the dialog while the activity is finishing.
        if (getActivity().isFinishing()) {
            VaLog.i(TAG, "activity is finishing!");
            return;
        }
        VaLog.verbose(TAG, "isSwitchClicked:{}", isSwitchClicked);
        if (responseDialog == null) {
            responseDialog = new OneShotResponseDialogFragment(this);
        }
        // The cancel listener is replaced on each call, so it captures this call's
        // isSwitchClicked.
        responseDialog.setOnCancelListener(v -> onCancelDialog(isSwitchClicked, v));
        responseDialog.setEditData(responseSounds, index, isSwitchClicked);
        OneShotUtil.showDialogFragmentSafely(getChildFragmentManager(), responseDialog, "ResponseDialogFragment");
    }

    public final void initData() {
        // 将已有的混音音色添加到缓存中
        for (int i : ResponseSoundUtil.getCustomResponseTones()) {
            ToneUtils.addToneColor(i);
        }
        VaLog.verbose(TAG, "tone size:{}", ToneUtils.toneColors.size());
        // Checks the directory of each tone colour, e.g. colour 2 uses RESPONDSOUND_PATH_PREFIX +
        // 2.
        for (int i : ToneUtils.toneColors) {
            FileUtil.isDirectoryAvailable(VassistantConfig.RESPONDSOUND_PATH_PREFIX + i);
        }
        // The list and the switch state are read only here, once per view creation.
        responseSounds = ResponseSoundUtil.getResponseSounds();
        // 获取响应开关设置
        responseEnabled = VassistantConfig.isResponseSwitchOn();
        // 处理历史响应音混音
        ResponseProcessorManager.getInstance().processRemainingTones(false);
        // 过程数据上报
        CommonOperationReport.reportMotionNumberWord("0", "", "");
    }
}
