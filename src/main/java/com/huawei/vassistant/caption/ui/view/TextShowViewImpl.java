/*
 * Runs a floating caption window. It inflates the main layout once and adds itself to the
 * WindowManager. The inflated view is only inserted after the first layout pass with a non-zero
 * height, so that the chosen layouter can place it. Recognition results, typed user text and tip
 * messages go into a RecyclerView backed by ShowTextAdapter. A main-thread Handler runs the
 * delayed tasks: auto-scroll, tip clearing, guide tips and the idle timeout that collapses the
 * bars. Window size and position are saved into a BaseLayouter picked from fold mode and
 * orientation, which later relayouts and soft-input handling read back, and init must run before
 * any other call.
 */
package com.huawei.vassistant.caption.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.TouchUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.CaptionStatusObserver;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.logic.ability.CaptionAsrResultBean;
import com.huawei.vassistant.caption.logic.acquisition.CaptionAudioSource;
import com.huawei.vassistant.caption.reortcaption.AiSubtitleReportUtils;
import com.huawei.vassistant.caption.thirdparty.AiSubtitleThirdSettingsCachedInfo;
import com.huawei.vassistant.caption.ui.AiSubtitleCallingDialog;
import com.huawei.vassistant.caption.ui.bean.AiSubtitleSettingParams;
import com.huawei.vassistant.caption.ui.bean.DialogSentence;
import com.huawei.vassistant.caption.ui.dialog.AlertDialogManager;
import com.huawei.vassistant.caption.ui.dialog.LanguageTypeDialog;
import com.huawei.vassistant.caption.ui.listener.BottomBarTouchListenerImpl;
import com.huawei.vassistant.caption.ui.listener.FloatViewKeyEventReceiver;
import com.huawei.vassistant.caption.ui.listener.LeftRightBarTouchListenerImpl;
import com.huawei.vassistant.caption.ui.listener.ScreenChangeObservable;
import com.huawei.vassistant.caption.ui.listener.SimpleItemClickListenerImpl;
import com.huawei.vassistant.caption.ui.listener.TopBarTouchListenerImpl;
import com.huawei.vassistant.caption.ui.view.adapter.ShowTextAdapter;
import com.huawei.vassistant.caption.ui.view.animator.BarAnimator;
import com.huawei.vassistant.caption.ui.view.animator.CaptionScroller;
import com.huawei.vassistant.caption.ui.view.animator.RecordImageViewAnimator;
import com.huawei.vassistant.caption.ui.view.layouter.BaseLayouter;
import com.huawei.vassistant.caption.ui.view.layouter.LandscapeLayouter;
import com.huawei.vassistant.caption.ui.view.layouter.PortraitLayouter;
import com.huawei.vassistant.caption.ui.view.layouter.ResizeableWindowInterface;
import com.huawei.vassistant.caption.ui.view.layouter.UnfoldLayouter;
import com.huawei.vassistant.caption.ui.window.CaptionPresenter;
import com.huawei.vassistant.caption.util.AiCaptionViewHelper;
import com.huawei.vassistant.caption.util.CaptionKeyUtils;
import com.huawei.vassistant.caption.util.CaptionSettingUtil;
import com.huawei.vassistant.caption.util.CaptionUtil;
import com.huawei.vassistant.caption.util.SpacesItemDecoration;
import com.huawei.vassistant.caption.util.VibrateHelper;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.SystemBroadcastUtil;
import com.huawei.vassistant.platform.ui.common.util.BadgeFactory;
import com.huawei.vassistant.platform.ui.common.util.BadgeView;
import com.huawei.vassistant.platform.ui.common.util.StringUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;
import com.huawei.vassistant.platform.ui.util.TextViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class TextShowViewImpl extends FrameLayout implements TextShowView, CustomPopupView.PopupListListener,
        ResizeableWindowInterface, AlertDialogManager.AlertDialogOwner, AiSubtitleCallingDialog.DialogCallback {
    /**
     * Message ids for uiHandler. Most senders remove the same id before posting it again, so a
     * repeated trigger restarts the delay instead of stacking a second message.
     */
    private static final int MSG_HANDLE_AUTO_SCROLL = 1;

    private static final int MSG_HANDLE_CLEAR_TIPS = 2;

    private static final int MSG_HANDLE_SHOW_SWITCH_AUDIO = 3;

    private static final int MSG_HANDLE_SHOW_MAX_TIME_TIPS = 4;

    private static final int MSG_HANDLE_NO_SPEAK_TIMEOUT = 5;

    private static final int MSG_HANDLE_LONG_CLICK_DELAY = 7;

    private static final int MSG_HANDLE_CLICK_RECORD_DELAY = 6;

    private static final int MSG_HANDLE_VOICE_BALL_DELAY = 8;

    /**
     * Divisor in removeTimeOutItem that turns a sentence age in milliseconds into whole seconds
     * before it is compared with MAX_TIMEOUT_VALUE.
     */
    private static final int ONE_SECOND_TO_MILLISECOND = 1000;

    /**
     * Age limit in seconds for kept sentences: 12600 s is 3.5 hours. removeTimeOutItem drops the
     * leading sentences whose age reaches this value.
     */
    private static final int MAX_TIMEOUT_VALUE = 12600;

    /**
     * Delay in milliseconds before the progress animation replaces the idle avatar after a tap.
     * setVoiceBallState removes the pending message, so when listening starts within 300 ms the
     * animation never plays.
     */
    private static final int VOICE_BALL_DELAY_TIME = 300;

    /**
     * Shared 3 s delay: it clears a bottom tip after setTipTextAndDelayRemove, and it is the wait
     * before the click-record guide tip once acquisition stops.
     */
    private static final long RECORD_IMAGE_TIP_DELAY_TIME = 3000;

    private static final long ONE_SECOND = 1000;

    /**
     * 12600 × 1000 = 12,600,000 ms, the same 3.5-hour span as MAX_TIMEOUT_VALUE, used to schedule
     * the max-time guide tip.
     */
    private static final long MAX_TIME_TIP_DELAY_TIME = 12600 * ONE_SECOND;

    /**
     * Idle period after a touch ends, or after acquisition starts, before the bars may collapse
     * through MSG_HANDLE_NO_SPEAK_TIMEOUT.
     */
    private static final long NO_SPEAK_TIME_OUT = 3000;

    /**
     * 30 s wait before the long-click guide tip on the caption list. It is only scheduled when the
     * list holds real content.
     */
    private static final long LONG_CLICK_TIP_DELAY_TIME = 30000;

    private static final String TAG = "TextShowViewImpl";

    private WindowManager windowManager;

    private RecyclerView recyclerView;

    private SimpleItemTouchListener itemTouchListener;

    private ImageView settingsButton;

    private ImageView micButton;

    private ImageView closeButton;

    private ImageView keyboardButton;

    private ImageView sendButton;

    private LinearLayoutManager layoutManager;

    private ShowTextAdapter adapter;

    private HwOverScrollLayout overScrollLayout;

    private TopBarDragViewGroup topBar;

    private View contentView;

    private BottomBarDragViewGroup bottomBar;

    private ImageView statusImageView;

    private ProgressBar progressBar;

    private TextView statusTextView;

    private HwEditText editText;

    private View mainView;

    private View keyboardView;

    private BottomBarDragViewGroup editBarLayout;

    private LeftRightBarDragViewGroup rightBar;

    private LeftRightBarDragViewGroup leftBar;

    private TextView languageText;

    /**
     * True while acquisition runs. It blocks the record-tap path and the voice-ball animation, and
     * it is one of the conditions in canShowIdleTips.
     */
    private boolean voiceBallListening = false;

    /**
     * Passed to RecordImageViewAnimator.crossFadeText as its animate flag. Once set to true by a
     * button or voice-ball action, nothing here sets it back to false.
     */
    private boolean tipAnimating = false;

    /**
     * True while the user has scrolled the list themselves. New tips, typed text and captions
     * scroll to the bottom only while it is false. MSG_HANDLE_AUTO_SCROLL clears it, and a drag
     * sets it again.
     */
    private boolean autoScrollEnabled = true;

    private FrameLayout bigWindowLayout;

    private BadgeView badgeView;

    private CaptionPresenter presenter;

    private ContextThemeWrapper themeContext;

    /**
     * Set while the calling-tips dialog is open. hideInputBar then keeps the edit bar visible, and
     * any key event or dialog dismissal resets it.
     */
    private boolean callingDialogShowing = false;

    private ImageView callingTipsButton;

    /**
     * Handle returned by TouchUtil.registerInsetsListener. remove() passes it back to unregister,
     * and it stays null when registration gave nothing.
     */
    private Object touchHandle;

    private ViewRestrictBase viewRestrict;

    private AnimatorSet progressAnimator;

    private View listenTipLayout;

    private TextView listenTipText;

    private ImageView listenTipImage;

    private VibrateHelper vibrateHelper;

    private BaseLayouter layouter;

    private View dragView;

    /**
     * Timestamps of the last press and release on the edit field. Their difference decides whether
     * the paste popup opens.
     */
    private long touchDownTime;

    private long touchUpTime;

    private FloatViewKeyEventReceiver keyEventReceiver;

    /**
     * Paired with keyEventReceiver so that unregisterReceiver2 only calls unregisterReceiver for a
     * receiver this view registered.
     */
    private boolean receiverRegistered;

    /**
     * Window layout params shared by the input bar, the screen-light toggle and the initial
     * addView. The flags are rewritten on each input-bar show or hide before updateViewLayout.
     */
    private WindowManager.LayoutParams inputLayoutParams;

    private GuideTipsPresenter guideTipsPresenter;

    private ScreenChangeObservable screenChangeObservable;

    /**
     * Display mode seen at the last layouter rebuild. updateLayoutModeIfChanged compares against
     * it to avoid recreating the layouter needlessly.
     */
    private int lastLayoutMode;

    private int lastOrientation;

    /**
     * Display mode before the current configuration change. The transition between modes 2 and 1
     * on foldables picks which delayed relayout runs.
     */
    private int lastScreenMode;

    private BarAnimator barAnimator;

    private AiSubtitleCallingDialog callingDialog;

    /**
     * Time the global layout listener was added. The listener removes itself on the first non-zero
     * layout that arrives more than one second later.
     */
    private long initTime;

    /**
     * Last observed non-zero height of this view. Zero means the first layout has not finished
     * yet, and init resets it to zero so a re-init runs notifyLayoutFinished again.
     */
    private int cachedRecyclerHeight;

    /**
     * Pixel height of the top and bottom bars together, read from a dimension in init. It is
     * subtracted from the window height to get the content height while the bars show.
     */
    private int topBottomBarHeight;

    /**
     * Settings snapshot from the last time refreshBottomTips reported a change. Later snapshots
     * are compared field by field against it to choose which tip to show.
     */
    private AiSubtitleSettingParams settingParams;

    /**
     * Read from the settingFirst key, defaulting to true. When set, updateBadge draws a red dot on
     * the settings button.
     */
    private boolean settingFirstEnabled;

    private CustomPopupView popupView;

    private AlertDialogManager alertDialogManager;

    /**
     * Main-looper handler for every delayed UI task below. Messages still queued after remove()
     * can run against a detached view, so handlers check for null where they can.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VaLog.d(TAG, "what : {}", msg.what);
            switch (msg.what) {
                case MSG_HANDLE_AUTO_SCROLL:
                    // The flag is cleared even when the list is empty, so the next added tip or
                    // caption scrolls to the bottom.
                    autoScrollEnabled = false;
                    if (recyclerView == null || adapter.getItemCount() <= 0) {
                        break;
                    }

                    scrollToBottom();
                    break;
                case MSG_HANDLE_CLEAR_TIPS:
                    clearTipsText();
                    break;
                case MSG_HANDLE_SHOW_SWITCH_AUDIO:
                    guideTipsPresenter.showSwitchAudioSourceTip(micButton);
                    break;
                case MSG_HANDLE_SHOW_MAX_TIME_TIPS:
                    if (guideTipsPresenter != null) {
                        guideTipsPresenter.showMaxTimeTip();
                    }
                    break;
                case MSG_HANDLE_CLICK_RECORD_DELAY:
                    // The click-record guide tip appears only if the avatar is still tagged idle
                    // (acquisition did not restart in the 3 s wait) and the edit field is not on
                    // screen.
                    if (statusImageView.getTag() instanceof String
                            && ((String) statusImageView.getTag()).equals("idle")
                            && editText != null
                            && !editText.isShown()) {
                        guideTipsPresenter.showClickRecordTip(statusImageView);
                    }
                    break;
                case MSG_HANDLE_LONG_CLICK_DELAY:
                    // The long-click tip is skipped instead of queued when another guide tip is
                    // visible. It is not rescheduled from here.
                    if (!guideTipsPresenter.hasShowingTip()) {
                        guideTipsPresenter.showLongClickTip(recyclerView);
                    }
                    break;
                case MSG_HANDLE_NO_SPEAK_TIMEOUT:
                    // Bars collapse after the idle timeout only when canShowIdleTips allows it.
                    // Otherwise the message is dropped until a later touch or acquisition start
                    // re-sends it.
                    if (canShowIdleTips()) {
                        hideAllBar();
                    }
                    break;
                case MSG_HANDLE_VOICE_BALL_DELAY:
                    showVoiceBallAnimation();
                    break;
                default:
                    VaLog.i(TAG, "error msg");
            }
        }
    };

    public TextShowViewImpl(Context context) {
        super(context);
    }

    /**
     * Bounds supplier handed to TouchUtil.registerInsetsListener, so the touchable region follows
     * getViewBounds each time it is queried.
     */
    private Rect getTouchViewBounds() {
        return getViewBounds();
    }

    /**
     * Only the first call registers. init and notifyLayoutFinished both call this, and
     * keyEventReceiver stays set until unregisterReceiver2, so later calls before that do nothing.
     */
    private void registerReceiver() {
        VaLog.verbose(TAG, "registerReceiver");
        if (keyEventReceiver == null) {
            keyEventReceiver = new FloatViewKeyEventReceiver(this);
            SystemBroadcastUtil.registerUserReceivers(getContext(), keyEventReceiver);
            VaLog.verbose(TAG, "Registered");
            receiverRegistered = true;
        }
    }

    /**
     * Clears keyEventReceiver after unregistering, so a later registerReceiver call builds and
     * registers a fresh receiver.
     */
    private void unregisterReceiver2() {
        if (keyEventReceiver != null && receiverRegistered) {
            getContext().unregisterReceiver(keyEventReceiver);
            receiverRegistered = false;
            keyEventReceiver = null;
        }
    }

    /**
     * While a guide tip is showing the whole window is reported, since tips can lie outside the
     * caption box. Otherwise only mainView's current rectangle is reported. Example: mainView at
     * (40, 900) sized 1000×400 gives left 40, top 900, right 1040, bottom 1300.
     */
    public Rect getViewBounds() {
        Rect bounds = new Rect();
        if (guideTipsPresenter.hasShowingTip()) {
            bounds.left = (int) getX();
            bounds.top = (int) getY();
            bounds.right = (int) getX() + getMeasuredWidth();
            bounds.bottom = (int) getY() + getMeasuredHeight();
        } else {
            bounds.left = (int) mainView.getX();
            bounds.top = (int) mainView.getY();
            bounds.bottom = (int) (mainView.getY() + mainView.getHeight());
            bounds.right = (int) (mainView.getX() + mainView.getWidth());
        }
        return bounds;
    }

    /**
     * One BottomBarTouchListenerImpl is shared by the bottom bar and the edit bar, so dragging
     * either bar acts the same. The integer passed to LeftRightBarTouchListenerImpl separates the
     * right bar (1) from the left bar (0). All drag listeners share one VibrateHelper.
     */
    private void initBarTouchListeners() {
        vibrateHelper = new VibrateHelper();
        topBar.setTopBarTouchListener(new TopBarTouchListenerImpl(this));
        BottomBarTouchListenerImpl bottomBarTouchListener = new BottomBarTouchListenerImpl(this, vibrateHelper);
        bottomBar.setBottomBarTouchListener(bottomBarTouchListener);
        editBarLayout.setBottomBarTouchListener(bottomBarTouchListener);
        rightBar.setDragActionListener(new LeftRightBarTouchListenerImpl(this, 1, vibrateHelper));
        leftBar.setDragActionListener(new LeftRightBarTouchListenerImpl(this, 0, vibrateHelper));
    }

    /**
     * Sets the source button's icon and tag and decides which buttons show. onAudioButtonClicked
     * and scheduleSwitchAudioTip read the tag back. CALL and VO_IP make the button non-clickable,
     * so it cannot be toggled during a call.
     */
    private void setAudioSourceImg(CaptionAudioSource audioSource) {
        VaLog.verbose(TAG, "setAudioSourceImg: {}", audioSource);
        if (audioSource == CaptionAudioSource.CALL || audioSource == CaptionAudioSource.VO_IP) {
            micButton.setImageResource(R.drawable.ic_phone);
            micButton.setTag(audioSource);
            micButton.setClickable(false);
            micButton.setContentDescription(getContext().getString(R.string.ai_memo_listen_call));

            // With calling mode not allowed, the keyboard and calling-tips buttons are hidden and
            // an explanatory tip is added to the list. With calling mode allowed, they are shown
            // only for CALL, not VO_IP.
            if (!CaptionKeyUtils.getBoolean(getContext(), "key_is_allow_calling_mode", false)) {
                keyboardButton.setVisibility(android.view.View.GONE);
                callingTipsButton.setVisibility(android.view.View.GONE);
                addTipMessage(getResources().getString(R.string.ai_calling_content_text));
            } else if (audioSource == CaptionAudioSource.CALL) {
                keyboardButton.setVisibility(VISIBLE);
                callingTipsButton.setVisibility(VISIBLE);
                // Posted to the handler so the guide tip is placed after this layout change has
                // been applied to keyboardView.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showGuideTipsOnKeyboard();
                    }
                });
            } else {
                keyboardButton.setVisibility(android.view.View.GONE);
                callingTipsButton.setVisibility(android.view.View.GONE);
            }
            return;
        }

        // For non-call sources, the calling-tips button is always hidden and the source button is
        // clickable again. The keyboard button is only offered for the microphone source.
        callingTipsButton.setVisibility(android.view.View.GONE);
        micButton.setClickable(true);
        if (audioSource == CaptionAudioSource.REMOTE_SUBMIX_EMUI) {
            if (RomVersionUtil.isEmuiSdkAtLeast27()) {
                micButton.setImageResource(R.drawable.ic_media_fill_harmony);
            } else {
                micButton.setImageResource(R.drawable.ic_media);
            }
            micButton.setTag(CaptionAudioSource.REMOTE_SUBMIX_EMUI);
            micButton.setContentDescription(getContext().getString(R.string.ai_memo_listen_media));
            keyboardButton.setVisibility(android.view.View.GONE);
            hideSoftInput();
        } else if (audioSource == CaptionAudioSource.MIC) {
            if (RomVersionUtil.isEmuiSdkAtLeast27()) {
                micButton.setImageResource(R.drawable.ic_mic_filled_harmony);
            } else {
                micButton.setImageResource(R.drawable.ic_mic);
            }
            micButton.setTag(CaptionAudioSource.MIC);
            micButton.setContentDescription(getContext().getString(R.string.ai_memo_listen_mic));
            guideTipsPresenter.showInputTip(keyboardView);
            keyboardButton.setVisibility(VISIBLE);
            hideSoftInput();
        } else {
            VaLog.i(TAG, "captionAudioSource : {}", audioSource);
        }
    }

    private void showGuideTipsOnKeyboard() {
        guideTipsPresenter.showCallInputTip(keyboardView);
    }

    /**
     * Re-reads the current source from settings and redraws the controls. For media sources it
     * also restarts the idle timer, so the bars collapse 3 s later unless the user touches the
     * window.
     */
    private void refreshAudioSource() {
        CaptionAudioSource audioSource = CaptionSettingUtil.getCurrentAudioSource();
        setAudioSourceImg(audioSource);
        if (CaptionSettingUtil.isMediaAudioSource()) {
            uiHandler.removeMessages(MSG_HANDLE_NO_SPEAK_TIMEOUT);
            uiHandler.sendEmptyMessageDelayed(MSG_HANDLE_NO_SPEAK_TIMEOUT, NO_SPEAK_TIME_OUT);
        }
    }

    /**
     * Resolves the widget fields from the inflated layout. It must run before any other setup,
     * because nearly every later method uses these fields without null checks.
     */
    private void setFindViewByID(View view) {
        bigWindowLayout = (FrameLayout) view.findViewById(R.id.big_window_layout);
        progressBar = view.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.language_txt);
        overScrollLayout = (HwOverScrollLayout) view.findViewById(R.id.over_scroll);
        settingsButton = (ImageView) view.findViewById(R.id.ids_setting);
        contentView = view.findViewById(R.id.ids_content);
        topBar = (TopBarDragViewGroup) view.findViewById(R.id.top_line);
        bottomBar = (BottomBarDragViewGroup) view.findViewById(R.id.bottom_line);
        rightBar = (LeftRightBarDragViewGroup) view.findViewById(R.id.right_line);
        leftBar = (LeftRightBarDragViewGroup) view.findViewById(R.id.left_line);
        micButton = (ImageView) view.findViewById(R.id.iv_mic);
        statusImageView = (ImageView) view.findViewById(R.id.iv_status);

        statusTextView = (TextView) view.findViewById(R.id.status_tv);
        closeButton = (ImageView) view.findViewById(R.id.button_close);
        keyboardButton = (ImageView) view.findViewById(R.id.iv_keyboard);
        listenTipText = (TextView) view.findViewById(R.id.listen_tip);
        listenTipLayout = view.findViewById(R.id.layout_listen_tip);
        listenTipImage = (ImageView) view.findViewById(R.id.img_listen_tip);
        languageText = (TextView) view.findViewById(R.id.tv_language);
        languageText.setOnClickListener(this::onLanguageClick);
        dragView = view.findViewById(R.id.ids_drag);
        // Accessibility services see the drag handle as a button and get a labelled long-click
        // action, so the drag gesture is announced.
        ViewCompat.setAccessibilityDelegate(dragView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                if (info == null) {
                    return;
                }
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
                info.addAction(
                        new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                AccessibilityNodeInfoCompat.ACTION_LONG_CLICK,
                                getResources().getString(R.string.description_drag)));
            }
        });
    }

    /**
     * Wires every click, touch and drag listener. It runs once per inflated mainView, so re-inits
     * that reuse the view do not add duplicate listeners.
     */
    private void bindClickListeners(View view, CaptionPresenter presenter) {
        // Send message
        view.findViewById(R.id.iv_send).setOnClickListener(this::onSendClick);

        // RecyclerView item touch listener
        itemTouchListener = new SimpleItemTouchListener(recyclerView, new SimpleItemClickListenerImpl(this));
        recyclerView.addOnItemTouchListener(itemTouchListener);

        // Set mic image click listener
        bindMicClick(presenter);

        // Add bar listeners
        initBarTouchListeners();

        // RegisterInsetsListener
        Optional<Object> optional = TouchUtil.registerInsetsListener(this, this::getTouchViewBounds);
        // Registration may return nothing. touchHandle then stays null and remove() passes null
        // when unregistering.
        if (optional.isPresent()) {
            touchHandle = optional.get();
        }

        // FloatView monitor soft input
        screenChangeObservable = new ScreenChangeObservable(this);

        // Setting click listener
        settingsButton.setOnClickListener(view1 -> onSettingsClick(presenter, view1));

        // Status image clicked
        statusImageView.setOnClickListener(view12 -> onRecordImageClick(presenter, view12));

        statusTextView.setOnClickListener(this::onStatusTextClick);
        bindCallingTipsClick();
    }

    /**
     * Tapping the tip text clears it at once: the pending delayed clear is dropped and the same
     * message is sent with no delay.
     */
    private void onStatusTextClick(View view) {
        uiHandler.removeMessages(MSG_HANDLE_CLEAR_TIPS);
        uiHandler.sendEmptyMessage(MSG_HANDLE_CLEAR_TIPS);
    }

    /**
     * Opens the calling dialog above this view, flips the arrow to point up and hides the input
     * bar. callingDialogShowing is set before hideInputBar would act on it.
     */
    private void onCallingTipsClicked(View view) {
        if (callingDialog != null) {
            callingDialog.show(this);
            callingTipsButton.setImageResource(R.drawable.ic_up);
            callingDialogShowing = true;
            hideInputBar();
            AiSubtitleReportUtils.reportTextChoice("1", "", "", "");
        }
    }

    private void bindCallingTipsClick() {
        callingTipsButton.setOnClickListener(view -> onCallingTipsClicked(view));
    }

    private void bindMicClick(CaptionPresenter presenter) {
        micButton.setOnClickListener(view -> onAudioButtonClicked(presenter, view));
    }

    /**
     * Focus follows clickability. A non-clickable avatar gets an empty content description, so
     * accessibility does not announce a disabled action.
     */
    private void setRecordImageViewClickable(boolean isClickable) {
        statusImageView.setClickable(isClickable);
        statusImageView.setFocusable(isClickable);

        String tips = isClickable ? getResources().getString(R.string.click_record_tip) : "";
        statusImageView.setContentDescription(tips);
    }

    /**
     * Hides the tip text and cross-fades from the idle avatar to the progress bar. The animator is
     * kept so setVoiceBallState can cancel it if listening starts mid-fade.
     */
    private void showVoiceBallAnimation() {
        if (voiceBallListening) {
            return;
        }

        statusTextView.setVisibility(View.GONE);
        tipAnimating = true;
        progressAnimator = RecordImageViewAnimator.crossFadeText(true, statusImageView, progressBar, "");
    }

    /**
     * Switches between the microphone and media-playback sources. tipAnimating is set before the
     * rapid-click guard, so even an ignored tap enables animated tips.
     */
    private void onAudioButtonClicked(CaptionPresenter presenter, View view) {
        tipAnimating = true;
        if (IaUtils.isRapidClick()) {
            return;
        }
        hideSoftInput();
        uiHandler.removeMessages(MSG_HANDLE_SHOW_SWITCH_AUDIO);
        CaptionKeyUtils.putBoolean(themeContext, "clickAudioButton", true);
        if (this.micButton.getTag() instanceof CaptionAudioSource) {
            CaptionAudioSource audioSource = (CaptionAudioSource) this.micButton.getTag();
            // Only MIC and REMOTE_SUBMIX_EMUI alternate. A media tag becomes MIC, and any other
            // tag, such as a call source, becomes REMOTE_SUBMIX_EMUI.
            audioSource = audioSource == CaptionAudioSource.MIC ? CaptionAudioSource.REMOTE_SUBMIX_EMUI : CaptionAudioSource.MIC;
            setAudioSourceImg(audioSource);
            CaptionUtil.swapSourceLanguage(audioSource == CaptionAudioSource.MIC, getContext());
            String type = audioSource == CaptionAudioSource.MIC ? "1" : "2";
            String res = "2";
            AiSubtitleReportUtils.reportSettingChange("5", type, res);
            // Saves the new source as its position in CaptionAudioSource.values(), which is its
            // ordinal. For example, the third constant is stored as 2.
            CaptionAudioSource[] captionAudioSources = CaptionAudioSource.values();
            for (int i = 0; i < captionAudioSources.length; i++) {
                if (audioSource == captionAudioSources[i]) {
                    CaptionKeyUtils.putInt(getContext(), "audio_source_idx", i);
                    break;
                }
            }

            // The order matters: settings observers are told first, then refreshBottomTips
            // compares the new settings with the cached snapshot, and only then is the service
            // notified.
            CaptionStatusObserver.getInstance().notifySettingChange(0);
            refreshBottomTips();
            refreshLanguageText();
            setDefaultTipText();
            presenter.notifyServiceFromUi(21);

            // Report code: 2 for the microphone, 3 for a non-microphone source in calling mode,
            // and 1 for any other source.
            int language = !CaptionSettingUtil.isMicAudioSource() ? CaptionSettingUtil.isInCallingMode() ? 3 : 1 : 2;
            updateBarStyle();
            AiSubtitleReportUtils.reportUseCaseFromAdapter(adapter, "1", language + "");
        }
    }

    /**
     * Full default opacity, used while the bars are shown.
     */
    private void applyTransparencyFromSettings() {
        int transparency = CaptionSettingUtil.getDefaultPellucidity();
        setTransparency(transparency);
    }

    /**
     * Opacity used while the bars are collapsed. It comes from the third-party cache, with the
     * default as fallback, when a third-party app is present, and from the user's own setting
     * otherwise.
     */
    private void updateTransparencyFromSettings() {
        int transparency;
        if (CaptionUtil.hasThirdPartyApp()) {
            int tempLevel = CaptionSettingUtil.getDefaultPellucidity();
            transparency = AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_SETTINGS_PELLUCIDITY", tempLevel);
        } else {
            transparency = CaptionSettingUtil.getPellucidity();
        }

        setTransparency(transparency);
    }

    /**
     * Accepts only values from 0 up to the default pellucidity and logs and ignores anything
     * outside that range. The value is treated as a percentage.
     */
    private void setTransparency(int pellucidityNumber) {
        if (pellucidityNumber > CaptionSettingUtil.getDefaultPellucidity() || pellucidityNumber < 0) {
            VaLog.error(TAG, "pellucidityNumber is Invalid");
            return;
        }

        VaLog.d(TAG, "pellucidityNumber: {}", pellucidityNumber);
        // Percent to an 8-bit alpha, truncated. For example, 50 gives 0.5 × 255 = 127.5, stored as
        // 127, and 100 gives 255.
        int transparency = (int) ((pellucidityNumber / 100.0f) * 255);
        bigWindowLayout.getBackground().setAlpha(transparency);
    }

    /**
     * Opens the third-party settings page only when a third-party app exists and has cached a
     * dialog URL. Otherwise the built-in settings open. Either way the red badge is removed.
     */
    private void onSettingsClick(CaptionPresenter presenter, View view) {
        if (IaUtils.isRapidClick()) {
            VaLog.i(TAG, "setting fast click");
            return;
        }
        String dialogOpenUrl = AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_SETTINGS_DIALOG_URL", "");
        if (!CaptionUtil.hasThirdPartyApp() || TextUtils.isEmpty(dialogOpenUrl)) {
            presenter.showSetting(getContext());
        } else {
            String packageName = AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_APP_PACKAGE_NAME", "");
            ActivityUtil.openUrlInPackage(dialogOpenUrl, packageName);
        }
        if (badgeView != null) {
            badgeView.unbind();
        }
    }

    /**
     * A tap is ignored while listening. Otherwise it cancels the pending click-record tip,
     * schedules the progress animation 300 ms out and disables the avatar until setVoiceBallState
     * re-enables it.
     */
    private void onRecordImageClick(CaptionPresenter presenter, View view) {
        VaLog.d(TAG, "onClick: {}", voiceBallListening);
        if (!voiceBallListening) {
            uiHandler.removeMessages(MSG_HANDLE_CLICK_RECORD_DELAY);
            uiHandler.removeMessages(MSG_HANDLE_VOICE_BALL_DELAY);
            uiHandler.sendEmptyMessageDelayed(MSG_HANDLE_VOICE_BALL_DELAY, VOICE_BALL_DELAY_TIME);
            setRecordImageViewClickable(false);
            presenter.notifyServiceFromUi(23);
        }
    }

    /**
     * Hides any progress bar and cross-fades from the avatar to the tip text. The null check
     * guards calls made before the views exist.
     */
    private void setTipText(String tip) {
        VaLog.verbose(TAG, "setTipText {}", tip);
        if (statusTextView == null || statusImageView == null) {
            return;
        }

        progressBar.setVisibility(View.GONE);
        RecordImageViewAnimator.crossFadeText(tipAnimating, statusImageView, statusTextView, tip);
    }

    /**
     * Shows a tip and restarts its 3 s removal timer. A newer tip therefore resets the countdown
     * instead of being cleared early by the older message.
     */
    private void setTipTextAndDelayRemove(String tips) {
        setTipText(tips);
        uiHandler.removeMessages(MSG_HANDLE_CLEAR_TIPS);
        uiHandler.sendEmptyMessageDelayed(MSG_HANDLE_CLEAR_TIPS, RECORD_IMAGE_TIP_DELAY_TIME);
    }

    /**
     * Reverse of setTipText: it fades the tip text out and the avatar back in.
     */
    private void clearTipsText() {
        VaLog.verbose(TAG, "clearTipsText");
        if (statusTextView == null || statusImageView == null) {
            return;
        }

        progressBar.setVisibility(View.GONE);
        RecordImageViewAnimator.crossFadeText(tipAnimating, statusTextView, statusImageView, "");
    }

    /**
     * Central switch between idle and listening. It updates the clickable state, the
     * device-specific avatar art and the idle/listening tag, and cancels the pending voice-ball
     * animation.
     */
    private void setVoiceBallState(boolean isListening) {
        voiceBallListening = isListening;
        setRecordImageViewClickable(!voiceBallListening);
        if (PropertyUtil.isHonor()) {
            statusImageView.setImageResource(isListening
                    ? R.drawable.img_avatar_listening_yoyo : R.drawable.img_avatar_idle_yoyo);
        } else {
            statusImageView.setImageResource(isListening
                    ? R.drawable.img_avatar_listening : R.drawable.img_avatar_idle);
        }

        // The uiHandler click-record branch compares this tag with "idle", so these strings must
        // stay in step with that check.
        statusImageView.setTag(isListening ? "listening" : "idle");

        uiHandler.removeMessages(MSG_HANDLE_VOICE_BALL_DELAY);
        // If the progress bar is showing, or its fade-in is still running, it is faded back to the
        // avatar. Otherwise the avatar is already in front and nothing is animated.
        if (progressBar.getVisibility() != View.GONE) {
            VaLog.verbose(TAG, "setVoiceBallState progress hide");
            tipAnimating = true;
            RecordImageViewAnimator.crossFadeText(true, progressBar, statusImageView, "");
        } else if (progressAnimator != null && progressAnimator.isRunning()) {
            VaLog.verbose(TAG, "setVoiceBallState progressAnimator isRunning");
            progressAnimator.cancel();
            tipAnimating = true;
            RecordImageViewAnimator.crossFadeText(true, progressBar, statusImageView, "");
        } else {
            VaLog.verbose(TAG, "setVoiceBallState not handle progressBar");
        }
    }

    /**
     * Adds the message as the adapter's single pending sentence of type 15. removeLastRemind
     * deletes this slot when a caption arrives or the network recovers.
     */
    private void addTipMessage(String message) {
        adapter.addPendingSentence(createSentence(message, 15));
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
        if (!autoScrollEnabled) {
            scrollToBottom();
        }
    }

    /**
     * Tip sentences are created complete and not speaking, and they animate on entry. In calling
     * mode they are also marked as call text for the adapter.
     */
    private DialogSentence createSentence(String message, int type) {
        DialogSentence sentence = new DialogSentence(message);
        sentence.setFinalString(true);
        sentence.setSpeaking(false);
        sentence.setType(type);
        sentence.setNeedShowAnimator(true);

        if (CaptionSettingUtil.isInCallingMode()) {
            sentence.setCallModeText(true);
        }

        return sentence;
    }

    /**
     * Sets a random hint and the touch and editor listeners. The watcher swaps the send icon
     * between enabled and disabled art as the text becomes non-empty or empty.
     */
    private void initEditText(View view) {
        editText = (HwEditText) view.findViewById(R.id.edit);
        AiCaptionViewHelper.setRandomHint(editText);
        bindEditTouch();
        editText.setOnEditorActionListener(this::onEditorAction);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Each change to a non-empty text reports its current length, so a typed word
                // reports once per keystroke.
                if (text == null) {
                    return;
                }
                String tips;
                if (text.length() > 0) {
                    tips = "3";
                    AiSubtitleReportUtils.reportMotionLength(tips, text.length());
                    if (RomVersionUtil.isEmuiSdkAtLeast27()) {
                        sendButton.setImageResource(R.drawable.ic_sent_filled_harmony_normal);
                    } else {
                        sendButton.setImageResource(R.drawable.ic_sent_filled_normal);
                    }
                } else {
                    if (RomVersionUtil.isEmuiSdkAtLeast27()) {
                        sendButton.setImageResource(R.drawable.ic_sent_filled_harmony_disable);
                    } else {
                        sendButton.setImageResource(R.drawable.ic_sent_filled_disable);
                    }
                }

                // A tab character is treated as a dismiss gesture: the field is cleared and the
                // input bar closed instead of keeping the tab.
                if (text.length() > 0 && text.toString().contains("\t")) {
                    editText.setText("");
                    hideSoftInput();
                }
            }
        });
    }

    /**
     * Returns true when the action was handled: IME send or done, or a hardware Enter key event.
     * Any other action returns false so the field keeps its default handling.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
            sendInputText(editText);
        } else {
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                sendInputText(editText);
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Sends the typed text, or falls back to the hint. The hint is sent only in calling mode when
     * the field is empty, so an empty send outside calling mode does nothing except hide the
     * placeholder tip.
     */
    private void sendInputText(EditText inputText) {
        clearDefaultTip();
        String msg = inputText.getText().toString();
        VaLog.verbose(TAG, "msg = {}", msg);
        if (TextUtils.isEmpty(msg)) {
            // In calling mode the random hint acts as a ready-made phrase. Sending an empty field
            // speaks and displays the hint itself.
            if (CaptionSettingUtil.isInCallingMode() && !TextUtils.isEmpty(inputText.getHint().toString())) {
                VaLog.verbose(TAG, "hint text is: {}", inputText.getHint().toString());
                displayUserInputMsg(inputText.getHint().toString());
                inputText.setText("");
                AiSubtitleReportUtils.reportTextChoice("3",
                        String.valueOf(inputText.getHint().toString().length()), "", "");
            } else {
                VaLog.verbose(TAG, "do not deal");
            }
        } else {
            AiSubtitleReportUtils.reportMotionLength("2", msg.length());
            displayUserInputMsg(msg);
            inputText.setText("");
            AiSubtitleReportUtils.reportTextChoice("3", String.valueOf(msg.length()), "", "");
        }
    }

    private void bindEditTouch() {
        editText.setOnTouchListener(this::onEditTouch);
    }

    /**
     * Returns false in every case so the EditText still gets the event for cursor placement and
     * focus.
     */
    private boolean onEditTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                touchUpTime = System.currentTimeMillis();
                // long click hint user to paste
                if ((touchUpTime - touchDownTime) >= 500) {
                    screenChangeObservable.setListener(null);
                    List<String> enableList = new ArrayList<>();
                    enableList.add(getContext().getString(R.string.paste));
                    popupView = new CustomPopupView(getContext());
                    popupView.show(editText, 0, enableList, this);
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Sets up the list, buttons and placeholder. The item animator uses zero durations, so
     * streaming caption updates replace rows without default fade or move animations.
     */
    private void initViews(View view) {
        setFindViewByID(view);
        statusTextView.setVisibility(View.GONE);
        // RecyclerView initial
        adapter = new ShowTextAdapter();
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setRemoveDuration(0);
        recyclerView.setItemAnimator(itemAnimator);
        // Item spacing uses half of the 5dp margin as the first value and the 14dp margin as the
        // second.
        recyclerView.addItemDecoration(new SpacesItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.caption_maring_5dp) / 2,
                getResources().getDimensionPixelOffset(R.dimen.caption_maring_14dp)
        ));

        // keyboardView is looked up with the same id as keyboardButton, so both fields refer to
        // one view, which guide tips are anchored to.
        keyboardView = view.findViewById(R.id.iv_keyboard);
        editBarLayout = (BottomBarDragViewGroup) view.findViewById(R.id.linear_edit);
        sendButton = (ImageView) view.findViewById(R.id.iv_send);
        callingTipsButton = (ImageView) view.findViewById(R.id.iv_calling_tips);

        initEditText(view);

        if (PropertyUtil.isHonor()) {
            statusImageView.setImageResource(R.drawable.img_avatar_idle_yoyo);
        } else {
            statusImageView.setImageResource(R.drawable.img_avatar_idle);
        }
        if (RomVersionUtil.isEmuiSdkAtLeast27()) {
            closeButton.setImageResource(R.drawable.ic_close_filled_harmony);
            keyboardButton.setImageResource(R.drawable.ic_keybord_filled_harmony);
            settingsButton.setImageResource(R.drawable.ic_settings_filled_harmony);
            sendButton.setImageResource(R.drawable.ic_sent_filled_harmony_disable);
        } else {
            closeButton.setImageResource(R.drawable.ic_close);
            keyboardButton.setImageResource(R.drawable.ic_keyboard);
            settingsButton.setImageResource(R.drawable.ic_settings);
            sendButton.setImageResource(R.drawable.ic_sent_filled_disable);
        }

        // When a third-party app drives captions, the source toggle is hidden, so the source
        // cannot be switched from this window.
        if (CaptionUtil.hasThirdPartyApp()) {
            micButton.setVisibility(View.GONE);
        }
        closeButton.setContentDescription(getContext().getString(R.string.ai_memo_disable_caption));
        settingsButton.setContentDescription(getContext().getString(R.string.ai_memo_setting));
        keyboardButton.setContentDescription(getContext().getString(R.string.ai_memo_keyboard));
        sendButton.setContentDescription(getContext().getString(R.string.ai_memo_send_text));
        refreshLanguageText();
        alertDialogManager = new AlertDialogManager(this);
    }

    /**
     * Hides the placeholder and shows the list. Most paths that add content call this first so the
     * first item is not hidden behind the placeholder.
     */
    private void clearDefaultTip() {
        if (recyclerView == null && listenTipText == null) {
            return;
        }

        VaLog.d(TAG, "clearDefaultTip");
        listenTipText.setText("");
        listenTipLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the bottom bar for the edit bar and prepares the presenter to speak typed input. The
     * window flags are changed through updateViewLayout so the window can take text input.
     */
    private void showInputBar() {
        InputMethodUtil.hideSoftInputFromWindow(editText, 0);
        presenter.prepareSpeakUserInput();
        inputLayoutParams.flags = 32;
        if (windowManager != null) {
            windowManager.updateViewLayout(this, inputLayoutParams);
        }
        bottomBar.setVisibility(View.GONE);
        editBarLayout.setVisibility(View.VISIBLE);
        AiCaptionViewHelper.setRandomHint(editText);
        editText.requestFocus();
        Configuration configuration = getResources().getConfiguration();
        // With a hardware keyboard attached, the soft keyboard is not requested. Focus on the
        // field is enough.
        if (configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            VaLog.d(TAG, "hard keyboard working");
            return;
        }
        // The 500 ms delay lets the window flag change and the edit bar become visible before the
        // soft keyboard is requested. showSoftInputDelayed then checks the field is still shown.
        AppExecutors.getMainHandler().postDelayed(
                this::showSoftInputDelayed, 500L);
    }

    /**
     * Attaches the soft-input listener only when the keyboard is actually requested, so keyboard
     * show and hide events shift the window only while typing.
     */
    private void showSoftInputDelayed() {
        if (editText != null && editText.isShown()) {
            screenChangeObservable.setListener(new ScreenChangeListenerImpl());
            InputMethodUtil.showSoftInput(editText, 1);
        }
    }

    /**
     * Restores the window flags, clears any draft and hides the keyboard. The bars are swapped
     * back only when the calling dialog is not open, because that dialog keeps the edit bar on
     * screen.
     */
    private void hideInputBar() {
        inputLayoutParams.flags = 40;
        if (windowManager != null) {
            windowManager.updateViewLayout(this, inputLayoutParams);
        }
        editText.setText("");
        InputMethodUtil.hideSoftInputFromWindow(editText, 0);
        // While the calling dialog is open, the edit bar stays visible so the dialog's chosen
        // phrase can be sent from it.
        if (!callingDialogShowing) {
            editBarLayout.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collapses the bars only if they are visible and no guide tip is shown or waiting. In every
     * other case it expands them, so a tap never hides a tip's anchor.
     */
    private void switchBarVisibility() {
        VaLog.verbose(TAG, "switchVisible");
        if (topBar == null) {
            return;
        }

        if (topBar.isShown() && !guideTipsPresenter.hasShowingTip() && !guideTipsPresenter.hasPendingTips()) {
            hideAllBar();
        } else {
            showAllBar();
        }
    }

    /**
     * Runs the horizontal and vertical corrections together over 200 ms with the shared
     * interpolator. Null animators are skipped, and nothing runs when both are null.
     */
    private void playBarAnimators(ObjectAnimator horAnimator, ObjectAnimator verAnimator) {
        List<Animator> animators = new ArrayList<>();
        if (horAnimator != null) {
            animators.add(horAnimator);
        }

        if (verAnimator != null) {
            animators.add(verAnimator);
        }
        if (animators.size() > 0) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(AnimatorConstants.INTERPOLATOR);
            animatorSet.setDuration(200L).playTogether(animators);
            animatorSet.start();
        }
    }

    /**
     * Compares the current settings with the cached snapshot and shows one tip for the most
     * significant change: calling mode first, then language, then voice source. When nothing
     * differs it returns without touching the cache or the bars.
     */
    private void refreshBottomTips() {
        AiSubtitleSettingParams params = CaptionSettingUtil.getSettingParams();
        if (settingParams.isInCallingMode() != params.isInCallingMode()) {
            if (params.isInCallingMode()) {
                setTipTextAndDelayRemove(getResources().getString(R.string.ai_calling_source));
            } else {
                // Leaving calling mode drops the pending call tip sentence before the source tip
                // is shown.
                adapter.removePendingSentence();
                String audioDesc = CaptionSettingUtil.getAudioOnlyChineseText(params.getVoiceSourceIndex());
                showAudioSourceTips(R.string.audio_source_bottom_tips, audioDesc);
            }
        } else if (settingParams.getLanguageSourceIndex() != params.getLanguageSourceIndex()) {
            setTipTextAndDelayRemove(CaptionSettingUtil.getLanguageBottomTip(params.getLanguageSourceIndex()));
        } else {
            if (settingParams.getVoiceSourceIndex() == params.getVoiceSourceIndex()) {
                VaLog.d(TAG, "refreshBottomTips no change");
                return;
            }
            String audioDesc = CaptionSettingUtil.getAudioOnlyChineseText(params.getVoiceSourceIndex());
            showAudioSourceTips(R.string.audio_source_bottom_tips, audioDesc);
            // Report code: 3 if the previous snapshot was in calling mode, 1 if the previous voice
            // source index was 1, and 2 otherwise.
            String type = settingParams.isInCallingMode() ? "3" :
                    (settingParams.getVoiceSourceIndex() == 1 ? "1" : "2");
            AiSubtitleReportUtils.reportUseCaseFromAdapter(adapter, "1", type);
        }
        VaLog.d(TAG, "refreshBottomTips paramChanged");
        settingParams = params;
        showAllBar();
    }

    private void showAudioSourceTips(int textId, String audioDesc) {
        // Locale.ROOT keeps the formatting of the placeholder stable whatever the device locale.
        String tips = String.format(Locale.ROOT, getResources().getString(textId), audioDesc);
        setTipTextAndDelayRemove(tips);
    }

    /**
     * Expands the bars with full opacity and locks item dragging. It does nothing before
     * notifyLayoutFinished creates barAnimator, during a running bar animation, when the bars
     * already show, or when this view is not on screen.
     */
    public void showAllBar() {
        if (barAnimator == null) {
            VaLog.i(TAG, "showAllBar barAnimator null");
            return;
        }
        if (barAnimator.isAnimating()) {
            VaLog.i(TAG, "showAllBar barAnimator isRunning");
            return;
        }
        // The bars count as shown when the top bar and either the bottom bar or the edit bar are
        // visible, so an open input bar is not replaced.
        if (topBar.isShown() && (bottomBar.isShown() || editBarLayout.isShown())) {
            VaLog.d(TAG, "showAllBar no action");
            return;
        }
        if (!isShown()) {
            VaLog.d(TAG, "showAllBar parentView not shown");
            return;
        }

        VaLog.d(TAG, "showAllBar");
        applyTransparencyFromSettings();
        barAnimator.expand();
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        itemTouchListener.setMoveEnabled(false);
        overScrollLayout.setBottomOverScrollEnable(true);
        overScrollLayout.setTopOverScrollEnable(true);
    }

    /**
     * Collapses the bars, switches to the collapsed opacity and lets caption items drag the
     * window. Over-scroll is disabled so list drags move the window instead of bouncing.
     */
    private void hideAllBar() {
        VaLog.d(TAG, "hideAllBar");
        if (barAnimator == null || barAnimator.isAnimating()) {
            VaLog.i(TAG, "hideAllBar barAnimator isRunning");
            return;
        }

        updateTransparencyFromSettings();
        barAnimator.collapse();
        itemTouchListener.setMoveEnabled(true);
        overScrollLayout.setBottomOverScrollEnable(false);
        overScrollLayout.setTopOverScrollEnable(false);
    }

    /**
     * Despite its name, this decides whether the idle timeout may collapse the bars. It is true
     * only with no shown or pending tip, while listening, with the edit bar hidden, a media source
     * and the top bar visible.
     */
    private boolean canShowIdleTips() {
        if (!guideTipsPresenter.hasShowingTip() && !guideTipsPresenter.hasPendingTips()) {
            if (!voiceBallListening) {
                return false;
            }
            if (!editBarLayout.isShown() && CaptionSettingUtil.isMediaAudioSource()) {
                return topBar.isShown();
            }
        }
        return false;
    }

    /**
     * Returns the window to the position the layouter saved before the keyboard pushed it up.
     */
    private void handleSoftInputHide() {
        VaLog.d(TAG, "handleSoftInputHide");
        int movePositionY = layouter.getFloatY();
        updateViewPosition(layouter.getFloatX(), movePositionY);
    }

    /**
     * Landscape keyboard handling. The min margin was set to 0 by the listener. Example: screen
     * 600, float 700 pins the window to the top and shrinks it to 600. Screen 600, float 400 at y
     * 300 gives bottom 700, so it moves up by 100 to y 200.
     */
    private void handleSoftInputShowLandscape() {
        VaLog.verbose(TAG, "handleSoftInputShowLandscape");
        int screenHeight = getHeight();
        int floatViewHeight = layouter.getFloatHeight();
        if (floatViewHeight > screenHeight) {
            getMainView().setY(0);
            updateFloatViewHeight(screenHeight);
        } else {
            int positionY = layouter.getFloatY();
            int bottomY = positionY + floatViewHeight;
            if (bottomY >= screenHeight) {
                int offset = bottomY - screenHeight + viewRestrict.getMinMargin();
                getMainView().setY(positionY - offset);
            }
        }
    }

    /**
     * Portrait keyboard handling uses mainView's live position. Example: y 1200, height 500,
     * screen 1600, margin 24 gives bottom 1700 and offset 124, so y becomes 1076.
     */
    private void handleSoftInputShowPortrait() {
        VaLog.verbose(TAG, "handleSoftInputShowPortrait");
        int mainViewBottom = (int) (getMainView().getY() + getMainView().getHeight());
        int screenHeight = getHeight();
        if (mainViewBottom >= screenHeight) {
            int offset = mainViewBottom - screenHeight + viewRestrict.getMinMargin();
            getMainView().setY(getMainView().getY() - offset);
        }
    }

    private void showTopAndBottomBars() {
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Watches layout passes to catch the first usable height and later height changes, such as
     * rotation or window resize. Passes reporting a zero height are ignored.
     */
    private void addGlobalLayoutListener() {
        initTime = System.currentTimeMillis();
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int currentHeight = getHeight();
                if (currentHeight == 0) {
                    VaLog.i(TAG, "onGlobalLayout h is 0");
                    return;
                }

                long time = System.currentTimeMillis();
                // The listener removes itself on the first non-zero layout more than one second
                // after init, after still handling that pass below.
                if ((time - initTime) > ONE_SECOND) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // First non-zero height: remember it and finish setup. Because the height is
                // cached first, the change check below does not fire on the same pass.
                if (cachedRecyclerHeight == 0) {
                    cachedRecyclerHeight = currentHeight;
                    notifyLayoutFinished();
                }

                // A later height change only re-places the window through the layouter. Setup does
                // not run again.
                if (currentHeight != cachedRecyclerHeight) {
                    cachedRecyclerHeight = currentHeight;
                    layouter.initLocation();
                }

                VaLog.d(TAG, " addOnGlobalLayoutListener h {}", getHeight());
            }
        });
    }

    /**
     * Second half of setup, run once the window has a real height. mainView is added, positioned
     * by the layouter, and the initial tips and receiver are set up.
     */
    private void notifyLayoutFinished() {
        // Add main view to FrameView
        VaLog.d(TAG, "afterViewLayoutFinish {}", getHeight());
        // The inflated view may still have a parent from an earlier init. ViewGroup.addView throws
        // if the child already has a parent, so it is detached first.
        ViewParent parent = mainView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mainView);
        }

        addView(mainView);

        layouter.initLocation();
        updateBadge();
        refreshAudioSource();

        // After 500 ms the auto-scroll flag is cleared and the list jumps to its end if it has
        // items.
        uiHandler.sendEmptyMessageDelayed(MSG_HANDLE_AUTO_SCROLL, 500);
        guideTipsPresenter.showDragTip();
        scheduleSwitchAudioTip();
        scheduleMaxTimeTips();
        scheduleLongClickTips();
        // Register key event receiver
        registerReceiver();
        lastLayoutMode = PhoneScreenUtil.getDisplayMode();
        // Bar animations only exist from here on. showAllBar and hideAllBar return early until
        // this is set.
        barAnimator = new BarAnimator(mainView, topBar, contentView, bottomBar);
        barAnimator.setListener(new BarAnimator.BarAnimatorListener() {
            @Override
            public void onCollapseEnd() {
                // After a collapse, the smaller height and its y are saved into the layouter so
                // later relayouts start from the collapsed box.
                updateFloatViewHeight(mainView.getHeight());
                updateFloatY(mainView.getY());
            }

            @Override
            public void onExpandEnd() {
                // Keep floatView inside the screen
                updateFloatViewHeight(mainView.getHeight());
                updateFloatY(mainView.getY());
                makeSureLayoutInScreen();
            }
        });

        setDefaultTipText();
    }

    /**
     * The 3.5-hour max-time tip is scheduled only until it has been shown once, according to the
     * showMaxTimeTips key.
     */
    private void scheduleMaxTimeTips() {
        if (!CaptionKeyUtils.getBoolean(themeContext, "showMaxTimeTips", false)) {
            uiHandler.removeMessages(MSG_HANDLE_SHOW_MAX_TIME_TIPS);
            uiHandler.sendEmptyMessageDelayed(MSG_HANDLE_SHOW_MAX_TIME_TIPS,
                    MAX_TIME_TIP_DELAY_TIME);
        } else {
            VaLog.d(TAG, "had show maxTimeTips");
        }
    }

    /**
     * The switch-source tip is scheduled 10 s out only while the source is media playback and the
     * tip has not been shown before. Each new caption or typed message restarts this wait.
     */
    private void scheduleSwitchAudioTip() {
        if (micButton.getTag() == null) {
            return;
        }

        VaLog.d(TAG, "sendShowSwitchAudioTipMsg");
        if (!(micButton.getTag() instanceof CaptionAudioSource)) {
            return;
        }
        CaptionAudioSource audioSource = (CaptionAudioSource) micButton.getTag();
        if (audioSource == CaptionAudioSource.REMOTE_SUBMIX_EMUI && !CaptionKeyUtils.getBoolean(
                themeContext, "showSwitchAudioTips", false)) {
            uiHandler.removeMessages(MSG_HANDLE_SHOW_SWITCH_AUDIO);
            uiHandler.sendEmptyMessageDelayed(MSG_HANDLE_SHOW_SWITCH_AUDIO, 10000);
            VaLog.d(TAG, "send MSG_HANDLE_SHOW_SWITCH_AUDIO_DELAY");
        }
    }

    /**
     * Runs when acquisition stops. After 3 s the click-record tip appears if the avatar is still
     * idle.
     */
    private void scheduleClickRecordTip() {
        VaLog.d(TAG, "sendShowClickRecordTipMsg");
        uiHandler.removeMessages(MSG_HANDLE_CLICK_RECORD_DELAY);
        uiHandler.sendEmptyMessageDelayed(MSG_HANDLE_CLICK_RECORD_DELAY,
                RECORD_IMAGE_TIP_DELAY_TIME);
    }

    /**
     * No long-click tip for an empty list or a list holding only one type-15 tip, since there is
     * no caption to press. Otherwise it is scheduled 30 s out until the showLongClickTips key is
     * set.
     */
    private void scheduleLongClickTips() {
        boolean condition = true;
        if (adapter.getItemCount() == 0
                || (adapter.getItemCount() == 1 && adapter.getItemViewType(0) == 15)) {
            condition = false;
        }

        if (!CaptionKeyUtils.getBoolean(themeContext, "showLongClickTips", false) && condition) {
            uiHandler.removeMessages(MSG_HANDLE_LONG_CLICK_DELAY);
            uiHandler.sendEmptyMessageDelayed(MSG_HANDLE_LONG_CLICK_DELAY,
                    LONG_CLICK_TIP_DELAY_TIME);
        }
    }

    /**
     * Picks the unfold layouter on an unfolded foldable, otherwise the portrait or landscape one
     * by orientation. viewRestrict is replaced with the new layouter's restrictions so the two
     * stay paired.
     */
    private void updateLayouter() {
        if (shouldUseUnfoldLayout()) {
            layouter = new UnfoldLayouter(this);
        } else {
            // Different layout on landscape and portrait
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layouter = new PortraitLayouter(this);
            } else {
                layouter = new LandscapeLayouter(this);
            }
        }
        viewRestrict = layouter.getViewRestrict();
    }

    /**
     * The unfold layout applies to foldable devices in screen mode 1 (unfolded).
     */
    private boolean shouldUseUnfoldLayout() {
        if (PhoneScreenUtil.isFoldableDevice()
                && PhoneScreenUtil.getDisplayMode() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the layouter only when the display mode differs from the last rebuild here.
     * Configuration and relayout paths call updateLayouter directly and do not update
     * lastLayoutMode.
     */
    public void updateLayoutModeIfChanged() {
        int layoutMode = PhoneScreenUtil.getDisplayMode();
        if (layoutMode != lastLayoutMode) {
            updateLayouter();
            lastLayoutMode = layoutMode;
        }
    }

    /**
     * Draws a 6×6 red dot at the top end of the settings button while settingFirst is true, and
     * removes any existing badge otherwise.
     */
    private void updateBadge() {
        if (settingsButton == null) {
            return;
        }

        if (!settingFirstEnabled) {
            if (badgeView != null) {
                badgeView.unbind();
            }
        } else {
            badgeView = BadgeFactory.createBadgeView(getContext()).setWidthAndHeight(6, 6)
                    .setBadgeBackground(Color.RED).setBadgeGravity(Gravity.TOP | Gravity.END).setShape(1)
                    .bind(settingsButton);
        }
    }

    /**
     * Uses an 800 ms rapid-click window, separate from the default used by the other buttons.
     */
    private void onSendClick(View view) {
        if (IaUtils.isRapidClickWithin(800)) {
            return;
        }
        sendInputText(editText);
    }

    /**
     * Moves the toast above the window when the window's bottom falls within 50dp of where the
     * toast would appear. Example: height 2000, y offset 200 and a 150 px dimen give a limit of
     * 1650. A bottom of 1700 moves the toast to y = mainView.y − 300.
     */
    private void showToast(Context activityContext, String text) {
        Toast toast = Toast.makeText(activityContext, text, Toast.LENGTH_SHORT);
        float contentBottomY = mainView.getY() + mainView.getHeight();
        float screenContentEndY = getHeight() - toast.getYOffset();
        if (contentBottomY > screenContentEndY - getResources().getDimension(R.dimen.toast_height_50dp)) {
            VaLog.verbose(TAG, "toast show top");
            toast.setGravity(Gravity.TOP, 0, (int)
                    (mainView.getY() - getResources().getDimension(R.dimen.toast_height_50dp) * 2));
        }
        toast.show();
    }

    /**
     * The language chip is only meaningful for media-playback captions, so it is hidden for the
     * other sources.
     */
    private void refreshLanguageText() {
        if (languageText == null) {
            return;
        }

        if (!CaptionSettingUtil.isMediaAudioSource()) {
            languageText.setVisibility(View.GONE);
        } else {
            languageText.setVisibility(View.VISIBLE);
            languageText.setText(CaptionSettingUtil.getLanguageSourceSimpleName());
        }
    }

    private void updateBarStyle() {
        // Full opacity is used when the top bar is visible or the source is not media playback.
        // The collapsed opacity applies only to media playback with hidden bars.
        if (this.topBar != null && this.topBar.isShown() || !CaptionSettingUtil.isMediaAudioSource()) {
            applyTransparencyFromSettings();
        } else {
            updateTransparencyFromSettings();
        }
    }

    /**
     * The dialog is built on the application context wrapped in the dialog theme. Nothing is shown
     * when createDialog returns empty.
     */
    private void showLanguageTypeDialog() {
        Context context = AppConfig.getAppContext();
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.VaTheme_Dialog_Alert);
        LanguageTypeDialog.createDialog(wrapper, (dialog, which) -> onAudioSourceChosen(dialog, which)).ifPresent(
                builder -> showLanguageDialog(builder));
    }

    /**
     * Saves the chosen language index and reports it, then notifies settings observers.
     * refreshBottomTips runs afterwards so it sees the new language index, and the service is
     * notified last.
     */
    private void onAudioSourceChosen(DialogInterface dialog, int which) {
        CaptionSettingUtil.saveSelectedLanguageIndex(which);
        AiSubtitleReportUtils.reportSettingFromCode(which, "3");
        AiSubtitleReportUtils.reportUseCaseFromAdapter(adapter, "3", "2");
        refreshLanguageText();
        dialog.dismiss();
        CaptionStatusObserver.getInstance().notifySettingChange(1);
        refreshBottomTips();
        presenter.notifyServiceFromUi(21);
    }

    private void showLanguageDialog(AlertDialog.Builder builder) {
        alertDialogManager.showDialog(builder);
    }

    /**
     * Mirrors onSettingsClick: it opens the third-party language page only when a third-party app
     * has cached that URL, otherwise the built-in language dialog.
     */
    private void onLanguageClick(View view) {
        if (IaUtils.isRapidClick()) {
            VaLog.i(TAG, "languageTv quick click");
            return;
        }
        String dialogOpenUrl = AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_SETTINGS_LANGUAGE_SELECT_DIALOG_URL", "");
        if (!CaptionUtil.hasThirdPartyApp() || TextUtils.isEmpty(dialogOpenUrl)) {
            showLanguageTypeDialog();
        } else {
            String packageName = AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_APP_PACKAGE_NAME", "");
            ActivityUtil.openUrlInPackage(dialogOpenUrl, packageName);
        }
    }

    /**
     * While the list is INVISIBLE behind the placeholder, touches on the placeholder are passed to
     * the RecyclerView so item touch handling still sees them.
     */
    private boolean forwardTouchToRecycler(View v, MotionEvent event) {
        return recyclerView.dispatchTouchEvent(event);
    }

    /**
     * Entry point. It can be called again: the layout is inflated and wired only the first time,
     * while window params, dialogs, tips and the layout listener are rebuilt on every call.
     */
    @Override
    public void init(TextShowView.Callback callback, CaptionPresenter presenter) {
        VaLog.d(TAG, "ai caption view init");
        Object object = AppConfig.getAppContext().getSystemService("window");
        if (object instanceof WindowManager) {
            windowManager = (WindowManager) object;
        }
        // The theme identifier is resolved by name. A zero identifier leaves ContextThemeWrapper
        // with no explicit theme.
        if (null == themeContext) {
            int identifier = getContext().getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
            themeContext = new ContextThemeWrapper(getContext(), identifier);
        }

        // Children from a previous init are removed so notifyLayoutFinished can add mainView
        // again.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // Reset so the next non-zero layout is treated as the first and runs notifyLayoutFinished.
        cachedRecyclerHeight = 0;
        // updateLayouter must run before initViews and before listeners are bound, because
        // viewRestrict and the layouter are read by later handlers.
        if (mainView == null) {
            mainView = LayoutInflater.from(themeContext).inflate(R.layout.main, this, false);
            updateLayouter();
            initViews(mainView);
            setVoiceBallState(false);
            bindClickListeners(mainView, presenter);
            closeButton.setOnClickListener(view -> onCloseClicked(callback, view));
            keyboardButton.setOnClickListener(view -> toggleInputBar(view));
            mainView.findViewById(R.id.iv_keyboard).setOnClickListener(view -> toggleInputBar(view));
            addScrollListener();
        }
        this.setClipChildren(false);
        this.presenter = presenter;
        // Init window layout params
        inputLayoutParams = AiCaptionViewHelper.getFloatWindowLayoutParams();
        AiCaptionViewHelper.setWindowBackground(bigWindowLayout);
        settingParams = CaptionSettingUtil.getSettingParams();
        callingDialog = new AiSubtitleCallingDialog(getContext());
        VaUtils.addView(windowManager, this, inputLayoutParams);
        guideTipsPresenter = new GuideTipsPresenter();
        guideTipsPresenter.init(themeContext, this, mainView);
        settingFirstEnabled = CaptionKeyUtils.getBoolean(getContext(), "settingFirst", true);
        registerReceiver();
        lastScreenMode = PhoneScreenUtil.getDisplayMode();
        lastOrientation = getResources().getConfiguration().orientation;
        topBottomBarHeight = (int) getResources().getDimension(R.dimen.line_height_78dp);
        addGlobalLayoutListener();
        callback.onInitViewDone();
        applyTransparencyFromSettings();
    }

    private void onCloseClicked(TextShowView.Callback callback, View view) {
        callback.onClose();
    }

    /**
     * Toggles the input bar from the keyboard button. Opening it is reported with length 0.
     */
    private void toggleInputBar(View view) {
        if (editBarLayout.getVisibility() == View.VISIBLE) {
            hideInputBar();
        } else {
            AiSubtitleReportUtils.reportMotionLength("1", 0);
            showInputBar();
        }
    }

    /**
     * Auto-scroll pauses while the user drags. When scrolling stops at the last line it resumes at
     * once, otherwise it resumes after 2 s through MSG_HANDLE_AUTO_SCROLL.
     */
    private void addScrollListener() {
        if (recyclerView == null) {
            return;
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                VaLog.verbose(TAG, "onScrollStateChanged {}", newState);
                if (uiHandler == null) {
                    return;
                }

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    autoScrollEnabled = true;
                    uiHandler.removeMessages(MSG_HANDLE_AUTO_SCROLL);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (AiCaptionViewHelper.isLastLine(TextShowViewImpl.this.recyclerView)) {
                        autoScrollEnabled = false;
                    } else {
                        uiHandler.sendEmptyMessageDelayed(MSG_HANDLE_AUTO_SCROLL, 2000);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * The paste popup closed. After 500 ms the soft-input listener is restored if the edit field
     * is still visible, undoing the detach in onEditTouch.
     */
    @Override
    public void onDismiss() {
        AppExecutors.getMainHandler().postDelayed(() -> restoreScreenChangeListener(), 500L);
    }

    private void restoreScreenChangeListener() {
        if (editText != null && editText.isShown()) {
            screenChangeObservable.setListener(new ScreenChangeListenerImpl());
        }
    }

    /**
     * Rebuilds the layouter and schedules delayed relayouts after rotation or fold changes. The
     * 200 ms delay lets the new window size settle first.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.d(TAG, "onConfigurationChanged");
        guideTipsPresenter.onConfigurationChanged();
        updateLayouter();

        if (PhoneScreenUtil.isFoldableDevice()) {
            int screenMode = PhoneScreenUtil.getDisplayMode();

            // Relayout when the screen mode changes
            if (lastScreenMode == 2 && screenMode == 1) {
                uiHandler.postDelayed(() ->
                        relayoutAfterRotateToLandscape(), 200);
            }

            if (lastScreenMode == 1 && screenMode == 2) {
                uiHandler.postDelayed(() ->
                        relayoutAfterRotateToPortrait(), 200);
            }
        }

        // Rotation also restarts the idle timer, so the bars may collapse 3 s after the new
        // layout.
        if (newConfig.orientation != lastOrientation) {
            uiHandler.postDelayed(() ->
                    relayoutAfterConfigChange(), 200);
            uiHandler.removeMessages(MSG_HANDLE_NO_SPEAK_TIMEOUT);
            uiHandler.sendEmptyMessageDelayed(MSG_HANDLE_NO_SPEAK_TIMEOUT, NO_SPEAK_TIME_OUT);
        }

        lastOrientation = newConfig.orientation;
        lastScreenMode = PhoneScreenUtil.getDisplayMode();

        // An open paste popup would be positioned for the old configuration, so it is dismissed.
        if (popupView != null && popupView.getPopupWindow() != null &&
                popupView.getPopupWindow().isShowing()) {
            popupView.getPopupWindow().dismiss();
        }
        presenter.onConfigChanged();
    }

    private void relayoutAfterConfigChange() {
        layouter.reLayout();
    }

    private void relayoutDelayed() {
        layouter.reLayout();
    }

    private void relayoutAfterRotateToPortrait() {
        layouter.reLayout();
    }

    private void relayoutAfterRotateToLandscape() {
        layouter.reLayout();
    }

    /**
     * Rebuilds the layouter, refreshes every row for new sizes and relayouts after 200 ms.
     */
    @Override
    public void reLayoutView() {
        updateLayouter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        uiHandler.postDelayed(() -> relayoutDelayed(), 200);
    }

    /**
     * Saves the content height, the window height minus the bars while they are visible. Example:
     * 600 px with 234 px of bars gives 366. The calling tip layout is then fitted to that height.
     */
    @Override
    public void updateFloatViewHeight(int height) {
        VaLog.d(TAG, "updateFloatViewHeight");
        ViewGroup.LayoutParams layoutParams = mainView.getLayoutParams();
        layoutParams.height = height;
        mainView.setLayoutParams(layoutParams);
        mainView.invalidate();

        int contentHeight = height;
        if (isTopBarShowing()) {
            contentHeight = height - topBottomBarHeight;
        }

        layouter.saveContentHeight(contentHeight);
        updateCallingTipsLayout(contentHeight);
    }

    /**
     * Saves the distance from the window's bottom to the screen's bottom. Example: screen 2000, y
     * 1200, height 500 gives 300.
     */
    private void updateFloatMarginBottom(int floatViewHeight) {
        int floatY = layouter.getFloatY();
        int marginBottom = getHeight() - floatY - floatViewHeight;
        VaLog.verbose(TAG, "updateFloatViewHeight marginBottom {}", marginBottom);
        layouter.saveFloatMarginBottom(marginBottom);
    }

    @Override
    public void updateFloatViewWidth(int width) {
        ViewGroup.LayoutParams layoutParams = mainView.getLayoutParams();
        layoutParams.width = width;
        mainView.setLayoutParams(layoutParams);
        layouter.saveFloatViewWidth(width);
    }

    /**
     * Moves mainView and saves both coordinates into the layouter, truncated to int.
     */
    @Override
    public void updateViewPosition(float posX, float posY) {
        updateFloatX(posX);
        updateFloatY(posY);
    }

    private void updateFloatX(float posX) {
        getMainView().setX(posX);
        layouter.saveFloatX((int) posX);
    }

    /**
     * The bottom margin is only saved once this view has a height. Example: height 2000, y 1500
     * and a float height of 400 give 100.
     */
    private void updateFloatY(float posY) {
        getMainView().setY(posY);
        layouter.saveFloatY((int) posY);

        if (getHeight() <= 0) {
            return;
        }
        int floatViewHeight = layouter.getFloatHeight();
        int marginBottom = (int) (getHeight() - posY - floatViewHeight);
        VaLog.verbose(TAG, "updateViewPositionY {} HEIGHT {}", marginBottom,
                IaUtils.getScreenHeight() + " floatHeight " + floatViewHeight);
        layouter.saveFloatMarginBottom(marginBottom);
    }

    /**
     * Tears the window down: usage report, receiver, tips, the listed pending messages, dialogs,
     * insets listener, then the view. The insets listener is unregistered only while attached.
     */
    @Override
    public void remove() {
        VaLog.d(TAG, "start remove");
        String defaultTo;
        if (CaptionSettingUtil.isInCallingMode()) {
            defaultTo = "3";
        } else {
            defaultTo = CaptionSettingUtil.isMicAudioSource() ? "1" : "2";
        }
        AiSubtitleReportUtils.reportUseCaseFromAdapter(adapter, "2", defaultTo);
        unregisterReceiver2();
        guideTipsPresenter.destroy();
        uiHandler.removeMessages(MSG_HANDLE_SHOW_MAX_TIME_TIPS);
        uiHandler.removeMessages(MSG_HANDLE_SHOW_SWITCH_AUDIO);
        uiHandler.removeMessages(MSG_HANDLE_CLEAR_TIPS);
        uiHandler.removeMessages(MSG_HANDLE_CLICK_RECORD_DELAY);
        uiHandler.removeMessages(MSG_HANDLE_LONG_CLICK_DELAY);
        alertDialogManager.release();
        if (isAttachedToWindow()) {
            TouchUtil.unregisterInsetsListener(this, touchHandle);
        }
        VaUtils.removeViewImmediate(windowManager, this);
    }

    /**
     * Drops leading sentences at least 3.5 hours old. Example: ages of 13000 s, 12700 s and 5 s
     * make the third item the first valid one, so removeSentenceRange(0, 2) runs. If no item is
     * young enough, the index stays 0 and nothing is removed.
     */
    @Override
    public void removeTimeOutItem() {
        int itemCount = adapter.getItemCount();
        long currentTime = System.currentTimeMillis();
        int firstValidIndex = 0;
        for (int i = 0; i < itemCount; i++) {
            Optional<DialogSentence> sentence = adapter.getSentenceAt(i);
            if (sentence.isPresent()
                    && (currentTime - sentence.get().getInsertTime()) / ONE_SECOND_TO_MILLISECOND < MAX_TIMEOUT_VALUE) {
                firstValidIndex = i;
                break;
            }
        }
        if (firstValidIndex > 0) {
            adapter.removeSentenceRange(0, firstValidIndex);
        }
    }

    /**
     * Keeps the screen lit only for microphone capture, marks the avatar as listening, starts the
     * idle timer and drops any click-record tip.
     */
    @Override
    public void startAcquisition() {
        VaLog.d(TAG, "startAcquisition");
        if (CaptionSettingUtil.isMicAudioSource()) {
            AiCaptionViewHelper.keepScreenLight(true, this, windowManager, inputLayoutParams);
        } else {
            AiCaptionViewHelper.keepScreenLight(false, this, windowManager, inputLayoutParams);
        }
        uiHandler.removeMessages(MSG_HANDLE_CLICK_RECORD_DELAY);
        uiHandler.sendEmptyMessageDelayed(MSG_HANDLE_NO_SPEAK_TIMEOUT, NO_SPEAK_TIME_OUT);
        setVoiceBallState(true);
        guideTipsPresenter.dismissClickRecordTips();
    }

    /**
     * Screen light is released for the microphone even when hidden. The bar, avatar and tip
     * updates are skipped if this view is not shown.
     */
    @Override
    public void stopAcquisition() {
        VaLog.d(TAG, "stopAcquisition");
        if (CaptionSettingUtil.isMicAudioSource()) {
            AiCaptionViewHelper.keepScreenLight(false, this, windowManager, inputLayoutParams);
        }
        if (!this.isShown()) {
            VaLog.d(TAG, "stopAcquisition not shown");
            return;
        }
        showAllBar();
        setVoiceBallState(false);
        scheduleClickRecordTip();
    }

    /**
     * Replaces the placeholder with a heard-nothing tip in the list.
     */
    @Override
    public void acquisitionTimeout() {
        VaLog.d(TAG, "acquisitionTimeout");
        String timeOutError = getResources().getString(R.string.hear_nothing_error);
        clearDefaultTip();
        addTipMessage(timeOutError);
    }

    @Override
    public void showToast(String text) {
        showToast(getContext(), text);
    }

    /**
     * Handles each recognition update. A pending tip is removed first, the switch-source tip is
     * rescheduled, and empty results are ignored. It scrolls only while auto-scroll is not paused.
     */
    @Override
    public void displayCaption(CaptionAsrResultBean reqBody, boolean finish) {
        removeLastRemind();
        scheduleSwitchAudioTip();

        if (recyclerView == null || adapter == null) {
            return;
        }

        if (reqBody == null || TextUtils.isEmpty(reqBody.getText())) {
            return;
        }

        scheduleLongClickTips();
        clearDefaultTip();
        // The presenter passes the isPartial flag here, so its negation is the final flag.
        showCaptionResult(reqBody, !finish);
        if (autoScrollEnabled || adapter.getItemCount() < 1) {
            return;
        }

        VaLog.d(TAG, "displayCaption scroll");
        CaptionScroller.postSmoothScrollToLastItem(adapter, recyclerView, itemTouchListener);
    }

    /**
     * Merges a result into the list. The split result's first element is punctuation passed to
     * updateFinalDisplayText, and its second is the text to show. Results whose second part is
     * empty are ignored.
     */
    private void showCaptionResult(CaptionAsrResultBean reqBody, boolean finish) {
        if (reqBody == null || TextUtils.isEmpty(reqBody.getText())) {
            return;
        }

        String[] asrResult = StringUtils.splitLeadingPunctuation(reqBody.getText());
        if (TextUtils.isEmpty(asrResult[1])) {
            return;
        }

        // Finds the newest type-12 sentence. With none, the text is handed to updateChangeText.
        Optional<DialogSentence> sentences = findLastFinalSentence(0);
        if (!sentences.isPresent()) {
            AiCaptionViewHelper.updateChangeText(adapter, asrResult[1], finish, reqBody);
            return;
        }

        DialogSentence lastFinalSentence = sentences.get();
        // A final previous sentence cannot be changed, so updateChangeText handles the text. The
        // leading punctuation then goes to updateFinalDisplayText.
        if (lastFinalSentence.isFinalString()) {
            AiCaptionViewHelper.updateChangeText(adapter, asrResult[1], finish, reqBody);
            updateFinalDisplayText(asrResult[0]);
            return;
        }

        CaptionAsrResultBean lastReqBody = lastFinalSentence.getCaptionAsrResultBean();
        // A sentence with no stored request counts as the same request, so its text is overwritten
        // in place.
        boolean sameReq = lastReqBody == null || lastReqBody.isSameRequest(reqBody);
        if (sameReq) {
            String srcMsg = lastFinalSentence.getDisplayText();
            String targetMsg = asrResult[1];
            lastFinalSentence.setDisplayText(targetMsg);
            lastFinalSentence.setFinalString(finish);

            setSentenceTextWithAnim(adapter.indexOfSentence(lastFinalSentence), lastFinalSentence.getDisplayText());

            // Repetition handling is tried only for final results when the content is taller than
            // two lines. For example, with a 60 px line, content at 120 px or less skips it.
            int maxCaptionHeight = layouter.getViewRestrict().getOneLineHeight() * 2;
            if (!finish || layouter.getContentHeight() <= maxCaptionHeight
                    || !AiCaptionViewHelper.handleRepetition(adapter, srcMsg, targetMsg, reqBody)) {
                updateFinalDisplayText(asrResult[0]);
            }
        } else {
            lastFinalSentence.setFinalString(true);
            AiCaptionViewHelper.updateChangeText(adapter, asrResult[1], finish, reqBody);
            updateFinalDisplayText(asrResult[0]);
        }
    }

    /**
     * Applies leading punctuation from a new result to the previous final sentence. delta 1 skips
     * the last item, so the sentence just updated is not the one changed.
     */
    private void updateFinalDisplayText(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }

        Optional<DialogSentence> sentences = findLastFinalSentence(1);
        if (!sentences.isPresent() || !sentences.get().isFinalString()) {
            return;
        }

        DialogSentence lastSentence = sentences.get();
        // A sentence that already ends in a mark keeps its own ending.
        if (StringUtils.isLastLetterMark(lastSentence.getDisplayText())) {
            return;
        }

        lastSentence.setDisplayText(
                StringUtils.replaceEndPunctuation(lastSentence.getDisplayText(), str));

        setSentenceTextWithAnim(adapter.indexOfSentence(lastSentence),
                lastSentence.getDisplayText());
    }

    /**
     * Only rows currently on screen are animated. An off-screen position returns null and its new
     * text appears when the row is next bound.
     */
    private void setSentenceTextWithAnim(int position, String content) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            View itemView = ((LinearLayoutManager) layoutManager).findViewByPosition(position);
            if (itemView == null) {
                return;
            }

            View idsItemLeft = itemView.findViewById(R.id.ids_item_left);
            if (idsItemLeft instanceof AiCaptionLeftAutoTextLayout) {
                ((AiCaptionLeftAutoTextLayout) idsItemLeft).setTextWithAnim(content);
            }
        }
    }

    /**
     * Scans backwards from the delta-th item from the end. Example: 5 items with delta 1 start at
     * index 3 and go down to 0, returning the first type-12 sentence found.
     */
    private Optional<DialogSentence> findLastFinalSentence(int delta) {
        int lastIndex = adapter.getItemCount() - 1 - delta;
        for (int i = lastIndex; i >= 0; i--) {
            if (adapter.getSentenceAt(i).isPresent()
                    && adapter.getSentenceAt(i).get().getType() == 12) {
                return Optional.ofNullable(adapter.getSentenceAt(i).get());
            }
        }

        return Optional.empty();
    }

    /**
     * Fits the placeholder to the content height. Example: a 66dp base plus 2 lines of 60 px.
     * Taller content shows the image with 8dp margins. Otherwise the image is hidden and its
     * margins removed, and the text's bottom margin is removed too when content is under two
     * lines.
     */
    private void updateCallingTipsLayout(int contentHeight) {
        if (listenTipLayout.getVisibility() != VISIBLE) {
            return;
        }

        LinearLayout.LayoutParams imageLayoutParams = null;
        ViewGroup.LayoutParams imageParams = listenTipImage.getLayoutParams();
        if (imageParams instanceof LinearLayout.LayoutParams) {
            imageLayoutParams = (LinearLayout.LayoutParams) imageParams;
        }

        LinearLayout.LayoutParams textParams = null;
        ViewGroup.LayoutParams layoutParams = listenTipText.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            textParams = (LinearLayout.LayoutParams) layoutParams;
        }

        if (textParams == null || imageLayoutParams == null) {
            return;
        }

        int minTipHeight = VaUtils.dp2px(getContext(), 66.0F);
        int lineWidth = layouter.getFloatWidth() - VaUtils.dp2px(getContext(), 30.0F);
        int line = TextViewUtil.countLines(this.listenTipText, String.valueOf(this.listenTipText.getText()),
                lineWidth);
        int textViewHeight = minTipHeight + line * viewRestrict.getOneLineHeight();

        if (contentHeight > textViewHeight) {
            int margin = getResources().getDimensionPixelOffset(R.dimen.margin_8dp);
            imageLayoutParams.topMargin = margin;
            imageLayoutParams.bottomMargin = margin;
            textParams.topMargin = margin;
            listenTipImage.setVisibility(VISIBLE);
        } else {
            imageLayoutParams.topMargin = 0;
            imageLayoutParams.bottomMargin = 0;
            textParams.topMargin = 0;
            if (contentHeight < viewRestrict.getOneLineHeight() * 2) {
                textParams.bottomMargin = 0;
            }
            listenTipImage.setVisibility(GONE);
        }
        listenTipImage.setLayoutParams(imageLayoutParams);
        listenTipText.setLayoutParams(textParams);
    }

    @Override
    public ShowTextAdapter getAdapter() {
        return adapter;
    }

    public GuideTipsPresenter getGuideTipsPresenter() {
        return guideTipsPresenter;
    }

    public View getMainView() {
        return mainView;
    }

    public CaptionPresenter getPresenter() {
        return presenter;
    }

    public ViewRestrictBase getViewRestrict() {
        return viewRestrict;
    }

    /**
     * Displays typed text as a system message, scrolls if auto-scroll is not paused and sends the
     * text to the presenter to speak.
     */
    @Override
    public void displayUserInputMsg(String text) {
        scheduleSwitchAudioTip();
        AiCaptionViewHelper.addSystemMessage(text, adapter);
        if (!autoScrollEnabled) {
            scrollToBottom();
        }
        presenter.speakUserInput(text);
    }

    @Override
    public void scrollToBottom() {
        CaptionScroller.smoothScrollToBottom(adapter, recyclerView);
    }

    /**
     * Callers may be off the main thread, so removal is posted to the main looper.
     */
    @Override
    public void removeErrorMessage() {
        // Remove on the main thread
        new Handler(Looper.getMainLooper()).post(() -> removeLastRemind());
    }

    /**
     * Removes the pending tip slot after notifying the removal at the last position. An empty list
     * brings the placeholder back.
     */
    private void removeLastRemind() {
        if (!adapter.hasPendingSentence()) {
            VaLog.d(TAG, "removeRemindByTextShowView but last not");
            return;
        }

        int position = adapter.getItemCount() - 1;
        adapter.notifyItemRemoved(position);
        adapter.removePendingSentence();

        if (adapter.getItemCount() == 0) {
            setDefaultTipText();
        }
    }

    /**
     * Back hides the input bar. Every key event, Back or not, resets the calling-tips arrow and
     * the dialog flag before normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event == null) {
            return false;
        }
        VaLog.verbose(TAG, "dispatchKeyEvent {}", event.getKeyCode());
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            hideSoftInput();
        }
        callingTipsButton.setImageResource(R.drawable.ic_down);
        callingDialogShowing = false;
        return super.dispatchKeyEvent(event);
    }

    /**
     * A press cancels the current tip and the idle timer and blocks new tips. Release or cancel
     * restarts the 3 s timer and shows the next queued tip. Both phases still pass the event on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            VaLog.verbose(TAG, "dispatchTouchEvent remove no action timer");
            guideTipsPresenter.removeCurrentTip();
            uiHandler.removeMessages(MSG_HANDLE_NO_SPEAK_TIMEOUT);
            guideTipsPresenter.setCanShow(false);
        }

        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            VaLog.verbose(TAG, "dispatchTouchEvent start no action timer");
            uiHandler.sendEmptyMessageDelayed(MSG_HANDLE_NO_SPEAK_TIMEOUT, NO_SPEAK_TIME_OUT);
            guideTipsPresenter.setCanShow(true);
            guideTipsPresenter.showNextPendingTip();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Losing the network shows a tip sentence in the list. Regaining it removes the pending tip.
     */
    @Override
    public void networkStatusChanged(boolean status) {
        if (!status) {
            clearDefaultTip();
            addTipMessage(getContext().getString(R.string.no_network_new_xiaoyi));
        } else {
            removeLastRemind();
        }
    }

    /**
     * The popup has one item, paste, so every click pastes. The clipboard is used only when the
     * service cast succeeds.
     */
    @Override
    public void onPopupItemClick(View paramView, int paramInt1, int paramInt2) {
        ClassUtil.castNonNullToOptional(getContext().getSystemService(
                Context.CLIPBOARD_SERVICE), ClipboardManager.class)
                .ifPresent(clipboardManager -> pasteFromClipboard(clipboardManager));
    }

    /**
     * Pastes over the current selection and refocuses the field so typing continues at the paste
     * point.
     */
    private void pasteFromClipboard(ClipboardManager cmb) {
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        AiCaptionViewHelper.handlePaste(cmb, editText, selectionStart, selectionEnd);
        editText.requestFocus();
    }

    @Override
    public boolean showPopupWindow(View paramView1, View paramView2, int paramInt) {
        return true;
    }

    @Override
    public boolean isFinishing() {
        return false;
    }

    /**
     * Acts only while the edit bar is visible, so Back and source switches do not disturb the bars
     * otherwise.
     */
    @Override
    public void hideSoftInput() {
        if (editBarLayout.getVisibility() == View.VISIBLE) {
            hideInputBar();
        }
    }

    /**
     * Each error adds its text to the list. The calling-mode error also opens the calling-mode
     * dialog on supported devices.
     */
    @Override
    public void onError(String error) {
        VaLog.d(TAG, "onError: {}", error);
        clearDefaultTip();
        if (TextUtils.equals(error, "callingModeSwitchOff") && CaptionUtil.isCaptionSupportedOnDevice()) {
            callingDialog.showCallingModeDialog(this);
        }
        String errorMsg = AiCaptionViewHelper.getErrorText(error);
        addTipMessage(errorMsg);
    }

    /**
     * A hidden mainView also counts as showing bars, so content-height maths subtract the bar
     * height before the first display.
     */
    @Override
    public boolean isTopBarShowing() {
        return topBar.isShown() || !mainView.isShown();
    }

    @Override
    public int getScreenWidth() {
        return getWidth();
    }

    @Override
    public int getScreenHeight() {
        return getHeight();
    }

    @Override
    public int getTopBottomBarHeight() {
        return topBottomBarHeight;
    }

    /**
     * Resizes the window for a bottom-bar drag. Example: min 300, max 900. A target of 500 applies
     * 500. A target of 250 with dy < 0 is clamped to 300. A target of 950 with dy > 0 is clamped
     * to 900. The saved bottom margin uses the requested height.
     */
    public void handleBottomScaleY(int targetDraggedViewHeight, int dy) {
        VaLog.verbose(TAG, "handleBottomScaleY targetHeight {}", targetDraggedViewHeight);
        int minFloatHeight = viewRestrict.getMinHeight();
        int maxFloatHeight = viewRestrict.getMaxHeight();
        if (dy < 0 && targetDraggedViewHeight > minFloatHeight || dy > 0 && targetDraggedViewHeight < maxFloatHeight) {
            updateFloatViewHeight(targetDraggedViewHeight);
            updateFloatMarginBottom(targetDraggedViewHeight);
        } else if (targetDraggedViewHeight <= minFloatHeight && dy < 0) {
            updateFloatViewHeight(minFloatHeight);
            updateFloatMarginBottom(targetDraggedViewHeight);
        } else if (targetDraggedViewHeight >= maxFloatHeight && dy > 0) {
            updateFloatViewHeight(maxFloatHeight);
            updateFloatMarginBottom(targetDraggedViewHeight);
        } else {
            VaLog.i(TAG, "unreachable case!");
        }
    }

    /**
     * Full refresh after settings change outside this view: source controls, hint, placeholder,
     * bottom tip, language chip and bar opacity, in that order.
     */
    @Override
    public void updateUiDisplay() {
        refreshAudioSource();
        AiCaptionViewHelper.setRandomHint(editText);
        setDefaultTipText();
        refreshBottomTips();
        refreshLanguageText();

        updateBarStyle();
    }

    /**
     * A tap on the content opens bars when none show. With the bars visible and a non-media source
     * it is ignored. With the edit bar open it closes it and restores the bars, otherwise it
     * toggles the bars.
     */
    public void onContentClick() {
        VaLog.verbose(TAG, "onContentClick");
        if (!CaptionSettingUtil.isMediaAudioSource() && topBar.isShown()) {
            return;
        }

        if (editBarLayout.isShown()) {
            showTopAndBottomBars();
            hideInputBar();
            itemTouchListener.setMoveEnabled(false);
            overScrollLayout.setBottomOverScrollEnable(true);
            overScrollLayout.setTopOverScrollEnable(true);
        } else {
            switchBarVisibility();
        }
    }

    /**
     * Pulls the window back inside the screen minus min margin and animates the correction.
     * Example: width 1080, margin 24, x 900, width 300 gives end 1200 > 1056, so x becomes 756.
     * Vertical works the same with the layouter's saved y and height.
     */
    public void makeSureLayoutInScreen() {
        VaLog.d(TAG, "makeSureLayoutInScreen");
        ObjectAnimator horAnimator = null;
        ObjectAnimator verAnimator = null;

        float mainViewX = getMainView().getX();
        float minStartX = viewRestrict.getMinMargin();
        if (mainViewX < minStartX) {
            float finalStartX = viewRestrict.getMinMargin();
            horAnimator = ObjectAnimator.ofFloat(getMainView(), "x", mainViewX, finalStartX);
            updateFloatX(finalStartX);
        }

        float currentEndX = getMainView().getX() + getMainView().getWidth();
        float minEndX = getWidth() - viewRestrict.getMinMargin();
        if (currentEndX > minEndX) {
            float finalStartX = mainViewX - (currentEndX - minEndX);
            horAnimator = ObjectAnimator.ofFloat(getMainView(), "x", mainViewX, finalStartX);
            updateFloatX(finalStartX);
        }

        int mainViewHeight = layouter.getFloatHeight();
        float mainViewY = layouter.getFloatY();
        // When the saved y is above the margin, mainView is set there immediately and also given
        // an animator, so the later updateFloatY keeps the saved values consistent.
        if (mainViewY < viewRestrict.getMinMargin()) {
            float finalStartY = viewRestrict.getMinMargin();
            getMainView().setY(finalStartY);
            verAnimator = ObjectAnimator.ofFloat(getMainView(), "y", mainViewY, finalStartY);
            updateFloatY(finalStartY);
        }

        float currentEndY = mainViewHeight + mainViewY;
        float minEndY = getHeight() - viewRestrict.getMinMargin();
        if (currentEndY > minEndY) {
            float finalStartY = mainViewY - (currentEndY - minEndY);
            verAnimator = ObjectAnimator.ofFloat(getMainView(), "y", mainViewY, finalStartY);
            updateFloatY(finalStartY);
        }

        playBarAnimators(horAnimator, verAnimator);
    }

    /**
     * Only corrects the position while the bars are collapsed, when the list can drag the window.
     */
    public void adjustFloatWithinScreen() {
        if (itemTouchListener.isMoveEnabled()) {
            makeSureLayoutInScreen();
        }
    }

    /**
     * Changes the window height by the difference restrictions apply to the list. Example: list
     * 400 resized to 300 with a float of 700 gives 600, applied only if within min and max height.
     * It always scrolls to the bottom.
     */
    public void resizeFloatViewToContent() {
        int originalRecyclerHeight = recyclerView.getHeight();
        int newRecyclerHeight = viewRestrict.resizeContentHeight(originalRecyclerHeight);
        int newFloatViewHeight = layouter.getFloatHeight() + (newRecyclerHeight - originalRecyclerHeight);

        VaLog.verbose(TAG, "originalRecyclerHeight: {}, newRecyclerHeight: {}, newFloatViewHeight: {}",
                originalRecyclerHeight, newRecyclerHeight, newFloatViewHeight);

        if (newFloatViewHeight >= viewRestrict.getMinHeight() && newFloatViewHeight <= viewRestrict.getMaxHeight()) {
            updateFloatViewHeight(newFloatViewHeight);
            updateFloatMarginBottom(newFloatViewHeight);
        }

        scrollToBottom();
    }

    @Override
    public void setWindowVisible() {
        mainView.setVisibility(VISIBLE);
    }

    /**
     * Event type 0 refreshes the UI and notifies the service. Any other type resets the arrow,
     * reopens the input bar and sends the chosen phrase when it is non-empty.
     */
    @Override
    public void dialogDisMiss(int eventTpye, String dis) {
        if (eventTpye == 0) {
            updateUiDisplay();
            presenter.notifyServiceFromUi(21);
            return;
        }

        callingTipsButton.setImageResource(R.drawable.ic_down);
        callingDialogShowing = false;
        showInputBar();
        if (!TextUtils.isEmpty(dis)) {
            displayUserInputMsg(dis);
            VaLog.verbose(TAG, "tips is:{}", dis);
        }
    }

    /**
     * Shows the empty-list placeholder. It is skipped when sentences exist and hidden in calling
     * mode. The list is made INVISIBLE, not GONE, so it keeps its size, and the placeholder is
     * fitted to the saved content height.
     */
    private void setDefaultTipText() {
        if (adapter.hasSentences()) {
            return;
        }

        if (CaptionSettingUtil.isInCallingMode()) {
            clearDefaultTip();
            return;
        }

        VaLog.d(TAG, "setDefaultTipText");
        if (CaptionSettingUtil.isMicAudioSource()) {
            listenTipText.setText(R.string.mic_hint_text);
            if (RomVersionUtil.isEmuiSdkAtLeast27()) {
                listenTipImage.setImageResource(R.drawable.ic_empty_mic_harmony);
            } else {
                listenTipImage.setImageResource(R.drawable.ic_empty_mic);
            }
        } else {
            listenTipText.setText(R.string.media_hint_text);
            if (RomVersionUtil.isEmuiSdkAtLeast27()) {
                listenTipImage.setImageResource(R.drawable.ic_empty_media_harmony);
            } else {
                listenTipImage.setImageResource(R.drawable.ic_empty_media);
            }
        }

        float textSize = CaptionSettingUtil.getCurrentFontSize();
        listenTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        listenTipLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);

        // RecyclerView cannot respond to touch events while in invisible state.
        listenTipLayout.setOnTouchListener(this::forwardTouchToRecycler);
        updateCallingTipsLayout(layouter.getContentHeight());
    }

    /**
     * Reacts to keyboard show and hide while typing. Screen mode 1 takes the portrait path with
     * the normal margin, and other modes use the landscape path with zero margin.
     */
    private class ScreenChangeListenerImpl implements ScreenChangeObservable.ScreenChangeListener {
        @Override
        public void onSoftInputChange(boolean show, int screenMode) {
            VaLog.verbose(TAG, "onSoftInputChange:{}", show);
            if (viewRestrict == null) {
                return;
            }

            if (show) {
                if (screenMode == 1) {
                    viewRestrict.resetMinMargin();
                    handleSoftInputShowPortrait();
                } else {
                    viewRestrict.setMinMargin(0);
                    handleSoftInputShowLandscape();
                }
            } else {
                // On hide, the listener detaches itself before the input bar closes and the window
                // returns to its saved position.
                if (screenChangeObservable != null) {
                    screenChangeObservable.setListener(null);
                }
                viewRestrict.resetMinMargin();
                hideSoftInput();
                handleSoftInputHide();
                callingDialogShowing = false;
            }
        }
    }
}
