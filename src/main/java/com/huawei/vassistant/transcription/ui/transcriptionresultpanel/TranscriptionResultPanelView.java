/*
 * A RelativeLayout panel that shows a live or saved transcription as a list, with a header of
 * action buttons, an in-list search with previous and next navigation, a speaker filter dropdown,
 * and dialogs for renaming speakers and replacing text. Records, speaker maps, visibility flags,
 * highlight indexes and tag taps arrive from TranscriptionBaseViewModel LiveData and are pushed
 * into TranscriptionResultRecyclerViewAdapter. User actions go back to the view model or out
 * through ResultPanelEventCallback. The fields isRecording, allSpeakersSelected, searchCollapsed,
 * scrollToLatest and shouldAutoScroll together decide whether updates pull the list to the newest
 * row, and a 30-second countdown restores following after the user interacts in the notepad
 * source. The host must call setSourceFrom before the view model's visibility emissions arrive,
 * call bindViewModel once the fragment's view lifecycle exists, and call releaseResources at the
 * end.
 */
package com.huawei.vassistant.transcription.ui.transcriptionresultpanel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;
import com.huawei.uikit.phone.hwedittext.widget.HwEditText;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.transcription.AiSummaryLaunchHelper;
import com.huawei.vassistant.transcription.KeyboardVisibilityReceiver;
import com.huawei.vassistant.transcription.R;
import com.huawei.vassistant.transcription.report.TranscriptionReporter;
import com.huawei.vassistant.transcription.ui.DropdownSpeakerInfo;
import com.huawei.vassistant.transcription.ui.SpeakerDropdownAdapter;
import com.huawei.vassistant.transcription.ui.popuplist.DynamicPopupItem;
import com.huawei.vassistant.transcription.ui.popuplist.DynamicPopupItemClickCallback;
import com.huawei.vassistant.transcription.ui.popuplist.PopupItem;
import com.huawei.vassistant.transcription.ui.popuplist.PopupItemClickCallback;
import com.huawei.vassistant.transcription.ui.popuplist.PopupListAdapter;
import com.huawei.vassistant.transcription.ui.recyclerview.AiSummaryResult;
import com.huawei.vassistant.transcription.ui.recyclerview.AutoWrapImageSpanTextView;
import com.huawei.vassistant.transcription.ui.recyclerview.DialogSpeakerOperationCallback;
import com.huawei.vassistant.transcription.ui.recyclerview.SpeakerContentOperationCallback;
import com.huawei.vassistant.transcription.ui.recyclerview.SpeakerRecyclerViewAdapter;
import com.huawei.vassistant.transcription.ui.recyclerview.TagInfo;
import com.huawei.vassistant.transcription.ui.recyclerview.TranscriptionBaseViewModel;
import com.huawei.vassistant.transcription.ui.recyclerview.TranscriptionRecord;
import com.huawei.vassistant.transcription.ui.recyclerview.TranscriptionResultRecyclerViewAdapter;
import com.huawei.vassistant.transcription.util.ScreenUtils;
import com.huawei.vassistant.voiceui.mainui.view.template.chat.MarkDownRecyclerView;

