/*
 * Presents the chat card list and keeps it in step with live dialog, stored history, touch input
 * and the signed-in account. Live cards arrive through processDialogItemAddEvent and updateCard,
 * which either update a matching entry in place or append a new one. History pages come back from
 * ChatHistoryAdapter as futures and are posted to the main handler. From there displayHistory
 * decrypts and converts each stored entry, inserts date divider cards, sets the load-more flags
 * and hands the list to the fragment. Shared fields carry state across calls: onNewSession sets
 * newSession, the next onNewDisplay consumes it, and lastUidHash decides whether an account
 * refresh reloads history. A background path uploads share images and then requests a share link.
 */
package com.huawei.vassistant.xiaoyiapp.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.lifecycle.Lifecycle;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.AesGcmAlg;
import com.huawei.vassistant.commonbean.agent.StreamingLabel;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.RefQaModeBean;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.common.util.ChatShareManager;
import com.huawei.vassistant.platform.ui.common.util.bean.BitmapInfo;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardRecyclerViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.data.BaseItemCheckedInfo;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;
import com.huawei.vassistant.platform.ui.mainui.view.template.agent.AgentChatHeaderViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.clarify.ClarifyViewEntry;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.service.api.agent.AgentCloudService;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.service.chathistory.ChatHistoryAdapter;
import com.huawei.vassistant.service.chathistory.HistoryCardEntry;
import com.huawei.vassistant.service.chathistory.HistoryEntrys;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.XiaoYiAppEvent;
import com.huawei.vassistant.xiaoyiapp.bean.file.UploadCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.bean.share.ShareLinkRsp;
import com.huawei.vassistant.xiaoyiapp.listener.AutoScrollToBottomObserver;
import com.huawei.vassistant.xiaoyiapp.models.ImageUploader;
import com.huawei.vassistant.xiaoyiapp.models.ImageUploaderToSearchGateObs;
import com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.CardAreaFragment;
import com.huawei.vassistant.xiaoyiapp.util.RiskControlUtil;
import com.huawei.vassistant.xiaoyiapp.widget.XiaoYiRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * card area presenter
 *
 */
public class CardAreaPresenterImpl implements CardAreaPresenter {

    private static final String TAG = "CardAreaPresenterImpl";
    private static final String TASK_REQ_SHARE_CARD = "requestShareLink";
    /**
     * Minimum vertical travel, in pixels of MotionEvent Y, between touch-down and touch-up for a
     * gesture to count as a slide; a travel of exactly 5 counts for neither direction.
     */
    private static final int SLIDE_THRESHOLD = 5;
    /**
     * Number of history entries asked for per query; a page with fewer entries than this is taken
     * to mean there is nothing more in that direction.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * 300 * 1000 ms, that is five minutes; two times at least this far apart get a date divider
     * card between them.
     */
    private static final long HISTORY_DIVIDER_TIME_RANGE = 300 * 1000L;
    /**
     * Held weakly so the presenter does not keep a destroyed activity alive; every use must handle
     * get() returning null.
     */
    public final WeakReference<XiaoYiAppMainActivity> activityRef;
    public final CardAreaFragment fragment;
    /**
     * True only until the first processDialogItemAddEvent call, which passes it to
     * fragment.updateUi and then clears it.
     */
    public boolean firstItem = true;
    /**
     * While false, a scroll-down history query also calls RiskControlUtil.requestRiskControl; this
     * class never sets it to true.
     */
    public boolean riskControlDone = false;
    public AutoScrollToBottomObserver autoScrollObserver;
    public GestureDetector gestureDetector;
    public ViewConfiguration viewConfiguration;
    /**
     * Y coordinate of the last ACTION_DOWN, kept so ACTION_UP can compute the slide distance.
     */
    public int touchStartY;
    /**
     * Account seen by the previous onAccountRefresh; null before the first call, which makes the
     * first comparison report a change.
     */
    public HmsAccountBean account;
    /**
     * Uid hash used by the latest history query; onAccountRefresh reloads history only when the
     * current hash differs from it.
     */
    public String lastUidHash;
    /**
     * Replaced by the constructor argument; the value "1" is treated specially by initAgent and
     * onAccountRefresh.
     */
    public String agentId = AgentInfo.XIAOYI_AGENT.getId();
    public int slideUpCount;
    public int slideDownCount;
    /**
     * Set by onDown when the touch lands on the row whose menu is open, so the menu-dismiss
     * handler can skip that event; reset on ACTION_UP.
     */
    public boolean ignoreMenuDismiss = false;
    /**
     * Raised by onNewSession and cleared by the next onNewDisplay with a non-null header, so the
     * session setup runs once per session.
     */
    public boolean newSession;
    /**
     * Counts displayHistory calls; scrollToBottom treats a history entry differently while this is
     * at most 1.
     */
    public int historyCount;
    /**
     * This class only sets this to true, on the first ACTION_DOWN, so it records whether the user
     * has touched the list at all.
     */
    public boolean isTouchDown;
    /**
     * Re-resolved through VoiceRouter before each query and kept afterwards.
     */
    public ChatHistoryAdapter chatHistoryAdapter;

