/*
 * Edits a music-light setting: it reads dialog parameters and light/mode data from the launching
 * intent (or from saved state after recreation) and shows the chosen lights in a snapping,
 * drag-reorderable list. Below the list sit a mode list fragment and a mode detail fragment. Every
 * add, remove, reorder or mode choice is written back into dialogParams through
 * MusicLightDataUtil. On confirm the result is rebuilt from those params and returned with result
 * code 205. Whether modeListFragment is hidden tells most methods which page is showing, and
 * initFromIntent must run before any view setup because it creates the params and savePending that
 * the rest uses.
 */
package com.huawei.hiscenario.features.musiclight;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.dialog.smarthome.TwoBtnDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.huawei.hiscenario.features.musiclight.adapter.LightListAdapter;
import com.huawei.hiscenario.features.musiclight.bean.LightInfo;
import com.huawei.hiscenario.features.musiclight.bean.LightModeInfo;
import com.huawei.hiscenario.features.musiclight.fragment.BatchEditFragment;
import com.huawei.hiscenario.features.musiclight.fragment.IndividualEditFragment;
import com.huawei.wisescenario.musiclight.help.LightItemTouchHelper;
import com.huawei.hiscenario.features.musiclight.utils.MusicLightDataUtil;
import com.huawei.hiscenario.features.musiclight.view.LightRecyclerView;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.DetailAbandonListener;
import com.huawei.hiscenario.CopyModeListener;
import com.huawei.hiscenario.RenameModeListener;
import com.huawei.hiscenario.ui.view.CardRecyclerView.CardMoveListener;
import com.huawei.hiscenario.DeleteModeListener;
import com.huawei.hiscenario.LightTrialHelper;
import com.huawei.hiscenario.ListAbandonListener;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.util.bubble.BubblePopupWindow;
import com.huawei.hiscenario.util.bubble.BubbleShadowPolicy;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音乐灯光编辑页
 */
public class MusicLightActivity extends AutoResizeToolbarActivity implements CardMoveListener {

    /**
     * Request code for the add-devices screen; onActivityResultImpl compares the returned result
     * code against this same value.
     */
    private static final int REQUEST_CODE_ADD_DEVICE = 300;

    /**
     * Set in onCreateImpl before initMoreMenu runs, because that method switches on it and a
     * switch on a null enum throws.
     */
    public ScreenType screenType;

    /**
     * Working copy of the dialog input that every edit is written into and that confirmAndFinish
     * returns; it stays null when the intent JSON fails to parse, and onCreateImpl and
     * onBackPressed both check for that.
     */
    public DialogParams dialogParams;

    /**
     * Shared by reference with LightListAdapter and LightItemTouchHelper, so it is refreshed in
     * place with clear and addAll rather than replaced.
     */
    public List<LightInfo> selectedLights; //已选的灯列表

    public boolean hasLights; //是否有选定灯

    /**
     * JSON of the user selection taken from the intent params, before any saved state is applied;
     * onBackPressed compares the current selection against it.
     */
    public String initialUserSelectJson;

    public View pureAddView; //纯添加按钮界面

    public View lightsPageView; //有灯的界面

    public LightListAdapter lightListAdapter;

    public boolean hasChanges; //是否更新过模式

    /**
     * True when the launching intent carries no "from" extra.
     */
    public boolean fromCardInstance; //是否来自卡片实例界面

    /**
     * Passed to LightListAdapter; created in initFromIntent and reset to false when the detail
     * page returns to the list.
     */
    public AtomicBoolean savePending;

    /**
     * stopTrying only acts while this is true.
     */
    public boolean isTrying; //是否正在试用

    public LightModeInfo lightModeInfo;

    public String cardId;

    public LightRecyclerView lightRecyclerView;

    /**
     * When this fragment is hidden, the detail page is the one on screen.
     */
    public ModeListFragment modeListFragment;

    public ModelDetailFragment modelDetailFragment; //模式详情页

    public PopupWindow moreMenuPopup;

    public BubblePopupWindow deleteDevicePopup;

    /**
     * Assigned in onCreateImpl before switchTitleButtonMode(0), which calls methods on it
     * directly.
     */
    public ImageButton rightButton;

