/*
 * Shows a bottom sheet in which the user picks a speaking tone from two lists: a pager of built-in
 * tones and a horizontal list of the user's own recorded voice models. Depending on the start
 * source held by ToneSelectModel (reader, call assistant, settings for another package, or the
 * assistant itself), the chosen tone is read from and written to a different store. Models are
 * fetched through ToneSelectModel, and the results arrive back as message-bus responses that
 * MessageListener routes to the handlers in this class. A main-looper Handler re-queries every 30
 * seconds until stopListener runs. The hosting screen is expected to call handleResume,
 * handlePause and handleActivityResult and to let the view detach, so that the subscription and
 * the media player are released.
 */
package com.huawei.vassistant.sondclone.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.tts.voiceclone.bean.BaseCorpusGroup;
import com.huawei.tts.voiceclone.bean.CorpusData;
import com.huawei.tts.voiceclone.bean.JsonRootBean;
import com.huawei.tts.voiceclone.bean.ModelInfo;
import com.huawei.tts.voiceclone.bean.WakeupAudios;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.media.GuideMediaManager;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsSoundInfo;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.soundclone.SoundCloneEvent;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.sondclone.AudioSourceDownloader;
import com.huawei.vassistant.sondclone.R;
import com.huawei.vassistant.sondclone.report.CustomSoundReportUtil;
import com.huawei.vassistant.sondclone.ui.BeforeRecordSoundActivity;
import com.huawei.vassistant.sondclone.ui.FinishRecordSoundPreferenceActivity;
import com.huawei.vassistant.sondclone.ui.StartRecordSoundActivity;
import com.huawei.vassistant.sondclone.ui.adapter.ToneItemClickListener;
import com.huawei.vassistant.sondclone.ui.adapter.ToneViewAdapter;
import com.huawei.vassistant.sondclone.ui.bean.SoundTextBean;
import com.huawei.vassistant.sondclone.ui.bean.StoryItemBean;
import com.huawei.vassistant.sondclone.ui.bean.ToneBean;
import com.huawei.vassistant.sondclone.ui.bean.ToneBeanThirdPart;
import com.huawei.vassistant.sondclone.ui.bean.ToneListItemBean;
import com.huawei.vassistant.sondclone.ui.model.ToneSelectModel;
import com.huawei.vassistant.sondclone.ui.util.CustomSoundDialogUtil;
import com.huawei.vassistant.sondclone.ui.util.ToneUtil;
import com.huawei.vassistant.sondclone.util.SoundCloneUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 多音色自定义页面
 */
public class ToneSelectView extends FrameLayout {
    private static final String LOG_TAG = "ToneSelectView";
    /**
     * Sentinel tone value: a third-party entry whose tone equals -1 counts as the default entry,
     * and hasNoDefaultPart looks for it to decide whether custom tones are hidden in settings
     * mode.
     */
    private static final int NO_TONE_INDEX = -1;
    /**
     * Request code checked in handleActivityResult; a RESULT_OK with this code triggers a fresh
     * model query.
     */
    private static final int REQUEST_SIGN_IN_LOGIN_CODE = 1003;
    /**
     * Delay of 30000 ms between two runs of the periodic refresh loop driven by handler.
     */
    private static final int REFRESH_INTERVAL_TIME = 30 * 1000;
    private static final int MSG_REFRESH = 1;
    /**
     * Optional host callback run by onCloseClick after the root background is cleared; while it is
     * null, the close button only clears the background.
     */
    private View.OnClickListener closeClickListener;
    private HwBottomSheet bottomSheet;

    private ScrollView scrollView;

    private View buttonContainer;
    private ViewGroup emptyLayout;
    private ImageView emptyImage;
    private ImageView closeButton;
    private HwButton addButton;
    private View placeholderView;
    private HwRecyclerView customRecycler;
    private TextView customTitle;
    private FrameLayout rootLayout;
    /**
     * Backing list of officialAdapter. initOfficialPager assigns it once before the adapter is
     * created; after that it is cleared and refilled in place, so the adapter keeps working on the
     * same list object.
     */
    private ArrayList<ToneListItemBean> officialItems = new ArrayList<>();
    private ViewPager2 officialPager;
    private ToneViewAdapter customAdapter;
    private ToneViewAdapter officialAdapter;
    private ToneSelectModel model;
    /**
     * Stays null until setThirdPartData. When it is non-empty, it filters the official tones;
     * while it is null, hasNoDefaultPart reports true.
     */
    private List<ToneBeanThirdPart> thirdPartTones;
    private MessageListener messageListener = new MessageListener();
    /**
     * Backing list of customAdapter. handleCustomQuery replaces its contents in place, and it can
     * end with an add tile (view type 2) that carries no model.
     */
    private ArrayList<ToneListItemBean> customItems = new ArrayList<>();
    /**
     * Makes reportQueryResult send its statistics at most once for the lifetime of this view.
     */
    private boolean reportSent = false;
    /**
     * Set by handleResume and cleared by handlePause; handleModelLoad ignores MODEL_LOAD messages
     * while it is false.
     */
    private boolean resumed = false;
    /**
     * Set when a finished custom model is applied and cleared by the next MODEL_LOAD handled while
     * resumed.
     */
    private boolean clickedCustomItem = false;
    /**
     * Holds only the record-choice dialog so that stopListener can dismiss it; the delete dialog
     * is not kept here.
     */
    private AlertDialog dialog;
    /**
     * Tone read at the last handlePause, and 0 before any pause. refreshIfToneChanged compares the
     * current tone against it to detect a change made while the screen was away.
     */
    private int lastTone = 0;
    private GuideMediaManager mediaManager;
    /**
     * Index passed to ToneUtils.getToneFromSettings when the view runs in settings mode.
     */
    private int thirdPartIndex = 0;
    /**
     * Main-looper handler that drives the refresh loop; it is created in init before anything can
     * schedule MSG_REFRESH.
     */
    private Handler handler;

    /**
     * Unlike the attribute constructors, this one calls handleResume straight after init, so the
     * first query and the sheet expansion start without the host calling it.
     */
    public ToneSelectView(Context context, String fromThirdPartPackageName) {
        super(context);
        init(context, fromThirdPartPackageName);
        handleResume();
    }

