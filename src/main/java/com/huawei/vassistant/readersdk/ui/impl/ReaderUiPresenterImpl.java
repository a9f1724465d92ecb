/*
 * Coordinates a read-aloud session between a player service, a data service and three kinds of UI:
 * a float ball added into an app activity's content view, a panel view, and a notification. Entry
 * points such as startRead, playArticle and the click handlers pick an article from
 * ReadDataService, fill the shared ReaderViewModel and hand content to readerService. The player
 * reports back through the inner ReaderPlayerListener, which updates the view model and queues
 * refreshes. View refreshes go through dispatchUpdate or reportProgress, which post applyUpdate or
 * applyProgress to ReaderThreads.MAIN_HANDLER, so the float ball, panel, load-more listener and
 * notification are touched on that handler's thread. init must run before the other calls, because
 * it creates the notification that most methods use without a null check.
 */
package com.huawei.vassistant.readersdk.ui.impl;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.huawei.vassistant.base.router.ServiceRouter;
import com.huawei.vassistant.base.util.AppLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.readersdk.R;
import com.huawei.vassistant.readersdk.api.ReaderCallBack;
import com.huawei.vassistant.readersdk.bean.callback.Result;
import com.huawei.vassistant.readersdk.bean.content.AudioInfo;
import com.huawei.vassistant.readersdk.bean.content.ReadGroupInfo;
import com.huawei.vassistant.readersdk.bean.content.ReadInfo;
import com.huawei.vassistant.readersdk.data.ReadDataService;
import com.huawei.vassistant.readersdk.player.ReaderPlayer;
import com.huawei.vassistant.readersdk.player.ReaderService;
import com.huawei.vassistant.readersdk.player.api.PlayerListener;
import com.huawei.vassistant.readersdk.player.bean.ReadContent;
import com.huawei.vassistant.readersdk.player.tool.statemachine.PlayerState;
import com.huawei.vassistant.readersdk.report.ClickReporter;
import com.huawei.vassistant.readersdk.report.ExposureReporter;
import com.huawei.vassistant.readersdk.ui.ReaderFloatBallParentView;
import com.huawei.vassistant.readersdk.ui.ReaderPanelView;
import com.huawei.vassistant.readersdk.ui.activity.ReaderPanelActivity;
import com.huawei.vassistant.readersdk.ui.api.ReaderControlPresenter;
import com.huawei.vassistant.readersdk.ui.api.ReaderUiPresenter;
import com.huawei.vassistant.readersdk.ui.model.ReaderViewModel;
import com.huawei.vassistant.readersdk.ui.notification.ReaderNotification;
import com.huawei.vassistant.readersdk.ui.notification.ReaderNotificationFactory;
import com.huawei.vassistant.readersdk.ui.util.BoundedCache;
import com.huawei.vassistant.readersdk.ui.util.ReaderScreenUtil;
import com.huawei.vassistant.readersdk.ui.view.EmptyTouchView;
import com.huawei.vassistant.readersdk.ui.view.lisenter.LoadMoreListener;
import com.huawei.vassistant.readersdk.util.ReaderThreads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * 智能朗读浮球控制类
 */
public class ReaderUiPresenterImpl implements ReaderUiPresenter, ReaderControlPresenter {
    private static final String TAG = "ReaderUiPresenterImpl";
    /**
     * Full set of update types handed to the notification when the whole view model has changed,
     * as in showFloatBall and prepareArticle; player callbacks pass narrower lists.
     */
    public static final List<Integer> ALL_UPDATE_TYPES = Arrays.asList(0, 1, 2, 3, 4);
    /**
     * Activity the panel belongs to; isPanelAttached compares against it by reference, and
     * afterCollapseDone re-adds the float ball there.
     */
    public Activity panelActivity;
    public ReaderFloatBallParentView floatBallView;
    public ReaderPanelView readerPanel;
    /**
     * Activity currently hosting the float ball and empty touch view; showFloatBall and
     * addFloatBall replace it, release clears it, and collapsePanel does nothing while it is null.
     */
    public Activity activity;
    public ReaderNotification notification;
    public LoadMoreListener loadMoreListener;
    /**
     * Starts as a fresh ReaderPlayer, so the field is non-null before init; init replaces it with
     * the router's service, and release puts a new ReaderPlayer back.
     */
    public ReaderService readerService = new ReaderPlayer();

    /**
     * 日夜模式，false为白天模式，true为夜间模式
     */
    public boolean nightMode = false;

