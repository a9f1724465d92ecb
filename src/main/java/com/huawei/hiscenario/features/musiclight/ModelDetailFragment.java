/*
 * Shows and edits one light mode, held in selectedMode, through two child editor pages in a
 * sub-tab pager, plus a trial button and an apply button. The trial button starts or stops a light
 * trial through LightTrialHelper, and the host activity's isTrying flag blocks a second trial from
 * starting while one runs. Saving a default mode opens a naming dialog so a new mode is created,
 * while saving an existing mode sends the edits through MusicLightService.modifyLightMode. Trial
 * and save results come back as messages to FragmentHandler, which calls onLightModeAdded or
 * onLightModeModified; these update modeInfos, the applied flags and the host's hasChanges flag,
 * then go back. modeInfos and hostActivity are not assigned here, so they must be set before the
 * buttons are used.
 */
package com.huawei.hiscenario.features.musiclight;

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
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.LightTrialHelper;
import com.huawei.hiscenario.ModifyLightModeCallback;
import com.huawei.hiscenario.DetailPageChangeListener;
import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.MyViewPager;
import com.huawei.hiscenario.features.musiclight.bean.LightInfo;
import com.huawei.hiscenario.features.musiclight.fragment.BatchEditFragment;
import com.huawei.hiscenario.features.musiclight.fragment.IndividualEditFragment;
import com.huawei.hiscenario.features.musiclight.utils.MusicLightDataUtil;
import com.huawei.hiscenario.SaveModeDialogListener;
import com.huawei.hiscenario.ui.view.CardRecyclerView.CardMoveListener;
import com.huawei.wisescenario.musiclight.bean.ModeConf;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;
import com.huawei.wisescenario.musiclight.http.MusicLightService;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwsubtab.widget.HwSubTabWidget;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * This Fragment can display details of a dynamic colored light
 */
