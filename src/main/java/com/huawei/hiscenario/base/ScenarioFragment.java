/*
 * Hosts a tabbed screen: a tab strip over a ViewPager whose pages (a mine page, a discovery page,
 * or both) are chosen from UiOptions parsed out of the fragment arguments in onCreate. The view
 * content is built in initContent, either at once or, in the smart-home app, when the main looper
 * goes idle. A static mInstance is set when the view is created or resumed and cleared when the
 * view is destroyed, so static helpers can switch tabs or forward login changes. LifeCycleBus
 * events subscribed in onCreate drive the loading background and the update guide. Actions meant
 * for the mine tab wait in a queue, de-duplicated by identifier, until that tab is selected or the
 * fragment resumes.
 */
package com.huawei.hiscenario.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.BackgroundDisplayer;
import com.huawei.hiscenario.CreatePopupWindow;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.PopupMenuHelper;
import com.huawei.hiscenario.TabLayout2;
import com.huawei.hiscenario.base.fragment.NewLazyFragment;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.AutoCreateActivity;
import com.huawei.hiscenario.create.ManualCreateActivity;
import com.huawei.hiscenario.create.view.CardRecyclerView;
import com.huawei.hiscenario.create.view.MyViewPager;
import com.huawei.hiscenario.detail.view.HwPopupWindow;
import com.huawei.hiscenario.discovery.DiscoveryFragment;
import com.huawei.hiscenario.mine.MineFragment;
import com.huawei.hiscenario.mine.utils.SwitchPhoneUtil;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.hiscenario.util.NavigationUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ScenarioFragment extends NewLazyFragment implements NavigationUtils.NavigationShowUpListener {
    /**
     * Read by every static helper, which returns early (or returns -1 or null) when it is null. It
     * is set in onCreateViewImpl and onResumeImpl and cleared in onDestroyView.
     */
    public static ScenarioFragment mInstance;

    private static final String KEY_CURRENT_INDEX = "currentIndex";

    /**
     * Static, so it is shared by all instances; onResumeImpl sets it true and hidePage sets it
     * false.
     */
    private static boolean isShown = true;

    /**
     * Identifiers of actions already run or queued for the mine tab. Each bus handler adds its key
     * before acting, and nothing removes it until onDestroy, so each keyed action happens at most
     * once per fragment lifetime.
     */
    private Set<String> mySceneResumeActQueueIdentifier = new HashSet<>();

    /**
     * FIFO of actions that must wait until the mine tab is the current page; filled by the bus
     * handlers and drained by consumeMySceneResumeActQueue.
     */
    private Deque<Runnable> mySceneResumeActQueue = new LinkedList<>();

    private TabLayout2 mTabLayout;

    /**
     * Tab restored from saved state. The value -1 means nothing was restored, and initViewPager
     * then starts at tab 0.
     */
    private int currentIndex = -1;

    /**
     * Pages in tab order, built in onCreate from fragmentFlags. The adapter and the tab-selection
     * checks index into it live, and onDestroy clears it and sets it to null.
     */
    private List<Fragment> mFragments;

    private MyViewPager mViewPager;

    private HwPopupWindow popupWindow;

    private CreatePopupWindow createPopupWindow;

    private View firstUpdateGuide;

    private AutoScreenColumn mAutoScreenColumn;

    private UiOptions mUiOptions;

    private MineFragment mineFragment;

    private DiscoveryFragment discoveryFragment;

    /**
     * When true, initViewPager opens tab 1 and resets this flag to false, onViewCreatedImpl skips
     * the loading background, and initUi builds the content synchronously. Being static, it
     * applies to whichever instance builds next.
     */
    private static boolean isDp2Discover;

    private NavigationUtils.NavigationShowUpListener navListener;

    private ScenarioBgDisplay bgDisplay;

    /**
     * Bitwise OR of every "from" value received on the background-load-finish event. The value 3
     * (1|2) means both pages have reported.
     */
    private int fromCount;

    /**
     * Set at the end of initContent, so it stays false if initContent returned early because the
     * view was gone.
     */
    private boolean isInited;

    public ScenarioFragment() {
        FastLogger.debug("ScenarioFragment init");
    }

    /**
     * Asks each MineFragment in the page list to clear its popup; pages of other types are
     * skipped.
     */
    private void clearPopupWindow() {
        IterableX.forEachNullable(mFragments, item -> {
            if (item instanceof MineFragment) {
                MineFragment mine = (MineFragment) item;
                mine.clearPopupWindow();
            }
        });
    }

    /**
     * Actions run only while the mine tab is the current page. Otherwise they stay queued until
     * the next page selection or resume. They run in the order they were offered, and poll removes
     * each one before it runs.
     */
    private void consumeMySceneResumeActQueue() {
        if (!isMyScenesTabSelected() || !CollectionUtils.isNotEmpty(mySceneResumeActQueue)) {
            return;
        }
        // The loop repeats until the deque is empty, so any action offered while draining also
        // runs in this pass.
        while (!mySceneResumeActQueue.isEmpty()) {
            OptionalX.ofNullable(mySceneResumeActQueue.poll()).ifPresent(Runnable::run);
        }
    }

    private void dealSwitchPhoneScene(Object msg) {
        // The bus payload is treated as the list of scene briefs to sync and is handed to
        // SwitchPhoneUtil.
        final List<ScenarioBrief> needSyncSceneIds = FindBugs.cast(msg);
        SwitchPhoneUtil.dealSwitchPhoneAction(needSyncSceneIds);
    }

    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Click handler for the update-guide overlay. It hides the overlay and restores the
     * sub-background colour on the navigation and status bars. Without both an activity and a
     * context it does nothing, and the overlay stays visible.
     */
    private void firstUpdateGuideOnClick(View frameLayout) {
        if (getActivity() == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        frameLayout.setVisibility(View.GONE);
        ScreenUtils.getInstance().setNavAndStatusBarColor(
            ContextCompat.getColor(getContext(), R.color.hiscenario_color_sub_background), getActivity());
    }

    /**
     * Builds BI content from the target's simple class name. ManualCreateActivity gives
     * {"card_type":1}, AutoCreateActivity gives {"card_type":3}, and any other class gives
     * {"card_type":-1}. Because only the simple name is compared, any class sharing that simple
     * name matches as well.
     */
    private static String getContentForCreateScene(Class<?> clazz) {
        JsonObject jsonObject = new JsonObject();
        if ("ManualCreateActivity".equals(clazz.getSimpleName())) {
            jsonObject.addProperty("card_type", 1);
            return jsonObject.toString();
        } else if ("AutoCreateActivity".equals(clazz.getSimpleName())) {
            jsonObject.addProperty("card_type", 3);
            return jsonObject.toString();
        }

        jsonObject.addProperty("card_type", -1);
        return jsonObject.toString();
    }

    /**
     * For example, index 1 yields {"position":1}.
     */
    private static String getContentForPageChange(int currentIndex) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("position", currentIndex);
        return jsonObject.toString();
    }

    /**
     * Reads the live instance, not the receiver. It returns -1 when there is none, and
     * onSaveInstanceState stores that value as is; a restored -1 then makes initViewPager fall
     * back to tab 0.
     */
    public static int getCurrentItem() {
        if (mInstance == null) {
            FastLogger.debug("mThisPtr is null");
            return -1;
        }
        return mInstance.mViewPager.getCurrentItem();
    }

    /**
     * Returns null when no view-holding instance exists, or when the discovery page was not
     * created for the current flags.
     */
    public static DiscoveryFragment getDiscoveryFragment() {
        return mInstance == null ? null : mInstance.discoveryFragment;
    }

    /**
     * Inserts the given item name into the hiscenario_voice_skills format string to make a menu
     * label.
     */
    private String getItemDesc(int resId) {
        return String.format(getString(R.string.hiscenario_voice_skills), getString(resId));
    }

    /**
     * Shared by onPause and onStop. It marks the page as hidden, then closes both the mine page's
     * popup and this fragment's "more" popup.
     */
    private void hidePage() {
        setIsShown(false);
        clearPopupWindow();
        dismissPopupWindow();
    }

    /**
     * Requires the fragment view. If the view is gone, for example because the idle handler fired
     * after it was destroyed, nothing is built and isInited stays false. The order matters:
     * mViewPager must be assigned before resetViewPagerBottom reads its layout params, and the
     * adapter must be set before initViewPager selects a tab.
     */
    private void initContent() {
        FastLogger.info("ScenarioFragment initContent");
        if (getView() == null) {
            return;
        }
        View view = requireView();

        ViewGroup.LayoutParams leftMarginViewLayoutParams = view.findViewById(R.id.leftMarginView).getLayoutParams();
        // Spacer width = base item margin + (basic LR margin − card margin). For example, basic
        // 24, card 8 and base item 16 give 16 + 16 = 32 px. The right spacer uses the same
        // formula, so both sides are symmetric.
        int leftMarginOffset = mAutoScreenColumn.getBasicLRMargin() - CardRecyclerView.getCardMargin(mAutoScreenColumn);
        leftMarginViewLayoutParams.width = mAutoScreenColumn.getBaseItemLeftRightMargin() + leftMarginOffset;
        ViewGroup.LayoutParams rightMarginViewLayoutParams = view.findViewById(R.id.rightMarginView).getLayoutParams();
        int rightMarginOffset = mAutoScreenColumn.getBasicLRMargin() - CardRecyclerView.getCardMargin(mAutoScreenColumn);
        rightMarginViewLayoutParams.width = mAutoScreenColumn.getBaseItemLeftRightMargin() + rightMarginOffset;

        FrameLayout frameLayoutAdd = view.findViewById(R.id.frameLayoutAdd);
        FrameLayout frameLayoutMore = view.findViewById(R.id.frameLayoutMore);

        AccessibilityAdapter.setBtnWithActionForAccessibility(frameLayoutAdd);
        AccessibilityAdapter.setBtnWithActionForAccessibility(frameLayoutMore);

        frameLayoutAdd.setOnClickListener(this::onAddBtnClicked);
        frameLayoutMore.setOnClickListener(this::showMorePopupMenu);

        firstUpdateGuide = view.findViewById(R.id.first_update_guide);
        // Initial listener only. The switch-phone handler may later replace it with one that also
        // syncs scenes.
        firstUpdateGuide.setOnClickListener(this::firstUpdateGuideOnClick);

        mTabLayout = new TabLayout2(view);
        mViewPager = view.findViewById(R.id.scenarioViewPager);

        resetViewPagerBottom();

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state. The adapter reads mFragments on every call, so the list must not change while the
        // pager uses it.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            @NonNull
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        // With three or more pages, every page is kept alive. With one or two, ViewPager's default
        // limit of one already keeps both pages.
        if (mFragments.size() > 2) {
            mViewPager.setOffscreenPageLimit(mFragments.size());
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int currentIndex) {
                // Each page is told whether it is hidden: false for the selected index and true
                // for every other.
                for (int i = 0; i < mFragments.size(); i++) {
                    boolean isHide = currentIndex != i;
                    mFragments.get(i).onHiddenChanged(isHide);
                }
                BiUtils.getHiScenarioClick("click_tab_switch", "", "",
                        getContentForPageChange(currentIndex), "", "", "");
                // The selected tab is persisted first, and then the queue is drained, so deferred
                // mine-tab actions run as soon as the user lands on that tab.
                SpUtils.saveScenarioTabTag(getContext(), currentIndex);
                consumeMySceneResumeActQueue();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Tab views and titles come from UiOptions; the defaults give two of each, matching the
        // two default pages.
        mTabLayout.initTabs(mUiOptions.tabItemIds, mUiOptions.tabTitleIds);
        // Points TabLayout2 at the same pager and chooses the starting tab.
        initViewPager();
        // Any show or hide of the navigation bar recomputes the pager's bottom margin. This
        // listener is removed in onDestroyView.
        navListener = new NavigationUtils.NavigationShowUpListener() {
            @Override
            public void onHide() {
                resetViewPagerBottom();
            }

            @Override
            public void onShowUp() {
                resetViewPagerBottom();
            }
        };
        NavigationUtils.getInstance().addListener(navListener);
        isInited = true;
        // Builds the "more" popup now that the content exists.
        initDataSyncEntrance();
    }

    /**
     * Builds the add-button menu with two entries, manual and auto, each routed through
     * jumpToCreateScene. With no context, or when detached, it returns and leaves
     * createPopupWindow null.
     */
    private void initCreatepopupWindow() {
        Context context = getContext();
        if (context == null || isDetached()) {
            return;
        }
        FastLogger.info("ScenarioFragment initCreatepopupWindow");
        createPopupWindow = new CreatePopupWindow(HwPopupWindow.buildContentView(context));
        HwPopupWindow.AddMenuItems items = createPopupWindow.addMenuItems();
        items.addWithIcon(getItemDesc(R.string.hiscenario_scene_Manual), R.drawable.hiscenario_create_ic_manual, (v, p) -> {
            FastLogger.info("ScenarioFragment manual create clicked");
            jumpToCreateScene(ManualCreateActivity.class);
        });
        items.addWithIcon(getItemDesc(R.string.hiscenario_scene_auto), R.drawable.hiscenario_create_ic_auto, (v, p) -> {
            FastLogger.info("ScenarioFragment auto create clicked");
            jumpToCreateScene(AutoCreateActivity.class);
        });
        items.done();
    }

    private void initDataSyncEntrance() {
        initPopupWindow();
    }

    private void initListener() {
        // Only the payload 1015 rebuilds the "more" popup; other values are ignored.
        LifeCycleBus.getInstance().subscribe(this, "CLOUD_SETTING_DONE_GET", msg -> {
            if (FindBugs.<Integer>cast(msg) == 1015) {
                initDataSyncEntrance();
            }
        });

        FastLogger.error("ScenarioFragment subscribeDirect loading finish..");
        LifeCycleBus.getInstance().subscribeDirect(this, "ScenarioFragment_bg_load_finish", (msg) -> {
            int from = FindBugs.<Integer>cast(msg);
            // Example: mine reports 1 while the discovery tab is current, so fromCount is 1, no
            // condition matches and loading stays. Discovery then reports 2, fromCount becomes 3
            // and the normal background is shown. fromCount is never reset, so every later event
            // also calls displayNormal.
            fromCount |= from;
            FastLogger.info("ScenarioFragment receive loading finish, from={}", from);
            // 1: mine page finished, 2: discovery page finished, 3: both finished
            if ((from == 1 && isMyScenesTabSelected())
                    || (from == 2 && isDiscoveryScenesTabSelected())
                    || fromCount == 3) {
                bgDisplay.displayNormal(true);
                FastLogger.info("ScenarioFragment loading normal");
            }
        });

        // 监听帐号登录登出
        LifeCycleBus.getInstance().subscribe(this, "ScenarioFragment_on_loginLout", (isLogin) -> {
            // A payload of 1 means login; any other value is handled as a logout.
            if (FindBugs.<Integer>cast(isLogin) == 1) {
                onLoginHuaWeiAccount();
            } else {
                onLogoutHuaWeiAccount();
            }
        });

        // Always switches to index 0, which is the mine page only when fragmentFlags includes bit
        // 1.
        LifeCycleBus.getInstance().subscribe(this, "ADD_SCENARIO_SWITCH_TAB", (isLogin) -> jumpToMineCallBack());

        // Once this key is added, the guide event is ignored for the rest of this fragment's life,
        // even while its action is still queued.
        final String actQueueIdentifier = "EventBusConst_SHOW_MYSKILL_GUIDE";
        LifeCycleBus.getInstance().subscribe(this, "EventBusConst_SHOW_MYSKILL_GUIDE", msg -> {
            // These guards run before the key is recorded, so an event dropped here does not block
            // a later one.
            if (firstUpdateGuide == null) {
                return;
            }

            if (getActivity() == null) {
                return;
            }

            if (getContext() == null) {
                return;
            }

            if (mySceneResumeActQueueIdentifier.contains(actQueueIdentifier)) { // 防止重复添加
                return;
            }

            mySceneResumeActQueueIdentifier.add(actQueueIdentifier);
            // Shows the overlay, tints the bars with the guide colour and persists the shown flag.
            // It reads getContext and getActivity when it runs, which may be well after the event
            // if it was queued.
            Runnable itemAct = () -> {
                FastLogger.info("ScenarioFragment receive SHOW_MYSKILL_GUIDE");
                firstUpdateGuide.setVisibility(View.VISIBLE);
                ScreenUtils.getInstance().setNavAndStatusBarColor(
                        ContextCompat.getColor(getContext(), R.color.hiscenario_updated_guide_view_bg_color), getActivity());
                SpUtils.saveUpdateGuideShowFlag();
            };

            // Runs now if the mine tab is current; otherwise it waits for the next tab switch or
            // resume.
            if (isMyScenesTabSelected()) {
                itemAct.run();
            } else {
                mySceneResumeActQueue.offer(itemAct);
            }
        });

        final String switchPhoneIdentifier = "EventBusConst_SWITCH_PHONE";
        LifeCycleBus.getInstance().subscribe(this, "EventBusConst_SWITCH_PHONE", msg -> {
            // The event is ignored unless a phone switch is in progress.
            if (!SwitchPhoneUtil.isSwitchingPhone()) {
                FastLogger.info("isSwitchingPhone : false.");
                return;
            }

            if (mySceneResumeActQueueIdentifier.contains(switchPhoneIdentifier)) {
                return;
            }
            // Recorded before running or queuing, so a second switch-phone event is ignored even
            // if the first is still pending.
            mySceneResumeActQueueIdentifier.add(switchPhoneIdentifier);
            Runnable itemAct = () -> {
                // If the update guide is on screen, the sync waits for the user. The overlay's
                // click listener is replaced so that one tap both hides it and processes the
                // scenes.
                if (firstUpdateGuide != null && firstUpdateGuide.getVisibility() == View.VISIBLE) {
                    firstUpdateGuide.setOnClickListener(v -> {
                        firstUpdateGuideOnClick(v);
                        dealSwitchPhoneScene(msg);
                    });
                    FastLogger.info("ScenarioFragment receive SWITCH_PHONE but will deal the msg later, cause the firstUpdateGuide is showing");
                } else {
                    dealSwitchPhoneScene(msg);
                }
            };

            if (isMyScenesTabSelected()) {
                itemAct.run();
            } else {
                mySceneResumeActQueue.offer(itemAct);
            }
        });
    }

    /**
     * Each call replaces the previous "more" popup. It is called on resume, after initContent, on
     * the cloud-setting event and, on fold phones, after a configuration change.
     */
    private void initPopupWindow() {
        Context context = getContext();
        if (context == null || isDetached()) {
            return;
        }
        popupWindow = PopupMenuHelper.buildPopupWindow(context, getActivity(), this);
    }

    private void initViewPager() {
        // Both branches attach a new TabLayout2 page listener and a Handler on the calling
        // thread's looper. They differ only in the start tab: 1 for the deep link, or the restored
        // index (default 0).
        if (isDp2Discover) {
            FastLogger.info("ScenarioFragment dp to discover, set idx 1");
            isDp2Discover = false;
            mTabLayout.viewPager = (MyViewPager) mTabLayout.rootView.findViewById(R.id.scenarioViewPager);
            mTabLayout.handler = new Handler(Looper.myLooper());
            mTabLayout.viewPager.addOnPageChangeListener(mTabLayout.new PageChangeListener());
            mTabLayout.viewPager.setCurrentItem(1);
        } else {
            int currentTab = currentIndex != -1 ? currentIndex : 0;
            mTabLayout.viewPager = (MyViewPager) mTabLayout.rootView.findViewById(R.id.scenarioViewPager);
            mTabLayout.handler = new Handler(Looper.myLooper());
            mTabLayout.viewPager.addOnPageChangeListener(mTabLayout.new PageChangeListener());
            mTabLayout.viewPager.setCurrentItem(currentTab);
        }
    }

    private boolean isDiscoveryScenesTabSelected() {
        return isGivenSceneTabSelected(discoveryFragment);
    }

    /**
     * Compares by identity with the page at the pager's current index, and returns false before
     * initContent. With fragmentFlags 2 alone, discovery sits at index 0 and mineFragment is null,
     * so the mine check is always false.
     */
    private boolean isGivenSceneTabSelected(Fragment fragment) {
        if (mViewPager == null) {
            return false;
        }

        int pos = mViewPager.getCurrentItem();

        return mFragments.get(pos) == fragment;
    }

    private boolean isMyScenesTabSelected() {
        return isGivenSceneTabSelected(mineFragment);
    }

    /**
     * Checks run in this order: context and attachment, network connectivity, then login and
     * network initialisation through showErrorTips. Only when all pass is the success event logged
     * and the activity started for result with request code 4999.
     */
    private void jumpToCreateScene(final Class<?> clazz) {
        if (getContext() == null || isDetached()) {
            return;
        }

        if (!WiFiUtil.isNetworkConnected(getContext())) {
            ToastHelper.showToastOffset(getString(R.string.hiscenario_network_no));
            return;
        }
        // A true result means a toast has already been shown, so this only logs the failed entry
        // and stops.
        if (showErrorTips(R.string.hiscenario_not_login_toast, R.string.hiscenario_network_not_ready)) {
            BiUtils.getHiScenarioClick("click_enter_create_scenario", "page_mine_scenario", "",
                    "", "fail", "no_internet", "");
            return;
        }

        String pageId = isDiscoveryScenesTabSelected() ? "page_discover_scenario" :
                "page_mine_scenario";
        BiUtils.getHiScenarioClick("click_enter_create_scenario", pageId, "",
                getContentForCreateScene(clazz), "succ", "", "");
        Intent intent = new Intent(getActivity(), clazz);
        // The source tag passed with the jump depends on which tab is current at click time.
        IntentJumpUtil.jumpForResult(this, isDiscoveryScenesTabSelected() ? "fromDiscovery" : "createSceneInScenarioPage", intent,
                4999);
    }

    /**
     * Moves to index 1 and forces the normal background, so the loading placeholder does not cover
     * the page.
     */
    public static void jumpToDiscoveryPageInner() {
        FastLogger.debug("jumpToDiscoveryPageInner");
        if (mInstance == null) {
            return;
        }
        jumpToScenePage(1);
        if (mInstance.bgDisplay != null) {
            mInstance.bgDisplay.displayNormal(true);
        }
    }

    /**
     * The position is passed through unchecked; ViewPager.setCurrentItem clamps it into
     * 0..count-1.
     */
    public static void jumpToScenePage(final int position) {
        if (mInstance == null || mInstance.mViewPager == null) {
            FastLogger.info("ScenarioFragment mInstance | mInstance.mViewPager == null");
            return;
        }

        FastLogger.info("scenarioFragment jumpToScenePage == {}", position);
        mInstance.mViewPager.setCurrentItem(position);
    }

    public static ScenarioFragment newInstance() {
        return new ScenarioFragment();
    }

    /**
     * The menu is built on first tap. In multi-window mode, its height is capped to the space
     * below the button's top. For example, a 2000 px screen height and a button top of 300 give
     * 1700 px, and the menu opens 80 dp to the left. Otherwise it drops 50 dp right and 50 dp up,
     * with right gravity.
     */
    private void onAddBtnClicked(View view) {
        if (createPopupWindow == null) {
            initCreatepopupWindow();
        }

        createPopupWindow.resetWidth();
        if (getActivity().isInMultiWindowMode()) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int viewTop = location[1];
            createPopupWindow.setHeight(DensityUtils.getScreenHeightPx(getContext()) - viewTop);
            createPopupWindow.showAsDropDown(view, -SizeUtils.dp2px(80.0F),
                SizeUtils.dp2px(-50.0F));
        } else {
            createPopupWindow.showAsDropDown(view, SizeUtils.dp2px(50.0F),
                SizeUtils.dp2px(-50.0F), Gravity.RIGHT);
        }
    }

    /**
     * Re-localises the tab titles of the live instance; it is a no-op when there is none.
     */
    public static void onLanguageChanged() {
        if (mInstance == null) {
            return;
        }
        mInstance.mTabLayout.onLanguageChanged();
    }

    /**
     * With a live instance, it publishes 1017 to the mine page and notifies discovery of the
     * login.
     */
    public static void onLoginHuaWeiAccount() {
        if (mInstance != null) {
            LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1017);
            DiscoveryFragment.onLoginHuaWeiAccount();
        }
    }

    /**
     * With a live instance, it publishes 1018 and clears userId on DiscoveryFragment.instance,
     * held here as 自动自动的fragment, when that instance exists.
     */
    public static void onLogoutHuaWeiAccount() {
        if (mInstance != null) {
            LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1018);
            DiscoveryFragment 自动自动的fragment = DiscoveryFragment.instance;
            if (自动自动的fragment != null) {
                自动自动的fragment.userId = null;
            }
        }
    }

    private void resetViewPagerBottom() {
        // Without bottomNavEnabled the ViewPager keeps its layout margins, and navigation changes have no
        // effect here.
        if (!mUiOptions.bottomNavEnabled) {
            return;
        }
        LinearLayout.LayoutParams lp = FindBugs.cast(mViewPager.getLayoutParams());
        // The margin depends on whether the navigation bar is hidden.
        int bottomMargin = NavigationUtils.getInstance().isNavigationHide() ? mAutoScreenColumn.getBottomMarginWithoutBottomNavigation() :
                mAutoScreenColumn.getBottomMarginWithBottomNavigation();
        // In the hiscenario and smart-home apps, the without-navigation margin is always used,
        // whatever the bar state. The params object is changed in place.
        lp.bottomMargin = AppUtils.isHiscenario() || AppUtils.isSmarthome() ? mAutoScreenColumn.getBottomMarginWithoutBottomNavigation()
                : bottomMargin;
    }

    private static void setInstance(final ScenarioFragment thiz) {
        mInstance = thiz;
    }

    private static void setIsShown(boolean originShown) {
        ScenarioFragment.isShown = originShown;
    }

    /**
     * Uses whichever popup initPopupWindow built most recently; onResumeImpl rebuilds it on every
     * resume.
     */
    private void showMorePopupMenu(View view) {
        PopupMenuHelper.showPopupWindow(popupWindow, view, getContext(), getActivity());
    }

    /**
     * Forwards the new brief to the mine page; it does nothing when no mine page exists.
     */
    public void addScenarioCardBrief(final ScenarioBrief brief) {
        IterableX.forEachNullable(mFragments, item -> {
            if (item instanceof MineFragment) {
                MineFragment mine = (MineFragment) item;
                mine.addOneBrief(brief);
            }
        });
    }

    /**
     * Returns if not added or if the app context is missing. In the smart-home app, unless it is
     * deep-linking to discovery, the build waits until the main message queue is idle. Returning
     * false removes the idle handler after its single run.
     */
    @Override
    public void initUi() {
        FastLogger.info("ScenarioFragment lazy initUI");
        if (!isAdded() || AppContext.getContext() == null) {
            FastLogger.error("fragment did not added");
            return;
        }

        if (AppUtils.isSmarthome() && !ScenarioFragment.isDp2Discover) {
            // 等待队列空闲后再初始化
            Looper.getMainLooper().getQueue().addIdleHandler(() -> {
                FastLogger.info("ScenarioFragment refresh when queueIdle");
                initContent();
                return false;
            });
        } else {
            FastLogger.info("ScenarioFragment will initContent sync...");
            initContent();
        }
    }

    public boolean isInited() {
        return isInited;
    }

    /**
     * Index 0 is the first entry of mFragments, whichever page that is.
     */
    public void jumpToMineCallBack() {
        if (mViewPager == null) {
            FastLogger.error("mViewPager is null");
            return;
        }
        mViewPager.setCurrentItem(0);
    }

    /**
     * Three cases. Request 5009 with result 5008 stores the date switch as "true" or "false" and
     * publishes 1010. Any request with result 5010 makes mine pages resolve their search status on
     * resume. Anything else does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SafeIntent safeIntent = new SafeIntent(data);
        if (requestCode == 5009 && resultCode == 5008) {
            boolean userDateSwitch = safeIntent.getBooleanExtra("userDateSwitch", false);
            DataStore.getInstance().putString("dateFusionUserSwitch", String.valueOf(userDateSwitch));
            LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1010);
        } else if (resultCode == 5010) {
            IterableX.forEachNullable(mFragments, item -> {
                if (item instanceof MineFragment) {
                    MineFragment mine = (MineFragment) item;
                    mine.setNeedResolvedSearchStatusWhenResume(true);
                }
            });
        } else {
            FindBugs.nop();
        }
    }

    /**
     * On a configuration change, it re-lays out the tabs, clears popups, recreates child views,
     * resets margins, refreshes both pages' data and rebuilds or resizes the "more" popup.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mTabLayout != null) {
            mTabLayout.onConfigurationChanged();
        }
        clearPopupWindow();
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            // commitNow makes each detach and attach finish synchronously, so child views are
            // recreated before the margins and adapters below are refreshed.
            getChildFragmentManager().beginTransaction().detach(fragment).attach(fragment).commitNow();
        }

        if (mAutoScreenColumn != null) {
            // Both must exist, which is true only after initContent ran.
            if (mViewPager != null) {
                mAutoScreenColumn.reset();
                resetViewPagerBottom();
            }
        }
        IterableX.forEachNullable(mFragments, item -> {
            if (item instanceof MineFragment) {
                MineFragment mine = (MineFragment) item;
                mine.notifyMineDataSetChange();
            } else if (item instanceof DiscoveryFragment) {
                DiscoveryFragment discovery = (DiscoveryFragment) item;
                if (discovery.adapter != null) {
                    discovery.adapter.notifyDataSetChanged();
                }
            }
        });

        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // On fold phones, the popup is rebuilt for the new screen size before its width is
            // reset.
            if (DensityUtils.isFoldScreenPhone()) {
                initPopupWindow();
            }
            popupWindow.resetWidth();
        }
    }

    /**
     * Order: restore the index, parse UiOptions, build pages, set up screen helpers, preload
     * logos, then subscribe to bus events. A missing "uiOptions" argument falls back to defaults,
     * but unparsable JSON aborts creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        FastLogger.info("ScenarioFragment onCreate");
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(KEY_CURRENT_INDEX);
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            String uiOptionsJson = arguments.getString("uiOptions");
            if (uiOptionsJson != null) {
                try {
                    mUiOptions = GsonUtils.fromJson(uiOptionsJson, UiOptions.class);
                } catch (GsonUtilException e) {
                    throw new IllegalStateException("Failed to parse UIOptions");
                }
            }
        }

        // Defaults: both pages (flags 3), two tabs, status-bar spacer and bottom-navigation margin
        // on, and no back button.
        if (mUiOptions == null) {
            mUiOptions = new UiOptions();
            mUiOptions.fragmentFlags = 3;
            mUiOptions.tabItemIds = new int[]{R.id.tabItem0, R.id.tabItem1};
            mUiOptions.tabTitleIds = new int[]{R.string.hiscenario_title_my_skills, R.string.hiscenario_title_discovery};
            mUiOptions.adjustStatusBar = true;
            mUiOptions.bottomNavEnabled = true;
            mUiOptions.showBackButton = false;
        }

        mFragments = new ArrayList<>();
        // fragmentFlags is a bit mask: 1 adds the mine page and 2 adds the discovery page, always in that
        // order. Tab positions therefore shift: with fragmentFlags = 2 discovery is at index 0.
        if ((mUiOptions.fragmentFlags & 1) == 1) {
            mineFragment = new MineFragment(false);
            mFragments.add(mineFragment);
        }
        if ((mUiOptions.fragmentFlags & 2) == 2) {
            discoveryFragment = new DiscoveryFragment();
            mFragments.add(discoveryFragment);
        }

        // requireContext and requireActivity throw if the fragment is not attached.
        mAutoScreenColumn = new AutoScreenColumn(requireContext());
        DensityUtils.initDisplayMode(requireActivity().getWindow());
        ScreenUtils.initSafeInset();

        // The stored value is a JSON array of URL strings, each preloaded through Glide. A
        // malformed value is logged and skipped.
        String url = SpUtils.loadLogoUrl();
        if (!TextUtils.isEmpty(url)) {
            try {
                List<String> urls = GsonUtils.fromJson(url, new TypeToken<List<String>>() { }.getType());
                IterableX.forEach(urls, item -> GlideUtils.load(item).preload());
            } catch (GsonUtilException e) {
                FastLogger.error("Somebody must have tampered the Json format of Logo Url. Cannot convert!");
            }
        }
        // Subscriptions are made in onCreate, so events can arrive before initContent; each
        // handler guards against views that are not yet built.
        initListener();
    }

    @Nullable
    @Override
    public View onCreateViewImpl(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FastLogger.info("ScenarioFragment onCreateView");
        super.onCreateViewImpl(inflater, container, savedInstanceState);
        // Makes the static helpers reach this instance from view creation; onResumeImpl sets it
        // again.
        setInstance(this);
        return LayoutInflater.from(getContext()).inflate(R.layout.hiscenario_fragment_scenario, (ViewGroup) FindBugs.nullRef());
    }

    /**
     * Clearing the queue and identifiers drops any deferred mine-tab actions. After this,
     * mFragments is null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mySceneResumeActQueue.clear();
        mySceneResumeActQueueIdentifier.clear();
        mineFragment = null;
        discoveryFragment = null;
        mFragments.clear();
        mFragments = null;
        dismissPopupWindow();
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so static helpers stop touching views that are being destroyed. The
        // navigation and network listeners are removed next.
        ScenarioFragment.setInstance(null);
        if (navListener != null) {
            NavigationUtils.getInstance().removeListener(navListener);
        }

        if (bgDisplay != null) {
            bgDisplay.unRegisterNetworkListener();
        }
        super.onDestroyView();
    }

    /**
     * Recreates this fragment's view by detaching and re-attaching it in a single parent
     * transaction; onShowUp does the same.
     */
    @Override
    public void onHide() {
        final FragmentTransaction trx = getParentFragmentManager().beginTransaction();
        trx.detach(this).attach(this).commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        hidePage();
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // The queue is drained before the instance is republished; it runs only if the mine tab is
        // current.
        consumeMySceneResumeActQueue();
        ScenarioFragment.setInstance(this);
        ScenarioFragment.setIsShown(true);
        // The "more" popup is rebuilt on every resume.
        initPopupWindow();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the static getCurrentItem, which reads mInstance rather than this fragment.
        outState.putInt(KEY_CURRENT_INDEX, getCurrentItem());
    }

    @Override
    public void onShowUp() {
        final FragmentTransaction trx = getParentFragmentManager().beginTransaction();
        trx.detach(this).attach(this).commit();
    }

    @Override
    public void onStop() {
        super.onStop();
        hidePage();
    }

    @Override
    public void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        FastLogger.info("ScenarioFragment onViewCreated");
        super.onViewCreatedImpl(view, savedInstanceState);
        // Recreated state or a discovery deep link shows the normal background at once. A fresh
        // start shows loading until the pages report through the load-finish event.
        bgDisplay = new ScenarioBgDisplay(view);
        if (savedInstanceState != null) {
            FastLogger.info("ScenarioFragment reCreate");
            bgDisplay.displayNormal(true);
        } else if (isDp2Discover) {
            FastLogger.info("ScenarioFragment dp2discover");
            bgDisplay.displayNormal(true);
        } else {
            FastLogger.info("ScenarioFragment dispaly loading...");
            bgDisplay.display();
        }

        if (AppUtils.isFontScaleL()) {
            // Raw pixels, not converted from dp; the tab labels move up by 24 px with 24 px below.
            final int padding = 24;
            View mineTitle = view.findViewById(R.id.tabItem0);
            View discoverTitle = view.findViewById(R.id.tabItem1);
            LinearLayout.LayoutParams mineParams = FindBugs.cast(mineTitle.getLayoutParams());
            mineParams.bottomMargin = padding;
            mineParams.topMargin = -padding;
            LinearLayout.LayoutParams discoveryParams = FindBugs.cast(discoverTitle.getLayoutParams());
            discoveryParams.bottomMargin = padding;
            discoveryParams.topMargin = -padding;
        }

        if (AppUtils.isHiscenario()) {
            LinearLayout container = view.findViewById(R.id.container_of_scenario);
            FrameLayout.LayoutParams params = FindBugs.cast(container.getLayoutParams());
            params.setMarginStart(mAutoScreenColumn.getLeftMarginNavigationView());
        }

        if (mUiOptions.showBackButton) {
            FrameLayout backButton = view.findViewById(R.id.back_to_vassistant);
            backButton.setVisibility(View.VISIBLE);
            // Only when showBackButton is set is the back button visible; it forwards to the
            // activity's back handling.
            backButton.setOnClickListener(v -> getActivity().onBackPressed());
            AccessibilityAdapter.setViewWithButton(backButton, getString(R.string.hisenario_author_dialog_back));
        } else {
            RelativeLayout.LayoutParams params = FindBugs.cast(view.findViewById(R.id.scrollView).getLayoutParams());
            // Without the back button, the tab scroll view is placed right after the left spacer.
            params.addRule(RelativeLayout.END_OF, R.id.leftMarginView);
        }

        if (mUiOptions.adjustStatusBar) {
            if (AppContext.getContext() != null) {
                ViewGroup.LayoutParams params2 = view.findViewById(R.id.marginView).getLayoutParams();
                // The spacer takes the status bar's height so the content starts below it.
                params2.height = ScreenUtils.getInstance().getStatusBarHeight();
            }
        }
    }

    /**
     * Returns true after showing one toast, if the account is not logged in (checked first) or the
     * network is not initialised. A false result means the caller may proceed.
     */
    public boolean showErrorTips(int tryLoginMessage, int failInitMessage) {
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            ToastHelper.showToastOffset(getString(tryLoginMessage));
            return true;
        }

        if (!HiScenario.INSTANCE.isNetworkInit()) {
            ToastHelper.showToastOffset(getString(failInitMessage));
            return true;
        }

        return false;
    }

    /**
     * Background used by this screen: initialising shows the loading state, normal display returns
     * 0, and it never reports a deep-link jump.
     */
    public static final class ScenarioBgDisplay extends BackgroundDisplayer {
        public ScenarioBgDisplay(final View view) {
            super(view);
        }

        @Override
        public final boolean isJumpFromDeepLink() {
            return false;
        }

        @Override
        public final int onDisplayInit() {
            return displayLoading();
        }

        @Override
        public final int onDisplayNormal() {
            return 0;
        }
    }

    /**
     * Parsed by Gson from the "uiOptions" argument, so the field names are the JSON keys.
     * a: page flags (1 mine, 2 discovery), b: tab item ids, c: tab title ids,
     * d: adjust status bar margin, e: bottom navigation margin, f: show back button.
     */
    public static final class UiOptions {
        /**
         * Bit 1 adds the mine page, bit 2 the discovery page.
         */
        public int fragmentFlags;

        /**
         * Passed to TabLayout2.initTabs with tabTitleIds; the defaults pair tabItem0 and tabItem1
         * with the mine and discovery titles.
         */
        public int[] tabItemIds;

        /**
         * String resource ids for the tab titles, in the same order as tabItemIds.
         */
        public int[] tabTitleIds;

        /**
         * When true, marginView is given the status bar height in onViewCreatedImpl.
         */
        public boolean adjustStatusBar;

        /**
         * Read by resetViewPagerBottom; true in the defaults.
         */
        public boolean bottomNavEnabled;

        /**
         * When false, the scroll view is laid out after leftMarginView instead.
         */
        public boolean showBackButton;
    }
}
