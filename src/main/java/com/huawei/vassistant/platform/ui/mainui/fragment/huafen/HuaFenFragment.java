/*
 * Shows a list of forum cards in a RecyclerView. On resume with a network, it puts the enter card
 * in place and asks the presenter for a profile at most once an hour. The profile callback stores
 * the profile, copies its forum link into the fixed entries and requests the post list. The
 * post-list callback shows enter card, posts and button card, or a tip entry if there are none. A
 * five-second delayed message shows the no-data tip if no list arrives first. Each list change
 * builds a new adapter, and the layout manager is set only after the RecyclerView posts.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.huafen;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.BaseFragment;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.help.presenter.HuaFenContract;
import com.huawei.vassistant.platform.ui.help.presenter.HuaFenPresenter;
import com.huawei.vassistant.platform.ui.help.view.adapter.HuaFenForumPostAdapter;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.widget.WrapperStaggeredLayoutManager;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.bean.forum.ForumEntry;
import com.huawei.vassistant.service.bean.forum.ForumPostInfo;
import com.huawei.vassistant.service.bean.forum.ForumProfile;
import com.huawei.vassistant.service.bean.forum.ForumTipEntry;
import com.huawei.vassistant.service.util.HuaFenRequestResultCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 支持华粉卡片展示Fragment
 */
@Router(path = "HWVA.PATH.HUAFEN_FRAGMENT")
public class HuaFenFragment extends BaseFragment implements HuaFenContract.View {
    private static final String TAG = "HuaFenFragment";
    private static final String HUA_FEN_FRAGMENT_SESSION_KEY = "huafen_fragment";
    /**
     * Time after a profile request before the no-data tip appears, unless onGetForumPostList
     * removes the message first.
     */
    private static final long NO_DATA_SHOW_TIME_MS = 5 * 1000;
    /**
     * One hour; requestProfileIfNeeded skips a request while the last one is newer than this.
     */
    private static final long PROFILE_REQUEST_INTERVAL = 60 * 60 * 1000;
    private static final int MSG_SHOW_NO_DATA_TIP = 1;
    /**
     * These values are both the entry types and the adapter view types registered in setupAdapter;
     * reportItemClick also maps them to report positions.
     */
    private static final int TIP_TYPE = 4;
    private static final int TEXT_TOP_TYPE = 1;
    private static final int TEXT_LEFT_TYPE = 2;
    private static final int BUTTON_CARD_TYPE = 3;
    private static final int ENTER_CARD_TYPE = 5;
    private static final int EVENT_HUAFEN_PAGE_SHOW = 66165;
    private static final int EVENT_HUAFEN_POST_ITEM_CLICK = 66166;

    public HuaFenContract.Presenter presenter;
    public HwRecyclerView recyclerView;
    public HuaFenForumPostAdapter forumAdapter;
    /**
     * Backing list handed to each new adapter; showTip and showForumPosts clear and refill it in
     * place rather than replacing it.
     */
    public List<ForumEntry> forumEntries = new ArrayList<>();
    public ForumProfile forumProfile;
    /**
     * Zero means the next requestProfileIfNeeded will request, since now minus zero exceeds the
     * interval.
     */
    public long lastProfileRequestTime = 0L;
    public ForumTipEntry tipEntry;
    public ForumEntry enterEntry;
    public ForumEntry buttonEntry;
    /**
     * Tip currently displayed, or empty while posts are shown; showTip compares against it to
     * decide whether to rebuild the list.
     */
    public String currentTip = "";
    public String noDataTip = AppConfig.getAppContext().getString(R.string.huafen_no_data_tip);
    public String networkErrorTip = AppConfig.getAppContext().getString(R.string.huafen_error_network_tip);

