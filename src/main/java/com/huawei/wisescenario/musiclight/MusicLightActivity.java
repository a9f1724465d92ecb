/*
 * Hosts the music-light card editor: a horizontal strip of target lights on top, and one container
 * that shows either the mode list fragment or the mode detail fragment. The card's dialog
 * parameters and light-mode data arrive as JSON intent extras and are parsed in restoreData. They
 * are then changed in place through LightCommands as lights are added, removed or a mode is
 * applied. On confirm, finishWithResult packs them into a GenericParams JSON and returns result
 * code 205. On back, a JSON snapshot taken at launch decides whether the user is asked to save or
 * abandon. The trying flag tracks a running trial, and stopTrying clears it before navigation,
 * adding lights or finishing.
 */
package com.huawei.wisescenario.musiclight;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.AbandonConfirmListener;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.CopyModeListener;
import com.huawei.hiscenario.CountPopupWindow;
import com.huawei.hiscenario.DeleteModeListener;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.LightCommands;
import com.huawei.hiscenario.ListStream;
import com.huawei.hiscenario.MusicLightCommands;
import com.huawei.hiscenario.MusicLightHelper;
import com.huawei.hiscenario.MusicLightView;
import com.huawei.hiscenario.PopupHelper;
import com.huawei.hiscenario.PopupPosition;
import com.huawei.hiscenario.RenameModeListener;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.SaveOrAbandonListener;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.ui.fragment.discovery.utils.GravitySnapHelper;
import com.huawei.hiscenario.ui.view.BubbleTextView;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.dialog.smarthome.EditDlg;
import com.huawei.wisescenario.dialog.smarthome.TwoBtnDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.musiclight.adapter.LightListAdapter;
import com.huawei.wisescenario.musiclight.bean.LightInfo;
import com.huawei.wisescenario.musiclight.bean.LightModeInfo;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;
import com.huawei.wisescenario.musiclight.help.LightItemTouchHelper;
import com.huawei.wisescenario.musiclight.view.LightRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 音乐灯光卡片功能页面
 */
public class MusicLightActivity extends AutoResizeToolbarActivity implements MusicLightView {
    public static final Logger LOGGER = LoggerFactory.getLogger(MusicLightActivity.class);

    /**
     * Horizontal strip of target lights; it reports drags through the card-move listener and sorts
     * by drag through itemTouchHelper.
     */
    public LightRecyclerView lightRecyclerView;

    /**
     * Placeholder with an add button, shown instead of lightsPageView when the target light list
     * is empty.
     */
    public View pureAddView;

    /**
     * One list instance shared by the adapter and LightItemTouchHelper; refreshPage clears and
     * refills it in place, so both keep seeing current data without being rebuilt.
     */
    public List<LightInfo> lights;

    // 是否有灯
    public boolean hasLights;

    /**
     * Parsed from the "dialogParamsJson" extra and replaced by the saved copy after recreation;
     * when it is null, onCreateImpl stops after title setup and back leaves without a payload.
     */
    public DialogParams dialogParams;

    /**
     * True when the launching intent has no "from" extra; it gates the abandon prompt in the
     * detail view and the right title button for non-default modes.
     */
    public boolean standalone;

    // 是否编辑过
    public boolean modeEdited;

    // 用于防止返回时用户未保存更改
    public String originalConfJson;

    /**
     * Mode list and default background parsed from the "lightModeJson" extra; its mode list is
     * replaced by the saved one after recreation.
     */
    public LightModeInfo lightModeInfo;

    /**
     * Rebuilt on every qualifying light click, so it only ever refers to the most recent light
     * popup.
     */
    public CountPopupWindow lightPopup;

    /**
     * Built once in initMorePopup and shown from the title's right button in the detail view; it
     * hosts rename, copy and delete.
     */
    public PopupWindow morePopup;

    /**
     * Read from the "cardId" extra and handed to ModelDetailFragment when it is created.
     */
    public String cardId;

    // 当前是否正在试用
    public boolean trying;

    /**
     * Counterpart of pureAddView; updateEmptyState keeps exactly one of the two visible.
     */
    public View lightsPageView;

    /**
     * Taken from titleView after the dialogParams check; shows the list title or the open mode's
     * name.
     */
    public HwTextView titleTextView;

    /**
     * Switches between confirm (list view) and more (detail view) in setHeaderMode.
     */
    public ImageView rightImageButton;

