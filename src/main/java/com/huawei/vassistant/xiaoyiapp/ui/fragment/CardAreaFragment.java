/*
 * Hosts the chat card list of the assistant's main page. It owns the entries list that backs the
 * RecyclerView adapter, and takes new and history cards through updateUi, addEntries and the
 * presenter created in onCreateView. It keeps the list on the newest card unless the user has
 * touched it, using the idle, atBottom, userTouching and scrollToBottomEnabled flags, which scroll
 * listeners, delayed main-handler tasks and touch callbacks all read and write. Share mode checks
 * cards, keeps one BitmapInfo per card id in shareBitmapInfos, renders screenshots later and turns
 * them into a share link on exit. It also drives the stop-streaming button, the watermark,
 * push-to-talk layout changes and lifecycle dispatch to every card.
 */
package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.hwrecyclerview.widget.HwChainAnimationHelper;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.bean.agent.LatestInfos;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.ApplicationCache;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.agent.StreamingLabel;
import com.huawei.vassistant.commonservice.api.agent.AgentService;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.RefQaModeBean;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.report.common.AgentReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.PhoneUtil;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.common.listener.SoftInputHeightChangeListener;
import com.huawei.vassistant.platform.ui.common.util.ChatShareManager;
import com.huawei.vassistant.platform.ui.common.util.DesktopShortcutUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.ShortcutManagementUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.WaterMarkUtil;
import com.huawei.vassistant.platform.ui.common.util.bean.BitMapContent;
import com.huawei.vassistant.platform.ui.common.util.bean.BitmapInfo;
import com.huawei.vassistant.platform.ui.common.widget.BannerTipsView;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.data.BaseItemCheckedInfo;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;
import com.huawei.vassistant.platform.ui.mainui.view.template.TemplateCardConst;
import com.huawei.vassistant.platform.ui.mainui.view.template.agent.AgentChatHeaderViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.humanmsg.HumanMsgViewHolder;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerView;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;
import com.huawei.vassistant.platform.ui.util.EvaluateUtils;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.service.api.summary.DocSummaryService;
import com.huawei.vassistant.service.chathistory.HistoryFileEntry;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.voiceui.mainui.view.template.chat.StreamTextCardViewHolder;
import com.huawei.vassistant.voiceui.mainui.view.template.filesummary.FileSummaryCardViewHolder;
import com.huawei.vassistant.voiceui.mainui.view.template.queryrecommend.QueryRecommendCardViewHolder;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.XiaoYiAppEvent;
import com.huawei.vassistant.xiaoyiapp.bean.share.BaseShareBean;
import com.huawei.vassistant.xiaoyiapp.bean.share.ShareLinkRsp;
import com.huawei.vassistant.xiaoyiapp.listener.CardAreaListener;
import com.huawei.vassistant.xiaoyiapp.listener.RequestPullLoadMoreListener;
import com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity;
import com.huawei.vassistant.xiaoyiapp.ui.cards.excelmsg.ExcelMsgViewHolder;
import com.huawei.vassistant.xiaoyiapp.ui.cards.thumbnailmsg.ThumbnailMsgViewHolder;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.CardAreaPresenter;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.CardAreaPresenterImpl;
import com.huawei.vassistant.xiaoyiapp.ui.pushtalk.PushTalkViewModel;
import com.huawei.vassistant.xiaoyiapp.ui.pushtalk.TalkStatus;
import com.huawei.vassistant.xiaoyiapp.util.AlertDialogFactory;
import com.huawei.vassistant.xiaoyiapp.util.PermissionAdapter;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;
import com.huawei.vassistant.xiaoyiapp.util.ShareSelectUtil;
import com.huawei.vassistant.xiaoyiapp.widget.XiaoYiRecyclerViewAdapter;
import com.huawei.vassistant.xiaoyiapp.widget.XiaoYiRecyclerViewAnimator;

import io.noties.markwon.ext.markdown.MarkdownUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * 主界面卡片区域
 */
public class CardAreaFragment extends Fragment {
    private static final String TAG = "CardAreaFragment";

    /**
     * Template names compared with getTemplateName in needsDirectToBottom and listed in
     * noCheckboxCards, so they must match the names the cards are built with.
     */
    private static final String EXIT_REF_QA_CARD_ID = "RefQaExit";
    private static final String ENTER_REF_QA_CARD_ID = "RefQaEnter";
    private static final String RECOMMEND_CARD_ID = "QueryRecommendList";
    /**
     * Key of the query value in the fragment arguments, read in onCreateView next to the
     * create_time argument.
     */
    private static final String QUERY_STRING = "query";

    /**
     * The adapter is built on this same list in initAdapter, so every add or remove here has to be
     * paired with the matching adapter notify call, or the list and the RecyclerView fall out of
     * step.
     */
    public final List<ViewEntry> entries = new ArrayList<>(0);

    /**
     * Templates that never get a share checkbox: handleCheckedChange hides the box on them and
     * skips them before share mode is set, so they can't be selected.
     */
    public static final Set<String> noCheckboxCards =
        new HashSet<>(Arrays.asList("ChatRecordDateMsgCard", "pull_load_more", EXIT_REF_QA_CARD_ID,
            "AgentStampCard", ENTER_REF_QA_CARD_ID, RECOMMEND_CARD_ID));

    /**
     * Templates whose cards can be captured for sharing; neighbor expansion only runs when the
     * checked card is one of these, and only auto-selects cards whose template is listed here.
     */
    public static final Set<String> shareableCards =
        new HashSet<>(Arrays.asList("DocumentTranslateCard", "ExcelCard", "fileSummaryCard", "HumanMsgCard",
            "RobotMsgCard", "StreamTextCard", "ThumbnailMessageCard", "gaokaoScoreProvince", "gaokaoScoreCollege",
            "gaokaoScoreMajor", "ImageCard"));

    // 列表是否处于空闲（未滚动）状态
    public boolean idle = true;

    /**
     * Set by saveBottomState when the final adapter item is both the last visible and fully
     * visible, and forced to true by scrollToBottom; onConfigurationChanged reads it to decide
     * whether to restart auto-scroll.
     */
    public boolean atBottom = false;

    /**
     * Set together with pendingCardId by setPendingShare; runPendingShare clears it before acting,
     * so one request enters share mode at most once.
     */
    public boolean pendingShare;

    public String pendingCardId;

    /**
     * Holds at most one task deferred by runOrDefer; a later deferral replaces an earlier one, and
     * onResume runs it and then clears it.
     */
    public Runnable pendingResumeTask;

    public IaRecyclerView recyclerView;

    /**
     * Auto-scroll switch. onVaTouch clears it on any touch, onToBottomClick sets it again,
     * resetLatestDialog clears it, and scrollStateTask turns it back on when a touch scroll
     * reaches the end. While true, notifyItemChangedAndScroll always jumps to the bottom.
     */
    public boolean scrollToBottomEnabled = true;

    public ImageButton toBottomButton;

    /**
     * Set by onVaTouch; cleared when the bottom is reached, when the to-bottom button is tapped,
     * when a right-avatar card arrives, or by resetLatestDialog. While true the list doesn't
     * smooth-scroll by itself.
     */
    public boolean userTouching = false;

    public LinearLayoutManager layoutManager;

    public FrameLayout contentLayout;

    /**
     * Bottom half-screen area whose visibility tracks shareVisible; the scroll listener and
     * setShareModeVisible show and hide it.
     */
    public View halfRecycleView;

    /**
     * Selected share cards keyed by card id; its size is the selected count, capped at 10 in
     * handleCheckedChange. Each BitmapInfo keeps the card's adapter position in its duration
     * field, which renderShareBitmap reads to find the view.
     */
    public Map<String, BitmapInfo> shareBitmapInfos = new HashMap<>();

    public CardAreaPresenter presenter;

    public XiaoYiRecyclerViewAdapter adapter;

    public CardTemplateFactory templateFactory;

    public CardAreaListener cardAreaListener;

    public XiaoYiRecyclerViewAnimator animator;

    public FrameLayout cardContentLayout;

    /**
     * Jump target read from the fragment arguments together with createTime; a non-empty query
     * makes onResume and accountListener load history around createTime instead of the newest
     * page. setDirectScrollTarget resets both once used.
     */
    public String query;

    public long createTime;

    public BannerTipsView tipsView;

    public SoftInputHeightChangeListener softInputListener;

    public TextView contentByAi;

    public TextView stopButton;

    public ImageView stopButtonBg;

    /**
     * Bottom quarter of the page background, decoded once in handleShowStopStreamButton and
     * recycled in onDestroyView.
     */
    public Bitmap stopButtonBitmap;

    /**
     * 分享链接加载提示控件
     */
    public LinearLayout sendLinkLoadingLayout;

    public HwTextView sendLinkText;

    /**
     * Created in initRecyclerView, which has to run before initAdapter because initAdapter asks it
     * for the content width.
     */
    public RecyclerViewPresenter recyclerPresenter;

    /**
     * Set in onStart; onStop reports the time since it as the session and slide-report duration.
     */
    public long startTime;

    public XiaoYiAppMainActivity mainActivity;

    /**
     * Registered by onResume only when the list is empty and there is no signed-in account with a
     * uid hash. On the first account change it loads history the same way onResume would, then
     * unregisters itself, so it fires once per registration; onPause also unregisters it.
     */
    public HmsAccountListener accountListener = new HmsAccountListener() {
        @Override
        public void onAccountChange(@NonNull HmsAccountBean hmsAccountBean) {
            if (TextUtils.isEmpty(query)) {
                presenter.queryHistory(false);
            } else {
                presenter.queryHistoryByTime(createTime);
            }
            VoiceRouter.createService(HmsService.class).unregisterAccountListener(this);
        }
    };

    public boolean shareVisible = false;

    /**
     * Set once the background reports the half background has been shown; after that, reaching the
     * end of the list no longer reopens the half-screen area.
     */
    public boolean halfBackgroundShown = false;

    /**
     * Height of the half-screen area, remembered when it is hidden during a touch scroll; the next
     * upward scroll callback scrolls the list by that amount once and resets it to zero.
     */
    public int scrollOffset = 0;

    public boolean darkMode = false;

    public View listParentLayout;

    /**
     * Set when setShareModeVisible(true) arrives while the adapter holds at most one item; the
     * next downward scroll then opens the half-screen area even if the list can still scroll.
     */
    public boolean pendingShowHalf = false;

    /**
     * 列表父布局上次记录的高度
     */
    public int keyboardHeight;

    /**
     * 列表父布局高度变化后刷新水印
     */
    public Runnable keyboardCheckTask = new Runnable() {
        @Override
        public void run() {
            Optional.ofNullable(listParentLayout).ifPresent(view -> {
                // keyboardHeight starts at zero, so the first check after a layout with a non-zero
                // height sees a change.
                int currentHeight = view.getHeight();
                boolean needAdapt = keyboardHeight != currentHeight;
                int imeHeight = InputMethodUtil.getKeyboardHeight();
                // Skips while speech recognition runs, while an input method reports a non-zero
                // height, or while the main activity is slid up; the stored height is left alone
                // then, so the next layout change retries.
                if (!needAdapt
                    || AppManager.SDK.isRecognizing()
                    || imeHeight != 0
                    || mainActivity.isSlideUp()) {
                    return;
                }
                // Only a settled height is recorded, and the refresh is forced because a watermark
                // background already exists and a non-forced refresh would return early.
                keyboardHeight = currentHeight;
                refreshWaterMark(true);
            });
        }
    };

    /**
     * 滚动结束后更新toBottomButton的可见状态。
     */
    public final Runnable scrollStateTask = new Runnable() {
        @Override
        public void run() {
            if (recyclerView == null || toBottomButton == null) {
                return;
            }

            // Direction 1 asks whether the list can still move toward its end, so false means the
            // last card is fully shown.
            boolean canScrollVertically = recyclerView.canScrollVertically(1);
            // With auto-scroll on and no touch the list follows new content by itself, so the
            // button stays hidden.
            if (!userTouching && scrollToBottomEnabled) {
                toBottomButton.setVisibility(View.GONE);
            } else {
                // 可继续滚动时延迟再检查一次，等待布局更新完成
                Handler handler = AppExecutors.getMainHandler();
                // Handler.hasCallbacks exists from API 29; the 300 ms recheck is queued only when
                // none is pending, so repeated runs don't stack delayed checks. On older releases
                // the button is set right away.
                if (!userTouching && canScrollVertically
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && !handler.hasCallbacks(scrollCheckTask)) {
                    handler.removeCallbacks(scrollCheckTask);
                    handler.postDelayed(scrollCheckTask, 300L);
                } else {
                    toBottomButton.setVisibility(canScrollVertically ? View.VISIBLE : View.GONE);
                }
            }
            // 已到底部时恢复自动滚动并清除用户触摸状态
            if (!canScrollVertically) {
                // A touch-driven scroll that reaches the end turns auto-scroll back on; without a
                // touch the flag keeps its value, and the touch flag is cleared either way.
                scrollToBottomEnabled = userTouching ? true : scrollToBottomEnabled;
                userTouching = false;
            }
        }
    };

    /**
     * 用于延迟检查可见性并更新toBottomButton的状态。
     */
    public final Runnable scrollCheckTask = new Runnable() {
        @Override
        public void run() {
            if (recyclerView == null || toBottomButton == null) {
                return;
            }

            boolean canScrollVertically = recyclerView.canScrollVertically(1);
            toBottomButton.setVisibility(canScrollVertically ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Adds a fixed bottom gap under every card; initView adds it only when the list has no
     * decoration yet, so a repeated initView on the same list doesn't stack gaps.
     */
    public final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.cs_6_dp);
        }
    };