    public HwTextView titleTextView;

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The edited params and the current mode list are saved under the keys initFromIntent
        // reads back, so edits survive recreation.
        outState.putString("musicLightUserConf", GsonUtils.toJson(dialogParams));
        // The adapter may not exist yet if the state is saved before the list fragment has built
        // its views.
        if (modeListFragment != null && modeListFragment.adapter != null) {
            outState.putString("musicLightModeList", GsonUtils.toJson(modeListFragment.adapter.getData()));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_musiclight_activity_total);
        // Must come first: it creates dialogParams, lightModeInfo and savePending, which
        // everything below relies on.
        initFromIntent(savedInstanceState);
        mTitleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        mTitleView.setTitle(R.string.music_light_list_title);
        mTitleView.getLeftImageButton().setOnClickListener(this::onFooterBackClick);
        // If parsing failed, only the title bar and back button are set up; the back handler then
        // just finishes.
        if (dialogParams == null) {
            return;
        }
        titleTextView = mTitleView.getTitleTextView();
        rightButton = mTitleView.getRightImageButton();
        switchTitleButtonMode(0);
        findViewById(R.id.add_light_btn).setOnClickListener(view -> openAddLights());
        findViewById(R.id.add_light_layout).setOnClickListener(view -> openAddLights());
        // Rebuilt from the params, so the list order follows the stored input.
        selectedLights = MusicLightDataUtil.getUserSelectLights(lightModeInfo,
            dialogParams);
        screenType = new AutoScreenColumn(this).getScreenType();