public class ModelDetailFragment
    extends Fragment {

    public static final int DEFAULT_POSITION = 0;

    /**
     * All known modes; isNameAvailable checks names against it, and the add and modify callbacks
     * put selectedMode into it and re-sort it.
     */
    public List<ModeInfo> modeInfos;

    /**
     * Read from the "isFromCardInstance" argument; it sets whether the apply button starts
     * enabled.
     */
    public boolean fromCardInstance;

    /**
     * The mode being edited; its trying flag mirrors whether a trial is running for it.
     */
    public ModeInfo selectedMode;

    /**
     * Read from the "card_id" argument, or empty if absent, and passed to modifyLightMode when an
     * existing mode is saved.
     */
    public String cardId;

    /**
     * Declared as CardMoveListener but cast to MusicLightActivity wherever isTrying, hasChanges or
     * navigation is used, so it must be that activity type.
     */
    public CardMoveListener hostActivity;

    public AutoScreenColumn screenColumn;

    /**
     * Receives trial and save results; it keeps only a weak reference to this fragment.
     */
    public final FragmentHandler handler = new FragmentHandler(this);

    /**
     * Both editor pages are created once with the fragment; before a trial or a modify request
     * they are asked to commit their pending edits.
     */
    public final BatchEditFragment batchEditFragment = new BatchEditFragment();

    public final IndividualEditFragment individualEditFragment = new IndividualEditFragment();

    /**
     * The view fields below stay null until onViewCreated assigns them.
     */
    public HwButton tryButton;

    public HwButton applyButton;

    public HwTextView headerText;

    public HwSubTabWidget subTabWidget;

    public MyViewPager viewPager;

    /**
     * to determine whether mode apply after we save it.
     */
    public boolean applyAfterSave;

    /**
     * Returns true when no mode in modeInfos has exactly this name (case-sensitive equals), so an
     * empty list gives true; newModelName must not be null when the list is non-empty.
     */
    public final boolean isNameAvailable(String newModelName) {
        return StreamX.stream(modeInfos).
            noneMatch(modeInfo -> newModelName.equals(modeInfo.getName()));
    }

    /**
     * Acts only while a trial runs: clears both trying flags, restores the button's enabled state
     * and "try" label, and stops the trial. save and removeDeviceFromMode call it so no trial
     * keeps running while the mode changes.
     */
    public final void cancelTrial() {
        if (selectedMode.isTrying()) {
            selectedMode.setTrying(false);
            ((MusicLightActivity) hostActivity).isTrying = false;
            tryButton.setEnabled(true);
            tryButton.setText(getString(R.string.hiscenario_create_item_action_pop_try));
            LightTrialHelper.stopTrial(getContext());
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without arguments.
        final Bundle bundle = requireArguments();
        cardId = bundle.getString("card_id", "");
        fromCardInstance = bundle.getBoolean("isFromCardInstance", false);
        // The public field may already be set before onCreate, so the saved copy is used only when
        // it is still null; the "selectMode" key is written by onSaveInstanceState.
        if (selectedMode == null) {
            if (savedInstanceState != null) {
                final String modeStr = savedInstanceState.getString("selectMode");
                if (modeStr != null) {
                    try {
                        selectedMode = GsonUtils.fromJson(modeStr, ModeInfo.class);
                    }
                    catch (GsonUtilException e) {
                        // A saved mode that cannot be parsed makes creation fail instead of
                        // continuing with no mode.
                        throw new IllegalStateException();
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hiscenario_fragment_model_detail, container, false);
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // On hide, the pager returns to the first tab and the batch page scrolls to the top, so
        // the next show starts from there; scrollView is null if that page's view was never
        // created.
        if (hidden) {
            subTabWidget.selectSubTab(subTabWidget.getSubTabAt(0));
            NestedScrollView scrollView = batchEditFragment.scrollView;
            if (scrollView != null) {
                scrollView.scrollTo(0, 0);
            }
        }
    }

    /**
     * save data in case the fragment is killed by the system
     *
     * @param outState Bundle in which to place your saved state.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        if (selectedMode != null) {
            // Stored as JSON so onCreate can rebuild the mode after the process is recreated.
            outState.putString("selectMode", GsonUtils.toJson(selectedMode));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subTabWidget = (HwSubTabWidget) view.findViewById(R.id.sub_tab);
        viewPager = (MyViewPager) view.findViewById(R.id.view_pager);

        final HwSubTabFragmentPagerAdapter pagerAdapter =
            new HwSubTabFragmentPagerAdapter(getChildFragmentManager(), viewPager, subTabWidget);
        // The batch page is added as the initially selected tab (true); the individual page is
        // not.
        pagerAdapter
            .addSubTab(new HwSubTab(subTabWidget, getString(R.string.hiscenario_batch_edit)), batchEditFragment, null,
                true);   // 批量
        pagerAdapter
            .addSubTab(new HwSubTab(subTabWidget, getString(R.string.hiscenario_individual_edit)),
                individualEditFragment, null, false);    // 单独
        headerText = (HwTextView) view.findViewById(R.id.detail_header);

        viewPager.addOnPageChangeListener(new DetailPageChangeListener(this));

        FrameLayout.LayoutParams layoutParams;
        screenColumn = new AutoScreenColumn(getContext());
        LinearLayout buttonLinear = (LinearLayout) view.findViewById(R.id.button_linear);
        layoutParams = FindBugs.cast(buttonLinear.getLayoutParams());
        // Only pad and Mate X screens resize the button row; other screen types keep the width
        // from the layout.
        switch (screenColumn.getScreenType()) {
            case SCREEN_PAD:
                // Spans 8 of 12 columns plus the 7 gutters between them, using integer division;
                // for example with width 1600, margin 48 and dp2px(12) = 36: (1600 - 96 - 396) /
                // 12 = 92, times 8 = 736, plus 7 × 36 = 988.
                layoutParams.width =
                    (ScreenUtils.getScreenWidth(getContext()) - screenColumn.getCardLRMargin() * 2
                        - SizeUtils.dp2px(12) * 11) / 12 * 8 + SizeUtils.dp2px(12) * 7;
                break;
            case SCREEN_MATE_X:
                // Spans 6 of 8 columns plus 5 gutters; for example with width 2200, margin 72 and
                // dp2px(12) = 36: (2200 - 144 - 252) / 8 = 225, times 6 = 1350, plus 5 × 36 =
                // 1530.
                layoutParams.width =
                    (ScreenUtils.getScreenWidth(getContext()) - screenColumn.getCardLRMargin() * 2
                        - SizeUtils.dp2px(12) * 7) / 8 * 6 + SizeUtils.dp2px(12) * 5;
                break;
            default:
                break;
        }

        tryButton = (HwButton) view.findViewById(R.id.btn_trial);
        applyButton = (HwButton) view.findViewById(R.id.btn_apply);
        applyButton.setEnabled(fromCardInstance);

        // The lambda captures the root view so the trial calls use its context.
        tryButton.setOnClickListener(clickedView -> toggleTrial(view, clickedView));
        applyButton.setOnClickListener(clickedView -> save(true));
    }

    /**
     * Stops the running trial for selectedMode, or starts one if none is running; the start only
     * sends the request, and FragmentHandler's IS_TRYING message later switches the button to its
     * stop state.
     */
    public final void toggleTrial(View view, View clickedView) {
        if (selectedMode.isTrying()) {
            // stop trial
            selectedMode.setTrying(false);
            MusicLightActivity activity = (MusicLightActivity) hostActivity;
            activity.isTrying = false;
            selectedMode.setTrying(false);
            LightTrialHelper.stopTrial(view.getContext());
            tryButton.setText(getString(R.string.hiscenario_create_item_action_pop_try));
        }
        else {
            if (((MusicLightActivity) hostActivity).isTrying) {
                // not allowed to start two trial requests simultaneously
                return;
            }
            selectedMode.setTrying(true);
            // Stays disabled until the handler gets IS_TRYING, ENABLE_TRY_BUTTON or
            // NETWORK_FAILED, each of which re-enables it.
            tryButton.setEnabled(false); // disabled after clicked
            // Both editors commit their pending edits before the trial request is sent.
            batchEditFragment.saveRanges(batchEditFragment.modeInfo.getWholeInfo());
            individualEditFragment.updateDeviceConf();
            LightTrialHelper.startTrial(view.getContext(), selectedMode, hostActivity, handler);
        }
    }

    /**
     * Called with the new mode id after a create request succeeds: gives selectedMode that id and
     * the host's default background, adds it to modeInfos and clears hasChanges. With
     * applyAfterSave it becomes the only applied mode, the list is re-sorted, the mode list
     * scrolls to it, and the host applies it and goes back; otherwise it is stored unapplied, and
     * the list is sorted and scrolled before going back.
     */
    public final void onLightModeAdded(String modeId) {
        FastLogger.debug("onAddedLightModeSuccessfully.");
        selectedMode.setId(modeId);
        selectedMode.setBackground(((MusicLightActivity) hostActivity).lightModeInfo.getDefaultBackground());
        modeInfos.add(selectedMode);
        ((MusicLightActivity) hostActivity).hasChanges = false;
        if (applyAfterSave) {
            StreamX.stream(modeInfos).forEach(info -> info.setApplied(false));
            selectedMode.setApplied(true);
            MusicLightDataUtil.sortModeInfos(modeInfos);
            MusicLightActivity activity = (MusicLightActivity) hostActivity;
            // Finds the new mode's index in the mode list adapter's data, not in modeInfos.
            int scollPosition =
                MusicLightDataUtil.getIdxOfMode(activity.modeListFragment.adapter.getData(), modeId);
            activity.modeListFragment.recyclerView.smoothScrollToPosition(scollPosition);
            ((MusicLightActivity) hostActivity).applyModeSelection(selectedMode.getId());
            ((MusicLightActivity) hostActivity).onBackPressed();
        }
        else {
            selectedMode.setApplied(false);
            MusicLightDataUtil.sortModeInfos(modeInfos);
            MusicLightActivity activity = (MusicLightActivity) hostActivity;
            int scollPosition =
                MusicLightDataUtil.getIdxOfMode(activity.modeListFragment.adapter.getData(), modeId);
            activity.modeListFragment.recyclerView.smoothScrollToPosition(scollPosition);
            getActivity().onBackPressed();
        }
    }

    /**
     * Cancels any trial first. With no pending changes it applies the current mode and closes the
     * page whatever apply is; otherwise apply is kept in applyAfterSave for the success callback.
     */
    public final void save(boolean apply) {
        cancelTrial();
        if (!((MusicLightActivity) hostActivity).hasChanges) {
            ((MusicLightActivity) hostActivity).applyModeSelection(selectedMode.getId());
            ((MusicLightActivity) hostActivity).onBackPressed();
            return;
        }
        applyAfterSave = apply;
        // Editing a default mode creates a new custom mode, so the limit of 10 custom modes is
        // checked; at 10 or more the changes are dropped with a toast and the page closes.
        if (selectedMode.isDefault()) {
            // at most 10 custom modes can be created
            if (MusicLightDataUtil.getCustomModeNum(modeInfos) >= 10) {
                ToastHelper.showToast(getString(R.string.hiscenario_max_created_num, Integer.valueOf(10)));
                ((MusicLightActivity) hostActivity).hasChanges = false;
                getActivity().onBackPressed();
                return;
            }
            final String title = getString(R.string.save_new_light_mode);
            final String name = getString(R.string.hiscenario_custom);
            final EditDlg dlg = EditDlg.newInstance(new EditDlg.EditParams(title, null, 64, name, null));
            // The dialog's listener receives this fragment and takes over once the user confirms a
            // name.
            dlg.setOnBtnClickListener(new SaveModeDialogListener(this));
            dlg.show(getChildFragmentManager(), dlg.getClass().getName());
        }
        else {
            // An existing mode is updated in place: the editors commit their edits, then the
            // request's callback reports through handler.
            batchEditFragment.saveRanges(batchEditFragment.modeInfo.getWholeInfo());
            individualEditFragment.updateDeviceConf();
            MusicLightService.proxy()
                .modifyLightMode(cardId, selectedMode).enqueue(new ModifyLightModeCallback(handler));
        }
    }

    /**
     * Removes the first config whose device id matches and marks the host changed only if one was
     * found. A SELECTED device becomes UNSELECTED and the batch page is shown and reloaded. With
     * refreshIndividual, the change flag is cleared and the page closes.
     */
    public final void removeDeviceFromMode(LightInfo info, boolean refreshIndividual) {
        // remove the first config of this device from the selected mode
        if (selectedMode != null && !CollectionUtils.isEmpty(selectedMode.getUnitInfos())) {
            Iterator<ModeConf> iterator = selectedMode.getUnitInfos().iterator();
            while (iterator.hasNext()) {
                ModeConf modeConf = iterator.next();
                if (Objects.equals(info.getDevId(), modeConf.getDevId())) {
                    ((MusicLightActivity) hostActivity).hasChanges = true;
                    iterator.remove();
                    break;
                }
            }
        }

        // before flush data, set lightState of target info to UNSELECTED
        if (Objects.equals(info.getLightState(), LightInfo.LightState.SELECTED)) {
            info.setLightState(LightInfo.LightState.UNSELECTED);
            if (viewPager != null) {
                // viewPager is null before onViewCreated, so the page switch and reload are
                // skipped then.
                viewPager.setCurrentItem(0, true);
                batchEditFragment.loadData();
            }
        }
        cancelTrial();
        if (refreshIndividual) {
            ((MusicLightActivity) hostActivity).hasChanges = false;
            getActivity().onBackPressed();
        }
    }

    /**
     * Called after a modify request succeeds: removes the entry with selectedMode's id, adds
     * selectedMode in its place and clears hasChanges. MusicLightDataUtil.addSometrail runs on the
     * host's dialogParams when the mode is applied or about to be. Unlike onLightModeAdded, the
     * mode list is not scrolled.
     */
    public final void onLightModeModified() {
        FastLogger.debug("onModifiedLightModeSuccessfully.");
        MusicLightDataUtil.removeItem(selectedMode.getId(), modeInfos);
        modeInfos.add(selectedMode);
        ((MusicLightActivity) hostActivity).hasChanges = false;
        if (applyAfterSave || selectedMode.isApplied()) {
            MusicLightDataUtil.addSometrail(((MusicLightActivity) hostActivity).dialogParams);
        }
        if (applyAfterSave) {
            StreamX.stream(modeInfos).forEach(info -> info.setApplied(false));
            selectedMode.setApplied(true);
            MusicLightDataUtil.sortModeInfos(modeInfos);
            ((MusicLightActivity) hostActivity).applyModeSelection(selectedMode.getId());
            ((MusicLightActivity) hostActivity).onBackPressed();
        }
        else {
            MusicLightDataUtil.sortModeInfos(modeInfos);
            getActivity().onBackPressed();
        }
    }

    /**
     * Runs the result messages on this fragment by msg.what. The weak reference keeps pending
     * messages from holding the fragment, and messages are dropped once it is gone or detached.
     */
    public static final class FragmentHandler
        extends Handler {
        /**
         * These codes must match the what values used by the senders of trial and save results.
         */
        private static final int ACT_MODIFY_LIGHT_MODE_SUCCEED = 1;

        private static final int ACT_ADD_LIGHT_MODE_SUCCEED = 2;

        private static final int IS_TRYING = 15;

        private static final int DELETE_DEVICE_FORM_MUSIC_LIGHT = 4998;

        private static final int NETWORK_FAILED = 3612;

        private static final int ENABLE_TRY_BUTTON = 3613;

        public final WeakReference<ModelDetailFragment> fragmentRef;

        public FragmentHandler(ModelDetailFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Returns null once the fragment has been collected.
            final ModelDetailFragment fragment = fragmentRef.get();
            // broken fragment
            if (fragment == null || !fragment.isAdded()) {
                FastLogger.error("The Fragment Attached by current handler was missing.");
                return;
            }
            switch (msg.what) {
                case ACT_MODIFY_LIGHT_MODE_SUCCEED:
                    fragment.onLightModeModified();
                    break;
                case ACT_ADD_LIGHT_MODE_SUCCEED:
                    fragment.onLightModeAdded((String) FindBugs.nonNullCast(msg.obj));
                    break;
                // Shows the network toast and re-enables the trial button without changing the
                // trying flags.
                case NETWORK_FAILED:
                    ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                    fragment.tryButton.setEnabled(true);
                    break;
                case DELETE_DEVICE_FORM_MUSIC_LIGHT:
                    ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                    break;
                case ENABLE_TRY_BUTTON:
                    fragment.tryButton.setEnabled(true);
                    break;
                // The trial is confirmed running: the button becomes a stop button, and both flags
                // are set so the next click stops it and other trials stay blocked.
                case IS_TRYING:
                    fragment.tryButton.setEnabled(true);
                    fragment.tryButton.setText(fragment.getString(R.string.hiscenario_stop_try_it));
                    fragment.selectedMode.setTrying(true);
                    ((MusicLightActivity) fragment.hostActivity).isTrying = true;
                    break;
                default:
                    FastLogger.error("Unsupported Message Type.");
                    break;
            }
        }
    }
}