    /**
     * The one listener registered with the player in init; playArticle also calls its onError
     * directly when an article has no playable body.
     */
    public final PlayerListener playerListener = new ReaderPlayerListener();
    /**
     * Shared state read by every view: current id, indexes, playing and completed flags, progress,
     * duration and speed. It is written both by player callbacks and by UI calls.
     */
    public final ReaderViewModel viewModel = new ReaderViewModel();
    /**
     * Keyed by activity hashCode: showFloatBall puts TRUE, hideFloatBall removes the entry, and
     * afterCollapseDone reads it to decide whether to bring the ball back once the panel closes.
     * hideFloatBallByNotification leaves the entry in place.
     */
    public final BoundedCache<Integer, Boolean> activityFloatBallStates = new BoundedCache<>(10, 10);

    /**
     * True only when all four checks hold: the view and its ancestors are shown, it is attached,
     * some part of it lies on screen (getGlobalVisibleRect is false for a fully clipped view), and
     * its window is visible.
     */
    public static boolean isViewVisible(View view) {
        return view.isShown() && view.isAttachedToWindow() && view.getGlobalVisibleRect(new Rect())
            && view.getWindowVisibility() == View.VISIBLE;
    }

    @Override
    public void init() {
        AppLog.info(TAG, "init");
        // Callbacks such as onDuration use notification without a null check, so it is created
        // before the listener is registered with the player.
        notification = ReaderNotificationFactory.create(this);
        readerService = ServiceRouter.getService(ReaderService.class);
        readerService.init(playerListener);
    }

    @Override
    public void bindReaderPanelView(ReaderPanelView readerPanelView) {
        readerPanel = readerPanelView;
    }

    @Override
    public void changeArticle(String articleId) {
        // When isOperationAllowed is false the request is dropped silently; clickPrevious and
        // playNextArticle route through here and are gated the same way.
        if (!ReaderScreenUtil.isOperationAllowed()) {
            return;
        }
        AppLog.info(TAG, "changeArticle");
        playArticle(articleId);
    }

    @Override
    public void clickFast() {
        AppLog.info(TAG, "onPressFastStart");
        if (!ReaderScreenUtil.isOperationAllowed()) {
            return;
        }
        // Moves the player one line forward, then passes the fixed value -3 to notifySeek instead
        // of a position; clickSlow passes -4 the same way.
        readerService.nextLine();
        notification.notifySeek(-3L);
    }

    @Override
    public void clickNext() {
        AppLog.info(TAG, "clickNext");
        playNextArticle();
    }

    @Override
    public void clickPausePlay() {
        // Pausing is checked before isOperationAllowed, so a playing reader can be paused even
        // when other operations are blocked. A completed article is restarted from its id;
        // otherwise play() resumes, and if it returns false the data service's reading id is
        // played from scratch.
        if (viewModel.isPlaying()) {
            readerService.pause();
            return;
        }
        if (!ReaderScreenUtil.isOperationAllowed()) {
            return;
        }
        if (viewModel.isCompleted()) {
            playArticle(viewModel.getCurrentId());
            return;
        }
        boolean result = readerService.play();
        AppLog.info(TAG, "clickPausePlay {}", result);
        if (!result) {
            playArticle(ServiceRouter.getService(ReadDataService.class).getReadingId());
        }
    }

    @Override
    public void clickPrevious() {
        AppLog.info(TAG, "clickPrevious");
        List<ReadInfo> readInfoList = ServiceRouter.getService(ReadDataService.class).getReadInfoList();
        // At the first article the index becomes -1 and the click does nothing; an index past the
        // data service list is ignored too.
        int index = viewModel.getCurrentIndex() - 1;
        if (index < 0 || index >= readInfoList.size()) {
            return;
        }
        changeArticle(readInfoList.get(index).getInfoId());
    }

    @Override
    public void clickSlow() {
        AppLog.info(TAG, "onPressSlowStart");
        if (!ReaderScreenUtil.isOperationAllowed()) {
            return;
        }
        readerService.lastLine();
        notification.notifySeek(-4L);
    }

    @Override
    public boolean getNightMode() {
        return nightMode;
    }

    @Override
    public ReaderNotification getNotification() {
        return notification;
    }

    @Override
    public ReaderControlPresenter getReaderControl() {
        return this;
    }

    @Override
    public ReaderViewModel getReaderViewModel() {
        return viewModel;
    }

    @Override
    public void bindReaderLoadMoreView(LoadMoreListener loadMore) {
        loadMoreListener = loadMore;
    }

