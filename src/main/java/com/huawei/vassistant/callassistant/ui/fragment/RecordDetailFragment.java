/*
 * Shows the call-assistant conversation record in a RecyclerView and lets the user act on its
 * items. Records come from the CallAssistantRecordHelper singleton and are loaded when the view is
 * built and again in reloadRecords. The list scrolls to the bottom on resume and on reload unless
 * userScrolling is set; a scroll listener and delayHandler set and clear that flag. Touch
 * callbacks hide the host CallActivity's bottom layout, stop speech on a repeated tap, or open a
 * popup that copies text or adds it as a quick response. A new quick response passes local checks,
 * then an asynchronous risk check whose result is posted to the main handler.
 */
package com.huawei.vassistant.callassistant.ui.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.callassistant.CallAssistantEvent;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.CallAssistantTextBean;
import com.huawei.vassistant.callassistant.ui.activity.CallActivity;
import com.huawei.vassistant.callassistant.ui.adapter.CallAssistantLinearLayoutManager;
import com.huawei.vassistant.callassistant.ui.adapter.RecordDetailAdapter;
import com.huawei.vassistant.callassistant.ui.view.TextSelectPopup;
import com.huawei.vassistant.callassistant.util.CallAssistantRecordHelper;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.commonservice.api.riskcontrol.RiskControlService;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.platform.ui.common.widget.UserInputTextView;
import com.huawei.vassistant.platform.ui.common.widget.VaSimpleItemTouchListener;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerView;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerViewAnimator;
import com.huawei.vassistant.service.toast.KeyguardToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class RecordDetailFragment extends Fragment {
    private static final String TAG = "RecordDetailFragment";

    /**
     * Delay in milliseconds before onResume scrolls to the bottom, so the list can lay out first.
     */
    private static final int DELAY_SHOW_SCROLL_BOTTOM = 300;

    /**
     * Message code that delayHandler treats as "user scrolling has timed out".
     */
    private static final int SHOW_BOTTOM_TAG = 1;

    /**
     * Time in milliseconds after scrolling stops away from the last item before auto-scroll is
     * allowed again.
     */
    private static final int DELAY_SHOW_TIME_S = 5000;

    private IaRecyclerView recyclerView;

    private RecordDetailAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * Vertical drag distance in pixels below which onScroll ignores the gesture; set in
     * initTouchListener.
     */
    private int touchSlop;

    /**
     * When true, scrollToBottom does nothing, so new records don't pull the list away from where
     * the user is reading.
     */
    private boolean userScrolling = false;

    private RiskControlService riskControlService;

    /**
     * Runs on the main looper, so the flag is only cleared on the UI thread; only SHOW_BOTTOM_TAG
     * has an effect.
     */
    private Handler delayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == SHOW_BOTTOM_TAG) {
                userScrolling = false;
            }
        }
    };

    public RecordDetailFragment() {
        super();
        // One risk control service per fragment instance, used by verifyText for each quick
        // response the user tries to add.
        riskControlService = VoiceRouter.createService(RiskControlService.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_record_detail, container, false);
        // initView must run before the network check, because showNetworkErrorNotice reads the
        // adapter it creates.
        initView(root);
        // 如果无网络，给用户个提示。
        boolean isNetConnect = VaNetWorkUtil.queryNetworkAvailable();
        if (!isNetConnect) {
            showNetworkErrorNotice();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Record state is reset on every view teardown, but stored records are dropped only when
        // the helper reports them saved.
        CallAssistantRecordHelper.getInstance().resetRecordState();
        VaLog.d(TAG, "onDestroyView {}", CallAssistantRecordHelper.getInstance().isRecordSaved());
        if (CallAssistantRecordHelper.getInstance().isRecordSaved()) {
            CallAssistantRecordHelper.getInstance().clearRecords();
            // Clearing the flag stops a later view teardown from clearing records again until a
            // new save sets it.
            CallAssistantRecordHelper.getInstance().setRecordSaved(false);
            VaLog.log(TAG, "clear record data");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 返回前台时需要滚动到最后一条
        recyclerView.postDelayed(() -> scrollToBottom(), DELAY_SHOW_SCROLL_BOTTOM);
    }

    private void initView(View root) {
        recyclerView = (IaRecyclerView) root.findViewById(R.id.recycler_view);
        layoutManager = new CallAssistantLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        IaRecyclerViewAnimator animator = new IaRecyclerViewAnimator(recyclerView);
        recyclerView.setIaRecyclerViewAnimator(animator);
        adapter = new RecordDetailAdapter();
        // Removes RecyclerView's default item animations; the IaRecyclerViewAnimator set above
        // stays attached.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        List<CallAssistantTextBean> textBeans = new ArrayList<>();
        // getRecordList may return null or an empty list; in both cases the adapter keeps its
        // initial contents.
        textBeans = CallAssistantRecordHelper.getInstance().getRecordList();
        if (textBeans != null && !textBeans.isEmpty()) {
            adapter.setBeans(textBeans);
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the item at adapter position 0 gets extra top space; every item gets the
                // same bottom space.
                if (recyclerView.getChildAdapterPosition(view) == 0) {
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.cs_24_dp);
                }
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_end);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A drag marks the list as user-controlled and cancels any pending timeout, so the
                // 5-second countdown restarts from the next idle state.
                if (newState== RecyclerView.SCROLL_STATE_DRAGGING){
                    userScrolling = true;
                    delayHandler.removeMessages(SHOW_BOTTOM_TAG);
                }
                if (newState== RecyclerView.SCROLL_STATE_IDLE){
                    // Stopping with the last item fully visible lets auto-scroll resume at once;
                    // stopping anywhere else re-arms a single 5000 ms message that clears
                    // userScrolling.
                    if (isLastLineVisible()) {
                        userScrolling = false;
                    } else {
                        delayHandler.removeMessages(SHOW_BOTTOM_TAG);
                        delayHandler.sendEmptyMessageDelayed(SHOW_BOTTOM_TAG, DELAY_SHOW_TIME_S);
                    }
                }
            }
        });
        initTouchListener();
    }

    private void initTouchListener() {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        // The platform slop is doubled, e.g. a scaled slop of 24 px gives 48 px, so a 30 px
        // vertical move does not hide the bottom layout.
        touchSlop = viewConfiguration.getScaledTouchSlop() + viewConfiguration.getScaledTouchSlop();
        recyclerView.addOnItemTouchListener(new VaSimpleItemTouchListener(recyclerView,
                new VaSimpleItemTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // View type 4 rows trigger the phone-state permission check; when it is
                        // already granted, returnCall runs directly.
                        if (adapter.getItemViewType(position) == 4) {
                            checkPhoneStatePermission();
                        }
                        // For TTS answer items, a tap while the text view's animator runs sends
                        // STOP_SPEAK and cancels that animator; a tap while it is idle does
                        // nothing here.
                        if (CallAssistantUtil.isTtsAnswerState(adapter.getItemViewType(position))) {
                            // 重复点击停止播放
                            if (isHumanTextSelected(position)) {
                                VaBus.postEvent(PhoneUnitName.CALL_ASSISTANT, CallAssistantEvent.STOP_SPEAK);
                                deselectItemAt(position);
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        // For a ViewGroup item the popup is anchored on its first child rather
                        // than on the whole row.
                        if (view instanceof ViewGroup) {
                            ViewGroup group = (ViewGroup) view;
                            showTextSelectPopup(group.getChildAt(0), position);
                        } else {
                            showTextSelectPopup(view, position);
                        }
                    }

                    @Override
                    public void onScroll(MotionEvent event, MotionEvent moveEvent, float distanceX,
                                         float distanceY) {
                        // Only vertical movement is compared with touchSlop; horizontal distance
                        // is ignored.
                        if (Math.abs(moveEvent.getY() - event.getY()) < touchSlop) {
                            return;
                        }
                        FragmentActivity activity = getActivity();
                        if (activity instanceof CallActivity) {
                            ((CallActivity) activity).hideBottomLayout();
                        }
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent event) {
                        // Returns true only when the tap lands on a message row but outside its
                        // bubble.
                        return handleItemTap(recyclerView, event);
                    }
                }));
    }

    /**
     * 判断最后一条消息是否完整显示在列表底部。
     */
    private boolean isLastLineVisible() {
        // True only when the last visible position is the final adapter index and its bottom edge
        // is within the list height. Example: 10 items, last visible 9, bottom 1200 and height
        // 1250 gives true; bottom 1300 gives false; last visible 8 gives false.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return false;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
        if (lastVisible < 0 || lastVisible >= linearLayoutManager.getItemCount()) {
            return false;
        }
        View lastView = linearLayoutManager.findViewByPosition(lastVisible);
        if (lastView == null) {
            return false;
        }
        int lastViewBottom = lastView.getBottom();
        VaLog.log(TAG, "isLastLine itemBottom:{} recyclerHeight:{}", lastViewBottom,
            recyclerView.getHeight());
        return lastVisible == (linearLayoutManager.getItemCount() - 1)
            && lastViewBottom <= recyclerView.getHeight();
    }

    /**
     * A tap on empty space hides the bottom layout but returns false. A tap on a robot or human
     * row outside its text bubble hides it and returns true. Any other tap returns false.
     */
    private boolean handleItemTap(@Nullable RecyclerView recyclerView, MotionEvent event) {
        if (recyclerView == null) {
            return false;
        }
        View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (view == null) {
            hideBottomLayout();
            return false;
        }
        if (view.getId() == R.id.list_item_message_robot
            && !isTouchInsideView(view, event, R.id.tv_robot_text)) {
            hideBottomLayout();
            return true;
        } else if (view.getId() == R.id.list_item_message_human
            && !isTouchInsideView(view, event, R.id.message_human_ll)) {
            hideBottomLayout();
            return true;
        }

        return false;
    }

    private void hideBottomLayout() {
        FragmentActivity activity = getActivity();
        if (activity instanceof CallActivity) {
            ((CallActivity) activity).hideBottomLayout();
        }
    }

    private boolean isTouchInsideView(View parent, MotionEvent event, int childViewResourceId) {

        // A missing child id yields false, so handleItemTap treats the tap as outside the bubble
        // and hides the bottom layout.
        View childView = parent.findViewById(childViewResourceId);
        if (childView == null) {
            return false;
        }
        // 通过getX/Y获得的是相对当前的瞬时的坐标，而非相对于屏幕的绝对坐标
        float touchX = event.getX();
        // 只能判断X轴方向
        return (touchX >= childView.getLeft()) && (touchX <= childView.getRight());
    }

    // 无网络时在记录中提示用户
    public void showNetworkErrorNotice() {
        // Any existing item of view type 4 is removed first, so repeated calls drop the previous
        // notice before posting a new one.
        removeTipItem();
        String recordUseNet =
                AppConfig.getAppContext().getString(R.string.record_net_error_notice);
        CallAssistantUtil.postAssistantText(recordUseNet, 4, 2, false);
        // 自动应答播报
        if (VoiceSession.isAutoListen() && !CallAssistantUtil.isInOfflineMode()) {
            String autoRecordUseNet =
                    AppConfig.getAppContext().getString(R.string.auto_answer_record_net_error_notice);
            Intent intent = new Intent();
            intent.putExtra("text", autoRecordUseNet);
            VaBus.postMessage(PhoneUnitName.CALL_ASSISTANT,
                    new VaMessage(CallAssistantEvent.START_SPEAK, intent));
            CallAssistantUtil.postAssistantText(autoRecordUseNet, 2, 2, true);
        }
    }

    /**
     * Does nothing before onCreateView has created the adapter. Only the first item of view type 4
     * found is removed.
     */
    public void removeTipItem() {
        if (adapter == null) {
            return;
        }
        int tipPosition = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 4) {
                tipPosition = i;
                break;
            }
        }
        if (tipPosition >= 0) {
            adapter.removeItem(tipPosition);
        }
    }

    private void checkPhoneStatePermission() {
        // 检查电话状态权限
        if (AppConfig.getAppContext()
                .checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            VaLog.i(TAG, "no READ_PHONE_STATE permission");
            // Request code 1 is passed to the fragment's permission request; returnCall is not
            // called on this path.
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        } else {
            CallAssistantUtil.returnCall();
        }
    }

    public void deselectAllItems() {
        // Walks every index from 0 to count - 1, so the final item is visited too.
        for (int index = 0, size = adapter.getItemCount(); index < size; index++) {
            if (CallAssistantUtil.isTtsAnswerState(adapter.getItemViewType(index))) {
                deselectItemAt(index);
            }
        }
    }

    /**
     * Only cancels the animator when one is running, and only for items whose views are currently
     * laid out.
     */
    private void deselectItemAt(int position) {
        if (!isHumanTextSelected(position)) {
            return;
        }
        Optional<UserInputTextView> itemTextView = findHumanTextView(position);
        itemTextView.ifPresent(item -> deselectView(item));
    }

    /**
     * "Selected" here means the item's human text view has a running animator; rows without a
     * laid-out view count as not selected.
     */
    private boolean isHumanTextSelected(int position) {
        Optional<UserInputTextView> itemTextView = findHumanTextView(position);
        return itemTextView.map(item -> isViewSelected(item)).orElse(false);
    }

    private void showTextSelectPopup(View view, int position) {
        // Out-of-range positions and null anchors are ignored before any popup is built or motion
        // reported.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        if (view == null) {
            return;
        }
        int itemViewType = adapter.getItemViewType(position);
        TextSelectPopup popup;
        // View type 1 gets a copy-only popup shown above the anchor. TTS answer types also get an
        // add-quick-message action and are shown below their human text view. Other types get no
        // popup and no report.
        if (itemViewType == 1) {
            popup = new TextSelectPopup(AppConfig.getAppContext()
                .getString(R.string.text_select_copy), "");
        } else if (CallAssistantUtil.isTtsAnswerState(itemViewType)) {
            popup = new TextSelectPopup(AppConfig.getAppContext()
                .getString(R.string.text_select_copy), AppConfig
                .getAppContext().getString(R.string.add_quick_msg));
        } else {
            return;
        }
        CallAssistantReportUtil.reportMotion("14");
        popup.setTextSelectClickListener(action -> onPopupAction(position, action));
        if (itemViewType == 1) {
            popup.showAbove(view);
            return;
        }
        if (CallAssistantUtil.isTtsAnswerState(itemViewType)) {
            popup.showBelow(view.findViewById(R.id.tv_human_text));
        }
    }

    /**
     * Action 1 copies the item text and action 2 tries to add it as a quick response; other
     * actions are ignored.
     */
    private void onPopupAction(int position, int action) {
        if (action == 1) {
            copyText(adapter.getTextAt(position));
            return;
        }
        if (action == 2) {
            addQuickResponse(adapter.getTextAt(position));
        }
    }

    /**
     * 复制文本
     * @param text 文本
     */
    private void copyText(String text) {
        // If the clipboard service is missing or not a ClipboardManager, nothing is copied and no
        // toast is shown.
        ClassUtil.castNonNullToOptional(AppConfig.getAppContext().getSystemService(
            Context.CLIPBOARD_SERVICE), ClipboardManager.class).ifPresent(
            (clipBoard) -> copyToClipboard(text, clipBoard));
    }

    /**
     * findViewByPosition returns only views that are currently laid out, so an off-screen position
     * gives an empty result.
     */
    private Optional<UserInputTextView> findHumanTextView(int itemPosition) {
        if (layoutManager == null) {
            return Optional.empty();
        }
        View child = layoutManager.findViewByPosition(itemPosition);
        if (child == null) {
            return Optional.empty();
        }
        View humanText = child.findViewById(R.id.tv_human_text);
        if (humanText instanceof UserInputTextView) {
            return Optional.of((UserInputTextView) humanText);
        }
        return Optional.empty();
    }

    /**
     * 加入快速回复短语
     *
     * @param quickResponse 快速回复短语
     */
    private void addQuickResponse(String quickResponse) {
        // Checks run in a fixed order, and each failure shows a toast and reports a result code:
        // network first, then empty text, then length over 50 (a 51-character phrase fails), then
        // symbol-only text, then 20 or more stored phrases. Because network is checked first,
        // empty text while offline still shows the network toast. Empty text returns silently.
        Context context = AppConfig.getAppContext();
        if (!VaNetWorkUtil.queryNetworkAvailable()) {
            KeyguardToast.makeToast(context, context.getString(R.string.networt_not_connect),
                2000).show();
            CallAssistantReportUtil.reportMotionResult("15", "4");
            return;
        }
        if (TextUtils.isEmpty(quickResponse)) {
            return;
        }
        if (quickResponse.length() > 50) {
            KeyguardToast.makeToast(context,
                    context.getString(R.string.toast_add_quick_resp_too_long),
                2000).show();
            CallAssistantReportUtil.reportMotionResult("15", "1");
            return;
        }
        // 判断是否为符号表情
        if (CallAssistantUtil.isPureSymbols(quickResponse)) {
            KeyguardToast.makeToast(context, context.getString(R.string.reply_input_tip),
                2000).show();
            CallAssistantReportUtil.reportMotionResult("15", "4");
            return;
        }
        List<String> quickResponses = CallAssistantUtil.getQuickResponses();
        if (quickResponses.size() >= 20) {
            KeyguardToast.makeToast(context,
                context.getString(R.string.quick_msg_max_count), 2000)
                .show();
            CallAssistantReportUtil.reportMotionResult("15", "3");
            return;
        }
        verifyText(context, quickResponse);

    }

    private void verifyText(Context context, String quickResponse) {
        // The check runs asynchronously; its result is only acted on through the callbacks below.
        riskControlService.identifyText(quickResponse,
                new RiskControlService.VerificationResultCallback() {
                    @Override
                    public void onError(int errCode) {
                        onVerifyError(context, errCode);
                    }
                    @Override
                    public void onVerificationResult(String[] resultArray) {
                        onVerifyResult(context, quickResponse, resultArray);
                    }
                });
    }

    private void onVerifyError(Context context, int error) {
        // Only error code 1 shows the timeout toast; other error codes produce no feedback.
        if (error == 1) {
            Runnable toast = () -> showAddTimeOutToast(context);
            AppExecutors.getMainHandler().post(toast);
        }
    }

    private void onVerifyResult(Context context, String quickResponse, String[] resultArray) {
        // The result is handled on the main handler so the toast and the activity refresh run on
        // the UI thread.
        Runnable toast = () -> handleAddResult(resultArray, quickResponse, context);
        AppExecutors.getMainHandler().post(toast);
    }

    private static void showAddTimeOutToast(Context context) {
        KeyguardToast.makeToast(context, context.getString(R.string.toast_text_add_time_out),
                2000).show();
        CallAssistantReportUtil.reportMotionResult("15", "4");
    }

    private void handleAddResult(String[] resultArray, String quickResponse, Context context) {
        // A null or empty result array counts as a pass: the phrase is stored, a success toast is
        // shown and the activity's quick messages are refreshed. Any entries mean rejection, and
        // nothing is stored.
        if (resultArray == null || resultArray.length == 0) {
            CallAssistantUtil.addQuickResponse(quickResponse);
            KeyguardToast.makeToast(context,
                    context.getString(R.string.text_select_add_success),
                    2000).show();
            CallAssistantReportUtil.reportMotionResult("15", "0");
            notifyRecordAdded();
        } else {
            KeyguardToast.makeToast(context, context.getString(R.string.toast_text_add_in_black),
                    2000).show();
            CallAssistantReportUtil.reportMotionResult("15", "2");
        }
    }

    private void notifyRecordAdded() {
        FragmentActivity activity = getActivity();
        if (activity instanceof CallActivity) {
            ((CallActivity) activity).refreshQuickMessages();
        }
    }

    private static void copyToClipboard(String text, ClipboardManager clipBoard) {
        clipBoard.setPrimaryClip(ClipData.newPlainText(null, text));
        KeyguardToast.makeToast(AppConfig.getAppContext(), AppConfig.getAppContext().getString(
            R.string.copy_url_success), 2000).show();
    }

    private static boolean isViewSelected(UserInputTextView itemTextView) {
        // Selection state is read from the animator, not from a separate selection flag.
        return itemTextView.isAnimatorRunning();
    }

    private static void deselectView(UserInputTextView itemTextView) {
        itemTextView.cancelAnimator();
    }

    /**
     * Has no effect before the view is created; afterwards it replaces the adapter's items with
     * the helper's current list and then tries to scroll down.
     */
    public void reloadRecords() {
        if (adapter != null) {
            final List<CallAssistantTextBean> records =
                CallAssistantRecordHelper.getInstance().getRecordList();
            adapter.updateBeans(records);
            scrollToBottom();
        }
    }

    private void scrollToBottom() {
        if (recyclerView == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        // Auto-scroll is suppressed while the user is browsing older items, until the delayed
        // message or an idle stop at the last item clears the flag.
        if (userScrolling) {
            return;
        }
        // Passes the item count as the target so the list moves to its end.
        recyclerView.smoothScrollToPosition(adapter.getItemCount());
    }
}
