/*
 * Builds the bottom panel of an in-call assistant screen, where the user can type a reply, pick a
 * saved quick reply, tap AI suggestion chips or switch to a DTMF dial pad, with each send handed
 * to the CallBottomActionListener. One panel view, rvParentLayout, is shared by the quick-reply
 * list and the space under the soft keyboard: setSoftInputPanelHeight sizes it to the visible
 * keyboard height, and the menu, dial pad and keyboard callbacks toggle it through the flags
 * softInputShown, dialLayoutShown and currentMenuType. Every input path first checks
 * isInteractive, which needs both isWorking and a muted microphone; otherwise showMicNeededDialog
 * offers to mute. setWorking and refreshButtonStates dim or enable the controls from that state,
 * and refreshChips and updateChips rebuild the chip list from network state, call direction and
 * the auto-answer flag.
 */
package com.huawei.vassistant.callassistant.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.huawei.vassistant.callassistant.bean.QuickItemsBean;
import com.huawei.vassistant.callassistant.callmanager.CallStateManager;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingUtils;
import com.huawei.vassistant.callassistant.ui.adapter.AiCallChipsAdapter;
import com.huawei.vassistant.callassistant.ui.adapter.QuickCallAdapter;
import com.huawei.vassistant.callassistant.ui.anim.CallChipsAnim;
import com.huawei.vassistant.callassistant.ui.listener.CallBottomActionListener;
import com.huawei.vassistant.callassistant.ui.widget.AiCallChipsAnimator;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.common.widget.VaSimpleItemTouchListener;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

/**
 * 通话底部布局，包括快捷回复语列表、回复语输入框、拨号盘、发送回复语按钮、AI回复芯片和自动接听提示
 */
public class CallBottomLayout extends FrameLayout {

    /**
     * Number of offline chips that getRandomNetDisableChips picks when the resource array holds
     * more than this many entries.
     */
    private static final int MIS_THRESHOLD = 3;
    private static final String TAG = "CallBottomLayout";
    /**
     * showDialTipIfNeeded shows its tip only once the stored counter "showCallAssistantTime" has
     * reached this value.
     */
    private static final int SHOW_TIP_MAX = 2;
    /**
     * Fallback panel height in dp, converted to pixels and used by setSoftInputPanelHeight when no
     * visible input method height can be read.
     */
    private static final int MAGIC_HEIGHT = 278;
    public InputMethodManager inputMethodManager;

    public RecyclerView quickCallRecyclerView;
    public CallBottomActionListener actionListener;
    public EditText inputEditText;
    public ImageView menuIcon;
    public ImageView softInputIcon;
    /**
     * Panel that hosts the quick-reply list and also serves as the spacer under the soft keyboard;
     * its height is driven only by setSoftInputPanelHeight, and its VISIBLE state is what the
     * toggle logic reads.
     */
    public FrameLayout rvParentLayout;
    /**
     * Same list instance is handed to QuickCallAdapter in initQuickCallList, so
     * setQuickCallMsgList edits it in place rather than replacing it.
     */
    public List<QuickItemsBean> quickItems = new ArrayList<>();
    public QuickCallAdapter quickCallAdapter;
    public View sendAndVoiceView;
    public ViewGroup dialPadContainer;
    public DialPadLayout dialPadLayout;
    public ViewGroup editParentLayout;
    /**
     * Set by onSoftInputShow and cleared by onSoftInputHide; stays false in multi-window mode
     * because onSoftInputShow returns early there.
     */
    public boolean softInputShown = false;
    /**
     * Half of the isInteractive condition; when false, showMicNeededDialog does nothing at all.
     */
    public boolean isWorking = false;
    /**
     * True while the dial pad replaces the edit row; onSoftInputShow ignores keyboard events
     * during this time.
     */
    public boolean dialLayoutShown = false;
    public TextView dialInputText;
    public View dialInputHint;
    /**
     * Kept so the dialog buttons and onDetachedFromWindow can dismiss the delete confirmation and
     * drop the reference.
     */
    public AlertDialog deleteDlg;
    public AiCallChipsAdapter aiCallChipsAdapter;
    public RecyclerView callAssistantRecyclerView;
    public View autoAnswerTipsLayout;

    public View keyBoardLayout;
    public ImageView listenTipIcon;
    public AnimationDrawable listeningAnimation;
    public View editTextHolder;

    /* 点击拨号盘时的菜单状态：0 默认，1 软键盘打开，2 快捷回复语列表打开 */
    public int currentMenuType = 0;
    public HorizontalScrollView dialInputScrollView;

    public CallBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Centers the dial digits while they fit inside the scroll view and left-aligns them once they
     * overflow. It then scrolls by the full text width so the latest digit stays in view; for
     * example, text 500px wide in a 300px scroller gets START gravity and is scrolled to x=500,
     * which the scroll view clamps to its end. It reads measured widths, so it has to run after
     * layout, which is why onDialPadKeyClick posts it.
     */
    public final void alignDialInputText() {
        if (dialInputText == null || dialInputScrollView == null) {
            return;
        }
        int inputTextWidth = dialInputText.getMeasuredWidth();
        int horizontalScrollViewWidth = dialInputScrollView.getMeasuredWidth();
        if (inputTextWidth < horizontalScrollViewWidth) {
            setDialInputTextGravity(Gravity.CENTER);
        } else {
            setDialInputTextGravity(Gravity.START);
        }
        dialInputScrollView.scrollTo(inputTextWidth, 0);
    }