    public ToneSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views inflated from XML start in "fromSetting" mode and do not query until handleResume is
     * called.
     */
    public ToneSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, "fromSetting");
    }

    private static boolean isDefaultThirdPart(ToneBeanThirdPart toneBeanThirdPart) {
        return toneBeanThirdPart.getTone() == NO_TONE_INDEX;
    }

    /**
     * A built-in tone matches a third-party entry when its type number equals the entry's tone
     * number.
     */
    private static boolean isSameTone(ToneBean toneBean, ToneBeanThirdPart toneBeanThirdPart) {
        return toneBean.getType() == toneBeanThirdPart.getTone();
    }

    /**
     * The three launchers use request codes 1, 3 and 2; handleActivityResult re-queries models
     * when any of these codes returns, whatever the result code.
     */
    static void startBeforeRecord(Intent intent, Activity a) {
        ActivityUtil.startActivityForResultWithAnimation(a, intent, 1);
    }

    static void startContinueRecord(Intent intent, Activity a) {
        ActivityUtil.startActivityForResultWithAnimation(a, intent, 3);
    }

    static void startEnhancedRecord(Intent intent, Activity a) {
        ActivityUtil.startActivityForResultWithAnimation(a, intent, 2);
    }

    /**
     * Changes selection only in the UI and does not save a tone. It unselects the first selected
     * official row and every custom row, then marks the given custom item as selected and playing.
     * The whole custom list is rebound because any of its rows may have changed.
     */
    private void setItemCheckOnlyUi(ToneListItemBean itemBean) {
        VaLog.verbose(LOG_TAG, "setItemCheckOnlyUi");
        int position = findPreSelectPosition();
        if (position != -1) {
            ToneListItemBean preItemBean = officialItems.get(position);
            preItemBean.setSelected(false);
            preItemBean.setVideoPlaying(false);
            officialAdapter.notifyItemChanged(position);
        }
        for (int i = 0; i < customItems.size(); i++) {
            ToneListItemBean preItem = customItems.get(i);
            preItem.setSelected(false);
            preItem.setVideoPlaying(false);
        }
        itemBean.setSelected(true);
        itemBean.setVideoPlaying(true);
        customAdapter.notifyDataSetChanged();
    }

    /**
     * When the story cache for the model's task is missing or has no sentences, asks the
     * sound-clone unit for the corpus. The reply is a GET_CORPUS response that handleCorpusResult
     * matches and stores.
     */
    private static void requestCorpusIfMissing(ModelInfo modelInfo) {
        StoryItemBean storyItemBean = SoundCloneUtil.getStoryItemBean(modelInfo.getTaskId());
        if (storyItemBean == null || storyItemBean.getSentences() == null) {
            VaLog.d(LOG_TAG, "haveNeedRecordItem but cache is empty");
            VaMessageBus.sendEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.GET_CORPUS);
        }
    }

    /**
     * Persists the story under the model's task id; saveCorpusGroup calls it on a background
     * executor.
     */
    private static void saveStoryItem(ModelInfo modelInfo, StoryItemBean storyItemBean) {
        SoundCloneUtil.saveSoundData(modelInfo.getTaskId(), storyItemBean);
    }

    /**
     * Enlarges the tap area by a dimension resource on all four sides and hands it to the parent
     * as a TouchDelegate. For a hit rect of (100,20)-(148,68) and a 24 px expansion, the touch
     * rect is (76,-4)-(172,92). The hit rect is only meaningful after layout, which is why
     * postTouchArea defers this call. The new delegate replaces any delegate the parent already
     * had.
     */
    private static void expandTouchArea(View view) {
        Rect hitRect = new Rect();
        int expandSize = AppConfig.getAppContext().getResources()
            .getDimensionPixelSize(R.dimen.emui_dimens_default_start);
        view.getHitRect(hitRect);
        Rect touchRect = new Rect(hitRect.left - expandSize, hitRect.top - expandSize,
            hitRect.right + expandSize, hitRect.bottom + expandSize);
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            ((View) parent).setTouchDelegate(new TouchDelegate(touchRect, view));
        }
    }

    /**
     * This runs only when no official item is selected. It finds the first official item whose
     * tone equals the current tone, marks it selected, clears its playing flag, and redraws just
     * that row.
     */
    private void syncSelectionWithTone() {
        if (findPreSelectPosition() != -1) {
            return;
        }
        int tone = getCurrentTone();
        for (int index = 0; index < officialAdapter.getItemCount(); index++) {
            ToneListItemBean itemBean = officialItems.get(index);
            ToneBean data = itemBean.getData() instanceof ToneBean ? (ToneBean) itemBean.getData() : null;
            if (data != null && data.getType() == tone) {
                itemBean.setSelected(true);
                itemBean.setVideoPlaying(false);
                officialAdapter.notifyItemChanged(index);
                break;
            }
        }
    }

    /**
     * Returns the index of the first selected official item, or -1. Custom items are not examined,
     * so -1 can also mean that a custom item holds the selection.
     */
    private int findPreSelectPosition() {
        for (int i = 0; i < officialItems.size(); i++) {
            ToneListItemBean toneListItemBean = officialItems.get(i);
            if (toneListItemBean.isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * When the sheet settles in ANCHORED, a request to move it to EXPANDED is posted to the main
     * handler instead of being made inside the state callback, so the sheet does not stay half
     * open.
     */
    private void initSheetListener() {
        bottomSheet.addSheetSlideListener(
            new com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetSlideListener() {
                @Override
                public void onSheetSlide(View view, float slideOffset) {
                }

                @Override
                public void onSheetStateChanged(View view,
                    com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState oldState,
                    com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState newState) {
                    if (newState == com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState.ANCHORED) {
                        AppExecutors.getMainHandler().post(() -> expandSheet());
                    }
                }
            });
    }

    /**
     * Runs from posted callbacks, including the delayed one in handleResume, so it checks that the
     * sheet reference exists.
     */
    private void expandSheet() {
        if (bottomSheet != null) {
            bottomSheet.setSheetState(com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState.EXPANDED);
        }
    }

    /**
     * Posting to the view's queue lets expandTouchArea read the hit rect after the view has been
     * laid out.
     */
    private void postTouchArea(View headView) {
        headView.post(() -> expandTouchArea(headView));
    }

    /**
     * Turns models into list items with view type 1. In reader mode, only models with task state 2
     * are kept. An item is selected when its model id text equals the current tone written as
     * text, so tone 10023 matches model id "10023", and in that case the model name is also stored
     * as the custom tone name. Each finished model starts its wakeup audio downloads on every
     * rebuild. updateAddButton then sets the add button and may append an add tile.
     */
    private List<ToneListItemBean> buildCustomItems(List<ModelInfo> customList) {
        VaLog.verbose(LOG_TAG, "assembleCustomData");
        // An empty result still passes through updateAddButton, so the button state and the
        // fallback official selection are refreshed.
        if (customList.size() == 0) {
            VaLog.verbose(LOG_TAG, "assembleCustomData list null");
            ArrayList<ToneListItemBean> retList = new ArrayList<>(0);
            updateAddButton(retList, false);
            return retList;
        }
        ArrayList<ToneListItemBean> retList = new ArrayList<>();
        int cache = getCurrentTone();
        boolean hasCurrentTone = false;
        for (ModelInfo modelInfo : customList) {
            VaLog.verbose(LOG_TAG, "toneBean {}", modelInfo);
            if (model.isFromReaderTone()) {
                if (modelInfo.getTaskState() != 2) {
                    VaLog.verbose(LOG_TAG, "isFromReader but not finish continue");
                    continue;
                }
            }
            ToneListItemBean itemBean = new ToneListItemBean();
            itemBean.setViewType(1);
            itemBean.setData(modelInfo);
            if (TextUtils.equals(modelInfo.getModelId(), cache + "")) {
                itemBean.setSelected(true);
                hasCurrentTone = true;
                updateSelectedToneName(modelInfo.getModelName());
            }
            retList.add(itemBean);
            if (modelInfo.getTaskState() == 2) {
                downloadWakeupAudios(modelInfo);
            }
        }
        updateAddButton(retList, hasCurrentTone);
        return retList;
    }

    /**
     * Public hook that the host activity must forward its results to. A successful login and a
     * return from any of the three record screens both lead to a new model query.
     */
    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_SIGN_IN_LOGIN_CODE && resultCode == Activity.RESULT_OK) {
            VaLog.d(LOG_TAG, "requestCode: REQUEST_SIGN_IN_LOGIN_CODE");
            model.queryModels();
        }
        if (requestCode == 1 || requestCode == 3 || requestCode == 2) {
            VaLog.d(LOG_TAG, "onActivityResult need refresh");
            model.queryModels();
        }
    }

    /**
     * Reports the start of a new recording task as motion 1, together with the network and login
     * state, each sent as "1" or "0".
     */
    private void reportRecordClick() {
        ReportUtils.reportCustom(66133, "state", "1");
        ReportUtils.reportCustom(66135, "type", "1");
        ReportUtils.reportCustom(66136, "type", "1");
        CustomSoundReportUtil.markStartTime();
        Intent manualReport = new Intent();
        // 入口1 点击自定义音色下方的添加按钮，跳录制前页面
        manualReport.putExtra("motion", "1");
        manualReport.putExtra("network", NetworkUtil.isNetworkAvailable(AppConfig.getAppContext()) ? "1" : "0");
        manualReport.putExtra("login",
            InternalHmsDelegateUtil.getInstance().getLoginStatus(AppConfig.getAppContext()) ? "1" : "0");
        CustomSoundReportUtil.reportTaskStart(manualReport);
    }

    /**
     * Saves the tone at pause time so that the next queryModels can rebuild the official list if
     * the tone was changed elsewhere in the meantime.
     */
    public void handlePause() {
        resumed = false;
        VaLog.d(LOG_TAG, "onPause");
        lastTone = getCurrentTone();
    }

    /**
     * Reports re-entry into an unfinished task as motion 2, tagged with its task id.
     */
    private void reportTaskEntry(String taskId) {
        ReportUtils.reportCustom(66133, "state", "2");
        ReportUtils.reportCustom(66133, "taskid", taskId);
        ReportUtils.reportCustom(66135, "type", "2");
        ReportUtils.reportCustom(66136, "type", "2");
        CustomSoundReportUtil.markStartTime();
        Intent manualReport = new Intent();
        ReportUtils.reportCustom(66131, "taskid", taskId);
        // 入口2 未完成任务，跳录制页，点击录制
        manualReport.putExtra("motion", "2");
        CustomSoundReportUtil.reportTaskStart(manualReport);
    }

    /**
     * Queries models and then expands the sheet after 100 ms, which gives the sheet time to be
     * laid out before its state changes.
     */
    public void handleResume() {
        VaLog.d(LOG_TAG, "onResume");
        resumed = true;
        queryModels();
        AppExecutors.getMainHandler().postDelayed(() -> expandSheet(), 100L);
    }

    /**
     * Takes effect only in super font size mode. Fixed margins are set first, and
     * SuperFontSizeUtil then sets the vertical margins of the add button and the placeholder, so
     * its values are not overwritten by the zero margins above.
     */
    private void adjustFontSize() {
        if (!SuperFontSizeUtil.isSuperFontSize()) {
            return;
        }
        setTopMargin(findViewById(R.id.tv_official_title), (int) getResources().getDimension(R.dimen.cs_18_dp));
        setTopMargin(officialPager, (int) getResources().getDimension(R.dimen.cs_8_dp));
        setBottomMargin(officialPager, 0);
        setTopMargin(customRecycler, (int) getResources().getDimension(R.dimen.cs_8_dp));
        setTopMargin(emptyLayout, (int) getResources().getDimension(R.dimen.cs_8_dp));
        setBottomMargin(emptyLayout, (int) getResources().getDimension(R.dimen.cs_24_dp));
        setTopMargin(addButton, 0);
        setBottomMargin(addButton, 0);
        setTopMargin(placeholderView, 0);
        setBottomMargin(placeholderView, 0);
        SuperFontSizeUtil.setVerticalMarginsByFontSize(addButton);
        SuperFontSizeUtil.setVerticalMarginsByFontSize(placeholderView);
    }

    /**
     * Stops any current playback before starting the model's example URL. A null model or an empty
     * path plays nothing and leaves the current playback running.
     */
    private void playExample(ModelInfo modelInfo) {
        if (modelInfo == null || TextUtils.isEmpty(modelInfo.getExampleAudioPath())) {
            VaLog.warn(LOG_TAG, "playSound info null");
            return;
        }
        mediaManager.stop();
        mediaManager.startPlayUrl(modelInfo.getExampleAudioPath());

    }

    /**
     * Puts the add button in one of three states: hidden when custom tones are blocked, disabled
     * with the plural "full" text once the list holds 5 or more model items, and enabled with the
     * record text otherwise. The list size is checked before the add tile is appended, so it
     * counts models only.
     */
    private void updateAddButton(List<ToneListItemBean> itemBeanList, boolean hasCurrentTone) {
        VaLog.verbose(LOG_TAG, "doJudgeCanAddNewItem {}", hasCurrentTone);
        if (itemBeanList == null) {
            VaLog.i(LOG_TAG, "doJudgeCanAddNewItem list null");
            return;
        }
        if (isCustomToneBlocked()) {
            VaLog.verbose(LOG_TAG, "add button but from reader");
            addButton.setVisibility(View.GONE);
            buttonContainer.setVisibility(View.GONE);
            placeholderView.setVisibility(View.GONE);
        } else if (itemBeanList.size() >= 5) {
            VaLog.verbose(LOG_TAG, "add button but reach max");
            placeholderView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            addButton.setEnabled(false);
            String adaptTitle =
                getResources().getQuantityString(R.plurals.create_task_full_title_one, 5, 5);
            addButton.setText(adaptTitle);
        } else {
            VaLog.verbose(LOG_TAG, "add button normal");
            addButton.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.VISIBLE);
            addButton.setEnabled(true);
            addButton.setText(R.string.record_custom_tone);
        }
        // An add tile (view type 2) is appended only outside reader and call-assistant modes and
        // only when there is exactly one model. For example, [A] becomes [A, add], while [A, B]
        // stays unchanged.
        if ((!model.isFromReaderTone() && !model.isFromCallAssistant()) && itemBeanList.size() > 0 &&
            itemBeanList.size() < 2) {
            VaLog.verbose(LOG_TAG, "add addItem to list end");
            ToneListItemBean addItem = new ToneListItemBean();
            addItem.setViewType(2);
            itemBeanList.add(addItem);
        }
        // When no custom model matched the current tone, syncSelectionWithTone gives the selection
        // to the matching official tone, if one exists.
        if (hasCurrentTone) {
            return;
        }
        syncSelectionWithTone();
    }

    /**
     * Sets the visibility of the custom title, the empty placeholder and the list. When the user
     * is not logged in, the not-logged layout is used. With no items, the title and the
     * placeholder show unless custom tones are blocked. With items, all three are hidden in
     * call-assistant mode and in settings mode without a default entry; otherwise the list shows
     * and the placeholder hides.
     */
    private void refreshCustomList() {
        if (!model.isLoggedIn()) {
            updateEmptyViewsNotLogged();
            VaLog.verbose(LOG_TAG, "refreshCustomToneList but not login");
            return;
        }
        if (customItems.size() == 0) {
            if (isCustomToneBlocked()) {
                customTitle.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                customTitle.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            customRecycler.setVisibility(View.GONE);
        } else {
            if (model.isFromCallAssistant()) {
                customTitle.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                customRecycler.setVisibility(View.GONE);
                return;
            }
            if (model.isFromSetting() && hasNoDefaultPart()) {
                customTitle.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                customRecycler.setVisibility(View.GONE);
                return;
            }
            customTitle.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            customRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also called from onConfigurationChanged, so the layout rules are applied again after
     * rotation or a resize.
     */
    private void updateLayout() {
        LayoutUpdater updater = new LayoutUpdater(getContext(), this);
        updater.updateLayout();
    }

    /**
     * Fills four fields of the same event id and then sends it as one report.
     */
    private void reportQueryStats(String from, String successNum, String uncompleted, String oversea) {
        ReportUtils.reportCustom(66130, "num", successNum);
        ReportUtils.reportCustom(66130, "unfinished", uncompleted);
        ReportUtils.reportCustom(66130, "others", oversea);
        ReportUtils.reportCustom(66130, "from", from);
        ReportUtils.reportByType(66130);
    }

    /**
     * Sets up the horizontal custom list and connects its clicks and menu choices to
     * handleCustomItemClick and handleMenuSelect.
     */
    private void initCustomList() {
        emptyImage = findViewById(R.id.iv_empty_custom_tone);
        emptyLayout = findViewById(R.id.fl_empty);
        customRecycler = findViewById(R.id.rv_custom);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
            LinearLayoutManager.HORIZONTAL, false);
        customAdapter = new ToneViewAdapter(customItems);
        customRecycler.setLayoutManager(linearLayoutManager);
        customRecycler.setAdapter(customAdapter);
        customRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Extra spacing applies only when the phone is upright. The first item gets left
                // and right gaps, the last item a wider right gap, and the others a right gap. A
                // single item takes the first-item branch, so it gets no last-item gap.
                if (!VaUtils.isPhoneVertical()) {
                    return;
                }
                int dataPos = parent.getChildAdapterPosition(view);
                if (dataPos == 0) {
                    outRect.left = getResources().getDimensionPixelOffset(R.dimen.sound_clone_margin_24dp);
                    outRect.right = getResources().getDimensionPixelOffset(R.dimen.emui_dimens_card_middle);
                } else if (dataPos == customAdapter.getItemCount() - 1) {
                    outRect.right = getResources().getDimensionPixelOffset(R.dimen.sound_clone_margin_36dp);
                } else {
                    outRect.right = getResources().getDimensionPixelOffset(R.dimen.emui_dimens_card_middle);
                }
            }
        });
        if (IaUtils.isDarkTheme2(getContext())) {
            emptyImage.setImageResource(R.drawable.img_hivoice_custom_voice_dark);
        } else {
            emptyImage.setImageResource(R.drawable.img_hivoice_custom_voice_light);
        }

        customAdapter.setItemClickListener(new ToneItemClickListener() {
            @Override
            public void onItemClickListener(int pos, View view, ToneListItemBean itemBean) {
                handleCustomItemClick(view, pos, itemBean);
            }

            @Override
            public void onMenuItemSelect(int menuItemPosition, ToneListItemBean itemBean, String menuItem) {
                handleMenuSelect(menuItemPosition, itemBean, menuItem);
            }
        });
    }

    /**
     * When the user is not logged in, sends the empty statistics (at most once) and stops. On the
     * first call, while customItems is empty, the cached models are shown at once through
     * handleCustomQuery with fromStart true, which holds back the statistics. Later calls instead
     * rebuild the official list if the tone changed. In both cases a fresh query follows, and its
     * result returns as a MODEL_QUERY response.
     */
    private void queryModels() {
        if (!model.isLoggedIn()) {
            VaLog.d(LOG_TAG, "not login, not query data");
            reportQueryResult(null);
            return;
        }
        if (customItems == null || customItems.size() == 0) {
            VaMessage getModelMessage = new VaMessage(SoundCloneEvent.MODEL_QUERY, model.getCachedToneBeans());
            handleCustomQuery(getModelMessage, true);
        } else {
            refreshIfToneChanged();
        }
        model.queryModels();
    }

    /**
     * Puts the model id in MemoryCache so that handleDeleteResult can tell whether the active tone
     * was deleted, then asks the sound-clone unit to delete the model. The outcome arrives as a
     * MODEL_DELETE response.
     */
    private void deleteModel(ModelInfo modelInfo) {
        MemoryCache.put("Key_Will_Delete_Tone", modelInfo.getModelId());
        Intent intent = new Intent();
        intent.putExtra("model_id", modelInfo.getModelId());
        VaMessageBus.sendMessage(PhoneUnitName.SOUND_CLONE, new VaMessage(SoundCloneEvent.MODEL_DELETE, intent));
        // 删除
        reportItemMotion(3, modelInfo);
    }

    /**
     * Refills officialItems in place so that officialAdapter keeps its list reference; the current
     * tone and any third-party filter are applied again.
     */
    private void refreshOfficialList() {
        officialItems.clear();
        officialItems.addAll(buildOfficialItems());
        officialAdapter.notifyDataSetChanged();
    }

    /**
     * Writes the tone to one store, checked in this order: reader, call assistant, settings for
     * another package, or the assistant's own tone switch, each followed by its own notification.
     * The selection report is always sent. The no-network toast only warns, because the tone has
     * already been saved by then.
     */
    private void saveTone(int newTone) {
        VaLog.d(LOG_TAG, "doUpdateToneToSetting to {}", newTone);
        if (model.isFromReaderTone()) {
            VaLog.d(LOG_TAG, "doUpdateToneToSetting isFromReader true {}", newTone);
            ToneUtils.saveReaderTone(AppConfig.getAppContext(), newTone);
            VaMessageBus.sendEvent(PhoneUnitName.READER, PhoneEvent.READER_UPDATE_TONE);
        } else if (model.isFromCallAssistant()) {
            VaLog.d(LOG_TAG, "update call assistant tone {}", newTone);
            // The call-assistant setting is stored as JSON with speed and pitch fixed at 5 and the
            // given tone as the person value.
            AgentTtsSoundInfo soundInfo = new AgentTtsSoundInfo();
            // 默认小艺的音色名称
            soundInfo.setLabel("\u5c0f\u827a\u97f3\u8272");
            soundInfo.setPerson(newTone);
            soundInfo.setSpeed(5);
            soundInfo.setPitch(5);
            String value = GsonUtils.toJson(soundInfo);
            ToneUtils.saveAgentSound(value);
            VaMessageBus.sendEvent(PhoneUnitName.CALL_ASSISTANT, PhoneEvent.CALL_ASSISTANT_UPDATE_TONE);
        } else if (model.isFromSetting()) {
            VaLog.d(LOG_TAG, "update third tone {}", newTone);
            ToneUtils.saveToneToSettings(getContext(), model.getToneName(), newTone);
        } else {
            VaLog.d(LOG_TAG, "doUpdateToneToSetting isFromReader false {}", newTone);
            String defaultStyle = "interaction-oral";
            ToneUtils.applyToneSwitch(newTone, defaultStyle, 5, 5, "1", "zh");
            VaMessageBus.postMessage(VaUnitName.BASE, new VaMessage(PhoneEvent.CHANGE_SOUND_TONE_TYPE, newTone));
        }
        ToneUtil.reportToneSelected(newTone);
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showToast(R.string.tone_network_unavailable);
        }
    }

    /**
     * Rebinds only the rows whose model is in training (task state 1 or 4), without rebuilding the
     * list. Items with no model, such as the add tile, are skipped.
     */
    private void refreshTrainingItems() {
        for (int i = 0; i < customItems.size(); i++) {
            final int index = i;
            findModelOrEmpty(customItems.get(i)).filter(this::isTrainingState)
                    .ifPresent(info -> refreshTrainItem(index, info));
        }
    }

    private void refreshTrainItem(int position, ModelInfo modelInfo) {
        VaLog.d(LOG_TAG, "refreshTrainItemOnly {}", position);
        customAdapter.notifyItemChanged(position);
    }

    /**
     * Starts one download for each wakeup audio, keyed by the model id and the wakeup id. A model
     * without wakeup audios does nothing.
     */
    private void downloadWakeupAudios(ModelInfo modelInfo) {
        if (modelInfo == null || modelInfo.getWakeupAudios() == null) {
            return;
        }
        for (WakeupAudios wakeupAudio : modelInfo.getWakeupAudios()) {
            AudioSourceDownloader.doDownload(wakeupAudio.getWakeupUrl(), modelInfo.getModelId(),
                wakeupAudio.getWakeupId());
        }
    }

    /**
     * When custom tones are blocked, hides everything. Otherwise it hides the list, the title and
     * the placeholder but keeps the add button visible and enabled, so a tap reaches
     * handleAddClick, which starts the account login.
     */
    private void updateEmptyViewsNotLogged() {
        if (isCustomToneBlocked()) {
            hideCustomViews();
        } else {
            emptyLayout.setVisibility(View.GONE);
            customRecycler.setVisibility(View.GONE);
            customTitle.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.VISIBLE);
            addButton.setEnabled(true);
        }
    }

    /**
     * Custom tones are blocked in reader and call-assistant modes. In settings mode they are
     * blocked when no third-party entry has tone -1, and also when thirdPartTones is still null.
     * In every other mode they are allowed.
     */
    private boolean isCustomToneBlocked() {
        if (this.model.isFromReaderTone() || this.model.isFromCallAssistant()) {
            return true;
        }
        if (this.model.isFromSetting()) {
            return hasNoDefaultPart();
        }
        return false;
    }

    private void hideCustomViews() {
        emptyLayout.setVisibility(View.GONE);
        customRecycler.setVisibility(View.GONE);
        customTitle.setVisibility(View.GONE);
        buttonContainer.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        placeholderView.setVisibility(View.GONE);
    }

    /**
     * Starts from ToneUtil's built-in list and, when thirdPartTones is non-empty, keeps only the
     * tones it lists. Each item whose type equals the current tone is marked selected, and the
     * rows get view type 0.
     */
    private ArrayList<ToneListItemBean> buildOfficialItems() {
        ArrayList<ToneListItemBean> retList = new ArrayList<>();
        List<ToneBean> toneBeans = ToneUtil.buildToneList();
        if (this.thirdPartTones != null && this.thirdPartTones.size() > 0) {
            toneBeans = toneBeans.stream()
                    .filter(toneBean -> matchesThirdPart(toneBean))
                    .collect(Collectors.toList());
        }
        int tone = getCurrentTone();
        for (ToneBean toneBean : toneBeans) {
            ToneListItemBean itemBean = new ToneListItemBean();
            if (toneBean.getType() == tone) {
                itemBean.setSelected(true);
            }
            itemBean.setViewType(0);
            itemBean.setData(toneBean);
            retList.add(itemBean);
        }
        return retList;
    }

    private boolean matchesThirdPart(ToneBean toneBean) {
        return thirdPartTones.stream().anyMatch(toneBeanThirdPart -> isSameTone(toneBean, toneBeanThirdPart));
    }

    /**
     * Copies text and sound URL from each corpus entry of the group, the same fields that
     * toCorpusTexts reads. saveCorpusGroup stores one list as the sentences and the other as the
     * corpus. A null or empty corpus list gives an empty list.
     */
    private List<SoundTextBean> buildSoundTexts(BaseCorpusGroup baseCorpusGroup) {
        List<SoundTextBean> storyItemList = new ArrayList<>();
        List<CorpusData> enhancedCorpus = baseCorpusGroup.getCorpusData();
        if (enhancedCorpus != null && enhancedCorpus.size() > 0) {
            for (CorpusData corpusData : enhancedCorpus) {
                SoundTextBean info = new SoundTextBean();
                info.setText(corpusData.getText());
                info.setSoundUrl(corpusData.getSoundUrl());
                storyItemList.add(info);
            }
        } else {
            VaLog.warn(LOG_TAG, "enhancedCorpus is null or size error");
        }
        return storyItemList;
    }

    /**
     * Compares the current tone with the tone saved at pause. Because lastTone starts at 0, any
     * non-zero tone rebuilds the list on the first call. When the tones differ, the official list
     * is rebuilt in place and the model's stored beans are set to null.
     */
    private void refreshIfToneChanged() {
        int cache = getCurrentTone();
        if (cache != lastTone) {
            officialItems.clear();
            officialItems.addAll(buildOfficialItems());
            officialAdapter.notifyDataSetChanged();
            model.updateToneBeans(null);
        }
    }

    /**
     * Keeps only the ModelInfo entries of the payload. A missing payload falls back to an empty
     * list, so the result is empty rather than null.
     */
    private List<ModelInfo> extractModels(VaMessage msg) {
        VaLog.verbose(LOG_TAG, "getListFromMessage");
        List<ModelInfo> retList = new ArrayList<>();
        List payload = msg.getPayloadOrDefault(List.class, new ArrayList());
        for (Object object : payload) {
            if (object instanceof ModelInfo) {
                retList.add((ModelInfo) object);
            }
        }
        return retList;
    }

    /**
     * Builds a motion report. isEnhanced 0 maps to reinforcement "2" and any other value to "1";
     * modelType 0 maps to type "1" and any other value to "2". Positions 1 to 5 map to motions
     * "4", "5", "6", "1" and "3", so position 3 (delete) sends "6". Any other position sends no
     * motion field.
     */
    private void reportItemMotion(int position, ModelInfo modelInfo) {
        Intent manualReport = new Intent();
        int reinforcement = modelInfo.getIsEnhanced();
        int type = modelInfo.getModelType();
        manualReport.putExtra("taskid", modelInfo.getTaskId());
        if (reinforcement == 0) {
            manualReport.putExtra("reinforcement", "2");
        } else {
            manualReport.putExtra("reinforcement", "1");
        }
        if (type == 0) {
            manualReport.putExtra("type", "1");
        } else {
            manualReport.putExtra("type", "2");
        }
        switch (position) {
            case 1:
                // position取值1，增强音色
                manualReport.putExtra("motion", "4");
                break;
            case 2:
                // position取值2，详情
                manualReport.putExtra("motion", "5");
                break;
            case 3:
                // position取值3，删除
                manualReport.putExtra("motion", "6");
                break;
            case 4:
                // position取值4，点击音色条目
                manualReport.putExtra("motion", "1");
                break;
            case 5:
                // position取值5，点击编辑按钮
                manualReport.putExtra("motion", "3");
                break;
        }
        CustomSoundReportUtil.reportMotion(manualReport);
    }

    private Optional<ModelInfo> getModelOptional(ToneListItemBean toneListItemBean) {
        Object object = toneListItemBean.getData();
        return object instanceof ModelInfo ? Optional.ofNullable((ModelInfo) object) : Optional.empty();
    }

    /**
     * Runs once per view because of reportSent. The source is "1" for "fromSetting" and "2" for
     * any other value. Type 0 models count as success and other types as "others", whatever their
     * state. For unfinished tasks, the count adds the sentences still left to record. For example,
     * a finished type 0 model plus an unfinished type 0 model with 20 total and 7 finished gives
     * success 2, unfinished 13 and others 0.
     */
    private void reportQueryResult(List<ModelInfo> models) {
        if (reportSent) {
            return;
        }
        reportSent = true;
        String from = "";
        if (TextUtils.equals("fromSetting", model.getStartFrom())) {
            from = "1";
        } else {
            from = "2";
        }
        if (models == null || models.size() == 0) {
            reportQueryStats(from, "0", "0", "0");
            return;
        }
        int successNum = 0;
        int uncompleted = 0;
        int oversea = 0;
        for (ModelInfo modelInfo : models) {
            if (modelInfo.getTaskState() != 2) {
                uncompleted += modelInfo.getTotalCount() - modelInfo.getFinishedCount();
            }
            if (modelInfo.getModelType() != 0) {
                oversea++;
            } else {
                successNum++;
            }
        }
        reportQueryStats(from, String.valueOf(successNum), String.valueOf(uncompleted), String.valueOf(oversea));
    }

    /**
     * Null-safe lookup: a null item, or an item whose data is not a ModelInfo (such as the add
     * tile), gives an empty Optional.
     */
    private Optional<ModelInfo> findModelOrEmpty(ToneListItemBean toneListItemBean) {
        if (toneListItemBean == null) {
            return Optional.empty();
        }
        Object data = toneListItemBean.getData();
        ModelInfo modelInfo = data instanceof ModelInfo ? (ModelInfo) data : null;
        return modelInfo == null ? Optional.empty() : Optional.of(modelInfo);
    }

    /**
     * Builds a story titled with the model's corpus group name, holding the sentences and the
     * corpus built from the same group, and saves it on a background executor so that no file work
     * runs on the UI thread.
     */
    private void saveCorpusGroup(ModelInfo modelInfo, BaseCorpusGroup baseCorpusGroup) {
        // assemble story data
        List<SoundTextBean> normalCorpusList = toCorpusTexts(baseCorpusGroup);
        List<SoundTextBean> corpusList = buildSoundTexts(baseCorpusGroup);
        StoryItemBean storyItemBean = new StoryItemBean();
        storyItemBean.setTitle(modelInfo.getCorpusGroupName());
        storyItemBean.setSentences(normalCorpusList);
        storyItemBean.setCorpus(corpusList);
        AppExecutors.execute(() -> saveStoryItem(modelInfo, storyItemBean), LOG_TAG);
    }

    /**
     * When an official row was selected, only that row is cleared; when none was, every custom row
     * is cleared instead. The non-null payload passed to notifyItemChanged makes RecyclerView run
     * a partial rebind of the row rather than a full one.
     */
    private void setOfficialItemSelected(ToneListItemBean itemBean, int position) {
        VaLog.verbose(LOG_TAG, "setItemCheckOnlyUiOfficial");
        int prePos = findPreSelectPosition();
        if (prePos != -1) {
            ToneListItemBean preItem = officialItems.get(prePos);
            preItem.setSelected(false);
            preItem.setVideoPlaying(false);
            officialAdapter.notifyItemChanged(prePos, new Object());
        } else {
            for (int i = 0; i < customItems.size(); i++) {
                ToneListItemBean preItem = customItems.get(i);
                preItem.setSelected(false);
                preItem.setVideoPlaying(false);
            }
            customAdapter.notifyDataSetChanged();
        }
        itemBean.setSelected(true);
        itemBean.setVideoPlaying(true);
        officialAdapter.notifyItemChanged(position, new Object());
    }

    /**
     * Applies a finished custom model. The tone is the model id parsed as a number, and the model
     * name is stored as the custom tone name. A MODEL_LOAD message with the model id is posted,
     * and its response clears clickedCustomItem in handleModelLoad. After that, the wakeup audios
     * are fetched, the selection UI is updated, and the example plays.
     */
    private void handleModelSelected(ToneListItemBean itemBean, ModelInfo modelInfo) {
        clickedCustomItem = true;
        saveTone(NumberUtil.parseInt(modelInfo.getModelId()));
        updateSelectedToneName(modelInfo.getModelName());
        Intent finishIntent = new Intent();
        finishIntent.putExtra("model_id", modelInfo.getModelId());
        VaMessageBus.postMessage(PhoneUnitName.SOUND_CLONE, new VaMessage(SoundCloneEvent.MODEL_LOAD, finishIntent));
        downloadWakeupAudios(modelInfo);
        setItemCheckOnlyUi(itemBean);
        playExample(modelInfo);
    }

    /**
     * Public entry for settings mode. The official list is rebuilt with the new filter and index,
     * and the add controls are hidden if the new data leaves no default entry. updateAddVisibility
     * does not show them again if they are already hidden.
     */
    public void setThirdPartData(List<ToneBeanThirdPart> toneBeanThirdParts, int currentIndex) {
        this.thirdPartTones = toneBeanThirdParts;
        this.thirdPartIndex = currentIndex;
        refreshOfficialList();
        updateAddVisibility();
    }

    /**
     * Resumes recording of an unfinished task on the start-record screen, with request code 3.
     * "is_continue_record" is true when the model is not enhanced, and "style" is added only when
     * a cached story exists for the task.
     */
    private void startRecordSound(ModelInfo modelInfo) {
        // 跳到start录制页,继续录制.
        Intent intent = new Intent(getContext(), StartRecordSoundActivity.class);
        intent.putExtra("is_continue_record", modelInfo.getIsEnhanced() == 0);
        intent.putExtra("taskId", modelInfo.getTaskId());
        intent.putExtra("finish_index", modelInfo.getFinishedCount());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StoryItemBean storyItemBean = SoundCloneUtil.getStoryItemBean(modelInfo.getTaskId());
        if (storyItemBean != null) {
            intent.putExtra("style", String.valueOf(storyItemBean.getIndex()));
        }
        ActivityUtil.findActivity(getContext()).ifPresent(activity -> startContinueRecord(intent, activity));
    }

    /**
     * A tap on the row that is already selected does nothing. Otherwise playback stops, the
     * selection moves to this row, and the tone's type number is saved.
     */
    private void handleOfficialItemClick(View view, int position, ToneListItemBean itemBean) {
        VaLog.verbose(LOG_TAG, "handleOfficialItemClick {}", position);
        if (itemBean.isSelected()) {
            return;
        }
        mediaManager.stop();
        setOfficialItemSelected(itemBean, position);
        Object object = itemBean.getData();
        if (object instanceof ToneBean) {
            saveTone(((ToneBean) object).getType());
        }
    }

    /**
     * Checks run in this order: fast repeated taps are ignored; with no network, a toast shows and
     * state "2" is reported; without login, state "1" is reported and the account login starts.
     * After those checks, an unfinished task opens the continue-or-restart dialog, and only when
     * there is none does a new recording start on the before-record screen.
     */
    private void handleAddClick() {
        if (IaUtils.isFastClick()) {
            VaLog.i(LOG_TAG, "handleCustomButtonClick too fast");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            VaLog.d(LOG_TAG, "isNetworkAvailable false");
            showToast(R.string.no_network_toast);
            Intent intent = new Intent();
            intent.putExtra("state", "2");
            intent.putExtra("page", "1");
            CustomSoundReportUtil.reportWordState(intent);
            return;
        }
        if (!model.isLoggedIn()) {
            VaLog.d(LOG_TAG, "to login hms");
            Intent intent = new Intent();
            intent.putExtra("state", "1");
            intent.putExtra("page", "1");
            CustomSoundReportUtil.reportWordState(intent);
            // not login
            ActivityUtil.findActivity(getContext()).ifPresent(activity -> loginHms(activity));
            return;
        }
        Optional<ModelInfo> checkAgainInfo = findNeedRecordModel();
        if (checkAgainInfo.isPresent()) {
            showRecordChoiceDialog(checkAgainInfo.get());
            return;
        }
        reportRecordClick();
        openBeforeRecord();
    }

    /**
     * Items without a model, including the add tile, are ignored. A tap on the selected item
     * starts or stops its example. Otherwise, taps on the same position within 400 ms are dropped,
     * and the task state decides what follows: 0 resumes recording, 1 and 4 (training) do nothing,
     * and 2 applies the model. A motion 4 report is sent for each tap that gets past the fast-tap
     * check.
     */
    private void handleCustomItemClick(View view, int position, ToneListItemBean itemBean) {
        VaLog.verbose(LOG_TAG, "handleCustomItemClick {}", position);
        Object object = itemBean.getData();
        ModelInfo modelInfo = object instanceof ModelInfo ? (ModelInfo) object : null;
        if (modelInfo == null) {
            return;
        }
        if (itemBean.isSelected()) {
            if (mediaManager.isPlaying()) {
                mediaManager.stop();
            } else {
                playExample(modelInfo);
            }
            return;
        }
        if (itemBean.getViewType() == 2) {
            return;
        }
        if (IaUtils.isFastClick(400, String.valueOf(position))) {
            VaLog.d(LOG_TAG, "handleCustomItemClick fast click");
            return;
        }
        // 模型状态：0=待继续录音；1、4=训练中；2=训练完成
        VaLog.verbose(LOG_TAG, "modelInfo {}", modelInfo);
        switch (modelInfo.getTaskState()) {
            case 0:
                reportTaskEntry(modelInfo.getTaskId());
                startRecordSound(modelInfo);
                break;
            case 1:
            case 4:
                VaLog.d(LOG_TAG, "handleOnItemClick item is train");
                break;
            case 2:
                handleModelSelected(itemBean, modelInfo);
                break;
            default:
                VaLog.d(LOG_TAG, "handleOnItemClick unKnown state {}", modelInfo.getTaskState());
                break;
        }
        reportItemMotion(4, modelInfo);
    }

    /**
     * Reader mode shows the toast through ToastUtils; the other modes use ToastUtil with duration
     * 0, which is Toast.LENGTH_SHORT.
     */
    private void showToast(int resId) {
        if (model.isFromReaderTone()) {
            ToastUtils.showToastRes(resId);
        } else {
            ToastUtil.showToast(getContext(), resId, 0);
        }
    }

    /**
     * Only hides the add controls; showing them again is left to updateAddButton and
     * updateEmptyViewsNotLogged.
     */
    private void updateAddVisibility() {
        if (isCustomToneBlocked()) {
            buttonContainer.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            placeholderView.setVisibility(View.GONE);
        }
    }

    /**
     * Called once from init. It schedules the first refresh 30 s ahead, asks the sound-clone unit
     * to initialise its SDK, and subscribes the listener, so query responses can arrive from this
     * point on.
     */
    private void startListener() {
        VaLog.d(LOG_TAG, "startListener");
        // 启动定期刷新界面的的30s的handler
        handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_INTERVAL_TIME);
        VaMessageBus.sendEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.INIT_SDK);
        VaMessageBus.subscribe(PhoneUnitName.SOUND_CLONE, messageListener);
    }

    /**
     * A non-zero error_code, or no cached model id, ends the handling without a re-query. When the
     * deleted id, parsed with a default of -1, equals the current tone, the fallback tone is saved
     * and the old tone is broadcast as deleted. After the re-query, the before-record screen opens
     * if the delete came from the restart button of the record-choice dialog; that flag is removed
     * at this point.
     */
    private void handleDeleteResult(VaMessage msg) {
        Intent deleteResultIntent = msg.getPayloadOrDefault(Intent.class, new Intent());
        int errorCode = SecureIntentUtil.getBundleInt(deleteResultIntent.getExtras(), "error_code", 0);
        if (errorCode != 0) {
            VaLog.d(LOG_TAG, "deleteErrorCode {}", errorCode);
            return;
        }
        int currentTone = getCurrentTone();
        String cachedDeleteTone = MemoryCache.get("Key_Will_Delete_Tone", "");
        if (TextUtils.isEmpty(cachedDeleteTone)) {
            VaLog.d(LOG_TAG, "cachedDeleteTone null");
            return;
        }
        int deletedTone = NumberUtil.parseIntOrDefault(cachedDeleteTone, -1);
        if (deletedTone == currentTone) {
            VaLog.d(LOG_TAG, "delete the select tone, reset tone to default");
            int defaultTone = ToneUtils.getFallbackToneColor("1");
            saveTone(defaultTone);
            VaMessageBus.postMessage(VaUnitName.BASE,
                new VaMessage(PhoneEvent.DELETE_SOUND_TONE_TYPE, currentTone));
        }
        model.queryModels();
        boolean needRecord = MemoryCache.get("Key_When_Delete_Done_To_Record", false);
        MemoryCache.remove("Key_When_Delete_Done_To_Record");
        VaLog.d(LOG_TAG, "handleDelete done and toRecord activity {}", needRecord);
        if (needRecord) {
            openBeforeRecord();
        }
    }

    /**
     * Public so that the host can stop early; onDetachedFromWindow also calls it. It ends the
     * refresh loop, clears the pending "record after delete" flag, stops and releases the media
     * player, and unsubscribes, so example playback cannot resume on this instance.
     */
    public void stopListener() {
        VaLog.d(LOG_TAG, "stopListener");
        if (dialog != null) {
            dialog.dismiss();
        }
        handler.removeMessages(MSG_REFRESH);
        MemoryCache.remove("Key_When_Delete_Done_To_Record");
        mediaManager.stop();
        mediaManager.release();
        VaMessageBus.unsubscribe(PhoneUnitName.SOUND_CLONE, messageListener);
    }

    /**
     * Registered without a post to the main handler, so it runs on the thread that delivers the
     * response. It gathers the corpus roots in the payload and stores the groups that match the
     * first unfinished model, if one exists.
     */
    private void handleCorpusResult(VaMessage msg) {
        // get story data, get first need record item first item
        List<JsonRootBean> corpusGroups = new ArrayList<>();
        List payload = msg.getPayloadOrDefault(List.class, new ArrayList());
        for (Object object : payload) {
            if (object instanceof JsonRootBean) {
                corpusGroups.add((JsonRootBean) object);
            }
        }
        findNeedRecordModel().ifPresent(modelInfo -> matchCorpusGroups(corpusGroups, modelInfo));
    }

    /**
     * True when no third-party data has been set, or when none of the entries has the default tone
     * -1.
     */
    private boolean hasNoDefaultPart() {
        if (thirdPartTones == null) {
            return true;
        }
        return thirdPartTones.stream().noneMatch(toneBeanThirdPart -> isDefaultThirdPart(toneBeanThirdPart));
    }

    /**
     * Any menu choice on a model item first reports motion 5. The chosen text is then compared
     * with entries of the custom_tone_popup_menu array: entry 2 starts enhancement, entry 0 asks
     * before deleting, and entry 1 opens the details screen with the model passed as JSON. Any
     * other text does nothing more.
     */
    private void handleMenuSelect(int selectPosition, ToneListItemBean itemBean, String selectedItem) {
        Optional<ModelInfo> modeOptional = getModelOptional(itemBean);
        if (!modeOptional.isPresent()) {
            return;
        }
        ModelInfo modelInfo = modeOptional.get();
        // 点击编辑按钮
        reportItemMotion(5, modelInfo);
        if (TextUtils.equals(selectedItem,
            AppConfig.getAppContext().getResources().getStringArray(R.array.custom_tone_popup_menu)[2])) {
            ReportUtils.reportCustom(66135, "type", "3");
            ReportUtils.reportCustom(66136, "type", "3");
            CustomSoundReportUtil.markStartTime();
            // 增强音色
            startEnhancedRecordFlow(modelInfo);
            // 编辑按钮-》增强音色
            reportItemMotion(1, modelInfo);
        } else
            if (TextUtils.equals(selectedItem, AppConfig.getAppContext()
                .getResources().getStringArray(R.array.custom_tone_popup_menu)[0])) {
                showDeleteDialog(modelInfo);
            } else if (TextUtils.equals(selectedItem, AppConfig.getAppContext()
                .getResources().getStringArray(R.array.custom_tone_popup_menu)[1])) {
                Intent intent = new Intent();
                intent.setClass(AppConfig.getAppContext(), FinishRecordSoundPreferenceActivity.class);
                intent.putExtra("model", GsonUtils.toJson(modelInfo));
                ActivityUtil.startActivityWithAnimation(AppConfig.getAppContext(), intent);
                // 编辑按钮-》详情
                reportItemMotion(2, modelInfo);
            }
    }

    /**
     * Opens the before-record screen with request code 1; nothing starts when no activity can be
     * found from the view's context.
     */
    private void openBeforeRecord() {
        Intent intent = new Intent(getContext(), BeforeRecordSoundActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.findActivity(getContext()).ifPresent(activity -> startBeforeRecord(intent, activity));
    }

    /**
     * Consumes clickedCustomItem for a MODEL_LOAD response, but only while the screen is resumed;
     * otherwise the flag stays set.
     */
    private void handleModelLoad(VaMessage msg) {
        if (!resumed) {
            VaLog.d(LOG_TAG, "handleModelLoad not resumed");
            return;
        }
        if (!clickedCustomItem) {
            VaLog.d(LOG_TAG, "handleModelLoad not clickFinishCustomItem");
            return;
        }
        clickedCustomItem = false;
    }

    /**
     * A non-cancelable dialog for an unfinished task, which replaces any record-choice dialog
     * still showing. "Record new" sets the MemoryCache flag before deleting, so that
     * handleDeleteResult opens the before-record screen once the delete succeeds. The other button
     * resumes the task.
     */
    private void showRecordChoiceDialog(final ModelInfo modelInfo) {
        VaLog.verbose(LOG_TAG, "showChooseDialog");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialogBuilder alertBuilder = new AlertDialogBuilder(getContext());
        AlertDialog.Builder builder = alertBuilder.setCancelable(false);
        builder.setTitle(R.string.choose_dialog_title);
        builder.setMessage(R.string.choose_dialog_content);
        builder.setNegativeButton(R.string.choose_dialog_btn_record_new, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 当前录制中内容不符合您的意图？删除并重新开始录制，删除完成之后，自动跳到录制前页面
                MemoryCache.put("Key_When_Delete_Done_To_Record", true);
                deleteModel(modelInfo);
            }
        });
        builder.setPositiveButton(R.string.custom_item_state_not_ready, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                reportTaskEntry(modelInfo.getTaskId());
                startRecordSound(modelInfo);
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * When the new models equal the stored ones, it reports, rebinds the training rows and copies
     * fresh audio URLs into the existing objects, without rebuilding the list. Otherwise it stores
     * the models, rebuilds the items (reporting unless fromStart is set), replaces customItems in
     * place, updates visibility, and asks for the corpus of the first unfinished model if its
     * story is not cached.
     */
    private void handleCustomQuery(VaMessage msg, boolean fromStart) {
        VaLog.verbose(LOG_TAG, "handleCustomDataQuery");
        List<ModelInfo> models = extractModels(msg);
        List<ModelInfo> oldModels = model.getToneBeans();
        if (model.isSameToneBeans(models, oldModels)) {
            VaLog.d(LOG_TAG, "handleCustomDataQuery but data same");
            // 只上报查询到的数据
            reportQueryResult(models);
            refreshTrainingItems();
            updateAudioUrls(models);
            return;
        }
        model.saveToneBeans(models);
        List<ToneListItemBean> retList = buildCustomItems(models);
        if (!fromStart) {
            // 只上报查询到的数据
            reportQueryResult(models);
        }
        customItems.clear();
        customItems.addAll(retList);
        customAdapter.notifyDataSetChanged();
        refreshCustomList();
        findNeedRecordModel().ifPresent(modelInfo -> requestCorpusIfMissing(modelInfo));
    }

    /**
     * The delete button calls deleteModel directly; AlertDialog dismisses itself after a button
     * click. This dialog is not stored in the dialog field, so stopListener does not dismiss it.
     */
    private void showDeleteDialog(ModelInfo modelInfo) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setMessage(R.string.delete_custom_tone_msg);
        builder.setTitle(R.string.delete_custom_tone_title);
        builder.setPositiveButton(R.string.skill_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 编辑按钮-》删除
                deleteModel(modelInfo);
            }
        });
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Starts an enhancement recording with request code 2. finish_index is the model's finished
     * count minus the total count cached for the task; for example, 30 finished with a total of 20
     * gives 10. "style" is added only when a cached story exists.
     */
    private void startEnhancedRecordFlow(ModelInfo modelInfo) {
        Intent intent = new Intent(getContext(), StartRecordSoundActivity.class);
        intent.putExtra("is_enhanced", true);
        intent.putExtra("taskId", modelInfo.getTaskId());
        intent.putExtra("name", modelInfo.getModelName());
        intent.putExtra("finish_count", modelInfo.getFinishedCount());
        int repeatNum = SoundCloneUtil.getTotalCount(modelInfo.getTaskId());
        int finishIndex = modelInfo.getFinishedCount() - repeatNum;
        StoryItemBean storyItemBean = SoundCloneUtil.getStoryItemBean(modelInfo.getTaskId());
        if (storyItemBean != null) {
            intent.putExtra("style", String.valueOf(storyItemBean.getIndex()));
        }
        intent.putExtra("finish_index", finishIndex);
        ActivityUtil.findActivity(getContext()).ifPresent(activity -> startEnhancedRecord(intent, activity));
    }

    /**
     * Triggered by MODEL_UPDATE responses. It closes the dialog tracked by CustomSoundDialogUtil
     * and re-queries the models.
     */
    private void handleSoundCloneReset(VaMessage msg) {
        CustomSoundDialogUtil.dismissCurrentDialog();
        model.queryModels();
    }

    /**
     * setLayoutParams is called even when the params have no margins, which still asks the view
     * for a new layout pass.
     */
    private void setBottomMargin(View view, int margin) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = margin;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Returns the first model with task state 0 in list order; this is the task that the add
     * button and the corpus request work on.
     */
    private Optional<ModelInfo> findNeedRecordModel() {
        for (int i = 0; i < customItems.size(); i++) {
            ToneListItemBean itemBean = customItems.get(i);
            Optional<ModelInfo> optional = findModelOrEmpty(itemBean);
            if (optional.isPresent() && optional.get().getTaskState() == 0) {
                VaLog.d(LOG_TAG, "haveNeedRecordItem find pos {}", i);
                return Optional.of(optional.get());
            }
        }
        VaLog.d(LOG_TAG, "haveNeedRecordItem no");
        return Optional.empty();
    }

    private void setTopMargin(View view, int margin) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = margin;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * The pager's accessibility node has its class name cleared. The official adapter is built on
     * officialItems, and four off-screen pages are kept on each side. Official rows have no menu,
     * so menu selections are ignored.
     */
    private void initOfficialPager() {
        officialPager = findViewById(R.id.vp_default_tone);
        ViewCompat.setAccessibilityDelegate(officialPager, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(null);
            }
        });
        officialItems = buildOfficialItems();
        officialAdapter = new ToneViewAdapter(officialItems);
        officialPager.setAdapter(officialAdapter);
        officialPager.setOffscreenPageLimit(4);
        officialAdapter.setItemClickListener(new ToneItemClickListener() {
            @Override
            public void onItemClickListener(int pos, View view, ToneListItemBean itemBean) {
                handleOfficialItemClick(view, pos, itemBean);
            }

            @Override
            public void onMenuItemSelect(int menuItemPosition, ToneListItemBean itemBean, String menuItem) {
                // 不需要音色管理，所以不需要
            }
        });
    }

    /**
     * The order matters. The media manager and the handler must exist before the model exists and
     * before startListener schedules a refresh. initViews creates customAdapter, which setShowMenu
     * then needs. adjustFontSize runs last, because it needs every view to have been found.
     */
    private void init(Context context, String fromThirdPartPackageName) {
        mediaManager = GuideMediaManager.createWithStreamType(true, RegionVoiceGuideUtils.getTtsStreamType());
        // After each refresh, the message schedules itself again, so the loop continues until
        // stopListener removes MSG_REFRESH.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_REFRESH) {
                    VaLog.d(LOG_TAG, "handler MSG_REFRESH");
                    model.queryModels();
                    handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_INTERVAL_TIME);
                }
            }
        };
        this.model = new ToneSelectModel(fromThirdPartPackageName);
        initViews(context);
        // The item menu is shown only in the modes that allow custom tone management, that is,
        // outside reader and call-assistant modes.
        customAdapter.setShowMenu(!this.model.isFromReaderTone() && !this.model.isFromCallAssistant());
        startListener();
        adjustFontSize();
    }

    /**
     * In settings mode the custom tone name is left unchanged; the other modes store the selected
     * model's name.
     */
    private void updateSelectedToneName(String selectName) {
        if (this.model.isFromSetting()) {
            VaLog.verbose(LOG_TAG, "updateSelectCustomTomeName but from sdk");
            return;
        }
        ToneUtils.setCustomToneName(selectName);
    }

    /**
     * Inflates the layout and finds the views. Sheet dragging is disabled, so sheet state changes
     * come from code. The layout is updated before either list is created, and the sheet's top gap
     * is the status bar height plus 8 dp. Custom controls are hidden when blocked, and the
     * not-logged layout is applied when the user is not logged in.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        bottomSheet = findViewById(R.id.sliding_layout);
        bottomSheet.setTouchEnabled(false);
        initSheetListener();
        rootLayout = findViewById(R.id.fl_root);
        customTitle = findViewById(R.id.tv_custom_title);
        buttonContainer = findViewById(R.id.fl_btn_container);
        addButton = findViewById(R.id.btn);
        placeholderView = findViewById(R.id.btn_just_hold_place);
        scrollView = findViewById(R.id.sv);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        addButton.setOnClickListener(view -> onAddClick(view));
        updateLayout();
        initCustomList();
        initOfficialPager();
        bottomSheet.setHeightGap(
            ScreenSizeUtil.getStatusBarHeight(getContext()) + ScreenSizeUtil.dpToPx(8.0F, getContext()));
        closeButton = findViewById(R.id.iv_close);
        int closeDrawable = IaUtils.isDarkTheme2(AppConfig.getAppContext())
            ? R.drawable.hwbottomsheet_close_button_dark : R.drawable.hwbottomsheet_close_button;
        closeButton.setImageResource(closeDrawable);
        closeButton.setOnClickListener(view -> onCloseClick(view));
        postTouchArea(closeButton);
        updateAddVisibility();
        // not login, -> hide custom views
        if (!model.isLoggedIn()) {
            updateEmptyViewsNotLogged();
        }
    }

    /**
     * Task states 1 and 4 count as training, the same states that handleCustomItemClick ignores.
     */
    private boolean isTrainingState(ModelInfo modelInfo) {
        return modelInfo.getTaskState() == 1 || modelInfo.getTaskState() == 4;
    }

    /**
     * Pairs the fresh models with the stored ones by index and copies the example path, the wakeup
     * audios and the wake audio path into the stored objects when both lists have the same length.
     * The list is then written back through updateToneBeans. The same fields are copied into the
     * item data only when customItems has exactly as many entries as models, so a list that ends
     * with an add tile is skipped.
     */
    private void updateAudioUrls(List<ModelInfo> models) {
        if (models == null || models.size() == 0) {
            return;
        }
        List<ModelInfo> cachedModels = this.model.getToneBeans();
        if (cachedModels != null && models.size() == cachedModels.size()) {
            for (int i2 = 0; i2 < models.size(); i2++) {
                ModelInfo modelInfo = models.get(i2);
                ModelInfo modelInfoNew = cachedModels.get(i2);
                modelInfoNew.setExampleAudioPath(modelInfo.getExampleAudioPath());
                modelInfoNew.setWakeupAudios(modelInfo.getWakeupAudios());
                modelInfoNew.setWakeAudioPath(modelInfo.getWakeAudioPath());
            }
        }
        this.model.updateToneBeans(cachedModels);
        if (customItems == null || models.size() != customItems.size()) {
            return;
        }
        for (int i = 0; i < models.size(); i++) {
            ModelInfo modelInfo = models.get(i);
            ToneListItemBean cachedItemBean = customItems.get(i);
            Object data = cachedItemBean.getData();
            if (data instanceof ModelInfo) {
                VaLog.d(LOG_TAG, "justUpdateAudioUrlWhenDataSame update adapter {}", i);
                ModelInfo cachedModel = (ModelInfo) data;
                cachedModel.setExampleAudioPath(modelInfo.getExampleAudioPath());
                cachedModel.setWakeupAudios(modelInfo.getWakeupAudios());
                cachedModel.setWakeAudioPath(modelInfo.getWakeAudioPath());
            }
        }
    }

    private int getLayoutId() {
        return R.layout.layout_tone_view;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        VaLog.d(LOG_TAG, "onAttachedToWindow");
    }

    /**
     * Reapplies the layout, rebinds both lists and picks the close icon again, because the theme
     * or orientation may have changed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
        officialAdapter.notifyDataSetChanged();
        customAdapter.notifyDataSetChanged();
        int imageRes = IaUtils.isDarkTheme2(AppConfig.getAppContext())
            ? R.drawable.hwbottomsheet_close_button_dark : R.drawable.hwbottomsheet_close_button;
        closeButton.setImageResource(imageRes);
    }

    /**
     * Releases the listener, the refresh loop and the media player before the view leaves the
     * window.
     */
    @Override
    public void onDetachedFromWindow() {
        VaLog.d(LOG_TAG, "onDetachedFromWindow");
        stopListener();
        super.onDetachedFromWindow();
    }

    private void loginHms(Activity activity) {
        DmVaUtils.hwAccountLogin(getContext(), activity);
    }

    public void setCloseButtonClickListener(View.OnClickListener listener) {
        this.closeClickListener = listener;
    }

    /**
     * Sets the tone name that settings mode uses to read and save its tone.
     */
    public void setFromThirdPartPackageName(String fromThirdPartPackageName) {
        this.model.setToneName(fromThirdPartPackageName);
    }

    public void setStartFrom(String startFrom) {
        this.model.setStartFrom(startFrom);
    }

    /**
     * Saves every corpus group whose name equals the model's corpus group name; each match is
     * saved separately.
     */
    private void matchCorpusGroups(List<JsonRootBean> corpusGroups, ModelInfo modelInfo) {
        String groupName = modelInfo.getCorpusGroupName();
        for (JsonRootBean jsonRootBean : corpusGroups) {
            for (BaseCorpusGroup baseCorpusGroup : jsonRootBean.getBaseCorpusGroup()) {
                if (TextUtils.equals(groupName, baseCorpusGroup.getGroupName())) {
                    // store group
                    saveCorpusGroup(modelInfo, baseCorpusGroup);
                }
            }
        }
    }

    private List<SoundTextBean> toCorpusTexts(BaseCorpusGroup baseCorpusGroup) {
        List<SoundTextBean> storyItemList = new ArrayList<>();
        List<CorpusData> corpusDataList = baseCorpusGroup.getCorpusData();
        if (corpusDataList != null && corpusDataList.size() > 0) {
            for (CorpusData corpusData : corpusDataList) {
                SoundTextBean info = new SoundTextBean();
                info.setText(corpusData.getText());
                info.setSoundUrl(corpusData.getSoundUrl());
                storyItemList.add(info);
            }
        } else {
            VaLog.warn(LOG_TAG, "corpusDataList is null or size error");
        }
        return storyItemList;
    }

    private void onAddClick(View view) {
        handleAddClick();
    }

    /**
     * The root background is cleared before the host callback runs, and it is cleared even when no
     * callback is set.
     */
    private void onCloseClick(View view) {
        rootLayout.setBackground(null);
        if (this.closeClickListener == null) {
            return;
        }
        this.closeClickListener.onClick(view);
    }

    /**
     * Reads the tone from the store of the current mode, checked in the same order as saveTone. In
     * call-assistant mode, JSON that cannot be parsed gives 0. Settings mode reads by tone name
     * and thirdPartIndex, and the default mode asks ToneUtils with style "1".
     */
    private int getCurrentTone() {
        VaLog.d(LOG_TAG, "getCurrentTone");
        if (this.model.isFromReaderTone()) {
            VaLog.d(LOG_TAG, "getCurrentTone isFromReader true");
            return ToneUtils.getReaderTone();
        }
        if (this.model.isFromCallAssistant()) {
            String assistantToneInfo = ToneUtils.getAgentSound();
            AgentTtsSoundInfo tts = GsonUtils.fromJson(assistantToneInfo, AgentTtsSoundInfo.class);
            if (tts == null) {
                VaLog.i(LOG_TAG, "getCurrentTone agentTtsSoundInfo is null");
                return 0;
            }
            VaLog.d(LOG_TAG, "call assistant tone:{}", tts.getPerson());
            return tts.getPerson();
        }
        if (this.model.isFromSetting()) {
            int valueTone = ToneUtils.getToneFromSettings(getContext(), this.model.getToneName(),
                this.thirdPartIndex);
            VaLog.d(LOG_TAG, "readersdk tone:{}", valueTone);
            return valueTone;
        }
        VaLog.d(LOG_TAG, "getCurrentTone isFromReader false");
        String defaultStyle = "1";
        return ToneUtils.getCurrentToneColor(defaultStyle);
    }

    /**
     * Routes sound-clone responses by event type. Query, delete, update and load are posted to the
     * main handler because they change views, while corpus responses are handled on the delivering
     * thread. onReceive has no handler, so only responses have an effect.
     */
    private class MessageListener implements VaEventListener {
        private SwitchConsumer<VaMessage> consumer;

        MessageListener() {
            this.consumer = new SwitchConsumer<>();
            consumer.register(SoundCloneEvent.MODEL_QUERY.type(), msg -> postQuery(msg));
            consumer.register(SoundCloneEvent.MODEL_DELETE.type(), msg -> postDelete(msg));
            consumer.register(SoundCloneEvent.MODEL_UPDATE.type(), msg -> postReset(msg));
            consumer.register(SoundCloneEvent.MODEL_LOAD.type(), msg -> postLoad(msg));
            consumer.register(SoundCloneEvent.GET_CORPUS.type(), msg -> handleCorpusMessage(msg));
        }

        @Override
        public void onReceive(VaMessage vaMessage) {
        }

        @Override
        public void onResponse(VaMessage vaMessage) {
            consumer.dispatch(vaMessage.getEvent().type(), vaMessage);
        }

        private void handleQueryMessage(VaMessage msg) {
            ToneSelectView.this.handleCustomQuery(msg, false);
        }

        private void postQuery(VaMessage msg) {
            AppExecutors.getMainHandler().post(() -> handleQueryMessage(msg));
        }

        private void handleDeleteMessage(VaMessage msg) {
            ToneSelectView.this.handleDeleteResult(msg);
        }

        private void postDelete(VaMessage msg) {
            AppExecutors.getMainHandler().post(() -> handleDeleteMessage(msg));
        }

        private void handleResetMessage(VaMessage msg) {
            ToneSelectView.this.handleSoundCloneReset(msg);
        }

        private void postReset(VaMessage msg) {
            AppExecutors.getMainHandler().post(() -> handleResetMessage(msg));
        }

        private void handleLoadMessage(VaMessage msg) {
            ToneSelectView.this.handleModelLoad(msg);
        }

        private void postLoad(VaMessage msg) {
            AppExecutors.getMainHandler().post(() -> handleLoadMessage(msg));
        }

        private void handleCorpusMessage(VaMessage msg) {
            ToneSelectView.this.handleCorpusResult(msg);
        }
    }
}
