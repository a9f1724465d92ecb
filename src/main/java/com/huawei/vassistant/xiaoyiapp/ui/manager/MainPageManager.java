/*
 * Coordinates the main chat page of the given activity. It finds or creates the card area, bottom
 * input, suggested-screenshot and add-more fragments in their containers, builds the title bar,
 * and routes page events to whichever of those fragments exist. Construction registers the result
 * launcher, and then initialize sets up the title bar, the fragments and voice input, so later
 * calls can rely on the fragment fields being filled. Most public methods are null-guarded relays
 * to one fragment. Showing and hiding the add-more area are posted to the main handler, and the
 * profile screen's result comes back through onActivityResult to reset the card and bottom areas.
 */
package com.huawei.vassistant.xiaoyiapp.ui.manager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentManager;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.models.GuideInfoRequestImpl;
import com.huawei.vassistant.xiaoyiapp.bean.share.BaseShareBean;
import com.huawei.vassistant.xiaoyiapp.ui.activity.AgentListActivity;
import com.huawei.vassistant.xiaoyiapp.ui.activity.AgentProfileActivity;
import com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.AddMoreAreaFragment;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.BottomFragment;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.CardAreaFragment;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.SuggestScreenshotFragment;
import com.huawei.vassistant.xiaoyiapp.util.SystemUtil;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

import java.util.Optional;

public class MainPageManager {
    private static final String TAG = "MainPageManager";
    public final XiaoYiAppMainActivity activity;
    /**
     * Filled by initFragments with the fragment found in, or added to, card_content_fl.
     * onVoiceModeChanged, setupCustomTitle in share mode and scrollToBottomCallback read it
     * directly, so they rely on initFragments having set it.
     */
    public CardAreaFragment cardAreaFragment;
    public AddMoreAreaFragment addMoreAreaFragment;
    public BottomFragment bottomFragment;
    /**
     * Looked up again from suggest_screenshot_fl on every show or hide call, not only in
     * initFragments.
     */
    public SuggestScreenshotFragment suggestScreenshotFragment;
    /**
     * Delivers the agent profile screen's result to onActivityResult.
     */
    public final ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * The default agent is kept when the constructor receives a null AgentInfo; its id goes into
     * the arguments of each new fragment.
     */
    public AgentInfo agentInfo = AgentInfo.XIAOYI_AGENT;


    /**
     * Opens with no card to scroll to: createTime 0 and an empty query reach the CardAreaFragment
     * arguments.
     */
    public MainPageManager(XiaoYiAppMainActivity activity, AgentInfo agentInfo) {
        this(activity, agentInfo, 0L, "");
    }