    /**
     * The gravity is changed only when the parent is a FrameLayout, but setLayoutParams is called
     * either way so a new layout pass is requested.
     */
    private void setDialInputTextGravity(int gravity) {
        ViewGroup.LayoutParams params = dialInputText.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((LayoutParams) params).gravity = gravity;
        }
        dialInputText.setLayoutParams(params);
    }

    /**
     * When disabled, the edit text is covered by editTextHolder, which takes taps and routes them
     * to onEditHolderClick so the user gets the mute prompt instead of a dead field.
     */
    private void setEditTextEnable(boolean enable) {
        if (inputEditText != null) {
            inputEditText.setEnabled(enable);
            inputEditText.setClickable(enable);
        }
        if (enable) {
            editTextHolder.setVisibility(GONE);
        } else {
            editTextHolder.setVisibility(VISIBLE);
        }
    }

    /**
     * The input method manager is fetched before inflation because getVisibleInputMethodHeight
     * needs it whenever the panel is sized. Calling refreshChips at the end also applies the
     * initial auto-mode layout through setShowAutoMode.
     */
    public final void initView(Context context) {
        Object systemServiceObj = getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemServiceObj instanceof InputMethodManager) {
            inputMethodManager = (InputMethodManager) systemServiceObj;
        }
        LayoutInflater.from(context).inflate(R.layout.layout_call_bottom, this);
        initInputEdit();
        menuIcon = findViewById(R.id.iv_menu);
        editParentLayout = findViewById(R.id.ll_edit_parent);
        ActivityUtil.setInsetsListener(editParentLayout, true, getContext());
        softInputIcon = findViewById(R.id.iv_soft_input);
        rvParentLayout = findViewById(R.id.fl_rv_parent);
        menuIcon.setOnClickListener(this::onMenuClick);
        softInputIcon.setOnClickListener(this::onSoftInputClick);
        initQuickCallList();
        sendAndVoiceView = findViewById(R.id.rl_send_and_voice);
        sendAndVoiceView.setOnClickListener(this::onSendClick);
        initDialPad();
        setClipToOutline(true);
        // The outline is extended by one corner radius below the view, so the bottom corners fall
        // outside the bounds and only the top two corners appear rounded.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int radius = view.getResources().getDimensionPixelOffset(R.dimen.emui_corner_radius_large);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + radius, radius);
            }
        });
        initAutoAnswerTips();
        keyBoardLayout = findViewById(R.id.key_board_ll);
        callAssistantRecyclerView = findViewById(R.id.call_assistant_ry);
        aiCallChipsAdapter = new AiCallChipsAdapter();
        callAssistantRecyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        AiCallChipsAnimator itemAnimator = new AiCallChipsAnimator();
        // Chip additions and moves animate over 500 ms and content changes over 300 ms.
        itemAnimator.setAddDuration(500);
        itemAnimator.setMoveDuration(500);
        itemAnimator.setChangeDuration(300);
        callAssistantRecyclerView.setItemAnimator(itemAnimator);
        callAssistantRecyclerView.setAdapter(aiCallChipsAdapter);
        refreshChips(VaNetWorkUtil.queryNetworkAvailable());
        callAssistantRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false));
    }

    /**
     * Chooses one of two listening animation drawables from a brand property check; the animation
     * is kept only if the drawable really is an AnimationDrawable, and switchAutoMode starts or
     * stops it.
     */
    public final void initAutoAnswerTips() {
        autoAnswerTipsLayout = findViewById(R.id.auto_answer_tips_ll);
        listenTipIcon = findViewById(R.id.iv_call_tip_listen);
        Drawable drawable;
        if (PropertyUtil.isHonorBrand()) {
            drawable = AppConfig.getAppContext().getDrawable(R.drawable.call_listening_anim_yoyo);
        } else {
            drawable = AppConfig.getAppContext().getDrawable(R.drawable.call_listening_anim);
        }
        if (drawable instanceof AnimationDrawable) {
            listeningAnimation = (AnimationDrawable) drawable;
            listenTipIcon.setImageDrawable(listeningAnimation);
        }
        TextView autoAnswerTipsTv = findViewById(R.id.auto_answer_tips);
        autoAnswerTipsTv.setText(R.string.auto_answer_mode_tip);
    }

    public final void initDialPad() {
        dialPadContainer = findViewById(R.id.ll_dial_pad);
        dialInputText = findViewById(R.id.tv_dial_input);
        dialInputHint = findViewById(R.id.dial_input_hint);
        dialPadLayout = findViewById(R.id.dial_layout);
        // Each key press is routed to onDialPadKeyClick, which plays the tone and appends the
        // character to dialInputText.
        dialPadLayout.setDialPadKeyClickListener(this::onDialPadKeyClick);
        View dialPayToSoftInput = findViewById(R.id.iv_to_softInput);
        dialPayToSoftInput.setOnClickListener(this::onDialPadToSoftInputClick);
        dialInputScrollView = findViewById(R.id.horizontal_scroll_view);
    }

    /**
     * Wires send-by-keyboard through onEditorAction and re-evaluates the send button opacity after
     * every text change.
     */
    public final void initInputEdit() {
        inputEditText = findViewById(R.id.txt_input);
        inputEditText.setOnEditorActionListener(this::onEditorAction);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSendButtonAlpha(TextUtils.isEmpty(editable));
            }
        });
        editTextHolder = findViewById(R.id.view_edittext_holder);
        editTextHolder.setOnClickListener(this::onEditHolderClick);
    }

    /**
     * The rapid-click check keeps repeated taps on the covered field from stacking several mute
     * dialogs.
     */
    private void onEditHolderClick(View view) {
        if (!isInteractive() && !IaUtils.isRapidClick()) {
            showMicNeededDialog();
        }
    }

    /**
     * The send control is at full opacity only when the panel is interactive, the text is
     * non-empty and a network is available; any failing condition leaves it at 0.4.
     */
    public final void updateSendButtonAlpha(boolean isEmpty) {
        if (!isInteractive()) {
            sendAndVoiceView.setAlpha(0.4f);
            return;
        }
        if (isEmpty) {
            sendAndVoiceView.setAlpha(0.4f);
        } else {
            if (!VaNetWorkUtil.queryNetworkAvailable()) {
                sendAndVoiceView.setAlpha(0.4f);
                return;
            }
            sendAndVoiceView.setAlpha(1.0f);
        }
    }

    /**
     * The adapter wraps the shared quickItems list, and taps and long presses arrive through
     * VaSimpleItemTouchListener instead of per-item click listeners.
     */
    public final void initQuickCallList() {
        quickCallRecyclerView = findViewById(R.id.rv);
        initQuickLayoutManager();
        quickCallAdapter = new QuickCallAdapter(quickItems);
        quickCallRecyclerView.setAdapter(quickCallAdapter);
        quickCallRecyclerView.addOnItemTouchListener(
                new VaSimpleItemTouchListener(quickCallRecyclerView, createItemClickListener()));
    }

    public final VaSimpleItemTouchListener.OnItemClickListener createItemClickListener() {
        return new VaSimpleItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                handleItemClick(view, position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                handleItemLongClick(view, position);
            }

            @Override
            public void onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                return false;
            }
        };
    }

    /**
     * Guards run in order: rapid click, then interactivity (which shows the mute prompt), then
     * item type. Only sending a reply needs the network; the add item is still handled while
     * offline.
     */
    public final void handleItemClick(View view, int position) {
        if (IaUtils.isRapidClick()) {
            VaLog.d(TAG, "handleSendText fast click");
            return;
        }
        if (!isInteractive()) {
            showMicNeededDialog();
            return;
        }
        // 类型 0 为添加新快捷回复语
        if (quickCallRecyclerView.getAdapter().getItemViewType(position) == 0) {
            if (actionListener != null) {
                actionListener.onClickAddNewButton();
            }
        } else {
            if (!VaNetWorkUtil.queryNetworkAvailable()) {
                ToastUtils.showToastSafe(AppConfig.getAppContext().getString(R.string.networt_not_connect));
                return;
            }
            sendQuickItemAt(position);
        }
    }

    /**
     * An out-of-range position yields an empty Optional from the adapter, so nothing is sent or
     * reported.
     */
    public final void sendQuickItemAt(int position) {
        quickCallAdapter.getItem(position).ifPresent(this::sendQuickItem);
    }

    /**
     * For reporting, the text itself is the reported type only if it is one of the built-in quick
     * tips; any other text is reported under a fixed user-defined label, so custom reply text is
     * not reported.
     */
    private void sendQuickItem(QuickItemsBean item) {
        if (actionListener != null) {
            actionListener.onSendText(item.getContent());
        }
        String type = item.getContent();
        if (!CallAssistantUtil.getQuickCallingTips().contains(type)) {
            type = "用户自定义回复语";
        }
        CallAssistantReportUtil.reportMotionWord("5", type, "");
    }

    /**
     * The lambda captures the Optional and the position of the pressed item, so the popup's copy
     * or delete acts on the item that was pressed at that moment.
     */
    public final void handleItemLongClick(View view, int position) {
        Optional<QuickItemsBean> itemOpt = quickCallAdapter.getItem(position);
        // 类型 0 为添加新快捷回复语，不弹出菜单
        if (!itemOpt.isPresent() || itemOpt.get().getType() == 0) {
            return;
        }
        CallAssistantReportUtil.reportMotion("6");
        TextSelectPopup popup = new TextSelectPopup(
                AppConfig.getAppContext().getString(R.string.text_select_copy),
                AppConfig.getAppContext().getString(R.string.text_select_delete));
        popup.setTextSelectClickListener((int index) ->
                handleQuickItemMenuAction(itemOpt, position, index));
        popup.showAbove(view);
    }

    private void handleQuickItemMenuAction(Optional<QuickItemsBean> itemOpt, int position, int index) {
        // 1：复制，2：删除
        if (index == 1) {
            copyToClipboard(itemOpt.get().getContent());
            CallAssistantReportUtil.reportMotion("8");
        } else if (index == 2) {
            showDeleteDialog(position);
        }
    }

    /**
     * The positive button removes the entry from the adapter and from the stored quick responses
     * using the same index, so the two lists must stay in the same order for the right stored
     * entry to be deleted.
     */
    public final void showDeleteDialog(final int position) {
        VaLog.i(TAG, "showDelDialog");
        AlertDialog.Builder delBuilder = new AlertDialogBuilder(getContext());
        delBuilder.setTitle(null);
        delBuilder.setMessage(AppConfig.getAppContext().getString(R.string.call_record_detail_delete,
                AppConfig.getAppContext().getString(R.string.call_assistant_quick_response_title)));
        delBuilder.setPositiveButton(R.string.skill_delete,
                (dialog, which) -> {
                    CallAssistantReportUtil.reportMotionCode("7");
                    if (deleteDlg != null) {
                        deleteDlg.dismiss();
                        deleteDlg = null;
                    }
                    quickCallAdapter.removeItem(position);
                    CallAssistantUtil.removeQuickResponse(position);
                    CallAssistantReportUtil.reportMotion("7");
                });
        delBuilder.setNegativeButton(android.R.string.cancel,
                (dialog, which) -> {
                    CallAssistantReportUtil.reportMotionCode("8");
                    if (deleteDlg != null) {
                        deleteDlg.dismiss();
                    }
                    deleteDlg = null;
                });
        // Outside taps do not close the dialog, so it ends only through one of its two buttons or
        // onDetachedFromWindow.
        deleteDlg = delBuilder.create();
        deleteDlg.setCanceledOnTouchOutside(false);
        deleteDlg.show();
        // The button is read after show(), once the dialog's views exist, and is then tinted red.
        Button positiveButton = deleteDlg.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(AppConfig.getAppContext().getColor(R.color.emui_badge_red));
    }

    /**
     * If the clipboard service is not a ClipboardManager, nothing is copied and no toast is shown.
     */
    public final void copyToClipboard(String text) {
        ClassUtil.castNonNullToOptional(AppConfig.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE),
                ClipboardManager.class).ifPresent(systemService -> copyTextToClipboard(text, systemService));
    }

    private static void copyTextToClipboard(String text, ClipboardManager systemService) {
        systemService.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtils.showToastSafe(AppConfig.getAppContext().getString(R.string.copy_url_success));
    }

    private void onMenuClick(View view) {
        handleClickMenu();
    }

    /**
     * Toggles the quick-reply list. If the keyboard is up or the panel is closed, the dial pad is
     * hidden, the panel is opened at keyboard height with the list shown, and the keyboard is
     * dismissed. Otherwise the list is already open without a keyboard, so the panel is closed.
     */
    public final void handleClickMenu() {
        if (!isInteractive()) {
            VaLog.d(TAG, "handleClickMenu but not click");
            showMicNeededDialog();
            return;
        }

        if (softInputShown || rvParentLayout.getVisibility() != VISIBLE) {
            dialPadContainer.setVisibility(GONE);
            setSoftInputPanelHeight(true);
            quickCallRecyclerView.setVisibility(VISIBLE);
            InputMethodUtil.hideSoftInputFromWindow(inputEditText, 0);
            return;
        }

        setSoftInputPanelHeight(false);
    }

    private void onSoftInputClick(View view) {
        showDialLayout();
    }

    /**
     * Records what was open before the dial pad took over so restoreEditLayout can bring it back:
     * keyboard (1, only outside multi-window), quick-reply list (2) or nothing (0). The dial text
     * is then cleared and centered, and the edit row, panel and keyboard are hidden.
     */
    public final void showDialLayout() {
        VaLog.d(TAG, "handleShowDialLayout");
        if (softInputShown && !ActivityUtil.isContextMultiWindow(getContext())) {
            currentMenuType = 1;
        } else if (rvParentLayout.getVisibility() == VISIBLE) {
            currentMenuType = 2;
        } else {
            currentMenuType = 0;
        }
        VaLog.i(TAG, "handleShowDialLayout currentMenuTypeWhenClickDial {}", currentMenuType);
        dialInputText.setText("");
        setDialInputTextGravity(Gravity.CENTER);
        dialLayoutShown = true;
        dialPadContainer.setVisibility(VISIBLE);
        dialInputHint.setVisibility(VISIBLE);
        editParentLayout.setVisibility(GONE);
        setSoftInputPanelHeight(false);
        InputMethodUtil.hideSoftInputFromWindow(inputEditText, 0);
        CallAssistantReportUtil.reportMotion("10");
    }

    private void onSendClick(View view) {
        sendInputText();
    }

    /**
     * Checks run in order: rapid click, interactivity, empty text, then network; the field is
     * cleared only after the text has been handed to the listener.
     */
    public final void sendInputText() {
        if (IaUtils.isRapidClick()) {
            VaLog.d(TAG, "handleSendText fast click");
            return;
        }
        if (!isInteractive()) {
            showMicNeededDialog();
            return;
        }
        if (TextUtils.isEmpty(inputEditText.getText())) {
            return;
        }
        if (!VaNetWorkUtil.queryNetworkAvailable()) {
            ToastUtils.showToastSafe(AppConfig.getAppContext().getString(R.string.networt_not_connect));
            return;
        }
        CallAssistantReportUtil.reportMotion("16");
        if (actionListener != null) {
            actionListener.onSendText(inputEditText.getText().toString());
        }
        if (inputEditText != null) {
            inputEditText.setText("");
        }
    }

    private void onDialPadToSoftInputClick(View view) {
        dialLayoutShown = false;
        restoreEditLayout();
    }

    /**
     * For type 2 the panel was closed by showDialLayout, so handleClickMenu takes its opening
     * branch and shows the list again. Any report left pending by dial key presses is flushed
     * here.
     */
    public final void restoreEditLayout() {
        dialPadContainer.setVisibility(GONE);
        editParentLayout.setVisibility(VISIBLE);
        if (currentMenuType == 1) {
            showSoftInputPanel();
        }
        if (currentMenuType == 2) {
            handleClickMenu();
        }
        CallAssistantReportUtil.reportPendingState();
    }

    /**
     * Send and Done IME actions send the text, and so does a raw Enter key event. Any other action
     * returns false so the system handles it as usual.
     */
    private boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i != EditorInfo.IME_ACTION_SEND
                && i != EditorInfo.IME_ACTION_DONE) {
            if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                sendInputText();
                return true;
            }

            return false;
        }

        sendInputText();
        return true;
    }

    /**
     * The tone is started and stopped right away, one short tone per key. Alignment is posted so
     * it runs after the new text has been measured, and the report is marked pending until the
     * dial pad is closed or the view is detached.
     */
    private void onDialPadKeyClick(Character dtmf) {
        CallStateManager.getInstance().playDtmfTone(dtmf);
        CallStateManager.getInstance().stopDtmfTone();
        dialInputHint.setVisibility(GONE);
        dialInputText.setVisibility(VISIBLE);
        dialInputText.setText(dialInputText.getText() + dtmf.toString());
        dialInputText.post(this::scrollDialInputToEnd);
        CallAssistantReportUtil.setReportPending(true);
        VaBus.post(PhoneUnitName.CALL_ASSISTANT,
                new VaMessage(CallAssistantEvent.REMOVE_WAITING_CHIPS));
    }

    private void scrollDialInputToEnd() {
        alignDialInputText();
    }

    private void refreshMenuState() {
        refreshButtonStates();
    }

    /**
     * Focus is requested even with a hardware keyboard attached, but the soft keyboard is
     * requested only when none is present. Outside multi-window the panel is then sized to the
     * keyboard height and the list made INVISIBLE, so the panel only reserves space under the
     * keyboard.
     */
    public final void showSoftInputPanel() {
        if (IaUtils.isRapidClick()) {
            return;
        }
        if (!isInteractive()) {
            return;
        }
        inputEditText.setFocusable(true);
        inputEditText.requestFocus();
        if (getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            VaLog.d(TAG, "hard keyboard working");
        } else {
            VaLog.d(TAG, "showSoftInput actual");
            InputMethodUtil.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
            if (!ActivityUtil.isContextMultiWindow(getContext())) {
                setSoftInputPanelHeight(true);
                quickCallRecyclerView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Confirming mutes the microphone through CallStateManager, which is the other condition
     * isInteractive needs.
     */
    public final void showMicNeededDialog() {
        if (!isWorking) {
            VaLog.e(TAG, "showMsgDialog but isWorking false");
            return;
        }
        new AlertDialogBuilder(getContext())
                .setMessage(R.string.dialog_msg_need_open_mic)
                .setNegativeButton(R.string.dialog_need_open_mic_cancel,
                        (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.dialog_need_open_mic_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CallStateManager.getInstance().setMicMute(true);
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Opening the panel to keyboard height keeps the bottom layout above the keyboard; this is
     * skipped while the dial pad is shown and in multi-window mode.
     */
    public void onSoftInputShow() {
        VaLog.i(TAG, "onSoftInputShow currentMenuTypeWhenClickDial {}", currentMenuType);
        if (dialLayoutShown) {
            return;
        }

        if (ActivityUtil.isContextMultiWindow(getContext())) {
            return;
        }

        softInputShown = true;
        CallAssistantReportUtil.reportMotion("17");
        setSoftInputPanelHeight(true);
    }

    /**
     * The panel is collapsed only if the quick-reply list is not visible, meaning it was just the
     * keyboard spacer; an open list keeps its panel.
     */
    public void onSoftInputHide() {
        VaLog.i(TAG, "onSoftInputHide currentMenuTypeWhenClickDial {}", currentMenuType);
        softInputShown = false;
        if (quickCallRecyclerView.getVisibility() != VISIBLE) {
            setSoftInputPanelHeight(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hideChildLayoutInMultiWindow();
    }

    /**
     * In multi-window mode the keyboard-height spacer is never used, so the panel is collapsed and
     * an open dial pad is replaced by the edit row.
     */
    public final void hideChildLayoutInMultiWindow() {
        if (!ActivityUtil.isContextMultiWindow(getContext())) {
            return;
        }
        VaLog.d(TAG, "hideChildLayoutWhenInMultiWindowMode");
        setSoftInputPanelHeight(false);
        // dialLayoutShown is cleared with the dial pad, so later keyboard show events are handled.
        if (dialLayoutShown) {
            dialLayoutShown = false;
            dialPadContainer.setVisibility(GONE);
            editParentLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * A quick-reply list open without the keyboard is closed first; only when it is not open is an
     * open dial pad closed and its pending report flushed.
     */
    public void hideLayoutsIfNeeded() {
        if (!softInputShown && rvParentLayout.getVisibility() == VISIBLE) {
            setSoftInputPanelHeight(false);
        } else if (dialLayoutShown) {
            dialLayoutShown = false;
            dialPadContainer.setVisibility(GONE);
            editParentLayout.setVisibility(VISIBLE);
            setSoftInputPanelHeight(false);
            CallAssistantReportUtil.reportPendingState();
        }
    }

    /**
     * Clicking the keyboard icon opens the dial pad through onSoftInputClick.
     */
    private void performEditTextClick(View view) {
        softInputIcon.performClick();
    }

    /**
     * The panel is collapsed only when it was sized for the keyboard; an open list with no
     * keyboard is left alone.
     */
    public void hideSoftInputAndPanel() {
        InputMethodUtil.hideSoftInputFromWindow(inputEditText, 0);
        if (softInputShown && rvParentLayout != null && rvParentLayout.getVisibility() != GONE) {
            setSoftInputPanelHeight(false);
        }
    }

    /**
     * Showing returns early when the panel is already visible at the target height, which avoids a
     * needless relayout. Hiding sets both height 0 and GONE, so any later visibility check sees
     * the panel as closed.
     */
    public final void setSoftInputPanelHeight(boolean isShow) {
        if (isShow) {
            int visibleInputMethodHeight = getVisibleInputMethodHeight(IaUtils.dpToPx(getContext(), MAGIC_HEIGHT));
            if (rvParentLayout.getVisibility() == VISIBLE && visibleInputMethodHeight == rvParentLayout.getHeight()) {
                return;
            }
            ViewGroup.LayoutParams params = rvParentLayout.getLayoutParams();
            params.height = visibleInputMethodHeight;
            rvParentLayout.setLayoutParams(params);
            rvParentLayout.setVisibility(VISIBLE);
        } else {
            ViewGroup.LayoutParams params = rvParentLayout.getLayoutParams();
            params.height = 0;
            rvParentLayout.setLayoutParams(params);
            rvParentLayout.setVisibility(GONE);
        }
    }

    /**
     * Uses the visible input method window height when it is positive; a zero or negative result,
     * for example when no keyboard is up, falls back to the caller's default.
     */
    public final int getVisibleInputMethodHeight(int defaultHeight) {
        EmuiService emuiService = VoiceRouter.createService(EmuiService.class);
        int visibleInputMethodHeight = emuiService.getInputMethodWindowVisibleHeight(inputMethodManager);
        if (visibleInputMethodHeight > 0) {
            return visibleInputMethodHeight;
        }
        return defaultHeight;
    }

    /**
     * 延时恢复菜单状态
     */
    public void restoreMenuDelayed() {
        // After 400 ms, refreshButtonStates re-reads the mute and working state and re-applies
        // enabled state and opacity.
        AppExecutors.getMainHandler().postDelayed(this::refreshMenuState, 400);
    }

    /**
     * 初始化布局管理器
     */
    public void initQuickLayoutManager() {
        // Tablets in landscape get a two-column grid; everything else gets a vertical list.
        RecyclerView.LayoutManager layoutManager;
        if (IaUtils.isTabletDevice() && IaUtils.isLandscape()) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            layoutManager = gridLayoutManager;
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            layoutManager = linearLayoutManager;
        }
        quickCallRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Without animation the views are switched directly. Auto mode hides the chips and keyboard
     * row and shows the listening tip; leaving it reverses that, resets the edit row translation
     * and redraws the chips. With animation the cross-fade is left to CallChipsAnim, and entering
     * auto mode also dismisses the soft keyboard.
     */
    public void switchAutoMode(boolean isAutoMode, boolean needAnim) {
        if (!needAnim) {
            if (isAutoMode) {
                callAssistantRecyclerView.setVisibility(View.INVISIBLE);
                autoAnswerTipsLayout.setVisibility(View.VISIBLE);
                keyBoardLayout.setVisibility(View.INVISIBLE);
                if (listeningAnimation != null) {
                    listeningAnimation.start();
                }
            } else {
                callAssistantRecyclerView.setVisibility(View.VISIBLE);
                autoAnswerTipsLayout.setVisibility(View.INVISIBLE);
                keyBoardLayout.setVisibility(View.VISIBLE);
                if (listeningAnimation != null) {
                    listeningAnimation.stop();
                }
                aiCallChipsAdapter.notifyDataSetChanged();

                editParentLayout.setTranslationY(0);
                CallChipsAnim.showRecyclerViews(callAssistantRecyclerView);
            }
            return;
        }
        if (isAutoMode) {
            ViewGroup parent = findViewById(R.id.fl_chips_root);
            CallChipsAnim.showEditFromChips(this, callAssistantRecyclerView, parent, autoAnswerTipsLayout);
            InputMethodUtil.hideSoftInputFromWindow(inputEditText, 0);
            if (listeningAnimation != null) {
                listeningAnimation.start();
            }
        } else {
            ViewGroup parent = findViewById(R.id.fl_chips_root);
            keyBoardLayout.setVisibility(View.VISIBLE);
            CallChipsAnim.showChipsFromEdit(this, callAssistantRecyclerView, parent, autoAnswerTipsLayout);
            if (listeningAnimation != null) {
                listeningAnimation.stop();
            }
        }
    }

    /**
     * On incoming calls refreshChips and updateChips put a header chip at index 0, so new chips
     * are given position 1 to keep the header first.
     */
    private int getAnimatorStartPosition() {
        return CallAssistantUtil.isIncomingCall() ? 1 : 0;
    }

    /**
     * Builds the new list as an optional header chip, chosen by auto-answer state, followed by the
     * non-empty entries of chips, then scrolls the row back to its first chip.
     */
    public void updateChips(List<String> chips) {
        if (aiCallChipsAdapter == null) {
            VaLog.e(TAG, "aiCallChipsAdapter is null");
            return;
        }
        int oldSize = aiCallChipsAdapter.getItemCount();
        List<String> curChips = new ArrayList<String>();
        if (CallAssistantUtil.isIncomingCall()) {
            if (aiCallChipsAdapter.isAutoAnswering()) {
                curChips.add(CallAssistantSettingUtils.getStringWithCurrentName(R.string.chips_one_other));
            } else {
                curChips.add(CallAssistantSettingUtils.getStringWithCurrentName(R.string.chips_one));
            }
        }
        for (String e : chips) {
            if (TextUtils.isEmpty(e)) {
                continue;
            }
            curChips.add(e);
        }
        // newSize counts the non-empty incoming chips plus the header slot on
        // incoming calls. With a header, chips a and b, and oldSize 5, newSize is 3. Two blanks
        // are appended, then indices 4 and 3 are removed, which leaves header, a and b.
        int newSize = curChips.size();
        if (oldSize != newSize && oldSize > newSize) {
            for (int i = 0; i < oldSize - newSize; i++) {
                curChips.add("");
            }
            for (int i = oldSize; i > newSize; i--) {
                curChips.remove(i - 1);
            }
            aiCallChipsAdapter.setChips(curChips);
        } else {
            aiCallChipsAdapter.setChips(curChips);
        }
        Optional.ofNullable(callAssistantRecyclerView)
                .map(RecyclerView::getLayoutManager)
                .ifPresent(CallBottomLayout::resetAiChipsScroll);
    }

    private static void resetAiChipsScroll(RecyclerView.LayoutManager layoutManager) {
        layoutManager.scrollToPosition(0);
    }

    /**
     * 根据网络情况刷新AI回复芯片
     *
     * @param isNetAvailable 网络是否可用
     */
    public void refreshChips(boolean isNetAvailable) {
        if (aiCallChipsAdapter == null) {
            VaLog.e(TAG, "aiCallChipsAdapter is null");
            return;
        }
        List<String> curChips = new ArrayList<String>();
        if (!isNetAvailable) {
            VaLog.e(TAG, "refreshChips net disable");
            curChips.add(CallAssistantSettingUtils.getStringWithCurrentName(R.string.continue_record));
            curChips.addAll(getRandomNetDisableChips());
            setShowAutoMode(false);
        } else {
            if (CallAssistantUtil.isIncomingCall()) {
                if (aiCallChipsAdapter.isAutoAnswering()) {
                    curChips.add(CallAssistantSettingUtils.getStringWithCurrentName(R.string.chips_one_other));
                } else {
                    curChips.add(CallAssistantSettingUtils.getStringWithCurrentName(R.string.chips_one));
                }
            }
            VaLog.i(TAG, "isCallAssistantAutoAnswer:{}",
                    VoiceSession.isCallAssistantAutoAnswer());
            setShowAutoMode(VoiceSession.isCallAssistantAutoAnswer());
        }
        aiCallChipsAdapter.setChips(curChips);
        Optional.ofNullable(callAssistantRecyclerView)
                .map(RecyclerView::getLayoutManager)
                .ifPresent(CallBottomLayout::resetChipsScroll);
    }

    /**
     * 获取无网状态文案
     *
     * @return 无网状态文案
     */
    public final List<String> getRandomNetDisableChips() {
        String[] arr = getResources().getStringArray(R.array.net_disable_chips);
        int length = arr.length;
        if (length <= MIS_THRESHOLD) {
            return Arrays.asList(arr.clone());
        }
        Random random = new SecureRandom();
        Set<Integer> set = new HashSet<Integer>(MIS_THRESHOLD);
        while (set.size() != MIS_THRESHOLD) {
            int index = random.nextInt(length);
            set.add(index);
        }
        List<String> result = new ArrayList<String>(MIS_THRESHOLD);
        set.forEach(
                index -> {
                    result.add(arr[index]);
                });
        return result;
    }

    /**
     * 设置底端动作监听
     *
     * @param listener 用户动作监听对象
     */
    public void setCallBottomActionListener(CallBottomActionListener listener) {
        actionListener = listener;
    }

    /**
     * 设置回复消息列表
     *
     * @param quickCallMsgList 消息列表
     */
    public void setQuickCallMsgList(List<String> quickCallMsgList) {
        if (quickCallMsgList == null || quickCallMsgList.size() == 0) {

            return;
        }
        quickItems.clear();
        List<QuickItemsBean> quickList = new ArrayList<QuickItemsBean>();
        for (int i = 0; i < quickCallMsgList.size(); i++) {
            QuickItemsBean bean = new QuickItemsBean();
            // 类型 1 为快捷回复语
            bean.setType(1);
            bean.setContent(quickCallMsgList.get(i));
            quickList.add(bean);
        }
        QuickItemsBean bean = new QuickItemsBean();
        // 类型 0 为添加新快捷回复语
        bean.setType(0);
        quickList.add(bean);
        quickItems.addAll(quickList);
        if (quickCallAdapter != null) {
            quickCallAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置高效通话模式
     *
     * @param isAutoMode 是否是高效聊天模式
     */
    public void setShowAutoMode(boolean isAutoMode) {
        switchAutoMode(isAutoMode, false);
    }

    /**
     * 设置本组件状态
     *
     * @param isWorking 是否处于工作状态
     */
    public void setWorking(boolean isWorking) {
        VaLog.d(TAG, "setWorking {}", this.isWorking);
        this.isWorking = isWorking;
        refreshButtonStates();
        aiCallChipsAdapter.setAutoAnswerEnabled(this.isWorking);
        if (isWorking) {
            callAssistantRecyclerView.setAlpha(1);
        } else {
            callAssistantRecyclerView.setAlpha(0.4f);
        }
    }

    /**
     * After the insert the row scrolls to position 0 so the beginning of the chip list is in view.
     */
    public void addChipText(String text) {
        if (aiCallChipsAdapter == null) {
            VaLog.e(TAG, "aiCallChipsAdapter is null");
            return;
        }
        aiCallChipsAdapter.addChip(text, getAnimatorStartPosition());
        Optional.ofNullable(callAssistantRecyclerView)
                .map(RecyclerView::getLayoutManager)
                .ifPresent(CallBottomLayout::scrollManagerToTop);
    }

    private static void scrollManagerToTop(RecyclerView.LayoutManager manager) {
        manager.scrollToPosition(0);
    }

    private static void resetChipsScroll(RecyclerView.LayoutManager layoutManager) {
        layoutManager.scrollToPosition(0);
    }

    /**
     * True only when the microphone is muted and the component is working; either one false
     * disables every input path.
     */
    public final boolean isInteractive() {
        boolean micState = CallStateManager.getInstance().isMicMute();
        VaLog.d(TAG, "canClickable {}  isWorking {}", micState, isWorking);
        return micState && isWorking;
    }

    /**
     * Returns early until the views are inflated. When not interactive, the controls dim to 0.4,
     * an open panel is collapsed and the keyboard is dismissed, then setEditTextEnable covers or
     * uncovers the edit field.
     */
    public final void refreshButtonStates() {
        if (menuIcon == null || sendAndVoiceView == null || rvParentLayout == null) {
            return;
        }
        boolean clickable = isInteractive();
        aiCallChipsAdapter.setChipsEnabled(clickable);
        aiCallChipsAdapter.notifyDataSetChanged();
        if (clickable) {
            menuIcon.setAlpha(1.0f);
            if (VaNetWorkUtil.queryNetworkAvailable() && !TextUtils.isEmpty(inputEditText.getText())) {
                sendAndVoiceView.setAlpha(1.0f);
            } else {
                sendAndVoiceView.setAlpha(0.4f);
            }
            rvParentLayout.setAlpha(1.0f);
        } else {
            menuIcon.setAlpha(0.4f);
            sendAndVoiceView.setAlpha(0.4f);
            rvParentLayout.setAlpha(0.4f);
            if (rvParentLayout.getVisibility() == VISIBLE) {
                setSoftInputPanelHeight(false);
            }
            if (softInputShown) {
                InputMethodUtil.hideSoftInputFromWindow(inputEditText, 0);
            }
        }
        setEditTextEnable(clickable);
    }

    /**
     * Dismissing here keeps the delete dialog from outliving the view, and any dial-pad report
     * still pending is flushed.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (deleteDlg != null) {
            deleteDlg.dismiss();
            deleteDlg = null;
        }
        CallAssistantReportUtil.reportPendingState();
    }

    /**
     * The tip is shown at most once: only after the stored count reaches SHOW_TIP_MAX, never in
     * auto-answer mode, and the shown flag is saved before the popup appears. The popup's action
     * clicks the keyboard icon, which opens the dial pad.
     */
    public void showDialTipIfNeeded(Activity activity) {
        if (activity == null) {
            return;
        }
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appSharePrefsKv;
        if (kv.getInt("showCallAssistantTime", 0) < SHOW_TIP_MAX) {
            return;
        }
        if (VoiceSession.isCallAssistantAutoAnswer()) {
            return;
        }
        if (kv.getBoolean("showClickDialTip", false)) {
            return;
        }
        kv.set("showClickDialTip", true);
        new CallTipsPopup().show(activity, softInputIcon,
                AppConfig.getAppContext().getResources().getString(R.string.tips_show_dial),
                this::performEditTextClick);
    }
}