    @Override
    public void onLoadMoreDone(List<ReadInfo> totalList, boolean addStatus) {
        // The load-more listener gets the new list first, then update type 4 is queued behind it
        // on the same handler.
        ReaderThreads.MAIN_HANDLER.post(() -> {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMoreDone(totalList, addStatus);
            }
            dispatchUpdate(Collections.singletonList(4));
        });
    }

    @Override
    public void onPanelHide() {
        afterCollapseDone();
    }

    @Override
    public Result pauseRead() {
        // Returns code 0 whether or not the player actually paused.
        readerService.pause();
        return new Result(0);
    }

    @Override
    public Result playArticle(String articleId) {
        // prepareArticle updates the view model first; it changes nothing when the same id is
        // already playing or the id is not in the view model's list. The player is then reset so
        // the previous content is cleared before new data is set.
        prepareArticle(articleId);
        ReadDataService dataService = ServiceRouter.getService(ReadDataService.class);
        dataService.switchTo(articleId);
        int playType = dataService.getReadType(articleId);
        AppLog.info(TAG, "playArticle id:{}, type:{}", articleId, playType);
        readerService.reset();
        // Read type 1 uses the media body with player data type 1. If that body is absent, or the
        // type is anything else, the TTS text body with data type 2 is tried instead.
        if (playType == 1) {
            Optional<AudioInfo> mediaBody = dataService.getMediaBody(articleId);
            if (mediaBody.isPresent()) {
                readerService.setData(1, new ReadContent(articleId, mediaBody.get()));
                readerService.play();
                return new Result(0);
            }
        }
        Optional<List<String>> ttsBody = dataService.getTtsBody(articleId);
        // An absent or empty TTS list goes to onError with 205. With the network connected that
        // reaches resetOrPausePlayer, which posts playNextArticle, so the bodiless article is
        // skipped; without network the code becomes 101 and no skip happens.
        if (ttsBody.isPresent() && !ttsBody.get().isEmpty()) {
            readerService.setData(2, new ReadContent(articleId, ttsBody.get()));
            readerService.play();
            return new Result(0);
        } else {
            playerListener.onError(205, "empty body");
            return new Result(205);
        }
    }

    @Override
    public void release() {
        // Tears down the UI first, then releases the player and swaps in a fresh ReaderPlayer.
        // Unlike stop, it also releases the data service and forgets the host activity.
        AppLog.info(TAG, "release");
        hideNotification();
        hideFloatBall();
        hidePanelOnly();
        activity = null;
        readerService.release();
        readerService = new ReaderPlayer();
        ServiceRouter.getService(ReadDataService.class).release();
    }

    @Override
    public void removeReaderLoadMoreView() {
        loadMoreListener = null;
    }

    @Override
    public void removeView() {
        // Removes notification, float ball and panel but leaves playback, the player and the
        // loaded data untouched.
        AppLog.info(TAG, "removeView");
        hideNotification();
        hideFloatBall();
        hidePanelOnly();
    }

    @Override
    public Result resumeRead(String articleId) {
        // The && short-circuits, so play() is attempted only when the id matches the data
        // service's reading id; a mismatch or a false play() falls through to a full replay.
        if (TextUtils.equals(articleId, ServiceRouter.getService(ReadDataService.class).getReadingId())
            && readerService.play()) {
            // 没释放二级朗读时直接恢复播放，仍需要检查加载更多
            checkLoadMoreOnResume();
            return new Result(0);
        }

        // 重建二级朗读时重新播放
        playArticle(articleId);
        checkLoadMoreOnResume();
        return new Result(0);
    }

    @Override
    public void seekTo(int seekTo) {
        // Forwards the position to the notification only; the player itself is not moved here.
        notification.notifySeek((long) seekTo);
    }

    @Override
    public Result setNightMode(boolean isNightMode) {
        AppLog.info(TAG, "setNightMode {}", isNightMode);
        // The theme lives in the inflated views, so a shown float ball is removed and re-inflated
        // through showFloatBall with the new nightMode, and an open panel is collapsed.
        nightMode = isNightMode;
        if (floatBallView != null) {
            removeFloatBall(activity, true);
            showFloatBall(activity);
        }
        if (readerPanel != null) {
            hidePanelAndShowBall();
        }
        return new Result(0);
    }

    @Override
    public void showArticleList() {
    }

    @Override
    public Result showFloatBall(Activity appActivity) {
        AppLog.info(TAG, "showFloatBall");
        // A null activity returns code 0 without touching any state.
        if (appActivity == null) {
            return new Result(0);
        }
        AppLog.info(TAG, "showFloatBall hashCode {}", appActivity.hashCode());
        // The request is recorded before the panel check, so when the panel is open in this
        // activity the ball is not added now but afterCollapseDone can add it later.
        activityFloatBallStates.put(appActivity.hashCode(), Boolean.TRUE);
        if (isPanelAttached(appActivity)) {
            AppLog.info(TAG, "readPanelView is shown in same activity");
            return new Result(0);
        }
        // Only one activity hosts the ball: moving to another activity first removes the ball from
        // the old one.
        if (activity != null && activity != appActivity) {
            removeFloatBall(activity, true);
        }
        activity = appActivity;
        // Both adds check for an existing view by id, so calling again on the same activity adds
        // nothing twice. A full update is then posted so the ball shows current state.
        addEmptyTouchView(activity);
        addFloatBall(activity);
        showNotification();
        dispatchUpdate(ALL_UPDATE_TYPES);
        return new Result(0);
    }

    @Override
    public void showNotification() {
        AppLog.info(TAG, "showNotification");
        notification.show();
    }

    @Override
    public Result showPanel(Activity appActivity) {
        AppLog.info(TAG, "showPanel");
        // With an explicit activity the panel activity is simply started;
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward instead of stacking
        // another.
        if (appActivity != null) {
            Intent readerPanelIntent = new Intent(appActivity, ReaderPanelActivity.class);
            readerPanelIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            ReaderScreenUtil.startActivitySafely(appActivity, readerPanelIntent);
            return new Result(0);
        }
        if (activity != null) {
            Bundle bundle = null;
            // When a float ball exists, its cover view is shared under the name "share" for a
            // scene transition; multi-window mode or no ball falls back to a plain start.
            if (floatBallView != null) {
                Pair<View, String> pair = new Pair<>(floatBallView.getCoverView(), "share");
                bundle = ActivityOptions
                    .makeSceneTransitionAnimation(activity, pair)
                    .toBundle();
            }
            Intent readerPanelIntent = new Intent(activity, ReaderPanelActivity.class);
            readerPanelIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            if (activity.isInMultiWindowMode() || bundle == null) {
                ReaderScreenUtil.startActivitySafely(activity, readerPanelIntent);
            } else {
                ReaderScreenUtil.startActivityWithOptions(activity, readerPanelIntent, bundle);
            }
            return new Result(0);
            // 浮球不相关的情况在调用处应用activity管理弹出reader，此处只做兜底，不拉起reader
        }
        // With neither activity available nothing is started and code 0 is still returned.
        return new Result(0);
    }

    @Override
    public Result startRead(List<ReadGroupInfo> readGroupInfoList, ReaderCallBack readerCallBack, Activity appActivity) {
        // allMatch is true for an empty list as well, so both no groups and only empty groups
        // return 205 before any data is loaded.
        if (readGroupInfoList.stream().allMatch(ReadGroupInfo::isEmpty)) {
            AppLog.info(TAG, "startRead empty list");
            return new Result(205);
        }
        AppLog.info(TAG, "startRead list size:{}", readGroupInfoList.size());
        ReadDataService dataService = ServiceRouter.getService(ReadDataService.class);
        dataService.loadData(readGroupInfoList, true);
        // The first item of the first group that holds items is played; the check above made sure
        // one does. Empty groups are skipped, as loadData skips them.
        String playingId = readGroupInfoList.stream().filter(group -> !group.isEmpty()).findFirst().get()
            .getReadInfos().get(0).getInfoId();
        // The float ball is shown and more data requested before playback, and playArticle then
        // prepares the view model for the chosen id.
        showFloatBall(appActivity);
        dataService.loadMore();
        return playArticle(playingId);
    }

    @Override
    public void stop() {
        // Hides the same UI as removeView, then stops the ReaderService instance from the router
        // rather than the readerService field; data and the host activity are kept.
        AppLog.info(TAG, "stop");
        hideNotification();
        hideFloatBall();
        hidePanelOnly();
        ServiceRouter.getService(ReaderService.class).stop();
    }

    @Override
    public void updateSpeed(float speed) {
        // The new speed reaches the view model only when the player calls back onSpeedChanged.
        if (!ReaderScreenUtil.isOperationAllowed()) {
            return;
        }
        readerService.setSpeed(speed);
    }

    @Override
    public Result hideFloatBall() {
        AppLog.info(TAG, "hideFloatBall");
        // Removing the state entry means a later panel collapse will not re-add the ball;
        // removeFloatBall is told true.
        if (activity != null) {
            AppLog.info(TAG, "hideFloatBall hashCode {}", activity.hashCode());
            activityFloatBallStates.remove(Integer.valueOf(activity.hashCode()));
            removeFloatBall(activity, true);
            removeEmptyTouchView(activity);
        }
        return new Result(0);
    }

    @Override
    public Result hideFloatBallByNotification() {
        // Differs from hideFloatBall: the entry in activityFloatBallStates stays, so
        // afterCollapseDone can still re-add the ball, and removeFloatBall is told false.
        if (activity != null) {
            removeFloatBall(activity, false);
            removeEmptyTouchView(activity);
        }
        return new Result(0);
    }

    @Override
    public void hideNotification() {
        AppLog.info(TAG, "hideNotification");
        notification.hide();
    }

    @Override
    public Result hidePanelAndShowBall() {
        AppLog.info(TAG, "hidePanel");
        // Only starts the collapse; removing the panel and restoring the float ball are done by
        // afterCollapseDone, which onPanelHide calls.
        collapsePanel();
        return new Result(0);
    }

    @Override
    public Result hidePanelOnly() {
        // Immediate removal: unlike afterCollapseDone no float ball is re-added, and the close is
        // reported only when a panel was bound.
        if (readerPanel == null) {
            return new Result(0);
        }
        readerPanel.onHidePanel();
        readerPanel.releasePanel();
        readerPanel = null;
        ExposureReporter.reportPanelClose();
        return new Result(0);
    }

    @Override
    public boolean isFloatBallShowing(Activity appActivity) {
        if (appActivity == null) {
            return false;
        }
        // Checks for a view with the float ball id in the given activity, not visibility and not
        // the floatBallView field.
        return appActivity.findViewById(R.id.reader_float_ball) != null;
    }

    @Override
    public boolean isPanelShowing() {
        if (readerPanel == null) {
            AppLog.info(TAG, "readerPanelView is null, is not show");
            return false;
        }
        // Showing needs both a parent ViewGroup and every check in isViewVisible.
        boolean isAdded = readerPanel.getParent() instanceof ViewGroup;
        boolean isShown = isViewVisible(readerPanel);
        AppLog.info(TAG, "isAdded {}, isShown {}", isAdded, isShown);
        return isAdded && isShown;
    }

    public final boolean isPanelAttached(Activity appActivity) {
        if (readerPanel == null) {
            AppLog.info(TAG, "readerPanel View is null");
            return false;
        }
        // Compared by reference, so a panel open in another activity counts as not attached.
        if (appActivity != panelActivity) {
            AppLog.info(TAG, "is not same activity");
            return false;
        }
        return readerPanel.getParent() instanceof ViewGroup;
    }

    /**
     * Gives a 1-based position across all groups, adding one slot per group passed before the
     * match. Example: groups of 3 and 4 items, article at index 1 of the second group: after group
     * one offset=3 and count=2, so result = 1 + 2 + 3 = 6. If the id is in several groups the last
     * match wins; if it is in none the result is 0.
     */
    public final int computeGlobalIndex(String articleId) {
        int offset = 0;
        int count = 1;
        int result = 0;
        List<ReadGroupInfo> groupList = ServiceRouter.getService(ReadDataService.class).getReadGroupInfoList();
        for (int groupIndex = 0; groupIndex < groupList.size(); groupIndex++) {
            List<ReadInfo> readInfos = groupList.get(groupIndex).getReadInfos();
            List<String> ids = collectArticleIds(readInfos);
            if (!ids.contains(articleId)) {
                offset += readInfos.size();
                count++;
                continue;
            }
            int index = lastIndexOfArticle(readInfos, articleId);
            result = index + count + offset;
        }
        return result;
    }

    /**
     * First match in the view model's list; -1 when the list is null or the id is absent.
     */
    public final int indexOfArticle(String articleId) {
        List<ReadInfo> playingList = viewModel.getInfoList();
        if (playingList == null) {
            return -1;
        }
        for (int index = 0; index < playingList.size(); index++) {
            if (TextUtils.equals(articleId, playingList.get(index).getInfoId())) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Returns the last match, and calls equals on articleId, so articleId must be non-null
     * whenever the list is non-empty.
     */
    public final int lastIndexOfArticle(List<ReadInfo> readInfos, String articleId) {
        int result = -1;
        for (int index = 0; index < readInfos.size(); index++) {
            if (articleId.equals(readInfos.get(index).getInfoId())) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Touches caught by the empty view go to dispatchTouchEvent and on to the float ball as
     * outside touches. An existing view with the same id is kept, so repeated calls add only one,
     * and nothing is added if the activity has no content view.
     */
    public final void addEmptyTouchView(Activity readerActivity) {
        EmptyTouchView readEmptyView = readerActivity.findViewById(R.id.reader_empty_touch_view);
        if (readEmptyView != null) {
            AppLog.info(TAG, "oldEmptyTouchView exist");
            return;
        }
        AppLog.info(TAG, "addEmptyTouchView new");
        readEmptyView = new EmptyTouchView(readerActivity);
        readEmptyView.setId(R.id.reader_empty_touch_view);
        readEmptyView.setListener(this::dispatchTouchEvent);
        // readEmptyView is reassigned above, so the lambda needs this effectively final copy.
        EmptyTouchView finalEmptyTouchView = readEmptyView;
        ReaderScreenUtil.getContentView(readerActivity)
            .ifPresent(contentView -> contentView.addView(finalEmptyTouchView,
                ReaderScreenUtil.createEmptyViewLayoutParams()));
    }

    /**
     * Load more is requested once the new index is within the last two items: with 10 items,
     * moving to index 8 or 9 triggers it. The request is made even when changeArticle drops the
     * switch. At the last item index equals size and nothing happens, so auto-advance from
     * onComplete stops there.
     */
    public final void playNextArticle() {
        List<ReadInfo> readInfos = ServiceRouter.getService(ReadDataService.class).getReadInfoList();
        if (readInfos == null || readInfos.size() == 0) {
            AppLog.info(TAG, "playNextArticle list empty");
            return;
        }
        int index = viewModel.getCurrentIndex() + 1;
        AppLog.info(TAG, "playNextArticle {}, total size:{}", index, readInfos.size());
        if (index < 0 || index >= readInfos.size()) {
            return;
        }
        changeArticle(readInfos.get(index).getInfoId());
        if (index >= readInfos.size() - 2) {
            requestLoadMore();
        }
    }

    public final void playNextFromListener() {
        // Target of the callback onComplete posts to the main handler.
        playNextArticle();
    }

    public final void collapsePanel() {
        // Needs a host activity; with none, even a bound panel is left uncollapsed.
        if (activity == null) {
            return;
        }
        if (readerPanel != null) {
            readerPanel.collapse();
        }
    }

    /**
     * Detaches the panel and drops the reference, then re-adds the float ball to the panel's
     * activity only if showFloatBall recorded TRUE for it and hideFloatBall has not since removed
     * it; getOrDefault with FALSE covers activities with no entry.
     */
    public final void afterCollapseDone() {
        AppLog.info(TAG, "afterCollapseDone");
        ReaderScreenUtil.removeFromParent(readerPanel);
        readerPanel = null;
        if (panelActivity != null) {
            AppLog.info(TAG, "afterCollapseDone hashCode {}", panelActivity.hashCode());
        }
        if (panelActivity != null && Boolean.TRUE.equals(activityFloatBallStates.getOrDefault(panelActivity.hashCode(), Boolean.FALSE))) {
            addFloatBall(panelActivity);
        }
    }

    public final void prepareArticle(String id) {
        boolean playing = viewModel.isPlaying();
        String lastId = viewModel.getCurrentId();
        // Returns without changes when the same id is already playing, when the view model has no
        // list, or when the id is not in it. Otherwise it sets the id and both indexes, posts a
        // full update only if the id changed, and resets progress to 0.
        if (playing && TextUtils.equals(lastId, id)) {
            return;
        }
        List<ReadInfo> playingList = viewModel.getInfoList();
        if (playingList == null) {
            return;
        }
        ReadInfo playingInfo = null;
        for (int index = 0; index < playingList.size(); index++) {
            if (TextUtils.equals(id, playingList.get(index).getInfoId())) {
                playingInfo = playingList.get(index);
                break;
            }
        }
        if (playingInfo == null) {
            return;
        }
        viewModel.setCurrentId(id);
        viewModel.setGlobalIndex(computeGlobalIndex(id));
        viewModel.setIndex(indexOfArticle(id));
        if (!TextUtils.equals(lastId, id)) {
            dispatchUpdate(ALL_UPDATE_TYPES);
        }
        reportProgress(0);
    }

    /**
     * The view update is posted to the main handler, while the seek report runs directly on the
     * calling thread.
     */
    public final void reportProgress(int currentPos) {
        ReaderThreads.MAIN_HANDLER.post(() -> applyProgress(currentPos));
        ClickReporter.reportSeek(currentPos);
    }

    /**
     * Same near-end rule as playNextArticle against the data service list. An index of -1 triggers
     * only when that list holds at most one item, since -1 >= total - 2 needs total <= 1.
     */
    public final void checkLoadMoreOnResume() {
        int index = viewModel.getCurrentIndex();
        int total = ServiceRouter.getService(ReadDataService.class).getReadInfoList().size();
        AppLog.info(TAG, "checkLoadMoreWhenResume {}, total size:{}", index, total);
        if (index >= total - 2) {
            requestLoadMore();
        }
    }

    private void requestLoadMore() {
        // Uses the bound load-more listener when it reports load-more enabled; otherwise asks the
        // data service directly.
        if (loadMoreListener != null && loadMoreListener.isLoadMoreEnabled()) {
            loadMoreListener.startLoadMore();
        } else {
            AppLog.info(TAG, "checkLoadMore doRequestLoadMore");
            ServiceRouter.getService(ReadDataService.class).loadMore();
        }
    }

    public final void addFloatBall(Activity appActivity) {
        AppLog.info(TAG, "addFloatBallToActivity");
        if (appActivity == null) {
            AppLog.info(TAG, "addFloatBallToActivity activity null");
            return;
        }
        // activity is set before the existence check, so even when a ball is already there the
        // presenter now points at this activity.
        activity = appActivity;
        View oldFloatView = activity.findViewById(R.id.reader_float_ball);
        if (oldFloatView != null) {
            AppLog.info(TAG, "oldFloatView exist");
            return;
        }
        // Any earlier ball is detached before a new one is inflated through a context themed by
        // nightMode and tagged with the id that isFloatBallShowing and the check above look for.
        ReaderScreenUtil.removeFromParent(floatBallView);
        Context wrapContext = ReaderScreenUtil.createThemedContext(appActivity, nightMode);
        View parentView = LayoutInflater.from(wrapContext).inflate(R.layout.layout_reader_parent_view, null, false);
        parentView.setId(R.id.reader_float_ball);
        if (parentView instanceof ReaderFloatBallParentView) {
            floatBallView = (ReaderFloatBallParentView) parentView;
        }
        ReaderScreenUtil.getContentView(activity).ifPresent(contentView -> attachFloatBall(appActivity, contentView));
    }

    public final void attachFloatBall(Activity appActivity, ViewGroup contentView) {
        // The presenter is set before addView, so the ball has it by the time it is attached;
        // floatBallView must be non-null here.
        floatBallView.setControlPresenter(this, appActivity);
        AppLog.info(TAG, "addFloatBallToActivity actual add");
        FrameLayout.LayoutParams layoutParams = createFloatBallLayoutParams();
        contentView.addView(floatBallView, layoutParams);
    }

    public final FrameLayout.LayoutParams createFloatBallLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public final void removeEmptyTouchView(Activity readerActivity) {
        // Looked up by id, so a view added in an earlier call is found; when none exists, null is
        // handed to removeFromParent.
        EmptyTouchView emptyTouchView = readerActivity.findViewById(R.id.reader_empty_touch_view);
        AppLog.info(TAG, "removeEmptyTouchView {}", emptyTouchView);
        ReaderScreenUtil.removeFromParent(emptyTouchView);
    }

    public final void removeFloatBall(Activity appActivity, boolean changeNotification) {
        if (appActivity == null) {
            AppLog.error(TAG, "removeFloatBall activity null");
            return;
        }
        if (floatBallView == null) {
            AppLog.error(TAG, "removeFloatBall readerFloatBallView null");
            return;
        }
        // The ball is told of the state change before it is detached, and the field is cleared so
        // later updates skip it. Only floatBallView is removed; appActivity is just null-checked.
        floatBallView.onReadingStateChanged(changeNotification);
        ReaderScreenUtil.removeFromParent(floatBallView);
        floatBallView = null;
    }

    public final void dispatchTouchEvent(MotionEvent ev) {
        if (floatBallView == null) {
            return;
        }
        // Touches arriving when no ball is present are dropped.
        floatBallView.onOutsideTouch(ev);
    }

    public final void dispatchUpdate(List<Integer> updateTypes) {
        AppLog.info(TAG, "triggerUpdate");
        // Safe to call from the player's callback thread; the list is used later by applyUpdate on
        // the main handler, so it should not be changed after posting.
        ReaderThreads.MAIN_HANDLER.post(() -> applyUpdate(updateTypes));
    }

    public final void applyProgress(int currentPos) {
        // Stores progress in the view model, then pushes it to whichever panel and ball are
        // present; the notification is always updated.
        viewModel.setProgress(currentPos);
        if (readerPanel != null) {
            readerPanel.updateProgress(currentPos);
        }
        if (floatBallView != null) {
            floatBallView.updateProgress(currentPos);
        }
        notification.updateProgress(currentPos);
    }

    public final void applyUpdate(List<Integer> updateTypes) {
        // The views receive the whole view model; only the notification receives the update type
        // list.
        if (floatBallView != null) {
            floatBallView.updateStatus(viewModel, null);
        }
        if (readerPanel != null) {
            readerPanel.updateStatus(viewModel, null);
        }
        if (loadMoreListener != null) {
            loadMoreListener.updateViewModel(viewModel);
        }
        notification.update(viewModel, updateTypes);
    }

    /**
     * Id list per group, used for the contains check in computeGlobalIndex.
     */
    public final List<String> collectArticleIds(List<ReadInfo> readInfos) {
        List<String> result = new ArrayList<>();
        for (int index = 0; index < readInfos.size(); index++) {
            result.add(readInfos.get(index).getInfoId());
        }
        return result;
    }

    /**
     * 播放器监听类
     */
    public class ReaderPlayerListener implements PlayerListener {
        @Override
        public void onComplete(String id) {
            AppLog.info(TAG, "onComplete {}", id);
            // The completed flag makes clickPausePlay restart this article instead of resuming.
            // Moving to the next article is posted, so it runs on the main handler after the
            // queued update.
            viewModel.setCompleted(true);
            ServiceRouter.getService(ReadDataService.class).updateStatus(id, 3);
            dispatchUpdate(Arrays.asList(3, 4));
            ReaderThreads.MAIN_HANDLER.post(ReaderUiPresenterImpl.this::playNextFromListener);
            ClickReporter.stopPlayTimer();
            ClickReporter.reportPlayEvent(4, id);
        }

        @Override
        public void onDuration(long duration) {
            AppLog.info(TAG, "onDuration {}", duration);
            viewModel.setDuration(duration);
            // readerPanel is copied to a local, so the posted lambda uses the panel present at
            // callback time even if the field is cleared before it runs.
            ReaderPanelView readerPanelView = readerPanel;
            if (readerPanelView != null) {
                // Player callbacks come on the "ReaderPlayer" thread; the panel is touched on the main thread.
                ReaderThreads.MAIN_HANDLER.post(() -> readerPanelView.updateDuration(duration));
            }
            // The duration is narrowed to int here, so a value above Integer.MAX_VALUE would wrap.
            notification.updateDuration(100, (int) duration);
        }

        @Override
        public void onError(int errorCode, String desc) {
            int resultCode = errorCode;
            // When the network is down the reported code becomes 101, which also stops the
            // skip-to-next that resetOrPausePlayer does for 205 and 206.
            if (!VaNetWorkUtil.isNetworkConnected()) {
                resultCode = 101;
            }
            AppLog.error(TAG, "onError code:{}, desc:{}", resultCode, desc);
            viewModel.setPlaying(false);
            ClickReporter.stopPlayTimer();
            dispatchUpdate(Collections.singletonList(3));
            if (errorCode == 101) {
                ReaderThreads.MAIN_HANDLER.post(this::showNetworkError);
            }
            resetOrPausePlayer(resultCode);
            ExposureReporter.reportError(resultCode, desc);
        }

        @Override
        public void onPause() {
            AppLog.info(TAG, "onPause");
            // Only clears the playing flag; the current id and indexes stay, so a later play()
            // resumes the same article.
            viewModel.setPlaying(false);
            dispatchUpdate(Collections.singletonList(3));
            ClickReporter.stopPlayTimer();
            ClickReporter.reportPause();
        }

        @Override
        public void onPlay(String id) {
            // Recomputes both indexes from the played id, so the view model follows the player
            // even when playback started without prepareArticle, as in resumeRead, and clears the
            // completed flag.
            viewModel.setCurrentId(id);
            viewModel.setGlobalIndex(computeGlobalIndex(id));
            viewModel.setIndex(indexOfArticle(id));
            viewModel.setSpeakerId(ReaderScreenUtil.getSpeakerId());
            viewModel.setPlaying(true);
            viewModel.setCompleted(false);
            AppLog.info(TAG, "onPlay {} index {}", id, viewModel.getCurrentIndex());
            dispatchUpdate(Collections.singletonList(3));
            ClickReporter.startPlayTimer();
            ClickReporter.reportPlayType(viewModel.getPlayType());
        }

        @Override
        public void onPrepared() {
            AppLog.info(TAG, "onPrepared");
        }

        @Override
        public void onReset() {
            AppLog.info(TAG, "onReset");
            // Uses update type 5, which is not part of ALL_UPDATE_TYPES.
            dispatchUpdate(Collections.singletonList(5));
        }

        @Override
        public void onResume() {
            AppLog.info(TAG, "onResume");
            viewModel.setPlaying(true);
            dispatchUpdate(Collections.singletonList(3));
            ClickReporter.startPlayTimer();
        }

        @Override
        public void onSeekTo(int currentPos, int costTime) {
            AppLog.debug(TAG, "onSeekTo:{}, costTime:{}", currentPos, costTime);
            // Each player seek goes through reportProgress, so every position is also reported to
            // ClickReporter.reportSeek.
            ReaderUiPresenterImpl.this.reportProgress(currentPos);
        }

        @Override
        public void onSpeedChanged(float speed) {
            AppLog.info(TAG, "onSpeedChanged {}", speed);
            viewModel.setSpeed(speed);
            // Same local copy as onDuration, so the posted speed update targets the panel present
            // now.
            ReaderPanelView readerPanelView = readerPanel;
            if (readerPanelView != null) {
                ReaderThreads.MAIN_HANDLER.post(() -> readerPanelView.updateSpeed(speed));
            }
            notification.setSpeed(speed);
        }

        @Override
        public void onStop() {
            AppLog.info(TAG, "onStop");
            // Clears the playing flag without touching the completed flag or the current id.
            viewModel.setPlaying(false);
            ExposureReporter.reportStop();
            dispatchUpdate(Collections.singletonList(3));
        }

        public final void resetOrPausePlayer(int errorCode) {
            // 内容为空时直接切换到下一篇
            if (errorCode == 205 || errorCode == 206) {
                // Posted rather than called, so a playArticle that raised the error returns before
                // the next article starts instead of recursing into it.
                ReaderThreads.MAIN_HANDLER.post(ReaderUiPresenterImpl.this::playNextArticle);
                return;
            }
            PlayerState state = readerService.currentState();
            // Pauses a player in STARTED or PAUSED and resets it in every other state.
            if (state == PlayerState.STARTED || state == PlayerState.PAUSED) {
                readerService.pause();
            } else {
                readerService.reset();
            }
        }

        private void showNetworkError() {
            // Reached only through a post to the main handler, so the toast is shown from that
            // thread.
            ToastUtil.showToast(R.string.networt_not_connect, Toast.LENGTH_SHORT);
        }
    }
}
