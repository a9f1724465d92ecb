/*
 * Hosts the scenario screen: a view pager holding a "mine" page, a discovery page or both, chosen
 * by bit flags in UiOptions parsed from the fragment arguments, under a tab strip with add, search
 * and more buttons. onCreate builds the options and child pages, onViewCreated adjusts margins and
 * the back button, and initContent, run from initUi once the fragment is added, wires the tabs,
 * adapter, page listener and navigation listener. A static mInstance, set in onCreateView and
 * cleared in onDestroyView, lets static helpers such as jumpToScenePage, getCurrentItem and the
 * account hooks reach the live fragment and do nothing when none exists. The selected tab is saved
 * in preferences and restored on the next start when an account is logged in.
 */
package com.huawei.hiscenario;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.util.NavigationUtils;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.service.common.hianalytics.BiClickUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.common.storage.PLSharedPreferences;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.deeplink.PageJumperHelper;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.service.bean.discovery.WhetherToDisplaySceneDataSyncTips;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.ui.activity.DataSyncActivity;
import com.huawei.hiscenario.ui.activity.PermissionDescriptionActivity;
import com.huawei.hiscenario.ui.fragment.discovery.DiscoveryFragment;
import com.huawei.hiscenario.ui.fragment.discovery.search.ScenarioSearchActivity;
import com.huawei.hiscenario.ui.fragment.mine.MineFragment;
import com.huawei.hiscenario.create.view.MyViewPager;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.wisescenario.fragment.create.CheckUpdateActivity;
import com.huawei.hiscenario.features.executelog.activity.ExecuteLogListActivity;
import com.huawei.hiscenario.create.SceneCreateActivity;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scenario Fragment
 */
public class ScenarioFragment extends BaseLazyFragment implements ParentCallbacks, NavigationUtils.NavigationShowUpListener {
    /**
     * Pager positions used by the static jumps and by jumpToCreateScene; they line up with the
     * pages when both pageFlags bits are set, as in the default options.
     */
    public static final int MY_SCENE_PAGE_INDEX = 0;
    public static final int DISCOVERY_PAGE_INDEX = 1;

    public static final Logger LOG = LoggerFactory.getLogger(ScenarioFragment.class);

    /**
     * Live fragment reached by the static helpers; set in onCreateView and reset to null in
     * onDestroyView, so the helpers that read it check it for null first.
     */
    public static ScenarioFragment mInstance;
    /**
     * True while the fragment is resumed; onPause and onStop clear it, and isMyScenesTabShowing
     * requires it.
     */
    public static boolean isShown = true;

    /**
     * Pages in pager order, filled in onCreate from pageFlags; the adapter and the page listener
     * index into it, so a page's pager position is its index here.
     */
    public List<Fragment> mFragments;
    public MineFragment mineFragment;
    public DiscoveryFragment discoveryFragment;

    public FrameLayout mFrameLayoutAdd;
    public FrameLayout mFrameLayoutMore;
    public FrameLayout mFrameLayoutSearch;

    public PopupMenuWrapper popupWindow;
    public AutoScreenColumn mAutoScreenColumn;

    /**
     * Position of the check-update item in the popup menu, or -1 until updateManager inserts that
     * item at position 1; checkUpdateRefresh leaves the red dot alone while it is -1.
     */
    public int checkUpdateRedPoint = -1;
    /**
     * Kept so onDestroyView can remove the same listener that initContent registered with the
     * shared NavigationUtils instance.
     */
    public NavigationUtils.NavigationShowUpListener navListener;

    public TabLayout2 mTabLayout;
    public MyViewPager mViewPager;
    public UiOptions mUiOptions;

    public ScenarioFragment() {
        LOG.debug("DEEP_LINK ScenarioFragment");
    }

    public static ScenarioFragment newInstance() {
        return new ScenarioFragment();
    }

    public static void setInstance(ScenarioFragment fragment) {
        mInstance = fragment;
    }

    public static void setIsShown(boolean shown) {
        isShown = shown;
    }