import huawei.android.widget.HwTextView;
import huawei.android.widget.SearchView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TranscriptionResultPanelView extends RelativeLayout {
    private static final String TAG = "TranscriptionResultPanelView";
    /**
     * Tick period of scrollCountDownTimer in milliseconds; onTick does nothing, so only the 30000
     * ms total affects behaviour.
     */
    private static final long REFRESH_INTERVAL = 500;
    /**
     * Delay in milliseconds between focusing a dialog input and asking for the soft keyboard, used
     * by both the speaker dialog and the replace dialog.
     */
    private static final long RESET_INTERVAL = 200;
    /**
     * Delay in milliseconds before showTagRunnable shows the tag bubble after a tag click arrives
     * from the view model.
     */
    private static final int TOOL_TIP_DELAY_MILLIS = 200;
    /**
     * Static, so one tag bubble popup is shared by every instance of this panel; showTagBubble
     * reuses it by swapping its content view, and its dismiss listener sets it back to null.
     */
    private static PopupWindow sTagPopup = null;

    private RelativeLayout selectorContainer;

    private LinearLayout buttonContainer;

    private SearchView searchBar;

    private View hideSearchView;

    private HwTextView speakerSelector;

    private ViewGroup searchBarContainer;

    private ViewGroup headerView;

    private RelativeLayout searchResultOperation;

    /**
     * Bottom margin of the search result prev/next bar as laid out in XML, captured in
     * initContentViews so resetBottomMargin can undo the keyboard lift.
     */
    private int defaultBottomMargin;

    private MarkDownRecyclerView contentRecyclerView;

    private TranscriptionResultRecyclerViewAdapter resultAdapter;

    private ImageView prevButton;

    private ImageView nextButton;

    private ViewGroup rootView;

    /**
     * Page type passed to every TranscriptionReporter.reportClickWithRemainTime call from this
     * panel; set from outside by setPageType.
     */
    private int pageType = 0;

    /**
     * Remaining record time as the host supplies it, attached to each click report alongside
     * pageType.
     */
    private long recordTimeRemains = 0;

    private ResultPanelEventCallback eventCallback;

    private GestureDetectorCompat gestureDetector;

    private Fragment hostFragment;

    private TranscriptionBaseViewModel viewModel;

    /**
     * Main-looper handler used for the delayed tag bubble, the post-layout step of
     * scrollToPositionAndRun and the delayed replacement confirmation.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set after the first confirm of a blank replacement shows a warning, so a second confirm goes
     * ahead with the blank value; reset on cancel and after a successful confirm.
     */
    private boolean emptyReplacementWarned = false;

    /**
     * Only the speaker-name text watcher writes this: false when the typed name is non-blank and
     * made only of ASCII punctuation or whitespace, and the speaker dialog's positive button then
     * does nothing.
     */
    private boolean autoScrollEnabled = true;

    /**
     * Set by setIsRecordingState; changed or inserted rows only auto-scroll while this is true,
     * and text selection is turned off.
     */
    private boolean isRecording = false;

    /**
     * Raised by each action that changes what the list shows (speaker filter, rename, hide or
     * show, replace) and read by the host through isPendingRefresh.
     */
    private boolean pendingRefresh = false;

    /**
     * Kept in step with the speaker dropdown by updateSpeakerSelectorText; when false,
     * canAutoScroll uses scrollToLatest instead of shouldAutoScroll.
     */
    private boolean allSpeakersSelected = true;

    /**
     * True while the search bar is closed; showSearchMode clears it and closeSearch sets it again.
     */
    private boolean searchCollapsed = true;

    /**
     * Governs following the newest row while a speaker filter is active or search is open; cleared
     * by user drags, previous-match, filtering and opening search, and set again when a
     * notepad-source list is scrolled down to its last row.
     */
    private boolean scrollToLatest = true;

    /**
     * Governs following the newest row when all speakers are shown and search is closed; paused
     * wherever scrollCountDownTimer is restarted and turned back on when the countdown finishes or
     * the last row becomes visible.
     */
    private boolean shouldAutoScroll = true;

    /**
     * Rows of the more menu, in the same order as moreItemKeys, so moreItemKeys.indexOf(key) gives
     * the index of the matching item here.
     */
    private List<PopupItem> popupItems;

    /**
     * Keys for the more menu, built on the first setSourceFrom call only; a later call with
     * another source keeps the first list.
     */
    private List<String> moreItemKeys;

    /**
     * Tag to show in the bubble; it stays set while the bubble is pending or shown so the scroll
     * listener can show it again when the list stops, and is cleared when the bubble is dismissed.
     */
    private TagInfo currentTagInfo;

    /**
     * True until the first insertion of at least one row, so the initial batch of records causes
     * no scroll.
     */
    private boolean initialLoad = true;

    /**
     * Source key from setSourceFrom: notepad_source adds the copy-to-notebook item and the timed
     * auto-scroll pause, sound_recorder_source adds the AI summary button.
     */
    private String sourceFrom = "";

    private SpeakerDropdownAdapter speakerDropdownAdapter;

    private ListPopupWindow speakerDropdownPopup;

    private HwEditText toBeReplacedInput;

    private HwEditText replaceContentInput;

    private HwEditText replaceSpeakerInput;

    private CheckBox singleReplaceCheckBox;

    /**
     * Row whose speaker was tapped; the speaker dialog's positive button renames based on this
     * record and does nothing while it is null.
     */
    private TranscriptionRecord selectedRecord;

    /**
     * Created on the first showReplacePanel call and reused on later calls.
     */
    private AlertDialog replaceDialog;

    private AlertDialog speakerDialog;

    private PopupListAdapter popupAdapter;

    private CustomLayoutManager listLayoutManager;

    private ListPopupWindow moreMenuPopup;

    private SpeakerRecyclerViewAdapter speakerAdapter;

    private RecyclerView historySpeakerList;

    /**
     * Posted with TOOL_TIP_DELAY_MILLIS by onTagInfoChanged and removed by the scroll listener
     * when a fling starts settling, so the bubble is not placed at a position that is about to
     * move.
     */
    private Runnable showTagRunnable = new Runnable() {
        @Override
        public void run() {
            showTagBubble(currentTagInfo);
        }
    };

    /**
     * Runs for 30000 ms after each interaction that pauses auto-scroll; callers cancel and then
     * start it, so repeated interactions restart the full 30 seconds instead of stacking.
     */
    private final CountDownTimer scrollCountDownTimer = new CountDownTimer(30000L, REFRESH_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            VaLog.d(TAG, "scroll countdown onFinish");
            // Following resumes, and when recording in the notepad source the newest row is
            // centred at once instead of waiting for the next update.
            shouldAutoScroll = true;
            if (isRecording && TextUtils.equals(sourceFrom, "notepad_source")) {
                scrollToItemCentered(resultAdapter.getItemCount() - 1);
            }
        }
    };

    /**
     * Registered in initView and unregistered in releaseResources; lifts the search result bar
     * above the soft keyboard while it is shown and restores the XML margin when it hides.
     */
    private KeyboardVisibilityReceiver keyboardReceiver = new KeyboardVisibilityReceiver(
        new KeyboardVisibilityReceiver.ActionsAtConfigChange() {
            @Override
            public void doActionAtKeyboardHidden() {
                VaLog.d(TAG, "doActionAtKeyboardHidden");
                resetBottomMargin();
            }

            @Override
            public void doActionAtKeyboardShow(int keyboardHeight) {
                VaLog.d(TAG, "doActionAtKeyboardShow");
                applyKeyboardBottomMargin(keyboardHeight);

            }
        });

    /**
     * Inflates and wires every view at construction; the header buttons and the more menu are only
     * created later by setSourceFrom.
     */
    public TranscriptionResultPanelView(Context context, AttributeSet attr) {
        super(context, attr);
        initView(context);
    }

    /**
     * The order here fixes the order of the more menu and of popupItems, since buildPopupItems
     * adds one item per key in sequence and addPopupItem handles every key listed. The notepad
     * source gets a fifth entry, copy_to_notebook.
     */
    private List<String> getBtnMoreContents() {
        List<String> items = new ArrayList<String>() {
            {
                add("copy_text");
                add("replace_content");
                add("time_stamp_operation");
                add("speaker_opearation");
            }
        };

        if ("notepad_source".equals(sourceFrom)) {
            items.add("copy_to_notebook");
        }

        return items;
    }

    /**
     * Finds the width the widest more-menu row needs by inflating a row, applying
     * SuperFontSizeUtil.scaleTextSize with 2.0f and measuring unconstrained. Dynamic items are
     * measured with both their replacement and origin strings, because their label switches at
     * runtime. For example, rows measuring 180 px and 240 px give 240.
     */
    private int getListviewWidth() {
        int rtnWidth = 0;
        for (PopupItem item : popupItems) {
            View view = View.inflate(getContext(), R.layout.popup_menu_list_item_layout, null);
            TextView textView = (TextView) view.findViewById(R.id.popup_item);
            SuperFontSizeUtil.scaleTextSize(textView, 2.0f);
            if (item instanceof DynamicPopupItem) {
                textView.setText(getResources().getString(((DynamicPopupItem) item).getReplacementId()));
                textView.measure(0, 0);
                view.measure(0, 0);
                rtnWidth = Math.max(rtnWidth, view.getMeasuredWidth());
            }
            textView.setText(getResources().getString(item.getOriginId()));
            textView.measure(0, 0);
            view.measure(0, 0);
            rtnWidth = Math.max(rtnWidth, view.getMeasuredWidth());
        }
        return rtnWidth;
    }

    /**
     * Full width the search bar may grow to: the header's measured width less its start margin,
     * for example 1080 - 48 = 1032 px. It reads getMeasuredWidth, so the result is only meaningful
     * once the header has been laid out.
     */
    private int getSearchViewWidth() {
        int viewWidth = headerView.getMeasuredWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
        return viewWidth - params.getMarginStart();
    }

    /**
     * Only the rows currently attached to the list are changed; focus is cleared first so any
     * active selection ends before selectability flips.
     */
    private void setTextSelectable(boolean val) {
        VaLog.d(TAG, "setTextSelectable {}", val);
        for (int i = 0; i < contentRecyclerView.getChildCount(); i++) {
            View recyclerViewItem = contentRecyclerView.getChildAt(i);
            View contentTextView = recyclerViewItem.findViewById(R.id.content_view);
            if (contentTextView instanceof TextView) {
                TextView current = (TextView) contentTextView;
                current.clearFocus();
                current.setTextIsSelectable(val);
            }
        }
    }

    public void clearTranscriptionList() {
        resultAdapter.clearRecord();
    }

    /**
     * Clearing focus on each attached row's content TextView is how any in-progress text selection
     * ends; rows scrolled off screen are not visited.
     */
    public void clearTextSelection() {
        VaLog.d(TAG, "clearTextViewSelection");
        for (int i = 0; i < contentRecyclerView.getChildCount(); i++) {
            View recyclerViewItem = contentRecyclerView.getChildAt(i);
            View contentTextView = recyclerViewItem.findViewById(R.id.content_view);
            if (contentTextView instanceof TextView) {
                TextView current = (TextView) contentTextView;
                current.clearFocus();
            }
        }
    }

    private void copyToClipboard(String copyText) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", copyText);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Copies the whole visible transcript, shows a copied toast and reports the click. An empty
     * result has already produced a no-content toast in getShowingFullTranscriptionText, so it
     * just returns.
     */
    private void copyFullTranscription() {
        String fullText = getShowingFullTranscriptionText();
        if (fullText.isEmpty()) {
            return;
        }
        copyToClipboard(fullText);
        Toast.makeText(getContext(), R.string.toast_copied, Toast.LENGTH_SHORT).show();
        TranscriptionReporter.reportClickWithRemainTime(pageType, 43, recordTimeRemains);
    }

    @NonNull
    private String getShowingFullTranscriptionText() {
        // Returns the view model's combined text for the adapter's current rows, or an empty
        // string after a toast when there are none; callers test for emptiness rather than null.
        List<TranscriptionRecord> records = resultAdapter.getRecords();
        if (records == null || records.isEmpty()) {
            Toast.makeText(getContext(), R.string.no_transcription_content, Toast.LENGTH_SHORT).show();
            return "";
        }
        return viewModel.buildFullText(records);
    }

    /**
     * Must run after the fragment's view exists, because observeViewModel registers against
     * getViewLifecycleOwner, which Android only provides while the fragment has a view. Highlight
     * resources reach the adapter before observation starts, so the first records render with
     * them.
     */
    public void bindViewModel(Fragment fragment, TranscriptionBaseViewModel panelViewModel) {
        hostFragment = fragment;
        viewModel = panelViewModel;
        resultAdapter.setDiffResources(viewModel.getHighlightResources());
        observeViewModel();
    }

    /**
     * Search button: opens the search bar through showSearchMode.
     */
    private LinearLayout createSearchButton() {
        LinearLayout layout = (LinearLayout) LayoutInflater
            .from(rootView.getContext())
            .inflate(R.layout.btn_search_layout, null);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchMode();
            }
        });
        return layout;
    }

    /**
     * Builds the more button and its modal dropdown. setShadowEnabled is looked up by reflection,
     * and if the call fails the exception is only logged and the popup works without it.
     * popupItems is rebuilt from moreItemKeys here, so moreItemKeys must already be set. The width
     * is the widest item plus 64 dp.
     */
    private LinearLayout createMoreButton(Context context) {
        LinearLayout layout = (LinearLayout) LayoutInflater
            .from(rootView.getContext())
            .inflate(R.layout.btn_more_layout, null);
        moreMenuPopup = new ListPopupWindow(context);
        try {
            Method setShadowEnabled = moreMenuPopup.getClass().getMethod("setShadowEnabled", boolean.class);
            setShadowEnabled.setAccessible(true);
            setShadowEnabled.invoke(moreMenuPopup, true);
        } catch (Exception e) {
            VaLog.e(TAG, "exception");
        }
        popupItems = buildPopupItems();
        popupAdapter = new PopupListAdapter(popupItems, context);
        moreMenuPopup.setAdapter(popupAdapter);
        moreMenuPopup.setAnchorView(layout);
        moreMenuPopup.setWidth(getListviewWidth() + IaUtils.dpToPx(getContext(), 64.0f));
        moreMenuPopup.setHeight(LayoutParams.WRAP_CONTENT);
        moreMenuPopup.setModal(true);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreMenuPopup.show();
                TranscriptionReporter.reportClickWithRemainTime(pageType, 44, recordTimeRemains);
            }
        });
        return layout;
    }

    /**
     * Sound-recorder source gets search, AI summary and more buttons; every other source gets
     * search and more.
     */
    private List<LinearLayout> createButtons(Context context) {
        List<LinearLayout> buttons = new ArrayList<>();
        if ("sound_recorder_source".equals(sourceFrom)) {
            buttons.add(createSearchButton());
            buttons.add(createAiSummaryButton());
            buttons.add(createMoreButton(context));
        } else {
            buttons.add(createSearchButton());
            buttons.add(createMoreButton(context));
        }
        return buttons;
    }

    /**
     * AI summary button: reports the click and opens the summary page through launchAiSummary.
     */
    private LinearLayout createAiSummaryButton() {
        LinearLayout layout = (LinearLayout) LayoutInflater
            .from(rootView.getContext())
            .inflate(R.layout.btn_ai_summary_layout, null);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranscriptionReporter.reportClick(11, 67);
                launchAiSummary();
            }
        });
        return layout;
    }

    /**
     * Inflating with this view as root and attachToRoot true returns this view, so rootView is the
     * panel itself. The keyboard receiver registered here is released only by releaseResources.
     */
    private void initView(Context context) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.transcription_result_panel,
            this,
            true);

        gestureDetector = new GestureDetectorCompat(getContext(), new GestureListener());
        initContentViews();
        keyboardReceiver.register();
    }

    /**
     * Watches user drags on the list. Any drag stops following the newest row in filtered or
     * search mode; in the notepad source with all speakers shown and search closed it also pauses
     * auto-scroll and restarts the 30-second countdown.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float ditX, float distY) {
            // Either event may be null for some gesture sequences; such scrolls are ignored and
            // leave the flags unchanged.
            if (motionEvent1 == null || motionEvent2 == null) {
                VaLog.d(TAG, "onScroll MotionEvent(begin or end) is null");
                return false;
            }
            scrollToLatest = false;
            if (TextUtils.equals(sourceFrom, "notepad_source")
                && allSpeakersSelected && searchCollapsed) {
                shouldAutoScroll = false;
                scrollCountDownTimer.cancel();
                scrollCountDownTimer.start();
            }
            // Returning the superclass result keeps the detector from claiming the scroll; the
            // touch listener ignores the result anyway.
            return super.onScroll(motionEvent1, motionEvent2, ditX, distY);
        }
    }

    /**
     * Rebuilds the header buttons from scratch on each call. Every button is 30 by 30 dp with a 10
     * dp end margin, except the last, which gets 16 dp; with three buttons the margins are 10, 10
     * and 16 dp.
     */
    private void initButtonContainer(Context context) {
        buttonContainer = (LinearLayout) rootView.findViewById(R.id.button_container);
        List<LinearLayout> buttons = createButtons(context);
        buttonContainer.removeAllViews();
        for (int i = 0; i < buttons.size(); i++) {
            LinearLayout button = buttons.get(i);
            LinearLayout.LayoutParams buttonParams =
                new LinearLayout.LayoutParams(IaUtils.dpToPx(context, 30f), IaUtils.dpToPx(context, 30f));
            if (i != buttons.size() - 1) {
                buttonParams.setMarginEnd(IaUtils.dpToPx(context, 10f));
            } else {
                buttonParams.setMarginEnd(IaUtils.dpToPx(context, 16f));
            }
            button.setLayoutParams(buttonParams);
            buttonContainer.addView(button);
        }
    }

    /**
     * Connects each LiveData stream to its handler; all use the fragment's view lifecycle owner,
     * so updates stop when the fragment's view is destroyed.
     */
    private void observeViewModel() {
        viewModel.getRecordsLiveData().observe(hostFragment.getViewLifecycleOwner(),
            list -> onTranscriptionListChanged(list));
        viewModel.getSpeakerSelectorLiveData().observe(hostFragment.getViewLifecycleOwner(),
            map -> onSpeakerMapChanged(map));
        viewModel.getSpeakerHiddenLiveData().observe(hostFragment.getViewLifecycleOwner(),
            isHide -> onSpeakerVisibilityChanged(isHide));
        viewModel.getTimeHiddenLiveData().observe(hostFragment.getViewLifecycleOwner(),
            isHide -> onTimeStampVisibilityChanged(isHide));
        viewModel.getEmphasizeIndexLiveData().observe(hostFragment.getViewLifecycleOwner(),
            index -> scrollToItemCentered(index));
        viewModel.getTagClickEvents().observe(hostFragment.getViewLifecycleOwner(),
            info -> onTagInfoChanged(info));
    }

    private void onTranscriptionListChanged(List<TranscriptionRecord> records) {
        resultAdapter.updateRecords(records);
    }

    /**
     * A new speaker map refreshes the dropdown and the rename dialog's history list, then
     * recomputes the selector label and allSpeakersSelected from the dropdown's selection.
     */
    private void onSpeakerMapChanged(Map<String, Boolean> speakers) {
        speakerDropdownAdapter.updateSpeakers(speakers);
        speakerAdapter.setSpeakers(speakers);
        updateSpeakerSelectorText(speakerDropdownAdapter.getSelectedSpeakers());
    }

    /**
     * Switches the speaker menu item's label to the opposite action, so when speakers are hidden
     * the menu offers to show them. Relies on setSourceFrom having built moreItemKeys and
     * popupItems, which share one order.
     */
    private void onSpeakerVisibilityChanged(Boolean isHide) {
        resultAdapter.setHideSpeaker(isHide);
        int speakerOperationIndex = moreItemKeys.indexOf("speaker_opearation");
        if (isHide) {
            popupItems.get(speakerOperationIndex).setCurrentId(R.string.btn_show_speaker);
        } else {
            popupItems.get(speakerOperationIndex).setCurrentId(R.string.btn_hide_speaker);
        }
    }

    /**
     * Same pattern as the speaker handler, applied to the timestamp menu item and the adapter's
     * time column.
     */
    private void onTimeStampVisibilityChanged(Boolean isHide) {
        resultAdapter.setHideTime(isHide);
        int timeStampOperationIndex = moreItemKeys.indexOf("time_stamp_operation");
        if (isHide) {
            popupItems.get(timeStampOperationIndex).setCurrentId(R.string.btn_show_time_stamp);
        } else {
            popupItems.get(timeStampOperationIndex).setCurrentId(R.string.btn_hide_time_stamp);
        }
    }

    /**
     * Null events are ignored. The bubble appears after a 200 ms delay; if the list is flinging,
     * the scroll listener cancels that and shows the bubble once scrolling stops.
     */
    private void onTagInfoChanged(TagInfo info) {
        if (info != null) {
            currentTagInfo = info;
            mainHandler.postDelayed(showTagRunnable, TOOL_TIP_DELAY_MILLIS);
        }
    }

    /**
     * Sends the selection to the view model and stops following the newest row. The selector label
     * is only set in updateSpeakerSelectorText, which onSpeakerMapChanged calls.
     */
    private void onSpeakerFilterSelected(List<DropdownSpeakerInfo> list) {
        viewModel.updateSpeakerInfos(list);
        pendingRefresh = true;
        scrollToLatest = false;
    }

    /**
     * Removes the highlighted background the selector got when the dropdown opened.
     */
    private void onDropdownDismissed() {
        selectorContainer.setBackground(null);
    }

    /**
     * Decides whether an update may pull the list down. With a speaker filter or an open search
     * only scrollToLatest counts; otherwise shouldAutoScroll does. For example, with all speakers
     * selected and search closed the result is shouldAutoScroll, which is false for 30 seconds
     * after a notepad-source drag.
     */
    private boolean canAutoScroll() {
        if (!allSpeakersSelected) {
            return scrollToLatest;
        }
        if (!searchCollapsed) {
            return scrollToLatest;
        }
        return shouldAutoScroll;
    }

    /**
     * Builds the modal speaker filter dropdown, 224 dp wide and anchored to selectorContainer.
     * selectorContainer must already be found, which initContentViews ensures by calling this
     * last. Selection changes go to onSpeakerFilterSelected.
     */
    private void initSpeakerDropdown() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        speakerDropdownPopup = new ListPopupWindow(context);
        try {
            Method setShadowEnabled = speakerDropdownPopup.getClass().getMethod("setShadowEnabled", boolean.class);
            setShadowEnabled.setAccessible(true);
            setShadowEnabled.invoke(speakerDropdownPopup, true);
        } catch (Exception e) {
            VaLog.e(TAG, "exception");
        }
        speakerDropdownAdapter = new SpeakerDropdownAdapter(context);
        speakerDropdownAdapter.setSelectionChangeListener(selectedSpeakers -> onSpeakerFilterSelected(selectedSpeakers));
        speakerDropdownPopup.setAdapter(speakerDropdownAdapter);
        speakerDropdownPopup.setAnchorView(selectorContainer);
        speakerDropdownPopup.setWidth(VaUtils.dp2px(AppConfig.getAppContext(), 224.0f));
        speakerDropdownPopup.setHeight(LayoutParams.WRAP_CONTENT);
        speakerDropdownPopup.setModal(true);
        speakerDropdownPopup.setOnDismissListener(() -> onDropdownDismissed());
    }

    /**
     * Builds the rename-speaker dialog once: an input prefilled with the tapped speaker, a
     * horizontal list of known speakers that fills the input when tapped, and a checkbox whose
     * state is passed to renameSpeaker. It also installs the adapter callback that opens this
     * dialog, so resultAdapter must exist before this runs.
     */
    private void initSpeakerDialog(Context context) {
        AlertDialogBuilder speakerDialogBuilder = new AlertDialogBuilder(context, R.style.VaTheme_Dialog_Alert_Positive);
        speakerDialogBuilder.setTitle(R.string.title_replace_speaker_name);
        View speakerDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_replace_speaker_layout,
            null, false);

        replaceSpeakerInput = speakerDialogView.findViewById(R.id.dialog_replace_speaker_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        historySpeakerList = speakerDialogView.findViewById(R.id.history_speaker);
        historySpeakerList.setLayoutManager(layoutManager);
        speakerAdapter = new SpeakerRecyclerViewAdapter();
        historySpeakerList.setAdapter(speakerAdapter);
        speakerAdapter.setOperationCallback(new DialogSpeakerOperationCallback() {
            @Override
            public void onSpeakerClicked(String name) {
                replaceSpeakerInput.setText(name);
            }
        });

        singleReplaceCheckBox = speakerDialogView.findViewById(R.id.checkbox_is_single_replace);
        // Only reports the toggle; the checkbox state itself is read when the positive button is
        // pressed.
        singleReplaceCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    TranscriptionReporter.reportClickWithRemainTime(pageType, 41, recordTimeRemains);
                } else {
                    TranscriptionReporter.reportClickWithRemainTime(pageType, 42, recordTimeRemains);
                }
            }
        });
        speakerDialogBuilder.setView(speakerDialogView);

        speakerDialogBuilder.setNegativeButton(android.R.string.cancel,
            (dialogInterface, which) -> onCancelSpeakerDialog(dialogInterface, which));

        replaceSpeakerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Names made only of ASCII punctuation and whitespace, such as !?, get a toast and
            // block the positive button. Otherwise newlines are stripped, so Ann, a newline and B
            // becomes AnnB with the cursor at the end. The setText call re-enters this watcher,
            // but the second pass finds no newline and stops.
            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (toastInvalidInput(text, R.string.toast_full_special_character)) {
                    autoScrollEnabled = false;
                    return;
                }
                autoScrollEnabled = true;
                String result = text.replaceAll("\n", "");
                if (result.length() != text.length()) {
                    replaceSpeakerInput.setText(result);
                    replaceSpeakerInput.setSelection(result.length());
                }
            }
        });

        speakerDialogBuilder
            .setPositiveButton(R.string.btn_replace_speaker_apply_modification, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int index) {
                    // Rejected or blank names leave records unchanged; the dialog still closes,
                    // since builder buttons dismiss the dialog by default.
                    if (!autoScrollEnabled) {
                        return;
                    }
                    String name = String.valueOf(replaceSpeakerInput.getText()).trim();
                    if (name.isEmpty() || selectedRecord == null) {
                        return;
                    }
                    // Passes the trimmed name and the checkbox state to the view model and marks
                    // the list for refresh.
                    viewModel.renameSpeaker(selectedRecord, name, singleReplaceCheckBox.isChecked());
                    pendingRefresh = true;
                }
            });

        speakerDialog = speakerDialogBuilder.create();
        speakerDialog.setOnShowListener(dialogInterface -> onSpeakerDialogShown(dialogInterface));
        speakerDialog.setOnDismissListener(dialogInterface -> onSpeakerDialogDismissed(dialogInterface));
        // Row callbacks from the adapter: a speaker tap opens the rename dialog, a content tap
        // passes its position to eventCallback, and AI summary taps and long presses open the
        // summary page or its delete menu.
        resultAdapter.setCallback(new SpeakerContentOperationCallback() {
            @Override
            public void onSpeakerClicked(TranscriptionRecord record) {
                if (getContext() != null) {
                    TranscriptionReporter.reportClickWithRemainTime(pageType, 40, recordTimeRemains);
                    replaceSpeakerInput.setText(record.getSpeakerInfo());
                    selectedRecord = record;
                    speakerDialog.show();

                    // Styling must follow show(), because AlertDialog only creates its buttons
                    // when the dialog is first shown.
                    speakerDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextAppearance(R.style.dialog_btn_positive_text_style);
                    speakerDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setBackgroundResource(R.drawable.dialog_positive_bg);
                }
                // In the notepad source a speaker tap also pauses auto-scroll and restarts the
                // 30-second countdown.
                if (TextUtils.equals(sourceFrom, "notepad_source")) {
                    shouldAutoScroll = false;
                    scrollCountDownTimer.cancel();
                    scrollCountDownTimer.start();
                }
            }

            @Override
            public void onContentClicked(long position, int internalOffset) {
                eventCallback.onContentSelected(position);
            }

            @Override
            public void onAiSummaryLongClicked(MotionEvent event) {
                VaLog.d(TAG, "onAiSummaryLongClicked");
                showLongPressMenu(event);
            }

            @Override
            public void onAiSummaryClicked() {
                VaLog.d(TAG, "onAiSummaryClicked");
                TranscriptionReporter.reportClick(11, 68);
                launchAiSummary();
            }
        });
    }

    /**
     * Wires the list, search bar, prev and next buttons and speaker selector. Order matters:
     * resultAdapter is created before initSpeakerDialog sets its callback, and selectorContainer
     * is found before initSpeakerDropdown anchors to it. With no root view or context it returns
     * early and leaves every view unset.
     */
    private void initContentViews() {
        Context context = getContext();
        if (rootView == null || context == null) {
            return;
        }
        listLayoutManager = new CustomLayoutManager(context);
        contentRecyclerView = rootView.findViewById(R.id.transcription_content);
        contentRecyclerView.setLayoutManager(listLayoutManager);
        contentRecyclerView.setNeedNestedTouchEventHandle(true);
        resultAdapter = new TranscriptionResultRecyclerViewAdapter();
        searchResultOperation = rootView.findViewById(R.id.search_result_operation);
        RelativeLayout.LayoutParams params =
            (RelativeLayout.LayoutParams) searchResultOperation.getLayoutParams();
        defaultBottomMargin = params.bottomMargin;
        prevButton = rootView.findViewById(R.id.prev);
        nextButton = rootView.findViewById(R.id.next);

        prevButton.setOnClickListener(view -> onPrevClicked(view));
        nextButton.setOnClickListener(view -> onNextClicked(view));
        // While a tag bubble is pending, a fling cancels the delayed show, and the bubble is shown
        // once the list is idle, so it is placed at the row's final position.
        contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (currentTagInfo != null) {
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        mainHandler.removeCallbacks(showTagRunnable);
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        showTagBubble(currentTagInfo);
                    }
                }
            }
        });
        // On a touch down that lands on no row, or on a row view that is not itself a TextView,
        // text selection is cleared. Every event is also fed to the gesture detector, and
        // returning false lets the list handle the touch as usual.
        contentRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View target = contentRecyclerView.findChildViewUnder(event.getX(), event.getY());
                    if (target != null && !(target instanceof TextView)) {
                        clearTextSelection();
                    } else if (target == null) {
                        clearTextSelection();
                    }
                }
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // In the notepad source, scrolling down until the last row is visible resumes both kinds
        // of following; with 20 rows, a last visible position of 19 triggers it.
        contentRecyclerView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int newScrollX, int newScrollY, int oldScrollX, int oldScrollY) {
                boolean isScrollDown = newScrollY - oldScrollY > 0;
                RecyclerView.LayoutManager manager = contentRecyclerView.getLayoutManager();
                if (TextUtils.equals(sourceFrom, "notepad_source") && isScrollDown) {
                    if (manager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayout = (LinearLayoutManager) manager;
                        int allItemCount = linearLayout.getItemCount();
                        if (linearLayout.findLastVisibleItemPosition() == allItemCount - 1) {
                            scrollToLatest = true;
                            shouldAutoScroll = true;
                        }
                    }
                }
            }
        });
        // Auto-scroll driven by adapter updates; a changed row while recording centres the newest
        // row when canAutoScroll allows it.
        resultAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                if (isRecording && canAutoScroll()) {
                    scrollToItemCentered(resultAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                // The first non-empty insert is not scrolled. Later, an insert at position 0 jumps
                // to the top, and other inserts while recording centre the first new row, capped
                // at the last index; inserting 3 rows at 10 into a list now holding 13 centres row
                // 10.
                if (!initialLoad) {
                    int lastIndex = resultAdapter.getItemCount() - 1;
                    if (positionStart == 0) {
                        contentRecyclerView.scrollToPosition(positionStart);
                    } else if (isRecording && canAutoScroll()) {
                        scrollToItemCentered(Math.min(positionStart, lastIndex));
                    }
                }
                if (itemCount > 0) {
                    initialLoad = false;
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
            }
        });

        // Must follow creation of resultAdapter, since it installs the adapter's callback; the
        // adapter is attached to the list right after.
        initSpeakerDialog(context);

        contentRecyclerView.setAdapter(resultAdapter);
        selectorContainer = rootView.findViewById(R.id.selector_container);
        searchBar = rootView.findViewById(R.id.search_bar);
        hideSearchView = rootView.findViewById(R.id.hide_search);
        searchBarContainer = rootView.findViewById(R.id.search_bar_container);
        headerView = rootView.findViewById(R.id.header_view);
        SuperFontSizeUtil.scaleTextSize(searchBar.getSearchSrcTextView(), 1.3f);
        hideSearchView.setOnClickListener(closeBtn -> onHideSearchClicked(closeBtn));
        // Submitting filters and drops focus; typing filters on each change unless the text is
        // only punctuation, which shows a toast and keeps the previous filter.
        searchBar.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterBySearchText(query);
                searchBar.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (toastInvalidInput(query, R.string.invalid_input)) {
                    return false;
                }
                filterBySearchText(query);
                return false;
            }
        });

        speakerSelector = (HwTextView) rootView.findViewById(R.id.speaker_selector);
        SuperFontSizeUtil.scaleTextSize(speakerSelector, 2.0f);
        // Opening the dropdown tints the selector until onDropdownDismissed clears it; nothing
        // happens if initSpeakerDropdown returned early.
        selectorContainer.setOnClickListener(selector -> {
            if (speakerDropdownPopup != null) {
                selectorContainer.setBackgroundResource(R.drawable.spinner_background);
                speakerDropdownPopup.show();
                TranscriptionReporter.reportClickWithRemainTime(pageType, 38, recordTimeRemains);
            }
        });
        // Reports the selector to accessibility services as a Spinner so it is announced as a
        // dropdown rather than a plain layout.
        ViewCompat.setAccessibilityDelegate(selectorContainer, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                if (host == null || info == null) {
                    return;
                }
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Spinner.class.getName());
            }
        });
        initSpeakerDropdown();
    }

    /**
     * Compares the number selected with the dropdown's item count: 4 of 4 shows the all-speakers
     * label and sets allSpeakersSelected, while 2 of 4 formats the selected-count string with 2
     * and clears it.
     */
    private void updateSpeakerSelectorText(Set<String> selectedSpeakers) {
        if (selectedSpeakers.size() == speakerDropdownAdapter.getCount()) {
            allSpeakersSelected = true;
            speakerSelector.setText(getResources().getString(R.string.desc_speaker_selector_all));
        } else {
            allSpeakersSelected = false;
            String displayText = String.format(Locale.getDefault(),
                getResources().getString(R.string.desc_speaker_selector_selected),
                    selectedSpeakers.size());
            speakerSelector.setText(displayText);
        }
    }

    /**
     * Public hook for the host's toast tap: asks the view model to restore its backup records and
     * reports the click.
     */
    public void onToastClicked() {
        VaLog.d(TAG, "toast clicked");
        viewModel.restoreBackupRecords();
        TranscriptionReporter.reportClickWithRemainTime(pageType, 49, recordTimeRemains);
    }

    private void onCancelSpeakerDialog(DialogInterface dialogInterface, int index) {
        speakerDialog.dismiss();
    }

    /**
     * Focuses the name input and raises the keyboard 200 ms later, once the dialog window is up.
     */
    private void onSpeakerDialogShown(DialogInterface dialogInterface) {
        requestFocusDelayed(replaceSpeakerInput, RESET_INTERVAL);
    }

    /**
     * Whichever way the dialog closes, focus is dropped and the keyboard hidden.
     */
    private void onSpeakerDialogDismissed(DialogInterface dialogInterface) {
        replaceSpeakerInput.clearFocus();
        hideKeyboard(replaceSpeakerInput);
    }

    /**
     * Moves to the previous search match and stops following the newest row.
     */
    private void onPrevClicked(View component) {
        scrollToHighlight(viewModel.previousMatch());
        scrollToLatest = false;
    }

    /**
     * Moves to the next match; unlike the previous button, scrollToLatest is left unchanged.
     */
    private void onNextClicked(View component) {
        scrollToHighlight(viewModel.nextMatch());
    }

    private void onHideSearchClicked(View component) {
        closeSearch();
    }

    /**
     * Closes search if it is open and returns whether it did, so the host can tell whether the
     * touch was used.
     */
    public boolean handleOutsideTouch() {
        boolean handled = false;
        VaLog.d(TAG, "onOtherAreaOperated");
        if (searchBarContainer.getVisibility() == View.VISIBLE) {
            closeSearch();
            handled = true;
        }
        return handled;
    }

    public boolean isPendingRefresh() {
        return pendingRefresh;
    }

    /**
     * On each touch down, a tap outside the search bar drops its focus and a tap outside the list
     * clears text selection; the event is then dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ScreenUtils.isTouchOutsideView(searchBar, ev)) {
                searchBar.clearFocus();
            }
            if (ScreenUtils.isTouchOutsideView(contentRecyclerView, ev)) {
                clearTextSelection();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs the action only if the row's view is attached when the posted step runs; a row still
     * not laid out is skipped without a scroll.
     */
    private static void scrollIfViewShown(@NonNull RecyclerView.LayoutManager layoutManager,
        int position, DoScrollByView action) {
        View targetView = layoutManager.findViewByPosition(position);
        if (targetView != null) {
            action.doScroll(targetView);
        }
    }

    /**
     * Queries shorter than two characters clear the search, so a clears it and ab searches. When
     * matches exist the prev/next bar appears and the list jumps to the view model's next match;
     * otherwise the bar is hidden.
     */
    private void filterBySearchText(String text) {
        if (text.length() >= 2) {
            viewModel.setSearchText(text);
        } else {
            viewModel.setSearchText("");
        }

        if (viewModel.hasMatches()) {
            searchResultOperation.setVisibility(VISIBLE);
            Pair<Integer, Integer> matched = viewModel.nextMatch();
            scrollToHighlight(matched);
        } else {
            searchResultOperation.setVisibility(GONE);
        }
    }

    private void requestSearchFocus() {
        requestFocusDelayed(searchBar, 0);
    }

    /**
     * Resets the search flag, clears the query without submitting it, hides the keyboard and
     * animates the bar closed; while recording the list then jumps back to the newest row.
     */
    private void closeSearch() {
        searchCollapsed = true;
        searchBar.setQuery("", false);
        hideKeyboard(searchBar);
        searchBar.clearFocus();
        animateSearchCollapse();
        if (isRecording) {
            scrollToItemCentered(resultAdapter.getItemCount() - 1);
        }
    }

    /**
     * Hides the header buttons at once and shows the search container before the animation grows
     * the bar; the speaker selector fades during the animation and leaves the layout at its end.
     */
    private void showSearchMode() {
        searchCollapsed = false;
        scrollToLatest = false;
        buttonContainer.setVisibility(GONE);
        searchBarContainer.setVisibility(VISIBLE);
        animateSearchExpand();
        TranscriptionReporter.reportClickWithRemainTime(pageType, 39, recordTimeRemains);
    }

    /**
     * Grows the bar from 0 to getSearchViewWidth while the close control fades in and the speaker
     * selector fades out.
     */
    private void animateSearchExpand() {
        Pair<Integer, Integer> widthPair = new Pair<>(0, getSearchViewWidth());
        Pair<Float, Float> alphaPairSearch = new Pair<>(0f, 1f);
        Pair<Float, Float> alphaPairButton = new Pair<>(1f, 0f);
        animateSearchBar(widthPair, alphaPairSearch, alphaPairButton,
            animator -> onExpandAnimationEnd(animator));
    }

    /**
     * Once expanded, the selector is removed from layout and the search field gets focus and the
     * keyboard.
     */
    private void onExpandAnimationEnd(Animator animator) {
        selectorContainer.setVisibility(GONE);
        requestSearchFocus();
    }

    /**
     * Reverse of the expand: the bar shrinks to 0, the close control fades out and the selector
     * fades back in.
     */
    private void animateSearchCollapse() {
        Pair<Integer, Integer> widthPair = new Pair<>(getSearchViewWidth(), 0);
        Pair<Float, Float> alphaPairSearch = new Pair<>(1f, 0f);
        Pair<Float, Float> alphaPairButton = new Pair<>(0f, 1f);
        animateSearchBar(widthPair, alphaPairSearch, alphaPairButton,
            animator -> onCollapseAnimationEnd(animator));
    }

    /**
     * After collapsing, the buttons and selector return and the whole search container is hidden.
     */
    private void onCollapseAnimationEnd(Animator animator) {
        buttonContainer.setVisibility(VISIBLE);
        selectorContainer.setVisibility(VISIBLE);
        searchBarContainer.setVisibility(GONE);
    }

    /**
     * Plays the width animation and both alpha animations together for 200 ms on one
     * PathInterpolator and calls listener from onAnimationEnd; the start, cancel and repeat hooks
     * do nothing.
     */
    private void animateSearchBar(Pair<Integer, Integer> widthRange,
        Pair<Float, Float> alphaPairSearch, Pair<Float, Float> alphaPairButton,
        ActionOnAnimationEnd listener) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(widthRange.first, widthRange.second);
        valueAnimator.addUpdateListener(updatedAnimator -> onSearchWidthAnimated(updatedAnimator));

        ObjectAnimator alphaDescriptionAnimator = ObjectAnimator.ofFloat(hideSearchView, "alpha",
            alphaPairSearch.first, alphaPairSearch.second);

        ObjectAnimator alphaButtonAnimator = ObjectAnimator.ofFloat(selectorContainer, "alpha",
            alphaPairButton.first, alphaPairButton.second);
        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setInterpolator(new PathInterpolator(0f, 0.001f, 0.25f, 0.028f));
        mAnimatorSet.playTogether(valueAnimator, alphaDescriptionAnimator, alphaButtonAnimator);
        mAnimatorSet.setDuration(200);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animator) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
                listener.doAction(animator);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {
            }
        });
        mAnimatorSet.start();
    }

    /**
     * Writes each animated width into the search bar's layout params, which re-lays out the bar on
     * every frame.
     */
    private void onSearchWidthAnimated(ValueAnimator animation) {
        int animatedValueWidth = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = searchBar.getLayoutParams();
        layoutParams.width = animatedValueWidth;
        searchBar.setLayoutParams(layoutParams);
    }

    /**
     * Turns a match pair (row, highlight index) into a list position. When hasAiSummary is true
     * the row is shifted by one, so row 3 becomes position 4. A null match gives -1, which
     * scrollToPositionAndRun ignores.
     */
    private void scrollToHighlight(Pair<Integer, Integer> resource) {
        int allItemCount = viewModel.hasAiSummary() ? 1 : 0;
        int viewIndex = resource == null ? -1 : resource.first + allItemCount;
        scrollToPositionAndRun(viewIndex, target -> scrollToHighlightOffset(resource, target));
    }

    public void setResultPanelEventCallback(ResultPanelEventCallback panelEventCallback) {
        this.eventCallback = panelEventCallback;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setRecordTimeRemains(long remainedTime) {
        this.recordTimeRemains = remainedTime;
    }

    /**
     * Builds moreItemKeys on the first call, then rebuilds every header button and the more menu
     * for this source. It must run before the view model emits visibility changes, whose handlers
     * index into these lists.
     */
    public void setSourceFrom(String fromSource) {
        this.sourceFrom = fromSource;
        if (moreItemKeys == null) {
            moreItemKeys = getBtnMoreContents();
        }
        initButtonContainer(rootView.getContext());
    }

    private void scrollToItemCentered(int index) {
        scrollToPositionAndRun(index, this::smoothScrollToCenter);
    }

    /**
     * Scrolls so the row's centre meets the list's centre, but only downwards: top 900, height 200
     * and list height 1200 give 900 + 100 - 600 = 400 px, while a row already above centre gives a
     * negative delta and nothing moves.
     */
    private void smoothScrollToCenter(@NonNull View targetView) {
        int delta = targetView.getTop() + (targetView.getHeight() / 2)
            - (contentRecyclerView.getHeight() / 2);
        if (delta > 0) {
            contentRecyclerView.smoothScrollBy(0, delta);
        }
    }

    /**
     * Two-step scroll: if the row is not attached, scrollToPosition brings it on screen, then the
     * action is posted so it runs after the next layout pass, when findViewByPosition can return
     * the view. Negative positions do nothing.
     */
    private void scrollToPositionAndRun(int viewIndex, DoScrollByView actionWhenShown) {
        if (viewIndex < 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = contentRecyclerView.getLayoutManager();
        View existingView = layoutManager.findViewByPosition(viewIndex);
        if (existingView == null) {
            contentRecyclerView.scrollToPosition(viewIndex);
        }
        mainHandler.post(() -> scrollIfViewShown(layoutManager, viewIndex, actionWhenShown));
    }

    /**
     * Scrolls so the chosen highlight inside the row sits at the list's vertical centre, in either
     * direction: row top 300, highlight offset 120 and list height 1000 give 300 + 120 - 500 =
     * -80. resource.second must be a valid index into the row's highlight offsets; null offsets
     * skip the scroll.
     */
    private void scrollToHighlightOffset(Pair<Integer, Integer> resource, View tagView) {
        AutoWrapImageSpanTextView contentTextView = tagView.findViewById(R.id.content_view);
        List<Integer> offsets = contentTextView.getHighlightOffsets();
        if (offsets == null) {
            return;
        }
        int resourceTop = offsets.get(resource.second);
        int rvCenter = contentRecyclerView.getHeight() / 2;
        int delta = tagView.getTop() + resourceTop - rvCenter;
        contentRecyclerView.smoothScrollBy(0, delta);
    }

    /**
     * Recording turns selection off in the adapter and toggles selectability on the rows already
     * attached.
     */
    public void setIsRecordingState(boolean val) {
        this.isRecording = val;
        resultAdapter.setSelectionDisabled(val);
        setTextSelectable(!val);
    }

    /**
     * Each of the four hide and show handlers updates the adapter at once, stores the flag in the
     * view model, marks a pending refresh and reports its own click code; the menu label changes
     * in onSpeakerVisibilityChanged or onTimeStampVisibilityChanged when the LiveData emits.
     */
    private void hideSpeakerPanel() {
        VaLog.d(TAG, "hideSpeaker");
        resultAdapter.setHideSpeaker(true);
        viewModel.setSpeakerHidden(true);
        pendingRefresh = true;
        TranscriptionReporter.reportClickWithRemainTime(pageType, 50, recordTimeRemains);
    }

    private void showSpeakerPanel() {
        VaLog.d(TAG, "showSpeaker");
        resultAdapter.setHideSpeaker(false);
        viewModel.setSpeakerHidden(false);
        pendingRefresh = true;
        TranscriptionReporter.reportClickWithRemainTime(pageType, 51, recordTimeRemains);
    }

    private void hideTimeStampPanel() {
        VaLog.d(TAG, "hideTimeStamp");
        resultAdapter.setHideTime(true);
        viewModel.setTimeHidden(true);
        pendingRefresh = true;
        TranscriptionReporter.reportClickWithRemainTime(pageType, 52, recordTimeRemains);
    }

    private void showTimeStampPanel() {
        VaLog.d(TAG, "showTimeStamp");
        resultAdapter.setHideTime(false);
        viewModel.setTimeHidden(false);
        pendingRefresh = true;
        TranscriptionReporter.reportClickWithRemainTime(pageType, 53, recordTimeRemains);
    }

    /**
     * One item per key, in key order, so item indexes match moreItemKeys.
     */
    private List<PopupItem> buildPopupItems() {
        List<PopupItem> rtnList = new ArrayList<>();
        moreItemKeys.forEach(key -> addPopupItem(rtnList, key));
        return rtnList;
    }

    /**
     * Maps a key to its menu item. Dynamic items carry two labels, and their origin callback hides
     * timestamps or speakers while the replaced callback shows them. The copy and replace items
     * dismiss the menu themselves; unknown keys add nothing.
     */
    private void addPopupItem(List<PopupItem> rtnList, String key) {
        switch (key) {
            case "time_stamp_operation":
                PopupItem item = new DynamicPopupItem(key, R.string.btn_hide_time_stamp,
                    R.string.btn_show_time_stamp);
                item.setCallback(new DynamicPopupItemClickCallback() {
                    @Override
                    public void onOriginContentClicked() {
                        hideTimeStampPanel();
                    }

                    @Override
                    public void onReplacedContentClicked() {
                        showTimeStampPanel();
                    }
                });
                rtnList.add(item);
                break;
            case "copy_text":
                item = new PopupItem(key, R.string.btn_copy_text);
                item.setCallback(new PopupItemClickCallback() {
                    @Override
                    public void onOriginContentClicked() {
                        copyFullTranscription();
                        moreMenuPopup.dismiss();
                    }
                });
                rtnList.add(item);
                break;
            case "speaker_opearation":
                item = new DynamicPopupItem(key, R.string.btn_hide_speaker, R.string.btn_show_speaker);
                item.setCallback(new DynamicPopupItemClickCallback() {
                    @Override
                    public void onOriginContentClicked() {
                        hideSpeakerPanel();
                    }

                    @Override
                    public void onReplacedContentClicked() {
                        showSpeakerPanel();
                    }
                });
                rtnList.add(item);
                break;
            case "replace_content":
                item = new PopupItem(key, R.string.btn_replace_content);
                item.setCallback(new PopupItemClickCallback() {
                    @Override
                    public void onOriginContentClicked() {
                        showReplacePanel();
                        moreMenuPopup.dismiss();
                        // In the notepad source, opening the replace dialog pauses auto-scroll and
                        // restarts the 30-second countdown.
                        if (TextUtils.equals(sourceFrom, "notepad_source")) {
                            shouldAutoScroll = false;
                            scrollCountDownTimer.cancel();
                            scrollCountDownTimer.start();
                        }
                        TranscriptionReporter.reportClickWithRemainTime(pageType, 47, recordTimeRemains);
                    }
                });
                rtnList.add(item);
                break;
            case "copy_to_notebook":
                item = new PopupItem(key, R.string.btn_copy_to_notebook);
                item.setCallback(new PopupItemClickCallback() {
                    @Override
                    public void onOriginContentClicked() {
                        // 保存复制到笔记本按键
                        eventCallback.onCopyToNoteClick(viewModel.getTranscriptionResult());
                        TranscriptionReporter.reportClickWithRemainTime(pageType, 45, recordTimeRemains);
                    }
                });
                rtnList.add(item);
                break;
            default:
                break;
        }
    }

    /**
     * Stops the countdown in the notepad source and unregisters the keyboard receiver registered
     * in initView; the host calls this when the panel is no longer used.
     */
    public void releaseResources() {
        if (TextUtils.equals(sourceFrom, "notepad_source")) {
            scrollCountDownTimer.cancel();
        }
        keyboardReceiver.unregister();
    }

    /**
     * Does nothing without a context; otherwise hides the keyboard for the component's window.
     */
    private void hideKeyboard(View component) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(component.getWindowToken(), 0);
    }

    /**
     * Inflates a fresh bubble each time and puts it into the shared static popup. It is shown only
     * if the tag's row is attached, at the span position from getPositions shifted by the text
     * view's window position, less the status bar and 30 px. For example span y 40, window y 500
     * and status bar 80 give 430. On tablets x also gains the window x less 60.
     */
    private void showTagBubble(TagInfo tagInfo) {
        VaLog.d(TAG, "showAtLocation");
        View view = LayoutInflater.from(AppConfig.getAppContext()).inflate(R.layout.tag_bubble_layout, null);
        HwBubbleLayout tagBubbleLayout = (HwBubbleLayout) view.findViewById(R.id.bubble_layout);
        TextView textView = view.findViewById(R.id.multi_tags_content);
        textView.setText(tagInfo.getText());
        if (sTagPopup == null) {
            sTagPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        } else {
            sTagPopup.setContentView(view);
        }
        // Outside-touchable and focusable, so a tap elsewhere dismisses the bubble and runs
        // onTagPopupDismissed.
        sTagPopup.setOutsideTouchable(true);
        sTagPopup.setFocusable(true);
        sTagPopup.setWidth(LayoutParams.WRAP_CONTENT);
        sTagPopup.setHeight(LayoutParams.WRAP_CONTENT);
        tagBubbleLayout.measure(0, 0);
        tagBubbleLayout.setArrowPositionCenter(false);
        tagBubbleLayout.setArrowDirection(HwBubbleLayout.ArrowDirection.BOTTOM);
        sTagPopup.setOnDismissListener(() -> onTagPopupDismissed());
        View currentView = contentRecyclerView.getLayoutManager().findViewByPosition(tagInfo.getPositionX());
        if (currentView != null) {
            int[] xy = new int[2];
            AutoWrapImageSpanTextView contentTextView = currentView.findViewById(R.id.content_view);
            contentTextView.getLocationInWindow(xy);
            int offsetY = ScreenSizeUtil.getStatusBarHeight(getContext());
            Pair<Integer, Integer> pair = contentTextView.getPositions().get(tagInfo.getPositionY());
            int x = pair.first;
            int y = pair.second;
            if (IaUtils.isTabletDevice()) {
                x += (xy[0] - 60);
            }
            sTagPopup.showAtLocation(tagInfo.getAnchorView(), Gravity.NO_GRAVITY,
                x, y + xy[1] - offsetY - 30);
        }
    }

    /**
     * Dropping the static reference makes the next showTagBubble create a new popup, and clearing
     * currentTagInfo stops the scroll listener showing it again.
     */
    private void onTagPopupDismissed() {
        sTagPopup = null;
        currentTagInfo = null;
    }

    private void showSoftInputOn(View textEdit) {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(textEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Opens a menu holding the AI summary delete action at the long-press point; choosing delete
     * reports it and clears the summary in the view model. Without an activity the menu is left
     * empty.
     */
    private void showLongPressMenu(MotionEvent motionEvent) {
        Activity activity = hostFragment.getActivity();
        View anchor = rootView.findViewById(R.id.header_view);
        PopupMenu popupMenu = new PopupMenu(getContext(), anchor);
        if (activity != null) {
            activity.getMenuInflater().inflate(R.menu.card_long_press_menu, popupMenu.getMenu());
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.summary_delete_button) {
                    TranscriptionReporter.reportClick(11, 69);
                    viewModel.clearAiSummary();
                }
                return true;
            }
        });
        // Show the menu at the touch position through the hidden popup helper
        try {
            Field mPopup = popupMenu.getClass().getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            Object menuPopupHelper = mPopup.get(popupMenu);
            Class<?> classPopupHelper = menuPopupHelper.getClass();
            Method setForceShowIcon = classPopupHelper.getDeclaredMethod("tryShow", int.class, int.class);
            setForceShowIcon.setAccessible(true);
            setForceShowIcon.invoke(menuPopupHelper, (int) motionEvent.getX(), (int) motionEvent.getY());
        } catch (NoSuchFieldException | IllegalAccessException e) {
            VaLog.e(TAG, "set Del Btn x y error");
        } catch (NoSuchMethodException e) {
            VaLog.e(TAG, "set Del Btn NoSuchMethodException");
        } catch (InvocationTargetException e) {
            VaLog.e(TAG, "set Del Btn InvocationTargetException");
        }
        // Runs after the reflective attempt whether or not it succeeded.
        popupMenu.show();
    }

    /**
     * Builds the replace dialog on first use and only shows it again later. A larger layout is
     * used at font scale 1.45 or above. The positive button gets no builder listener; its click
     * handler is set on the button after show, which keeps the dialog open when onReplaceConfirmed
     * returns early.
     */
    private void showReplacePanel() {
        VaLog.d(TAG, "showReplacePanel");
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (replaceDialog != null) {
            showStyledReplaceDialog();
            return;
        }
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context, R.style.VaTheme_Dialog_Alert_Positive);
        alertDialogBuilder.setTitle(R.string.title_replace_content);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_replace_content_layout,
            null, false);
        if (SuperFontSizeUtil.isFontScaleAtLeast(1.45f)) {
            dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_replace_content_layout_big_size,
                null, false);
        }
        toBeReplacedInput = dialogView.findViewById(R.id.dialog_to_be_replace_content_input);
        replaceContentInput = dialogView.findViewById(R.id.dialog_replace_content_input);
        SuperFontSizeUtil.setTextSizeForViews(3.2f, toBeReplacedInput, replaceContentInput);
        toBeReplacedInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    toBeReplacedInput.setSelection(toBeReplacedInput.getText().length());
                }
            }
        });

        replaceContentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    replaceContentInput.setSelection(replaceContentInput.getText().length());
                }
            }
        });
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setPositiveButton(R.string.btn_replace, null);
        // Cancel empties both inputs and resets the blank-replacement warning, so the reused
        // dialog opens empty next time.
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                toBeReplacedInput.clearFocus();
                replaceContentInput.clearFocus();
                toBeReplacedInput.setText("");
                replaceContentInput.setText("");
                replaceDialog.dismiss();
                emptyReplacementWarned = false;
            }
        });
        replaceDialog = alertDialogBuilder.create();
        replaceDialog.setOnShowListener(dialogInterface -> onReplaceDialogShown(dialogInterface));
        showStyledReplaceDialog();
        // getButton only returns the button after the dialog has been shown, so this must follow
        // showStyledReplaceDialog.
        replaceDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setOnClickListener(button -> onReplaceConfirmed(context, button));
    }

    /**
     * Shows the dialog, then restyles its positive button, which exists only once shown.
     */
    private void showStyledReplaceDialog() {
        replaceDialog.show();
        replaceDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextAppearance(R.style.dialog_btn_positive_text_style);
        replaceDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setBackgroundResource(R.drawable.dialog_positive_bg);
    }

    /**
     * Focuses the text-to-replace input and raises the keyboard 200 ms later.
     */
    private void onReplaceDialogShown(DialogInterface dialogInterface) {
        requestFocusDelayed(toBeReplacedInput, RESET_INTERVAL);
    }

    /**
     * Validates and applies a replacement. A key with no match shows a toast and keeps the dialog
     * open. A blank replacement warns once, and pressing again goes ahead. Otherwise the view
     * model previews the change, the host shows the preview, and 5000 ms later search results are
     * cleared and the host is told to confirm; the inputs reset and the dialog closes at once.
     */
    private void onReplaceConfirmed(Context context, View positiveComponent) {
        String key = String.valueOf(toBeReplacedInput.getText());
        String value = String.valueOf(replaceContentInput.getText());
        if (!viewModel.hasSearchMatch(key)) {
            Toast.makeText(context, R.string.search_noresult,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (value.trim().equals("") && !emptyReplacementWarned) {
            Toast.makeText(context, R.string.empty_replacment,
                Toast.LENGTH_SHORT).show();
            emptyReplacementWarned = true;
            return;
        }
        viewModel.previewReplace(key, value);
        eventCallback.onShowReplacementPreview();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VaLog.d(TAG, "confirm replacement");
                viewModel.clearSearchResults();
                eventCallback.onReplacementConfirmed();
                TranscriptionReporter.reportClickWithRemainTime(pageType, 48, recordTimeRemains);
            }
        }, 5000L);
        pendingRefresh = true;
        toBeReplacedInput.clearFocus();
        replaceContentInput.clearFocus();
        toBeReplacedInput.setText("");
        replaceContentInput.setText("");
        emptyReplacementWarned = false;
        replaceDialog.dismiss();
    }

    /**
     * Focus is taken at once, while the keyboard request waits for delay on the view's own queue;
     * the dialogs pass 200 ms and search passes 0.
     */
    private void requestFocusDelayed(View component, long delay) {
        component.requestFocus();
        component.postDelayed(() -> showSoftInputOn(component), delay);
    }

    /**
     * Returns true after a toast when the text is not blank and consists only of ASCII punctuation
     * and whitespace: two dots or ! ? match, while a run of spaces is blank and a. contains a
     * letter, so both of those return false.
     */
    private boolean toastInvalidInput(String word, int hint) {
        VaLog.d(TAG, "toastInvalidInput");
        if (!word.trim().equals("") && word.matches("^[\\p{Punct}\\s]*$")) {
            Toast.makeText(getContext(), hint, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Restores the XML bottom margin saved in initContentViews.
     */
    private void resetBottomMargin() {
        RelativeLayout.LayoutParams options =
            (RelativeLayout.LayoutParams) searchResultOperation.getLayoutParams();
        options.bottomMargin = defaultBottomMargin;
        searchResultOperation.setLayoutParams(options);
    }

    /**
     * Needs non-empty text without timestamps; otherwise a 2000 ms toast and no launch. A saved
     * summary result, when present, goes to the helper's three-argument constructor, and the page
     * opens only while the fragment has an activity.
     */
    private void launchAiSummary() {
        AiSummaryResult savedResult = viewModel.getTranscriptionResult().getAiSummaryResult();
        String textWithoutTimeStamp = viewModel.getFullText(false);
        String textWithTimeStamp = viewModel.getFullText(true);
        if (textWithoutTimeStamp.isEmpty()) {
            VaLog.e(TAG, "invalid transcriptionText");
            ToastUtil.showEmuiToastByResId(R.string.toast_summary_too_short, 2000);
            return;
        }
        AiSummaryLaunchHelper launchHelper = null;
        if (savedResult == null) {
            VaLog.d(TAG, "ai summary no history record");
            launchHelper = new AiSummaryLaunchHelper(textWithoutTimeStamp, textWithTimeStamp);
        } else {
            VaLog.d(TAG, "ai summary has history record");
            launchHelper = new AiSummaryLaunchHelper(textWithoutTimeStamp, savedResult, textWithTimeStamp);
        }

        FragmentActivity parentActivity = hostFragment.getActivity();
        if (parentActivity != null) {
            launchHelper.showAiSummaryPage(parentActivity);
        }
    }

    /**
     * Example: keyboard 900, getScreenHeight 2400, bar top 1800, bar height 100 and status bar 80.
     * The gap below the bar is 2400 - 1800 - 100 = 500, so the margin is 900 - 500 - 80 = 320,
     * plus 8 gives 328.
     */
    private void applyKeyboardBottomMargin(int keyboardHeight) {
        // Lift the search result buttons above the keyboard using their position on screen
        RelativeLayout.LayoutParams options =
            (RelativeLayout.LayoutParams) searchResultOperation.getLayoutParams();
        int[] location = new int[2];
        searchResultOperation.getLocationOnScreen(location);
        int searchSummaryButtonsTop = location[1];
        int bottomMargin = keyboardHeight - (IaUtils.getScreenHeight() - searchSummaryButtonsTop
            - searchResultOperation.getHeight()) - ScreenSizeUtil.getStatusBarHeight(getContext());
        options.bottomMargin = bottomMargin + 8;
        searchResultOperation.setLayoutParams(options);
    }

    /**
     * Callback the search bar animations run when their AnimatorSet ends.
     */
    public interface ActionOnAnimationEnd {
        void doAction(@NonNull Animator animator);
    }

    /**
     * Action applied to a row's view once scrollToPositionAndRun finds that view attached.
     */
    public interface DoScrollByView {
        void doScroll(View view);
    }
}
