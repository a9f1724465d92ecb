/*
 * Runs the bottom input bar of the main activity: a push-to-talk voice button with a
 * streaming-light animation, a text field with a send button, a horizontal share list used in
 * slide-up mode, and a row of static chips read from the cached agent record. onCreateView binds
 * the layout to the activity-scoped PushTalkViewModel, then runs setClickListeners, initView,
 * initAgentState and initPresenter in that order, and finally sets isViewReady, which lets
 * startAssistant run at once instead of parking its action for onViewCreated. Touch gestures,
 * mic-state callbacks and keyboard toggles all meet in the view model's speaking, busy,
 * sendEnabled and talkStatus values, while showChipsArea and toggleBottomInputVisible keep the
 * chip row, input background and navigation bar in step. Bus listeners are registered in onStart
 * and onResume and unregistered in onDestroyView and onPause.
 */
package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.bean.agent.AgentVerStateType;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.commonbean.agent.ActivitiesPayload;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AcquireViewContentServiceManage;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.PhoneUtil;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.common.listener.SoftInputHeightChangeListener;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.mainui.view.widget.CustomEditText;
import com.huawei.vassistant.service.api.agent.AgentCloudService;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.service.api.summary.DocSummaryService;
import com.huawei.vassistant.startup.VoiceStateSession;
import com.huawei.vassistant.voiceui.mainui.fragment.micbottom.MicBottomFragment;
import com.huawei.vassistant.voiceui.mainui.view.IassistantMicManager;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.share.BaseShareBean;
import com.huawei.vassistant.xiaoyiapp.databinding.BottomFragmentBinding;
import com.huawei.vassistant.xiaoyiapp.listener.BottomLifetimeListener;
import com.huawei.vassistant.xiaoyiapp.listener.BottomListener;
import com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity;
import com.huawei.vassistant.xiaoyiapp.ui.cards.staticchips.AgentStaticChipsManager;
import com.huawei.vassistant.xiaoyiapp.ui.cards.staticchips.StaticChipsAdapter;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.BottomPresenter;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.BottomPresenterImpl;
import com.huawei.vassistant.xiaoyiapp.ui.pushtalk.PushTalkViewModel;
import com.huawei.vassistant.xiaoyiapp.ui.pushtalk.StreamLightDrawable;
import com.huawei.vassistant.xiaoyiapp.ui.pushtalk.TalkStatus;
import com.huawei.vassistant.xiaoyiapp.ui.share.ShareListAdapter;
import com.huawei.vassistant.xiaoyiapp.ui.viewinterface.ButtomFragmentInterface;
import com.huawei.vassistant.xiaoyiapp.util.SystemUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Acts as the ButtomFragmentInterface whose overrides (setAsrText, clearAsrText, updateShareData,
 * hideChipsAndAsr, showVoiceBall, startAssistant) are entry points for calls from outside the
 * view; initPresenter hands this same instance to BottomPresenterImpl in both of its first two
 * arguments.
 */
public class BottomFragment extends MicBottomFragment implements ButtomFragmentInterface {
    private static final String TAG = "BottomFragment";
    /**
     * Input modes that enable the plus button: initAgentState sets showPlusButton when any mode
     * the agent supports appears here, so an agent listing ["file", "text"] gets true and one
     * listing only ["text"] gets false.
     */
    public static final String[] supportedInputModes = {"image", "camera", "file", "seeWorld"};
    public RecyclerView staticChipsView;
    public StaticChipsAdapter staticChipsAdapter;
    public View chipsAndAsrView;
    public LinearLayout shareContainer;
    public StreamLightDrawable streamLightDrawable;
    public View inputAreaView;
    public TextView pushTalkHintView;
    public PushTalkViewModel pushTalkViewModel;
    public BottomFragmentBinding binding;
    public SoftInputHeightChangeListener softInputListener;
    /**
     * Set true as the last step of onCreateView and false in onDestroyView; startAssistant reads
     * it to choose between running now and deferring to onViewCreated.
     */
    public boolean isViewReady = false;
    /**
     * Holds at most one deferred start; a second startAssistant before the view is ready
     * overwrites the first, and onViewCreated runs it and clears it.
     */
    public Runnable pendingStartAction;
    public boolean isDarkMode = false;
    /**
     * Gates clicks on share items; updateShareMode sets it from whether shareMsgNum is above zero.
     */
    public boolean hasShareData = true;
    public BottomPresenter presenter;
    public BottomListener bottomListener;
    public BottomLifetimeListener lifetimeListener;
    public XiaoYiAppMainActivity mainActivity2;
    public String agentId;
    public CustomEditText inputEditText;
    private TextWatcher inputTextWatcher;
    /**
     * Text prefilled by handleInputClick; when non-empty at send time, sendText marks the request
     * as a correction of interactionId and resets this field once the send completes.
     */
    public String bundleText;
    public short interactionId;
    /**
     * True only between an accepted ACTION_DOWN and its ACTION_UP; while set, onStateChange
     * ignores mic state changes so the manual gesture keeps control of the bar.
     */
    public boolean isPushTalking = false;
    /**
     * When false, setClickListeners wires only the not-logged-in toast and dims the whole layout.
     */
    public boolean isPushTalkEnabled = true;
    /**
     * Computed in initAgentState and reused as the idle value of sendEnabled whenever the bar is
     * not busy, so busy text input always disables it and clearing the text restores it.
     */
    public boolean showPlusButton = true;