        lightRecyclerView = findViewById(R.id.rl_view_light);
        lightRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lightRecyclerView.setCardMoveListener(this);
        // The adapter gets the same list instance that later refreshes mutate.
        lightListAdapter = new LightListAdapter(this, savePending, selectedLights, this);
        lightRecyclerView.setAdapter(lightListAdapter);
        GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.START);
        gravitySnapHelper.attachToRecyclerView(lightRecyclerView);
        // The last item snaps too; set after the helper is attached to the list.
        gravitySnapHelper.setSnapLastItem(true);
        // The touch helper gets the same list, adapter and params, so a drag reorders both the
        // visible cards and the stored input.
        LightItemTouchHelper lightItemTouchHelper = new LightItemTouchHelper(selectedLights,
            lightListAdapter, lightRecyclerView, dialogParams);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(lightItemTouchHelper);
        itemTouchHelper.attachToRecyclerView(lightRecyclerView);

        findViewById(R.id.pure_add_light_button).setOnClickListener(view -> openAddLights());
        findViewById(R.id.center_content).setOnClickListener(view -> openAddLights());
        pureAddView = findViewById(R.id.pure_add_view);
        lightsPageView = findViewById(R.id.lights_page_view);

        //初始化灯列表、模式列表隐藏或者显示情况
        if (CollectionUtils.isEmpty(selectedLights)) {
            pureAddView.setVisibility(View.VISIBLE);
            lightsPageView.setVisibility(View.GONE);
            hasLights = false;
        } else {
            lightsPageView.setVisibility(View.VISIBLE);
            pureAddView.setVisibility(View.GONE);
            hasLights = true;
        }

        //初始化传入数据
        List<ModeInfo> modeInfos = MusicLightDataUtil.getModeData(lightModeInfo, dialogParams);
        MusicLightDataUtil.sortModeInfos(modeInfos);

        // The fragment manager restores the old fragments on recreation. They are removed
        // synchronously here because the new instances get their listener and host references by
        // direct field assignment, which restored copies would lack.
        if (savedInstanceState != null) {
            Fragment fragmentFirst = getSupportFragmentManager()
                .findFragmentByTag(ModeListFragment.class.getName()); //横竖屏切换时删除重建两个fragment
            Fragment fragmentSecond = getSupportFragmentManager()
                .findFragmentByTag(ModelDetailFragment.class.getName());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (fragmentFirst != null) {
                fragmentTransaction.remove(fragmentFirst);
            }
            if (fragmentSecond != null) {
                fragmentTransaction.remove(fragmentSecond);
            }
            fragmentTransaction.commitNow();
        }
        //创建模式列表页与模式详情页
        int lightInfosSize = selectedLights.size();
        Bundle modeListArgs = new Bundle();
        // The sorted modes and the light count reach the list fragment as arguments.
        modeListArgs.putString("model_infos", GsonUtils.toJson(modeInfos));
        modeListArgs.putInt("light_infos_size", lightInfosSize);
        ModeListFragment listFragment = new ModeListFragment();
        listFragment.setArguments(modeListArgs);
        modeListFragment = listFragment;
        // These references are plain fields, not arguments, so they exist only on the instances
        // created here.
        modeListFragment.modeClickListener = this;
        Bundle detailArgs = new Bundle();
        detailArgs.putString("card_id", cardId);
        detailArgs.putBoolean("isFromCardInstance", fromCardInstance);
        ModelDetailFragment detailFragment = new ModelDetailFragment();
        detailFragment.setArguments(detailArgs);
        modelDetailFragment = detailFragment;
        modelDetailFragment.hostActivity = this;
        // The detail fragment's two edit fragments already exist at this point. Both are pointed
        // at this activity, and the individual editor also gets the batch editor.
        BatchEditFragment batchEditFragment = modelDetailFragment.batchEditFragment;
        batchEditFragment.activity = this;
        IndividualEditFragment individualEditFragment = modelDetailFragment.individualEditFragment;
        individualEditFragment.activity = this;
        individualEditFragment.batchFragment = batchEditFragment;
        // Only the mode list is added here, and commitNow attaches it before this method returns.
        getSupportFragmentManager().beginTransaction()
            .add(R.id.modeFragment, modeListFragment, ModeListFragment.class.getName())
            .commitNow();
        initMoreMenu();
        //状态栏调整
        ScreenUtils.getInstance().setNavAndStatusBarColor(
            getResources().getColor(R.color.hiscenario_color_sub_background), this);
        //设置容器左右边距
        if (mAutoScreenColumn.isScreenNormal()) {
            // On normal screens the container gets the same start and end margins as the cards.
            LinearLayout.LayoutParams params = FindBugs.cast(mContainerLayout.getLayoutParams());
            params.setMarginStart(mAutoScreenColumn.getCardLRMargin());
            params.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        }
    }

    /**
     * 标题栏返回键点击
     *
     * @param view 点击的视图
     */
    public final void onFooterBackClick(View view) {
        onBackPressed();
    }

    /**
     * menu菜单初始化
     */
    public final void initMoreMenu() {
        //初始化一个popwindow
        int condition = ScreenUtils.getScreenWidth(this) - mAutoScreenColumn.getCardLRMargin() * 2
            - SizeUtils.dp2px(24) * 11;
        // The width left after both card margins and eleven 24dp gutters is split into 12 columns.
        // For example, with a 1600px screen, 48px margins and 24dp = 72px: 1600 − 96 − 792 = 712,
        // and 712 / 12 = 59px per column.
        int itemWidth = condition / 12;
        View view = LayoutInflater.from(this).inflate(R.layout.hiscenario_musiclight_popmenu_more, null);
        // Created once and reused; the menu is 128 by 154 dp and focusable.
        moreMenuPopup = new PopupWindow(view, SizeUtils.dp2px(128), SizeUtils.dp2px(154),
            true);
        LinearLayout linearLayout = view.findViewById(R.id.menu_linear);
        FrameLayout.LayoutParams params = FindBugs.cast(linearLayout.getLayoutParams());
        // Only pads resize the menu, to two columns plus one gutter (59 × 2 + 72 = 190px in the
        // example above); other screen types keep the layout's width.
        switch (screenType) {
            case SCREEN_PAD:
                params.width = itemWidth * 2 + SizeUtils.dp2px(24);
                break;

            default:
        }
        HwTextView textViewRename = view.findViewById(R.id.pop_item_rename);
        HwTextView textViewCopy = view.findViewById(R.id.pop_item_copy);
        HwTextView textViewDelete = view.findViewById(R.id.pop_item_delete);
        textViewRename.setOnClickListener(this::onRenameClick);
        textViewCopy.setOnClickListener(this::onCopyClick);
        textViewDelete.setOnClickListener(this::onDeleteClick);
    }


    /**
     * 已添加灯光的item的长按删除
     *
     * @param linearLayout 此体验的布局信息
     * @param lightInfo    灯对象
     */
    public final void showDeleteMenu(RelativeLayout linearLayout, LightInfo lightInfo, int childPosition) {
        // Assumes the list uses a LinearLayoutManager; the cast fails otherwise.
        LinearLayoutManager linearLayoutManager = FindBugs.cast(lightRecyclerView.getLayoutManager());
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        // For example, with a column count of 4, a last visible position of 5 and a last fully
        // visible position of 4, a long press on item 5 shows no menu because that card is cut
        // off. Items below the column count always get the menu.
        int completelyVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        //最后一个可见项未完全显示时不弹出菜单
        if (childPosition >= screenType.getMusicLightGridColumnCount()
            && completelyVisibleItem != lastVisibleItem && childPosition == lastVisibleItem) {
            return;
        }
        // 初始化一个popwindow
        View view = LayoutInflater.from(this)
            .inflate(new BubbleShadowPolicy().getDeleteDeviceMenuLayout(), null);
        // The returned array holds x and y for placement, then the popup width and height.
        int[] position = new BubbleShadowPolicy()
            .newCalcDeleteDeviceMenuPosition(linearLayout, view).apply();
        deleteDevicePopup = new BubblePopupWindow(view, position[2], position[3], true);
        deleteDevicePopup.showAtLocation(linearLayout, Gravity.NO_GRAVITY, position[0],
            position[1]);
        LinearLayout linearLayoutDeleted = deleteDevicePopup.getContentView().findViewById(R.id.popup_container);
        // Tapping the bubble removes the light it was opened for.
        linearLayoutDeleted.setOnClickListener(view1 -> {
            removeLight(lightInfo, view1);
        });
    }

    /**
     * 灯光移除
     *
     * @param lightInfo lightInfo对象
     */
    public final void removeLight(LightInfo lightInfo, View view1) {
        // The light is removed from the params first. The shared list is then rebuilt from them,
        // so the cards match the stored input.
        MusicLightDataUtil.removeSelectLight(dialogParams, lightInfo);
        selectedLights.clear();
        selectedLights.addAll(MusicLightDataUtil.getUserSelectLights(lightModeInfo, dialogParams));
        lightListAdapter.notifyDataSetChanged();

        // The mask is turned on when lights remain and off when none are left.
        if (CollectionUtils.isEmpty(selectedLights)) {
            modeListFragment.setMaskVisible(false);
        } else {
            modeListFragment.setMaskVisible(true);
        }

        if (CollectionUtils.isEmpty(selectedLights)) {
            pureAddView.setVisibility(View.VISIBLE);
            lightsPageView.setVisibility(View.GONE);
            hasLights = false;
        } else {
            lightsPageView.setVisibility(View.VISIBLE);
            pureAddView.setVisibility(View.GONE);
            hasLights = true;
        }

        //试用时不更新详情页dp数值
        if (modeListFragment.isHidden()) {
            // When the detail page is showing, the detail fragment drops the light from the mode;
            // the flag is true when no lights remain.
            List<LightInfo> selectLights = MusicLightDataUtil.getUserSelectLights(lightModeInfo,
                dialogParams);
            modelDetailFragment.removeDeviceFromMode(lightInfo, CollectionUtils.isEmpty(selectLights));
        } else {
            //否则停止试用
            stopTrying();
        }
        // Closes the popup opened by showDeleteMenu.
        deleteDevicePopup.dismiss();
    }

    public final void focusLight(LightInfo lightInfo) {
        // Only the light with a matching devId becomes SELECTED and every other one UNSELECTED;
        // the states are set on the objects getUserSelectLights returns, and then the adapter
        // redraws.
        List<LightInfo> userSelectLights = MusicLightDataUtil.getUserSelectLights(lightModeInfo,
            dialogParams);
        StreamX.stream(userSelectLights).forEach(item -> {
            if (Objects.equals(lightInfo.getDevId(), item.getDevId())) {
                item.setLightState(LightInfo.LightState.SELECTED);
            } else {
                item.setLightState(LightInfo.LightState.UNSELECTED);
            }
        });
        lightListAdapter.notifyDataSetChanged();
        String devId = lightInfo.getDevId();
        IndividualEditFragment individualEditFragment = modelDetailFragment.individualEditFragment;
        // Before the individual editor switches device, it saves the previous device's config if
        // it had one. The new device is then loaded with unitEdited cleared.
        if (individualEditFragment.devId != null) {
            individualEditFragment.updateDeviceConf();
        }
        individualEditFragment.devId = devId;
        individualEditFragment.unitEdited = false;
        individualEditFragment.loadData();
        // When the detail page is visible, the second sub-tab (index 1) is selected.
        if (!modelDetailFragment.isHidden()) {
            HwSubTabWidget subTabWidget = modelDetailFragment.subTabWidget;
            subTabWidget.selectSubTab(subTabWidget.getSubTabAt(1));
        }
    }

    /**
     * A light was dragged: its delete popup no longer points at it and closes. (The touch helper
     * writes the new order into the dialog input.)
     */
    @Override
    public final void onCardMoved() {
        if (deleteDevicePopup != null && deleteDevicePopup.isShowing()) {
            deleteDevicePopup.dismiss();
        }
    }

    /**
     * 选中灯列表初始化，默认选择第一个灯
     */
    public final void selectLight(LightInfo lightInfo) {
        // Same device switch as focusLight, but other lights keep their states and no tab changes.
        lightInfo.setLightState(LightInfo.LightState.SELECTED);
        String devId = lightInfo.getDevId();
        IndividualEditFragment individualEditFragment = modelDetailFragment.individualEditFragment;
        if (individualEditFragment.devId != null) {
            individualEditFragment.updateDeviceConf();
        }
        individualEditFragment.devId = devId;
        individualEditFragment.unitEdited = false;
        individualEditFragment.loadData();
    }

    /**
     * 应用所改变背景的模式
     *
     * @param modeId 模式id
     */
    public final void applyModeSelection(String modeId) {
        // Stores the mode choice in the params, then marks only the mode with that id as applied
        // and redraws the list.
        MusicLightDataUtil.updateSelectMode(dialogParams, modeId);
        StreamX.stream(modeListFragment.adapter.getData()).forEach(item -> {
            if (Objects.equals(item.getId(), modeId)) {
                item.setApplied(true);
            } else {
                item.setApplied(false);
            }
        });
        modeListFragment.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onBackPressed() {
        // With no params there is nothing to keep, so it returns an empty result and finishes.
        if (dialogParams == null) {
            finishWithResult();
            super.onBackPressed();
            return;
        }

        // Detail page showing: any trial is cancelled before going back.
        if (modeListFragment.isHidden()) {
            modelDetailFragment.cancelTrial();
            // An abandon dialog appears only for changed modes opened from a card instance.
            // Otherwise the list page comes back with the original title and the confirm button.
            if (hasChanges && fromCardInstance) {
                String title = getString(R.string.music_light_if_abandon);
                // The labels are upper-cased with the English locale, so the result does not
                // change with the device locale.
                String content1 = getString(R.string.hiscenario_detail_save_success_toast).toUpperCase(
                    Locale.ENGLISH);
                String content2 = getString(R.string.music_light_abandon).toUpperCase(Locale.ENGLISH);
                TwoBtnDlg twoBtnDlg = TwoBtnDlg.newInstance(
                    new TwoBtnDlg.ButtonParams(title, content1, R.color.hiscenario_blue, content2));
                twoBtnDlg.setOnBtnClickListener(new DetailAbandonListener(this, twoBtnDlg));
                twoBtnDlg.show(getSupportFragmentManager(), TwoBtnDlg.class.getName());
            } else {
                // Leaving the detail page clears the pending-save flag.
                savePending.set(false);
                titleTextView.setText(R.string.music_light_list_title);
                switchTitleButtonMode(0);
                getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.hiscenario_fragment_slide_left_in,
                        R.anim.hiscenario_fragment_slide_left_out)
                    .hide(modelDetailFragment).show(modeListFragment)
                    .commitNow();
                modeListFragment.adapter.notifyDataSetChanged();
            }
        } else {
            // List page: if the current selection serializes to the same JSON as at entry, it
            // finishes at once. Any difference, including a new order, brings up the abandon
            // dialog.
            if (Objects.equals(initialUserSelectJson, GsonUtils.toJson(MusicLightDataUtil.getUserSelect(dialogParams)))) {
                finishWithResult();
            } else {
                String title = getString(R.string.music_light_if_abandon);
                String content1 = getString(R.string.hiscenario_detail_save_success_toast).toUpperCase(
                    Locale.ENGLISH);
                String content2 = getString(R.string.music_light_abandon).toUpperCase(Locale.ENGLISH);
                TwoBtnDlg twoBtnDlg = TwoBtnDlg.newInstance(
                    new TwoBtnDlg.ButtonParams(title, content1, R.color.hiscenario_blue, content2));
                twoBtnDlg.setOnBtnClickListener(new ListAbandonListener(this, twoBtnDlg));
                twoBtnDlg.show(getSupportFragmentManager(), TwoBtnDlg.class.getName());
            }

        }
    }

    /**
     * 返回用户所选灯光及模式信息
     */
    public final void confirmAndFinish() {
        // The display name combines the applied mode name with the formatted light names. A fixed
        // string is used when the light names come out empty.
        String selectModeName = MusicLightDataUtil.getSelectModeName(modeListFragment.adapter.getData(),
            dialogParams);
        String selectLight = MusicLightDataUtil.getFormateLightName(
            MusicLightDataUtil.getUserSelectLights(lightModeInfo, dialogParams),
            this);
        if (TextUtils.isEmpty(selectLight)) {
            selectLight = getString(R.string.music_light_specific_light);
        }
        String showName = MusicLightDataUtil.getShowName(selectLight, selectModeName, this);
        // fillBuilder copies the base fields, and the explicit setters carry the edited params
        // over; showVal is the only value computed here.
        GenericParams returnValue = ParamsBuilderHelper.fillBuilder(dialogParams, GenericParams.builder())
            .actions(dialogParams.getActions())
            .index(dialogParams.getIndex())
            .position(dialogParams.getPosition())
            .childPosition(dialogParams.getChildPosition())
            .showVal(showName)
            .params(dialogParams.getParams())
            .input(dialogParams.getInput())
            .flowParams(dialogParams.getFlowParams())
            .build();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("genericParams", GsonUtils.toJson(returnValue));
        // finishWithResult uses the same code 205 but sends no "genericParams" extra.
        setResult(205, resultIntent);
        BubbleTextView.setClickFlag(false);
        // The trial stops before leaving, and super.onBackPressed bypasses this class's override,
        // so no abandon dialog appears.
        stopTrying();
        super.onBackPressed();
    }

    /**
     * 停止体验
     */
    public final void stopTrying() {
        // Does nothing when no trial is running; otherwise it stops the trial and clears the
        // trying mark on every mode.
        if (isTrying) {
            isTrying = false;
            LightTrialHelper.stopTrial(this);
            StreamX.stream(modeListFragment.adapter.getData()).forEach(item -> item.setTrying(false));
            modeListFragment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves with result 205 and an empty intent, calling the base back handler directly so this
     * class's dialogs are skipped.
     */
    public final void finishWithResult() {
        stopTrying();
        this.setResult(205, new Intent());
        BubbleTextView.setClickFlag(false);
        super.onBackPressed();
    }

    public static final int defaultValue = 0;

    /**
     * onDestroy生命周期处理
     */
    @Override
    public final void onDestroy() {
        // Dismissing here keeps the popups from outliving the activity window.
        if (deleteDevicePopup != null) {
            // Both popups may never have been shown or created, hence the null checks.
            deleteDevicePopup.dismiss();
        }
        if (moreMenuPopup != null) {
            moreMenuPopup.dismiss();
        }
        super.onDestroy();
    }

    /**
     * @param requestCode requestcode
     * @param resultCode  resultcode
     * @param resultData  intent
     */
    @Override
    public final void onActivityResultImpl(int requestCode, int resultCode, SafeIntent resultData) {
        super.onActivityResultImpl(requestCode, resultCode, resultData);
        // Only a result code equal to 300 is handled; any other result leaves the state untouched.
        if (resultCode != REQUEST_CODE_ADD_DEVICE) {
            return;
        }
        // The add-devices screen returns the full new selection as a JSON array; a parse failure
        // becomes an unchecked IllegalStateException.
        String selectLights = new SafeIntent(resultData).getStringExtra("selectLights");
        JsonArray jsonArray = null;
        try {
            jsonArray = GsonUtils.fromJson(selectLights, JsonArray.class);
        } catch (GsonUtilException e) {
            throw new IllegalStateException();
        }
        // Snapshot taken before the update, used below to work out which lights were removed.
        List<LightInfo> currentLights = MusicLightDataUtil.getUserSelectLights(lightModeInfo,
            dialogParams);
        FindBugs.unused(currentLights);
        // The new selection replaces the one in the params, and the shared list and page
        // visibility are rebuilt from it just as in removeLight.
        MusicLightDataUtil.updateSelectLights(dialogParams, jsonArray);
        selectedLights.clear();
        selectedLights.addAll(MusicLightDataUtil.getUserSelectLights(lightModeInfo, dialogParams));
        lightListAdapter.notifyDataSetChanged();

        if (CollectionUtils.isEmpty(selectedLights)) {
            modeListFragment.setMaskVisible(false);
        } else {
            modeListFragment.setMaskVisible(true);
        }

        if (CollectionUtils.isEmpty(selectedLights)) {
            pureAddView.setVisibility(View.VISIBLE);
            lightsPageView.setVisibility(View.GONE);
            hasLights = false;
        } else {
            lightsPageView.setVisibility(View.VISIBLE);
            pureAddView.setVisibility(View.GONE);
            hasLights = true;
        }

        //试用时不更新详情页dp数值
        if (!modeListFragment.isHidden()) {
            return;
        }
        List<LightInfo> removedLights = MusicLightDataUtil.getRemovedLights(currentLights,
            jsonArray);
        // isAllDelete is passed only with the last removal. For example, three removed lights and
        // an empty new selection give calls with false, false, true; with no removed lights there
        // are no calls.
        boolean isAllDelete = jsonArray.size() == 0;
        int size = removedLights.size();
        for (int i = 1; i <= size; i++) {
            LightInfo lightInfo = removedLights.get(i - 1);
            if (i == size) {
                modelDetailFragment.removeDeviceFromMode(lightInfo, isAllDelete);
            } else {
                modelDetailFragment.removeDeviceFromMode(lightInfo, false);
            }
        }

    }

    /**
     * 从intent中提取必要信息
     *
     * @param savedInstanceState 上一状态
     */
    public final void initFromIntent(Bundle savedInstanceState) {
        // Reads "dialogParamsJson", "lightModeJson", "cardId" and "from" from the launching
        // intent.
        SafeIntent intent = new SafeIntent(getIntent());
        String dialogParamsJson = intent.getStringExtra("dialogParamsJson");
        try {
            dialogParams = GsonUtils.fromJson(dialogParamsJson, DialogParams.class);
            // Snapshot taken from the intent params before saved state overrides them, so after
            // rotation the back check still compares against the state at entry.
            initialUserSelectJson = GsonUtils.toJson(MusicLightDataUtil.getUserSelect(dialogParams));
            String lightModeJson = intent.getStringExtra("lightModeJson");
            lightModeInfo = GsonUtils.fromJson(lightModeJson, LightModeInfo.class);
            // After recreation, the edited params and mode list from onSaveInstanceState replace
            // those from the intent.
            if (savedInstanceState != null) {
                String newDialogParamsJson = savedInstanceState.getString("musicLightUserConf");
                dialogParams = GsonUtils.fromJson(newDialogParamsJson, DialogParams.class);

                String modeListJson = savedInstanceState.getString("musicLightModeList");
                List<ModeInfo> modeList = GsonUtils.fromJson(modeListJson,
                    new TypeToken<List<ModeInfo>>() { }.getType());
                lightModeInfo.setModeList(modeList);
            }
            // The light info is completed using the device types found in the params.
            MusicLightDataUtil.fillLightInfo(lightModeInfo, MusicLightDataUtil.getDevTypes(dialogParams));
            if (!CollectionUtils.isEmpty(lightModeInfo.getModeList())) {
                // Every non-default mode is given the default background.
                StreamX.stream(lightModeInfo.getModeList()).forEach(modeInfo -> {
                    if (!modeInfo.isDefault()) {
                        modeInfo.setBackground(lightModeInfo.getDefaultBackground());
                    }
                });
            }
        } catch (GsonUtilException exception) {
            // The error is only logged; dialogParams may stay null, which onCreateImpl and
            // onBackPressed check.
            FastLogger.error("Failed to init data");
        }
        cardId = intent.getStringExtra("cardId");
        //设置页面来源
        fromCardInstance = intent.getStringExtra("from") == null;
        // Created here so that it exists before onCreateImpl builds the adapter.
        savePending = new AtomicBoolean();
        savePending.set(false);
    }

    /**
     * 删除
     *
     * @param view 点击的视图
     */
    public final void onDeleteClick(View view) {
        // The trial is cancelled before asking; the listener gets the mode currently open in the
        // detail page.
        modelDetailFragment.cancelTrial();
        ModeInfo selectedMode = modelDetailFragment.selectedMode;
        String title = getString(R.string.music_light_if_delete);
        String content1 = getString(R.string.hiscenario_delete);
        String content2 = getString(R.string.hiscenario_cancel);
        TwoBtnDlg twoBtnDlg = TwoBtnDlg.newInstance(new TwoBtnDlg.ButtonParams(title, content1, null, content2));
        twoBtnDlg.setOnBtnClickListener(new DeleteModeListener(this, selectedMode));
        twoBtnDlg.show(getSupportFragmentManager(), TwoBtnDlg.class.getName());
        moreMenuPopup.dismiss();
    }

    /**
     * 拷贝
     *
     * @param view1 点击的视图
     */
    public final void onCopyClick(View view1) {
        // At 10 or more custom modes a toast is shown and no dialog opens; the menu closes in both
        // cases.
        if (MusicLightDataUtil.getCustomModeNum(modeListFragment.adapter.getData()) >= 10) {
            ToastHelper.showToast(getString(R.string.hiscenario_max_created_num, 10));
        } else {
            modelDetailFragment.cancelTrial();
            ModeInfo selectedMode = modelDetailFragment.selectedMode;
            EditDlg dialog = EditDlg.newInstance(new EditDlg.EditParams(getString(R.string.music_light_copy_mode),
                selectedMode.getName(), 64,
                getString(R.string.music_light_input_name), null));
            dialog.setOnBtnClickListener(new CopyModeListener(this, selectedMode));
            dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
        }
        moreMenuPopup.dismiss();
    }

    /**
     * 重命名
     *
     * @param view2 点击的视图
     */
    public final void onRenameClick(View view2) {
        // The dialog is prefilled with the current name, and the listener gets the open mode.
        ModeInfo selectedMode = modelDetailFragment.selectedMode;
        EditDlg dialog = EditDlg.newInstance(new EditDlg.EditParams(getString(R.string.music_light_rename_mode),
            selectedMode.getName(), 64, getString(R.string.music_light_input_name),
            null));
        dialog.setOnBtnClickListener(new RenameModeListener(this, selectedMode));
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
        moreMenuPopup.dismiss();
    }

    /**
     * 添加灯光
     */
    public final void openAddLights() {
        // The trial kind depends on the page: the detail fragment cancels its own, the list page
        // stops the list trial.
        if (modeListFragment.isHidden()) {
            modelDetailFragment.cancelTrial();
        } else {
            stopTrying();
        }
        Intent intent = new Intent(this, AddDevicesActivity.class);
        // The current light data and params go to the add-devices screen as JSON; its answer
        // arrives in onActivityResultImpl.
        intent.putExtra("lightModeJson", GsonUtils.toJson(lightModeInfo));
        intent.putExtra("dialogParamsJson", GsonUtils.toJson(dialogParams));
        SafeIntentUtils.safeStartActivityForResult(this, intent, REQUEST_CODE_ADD_DEVICE);
    }

    /**
     * 右上角按钮转换
     *
     * @param responseTypes 0：已选（保存键），其他：未选（更多键）
     */
    public final void switchTitleButtonMode(int responseTypes) {
        // 0 shows the confirm button, wired to confirmAndFinish. Any other value switches to the
        // more drawable, hides the button and wires it to open the menu 16dp to the left, aligned
        // to the end.
        switch (responseTypes) {
            case 0:
                mTitleView.setRightDrawable(R.drawable.hiscenario_state_list_drawable_confirm);
                mTitleView.getRightImageButton()
                    .setContentDescription(getString(R.string.hiscenario_confirm));
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setOnClickListener(view -> confirmAndFinish());
                break;
            default:
                mTitleView.setRightDrawable(R.drawable.hiscenario_state_list_drawable_more);
                mTitleView.getRightImageButton().setContentDescription(getString(R.string.hiscenario_more));
                rightButton.setVisibility(View.GONE);
                rightButton.setOnClickListener(view -> moreMenuPopup.showAsDropDown(view,
                    -SizeUtils.dp2px(16), SizeUtils.dp2px(0),
                    Gravity.END));
                break;
        }
    }


    public final void onFragmentSwitched(String fragmentName) {
        // Fragment names are matched as plain strings; other names do nothing.
        if (fragmentName.equals("IndividualEditFragment")) {
            //单独编辑时，若未选灯，则默认选第一个
            boolean isLightSelectable = StreamX.stream(selectedLights).anyMatch(
                item -> Objects.equals(item.getLightState(), LightInfo.LightState.SELECTED));
            // If no light is SELECTED, the list scrolls to the start and the first light is
            // selected. An empty list selects nothing.
            if (!isLightSelectable) {
                lightRecyclerView.scrollToPosition(0);
                StreamX.stream(selectedLights).findFirst().ifPresent(this::selectLight);
                lightListAdapter.notifyDataSetChanged();
            }
        } else if (fragmentName.equals("BatchEditFragment")) {
            // Batch editing puts every light back to INITIAL, so no card stays highlighted.
            StreamX.stream(MusicLightDataUtil.getUserSelectLights(lightModeInfo, dialogParams)).forEach(
                lightInfo -> lightInfo.setLightState(LightInfo.LightState.INITIAL));
            lightListAdapter.notifyDataSetChanged();
        }
    }

}