    public static void jumpToDiscoveryPageInner() {
        LOG.debug("jumpToDiscoveryPageInner");
        jumpToScenePage(DISCOVERY_PAGE_INDEX);
    }

    /**
     * Refresh page after the language changes.
     */
    public static void onLanguageChanged() {
        if (mInstance != null) {
            mInstance.mTabLayout.onLanguageChanged();
        }
    }

    /**
     * Forwards a new scenario card to the mine page; does nothing when pageFlags left out the mine
     * page.
     */
    public void addScenarioCardBrief(ScenarioBrief scenarioBrief) {
        if (mineFragment == null) {
            return;
        }
        mineFragment.onScenarioBriefChanged(scenarioBrief);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // In side navigation mode the whole container is shifted past the side bar by its left
        // margin; the params are cast to FrameLayout params, so the container must sit inside a
        // FrameLayout.
        if (AccountUtils.isSideNavigationMode()) {
            ViewGroup.LayoutParams containerLayoutParams =
                view.findViewById(R.id.container_of_scenario).getLayoutParams();
            FindBugs.cast(containerLayoutParams);
            ((FrameLayout.LayoutParams) containerLayoutParams)
                .setMarginStart(mAutoScreenColumn.getLeftMarginNavigationView());
        }

        if (mUiOptions.showBackButton) {
            View btnBack = view.findViewById(R.id.back_to_vassistant);
            if (AppInstallChecker.isBigFontScale()) {
                // Adjust marginTop and marginBottom of tabItem0 for back button.
                ViewGroup.LayoutParams tabItemLayoutParams = view.findViewById(R.id.tabItem0).getLayoutParams();
                FindBugs.cast(tabItemLayoutParams);
                LinearLayout.LayoutParams tabItemOneLayoutParams = (LinearLayout.LayoutParams) tabItemLayoutParams;
                // These margins are raw pixel values written straight into the layout params, with
                // no dp conversion.
                tabItemOneLayoutParams.bottomMargin = 35;
                tabItemOneLayoutParams.topMargin = -16;
            }
            // The back button stays hidden unless showBackButton is set; clicking it forwards to
            // the activity's back handling.
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(this::onBackClick);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.debug("DEEP_LINK onCreate");
        super.onCreate(savedInstanceState);

        // Options come from an optional "uiOptions" JSON argument; malformed JSON aborts creation
        // with IllegalStateException instead of falling back to the defaults below.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String uiOptionsJson = bundle.getString("uiOptions");
            if (uiOptionsJson != null) {
                try {
                    mUiOptions = GsonUtils.fromJson(uiOptionsJson, UiOptions.class);
                } catch (JsonParseException2 e) {
                    throw new IllegalStateException("Failed to parse UIOptions");
                }
            }
        }

        // Defaults when no options were passed: pageFlags 3 sets both bits, so the mine page lands
        // at index 0 and discovery at index 1, matching the two tab ids and titles.
        if (mUiOptions == null) {
            mUiOptions = new UiOptions();
            mUiOptions.pageFlags = 3;
            mUiOptions.tabIds = new int[] {R.id.tabItem0, R.id.tabItem1};
            mUiOptions.tabTitles = new int[] {R.string.hiscenario_title_mine, R.string.hiscenario_title_discovery};
            mUiOptions.useTopMargin = true;
            mUiOptions.adjustViewPagerBottom = true;
            mUiOptions.showBackButton = false;
        }

        mFragments = new ArrayList<>();
        // Bit 1 adds the mine page and bit 2 the discovery page, in that order; for example
        // pageFlags 2 yields a single page, discovery, at index 0, and mineFragment stays null.
        if ((mUiOptions.pageFlags & 1) != 0) {
            mineFragment = new MineFragment();
            mFragments.add(mineFragment);
        }
        if ((mUiOptions.pageFlags & 2) != 0) {
            discoveryFragment = new DiscoveryFragment();
            mFragments.add(discoveryFragment);
        }

        // mAutoScreenColumn must exist before onViewCreated and initContent run, since both read
        // margins from it.
        mAutoScreenColumn = new AutoScreenColumn(requireContext());
        DensityUtils.initDisplayMode(requireActivity().getWindow());
        ThemeManager.applyTheme(requireActivity());

        Context context = AppContext.getContext();
        // Logo URLs are stored as a JSON string list and each one is preloaded through Glide; a
        // missing or empty value returns early, and since preloading is the last step nothing else
        // is skipped.
        String jsonUrl =
            new PLSharedPreferences(context, "hiscenario_store_logo_url").getString("hiscenario_store_logo_url");
        if (TextUtils.isEmpty(jsonUrl)) {
            return;
        }

        try {
            List<String> urlList = GsonUtils.fromJson(jsonUrl, new TypeToken<List<String>>() {}.getType());
            IterableX.forEachNullable(urlList, url -> GlideUtils.load(url).preload());
        } catch (JsonParseException2 e) {
            // A malformed list is only logged, so creation goes on without preloading, unlike
            // malformed uiOptions which throws.
            LOG.error("Somebody must have tampered the Json format of Logo Url. Cannot convert!");
        }
    }