    // 状态变化监听器
    public IassistantMicManager.MicBtnStateListener micBtnStateListener = new IassistantMicManager.MicBtnStateListener() {
        @Override
        public void onClick() {
        }

        // Mic-state callback from IassistantMicManager; only the state numbers handled in the
        // switch below change the bar, and the early returns protect against a detached fragment
        // and against an in-progress manual press.
        @Override
        public void onStateChange(int buttonState) {
            // The isAdded check stops work on a view model and drawable whose view is gone; the
            // isPushTalking check keeps wake-driven state changes from overriding a finger-held
            // push-talk gesture.
            VaLog.trace(TAG, "onStateChange:{}", buttonState);
            // 判断fragment是否被销毁，如果已销毁不进行后续的处理
            if (!BottomFragment.this.isAdded()) {
                VaLog.i(TAG, "onStateChange not attach");
                return;
            }
            // 手动触发重新识别，不走唤醒识别流程
            if (isPushTalking) {
                VaLog.d(TAG, "is manual recognition");
                return;
            }
            switch (buttonState) {
                // State 2 puts the bar into its pressed look; if keyboard mode was active it first
                // falls back to voice mode and persists input type 2, so the press animation shows
                // on the voice button.
                case 2:
                    // 重置输入框状态
                    if (Boolean.TRUE.equals(pushTalkViewModel.speaking.getValue())) {
                        pushTalkViewModel.speaking.setValue(false);
                        pushTalkViewModel.busy.setValue(false);
                        hideInputSoft();
                        updateInputType(false);
                    }
                    pushTalkViewModel.transferToPress();
                    showChipsArea(false);
                    streamLightDrawable.startAnimation();
                    break;
                // States 1, 4 and 5 all return to idle, bring the chip row back (if it has items)
                // and pause the light animation; any other state leaves the UI untouched.
                case 1:
                case 4:
                case 5:
                    pushTalkViewModel.transferToIdle();
                    showChipsArea(true);
                    streamLightDrawable.pauseAnimation();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Kept as a field so every call to setClickListeners, including the one after login in
     * registerSoftInputListener, attaches the same listener instance.
     */
    @SuppressLint("ClickableViewAccessibility")
    public View.OnTouchListener voiceTouchListener = (v, event) -> {
        return onPushTalkTouch(v, event);
    };

    /**
     * Builds the push-talk visuals from the binding, then the remaining sections; initStaticChips
     * at the end looks its views up through getMainActivity() rather than this fragment's binding,
     * so the host activity must already have them.
     */
    private void initView(View view) {
        shareContainer = binding.bottomShare;
        pushTalkHintView = binding.pushTalkHint;
        pushTalkHintView.setText("");
        pushTalkHintView.setVisibility(View.GONE);
        //设置渐变拖影动画
        streamLightDrawable = new StreamLightDrawable(requireContext(),
                binding.innerPushTalk.pushTalkView.getClipBounds());
        // With setClipToOutline enabled, the rounded outline below also clips this drawable
        // background; the radius is 28dp in pixels, e.g. 84px at a display density of 3.0.
        binding.innerPushTalk.pushTalkView.setBackground(streamLightDrawable);
        binding.innerPushTalk.pushTalkView.setClipToOutline(true);
        //设置圆角度数
        final float cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                mainActivity2.getResources().getDisplayMetrics());
        // The outline provider reads the live width and height each time it is asked, so the
        // rounded rectangle follows size changes; a null view leaves the outline unset.
        binding.innerPushTalk.pushTalkView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (view != null) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            }
        });
        // Only initView calls these four, and initStaticChips depends on agentId, which
        // onCreateView assigns before calling initView.
        initBaseView();
        initInputView(view);
        initShareList();
        initStaticChips();
    }

    public final void initInputView(View view) {
    }

    /**
     * Sets up the horizontal share list; a tap on an item exits slide-up mode carrying that item,
     * but only while hasShareData is true.
     */
    public final void initShareList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.shareRv.setLayoutManager(layoutManager);
        ShareListAdapter shareListAdapter = new ShareListAdapter(getContext(), new ShareListAdapter.OnClickEvent() {
            @Override
            public void onClickEvent(BaseShareBean shareBean) {
                if (hasShareData) {
                    mainActivity2.exitSlideUpWithShare(true, shareBean);
                }
            }
        });
        binding.shareRv.setAdapter(shareListAdapter);
        // 添加 RecyclerView 的 item 间距
        binding.shareRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Every item gets the card-start margin on its trailing side and only the first also
            // gets it on its leading side, so three items give margin, item, margin, item, margin,
            // item, margin; RTL languages swap left and right.
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // getChildAdapterPosition can be NO_POSITION for views being removed; such a view
                // is treated like any non-first item.
                int position = parent.getChildAdapterPosition(view);
                int borderMargin = getContext().getResources().getDimensionPixelOffset(
                        com.huawei.vassistant.platform.ui.R.dimen.emui_dimens_card_start);
                if (LanguageUtils.isRtlLanguage()) {
                    outRect.left = borderMargin;
                    outRect.right = position == 0 ? borderMargin : 0;
                } else {
                    outRect.left = position == 0 ? borderMargin : 0;
                    outRect.right = borderMargin;
                }
            }
        });
    }

    /**
     * 获取状态变化的监听器
     */
    @Override
    public IassistantMicManager.MicBtnStateListener getMicBtnStateListener() {
        return micBtnStateListener;
    }

    /**
     * Fills the chip row from the cached agent record and, for agent id "1", also from a cloud
     * query; called from initView and again from onAgentInfoUpdate, each time with a new adapter.
     */
    public final void initStaticChips() {
        chipsAndAsrView = getMainActivity().findViewById(R.id.chips_and_asr);
        staticChipsView = (RecyclerView) getMainActivity().findViewById(R.id.static_chips);
        staticChipsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        staticChipsAdapter = new StaticChipsAdapter(getActivity(), agentId);
        staticChipsAdapter.setDarkMode(isDarkMode);
        staticChipsView.setAdapter(staticChipsAdapter);

        // 从本地直接读取展示
        AgentManagerService agentManagerService = VoiceRouter.createService(AgentManagerService.class);
        // The record is read from the local cache only, so chips appear without waiting on the
        // network.
        AgentInfo agentInfo = agentManagerService.queryCachedAgent(agentId);
        staticChipsAdapter.setReportId(agentInfo.getName());
        String cacheActivities = agentInfo.getActivities();

        // For agent id "1" the cloud query runs in addition to the cache read; its result goes to
        // onXiaoyiChipsLoaded together with the cache string captured here, so that method can
        // tell whether the cache was empty at this moment.
        if (TextUtils.equals(agentId, "1")) {
            VoiceRouter.createService(AgentCloudService.class).queryXiaoyiAgentChips()
                    .thenAccept(chips -> onXiaoyiChipsLoaded(cacheActivities, agentInfo, chips));
        }

        // Other agents with no cached activities hide the row and stop; agent "1" continues so its
        // cloud result can fill the row later.
        if (TextUtils.isEmpty(cacheActivities) && !TextUtils.equals(agentId, "1")) {
            showChipsArea(false);
            return;
        }

        // Any exception in the parse, resolve or report steps is only logged, so the row keeps
        // whatever visibility it had before the failing step.
        try {
            List<ActivitiesPayload.Activity> activityList = GsonUtils.getGson().fromJson(cacheActivities,
                    new TypeToken<List<ActivitiesPayload.Activity>>() {
                    }.getType());
            // For agent "1" an empty or missing parsed list is still passed on to resolveChips
            // instead of hiding the row.
            if (CollectionUtil.isEmpty(activityList) && !TextUtils.equals(agentId, "1")) {
                showChipsArea(false);
                return;
            }
            activityList = AgentStaticChipsManager.resolveChips(activityList, agentId);
            staticChipsAdapter.setActivities(activityList);
            // Only shows the row if the adapter now holds at least one chip; see showChipsArea.
            showChipsArea(true);
            CommonOperationReport.reportHelpChips(activityList, "1", agentId, agentInfo.getName());
        } catch (Exception e) {
            VaLog.error(TAG, "initStaticChips error:" + e.getMessage());
        }
    }

    // agent是否下架
    public final boolean isAgentOffShelf(AgentInfo info) {
        // A null record counts as not off shelf; only an exact match of the state name with
        // OFF_SHELF returns true.
        return info != null && TextUtils.equals(info.getAgentVerState(), AgentVerStateType.OFF_SHELF.getStateName());
    }

    /**
     * Reports the network unavailable only when the check fails and the agent is not
     * AgentInfo.XIAOYI_AGENT; for that agent it returns false even offline, so its touches and
     * sends carry on.
     */
    public final boolean isNetworkUnavailable() {
        if (!VaNetWorkUtil.queryNetworkAvailable()) {
            VaLog.i(TAG, "network not ok");
            // Offline with the AgentInfo.XIAOYI_AGENT id falls out of this block and returns
            // false.
            if (!TextUtils.equals(AgentInfo.XIAOYI_AGENT.getId(), agentId)) {
                VaLog.i(TAG, "network not ok, not xiaoyi agent");
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the cached agent's settings to the bar: plus-button availability, off-shelf
     * handling, hint text and the saved input mode.
     */
    public final void initAgentState() {
        AgentManagerService agentManagerService = VoiceRouter.createService(AgentManagerService.class);
        AgentInfo agentInfo = agentManagerService.queryCachedAgent(agentId);
        final int inputType = agentInfo.getInputType();
        final String[] supportInputModes = agentInfo.getSupportInputModes();
        // A null or empty mode list disables the plus button; otherwise it is enabled when at
        // least one mode matches supportedInputModes.
        if (supportInputModes == null || supportInputModes.length == 0) {
            showPlusButton = false;
        } else {
            showPlusButton = Arrays.stream(agentInfo.getSupportInputModes())
                    .anyMatch(Arrays.asList(supportedInputModes)::contains);
        }
        // sendEnabled starts at showPlusButton and is later switched between false (busy) and this
        // value by updatePushTalkState and toggleBottomInputVisible.
        pushTalkViewModel.sendEnabled.setValue(showPlusButton);
        VaLog.d(TAG,
                "initAgentState,inputType:{},AgentVerState:{},isShowPlusButton:{}",
                inputType,
                agentInfo.getAgentVerState(),
                showPlusButton);
        // 应用下架，隐藏静态池
        checkAgentOffShelf(agentInfo);
        // Agent id "1" keeps the default hint; every other agent gets the generic agent hint.
        int hintText = R.string.xiaoyi_text_hint;
        if (!TextUtils.equals(agentId, "1")) {
            hintText = R.string.agent_text_hint;
        }
        pushTalkViewModel.hintText.setValue(
                mainActivity2.getResources().getString(hintText));
        // Input type 1 restores the keyboard layout on creation; any other stored value starts in
        // voice mode, which also resets speaking, busy and sendEnabled.
        toggleBottomInputVisible(inputType == 1);
    }

    /**
     * Must run before onStart and onResume register lifetimeListener and bottomListener on the
     * bus; BottomListener needs the concrete BottomPresenterImpl, hence the cast.
     */
    public final void initPresenter() {
        presenter = new BottomPresenterImpl(this, this, agentId);
        bottomListener = new BottomListener((BottomPresenterImpl) presenter);
        lifetimeListener = new BottomLifetimeListener(presenter);
    }

    /**
     * Only acts on a CustomEditText: focuses it now and, after the next layout pass, focuses
     * again, shows the keyboard and removes its own layout listener so later layouts do not reopen
     * the keyboard.
     */
    public final void bindEditText(View view) {
        if (view instanceof CustomEditText) {
            inputEditText = (CustomEditText) view;
            inputEditText.setFocusable(true);
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.requestFocus();
            inputEditText.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            inputEditText.requestFocus();
                            showSoftInput();
                            inputEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
            // Text already in the field, such as a prefilled correction, marks the bar busy at
            // once, which disables sendEnabled.
            if (!inputEditText.getText().toString().trim().isEmpty()) {
                updatePushTalkState(true);
            }
            // The watcher is created once and removed before it is added, so repeated calls from
            // toggleBottomInputVisible never stack duplicate listeners on the field.
            if (inputTextWatcher == null) {
                inputTextWatcher = createTextWatcher();
            }
            inputEditText.removeTextChangedListener(inputTextWatcher);
            inputEditText.addTextChangedListener(inputTextWatcher);
        }
    }

    /**
     * Keeps busy in step with the field content and keeps the chat scrolled to the bottom while
     * typing.
     */
    public final TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Busy follows whether the trimmed text is non-empty: "  " leaves the bar idle,
                // while "hi" makes it busy and disables sendEnabled.
                updatePushTalkState(!charSequence.toString().trim().isEmpty());
                // Any tab character clears the whole field; setText("") re-enters this callback
                // with an empty sequence, which also resets busy.
                if (charSequence.length() > 0 && charSequence.toString().contains("\t")) {
                    inputEditText.setText("");
                    updatePushTalkState(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Guarded because the activity reference is only set when the host is the main
                // activity.
                if (mainActivity2 != null) {
                    mainActivity2.directScrollToBottom();
                }
            }
        };
    }

    /**
     * Handles the push-to-talk gesture on the voice input layout: down starts a press from IDLE,
     * move is forwarded as a slide, up releases; returns true to consume the event and false to
     * let the view see it.
     */
    public final boolean onPushTalkTouch(View view, MotionEvent event) {
        // In keyboard mode (speaking true) touches are not consumed and the bar state is left
        // alone.
        if (Boolean.TRUE.equals(pushTalkViewModel.speaking.getValue())) {
            return false;
        }
        // 电话或高清语音通话中，不能按下拉起
        if (VoiceStateSession.getInstance().isPhoneBusy2() || VoiceStateSession.getInstance().isRecordingInVoip()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ToastUtils.showInCallErrorToast();
            }
            // During a phone or VoIP call every action resets the bar and is consumed; the toast
            // is shown only once, on ACTION_DOWN.
            resetPushTalk();
            return true;
        }
        // 网络不通提示
        if (isNetworkUnavailable()) {
            // Offline, only ACTION_DOWN is consumed with a toast; move and up fall through to the
            // switch, where isPushTalking is false, so up just cancels recognition.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ToastUtil.showEmuiToastByResId(R.string.no_network_toast, 2000);
                return true;
            }
        }
        switch (event.getAction()) {
            // A down press is accepted only from IDLE, matching the mic manager's idle-to-press
            // transition; otherwise it is consumed and ignored.
            case MotionEvent.ACTION_DOWN:
                // 同IassistantMicManager的监听一致，从闲置到按下
                if (pushTalkViewModel.talkStatus.getValue() != TalkStatus.IDLE) {
                    VaLog.d(TAG, "down ignore");
                    return true;
                }
                // Set before the view model is pressed so mic-state callbacks triggered by the
                // press are ignored by onStateChange.
                isPushTalking = true;
                pushTalkViewModel.onPress();
                showChipsArea(false);
                pushTalkHintView.setText(mainActivity2.getResources().getString(R.string.xiaoyi_push_talk_send));
                pushTalkHintView.setVisibility(View.VISIBLE);
                streamLightDrawable.startAnimation();
                return true;
            case MotionEvent.ACTION_UP:
                // down事件未处理时，up事件不需要处理
                if (!isPushTalking) {
                    // An up with no accepted down still cancels any recognition the SDK may have
                    // started and consumes the event.
                    AppManager.SDK.cancelRecognize();
                    VaLog.d(TAG, "up ignore");
                    return true;
                }
                // Cleared first so the release and any callbacks it triggers go back through the
                // normal mic-state handling.
                isPushTalking = false;
                pushTalkViewModel.onRelease();
                showChipsArea(true);
                streamLightDrawable.pauseAnimation();
                pushTalkHintView.setText("");
                pushTalkHintView.setVisibility(View.GONE);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves before an accepted down are not consumed.
                if (!isPushTalking) {
                    return false;
                }
                pushTalkViewModel.onSlide(view, event);
                return true;
            default:
                return false;
        }
    }

    /**
     * No-op when already IDLE; otherwise returns the view model to idle, clears the hint, resets
     * the shared mic manager and restores chips and animation. Used on calls during a press and
     * from onStop.
     */
    public void resetPushTalk() {
        VaLog.trace(TAG, "resetPushTalk status: {}", pushTalkViewModel.talkStatus.getValue());
        if (pushTalkViewModel.talkStatus.getValue() != TalkStatus.IDLE) {
            pushTalkViewModel.transferToIdle();
            // 隐藏提示文案
            pushTalkHintView.setText("");
            pushTalkHintView.setVisibility(View.GONE);
            // The shared mic manager is reset as well, so its state does not stay in a pressed
            // state after the local view model has returned to idle.
            IassistantMicManager.getInstance().resetState();
            showChipsArea(true);
            streamLightDrawable.pauseAnimation();
        }
    }

    /**
     * Persists 1 for keyboard and 2 for voice on the cached agent record; initAgentState reads
     * this back the next time the view is created.
     */
    public final void updateInputType(boolean isInputType) {
        // 保存当前应用的输入方式
        AgentManagerService agentManagerService = VoiceRouter.createService(AgentManagerService.class);
        AgentInfo agentInfo = agentManagerService.queryCachedAgent(agentId);
        agentInfo.setInputType(isInputType ? 1 : 2);
        agentManagerService.updateAgentsInfo(Arrays.asList(agentInfo));
    }

    public void setPushTalkEnable(boolean isEnable) {
        VaLog.d(TAG, "setPushTalkEnable: {}", isEnable);
        isPushTalkEnabled = isEnable;
    }

    /**
     * A missing field or empty content is ignored; otherwise the text replaces the field and the
     * caret moves to its end, e.g. offset 5 for "hello".
     */
    public void setInputText(String content) {
        if (inputEditText == null || TextUtils.isEmpty(content)) {
            return;
        }
        inputEditText.setText(content);
        inputEditText.setSelection(content.length());
    }

    public final void setHintText(String hint) {
        pushTalkHintView.setText(hint);
    }

    /**
     * Empty payloads or empty content are dropped so the last recognized text stays visible;
     * non-empty text replaces the status text, hides the press prompt and scrolls the ASR view to
     * its end.
     */
    @Override
    public void setAsrText(DisplayAsrPayload content) {
        if (content == null) {
            return;
        }
        String asrText = content.getContent();
        if (TextUtils.isEmpty(asrText)) {
            VaLog.d(TAG, "empty asr ignore");
            return;
        }
        pushTalkViewModel.statusText.setValue(asrText);
        pushTalkViewModel.pressVisible.setValue(false);
        // 每次更新给asr都滚动
        binding.innerPushTalk.scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Only changes a ViewGroup whose enabled flag differs from the request, so repeated calls with
     * the same value do nothing; disabling dims the tree to 0.4 alpha and closes the add-more
     * area.
     */
    public final void updateInputEnabled(View view, boolean isEnabled) {
        if (view instanceof ViewGroup && view.isEnabled() != isEnabled) {
            float alpha = isEnabled ? 1.0f : 0.4f;
            ViewUtil.setViewTreeEnabledAndAlpha((ViewGroup) view, isEnabled, alpha);
            if (!isEnabled) {
                Optional.ofNullable(mainActivity2).ifPresent(XiaoYiAppMainActivity::hideAddMoreArea);
            }
        }
    }

    public final void updateInputBackground(boolean isInputTextVisible) {
        // 非上滑模式下，才需要更新背景和唤醒球的展示
        if (isInputTextVisible) {
            // Applies the input background only when none is set and the activity is not in
            // slide-up mode; in slide-up mode the drawable is loaded but not used.
            if (inputAreaView.getBackground() == null) {
                Drawable backDrawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_input_area_back);
                if (!mainActivity2.isSlideUp()) {
                    inputAreaView.setBackground(backDrawable);
                }
            }
        } else {
            // Hiding input outside slide-up asks for the voice ball and clears busy; in slide-up
            // mode nothing changes.
            if (!mainActivity2.isSlideUp()) {
                requestShowVoiceBall();
                updatePushTalkState(false);
            }
        }
    }

    /**
     * The row is visible only when requested and the adapter holds at least one chip; a null
     * adapter or zero items force GONE even when isShow is true.
     */
    public final void showChipsArea(boolean isShow) {
        VaLog.d(TAG, "showChipsArea:" + isShow);
        // Before initStaticChips assigns chipsAndAsrView this call does nothing, which covers
        // callbacks arriving early.
        if (chipsAndAsrView == null) {
            return;
        }
        // 静态池为空时不显示
        if (staticChipsAdapter != null && staticChipsAdapter.getItemCount() > 0 && isShow) {
            chipsAndAsrView.setVisibility(View.VISIBLE);
        } else {
            chipsAndAsrView.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped while a call error applies; otherwise shows the keyboard for inputEditText and
     * records it as shown, which the hide paths check before closing it.
     */
    public final void showSoftInput() {
        if (PhoneUtil.checkInCallError()) {
            return;
        }
        InputMethodUtil.showSoftInput(inputEditText, 1);
        AppManager.RECOGNIZE.setSoftInputShow(true);
    }

    /**
     * Opens keyboard mode without persisting the input type, unlike onInputButtonClick.
     */
    public void showInputAndKeyboard() {
        // 控制输入框可见行和背景
        toggleBottomInputVisible(true);
        // 展示键盘
        showSoftInput();
    }

    /**
     * Runs from onCreateView and again from registerSoftInputListener after login; the disabled
     * branch wires only the layout-wide toast click and dims it to 0.2 alpha before returning.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setClickListeners() {
        if (!isPushTalkEnabled) {
            VaLog.i(TAG, "pushTalk disable, setClickListener ignore");
            binding.layoutParent.setOnClickListener((view) -> {
                onNoLoginClick(view);
            });
            binding.layoutParent.setAlpha(0.2F);
            return;
        } else {
            binding.layoutParent.setAlpha(1.0F);
        }

        // 切换到输入框
        binding.innerPushTalk.ivBtnInput.setOnClickListener(this::onInputButtonClick);
        // 切换到语音键
        binding.innerPushTalk.ivBtnWave.setOnClickListener(this::onWaveButtonClick);
        // Setup push-to-talk touch listener
        binding.innerPushTalk.layoutVoiceInput.setOnTouchListener(voiceTouchListener);

        binding.innerPushTalk.xiaoyiAppBottomAdd.setOnClickListener(this::onAddButtonClick);

        binding.innerPushTalk.sendButton.setOnClickListener(this::onSendClick);
    }

    /**
     * Static so it can serve as the click handler for the disabled layout; it only shows a toast
     * for 2000 ms.
     */
    public static void onNoLoginClick(View v) {
        ToastUtil.showEmuiToastByResId(R.string.no_login_toast, 2000);
    }

    /**
     * Rapid repeat clicks and call errors abort before anything changes; otherwise switches to
     * keyboard mode, persists input type 1 and reports the motion.
     */
    public final void onInputButtonClick(View v) {
        VaLog.d(TAG, "on input button click");
        if (IaUtils.isRapidClick()) {
            return;
        }
        if (PhoneUtil.checkInCallError()) {
            return;
        }
        // 控制输入框可见性和背景
        toggleBottomInputVisible(true);
        updateInputType(true);
        CommonOperationReport.reportInteractionMotion("1", 0);
    }

    public final void onWaveButtonClick(View v) {
        VaLog.d(TAG, "on wave button click");
        if (IaUtils.isRapidClick()) {
            return;
        }
        // 唤醒前回收键盘
        pushTalkViewModel.speaking.setValue(false);
        // Speaking and busy are cleared before hideInputSoft so the view model is already in voice
        // mode when the keyboard closes; input type 2 is then persisted.
        pushTalkViewModel.busy.setValue(false);
        hideInputSoft();
        updateInputType(false);
    }

    /**
     * Toggles the add-more area first and then closes the keyboard if it is recorded as shown, so
     * the two never compete for the screen space.
     */
    public final void onAddButtonClick(View v) {
        VaLog.d(TAG, "on add button click");
        mainActivity2.toggleAddMoreArea(v);
        if (AppManager.RECOGNIZE.isSoftInputShow()) {
            // 弹出更多区域关闭键盘
            InputMethodUtil.hideSoftInputFromWindow(mainActivity2, 0);
        }
    }

    public final void onSendClick(View v) {
        sendText();
    }

    /**
     * Cloud result for agent "1"; an empty list changes nothing. The adapter is refreshed only
     * when the cache was empty at init, since initStaticChips already showed cached chips
     * otherwise, and the record is rewritten only when the resolved list's JSON differs from what
     * it stores.
     */
    public final void onXiaoyiChipsLoaded(String cacheActivities, AgentInfo agentInfo, List<ActivitiesPayload.Activity> activityList) {
        if (CollectionUtil.isEmpty(activityList)) {
            return;
        }
        List<ActivitiesPayload.Activity> activityListResolved = AgentStaticChipsManager.resolveChips(activityList,
                agentId);
        if (TextUtils.isEmpty(cacheActivities) && !CollectionUtil.isEmpty(activityListResolved)) {
            // Posted to the chip view so the adapter update runs on the view's thread whichever
            // thread delivers the result.
            staticChipsView.post(() -> updateStaticChips(activityListResolved));
        }
        if (TextUtils.equals(agentInfo.getActivities(), GsonUtils.toJson(activityListResolved))) {
            return;
        }
        // Writing the resolved list back means the next initStaticChips can show these chips
        // straight from the cache.
        agentInfo.setActivities(GsonUtils.toJson(activityListResolved));
        VoiceRouter.createService(AgentManagerService.class).updateAgentsInfo(
                Stream.of(agentInfo).collect(Collectors.toList()));
    }

    /**
     * Replaces the chips and shows the row only if the cached agent exists and is not off shelf;
     * the adapter is notified in every case.
     */
    public final void updateStaticChips(List<ActivitiesPayload.Activity> activityListResolved) {
        staticChipsAdapter.setActivities(activityListResolved);
        AgentInfo agentInfo = VoiceRouter.createService(AgentManagerService.class).queryCachedAgent(agentId);
        if (agentInfo != null && !isAgentOffShelf(agentInfo)) {
            showChipsArea(true);
        }
        staticChipsAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the typed text: checks network and content, clears the field, throttles repeats, stops
     * any stream, builds the intent, then lets DocSummaryService handle it or starts text
     * recognition.
     */
    public void sendText() {
        // Offline, for agents other than AgentInfo.XIAOYI_AGENT, the typed text is discarded after
        // the toast.
        if (isNetworkUnavailable()) {
            ToastUtil.showEmuiToastByResId(R.string.no_network_toast, 2000);
            inputEditText.setText("");
            return;
        }
        if (inputEditText == null || TextUtils.isEmpty(inputEditText.getText())) {
            return;
        }
        // Current speech output is cancelled before the text is read and the field is cleared.
        AppManager.SDK.cancelSpeak();
        // The text sent comes from getRecognizeText, not getText, so an empty result here aborts
        // after the field has already been cleared.
        String inputString = inputEditText.getRecognizeText();
        inputEditText.setText("");
        Intent intent = new Intent();
        if (TextUtils.isEmpty(inputString)) {
            VaLog.i(TAG, "inputString is empty");
            return;
        }
        // A second send within 400 ms under the "sendText" tag is dropped; by this point the field
        // is already empty.
        if (IaUtils.isRapidClickByTag(400, "sendText")) {
            VaLog.i(TAG, "handleSendText fast click");
            return;
        }
        VaMessageBus.ask(VaUnitName.ACTION, new VaMessage(PhoneEvent.ON_STOP_STREAM_CLICKED));
        // A non-empty bundleText marks this send as a correction: the client context carries
        // interactionId under correctedInteractionId and calledType is set to correctInput.
        boolean isCorrectionText = !TextUtils.isEmpty(bundleText);
        MemoryCache.put("isShowIcon", true);
        intent.putExtra("text", inputString);
        if (isCorrectionText) {
            intent.putExtra("client_context", VoiceContextUtil
                    .putContextElementToJson("", "System", "ClientContext",
                            "correctedInteractionId", new JsonPrimitive(interactionId)));
            intent.putExtra("calledType", "correctInput");
        }
        // Text not handled by DocSummaryService goes to recognition; in multi-window mode the
        // screen content is pre-fetched with a 1500 timeout before recognition starts, otherwise
        // it starts at once.
        if (!VoiceRouter.createService(DocSummaryService.class).processText(inputString, true, agentId)) {
            AcquireViewContentServiceManage.getInstance().clearUploadText();
            // 是否多窗口，申请页面内容
            if (ActivityUtil.isContextMultiWindow(getContext())) {
                final long recognizeTime = System.currentTimeMillis();
                AcquireViewContentServiceManage.getInstance()
                        .preObtainUploadText(
                                (object) -> onTextPreObtained(recognizeTime, intent, object),
                                1500);
            } else {
                AppManager.RECOGNIZE.startTextRecognize(intent, true);
            }
        }
        // bundleText is reset only on this path, so the early returns above leave a pending
        // correction in place for the next send.
        bundleText = "";
        CommonOperationReport.reportInteractionMotion("2", inputString.length());
    }

    /**
     * Logs how long the pre-fetch took, e.g. 320 for a send at t and a callback at t+320, then
     * starts text recognition with the intent built in sendText.
     */
    public static void onTextPreObtained(long recognizeTime, Intent intent, String screenText) {
        VaLog.d(TAG, "handleSendText preObtainNodeInfo cost {}", System.currentTimeMillis() - recognizeTime);
        AppManager.RECOGNIZE.startTextRecognize(intent, true);
    }

    /**
     * Leaves slide-up mode first, closes the keyboard only if it is recorded as shown, then
     * returns to the voice layout and clears busy.
     */
    public void hideInputSoft() {
        VaLog.d(TAG, "hideInputSoft");
        if (mainActivity2.isSlideUp()) {
            mainActivity2.exitSlideUp(false);
        }
        if (AppManager.RECOGNIZE.isSoftInputShow()) {
            InputMethodUtil.hideSoftInputFromWindow(mainActivity2, 0);
        }
        toggleBottomInputVisible(false);
        updatePushTalkState(false);
    }

    /**
     * Empties the ASR text and shows the press prompt again; called on pause, on view destruction,
     * on input clicks and in slide-up mode.
     */
    @Override
    public void clearAsrText() {
        VaLog.d(TAG, "clearAsrText");
        pushTalkViewModel.statusText.setValue("");
        // 默认展示按住说话
        pushTalkViewModel.pressVisible.setValue(true);
    }

    /**
     * Busy always disables send; idle restores sendEnabled to showPlusButton.
     */
    public final void updatePushTalkState(boolean isBusy) {
        pushTalkViewModel.busy.setValue(isBusy);
        if (isBusy) {
            pushTalkViewModel.sendEnabled.setValue(false);
        } else {
            pushTalkViewModel.sendEnabled.setValue(showPlusButton);
        }
    }

    /**
     * Only a XiaoYiAppMainActivity host is stored in mainActivity2; with any other host the field
     * stays null.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof XiaoYiAppMainActivity) {
            mainActivity2 = (XiaoYiAppMainActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so every fragment of the same activity that asks for
        // PushTalkViewModel shares this push-talk state.
        pushTalkViewModel = new ViewModelProvider(
                requireActivity()).get(PushTalkViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VaLog.trace(TAG, "onCreateView");
        // agentId comes from the arguments, falling back to the AgentInfo.XIAOYI_AGENT id when
        // absent.
        agentId = SecureIntentUtil.safeGetStringWithDefault(getArguments(), "agentId",
                AgentInfo.XIAOYI_AGENT.getId());
        binding = BottomFragmentBinding.inflate(getLayoutInflater(), container, false);
        inputAreaView = binding.getRoot();
        binding.setLifecycleOwner(this);
        // Both the outer and inner bindings observe the same view model, with this fragment as
        // binding lifecycle owner.
        binding.setViewModel(pushTalkViewModel);
        binding.innerPushTalk.setViewModel(pushTalkViewModel);
        // actionText changes are mirrored into the hint view for as long as the view lifecycle
        // lives.
        pushTalkViewModel.actionText.observe(getViewLifecycleOwner(), this::setHintText);
        setClickListeners();
        initView(inputAreaView);
        initAgentState();
        initPresenter();
        // Marking readiness last means a startAssistant arriving during the setup above is
        // deferred to onViewCreated rather than running on a half-built bar.
        isViewReady = true;
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        VaLog.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewReady = false;
        // Pairs with the registration in onStart; the ASR text is cleared so a recreated view
        // starts with the press prompt.
        VaBus.unregister(PhoneUnitName.XIAO_YI_APP, lifetimeListener);
        clearAsrText();
    }

    @Override
    public void onPause() {
        super.onPause();
        VaBus.unregister(PhoneUnitName.XIAO_YI_APP, bottomListener);
        clearAsrText();
        // Bus events stop and the keyboard-height popup closes while paused; onResume recreates
        // both.
        softInputListener.hidePopup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreated on every resume, which also reapplies login-dependent enabling and click
        // listeners.
        registerSoftInputListener();
        VaBus.register(PhoneUnitName.XIAO_YI_APP, bottomListener);
        VaLog.d(TAG, "onResume");
    }

    /**
     * 页面resume时重新注册
     */
    public void registerSoftInputListener() {
        if (getActivity() == null) {
            VaLog.i(TAG, "getActivity is null");
            return;
        }
        // Any previous popup is closed before a new listener replaces it, so only one
        // keyboard-height listener is active at a time.
        if (softInputListener != null) {
            softInputListener.hidePopup();
        }
        softInputListener = new SoftInputHeightChangeListener(getActivity());
        softInputListener.showPopup();
        softInputListener.setHeightListener(this::onKeyboardHeightChanged);
        // A one-shot flag in MemoryCache restores input visibility once; getAndRemove removes it
        // so later resumes do not apply it again.
        if (MemoryCache.contains("isInputViewVisible")) {
            boolean isInputVisible = MemoryCache.getAndRemove("isInputViewVisible", false);
            toggleBottomInputVisible(isInputVisible);
            updateInputBackground(isInputVisible);
        }
        // Login state drives the input area's enabled flag and alpha; when logged in, push talk is
        // enabled and the real click listeners replace the toast-only one.
        updateInputEnabled(inputAreaView, VoiceRouter.createService(HmsService.class).isLogin());
        // Enable push talk functionality if user is logged in
        if (VoiceRouter.createService(HmsService.class).isLogin()) {
            this.setPushTalkEnable(true);
            this.setClickListeners();
        }
    }

    public void onAgentInfoUpdate() {
        VaLog.d(TAG, "onAgentInfoUpdate");
        initStaticChips();
    }

    public final void onKeyboardHeightChanged(int height) {
        // Any positive height, meaning the keyboard is open, hides main page elements; zero does
        // nothing.
        if (height > 0) {
            mainActivity2.hideMainPageElements();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        VaLog.d(TAG, "onStart");
        // Pairs with the unregister in onDestroyView, so the lifetime listener is registered again
        // each time the fragment starts.
        VaBus.register(PhoneUnitName.XIAO_YI_APP, lifetimeListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops recognition unless the session must keep recognizing, then clears isPushTalking
        // before resetPushTalk so a late ACTION_UP is treated as an unaccepted release.
        if (!VoiceSession.shouldKeepRecognize()) {
            AppManager.SDK.stopRecognize();
        }
        isPushTalking = false;
        resetPushTalk();
        // The text field's visibility constant is saved under isInputViewVisible in the app
        // preference store.
        AppManager.BaseStorage.appSharePrefsKv.set("isInputViewVisible",
                binding.innerPushTalk.txtInput.getVisibility());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs the start action deferred by startAssistant before the view was ready; the field is
        // cleared before running so the action runs at most once.
        Runnable action = this.pendingStartAction;
        this.pendingStartAction = null;
        if (action != null) {
            action.run();
        }
    }

    public void onInputEvent(String bundleText, short interactionId) {
        this.interactionId = interactionId;
        // Only proceeds when the wave button is GONE; otherwise just the interactionId is stored
        // and the input is not opened.
        if (binding.innerPushTalk.ivBtnWave.getVisibility() != View.GONE) {
            return;
        }
        VaLog.trace(TAG, "event inputButton ");
        handleInputClick(bundleText, this.interactionId);
    }

    public final void handleInputClick(String bundleText, short interactionId) {
        // Recognition is cancelled before switching to keyboard mode so no voice result lands in
        // the field being prefilled.
        AppManager.SDK.cancelRecognize();
        // 控制输入框可见性和背景
        toggleBottomInputVisible(true);
        // 清除原有asr文本
        clearAsrText();
        // Stored so sendText can mark the next send as a correction of interactionId.
        this.bundleText = bundleText;
        VaLog.trace(TAG, "bundle text is {} interactionId is {}", bundleText, interactionId);
        // 回填bundleText
        if (!TextUtils.isEmpty(this.bundleText) && inputEditText != null) {
            // Prefilled text triggers the watcher, which marks the bar busy; the caret is placed
            // at the end.
            inputEditText.setText(this.bundleText);
            inputEditText.setSelection(this.bundleText.length());
        }
        // Reports a plain input open for empty text and a correction with its length otherwise,
        // setting the source tag to match.
        if (TextUtils.isEmpty(bundleText)) {
            CommonOperationReport.setFromSource("1");
            CommonOperationReport.reportInteractionMotion("1", 0);
        } else {
            CommonOperationReport.setFromSource("2");
            CommonOperationReport.reportInteractionMotion("3", this.bundleText.length());
        }
    }

    /**
     * Switches between keyboard and voice layout: records the keyboard flag, sets or clears the
     * input background outside slide-up mode, updates the view model and the navigation bar.
     */
    public final void toggleBottomInputVisible(boolean needShowInput) {
        VaLog.trace(TAG, "toggleBottomInputVisible {}", needShowInput);
        // The flag is recorded up front although the keyboard itself appears later, from
        // bindEditText's layout listener.
        AppManager.RECOGNIZE.setSoftInputShow(needShowInput);
        Drawable backDrawable =
                needShowInput ? ContextCompat.getDrawable(getContext(), R.drawable.shape_input_area_back) : null;
        // 上滑模式下，背景不需要改变
        if (!mainActivity2.isSlideUp()) {
            // Showing input applies the background drawable and hiding passes null, which removes
            // it; slide-up mode keeps its own background.
            inputAreaView.setBackground(backDrawable);
        }
        // Showing binds the edit text, which may show the keyboard; hiding resets speaking and
        // busy and restores sendEnabled to showPlusButton.
        if (needShowInput) {
            pushTalkViewModel.speaking.setValue(true);
            bindEditText(binding.innerPushTalk.txtInput);
        } else {
            pushTalkViewModel.speaking.setValue(false);
            pushTalkViewModel.busy.setValue(false);
            pushTalkViewModel.sendEnabled.setValue(showPlusButton);
        }
        // The navigation bar flag is true only when input is hidden and the add-more area is not
        // showing.
        if (mainActivity2 != null) {
            SystemUtil.setActivityNavigationBar(mainActivity2,
                    !needShowInput && !mainActivity2.isAddMoreShowing());
        }
    }

    /**
     * Updates the adapters only if they exist, then recolors the inner views with app-context
     * colors; binding must already be inflated.
     */
    public void setDarkMode(boolean darkMode) {
        isDarkMode = darkMode;
        if (staticChipsAdapter != null) {
            staticChipsAdapter.setDarkMode(isDarkMode);
            staticChipsAdapter.notifyDataSetChanged();
        }
        ShareListAdapter shareAdapter = (ShareListAdapter) binding.shareRv.getAdapter();
        if (shareAdapter != null) {
            shareAdapter.setDarkMode(isDarkMode);
        }
        binding.innerPushTalk.unpublishTips.setTextColor(AppConfig.getAppContext()
                .getColor(isDarkMode ? R.color.emui_color_text_tertiary_dark : R.color.emui_color_text_tertiary));
        binding.innerPushTalk.pushTalkBgLayout.setBackgroundResource(
                isDarkMode ? R.drawable.push_talk_corner_mask_dark : R.drawable.push_talk_corner_mask);
        binding.innerPushTalk.ivBtnWave.setColorFilter(AppConfig.getAppContext()
                .getColor(isDarkMode ? R.color.icon_fill_pic_color_dark : R.color.icon_fill_pic_color));
        binding.innerPushTalk.ivBtnInput.setColorFilter(AppConfig.getAppContext()
                .getColor(isDarkMode ? R.color.icon_fill_pic_color_dark : R.color.icon_fill_pic_color));
        binding.innerPushTalk.asrView.setTextColor(AppConfig.getAppContext().getColor(
                isDarkMode ? R.color.primary_text_color_with_alpha_dark : R.color.primary_text_color_with_alpha));
        binding.innerPushTalk.pushTalkHint.setTextColor(AppConfig.getAppContext().getColor(
                isDarkMode ? R.color.primary_text_color_with_alpha_dark : R.color.primary_text_color_with_alpha));
        binding.innerPushTalk.xiaoyiAppBottomAdd.setColorFilter(AppConfig.getAppContext()
                .getColor(isDarkMode ? R.color.icon_fill_pic_color_dark : R.color.icon_fill_pic_color));
        binding.innerPushTalk.txtInput.setTextColor(AppConfig.getAppContext()
                .getColor(isDarkMode ? R.color.emui_color_text_primary_dark : R.color.emui_color_text_primary));
        binding.innerPushTalk.txtInput.setHintTextColor(AppConfig.getAppContext()
                .getColor(isDarkMode ? R.color.emui_color_text_tertiary_dark : R.color.emui_color_text_tertiary));
    }

    public void updateShareMode(int shareMsgNum) {
        // Slide-up mode swaps the push-talk bar for the share list; outside it the share list is
        // hidden.
        binding.innerPushTalk.pushTalkRoot.setVisibility(mainActivity2.isSlideUp() ? View.GONE : View.VISIBLE);
        shareContainer.setVisibility(mainActivity2.isSlideUp() ? View.VISIBLE : View.GONE);
        if (mainActivity2.isSlideUp()) {
            clearAsrText();
            if (AppManager.RECOGNIZE.isSoftInputShow()) {
                InputMethodUtil.hideSoftInputFromWindow(mainActivity2, 0);
            }
            ShareListAdapter shareAdapter = (ShareListAdapter) binding.shareRv.getAdapter();
            if (shareAdapter != null) {
                // Items are enabled only when shareMsgNum is above zero; 0 dims the container to
                // 0.6 alpha and blocks clicks through hasShareData.
                shareAdapter.refreshItemsEnabled(shareMsgNum > 0);
            }
            if (shareMsgNum > 0) {
                hasShareData = true;
                shareContainer.setAlpha(1.0f);
            } else {
                hasShareData = false;
                shareContainer.setAlpha(0.6f);
            }
            // Share data is requested from the presenter each time slide-up is entered and comes
            // back through updateShareData; leaving slide-up re-registers the keyboard listener
            // and shows chips again.
            presenter.requestShareData();
            showChipsArea(false);
        } else {
            registerSoftInputListener();
            showChipsArea(true);
        }
    }

    /**
     * Replaces the share list's items; nothing happens if the list has no adapter yet.
     */
    @Override
    public void updateShareData(List<BaseShareBean> sharePayloadList) {
        ShareListAdapter shareAdapter = (ShareListAdapter) binding.shareRv.getAdapter();
        if (shareAdapter != null) {
            shareAdapter.setData(sharePayloadList);
        }
    }

    public void checkAgentOffShelf(AgentInfo agentInfo) {
        // Requires an attached main activity; for an off-shelf agent it clears the ASR text, hides
        // the chips and sets recognizing true.
        if (mainActivity2 == null) {
            return;
        }
        // 应用未上架，隐藏静态池，按钮
        if (isAgentOffShelf(agentInfo)) {
            hideChipsAndAsr();
            showChipsArea(false);
            pushTalkViewModel.recognizing.setValue(true);
        }
    }

    @Override
    public void hideChipsAndAsr() {
        clearAsrText();
    }

    @Override
    public void showVoiceBall() {
    }

    @Override
    public void startAssistant(final StartAssistantParam startAssistantParam) {
        // Runs now when the view is ready, otherwise parks the action for onViewCreated,
        // overwriting any earlier parked one.
        Runnable action = () -> this.startAssistantDelayed(startAssistantParam);
        if (this.isViewReady) {
            action.run();
        } else {
            this.pendingStartAction = action;
        }
    }

    public final void startAssistantDelayed(StartAssistantParam startAssistantParam) {
        tryStartAssistant(startAssistantParam);
    }

    /**
     * Null params or autoRecord false do nothing; when the bar is not idle it is forced back to
     * idle and this start request is dropped rather than retried.
     */
    public final void tryStartAssistant(StartAssistantParam startAssistantParam) {
        if (startAssistantParam == null) {
            VaLog.i(TAG, "tryDelayClickMicVoiceBall startAssistantParam is null!");
            return;
        }
        VaLog.d(TAG,
                "startAssistant startModel:{}, autoRecord:{}",
                startAssistantParam.getStartModel(),
                startAssistantParam.isAutoRecord());
        if (!startAssistantParam.isAutoRecord()) {
            return;
        }
        if (pushTalkViewModel.talkStatus.getValue() != TalkStatus.IDLE) {
            VaLog.d(TAG, "startAssistant talk status: {}", pushTalkViewModel.talkStatus.getValue());
            // 不是闲置则手动闲置
            isPushTalking = false;
            pushTalkViewModel.onRelease();
            IassistantMicManager.getInstance().resetState();
            showChipsArea(true);
            streamLightDrawable.pauseAnimation();
            pushTalkHintView.setText("");
            pushTalkHintView.setVisibility(View.GONE);
            return;
        }
        // The delay is getDelayTimeToRecord plus the play_respond_time timestamp minus now; e.g.
        // 500 + 10000 - 10200 gives 300 ms. With no stored time the default 0 makes it strongly
        // negative, so the post runs without waiting.
        VaLog.d(TAG, "try delay click voice ball, delayTime {}", startAssistantParam.getDelayTimeToRecord());
        // 根据TTS播放的响应时间实时计算延时的时间
        long delayTime = startAssistantParam.getDelayTimeToRecord() + 
                MemoryCache.get("play_respond_time", 0L) - System.currentTimeMillis();
        AppExecutors.getMainHandler().postDelayed(() -> {
            startMicRecognition(startAssistantParam);
        }, delayTime);
        // The timestamp is removed so a later start without fresh playback timing does not reuse
        // it.
        MemoryCache.remove("play_respond_time");
    }

    /**
     * Resets the shared mic manager before the simulated mic-ball click so the click starts from a
     * clean state.
     */
    public static void startMicRecognition(StartAssistantParam startAssistantParam) {
        IassistantMicManager.getInstance().resetState();
        IassistantMicManager.getInstance().onMicBallClick(startAssistantParam);
    }

}
