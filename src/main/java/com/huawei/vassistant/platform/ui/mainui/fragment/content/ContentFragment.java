/*
 * Shows the assistant's conversation as a list of view entries. The list is kept ending with a
 * view type 0 footer entry whose height is adjusted so that the current session fills the visible
 * area. updateUi hands each new card to the inner RecyclerViewPresenter. It inserts the card
 * before the footer, measures it on a background thread and then resizes the footer and scrolls to
 * the bottom. Layout, soft-input and rotation changes go through a Handler with debounced
 * UPDATE_VIEW and SOFT_INPUT messages, which re-pin layout heights and resize the footer. Pulling
 * the swipe layout fetches chat history and prepends it to the same list. The fragment also drives
 * the ASR text line, suggestion chips, an inline message editor and the keep-screen-on state from
 * the mic state.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.content;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.uikit.hwrecyclerview.widget.HwChainAnimationHelper;
import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.phonebase.util.ScreenUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.chatrecord.ChatRecordManager;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.RecordRequestListener;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecord;
import com.huawei.vassistant.platform.ui.common.chatrecord.util.HistoryViewEntry;
import com.huawei.vassistant.platform.ui.common.chatrecord.util.LoadEntrys;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.CenterAutoTextLayout;
import com.huawei.vassistant.platform.ui.feedback.util.FeedbackModelManager;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.presenter.content.ContentContract;
import com.huawei.vassistant.platform.ui.mainui.presenter.mainpages.IassistantMainPage;
import com.huawei.vassistant.platform.ui.mainui.presenter.top.TopContract;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips.BaseHelpTipsUtil;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;
import com.huawei.vassistant.platform.ui.mainui.view.template.jscard.JsViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerView;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerViewAnimator;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 类名：ContentFragment.java
 * 描述:Fragment展示intelligent的页面，包括聊天场景和通讯类场景的页面
 */
public class ContentFragment extends Fragment implements ContentContract.View {
    private static final String TAG = "ContentFragment";

    private static final String PRESENTER_TAG = "RecyclerViewPresenter";

    /**
     * Boolean argument key read in onCreateView; when true and a presenter exists, help tips are
     * shown instead of attaching the merge-mode touch listener there.
     */
    private static final String NEED_SHOW_HELP = "needShowHelp";

    /**
     * Property key and value put on the newest correctable type 1 entry by markLastAsrText; the
     * previous holder loses the marker when its whole property map is set to null.
     */
    private static final String LAST_ASR_TEXT_KEY = "last_asr_text";

    private static final String LAST_ASR_TEXT_VALUE = "1";

    /**
     * MemoryCache key for the mic state; onCreateView replays the cached value into
     * voiceStateChanged, defaulting to 1.
     */
    private static final String MIC_STATE = "micState";

    /**
     * Delay in milliseconds: the debounced handler messages wait half of it (100 ms), and closing
     * the edit layout waits the full 200 ms.
     */
    private static final int SCROLL_INTERVAL  = 200;

    /**
     * Set in onAttach only when the context is an Activity; while it is null the handler drops
     * every message and history is never set up.
     */
    public Activity mainActivity;

    /**
     * Outer content area whose height is pinned to the measured main content height by
     * initChildLayout and updateContentView; it is hidden while the edit layout is shown.
     */
    public LinearLayout contentLayout;

    /**
     * swipeRefreshLayout
     */
    public HwSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Recyclerview
     */
    public IaRecyclerView recyclerView;

    /**
     * Pinned to the same height as contentLayout; its measured height is the space the footer is
     * sized to fill in resizeNewFooter.
     */
    public LinearLayout recyclerParentLayout;

    /**
     * Rebuilt by initAdapter on every rotation, always over the same viewEntries list, so entries
     * survive the rebuild.
     */
    public IaRecyclerViewAdapter adapter;

    public IaRecyclerViewAnimator recyclerViewAnimator;

    public LinearLayoutManager layoutManager;

    public TextView greetingView;

    public FrameLayout mainContentLayout;

    public HwChainAnimationHelper chainAnimationHelper;

    public ContentContract.Presenter presenter;

    public GreetingAnimator greetingAnimator;

    /**
     * Backing list shared with the adapter; the footer (type 0) is kept last, and new cards go
     * just before it, except type 101 entries, which go to the front.
     */
    public List<ViewEntry> viewEntries = new ArrayList<>(0);

    public CardTemplateFactory cardTemplateFactory;

    public ContentUiMsgListener uiMsgListener;

    /**
     * Set in onPause so that the next onResume clears a stale ASR line once, through
     * resetAsrTextView.
     */
    public boolean isPaused = false;

    public RecyclerViewPresenter recyclerViewPresenter;

    public ChatRecordManager chatRecordManager;

    /**
     * Non-null only between an onCreateView that had an activity and onDestroy; the record
     * callbacks and loadRecords drop their work when it is null.
     */
    public HistoryViewEntry historyViewEntry;

    /**
     * Last measured height of mainContentLayout, written by the handler and used as the parent
     * height in updateView and as the pinned height in updateContentView.
     */
    public int contentHeight;

    public ViewEntry currentEnabledViewEntry;

    /**
     * Previous measurement; the handler only acts when a new non-zero height differs from it, so
     * repeated layout passes with an unchanged height do nothing.
     */
    public int lastContentHeight = 0;

    /**
     * Sum of the current session's entry heights and margins plus the greeting margin, rebuilt by
     * resetCurrentSessionHeight before every footer resize.
     */
    public int currentSessionHeight;

    /**
     * Set by reLayoutContentView; while true, the next height change in UPDATE_VIEW restores the
     * saved scroll position instead of the normal update. It is cleared after that restore, or by
     * initChildLayout.
     */
    public boolean orientationChanged = false;

    /**
     * Posted by loadRecords to scroll to the end of the prepended history; kept so that onDestroy
     * can remove a pending run.
     */
    public Runnable scrollRunnable;

    public EditText editText;

    public RelativeLayout editLayout;

    public boolean softInputShown = false;

    /**
     * Last payload of type "asr"; its content is the start text for the next ASR animation. It is
     * cleared by clearAsrText.
     */
    public DisplayAsrPayload asrPayload;

    public CenterAutoTextLayout asrTextLayout;

    public RecyclerView chipsRecyclerView;

    public RelativeLayout chipsLayout;

    /**
     * Entry whose text the inline editor currently edits; compared by reference in
     * isMessageEditEntry.
     */
    public ViewEntry messageEditEntry;

    /**
     * Posted after the keyboard is hidden to swap the editor back for the content; removed when
     * the editor reopens and in onDestroy.
     */
    public ShowAnimationRunnable showAnimationRunnable = new ShowAnimationRunnable();

    /**
     * True from the end of onCreateView until onDestroy; reLayoutContentView is ignored outside
     * that span.
     */
    public boolean contentViewInitialized = false;

    /**
     * While false, the next addItem starts a new session and records firstEntryIndex;
     * refreshNewContentList sets it back to false.
     */
    public boolean newSessionPending = false;

    /**
     * Index of the first entry of the current session, which is where resetCurrentSessionHeight
     * starts summing.
     */
    public int firstEntryIndex = 0;

    public ViewEntry lastAddedItem;

    /**
     * First visible adapter position saved before a rotation; -1 means nothing to restore, so the
     * list scrolls to the bottom instead.
     */
    public int lastVisiblePosition = -1;

    /**
     * Bounds of the first visible child at save time; restoreScrollOffset rescales its top to the
     * new card height.
     */
    public Rect lastVisibleRect = null;