    @Nullable
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.debug("DEEP_LINK onCreateView");
        // Registering here pairs with the reset in onDestroyView, so mInstance follows the
        // lifetime of the view rather than of the fragment.
        setInstance(this);
        return LayoutInflater.from(getContext()).inflate(R.layout.hiscenario_fragment_scenario, FindBugs.nullRef());
    }

    /**
     * Wires the inflated view; needs mUiOptions from onCreate and runs from initUi after the
     * fragment is added. The adapter is set before initTabs and initViewPager so that selecting
     * the start tab has pages to select.
     */
    private void initContent() {
        LOG.debug("DEEP_LINK initContent");
        View view = requireView();

        if (mUiOptions.useTopMargin) {
            ViewGroup.LayoutParams marginViewLayoutParams = view.findViewById(R.id.marginView).getLayoutParams();
            marginViewLayoutParams.height = ThemeManager.getScreenInfo().getMarginHeight();
        }

        // Both side gutters use the same basic left/right margin from AutoScreenColumn.
        view.findViewById(R.id.leftMarginView).getLayoutParams().width = mAutoScreenColumn.getBasicLRMargin();
        view.findViewById(R.id.rightMarginView).getLayoutParams().width = mAutoScreenColumn.getBasicLRMargin();

        mFrameLayoutAdd = view.findViewById(R.id.frameLayoutAdd);
        mFrameLayoutMore = view.findViewById(R.id.frameLayoutMore);
        mFrameLayoutSearch = view.findViewById(R.id.frameLayoutSearch);

        mFrameLayoutAdd.setOnClickListener(this::jumpToCreateScene);
        mFrameLayoutMore.setOnClickListener(this::showMorePopupMenu);

        mTabLayout = new TabLayout2(view);
        mViewPager = view.findViewById(R.id.scenarioViewPager);
        mTabLayout.viewPager = mViewPager;
        // The tab strip follows swipes through its own listener; the second listener added below
        // handles page visibility, buttons and persistence.
        mViewPager.addOnPageChangeListener(mTabLayout.new PageChangeListener());

        mFrameLayoutSearch.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                jumpToSearchPage();
            }
        });

        // Needs mViewPager assigned above, because resetViewPagerBottom reads its layout params.
        resetViewPagerBottom();

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed; getItem
        // returns the prebuilt instances, so mineFragment and discoveryFragment are the same
        // objects the pager shows.
        mViewPager.setAdapter(new FragmentPagerAdapter(this.getChildFragmentManager(),
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Pager page changes are not fragment hide transactions, so each page is told here
                // whether it is now hidden. The more button shows only on the mine page and search
                // only on discovery, compared by identity so this holds for any pageFlags.
                for (int index = 0; index < mFragments.size(); index++) {
                    boolean onHidden = i != index;
                    mFragments.get(index).onHiddenChanged(onHidden);
                }
                Fragment fragment = mFragments.get(i);
                if (fragment == mineFragment) {
                    mFrameLayoutMore.setVisibility(View.VISIBLE);
                } else {
                    mFrameLayoutMore.setVisibility(View.GONE);
                    if (mineFragment != null) {
                        // Leaving the mine page refreshes its card provider.
                        mineFragment.refreshCardProvider();
                    }
                }
                if (fragment == discoveryFragment) {
                    mFrameLayoutSearch.setVisibility(View.VISIBLE);
                } else {
                    mFrameLayoutSearch.setVisibility(View.GONE);
                }
                Context context = getContext();
                // The new position is saved on every change and read back by initViewPager on the
                // next start.
                new PLSharedPreferences(context, "hiscenario_data").putLong("scenario_tab", i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        mTabLayout.initTabs(mUiOptions.tabIds, mUiOptions.tabTitles);

        initViewPager();

        // The pager's bottom margin is recomputed each time the bottom navigation bar shows or
        // hides; the listener is removed again in onDestroyView.
        navListener = new NavigationUtils.NavigationShowUpListener() {
            @Override
            public void onShowUp() {
                resetViewPagerBottom();
            }

            @Override
            public void onHide() {
                resetViewPagerBottom();
            }
        };
        NavigationUtils.getInstance().addListener(navListener);
    }

    /**
     * Picks the start tab: logged out, index 1, or 0 when only one tab id exists; discovery
     * preferred, index 1; otherwise the saved index, default 0. Example: logged out with the
     * default two tabs selects index 1, discovery.
     */
    private void initViewPager() {
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            mTabLayout.selectPage(mUiOptions.tabIds.length == 1 ? 0 : 1);
            return;
        }

        if (AccountUtils.isDiscoveryTabPreferred()) {
            mTabLayout.selectPage(1);
            return;
        }

        Context context = getContext();
        long lastTab =
            new PLSharedPreferences(context, "hiscenario_data").getLong("scenario_tab", 0L);
        mTabLayout.selectPage((int) lastTab);
    }

    /**
     * Builds a fresh popup with three items in order: execute log, permission description and
     * more; onResume calls this every time, and updateManager may then insert a check-update item
     * at position 1.
     */
    private void initPopupWindow() {
        Context context = getContext();

        View contentView = LayoutInflater.from(context).inflate(R.layout.hiscenario_pop_up_window, null);
        popupWindow = new PopupMenuWrapper(contentView);

        popupWindow.setOnDismissListener(ScenarioFragment.this::hideToolbarMenu);

        PopupMenuWrapper.PopupMenuBuilder builder = popupWindow.getBuilder();
        builder.addItem(R.string.hiscenario_create_title_executeLog,
            (view, position) -> onExecuteLogClick(context, view, position));
        builder.addItem(R.string.hiscenario_create_permission_description,
            ScenarioFragment.this::onPermissionDescriptionClick);
        builder.addItem(R.string.go_to_discovery_page_to_see_more, ScenarioFragment.this::onMoreMenuClick);
        builder.build();
    }

    private void hideToolbarMenu() {
        setToolbarMenuShown(false);
    }

    private void setToolbarMenuShown(boolean show) {
    }

    /**
     * Logs the click as successful before checking login and network, then opens the execute log
     * list with request code 5002, a code onActivityResult does not act on.
     */
    private void onExecuteLogClick(Context context, View view, int index) {
        biOperLogClick("click_execute_Log_scenario", "page_mine_scenario", "succ", "");
        if (showErrorTips(context, R.string.hiscenario_login_then_retry, R.string.hiscenario_network_not_ready)) {
            return;
        }
        Intent intent = new Intent(getActivity(), ExecuteLogListActivity.class);
        SafeIntentUtils.safeStartActivityForResult(this, intent, 5002);
    }

    private void onBackClick(View view) {
        getActivity().onBackPressed();
    }

    private void onPermissionDescriptionClick(View view, int index) {
        biOperLogClick("click_permission_description_scenario", "page_mine_scenario", "succ", "");
        Intent intent = new Intent(getActivity(), PermissionDescriptionActivity.class);
        SafeIntentUtils.safeStartActivity(getContext(), intent);
    }

    private void onMoreMenuClick(View view, int index) {
        biOperLogClick("click_mine_page_more_scenario", "page_mine_scenario", "succ", "");
        moreDetailSubMenu();
    }

    /**
     * Opens a theme detail page through PageJumperHelper; the "needAT" extra carries the login
     * state as the string "true" or "false", and AccountUtils.useDefaultMorePage decides which of
     * the two fixed page ids is used.
     */
    private void moreDetailSubMenu() {
        Bundle bundle = new Bundle();
        bundle.putString("needAT", HiScenario.INSTANCE.tryAccountLoggedIn() ? "true" : "false");
        long pageId = AccountUtils.useDefaultMorePage() ? 718689304196417408L : 718689837082740736L;
        new PageJumperHelper(getActivity()).handleThemeDetail(pageId, 10001L, bundle);
    }

    /**
     * Handles a popup that was never built or is already closed; called from onPause, onStop and
     * onDestroy.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Checks run in order: network, login, network init, a bubble dialog already shown. Each
     * failure is reported with its reason. The bubble case returns without a toast.
     */
    private void showMorePopupMenu(View parent) {
        if (!WiFiUtil.isNetworkConnected(getContext())) {
            biOperLogClick("click_right_up_icon_scenario", "page_mine_scenario", "fail", "no_internet");
            ToastHelper.showToast(getContext(), getString(R.string.hiscenario_network_no));
            return;
        }

        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            biOperLogClick("click_right_up_icon_scenario", "page_mine_scenario", "fail", "no_login");
            ToastHelper.showToast(getContext(), getString(R.string.hiscenario_login_then_retry));
            return;
        }

        if (!HiScenario.INSTANCE.isNetworkInit()) {
            biOperLogClick("click_right_up_icon_scenario", "page_mine_scenario", "fail", "no_internet");
            ToastHelper.showToast(getContext(), getString(R.string.hiscenario_network_not_ready));
            return;
        }

        if (BubbleUtil.hasDialogAlreadyShown()) {
            biOperLogClick("click_right_up_icon_scenario", "page_mine_scenario", "fail", "-1");
            return;
        }
        biOperLogClick("click_right_up_icon_scenario", "page_mine_scenario", "succ", "");

        // Offsets of -80 dp and -50 dp, converted to pixels, are passed as the horizontal and
        // vertical offsets from the anchor.
        int rightMargin = SizeUtils.dp2px(80.0f);
        int topMargin = SizeUtils.dp2px(-50.0f);
        popupWindow.prepareMenu();
        popupWindow.showAsDropDown(parent, -rightMargin, topMargin);
        setToolbarMenuShown(true);
    }

    /**
     * Guards in order: connectivity, then login and network init through showErrorTips. On success
     * starts scene creation with request code 4999, the only code onActivityResult acts on.
     */
    public void jumpToCreateScene(View view) {
        if (!WiFiUtil.isNetworkConnected(getContext())) {
            ToastHelper.showToast(getContext(), getString(R.string.hiscenario_network_no));
            return;
        }
        if (showErrorTips(getContext(), R.string.hiscenario_login_then_retry, R.string.hiscenario_network_not_ready)) {
            biOperLogClick("click_enter_create_scenario", "page_mine_scenario", "fail", "no_internet");
            return;
        }
        // Both the analytics page id and the "from" extra depend on whether pager index 0 is
        // current; getCurrentItem reads through mInstance, which is this fragment while its view
        // exists.
        String pageId = getCurrentItem() != MY_SCENE_PAGE_INDEX ? "page_discover_scenario" : "page_mine_scenario";
        biOperLogClick("click_enter_create_scenario", pageId, "succ", "");
        Intent intent = new Intent(getActivity(), SceneCreateActivity.class);
        intent.putExtra("from",
            getCurrentItem() == MY_SCENE_PAGE_INDEX ? "createSceneInScenarioPage" : "fromDiscovery");
        SafeIntentUtils.safeStartActivityForResult(this, intent, 4999);
    }

    /**
     * Wraps BiUtils.getHiScenarioClick, passing empty strings for the fields this class leaves
     * unset.
     */
    public static void biOperLogClick(String actionId, String pageId, String actionResult, String extField) {
        BiUtils.getHiScenarioClick(actionId, pageId, "", "", actionResult, extField, "");
    }

    private void onCheckUpdateClick(View view, int position) {
        biOperLogClick("click_check_update_scenario", "page_mine_scenario", "succ", "");
        mineFragment.setNeedsRefresh(true);
        Intent intent = new Intent(getActivity(), CheckUpdateActivity.class);
        SafeIntentUtils.safeStartActivity(getContext(), intent);
    }

    /**
     * Compares the current page to mineFragment by identity, so the answer holds whichever pages
     * pageFlags created.
     */
    private boolean isMyScenesTabSelected() {
        int currentPageIndex = mViewPager.getCurrentItem();
        return mFragments.get(currentPageIndex) == mineFragment;
    }

    /**
     * True only while resumed, with a live instance, and on the mine page.
     */
    public static boolean isMyScenesTabShowing() {
        return isShown && mInstance != null && mInstance.isMyScenesTabSelected();
    }

    /**
     * Same guards as jumpToCreateScene; clicks reach it through the debounced listener set in
     * initContent.
     */
    private void jumpToSearchPage() {
        if (!WiFiUtil.isNetworkConnected(getContext())) {
            ToastHelper.showToast(getContext(), getString(R.string.hiscenario_network_no));
            return;
        }
        if (showErrorTips(getContext(), R.string.hiscenario_login_then_retry, R.string.hiscenario_network_not_ready)) {
            return;
        }
        BiClickUtils.clickEnterSearchPage();
        Intent intent = new Intent(getActivity(), ScenarioSearchActivity.class);
        SafeIntentUtils.safeStartActivity(getContext(), intent);
    }

    /**
     * handle initUi message.
     */
    @Override
    public void initUi() {
        LOG.info("AppStart initUI");
        // Skips wiring when the fragment is not added or no application context exists;
        // initContent is called only from here.
        if (!isAdded() || AppContext.getContext() == null) {
            LOG.error("fragment did not added");
            return;
        }
        LOG.info("initUI");
        initContent();
    }

    /**
     * call back for jumping to fragmentMine.
     */
    @Override
    public void jumpToMineCallBack() {
        // Position 0 is the mine page whenever mineFragment exists, since onCreate always adds it
        // first.
        if (mViewPager != null && mineFragment != null) {
            mViewPager.setCurrentItem(0);
            mineFragment.markNeedRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SafeIntent intent = new SafeIntent(data);
        // Acts only on a finished creation: request code 4999 from jumpToCreateScene with result
        // code 4996. The brief arrives as JSON in the "scenarioBrief" extra; an empty extra is
        // logged and ignored, malformed JSON throws.
        if (requestCode != 4999 || resultCode != 4996) {
            return;
        }
        if (data == null) {
            return;
        }
        String intentBrief = intent.getStringExtra("scenarioBrief");
        if (TextUtils.isEmpty(intentBrief)) {
            LOG.error("scenario create success but not have any information");
            return;
        }
        ScenarioBrief scenarioBrief;
        try {
            scenarioBrief = GsonUtils.fromJson(intentBrief, ScenarioBrief.class);
        } catch (JsonParseException2 e) {
            throw new IllegalStateException();
        }
        // Switching to the mine page first puts the new card on the page now shown.
        jumpToMineCallBack();
        addScenarioCardBrief(scenarioBrief);
    }

    /**
     * Does nothing until onCreateView has set mInstance and initContent has set the pager.
     */
    public static void jumpToScenePage(int index) {
        if (mInstance == null || mInstance.mViewPager == null) {
            LOG.debug("DEEP_LINK mThisPtr == null");
            return;
        }
        mInstance.mViewPager.setCurrentItem(index);
    }

    /**
     * Returns true after toasting the first failing check, login before network init; false means
     * both passed and the caller may go on. Example: logged in but network not initialised shows
     * errorNetwork and returns true.
     */
    private boolean showErrorTips(Context context, int errorLogin, int errorNetwork) {
        String tips;
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            tips = getString(errorLogin);
        } else if (!HiScenario.INSTANCE.isNetworkInit()) {
            tips = getString(errorNetwork);
        } else {
            return false;
        }
        ToastHelper.showToast(context, tips);
        return true;
    }

    /**
     * Query scene data sync strategy.
     *
     * @param context context
     */
    public static void querySceneDataSyncInfo(Context context) {
        // Asynchronous: DataSyncActivity starts only for an OK response with a non-null body and
        // carries its grant flag; a non-OK response or a failure is only logged.
        NetworkService.proxy().getSceneDataSyncStatus().enqueue(new ResultCallback<WhetherToDisplaySceneDataSyncTips>() {
            @Override
            public void onResponse(Response<WhetherToDisplaySceneDataSyncTips> response) {
                if (response.isOK()) {
                    LOG.info("get scene data sync info successfully");
                    WhetherToDisplaySceneDataSyncTips whetherToDisplaySceneDataSyncTips = response.getBody();
                    Intent intent = new Intent(context, DataSyncActivity.class);
                    if (whetherToDisplaySceneDataSyncTips != null) {
                        intent.putExtra("scenario_data_sync_flag", whetherToDisplaySceneDataSyncTips.isGrantFlag());
                        SafeIntentUtils.safeStartActivity(context, intent);
                    }
                } else {
                    ResponseLogger.logFailure(response, LOG, "get scene data sync info failed, responseCode={}");
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                LOG.error("get scene data sync info failed");
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Clearing the static instance first turns the static helpers into no-ops once the view is
        // gone; removing the listener stops margin updates on a pager that no longer exists.
        setInstance(null);
        if (navListener != null) {
            NavigationUtils.getInstance().removeListener(navListener);
        }
        super.onDestroyView();
    }

    @Override
    public void checkUpdateRefresh(boolean hasNewVersion) {
        if (popupWindow == null) {
            return;
        }
        if (checkUpdateRedPoint != -1) {
            popupWindow.menuAdapter.setRedDotVisible(checkUpdateRedPoint, hasNewVersion);
        }
    }

    @Override
    public void addBriefCallBack(ScenarioBrief scenarioSimple) {
        addScenarioCardBrief(scenarioSimple);
    }

    public void updateManager() {
        // When updates are enabled, inserts the check-update item at position 1, between execute
        // log and permission description, and records that position for the red dot.
        if (popupWindow == null || popupWindow.menuBuilder == null) {
            return;
        }
        if (SettingChecker.isUpdateEnabled()) {
            PopupMenuWrapper.MenuItemClickListener listener =
                (view, position) -> onCheckUpdateClick(view, position);
            popupWindow.menuItems.add(1,
                new PopupMenuWrapper.MenuItem(R.string.hiscenario_check_scenario_updata, listener, false));
            checkUpdateRedPoint = 1;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mTabLayout != null) {
            mTabLayout.onConfigurationChanged();
        }
        if (mineFragment != null) {
            mineFragment.refreshCardProvider();
        }

        // Every child page is detached and reattached with commitNow, so its view is rebuilt for
        // the new configuration before the margins are recomputed below.
        for (Fragment fragment : this.getChildFragmentManager().getFragments()) {
            this.getChildFragmentManager().beginTransaction().detach(fragment).attach(fragment).commitNow();
        }

        if (mAutoScreenColumn != null && mViewPager != null) {
            mAutoScreenColumn.reset();
            resetViewPagerBottom();
        }
        // An open popup is dismissed; on fold-screen phones the popup is rebuilt entirely,
        // otherwise only its menu is prepared again.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            if (DensityUtils.isFoldScreenPhone()) {
                initPopupWindow();
            }
            popupWindow.prepareMenu();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setIsShown(true);
        initPopupWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onStop do the same work, so either one leaves the fragment marked hidden
        // with its popup closed.
        setIsShown(false);
        if (mineFragment != null) {
            mineFragment.refreshCardProvider();
        }
        dismissPopupWindow();
    }

    @Override
    public void onStop() {
        super.onStop();
        setIsShown(false);
        if (mineFragment != null) {
            mineFragment.refreshCardProvider();
        }
        dismissPopupWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissPopupWindow();
    }

    @Override
    public void discoveryRefresh() {
        if (discoveryFragment != null) {
            discoveryFragment.refreshAllHouseTab();
        }
    }

    /**
     * Jump to MineFragment.
     */
    public static void jumpToMineFragment() {
        // Delegates to MineFragment and logs the click against the smart home page.
        biOperLogClick("click_see_all_scenario", "page_smarthome_scenario", "succ", "");
        LOG.info("DEEP_LINK jumpToMineFragment");
        MineFragment.jumpToMyScenes();
    }

    /**
     * Jump to DiscoveryFragment by way of DeepLink
     */
    public static void jumpToDiscoveryPage() {
        // Only registers the jump with DiscoveryFragment; no tab is switched here.
        LOG.info("DEEP_LINK jumpToDiscoveryPage");
        DiscoveryFragment.registerDeepLinkJump();
    }

    public static DiscoveryFragment getDiscoveryFragment() {
        return mInstance != null ? mInstance.discoveryFragment : null;
    }

    /**
     * Returns -1 without a live instance or pager, which matches no pager position, so a caller
     * comparing with MY_SCENE_PAGE_INDEX treats it as another page.
     */
    public static int getCurrentItem() {
        if (mInstance != null && mInstance.mViewPager != null) {
            return mInstance.mViewPager.getCurrentItem();
        } else {
            LOG.debug("mThisPtr is null");
            return -1;
        }
    }

    /**
     * Account hooks act only while a scenario fragment exists; each child page is reached through
     * its own static reference and checks whether the user changed.
     */
    public static void onLoginHuaWeiAccount() {
        if (mInstance != null) {
            if (MineFragment.instance != null) {
                MineFragment.instance.checkUidChanged();
            }

            if (DiscoveryFragment.current != null) {
                DiscoveryFragment.current.checkUserChanged();
            }
        }
    }

    public static void onLogoutHuaWeiAccount() {
        if (mInstance != null) {
            // Clears the mine page's stored data.
            MineFragment.clearDataStore();
            if (DiscoveryFragment.current != null) {
                // On logout the discovery page forgets its user, so the next user's layout is
                // loaded and not this one.
                DiscoveryFragment.current.userId = null;
            }
        }
    }

    private void resetViewPagerBottom() {
        if (!mUiOptions.adjustViewPagerBottom) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        FindBugs.cast(layoutParams);
        boolean isNavigationShown =
            !NavigationUtils.getInstance().isNavigationHide() || AccountUtils.isSideNavigationMode();
        ((LinearLayout.LayoutParams) layoutParams).bottomMargin = isNavigationShown
                ? mAutoScreenColumn.getBottomMarginWithoutBottomNavigation()
                : mAutoScreenColumn.getBottomMarginWithBottomNavigation();
    }

    @Override
    public void onHide() {
        // Detaching and reattaching itself destroys and recreates this fragment's view, so
        // onDestroyView and onCreateView run again; the commit is asynchronous.
        getParentFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    @Override
    public void onReenter() {
    }

    @Override
    public void onShowUp() {
        // Same view rebuild as onHide.
        getParentFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    /**
     * ScenarioFragment's page options.
     */
    public static final class UiOptions {
        /**
         * Bit mask of pages: 1 adds the mine page, 2 the discovery page.
         */
        public int pageFlags;
        /**
         * Tab ids and titles run in parallel, one per page; initViewPager uses the id count to
         * pick the logged-out start tab.
         */
        public int[] tabIds;
        public int[] tabTitles;
        /**
         * Gives marginView the theme's margin height.
         */
        public boolean useTopMargin;
        /**
         * Lets resetViewPagerBottom change the pager's bottom margin; when false the margin is
         * never touched.
         */
        public boolean adjustViewPagerBottom;
        public boolean showBackButton;
    }
}
