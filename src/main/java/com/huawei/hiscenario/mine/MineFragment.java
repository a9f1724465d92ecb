/*
 * Runs the page that lists the user's scenario cards, with search, filtering by room and category
 * or by control mode, ordering, pull-to-refresh and an empty or error background.
 * onViewCreatedImpl resolves the views, builds BgDisplay and MineCardLogic (which owns the view
 * model and the card list), then wires the popups, search, the order menu, LifeCycleBus
 * subscriptions and animations. Later changes reach the page either as bus events handled in
 * initListener or as view-model Commands executed against this fragment through IExecutor. search
 * enters search mode and resetSearchStatus leaves it, each swapping the filter row, shadow, back
 * button and parent toolbar with paired animations. Static fields let JumpFromDeepLinkImpl and
 * BgDisplay coordinate deep-link jumps with the live instance.
 */
package com.huawei.hiscenario.mine;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import com.huawei.hiscenario.AbTestConfig;
import com.huawei.hiscenario.BackgroundDisplayer;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.base.ScenarioFragment;
import com.huawei.hiscenario.base.fragment.BaseFragment;
import com.huawei.hiscenario.ui.fragment.JumpFromDeepLink;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.CommonProcessingDialog;
import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.executor.AsyncTask;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.common.view.NoNetworkView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.FilterItem;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.create.view.CardRecyclerView;
import com.huawei.hiscenario.detail.SceneDetailActivity;
import com.huawei.hiscenario.detail.view.HwPopupWindow;
import com.huawei.hiscenario.discovery.view.PullProgressView;
import com.huawei.hiscenario.discovery.view.overscroll.OverScrollLayout;
import com.huawei.hiscenario.mine.interfaces.IExecutor;
import com.huawei.hiscenario.mine.interfaces.Search;
import com.huawei.hiscenario.mine.utils.CardNewTipUtil;
import com.huawei.hiscenario.mine.utils.ScrollUtil;
import com.huawei.hiscenario.mine.utils.SwitchPhoneUtil;
import com.huawei.hiscenario.mine.utils.TitleRenameUtil;
import com.huawei.hiscenario.mine.view.AllRoomSelectScenePop;
import com.huawei.hiscenario.mine.view.ControlModeSelectPop;
import com.huawei.hiscenario.mine.view.MineCardFrameLayout;
import com.huawei.hiscenario.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.mine.viewmodel.MySkillsViewModelController;
import com.huawei.hiscenario.mine.viewmodel.action.ExecuteStatusByQueryAction;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.command.Command;
import com.huawei.hiscenario.service.bean.discovery.WhetherToDisplaySceneDataSyncTips;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.common.execute.ExecuteStatus;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.init.utils.InitUtil;
import com.huawei.hiscenario.service.network.NetWorkChangeReceiver;
import com.huawei.hiscenario.util.DataSyncJumpUtils;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.util.HotLineServiceHelper;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.hiscenario.util.MultiClickUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements IExecutor so that Command objects emitted by the view model's live data can call back
 * into this fragment (see observe). Nearly every card operation is delegated to mCardLogic, and
 * getViewModel returns mCardLogic's view model, so nothing that calls getViewModel may run before
 * initWithMineCardLogic has created mCardLogic.
 */
public class MineFragment extends BaseFragment implements IExecutor {
    /**
     * Duration in milliseconds shared by the toolbar fade, the content slide and the search-box
     * margin animators, so the three move in step when search mode is entered or left.
     */
    private static final int ANIMATION_DURATION = 600;

    /**
     * Patterns removed from a search key: punctuation and symbols (half and full width) and emoji,
     * the characters StringUtils.isContainsSpecialCharacters reports.
     */
    private static final String[] NOT_ALLOWED_CHARS = {
        "[`~!@#$%^&*()+=|{}':;\",\\[\\].<>/?\\\\！￥…（）—【】‘；：”“’。，、？《》]",
        "[\\x{10000}-\\x{10ffff}]"
    };
    /**
     * Once the displayed list holds this many briefs or more, addOneBrief stops scrolling to a
     * newly added card.
     */
    private static final int MAX_SCROLL_ENABLED_COUNT = 200;
    /**
     * Static, so it is shared by every instance; it is set through
     * setFormDeviceRecommendSceneDeepLink and read and cleared by batchAddReturnOperation on
     * resume, so the batch-add toast shows a single time.
     */
    private static boolean formDeviceRecommendSceneDeepLink;
    protected AutoScreenColumn mAutoScreenColumn;
    protected BgDisplay mBgDisplay;
    protected MineCardLogic mCardLogic;
    protected CardRecyclerView mCardRecyclerView;
    /**
     * Set by the constructor and restored in onCreate from the saved bundle, because a fragment
     * recreated by the system comes back through the no-argument constructor. It selects the
     * discovery-jump route, the empty-state style and whether the page reports itself ready for
     * deep links.
     */
    protected boolean fromVaSpec;
    private AllRoomSelectScenePop mAllRoomFilterPop;
    private String mLastUID;
    private NetWorkChangeReceiver.OnNetWorkChangeListener mNetworkChangeListener;
    private LinearLayout llOrderScene;
    private LinearLayout llAllRoomScene;
    private RelativeLayout rlSearchScene;
    private ImageView filterNumPopScene;
    private TextView filterCategoryPopScene;
    private ImageView orderPopScene;
    private HwPopupWindow orderScenePopWindow;
    private RelativeLayout mProgressLayout;
    private LinearLayout mineFragment;
    /**
     * Set by startDetailPage just before the detail screen opens; the next onResumeImpl consumes
     * it and skips resetSearchStatus, so a search begun before opening a card is still shown on
     * return.
     */
    private boolean needResolvedSearchStatusWhenResume = false;
    private ControlModeSelectPop mControlModeFilterPop;
    /**
     * -1 means the guide flag has not yet been read during this fragment's life;
     * initWithMineCardLogic reads it once from SpUtils and publishes the guide event only when the
     * stored value is 0.
     */
    private int skillGuideShowFlag = -1;

    /**
     * The four view animations and two animators are built in initAnimation: the fade pair toggles
     * the parent's toolbar, the translate pair slides the content by the toolbar height, and the
     * animator pair moves the search box's start margin.
     */
    private AlphaAnimation appearAnimation;

    private AlphaAnimation disappearAnimation;


    private TranslateAnimation moveUpAnimation;


    private TranslateAnimation moveDownAnimation;

    private ObjectAnimator searchShorterAnimator;

    private ObjectAnimator searchLongerAnimator;

    /**
     * Property target for the two margin animators; ObjectAnimator reaches its getMarginStart and
     * setMarginStart methods by reflection from the "marginStart" property name.
     */
    private ViewWrapper viewWrapper;

    /**
     * Looked up in the parent fragment's view; it stays null when there is no parent view, and
     * both search transitions check for null before animating it.
     */
    private RelativeLayout toolBar;

    /**
     * Static so the deep-link helper can ask whether a page instance has finished view setup: true
     * at the end of onViewCreatedImpl unless fromVaSpec is set, and false again after onDestroy.
     */
    private static boolean isCreated4Dp;
    /**
     * Non-null while a deep-link jump is deferred; BgDisplay reads it to show a loading state
     * instead of an empty or failure message.
     */
    private static JumpFromDeepLink mJumpFromDeepLink;
    private HwSearchView svCardSearchScene;

    private HwImageView searchBackBtn;

    private ImageView mineFragmentShadow;

    private MineCardFrameLayout frameLayoutContent;

    private View interceptSearchView;

    private NoNetworkView netWorkView;
    /**
     * Taken in onCreate; the first onResumeImpl reports the elapsed time once, guarded by
     * isFirstEnter.
     */
    private long startTime;
    private boolean isFirstEnter;
    /**
     * Cleared by onActivityResult and by updateShowSceneDataSyncAddBanner when the banner is
     * removed; checkDataSyncTipsStatus queries the server only while it is true.
     */
    private boolean isShowDataSyncTips;
    private boolean isDp2Discover;
    /**
     * Counts delete polls in waitingForDeletionFinish; reset to 0 during view setup, in
     * deletionFinish and when the retry limit is reached.
     */
    private int sceneDeletionRetryTimes;
    private CommonProcessingDialog deletingDialog;

    public MineFragment() {
    }

    public MineFragment(boolean fromVaSpec) {
        this.fromVaSpec = fromVaSpec;
    }

    public static boolean getFormDeviceRecommendSceneDeepLink() {
        return formDeviceRecommendSceneDeepLink;
    }

    public static void setFormDeviceRecommendSceneDeepLink(boolean formDeviceRecommendSceneDeepLink) {
        MineFragment.formDeviceRecommendSceneDeepLink = formDeviceRecommendSceneDeepLink;
    }

    private static void setJumpFromDeepLink(JumpFromDeepLink jumpFromDeepLink) {
        mJumpFromDeepLink = jumpFromDeepLink;
    }

    /**
     * Hands a new JumpFromDeepLinkImpl to the shared deep-link runner on the UI handler; the
     * callbacks of that object then drive this page through LifeCycleBus events and the static
     * fields above.
     */
    @UiThread
    public static void jumpFromDeepLink() {
        JumpFromDeepLink.runOnUiHandler((handler) -> new JumpFromDeepLinkImpl());
    }