    /**
     * Changes entries on behalf of the fragment; it uses adapter, animator and recyclerView, so it
     * must only be called after initView has run.
     */
    public class RecyclerViewPresenter {
        public void addEntry(ViewEntry item) {
            // Refreshed before each insert so the new card is laid out for the current list width.
            adapter.setContentWidth(calculateContentWidth());
            // When EvaluateUtils reports the new item as an evaluation that follows a user card,
            // the target slot is count - 1, one before the end; otherwise it is count. With five
            // entries, for example, the slot is 4 or 5.
            boolean isInsert = EvaluateUtils.isEvaluationAfterUser(entries, item, false);
            int count = entries.size();
            int atIndex = isInsert ? count - 1 : count;
            // The index returned by insertEntry, not atIndex, is the one notified and scrolled to
            // below.
            int insertIndex = EvaluateUtils.insertEntry(entries, item, atIndex, false);
            VaLog.debug(TAG, "addEntry index is {}, isInsert is {}", insertIndex, isInsert);
            // Items that already carry a non-zero view height are stored without any adapter
            // notification or scroll.
            if (item.getViewHeight() != 0) {
                return;
            }
            // View types 100 and 204 only start a smooth scroll to the bottom and get no per-item
            // notification.
            if (item.getViewType() == 100
                || item.getViewType() == 204) {
                animator.startSmoothScrollToBottom();
                return;
            }
            // templateFactory is set in onCreateView; without it the entry stays in the list but
            // nothing is notified.
            if (templateFactory == null) {
                return;
            }
            item.setFromRecycler(false);
            notifyItemChangedAndScroll(insertIndex, item);
        }

        public void insertEntry(int pos, ViewEntry item) {
            adapter.setContentWidth(calculateContentWidth());
            // Inserts at pos but notifies it as a changed item, not an inserted one;
            // handleCardInsertAhead follows the call with adapter.refreshList.
            entries.add(pos, item);
            adapter.notifyItemChanged(pos);
        }

        public void appendEntry(ViewEntry item) {
            // Adds to the backing list without any adapter notification, so the card appears only
            // after a later refresh.
            entries.add(item);
        }

        public final int calculateContentWidth() {
            if (recyclerView == null) {
                return 0;
            }
            // Before the list is measured the screen width stands in; horizontal padding is then
            // subtracted. A 1080 px list with 72 px padding on each side gives 936. Returns 0 when
            // there is no list yet.
            int recyclerViewWidth = recyclerView.getMeasuredWidth() == 0 ? VaUtils.getScreenWidth() :
                recyclerView.getMeasuredWidth();
            VaLog.debug(TAG, "HeightCalculator actual recyclerViewWidth {}", recyclerViewWidth);
            return recyclerViewWidth - recyclerView.getPaddingStart() - recyclerView.getPaddingEnd();
        }
    }

    /**
     * 更新推荐卡片的agent信息
     *
     * @param info agent信息
     */
    public void updateRecommendCard(AgentInfo info) {
        // Nothing happens until both the adapter and the list exist.
        if (adapter == null || recyclerView == null) {
            return;
        }
        adapter.setBackgroundDark(darkMode);
        // 如有推荐卡片，更新推荐卡片内容
        if (adapter.getItemCount() > 0) {
            // The recommendation card is looked for only at adapter position 0, and only while its
            // holder is attached to the list.
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
            if (viewHolder instanceof QueryRecommendCardViewHolder) {
                ((QueryRecommendCardViewHolder) viewHolder).refreshAdapterState(info);
            }
        }
    }

    // 分享模式下联动选中相邻的卡片
    private void handleShareExpand(int positionIndex, String dialogId, List<Integer> needUpdateIndex,
        ViewEntry item) {
        int neighborIndex;
        // A user card pairs with the card after it and any other card with the card before it, so
        // checking a question also selects its answer and the reverse; checking a user card at
        // position 6 looks at position 7.
        if (EvaluateUtils.isUserCard(item.getTemplateName())) {
            neighborIndex = positionIndex + 1;
        } else {
            neighborIndex = positionIndex - 1;
        }
        // The bounds check keeps the neighbor inside the adapter; addCheckedEntry then also
        // requires the same dialog id and a shareable template.
        if (neighborIndex > -1 && neighborIndex < adapter.getItemCount()) {
            int index = neighborIndex;
            adapter.getItem(neighborIndex).ifPresent(entry ->
                addCheckedEntry(dialogId, index, needUpdateIndex, entry));
        }
        // Further positions come from ShareSelectUtil; an exception there is only logged, so the
        // manual selection and the neighbor still take effect.
        try {
            ShareSelectUtil.findShareIndexes(positionIndex, adapter).forEach(index ->
                expandShareItem(needUpdateIndex, index));
        } catch (Exception e) {
            VaLog.error(TAG, "handleShareMode expandVqaListSum exception {}", e.getMessage());
        }
    }

    private void addCheckedEntry(String dialogId, int index, List<Integer> needUpdateIndex,
        ViewEntry itemEntry) {
        // A neighbor is selected only when it belongs to the same dialog as the checked card and
        // its template is shareable.
        if (!TextUtils.equals(itemEntry.getDialogId(), dialogId)
            || !shareableCards.contains(itemEntry.getTemplateName())) {
            return;
        }
        itemEntry.setChecked(true);
        BitmapInfo bitmapInfo = new BitmapInfo();
        // The adapter position is stored in the duration field so renderShareBitmap can find this
        // card's view later.
        bitmapInfo.setDuration(index);
        try {
            // If filling throws, the card stays checked and its index is still refreshed, but it
            // gets no map entry and so doesn't count toward the selected total.
            fillBitmapInfo(itemEntry, bitmapInfo);
            shareBitmapInfos.put(itemEntry.getCardId(), bitmapInfo);
        } catch (Exception e) {
            VaLog.error(TAG, "transBitmapInfo error {} {}", itemEntry.getTemplateName(), e.getMessage());
        }
        needUpdateIndex.add(index);
    }

    /**
     * Resolves an index from ShareSelectUtil to its entry; indexes with no item are ignored.
     */
    private void expandShareItem(List<Integer> needUpdateIndex, Integer index) {
        adapter.getItem(index).ifPresent(entry ->
            addCheckedIntegerEntry(index, needUpdateIndex, entry));
    }