    /**
     * Parsed from the id of the first card added in updateUi and passed to
     * historyViewEntry.addRecords; 0 means not set yet. The history listener can also update it.
     */
    public long firstCardTimestamp = 0L;

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Any touch marks the list focusable and touched; returning false lets the RecyclerView
        // still handle the event normally.
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            recyclerView.setFocusable(true);
            recyclerView.setTouchFlag(true);
            return false;
        }
    };

    public IaRecyclerView.OnVaTouchListener vaTouchListener = new IaRecyclerView.OnVaTouchListener() {
        // Sets the same flags as touchListener. In merge mode a finger-down turns off
        // shouldScrollToLast, so resizeFooter no longer jumps to the bottom. The event is never
        // consumed.
        @Override
        public boolean onTouch(MotionEvent motionEvent) {
            recyclerView.setFocusable(true);
            recyclerView.setTouchFlag(true);
            if (motionEvent == null) {
                return false;
            }
            VaLog.d(TAG, "mOnVATouchListenerMerge...{}", motionEvent.getAction());
            if (IaUtils.isMergeMode()) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    recyclerViewPresenter.shouldScrollToLast = false;
                }
                return false;
            }
            return false;
        }
    };

    public RecordRequestListener recordRequestListener = new RecordRequestListener() {
        // Each callback posts its work to the handler, so list and view changes happen on the
        // handler's thread whatever thread the result arrives on. A null historyViewEntry means
        // the fragment was destroyed, so the result is dropped.
        @Override
        public void onException(String msg) {
            VaLog.e(TAG, "RecordRequestListener onException");
            handler.post(() -> {
                if (historyViewEntry == null) {
                    VaLog.e(TAG, "onException historyViewEntry null ignored");
                    return;
                }
                finishRefreshing();
            });
        }

        @Override
        public void onFail() {
            VaLog.d(TAG, "RecordRequestListener onFail");
            handler.post(() -> {
                if (historyViewEntry == null) {
                    VaLog.e(TAG, "onFail historyViewEntry null ignored");
                    return;
                }
                finishRefreshing();
            });
        }

        // On success the records are turned into entries relative to firstCardTimestamp, reported,
        // prepended by loadRecords, and then the pull-to-refresh spinner is ended.
        @Override
        public void onSuccess(List<ChatRecord> entries) {
            VaLog.d(TAG, "RecordRequestListener onSuccess");
            handler.post(() -> {
                if (historyViewEntry == null) {
                    VaLog.e(TAG, "onSuccess historyViewEntry null ignored");
                    return;
                }
                VaLog.i(TAG, "firstCardGenerateTimestamp: " + firstCardTimestamp);
                LoadEntrys loadEntrys = historyViewEntry.addRecords(entries, firstCardTimestamp);
                OtherOperationReport.reportRecordEvent(loadEntrys);
                loadRecords(loadEntrys);
                finishRefreshing();
            });
        }
    };

    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener
            = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Every layout pass cancels and re-queues UPDATE_VIEW 100 ms ahead, so a burst of layout
        // passes leads to one height check.
        @Override
        public void onGlobalLayout() {
            handler.removeMessages(UPDATE_VIEW);
            handler.sendEmptyMessageDelayed(UPDATE_VIEW, SCROLL_INTERVAL / 2);
        }
    };

    private static final int UPDATE_VIEW = 100;

    private static final int SOFT_INPUT = 101;

    /**
     * Processes the two debounced messages; both refresh the adapter's content width first and act
     * only when the main content height has changed to a non-zero value.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean check = true;
            // Messages queued before the views exist, or after the activity reference is gone, are
            // ignored.
            if (mainActivity == null || mainContentLayout == null) {
                check = false;
            }

            if (!check) {
                return;
            }

            // For example, a height change from 1800 to 1200 after a rotation restores the scroll
            // position; the same change in merge mode re-pins the layouts through
            // updateContentView; otherwise only the new height is stored.
            if (msg.what == UPDATE_VIEW) {
                if (adapter != null && recyclerViewPresenter != null) {
                    adapter.setContentWidth(recyclerViewPresenter.getAvailableWidth());
                }
                contentHeight = mainContentLayout.getMeasuredHeight();
                VaLog.d(TAG, "onGlobalLayout HANDLER_MSG_UPDATE_VIEW : mHeight {}", contentHeight);

                if (contentHeight > 0 && lastContentHeight != contentHeight) {
                    if (orientationChanged) {
                        handleOrientationChanged();
                    } else {
                        if (IaUtils.isMergeMode()) {
                            updateContentView();
                        } else {
                            VaLog.d(TAG, "onGlobalLayout HANDLER_MSG_UPDATE_VIEW other");
                        }
                    }
                }
                // Stored even when zero, so the next non-zero measurement always counts as a
                // change.
                lastContentHeight = contentHeight;
            }
            // After the keyboard opens or closes, contentLayout is grown only when it is shorter
            // than the new main content height, and the footer is always resized against that
            // height without scrolling.
            if (msg.what == SOFT_INPUT) {
                if (adapter != null && recyclerViewPresenter != null) {
                    adapter.setContentWidth(recyclerViewPresenter.getAvailableWidth());
                }

                if (mainContentLayout == null || contentLayout == null) {
                    return;
                }

                contentHeight = mainContentLayout.getMeasuredHeight();
                VaLog.i(TAG, "onGlobalLayout softInput: mHeight " + contentHeight);

                if (contentHeight > 0 && lastContentHeight != contentHeight) {
                    if (contentLayout.getMeasuredHeight() < contentHeight) {
                        updateContentView();
                    }
                    updateView();
                }
                lastContentHeight = contentHeight;
            }
        }
    };

    /**
     * The editor and the content area are mutually exclusive; editLayout must already be inflated
     * by showMessageEdit.
     */
    public final void switchEditLayout(boolean isEdit) {
        if (isEdit) {
            editLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            editLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only on a real change: it publishes the new state to AppManager.RECOGNIZE and re-queues
     * SOFT_INPUT 100 ms ahead, so fast toggles lead to one footer update.
     */
    @Override
    public void onSoftStatusChange(boolean softShown) {
        VaLog.i(TAG, "ime shown : " + softInputShown + " to :" + softShown);
        if (softInputShown != softShown) {
            softInputShown = softShown;
            AppManager.RECOGNIZE.setSoftInputShow(softInputShown);
            handler.removeMessages(SOFT_INPUT);
            handler.sendEmptyMessageDelayed(SOFT_INPUT, SCROLL_INTERVAL / 2);
        }
    }

    /**
     * Reference comparison; it stays false until the editor has been inflated.
     */
    public final boolean isMessageEditEntry(ViewEntry msg) {
        return editLayout != null && msg == messageEditEntry;
    }

    /**
     * The ViewStub is only found the first time, because an inflated stub leaves the view
     * hierarchy; later calls only change messageEditEntry and keep the same editor views and
     * button listeners.
     */
    public void showMessageEdit(ViewEntry viewEntry) {
        messageEditEntry = viewEntry;
        ViewStub editViewStub = mainActivity.findViewById(R.id.va_sms_edit_view_stub);
        if (editViewStub != null) {
            editViewStub.inflate();
            editLayout = mainActivity.findViewById(R.id.rl_edit);
            editText = mainActivity.findViewById(R.id.et_edit);
            initConfirmButton();
            initCancelButton();
        }
    }

    /**
     * Resizes the footer against the parent layout's measured height and then scrolls to the
     * bottom.
     */
    public final void resizeNewFooterAndScroll(boolean addGoogleAnim) {
        resizeNewFooter(addGoogleAnim, true, 0);
    }

    /**
     * 重新计算adapter最后一个item的高度
     *
     * @param addGoogleAnim 是否新回合
     * @param shouldScrollToBottom 是否需要滑动到最底
     * @param parentHeight RecyclerViewParent 高度
     */
    public final void resizeNewFooter(boolean addGoogleAnim, boolean shouldScrollToBottom, int parentHeight) {
        VaLog.d(TAG, "resizeNewFooter");
        // Must run first, because the non-new-session branch subtracts the fresh session height
        // from the parent height.
        resetCurrentSessionHeight();
        int recyclerParentHeight;
        int footerHeight;
        // For a new session the footer alone is as tall as the visible area, so scrolling to the
        // bottom moves all earlier entries out of view.
        if (addGoogleAnim) {
            VaLog.d(TAG, "resizeNewFooter isNewSession");
            recyclerParentHeight = parentHeight > 0 ? parentHeight : recyclerParentLayout.getMeasuredHeight();
            footerHeight = recyclerParentHeight;
        } else {
            VaLog.d(TAG, "resizeNewFooter isNewSession not");
            recyclerParentHeight = parentHeight > 0 ? parentHeight : recyclerParentLayout.getMeasuredHeight();
            // For example, with a parent of 1600 and a session of 600, the footer is 1000, so the
            // session plus the footer exactly fill the parent.
            footerHeight = recyclerParentHeight - currentSessionHeight;
            // With the keyboard shown: footer = parent - main content + (main content - session)
            // when that is not negative. Parent 1600, content 1000, session 400 gives 600 + 600 =
            // 1200; a session of 1100 gives a negative offset, which is skipped, leaving 600.
            if (softInputShown) {
                int contentHeight = mainContentLayout.getMeasuredHeight();
                footerHeight = recyclerParentLayout.getMeasuredHeight() - contentHeight;
                // 需要再加上输入法遮住的部分
                int offset = contentHeight - currentSessionHeight;
                if (offset >= 0) {
                    footerHeight += offset;
                }
            }
            if (footerHeight < 0) {
                footerHeight = 0;
            }
        }
        VaLog.d(TAG, "resizeNewFooter height: {} parentHeight:{}", recyclerParentHeight, parentHeight);
        int count = viewEntries.size();
        // Nothing happens, not even the scroll or the status update, unless the last entry is the
        // footer.
        if (count > 0 && viewEntries.get(count - 1).getViewType() == 0) {
            ViewEntry footEntry = viewEntries.get(count - 1);
            VaLog.d(TAG, "resizeNewFooter height: {}", footerHeight);
            footEntry.setViewHeight(footerHeight);
            adapter.notifyItemChanged(count - 1);
            VaLog.d(TAG, "resizeNewFooter isScrollBottom: {}", shouldScrollToBottom);
            if (shouldScrollToBottom) {
                recyclerView.smoothScrollToBottom();
            }
            boolean shouldShowStatus = true;
            // The intelligent status is hidden when the list holds only the footer or when any
            // type 58 entry is present.
            if (count <= 1 || findEntryByType(58).isPresent()) {
                shouldShowStatus = false;
            }
            updateIntelligentStatus(shouldShowStatus);
        }
    }

    /**
     * 计算当前会话高度
     */
    public final void resetCurrentSessionHeight() {
        // Sums entries from firstEntryIndex up to the one before the footer; the first adds only
        // its height and the others also add getItemMargin. For example, [A=200, B=300, footer]
        // with firstEntryIndex 0 gives 200 + 300 + margin(1) + margin_to_greeting; with only the
        // footer, just the greeting margin remains.
        currentSessionHeight = 0;
        int lastDividerIndex = viewEntries.size() - 2;
        for (int i = firstEntryIndex; i <= lastDividerIndex; i++) {
            int height = getEntryHeight(viewEntries.get(i));
            int paddingTop = getItemMargin(i);
            VaLog.d(TAG, "entry type : " + viewEntries.get(i).getViewType() + "  getViewHeight: " + height);
            if (i == firstEntryIndex) {
                currentSessionHeight += height;
            } else {
                currentSessionHeight = currentSessionHeight + height + paddingTop;
            }
        }
        currentSessionHeight += AppConfig.getAppContext().getResources()
                .getDimensionPixelSize(R.dimen.margin_to_greeting);
        VaLog.d(TAG, "resetCurrentSessionHeight: {}", currentSessionHeight);
    }

    /**
     * Once history has loaded and the list holds more than one entry, the date entry from
     * historyViewEntry is appended just before the footer (or at the end if the last entry is not
     * a footer) and history is marked finished.
     */
    public final void checkNowTimeEntry() {
        HistoryViewEntry entry = historyViewEntry;
        if (entry == null) {
            VaLog.e(TAG, "checkNowTimeEntry historyViewEntry null return");
            return;
        }
        if (!entry.hasLoadedRecords()) {
            VaLog.d(TAG, "not need add now time");
            return;
        }
        if (viewEntries != null && viewEntries.size() > 1) {
            int lastIndex = viewEntries.size() - 1;
            VaLog.d(TAG, "view type {}", viewEntries.get(lastIndex).getViewType());
            ViewEntry lastEntry = viewEntries.get(lastIndex);
            // 时间标题需放在footer之前
            if (lastEntry != null && lastEntry.getViewType() == 0) {
                viewEntries.remove(lastIndex);
                viewEntries.add(historyViewEntry.getDateEntry());
                historyViewEntry.setFinished(true);
                viewEntries.add(lastEntry);
            } else {
                viewEntries.add(historyViewEntry.getDateEntry());
                historyViewEntry.setFinished(true);
            }
        }
    }

    /**
     * Top margin for a position: 0 for the first position, for the footer and for any index
     * outside the list; date_margin_top for type 3; the continuity card margin for everything
     * else.
     */
    public final int getItemMargin(int position) {
        // header footer 前和后都补0
        if (position < 1 || position == (viewEntries.size() - 1)) {
            return 0;
        }
        Context context = AppConfig.getAppContext();
        if (position >= viewEntries.size()) {
            return 0;
        }
        int currentViewEntryViewType = viewEntries.get(position).getViewType();
        VaLog.d(TAG, "currentViewEntryViewType:{}", currentViewEntryViewType);
        if (currentViewEntryViewType == 3) {
            return context.getResources().getDimensionPixelSize(R.dimen.date_margin_top);
        } else {
            return context.getResources().getDimensionPixelSize(R.dimen.continutiy_card_margin);
        }
    }

    /**
     * A null entry counts as 0, which is also the height of an entry that has not been measured
     * yet.
     */
    public final int getEntryHeight(ViewEntry viewEntry) {
        if (viewEntry == null) {
            return 0;
        }
        return viewEntry.getViewHeight();
    }

    /**
     * Inner helper that shares the fragment's list and views; it adds entries, measures their
     * heights and drives the scrolling.
     */
    public class RecyclerViewPresenter {
        /**计数器，记录新回合的增加个数*/
        public int newSessionCount;

        /**
         * Gates the scroll in resizeFooter; cleared by a merge-mode finger-down in
         * vaTouchListener.
         */
        public boolean shouldScrollToLast = true;

        /**
         * 添加卡片并计算其高度
         */
        public final void addItem(ViewEntry viewEntry, boolean addGoogleAnim) {
            // The first add of a session sets firstEntryIndex to the footer's current index, which
            // the new entry will take. For example, with 4 cards and the footer (size 5),
            // firstEntryIndex becomes 4, the card goes to index 4 and the footer moves to 5.
            VaLog.d(PRESENTER_TAG, "addItem, type: {} isNewSession: {}", viewEntry.getViewType(), addGoogleAnim);
            if (addGoogleAnim) {
                newSessionCount++;
            }
            if (!newSessionPending) {
                firstEntryIndex = viewEntries.size() > 0 ? viewEntries.size() - 1 : 0;
                newSessionPending = true;
                VaLog.d(PRESENTER_TAG, "addItem, isAdd");
            }
            // The previous ASR marker is moved before the new entry joins the list, so the
            // backward search only sees older entries.
            markLastAsrText(viewEntry);

            if (viewEntry.getViewType() == 101) {
                // A fresh list iterator sits before index 0, so add puts type 101 entries at the
                // front of the list, not before the footer.
                viewEntries.listIterator().add(viewEntry);
            } else {
                // Every other entry goes just before the footer; an empty list takes it at index
                // 0.
                int index = viewEntries.size() > 0 ? viewEntries.size() - 1 : 0;
                viewEntries.add(index, viewEntry);
            }
            lastAddedItem = viewEntry;
            // The height is filled in later through onEntryHeightCalculated, which then resizes
            // the footer.
            calcEntryHeight(viewEntry);
        }

        public void setShouldScrollToLastFlag(boolean flag) {
            shouldScrollToLast = flag;
        }

        /**
         * Invalidates the list and smooth-scrolls to the last adapter position, which is the
         * footer when one is present; an empty adapter scrolls to position 0.
         */
        public final void scrollToLastItem() {
            VaLog.d(PRESENTER_TAG, "scrollToLastItem");
            recyclerView.invalidate();
            int lastPos = adapter.getItemCount() > 0 ? adapter.getItemCount() - 1 : 0;
            recyclerView.smoothScrollToPosition(lastPos);
        }

        /**
         * Only scrolls to the bottom, and only while shouldScrollToLast holds and the list is not
         * empty; the footer height itself is set elsewhere.
         */
        public final void resizeFooter() {
            VaLog.d(PRESENTER_TAG, "resizeFooter, isShouldScrollToLast={}", shouldScrollToLast);
            if (shouldScrollToLast && viewEntries.size() > 0) {
                recyclerView.smoothScrollToBottom();
            }
        }

        /**
         * Before the first layout the measured width is 0, so the screen width is used instead.
         * For example, a width of 1080 with paddings of 48 on each side gives 984.
         */
        public final int getAvailableWidth() {
            if (recyclerView == null) {
                return 0;
            }
            int recyclerViewWidth = recyclerView.getMeasuredWidth() == 0
                    ? VaUtils.getScreenWidth() : recyclerView.getMeasuredWidth();
            VaLog.d(PRESENTER_TAG, "HeightCalculator actual recyclerViewWidth {}", recyclerViewWidth);
            //去除两边的padding
            return recyclerViewWidth - recyclerView.getPaddingStart() - recyclerView.getPaddingEnd();
        }

        public final int getBaseHeight() {
            return 0;
        }

        /**
         * The entry is bound on the calling thread and its height is calculated on a background
         * executor, then handed back on the main handler. If the background calculation throws, it
         * is repeated on the main thread.
         */
        public final void measureEntryHeight(BaseViewHolder viewHolder, ViewEntry viewEntry) {
            viewEntry.setFromRecycler(false);
            viewHolder.bind(viewEntry);

            AppExecutors.BACKGROUND_EXECUTOR.execute(() -> {
                try {
                    int viewHeight = viewHolder.calculateHeight(getAvailableWidth());
                    AppExecutors.getMainHandler().post(
                            () -> onEntryHeightCalculated(viewEntry, viewHeight));
                } catch (Exception e) {
                    VaLog.w(PRESENTER_TAG, "measure fail, remeasure in UI Thread");
                    AppExecutors.getMainHandler().post(
                            () -> onEntryHeightCalculated(viewEntry, viewHolder.calculateHeight(getAvailableWidth())));
                }
            }, "calcHeight");
        }

        /**
         * Only entries whose height is still 0 are measured, and only while the fragment has a
         * context; entries that already have a height skip onEntryHeightCalculated entirely. Each
         * call creates a fresh view holder with no parent.
         */
        public final void calcEntryHeight(ViewEntry viewEntry) {
            Context context = getContext();
            if (viewEntry.getViewHeight() == 0 && context != null) {
                if (viewEntry.getViewType() != 100) {
                    CardTemplateFactory factory = cardTemplateFactory;
                    if (factory == null) {
                        return;
                    }
                    BaseViewHolder viewHolder = factory.createViewHolder(context, null, viewEntry.getViewType(), 0);
                    if (viewHolder == null) {
                        VaLog.d(PRESENTER_TAG, "viewHolder is null, viewType={}", viewEntry.getViewType());
                        return;
                    }
                    VaLog.d(PRESENTER_TAG, "calcHeight");
                    measureEntryHeight(viewHolder, viewEntry);
                } else {
                    // View type 100 is not measured through a view holder. Its height stays 0; the
                    // adapter sizes JS cards itself.
                    onEntryHeightCalculated(viewEntry, 0);
                }
            }
        }

        /**
         * Stores the height, scrolls, and resizes the footer without starting a new session,
         * because the session height has just changed; then ends the delay reports that match the
         * view type.
         */
        public final void onEntryHeightCalculated(ViewEntry newViewEntry, int viewHeight) {
            newViewEntry.setViewHeight(viewHeight);
            recyclerView.smoothScrollToBottom();
            resizeNewFooterAndScroll(false);
            checkGreetingEntry(newViewEntry);

            int viewType = newViewEntry.getViewType();
            // A type 1 entry only ends the ASR display delay and skips the card reporting below.
            if (viewType == 1) {
                DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.DISPLAY_ASR);
                return;
            }
            // Types 2 and 100 end no report; every other type ends the card display delay and sets
            // the interaction record fields.
            if (viewType != 2 && viewType != 100) {
                VaLog.d(PRESENTER_TAG, "card show end with view_type={}", newViewEntry.getViewType());
                CommonOperationReport.setT9Time(System.currentTimeMillis());
                DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.CARD_DISPLAY);
                // The interaction mode, result state, card count and view type are set after
                // reportInteractionTimes(), so they belong to the following report.
                CommonOperationReport.reportInteractionTimes();
                CommonOperationReport.setRecordMotion("2");
                CommonOperationReport.setRecordResult("1");
                if (newViewEntry.getCard() != null && newViewEntry.getCard().getTemplateData() != null
                        && newViewEntry.getCard().getTemplateData().getDataList() != null) {
                    CommonOperationReport.setRecordNum(newViewEntry.getCard().getTemplateData().getDataList().size());
                }
                CommonOperationReport.setRecordType(newViewEntry.getViewType());
            }
        }

        /**
         * Only type 1 entries are handled. The most recent earlier type 1 entry loses its whole
         * property map (the loop stops at the first match), and then the new entry is tagged with
         * the last ASR marker if its template data is correctable.
         */
        public final void markLastAsrText(ViewEntry newViewEntry) {
            if (newViewEntry.getViewType() == 1) {
                // 取消原来的correct、read topic
                for (int i = viewEntries.size() - 1; i >= 0; i--) {
                    ViewEntry currentEnty = viewEntries.get(i);
                    if (currentEnty.getViewType() == 1) {
                        currentEnty.setEntryPropertyMap(null);
                        break;
                    }
                }
                // 设置新的correct、read topic
                UiConversationCard.TemplateData templateData = newViewEntry.getTemplateData();
                if (templateData == null) {
                    return;
                }
                VaLog.d(PRESENTER_TAG, "isCorrectable = {}", templateData.isCorrectable());
                if (templateData.isCorrectable()) {
                    Map<String, String> properties = newViewEntry.getEntryPropertyMap();
                    if (properties == null) {
                        properties = new ArrayMap<>();
                        newViewEntry.setEntryPropertyMap(properties);
                    }
                    properties.put(LAST_ASR_TEXT_KEY, LAST_ASR_TEXT_VALUE);
                }
            }
        }

    }

    /**
     * @param onOrientationChanged 横竖屏切换标记
     */
    @Override
    public void reLayoutContentView(boolean onOrientationChanged) {
        // Ignored unless the content view is initialised. On rotation it saves the scroll
        // position, rebuilds the adapter with a fresh zero-height footer, clears the heights,
        // flags JS entries and recomputes the side padding; the re-layout and position restore
        // then happen in UPDATE_VIEW.
        VaLog.d(TAG, "reLayoutContentView");
        if (!contentViewInitialized) {
            VaLog.d(TAG, "return, mIsInitContentView: {}", contentViewInitialized);
            return;
        }
        orientationChanged = onOrientationChanged;
        if (onOrientationChanged) {
            saveCurrentFirstPosition();
            initAdapter();
            resetViewHeights();
            markConfigChanging();
            setContentWidth();
        }
    }

    /**
     * 重置卡片高度，以便重新测量
     */
    public final void resetViewHeights() {
        // Entries whose template id is 100 keep their height; every other entry is set back to 0
        // so that calcEntryHeight will measure it again.
        for (ViewEntry viewEntry : viewEntries) {
            if (viewEntry.getTemplateId() == 100) {
                continue;
            }
            viewEntry.setViewHeight(0);
        }
    }

    /**
     * Hides the ASR line and shows the chips. The chips entry is enabled only while the chips list
     * is fully opaque (alpha 1), and the shown strings are reported.
     */
    @Override
    public void doShowChips(HelpTipsEntry entry) {
        asrTextLayout.setText("");
        asrTextLayout.setVisibility(View.GONE);
        if (chipsLayout != null) {
            chipsLayout.setVisibility(View.VISIBLE);
        }
        if (chipsRecyclerView != null) {
            if (chipsRecyclerView.getAlpha() == 1) {
                entry.setIsEnabled(true);
            } else {
                entry.setIsEnabled(false);
            }
            BaseHelpTipsUtil.bindChips(chipsRecyclerView, getContext(), entry);
            CommonOperationReport.reportChipsList(entry.getNeedShowString(), "2");
        }
    }

    @Override
    public void cancelGreeting() {
        VaLog.d(TAG, "cancelGreeting");
        if (greetingAnimator != null) {
            greetingAnimator.cancelAnimations();
        }
    }

    /**
     * Clearing asrPayload makes the next "asr" animation in setAsrText start from an empty string.
     */
    @Override
    public void clearAsrText() {
        asrTextLayout.setText("");
        asrTextLayout.setVisibility(View.GONE);
        asrPayload = null;
    }

    @Override
    public int getEditVisible() {
        return editLayout == null ? View.GONE : editLayout.getVisibility();
    }

    /**
     * Hides the keyboard and schedules the edit layout to close 200 ms later through
     * showAnimationRunnable; without an editor nothing happens.
     */
    @Override
    public void hideEditMessageSoftInput(boolean isSend) {
        if (editText == null) {
            return;
        }
        InputMethodUtil.hideSoftInputFromWindow(editText, 0);
        showAnimationRunnable.setAnimationRequested(isSend);
        showAnimationRunnable.setAnimationPending(false);
        handler.postDelayed(showAnimationRunnable, SCROLL_INTERVAL);
    }

    /**
     * Stores the first visible position and the bounds of child 0 for restoreScrollOffset; without
     * a layout manager the position becomes -1. If there is no child, the previous rect is kept.
     */
    public final void saveCurrentFirstPosition() {
        if (layoutManager != null) {
            lastVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            View view = recyclerView.getChildAt(0);
            if (view != null) {
                lastVisibleRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                VaLog.d(TAG, "view rect: {}", lastVisibleRect);
            }
        } else {
            lastVisiblePosition = -1;
        }
        VaLog.d(TAG, "saveCurrentFirstPosition mLastVisibleItemPosition: {}", lastVisiblePosition);
    }

    /**
     * The old footer is destroyed and removed, and a new zero-height footer is appended, so there
     * is only one footer. The new adapter and animator are wired to both sides.
     * recyclerViewPresenter must exist first, because it supplies the width.
     */
    public final void initAdapter() {
        removeFooter();
        ViewEntry tail = new ViewEntry(0, "Footer");
        tail.setViewHeight(0);
        viewEntries.add(tail);
        adapter = new IaRecyclerViewAdapter(
                mainActivity, viewEntries, recyclerViewPresenter.getAvailableWidth(), 0);
        recyclerView.setAdapter(adapter);
        recyclerViewAnimator = new IaRecyclerViewAnimator(recyclerView);
        adapter.setAnimator(recyclerViewAnimator);
        recyclerView.setIaRecyclerViewAnimator(recyclerViewAnimator);
    }

    /**
     * Sets the config-changing flag on every JsViewEntry in the list during a rotation; other
     * entry types are skipped.
     */
    public final void markConfigChanging() {
        for (ViewEntry entry : viewEntries) {
            if (entry instanceof JsViewEntry) {
                ((JsViewEntry) entry).setConfigChanging(true);
            }
        }
    }

    /**
     * Destroys and removes the last entry only when it is a type 0 footer.
     */
    public final void removeFooter() {
        if (viewEntries != null && viewEntries.size() > 0
                && viewEntries.get(viewEntries.size() - 1).getViewType() == 0) {
            viewEntries.get(viewEntries.size() - 1).destroy();
            viewEntries.remove(viewEntries.size() - 1);
        }
    }

    /**
     * Keeps the host activity only when the context is an Activity; otherwise mainActivity keeps
     * its previous value.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        VaLog.d(TAG, "onAttach");
        if (context instanceof Activity) {
            mainActivity = (Activity) context;
        }
    }

    /**
     * The order of the setup matters: the views must be found before the list is set up, the
     * presenter must exist before initAdapter asks it for a width, and the template factory must
     * exist before initPresenter passes it on. With a null inflater or container no view is
     * created and none of this runs.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VaLog.d(TAG, "onCreateView");
        if (inflater == null || container == null) {
            return null;
        }
        View fragmentView = inflater.inflate(R.layout.va_content_fragment, container, false);
        initViews(fragmentView);
        initRecyclerView();
        recyclerView.setItemAnimator(null);
        recyclerViewPresenter = new RecyclerViewPresenter();
        cardTemplateFactory = new CardTemplateFactory();

        initContentView();

        initAdapter();

        mainContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        contentViewInitialized = true;
        // History loading is set up only when an activity is attached; otherwise requestRecords
        // refuses to run.
        if (mainActivity != null) {
            this.chatRecordManager = new ChatRecordManager();
            this.chatRecordManager.initFactory();
            this.historyViewEntry = new HistoryViewEntry(getContext());

            //监听firstCardTimeStamp值的变化，更新值
            this.historyViewEntry.setFirstCardTimeListener(timestamp -> {
                VaLog.d(TAG, "onUpdate: {}", timestamp);
                firstCardTimestamp = timestamp;
            });
        }
        initPresenter();
        Bundle bundle = getArguments();
        // Without arguments no touch listener is attached here; in merge mode initContentView has
        // already attached one.
        if (bundle != null) {
            //带有needShowHelp标识，展示
            if (bundle.getBoolean(NEED_SHOW_HELP, false)) {
                if (presenter != null) {
                    presenter.showHelpTips(true);
                } else {
                    attachVaTouchListener();
                }
            } else {
                attachVaTouchListener();
            }
        }
        // Replays the cached mic state; the default of 1 clears the ASR text and releases
        // keep-screen-on.
        voiceStateChanged(MemoryCache.get(MIC_STATE, 1));
        requestFeedbackStatus();
        return fragmentView;
    }

    /**
     * Does nothing unless the host is an IassistantFsActivity with a main page and a top
     * presenter.
     */
    public final void requestFeedbackStatus() {
        TopContract.Presenter topPresenter = getPresenter();
        if (topPresenter == null) {
            return;
        }
        topPresenter.requestFeedbackStatus(
                FeedbackModelManager.getInstance().getInitialData(AppConfig.getAppContext()));
    }

    /**
     * 问候卡片不展示页面卡片
     */
    public final void checkGreetingEntry(ViewEntry newViewEntry) {
        if (newViewEntry != null && newViewEntry.getViewType() == 47) {
            VaLog.d(TAG, "robot greeting entry, so no show page card");
            return;
        }
    }

    /**
     * A one-shot pre-draw listener pins contentLayout and recyclerParentLayout to the first
     * measured height and then removes itself.
     */
    public void initContentView() {
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setOnTouchListener(null);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        if (IaUtils.isMergeMode()) {
            attachVaTouchListener();
        }
        contentLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (contentLayout == null) {
                    return true;
                }
                int measuredHeight = contentLayout.getMeasuredHeight();
                VaLog.d(TAG, "initContentView mHeight:{}", measuredHeight);
                initChildLayout(measuredHeight);
                contentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    @Override
    public Activity getMainActivity() {
        return this.mainActivity;
    }

    /**
     * Both accessibility send methods are overridden with empty bodies, so the list sends no
     * accessibility events through its delegate. A chain animation helper with a 6 dp parameter is
     * attached, and over-scroll is switched off through enableOverScroll.
     */
    public final void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
            }
            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
            }
        });
        isPaused = false;
        recyclerView.setOnTouchListener(touchListener);

        chainAnimationHelper = new HwChainAnimationHelper(VaUtils.dp2px(getContext(), 6.0F), 1);
        chainAnimationHelper.attachToRecyclerView(recyclerView, layoutManager);

        recyclerView.enableOverScroll(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        VaLog.d(TAG, "onDetach");
    }

    /**
     * The content is marked uninitialised first, so later reLayoutContentView calls are ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.i(TAG, "onDestroy");
        contentViewInitialized = false;
        if (presenter != null) {
            presenter.destroy();
        }
        // UPDATE_VIEW and SOFT_INPUT messages and the edit-layout runnable are removed here.
        if (handler != null) {
            handler.removeMessages(UPDATE_VIEW);
            handler.removeMessages(SOFT_INPUT);
            handler.removeCallbacks(showAnimationRunnable);
        }
        // Each entry is destroyed and the list is emptied; the adapter keeps the same list and so
        // sees it empty.
        if (viewEntries != null) {
            for (ViewEntry view : viewEntries) {
                view.destroy();
            }
            viewEntries.clear();
        }
        if (mainContentLayout != null) {
            mainContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        if (scrollRunnable != null) {
            recyclerView.removeCallbacks(scrollRunnable);
        }
        // Setting historyViewEntry to null makes any record callback that is still pending drop
        // its result; the timestamp goes back to unset.
        if (historyViewEntry != null) {
            historyViewEntry.clearEntries();
            historyViewEntry = null;
        }
        firstCardTimestamp = 0L;
        GlideUtils.clearCaches(AppConfig.getAppContext());
    }

    /**
     * Attaches the merge-mode touch listener only once the list view exists.
     */
    @Override
    public void setOnVaTouchListener() {
        if (recyclerView != null) {
            attachVaTouchListener();
        }
    }

    public void attachVaTouchListener() {
        recyclerView.setOnVaTouchListener(vaTouchListener);
    }

    @Override
    public int getCurrentSessionHeight() {
        return recyclerViewPresenter.getBaseHeight();
    }

    /**
     * Pins both layouts to contentHeight, makes the list visible with touch handling attached
     * again, resets the focus and touch flags that the touch listeners set, and refreshes the
     * adapter.
     */
    public final void updateContentView() {
        VaLog.d(TAG, "updateContentView {}", contentHeight);
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        int height = contentHeight * 1;
        params.height = height;
        contentLayout.setLayoutParams(params);
        ViewGroup.LayoutParams paramsc = recyclerParentLayout.getLayoutParams();
        paramsc.height = height;
        recyclerParentLayout.setLayoutParams(paramsc);
        recyclerParentLayout.setVisibility(View.VISIBLE);
        recyclerView.setOnTouchListener(null);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        if (IaUtils.isMergeMode()) {
            attachVaTouchListener();
        }
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setFocusable(false);
        recyclerView.setTouchFlag(false);
        adapter.refreshList();
    }

    /**
     * Needs a greetingAnimator from showGreeting; clearing it afterwards makes the next
     * showGreeting create a new one.
     */
    @Override
    public void removeGreeting(GreetingAnimator.AnimateListener listener) {
        greetingAnimator.fadeOut(listener);
        greetingAnimator = null;
    }

    /**
     * Resizes the footer against the measured main content height, without scrolling.
     */
    public final void updateView() {
        VaLog.d(TAG, "updateView");
        resizeNewFooter(false, false, contentHeight);
    }

    /**
     * The pinned heights are applied first; the restore is posted so that it runs after that
     * layout. It then resizes the footer, clears the flag, and either jumps to the saved position
     * and fixes its offset, or scrolls to the bottom when none was saved.
     */
    public final void handleOrientationChanged() {
        VaLog.d(TAG, "onGlobalLayout isOrientationChanged: {}", orientationChanged);
        if (orientationChanged) {
            updateContentView();
            //横竖屏切换，需要计算高度完毕后再恢复到最后一个position
            handler.post(() -> {
                if (recyclerView == null) {
                    orientationChanged = false;
                    return;
                }
                resizeNewFooter(false, false, 0);
                orientationChanged = false;
                VaLog.d(TAG, "mLastVisibleItemPosition:{}", lastVisiblePosition);
                if (lastVisiblePosition > -1) {
                    RecyclerView.LayoutManager layoutManager
                            = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(lastVisiblePosition, 0);
                    }
                    restoreScrollOffset();
                } else {
                    recyclerView.smoothScrollToBottom();
                }
            });
        }
    }

    /**
     * Rescales the saved top of the first child by the ratio of the new card height to the old
     * one. For example, an old top of -100 and height of 400, with a new height of 600 and top of
     * 0, gives -150. The offset is applied only if the same position is still first. The saved
     * position is cleared after one attempt.
     */
    public final void restoreScrollOffset() {
        handler.post(() -> {
            View view = recyclerView.getChildAt(0);
            if (view == null || lastVisibleRect == null) {
                return;
            }
            Rect nowDrawRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

            double last = lastVisibleRect.bottom - lastVisibleRect.top;
            double now = nowDrawRect.bottom - nowDrawRect.top;
            int viewTop = (int) (lastVisibleRect.top * (now / last)) - nowDrawRect.top;
            VaLog.d(TAG, "lastHeight: {}, height: {}, view rect: {}, viewTop: {}", last, now, nowDrawRect, viewTop);
            if (viewTop != 0) {
                LinearLayoutManager manager = this.layoutManager;
                if (manager != null && manager.findFirstVisibleItemPosition() == lastVisiblePosition) {
                    this.layoutManager.scrollToPositionWithOffset(lastVisiblePosition, viewTop);
                }
            }
            // 偏移一次后，清空position
            lastVisiblePosition = -1;
        });
    }

    /**
     * A height of 0 means the layout has not been measured yet and is ignored; the flag is still
     * cleared.
     */
    public final void initChildLayout(int mHeight) {
        orientationChanged = false;
        VaLog.d(TAG, "initChildLayout {}", mHeight);
        if (mHeight == 0) {
            VaLog.w(TAG, "initChildLayout mHeight == 0");
            return;
        }
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        int height = mHeight * 1;
        params.height = height;
        contentLayout.setLayoutParams(params);

        ViewGroup.LayoutParams paramsc = recyclerParentLayout.getLayoutParams();
        paramsc.height = height;
        recyclerParentLayout.setLayoutParams(paramsc);
    }

    @Override
    public ViewEntry getCurrentEnabledViewEntry() {
        return currentEnabledViewEntry;
    }

    @Override
    public void setCurrentEnabledViewEntry(ViewEntry curEnabledViewEntry) {
        currentEnabledViewEntry = curEnabledViewEntry;
    }

    /**
     * Returns empty until the template factory is created in onCreateView.
     */
    @Override
    public Optional<ViewEntry> getTemplateViewEntry(UiConversationCard card) {
        if (cardTemplateFactory != null) {
            return cardTemplateFactory.getTemplateViewEntry(card);
        }
        return Optional.empty();
    }

    @Override
    public IaRecyclerViewAdapter getIaListAdapter() {
        return adapter;
    }

    @Override
    public ViewEntry getLastAddedItem() {
        return lastAddedItem;
    }

    /**
     * The message listener built here is registered on the bus in onResume and unregistered in
     * onStop.
     */
    public void initPresenter() {
        presenter = new ContentPresenter(this);
        uiMsgListener = new ContentUiMsgListener(presenter, cardTemplateFactory);
    }

    /**
     * Null payloads are ignored. Empty content hides the line; other content shows it and hides
     * the chips. Type "asr" animates from the previous asr text to the new one and stores the
     * payload; "prompt" sets the text without changing the stored payload. The first-ASR delay is
     * reported for every non-null payload.
     */
    @Override
    public void setAsrText(DisplayAsrPayload payload) {
        if (payload == null) {
            return;
        }
        String msg = payload.getContent();
        if (TextUtils.isEmpty(msg)) {
            asrTextLayout.setVisibility(View.GONE);
        } else {
            asrTextLayout.setVisibility(View.VISIBLE);
            chipsLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals(payload.getType(), "asr")) {
            asrTextLayout.startAsrAnimator(asrPayload == null ? "" : asrPayload.getContent(), msg);
            asrPayload = payload;
        } else if (TextUtils.equals(payload.getType(), "prompt")) {
            asrTextLayout.setText(msg);
        } else {
            VaLog.e(TAG, "no useful asr");
        }
        DelayReporter.getInstance().reportAsrEnd(DelayReporter.DelayState.FIRST_ASR, msg);
    }

    @Override
    public void showDialog() {
        VaLog.i(TAG, "showDialog");
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLastItem() {
        recyclerViewPresenter.scrollToLastItem();
    }

    /**
     * Does nothing unless a top presenter can be reached through the host activity.
     */
    public final void updateIntelligentStatus(boolean visible) {
        TopContract.Presenter topPresenter = getPresenter();
        if (topPresenter == null) {
            return;
        }
        if (visible) {
            topPresenter.showIntelligentStatus();
        } else {
            topPresenter.hideIntelligentStatus();
        }
    }

    @Override
    public void hideSoftInput() {
        InputMethodUtil.hideSoftInputFromWindow(getMainActivity(), 0);
    }

    public void showGreeting() {
        if (greetingAnimator == null) {
            greetingAnimator = new GreetingAnimator();
            greetingAnimator.greetingTv = greetingView;
        }
        // fadeOut measures the greeting's minimum display time from here.
        greetingAnimator.startTime = System.currentTimeMillis();
    }

    /**
     * Centers the cards with equal side padding. For example, a screen of 1080 and a card width of
     * 960 give 60 on each side; a width of 0 leaves the padding as it is.
     */
    public final void setContentWidth() {
        int cardWidth = ScreenSizeUtil.getSuggestWidth(3, getMainActivity());
        VaLog.d(TAG, "setContentWidth cardWidth:{}", cardWidth);
        if (cardWidth != 0) {
            int leftSpace = (int) ((IaUtils.getScreenWidth() - cardWidth) / 2f);
            recyclerView.setPadding(leftSpace, recyclerView.getPaddingTop(),
                    leftSpace, recyclerView.getPaddingBottom());
        }
    }

    @Override
    public void updateItem(ViewEntry viewEntry, ViewEntry skill) {
        adapter.replaceEntry(viewEntry, skill);
    }

    /**
     * Type 101 returns before anything else. A new session resets the enabled item height. A type
     * 5 entry is dropped when the entry before the footer is already type 5. The date entry is
     * added before the card, so it comes first.
     */
    @Override
    public void updateUi(ViewEntry viewEntry, boolean isNewSession) {
        VaLog.d(TAG, "isNewSession {}", isNewSession);
        if (viewEntry != null && viewEntry.getViewType() == 101) {
            return;
        }
        if (isNewSession && recyclerView != null) {
            recyclerView.setCurrentEnabledItemHeight(0);
        }
        showDialog();
        if (viewEntry == null) {
            VaLog.e(TAG, "entry null");
            return;
        }
        VaLog.d(TAG, "update ui viewType: {}", viewEntry.getViewType());
        if (viewEntry.getViewType() == 5 && isLastContentEntryTypeFive()) {
            return;
        }
        if (viewEntries != null) {
            checkNowTimeEntry();
            recyclerViewPresenter.addItem(viewEntry, isNewSession);
            UiConversationCard card = viewEntry.getCard();
            // Only the first card sets the timestamp. A type 1 card without an id gets the current
            // time as its id; a non-numeric id leaves 0, so the next card tries again.
            if (card != null && firstCardTimestamp == 0L) {
                if (TextUtils.isEmpty(card.getId()) && viewEntry.getViewType() == 1) {
                    card.setId(Long.toString(System.currentTimeMillis()));
                }
                String cardId = card.getId();
                try {
                    firstCardTimestamp = Long.parseLong(cardId);
                } catch (NumberFormatException e) {
                    VaLog.e(TAG, "updateUi NumberFormatException");
                    firstCardTimestamp = 0L;
                }
                VaLog.i(TAG, "firstCardGenerateTimestamp: " + firstCardTimestamp);
            }
        }
        switchToDialogContent(viewEntry);
    }

    /**
     * Looks at the entry just before the footer, index size - 2, which needs at least two entries.
     */
    public final boolean isLastContentEntryTypeFive() {
        if (viewEntries != null && viewEntries.size() > 1) {
            int index = viewEntries.size() - 2;
            if (index >= 0 && index < viewEntries.size() && viewEntries.get(index).getViewType() == 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Types 60 and 58 stay on the current page; every other entry switches the main page to the
     * dialog content when the host is an IassistantFsActivity.
     */
    public final void switchToDialogContent(ViewEntry viewEntry) {
        if (viewEntry == null) {
            return;
        }
        if (viewEntry.getViewType() == 60) {
            return;
        }
        if (viewEntry.getViewType() == 58) {
            return;
        }
        if (viewEntries != null && mainActivity instanceof IassistantFsActivity) {
            ((IassistantFsActivity) mainActivity).getMainPage().toDialogContent();
        }
    }

    @Override
    public void onNewSession() {
    }

    /**
     * Finds the main views and then applies the centering padding, so initRecyclerView can use
     * recyclerView right after.
     */
    public final void initViews(View fragmentView) {
        greetingView = fragmentView.findViewById(R.id.tv_greeting);
        mainContentLayout = fragmentView.findViewById(R.id.va_main_content);
        contentLayout = fragmentView.findViewById(R.id.lay_content_layout);
        ActivityUtils.applyRingFit(contentLayout);
        recyclerParentLayout = fragmentView.findViewById(R.id.varecyclerview_parent);
        recyclerView = fragmentView.findViewById(R.id.lv_message_list);

        asrTextLayout = fragmentView.findViewById(R.id.asr_tv_layout);
        initChipsView(fragmentView);

        initSwipeRefreshLayout(fragmentView);
        setContentWidth();
    }

    public final void initChipsView(View recyclerViewParent) {
        chipsLayout = recyclerViewParent.findViewById(R.id.chips_layout);
        chipsRecyclerView = recyclerViewParent.findViewById(R.id.recycler_view);
        chipsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        chipsRecyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    /**
     * Pull-to-refresh is disabled in merge mode; a started refresh loads history through
     * onRefresh, and the spinner is ended by finishRefreshing.
     */
    public final void initSwipeRefreshLayout(View recyclerViewParent) {
        swipeRefreshLayout = recyclerViewParent.findViewById(R.id.lv_message_swipe_layout);
        swipeRefreshLayout.setPullDownText(getResources().getString(R.string.pull_to_refresh));
        swipeRefreshLayout.setCanRefreshText(getResources().getString(R.string.release_to_refresh));
        swipeRefreshLayout.setRefreshPushText(getResources().getString(R.string.refreshing));
        swipeRefreshLayout.setCallback(new HwSwipeRefreshLayout.Callback() {
            @Override
            public boolean isEnabled() {
                return !IaUtils.isMergeMode();
            }

            @Override
            public boolean needToWait() {
                return true;
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onRefreshStart() {
                onRefresh();
            }
        });
    }

    /**
     * Matches are first collected and then removed with removeAll, so the list is not changed
     * while it is being iterated. Each match is destroyed, and the return value tells whether
     * anything was removed.
     */
    public final boolean removeEntriesByType(int[] types) {
        if (viewEntries != null) {
            List<ViewEntry> removedEntries = new ArrayList<>();
            for (ViewEntry viewEntry : viewEntries) {
                for (int type : types) {
                    if (type == viewEntry.getViewType()) {
                        removedEntries.add(viewEntry);
                        viewEntry.destroy();
                    }
                }
            }
            if (!removedEntries.isEmpty()) {
                viewEntries.removeAll(removedEntries);
                return true;
            }
        }
        return false;
    }

    /**
     * On a locked screen the spinner is ended at once, and records are requested only after the
     * keyguard is dismissed.
     */
    public final void onRefresh() {
        boolean isScreenLocked = KeyguardUtil.checkKeyguardLocked();
        VaLog.d(TAG, "onRefresh isKeyguardLocked:{}", isScreenLocked);
        if (!isScreenLocked) {
            requestRecords();
        } else {
            finishRefreshing();
            KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
                @Override
                public void onDismissSucceeded() {
                    requestRecords();
                }
            });
        }
    }

    /**
     * requestRecords
     */
    public final void requestRecords() {
        // Both objects are created only when onCreateView had an activity; the limit and maximum
        // come from historyViewEntry.
        if (this.chatRecordManager == null || this.historyViewEntry == null) {
            VaLog.e(TAG, "requestRecords fail, chatRecordManager or historyViewEntry null");
            return;
        }
        this.chatRecordManager.getChatRecords(
                this.recordRequestListener, historyViewEntry.getRecordLimit(), historyViewEntry.getMaxRecords());
    }

    public final void finishRefreshing() {
        VaLog.d(TAG, "finishRefreshing");
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.notifyRefreshStatusEnd();
        }
    }

    @Override
    public List<ViewEntry> getViewEntryItems() {
        return this.viewEntries;
    }

    /**
     * resizeNewFooter already scrolls when asked to and when a footer is present; resizeFooter
     * then scrolls again only while shouldScrollToLast holds.
     */
    @Override
    public void refreshFooter(boolean isScrollBottom) {
        VaLog.d(TAG, "refreshFooter isScrollBottom:{}", isScrollBottom);
        resizeNewFooter(false, isScrollBottom, 0);
        if (isScrollBottom && recyclerViewPresenter != null) {
            recyclerViewPresenter.resizeFooter();
        }
    }

    /**
     * Returns the first entry of the given type in list order, skipping null entries.
     */
    public final Optional<ViewEntry> findEntryByType(int viewType) {
        if (this.viewEntries != null) {
            for (ViewEntry viewEntry : this.viewEntries) {
                if (viewEntry != null && viewEntry.getViewType() == viewType) {
                    return Optional.of(viewEntry);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Disables every entry and makes each card view that exists unclickable.
     */
    public final void disableEntry() {
        VaLog.d(TAG, "disableEntry");
        for (ViewEntry viewEntry : this.viewEntries) {
            viewEntry.disable();
            if (viewEntry.getCard() != null && viewEntry.getCard().getTemplateData() != null
                    && viewEntry.getCard().getTemplateData().getCardView() != null) {
                viewEntry.getCard().getTemplateData().getCardView().setClickable(false);
            }
        }
    }

    /**
     * Always ends the pending session, so the next addItem starts a new one. Without a refresh
     * that is all it does. Otherwise it hides the chips, disables the entries, removes type 64
     * and, for a new session with a type 58 entry, types 58 and 60; every branch then resizes the
     * footer for a new session and scrolls.
     */
    @Override
    public void refreshNewContentList(boolean newSession, boolean isNeedRefresh) {
        if (isNeedRefresh) {
            chipsLayout.setVisibility(View.GONE);
            disableEntry();
        }
        newSessionPending = false;
        VaLog.d(TAG, "refreshNewContentList");
        if (!isNeedRefresh) {
            VaLog.d(TAG, "refreshNewContentList isNeedRefresh false return");
            return;
        }

        removeEntriesByType(new int[]{64});
        if (newSession) {
            List<ViewEntry> entryList = new ArrayList<>(0);
            findEntryByType(58).ifPresent(entryList::add);
            if (!entryList.isEmpty()) {
                removeEntriesByType(new int[]{58, 60});
                resizeNewFooterAndScroll(true);
            } else {
                resizeNewFooterAndScroll(true);
            }
        } else {
            resizeNewFooterAndScroll(true);
        }
    }

    @Override
    public void setPresenter(ContentContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
        VaLog.i(TAG, "onStart");

        super.onStart();
    }

    /**
     * Releases keep-screen-on, unregisters the listener registered in onResume, stops every entry
     * and reports the interaction counts.
     */
    @Override
    public void onStop() {
        super.onStop();
        VaLog.i(TAG, "onStop");
        ScreenUtil.releaseKeepScreenOff();
        VaMessageBus.unregister(PhoneUnitName.VOICE_UI, uiMsgListener);

        if (viewEntries != null) {
            for (ViewEntry view : viewEntries) {
                view.stop();
            }
        }
        CommonOperationReport.reportInteractionTimes();
    }

    /**
     * Marks the fragment paused for onResume and pauses every entry.
     */
    @Override
    public void onPause() {
        VaLog.i(TAG, "onPause");
        super.onPause();
        isPaused = true;

        if (viewEntries != null) {
            for (ViewEntry view : viewEntries) {
                view.pause();
            }
        }
    }

    /**
     * Registers the bus listener again, clears a stale ASR line once after a pause, and resumes
     * every entry.
     */
    @Override
    public void onResume() {
        VaLog.i(TAG, "onResume");
        super.onResume();

        VaMessageBus.register(PhoneUnitName.VOICE_UI, uiMsgListener);
        if (isPaused) {
            isPaused = false;
            resetAsrTextView();
        }
        if (viewEntries != null) {
            for (ViewEntry view : viewEntries) {
                view.resume();
            }
        }
    }

    /**
     * Clears and hides the line only when it has text and is not GONE; otherwise it is left as it
     * is.
     */
    public final void resetAsrTextView() {
        VaLog.d(TAG, "resetAsrTextView");
        if (asrTextLayout == null) {
            VaLog.w(TAG, "resetAsrTextView null return");
            return;
        }
        if (!TextUtils.isEmpty(asrTextLayout.getText()) && asrTextLayout.getVisibility() != View.GONE) {
            VaLog.d(TAG, "resetAsrTextView gone");
            asrTextLayout.setText("");
            asrTextLayout.setVisibility(View.GONE);
        } else {
            VaLog.d(TAG, "resetAsrTextView asr state normal");
        }
    }

    /**
     * States 1 and 5 clear the ASR text; states 2 to 5 keep the screen on; 1 and any other value
     * release it.
     */
    @Override
    public void voiceStateChanged(int newState) {
        VaLog.i(TAG, "voiceStateChanged, type = " + newState);
        switch (newState) {
            case 1:
                clearAsrText();
                ScreenUtil.releaseKeepScreenOff();
                break;
            case 2:
            case 3:
            case 4:
                ScreenUtil.keepScreenOn(0L);
                break;
            case 5:
                clearAsrText();
                ScreenUtil.keepScreenOn(0L);
                break;
            default:
                ScreenUtil.releaseKeepScreenOff();
        }
    }

    /**
     * Posted with a delay by hideEditMessageSoftInput; running it swaps the editor for the
     * content.
     */
    private class ShowAnimationRunnable implements Runnable {
        public boolean animationPending = false;

        public boolean animationRequested = false;

        public void setAnimationRequested(boolean requested) {
            this.animationRequested = requested;
        }

        public void setAnimationPending(boolean pending) {
            this.animationPending = pending;
        }

        @Override
        public void run() {
            VaLog.d(TAG, "show mic animation");
            switchEditLayout(false);
        }
    }

    /**
     * Both buttons are looked up on the activity, so the editor must already be inflated; each
     * only hides the keyboard and schedules the editor to close.
     */
    public final void initCancelButton() {
        Button cancelBtnDecorated = mainActivity.findViewById(R.id.btn_edit_no);
        cancelBtnDecorated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideEditMessageSoftInput(false);
            }
        });
    }

    public final void initConfirmButton() {
        Button showMoreBtnDecorated = mainActivity.findViewById(R.id.btn_edit_yes);
        showMoreBtnDecorated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideEditMessageSoftInput(false);
            }
        });
    }

    /**
     * Reaches the top presenter through the host activity's main page; it is null for any other
     * host or when the page is missing.
     */
    public final TopContract.Presenter getPresenter() {
        IassistantMainPage mainPage = null;
        if (mainActivity instanceof IassistantFsActivity) {
            mainPage = ((IassistantFsActivity) mainActivity).getMainPage();
        }
        if (mainPage == null) {
            return null;
        }
        return mainPage.getTopPresenter();
    }

    /**
     * Inflates the editor on first use, cancels a pending close so the editor is not hidden right
     * after opening, puts the cursor at the end of the text and shows the keyboard.
     */
    @Override
    public void setMessageEditText(ViewEntry viewEntry, String editMessage) {
        if (!isMessageEditEntry(viewEntry)) {
            showMessageEdit(viewEntry);
        }
        handler.removeCallbacks(showAnimationRunnable);
        editText.setText(editMessage);
        switchEditLayout(true);

        editText.requestFocus();
        editText.setSelection(editText.getText().toString().length());
        InputMethodUtil.showSoftInput(editText, 2);
    }

    /**
     * History is put in front of the current list. Type 58 and 60 entries are removed, an old
     * trailing date entry is dropped, and a new date entry follows the history when more than the
     * footer exists and more can load. The list is then refreshed and a scroll is posted.
     */
    public final void loadRecords(LoadEntrys loadEntrys) {
        VaLog.d(TAG, "loadRecords");
        if (loadEntrys == null || loadEntrys.getEntries() == null) {
            VaLog.e(TAG, "loadRecords viewEntries null return");
            return;
        }

        List<ViewEntry> historyEntries = new ArrayList<>(0);

        historyEntries.addAll(loadEntrys.getEntries());

        if (historyViewEntry == null) {
            VaLog.e(TAG, "loadRecords historyViewEntry null ignored");
            return;
        }

        if (findEntryByType(58).isPresent()) {
            removeEntriesByType(new int[]{58, 60});
        }

        resetLoadNowTimeEntry();
        VaLog.d(TAG, "mViewEntryItems.size() :{}", viewEntries.size());

        //在历史记录之后加入时间标题
        if (viewEntries.size() > 1 && historyViewEntry.shouldLoadMore()) {
            historyEntries.add(historyViewEntry.getDateEntry());
            historyViewEntry.setFinished(true);
        }

        final int size = historyEntries.size();
        VaLog.d(TAG, "load historyEntries.size :{}", size);

        //将历史记录的数据放到原本的列表头部
        historyEntries.addAll(viewEntries);
        viewEntries.clear();
        viewEntries.addAll(historyEntries);
        //清空临时数组
        historyEntries.clear();
        adapter.refreshList();

        // For a later page, position size - 1, the last prepended entry, is made visible; for the
        // first page the position is size minus the history load type. A negative position skips
        // the scroll.
        scrollRunnable = () -> {
            int scrollOffset = 0;
            if (loadEntrys.isFirstPage()) {
                scrollOffset = historyViewEntry != null ? (size - historyViewEntry.getLoadType()) : 0;
            } else {
                scrollOffset = size - 1;
            }
            VaLog.d(TAG, "scrollOffset:{}", scrollOffset);
            if (scrollOffset >= 0) {
                recyclerView.scrollToPosition(scrollOffset);
            }
        };
        recyclerView.post(scrollRunnable);
    }

    /**
     * 判断并移除之前的时间标题
     */
    public final void resetLoadNowTimeEntry() {
        // If the entry just before the footer is a type 3 entry, it is removed and history is
        // marked unfinished, so loadRecords can add the date entry after the history block;
        // historyViewEntry must be non-null here.
        int size = viewEntries.size();
        if (size > 2) {
            ViewEntry lastEntry = viewEntries.get(size - 2);
            if (lastEntry != null && lastEntry.getViewType() == 3) {
                VaLog.d(TAG, "resetLoadNowTimeEntry last is ChatRecordDateEntry,remove");
                viewEntries.remove(size - 2);
                historyViewEntry.setFinished(false);
            }
        }
    }

}