    /**
     * Bound to the main looper so the delayed no-data tip changes the list on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SHOW_NO_DATA_TIP) {
                showTip(noDataTip);
            }
        }
    };

    /**
     * The enter, button and tip entries are created once and reused across every rebuild, so
     * applyProfileLink can update their URLs in place. restoreSavedProfile must come after the
     * presenter is created because it reads the saved profile from it.
     */
    public HuaFenFragment() {
        setLayoutResId(R.layout.va_huafen_fragment);
        presenter = new HuaFenPresenter(this);
        enterEntry = new ForumEntry();
        enterEntry.setType(ENTER_CARD_TYPE);
        buttonEntry = new ForumEntry();
        buttonEntry.setType(BUTTON_CARD_TYPE);
        tipEntry = new ForumTipEntry();
        tipEntry.setType(TIP_TYPE);
        restoreSavedProfile();
    }

    @Override
    public void initView() {
        recyclerView = (HwRecyclerView) findView(R.id.rv_huafen);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        VaLog.debug(TAG, "onCreate arguments:{}", arguments);
        if (arguments != null) {
            // A missing or zero id leaves the toolbar and title unchanged.
            int toolbarId = SecureIntentUtil.safeGetIntWithDefault(arguments, "toolbarId", 0);
            if (toolbarId != 0) {
                setToolbarId(toolbarId);
            }
            int titleId = SecureIntentUtil.safeGetIntWithDefault(arguments, "titleId", 0);
            if (titleId != 0) {
                setTitle(titleId);
            }
        }
    }

    @Override
    public void onStart() {
        VaLog.d(TAG, "onStart");
        super.onStart();
        FusionReportUtils.startFragmentSession(HUA_FEN_FRAGMENT_SESSION_KEY);
    }

    @Override
    public void onStop() {
        VaLog.d(TAG, "onStop");
        super.onStop();
        // Drops a pending no-data tip so it is not shown after the page stops.
        handler.removeMessages(MSG_SHOW_NO_DATA_TIP);
        AssistantReportUtils.reportFragmentEnd("HuaFenQuanZi", "1");
    }

    @Override
    public void onDestroy() {
        VaLog.d(TAG, "onDestroy");
        super.onDestroy();
        presenter.destroy();
        FusionReportUtils.clearFragmentSession(HUA_FEN_FRAGMENT_SESSION_KEY);
    }

    @Override
    public void onResume() {
        VaLog.d(TAG, "onResume");
        super.onResume();
        // Offline, no request is made; showTip also zeroes lastProfileRequestTime so the next
        // online resume requests.
        if (NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            // On the first resume only the enter card is shown while data loads; an existing list
            // is left as it is.
            if (forumEntries.size() == 0) {
                forumEntries.add(enterEntry);
                setupAdapter(forumEntries);
            }
            requestProfileIfNeeded();
        } else {
            showTip(networkErrorTip);
        }
    }