    /**
     * Added to R.id.modeFragment only on the first onModeLoaded and then shown or hidden.
     */
    public ModelDetailFragment modelDetailFragment;

    /**
     * Added at creation; throughout the class, modeListFragment.isHidden() is the test for "the
     * detail view is showing".
     */
    public ModeListFragment modeListFragment;

    public ItemTouchHelper itemTouchHelper;

    /**
     * Its column count decides which light clicks open a popup, and its ordinal changes the width
     * of the more menu.
     */
    public ScreenType screenType;

    /**
     * Passed by reference to LightListAdapter, so set() here is seen by the adapter; true while a
     * mode's detail is open.
     */
    public AtomicBoolean selectMode;
    public LightListAdapter lightListAdapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        // restoreData runs before any view work because dialogParams decides below whether the
        // rest of the page is built.
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_musiclight_activity_total);
        restoreData(savedInstanceState);

        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        titleView.setTitle(R.string.music_light_list_title);
        titleView.getLeftImageButton().setOnClickListener(this::onBackClick);

        // Without parsed dialog params, only the back button works; every field set below stays
        // null.
        if (dialogParams == null) {
            return;
        }

        titleTextView = titleView.getTitleTextView();
        rightImageButton = titleView.getRightImageButton();
        // Starts in list mode, so the right button confirms and saves.
        setHeaderMode(0);

        findViewById(R.id.add_light_btn).setOnClickListener(this::onAddLightClick);

        findViewById(R.id.add_light_layout).setOnClickListener(this::onAddLightLayoutClick);

        // The list built here is the shared instance later refilled by refreshPage.
        lights = LightCommands.getLightsByTarget(lightModeInfo, dialogParams, true);

        screenType = new AutoScreenColumn(this).getScreenType();
        lightRecyclerView = findViewById(R.id.rl_view_light);
        lightRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 设置卡片移动监听
        lightRecyclerView.setCardMoveListener(this);

        lightListAdapter = new LightListAdapter(this, selectMode, lights, this);
        lightRecyclerView.setAdapter(lightListAdapter);

        // 设置滚动对齐方式为右对齐
        GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.END);
        // Snapping to the end edge, with the last item allowed to snap, keeps the final light
        // fully in view after a fling.
        gravitySnapHelper.attachToRecyclerView(lightRecyclerView);
        gravitySnapHelper.setSnapLastItem(true);

        // 设置拖动交换排序功能
        LightItemTouchHelper lightItemTouchHelper =
                new LightItemTouchHelper(lights, lightListAdapter, lightRecyclerView, dialogParams);
        // Dragging reorders the shared lights list and dialogParams through LightItemTouchHelper.
        itemTouchHelper = new ItemTouchHelper(lightItemTouchHelper);
        itemTouchHelper.attachToRecyclerView(lightRecyclerView);

        findViewById(R.id.pure_add_light_button).setOnClickListener(this::onPureAddClick);

        findViewById(R.id.center_content).setOnClickListener(this::onCenterContentClick);

        pureAddView = findViewById(R.id.pure_add_view);
        lightsPageView = findViewById(R.id.lights_page_view);
        updateEmptyState(lights);

        // Modes are sorted before being handed to the list fragment, so its adapter data starts in
        // sorted order.
        List<ModeInfo> modeInfoList = LightCommands.getModeListWithApplied(lightModeInfo, dialogParams);
        LightCommands.sortModes(modeInfoList);

        // After recreation the fragment manager restores the old fragments under their tags; they
        // are removed first, and commitNow finishes the removal before the fresh instances, with
        // this activity as their listener, are added to the same container.
        if (savedInstanceState != null) {
            Fragment oldModeFragment = getSupportFragmentManager().findFragmentByTag(ModeListFragment.class.getName());
            Fragment oldModelDetailFragment = getSupportFragmentManager().findFragmentByTag(ModelDetailFragment.class.getName());

            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            if (oldModeFragment != null) {
                beginTransaction.remove(oldModeFragment);
            }
            if (oldModelDetailFragment != null) {
                beginTransaction.remove(oldModelDetailFragment);
            }
            beginTransaction.commitNow();
        }

        // The current light count is passed in; an empty page starts with no lights for the list
        // fragment to work with.
        modeListFragment = ModeListFragment.newInstance(modeInfoList, lights.size());
        modeListFragment.setListener(this);
        modelDetailFragment = ModelDetailFragment.newInstance(cardId, standalone);
        modelDetailFragment.setCallback(this);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // Only the list is added now; the detail fragment is added lazily the first time a mode is
        // opened.
        beginTransaction.add(R.id.modeFragment, modeListFragment, ModeListFragment.class.getName());
        beginTransaction.commitNow();

        initMorePopup();

        final int bg = getResources().getColor(R.color.hiscenario_color_sub_background);
        ScreenUtils.getInstance().setNavAndStatusBarColor(bg, this);

        // The cast expects the container to sit in a LinearLayout; side margins are applied only
        // for the normal screen column.
        if (screenColumn.isScreenNormal()) {
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            LinearLayout.LayoutParams lp = FindBugs.cast(layoutParams);
            lp.setMarginStart(screenColumn.getCardLRMargin());
            lp.setMarginEnd(screenColumn.getCardLRMargin());
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Reads every launch input; the save-state keys it reads match those written in
     * onSaveInstanceState.
     */
    public final void restoreData(Bundle savedInstanceState) {
        SafeIntent safeIntent = new SafeIntent(getIntent());
        String jsonDialogParams = safeIntent.getStringExtra("dialogParamsJson");
        try {
            dialogParams = GsonUtils.fromJson(jsonDialogParams, DialogParams.class);
            // The snapshot is taken from the intent's params before any saved-state override, so
            // after recreation back still compares against the launch configuration.
            originalConfJson = GsonUtils.toJson(LightCommands.getInputJson(dialogParams));

            lightModeInfo = GsonUtils.fromJson(safeIntent.getStringExtra("lightModeJson"), LightModeInfo.class);

            // After recreation, the user's in-progress parameters and mode list replace those from
            // the intent.
            if (savedInstanceState != null) {
                dialogParams = GsonUtils.fromJson(savedInstanceState.getString("musicLightUserConf"), DialogParams.class);
                List<ModeInfo> jsonModeList = (List<ModeInfo>) GsonUtils
                        .fromJson(savedInstanceState.getString("musicLightModeList"),
                                new TypeToken<List<ModeInfo>>() {
                                }.getType());
                lightModeInfo.setModeList(jsonModeList);
            }

            String flowLightCode = LightCommands.getBubbleTypeName(dialogParams);
            LightCommands.setLightListByType(lightModeInfo, flowLightCode);

            // Modes not marked default get the card's default background; default modes keep their
            // own.
            if (!CollectionUtils.isEmpty(lightModeInfo.getModeList())) {
                ListStream.of(lightModeInfo.getModeList()).forEach(this::applyDefaultBackground);
            }
        } catch (JsonParseException2 e) {
            LOGGER.error("Failed to init data");
        }

        cardId = safeIntent.getStringExtra("cardId");
        // Absence of the "from" extra, not its value, marks standalone use.
        standalone = safeIntent.getStringExtra("from") == null;

        selectMode = new AtomicBoolean();
        selectMode.set(false);
    }

    /**
     * Sizes the more menu from a 12-column grid with 24dp gutters: a column is (screen width − 2 ×
     * card margin − 11 gutters) / 12. Example: width 2000px, margin 100px, gutter 72px gives (2000
     * − 200 − 792) / 12 = 84px; on the wide layout the menu becomes 84 × 2 + 72 = 240px.
     */
    public final void initMorePopup() {
        int colWidth = (ScreenUtils.getScreenWidth(this) - screenColumn.getCardLRMargin() * 2
                - CollectionUtils.dp2px(24.0F) * (12 - 1)) / 12;
        View menuView = LayoutInflater.from(this).inflate(R.layout.hiscenario_musiclight_popmenu_more, null);
        // The last constructor argument makes the popup focusable, so it takes touches and back
        // presses until dismissed.
        morePopup = new PopupWindow(menuView, CollectionUtils.dp2px(128.0F), CollectionUtils.dp2px(154.0F), true);

        ViewGroup.LayoutParams layoutParams = menuView.findViewById(R.id.menu_linear).getLayoutParams();
        FrameLayout.LayoutParams lp = FindBugs.cast(layoutParams);
        int screenTypeValue = screenType.ordinal();
        // Only the ScreenType constant with ordinal 2 widens the menu to two columns plus one
        // gutter; others keep the layout width.
        if (screenTypeValue == 2) {
            lp.width = colWidth * 2 + CollectionUtils.dp2px(24.0F);
        }

        HwTextView rename = menuView.findViewById(R.id.pop_item_rename);
        HwTextView copy = menuView.findViewById(R.id.pop_item_copy);
        HwTextView delete = menuView.findViewById(R.id.pop_item_delete);
        rename.setOnClickListener(this::showRenameDialog);
        copy.setOnClickListener(this::showCopyDialog);
        delete.setOnClickListener(this::showDeleteDialog);
    }

    private void onConfirmClick(View view) {
        finishWithResult();
    }

    /**
     * Builds the card's summary text from the target light names and the applied mode, returns the
     * updated parameters as JSON, then closes the page.
     */
    public final void finishWithResult() {
        String appliedModeName = LightCommands
                .getAppliedModeName(modeListFragment.getAdapter().getData(), dialogParams);
        List<LightInfo> lightsByTarget = LightCommands.getLightsByTarget(lightModeInfo, dialogParams, true);

        String lightName = "";
        // Device names are formatted only when lights exist; an empty list or an empty formatted
        // name falls back to the generic light string.
        if (!CollectionUtils.isEmpty(lightsByTarget)) {
            String[] deviceNames = new String[lightsByTarget.size()];
            for (int i = 0; i < deviceNames.length; i++) {
                deviceNames[i] = lightsByTarget.get(i).getDevName();
            }
            lightName = LightCommands.formatDeviceNames(deviceNames, this);
        }

        lightName = TextUtils.isEmpty(lightName) ? getString(R.string.music_light_specific_light)
                : lightName;
        String showVal = LightCommands.formatLightSummary(lightName, appliedModeName, this);

        GenericParams.GenericParamsBuilder builder = GenericParams.builder();
        builder = ResponseLogger.fillBaseParams(dialogParams, builder);
        // Every field is copied from dialogParams except showVal, which carries the summary built
        // above.
        GenericParams params = builder.actions(dialogParams.getActions())
                .index(dialogParams.getIndex())
                .position(dialogParams.getPosition())
                .showVal(showVal)
                .params(dialogParams.getParams())
                .input(dialogParams.getInput())
                .flowParams(dialogParams.getFlowParams())
                .build();

        Intent intent = new Intent();
        intent.putExtra("genericParams", GsonUtils.toJson(params));
        // Saving and abandoning both return 205; the caller tells them apart by whether the
        // "genericParams" extra is present.
        setResult(205, intent);
        BubbleTextView.setClickFlag(false);
        stopTrying();
        // Calling super skips this class's onBackPressed, so no save prompt is shown again while
        // finishing.
        super.onBackPressed();
    }

    /**
     * Leaves with an empty result intent, so none of the edits made on this page are handed back.
     */
    public final void exitWithoutSaving() {
        stopTrying();
        setResult(205, new Intent());
        BubbleTextView.setClickFlag(false);
        super.onBackPressed();
    }

    /**
     * Static entry points that run the save or abandon exit through an activity reference.
     */
    public static void confirmAndFinish(MusicLightActivity activity) {
        activity.finishWithResult();
    }

    public static void abandonAndFinish(MusicLightActivity activity) {
        activity.exitWithoutSaving();
    }

    private void onMoreClick(View view) {
        // Opens the menu 16dp to the left of the anchor, aligned to its end edge.
        morePopup.showAsDropDown(view, -CollectionUtils.dp2px(16.0F), CollectionUtils.dp2px(0.0F), Gravity.END);
    }

    /**
     * Back works on two levels: from the detail view it returns to the mode list, from the list
     * view it leaves the page.
     */
    @Override
    public void onBackPressed() {
        if (dialogParams == null) {
            exitWithoutSaving();
            super.onBackPressed();
            return;
        }
        // The detail view is showing; its trial is stopped first, and only an edited mode in
        // standalone use asks before going back.
        if (modeListFragment.isHidden()) {
            modelDetailFragment.stopTrial();
            if (modeEdited && standalone) {
                TwoBtnDlg dialog = createAbandonDialog();
                dialog.setOnBtnClickListener(new AbandonConfirmListener(this, dialog));
                dialog.show(getSupportFragmentManager(), TwoBtnDlg.class.getName());
            } else {
                // Returning to the list resets select mode, the title and the confirm button
                // before swapping the fragments.
                selectMode.set(false);
                titleTextView.setText(R.string.music_light_list_title);
                setHeaderMode(0);

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.hiscenario_fragment_slide_left_in, R.anim.hiscenario_fragment_slide_left_out)
                        .hide(modelDetailFragment)
                        .show(modeListFragment)
                        .commitNow();
                // Refreshed so applied or trying changes made in the detail view show in the list.
                modeListFragment.getAdapter().notifyDataSetChanged();

            }
        } else {
            // The configuration is compared as serialized JSON text against the launch snapshot;
            // any difference offers save or abandon instead of leaving.
            String currentConf = GsonUtils.toJson(LightCommands.getInputJson(dialogParams));
            Boolean isEqual = Objects.equals(originalConfJson, currentConf);
            if (isEqual) {
                exitWithoutSaving();
            } else {
                TwoBtnDlg dialog = createAbandonDialog();
                dialog.setOnBtnClickListener(new SaveOrAbandonListener(this, dialog));
                dialog.show(getSupportFragmentManager(), TwoBtnDlg.class.getName());
            }
        }
    }

    /**
     * Builds the two-button abandon prompt; the buttons' actions come from whichever listener the
     * caller sets.
     */
    public final TwoBtnDlg createAbandonDialog() {
        String content = getString(R.string.music_light_if_abandon);
        // Locale.ENGLISH makes the upper-casing independent of the device locale, where rules such
        // as the Turkish dotless i would change letters.
        String positiveButton = getString(R.string.hiscenario_detail_save_success_toast).toUpperCase(
                Locale.ENGLISH);
        String negativeButton = getString(R.string.music_light_abandon).toUpperCase(Locale.ENGLISH);
        TwoBtnDlg.BtnParams btnParams =
                new TwoBtnDlg.BtnParams(content, positiveButton, R.color.hiscenario_blue, negativeButton, null);
        TwoBtnDlg dialog = TwoBtnDlg.newInstance(btnParams);
        return dialog;
    }

    /**
     * Gives a non-default mode the card's default background; default modes are left unchanged.
     */
    private void applyDefaultBackground(ModeInfo mode) {
        if (!mode.isDefault()) {
            mode.setBackground(lightModeInfo.getDefaultBackground());
        }
    }

    private void onAddLightClick(View view) {
        openAddDevices();
    }

    private void onAddLightLayoutClick(View view) {
        openAddDevices();
    }

    private void onPureAddClick(View view) {
        openAddDevices();
    }

    private void onCenterContentClick(View view) {
        openAddDevices();
    }

    /**
     * Shared by all four add-light click targets; it stops whichever trial matches the visible
     * view, then passes the current state to AddDevicesActivity as JSON with request code 300.
     */
    public void openAddDevices() {
        if (modeListFragment.isHidden()) {
            modelDetailFragment.stopTrial();
        } else {
            stopTrying();
        }
        Intent intent = new Intent(this, AddDevicesActivity.class);
        intent.putExtra("lightModeJson", GsonUtils.toJson(lightModeInfo));
        intent.putExtra("dialogParamsJson", GsonUtils.toJson(dialogParams));
        SafeIntentUtils.safeStartActivityForResult(this, intent, 300);
    }

    /**
     * Removes the popup's light from the card targets and refreshes the strip; if a mode is open,
     * the light is also removed from it, with a flag telling whether no target lights remain.
     */
    private void onLightPopupClick(LightInfo light, View view) {
        LightCommands.removeTargetLight(dialogParams, light);
        refreshPage();
        if (modeListFragment.isHidden()) {
            List<LightInfo> lightsByTarget = LightCommands.getLightsByTarget(lightModeInfo, dialogParams, true);
            modelDetailFragment.removeLightFromMode(light, CollectionUtils.isEmpty(lightsByTarget));
        } else {
            stopTrying();
        }
        lightPopup.dismiss();
    }

    @Override
    public void onLightItemClick(View view, final LightInfo light, int index) {
        LightRecyclerView recyclerView = lightRecyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        LinearLayoutManager lManager = FindBugs.cast(manager);
        int lastItemCompleteIndex = lManager.findLastCompletelyVisibleItemPosition();
        int lastItemVisibleIndex = lManager.findLastVisibleItemPosition();
        // 点击未完整显示的最后一项时不弹出菜单
        if (!((index < screenType.getMusicLightGridColumnCount()) || (lastItemCompleteIndex == lastItemVisibleIndex)
                || (index != lastItemVisibleIndex))) {
            return;
        }

        View popupView = LayoutInflater.from(this).inflate(PopupHelper.INSTANCE.getLayoutId(), null);
        PopupPosition popupPosition = (PopupPosition) PopupHelper.INSTANCE.calculatePosition(view, popupView);
        // Values are read as x and y for showAtLocation, then width and height for the window
        // size.
        int[] position = popupPosition.getValues();

        lightPopup = new CountPopupWindow(popupView, position[2], position[3], true);
        lightPopup.showAtLocation(view, Gravity.NO_GRAVITY, position[0], position[1]);
        View menuView = lightPopup.getContentView();
        LinearLayout clothBtn = menuView.findViewById(R.id.popup_container);
        // The light is captured by the lambda so the popup's button removes the light that was
        // clicked.
        clothBtn.setOnClickListener(v -> onLightPopupClick(light, v));
    }

    @Override
    public void onLightSelected(LightInfo lightInfo) {
        ListStream.of(LightCommands.getLightsByTarget(lightModeInfo, dialogParams, true))
                .forEach(light -> light.setLightState(
                        Objects.equals(lightInfo.getDevId(), light.getDevId()) ? LightInfo.LightState.SELECTED
                                : LightInfo.LightState.UNSELECTED));
        lightListAdapter.notifyDataSetChanged();
        modelDetailFragment.updateName(lightInfo.getDevId());
        modelDetailFragment.showIndividualTab();
    }

    @Override
    public void addDevice(String modeId) {
        DialogParams param = dialogParams;
        LightCommands.ensureInputList(param);
        JsonObject inputJson = LightCommands.getInputJson(param);
        JsonObject lightModeConf = inputJson.getAsJsonObject("lightModeConf");
        if (lightModeConf == null) {
            lightModeConf = new JsonObject();
            inputJson.add("lightModeConf", lightModeConf);
        }
        lightModeConf.addProperty("lightModeId", modeId);

        ListStream.of(modeListFragment.getAdapter().getData())
                .forEach(modeInfo -> modeInfo.setApplied(Objects.equals(modeInfo.getId(), modeId)));
        modeListFragment.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void refreshPage() {
        lights.clear();
        lights.addAll(LightCommands.getLightsByTarget(lightModeInfo, dialogParams, true));
        lightListAdapter.notifyDataSetChanged();
        if (CollectionUtils.isEmpty(lights)) {
            modeListFragment.setMaskVisible(false);
        } else {
            modeListFragment.setMaskVisible(true);
        }
        updateEmptyState(lights);
    }

    @Override
    public void dismissDialog() {
        if (lightPopup.isShowing()) {
            lightPopup.dismiss();
        }
    }

    @Override
    public void refreshList() {
        DialogParams param = dialogParams;
        LightCommands.ensureInputList(param);
        JsonObject inputJson = LightCommands.getInputJson(param);
        inputJson.addProperty("trail", UUID.randomUUID().toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 300) {
            SafeIntent intentEx = new SafeIntent(data);
            String selectLights = intentEx.getStringExtra("selectLights");
            JsonArray jsonArray;
            try {
                // A malformed selection is turned into an IllegalStateException rather than
                // applied.
                jsonArray = GsonUtils.fromJson(selectLights, JsonArray.class);
            } catch (JsonParseException2 e1) {
                throw new IllegalStateException();
            }
            // Read before setLightDeviceIds, so this holds the targets as they were before the
            // selection is applied.
            List<LightInfo> targetLights = LightCommands.getLightsByTarget(lightModeInfo, dialogParams, true);
            FindBugs.unused(targetLights);
            LightCommands.setLightDeviceIds(dialogParams, jsonArray);
            refreshPage();
            // With the list view showing there is no open mode to update.
            if (!modeListFragment.isHidden()) {
                return;
            }

            // Removed lights are the old targets whose device ids are absent from the new
            // selection. Example: old A, B, C and selection [A] leaves B and C.
            List<LightInfo> lightRemoved = new ArrayList<>();
            if (!CollectionUtils.isEmpty(targetLights) && jsonArray != null) {
                Map<String, LightInfo> lightInfo = new HashMap<>();
                for (LightInfo light : targetLights) {
                    lightInfo.put(light.getDevId(), light);
                }

                for (JsonElement json : jsonArray) {
                    lightInfo.remove(json.getAsString());
                }

                lightRemoved.addAll(lightInfo.values());
            }
            // Only the last removal passes the "selection is empty" flag, so the detail view
            // learns it once, after all lights are gone; with two removals the first passes false
            // and the second the flag.
            boolean isCastLightEmpty = jsonArray.size() == 0;
            int size = lightRemoved.size();
            for (int i = 1; i <= size; i++) {
                LightInfo light = lightRemoved.get(i - 1);
                if (i == size) {
                    modelDetailFragment.removeLightFromMode(light, isCastLightEmpty);
                } else {
                    modelDetailFragment.removeLightFromMode(light, false);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the popups before the window goes away, so they do not outlive the activity.
        if (lightPopup != null) {
            lightPopup.dismiss();
        }
        if (morePopup != null) {
            morePopup.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("musicLightUserConf", GsonUtils.toJson(dialogParams));

        if (modeListFragment != null && modeListFragment.getAdapter() != null) {
            outState.putString("musicLightModeList", GsonUtils.toJson(modeListFragment.getAdapter().getData()));
        }

        super.onSaveInstanceState(outState);
    }

    public ModelDetailFragment getModelDetailFragment() {
        return modelDetailFragment;
    }

    @Override
    public void setSceneId(String fragment) {
        switch (fragment) {
            case "BatchEditFragment":
                List<LightInfo> lightInfos = LightCommands.getLightsByTarget(lightModeInfo, dialogParams, true);
                ListStream.of(lightInfos)
                        .forEach(light -> light.setLightState(LightInfo.LightState.INITIAL));
                lightListAdapter.notifyDataSetChanged();
                break;
            case "IndividualEditFragment":
                // When no light is selected yet, the strip scrolls to the start and the first
                // light is selected.
                if (!ListStream.of(lights).anyMatch(
                        item -> Objects.equals(item.getLightState(), LightInfo.LightState.SELECTED))) {
                    lightRecyclerView.scrollToPosition(0);
                    ListStream.of(lights)
                            .findFirst()
                            .ifPresent(this::selectLight);
                    lightListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Marks the light selected and shows its device id's name in the detail view.
     */
    private void selectLight(LightInfo light) {
        light.setLightState(LightInfo.LightState.SELECTED);
        modelDetailFragment.updateName(light.getDevId());
    }

    /**
     * Toggles the placeholder and the light strip and keeps hasLights in step, which onModeLoaded
     * checks before opening a mode.
     */
    public final void updateEmptyState(List<LightInfo> lightInfoList) {
        if (CollectionUtils.isEmpty(lightInfoList)) {
            pureAddView.setVisibility(View.VISIBLE);
            lightsPageView.setVisibility(View.GONE);
            hasLights = false;
        } else {
            lightsPageView.setVisibility(View.VISIBLE);
            pureAddView.setVisibility(View.GONE);
            hasLights = true;
        }
    }

    @Override
    public void onModeLoaded(ModeInfo mode) {
        if (!hasLights) {
            return;
        }

        selectMode.set(true);
        // Each opened mode starts as unedited, so back only prompts after edits made since this
        // call.
        modeEdited = false;
        titleTextView.setText(mode.getName());
        setHeaderMode(1);
        if (!mode.isDefault() && standalone) {
            rightImageButton.setVisibility(View.VISIBLE);
        }
        stopTrying();
        modelDetailFragment.setCurrentMode(mode);
        modelDetailFragment.setModeList(modeListFragment.getAdapter().getData());

        FragmentTransaction ft;
        // The first opening adds the detail fragment with its tag; later openings show the
        // existing instance.
        if (!modelDetailFragment.isAdded()) {
            ft = getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.hiscenario_fragment_slide_right_in, R.anim.hiscenario_fragment_slide_right_out)
                    .hide(modeListFragment)
                    .add(R.id.modeFragment, modelDetailFragment, ModelDetailFragment.class.getName());
        } else {
            ft = getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.hiscenario_fragment_slide_right_in, R.anim.hiscenario_fragment_slide_right_out)
                    .hide(modeListFragment)
                    .show(modelDetailFragment);
        }
        ft.commitNow();
    }

    @Override
    public void onModeApplied(String modeId) {
        addDevice(modeId);
        onBackPressed();
    }

    @Override
    public boolean isSelectionMode() {
        return modeEdited;
    }

    @Override
    public void setEditable(boolean editable) {
        modeEdited = editable;
    }

    /**
     * Mode 0 shows the confirm button; any other value installs the more action but hides the
     * button, leaving onModeLoaded to show it when allowed.
     */
    public final void setHeaderMode(int mode) {
        if (mode == 0) {
            titleView.setRightDrawable(R.drawable.hiscenario_state_list_drawable_confirm);
            rightImageButton.setVisibility(View.VISIBLE);
            rightImageButton.setOnClickListener(this::onConfirmClick);
        } else {
            titleView.setRightDrawable(R.drawable.hiscenario_state_list_drawable_more);
            rightImageButton.setVisibility(View.GONE);
            rightImageButton.setOnClickListener(this::onMoreClick);
        }
    }

    @Override
    public void setSelectedIndex(int position) {
        lightRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    public String getModeId() {
        return lightModeInfo.getDefaultBackground();
    }

    private void showDeleteDialog(View view) {
        // Any running trial is stopped before confirming; DeleteModeListener gets the mode that is
        // open at this moment.
        modelDetailFragment.stopTrial();
        ModeInfo mode = modelDetailFragment.getCurrentMode();
        String content = getString(R.string.music_light_if_delete);
        String positiveButton = getString(R.string.hiscenario_delete);
        String negativeButton = getString(R.string.hiscenario_cancel);
        TwoBtnDlg.BtnParams btnParams = new TwoBtnDlg.BtnParams(content, positiveButton, null, negativeButton, null);
        TwoBtnDlg dialog = TwoBtnDlg.newInstance(btnParams);
        dialog.setOnBtnClickListener(new DeleteModeListener(this, mode));
        dialog.show(getSupportFragmentManager(), TwoBtnDlg.class.getName());
        morePopup.dismiss();
    }

    private void showRenameDialog(View view) {
        // The dialog starts with the current mode's name; RenameModeListener gets that mode.
        ModeInfo mode = modelDetailFragment.getCurrentMode();
        String initialMode = mode.getName();
        EditDlg dialog = ResponseLogger.createEditDialog(getString(R.string.music_light_rename_mode),
                initialMode,
                getString(R.string.music_light_input_name),
                null,
                20);
        dialog.setOnBtnClickListener(new RenameModeListener(this, mode));
        ResponseLogger.showDialog(dialog, getSupportFragmentManager());
        morePopup.dismiss();
    }

    private void showCopyDialog(View view) {
        // At most 10 non-default modes are allowed; at the limit a toast is shown instead of the
        // copy dialog, and the menu is closed either way.
        int maxMode = 10;
        int numCustomMode = LightCommands.countNonDefaultModes(modeListFragment.getAdapter().getData());
        if (numCustomMode >= maxMode) {
            ToastHelper.showToast(this.getString(R.string.hiscenario_max_created_num, maxMode));
        } else {
            modelDetailFragment.stopTrial();
            ModeInfo mode = modelDetailFragment.getCurrentMode();
            String initialMode = mode.getName();
            EditDlg dialog = ResponseLogger.createEditDialog(getString(R.string.music_light_copy_mode),
                    initialMode,
                    getString(R.string.music_light_input_name),
                    null,
                    20);
            dialog.setOnBtnClickListener(new CopyModeListener(this, mode));
            ResponseLogger.showDialog(dialog, getSupportFragmentManager());
        }
        morePopup.dismiss();
    }

    @Override
    public void setTitle(String title) {
        List<ModeInfo> modeList = modeListFragment.getAdapter().getData();
        int modeIndex = LightCommands.indexOfModeId(modeList, title);
        modeListFragment.getRecyclerView().smoothScrollToPosition(modeIndex);
    }

    @Override
    public boolean isApplied() {
        return trying;
    }

    @Override
    public void setApplied(boolean applied) {
        trying = applied;
    }

    @Override
    public String getModeName() {
        String curModeName = MusicLightCommands.getMusicId(dialogParams);
        return TextUtils.isEmpty(curModeName) ? lightModeInfo.getMusicId() : curModeName;
    }

    /**
     * Does nothing when no trial runs; otherwise it clears the flag, calls
     * MusicLightHelper.probeAudioFocus and clears every mode's trying flag in the list.
     */
    public final void stopTrying() {
        if (trying) {
            trying = false;
            MusicLightHelper.probeAudioFocus(this);
            ListStream.of(modeListFragment.getAdapter().getData())
                    .forEach(mode -> mode.setTrying(false));
            modeListFragment.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void clearSelection() {
        if (lightPopup != null && lightPopup.isShowing()) {
            lightPopup.dismiss();
        }
    }

    public DialogParams getDialogParams() {
        return dialogParams;
    }

    public HwTextView getTitleView() {
        return titleTextView;
    }

    @Override
    public List<String> getDeviceIds() {
        return LightCommands.getTargetLightIds(dialogParams);
    }

}