    /**
     * init
     *
     * @param activity activity
     * @param fragment fragment
     * @param agentId agent id
     */
    public CardAreaPresenterImpl(Activity activity, CardAreaFragment fragment, String agentId) {
        // The cast fails with ClassCastException unless the activity is the app's main activity
        // type.
        this.activityRef = new WeakReference<>((XiaoYiAppMainActivity) activity);
        this.agentId = agentId;
        this.viewConfiguration = ViewConfiguration.get(activity);
        this.fragment = fragment;
        // Auto-scroll to bottom is started right away, so new cards follow the bottom until a tap,
        // scroll or new session stops it.
        autoScrollObserver = new AutoScrollToBottomObserver(fragment,
                fragment.getViewEntryItems());
        autoScrollObserver.start();

        // The detector receives every event from handleTouch; it only reacts to gestures and never
        // consumes touches.
        gestureDetector =
                new GestureDetector(
                        activity,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onDown(MotionEvent e) {
                                // if menu position is the same position as onDown position, ignore
                                // the event on dismiss of menu
                                if (isSameMenuPosition(e, fragment)) {
                                    // Recording this on down lets the menu's own dismiss handling
                                    // ignore the tap that landed on the same row.
                                    VaLog.verbose(TAG, "gestureDetector down same position");
                                    ignoreMenuDismiss = true;
                                }
                                return super.onDown(e);
                            }

                            @Override
                            public boolean onScroll(
                                    MotionEvent e1,
                                    MotionEvent e2,
                                    float distanceX,
                                    float distanceY) {
                                // Only vertical movement beyond the system touch slop counts as a
                                // scroll, so small jitter during a tap does not hide the input
                                // area.
                                if (Math.abs(distanceY)
                                        > viewConfiguration.getScaledTouchSlop()) {
                                    handleClickOutside();
                                }
                                return super.onScroll(e1, e2, distanceX, distanceY);
                            }

                            @Override
                            public boolean onSingleTapUp(MotionEvent e) {
                                // A confirmed single tap is routed to the card under the finger,
                                // or treated as a click outside.
                                handleTapEvent(e, fragment);
                                return super.onSingleTapUp(e);
                            }
                        });
        // All fragment touches go through handleTouch, which counts slides and then feeds the
        // gesture detector.
        fragment.setTouchListener(event -> handleTouch(event));
        // Agent initialisation runs once here and again whenever agentInit is called.
        initAgent();
    }

    /**
     * Turns a creation time in epoch milliseconds into a relative or absolute label, checking in
     * order: within a minute, within an hour, same day, previous day, same year, any other year.
     * For example, a time 12 minutes ago yields "12" followed by the history_minute string, and a
     * time from earlier today yields only "H:mm", such as 9:05. A future time counts as within a
     * minute.
     */
    public static String formatChatTime(long createTime) {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime createDateTime =
                LocalDateTime.ofInstant(Instant.ofEpochMilli(createTime), ZoneId.systemDefault());

        if (createDateTime.isAfter(now.minusMinutes(1))) {
            return AppConfig.getAppContext()
                    .getString(R.string.history_justnow);
        } else if (createDateTime.isAfter(now.minusHours(1))) {
            // Duration.toMinutes truncates, so 59 minutes 59 seconds shows as 59.
            Duration duration = Duration.between(createDateTime, now);
            return duration.toMinutes()
                    + AppConfig.getAppContext()
                    .getString(R.string.history_minute);
        }

        // show time
        String timeFormat = "H:mm";
        String timeStr = createDateTime.format(DateTimeFormatter.ofPattern(timeFormat));
        if (createDateTime.toLocalDate().equals(now.toLocalDate())) {
            return timeStr;
        }

        // show yesterday
        LocalDateTime yesterday = createDateTime.plusDays(1);
        if (yesterday.toLocalDate().equals(now.toLocalDate())) {
            return AppConfig.getAppContext()
                    .getString(R.string.history_yesterday)
                    + " "
                    + timeStr;
        } else if (createDateTime.getYear() == now.getYear()) {
            // show month and day
            String format =
                    "M"
                            + AppConfig.getAppContext()
                            .getString(R.string.history_month)
                            + "d"
                            + AppConfig.getAppContext()
                            .getString(R.string.history_day)
                            + " "
                            + timeStr;
            return createDateTime.format(DateTimeFormatter.ofPattern(format));
        } else {
            // The localized year, month and day suffixes are spliced into the DateTimeFormatter
            // pattern between the numeric fields.
            String formatWithYear =
                    "yyyy"
                            + AppConfig.getAppContext().getString(R.string.history_year)
                            + "M"
                            + AppConfig.getAppContext().getString(R.string.history_month)
                            + "d"
                            + AppConfig.getAppContext().getString(R.string.history_day)
                            + " "
                            + timeStr;
            return createDateTime.format(DateTimeFormatter.ofPattern(formatWithYear));
        }
    }

    /**
     * Only acts for a signed-in account and an agentId other than "1". It fires the cloud agent
     * init event only when the agent has a streaming label that is not currently generating, using
     * the cached AgentInfo.
     */
    public final void initAgent() {
        if (!VoiceRouter.createService(HmsService.class).getAccount().isLogin()) {
            return;
        }
        if (!"1".equals(agentId)) {
            StreamingLabel streamingLabel =
                    VoiceRouter.createService(AgentManagerService.class).getLlmLabel(agentId);
            if (streamingLabel != null && !streamingLabel.isGenerating()) {
                AgentInfo agentInfo =
                        VoiceRouter.createService(AgentManagerService.class)
                                .queryCachedAgent(agentId);
                VoiceRouter.createService(AgentCloudService.class).agentInitEvent(agentInfo);
            }
        }
    }

    /**
     * Calls markLoadMoreAllDone on the adapter, which the history paging below uses to mark that
     * no earlier history remains; does nothing before the adapter exists.
     */
    public final void showTopLoading() {
        XiaoYiRecyclerViewAdapter adapterInstance = fragment.getAdapterInstance();
        if (adapterInstance != null) {
            adapterInstance.markLoadMoreAllDone();
        }
    }

    /**
     * Calls markLoadMoreLaterAllDone, the counterpart for the later-history direction.
     */
    public final void showBottomLoading() {
        XiaoYiRecyclerViewAdapter adapterInstance = fragment.getAdapterInstance();
        if (adapterInstance != null) {
            adapterInstance.markLoadMoreLaterAllDone();
        }
    }

    /**
     * Turns the adapter's pull-to-load-more back on when a full page suggests more history exists.
     */
    public final void showPullLoadMore() {
        XiaoYiRecyclerViewAdapter adapterInstance = fragment.getAdapterInstance();
        if (adapterInstance != null) {
            adapterInstance.setLoadMoreNeed(true);
        }
    }

    /**
     * Builds a "ChatRecordDateMsgCard" divider whose text is formatChatTime(createTime). The raw
     * time is stored under the "time" key so refreshDateCards can reformat it later. Returns null
     * when the template factory has no view entry for the card, so callers may receive null.
     */
    public final ViewEntry createDateCard(long createTime, String dialogId) {
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("ChatRecordDateMsgCard");
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        templateData.setText(formatChatTime(createTime));
        templateData.setKeyValue("dialog_id", dialogId);
        templateData.setKeyValue("time", String.valueOf(createTime));
        card.setTemplateData(templateData);
        Optional<ViewEntry> viewEntryOptional = CardTemplateFactory.getInstance().
                getTemplateViewEntry(card);
        ViewEntry viewEntry = viewEntryOptional.orElse(null);
        if (viewEntry != null) {
            viewEntry.setCreateTime(createTime);
            viewEntry.setDialogId(dialogId);
        }
        return viewEntry;
    }

    /**
     * Scans from the top for the first date card, or the first "HumanMsgCard" when isHistory is
     * false. Returns the EMPTY_VIEW_ENTRY sentinel rather than null when nothing matches.
     */
    public final ViewEntry findFirstDateEntry(boolean isHistory) {
        for (int i = 0; i < fragment.getViewEntryItems().size(); i++) {
            ViewEntry item = fragment.getViewEntryItems().get(i);
            String cardType = isHistory ? "ChatRecordDateMsgCard" : "HumanMsgCard";
            if (TextUtils.equals(item.getTemplateName(), cardType)) {
                return item;
            }
        }
        return ViewEntry.EMPTY_VIEW_ENTRY;
    }

    /**
     * Same as findFirstDateEntry but scans from the end for the newest date card; also returns
     * EMPTY_VIEW_ENTRY on no match.
     */
    public final ViewEntry findLastDateEntry() {
        for (int i = fragment.getViewEntryItems().size() - 1; i >= 0; i--) {
            ViewEntry item = fragment.getViewEntryItems().get(i);
            if (TextUtils.equals(item.getTemplateName(), "ChatRecordDateMsgCard")) {
                return item;
            }
        }
        return ViewEntry.EMPTY_VIEW_ENTRY;
    }

    @Override
    public void agentInit() {
        initAgent();
    }

    /**
     * Voice state changes have no effect on the card area.
     */
    @Override
    public void voiceStateChanged(int voiceState) {
    }

    @Override
    public int getSlideUpCount() {
        return slideUpCount;
    }

    @Override
    public int getSlideDownCount() {
        return slideDownCount;
    }

    /**
     * remove cards in recycler view
     *
     * @param exceptType passed on to the fragment
     * @return item count before cleaning
     */
    @Override
    public int cleanContent(String exceptType) {
        int listSize = fragment.getViewEntryItems().size();
        AppExecutors.getMainHandler().post(() -> clearFragmentContent(exceptType));
        return listSize;
    }

    public final void clearFragmentContent(String exceptType) {
        fragment.cleanContent(exceptType);
    }

    /**
     * Slide direction is taken from the Y distance between down and up. For example, down at y=100
     * and up at y=108 gives dy=8 > 5, so slideDownCount increments, while up at y=97 gives dy=-3
     * and nothing is counted. getAction is not masked, so multi-touch pointer actions fall to
     * default. Returning false leaves the event unconsumed for the list.
     */
    public final boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouchDown = true;
                touchStartY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int dy = (int) (event.getY() - touchStartY);
                if (dy > SLIDE_THRESHOLD) {
                    slideDownCount++;
                } else if (dy < -SLIDE_THRESHOLD) {
                    slideUpCount++;
                }
                ignoreMenuDismiss = false;
                break;
            default:
                break;
        }
        gestureDetector.onTouchEvent(event);
        return false;
    }

    /**
     * Only entries marked reusable can be refreshed in place; the first list entry with the same
     * template id and card id is returned. Two entries with null card ids match each other,
     * because TextUtils.equals treats two nulls as equal.
     */
    public final Optional<ViewEntry> findRefreshableEntry(ViewEntry viewEntry) {
        int templateId = viewEntry.getTemplateId();
        if (!viewEntry.isCanReUsed()) {
            return Optional.empty();
        }
        for (ViewEntry currentViewEntry : fragment.getViewEntryItems()) {
            if (currentViewEntry.getTemplateId() == templateId && TextUtils.equals(
                    viewEntry.getCardId(),
                    currentViewEntry.getCardId())) {
                VaLog.verbose(TAG, "getRefreshableViewEntry cardTitleId {}", currentViewEntry.getCardId());
                return Optional.ofNullable(currentViewEntry);
            }
        }
        return Optional.empty();
    }

    /**
     * Menus are dismissed on every tap before dispatching. A holder in share mode does not receive
     * onClick and the tap is handled as a click outside instead, as is a tap on empty space.
     */
    public final void handleTapEvent(MotionEvent event, CardAreaFragment fragment) {
        if (fragment == null) {
            return;
        }
        fragment.dismissMenus();
        Optional<BaseViewHolder> optionalHolder = fragment.findViewHolderUnder(event);
        if (optionalHolder.isPresent() && !optionalHolder.get().isShareMode()) {
            optionalHolder.get().onClick();
        } else {
            handleClickOutside();
        }
    }

    /**
     * Stopping auto-scroll here means any user tap or scroll keeps the list from jumping to the
     * bottom again until startAutoScrollBottom is called. The add-more area and soft keyboard are
     * hidden only while the activity is still alive.
     */
    public final void handleClickOutside() {
        VaLog.verbose(TAG, "handleClickOutside");
        autoScrollObserver.stop();
        XiaoYiAppMainActivity xiaoYiAppMainActivity = activityRef.get();
        if (xiaoYiAppMainActivity != null) {
            xiaoYiAppMainActivity.hideAddMoreArea();
            if (AppManager.RECOGNIZE.isSoftInputShow()) {
                InputMethodUtil.hideSoftInputFromWindow(activityRef.get(), 0);
            }
        }
    }

    /**
     * Handles a later-history page. The paging decision uses the raw entry count, not the count
     * left after unconvertible entries are dropped: 7 entries mark the bottom as done, while 10
     * keep pull-to-load enabled. The list is refreshed in every case, including an empty page.
     */
    public final void handleLaterHistory(List<HistoryCardEntry> entryList) {
        VaLog.verbose(TAG, "handleLaterHistory:{}", entryList.size());
        List<ViewEntry> viewEntries = entryList.stream()
                .map(entry -> toViewEntry(entry))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        if (CollectionUtil.isEmpty(entryList)) {
            showBottomLoading();
        } else {
            fragment.addEntries(viewEntries, true);
            if (entryList.size() < PAGE_SIZE) {
                showBottomLoading();
            } else {
                showPullLoadMore();
            }
        }

        fragment.refreshList();
    }

    @Override
    public boolean processDialogItemAddEvent(ViewEntry viewEntry) {
        if (viewEntry == null) {
            return false;
        }
        Optional<ViewEntry> viewEntryOptional = findRefreshableEntry(viewEntry);
        VaLog.verbose(TAG, "viewEntryOptional is {}", viewEntryOptional);
        if (viewEntryOptional.isPresent()) {
            updateDialogItem(viewEntryOptional.get(), viewEntry);
        } else {
            fragment.updateUi(viewEntry, firstItem);
        }
        firstItem = false;
        return !viewEntryOptional.isPresent();
    }

    /**
     * A settings card first pushes its data into every card with the same "target". The update is
     * then applied to the first list entry with the same card id; if none exists, the update is
     * only logged and dropped.
     */
    @Override
    public void updateCard(ViewEntry viewEntry) {
        String cardid = viewEntry.getCardId();
        if (ViewHolderUtil.isSettingCard(viewEntry.getCard())) {
            refreshSettingCards(viewEntry);
        }
        ViewEntry viewEntry1 = fragment.getViewEntryItems()
                .stream()
                .filter(item -> isSameCardId(cardid, item))
                .findFirst()
                .orElse(null);
        if (viewEntry1 == null) {
            VaLog.i(TAG, "can not find card name: {} cardId: {}", viewEntry.getTemplateName(),
                    viewEntry.getCardId());
            return;
        }
        updateDialogItem(viewEntry1, viewEntry);
    }

    public static boolean isSameCardId(String preCardId, ViewEntry entry) {
        return TextUtils.equals(preCardId, entry.getCardId());
    }

    /**
     * Only marks the session as new and resets menus and the latest dialog. The list changes
     * themselves wait for the next onNewDisplay so they happen when content actually arrives.
     */
    @Override
    public void onNewSession() {
        VaLog.d(TAG, "onNewSession");
        newSession = true;
        autoScrollObserver.stop();
        if (fragment != null) {
            fragment.dismissMenus();
            fragment.resetLatestDialog();
        }
    }

    /**
     * Runs its body once per new session. Existing entries are marked as history. A date card for
     * "now" is added only when the newest divider is at least five minutes old. Chips are hidden
     * through a CONTROL message, and every divider's text is reformatted so relative labels such
     * as "just now" do not go stale.
     */
    @Override
    public void onNewDisplay(VaMessage.Header header) {
        if (header == null) {
            return;
        }
        VaLog.d(TAG, "onNewDisplay isNewSession:{}", newSession);
        if (newSession) {
            fragment.markHistoryEntries();
            long now = System.currentTimeMillis();
            ViewEntry lastDateEntry = findLastDateEntry();
            if (isTimeGapLarge(lastDateEntry, now)) {
                // The divider's dialog id combines the header's session id and dialog type,
                // separated by "-".
                String dialogId = header.getSessionId() + "-" + header.getDialogType();
                ViewEntry dateEntry = createDateCard(now, dialogId);
                fragment.addEntryIfSameAgent(dateEntry);
            }
            UiPayload payload = new UiPayload();
            payload.setContent("RM_FLOATWINDOW_HIDE_CHIPS");
            VaMessage message = new VaMessage(VaEvent.CONTROL, payload);
            VaMessageBus.ask(PhoneUnitName.XIAO_YI_APP, message);
            refreshDateCards();
            newSession = false;
            fragment.clearListFocus();
        }
    }

    @Override
    public void removeCard(String cardId) {
        CardRecyclerViewUtil
                .removeCardById(cardId, fragment.getViewEntryItems(),
                        fragment.getAdapterInstance());
    }

    /**
     * Removes every card whose text exactly equals one of the given strings; null or empty input
     * is ignored.
     */
    @Override
    public void removeCardByContent(List<String> contentList) {
        if (contentList == null || contentList.size() == 0) {
            return;
        }
        // Card ids are collected first so removeCard, which edits the same list, never runs while
        // the stream is iterating it.
        List<String> cardIdList = fragment.getViewEntryItems()
                .stream()
                .filter(item -> containsEntryText(contentList, item))
                .map(ViewEntry::getCardId)
                .collect(Collectors.toList());
        VaLog.d(TAG, "removeCardByContent end size {}", cardIdList);
        for (String cardId : cardIdList) {
            removeCard(cardId);
        }
    }

    /**
     * Entries of view type 208 are matched on their "streamingText" template value, all others on
     * template text. A card without template data, or with empty content, never matches.
     */
    public static boolean containsEntryText(List<String> list, ViewEntry entry) {
        String content = "";
        if (entry.getCard() != null && entry.getCard().getTemplateData() != null) {
            if (entry.getViewType() == 208) {
                content = entry.getCard().getTemplateData()
                        .getValue("streamingText");
            } else {
                content = entry.getCard().getTemplateData().getText();
            }
        }
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        return list.contains(content);
    }

    @Override
    public void removeCardByType(int templateId) {
        CardRecyclerViewUtil
                .removeCardByTemplateId(templateId, fragment.getViewEntryItems(),
                        fragment.getAdapterInstance());
    }

    @Override
    public void startAutoScrollBottom() {
        if (autoScrollObserver != null) {
            autoScrollObserver.start();
        }
    }

    @Override
    public void stopAutoScrollBottom() {
        if (autoScrollObserver != null) {
            autoScrollObserver.stop();
        }
    }

    /**
     * The first argument is the entry already in the list and the second carries the new data.
     * Null on either side is ignored, and when the new data is an "EvaluateCard" nothing is
     * updated.
     */
    public final void updateDialogItem(ViewEntry old, ViewEntry oldViewEntry) {
        VaLog.verbose(TAG, "processDialogItemUpdateEvent");
        if (old == null || oldViewEntry == null) {
            return;
        }
        if (!"EvaluateCard".equals(oldViewEntry.getTemplateName())) {
            VaLog.verbose(TAG, "processDialogItemUpdateEvent is not null");
            fragment.updateItem(old, oldViewEntry);
        }
    }

    @Override
    public boolean ignoreDismissMenu() {
        return ignoreMenuDismiss;
    }

    @Override
    public void refreshToBottomState() {
        if (fragment != null) {
            fragment.scheduleScrollStateCheck();
        }
    }

    /**
     * True only when the activity is still alive and reports isSlideUp; bindHistoryEntry uses this
     * to decide whether history cards open in share mode.
     */
    public boolean isInMainActivity() {
        if (activityRef.get() != null) {
            return activityRef.get().isSlideUp();
        }
        return false;
    }

    /**
     * The open menu's row comes from MemoryCache under "showMenuPosition"; a negative value, or
     * the default -1, means no menu is recorded. The method is true only when the touch lands on a
     * holder at that exact layout position.
     */
    public final boolean isSameMenuPosition(MotionEvent event, CardAreaFragment fragment) {
        int position = MemoryCache.get("showMenuPosition", -1);
        if (position < 0) {
            return false;
        }
        if (fragment != null) {
            Optional<BaseViewHolder> optionalHolder = fragment.findViewHolderUnder(event);
            if (!optionalHolder.isPresent()) {
                return false;
            }
            if (optionalHolder.get().getLayoutPosition() == position) {
                return true;
            }
        }
        return false;
    }

    /**
     * Load-more flags depend on where the page was anchored. createTime 0 means the newest page,
     * where fewer than 10 entries means nothing earlier. A mid-list page of fewer than 10 closes
     * both directions, and 20 or more keeps pull-to-load on. Between 10 and 19, entries older than
     * createTime are counted. For example, 14 entries with 10 older leaves the top open, but the 4
     * newer ones (< 10) close the bottom.
     */
    @Override
    public void displayHistory(HistoryEntrys entrys, long createTime, boolean isAppend) {
        historyCount++;
        VaLog.verbose(TAG, "history entrys: {},\n current entrys: {}", entrys.getCardEntryList(),
                fragment.getViewEntryItems());
        int size = entrys.getCardEntryList().size();
        if (isAppend) {
            // Append pages skip the date-card, chips and scrolling steps below and only extend the
            // list.
            handleLaterHistory(entrys.getCardEntryList());
            return;
        } else if (createTime == 0) {
            // get from top
            if (size < PAGE_SIZE) {
                // has no history
                showTopLoading();
            } else {
                showPullLoadMore();
            }
        } else {
            // get middle
            if (size < PAGE_SIZE) {
                XiaoYiRecyclerViewAdapter adapterInstance = fragment.getAdapterInstance();
                if (adapterInstance != null) {
                    adapterInstance.markLoadMoreAllDone();
                    adapterInstance.markLoadMoreLaterAllDone();
                }
            } else if (size >= 2 * PAGE_SIZE) {
                // get top and later, won't be empty
                showPullLoadMore();
            } else {
                int earlyCount = 0;
                for (int i = 0; i < size; i++) {
                    if (entrys.getCardEntryList().get(i).getCreateTime() < createTime) {
                        earlyCount++;
                    }
                }

                if (earlyCount < PAGE_SIZE) {
                    // has no early history
                    showTopLoading();
                } else {
                    showPullLoadMore();
                }

                if (size - earlyCount < PAGE_SIZE) {
                    // has no later history
                    showBottomLoading();
                } else {
                    showPullLoadMore();
                }
            }
        }
        // Conversion decrypts and parses each stored entry; entries with no template or hidden by
        // HistoryCardUtil become null and are dropped.
        List<ViewEntry> viewEntries = entrys.getCardEntryList().stream()
                .map(this::toViewEntry)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        insertDateCards(viewEntries);
        // A cached clarify entry is taken with getAndRemove, so it is shown at most once, and
        // placed first in the page.
        if (MemoryCache.contains("LASTED_CHIPS_TEXT")) {
            ViewEntry clarifyViewEntry = (ClarifyViewEntry)MemoryCache.getAndRemove(
                "LASTED_CHIPS_TEXT", new ClarifyViewEntry());
            if (clarifyViewEntry != null) {
                VaLog.verbose(TAG, "add last chips card from half:" + clarifyViewEntry.getViewType());
                viewEntries.add(0, clarifyViewEntry);
            }
        }
        fragment.addEntries(viewEntries, false);
        // Only a non-append page scrolls: to the entry at createTime when an anchor was given,
        // otherwise to the bottom.
        if (entrys.isAppend()) {
            fragment.refreshList();
        } else {
            if (createTime != 0) {
                fragment.directScrollToPosition(createTime);
            } else {
                fragment.directScrollToBottom();
            }
            fragment.refreshList();
        }
    }
    /**
     * Walks adjacent pairs (curEntry, entry). When the dialog ids differ, the second id is not
     * "null-0" and the pair falls outside the time window of the current divider, a divider
     * stamped with curEntry's time and dialog id is inserted just before entry. That divider
     * becomes the reference for later pairs. The divider reference starts as the first divider
     * already in the fragment, or the EMPTY_VIEW_ENTRY sentinel.
     */
    public final void insertDateCards(List<ViewEntry> viewEntries) {
        if (viewEntries == null || viewEntries.isEmpty()) {
            return;
        }

        int index = 1;
        ViewEntry curEntry = viewEntries.get(0);
        ViewEntry dateEntry = findFirstDateEntry(true);
        while (index < viewEntries.size()) {
            ViewEntry entry = viewEntries.get(index);
            // Example: with a divider at time T and curEntry at T+6 minutes, |T - (T+6 min)| is at
            // least five minutes, so [A, B] with different dialogs becomes [A, divider(A), B]. The
            // index then skips past both the divider and B.
            if (!"null-0".equals(entry.getDialogId()) &&
                    !TextUtils.equals(curEntry.getDialogId(), entry.getDialogId()) &&
                    !isWithinTimeWindow(dateEntry, curEntry.getCreateTime(), entry.getCreateTime())) {
                // add date card
                dateEntry = createDateCard(curEntry.getCreateTime(), curEntry.getDialogId());
                if (index >= viewEntries.size()) {
                    viewEntries.add(dateEntry);
                } else {
                    viewEntries.add(index, dateEntry);
                }
                //插入找一项位置后移一位
                index += 2;
            } else {
                index++;
            }
            curEntry = entry;
        }

        // a trailing human message gets a date card after it
        ViewEntry lastEntry = viewEntries.get(viewEntries.size() - 1);
        // A page that ends on a human message always gets a divider after it. An earlier divider
        // within five minutes of that message is first removed from this page; a divider that
        // lives only in the fragment is not in this list and stays.
        if (TextUtils.equals("HumanMsgCard", lastEntry.getTemplateName())) {
            if (dateEntry != null && !isTimeGapLarge(dateEntry, lastEntry.getCreateTime())) {
                viewEntries.remove(dateEntry);
            }
            ViewEntry viewEntry = createDateCard(lastEntry.getCreateTime(), lastEntry.getDialogId());
            viewEntries.add(viewEntry);
        }
    }

    /**
     * Decides whether no new divider is needed. A null reference is always within the window. A
     * reference with time 0 compares the two card times directly against the five-minute range. A
     * welcome entry is treated as within the window. Otherwise the reference divider's time is
     * compared with preTime. Example: divider at 0 ms, preTime 240,000 ms: this is 4 minutes, so
     * true; at 300,000 ms it is false.
     */
    public final boolean isWithinTimeWindow(ViewEntry preDayEntry, long preTime, long curTime) {
        if (preDayEntry == null) {
            return true;
        }
        if (preDayEntry.getCreateTime() == 0 && Math.abs(preTime - curTime)
                < HISTORY_DIVIDER_TIME_RANGE) {
            return true;
        }
        return AgentChatHeaderViewEntry.isWelcomeViewEntry(preDayEntry) ||
                Math.abs(preDayEntry.getCreateTime() - preTime) < HISTORY_DIVIDER_TIME_RANGE;
    }

    /**
     * The inverse test for live content: null and welcome entries never count as a large gap.
     * Otherwise the gap must reach the full range, so 299,999 ms gives false and 300,000 ms gives
     * true.
     */
    public final boolean isTimeGapLarge(ViewEntry dateEntry, long curTime) {
        if (dateEntry == null) {
            return false;
        }
        return !AgentChatHeaderViewEntry.isWelcomeViewEntry(dateEntry)
                && Math.abs(dateEntry.getCreateTime() - curTime) >= HISTORY_DIVIDER_TIME_RANGE;
    }

    @Override
    public void doPendingTaskWhenVisible(Runnable run) {
        fragment.runWhenResumed(run);
    }

    public final void displayHistoryAtTime(HistoryEntrys entrys, long createTime) {
        displayHistory(entrys, createTime, false);
    }

    public final void displayHistoryOnMain(HistoryEntrys entrys) {
        displayHistory(entrys, 0, false);
    }

    /**
     * Completed history futures may call back on any thread, so each post variant moves display
     * work onto the main handler before touching the fragment.
     */
    public final void postDisplayHistory(HistoryEntrys entrys) {
        AppExecutors.getMainHandler().post(() -> displayHistoryOnMain(entrys));
    }

    public final void postDisplayHistoryAtTime(long createTime, HistoryEntrys entrys) {
        AppExecutors.getMainHandler().post(() -> displayHistoryAtTime(entrys, createTime));
    }

    public final void displayHistoryAppend(HistoryEntrys entrys, long createTime) {
        displayHistory(entrys, createTime, true);
    }

    public final void postDisplayHistoryAppend(long createTime, HistoryEntrys entrys) {
        AppExecutors.getMainHandler().post(() -> displayHistoryAppend(entrys, createTime));
    }

    /**
     * Copies dialog id and creation time from the stored record and enables the card unless
     * HistoryCardUtil hides it. The entry is marked as history with animate status 2. An empty
     * stored agent id falls back to the id of AgentInfo.XIAOYI_AGENT. Share mode is applied only
     * when isInMainActivity is true.
     */
    public final ViewEntry bindHistoryEntry(HistoryCardEntry historyCardEntry, ViewEntry viewEntry) {
        viewEntry.setCardId(viewEntry.getCardId());
        viewEntry.setDialogId(historyCardEntry.getDialogId());
        viewEntry.setCreateTime(historyCardEntry.getCreateTime());
        viewEntry.setEnabled(!HistoryCardUtil.isCardHidden(viewEntry));
        viewEntry.setHistory(true);
        viewEntry.getAnimateStatusInfo().setStatus(2);
        // keep share mode for in create
        if (isInMainActivity()) {
            setShareModeEntry(viewEntry);
        }
        viewEntry.setAgentId(TextUtils.isEmpty(historyCardEntry.getAgentId()) ?
            AgentInfo.XIAOYI_AGENT.getId() : historyCardEntry.getAgentId());
        return viewEntry;
    }

    /**
     * Every entry is put in share mode, but date dividers and "pull_load_more" entries get no
     * checkbox, so they cannot be selected.
     */
    public void setShareModeEntry(ViewEntry viewEntry) {
        viewEntry.setInShareMode(true);
        viewEntry.setShowCheckBox(!TextUtils.equals("ChatRecordDateMsgCard",
                viewEntry.getTemplateName()) && !TextUtils
                .equals("pull_load_more", viewEntry.getTemplateName()));
    }

    /**
     * Stored content is AES-GCM decrypted before JSON parsing. Null comes back when the factory
     * yields no entry or the bound entry is always hidden, and callers filter these out.
     */
    public final ViewEntry toViewEntry(HistoryCardEntry historyCardEntry) {
        UiConversationCard card = GsonUtils.fromJsonSanitized(
                AesGcmAlg.decrypt(historyCardEntry.getContent()),
                UiConversationCard.class);
        ViewEntry viewEntry = CardTemplateFactory.getInstance()
                .getTemplateViewEntry(card)
                .map(entry -> bindHistoryEntry(historyCardEntry, entry))
                .filter(entry -> isDisplayable(entry))
                .orElse(null);
        VaLog.verbose(TAG, "transToViewEntry: {}", viewEntry);
        return viewEntry;
    }

    public static boolean isDisplayable(ViewEntry entry) {
        return !HistoryCardUtil.isAlwaysHidden(entry);
    }

    @Override
    public void queryHistory(boolean isScrollDown) {
        // Records the uid hash before the guard, so even a skipped query updates lastUidHash. A
        // signed-in account without a uid hash is skipped rather than querying empty data.
        VaLog.verbose(TAG, "queryHistory {}", isScrollDown);
        String uidHash = VoiceRouter.createService(HmsService.class).getAccount().getUidHash();
        boolean isLogin = VoiceRouter.createService(HmsService.class).isLogin();
        lastUidHash = uidHash;
        if (isLogin && TextUtils.isEmpty(uidHash)) {
            VaLog.i(TAG, "uidHash is null, not query empty info");
            return;
        }
        chatHistoryAdapter = VoiceRouter.createService(ChatHistoryAdapter.class);
        // Scrolling down asks for the next page. Otherwise Long.MAX_VALUE as the time bound
        // requests the newest page, which displayHistory receives with createTime 0.
        CompletableFuture<HistoryEntrys> historyEntrysCompletableFuture = isScrollDown
                ? chatHistoryAdapter.queryNext(agentId, PAGE_SIZE, uidHash)
                : chatHistoryAdapter.query(agentId, Long.MAX_VALUE, PAGE_SIZE, uidHash);
        historyEntrysCompletableFuture.thenAccept(this::postDisplayHistory);
        // The risk-control request is tied only to scroll-down queries while riskControlDone is
        // false.
        if (!riskControlDone && isScrollDown) {
            RiskControlUtil.requestRiskControl();
        }
    }

    /**
     * Sets the adapter's load-more-below flag before a time-anchored query is sent.
     */
    public static void setAdapterLoading(XiaoYiRecyclerViewAdapter viewAdapter) {
        viewAdapter.setLoadMoreBelowNeed(true);
    }

    @Override
    public void queryHistoryByTime(long createTime) {
        VaLog.verbose(TAG, "queryHistoryByTime {}", createTime);
        String uidHash = VoiceRouter.createService(HmsService.class).getAccount().getUidHash();
        boolean isLogin = VoiceRouter.createService(HmsService.class).isLogin();
        lastUidHash = uidHash;
        if (isLogin && TextUtils.isEmpty(uidHash)) {
            VaLog.i(TAG, "uidHash is null, not query empty info");
            return;
        }
        Optional.ofNullable(fragment.getAdapterInstance())
                .ifPresent(CardAreaPresenterImpl::setAdapterLoading);
        chatHistoryAdapter = VoiceRouter.createService(ChatHistoryAdapter.class);
        chatHistoryAdapter.queryByCreateTime(agentId, createTime, PAGE_SIZE, uidHash)
                .thenAccept((entry) -> postDisplayHistoryAtTime(createTime, entry));
    }

    @Override
    public void queryLaterHistory(long createTime) {
        VaLog.verbose(TAG, "queryLaterHistory {}", createTime);
        String uidHash = VoiceRouter.createService(HmsService.class).getAccount().getUidHash();
        boolean isLogin = VoiceRouter.createService(HmsService.class).isLogin();
        lastUidHash = uidHash;
        if (isLogin && TextUtils.isEmpty(uidHash)) {
            VaLog.i(TAG, "uidHash is null, not query empty info");
            return;
        }
        chatHistoryAdapter = VoiceRouter.createService(ChatHistoryAdapter.class);
        chatHistoryAdapter.queryLater(agentId, PAGE_SIZE, uidHash, createTime)
                .thenAccept((entry) -> postDisplayHistoryAppend(createTime, entry));
    }

    /**
     * The watermark refreshes whenever uid hash, email or phone differ from the previous account,
     * including the first call when no previous account is stored. History is reloaded only for a
     * signed-in account with a non-empty uid hash that differs from the last queried one.
     */
    @Override
    public void onAccountRefresh() {
        HmsAccountBean accountBean = VoiceRouter.createService(HmsService.class).getAccount();
        String uidHash = accountBean.getUidHash();
        VaLog.verbose(TAG, "onAccountRefresh lastQueryUidHash:{}, currentUidHash:{}",
                lastUidHash,
                uidHash);
        if (isAccountChanged(accountBean, account)) {
            fragment.refreshWaterMark(true);
        }
        account = VoiceRouter.createService(HmsService.class).getAccount();
        if (!VoiceRouter.createService(HmsService.class).isLogin()) {
            return;
        }
        if (TextUtils.isEmpty(uidHash)) {
            return;
        }
        if (TextUtils.equals(uidHash, lastUidHash)) {
            return;
        }
        if (TextUtils.equals(agentId, "1")) {
            VaLog.verbose(TAG, "onAccountRefresh initHistoryCard");
            VoiceRouter.createService(AgentManagerService.class).initXiaoyiIconCard();
        }
        VaLog.d(TAG, "Account info changed, query current history");
        // The clearing is posted to the main handler before the query starts, and the query's
        // result is posted to that handler only later. The old list is therefore cleared before
        // the new history is shown.
        cleanContent("Account info changed");
        queryHistory(false);
    }

    /**
     * Reformats every divider from its stored "time" value, falling back to 0 when the value is
     * missing or not a number. The loop index is used as the adapter position, so list and adapter
     * order must match.
     */
    public final void refreshDateCards() {
        for (int i = 0; i < fragment.getViewEntryItems().size(); i++) {
            ViewEntry item = fragment.getViewEntryItems().get(i);
            if (TextUtils.equals(item.getTemplateName(), "ChatRecordDateMsgCard")) {
                UiConversationCard.TemplateData templateData = item.getCard().getTemplateData();
                long createTime =
                        NumberUtil
                                .parseLongOrDefault(templateData
                                        .getValue("time"), 0L);
                templateData.setText(formatChatTime(createTime));
                // refresh
                fragment.getAdapterInstance().notifyItemChanged(i);
            }
        }
    }

    /**
     * Every card with the same "target" value copies the new card's template data and attributes
     * and is redrawn. An UPDATE_HISTORY message carrying the updated card is then posted. An empty
     * target or a missing card stops the refresh.
     */
    public final void refreshSettingCards(ViewEntry viewEntry) {
        String target =
                viewEntry.getTemplateData().getValue("target");
        UiConversationCard card = viewEntry.getCard();
        if (TextUtils.isEmpty(target) || card == null) {
            return;
        }
        VaLog.d(TAG, "refresh Setting Card");
        List<ViewEntry> list = fragment.getViewEntryItems();
        for (int i = 0; i < list.size(); i++) {
            if (target.equals(list.get(i).getTemplateData().getValue(
                    "target"))) {
                VaLog.verbose(TAG, "refresh Setting Card, index:{}", i);
                UiConversationCard uiConversationCard = list.get(i).getCard();
                uiConversationCard.setTemplateData(card.getTemplateData());
                uiConversationCard.setTemplateAttrs(card.getTemplateAttrs());
                updateDialogItem(list.get(i), list.get(i));
                DisplayCardPayload displayCardPayload = new DisplayCardPayload();
                displayCardPayload.setCard(uiConversationCard);
                VaBus
                        .post(PhoneUnitName.XIAO_YI_APP,
                                new VaMessage(XiaoYiAppEvent.UPDATE_HISTORY, displayCardPayload));
            }
        }
    }

    /**
     * Reports a change when either account is null or when uid hash, email or phone number differ;
     * TextUtils.equals treats two nulls as equal.
     */
    public final boolean isAccountChanged(HmsAccountBean accountBean, HmsAccountBean oldAccount) {
        return accountBean == null
                || oldAccount == null
                || !TextUtils.equals(accountBean.getUidHash(), oldAccount.getUidHash())
                || !TextUtils.equals(accountBean.getEmail(), oldAccount.getEmail())
                || !TextUtils.equals(accountBean.getPhoneNumber(), oldAccount.getPhoneNumber());
    }

    /**
     * A null entry scrolls to the end. When the user has never touched the list, at most one
     * history page has been shown and the entry is history, the list also scrolls to the end.
     * Otherwise it scrolls to that entry.
     */
    @Override
    public void scrollToBottom(ViewEntry viewEntry) {
        if (viewEntry == null) {
            fragment.scrollToEntryPost(null);
            return;
        }
        VaLog.verbose(TAG, "showHistoryCount: {}, is history: {}", historyCount, viewEntry.isHistory());
        if (!isTouchDown && historyCount <= 1 && viewEntry.isHistory()) {
            fragment.scrollToEntryPost(null);
        } else {
            fragment.scrollToEntryPost(viewEntry);
        }
    }

    @Override
    public void scrollToLastItemBottom(ViewEntry viewEntry) {
        fragment.scrollToBottomIfIdle();
    }

    @Override
    public void handleCancelRecognize() {
        fragment.handleClickStopChat();
    }

    @Override
    public void handleShareMode(BaseItemCheckedInfo info) {
        if (fragment == null) {
            return;
        }
        fragment.handleCheckedChange(info);
    }

    /**
     * Ignored unless the fragment is at least STARTED.
     */
    @Override
    public void handleVoiceBallRemove() {
        if (fragment == null
                || !fragment
                .getLifecycle()
                .getCurrentState()
                .isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        // bring the XIAOYI agent back to the foreground when it is the fragment's agent
        String agentId = fragment.getAgentId();
        if (TextUtils.equals(agentId, AgentInfo.XIAOYI_AGENT.getId())) {
            VaLog.d(TAG, "restore XIAOYI_AGENT to front");
            BusinessSession.setFrontAgent(AgentInfo.XIAOYI_AGENT);
            AppManager.SDK.agentToForeground(AgentInfo.XIAOYI_AGENT.getId());
        }
    }

    @Override
    public XiaoYiAppMainActivity getMainActivity() {
        return activityRef.get();
    }

    @Override
    public void requestShareLink(List<BitmapInfo> bitmapInfos,
            Consumer<ShareLinkRsp> shareLinkRspConsumer) {
        // Upload and link request run on a background executor because uploadImagesAndShare blocks
        // for up to 3.5 seconds waiting for uploads.
        AppExecutors.execute(() ->
                uploadImagesAndShare(bitmapInfos, shareLinkRspConsumer), TASK_REQ_SHARE_CARD);
    }

    @Override
    public void handleSendLinkState(int resource) {
        if (fragment == null) {
            VaLog.error(TAG, "handleSendLinkState cardAreaFragment is null");
            return;
        }
        VaLog.d(TAG, "handleSendLinkState");
        fragment.handleSendLinkState(resource);
    }

    @Override
    public void handleDocModeState(RefQaModeBean refQaModeBean) {
        if (fragment == null) {
            VaLog.error(TAG, "handleDocModeState cardAreaFragment is null");
            return;
        }
        VaLog.d(TAG, "handleDocModeState");
        fragment.handleDocModeState(refQaModeBean);
    }

    /**
     * Uploads run for every BitmapInfo with a non-empty URI list, while the latch is sized to the
     * total number of URIs across all infos. Each upload callback counts down once, on success or
     * failure. With no URIs the latch starts at 0 and await returns at once. With one info holding
     * one URI, the single callback releases the wait. When the wait finishes, the share intent is
     * built from the infos, whose params now hold remote path to upload URL pairs.
     */
    public final void uploadImagesAndShare(List<BitmapInfo> bitmapInfos,
            Consumer<ShareLinkRsp> shareLinkRspFutureConsumer) {
        VaLog.d(TAG, "requestShareLink start");
        List<BitmapInfo> needUploadImages = bitmapInfos.stream()
                .filter(CardAreaPresenterImpl::needsUpload)
                .collect(Collectors.toList());
        VaLog.d(TAG, "needUploadImage size {}", CollectionUtil.size(needUploadImages));

        List<Uri> imageInfos =
                bitmapInfos
                        .stream()
                        .filter(CardAreaPresenterImpl::hasImageList)
                        .flatMap(CardAreaPresenterImpl::streamImages)
                        .collect(Collectors.toList());

        CountDownLatch countDown = new CountDownLatch(imageInfos.size());
        needUploadImages.forEach((BitmapInfo info) ->
                uploadImageAndCount(countDown, imageInfos, info));
        try {
            // The wait is capped at 3500 ms; if it times out or throws, the user sees a toast and
            // the consumer receives null.
            boolean done = countDown.await(3500L, TimeUnit.MILLISECONDS);
            if (done) {
                Intent shareH5Params = ChatShareManager.createShareIntent(bitmapInfos);
                VaLog.verbose(TAG, "requestShareLink shareH5Params {}", GsonUtils.toJson(shareH5Params));

                AppManager.SDK.postCrossComponent(shareH5Params, resultCallBack -> {
                    handleShareLinkResponse(shareLinkRspFutureConsumer, resultCallBack);
                });

            } else {
                VaLog.error(TAG, "requestShareLink timeOut");
                ToastUtils.showToastRes(R.string.config_greeting_no_response);
                shareLinkRspFutureConsumer.accept(null);
            }
        } catch (Exception exception) {
            VaLog.error(TAG, "requestShareLink error {}", exception.getMessage());
            ToastUtils.showToastRes(R.string.config_greeting_no_response);
            shareLinkRspFutureConsumer.accept(null);
        }
    }

    public static boolean needsUpload(BitmapInfo bitmapInfo) {
        return CollectionUtil.isNotEmpty(bitmapInfo.getUris());
    }

    public static boolean hasImageList(BitmapInfo bitmapInfo) {
        return bitmapInfo.getUris() != null;
    }

    public static Stream<Uri> streamImages(BitmapInfo bitmapInfo) {
        return bitmapInfo.getUris().stream();
    }

    /**
     * A missing callback or content gives null. Otherwise the "operationResponse" string is read
     * from the content bundle and parsed into ShareLinkRsp. The consumer gets that response only
     * when it carries a non-empty share URL, and null with a toast in every other case.
     */
    public static void handleShareLinkResponse(Consumer<ShareLinkRsp> shareLinkRspConsumer,
            VoicekitCallbackInfo resultCallBack) {
        VaLog.verbose(TAG, "requestShareLink getShareLink {}", GsonUtils.toJson(resultCallBack));
        if (resultCallBack == null || resultCallBack.getContent() == null) {
            VaLog.error(TAG, "requestShareLink voiceKitCallbackInfo fail:content is null");
            ToastUtils.showToastRes(R.string.config_greeting_no_response);
            shareLinkRspConsumer.accept(null);
            return;
        }
        String shareLinkRspJson = SecureIntentUtil.safeGetStringFromBundle(
                resultCallBack.getContent(), "operationResponse");
        ShareLinkRsp shareLinkRsponse = GsonUtils.fromJsonSanitized(
                shareLinkRspJson, ShareLinkRsp.class);
        VaLog.d(TAG, "requestShareLink end {}, {}", shareLinkRsponse.getErrCode(),
                shareLinkRsponse.getErrorMsg());
        if (!TextUtils.isEmpty(shareLinkRsponse.getShareUrl())) {
            shareLinkRspConsumer.accept(shareLinkRsponse);
        } else {
            ToastUtils.showToastRes(R.string.config_greeting_no_response);
            shareLinkRspConsumer.accept(null);
        }
    }

    /**
     * isLast is true when the whole share has at most one image URI, and is forwarded to the
     * uploader unchanged.
     */
    public final void uploadImageAndCount(CountDownLatch countDownLatch, List<Uri> imageList,
            BitmapInfo imageInfo) {
        boolean isLast = imageList.size() <= 1;
        uploadImage(imageInfo, countDownLatch, isLast);
    }

    /**
     * A new uploader is created per call. Both callbacks count down the latch so the waiting
     * thread can proceed whether the upload succeeds or fails.
     */
    public final void uploadImage(BitmapInfo bitmapInfo, CountDownLatch countDownLatch, boolean isLast) {
        VaLog.d(TAG, "requestShareLink upload start {}", bitmapInfo.getName());

        ImageUploaderToSearchGateObs uploader = new ImageUploaderToSearchGateObs();
        ImageUploader.UploadCallback callback = new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(UploadCardInfoBean uploadCardInfoBean) {
                VaLog.d(TAG, "requestShareLink upload onSuccess end {}", bitmapInfo.getName());
                VaLog.verbose(TAG, "requestShareLink upload success {}",
                        GsonUtils.toJson(uploadCardInfoBean));
                String uploadUrl = uploadCardInfoBean.getUploadUrl();
                String remotePath = uploadCardInfoBean.getRemotePath();
                // Only a non-empty upload URL is stored, keyed by the remote path, in the info's
                // params that the share intent is later built from.
                if (!TextUtils.isEmpty(uploadUrl)) {
                    bitmapInfo.getParams().put(remotePath, uploadUrl);
                } else {
                    VaLog.error(TAG, "requestShareLink upload onSuccess imageUri is empty");
                }
                countDownLatch.countDown();
            }

            @Override
            public void onFailed() {
                VaLog.error(TAG, "requestShareLink upload onFailed {}", bitmapInfo.getName());
                countDownLatch.countDown();
            }
        };
        uploader.uploadBitmapInfo(AppConfig.getAppContext(), bitmapInfo, callback, isLast);
    }
}