    @Override
    public void onPause() {
        VaLog.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onGetForumProfile(HuaFenRequestResultCode resultCode, ForumProfile profile) {
        VaLog.d(TAG, "onGetForumProfile");
        // A late reply for a finishing or detached page is dropped, and the time is reset so the
        // next resume requests again.
        if (isActivityInvalid()) {
            VaLog.i(TAG, "onGetForumProfile, state is invalid");
            handler.removeMessages(MSG_SHOW_NO_DATA_TIP);
            lastProfileRequestTime = 0L;
            return;
        }
        // A null profile keeps the earlier one, possibly restored from storage, and the post list
        // is still requested with it, even if it is null.
        if (profile != null) {
            forumProfile = profile;
            presenter.saveForumProfile(profile);
        }
        applyProfileLink(forumProfile);
        presenter.requestForumPostList(forumProfile);
    }

    @Override
    public void onGetForumPostList(HuaFenRequestResultCode resultCode, List<ForumPostInfo> forumPostInfos) {
        // Removed before any branch so the no-data timer never fires once a reply arrives, empty
        // or not.
        handler.removeMessages(MSG_SHOW_NO_DATA_TIP);
        if (isActivityInvalid()) {
            VaLog.i(TAG, "onGetForumPostList, state is invalid");
            lastProfileRequestTime = 0L;
            return;
        }
        // Null and empty lists both fall back to the no-data tip.
        if (forumPostInfos == null || forumPostInfos.size() < 1) {
            VaLog.i(TAG, "onGetForumPostList, forumPostInfos is empty");
            showTip(noDataTip);
            return;
        }
        List<ForumEntry> forumEntryList = presenter.parseForumPostCardData(forumPostInfos);
        showForumPosts(forumEntryList);
    }

    public final boolean isActivityInvalid() {
        // True when the fragment has no context or activity, or the activity is finishing.
        return getContext() == null || getActivity() == null || (getActivity() != null && getActivity().isFinishing());
    }

    public final void onRecyclerPosted() {
        updateLayoutManager();
    }

    public void onEnterCardClick(String url) {
        if (presenter != null) {
            presenter.onCardClick(url);
        }
        reportItemClick(ENTER_CARD_TYPE);
    }

    public void onButtonCardClick(String url) {
        if (presenter != null) {
            presenter.onCardClick(url);
        }
        reportItemClick(BUTTON_CARD_TYPE);
    }

    /**
     * Creates a new adapter over the given list on each call and maps each entry type to its card
     * layout. The adapter is attached in updateLayoutManager after the RecyclerView posts; without
     * a RecyclerView it is built but not attached.
     */
    @SuppressLint("ResourceType")
    public final void setupAdapter(List<ForumEntry> entries) {
        forumAdapter = new HuaFenForumPostAdapter(getContext(), entries, this);
        forumAdapter.addItemType(ENTER_CARD_TYPE, R.layout.va_enter_huafen_button);
        forumAdapter.addItemType(TEXT_TOP_TYPE, R.layout.va_huafen_subject_top_pic_down);
        forumAdapter.addItemType(TEXT_LEFT_TYPE, R.layout.va_huafen_subject_left_pic_right);
        forumAdapter.addItemType(BUTTON_CARD_TYPE, R.layout.va_huafen_button);
        forumAdapter.addItemType(TIP_TYPE, R.layout.va_huafen_error_network);
        forumAdapter.setOnItemClickListener(new BaseAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes the same list that was given to this adapter.
                onForumItemClick(entries, position);
            }
        });
        if (recyclerView != null) {
            recyclerView.post(() -> onRecyclerPosted());
        }
    }

    public final void onForumItemClick(List<ForumEntry> entries, int position) {
        // Rapid repeated taps are dropped before any lookup.
        if (IaUtils.isRapidClick()) {
            VaLog.i(TAG, "onForumPostItemClick, click ForumPostItem too fast");
            return;
        }
        if (position < 0 || position >= entries.size()) {
            VaLog.i(TAG, "onForumPostItemClick, position invalid");
            return;
        }
        ForumEntry entry = entries.get(position);
        // Tip entries are not clickable through this listener.
        if (entry instanceof ForumTipEntry) {
            VaLog.i(TAG, "onForumPostItemClick, ForumTipEntry");
            return;
        }
        if (entry != null) {
            // Button cards and entries without a URL are ignored here; other entries open their
            // URL through the presenter and report the click.
            if (entry.getType() != BUTTON_CARD_TYPE && !TextUtils.isEmpty(entry.getUrl())) {
                if (presenter != null) {
                    presenter.onCardClick(entry.getUrl());
                }
                reportItemClick(entry.getType());
            }
        }
    }

    public final void showTip(String tip) {
        // Showing the same tip again only refreshes its text without rebuilding; a different tip
        // replaces the whole list with the single tip entry.
        if (!TextUtils.equals(currentTip, tip)) {
            forumEntries.clear();
            forumEntries.add(tipEntry);
            setupAdapter(forumEntries);
            currentTip = tip;
        }
        tipEntry.setTip(tip);
        // Zeroing makes the next requestProfileIfNeeded request the profile again after any tip.
        lastProfileRequestTime = 0L;
        reportPageShow();
    }

    public final void showForumPosts(List<ForumEntry> forumEntryList) {
        // Order is fixed: enter card first, parsed posts, then the button card last.
        forumEntries.clear();
        forumEntries.add(enterEntry);
        forumEntries.addAll(forumEntryList);
        forumEntries.add(buttonEntry);
        setupAdapter(forumEntries);
        // Clearing the tip means a later showTip always rebuilds, even with the text shown before.
        currentTip = "";
        reportPageShow();
    }

    public final void reportItemClick(int type) {
        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("login", isLogin() ? "1" : "0");
        reportMap.put("reportSession", FusionReportUtils.getFragmentSession(HUA_FEN_FRAGMENT_SESSION_KEY));
        // Report positions: enter card 4, button card 2, both post card types 3, and any other
        // type keeps 1.
        String position = "1";
        switch (type) {
            case ENTER_CARD_TYPE:
                position = "4";
                break;
            case BUTTON_CARD_TYPE:
                position = "2";
                break;
            case TEXT_TOP_TYPE:
            case TEXT_LEFT_TYPE:
                position = "3";
                break;
            default:
                break;
        }
        reportMap.put("position", position);
        ReportUtils.reportWithMap(EVENT_HUAFEN_POST_ITEM_CLICK, reportMap);
    }

    public final boolean isLogin() {
        return VoiceRouter.createService(HmsService.class).isLogin();
    }

    private void reportPageShow() {
        Map<String, Object> reportMap = ReportUtils.getReportData(EVENT_HUAFEN_PAGE_SHOW);
        if (reportMap == null) {
            reportMap = new HashMap<>();
        }
        reportMap.put("login", isLogin() ? "1" : "0");
        // "1" when the list holds at most 20 entries; for example enter card, 18 posts and button
        // card make 20 and give "1", while 19 posts give 21 and "0".
        reportMap.put("result", forumEntries == null || forumEntries.size() <= 20 ? "1" : "0");
        reportMap.put("reportSession", FusionReportUtils.getFragmentSession(HUA_FEN_FRAGMENT_SESSION_KEY));
        // startType defaults to "3" only when the stored report data did not already supply one.
        if (!reportMap.containsKey("startType")) {
            reportMap.put("startType", "3");
        }
        ReportUtils.reportWithMap(EVENT_HUAFEN_PAGE_SHOW, reportMap);
    }

    public final void requestProfileIfNeeded() {
        long now = System.currentTimeMillis();
        // The absolute value still measures a gap if the clock moved backwards; with
        // lastProfileRequestTime at 0 the gap is huge and a request is made.
        long duration = Math.abs(now - lastProfileRequestTime);
        if (duration > PROFILE_REQUEST_INTERVAL) {
            VaLog.d(TAG, "request profile");
            presenter.requestForumProfile();
            lastProfileRequestTime = now;
            // Removing before sending restarts the five-second no-data timer instead of stacking
            // two messages.
            handler.removeMessages(MSG_SHOW_NO_DATA_TIP);
            handler.sendEmptyMessageDelayed(MSG_SHOW_NO_DATA_TIP, NO_DATA_SHOW_TIME_MS);
            return;
        }
        VaLog.d(TAG, "no need to request profile");
        // A skipped request still reports a page show for this resume.
        reportPageShow();
    }

    public final void applyProfileLink(ForumProfile profile) {
        // A null profile leaves the existing URLs on the three fixed entries.
        if (profile != null) {
            enterEntry.setUrl(profile.getNewForumLink());
            buttonEntry.setUrl(profile.getNewForumLink());
            tipEntry.setUrl(profile.getNewForumLink());
        }
    }

    private void removeFirstItemDecoration(RecyclerView recyclerView) {
        // Only the first decoration, if any, is removed each time the layout manager is reset.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
    }

    public final void updateLayoutManager() {
        if (recyclerView == null) {
            return;
        }
        // Portrait phones and multi-window use one vertical column; otherwise posts lay out in a
        // two-column staggered grid.
        if (VaUtils.isPhoneVertical() || ActivityUtil.isActivityMultiWindow(getActivity())) {
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
        } else {
            WrapperStaggeredLayoutManager manager = new WrapperStaggeredLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
        }
        removeFirstItemDecoration(recyclerView);
        recyclerView.setAdapter(forumAdapter);
    }

    public final void restoreSavedProfile() {
        // Called from the constructor, so the saved forum link is applied before any list is
        // shown.
        Optional<ForumProfile> savedProfile = presenter.getSavedForumProfile();
        if (savedProfile.isPresent()) {
            forumProfile = savedProfile.get();
            applyProfileLink(forumProfile);
        }
    }
}