    /**
     * constructor of MainPageManager
     *
     * @param activity xiaoyiapp main activity
     * @param agentInfo current agent info
     * @param createTime value for card contactor to navigate to card
     * @param query value for card contactor to navigate to specific card content
     */
    public MainPageManager(XiaoYiAppMainActivity activity, AgentInfo agentInfo, long createTime, String query) {
        this.activity = activity;
        if (agentInfo != null) {
            this.agentInfo = agentInfo;
        }
        // Registered during construction, because androidx only accepts registration before the
        // activity reaches STARTED; openAgentProfile launches it later.
        activityResultLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onActivityResult);
        // Runs last because initFragments reads agentInfo for each fragment's arguments.
        initialize(createTime, query);
    }

    /**
     * start assistant from bottom fragment
     *
     * @param startAssistantParam parameters for starting the assistant
     */
    public void startAssistant(StartAssistantParam startAssistantParam) {
        // Does nothing when the bottom fragment is absent.
        Optional.ofNullable(bottomFragment)
            .ifPresent(bf -> startAssistantInBottom(startAssistantParam, bf));
    }

    /**
     * when voice mode change
     *
     * @param isSpeaking voice mode state
     */
    public void onVoiceModeChanged(boolean isSpeaking) {
        // While speaking, the chips and ASR are hidden, the share count shows the number of
        // selected cards, and the add-more area and screenshot suggestion collapse. Otherwise the
        // share count is reset to 0.
        if (isSpeaking) {
            // hide bottom chips and asr
            if (bottomFragment != null) {
                bottomFragment.hideChipsAndAsr();
                // Assumes cardAreaFragment was set by initFragments.
                int count = cardAreaFragment.getSelectedCount();
                bottomFragment.updateShareMode(count);
            }
            hideAddMoreArea();
            hideSuggestedScreenshot();
        } else {
            if (bottomFragment != null) {
                bottomFragment.updateShareMode(0);
            }
        }
    }

    /**
     * Forwards a pending recommendation share to the card area; it is dropped when the card
     * fragment is absent.
     */
    public void updateRecommendToContactor(boolean isClick, String command) {
        if (cardAreaFragment != null) {
            cardAreaFragment.setPendingShare(isClick, command);
        }
    }

    /**
     * setup title bar
     *
     * @param shareMode mode
     * @param isSpeaking state
     * @param isLogin state
     */
    public void setupTitleBar(boolean shareMode, boolean isSpeaking, boolean isLogin) {
        // The action bar's own title and up arrow are turned off so that only the custom title
        // shows.
        ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowTitleEnabled(false);
        }

        // Applied only when the activity exposes an HwToolbar; bar may be null here and is still
        // passed on.
        activity.getHwToolBar().ifPresent(hwToolbar -> setupCustomTitle(shareMode, isLogin, isSpeaking, bar, hwToolbar));
    }

    /**
     * Leaves share mode through the activity with false; this is bound to the exit icon in the
     * share title.
     */
    public final void onExitShareClick(View view) {
        activity.exitSlideUp(false);
    }

    /**
     * reset bottom fragment
     */
    public void resetBottomFragment() {
        if (bottomFragment == null) {
            return;
        }
        bottomFragment.sendText();
    }

    /**
     * reset bottom state as default
     */
    public void resetBottomState() {
        if (bottomFragment == null) {
            return;
        }
        bottomFragment.showInputAndKeyboard();
    }

    /**
     * update bottom input text
     *
     * @param query text to set
     */
    public void updateBottomText(String query) {
        if (bottomFragment == null) {
            return;
        }
        bottomFragment.setInputText(query);
    }

    /**
     * update card area fragment scroll target
     *
     * @param createTime create time of the target card
     * @param content content of the target card
     */
    public void updateCardContent(long createTime, String content) {
        if (cardAreaFragment != null) {
            cardAreaFragment.setDirectScrollTarget(createTime, content);
        }
    }

    /**
     * need update share card  when click card
     *
     * @param isShareMode share mode state
     * @param shareBean clicked share item
     */
    public void updateShareCard(boolean isShareMode, BaseShareBean shareBean) {
        if (cardAreaFragment != null) {
            cardAreaFragment.handleShareSelection(isShareMode, shareBean);
        }
    }

    /**
     * receive back key press
     */
    public void handleBackPress() {
        // The activity finishes at the end in every case. AgentListActivity is started first
        // unless the page is in magic-window mode and that activity already exists; in that case
        // this page only finishes.
        if (!AmsUtil.isMagicWindowMode(activity)) {
            // close the main activity and launch agentList activity
            VaLog.d(TAG, "not magicWindow");
            VaLog.d(TAG, "back and start AgentListActivity");
            startAgentListActivity();
        } else {
            // start agentList activity in magicWindow mode when it does not exist yet
            if (IaActivityManager.getInstance().hasActivity(AgentListActivity.class)) {
                VaLog.d(TAG, "back and finish");
            } else {
                VaLog.d(TAG, "magicWindow and AgentList not exist");
                VaLog.d(TAG, "back and start AgentListActivity");
                startAgentListActivity();
            }
        }
        activity.finish();
    }

    public final void startAgentListActivity() {
        Intent intent = new Intent();
        intent.setClass(activity, AgentListActivity.class);
        // With NEW_TASK plus CLEAR_TOP, an AgentListActivity already in the task has the
        // activities above it cleared and is brought forward, instead of a second one being
        // stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AmsUtil.startActivitySafely(activity, intent);
        // The list gets no enter animation (0), and this page leaves with anim_translate_out.
        activity.overridePendingTransition(0, R.anim.anim_translate_out);
    }

    /**
     * remove card, bottom and add more fragments
     */
    public void detachFragments() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        ActivityUtil.removeFragment(fragmentManager, cardAreaFragment);
        ActivityUtil.removeFragment(fragmentManager, bottomFragment);
        ActivityUtil.removeFragment(fragmentManager, addMoreAreaFragment);
    }

    /**
     * apply the given state to card, bottom and suggest screenshot fragments
     *
     * @param isPortrait state to apply
     */
    public void setFragmentsEnabled(boolean isPortrait) {
        // Passes the one flag to setDarkMode on each present fragment and skips absent ones.
        if (cardAreaFragment != null) {
            cardAreaFragment.setDarkMode(isPortrait);
        }
        if (bottomFragment != null) {
            bottomFragment.setDarkMode(isPortrait);
        }
        if (suggestScreenshotFragment != null) {
            suggestScreenshotFragment.setDarkMode(isPortrait);
        }
    }

    /**
     * set share mode visibility of card area
     *
     * @param isVisible visibility state
     */
    public void setCardAreaEnabled(boolean isVisible) {
        if (cardAreaFragment != null) {
            cardAreaFragment.setShareModeVisible(isVisible);
        }
    }

    /**
     * card area scroll to bottom
     */
    public void scrollCardToBottom() {
        if (cardAreaFragment != null) {
            cardAreaFragment.directScrollToBottom();
        }
    }

    /**
     * reset card area view
     */
    public void resetCardArea() {
        if (cardAreaFragment != null) {
            cardAreaFragment.dismissMenus();
        }
    }

    /**
     * show add more area
     */
    public void showAddMoreAreaDefault() {
        showAddMoreArea(true);
    }

    /**
     * show add more area
     *
     * @param byClick whether to show it with animation
     */
    public void showAddMoreArea(boolean byClick) {
        VaLog.d(TAG, "showAddMoreArea");
        // Skips when there is no fragment or it is already added and expanded, so repeated calls
        // do not re-run the expansion.
        if (addMoreAreaFragment == null || isAddMoreAreaShowing()) {
            VaLog.d(TAG, "showAddMoreArea return!");
            return;
        }
        // Posted to the main handler, so the expansion runs after the current main-thread message
        // even when called from the main thread.
        AppExecutors.getMainHandler().post(() -> showAddMoreAreaAnimated(byClick));
    }

    /**
     * isAddMoreArea showing
     *
     * @return boolean
     */
    public boolean isAddMoreAreaShowing() {
        // Showing means the fragment exists, is attached and is expanded; a detached fragment
        // counts as hidden even if its expanded flag is set.
        return addMoreAreaFragment != null &&
            addMoreAreaFragment.isAdded() &&
            addMoreAreaFragment.isExpanded();
    }

    /**
     * hide add more content area default mode
     */
    public void hideAddMoreArea() {
        // Always takes the animated collapse path.
        hideAddMoreAreaAnimated(true);
    }

    /**
     * hide add more content area
     *
     * @param byClick whether to hide it with animation
     */
    public void hideAddMoreAreaAnimated(boolean byClick) {
        if (addMoreAreaFragment == null) {
            return;
        }
        VaLog.log(TAG, "hideAddMoreArea");
        // Nothing is posted when the area is already hidden, so a collapsed area is not collapsed
        // again.
        if (isAddMoreAreaShowing()) {
            AppExecutors.getMainHandler().post(() -> doHideAddMoreArea(byClick));
        }
    }

    /**
     * get suggest screenshot
     */
    public void showSuggestedScreenshot(Uri uri) {
        VaLog.d(TAG, "showSuggestedScreenshot");
        // Looked up again from the container each time, so the field follows the fragment manager,
        // for example after the activity recreated its fragments. A missing or differently typed
        // fragment leaves the field null, and the call only logs.
        suggestScreenshotFragment = ClassUtil.castNonNullToOptional(activity.getSupportFragmentManager()
            .findFragmentById(R.id.suggest_screenshot_fl), SuggestScreenshotFragment.class)
            .orElse(null);
        if (suggestScreenshotFragment == null) {
            VaLog.d(TAG, "suggestScreenshotFragment is null");
            return;
        }
        suggestScreenshotFragment.showSuggestedScreenshot(uri);
    }

    public void hideSuggestedScreenshot() {
        VaLog.d(TAG, "hideSuggestedScreenshot");
        // Same lookup as showSuggestedScreenshot; onVoiceModeChanged calls this when speaking
        // starts.
        suggestScreenshotFragment = ClassUtil.castNonNullToOptional(activity.getSupportFragmentManager()
            .findFragmentById(R.id.suggest_screenshot_fl), SuggestScreenshotFragment.class)
            .orElse(null);
        if (suggestScreenshotFragment == null) {
            VaLog.d(TAG, "suggestScreenshotFragment is null");
            return;
        }
        suggestScreenshotFragment.hideSuggestedScreenshot();
    }

    public void onGuideRequestFailed() {
    }

    /**
     * request the new-user guide column; the result is shown as a guide card (GuideInfoResultCallback)
     */
    public void requestGuide() {
        // The callback holds this manager so that onFail can reach it, and it must be set before
        // the request starts.
        GuideInfoResultCallback callback = new GuideInfoResultCallback();
        callback.mainPageManager = this;
        // startRequest may wait for the account credentials, so it runs off the main thread.
        AppExecutors.execute(() -> new GuideInfoRequestImpl().startRequest(callback), "requestGuide");
    }

    public void updateAgentInfo(AgentInfo agentInfo) {
        // Each fragment is told independently, and a missing one is skipped.
        if (bottomFragment != null) {
            bottomFragment.checkAgentOffShelf(agentInfo);
        }
        if (cardAreaFragment != null) {
            cardAreaFragment.updateRecommendCard(agentInfo);
        }
    }

    public final void initialize(long createTime, String query) {
        // All false gives the plain title, with the agent name hidden and the non-dark colors.
        setupTitleBar(false, false, false);
        initFragments(createTime, query);
        // Voice input is enabled only after the fragments are in place.
        ModuleInstanceFactory.State.platformState().enableVoiceInput();
    }

    public final void initFragments(long createTime, String query) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Reuses a fragment already in card_content_fl, such as one restored by the fragment
        // manager, which keeps its original arguments. Only a new fragment gets the agentId,
        // create_time and query passed in.
        cardAreaFragment = ClassUtil.castNonNullToOptional(fragmentManager
                .findFragmentById(R.id.card_content_fl), CardAreaFragment.class)
            .orElse(null);
        if (cardAreaFragment == null) {
            VaLog.d(TAG, "new CardAreaFragment");
            cardAreaFragment = new CardAreaFragment();
            Bundle cardBundle = new Bundle();
            cardBundle.putString("agentId", agentInfo.getId());
            cardBundle.putLong("create_time", createTime);
            cardBundle.putString("query", query);
            cardAreaFragment.setArguments(cardBundle);
            ActivityUtil.addFragment(fragmentManager, cardAreaFragment, R.id.card_content_fl);
        }

        bottomFragment = ClassUtil.castNonNullToOptional(fragmentManager
                .findFragmentById(R.id.page_bottom_fl), BottomFragment.class)
            .orElse(null);
        if (bottomFragment == null) {
            VaLog.d(TAG, "new bottomFragment");
            bottomFragment = new BottomFragment();
            Bundle bottomBundle = new Bundle();
            bottomBundle.putString("agentId", agentInfo.getId());
            bottomFragment.setArguments(bottomBundle);
            ActivityUtil.addFragment(fragmentManager, bottomFragment, R.id.page_bottom_fl);
        }
        // Checked on every call, so push-to-talk is also turned off on a reused bottom fragment
        // whenever HmsService reports no login.
        if (!VoiceRouter.createService(HmsService.class).isLogin()) {
            bottomFragment.setPushTalkEnable(false);
        }

        suggestScreenshotFragment = ClassUtil.castNonNullToOptional(fragmentManager
                .findFragmentById(R.id.suggest_screenshot_fl), SuggestScreenshotFragment.class)
            .orElse(null);
        if (suggestScreenshotFragment == null) {
            VaLog.d(TAG, "new suggestScreenshotFragment");
            // Created without arguments, unlike the other three fragments.
            suggestScreenshotFragment = new SuggestScreenshotFragment();
            ActivityUtil.addFragment(fragmentManager, suggestScreenshotFragment, R.id.suggest_screenshot_fl);
        }

        addMoreAreaFragment = ClassUtil.castNonNullToOptional(fragmentManager
                .findFragmentById(R.id.more_content_fl), AddMoreAreaFragment.class)
            .orElse(null);
        if (addMoreAreaFragment == null) {
            VaLog.d(TAG, "new AddMoreAreaFragment");
            addMoreAreaFragment = new AddMoreAreaFragment();
            Bundle moreBundle = new Bundle();
            moreBundle.putString("agentId", agentInfo.getId());
            addMoreAreaFragment.setArguments(moreBundle);
            // Adds through the same activity fragment manager fetched at the top.
            ActivityUtil.addFragment(activity.getSupportFragmentManager(), addMoreAreaFragment, R.id.more_content_fl);
        }
    }

    public final void openAgentProfile(View view) {
        // Ignores rapid repeat taps, and does nothing while HmsService reports no login.
        if (IaUtils.isRapidClick()) {
            return;
        }
        HmsService mHmsService = VoiceRouter.createService(HmsService.class);
        if (!mHmsService.isLogin()) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(activity, AgentProfileActivity.class);

        String agentId = agentInfo.getId();
        // A null or empty id falls back to "1" in the extra.
        if (TextUtils.isEmpty(agentId)) {
            VaLog.i(TAG, "agentId is null");
            agentId = "1";
        }

        intent.putExtra("agentId", agentId);
        // Launched through the registered launcher so that the result arrives in onActivityResult.
        activityResultLauncher.launch(intent);
    }

    public final void onActivityResult(ActivityResult res) {
        VaLog.d(TAG, "onResult:" + res.getResultCode());
        // Only RESULT_OK clears the card content and hides the chips and ASR; any other code is
        // just logged.
        if (res.getResultCode() == Activity.RESULT_OK) {
            if (cardAreaFragment != null) {
                cardAreaFragment.cleanContent("launch activity RESULT_OK");
            }
            if (bottomFragment != null) {
                bottomFragment.hideChipsAndAsr();
            }
        }
    }

    public final void onBackClick(View view) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        handleBackPress();
    }

    public final void setupCustomTitle(boolean shareMode, boolean isLogin, boolean isSpeaking, ActionBar bar, HwToolbar hwToolbar) {
        // A transparent background and zero padding let the custom view fill the toolbar.
        hwToolbar.setBackgroundResource(R.color.transparent);
        hwToolbar.setPadding(0, 0, 0, 0);

        View customTitle;
        LayoutInflater titleInflater = LayoutInflater.from(activity);
        if (shareMode) {
            // Inflated without a parent; ActionBarEx.setCustomTitle at the end attaches it to the
            // toolbar.
            customTitle = titleInflater.inflate(R.layout.xiaoyi_share_title_layout, null);

            ImageView exitShare = customTitle.findViewById(R.id.iv_exit_share_mode);
            exitShare.setOnClickListener(this::onExitShareClick);
            // isLogin true selects the _dark color variants for icons and text, and false selects
            // the plain ones; the same rule holds in both branches.
            exitShare.setColorFilter(AppConfig.getAppContext().getColor(isLogin ? R.color.emui_color_primary_dark :
                R.color.emui_color_primary));

            TextView shareTitleTv = customTitle.findViewById(R.id.tv_share_title);
            shareTitleTv.setTextColor(AppConfig.getAppContext().getColor(isLogin ? R.color.emui_color_text_primary_dark :
                R.color.emui_color_text_primary));
            // The title text comes from the selected card count. For example, 3 gives the
            // share_mode_top plural for 3, and 0 gives the has_no_share_item string.
            int selectCardIndex = cardAreaFragment.getSelectedCount();
            shareTitleTv.setText(selectCardIndex > 0 ?
                AppConfig.getAppContext().getResources().getQuantityString(
                    R.plurals.share_mode_top, selectCardIndex, selectCardIndex) :
                IaUtils.getStringResourceByName(AppConfig.getAppContext(), "has_no_share_item"));
            SuperFontSizeUtil.scaleTextSizeFromRes(shareTitleTv, R.dimen.text_size_20, 2.0F);
        } else {
            customTitle = titleInflater.inflate(R.layout.xiaoyi_title_layout, null);

            ImageButton mAgentBack = customTitle.findViewById(R.id.agent_back);
            ImageButton agentProfile = customTitle.findViewById(R.id.go_agent_profile);
            ImageButton broadCastSwitch = customTitle.findViewById(R.id.broad_cast_switch);
            // The switch button is handed to a new BroadCastManager, which this class does not
            // keep.
            new BroadCastManager(activity, broadCastSwitch);

            TextView titleName = customTitle.findViewById(R.id.xiaoyi_title_agent_name);
            // RTL languages align the agent name to END, and others align it to START.
            if (LanguageUtils.isRtlLanguage()) {
                titleName.setGravity(Gravity.END);
            } else {
                titleName.setGravity(Gravity.START);
            }
            titleName.setText(agentInfo.getName());
            SuperFontSizeUtil.scaleTextSizeFromRes(titleName, R.dimen.text_size_20, 2.0F);
            titleName.setTextColor(AppConfig.getAppContext().getColor(isLogin ? R.color.emui_color_text_primary_dark :
                R.color.emui_color_text_primary));
            mAgentBack.setColorFilter(AppConfig.getAppContext().getColor(isLogin ? R.color.emui_color_primary_dark :
                R.color.emui_color_primary));
            agentProfile.setColorFilter(AppConfig.getAppContext().getColor(isLogin ? R.color.emui_color_primary_dark :
                R.color.emui_color_primary));

            broadCastSwitch.setColorFilter(AppConfig.getAppContext().getColor(isLogin ? R.color.emui_color_primary_dark :
                R.color.emui_color_primary));

            // INVISIBLE rather than GONE keeps the name's space in the layout while not speaking.
            if (isSpeaking) {
                titleName.setVisibility(View.VISIBLE);
            } else {
                titleName.setVisibility(View.INVISIBLE);
            }
            mAgentBack.setOnClickListener(this::onBackClick);
            agentProfile.setOnClickListener(this::openAgentProfile);
        }
        ActionBarEx.setCustomTitle(bar, hwToolbar, customTitle);
    }

    public final void doHideAddMoreArea(boolean byClick) {
        if (byClick) {
            // With byClick, the container animates closed with no callback; otherwise the expanded
            // state is cleared at once.
            addMoreAreaFragment.animateContainer(false, null);
        } else {
            addMoreAreaFragment.setExpanded(false);
        }
        // The navigation bar call with true happens only when the soft keyboard is not showing.
        if (!AppManager.RECOGNIZE.isSoftInputShow()) {
            SystemUtil.setActivityNavigationBar(activity, true);
        }
    }

    public final void showAddMoreAreaAnimated(boolean byClick) {
        if (byClick) {
            // After the expand animation, scrollToBottomCallback scrolls the cards to the bottom;
            // the non-click path only sets expanded and does not scroll.
            addMoreAreaFragment.animateContainer(true, this::scrollToBottomCallback);
        } else {
            addMoreAreaFragment.setExpanded(true);
        }
        // Called with false on every show, whichever path was taken.
        SystemUtil.setActivityNavigationBar(activity, false);
    }

    /**
     * The height argument is not used; the card area is scrolled to the bottom directly.
     */
    public final void scrollToBottomCallback(int height) {
        cardAreaFragment.directScrollToBottom();
    }

    public final void startAssistantInBottom(StartAssistantParam startAssistantParam, BottomFragment bottomFragment) {
        // Uses the field, which startAssistant has just found to be non-null.
        this.bottomFragment.startAssistant(startAssistantParam);
    }
}
