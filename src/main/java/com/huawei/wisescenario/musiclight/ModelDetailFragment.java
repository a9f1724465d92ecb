/*
 * Screen for editing one music-light mode: it holds the mode being edited in currentMode and
 * shares that same object with a batch-edit and an individual-edit child fragment shown as two
 * sub-tabs. The trial button previews the mode, and the apply button saves it. Saving goes through
 * a name dialog for default modes, or through an async modify call for other modes. Async results
 * come back as messages to MessageHandler, which calls onModeAdded, onModeModified or
 * onTryStarted. setCallback and setCurrentMode must run before these paths, since most methods
 * dereference callback and currentMode without null checks.
 */
package com.huawei.wisescenario.musiclight;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.ListStream;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.PageChangeListener;
import com.huawei.hiscenario.DialogClickListener;
import com.huawei.hiscenario.MusicLightSceneHelper;
import com.huawei.hiscenario.MusicLightView;
import com.huawei.hiscenario.LightCommands;
import com.huawei.hiscenario.MusicLightHelper;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.create.view.MyViewPager;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwsubtab.widget.HwSubTabWidget;
import com.huawei.wisescenario.dialog.smarthome.EditDlg;
import com.huawei.wisescenario.musiclight.bean.LightInfo;
import com.huawei.wisescenario.musiclight.bean.ModeConf;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;
import com.huawei.wisescenario.musiclight.fragment.BatchEditFragment;
import com.huawei.wisescenario.musiclight.fragment.IndividualEditFragment;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelDetailFragment extends Fragment {
    public static final Logger LOGGER = LoggerFactory.getLogger(ModelDetailFragment.class);

    /**
     * Bundle key for the JSON form of currentMode, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String KEY_SELECT_MODE = "selectMode";

    /**
     * Receives the results of async save and trial requests; it holds only a weak reference to
     * this fragment.
     */
    public final MessageHandler handler = new MessageHandler(this);

    public final BatchEditFragment batchFragment = new BatchEditFragment();

    public final IndividualEditFragment individualFragment = new IndividualEditFragment();

    public AutoScreenColumn screenColumn;

    public LinearLayout buttonLayout;

    public String cardId;

    public HwButton trialButton;

    public HwButton applyButton;

    /**
     * Owned by the caller and changed in place: onModeAdded appends to it, onModeModified replaces
     * an entry in it, and both re-sort it.
     */
    public List<ModeInfo> modeList;

    /**
     * Set from modeInfo.myClone() in setCurrentMode, or rebuilt from saved JSON in onCreate.
     */
    public ModeInfo currentMode;

    public HwTextView headerText;

    public MyViewPager viewPager;

    public HwSubTabWidget subTabWidget;

    public MusicLightView callback;

    public boolean fromCardInstance;

    /**
     * Set by saveMode and cleared by setCurrentMode. After a save, true keeps the page open and
     * marks this mode applied; false closes the page.
     */
    public boolean modifying;

    /**
     * create ModelDetailFragment
     *
     * @param cardId cardId
     * @param fromCardInstance fromCardInstance
     * @return ModelDetailFragment The instance of ModelDetailFragment
     */
    public static ModelDetailFragment newInstance(String cardId, boolean fromCardInstance) {
        // These argument keys must match the ones read in onCreate.
        Bundle args = new Bundle();
        args.putString("card_id", cardId);
        args.putBoolean("isFromCardInstance", fromCardInstance);
        ModelDetailFragment fragment = new ModelDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Removes the light's configuration from the current mode and deselects it.
     *
     * @param lightInfo the light to remove
     * @param exit whether to leave the page afterwards
     */
    public void removeLight(LightInfo lightInfo, boolean exit) {
        // Only the first ModeConf with a matching devId is removed, because of the break. A
        // removal marks the view as edited.
        if (currentMode != null && !CollectionUtils.isEmpty(currentMode.getUnitInfos())) {
            Iterator<ModeConf> iterator = currentMode.getUnitInfos().iterator();
            while (iterator.hasNext()) {
                ModeConf conf = iterator.next();
                if (Objects.equals(lightInfo.getDevId(), conf.getDevId())) {
                    callback.setEditable(true);
                    iterator.remove();
                    break;
                }
            }
        }
        // A selected light is deselected and the pager returns to tab 0 (batch edit) so that list
        // shows the change.
        if (Objects.equals(lightInfo.getLightState(), LightInfo.LightState.SELECTED)) {
            lightInfo.setLightState(LightInfo.LightState.UNSELECTED);
            if (viewPager != null) {
                viewPager.setCurrentItem(0, true);
                batchFragment.refreshLights();
            }
        }
        stopTrial();
        if (exit) {
            callback.setEditable(false);
            getActivity().onBackPressed();
        }
    }

    public List<ModeInfo> getModeList() {
        return this.modeList;
    }

    /**
     * Must be called before the fragment is used. It passes callback to both child fragments and
     * gives the individual tab a link to the batch tab.
     */
    public void setCallback(MusicLightView callback) {
        this.callback = callback;
        batchFragment.setCallback(callback);
        individualFragment.setCallback(callback);
        individualFragment.setBatchFragment(batchFragment);
    }

    /**
     * set currentMode
     *
     * @param modeInfo modeInfo
     */
    public void setCurrentMode(ModeInfo modeInfo) {
        // Both child fragments receive the same object, so edits from either tab land in
        // currentMode.
        this.currentMode = modeInfo.myClone();
        modifying = false;
        batchFragment.setModeInfo(currentMode);
        individualFragment.setModeInfo(currentMode);
    }

    public void setModeList(List<ModeInfo> modeList) {
        this.modeList = modeList;
    }

    private void onApplyClicked(View v) {
        saveMode(true);
    }

    public static boolean validateName(ModelDetailFragment fragment, EditDlg dlg, String editText) {
        return fragment.validateName(dlg, editText);
    }

    /**
     * Returns true when the name is rejected, either because dlg.validateInput fails or because
     * the name duplicates an existing one, which shows a rename error. Returns false when the name
     * is accepted.
     */
    public final boolean validateName(final EditDlg dlg, final String editText) {
        if (!dlg.validateInput(editText, 20, true)) {
            return true;
        }
        if (!isNameUnique(editText)) {
            dlg.showErrorResId(R.string.repeat_name_rename_it);
            return true;
        }
        return false;
    }

    public final boolean isNameUnique(String name) {
        // Exact, case-sensitive match against getName of every mode. An empty list gives true.
        return ListStream.of(modeList).noneMatch(modeInfo -> name.equals(modeInfo.getName()));
    }

    public ModeInfo getCurrentMode() {
        return currentMode;
    }

    /**
     * Runs on handler message 2, with the new title as msg.obj. The title becomes the id, and the
     * background comes from callback.getModeId().
     */
    public void onModeAdded(String title) {
        LOGGER.debug("onAddedLightModeSuccessfully.");
        currentMode.setId(title);
        currentMode.setBackground(callback.getModeId());
        modeList.add(currentMode);

        callback.setEditable(false);
        if (modifying) {
            // Every applied flag is cleared before currentMode is set, so afterwards only the new
            // mode is marked applied.
            ListStream.of(modeList).forEach(modeInfo -> modeInfo.setApplied(false));
            currentMode.setApplied(true);
            LightCommands.sortModes(modeList);
            callback.setTitle(title);
            callback.setModeName(currentMode.getId());
        } else {
            currentMode.setApplied(false);
            LightCommands.sortModes(modeList);
            callback.setTitle(title);
            getActivity().onBackPressed();
        }
    }

    public void onModeModified() {
        LOGGER.debug("onModifiedLightModeSuccessfully.");
        // Replaces the stored entry that has the same id: the old one is removed, then currentMode
        // is appended. Runs on handler message 1.
        LightCommands.removeModeById(currentMode.getId(), modeList);
        modeList.add(currentMode);

        callback.setEditable(false);
        // The list view is refreshed only when the edited mode is becoming applied or already was.
        if (modifying || currentMode.isApplied()) {
            callback.refreshList();
        }
        if (modifying) {
            ListStream.of(modeList).forEach(modeInfo -> modeInfo.setApplied(false));
            currentMode.setApplied(true);
            LightCommands.sortModes(modeList);
            callback.setModeName(currentMode.getId());
        } else {
            LightCommands.sortModes(modeList);
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments fall back to an empty card id and false.
        cardId = requireArguments().getString("card_id", "");
        fromCardInstance = requireArguments().getBoolean("isFromCardInstance", false);

        // Restores only when setCurrentMode has not already set a mode. A parse failure is turned
        // into an IllegalStateException.
        if (currentMode == null && savedInstanceState != null) {
            String selectMode = savedInstanceState.getString(KEY_SELECT_MODE);
            if (selectMode != null) {
                try {
                    currentMode = GsonUtils.fromJson(selectMode, ModeInfo.class);
                } catch (JsonParseException2 e) {
                    throw new IllegalStateException();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hiscenario_fragment_model_detail, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On hide, the first tab and the top of the batch list are restored, so the next showing
        // starts there.
        if (hidden) {
            subTabWidget.selectSubTab(subTabWidget.getSubTabAt(0));
            batchFragment.scrollToTop();
        }
    }

    /**
     * 触发新建模式和修改模式逻辑
     *
     * @param modifying modifying
     */
    public void saveMode(boolean modifying) {
        // Any running trial stops first. Outside selection mode, only the mode name is pushed to
        // callback and nothing is saved.
        stopTrial();
        if (!callback.isSelectionMode()) {
            callback.setModeName(currentMode.getId());
        } else {
            this.modifying = modifying;
            // A default mode is saved as a new mode, capped at 10 non-default modes. For example,
            // with 10 already present the page shows a toast, clears the edited state and closes
            // without opening the dialog.
            if (currentMode.isDefault()) {
                int num = LightCommands.countNonDefaultModes(modeList);
                if (num >= 10) {
                    getActivity();
                    ToastHelper.showToast(getString(R.string.hiscenario_max_created_num, 10));
                    callback.setEditable(false);
                    getActivity().onBackPressed();
                    return;
                }
                EditDlg dlg =
                    ResponseLogger.createEditDialog(getString(R.string.save_new_light_mode), null, getString(R.string.hiscenario_custom),
                        null, 20);
                // Dialog button clicks are handled by a DialogClickListener bound to this
                // fragment.
                dlg.setOnBtnClickListener(new DialogClickListener(this));
                ResponseLogger.showDialog(dlg, getChildFragmentManager());
            } else {
                // Both child fragments act on currentMode before it is sent, so their changes are
                // part of the modify request, whose result arrives as message 1.
                batchFragment.applyWholeConf();
                individualFragment.saveIfChanged();
                MusicLightSceneHelper.modifyLightModeAsync(currentMode, cardId, handler);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subTabWidget = view.findViewById(R.id.sub_tab);
        viewPager = view.findViewById(R.id.view_pager);
        // Tab order matters: index 0 is batch edit (initially selected), index 1 is individual
        // edit. onHiddenChanged, removeLight and showIndividualTab rely on these indices.
        HwSubTabFragmentPagerAdapter adapter =
            new HwSubTabFragmentPagerAdapter(getChildFragmentManager(), viewPager, subTabWidget);
        adapter.addSubTab(new HwSubTab(subTabWidget, getString(R.string.hiscenario_batch_edit)), batchFragment, null, true);
        adapter.addSubTab(new HwSubTab(subTabWidget, getString(R.string.hiscenario_individual_edit)), individualFragment,
            null, false);
        headerText = view.findViewById(R.id.detail_header);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        // 屏幕适配
        screenColumn = new AutoScreenColumn(getContext());

        buttonLayout = view.findViewById(R.id.button_linear);
        ViewGroup.LayoutParams params = buttonLayout.getLayoutParams();
        // The button row's parent must supply FrameLayout.LayoutParams, otherwise the cast throws.
        FindBugs.cast(params);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
        // the buttons span 6 of 8 columns or 8 of 12 columns, depending on the screen type
        switch (screenColumn.getScreenType().ordinal()) {
            case 1:
                int itemWidth =
                    (ScreenUtils.getScreenWidth(getContext()) - screenColumn.getCardLRMargin() * 2 - (8 - 1) * CollectionUtils.dpToPx(12.0f)) / 8;
                int btnWidth = (6 - 1) * CollectionUtils.dpToPx(12.0f);
                layoutParams.width = itemWidth * 6 + btnWidth;
                break;
            case 2:
                int cardItemWidth =
                    (ScreenUtils.getScreenWidth(getContext()) - screenColumn.getCardLRMargin() * 2 - (12 - 1) * CollectionUtils.dpToPx(12.0f)) / 12;
                int cardBtnWidth = (8 - 1) * CollectionUtils.dpToPx(12.0f);
                layoutParams.width = cardItemWidth * 8 + cardBtnWidth;
                break;
            default:
                break;
        }

        trialButton = view.findViewById(R.id.btn_trial);
        applyButton = view.findViewById(R.id.btn_apply);
        // Apply is enabled only when the page was opened from a card instance.
        if (fromCardInstance) {
            applyButton.setEnabled(true);
        } else {
            applyButton.setEnabled(false);
        }
        trialButton.setOnClickListener(v -> toggleTrial(view, v));
        applyButton.setOnClickListener(this::onApplyClicked);
    }

    /**
     * When a trial is running, this stops it locally and restores the try label. Otherwise it does
     * nothing while callback reports applied. If not, it marks the mode as trying and disables the
     * button until a handler reply (15, 3612 or 3613) enables it again, then shows the try dialog.
     */
    private void toggleTrial(View view, View v) {
        if (currentMode.isTrying()) {
            currentMode.setTrying(false);
            callback.setApplied(false);
            currentMode.setTrying(false);
            MusicLightHelper.probeAudioFocus(view.getContext());
            trialButton.setText(getString(R.string.hiscenario_create_item_action_pop_try));
        } else {
            if (callback.isApplied()) {
                return;
            }
            currentMode.setTrying(true);
            trialButton.setEnabled(false);
            batchFragment.applyWholeConf();
            individualFragment.saveIfChanged();
            MusicLightHelper.showTryDialog(view.getContext(), currentMode, callback, handler);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing is saved when no mode is set, so onCreate then leaves currentMode null.
        if (currentMode != null) {
            final String json = GsonUtils.toJson(currentMode);
            outState.putString(KEY_SELECT_MODE, json);
        }
        super.onSaveInstanceState(outState);
    }

    public void updateName(String s) {
        individualFragment.setDevId(s);
    }

    public void enableTrial() {
        trialButton.setEnabled(true);
    }

    /**
     * Runs on handler message 15. The button becomes a stop control, and the mode and callback are
     * both marked as trying/applied.
     */
    public void onTryStarted() {
        trialButton.setEnabled(true);
        trialButton.setText(getString(R.string.hiscenario_stop_try_it));

        currentMode.setTrying(true);
        callback.setApplied(true);
    }

    public void stopTrial() {
        // Does nothing unless a trial is running. Because currentMode is dereferenced, it must
        // already be set.
        if (currentMode.isTrying()) {
            currentMode.setTrying(false);
            callback.setApplied(false);
            trialButton.setEnabled(true);
            trialButton.setText(getString(R.string.hiscenario_create_item_action_pop_try));
            MusicLightHelper.probeAudioFocus(getContext());
        }
    }

    public void showIndividualTab() {
        // Switches to tab 1 only while this fragment is visible.
        if (!isHidden()) {
            subTabWidget.selectSubTab(subTabWidget.getSubTabAt(1));
        }
    }

    /**
     * Through the weak reference, queued messages do not keep the fragment alive. Messages are
     * dropped once it is collected or detached.
     */
    public static final class MessageHandler extends Handler {
        public WeakReference<ModelDetailFragment> fragmentRef;

        public MessageHandler(ModelDetailFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ModelDetailFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) {
                LOGGER.error("The Fragment Attached by current handler was missing.");
                return;
            }
            // Message codes: 2 means added, 1 means modified and 15 means trial started. 3612
            // shows the network toast and re-enables trial, 4998 shows the toast only, and 3613
            // re-enables the trial button. Other codes are logged.
            switch (msg.what) {
                case 2:
                    fragment.onModeAdded((String) FindBugs.nonNullCast(msg.obj));
                    break;
                case 1:
                    fragment.onModeModified();
                    break;
                case 15:
                    fragment.onTryStarted();
                    break;
                case 3612:
                    ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                    fragment.enableTrial();
                    break;
                case 4998:
                    ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                    break;
                case 3613:
                    fragment.trialButton.setEnabled(true);
                    break;
                default:
                    LOGGER.error("Unsupported Message Type.");
                    break;
            }
        }
    }
}