    /**
     * The flag is cleared before the toast so a later resume does not show it again.
     */
    private void batchAddReturnOperation() {
        if (getFormDeviceRecommendSceneDeepLink()) {
            setFormDeviceRecommendSceneDeepLink(false);
            ToastHelper.showToastOffset(R.string.hiscenario_scenarios_are_successfully_added_in_batches_va);
        }
    }

    private void biOperLogClickRecommended(String sceneUuid) {
        BiUtils.getHiScenarioClick(sceneUuid, "page_mine_carddetail_scenario", "",
                "", "succ", "", "");
    }

    /**
     * Sets the visibility of the search row and the order and filter controls from the view
     * model's count check. The search row follows the check directly. With AbTestConfig enabled,
     * only the room and category filter is shown and order is hidden. Otherwise both controls
     * appear when there are enough scenarios.
     */
    private void checkAndInitOrderAndFilterBySize() {
        if (getViewModel().isScenariosEnoughForShowFilter(getViewModel())) {
            rlSearchScene.setVisibility(View.VISIBLE);
        } else {
            rlSearchScene.setVisibility(View.GONE);
        }

        if (AbTestConfig.enabled) {
            llOrderScene.setVisibility(View.GONE);
            llAllRoomScene.setVisibility(View.VISIBLE);
        } else {
            if (getViewModel().isScenariosEnoughForShowFilter(getViewModel())) {
                llOrderScene.setVisibility(View.VISIBLE);
                llAllRoomScene.setVisibility(View.VISIBLE);
            } else {
                // When the count has dropped below the threshold while both controls were visible,
                // the list, sort order and filter are returned to their defaults before hiding
                // them, so a filter or order the user can no longer see does not keep shaping the
                // list.
                if (llOrderScene.getVisibility() == View.VISIBLE && llAllRoomScene.getVisibility() == View.VISIBLE) {
                    llOrderScene.setVisibility(View.GONE);
                    llAllRoomScene.setVisibility(View.GONE);
                    getViewModel().resetSceneDataList(false);
                    resetDefault();
                    // 设置筛选项到全屋全部
                    getViewModel().changeCardFinallyArray(true);
                }
                // Hidden in every too-few case, whether or not the reset above ran.
                llOrderScene.setVisibility(View.GONE);
                llAllRoomScene.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks the server for the data-fusion status only when the feature applies and the tips flag
     * is set. A true answer removes the sync banner on the UI thread and publishes code 1016 on
     * CLOUD_SETTING_DONE_GET; the getActivity check skips the UI work when the fragment has
     * detached before the callback arrives.
     */
    private void checkDataSyncTipsStatus() {
        if (!DataSyncJumpUtils.needShowDataSync()) {
            return;
        }
        if (isShowDataSyncTips) {
            DataSyncJumpUtils.initDateFusionStatusFromServer((flag) -> {
                // The callback value arrives untyped; String.valueOf followed by parseBoolean
                // turns anything other than a case-insensitive "true", including null, into false.
                boolean sill = Boolean.parseBoolean(String.valueOf(flag));
                if (sill && getActivity() != null) {
                    requireActivity().runOnUiThread(() -> {
                        updateShowSceneDataSyncAddBanner(false, 0, 0);
                        LifeCycleBus.getInstance().publish("CLOUD_SETTING_DONE_GET", 1016);
                    });
                }
                return sill;
            });
        }
    }

    /**
     * Runs the privacy check only while the SpUtils mark is unset; marking it right after means
     * later view creations skip the check.
     */
    private void checkFgcPrivacySwitch() {
        if (!SpUtils.getMarkCheckFgcPrivacySwitch()) {
            FGCUtils.INSTANCE.checkFgcPrivacyEnable(requireContext());
            SpUtils.markCheckFgcPrivacySwitch();
        }
    }

    /**
     * Dismisses any EditDlg still registered under its class name in the child fragment manager;
     * called as the last step of view setup.
     */
    private void clearDialog() {
        Fragment editDlg = getChildFragmentManager().findFragmentByTag(EditDlg.class.getName());
        if (editDlg != null) {
            ((EditDlg) editDlg).dismiss();
        }
    }

    /**
     * Handles request code 1001 from the control-mode popup: stores the chosen mode, reorders the
     * cards with the last order so filter and sort stay combined, and scrolls to the top. The
     * analytics event is sent only when a mode is set (non-null).
     */
    private void controlModePopConfirm(Map<String, Object> params) {
        getViewModel().setCurrentControlMode((FilterItem) params.get("SELECT_CONTROL_MODE"));
        mCardLogic.orderMineCards(getViewModel().getLastOrder());
        scrollToHeader();
        if (getViewModel().getCurrentControlMode() != null) {
            BiUtils.getHiScenarioClick("click_mine_scene_select_control_mode", "page_mine_scenario", "",
                    BiUtils.getFilterKeyName(getViewModel().getCurrentControlMode().getValue()), "succ", "", "");
        }
    }

    private void disPlayAbnormal() {
        mBgDisplay.displayNormal(false);
    }

    private void disPlayInitLoadImpl() {
        mBgDisplay.displayInitLoad(true, false);
    }

    /**
     * Opens the filter popup unless CardNewTipUtil reports a login or network error. The spinner
     * arrow is flipped up here and set back down when the popup publishes request code 1003 on
     * MINE_FILTER_DATA_POP.
     */
    private void filterPopShowClick() {
        if (CardNewTipUtil.showErrorTips(getContext(), getString(R.string.hiscenario_not_login_toast),
                getString(R.string.hiscenario_network_not_ready))) {
            return;
        }
        filterNumPopScene.setImageResource(R.drawable.hiscenario_ic_spinner_up);
        if (AbTestConfig.enabled) {
            // The popup is shifted left by its own reported offset, which is negated for the x
            // argument of showAsDropDown.
            int offset = mAllRoomFilterPop.getOffset();
            mAllRoomFilterPop.create(getViewModel().getRoomList(), getViewModel().getCategoryList(),
                    getViewModel().getCurrentRoom(), getViewModel().getCurrentCategory())
                    .showAsDropDown(filterCategoryPopScene, offset * -1, 0);
        } else {
            if (mControlModeFilterPop == null) {
                FastLogger.error("mControlModeFilterPop is null");
                return;
            }
            // In multi-window mode the popup height is limited to the room below the anchor minus
            // 12dp: with a 1200px screen, an anchor top of 300 and an anchor height of 48, it
            // becomes 852px minus 12dp.
            if (getActivity().isInMultiWindowMode()) {
                int[] location = new int[2];
                filterCategoryPopScene.getLocationInWindow(location);
                int y = location[1];
                PopupWindow window =
                        mControlModeFilterPop.create(getActivity(), getViewModel().getControlModeList(),
                                getViewModel().getCurrentControlMode(), getClass().getSimpleName());
                int firstScreenHeight =
                        DensityUtils.getScreenHeightPx(getContext()) - y - filterCategoryPopScene.getHeight();
                window.setHeight(firstScreenHeight - SizeUtils.dp2px(12));
                window.showAsDropDown(filterCategoryPopScene);
            } else {
                PopupWindow window =
                        mControlModeFilterPop.create(getActivity(), getViewModel().getControlModeList(),
                                getViewModel().getCurrentControlMode(), getClass().getSimpleName());
                window.showAsDropDown(filterCategoryPopScene, -filterCategoryPopScene.getHeight(), 0);
            }
        }
    }

    /**
     * Applies the room and category chosen in the all-room popup (request code 1002) and rebuilds
     * the displayed array, then picks an analytics event from the pair. A null room reports the
     * category-without-room event; otherwise the event depends on whether the room id equals
     * "-999999" and whether the category type is 1 or 0. For example, room "-999999" with type 1
     * sends click_mine_scene_select_category, and any other combination reaches the final branch.
     */
    private void fullHousePopConfirm(Map<String, Object> params) {
        FilterItem filterRoom = (FilterItem) params.get("SELECT_ROOM");
        FilterItem filterCs = (FilterItem) params.get("SELECT_CATEGORY");
        getViewModel().setCurrentRoom(filterRoom);
        getViewModel().setCurrentCategory(filterCs);
        getViewModel().changeCardFinallyArray(true);
        if (filterRoom == null) {
            BiUtils.getHiScenarioClick("click_mine_scene_select_category_without_room", "page_mine_scenario", "",
                    BiUtils.getFilterKeyName(filterCs.getValue()), "succ", "", "");
        } else if (!Objects.equals(filterRoom.getValueId(), "-999999")
                && filterCs.getType() == 1) {
            BiUtils.getHiScenarioClick("click_mine_scene_select_room_and_category", "page_mine_scenario", "",
                    BiUtils.getFilterKeyName(filterCs.getValue()), "succ", "", "");
        } else if (!Objects.equals(filterRoom.getValueId(), "-999999")
                && filterCs.getType() == 0) {
            BiUtils.getHiScenarioClick("click_mine_scene_select_room", "page_mine_scenario", "",
                    "", "succ", "", "");
        } else if (Objects.equals(filterRoom.getValueId(), "-999999")
                && filterCs.getType() == 1) {
            BiUtils.getHiScenarioClick("click_mine_scene_select_category", "page_mine_scenario", "",
                    BiUtils.getFilterKeyName(filterCs.getValue()), "succ", "", "");
        } else {
            BiUtils.getHiScenarioClick("click_mine_scene_select_room_and_category", "page_mine_scenario", "",
                    BiUtils.getFilterKeyName(filterCs.getValue()), "succ", "", "");
        }
    }

    /**
     * Depth-first walk of the view tree that returns the first EditText found, or null when the
     * tree has none; used to reach the text field inside the HwSearchView.
     */
    private EditText getEditText(Context context, View view) {
        if (view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) view;
            for (int index = 0; index < container.getChildCount(); index++) {
                EditText target = getEditText(context, container.getChildAt(index));
                if (target != null) {
                    return target;
                }
            }
        } else if (view instanceof EditText) {
            return (EditText) view;
        }
        return null;
    }


    private void initDeleteRetryTimes() {
        sceneDeletionRetryTimes = 0;
    }

    /**
     * Subscribes to each LifeCycleBus topic this page reacts to, passing this fragment as the
     * subscriber. Most handlers call mCardLogic or getViewModel, so this runs after
     * initWithMineCardLogic in onViewCreatedImpl.
     */
    private void initListener() {
        LifeCycleBus.getInstance().subscribe(this, "MINE_OPERATE_SCENE", (data) -> {
            int operation = FindBugs.cast(data);
            // Operation codes arrive on MINE_OPERATE_SCENE; this file itself publishes 1010 after
            // the data-sync result and 1023 and 1025 from the deep-link helper. Unknown codes are
            // ignored.
            switch (operation) {
                // 1001 fully resets the list and, unless AbTestConfig is enabled, the sort order,
                // then refreshes the filter label, the pre-display briefs and the adapter.
                case 1001:
                    getViewModel().resetSceneDataList(false);
                    resetOrderStatus();
                    updateFilterLayout();
                    mCardLogic.getViewModel().updatePreDisplayBrief();
                    mCardLogic.notifyMineDataSetChange();
                    break;
                // 1003 reloads the cached cards from the repository without touching the sort
                // order, then refreshes the label and the adapter.
                case 1003:
                    mCardLogic.updateCacheDataFromRepo();
                    updateFilterLayout();
                    mCardLogic.notifyMineDataSetChange();
                    break;
                case 1004:
                    // Posts a silent server query 500 ms later on a Handler bound to the current
                    // thread's looper.
                    new Handler().postDelayed(() -> getViewModel().notifyServerQueryCards(true), 500);
                    break;
                // 1005 resets the list with true, restores default order and rebuilds the popup
                // label data.
                case 1005:
                    getViewModel().resetSceneDataList(true);
                    resetDefault();
                    mCardLogic.initPopLabelData();
                    break;
                case 1009:
                    mCardLogic.refreshRoomListOrControlModeList();
                    updateFilterLayout();
                    break;
                case 1010:
                    refreshScene();
                    break;
                case 1011:
                    mCardLogic.resetStartDetailPage();
                    break;
                case 1017:
                    onLoginHuaWeiAccount();
                    break;
                case 1018:
                    onLogoutHuaWeiAccount();
                    break;
                case 1019:
                    onRefreshBgDisplay();
                    break;
                case 1023:
                    disPlayInitLoadImpl();
                    break;
                case 1025:
                    disPlayAbnormal();
                    break;
                default:
                    break;
            }
        });

        // A single new brief is inserted and possibly scrolled to by addOneBrief.
        LifeCycleBus.getInstance().subscribe(this, "ADD_ONE_BRIEF", (data) -> {
            FastLogger.info("receive msg add one brief");
            addOneBrief(FindBugs.cast(data));
        });

        LifeCycleBus.getInstance().subscribe(this, "REFRESH_FRAGMENTS", (data) -> refreshFragments(FindBugs.cast(data)));

        LifeCycleBus.getInstance().subscribe(this, "DELETE_WITH_ANIMATION", (data) -> deleteWithAnimation(FindBugs.cast(data)));

        // Results from the filter popups: 1001 applies a control mode, 1002 a room and category,
        // and 1003 only returns the arrow set up in filterPopShowClick to its down state.
        LifeCycleBus.getInstance()
                .subscribe(this, "MINE_FILTER_DATA_POP", (data) -> {
                    Map<String, Object> param = FindBugs.cast(data);
                    // The cast unboxes the code, so the map must contain REQUEST_CODE.
                    int requestCode = (int) param.get("REQUEST_CODE");
                    switch (requestCode) {
                        case 1001:
                            controlModePopConfirm(param);
                            break;
                        case 1002:
                            fullHousePopConfirm(param);
                            break;
                        case 1003:
                            filterNumPopScene.setImageResource(R.drawable.hiscenario_ic_spinner_down);
                            break;
                        default:
                            break;
                    }
                });


        // Only code 1015 re-queries whether to show the data-sync tips; 1016, which this fragment
        // publishes itself, is ignored here.
        LifeCycleBus.getInstance().subscribe(this, "CLOUD_SETTING_DONE_GET", (data) -> {
            int scene = FindBugs.cast(data);
            if (scene == 1015) {
                sceneDataSyncHandling();
            }
        });

        LifeCycleBus.getInstance().subscribe(this, "INIT_ACCOUNT_LOGIN_FAILED", (data) -> {
            if (mBgDisplay != null) {
                mBgDisplay.displayNormal(true);
            }
        });
        LifeCycleBus.getInstance().subscribe(this, "SEARCH_STATUS_RESET",
                (data) -> new Handler().postDelayed(this::resetSearchStatus, 100));
        // Each rename field is checked before the dialog opens: position -1, an unparsable card,
        // an empty room list or a missing room id or card id each end the handler without a
        // message. The position cast unboxes an Integer, so the map must contain it.
        LifeCycleBus.getInstance().subscribe(this, "MINE_SCENE_RENAME", (data) -> {
            Map<String, Object> params = FindBugs.cast(data);
            String cardJson = (String) params.get("cardJson");
            String cardId = (String) params.get("cardId");
            String roomJsonStr = (String) params.get("roomList");
            String roomListId = (String) params.get("roomId");
            int position = (Integer) params.get("position");
            if (position == -1) {
                return;
            }
            MineUICard mineScenario = TitleRenameUtil.jsonConvert(cardJson);
            if (mineScenario == null) {
                return;
            }
            List<FilterItem> roomList = TitleRenameUtil.getRoomList(roomJsonStr);
            if (CollectionUtils.isEmpty(roomList)) {
                return;
            }
            if (roomListId == null) {
                return;
            }
            if (cardId == null) {
                return;
            }
            if (mCardLogic != null) {
                mCardLogic.showRenameDialog(position, mineScenario, roomListId, roomList, cardId);
            }
        });

        // Queries the execution status of one scenario off the UI thread and posts the result to
        // the view model as an ExecuteStatusByQueryAction.
        LifeCycleBus.getInstance().subscribe(this, "SCENARIO_CARD_EXEC_STATUS_QUERY", (data) -> {
            FastLogger.info("receive card status refresh request, will refresh card status");
            AsyncTask.execute(() -> {
                Map<String, Object> params = FindBugs.cast(data);
                String scenarioId = (String) params.get("scenarioId");
                Map<String, Boolean> statusMap = FGCUtils.INSTANCE.queryBatchStatus(new String[] {scenarioId});
                // The shared EMPTY_MAP constant cannot be written, so it is swapped for a mutable
                // HashMap before the fallback entry below is added; a null map is passed on
                // unchanged.
                if (statusMap == Collections.EMPTY_MAP) {
                    statusMap = new HashMap<>();
                }
                if (statusMap != null && !statusMap.containsKey(scenarioId)) {
                    // 一般来说，map内都会包含查询的key的，防止NPE，兜底一下
                    statusMap.put(scenarioId, false);
                }
                ExecuteStatusByQueryAction executeStatusByQueryAction = new ExecuteStatusByQueryAction(statusMap);
                getViewModel().postExecuteStatusByQuery(executeStatusByQueryAction);
            });
        });

        // Hotline dialogs are shown only while the fragment is at least STARTED; codes that arrive
        // while it is stopped are dropped, not queued.
        LifeCycleBus.getInstance().subscribe(this, "HOTLINE_CODE", (data) -> {
            int code = FindBugs.cast(data);
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }
            HotLineServiceHelper.showHotLineDialog(getContext(), code, getChildFragmentManager());
        });

        LifeCycleBus.getInstance().subscribe(this, "EventBusConst_SCENARIO_EDIT", (data) -> {
                    String scenarioId = FindBugs.cast(data);
                    if (mCardLogic != null) {
                        mCardLogic.clearSwitchStatus(scenarioId);
                    }
                }
        );

        // When ordering fails, the order icon is re-synced with the last order in the view model:
        // the plain shuffle icon for "default", the _blue variant for any other key.
        LifeCycleBus.getInstance().subscribe(this, "EXEC_CARDS_ORDER_FAILED", (data) -> {
            if ("default".equals(getViewModel().getLastOrder())) {
                orderPopScene.setImageResource(R.drawable.hiscenario_mine_order_ic_public_shuffle);
            } else {
                orderPopScene.setImageResource(R.drawable.hiscenario_mine_order_ic_public_shuffle_blue);
            }
        });

    }

    /**
     * Builds the three-entry order menu at positions 0 (default), 1 (creation time) and 2
     * (execution time), the positions that updateCheckedStatus and resetDefault select by index.
     * Each entry marks itself selected, reorders the cards by its key string and swaps the icon;
     * only the two time orders scroll back to the top.
     */
    private void initOrderSceneFunction() {
        HwPopupWindow.AddMenuItems items = (orderScenePopWindow = HwPopupWindow.createPopupMenu(getContext()))
                .addMenuItems();
        items.addWithDrawableRes(R.string.hiscenario_mine_order_default,
                R.drawable.hiscenario_item_order_selected_right_16, true, (view1, position) -> {
                    BiUtils.getHiScenarioClick("mine_click_default_order_scenario", "page_mine_scenario", "", "", "succ", "", "");
                    items.updateForSelect(position, true);
                    mCardLogic.orderMineCards("default");
                    orderPopScene.setImageResource(R.drawable.hiscenario_mine_order_ic_public_shuffle);
                });

        items.addWithDrawableRes(R.string.hiscenario_mine_order_createTime,
                R.drawable.hiscenario_item_order_selected_right_16, false, (view1, position) -> {
                    BiUtils.getHiScenarioClick("mine_click_create_order_scenario", "page_mine_scenario", "", "", "succ", "", "");
                    items.updateForSelect(position, true);
                    mCardLogic.orderMineCards("createTime");
                    orderPopScene.setImageResource(R.drawable.hiscenario_mine_order_ic_public_shuffle_blue);
                    scrollToHeader();
                });

        items.addWithDrawableRes(R.string.hiscenario_mine_order_executeTime,
                R.drawable.hiscenario_item_order_selected_right_16, false, (view1, position) -> {
                    BiUtils.getHiScenarioClick("mine_click_exec_order_scenario", "page_mine_scenario", "", "", "succ", "", "");
                    items.updateForSelect(position, true);
                    mCardLogic.orderMineCards("executeTime");
                    orderPopScene.setImageResource(R.drawable.hiscenario_mine_order_ic_public_shuffle_blue);
                    scrollToHeader();
                });
        items.done();
    }

    /**
     * Wires the search input. The intercept view's touch listener returns true, consuming the
     * touch, when CardNewTipUtil shows a login or network error; otherwise the touch is left to
     * other views.
     */
    private void initSearchSceneFunction() {
        interceptSearchView.setOnTouchListener(new MultiClickUtils.AntiShakeTouchListener() {
            @Override
            public boolean onEffectiveTouch(View view) {
                return CardNewTipUtil.showErrorTips(getContext(), getString(R.string.hiscenario_not_login_toast),
                        getString(R.string.hiscenario_network_not_ready));
            }
        });
        svCardSearchScene.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            HwSearchView searchView = (HwSearchView) v;
            // Gaining focus starts search mode at once with the current query, even an empty one,
            // which brings up the shadow. The focused hint is set in a posted runnable guarded by
            // isAdded, because the fragment may have detached before it runs.
            if (hasFocus) {
                CharSequence query = svCardSearchScene.getQuery();
                searchView.post(() -> {
                    if (isAdded()) {
                        searchView.setQueryHint(getString(R.string.hiscenario_mine_card_focused_search_hint_va));
                    }
                });
                search(query.toString());
                BiUtils.getHiScenarioClick("click_search_focused_scenario", "page_mine_scenario", "", "", "succ", "", "");
            }
        });
        SearchViewQueryTextListener listener = new SearchViewQueryTextListener();
        svCardSearchScene.setOnQueryTextListener(listener);
        EditText searchEditText = getEditText(getContext(), svCardSearchScene);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action is refused with a toast for blank input; otherwise it
                // only drops focus, because results already follow each text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (StringUtils.isBlankOrEmpty(searchEditText.getText().toString().trim())) {
                        ToastHelper.showToast(R.string.hiscenario_search_no_text);
                        return false;
                    } else {
                        svCardSearchScene.clearFocus();
                        return true;
                    }
                }
                return false;
            }
        });
        searchBackBtn.setOnClickListener(view -> {
            resetSearchStatus();
        });
    }

    /**
     * Creates the card logic and runs its setup in order: controller and popup data before the
     * adapter, then live-data observation before loading, so Commands emitted by the cache load
     * and the server refresh are executed against this fragment.
     */
    private void initWithMineCardLogic() {
        mCardLogic = new MineCardLogic(this, mCardRecyclerView, "1", mBgDisplay);
        setControllerForMineViewModel();
        mCardLogic.getViewModel().initPopData();
        mCardLogic.setupRecyclerViewAdapter();
        mCardLogic.registerProgressUpdateEvent();
        observe();
        // 通过存值判断引导动画是否播放过，还未播放，则发送引导弹框的消息
        if (skillGuideShowFlag == -1) {
            skillGuideShowFlag = SpUtils.getUpdateGuideShowFlag();
            if (skillGuideShowFlag == 0) {
                LifeCycleBus.getInstance().publish("EventBusConst_SHOW_MYSKILL_GUIDE", null);
            }
        }
        loadByCacheAndRefresh();
        sceneDataSyncHandling();
    }

    private void onLoginHuaWeiAccount() {
        onLoginHuaWeiAccountImpl();
    }

    /**
     * Refreshes only when the UID in shared data differs from the last one seen, so repeated login
     * events for the same account do not reload; after a logout mLastUID is null, so any non-null
     * UID triggers a refresh.
     */
    private void onLoginHuaWeiAccountImpl() {
        String uid = (String) HiScenario.INSTANCE.getSharedData().get("UID");
        if (Objects.equals(uid, mLastUID)) {
            return;
        }
        mLastUID = uid;
        refreshFragments(true);
    }

    /**
     * Clears local user data and logs when the data store directory is still not empty afterwards,
     * then forgets the UID and empties the card list.
     */
    private void onLogoutHuaWeiAccount() {
        HiScenario.INSTANCE.clearUserLocalData();
        if (!DataStore.getInstance().isDatastoreDirEmpty()) {
            FastLogger.error("Clear dataStore directory failed!");
        }
        onLogoutHuaWeiAccountImpl();
    }

    private void onLogoutHuaWeiAccountImpl() {
        mLastUID = null;
        clearScenarioBriefList();
    }

    private void onRefreshBgDisplay() {
        onRefreshBgDisplayImpl();
    }

    private void onRefreshBgDisplayImpl() {
        mBgDisplay.displayInit();
    }

    /**
     * Uses the same login and network gate as the filter popup, and syncs the menu's check mark
     * with the stored order before showing. In multi-window mode the height is limited to the
     * space from the anchor's top to the screen bottom, for example 1200 - 300 = 900px; in full
     * screen the menu is shifted 80dp left instead. Both cases raise it by 40dp.
     */
    private void orderPopShowClick(View view) {
        if (CardNewTipUtil.showErrorTips(getContext(), getString(R.string.hiscenario_not_login_toast),
                getString(R.string.hiscenario_network_not_ready))) {
            return;
        }
        if (orderScenePopWindow == null) {
            FastLogger.error("orderScenePopWindow is null");
            return;
        }
        updateCheckedStatus();
        orderScenePopWindow.resetWidth();
        if (getActivity().isInMultiWindowMode()) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int y = location[1];
            int firstScreenHeight = DensityUtils.getScreenHeightPx(getContext()) - y;
            orderScenePopWindow.setHeight(firstScreenHeight);
            orderScenePopWindow.showAsDropDown(view, 0, SizeUtils.dp2px(-40));
        } else {
            orderScenePopWindow.showAsDropDown(view, -SizeUtils.dp2px(80), SizeUtils.dp2px(-40));
        }
    }

    /**
     * Without a connection only a toast is shown. With one, nothing happens when no account is
     * logged in, and a toast is shown when the network layer is not initialised; only after both
     * checks is a silent refresh started.
     */
    private void refreshScene() {
        if (WiFiUtil.isNetworkConnected(AppUtils.getAppContext())) {
            HiScenario hiscenario = HiScenario.INSTANCE;
            if (!hiscenario.tryAccountLoggedIn()) {
                return;
            }
            if (!hiscenario.isNetworkInit()) {
                ToastHelper.showToastOffset(getString(R.string.hiscenario_network_not_ready));
                return;
            }
            refreshFragments(true);
        } else {
            ToastHelper.showToastOffset(getString(R.string.hiscenario_network_no));
        }
    }

    private void resetDefault() {
        // 设置排序方式为默认方式
        getViewModel().setLastOrder("default");
        //排序的时候需要把这个清空
        getViewModel().getOrderBriefs().clear();
        //默认排序阶段，重新从仓库更新缓存卡片
        mCardLogic.updateCacheDataFromRepo();
        // The order menu may not exist yet, because initOrderSceneFunction runs after
        // initWithMineCardLogic; then the menu, icon and search reset are skipped with a log,
        // while the view-model reset above still applies.
        if (orderScenePopWindow != null && orderScenePopWindow.getAddMenuItems() != null) {
            orderScenePopWindow.getAddMenuItems().updateForSelect(0, true);
            mCardLogic.setDragEnabled();
            orderPopScene.setImageResource(R.drawable.hiscenario_mine_order_ic_public_shuffle);
            resetSearchStatus();
        } else {
            FastLogger.error("mineCardOrder orderScenePopWindow or getAddMenuItems is null ");
        }
    }

    /**
     * With AbTestConfig enabled, code 1001 keeps the current sort order.
     */
    private void resetOrderStatus() {
        if (AbTestConfig.enabled) {
            return;
        }
        resetDefault();
    }

    /**
     * Item types 1 and 5 scroll to the last manual card; every other type scrolls to the last auto
     * card.
     */
    private void scrollToNewBrief(ScenarioBrief brief) {
        int itemType = brief.getItemType();
        if (itemType == 1 ||
                itemType == 5) {
            FastLogger.info("will scroll to manual..");
            ScrollUtil.scrollToLastManual(mCardRecyclerView, mCardLogic.getViewModel());
        } else {
            FastLogger.info("will scroll to auto..");
            ScrollUtil.scrollToLastAuto(mCardRecyclerView, mCardLogic.getViewModel());
        }
    }

    /**
     * Enters search mode and filters the cards by key. Calls before RESUMED do nothing. An empty
     * key leaves the shadow over the list and a non-empty key removes it, and the filter row is
     * hidden either way. The toolbar animations run only while the toolbar is still visible, that
     * is on entering search; later keystrokes only refilter. The result, false on every path, is
     * what onQueryTextChange returns.
     */
    private boolean search(String key) {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return false;
        }
        if (StringUtils.isBlankOrEmpty(key)) {

            mineFragmentShadow.setVisibility(View.VISIBLE);
        } else {
            //1.隐藏阴影层(用户能看到搜索结果)
            mineFragmentShadow.setVisibility(View.GONE);
        }
        llAllRoomScene.setVisibility(View.GONE);
        llOrderScene.setVisibility(View.GONE);
        searchBackBtn.setVisibility(View.VISIBLE);
        if (toolBar != null && toolBar.getVisibility() == View.VISIBLE) {
            toolBar.startAnimation(disappearAnimation);
            mineFragment.startAnimation(moveUpAnimation);
            searchShorterAnimator.start();
        }
        mCardLogic.searchMineCard(key);
        mBgDisplay.displayNormal(true);
        return false;
    }

    /**
     * Inserts a brief, updates the background's has-data flag and scrolls to the new card when the
     * display list is below 200 after insertion: 199 items scroll, 200 do not. Does nothing while
     * mCardLogic is null.
     */
    public void addOneBrief(ScenarioBrief brief) {
        if (mCardLogic != null) {
            mCardLogic.addOneBrief(brief);
            updateHasDataFlag();
            int size = mCardLogic.getViewModel().getDisplayBriefs().size();
            if (size < MAX_SCROLL_ENABLED_COUNT) {
                scrollToNewBrief(brief);
            }
        }
    }

    /**
     * After a batch update the sync-tips row is refreshed with zero week and month values and the
     * content frame is told whether the list is now empty.
     */
    @Override
    public void batchUpdate() {
        mCardLogic.batchUpdate();
        updateHasDataFlag();
        mCardLogic.addSceneDataSyncTips(0, 0);
        frameLayoutContent.setCardEmpty(mCardLogic.getViewModel().isEmpty());
    }

    /**
     * Closes the order menu if it is showing and destroys both filter popups; called on
     * configuration changes.
     */
    public void clearPopupWindow() {
        if (orderScenePopWindow != null && orderScenePopWindow.isShowing()) {
            orderScenePopWindow.dismiss();
        }
        if (mAllRoomFilterPop != null) {
            mAllRoomFilterPop.destroyPopupWindow();
        }
        if (mControlModeFilterPop != null) {
            mControlModeFilterPop.destroyPopupWindow();
        }
    }

    public void clearScenarioBriefList() {
        mCardLogic.clearScenarioBriefList();
        updateHasDataFlag();
    }

    /**
     * Used by onRefreshFragmentsResult when a refresh ran offline.
     */
    public void clearScenarioBriefListDueToFailure() {
        mCardLogic.clearScenarioBriefDueToFailure();
        updateHasDataFlag();
    }

    @Override
    public void deleteWithAnimation(String scenarioId) {
        mCardLogic.deleteWithAnimation(scenarioId);
        mBgDisplay.displayNormal(true);
    }

    /**
     * Closes the deleting dialog if it is visible and resets the retry count so the next deletion
     * starts from zero.
     */
    @Override
    public void deletionFinish() {
        if (deletingDialog.isVisible()) {
            deletingDialog.dismissAllowingStateLoss();
        }
        initDeleteRetryTimes();
    }

    @Override
    public String getPageId() {
        return "page_mine_scenario";
    }

    @Override
    public MineViewModel getViewModel() {
        return mCardLogic.getViewModel();
    }

    @Override
    public void hideProgressLayout() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads toolBar's layout height as the slide distance: moveUp starts the content one toolbar
     * height lower and slides it to its place while the toolbar fades, moveDown starts it one
     * height higher. The shrink animator takes the search box's start margin to its current margin
     * plus the back button's width, making room for the button that search shows, and the widen
     * animator returns it to 0.
     */
    public void initAnimation() {
        appearAnimation = new AlphaAnimation(0.0f, 1.0f);
        appearAnimation.setDuration(ANIMATION_DURATION);
        disappearAnimation = new AlphaAnimation(1.0f, 0.0f);
        disappearAnimation.setDuration(ANIMATION_DURATION);
        final ViewGroup.LayoutParams layoutParams = toolBar.getLayoutParams();
        moveUpAnimation = new TranslateAnimation(0f, 0f, layoutParams.height, 0f);
        moveUpAnimation.setDuration(ANIMATION_DURATION);
        // 当动画截止时，保证视图保持最后一帧的位置
        moveUpAnimation.setFillAfter(true);
        moveDownAnimation = new TranslateAnimation(0, 0, -layoutParams.height, 0);
        moveDownAnimation.setDuration(ANIMATION_DURATION);
        moveDownAnimation.setFillAfter(true);
        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) svCardSearchScene.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) searchBackBtn.getLayoutParams();
        viewWrapper = new ViewWrapper(svCardSearchScene);
        ObjectAnimator objectAnimator = new ObjectAnimator();
        searchShorterAnimator = ObjectAnimator.ofInt(viewWrapper, "marginStart", layoutParams1.getMarginStart() + layoutParams2.width);
        searchShorterAnimator.setDuration(ANIMATION_DURATION);
        objectAnimator = new ObjectAnimator();
        searchLongerAnimator = ObjectAnimator.ofInt(viewWrapper, "marginStart", 0);
        searchLongerAnimator.setDuration(ANIMATION_DURATION);
        // The toolbar is set to GONE when the upward slide starts, which is the state
        // resetSearchStatus checks before running the reverse animations.
        moveUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (toolBar != null && toolBar.getVisibility() == View.VISIBLE) {
                    toolBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Do nothing.
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Do nothing.
            }
        });
    }

    /**
     * Updates the has-data flag first. In the voice assistant, an instance created with fromVaSpec
     * publishes JUMP_TO_DISCOVERY_FRAGMENT; every other case posts the static ScenarioFragment
     * jump so it runs after the current message.
     */
    @Override
    public void jumpToDiscoveryPage() {
        updateHasDataFlag();
        if (AppUtils.isVassistant()) {
            FastLogger.info("fromVassistantFragment" + fromVaSpec);
            if (!fromVaSpec) {
                new Handler().post(ScenarioFragment::jumpToDiscoveryPageInner);
            } else {
                LifeCycleBus.getInstance().publish("JUMP_TO_DISCOVERY_FRAGMENT", "");
            }
        } else {
            new Handler().post(ScenarioFragment::jumpToDiscoveryPageInner);
        }
    }

    /**
     * Shows cached cards first and, when the cache is not empty, tells the scenario page that
     * background loading finished, then starts a silent server refresh.
     */
    public void loadByCacheAndRefresh() {
        FastLogger.info("MineFragment load with cache");
        SwitchPhoneUtil.setContext(getContext());
        mCardLogic.getViewModel().loadMineCardsFromCache();
        if (CollectionUtils.isNotEmpty(mCardLogic.getViewModel().getAllBriefs())) {
            LifeCycleBus.getInstance()
                    .publishDirect("ScenarioFragment_bg_load_finish", 1);
        }
        refreshFragments(true);
    }

    /**
     * Also recomputes the grid span count from the current screen columns.
     */
    public void notifyMineDataSetChange() {
        if (mCardLogic != null) {
            mCardLogic.notifyMineDataSetChange();
            int spanCount = mAutoScreenColumn.getSpanCount4CardRecyclerView();
            mCardLogic.updateSpanCount(spanCount);
        }
    }

    /**
     * Each live data of the view model is observed with the view's lifecycle owner, and every
     * emitted Command is executed against this fragment through IExecutor.
     */
    public void observe() {
        IterableX.forEach(mCardLogic.getViewModel().getLiveData(),
                mineLiveData -> mineLiveData.observe(getViewLifecycleOwner(), (Observer<Command>) command -> {
                    command.execute(this);
                }));
    }

    /**
     * Result code 5008 with data carries the user's data-sync choice: the tips flag is cleared,
     * the choice is stored as a string under dateFusionUserSwitch, and two events follow, 1010 to
     * refresh the scenes and 1016 on the cloud-setting topic.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 根据resultCode判断返回数据
        if (resultCode == 5008 && data != null) {
            isShowDataSyncTips = false;
            SafeIntent safeIntent = new SafeIntent(data);
            // 返回的数据
            boolean updateData = safeIntent.getBooleanExtra("userDateSwitch", false);
            DataStore.getInstance().putString("dateFusionUserSwitch", String.valueOf(updateData));
            LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1010);
            LifeCycleBus.getInstance().publish("CLOUD_SETTING_DONE_GET", 1016);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (AppUtils.isVassistant()) {
            return;
        }
        // The back callback is tied to this fragment's lifecycle and is not added in the voice
        // assistant app. It leaves search mode; outside search it passes the press on.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (mCardLogic.getViewModel().isInSearch()) {
                    resetSearchStatus();
                } else {
                    // Disabling this callback before forwarding lets the dispatcher reach the next
                    // callback or the activity's default handling instead of calling this one
                    // again; it is enabled again right after.
                    setEnabled(false);
                    requireActivity().getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        clearPopupWindow();
    }

    /**
     * Restores fromVaSpec, since a recreated instance comes back through the no-argument
     * constructor, and records the start time for the first-open delay report.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            fromVaSpec = savedInstanceState.getBoolean("fromVaSpec");
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    public View onCreateViewImpl(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FastLogger.debug("onCreateView");
        super.onCreateViewImpl(inflater, container, savedInstanceState);
        // Created here because onViewCreatedImpl reads it for paddings and margins.
        mAutoScreenColumn = new AutoScreenColumn(getContext());
        return inflater.inflate(R.layout.hiscenario_fragment_mine, container, false);
    }

    /**
     * Releases the network listener, the card logic and the deleting dialog, and clears
     * isCreated4Dp so the deep-link helper no longer sees a ready page.
     */
    @Override
    public void onDestroy() {
        SwitchPhoneUtil.clearContext();
        super.onDestroy();
        if (mBgDisplay != null) {
            mBgDisplay.unRegisterNetworkListener();
        }
        NetWorkChangeReceiver.getInstance().unregisterListener(mNetworkChangeListener);

        if (mCardLogic != null) {
            mCardLogic.onDestroy();
        }
        if (deletingDialog != null && deletingDialog.isVisible()) {
            deletingDialog.dismiss();
        }
        deletingDialog = null;
        isCreated4Dp = false;
    }

    @Override
    public void onHiddenChangedImpl(boolean isHidden) {
        super.onHiddenChangedImpl(isHidden);
    }

    /**
     * An offline result clears the list first. A successful refresh shows the normal view, a
     * failed one the load state: isOk false with isOnline false clears the list and then calls
     * displayInitLoad(false, false).
     */
    @Override
    public void onRefreshFragmentsResult(boolean isOk, boolean isOnline) {
        if (!isOnline) {
            clearScenarioBriefListDueToFailure();
        }
        if (isOk) {
            mBgDisplay.displayNormal(isOnline);
        } else {
            mBgDisplay.displayInitLoad(false, isOnline);
        }
        updateHasDataFlag();
    }

    /**
     * Resets search on every resume except the one right after startDetailPage, which consumes the
     * flag. Refreshes the network view, the filter label and the popup label data, and sends the
     * open-delay report on the first resume only.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        netWorkView.updateNetworkState(WiFiUtil.isNetworkConnected(requireContext()));
        if (!needResolvedSearchStatusWhenResume) {
            resetSearchStatus();
        } else {
            needResolvedSearchStatusWhenResume = false;
        }
        FastLogger.info("MineFragment onResume");
        updateFilterLayout();
        mCardLogic.initPopLabelData();
        if (!isFirstEnter) {
            BiUtils.getHiScenarioOpenDelay("hiscenario_open_create_delay", System.currentTimeMillis() - startTime);
            isFirstEnter = true;
        }
        // 处于搜索页面内时，页面边距随之变化
        AutoScreenColumn autoScreenColumn = new AutoScreenColumn(requireContext());
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) FindBugs.cast(rlSearchScene.getLayoutParams());
        // Start and end margins are the base left/right margin minus the card margin (the pad
        // value in pad portrait) plus the item left/right margin; for example 24 - 8 + 4 gives
        // 20px on each side.
        layout.setMarginStart(
                autoScreenColumn.getBasicLRMargin() - (DensityUtils.isPadPortrait(autoScreenColumn.getContext())
                        ? ScreenType.SCREEN_PAD.getCardMargin4CardRecyclerView()
                        : autoScreenColumn.getCardMargin4CardRecyclerView())
                        + autoScreenColumn.getBaseItemLeftRightMargin());
        layout.setMarginEnd(
                        autoScreenColumn.getBasicLRMargin() - (DensityUtils.isPadPortrait(autoScreenColumn.getContext())
                        ? ScreenType.SCREEN_PAD.getCardMargin4CardRecyclerView()
                        : autoScreenColumn.getCardMargin4CardRecyclerView())
                        + autoScreenColumn.getBaseItemLeftRightMargin());
        rlSearchScene.setLayoutParams(layout);

        // 未登录时，不进行内容加载
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            onLogoutHuaWeiAccountImpl();
            return;
        }
        mCardLogic.queryStatus();
        batchAddReturnOperation();
    }

    /**
     * Stores fromVaSpec so onCreate can restore it.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("fromVaSpec", fromVaSpec);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Resolves the views, builds mBgDisplay before initWithMineCardLogic because MineCardLogic is
     * given it, then sets up popups, search, the order menu, bus listeners and animations.
     * initListener runs after mCardLogic exists, and initAnimation after the toolbar and search
     * views have been looked up.
     */
    @Override
    public void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // 配置软键盘布局方式（adjustPan & stateAlwaysHidden）
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (getParentFragment() != null && getParentFragment().getView() != null) {
            toolBar = getParentFragment().getView().findViewById(R.id.toolbar);
        }
        mineFragment = view.findViewById(R.id.mine_fragment);
        mCardRecyclerView = view.findViewById(R.id.recyclerView);
        filterCategoryPopScene = view.findViewById(R.id.tvSelectPopScene);
        llAllRoomScene = view.findViewById(R.id.ll_all_room_scelet_pop_scene);
        llOrderScene = view.findViewById(R.id.ll_order_right_pop_scene);
        rlSearchScene = view.findViewById(R.id.ll_layout_search_input_view);
        svCardSearchScene = view.findViewById(R.id.sv_search_card_input);
        interceptSearchView = view.findViewById(R.id.intercept_search_view);
        searchBackBtn = view.findViewById(R.id.iv_cancel);
        mineFragmentShadow = view.findViewById(R.id.mine_fragment_shadow);
        mineFragmentShadow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 响应触摸事件
                resetSearchStatus();
                return true;
            }
        });
        // Insets the filter text by the base margin minus the card margin plus the item margin
        // plus 12dp; the same sum is used below as the order icon's end margin.
        filterCategoryPopScene.setPaddingRelative(
                mAutoScreenColumn.getBasicLRMargin() - CardRecyclerView.getCardMargin(mAutoScreenColumn)
                        + mAutoScreenColumn.getBaseItemLeftRightMargin() + SizeUtils.dp2px(12), 0, 0, 0);
        filterNumPopScene = view.findViewById(R.id.ivSelectPopScene);
        orderPopScene = view.findViewById(R.id.ivOrderPopScene);
        ViewGroup.LayoutParams originLp = orderPopScene.getLayoutParams();
        // Reuses the existing params when they already carry margins; otherwise plain params are
        // wrapped in new margin params.
        ViewGroup.MarginLayoutParams lp = originLp instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) originLp
                : new ViewGroup.MarginLayoutParams(originLp);

        lp.setMargins(0, 0,
                mAutoScreenColumn.getBasicLRMargin() - CardRecyclerView.getCardMargin(mAutoScreenColumn)
                        + mAutoScreenColumn.getBaseItemLeftRightMargin() + SizeUtils.dp2px(12), 0);
        LinearLayout emptySceneView = view.findViewById(R.id.ll_empty_scene);
        emptySceneView.setVisibility(View.VISIBLE);
        // Tapping the empty view starts a non-silent refresh, which shows the loading state first.
        emptySceneView.setOnClickListener(v -> {
            refreshFragments(false);
        });
        mProgressLayout = view.findViewById(R.id.progress_layout);
        mProgressLayout.setVisibility(View.GONE);
        netWorkView = view.findViewById(R.id.hnk_no_network_view);
        mBgDisplay = new BgDisplay(view);
        mBgDisplay.displayInit();
        // The scroll container's side padding is the base margin minus the card margin.
        int lrPadding = mAutoScreenColumn.getBasicLRMargin() - CardRecyclerView.getCardMargin(mAutoScreenColumn);
        FastLogger.info("getBasicLRMargin is {}, cardMargin is {}, lrPadding is {}", mAutoScreenColumn.getBasicLRMargin(),
                CardRecyclerView.getCardMargin(mAutoScreenColumn), lrPadding);
        OverScrollLayout overScrollLayout = view.findViewById(R.id.overScrollLayout);
        overScrollLayout.setPadding(lrPadding, 0, lrPadding, 0);
        overScrollLayout.setHeaderViewId(new PullProgressView(requireContext()));
        // Pull-to-refresh toasts when offline and then calls refreshScene; the pull header is
        // closed 500 ms later whether or not the refresh has finished.
        overScrollLayout.setOnRefreshListener(new OverScrollLayout.OnRefreshListenerAdapter() {
            @Override
            public void onRefresh() {
                if (!WiFiUtil.isNetworkConnected(getContext())) {
                    ToastHelper.showToast(R.string.hiscenario_network_no);
                }
                refreshScene();
                overScrollLayout.postDelayed(overScrollLayout::refreshComplete, 500);
            }
        });
        initWithMineCardLogic();
        mAllRoomFilterPop = new AllRoomSelectScenePop(getContext());
        mControlModeFilterPop = new ControlModeSelectPop(getContext());
        initSearchSceneFunction();
        initOrderSceneFunction();
        mCardRecyclerView.applyStartEndMargin(mAutoScreenColumn);
        // Any network change re-runs the initial background display; onDestroy passes this
        // listener to unregisterListener.
        mNetworkChangeListener = (isConnected) -> onRefreshBgDisplayImpl();
        deletingDialog = new CommonProcessingDialog(getResources().getString(R.string.hiscenario_deleting));
        initDeleteRetryTimes();
        initListener();
        initAnimation();
        frameLayoutContent = view.findViewById(R.id.frameLayout_content);
        filterCategoryPopScene.setOnClickListener(new MultiClickUtils.AntiShakeListener() {
            @Override
            public void onEffectiveClick(View v) {
                filterPopShowClick();
            }
        });
        filterNumPopScene.setOnClickListener(new MultiClickUtils.AntiShakeListener() {
            @Override
            public void onEffectiveClick(View v) {
                filterPopShowClick();
            }
        });
        orderPopScene.setOnClickListener(new MultiClickUtils.AntiShakeListener() {
            @Override
            public void onEffectiveClick(View v) {
                orderPopShowClick(v);
            }
        });
        checkFgcPrivacySwitch();
        // Set last, so the deep-link helper's isPageReady is true only after setup is complete,
        // and never for an instance created with fromVaSpec.
        isCreated4Dp = !fromVaSpec;
        clearDialog();
    }

    /**
     * Device info is refreshed on a background thread alongside the card query. A non-silent
     * refresh shows the loading view first; the data-sync status is queried on every refresh.
     */
    public void refreshFragments(boolean isSilence) {
        AsyncTask.execute(SceneFragmentHelper::initDeviceInfo);
        // 非静默加载时，先展示加载中界面
        if (!isSilence) {
            disPlayInitLoadImpl();
        }
        mCardLogic.getViewModel().notifyServerQueryCards(isSilence);
        // 主动触发查询数据融合开关回调逻辑
        checkDataSyncTipsStatus();
    }

    /**
     * Leaves search mode: clears the query without submitting, restores the unfocused hint, drops
     * focus, restores all cards and recomputes the filter row. Does nothing once the fragment is
     * detached.
     */
    public void resetSearchStatus() {
        if (!isAdded()) {
            return;
        }
        svCardSearchScene.setQuery("", false);
        svCardSearchScene.setQueryHint(getString(R.string.hiscenario_mine_card_search_hint_va));
        svCardSearchScene.clearFocus();
        mCardLogic.resetSearchMineCard();
        mBgDisplay.displayNormal(true);
        checkAndInitOrderAndFilterBySize();
        searchBackBtn.setVisibility(View.GONE);
        mineFragmentShadow.setVisibility(View.GONE);
        // The reverse animations run only when search had hidden the toolbar, so repeated calls,
        // as on most resumes, do not replay them.
        if (toolBar != null && toolBar.getVisibility() == View.GONE) {
            toolBar.setVisibility(View.VISIBLE);
            toolBar.startAnimation(appearAnimation);
            mineFragment.startAnimation(moveDownAnimation);
            searchLongerAnimator.start();
        }
    }

    public void sceneDataSyncHandling() {
        mCardLogic.getViewModel().whetherToDisplaySceneDataSyncTips();
    }

    public void scrollToHeader() {
        mCardRecyclerView.smoothScrollToPosition(0);
    }

    public void setControllerForMineViewModel() {
        mCardLogic.getViewModel().setController(new MySkillsViewModelController());
    }

    public void setDp2Discover(boolean dp2Discover) {
        isDp2Discover = dp2Discover;
    }

    public void setNeedResolvedSearchStatusWhenResume(boolean needResolvedSearchStatusWhenResume) {
        this.needResolvedSearchStatusWhenResume = needResolvedSearchStatusWhenResume;
    }

    @Override
    public void showSceneDataSyncTipsHandling(WhetherToDisplaySceneDataSyncTips value) {
        FastLogger.info("offline showSceneDataSyncTipsHandling(WhetherToDisplaySceneDataSyncTips tips)");
    }

    /**
     * Empty JSON, a missing connection or a card no longer in the view model each stop the jump.
     */
    @Override
    public void startDetailPage(String json, ExecuteStatus executeStatus, String roomId) {
        // 搜索进入的详情页面，退出详情页后继续展示搜索的场景，依然还原本地的搜索状态。
        if (TextUtils.isEmpty(json)) {
            return;
        }

        if (!WiFiUtil.isNetworkConnected(getActivity())) {
            ToastHelper.showToastOffset(R.string.hiscenario_network_no);
            return;
        }

        if (!mCardLogic.getViewModel().isCardExist(json)) {
            FastLogger.error("card gone missing, cannot start current page.");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("sceneJsonString", json);
        intent.putExtra("scene_execute_status", executeStatus);
        intent.putExtra("scene_card_roomid", roomId);
        // Tells the detail page whether the card was opened from search; the flag set below keeps
        // this page's search results when it resumes.
        intent.putExtra("fromMineSearch", getViewModel().isInSearch());
        needResolvedSearchStatusWhenResume = true;
        intent.setClass(requireContext(), SceneDetailActivity.class);
        IntentJumpUtil.jumpForResult(this, "cardInMinePage", intent, 0);
    }

    public void updateHasDataFlag() {
        boolean isHasDataFlag = mCardLogic.isHasDataFlag();
        mBgDisplay.setHasDataFlag(isHasDataFlag);
    }

    /**
     * The banner is added only when requested and both week and month are non-zero; for example
     * (true, 3, 0) removes it and clears isShowDataSyncTips.
     */
    public void updateShowSceneDataSyncAddBanner(boolean displaySceneDataSyncTips, int week, int month) {
        if (mCardLogic == null) {
            return;
        }
        if (displaySceneDataSyncTips && week != 0 && month != 0) {
            mCardLogic.addSceneDataSyncTips(week, month);
        } else {
            mCardLogic.removeSceneDataSyncTips();
            isShowDataSyncTips = false;
        }
    }

    /**
     * Called while the cloud still reports the scenario as deleting. The processing dialog is
     * shown once, guarded by its own showing flag as well as isVisible, since the show transaction
     * commits asynchronously. Each call schedules another delete attempt one second later until
     * the count passes 3: calls 1 to 3 retry, and the fourth dismisses the dialog, shows the
     * failure toast and resets the count.
     */
    @Override
    public void waitingForDeletionFinish(String scenarioId, List<String> deviceList, boolean recordHistoryBehavior) {
        if (!deletingDialog.isVisible()) {
            // 防止同一弹框重复显示
            if (!deletingDialog.showing) {
                deletingDialog.show(getChildFragmentManager(), "CommonProcessingDialog");
                deletingDialog.showing = true;
            }
        }
        sceneDeletionRetryTimes++;
        FastLogger.info("scenarioId = {} is deleting by cloud, waiting for finish", SecurityUtils.fuzzyData(scenarioId));
        if (sceneDeletionRetryTimes > 3) {
            FastLogger.error("Already retry 3 times, delete failed.");
            deletingDialog.dismissAllowingStateLoss();
            ToastHelper.showToast(R.string.delete_failure_va);
            initDeleteRetryTimes();
            return;
        }
        new Handler().postDelayed(
                () -> mCardLogic.deleteScenarioFromCloud(scenarioId, deviceList, recordHistoryBehavior), 1000);
    }

    /**
     * Maps the stored order key to menu position 0, 1 or 2; an unknown key leaves the current
     * selection as it is.
     */
    private void updateCheckedStatus() {
        if(orderScenePopWindow.getAddMenuItems() == null) {
            FastLogger.error("orderScenePopWindow addMenuItems is null");
            return;
        }
        if ("default".equals(getViewModel().getLastOrder())) {
            orderScenePopWindow.getAddMenuItems().updateForSelect(0, true);
        }
        if ("createTime".equals(getViewModel().getLastOrder())) {
            orderScenePopWindow.getAddMenuItems().updateForSelect(1, true);
        }
        if ("executeTime".equals(getViewModel().getLastOrder())) {
            orderScenePopWindow.getAddMenuItems().updateForSelect(2, true);
        }
    }

    /**
     * Refreshes the filter label, with the displayed count in parentheses, and the order icon;
     * skipped while searching. The size check at the end also sets the row's visibility.
     */
    private void updateFilterLayout() {
        if (mCardLogic.getViewModel().isInSearch()) {
            return;
        }
        if (AbTestConfig.enabled) {
            // No current room shows the category alone; room id "-999999" with category type 0
            // shows the all-events text; any other pair shows "room/category", for example
            // "Kitchen/Lighting (5)" after the count is added.
            String filterStr = getViewModel().getCurrentRoom() == null
                    ? getViewModel().getCurrentCategory().getValue()
                    : Objects.equals(getViewModel().getCurrentRoom().getValueId(), "-999999")
                    && getViewModel().getCurrentCategory().getType() == 0
                    ? getString(R.string.hiscenario_device_select_event_all)
                    : getViewModel().getCurrentRoom().getValue() + "/" + getViewModel().getCurrentCategory().getValue();
            filterStr += " (" + getViewModel().getDisplayBriefs().size() + ")";
            filterCategoryPopScene.setText(filterStr);
            // 设置排序方式为默认方式
            if (!"default".equals(getViewModel().getLastOrder())) {
                resetDefault();
            }
        } else {
            if (getViewModel().getCurrentControlMode() != null) {
                String controlModeText =
                        getViewModel().getCurrentControlMode().getValue() + " (" + getViewModel().getDisplayBriefs().size() + ")";
                filterCategoryPopScene.setText(controlModeText);
            } else {
                final String text =
                        getString(R.string.hiscenario_device_filter_all) + " (" + getViewModel().getDisplayBriefs().size() + ")";
                filterCategoryPopScene.setText(text);
            }

            if ("default".equals(getViewModel().getLastOrder())) {
                orderPopScene.setImageResource(R.drawable.hiscenario_mine_order_ic_public_shuffle);
            } else {
                orderPopScene.setImageResource(R.drawable.hiscenario_mine_order_ic_public_shuffle_blue);
            }
        }
        checkAndInitOrderAndFilterBySize();
    }

    @Keep
    public class ViewWrapper {
        View target;

        public ViewWrapper(View target) {
            this.target = target;
        }

        public int getMarginStart() {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
            int weight = layoutParams.getMarginStart();
            return weight;
        }

        public void setMarginStart(int weight) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
            layoutParams.setMarginStart(weight);
            target.setLayoutParams(layoutParams);
            target.requestLayout();
        }
    }

    /**
     * Static, so it reaches the page only through LifeCycleBus and the static fields: onDeferred
     * stores this helper so BgDisplay shows loading, refreshPage clears it, onRetryLater and
     * onRetryFailed publish 1023 and 1025, onRefreshed asks for a non-silent refresh, and
     * isPageReady reports isCreated4Dp.
     */
    public static class JumpFromDeepLinkImpl extends JumpFromDeepLink {
        public JumpFromDeepLinkImpl() {
            super(JumpFromDeepLink.TargetPage.MY_SCENES);
        }

        @Override
        public void refreshPage() {
            MineFragment.setJumpFromDeepLink(null);
        }

        @Override
        public void onRetryLater() {
            LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1023);
        }

        @Override
        public boolean isPageReady() {
            return isCreated4Dp;
        }

        @Override
        public void onRetryFailed() {
            LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1025);
        }

        @Override
        public void onRefreshed() {
            LifeCycleBus.getInstance().publish("REFRESH_FRAGMENTS", Boolean.FALSE);
        }

        @Override
        public void onDeferred() {
            MineFragment.setJumpFromDeepLink(this);
        }
    }

    public class SearchViewQueryTextListener implements SearchView.OnQueryTextListener {
        private SearchViewQueryTextListener() {
        }

        @Override
        public boolean onQueryTextSubmit(String queryStr) {
            svCardSearchScene.clearFocus();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String key) {
            // An empty query stays in search mode with the focused hint, and search("") then
            // brings the shadow back.
            if (TextUtils.isEmpty(key)) {
                svCardSearchScene.setQueryHint(getString(R.string.hiscenario_mine_card_focused_search_hint_va));
            } else {
                key = key.trim();
                boolean isContainSpecialChars = false;
                // Each pattern is removed in turn, and a change in length marks that something was
                // stripped; for example "lamp!" becomes "lamp" and sets the flag.
                for (String regular : NOT_ALLOWED_CHARS) {
                    // 去除不允许的特殊字符
                    int length = key.length();
                    key = key.replaceAll(regular, "");
                    if (length != key.length()) {
                        isContainSpecialChars = true;
                    }
                }

                // 含有特殊字符时，进行toast提示
                if (isContainSpecialChars) {
                    // Writing the cleaned text back re-enters onQueryTextChange through the
                    // SearchView's text watcher, and that call performs the search.
                    svCardSearchScene.setQuery(key, false);
                    ToastHelper.showToast(R.string.hiscenario_cannot_contains_special_chars_va);
                    return false;
                }
                // 限制输入最大长度
                else if (key.length() > 64) {
                    // A 70-character query keeps its first 64 characters, which are written back
                    // and then searched through the same re-entry.
                    key = SafeString.substring(key, 0, 64);
                    svCardSearchScene.setQuery(key, false);
                    ToastHelper.showToast(R.string.hiscenario_rename_max_limit);
                    return false;
                }


            }
            return search(key);
        }
    }

    /**
     * Page-specific hooks for the shared background displayer; each returns 0 or the result of one
     * of its display helpers.
     */
    public final class BgDisplay extends BackgroundDisplayer {
        public BgDisplay(View view) {
            super(view);
        }

        @Override
        public boolean isJumpFromDeepLink() {
            return mJumpFromDeepLink != null;
        }

        /**
         * Checks run in order: offline returns 0 at once, then network initialisation, account
         * login, and cloud login in the smart-home app. A pending deep link, and for the login
         * case also a jump to discovery, shows loading instead of an error text.
         */
        @Override
        public int onDisplayInit() {
            if (!WiFiUtil.isNetworkConnected(MineFragment.this.requireContext())) {
                return 0;
            }
            HiScenario hiscenario = HiScenario.INSTANCE;
            if (!hiscenario.isNetworkInit()) {
                FastLogger.error("Network not ready");
                return isJumpFromDeepLink() ? displayLoading()
                        : displayEmptyWordOnly(R.string.hiscenario_card_loading_fail_va);
            }
            if (!hiscenario.tryAccountLoggedIn()) {
                FastLogger.error("Not login HuaWei ID");
                if (isJumpFromDeepLink() || isDp2Discover) {
                    return displayLoading();
                } else if (hiscenario.getAccountLoggedStat() == -1) {
                    // With login state -1, a true InitUtil.checkIfAccountLogin gives the
                    // load-failure text; otherwise the not-logged-in text with its retry line.
                    return InitUtil.checkIfAccountLogin(MineFragment.this.getContext()) ? displayEmptyWordOnly(R.string.hiscenario_card_loading_fail_va) : displayEmptyWordOnly(R.string.hiscenario_not_log_in, R.string.hiscenario_login_then_retry);
                } else {
                    return 0;
                }
            }
            if (!hiscenario.isCloudLoggedIn() && AppUtils.isSmarthome()) {
                FastLogger.error("Not login cloud");
                return isJumpFromDeepLink() ? displayLoading() : 0;
            }
            return 0;
        }

        /**
         * Always tells the scenario page that background loading finished, then returns 0 for a
         * non-empty list. An empty search result shows the no-card text unless the state is
         * EMPTY_FOCUSED, where search has already shown the shadow.
         */
        @Override
        public int onDisplayNormal() {
            LifeCycleBus.getInstance()
                    .publishDirect("ScenarioFragment_bg_load_finish", 1);
            if (!mCardLogic.getViewModel().isEmpty()) {
                return 0;
            }
            if (MineFragment.this.mCardLogic.getViewModel().isInSearch()) {
                if (mCardLogic.getViewModel().getSearchState() != Search.State.EMPTY_FOCUSED) {
                    return displayEmptyWordOnly(R.string.hiscenario_no_searched_card_va, null, fromVaSpec);
                } else {
                    return 0;
                }
            }

            HiScenario hiscenario = HiScenario.INSTANCE;
            if (!hiscenario.isAccountLoggedIn()) {
                return isJumpFromDeepLink() || isDp2Discover ? displayLoading()
                        : hiscenario.getAccountLoggedStat() == -1 ?
                                (InitUtil.checkIfAccountLogin(MineFragment.this.getContext()) ? displayEmptyWordOnly(R.string.hiscenario_card_loading_fail_va) : displayEmptyWordOnly(R.string.hiscenario_not_log_in, R.string.hiscenario_login_then_retry)) : 0;
            }
            // With no cards but a successful load, the no-card text is paired with a
            // go-to-discovery prompt; a failed load shows only the load-failure text.
            if (mCardLoadingOK) {
                SpannableString prompt = new SpannableString(MineFragment.this.getString(R.string.hiscenario_go_to_discovery_page_va));
                // The medium font family is applied across the whole prompt, like the size and
                // colour spans below.
                String fontFamily =
                        AppContext.getContext().getString(R.string.emui_text_font_family_medium);
                prompt.setSpan(new TypefaceSpan(fontFamily), 0, prompt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 设置文本大小（12sp）
                prompt.setSpan(new AbsoluteSizeSpan(12, true), 0, prompt.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 设置文本颜色
                prompt.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MineFragment.this.requireContext(), R.color.hiscenario_colorPrimary)), 0,
                        prompt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return displayEmptyWordOnly(R.string.hiscenario_no_card_va, prompt, fromVaSpec);
            }
            return displayEmptyWordOnly(R.string.hiscenario_card_loading_fail_va);
        }
    }
}