    private void addCheckedIntegerEntry(Integer index, List<Integer> needUpdateIndex, ViewEntry item) {
        // Unlike addCheckedEntry there is no dialog id test here; only the shareable template set
        // filters these positions.
        if (!shareableCards.contains(item.getTemplateName())) {
            return;
        }
        item.setChecked(true);
        BitmapInfo bitmapInfo = new BitmapInfo();
        bitmapInfo.setDuration(index);
        try {
            fillBitmapInfo(item, bitmapInfo);
            shareBitmapInfos.put(item.getCardId(), bitmapInfo);
        } catch (Exception e) {
            VaLog.error(TAG, "transBitmapInfo error {} {}", item.getTemplateName(), e.getMessage());
        }
        needUpdateIndex.add(index);
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The chain animation helper is attached with the same layout manager set just above, so
        // it must come after setLayoutManager.
        HwChainAnimationHelper chainAnimationHelper = new HwChainAnimationHelper(
            VaUtils.dp2px(getContext(), 6.0F), 1);
        chainAnimationHelper.attachToRecyclerView(recyclerView, layoutManager);
        // Without an item animator, change and insert notifications are applied without
        // RecyclerView's default animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Both send methods are overridden with empty bodies, so calls through this delegate send
        // no accessibility events for the list.
        recyclerView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEventUnchecked(View eventSource, AccessibilityEvent event) {

            }

            @Override
            public void sendAccessibilityEvent(@NonNull View eventSource, int eventType) {

            }
        });
        // Created here because initAdapter, which runs next in initView, needs it for the starting
        // content width.
        recyclerPresenter = new RecyclerViewPresenter();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                VaLog.debug(TAG, "onScrollStateChanged newState {}", newState);
                // 仅当收到IDLE时，才认定当前列表不在滚动
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // On idle the bottom state is saved, visible streaming cards report exposure,
                    // and the to-bottom button check is scheduled.
                    idle = true;
                    saveBottomState();
                    reportExpose();
                    scheduleScrollStateCheck();
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // Settling marks the list busy but leaves card menus open.
                    idle = false;
                } else {
                    // Dragging marks the list busy and closes the popup menus of visible cards,
                    // unless the presenter asks to keep them.
                    idle = false;
                    if (presenter.ignoreDismissMenu()) {
                        return;
                    }
                    dismissMenus();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!entries.isEmpty()) {
                    // Only a welcome header at the front switches the keyboard by scroll position;
                    // any other first card keeps it visible.
                    if (AgentChatHeaderViewEntry.isWelcomeViewEntry(entries.get(0))) {
                        LinearLayoutManager linearLayoutManager
                            = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (linearLayoutManager != null) {
                            // 找到第一个可见项目的索引
                            int firstItemIndex = linearLayoutManager.findFirstVisibleItemPosition();
                            // 查找第一个可见的项目View
                            View firstItemView = linearLayoutManager.findViewByPosition(firstItemIndex);
                            // The header counts as still showing its input while less than 220 dp
                            // of it has scrolled off the top. At density 3 that is 660 px, so a
                            // 1500 px header whose bottom sits at 1000 px has 500 px hidden and
                            // setKeyboardVisible gets false. Headers no taller than 220 dp count
                            // while any part is on screen.
                            int inputHeight = VaUtils.dp2px(recyclerView.getContext(), 220f);
                            boolean isInputVisible = true;
                            if (firstItemIndex != 0 || firstItemView == null) {
                                isInputVisible = false;
                            } else {
                                if (firstItemView.getMeasuredHeight() > inputHeight) {
                                    isInputVisible =
                                        firstItemView.getMeasuredHeight() - firstItemView.getBottom() < inputHeight;
                                } else {
                                    isInputVisible = firstItemView.getBottom() > 0;
                                }
                            }
                            mainActivity.setKeyboardVisible(!isInputVisible);
                        }
                    } else {
                        mainActivity.setKeyboardVisible(true);
                    }
                }
                // The half-screen logic runs only when the activity has a background image.
                if (mainActivity.getBackgroundImage() != null) {
                    // Scrolling up hides the half-screen area and restores the primary background,
                    // or, if it is already hidden, applies the stored scroll offset once.
                    if (dy < 0) {
                        if (shareVisible) {
                            if (mainActivity.getBackgroundImage().isHalfBackgroundOnce()) {
                                halfBackgroundShown = true;
                            }
                            // During a touch the hidden area's height is kept in scrollOffset so
                            // the next upward callback can scroll by it.
                            if (CardAreaFragment.this.recyclerView != null
                                && CardAreaFragment.this.recyclerView.isTouching()) {
                                scrollOffset = halfRecycleView.getMeasuredHeight();
                            }
                            shareVisible = false;
                            halfRecycleView.setVisibility(View.GONE);
                            mainActivity.applyPrimaryBackground();
                        } else if (scrollOffset > 0) {
                            recyclerView.scrollBy(0, scrollOffset);
                            scrollOffset = 0;
                        }
                    } else if (!shareVisible && !halfBackgroundShown) {
                        // 滑到底部时展示半屏区域
                        if (!recyclerView.canScrollVertically(1) || pendingShowHalf) {
                            // Reached on a downward scroll when the list hits its end, or at once
                            // when setShareModeVisible asked for it while the list was too short;
                            // halfBackgroundShown blocks any reopening.
                            shareVisible = true;
                            pendingShowHalf = false;
                            halfRecycleView.setVisibility(View.VISIBLE);
                            scrollOffset = 0;
                            scrollToBottom();
                            mainActivity.applySecondaryBackground();
                        }
                    }
                }
                // Every scroll callback reschedules the button check, so it runs 200 ms after the
                // last movement.
                scheduleScrollStateCheck();
            }
        });
    }

    public void dismissMenus() {
        // Closes the menu of each visible holder that is a CardViewHolder; the scroll listener
        // calls this when a drag starts.
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        for (int i = start; i <= end; i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder instanceof CardViewHolder) {
                ((CardViewHolder) viewHolder).dismissMenu();
            }
        }
    }

    private void initView(View view) {
        contentLayout = view.findViewById(R.id.xiaoyi_app_content_layout);
        ActivityUtil.applyRingDeviceFitToView(contentLayout);
        halfRecycleView = view.findViewById(R.id.half_recycle_view);
        recyclerView = view.findViewById(R.id.lv_xiaoyi_app_message_list);
        // The decoration is added only once per list instance.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        // Later steps in this method call mainActivity directly, so the host has to be this main
        // activity type.
        if (getActivity() instanceof XiaoYiAppMainActivity) {
            mainActivity = (XiaoYiAppMainActivity) getActivity();
        }
        // Order matters: initRecyclerView creates layoutManager and recyclerPresenter, initAdapter
        // needs both, and registerAdapterObserver needs the adapter and the listParentLayout
        // looked up below.
        initRecyclerView();
        initAdapter();
        initBannerTips(view);
        initSoftInputListener();

        recyclerView.setShowTopFadingEdgeStrength(true);
        // Drops go to onDragEvent, which returns true for every other drag action so the list
        // keeps receiving the drag.
        recyclerView.setOnDragListener((boundaryView, dragEvent) -> onDragEvent(boundaryView, dragEvent));
        listParentLayout = view.findViewById(R.id.lv_xiaoyi_app_message_list_parent_layout);
        listParentLayout.setBackground(null);
        addGlobalLayoutPadding();
        // The stop button, its background and the AI notice are looked up in the activity layout,
        // not this fragment's view, so the activity view must already exist.
        stopButton = getActivity().findViewById(R.id.tv_chat_stop);
        stopButtonBg = getActivity().findViewById(R.id.tv_chat_stop_bg);
        contentByAi = getActivity().findViewById(R.id.content_by_ai);
        VaUtils.addButtonAccessibility(stopButton);
        stopButton.setOnClickListener(this::onStopClick);
        registerAdapterObserver();
        initSendLinkViews();
    }

    private void onStopClick(View view) {
        handleClickStopChat();
    }

    private void registerAdapterObserver() {
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Only full data-set changes trigger a non-forced watermark refresh; per-item
                // notifications don't.
                refreshWaterMark(false);
            }
        });
        Optional.ofNullable(listParentLayout).ifPresent(this::addLayoutListener);
    }

    private void addLayoutListener(View recyclerView) {
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                int oldRight, int oldBottom) {
                // Debounces layout changes: each one cancels the pending check and reposts it 200
                // ms later, so only the last change of a burst runs keyboardCheckTask.
                AppExecutors.getHandler().removeCallbacks(keyboardCheckTask);
                AppExecutors.getHandler().postDelayed(keyboardCheckTask, 200L);
            }
        });
    }

    public final void addGlobalLayoutPadding() {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so each call applies padding exactly once
                // after the next global layout.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // In single-window landscape the padding is one gutter plus one single-column
                // width from HwColumnSystem; in portrait or multi-window it is the 24 dp
                // dimension. Called again from onConfigurationChanged.
                HwColumnSystem hwColumnSystem = new HwColumnSystem(mainActivity, 3);
                int padding = (int) (hwColumnSystem.getGutter() + hwColumnSystem.getSingleColumnWidth());
                if (!IaUtils.isLandscapeOf(getActivity())
                    || ActivityUtil.isActivityMultiWindow(getActivity())) {
                    padding = mainActivity.getResources().getDimensionPixelSize(R.dimen.cs_24_dp);
                }
                VaLog.debug(TAG, "padding {} ", padding);
                recyclerView.setPadding(padding, recyclerView.getPaddingTop(),
                    padding, recyclerView.getPaddingBottom());
            }
        });
    }

    private void initAdapter() {
        // The adapter is built on entries itself, so the fragment's list edits are what it
        // displays.
        adapter = new XiaoYiRecyclerViewAdapter(getActivity(), entries,
            recyclerPresenter.calculateContentWidth(), 0);
        if (recyclerView == null) {
            return;
        }
        adapter.setBackgroundDark(darkMode);
        if (mainActivity != null) {
            adapter.setFromPage(mainActivity.getFromPage());
        }
        adapter.setLoadMoreListener(new RequestPullLoadMoreListener() {
            @Override
            public void doRequestLoadMore() {
                presenter.queryHistory(true);
                OperationPageReportUtils.reportPageClickEvent("XIAOYI_CONVERSATION_INTERFACE", 3, 36, 1, null);
            }

            @Override
            public void doRequestLoadMoreLater() {
                // Requests history newer than the last entry's create time; an empty list makes
                // this a no-op.
                int itemIndex = getViewEntryItems().size() - 1;
                if (itemIndex >= 0 && itemIndex < getViewEntryItems().size()) {
                    VaLog.debug(TAG, "doRequestLoadMoreLater:{}", getViewEntryItems().get(itemIndex));
                    presenter.queryLaterHistory(getViewEntryItems().get(itemIndex).getCreateTime());
                    OperationPageReportUtils.reportPageClickEvent("XIAOYI_CONVERSATION_INTERFACE", 3, 36, 1, null);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Uses the view lifecycle owner, which exists while onCreateView runs initView.
        adapter.bindLifecycle(recyclerView, getViewLifecycleOwner());

        // The same animator is shared by the adapter and the list; addEntry, smoothScrollToEntry
        // and scrollToBottomIfIdle use it for smooth bottom scrolls.
        animator = new XiaoYiRecyclerViewAnimator(recyclerView);
        adapter.setAnimator(animator);
        recyclerView.setIaRecyclerViewAnimator(animator);
    }

    private boolean onDragEvent(View boundaryView, DragEvent dragEvent) {
        // Any action other than a drop returns true so the drag keeps being delivered to the list.
        if (dragEvent.getAction() != DragEvent.ACTION_DROP) {
            return true;
        }
        ClipDescription clipDescription = dragEvent.getClipDescription();
        ClipData clipData = dragEvent.getClipData();
        // A drop is accepted only with clip data, a description and the expected drag label, no
        // in-call error, storage permission, and an agent that lists file input; DocSummaryService
        // then decides the result.
        if (clipDescription == null
            || clipData == null
            || !"hw_drag_drop".equals(String.valueOf(clipDescription.getLabel()))) {
            return false;
        }
        if (PhoneUtil.checkInCallError()) {
            return false;
        }
        if (!PermissionAdapter.checkStoragePermission(27000, getActivity())) {
            return false;
        }
        if (!canSendFiles()) {
            return false;
        }
        VaLog.d(TAG, "clipDesc count:{}, desc:{}", clipDescription.getMimeTypeCount(), clipDescription);
        return VoiceRouter.createService(DocSummaryService.class).processClipData(clipData, getAgentId());
    }

    public void handleDocModeState(RefQaModeBean refQaModeBean) {
        if (refQaModeBean == null || mainActivity == null) {
            VaLog.error(TAG, "handleDocModeState mainActivity or refQaModeBean is null ");
            return;
        }
        // The state is forwarded first; if it is 1 while the stop button shows, it is switched to
        // 2 in the session and forwarded again, the same mapping handleRefModeState uses: 2 while
        // the button shows, 1 otherwise.
        mainActivity.updateDocModeState(refQaModeBean);
        if (refQaModeBean.getRefQaModeStatus() == 1 && stopButton.getVisibility() == View.VISIBLE) {
            VoiceSession.setRefQaMode(2);
            refQaModeBean.setRefQaModeStatus(2);
            mainActivity.updateDocModeState(refQaModeBean);
        }
    }

    public final void initBannerTips(View view) {
        tipsView = view.findViewById(R.id.page_tips_view);
        // When the shortcut tip is due it records the display time, hides the main page and
        // reports the popup; otherwise it refreshes the desktop shortcut and shows the main page.
        // The shortcut display is refreshed either way.
        if (ShortcutManagementUtil.shouldShowXiaoyiShortcut()) {
            tipsView.setTitle(getString(R.string.xiaoyi_shortcut_tips))
                .setNegativeText(getString(R.string.button_reject))
                .setNegativeVisible(true).setNegativeClickListener(this::onTipsCancelClick)
                .setPositiveText(getString(R.string.ai_subtitle_quick_reply_add))
                .setPositiveVisible(true).setPositiveClickListener(this::onTipsConfirmClick);
            tipsView.setVisibility(View.VISIBLE);
            ShortcutManagementUtil.updateXiaoyiDisplayTime();
            mainActivity.setMainPageVisible(false);
            PopUpWindowReportUtil.reportOptionResult("38", "1");
        } else {
            tipsView.setVisibility(View.GONE);
            DesktopShortcutUtil.refreshXiaoyiShortcut();
            mainActivity.setMainPageVisible(true);
        }
        ShortcutManagementUtil.refreshXiaoyiShortcutDisplay();
    }

    private void onTipsCancelClick(View view) {
        handleTipsCancelClick();
    }

    private void handleTipsCancelClick() {
        VaLog.d(TAG, "handleTipsCancelClick");
        // Rejecting records the operate time, the same call the confirm path makes after creating
        // the shortcut.
        ShortcutManagementUtil.updateXiaoyiOperateTime();
        tipsView.setVisibility(View.GONE);
        // 埋点
        PopUpWindowReportUtil.reportButtonResult("68", "3", "1");
    }

    private void onTipsConfirmClick(View view) {
        handleTipsConfirmClick();
    }

    private void handleTipsConfirmClick() {
        VaLog.d(TAG, "handleTipsConfirmClick");
        DesktopShortcutUtil.createShortcut(false);
        ShortcutManagementUtil.updateXiaoyiOperateTime();
        tipsView.setVisibility(View.GONE);
        PopUpWindowReportUtil.reportButtonResult("69", "3", "1");
    }

    /**
     * 初始化 软键盘视图监听
     */
    public final void initSoftInputListener() {
        softInputListener = new SoftInputHeightChangeListener(getActivity());
        softInputListener.showPopup();
        // Every soft input height change is routed to scrollForKeyboard.
        softInputListener.setHeightListener(this::scrollForKeyboard);
    }

    /**
     * 软键盘高度变化时滚动到最后一项
     *
     * @param softInputHeight softInputHeight
     */
    private void scrollForKeyboard(int softInputHeight) {
        // Needs a positive height, a list, and at least two items.
        if (softInputHeight <= 0 || recyclerView == null || adapter.getItemCount() <= 1) {
            return;
        }
        // The last item's top is placed above the viewport by its own height, or by a very large
        // amount when it isn't laid out; LinearLayoutManager then closes the gap at the end,
        // leaving the list on its last card. A 300 px last card gives an offset of -300.
        int lastItemIndex = adapter.getItemCount() - 1;
        View view = layoutManager.findViewByPosition(lastItemIndex);
        int offset;
        if (view != null) {
            offset = -view.getHeight();
        } else {
            offset = -1000000;
        }
        VaLog.debug(TAG, "offset = {}", offset);
        layoutManager.scrollToPositionWithOffset(lastItemIndex,
            offset);
    }

    /**
     * 设置底部半屏区域的可见性
     *
     * @param visible 是否可见
     */
    public void setShareModeVisible(boolean visible) {
        if (recyclerView == null || halfRecycleView == null) {
            return;
        }
        // Hiding drops any stored scroll offset and jumps to the newest card.
        if (!visible) {
            shareVisible = false;
            halfRecycleView.setVisibility(View.GONE);
            scrollOffset = 0;
            scrollToBottom();
        } else if (adapter == null || adapter.getItemCount() <= 1) {
            // With at most one item the request is kept in pendingShowHalf until the next downward
            // scroll.
            pendingShowHalf = true;
        } else {
            shareVisible = true;
            halfRecycleView.setVisibility(View.VISIBLE);
            scrollOffset = 0;
            // 此处滚动到最底部
            int lastIndex = adapter.getItemCount() - 1;
            View view = layoutManager.findViewByPosition(lastIndex);
            // Same end-of-list positioning as scrollForKeyboard: minus the last card's height, or
            // a very large negative offset when it isn't laid out.
            int offset = -1000000;
            if (view != null) {
                offset = -view.getHeight();
            }
            layoutManager.scrollToPositionWithOffset(lastIndex, offset);
        }
    }

    private void onToBottomClick(View view) {
        VaLog.d(TAG, "onClick to bottom:");
        // Re-enables auto-scroll before jumping, then posts a check that jumps once more if layout
        // hasn't reached the bottom yet.
        userTouching = false;
        scrollToBottomEnabled = true;
        scrollToBottom();
        toBottomButton.post(this::checkScrollToBottom);
    }

    public final void saveBottomState() {
        if (layoutManager == null) {
            return;
        }
        // At bottom means the last visible and last fully visible positions are equal and are the
        // final adapter index. With 10 items, 9 and 9 give true, while 9 and 8 (last card cut off)
        // give false. An empty adapter gives -1 for all three and so counts as at bottom.
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        int lastCompleteVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
        if (lastVisible == lastCompleteVisibleItem && lastCompleteVisibleItem == adapter
            .getItemCount() - 1) {
            atBottom = true;
            VaLog.debug(TAG, "saveRecyclerViewIsBottomNow true");
        } else {
            atBottom = false;
        }
    }

    /**
     * 滚动检测
     */
    public void scheduleScrollStateCheck() {
        // Debounced: any pending check is cancelled and a new one is posted 200 ms later on the
        // main handler.
        AppExecutors.getMainHandler().removeCallbacks(scrollStateTask);
        AppExecutors.getMainHandler().postDelayed(scrollStateTask, 200L);
    }

    private void checkScrollToBottom() {
        // 如果不在底部，需要回滚到底部
        saveBottomState();
        // Still not at the bottom after the first jump, so another jump is posted and the button
        // is hidden right away.
        if (!atBottom) {
            toBottomButton.post(this::scrollAndHideButton);
            toBottomButton.setVisibility(View.GONE);
        }
    }

    public void directScrollToBottom() {
        // Jumps only while the list is idle and no jump-to-message target is pending, that is
        // createTime is 0.
        if (!idle) {
            VaLog.debug(TAG, "directScrollToBottom but not idle");
            return;
        }
        if (createTime == 0) {
            scrollToBottom();
        }
    }

    /**
     * set Direct Scroll Target
     *
     * @param createTime create Time
     * @param query query
     */
    public void setDirectScrollTarget(final long createTime, final String query) {
        this.query = query;
        this.createTime = createTime;
    }

    public void directScrollToPosition(long createTime) {
        if (!idle) {
            VaLog.debug(TAG, "directScrollToPostion but not idle");
            return;
        }
        // Scrolls to the card with this create time, passes the query to the adapter for it, then
        // resets the target so later scrolls go to the bottom again.
        scrollToEntryByTime(createTime);
        adapter.setQueryByCreateTime(createTime, this.query, recyclerView);
        setDirectScrollTarget(0, "");
    }

    public void scrollToEntryPost(ViewEntry entry) {
        // Needs at least two items; the scroll is posted so it runs after the current layout pass.
        if (recyclerView == null
            || adapter.getItemCount() <= 1
            || layoutManager == null) {
            return;
        }
        recyclerView.post(() -> smoothScrollToEntry(entry));
    }

    /**
     * Scroll to the card's bottom
     *
     * @param entry part of data
     */
    public void smoothScrollToEntry(ViewEntry entry) {
        VaLog.debug(TAG, "smooth scroll to: {}", entry);
        // With no entry it smooth-scrolls to the last position, but only when the list is idle, so
        // an ongoing fling or drag is not cut off.
        if (entry == null) {
            int bottomPos = 0;
            if (adapter.getItemCount() == 0) {
                bottomPos = 0;
            } else {
                bottomPos = adapter.getItemCount() - 1;
            }
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                VaLog.debug(TAG, "smoothScrollToPosition not idle return {}", recyclerView.getScrollState());
                return;
            }
            layoutManager.smoothScrollToPosition(recyclerView, null, bottomPos);
            return;
        }
        int index = entries.indexOf(entry);
        VaLog.debug(TAG, "smooth bottom pos {} size {}", index, entries.size());
        // A given entry moves the list only if it isn't history or is the last adapter item; other
        // history entries leave the list where it is.
        if (!entry.isHistory() || index == adapter.getItemCount() - 1) {
            animator.startSmoothScrollToBottom();
        }
    }

    public void scrollToBottomIfIdle() {
        // Idle and untouched: jump directly when auto-scroll is on, otherwise smooth-scroll. Busy:
        // on API 29 and above it makes sure a button check is pending, and the hasCallbacks test
        // keeps an existing delay from being pushed back.
        if (idle && !userTouching) {
            if (scrollToBottomEnabled) {
                scrollToBottom();
            } else {
                animator.startSmoothScrollToBottom();
            }
        } else {
            VaLog.debug(TAG, "directScrollToBottom but not idle");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && !AppExecutors.getMainHandler().hasCallbacks(scrollStateTask)) {
                scheduleScrollStateCheck();
            }
        }
    }

    public void setTouchListener(IaRecyclerView.OnVaTouchListener vaTouchListener) {
        // A null listener leaves the previous one in place; otherwise every touch goes through
        // onVaTouch first.
        if (vaTouchListener != null) {
            recyclerView.setOnVaTouchListener(event -> onVaTouch(vaTouchListener, event));
        }
    }

    private boolean onVaTouch(IaRecyclerView.OnVaTouchListener vaTouchListener, MotionEvent event) {
        // Any touch hands control to the user: auto-scroll stops until the bottom is reached again
        // or the button is tapped.
        userTouching = true;
        scrollToBottomEnabled = false;
        return vaTouchListener.onTouch(event);
    }

    private void scrollAndHideButton() {
        scrollToBottom();
        toBottomButton.setVisibility(View.GONE);
    }

    private void notifyAdapterChange() {
        // Tells the adapter a load-more round is finished.
        adapter.onLoadMoreOnceDone();
    }

    public void refreshList() {
        if (recyclerView != null && adapter != null) {
            // The adapter update is posted to the list; a pending share is checked 100 ms later
            // either way.
            recyclerView.post(this::notifyAdapterChange);
        }
        scheduleDeferredShare();
    }

    /**
     * 刷新指定位置的卡片，并按需滚动列表
     *
     * @param pos    ViewEntry的位置
     * @param entry  ViewEntry
     */
    public final void notifyItemChangedAndScroll(int pos, ViewEntry entry) {
        // Decided before the notify, from the card at pos and its neighbors.
        boolean needDirectToBottom = needsDirectToBottom(pos);
        VaLog.debug(TAG, "notifyItemChanged: {},needDirectToBottom:{}", pos, needDirectToBottom);
        adapter.notifyItemChanged(pos);
        // Jumps when the card needs it or auto-scroll is on.
        if (needDirectToBottom || scrollToBottomEnabled) {
            scrollToBottom();
        } else if (entry.getViewType() == 64
            && needsDirectToBottom(pos - 1)) {
            // 此情况下不滚动
        } else {
            // For view type 64 whose previous position would have needed a jump, the branch above
            // leaves the list alone; in every other case it smooth-scrolls unless the user is
            // touching.
            if (!userTouching) {
                recyclerView.smoothScrollToBottom();
            }
        }
    }

    public final void scrollToBottom() {
        if (recyclerView == null || entries.isEmpty()) {
            return;
        }
        // The jump targets the last entry of the backing list; atBottom is set without waiting for
        // layout, so saveBottomState may revise it on the next idle.
        recyclerView.directScrollToBottom(entries.get(entries.size() - 1));
        atBottom = true;

        if (toBottomButton != null) {
            toBottomButton.setVisibility(View.GONE);
        }
    }

    /**
     * Decides by the card at pos: clarify cards never jump; a live streaming card among the last
     * four entries forces a jump; the mode-switch, recommendation and stamp templates jump; at
     * position 0 only view type 136 goes on; encyclopedia cards jump unless the card before them
     * has view type 1 or 2. Out-of-range positions return false.
     */
    public final boolean needsDirectToBottom(int pos) {
        ViewEntry prevCard = getEntryAt(pos);
        if (prevCard == null) {
            return false;
        }
        if (TextUtils.equals(prevCard.getTemplateName(), "clarifyCard")) {
            return false;
        }
        // Checked before the template rules, so while such a card is live every card except
        // clarify cards jumps.
        if (hasRecentStreamCard()) {
            return true;
        }
        if (TextUtils.equals(prevCard.getTemplateName(), EXIT_REF_QA_CARD_ID)
            || TextUtils.equals(prevCard.getTemplateName(), ENTER_REF_QA_CARD_ID)
            || TextUtils.equals(prevCard.getTemplateName(), RECOMMEND_CARD_ID)
            || TextUtils.equals(prevCard.getTemplateName(), "AgentStampCard")) {
            return true;
        }
        if (pos <= 0 && prevCard.getViewType() != 136) {
            return false;
        }
        if (TemplateCardConst.isEncyclopediaCard(prevCard.getViewType())) {
            ViewEntry nextCard = getEntryAt(pos - 1);
            return nextCard != null
                && nextCard.getViewType() != 1
                && nextCard.getViewType() != 2;
        }
        return false;
    }

    public final boolean hasRecentStreamCard() {
        // 检查最近4条未成为历史的卡片中是否有流式文本卡片
        int scrollPos = entries.size();
        // The scan also stops at the first disabled or history entry from the end. With 10 entries
        // it checks indices 9 down to 6; with 2 entries, indices 1 and 0.
        int guard = Math.max(scrollPos - 4, 0);
        for (int i = scrollPos - 1; i >= guard; i--) {
            ViewEntry item = entries.get(i);
            if (!item.isEnabled() || item.isHistory()) {
                break;
            }
            if (item.getViewType() == 208) {
                return true;
            }
        }
        return false;
    }

    public final ViewEntry getEntryAt(int pos) {
        // Null for any out-of-range position, including -1 when callers ask for pos - 1 at the
        // start.
        if (pos < 0 || pos >= entries.size()) {
            return null;
        }
        return entries.get(pos);
    }

    public final void scrollToPositionCentered(int index) {
        int half = (recyclerView.getHeight()) / 2;
        View targetView = layoutManager.findViewByPosition(index);
        int targetHalfHeight = 0;
        // The offset is only used when the card is laid out at or below the list's middle: its top
        // minus half the list height plus half its own height. A 2000 px list and a 400 px card at
        // top 1400 give 1400 - 1000 + 200 = 600. Otherwise the offset is 0 and the card's top
        // meets the list top.
        if (targetView != null && targetView.getTop() >= half) {
            targetHalfHeight = targetView.getTop() - half + targetView.getHeight() / 2;
        }
        VaLog.debug(TAG, "handleShareMode index:{},offSet:{}", index, targetHalfHeight);
        layoutManager.scrollToPositionWithOffset(index, targetHalfHeight);
    }

    private void reportExpose() {
        if (layoutManager == null || recyclerView == null) {
            return;
        }
        int startPos = layoutManager.findFirstVisibleItemPosition();
        int endPos = layoutManager.findLastVisibleItemPosition();
        int itemCount = endPos - startPos + 1;
        // Negative positions mean nothing is laid out yet, so nothing is reported.
        if (itemCount == 0 || startPos < 0 || endPos < 0) {
            VaLog.error(TAG, "reportExpose allCount is 0");
            return;
        }
        for (int i = startPos; i <= endPos; i++) {
            View itemView = layoutManager.findViewByPosition(i);
            if (itemView != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
                if (viewHolder instanceof StreamTextCardViewHolder) {
                    ((StreamTextCardViewHolder) viewHolder).exposeOnlineAnalysis();
                }
            }
        }
    }

    public final void observePushTalk() {
        // The view model is scoped to the activity, so its state is shared across the activity;
        // observers are bound to the view lifecycle and stop with the view.
        PushTalkViewModel model = new ViewModelProvider(requireActivity()).get(PushTalkViewModel.class);
        model.talkStatus.observe(getViewLifecycleOwner(), this::onTalkStatusChanged); // 监听按住说话的状态
        model.animationDone.observe(getViewLifecycleOwner(), aBoolean -> onRefreshLayout(model, aBoolean));
    }

    private void onTalkStatusChanged(TalkStatus status) {
        // Layout is changed before the saved visibilities so both follow the same status.
        resetLayout(status);
        updateTagsVisibility(status);
    }

    private void onRefreshLayout(PushTalkViewModel model, Boolean aBoolean) {
        // When the animation reports done, the layout is re-applied for the current status and the
        // flag is set back to false; the observer ignores false, so the next completion triggers
        // again.
        if (aBoolean) {
            VaLog.d(TAG, "refreshLayout");
            resetLayout(model.talkStatus.getValue());
            // 重置模型状态
            model.animationDone.setValue(false);
        }
    }

    public final void resetLayout(TalkStatus status) {
        Activity activity = getActivity();
        if (activity == null || cardContentLayout == null || toBottomButton == null || contentByAi == null) {
            return;
        }
        // PRESS pins the card area to the parent bottom with a margin equal to the bottom_blank
        // view's height; IDLE anchors it above bottom_barrier with no margin. Other statuses
        // change nothing.
        View blankBottom = activity.findViewById(R.id.bottom_blank);
        VaLog.d(TAG, "resetLayout:" + status);
        ConstraintLayout.LayoutParams layoutParams;
        switch (status) {
            case PRESS:
                layoutParams = (ConstraintLayout.LayoutParams) cardContentLayout.getLayoutParams();
                int rootDistance1 = blankBottom.getHeight();
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                layoutParams.bottomMargin = rootDistance1;
                cardContentLayout.setLayoutParams(layoutParams);
                break;
            case IDLE:
                layoutParams = (ConstraintLayout.LayoutParams) cardContentLayout.getLayoutParams();
                int rootDistance2 = 0;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                layoutParams.bottomToTop = com.huawei.vassistant.xiaoyiapp.R.id.bottom_barrier;
                layoutParams.bottomMargin = rootDistance2;
                cardContentLayout.setLayoutParams(layoutParams);
                break;
            default:
                break;
        }
    }

    public final void updateTagsVisibility(TalkStatus status) {
        switch (status) {
            case PRESS:
                // PRESS saves each view's visibility in its tag before hiding it; IDLE restores
                // from the tag and clears it, so an IDLE without a prior PRESS leaves visibility
                // alone.
                toBottomButton.setTag(toBottomButton.getVisibility());
                toBottomButton.setVisibility(View.GONE);
                contentByAi.setTag(contentByAi.getVisibility());
                contentByAi.setVisibility(View.INVISIBLE);
                break;
            case IDLE:
                if (toBottomButton.getTag() != null) {
                    toBottomButton.setVisibility((Integer) toBottomButton.getTag());
                    toBottomButton.setTag(null);
                }
                if (contentByAi.getTag() != null) {
                    contentByAi.setVisibility((Integer) contentByAi.getTag());
                    contentByAi.setTag(null);
                }
                break;
            default:
                break;
        }
    }

    public final boolean canSendFiles() {
        // True only when the cached agent lists the file input mode; a missing agent or an empty
        // mode list gives false.
        AgentInfo agentInfo = VoiceRouter.createService(AgentManagerService.class).queryCachedAgent(getAgentId());
        boolean canSend = false;
        if (agentInfo != null && agentInfo.getSupportInputModes() != null
            && agentInfo.getSupportInputModes().length != 0) {
            canSend = Arrays.asList(agentInfo.getSupportInputModes()).contains("file");
        }
        VaLog.d(TAG, "canSendFiles:{}", canSend);
        return canSend;
    }

    public final boolean containsEntry(ViewEntry entry) {
        if (entries.isEmpty() || entry == null) {
            return false;
        }
        for (ViewEntry existEntry : entries) {
            // Duplicates are defined by equal card id and equal template name, checked over every
            // entry.
            if (TextUtils.equals(existEntry.getCardId(), entry.getCardId())
                && TextUtils.equals(existEntry.getTemplateName(), entry.getTemplateName())) {
                return true;
            }
        }
        return false;
    }

    public final int findPositionByViewType(int templateId) {
        int pos = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Returns the first adapter position with this view type, or -1; missing items compare
            // as the empty entry.
            if (adapter.getItem(i).orElse(ViewEntry.EMPTY_VIEW_ENTRY).getViewType() == templateId) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    public final void removeLastCard() {
        if (entries.isEmpty()) {
            return;
        }
        // The adapter picks the last content entry; only template ids 136, 222 or 219 are removed,
        // and the removal is notified so list and adapter stay in step.
        Pair<Integer, ViewEntry> pair = adapter.findLastContentEntry();
        if (pair == null) {
            return;
        }
        ViewEntry lastItem = pair.second;
        int pos = pair.first;
        if (lastItem.getTemplateId() == 136
            || lastItem.getTemplateId() == 222
            || lastItem.getTemplateId() == 219) {
            VaLog.debug(TAG, "new card add, remove card {}", lastItem.getTemplateId());
            entries.remove(pos);
            adapter.notifyItemRemoved(pos);
        }
        // Called for the entry whether or not it was removed; it only acts on template id 219.
        updateLlmLabelOnUiUpdate(lastItem, false);
    }

    public String getAgentId() {
        // Falls back to the id of the default agent constant when no agentId argument is given;
        // many checks compare cards against this value.
        return SecureIntentUtil.safeGetStringWithDefault(getArguments(), "agentId",
            AgentInfo.XIAOYI_AGENT.getId());
    }

    /**
     * 清空全部卡片
     *
     * @param scope 清空原因
     */
    public void cleanContent(String scope) {
        VaLog.d(TAG, "cleanContent reason:{}", scope);
        // Each entry is destroyed before the list is cleared.
        entries.forEach(ViewEntry::destroy);
        entries.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The stream holder's static position queue is emptied too, as onCreateView also does.
        StreamTextCardViewHolder.positionQueue.clear();
    }

    /**
     * 重置滚动状态，并将全部卡片标记为非最新对话
     */
    public void resetLatestDialog() {
        // Auto-scroll stays off until the user taps the bottom button or a touch scroll reaches
        // the end.
        scrollToBottomEnabled = false;
        userTouching = false;
        List<ViewEntry> items = getViewEntryItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            ViewEntry entry = items.get(i);
            entry.setLatestDialog(false);
        }
    }

    /**
     * 将所有历史卡片设置为历史记录，并隐藏不必要的卡片。
     */
    public final void markAllHistory() {
        List<ViewEntry> items = getViewEntryItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            ViewEntry entry = items.get(i);
            // Only enabled entries whose type HistoryCardUtil.isCardDisabledType accepts become
            // history and are disabled; all others keep their state. onResume calls this when the
            // page already holds cards.
            if (!entry.isEnabled() || !HistoryCardUtil.isCardDisabledType(entry)) {
                continue;
            }
            entry.setHistory(true);
            entry.disable();
            adapter.notifyItemChanged(i);
        }
    }

    /**
     * 将历史卡片标记为历史记录，并隐藏不必要的卡片。
     */
    public void markHistoryEntries() {
        List<ViewEntry> items = getViewEntryItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            ViewEntry entry = items.get(i);
            entry.setHistory(true);
            // Unlike markAllHistory, every entry becomes history; only enabled entries that
            // HistoryCardUtil hides are disabled and refreshed.
            if (entry.isEnabled() && HistoryCardUtil.isCardHidden(entry)) {
                entry.disable();
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * 退出分享模式时，重置卡片并按需执行分享
     *
     * @param needPerformShare 是否执行分享
     * @param shareBaseBean 分享内容
     */
    public void handleShareSelection(boolean needPerformShare, BaseShareBean shareBaseBean) {
        // Taken before the loop, which removes collected cards from the map, so the report gets
        // the number that was selected.
        int selectedCount = shareBitmapInfos.size();
        List<BitmapInfo> bitmapInfos = new ArrayList<>();
        String userText = "";
        // 退出分享模式，重置卡片
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Optional<ViewEntry> entryOpt = adapter.getItem(i);
            if (!entryOpt.isPresent()) {
                continue;
            }
            ViewEntry entry = entryOpt.get();
            boolean isContains = shareBitmapInfos.containsKey(entry.getCardId());
            // Only checked cards with a map entry are collected, in adapter order, so the shared
            // images keep list order; every card is reset whether collected or not.
            if (needPerformShare && isContains && entry.isChecked()) {
                BitmapInfo bitmapInfo = shareBitmapInfos.get(entry.getCardId());
                // A null map value drops the card from the share but still resets it.
                if (bitmapInfo == null) {
                    entry.setShowCheckBox(false);
                    entry.setInShareMode(false);
                    entry.setChecked(false);
                    continue;
                }
                if (CollectionUtil.isEmpty(bitmapInfos)) {
                    //裁减掉顶部间距
                    bitmapInfo.setCropY(0);
                }
                // The text of the first selected user card becomes the share query.
                if ("HumanMsgCard".equals(entry.getTemplateName()) && TextUtils.isEmpty(userText)) {
                    userText =  entry.getTemplateData().getText();
                }
                bitmapInfos.add(bitmapInfo);
                shareBitmapInfos.remove(entry.getCardId());
            }
            entry.setShowCheckBox(false);
            entry.setInShareMode(false);
            entry.setChecked(false);
        }
        // Whatever is still in the map, such as ids with no matching adapter item, is dropped
        // here.
        shareBitmapInfos.clear();
        adapter.notifyDataSetChanged();
        if (needPerformShare && !CollectionUtil.isEmpty(bitmapInfos)) {
            if (shareBaseBean != null) {
                AlertDialog alertDialog = AlertDialogFactory.createLoadingDialog(getActivity());
                // A loading dialog is shown only if some collected card carries image URIs;
                // onShareLinkReceived dismisses it under the same test.
                List<BitmapInfo> imageCards  = bitmapInfos.stream().filter(
                    CardAreaFragment::hasImages).collect(Collectors.toList());
                if (CollectionUtil.isNotEmpty(imageCards)) {
                    AppExecutors.getMainHandler().post(alertDialog::show);
                }
                // Copied into an effectively final local for the callback.
                String shareQuery = userText;
                presenter.requestShareLink(bitmapInfos, shareLink -> onShareLinkReceived(
                    imageCards, alertDialog, shareBaseBean, shareQuery, bitmapInfos, shareLink));
            }
            // With no share bean the report gets 0 for media and share type.
            Integer mediaType = Optional.ofNullable(shareBaseBean).map(BaseShareBean::getMediaType).orElse(0);
            Integer shareType = Optional.ofNullable(shareBaseBean).map(BaseShareBean::getShareType).orElse(0);
            OperationPageReportUtils.reportShareSelect(String.valueOf(selectedCount), mediaType, shareType);
        } else {
            // Without a share, the collected bitmaps are handed to ChatShareManager for recycling.
            ChatShareManager.getInstance().recycleBitmaps(bitmapInfos);
            bitmapInfos.clear();
        }
    }

    private void onShareLinkReceived(List<BitmapInfo> imageCards, AlertDialog alertDialog,
        BaseShareBean shareBaseBean, String userText, List<BitmapInfo> bitmapInfos, ShareLinkRsp shareLinkRsp) {
        if (CollectionUtil.isNotEmpty(imageCards)) {
            AppExecutors.getMainHandler().post(() -> dismissDialog(alertDialog));
        }
        // Without a share URL the result is dropped, after the dialog dismissal has been posted.
        if (shareLinkRsp == null || TextUtils.isEmpty(shareLinkRsp.getShareUrl())) {
            VaLog.error(TAG, "shareLink is empty return");
            return;
        }
        shareBaseBean.query = userText;
        shareBaseBean.shareBitmapList = new ArrayList<>(bitmapInfos);
        shareBaseBean.width = recyclerView == null ? 0 : recyclerView.getWidth();
        shareBaseBean.context = getContext();
        shareBaseBean.shareLink = shareLinkRsp.getShareUrl();
        shareBaseBean.shareDes = shareLinkRsp.getTitle();
        // The bean is filled and handed the URL; if its process call returns false, a plain text
        // share is sent instead.
        if (!shareBaseBean.process(shareLinkRsp.getShareUrl())) {
            String content = AppConfig.getAppContext().getString(R.string.share_link_content);
            // With no user text, the bracketed 「…」 part of the localized template is stripped so
            // only the URL is formatted in; otherwise the text and URL both fill the template.
            String shareText = TextUtils.isEmpty(userText) ? String.format(
                content.replaceAll("「.*」", ""), shareLinkRsp.getShareUrl())
                : String.format(content, userText, shareLinkRsp.getShareUrl());
            ViewHolderUtil.shareLink(AppConfig.getAppContext(), shareText);
        }
    }

    /**
     * 清除RecyclerView中当前聚焦子视图的焦点。
     */
    public void clearListFocus() {
        // Clears focus only from the list's directly focused child, if any.
        View childView = recyclerView.getFocusedChild();
        if (childView != null) {
            childView.clearFocus();
            VaLog.debug(TAG, "clearListFocus layoutPos {}", recyclerView.getChildLayoutPosition(childView));
        }
    }

    /**
     * 刷新卡片半透背景颜色
     *
     * @param isDarkMode is dark mode
     */
    public void setDarkMode(boolean isDarkMode) {
        if (adapter == null || recyclerView == null) {
            return;
        }
        // The markdown renderer gets the flag too; nothing changes while adapter or list is
        // missing.
        MarkdownUtil.setBackgroundDark2(isDarkMode);
        darkMode = isDarkMode;
        if (contentByAi != null) {
            contentByAi.setTextColor(AppConfig.getAppContext().getColor(isDarkMode
                ? R.color.emui_color_text_secondary_dark : R.color.emui_color_text_secondary));
        }
        if (stopButton != null) {
            stopButton.setTextColor(AppConfig.getAppContext().getColor(isDarkMode
                ? R.color.emui_color_text_primary_dark : R.color.emui_color_text_primary));
        }
        adapter.setBackgroundDark(darkMode);
        int count = adapter.getItemCount();
        // Only holders currently bound are updated here; the adapter flag set above covers holders
        // bound later.
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder instanceof BaseViewHolder) {
                ((BaseViewHolder) viewHolder).backgroundDark(isDarkMode);
            }
        }
    }

    /**
     * Handle show stop stream button
     *
     * @param show show
     * @param llmLabel llmLabel
     */
    public void handleShowStopStreamButton(boolean show, String llmLabel) {
        stopButton.setVisibility(show ? View.VISIBLE : View.GONE);
        stopButtonBg.setVisibility(show ? View.VISIBLE : View.GONE);
        // The crop is built once: the bottom quarter of the background chosen by agent id. A 2400
        // px tall source gives y = 1800 and a height of 600.
        if (stopButtonBitmap == null) {
            Bitmap source = BitmapFactory.decodeResource(getActivity().getResources(),
                TextUtils.equals(getAgentId(), "1") ? R.drawable.chat_page_bg :
                    R.drawable.main_default_bg);
            stopButtonBitmap = Bitmap.createBitmap(source, 0, source.getHeight() / 4 * 3,
                source.getWidth(), source.getHeight() / 4);
        }
        if (stopButtonBg != null) {
            stopButtonBg.setImageBitmap(stopButtonBitmap);
        }
        // The AI notice shows only when MemoryCache has no visible ASR layout flag and the button
        // is hidden; otherwise it stays laid out but invisible.
        if (!MemoryCache.get("asrLayoutIsVisible", Boolean.FALSE) && !show) {
            contentByAi.setVisibility(View.VISIBLE);
        } else {
            contentByAi.setVisibility(View.INVISIBLE);
        }
        stopButton.setText(llmLabel);
        // Keeps the ref QA mode in step with the button.
        handleRefModeState(show);
    }

    public final void handleRefModeState(boolean show) {
        // Mode 0 is left alone; otherwise the wanted mode is 2 while the button shows and 1 when
        // hidden, and only a change is written and forwarded.
        int refQaModeState = VoiceSession.getRefQaMode();
        if (refQaModeState == 0) {
            return;
        }
        VaLog.d(TAG, "handleRefModeState refQaModeState : {} , showButton : {}", refQaModeState, show);
        int status = show ? 2 : 1;
        if (status != refQaModeState) {
            VoiceSession.setRefQaMode(status);
            handleDocModeState(new RefQaModeBean(status));
        }
    }

    /**
     * 滚动到指定的位置
     *
     * @param createTime 检索的位置时间
     */
    public final void scrollToEntryByTime(long createTime) {
        if (recyclerView == null || entries == null || entries.size() <= 0) {
            return;
        }
        int totalSize = entries.size();
        for (int i = 0; i < totalSize; i++) {
            ViewEntry entry = entries.get(i);
            // Matches the first entry with exactly this non-zero create time that has an avatar;
            // the scroll is posted to run after layout.
            if (createTime == entry.getCreateTime() && createTime != 0
                && entry.getAvatarType() != CardViewHolder.AvatarType.NONE_AVATAR) {
                recyclerView.post(() -> doDirectScrollToPosition(entry, totalSize));
                return;
            }
        }
    }

    private void doDirectScrollToPosition(ViewEntry entry, int totalSize) {
        int index = entries.indexOf(entry);
        // The index is looked up again when the post runs; an entry no longer in the list yields
        // -1 and is only logged.
        if (index < 0 || index >= totalSize) {
            VaLog.error(TAG, "doDirectScrollToPostion error index:" + index);
            return;
        }
        scrollToPositionCentered(index);
    }

    /**
     * 页面恢复时执行任务，未恢复则延迟到onResume执行
     *
     * @param runnable 任务
     */
    public void runWhenResumed(Runnable runnable) {
        Optional.ofNullable(runnable).ifPresent(this::runOrDefer);
    }

    private void runOrDefer(Runnable task) {
        // Only one deferred task is kept, so a second call before resume replaces the first.
        if (isResumed()) {
            task.run();
        } else {
            pendingResumeTask = task;
        }
    }

    public final void scheduleDeferredShare() {
        // Runs runPendingShare 100 ms later on the main handler.
        AppExecutors.getMainHandler().postDelayed(this::runPendingShare, 100L);
    }

    private void runPendingShare() {
        // 选中需要分享的item
        if (pendingShare) {
            pendingShare = false;
            AtomicReference<Optional<ViewEntry>> lastItem = new AtomicReference<>(Optional.empty());
            // The scan runs from the end but keeps overwriting, so when card ids repeat the match
            // nearest the front wins.
            for (int i = adapter.getItemCount() - 1; i > -1; i--) {
                Optional<ViewEntry> optional = adapter.getItem(i);
                optional.ifPresent(entry -> {
                    if (TextUtils.equals(entry.getCardId(), pendingCardId)) {
                        lastItem.set(optional);
                    }
                });
            }
            // goToShareMode toggles the checked state, so the found card is flipped from its
            // current state.
            lastItem.get().ifPresent(CardAreaFragment::goToShareMode);
        }
    }

    /**
     * 进入分享模式并切换卡片的选中状态
     */
    public static void goToShareMode(ViewEntry entry) {
        // Toggles the card's checked state and posts GO_TO_SHARE_MODE with it on the bus;
        // handleCheckedChange receives the result.
        boolean isChecked = !entry.isChecked();
        BaseItemCheckedInfo baseItemCheckedInfo =
            new BaseItemCheckedInfo(isChecked, entry.getCardId(), true, entry.getDialogId());
        VaBus.post(PhoneUnitName.XIAO_YI_APP, new VaMessage(PhoneEvent.GO_TO_SHARE_MODE, baseItemCheckedInfo));
    }

    /**
     * 初始化分享链接加载提示控件
     */
    public final void initSendLinkViews() {
        // Both views belong to the activity layout, so mainActivity has to be set first.
        sendLinkLoadingLayout = mainActivity.findViewById(R.id.send_link_loading_ll);
        sendLinkText = mainActivity.findViewById(R.id.send_link_tv);
    }

    /**
     * Handle send link state
     *
     * @param loadingState state
     */
    public void handleSendLinkState(int loadingState) {
        VaLog.d(TAG, "handleSendLinkState loadingState {} ", loadingState);
        if (sendLinkLoadingLayout == null) {
            return;
        }
        // Only state -15 shows the loading row with the pull-load-more text; any other value hides
        // it.
        if (loadingState == -15) {
            sendLinkLoadingLayout.setVisibility(View.VISIBLE);
            sendLinkText.setText(com.huawei.vassistant.voiceui.R.string.pull_load_more);
        } else {
            sendLinkLoadingLayout.setVisibility(View.GONE);
        }
    }

    public void handleCheckedChange(BaseItemCheckedInfo baseCheckChangeInfo) {
        if (baseCheckChangeInfo == null) {
            VaLog.error(TAG, "the base checked info is null");
            return;
        }
        String cardId = baseCheckChangeInfo.getCardId();
        String dialogId = baseCheckChangeInfo.getDialogId();
        boolean isChecked = baseCheckChangeInfo.isChecked();
        // Stays 0 unless the target card is checked, so the expansion test below looks at position
        // 0 when nothing was newly selected.
        int index = 0;
        List<Integer> needUpdateIndex = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Optional<ViewEntry> optionalItem = adapter.getItem(i);
            if (!optionalItem.isPresent()) {
                continue;
            }
            ViewEntry item = optionalItem.get();
            // Cards without a checkbox are skipped before share mode is set on them.
            if (noCheckboxCards.contains(item.getTemplateName())) {
                item.setShowCheckBox(false);
                continue;
            }

            // Every other card enters share mode and shows its checkbox, so the first change
            // switches the whole list into share mode.
            item.setInShareMode(true);
            item.setShowCheckBox(true);
            if (!TextUtils.equals(cardId, item.getCardId())) {
                continue;
            }
            if (isChecked) {
                // At most 10 cards; with 10 already selected the card is unchecked and a toast
                // names the limit.
                if (getSelectedCount() < 10) {
                    item.setChecked(true);
                    index = i;
                    BitmapInfo bitmapInfo = new BitmapInfo();
                    bitmapInfo.setDuration(i);
                    try {
                        fillBitmapInfo(item, bitmapInfo);
                        shareBitmapInfos.put(item.getCardId(), bitmapInfo);
                    } catch (Exception e) {
                        VaLog.error(TAG, "transBitmapInfo error {}", e.getMessage());
                    }
                } else {
                    item.setChecked(false);
                    VaLog.d(TAG, "reached max count of share items");
                    ToastUtil.showEmuiToastText(AppConfig.getAppContext().getString(
                        R.string.max_share_toast, 10), 0);
                }
            } else {
                item.setChecked(false);
                shareBitmapInfos.remove(item.getCardId());
            }
            // Only the target card's position is collected here; neighbors are added during
            // expansion.
            needUpdateIndex.add(i);
        }

        Optional<ViewEntry> optional = adapter.getItem(index);
        // Expansion runs only after a check, below the limit, for a shareable card, and only when
        // the activity allows it.
        if (!mainActivity.isShareExpandDisabled() && isChecked && getSelectedCount() < 10
            && shareableCards
            .contains(optional.isPresent() ? optional.get().getTemplateName() : "")) {
            int checkedIndex = index;
            optional.ifPresent(entry -> handleShareExpand(checkedIndex, dialogId, needUpdateIndex, entry));
        }
        if (baseCheckChangeInfo.isNeedUpdateAll()) {
            // A full refresh when the info asks for it; otherwise only the collected positions.
            adapter.notifyDataSetChanged();
        } else {
            needUpdateIndex.forEach(this::notifyItemChangedAt);
        }

        // 选中或取消会话后，停止自动滚动到底部
        if (presenter != null && recyclerView != null && layoutManager != null) {
            // Selecting or clearing a card stops auto-scroll for the presenter.
            presenter.stopAutoScrollBottom();
            if (!needUpdateIndex.isEmpty()) {
                VaLog.debug(TAG, "handleShareMode needUpdateIndex:{},count:{}", needUpdateIndex,
                    adapter.getItemCount());
            }
        }

        // 当前卡片已选中时，延迟生成分享截图
        if (shareBitmapInfos.containsKey(cardId)) {
            // When the card ended up selected, screenshots are taken 200 ms later for every
            // selected card, not only this one.
            renderShareBitmapsLater();
        }
    }

    private void notifyItemChangedAt(Integer index) {
        adapter.notifyItemChanged(index);
    }

    public static Boolean isFinal(UiConversationCard.TemplateData data) {
        // A missing value parses as false.
        return Boolean.parseBoolean(data.getValue("isFinal"));
    }

    public void handleClickStopChat() {
        // Acts only while the stop button is visible.
        if (stopButton == null || stopButton.getVisibility() != View.VISIBLE) {
            return;
        }
        VaLog.d(TAG, "handleClickStopChat");
        // Speech and the streaming label are stopped before the rapid-click test, so even a
        // debounced tap clears the label; the bus messages and the search below run only for
        // non-rapid taps.
        AppManager.SDK.cancelSpeak();
        VoiceRouter.createService(AgentManagerService.class).updateLlmLabel(getAgentId(), new StreamingLabel(false),
            "handleClickStopChat");
        if (IaUtils.isRapidClick()) {
            return;
        }
        VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.STOP_SKILL_SERVICE));
        // Both UI units are asked to remove cards with template id 219.
        VaBus.postToUnits(Arrays.asList(new VaUnitNameInterface[]{PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP}),
                new VaMessage(PhoneEvent.REMOVE_CARD_BY_TYPE, Integer.valueOf(219)));
        VoiceRouter.createService(AgentManagerService.class).stopResponding(getAgentId());
        int index = -1;
        ViewEntry streamTextEntry = null;
        // 从末尾查找最近一条未成为历史的流式文本卡片
        for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
            Optional<ViewEntry> optional = adapter.getItem(i);
            // The scan stops at the first missing, disabled or history entry, so only the live
            // tail of the list is searched.
            if (!optional.isPresent()) {
                break;
            }
            ViewEntry viewEntry = optional.get();
            if (!viewEntry.isEnabled() || viewEntry.isHistory()) {
                break;
            }
            if (viewEntry.getTemplateId() == 208) {
                index = i;
                streamTextEntry = viewEntry;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        ViewEntry finalEntry = streamTextEntry;
        // When the stream card is on screen its holder stops itself; otherwise justStopStream
        // marks the data final directly.
        View streamView = layoutManager.findViewByPosition(index);
        if (streamView == null) {
            VaLog.debug(TAG, "handleClickStopChat streamView null");
            justStopStream(finalEntry);
            return;
        }
        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(streamView);
        if (viewHolder instanceof StreamTextCardViewHolder) {
            VaLog.debug(TAG, "handleClickStopChat viewHolder");
            StreamTextCardViewHolder streamTextCardViewHolder = (StreamTextCardViewHolder) viewHolder;
            streamTextCardViewHolder.stopByOtherException(true, true);
        } else {
            justStopStream(finalEntry);
        }
        // Reached only when the stream card's view was found; the earlier returns skip the summary
        // cancel.
        VoiceRouter.createService(DocSummaryService.class).cancelSummary(getAgentId());
    }

    /**
     * 直接停止流式输出
     */
    public final void justStopStream(ViewEntry entry) {
        // Clears the label first, then does nothing more for a card already final, so a second
        // stop doesn't resend the stop event.
        if (entry == null) {
            return;
        }
        VaLog.debug(TAG, "justStopStream");
        VoiceRouter.createService(AgentManagerService.class).updateLlmLabel(getAgentId(), new StreamingLabel(false),
            "justStopStream");
        Boolean isFinal = Optional.of(entry)
            .map(ViewEntry::getCard)
            .map(UiConversationCard::getTemplateData)
            .map(CardAreaFragment::isFinal)
            // 默认非最终态
            .orElse(false);
        if (isFinal) {
            VaLog.debug(TAG, "justStopStream but isFinal");
            return;
        }
        // Otherwise it sends the StopResponding voice event and stops the current business before
        // marking the card final.
        sendStopResponding();
        AppManager.SDK.stopBusiness(new Intent());
        // 记录是否已结束
        Optional.of(entry)
            .map(ViewEntry::getCard)
            .map(UiConversationCard::getTemplateData)
            .ifPresent(CardAreaFragment::markAsFinal);
    }

    public static Uri toFileUri(String inputFilePath) {
        // Builds a file URI from a local path; used for history image thumbnails.
        return Uri.fromFile(new File(inputFilePath));
    }

    public static void markAsFinal(UiConversationCard.TemplateData data) {
        data.setKeyValue("isFinal", String.valueOf(true));
    }

    public final void fillBitmapInfo(ViewEntry itemEntry, BitmapInfo bitmapInfo) {
        List<HistoryFileEntry> historyImageList = itemEntry.getHistoryImageList();
        // Thumbnails of history images become file URIs, which hasImages later checks when
        // deciding on the loading dialog.
        if (!historyImageList.isEmpty()) {
            bitmapInfo.setUris(historyImageList.stream().map(HistoryFileEntry::getThumbnail)
                .map(CardAreaFragment::toFileUri).collect(Collectors.toList()));
        }
        UiConversationCard card = itemEntry.getCard();
        bitmapInfo.setTitle(itemEntry.getCardId());
        BitMapContent bitMapContent = new BitMapContent();
        bitMapContent.setText(itemEntry.getText());
        // File metadata is read from cardParams inside the cardInfo JSON when present.
        JsonObject object = Optional.ofNullable(itemEntry.getTemplateData())
            .map(CardAreaFragment::getCardInfo)
            .flatMap(CardAreaFragment::parseOptionalJson)
            .map(CardAreaFragment::getCardParams)
            .orElse(null);
        // ExcelCard cards without it build the metadata from the first data row: the size string
        // loses its KB unit and is multiplied by 1000, so 12KB becomes 12000, and a missing size
        // counts as 0; the type is fixed to xlsx.
        if (object == null && TextUtils.equals(card.getTemplateName(), "ExcelCard")) {
            List<Map<String, String>> modelData = card.getTemplateData().getDataList();
            if (!CollectionUtil.isEmpty(modelData)) {
                Map<String, String> map = modelData.get(0);
                object = new JsonObject();
                String fileSize = Optional.ofNullable(map.get("fileSize")).map(CardAreaFragment::removeKbUnit)
                    .orElse("0");
                object.addProperty("title", map.get("fileName"));
                object.addProperty("fileSize", Integer.valueOf(fileSize) * 1000);
                object.addProperty("fileType", "xlsx");
            }
        }
        String title = JsonUtil.getString(object, "title");
        // fileName stands in when there is no title.
        bitMapContent.setFileTitle(TextUtils.isEmpty(title) ? JsonUtil.getString(object, "fileName") : title);
        bitMapContent.setFileSize(JsonUtil.getInt(object, "fileSize"));
        bitMapContent.setFileType(JsonUtil.getString(object, "fileType"));
        bitmapInfo.setType(GsonUtils.toJson(bitMapContent));
        bitmapInfo.setExtraJson(itemEntry.getShareData());
        bitmapInfo.setName(itemEntry.getDialogId());
        // The template id goes into the fileSize field and the template name into the description;
        // user cards get level 1, all others 0.
        bitmapInfo.setFileSize(CardTemplateFactory.getInstance().getTemplateId(card.getTemplateName()));
        bitmapInfo.setDescription(card.getTemplateName());
        if (EvaluateUtils.isUserCard(card.getTemplateName())) {
            bitmapInfo.setLevel(1);
        } else {
            bitmapInfo.setLevel(0);
        }
        // Content holds the items array of the reference JSON as text, or is empty when there is
        // none.
        bitmapInfo.setContent(Optional.ofNullable(card.getTemplateData())
            .map(CardAreaFragment::getReference)
            .map(CardAreaFragment::parseJson)
            .map(CardAreaFragment::getItemsArray).map(JsonElement::toString)
            .orElse(""));
    }

    public static JsonObject parseJson(String json) {
        return GsonUtils.toBean(json, JsonObject.class);
    }

    public static String getLlmLabel(Map updateMap) {
        return (String) updateMap.get("llmLabel");
    }

    private void sendStopResponding() {
        // Builds a System/StopResponding event with an empty payload.
        Header header = new Header();
        header.setNamespace("System");
        header.setName("StopResponding");
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        Payload payload = new Payload();
        headerPayload.setPayload(payload);
        VoiceEvent recogEvent = new VoiceEvent(); // 组装识别事件
        recogEvent.getEvents().add(headerPayload);
        AgentService agentService = VoiceRouter.createService(AgentService.class);
        // Client context is attached when the agent service reports agent mode or an agent turn
        // for the current session and interaction ids.
        if (agentService.isAgentMode()
            || agentService.getIsAgentTurn(BusinessFlowId.getInstance().getSessionId(),
            BusinessFlowId.getInstance().getInteractionId())) {
            // 当前语音交互上一次或本次走Agent，在ClientContext中添加内容
            HeaderPayload clientContext = agentService.buildClientContext();
            recogEvent.getContexts().add(clientContext);
        }
        AppManager.SDK.updateVoiceEvent(GsonUtils.toJson(recogEvent));
    }

    public static boolean hasImages(BitmapInfo item) {
        return CollectionUtil.isNotEmpty(item.getUris());
    }

    public static void dismissDialog(AlertDialog alertDialog) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public static JsonArray getItemsArray(JsonObject moreRes) {
        return JsonUtil.getJsonArray(moreRes, "items");
    }

    public static String getReference(UiConversationCard.TemplateData templateData) {
        return templateData.getValue("reference");
    }

    public static JsonObject getCardParams(JsonObject root) {
        return JsonUtil.getJsonObject(root, "cardParams");
    }

    public static Optional<JsonObject> parseOptionalJson(String cardInfo) {
        return Optional.ofNullable(GsonUtils.toBean(cardInfo, JsonObject.class));
    }

    public static String getCardInfo(UiConversationCard.TemplateData templateData) {
        return templateData.getValue("cardInfo");
    }

    public static String removeKbUnit(String value) {
        // Removes every KB in any letter case, so 512kb becomes 512.
        return value.replaceAll("[Kk][Bb]", "");
    }

    /**
     * 将生命周期事件分发给全部卡片
     *
     * @param lifecycleEvent 生命周期事件
     */
    public final void dispatchLifecycle(Lifecycle.Event lifecycleEvent) {
        // Walks from the last entry to the first; events other than the four listed are ignored.
        for (int i = entries.size() - 1; i >= 0; i--) {
            ViewEntry viewEntry = entries.get(i);
            switch (lifecycleEvent) {
                case ON_RESUME:
                    viewEntry.resume();
                    break;
                case ON_PAUSE:
                    viewEntry.pause();
                    break;
                case ON_STOP:
                    viewEntry.stop();
                    break;
                case ON_DESTROY:
                    viewEntry.destroy();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Agent id 1 gets its icon card initialized before the view is created.
        if (TextUtils.equals(getAgentId(), "1")) {
            VaLog.debug(TAG, "initHistoryCard");
            VoiceRouter.createService(AgentManagerService.class).initXiaoyiIconCard();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // The stream holder's static queue is emptied before a new view is built, as cleanContent
        // does.
        StreamTextCardViewHolder.positionQueue.clear();
        View view = inflater.inflate(R.layout.card_area_fragment, container, false);
        templateFactory = CardTemplateFactory.getInstance();
        // This layout is in the activity; resetLayout moves it for push-to-talk.
        cardContentLayout = getActivity().findViewById(R.id.card_content_fl);
        // create_time and query together select a jump target; without them history loads from the
        // newest card.
        createTime = SecureIntentUtil.safeGetLong(getArguments(), "create_time");
        query = SecureIntentUtil.safeGetStringWithDefault(getArguments(), QUERY_STRING, "");
        initView(view);

        // The presenter is created after initView, so view setup may only reach it from callbacks
        // that run later.
        CardAreaPresenterImpl presenterImpl = new CardAreaPresenterImpl(getActivity(), this, getAgentId());
        presenter = presenterImpl;
        cardAreaListener = new CardAreaListener(presenterImpl);
        // Registered for two bus units here and unregistered in onDestroyView.
        VaBus.register(PhoneUnitName.XIAO_YI_APP, cardAreaListener);
        VaBus.register(VaUnitName.ACTION, cardAreaListener);

        updateLatestInfo();
        // Label changes drive the stop button for as long as this view lives.
        VoiceRouter.createService(AgentManagerService.class)
            .llmLabelLiveData().observe(getViewLifecycleOwner(), this::onLlmLabelChanged);
        // 设置到底部按钮的点击事件
        toBottomButton = view.findViewById(R.id.to_bottom_button);
        // The button is set last, so scroll tasks that run before this see null and return early.
        toBottomButton.setOnClickListener(this::onToBottomClick);
        observePushTalk();
        return view;
    }

    private void onLlmLabelChanged(Map updateMap) {
        // The update map is keyed by agent id; labels for other agents are ignored.
        StreamingLabel streamingLabel = (StreamingLabel) updateMap.get(getAgentId());
        if (streamingLabel == null) {
            return;
        }
        handleShowStopStreamButton(streamingLabel.isGenerating(), streamingLabel.getLlmLabel());
    }

    public final void updateLlmLabelOnUiUpdate(ViewEntry entry, boolean updating) {
        VaLog.d(TAG, "updateLlmLabelOnUiUpdate: {}", updating);
        // Only template 219 cards with a non-empty llmLabel in their data map touch the label:
        // adding sends a StreamingLabel built from the label, true and the card id, removing sends
        // StreamingLabel(false).
        if (entry.getTemplateId() != 219) {
            return;
        }
        String llmLabel = Optional.ofNullable(entry)
            .map(ViewEntry::getCard)
            .map(UiConversationCard::getTemplateData)
            .map(UiConversationCard.TemplateData::getDataMap)
            .map(CardAreaFragment::getLlmLabel)
            .orElse("");
        if (TextUtils.isEmpty(llmLabel)) {
            return;
        }
        if (updating) {
            VoiceRouter.createService(AgentManagerService.class).updateLlmLabel(
                entry.getAgentId(),
                new StreamingLabel(llmLabel, true, entry.getCardId()), "showStopButton");
        } else {
            VoiceRouter.createService(AgentManagerService.class).updateLlmLabel(
                entry.getAgentId(),
                new StreamingLabel(false), "hideStopButton");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A floating window view is removed at once when the page starts.
        BaseFloatWindowManager.getInstance().removeFloatWindowViewImmediately("CardAreaFragment onStart");
        // 统计活跃度使用
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-pads for the new orientation, rebinds every card, forces a watermark redraw after the
        // next layout, and resumes auto-scroll only if the list was at the bottom.
        addGlobalLayoutPadding();
        adapter.notifyDataSetChanged();
        refreshWaterMarkOnLayout();
        if (atBottom) {
            presenter.startAutoScrollBottom();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 首次进入查询历史记录
        if (entries.isEmpty()) {
            HmsService hmsService = VoiceRouter.createService(HmsService.class);
            String uidHash = hmsService.getAccount().getUidHash();
            // Without a signed-in account with a uid hash, loading waits for accountListener;
            // otherwise it loads now, around createTime when a query was given.
            if (!hmsService.isLogin() || TextUtils.isEmpty(uidHash)) {
                hmsService.registerAccountListener(accountListener);
            } else if (TextUtils.isEmpty(query)) {
                presenter.queryHistory(false);
            } else {
                presenter.queryHistoryByTime(createTime);
            }
        } else if (TextUtils.isEmpty(query)) {
            // Returning with cards and no jump query: live cards become history and any pending
            // share is checked.
            markAllHistory();
            scheduleDeferredShare();
        } else {
            // Returning with a jump query: the list is emptied and reloaded around createTime.
            entries.clear();
            adapter.notifyDataSetChanged();
            presenter.queryHistoryByTime(createTime);
        }
        dispatchLifecycle(Lifecycle.Event.ON_RESUME);
        // The deferred task runs after the lifecycle dispatch and is then cleared.
        Optional.ofNullable(pendingResumeTask).ifPresent(Runnable::run);
        pendingResumeTask = null;
        AppExecutors.getHandler().removeCallbacks(agentInitTask);
        // Agent init is debounced to 1.5 s after the latest resume and cancelled in onPause.
        AppExecutors.getHandler().postDelayed(agentInitTask, 1500L);
    }

    public final Runnable agentInitTask = new Runnable() {
        @Override
        public void run() {
            // Skipped when no presenter exists yet.
            if (presenter != null) {
                presenter.agentInit();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        dispatchLifecycle(Lifecycle.Event.ON_PAUSE);
        HmsService hmsService = VoiceRouter.createService(HmsService.class);
        // Stops waiting for an account while paused; onResume registers again if still needed.
        hmsService.unregisterAccountListener(accountListener);
        HmsAccountBean hmsAccountBean = hmsService.getAccount();
        // The last text and the sign from getUpdateInfo are saved as the agent's latest info only
        // when an account uid exists.
        if (!TextUtils.isEmpty(hmsAccountBean.getUid()) && !TextUtils.isEmpty(getAgentId())) {
            Pair<String, Integer> updateInfo = getUpdateInfo();
            VoiceRouter.createService(AgentManagerService.class)
                .updateLatestInfo(hmsAccountBean.getUid(), getAgentId(), updateInfo.first, updateInfo.second);
        }
        AppExecutors.getHandler().removeCallbacks(agentInitTask);
    }

    /**
     * 退后台时获取需要更新的最后一条记录
     *
     * @return 最后一条文本及流式输出是否刚结束的标记
     */
    public final Pair<String, Integer> getUpdateInfo() {
        if (entries.isEmpty()) {
            // An empty list yields an empty text and sign 0.
            return new Pair<>("", 0);
        }
        String result = "";
        AgentManagerService managerService = VoiceRouter.createService(AgentManagerService.class);
        StreamingLabel streamingLabel = managerService.getLlmLabel(getAgentId());
        // Walks from the end: the first non-empty last word becomes the result, and with nothing
        // generating the loop stops there. While generating it keeps going to find the stream card
        // named by the label; if that card is already final the label is cleared and sign becomes
        // 1.
        boolean generating = streamingLabel.isGenerating();
        String generatingLabelCardId = generating ? streamingLabel.getStreamId() : "";
        int sign = 0;
        // With 10 entries and a final stream card at index 7 named by the label, the text comes
        // from index 9 if it has one, index 7 clears the label, and index 6 ends the loop: the
        // result is that text with sign 1.
        for (int i = entries.size() - 1; i >= 0; i--) {
            ViewEntry entry = entries.get(i);
            String text = CardTemplateFactory.getInstance().getLastWord(entry);
            if (TextUtils.isEmpty(result) && !TextUtils.isEmpty(text)) {
                result = text;
            }
            if (!generating && !TextUtils.isEmpty(result)) {
                break;
            }
            // 检查有没有卡片在生成过程中
            if (generating && entry instanceof StreamTextViewEntry) {
                StreamTextViewEntry streamTextViewEntry = (StreamTextViewEntry) entry;
                if (TextUtils.equals(streamTextViewEntry.getCardId(), generatingLabelCardId)
                    && streamTextViewEntry.isFinal()) {
                    managerService.updateLlmLabel(getAgentId(), new StreamingLabel(false), "endWhenPause");
                    generating = false;
                    sign = 1;
                }
            }
        }
        return new Pair<>(result, sign);
    }

    @Override
    public void onStop() {
        super.onStop();
        VaLog.d(TAG, "onStop");
        // An active session skips cancelSpeak once and clears its flag; a continue-speak flag is
        // consumed the same way; otherwise speech is cancelled.
        if (VoiceSession.isSessionActive()) {
            VaLog.debug(TAG, "floatball will active, do not cancelSpeak");
            VoiceSession.setSessionActive(false);
        } else {
            if (MemoryCache.get("is_continue_speak", Boolean.FALSE)) {
                MemoryCache.remove("is_continue_speak");
            } else {
                VaLog.d(TAG, "onStop and cancelSpeak");
                AppManager.SDK.cancelSpeak();
            }
        }
        // The jump target is reset so a later resume with cards doesn't reload around it.
        setDirectScrollTarget(0, "");
        dispatchLifecycle(Lifecycle.Event.ON_STOP);
        if (recyclerView != null) {
            recyclerView.hideVisibleItems();
        }
        // Rounds are reported with the time since onStart before the slide counts are reported.
        reportChatAgentRounds();
        // 统计活跃度使用
        ReportUtil.reportSlideTimes(
            presenter.getSlideUpCount(),
            presenter.getSlideDownCount(),
            System.currentTimeMillis() - startTime);
    }

    /**
     * 统计本次会话中用户发起的对话轮数并上报
     */
    public final void reportChatAgentRounds() {
        AgentInfo agentInfo = VoiceRouter.createService(AgentManagerService.class).queryCachedAgent(getAgentId());
        // Ids saved by the previous report, falling back to the current ones on the first report;
        // the interaction id is read back as a short.
        String lastSessionId = ApplicationCache.get("temp_chat_agent_rounds_sessionId",
            BusinessFlowId.getInstance().getSessionId());
        short lastInteractionId = ApplicationCache.get("temp_chat_agent_rounds_interactionId",
            BusinessFlowId.getInstance().getInteractionId()).shortValue();
        // Counts HumanMsgCard entries whose dialog id contains the saved session id and whose last
        // dash-separated number is above the saved interaction id. With a saved id of 3, a dialog
        // id ending in -5 counts and one ending in -3 doesn't.
        int chatNum = 0;
        for (ViewEntry entry : entries) {
            String dialogId = entry.getDialogId();
            if (TextUtils.isEmpty(dialogId)) {
                continue;
            }
            String[] parts = dialogId.split("-");
            int interactionId = NumberUtil.parseInt(parts[parts.length - 1]);
            if (entry.getDialogId() != null && entry.getDialogId().contains(lastSessionId)
                && interactionId > lastInteractionId
                && TextUtils.equals(entry.getTemplateName(), "HumanMsgCard")) {
                chatNum++;
            }
        }
        VaLog.debug(TAG, "reportChatAgentRounds, chatNum: {}", chatNum);
        // The current ids are stored so the next report only counts newer rounds.
        ApplicationCache.put("temp_chat_agent_rounds_sessionId", BusinessFlowId.getInstance().getSessionId());
        ApplicationCache.put("temp_chat_agent_rounds_interactionId", BusinessFlowId.getInstance().getInteractionId());
        AgentReportUtils.reportDialogDuration(mainActivity.getFromPage(), "2", "1",
            System.currentTimeMillis() - startTime, chatNum, getAgentId(),
            agentInfo == null ? "" : agentInfo.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Entries receive ON_DESTROY before the list is cleared; then a remove-cards event is
        // posted and image caches are cleared.
        dispatchLifecycle(Lifecycle.Event.ON_DESTROY);
        entries.clear();
        VaBus.postEvent(PhoneUnitName.XIAO_YI_APP, XiaoYiAppEvent.REMOVE_CARDS_BEFORE);
        GlideUtils.clearCaches(AppConfig.getAppContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (softInputListener != null) {
            softInputListener.hidePopup();
        }
        // Matches the registration in onCreateView.
        VaBus.unregister(PhoneUnitName.XIAO_YI_APP, cardAreaListener);
        VaBus.unregister(VaUnitName.ACTION, cardAreaListener);
        // Recycled and reset so the next view decodes a fresh crop.
        if (stopButtonBitmap != null) {
            stopButtonBitmap.recycle();
            stopButtonBitmap = null;
        }
    }

    public XiaoYiRecyclerViewAdapter getAdapterInstance() {
        return adapter;
    }

    /**
     * 返回触摸点所在卡片内容区域的ViewHolder
     *
     * @param event 触摸事件
     * @return 命中的ViewHolder
     */
    public Optional<BaseViewHolder> findViewHolderUnder(MotionEvent event) {
        // The child is found with list-relative coordinates, but the content test uses raw screen
        // coordinates against the content view's screen position, so touches in a card's margins
        // give empty; edges are inclusive.
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (child == null) {
            return Optional.empty();
        }
        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
        if (!(viewHolder instanceof BaseViewHolder)) {
            return Optional.empty();
        }
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        View contentView = holder.getContentView();
        if (contentView == null) {
            return Optional.empty();
        }
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        int[] location = new int[2];
        contentView.getLocationOnScreen(location);
        int left = location[0];
        if (rawX >= left && rawX <= left + contentView.getWidth()) {
            int top = location[1];
            if (rawY >= top && rawY <= top + contentView.getHeight()) {
                return Optional.of(holder);
            }
        }
        return Optional.empty();
    }

    /**
     * 添加历史卡片
     *
     * @param atBottom 按序插入
     * @param entry ViewEntry
     */
    public final void addHistoryCard(boolean atBottom, ViewEntry entry) {
        // Duplicates by card id and template are dropped; nothing is notified here, callers do
        // that.
        if (containsEntry(entry)) {
            VaLog.i(TAG, "Repeated and not add: cardId:{}, name:{}", entry.getCardId(), entry.getTemplateName());
            return;
        }
        if (atBottom) {
            entries.add(entry);
        } else {
            // Older history goes to the front so the list stays in time order.
            entries.add(0, entry);
        }
        VaLog.debug(TAG, "addHistory card: {}, isLatest:{}", entry, atBottom);
    }

    /**
     * 仅当卡片属于当前agent时追加卡片
     *
     * @param entry 对应agentId的viewEntry
     */
    public void addEntryIfSameAgent(ViewEntry entry) {
        // Cards for other agents are ignored; the append itself notifies nothing.
        if (!TextUtils.equals(entry.getAgentId(), getAgentId())) {
            return;
        }
        recyclerPresenter.appendEntry(entry);
    }

    /**
     * 批量加载卡片
     *
     * @param cards cards
     * @param atBottom 是否装载到底部
     */
    public void addEntries(List<ViewEntry> cards, boolean atBottom) {
        if (CollectionUtil.isEmpty(cards)) {
            VaLog.i(TAG, "cards is null");
            return;
        }
        int cardTotal = cards.size();
        cards.forEach(entry -> addHistoryCard(atBottom, entry));
        // Only front insertion is notified, as a range at 0 whose size is cards.size(); bottom
        // additions rely on a later refresh.
        if (!atBottom) {
            adapter.notifyItemRangeInserted(0, cardTotal);
        }
    }

    public int getSelectedCount() {
        return shareBitmapInfos.size();
    }

    /**
     * 获取全部viewEntry
     */
    public List<ViewEntry> getViewEntryItems() {
        return entries;
    }

    /**
     * refreshWaterMark
     *
     * @param isForce is force
     */
    public void refreshWaterMark(boolean isForce) {
        // With cards present, a non-forced call draws only when the layout has no background yet,
        // so later full-data changes don't redraw; forced calls always draw. With no cards the
        // watermark is cleared.
        if (adapter.getItemCount() > 0) {
            if (listParentLayout.getBackground() != null && !isForce) {
                return;
            }
            VaLog.d(TAG, "onWaterMarkRefresh isForce:{}", isForce);
            WaterMarkUtil.WaterMarkConfig config = WaterMarkUtil.createWaterMarkConfig(listParentLayout);
            // Horizontal spacing is set to the parent layout's height.
            config.setHorizontalSpacing(listParentLayout.getHeight());
            WaterMarkUtil.applyWaterMark(listParentLayout,
                config, WaterMarkUtil.getWaterMarkText(), WaterMarkUtil.getMaskedUserId());
        } else {
            WaterMarkUtil.clearWaterMarkAsync(listParentLayout);
        }
    }

    public final void refreshWaterMarkOnLayout() {
        // One-shot: the listener forces a redraw on the next layout change of the parent and then
        // removes itself.
        Optional.ofNullable(listParentLayout).ifPresent(this::addLayoutChangeOnce);
    }

    private void addLayoutChangeOnce(View recyclerView) {
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                int oldRight, int oldBottom) {
                refreshWaterMark(true);
                recyclerView.removeOnLayoutChangeListener(this);
            }
        });
    }

    public final void updateLatestInfo() {
        AgentManagerService agentManagerService = VoiceRouter.createService(AgentManagerService.class);
        // Rewrites the cached agent's latest word for the current account with sign 0.
        AgentInfo agentInfo = agentManagerService.queryCachedAgent(getAgentId());
        if (agentInfo != null) {
            HmsService hmsService = VoiceRouter.createService(HmsService.class);
            HmsAccountBean accountBean = hmsService.getAccount();
            LatestInfos.LatestInfo latestWord = agentInfo.getLatestWord(accountBean.getUid());
            if (latestWord != null) {
                agentManagerService.updateLatestInfo(accountBean.getUid(), getAgentId(), latestWord.getLastWord(), 0);
            }
        }
    }

    /**
     * 延迟为已选中的分享卡片生成截图
     */
    public final void renderShareBitmapsLater() {
        // Runs 200 ms later on the list's own message queue.
        recyclerView.postDelayed(this::renderAllShareBitmaps, 200L);
    }

    /**
     * 为已选中的分享卡片生成截图
     */
    private void renderAllShareBitmaps() {
        // Every selected card is rendered again, and each result is put back under the same key.
        shareBitmapInfos.forEach(this::renderShareBitmap);
    }

    private void renderShareBitmap(String entryId, BitmapInfo bitmapInfo) {
        if (bitmapInfo == null) {
            return;
        }
        // The duration field holds the adapter position saved at selection time.
        int position = bitmapInfo.getDuration();
        View child = layoutManager.findViewByPosition(position);
        RecyclerView.ViewHolder viewHolder;
        // Off-screen cards get a fresh holder that is bound, measured at the list's content width
        // with unbounded height and laid out at the origin, so it can be drawn without being
        // attached.
        if (child == null) {
            // 先确定holder
            viewHolder = adapter.onCreateViewHolder(recyclerView, adapter.getItemViewType(position));
            adapter.onBindViewHolder(viewHolder, position);
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                viewHolder.itemView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            // 测量宽高
            int widthSpec = View.MeasureSpec.makeMeasureSpec(
                recyclerView.getWidth()
                    - recyclerView.getPaddingStart()
                    - recyclerView.getPaddingEnd(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
            viewHolder.itemView.measure(widthSpec, heightSpec);
            // 摆放视图
            viewHolder.itemView.layout(0, 0, viewHolder.itemView.getMeasuredWidth(),
                viewHolder.itemView.getMeasuredHeight());
        } else {
            viewHolder = recyclerView.getChildViewHolder(child);
        }
        if (!(viewHolder instanceof BaseViewHolder)) {
            return;
        }
        // Only the ll_content_container subtree is captured.
        View contentView = viewHolder.itemView.findViewById(R.id.ll_content_container);
        bitmapInfo.setBitmap(ChatShareManager.getInstance().viewToBitmap(contentView));
        int cropX;
        // Horizontal crop: 12 dp in RTL or 36 dp otherwise for user, file-summary, thumbnail and
        // Excel holders; 48 dp in RTL or 24 dp for the rest.
        if (viewHolder instanceof HumanMsgViewHolder
            || viewHolder instanceof FileSummaryCardViewHolder
            || viewHolder instanceof ThumbnailMsgViewHolder
            || viewHolder instanceof ExcelMsgViewHolder) {
            if (LanguageUtils.isRtlLanguage()) {
                cropX = IaUtils.dpToPx(AppConfig.getAppContext(), 12.0F);
            } else {
                cropX = IaUtils.dpToPx(AppConfig.getAppContext(), 36.0F);
            }
        } else {
            if (LanguageUtils.isRtlLanguage()) {
                cropX = IaUtils.dpToPx(AppConfig.getAppContext(), 48.0F);
            } else {
                cropX = IaUtils.dpToPx(AppConfig.getAppContext(), 24.0F);
            }
        }
        // In single-window landscape the start padding beyond 16 dp is added: with 100 px padding
        // and 16 dp = 48 px at density 3, 52 px more.
        bitmapInfo.setCropX(IaUtils.isLandscapeOf(getActivity()) && !ActivityUtil.isActivityMultiWindow(getActivity())
            ? cropX + (recyclerView.getPaddingStart() - IaUtils.dpToPx(AppConfig.getAppContext(), 16.0F))
            : cropX);
        // A 12 dp top crop; handleShareSelection sets it to 0 for the first card it collects.
        bitmapInfo.setCropY(IaUtils.dpToPx(AppConfig.getAppContext(), 12.0F));
        shareBitmapInfos.put(entryId, bitmapInfo);
    }

    /**
     * 设置页面恢复后待执行的分享
     *
     * @param pendingShare 是否待分享
     * @param cardId 待分享卡片的cardId
     */
    public void setPendingShare(boolean pendingShare, String cardId) {
        this.pendingShare = pendingShare;
        this.pendingCardId = cardId;
    }

    /**
     * 卡片数据更新
     *
     * @param updateCard updateCard
     * @param card card
     */
    public void updateItem(ViewEntry updateCard, ViewEntry card) {
        // Cards for other agents are ignored; the adapter does the replacement.
        if (!TextUtils.equals(card.getAgentId(), getAgentId())) {
            return;
        }
        adapter.replaceEntry(updateCard, card);
    }

    public void updateUi(ViewEntry item, boolean isFromRecyclerView) {
        VaLog.debug(TAG, "enter updateUi");
        if (item == null) {
            VaLog.i(TAG, "entry null");
            return;
        }
        // Cards for other agents are ignored.
        if (!TextUtils.equals(item.getAgentId(), getAgentId())) {
            return;
        }
        if (isFromRecyclerView && recyclerView != null) {
            // Cards that come from the list reset its current enabled item height to 0.
            recyclerView.setCurrentEnabledItemHeight(0);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        // A right-avatar card clears the touch flag so the list follows it again.
        if (item.getAvatarType() == CardViewHolder.AvatarType.RIGHT_AVATAR) {
            userTouching = false;
        }
        // 页面处于后台时收到的卡片标记为历史
        if (getLifecycle().getCurrentState() == Lifecycle.State.CREATED) {
            // In the CREATED state the page is in the background.
            VaLog.debug(TAG, "Set background entry history name {} id {}", item.getTemplateName(),
                item.getCardId());
            item.setHistory(true);
            if (HistoryCardUtil.isCardHidden(item)) {
                item.setEnabled(false);
            }
        }

        // 新卡片加入前移除末尾的临时卡片
        removeLastCard();

        // A welcome header is placed at the front instead of appended, and the label update below
        // is skipped for it.
        if (handleCardInsertAhead(item)) {
            VaLog.d(TAG, "not addEntry normal");
            return;
        }
        recyclerPresenter.addEntry(item);
        // Only template 219 cards act on the label.
        updateLlmLabelOnUiUpdate(item, true);
    }

    public final boolean handleCardInsertAhead(ViewEntry entry) {
        // Only welcome headers with template 220 are handled, and the method returns true for them
        // whatever branch runs.
        if (!(entry instanceof AgentChatHeaderViewEntry
            && TextUtils.equals("agentWelcome", ((AgentChatHeaderViewEntry) entry).getType())
            && entry.getTemplateId() == 220)) {
            return false;
        }
        VaLog.debug(TAG, "handleCardInsertAhead firstPosition type:{}", adapter.getItemViewType(0));

        // View type 133 at the front leaves things unchanged; 220 there is replaced; otherwise the
        // first 220 further down is replaced, or the header is inserted at 0 and the whole list is
        // refreshed.
        if (adapter.getItemViewType(0) == 133) {
            VaLog.debug(TAG, "handleCardInsertAhead and has load more, ignore");
        } else if (adapter.getItemViewType(0) == 220) {
            VaLog.debug(TAG, "handleCardInsertAhead, do replace firstPosition");
            updateItem(adapter.getItem(0).orElse(entry), entry);
        } else {
            int findPosition = findPositionByViewType(220);
            if (findPosition > 0) {
                VaLog.debug(TAG, "handleCardInsertAhead findPosition:{} do replace", findPosition);
                updateItem(adapter.getItem(findPosition).orElse(entry), entry);
            } else {
                VaLog.debug(TAG, "handleCardInsertAhead, do insert at:{}", 0);
                recyclerPresenter.insertEntry(0, entry);
                adapter.refreshList();
            }
        }
        return true;
    }
}
