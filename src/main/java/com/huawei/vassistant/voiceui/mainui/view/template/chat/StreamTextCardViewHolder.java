/*
 * Binds a streaming text answer card in a RecyclerView list. On each bind, updateCardData calls
 * handleStreamText, which either draws the full text at once (disabled, history, markdown-titled
 * or last finished cards) or takes the streaming path in updateStreamCard. On that path the
 * entry's stream show controller calls back into onStreamUpdate with (card id, text) pairs until
 * the final text is shown; handleAnimEnd then turns the card into its finished form and posts it
 * to the app unit as a history record. Stops from outside go through stopByOtherException and
 * stopStreamText. The static positionQueue and aigcStartTime are shared by every holder: the first
 * decides which card shows its bottom bar, the second times how long a generated answer has been
 * on screen.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.chat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.ArrayMap;
import android.util.LayoutDirection;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.CommEvent;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.sdkframe.IntentionActionContent;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.SuperLinkUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.agent.StreamingLabel;
import com.huawei.vassistant.commonservice.api.agent.AgentService;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.stream.OnlineAnalysis;
import com.huawei.vassistant.phonebase.report.DauReportUtil;
import com.huawei.vassistant.phonebase.report.common.OnlineAnalysisReportUtils;
import com.huawei.vassistant.phonebase.report.hag.HagReportUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.agent.AgentUtil;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.SetClickableHelper;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.feedback.activity.FeedbackActivity;
import com.huawei.vassistant.platform.ui.feedback.activity.FeedbackHistoryActivity;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.PopupWindowItem;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.beans.ReferenceItem;
import com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.view.ReferenceAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.widget.VerticalImageSpan;
import com.huawei.vassistant.platform.ui.recylceview.ReferenceRecyclerView;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;
import com.huawei.vassistant.platform.ui.report.ReportSupplier;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.VaListitemStreamTextCardBinding;
import com.huawei.vassistant.voiceui.mainui.floatmic.FloatWindowCountDownUtil;
import com.huawei.vassistant.webview.manager.WebViewManager;

import io.noties.markwon.ext.markdown.MarkWonAdapterWrapper;
import io.noties.markwon.ext.markdown.MarkWonTextView;
import io.noties.markwon.ext.markdown.MarkdownUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.PriorityQueue;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.regex.Matcher;

public class StreamTextCardViewHolder extends BaseViewHolder {
    /**
     * Binding positions of stream cards seen by updateCardData, shared by all holders. The reverse
     * comparator makes peek() return the largest position. updateBottomLayout shows the bottom bar
     * only on a card whose position is at least that value. delete() removes a position and shifts
     * larger ones down by one to follow the adapter.
     */
    public static final PriorityQueue<Integer> positionQueue = new PriorityQueue<>(Comparator.reverseOrder());
    /**
     * Start time of the current generation. It is set when an entry reports isStart and reset to
     * -1 after reportAigcRemoveTime has used it, so -1 means nothing is being timed. Because it is
     * static, a later card's start overwrites an earlier one.
     */
    private static long aigcStartTime = -1;
    private final VaListitemStreamTextCardBinding binding;
    /**
     * Replaced with a per-agent tag on each updateCardData call, so log lines from different
     * agents can be told apart.
     */
    private String logTag = "StreamTextViewHolder";
    private final StepManager stepManager;
    private final StreamTextEventListener eventListener;
    /**
     * Captured once at construction; updateViewHeight rounds card heights against this value.
     */
    private final int screenHeight = IaUtils.getScreenHeight();
    /**
     * Reset by resetStreamState when a stream starts; reportEndType reports the time elapsed since
     * then as executeTime.
     */
    private long executeStartTime = System.currentTimeMillis();
    /**
     * Handed to the stream show controller in handleStreamText. Each pair carries a card id and
     * the text to render, and is handled by onStreamUpdate.
     */
    private final Consumer<Pair<String, String>> contentUpdater = (Consumer<Pair<String, String>>) pair ->
            onStreamUpdate(pair);
    private final View disclaimerLayout;
    private final TextView disclaimerView;
    /**
     * Non-null only while a text selection opened by onClickSelect is active; restoreAfterSelect
     * clears it again.
     */
    private StreamTextSelectCallback selectCallback;
    /**
     * Wires the bottom bar buttons once per holder. The handlers read cardEntry at click time, so
     * they act on whatever entry is bound when the tap happens.
     */
    public StreamTextCardViewHolder(VaListitemStreamTextCardBinding binding, int fromPage) {
        super(binding.getRoot(), fromPage);
        this.binding = binding;
        this.disclaimerLayout = itemView.findViewById(R.id.ll_more_tips);
        this.disclaimerView = itemView.findViewById(R.id.tv_more_tips);
        this.eventListener = new StreamTextEventListener();
        this.stepManager = new StepManager(binding);
        this.binding.bottomLayout.playbackBtn.setOnClickListener(this::clickPlayback);
        ((ImageView) itemView.findViewById(R.id.copy_btn)).setOnClickListener(v -> {
            // Rapid repeat taps are dropped, so one tap copies and reports once; motion "3" marks
            // a copy.
            if (IaUtils.isRapidClick()) {
                return;
            }
            copy(v, cardEntry);
            reportMotion("3");
        });
        this.binding.bottomLayout.likeBtn.setOnClickListener(this::clickLike);
        this.binding.bottomLayout.dislikeBtn.setOnClickListener(this::clickDislike);
        this.binding.bottomLayout.shareBtnBg.setOnClickListener(this::clickShare);
    }
    /**
     * Eighths of the screen height used by updateViewHeight; the last value (8) sets the size of
     * one band.
     */
    private static final int[] heightSteps = {1, 2, 3, 4, 5, 6, 7, 8};

    @NonNull
    private JsonObject buildSuperLinkInfo() {
        JsonObject superLinkInfo = new JsonObject();
        superLinkInfo.addProperty("superlink_count", String.valueOf(SuperLinkUtil.countNonBannerLinks(cardEntry.getText())));
        superLinkInfo.add("items", SuperLinkUtil.buildLinkArray(cardEntry.getText()));
        return superLinkInfo;
    }

    /**
     * Opens the feedback appeal page through a deep-link Uri. FLAG_ACTIVITY_NEW_TASK is required
     * because the activity is started from the application context rather than from an activity.
     */
    private final ClickableSpan appealSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            VaLog.d(logTag, "appeal onClick");
            if (IaUtils.isRapidClick()) {
                VaLog.i(logTag, "appeal FastClick");
                return;
            }
            final Intent intent = new Intent(AppConfig.getAppContext(), FeedbackActivity.class);
            intent.setData(Uri.parse("huaweiVoice://com.huawei.vassistant/userFeedback?action=showPage&pageName=feedbackAppeal"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IaUtils.startActivitySafely(AppConfig.getAppContext(), intent);
        }

        // Draws the span as a bold, theme-colored link without an underline.
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            applyLinkPaint(ds);
        }
    };

    /**
     * Opens the feedback history page, with the same rapid-click guard, new-task flag and link
     * styling as the appeal span.
     */
    private final ClickableSpan appealDetailSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            VaLog.d(logTag, "appeal detail onClick");
            if (IaUtils.isRapidClick()) {
                VaLog.i(logTag, "appeal detail FastClick");
                return;
            }
            final Intent intent = new Intent(AppConfig.getAppContext(), FeedbackHistoryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IaUtils.startActivitySafely(AppConfig.getAppContext(), intent);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            applyLinkPaint(ds);
        }
    };

    /**
     * Direction comes from the default locale, not from a view, so it follows the system language.
     */
    private static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == LayoutDirection.RTL;
    }

    /**
     * Sends the dislike to both report utilities; clickDislike runs it on a pool thread.
     */
    private static void reportDislike() {
        DauReportUtil.reportLikeOrDislike("dislike");
        HagReportUtil.reportLikeOrDislikeBrief("DISLIKE");
    }

    private static void reportLike() {
        DauReportUtil.reportLikeOrDislike("like");
        HagReportUtil.reportLikeOrDislikeBrief("LIKE");
    }

    /**
     * Only called from hasMarkdownCardTitle, where Optional.map has already dropped a null title,
     * so equals is never called on null.
     */
    private static boolean isMarkdownCardTitle(String templatedInfo) {
        return templatedInfo.equals("MarkdownCard");
    }

    private static void clearLongClick(View view) {
        view.setOnLongClickListener(null);
    }

    /**
     * Stores this card's position under showMenuPosition; restoreAfterSelect and
     * onMenuSwitch(false) put -1 there again.
     */
    private void saveMenuPosition() {
        MemoryCache.put("showMenuPosition", getLayoutPosition());
    }

    /**
     * Opens the platform text selection with a long click, then narrows the selection to the
     * paragraph under the touch point.
     */
    private void performLongClickSelect(TextView textView) {
        textView.performLongClick();
        selectParagraph((MarkWonTextView) textView);
    }

    /**
     * Reports the online analysis summary at most once per entry. The exposed flag is set only
     * when the layout is actually visible on screen, so a hidden layout is checked again on a
     * later call.
     */
    private void reportOnlineAnalysisExposure(StreamTextViewEntry entry) {
        if (!entry.isOnlineAnalysisExposed()) {
            if (isViewVisibleOnScreen(binding.onlineAnalysisLayout)) {
                entry.setOnlineAnalysisExposed(true);
                OnlineAnalysisReportUtils.reportAnalysisSummary(fromPage, getEndTypeForSource());
            }
        }
    }

    /**
     * Runs posted after layout, so itemView already has its new height before that height is
     * stored and the list scrolls to the last item.
     */
    private void scrollToBottomAfterLayout(StreamTextViewEntry viewEntry) {
        updateViewHeight(viewEntry);
        // update after layout changed
        VaBus.postToUnits(Arrays.asList(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP),
                new VaMessage(PhoneEvent.SMOOTH_SCROLL_TO_LAST_ITEM_BOTTOM, cardEntry));
    }

    /**
     * Callback from the stream show controller. Disabled or history cards ignore it, and so does
     * any pair whose first value is not the bound card id. getMarkdownAdapter runs before the id
     * check, so the adapter is set up even when the pair is dropped.
     */
    private void onStreamUpdate(Pair<String, String> event) {
        boolean enabled = isEnabledCard(cardEntry);
        if (!enabled) {
            return;
        }
        // update data
        MarkWonAdapterWrapper adapter = getMarkdownAdapter();
        if (!TextUtils.equals(event.first, cardEntry.getCardId())) {
            return;
        }
        // While streaming, each pair replaces the adapter text with the text displayed so far.
        adapter.setStreaming(true);
        adapter.setText(event.second);
        if (cardEntry instanceof StreamTextViewEntry) {
            StreamTextViewEntry viewEntry = (StreamTextViewEntry) cardEntry;
            handleAnimUpdate();
            UiConversationCard card = cardEntry.getCard();
            // Finalizes only when the card's isFinal flag is set and the controller has shown
            // everything. Until then the reference list is kept hidden.
            if (isFinalCard(card) && viewEntry.getStreamShowController().isAtEnd()) {
                String streamText = viewEntry.getStreamShowController().resolveSuperLinks(viewEntry.getStreamText());
                // The displayed text is saved with its super links resolved, so later reads of
                // streamingText (speaking, history) get that form.
                viewEntry.getTemplateData().setKeyValue("streamingText", streamText);     // need save stream text on animation end
                showFullText(viewEntry);
                handleAnimEnd(viewEntry);
                adapter.setStreaming(false);
                setFloatWindowRemoveTimer(true);
                sendScrollMsg(viewEntry, "isFinal");
                binding.streamRecycler.setAnimaEnabled(false);
                // End type "1" marks a stream that finished normally; stopStreamText reports "2"
                // or "3" instead.
                reportEndType("1");
            } else if (binding.layoutReference.getVisibility() == View.VISIBLE) {
                binding.layoutReference.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the loading frame and the generating footer. The loading animation starts only if it
     * is not already running, so repeated binds during loading do not restart it.
     */
    private void playLoadingAnim() {
        binding.flLoading.setVisibility(View.VISIBLE);
        binding.generatingBottom.setVisibility(View.VISIBLE);
        VaLog.debug(logTag, "playAnim position {} isShown {} isAnim {} ",
                getLayoutPosition(), binding.flLoading.getVisibility(), binding.animLoading.isAnimating());
        if (binding.flLoading.getVisibility() == View.VISIBLE && !binding.animLoading.isAnimating()) {
            binding.animLoading.setAnimation("stream/stream_text_loading.json");
            binding.animLoading.playAnimation();
        }
    }

    /**
     * For enabled cards, tells AgentUtil to ignore the display when there is no text yet or the
     * exception type is timeout, moderation or internalError, and to stop ignoring it otherwise.
     */
    private void updateAgentMode(StreamTextViewEntry stream) {
        if (stream.isEnabled()) {
            if (TextUtils.isEmpty(stream.getStreamText()) || isErrorExceptionType(stream.getExceptionType())) {
                // ignore error info
                AgentUtil.setIgnoreDisplay(true);
            } else {
                AgentUtil.setIgnoreDisplay(false);
            }
        }
    }

    /**
     * Builds a fresh StreamTextCard card with the same id and posts it to the app unit, so the
     * stored conversation matches what is shown. Its template data carries the text, final flag,
     * stored view height and create time, plus a marker for window type 1. A user stop is first
     * passed to stepManager.
     */
    private void refreshDatabase(StreamTextViewEntry entry, boolean isFinal, boolean isStopByUser) {
        ViewEntry viewEntry = new StreamTextViewEntry();
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("StreamTextCard");
        card.setId(entry.getCardId());
        card.setTemplateAttrs(new UiConversationCard.TemplateAttrs());
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        if (isStopByUser) {
            VaLog.d(logTag, "isStopByUser");
            stepManager.handleSearchAgentStop(entry);
        }
        card.setTemplateData(templateData);
        viewEntry.setCard(card);
        entry.copyOldToNewEntry(viewEntry);
        templateData.setKeyValue("streamingText", entry.getStreamText());
        templateData.setKeyValue("isFinal", String.valueOf(isFinal));
        templateData.setKeyValue("stream_card_height", String.valueOf(entry.getViewHeight()));
        templateData.setKeyValue("create_time", String.valueOf(entry.getCreateTime()));
        if (parentWindowType == 1) {
            templateData.setKeyValue("fromFloatWindowUpdate", String.valueOf(true));
        }
        // The stop flag is written into the bound entry's own template data, not into the card
        // being posted.
        cardEntry.getTemplateData().setKeyValue("stopByUser", String.valueOf(isStopByUser));

        DisplayCardPayload payload = new DisplayCardPayload();
        payload.setCard(card);
        boolean isBackground = false;
        Optional<AbstractLockBaseActivity> baseActivity = IaActivityManager.getInstance().getLockBaseActivity();
        if (baseActivity.isPresent()) {
            isBackground = TextUtils.equals(baseActivity.get().getComponentName().getClassName(),
                    "com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity");
        }
        VaLog.d(logTag, "refreshDatabase isBackground:{}", isBackground);
        // It is sent as CARD_DISPLAY only when the user stopped it, the window type is 1 and the
        // main app activity is the lock base activity; every other case posts an UPDATE_HISTORY
        // event.
        if (isStopByUser && isBackground && parentWindowType == 1) {
            VaBus.post(PhoneUnitName.XIAO_YI_APP,
                    new VaMessage(VaEvent.CARD_DISPLAY, payload));
        } else {
            VaBus.post(PhoneUnitName.XIAO_YI_APP,
                    new VaMessage(new CommEvent("UPDATE_HISTORY"), payload));
        }
    }

    /**
     * For window type 1 only, stores in MemoryCache how much longer the answer should stay on
     * screen: estimated reading time minus time already shown. Example: 260 characters left after
     * URLs are stripped give 20,000 ms; if 5,000 ms have passed since aigcStartTime,
     * aigcRemoveTime becomes 15,000. A negative value means the reading time has already passed.
     * The text is read from the markdown rows currently attached to the recycler.
     */
    private void reportAigcRemoveTime() {
        if (parentWindowType != 1) {
            return;
        }
        long endTime = System.currentTimeMillis();
        // No recorded start, either never set or already used, means there is nothing to store.
        if (aigcStartTime < 0) {
            return;
        }
        // 计算有效时长
        String messages = getCardCopyText(cardEntry).replaceAll("https?://[-A-Za-z\\d+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]", "");
        // 按每秒 13 字估算，*1000转成ms
        long leftTime = (long) (messages.length() / 13.0 * 1000 - (endTime - aigcStartTime));
        VaLog.debug(logTag, "refreshRemoveTime startTime:{} endTime:{} length:{} leftTime:{}",
                aigcStartTime, endTime, messages.length(), leftTime);
        MemoryCache.put("aigcRemoveTime", leftTime);
        // Reset so the same start time is not used twice.
        aigcStartTime = -1;
    }

    /**
     * Deletes a card that has no text and either no step info or is disabled, but only once the
     * entry is final or the card is disabled or history. A card still waiting for its first text
     * is kept. A negative layout position means the holder is not laid out, so nothing is deleted.
     * Any delete error is logged and ignored.
     */
    private void removeEmptySelf(StreamTextViewEntry viewEntry) {
        String streamText = viewEntry.getStreamText();
        if (!TextUtils.isEmpty(streamText)) {
            return;
        }
        String step = viewEntry.getStepInfo();
        if (!TextUtils.isEmpty(step) && viewEntry.isEnabled()) {
            return;
        }
        if (getLayoutPosition() < 0) {
            VaLog.debug(logTag, "removeEmptySelf position invalid");
            return;
        }
        boolean enabled = isEnabledCard(viewEntry);
        if (viewEntry.isFinal() || !enabled) {
            hideStopButton();
            // remove empty text card
            try {
                delete(itemView, viewEntry);
            } catch (Exception e) {
                VaLog.debug(logTag, "removeEmptySelf error");
            }
        }
    }

    /**
     * Reports how the stream ended, with executeTime equal to now minus executeStartTime. Example:
     * a start at 10,000 ms and an end at 13,500 ms give "3500". The uid hash is added only when an
     * account is available.
     */
    private void reportEndType(String type) {
        if (!isEnabledCard(cardEntry)) {
            // invalid agentId must not report
            return;
        }
        VaLog.debug(logTag, "report {} getLayoutPosition {}", type, getLayoutPosition());
        HmsService hmsService = VoiceRouter.createService(HmsService.class);
        String uid = "";
        if (hmsService != null && hmsService.getAccount() != null) {
            uid = hmsService.getAccount().getUidHash();
        }
        Map<String, String> params = new ArrayMap<>();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        params.put("endType", type);
        params.put("executeTime", String.valueOf(System.currentTimeMillis() - executeStartTime));
        ReportUtils.reportWithMap(73556, params);
    }

    /**
     * Reports a bottom-bar action: "1" starts playback, "2" stops it, "3" is a copy. The uid is an
     * empty string when no account is available.
     */
    private void reportMotion(String motions) {
        Map<String, String> reportMap = new ArrayMap<>();
        HmsService hmsService = VoiceRouter.createService(HmsService.class);
        reportMap.put("uid", hmsService != null && hmsService.getAccount() != null
                ? hmsService.getAccount().getUidHash() : "");
        reportMap.put("motion", motions);
        ReportUtils.reportWithMap(73563, reportMap);
    }

    /**
     * Merges one ReportSupplier message, a key paired with an items array, into the report object.
     * A key whose object has no members gets a new object holding the items. An existing key has
     * the new items appended to its items array. A null message changes nothing.
     */
    private void mergeReportMessage(JsonObject superMarketInfo, Pair<String, JsonArray> reportMessage) {
        if (reportMessage != null) {
            JsonObject reply = JsonUtil.getJsonObject(superMarketInfo, reportMessage.first);
            if (reply.size() == 0) {
                JsonObject superMarketReply = new JsonObject();
                superMarketReply.add("items", reportMessage.second);
                superMarketInfo.add(reportMessage.first, superMarketReply);
            } else {
                JsonArray items = JsonUtil.getJsonArray(reply, "items");
                JsonArray toAddArray = reportMessage.second;
                for (JsonElement item : toAddArray) {
                    items.add(item);
                }
                reply.add("items", items);
            }
        }
    }

    /**
     * Posts the exposure check so it runs after layout, when the visibility test can see the real
     * on-screen rect. It is skipped once the entry is marked exposed or when it has no online
     * analysis.
     */
    public void exposeOnlineAnalysis() {
        if (cardEntry instanceof StreamTextViewEntry) {
            StreamTextViewEntry viewEntry = (StreamTextViewEntry) cardEntry;
            if (viewEntry.getOnlineAnalysis() != null) {
                if (!viewEntry.isOnlineAnalysisExposed()) {
                    binding.onlineAnalysisLayout.post(() -> reportOnlineAnalysisExposure(viewEntry));
                }
            }
        }
    }

    /**
     * Selects the paragraph around the touch point. It starts at the character offset under the
     * down position, expands back to just after the previous newline and forward to the next
     * newline or the end of the text. Example: in "ab\ncd\n" a touch at offset 4 gives start 3 and
     * end 5, selecting "cd".
     */
    private void selectParagraph(MarkWonTextView markWonTextView) {
        Spannable span = (Spannable) markWonTextView.getText();
        int offset = markWonTextView.getOffsetForPosition(markWonTextView.getDownX(), markWonTextView.getDownY());
        // backforward not \n
        while (offset > 0 && offset < span.length() && markWonTextView.getText().charAt(offset - 1) == '\n') {
            offset--;
        }
        // backforward not \n
        int paragraphStart = offset;
        while (paragraphStart > 0 && markWonTextView.getText().charAt(paragraphStart - 1) != '\n') {
            paragraphStart--;
        }
        // forward not \n
        int paragraphEnd = offset;
        while (paragraphEnd < markWonTextView.getText().length() && markWonTextView.getText().charAt(paragraphEnd) != '\n') {
            paragraphEnd++;
        }
        VaLog.d(logTag, "paragraphStart {} paragraphEnd:{} offset {}", paragraphStart, paragraphEnd, offset);
        // The anchor is placed at the paragraph end and the cursor at its start.
        Selection.setSelection(span, paragraphEnd, paragraphStart);
        // The synthetic touch-up is sent 300 ms later, after the long click and the selection
        // above.
        markWonTextView.postDelayed(() -> dispatchTapAtCenter(markWonTextView), 300L);
    }

    /**
     * Asks both UI units to scroll to the bottom of the last item, but only for enabled,
     * non-history cards whose animation is still running. The tag only labels the log line.
     */
    private void sendScrollMsg(ViewEntry viewEntry, String toastTxt) {
        boolean enabled = isEnabledCard(viewEntry);
        if (!enabled) {
            VaLog.debug(logTag, "sendScrollMsg but not enable:{} tag:{}", getLayoutPosition(), toastTxt);
            return;
        }
        boolean isAnimFinal = isAnimFinal(viewEntry);
        if (isAnimFinal) {
            VaLog.debug(logTag, "sendScrollMsg but isAnimFinal done {},tag:{}", getLayoutPosition(), toastTxt);
            return;
        }
        VaLog.d(logTag, "sendScrollMsg:" + toastTxt);
        VaBus.postToUnits(Arrays.asList(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP),
                new VaMessage(PhoneEvent.SMOOTH_SCROLL_TO_LAST_ITEM_BOTTOM, cardEntry));
    }

    /**
     * Keeps the stored height in step with the measured item height when the card is drawn without
     * streaming. A measured height of zero, meaning not yet measured, is ignored.
     */
    public void bindWhenDisable(StreamTextViewEntry viewEntry) {
        VaLog.debug(logTag, "bindWhenDisable");
        if (viewEntry.getViewHeight() != itemView.getMeasuredHeight() && itemView.getMeasuredHeight() > 0) {
            viewEntry.setViewHeight(itemView.getMeasuredHeight());
            VaLog.debug(logTag, "updateCardData disable viewEntry.getViewHeight() {}", itemView.getMeasuredHeight());
        }
    }

    /**
     * While streaming (isStreamText true) the authority mark is hidden; afterwards it follows the
     * entry's flag.
     */
    private void updateAuthorityMark(StreamTextViewEntry stream, boolean isStreamText) {
        if (isStreamText) {
            binding.headerAuthorityMark.setVisibility(View.GONE);
            return;
        }
        boolean isShowAuthorityMark = stream.isAuthorityMark();
        VaLog.d(logTag, "isAuthorityMark: {} ", isShowAuthorityMark);
        binding.headerAuthorityMark.setVisibility(isShowAuthorityMark ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the bottom bar visibility; window type 2 always hides it. A null visible means choose
     * automatically: window type 1 always shows it, and other windows show it only when this
     * card's position is at least the largest queued position and the card is not generating.
     * Example: with queue {7, 3}, the card at 7 shows it and the card at 3 does not. An empty
     * queue peeks as -1, so any non-generating card qualifies.
     */
    private void updateBottomLayout(StreamTextViewEntry stream, @Nullable Boolean visible) {
        if (parentWindowType == 2) {
            // floating window not show
            binding.bottomLayout.root.setVisibility(View.GONE);
            return;
        }
        int oldVisibility = binding.bottomLayout.root.getVisibility();
        // last
        if (visible == null) {
            if (parentWindowType == 1) {
                binding.bottomLayout.root.setVisibility(View.VISIBLE);
            } else {
                int firstGeneratingPosition = positionQueue.isEmpty() ? -1 : positionQueue.peek();
                binding.bottomLayout.root.setVisibility(getBindingAdapterPosition() >= firstGeneratingPosition
                        && !stream.isGeneratingCard() ? View.VISIBLE : View.GONE);
            }
        } else {
            binding.bottomLayout.root.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // When the bar has just appeared on an enabled card, the height is stored and the list
        // scrolled after the next layout pass.
        if (oldVisibility == View.GONE && binding.bottomLayout.root.getVisibility() == View.VISIBLE
                && this.isEnabledCard(stream)) {
            binding.bottomLayout.root.post(() -> scrollToBottomAfterLayout(stream));
        }
        // A visible bar carries the playback button, so the event listener is registered for this
        // entry and activated.
        if (binding.bottomLayout.getRoot().getVisibility() == View.VISIBLE) {
            eventListener.register(this, stream);
            eventListener.notifyActive();
        }
        // The generating footer takes the place of the bottom bar only while the card is still
        // generating.
        if (stream.isGeneratingCard() && binding.bottomLayout.getRoot().getVisibility() == View.GONE) {
            binding.generatingBottom.setVisibility(View.VISIBLE);
        } else {
            binding.generatingBottom.setVisibility(View.GONE);
        }
    }

    private void cancelLoadingAnim() {
        if (binding.animLoading.isAnimating()) {
            binding.animLoading.cancelAnimation();
        }
    }

    /**
     * Passing true hides the reference list, refer label and authority mark during streaming;
     * passing false fills them from entry data.
     */
    private void updateReferenceLabelsAndMark(StreamTextViewEntry entry, boolean isStreamText) {
        updateReference(entry, isStreamText);
        updateReferLabel(entry, isStreamText);
        updateAuthorityMark(entry, isStreamText);
    }

    /**
     * Online analysis is shown only with a URL, a positive count and at least one logo. Each
     * missing part is logged and hides the layout.
     */
    private boolean checkOnlineAnalysis(OnlineAnalysis onlineAnalysis) {
        if (onlineAnalysis == null) {
            // hide layout
            return false;
        }
        if (TextUtils.isEmpty(onlineAnalysis.getUrl())) {
            VaLog.warn(logTag, "checkOnlineAnalysis url is null");
            return false;
        }
        if (onlineAnalysis.getNum() <= 0) {
            VaLog.warn(logTag, "checkOnlineAnalysis num <= 0");
            return false;
        }
        if (CollectionUtil.isEmpty(onlineAnalysis.getLogoList())) {
            VaLog.warn(logTag, "checkOnlineAnalysis logoList is empty");
            return false;
        }
        return true;
    }

    /**
     * Stops streaming in the adapter and renders the whole entry text at once. For a generating
     * card, the agent's label index is moved to the text length, so the label counts everything as
     * displayed.
     */
    public void showFullText(StreamTextViewEntry stream) {
        MarkWonAdapterWrapper adapter = getMarkdownAdapter();
        adapter.setStreaming(false);
        adapter.showFullText(stream.getStreamText());
        // update label
        if (stream.isGeneratingCard()) {
            StreamingLabel streamingLabel = VoiceRouter.createService(AgentManagerService.class)
                    .getLlmLabel(stream.getAgentId());
            if (streamingLabel != null) {
                int length = stream.getStreamText().length();
                VaLog.debug(logTag, "showFullText setLength:" + length);
                streamingLabel.setCurrentIndex(length);
            }
        }
    }

    // click dislike btn
    private void clickDislike(View view) {
        if (!(view instanceof ImageView)) {
            VaLog.i(logTag, "clickDislike but not imageView");
            return;
        }
        ImageView dislike = (ImageView) view;
        // The pressed state lives in the content description. If it matches dislike_clicked the
        // button is on, and a tap turns it off. Otherwise the tap turns it on, reports on a pool
        // thread and opens the feedback dialog for this dialog id.
        if (AppConfig.getAppContext().getString(R.string.dislike_clicked).contentEquals(
                dislike.getContentDescription())) {
            dislike.setImageResource(R.drawable.ic_public_thumbsup_dislike);
            dislike.setContentDescription(AppConfig.getAppContext().getString(R.string.evaluate_step));
        } else {
            dislike.setImageResource(R.drawable.ic_public_thumbsup_dislike_filled);
            dislike.setContentDescription(AppConfig.getAppContext().getString(R.string.dislike_clicked));
            AppExecutors.multiPool.execute(StreamTextCardViewHolder::reportDislike, "reportLikeOrDislike");
            // With the keyguard locked, the half-screen scene is exited and the feedback dialog
            // opens only after the keyguard is dismissed successfully.
            if (KeyguardUtil.checkKeyguardLocked()) {
                // exit float scene
                VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
                DismissKeyguardUtil.dismissKeyguard(null,
                        new DismissKeyguardUtil.KeyguardDismissListener() {
                            @Override
                            public void onDismissSucceeded() {
                                super.onDismissSucceeded();
                                IaUtils.startFeedbackDialog(cardEntry.getDialogId());
                            }
                        });
            } else {
                IaUtils.startFeedbackDialog(cardEntry.getDialogId());
            }
        }
        // Like and dislike are exclusive, so any dislike tap resets the like button to its off
        // state.
        binding.bottomLayout.likeBtn.setImageResource(R.drawable.ic_public_thumbsup_like);
        binding.bottomLayout.likeBtn.setContentDescription(AppConfig.getAppContext().getString(R.string.evaluate_like));
    }

    // show refer label text
    private void updateReferLabel(StreamTextViewEntry stream, boolean isStreamText) {
        // Hidden while streaming; afterwards shown only when the entry has refer text.
        if (isStreamText) {
            binding.referLabel.setVisibility(View.GONE);
            return;
        }
        String txt = stream.getReferText();
        binding.referLabel.setText(txt);
        binding.referLabel.setVisibility(TextUtils.isEmpty(txt) ? View.GONE : View.VISIBLE);
    }

    // click like btn
    private void clickLike(View view) {
        if (!(view instanceof ImageView)) {
            VaLog.i(logTag, "clickLike but not imageView");
            return;
        }
        ImageView dislike = (ImageView) view;
        // Same content-description toggle as clickDislike but without the feedback dialog; the
        // dislike button is reset afterwards.
        if (AppConfig.getAppContext().getString(R.string.like_clicked).contentEquals(dislike.getContentDescription())) {
            dislike.setImageResource(R.drawable.ic_public_thumbsup_like);
            dislike.setContentDescription(AppConfig.getAppContext().getString(R.string.evaluate_like));
        } else {
            dislike.setImageResource(R.drawable.ic_public_thumbsup_like_filled);
            dislike.setContentDescription(AppConfig.getAppContext().getString(R.string.like_clicked));
            AppExecutors.multiPool.execute(StreamTextCardViewHolder::reportLike, "reportLikeOrDislike");
        }
        binding.bottomLayout.dislikeBtn.setImageResource(R.drawable.ic_public_thumbsup_dislike);
        binding.bottomLayout.dislikeBtn.setContentDescription(AppConfig.getAppContext().getString(R.string.evaluate_step));
    }

    // 引用
    private void updateReference(StreamTextViewEntry stream, boolean isStreamText) {
        // Hidden while streaming or when there are no references. Otherwise the list is rebuilt on
        // every call with a new layout manager and adapter, capped at 50 items, with the expand
        // button bound when the container is a LinearLayout.
        if (isStreamText) {
            binding.layoutReference.setVisibility(View.GONE);
            return;
        }
        List<ReferenceItem> list = stream.getReference();
        if (list.isEmpty()) {
            binding.layoutReference.setVisibility(View.GONE);
        } else {
            binding.layoutReference.setVisibility(View.VISIBLE);
            TextView referenceView = binding.layoutReference.findViewById(R.id.reference_tv);
            if (isRtl()) {
                referenceView.setGravity(Gravity.END);
            } else {
                referenceView.setGravity(Gravity.START);
            }
            SuperFontSizeUtil.scaleTextSize(referenceView, 2);
            ReferenceRecyclerView referenceRecycler = binding.layoutReference.findViewById(R.id.rv_reference);
            referenceRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            referenceRecycler.bindEntry(stream, parentWindowType);
            ReferenceAdapter adapter = new ReferenceAdapter(stream, parentWindowType);
            adapter.setItems(list);
            referenceRecycler.setAdapter(adapter);
            referenceRecycler.setMaxDisplayItems(50);
            if (binding.layoutReference instanceof LinearLayout) {
                referenceRecycler.bindExpandButton((LinearLayout) binding.layoutReference);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles playback using the button tag as state. Starting cancels a running recognition
     * first, then speaks and reports motion "1". Stopping reports "2". The view argument is not
     * read, so speak() can pass null.
     */
    private void clickPlayback(View view) {
        if (IaUtils.isRapidClick()) {
            VaLog.i(logTag, "ignore fast click playback");
            return;
        }
        boolean skip = isPlaybackActive();
        VaLog.d(logTag, "clickPlayback:" + skip);
        if (!skip) {
            eventListener.notifyActive();
            if (AppManager.SDK.isRecognizing()) {
                AppManager.SDK.cancelRecognize();
            }
            startSpeak();
            updatePlaybackState(true);
            reportMotion("1");
        } else {
            AppManager.SDK.stopSpeak();
            updatePlaybackState(false);
            reportMotion("2");
        }
    }

    /**
     * Pushes a label with the stop flag set for this card to the agent manager; hideStopButton
     * pushes the cleared label.
     */
    private void showStopButton(StreamTextViewEntry viewEntry) {
        VoiceRouter.createService(AgentManagerService.class).updateLlmLabel(cardEntry.getAgentId(),
                new StreamingLabel(viewEntry.getLlmLabel(), true, cardEntry.getCardId()), "showStopButton");
    }

    /**
     * Shares the card and reports the click together with the card id.
     */
    private void clickShare(View view) {
        VaLog.d(logTag, "clickShare");
        share(true);
        Map<String, String> params = new HashMap<>();
        params.put("card_id", cardEntry.getCardId());
        OperationPageReportUtils.reportPageClickEvent("XIAOYI_CONVERSATION_INTERFACE", 1,
                26, 0, params);
    }

    /**
     * Speaks the saved streaming text as plain text, up to the first markdown image. Example: if
     * the image pattern first matches at index 6, only characters 0 to 5 are converted and spoken.
     * A random utterance id goes with the request, and its secured form is stored as the entry's
     * speaking label.
     */
    private void startSpeak() {
        // speak stream text
        String text = cardEntry.getCard()
                .getTemplateData().getValue("streamingText");
        // A missing or empty streamingText value means nothing is spoken and the playback state is
        // not changed here.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int index = text.length();
        Matcher markdownMatcher = MarkdownUtil.markdownImagePattern.matcher(text);
        if (markdownMatcher.find()) {
            index = Math.max(0, markdownMatcher.start());
        }
        Intent intent = new Intent();
        String utteranceId = UUID.randomUUID().toString();
        if (cardEntry instanceof StreamTextViewEntry) {
            String streamingLabel = KitLog.getSecurityString(utteranceId);
            ((StreamTextViewEntry) cardEntry).setSpeakingLabel(streamingLabel);
            updatePlaybackState(true);
        }
        intent.putExtra("utteranceId", utteranceId);
        intent.putExtra("clientId", "NORTH_INTERFACE");
        String plainAbsText = MarkdownUtil.toPlainText(text.substring(0, index));
        AppManager.SDK.textToSpeak(plainAbsText, intent);
    }

    /**
     * Applies to window type 1 only: true restarts the remove timer with its default delay, false
     * cancels it. Streaming updates cancel the timer, while the final update in onStreamUpdate and
     * stopByOtherException restart it.
     */
    private void setFloatWindowRemoveTimer(boolean isRestart) {
        if (parentWindowType != 1) {
            return;
        }
        if (isRestart) {
            FloatWindowCountDownUtil.getInstance().startRemoveTimerWithDefaultDelay(logTag);
        } else {
            FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
        }
    }

    /**
     * Stops the card from outside. It stores the reading time, clears the stop label, stops the
     * text animation and, unless the card was already final with its animation done, runs
     * stopStreamText. It returns early when the card or its template data is missing; otherwise
     * the remove timer is restarted at the end.
     */
    public void stopByOtherException(boolean isStopByUserClick, boolean isCancelSpeak) {
        UiConversationCard card = cardEntry.getCard();
        if (card == null) {
            return;
        }
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        if (templateData == null) {
            return;
        }
        reportAigcRemoveTime();
        hideStopButton();
        // Read before the controller is stopped below, so it reflects the state at the moment of
        // the stop.
        boolean finalCard = isAnimFinal(cardEntry);
        if (cardEntry instanceof StreamTextViewEntry) {
            StreamTextViewEntry viewEntry = (StreamTextViewEntry) cardEntry;
            viewEntry.getStreamShowController().stopStreamText();
        }
        VaLog.d(logTag, "stopByOtherException isStopByUserClick:{} isCancelSpeak:{}",
                isStopByUserClick, isCancelSpeak);
        if (!(isFinalCard(card) && finalCard)) {
            stopStreamText(isStopByUserClick);
        }
        if (isCancelSpeak) {
            AppManager.SDK.stopSpeak();
            updatePlaybackState(false);
        }
        setFloatWindowRemoveTimer(true);
    }

    /**
     * Description 根据坐标找子View
     *
     * @return TextView
     */
    @Nullable
    private TextView findMarkdownTextView() {
        // The down position is relative to the panel. Subtracting the difference between the
        // recycler's top and the panel's top turns it into recycler coordinates. Example: down y
        // 500, recycler top 120 and panel top 20 give 400.
        Point downPosition = binding.streamViewPanel.getDownPosition();
        downPosition.y = downPosition.y - (binding.streamRecycler.getTop() - binding.streamViewPanel.getTop());
        View target = binding.streamRecycler.findChildViewUnder(downPosition.x, downPosition.y);
        if (target == null) {
            return null;
        }
        TextView textView = target.findViewById(R.id.markdown_tv);
        if (textView == null) {
            return null;
        }
        return textView;
    }

    /**
     * Ends the stream on the client side. It sends a stop-responding event and a business stop,
     * marks the entry final with the text displayed so far, flags it as stopped by the user, saves
     * it with refreshDatabase, reports it and re-binds through updateCardData. Disabled or history
     * cards are left alone.
     */
    private void stopStreamText(boolean isStopByUserClick) {
        // stop text when stream or finish
        boolean enabledCard = isEnabledCard(cardEntry);
        if (!enabledCard) {
            VaLog.d(logTag, "stopStreamText isEnabledCard false");
            return;
        }
        // Both calls here run before isFinal is set to true below, because both skip a card whose
        // template already reads as final.
        sendStopResponding();
        if (!isFinalCard(cardEntry.getCard())) {
            AppManager.SDK.stopBusiness(new Intent().putExtra("agentId", cardEntry.getAgentId()));
        }
        if (cardEntry instanceof StreamTextViewEntry) {
            StreamTextViewEntry viewEntry = (StreamTextViewEntry) cardEntry;
            cancelLoadingAnim();
            viewEntry.updateTemplateData("isFinal", Boolean.TRUE.toString());
            viewEntry.updateTemplateData("streamingText", viewEntry.getStreamShowController().getDisplayedText());
            viewEntry.updateTemplateData("stopByUser", Boolean.TRUE.toString());
            refreshDatabase(viewEntry, true, true);
        }
        // End type "2" is for a user click, "3" for any other stop.
        reportEndType(isStopByUserClick ? "2" : "3");
        updateCardData(cardEntry);
    }

    /**
     * Report source value: "2" for window type 1, "3" otherwise.
     */
    private String getEndTypeForSource() {
        return parentWindowType == 1 ? "2" : "3";
    }

    /**
     * For window type 1 only, stores the item height. A height between one fifth of the screen and
     * the full screen is rounded up to the next eighth. Example: a 2400 screen gives bands of 300,
     * so a height of 1000 falls in 900 to 1200 and is stored as 1200. The loop stops at the 6/8 to
     * 7/8 band, so heights above 7/8, and heights outside that range, are stored as measured.
     */
    private void updateViewHeight(ViewEntry viewEntry) {
        if (parentWindowType != 1) {
            return;
        }
        int viewHeight = itemView.getHeight();
        if (viewEntry.getViewHeight() == viewHeight) {
            return;
        }
        if (viewHeight <= screenHeight && viewHeight >= screenHeight / 5) {
            int maxKey = heightSteps[heightSteps.length - 1];
            for (int i = 0; i < heightSteps.length - 2; i++) {
                if (viewHeight >= (screenHeight / maxKey) * heightSteps[i]
                        && viewHeight <= (screenHeight / maxKey) * heightSteps[i + 1]) {
                    viewHeight = (screenHeight / maxKey) * heightSteps[i + 1];
                    break;
                }
            }
            viewEntry.setViewHeight(viewHeight);
        } else {
            viewEntry.setViewHeight(viewHeight);
        }
        return;
    }

    /**
     * Runs once the animation has shown the final text. The resume action is submitted only the
     * first time, guarded by the controller flag. The rest turns the card into its finished form:
     * disclaimer, loading, long press, reset buttons, references, visible bottom bar, height,
     * reading time, cleared stop label and the final history record.
     */
    private void handleAnimEnd(StreamTextViewEntry stream) {
        // 显示最终文本
        boolean isAnimFinal = stream.getStreamShowController().isResumeActionSent();
        VaLog.d(logTag, "handleAnimEnd:" + isAnimFinal);
        binding.streamRecycler.setAnimaEnabled(false);
        if (!isAnimFinal) {
            stream.getStreamShowController().setResumeActionSent(true);
            // show by Agent
            AppManager.SDK.submitIntentionAction(new IntentionActionContent("resumeActionExecute",
                    "HiAssistant", new Payload()));
        }
        updateDisclaimer(stream);
        updateLoadingVisibility(stream);
        bindLongPressListener();
        resetBottomButtons();
        // update reference new label
        updateReferenceLabelsAndMark(stream, false);
        updateBottomLayout(stream, Boolean.TRUE);
        updateViewHeight(stream);
        reportAigcRemoveTime();
        hideStopButton();
        refreshDatabase(stream, true, false);
    }

    /**
     * The button tag holds the playback state that isPlaybackActive reads; the icon and content
     * description follow it.
     */
    public void updatePlaybackState(boolean isStart) {
        VaLog.d(logTag, "updatePlaybackState:" + isStart);
        binding.bottomLayout.playbackBtn.setTag(isStart);
        binding.bottomLayout.playbackBtn.setImageResource(isStart ?
                R.drawable.ic_public_pause_norm_middle : R.drawable.ic_public_play_norm_middle);
        binding.bottomLayout.playbackBtn.setContentDescription(AppConfig.getAppContext()
                .getString(isStart ? R.string.music_pause : R.string.music_play));
    }

    /**
     * Each streamed chunk refreshes the stored height. For enabled cards it also reports throttled
     * user activity and cancels the remove timer while text is still arriving.
     */
    private void handleAnimUpdate() {
        updateViewHeight(cardEntry);
        boolean enabledCard = isEnabledCard(cardEntry);
        if (!enabledCard) {
            return;
        }
        ScreenUtil.reportUserActivityThrottled("handleAnimUpdate");
        setFloatWindowRemoveTimer(false);
    }

    /**
     * Sends a System/StopResponding voice event. When agent mode is on, or this is an agent turn
     * for the current session and interaction, the client context is attached. Cards already final
     * are skipped.
     */
    private void sendStopResponding() {
        if (isFinalCard(cardEntry.getCard())) {
            VaLog.d(logTag, "updateStopLargeModelEvent but isFinal");
            return;
        }
        Header header = new Header();
        header.setNamespace("System");
        header.setName("StopResponding");
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(new Payload());
        VoiceEvent event = new VoiceEvent();
        List<HeaderPayload> events = event.getEvents();
        events.add(headerPayload);
        AgentService agentService = VoiceRouter.createService(AgentService.class);
        if (agentService.isAgentMode() || agentService.getIsAgentTurn(
                BusinessFlowId.getInstance().getSessionId(),
                BusinessFlowId.getInstance().getInteractionId())) {
            HeaderPayload context = agentService.buildClientContext();
            event.getContexts().add(context);
        }
        AppManager.SDK.updateVoiceEvent(GsonUtils.toJson(event));
    }

    /**
     * Shows the disclaimer with the click text appended. Only non-history cards get a click span,
     * and only when the click text equals the appeal or the appeal-detail string; any other click
     * text stays plain.
     */
    private void updateDisclaimer(StreamTextViewEntry stream) {
        // 免责声明
        String originalText = stream.getDisclaimerText();
        if (TextUtils.isEmpty(originalText)) {
            disclaimerLayout.setVisibility(View.GONE);
        } else {
            String clickText = stream.getDisclaimerClickText();
            String disclaimerText = originalText + (TextUtils.isEmpty(clickText) ? "" : clickText);
            disclaimerView.setText(disclaimerText);
            if (!TextUtils.isEmpty(clickText) && !stream.isHistory()) {
                ArrayList<ClickableSpan> clickableSpans = new ArrayList<>();
                if (TextUtils.equals(clickText, AppConfig.getAppContext().getString(
                        R.string.disclaimer_click_text_appeal))) {
                    clickableSpans.add(appealSpan);
                } else if (TextUtils.equals(clickText, AppConfig.getAppContext().getString(
                        R.string.disclaimer_click_text_appeal_detail))) {
                    clickableSpans.add(appealDetailSpan);
                } else {
                    VaLog.i(logTag, "disclaimerClickText not support click");
                }
                if (!CollectionUtil.isEmpty(clickableSpans)) {
                    ArrayList<String> clickableTexts = new ArrayList<>();
                    clickableTexts.add(clickText);
                    SetClickableHelper.applyClickableSpans(disclaimerView, clickableTexts, clickableSpans);
                }
            }
            disclaimerLayout.setVisibility(View.VISIBLE);
            updateDisclaimerMargin();
        }

        // 模型告警
        String alarmText = stream.getAlarmText();
        if (TextUtils.isEmpty(alarmText)) {
            binding.tvAlarm.setVisibility(View.GONE);
        } else {
            // The single space is drawn as the failure icon through the image span, with 8 dp left
            // and 1 dp top padding.
            String placeholder = " ";
            Drawable icon = AppConfig.getAppContext().getDrawable(R.drawable.ic_streamcard_public_fail);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            // Create a VerticalImageSpan with left padding
            int offset = 0;
            int leftPadding = IaUtils.dpToPx(AppConfig.getAppContext(), 8);
            int topPadding = IaUtils.dpToPx(AppConfig.getAppContext(), 1);
            VerticalImageSpan imageSpan = new VerticalImageSpan(icon, offset, leftPadding, topPadding);
            // Create a SpannableString and set the span on a placeholder character
            SpannableString spannableString = new SpannableString(placeholder + alarmText);
            spannableString.setSpan(imageSpan, 0, placeholder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.tvAlarm.setText(spannableString);
            binding.tvAlarm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Streaming path for enabled, non-last cards. A start flag is consumed once: it records
     * aigcStartTime, clears isStart in the template data, resets state and shows loading. After
     * that at most one branch runs: loading when there is neither text nor step info; full text
     * when final text is fully shown; a controller restart when the entry text differs from the
     * controller's; or a replay of final text whose animation has not finished.
     */
    private void updateStreamCard(StreamTextViewEntry stream) {
        // 流式更新
        eventListener.register(this, stream);
        eventListener.notifyActive();
        if (stream.isStart()) {
            aigcStartTime = System.currentTimeMillis();
            stream.setStartConsumed(true);
            VaLog.debug(logTag, "setaigcStartTime {}", aigcStartTime);
            stream.updateTemplateData("isStart", String.valueOf(false));
            resetStreamState(stream);
            updateReferenceLabelsAndMark(stream, true);
            updateBottomLayout(stream, Boolean.FALSE);
            stepManager.showLoadingState();
            playLoadingAnim();
        }
        // No text and no step yet: the loading placeholder is shown, and window type 1 stores a 48
        // dp height.
        if (TextUtils.isEmpty(stream.getStreamText()) && TextUtils.isEmpty(stream.getStepInfo())) {
            resetStreamState(stream);
            binding.llTxt.setMinimumHeight(0);
            getMarkdownAdapter().clearItems();
            playLoadingAnim();
            if (parentWindowType == 1) {
                stream.setViewHeight(IaUtils.dpToPx(AppConfig.getAppContext(), 48));
            }
            if (isEnabledCard(stream)) {
                setFloatWindowRemoveTimer(false);
            }
            // send smooth scroll event
            sendScrollMsg(stream, "loading");
        } else if (stream.isFinal() && isAnimFinal(stream)
                && stream.getStreamShowController().isStarted()
                && stream.getStreamShowController().getStreamText().length() >= stream.getStreamText().length()) {
            // stream end can show full text
            VaLog.debug(logTag, "updateText final {}", getLayoutPosition());
            stream.getStreamShowController().stopStreamText();
            String streamText = stream.getStreamShowController().resolveSuperLinks(stream.getStreamText());
            stream.getTemplateData().setKeyValue("streamingText", streamText);     // need save stream text on animation end
            showFullText(stream);
            updateReferenceLabelsAndMark(stream, false);
            updateBottomLayout(stream, Boolean.TRUE);
            hideStopButton();
            // send smooth scroll event
            sendScrollMsg(stream, "updateText final");
        } else if (!TextUtils.equals(stream.getStreamShowController().getStreamText(),
                stream.getStreamText())) {
            // hide loading when not first refresh anim
            cancelLoadingAnim();
            binding.flLoading.setVisibility(View.GONE);
            // The text area stays at least as tall as the loading frame plus twice the top
            // padding, so the card does not shrink when text replaces the loading animation.
            binding.llTxt.setMinimumHeight(binding.flLoading.getHeight() +
                    binding.llTxt.getPaddingTop() * 2);
            String avgTokenLatency = String.valueOf(stream.getAverageTokenLatency());
            int generatingIndex = stream.getGeneratingIndex();
            VaLog.debug(logTag, "updateText startAsrAnimator " + generatingIndex);
            // When the controller has shown nothing yet, it starts at the entry's generating index
            // instead of 0.
            if (generatingIndex != 0 && stream.getStreamShowController().getCurrentLength() == 0) {
                stream.getStreamShowController().setCurrentLength(generatingIndex);
            }
            // The controller animates toward the full entry text, paced by the average token
            // latency.
            stream.getStreamShowController().startStreamText(stream.getStreamText(), avgTokenLatency);
            VaLog.debug(logTag, "updateText startAsrAnimator");
            binding.streamRecycler.setAnimaEnabled(true);
        } else if (stream.isFinal() && TextUtils.equals(stream.getStreamShowController().getDisplayedText(), stream.getStreamText())
                && !isAnimFinal(stream)) {
            String avgTokenLatency = String.valueOf(stream.getAverageTokenLatency());
            int generatingIndex = stream.getGeneratingIndex();
            VaLog.d(logTag, "updateText final same text:" + generatingIndex);
            if (generatingIndex != 0 && stream.getStreamShowController().getCurrentLength() == 0) {
                stream.getStreamShowController().setCurrentLength(generatingIndex);
            }
            stream.getStreamShowController().startStreamText(stream.getStreamText(), avgTokenLatency);
        } else {
            VaLog.debug(logTag, "updateText do noting {}", getLayoutPosition());
        }
    }

    @Override
    public void backgroundDark(boolean isDark) {
        if (binding == null) {
            return;
        }
        Context context = AppConfig.getAppContext();
        binding.ivSearch.setColorFilter(context.getColor(isDark ? R.color.emui_color_primary_dark :
                R.color.emui_color_primary));
        binding.tvOnlineAnalysis.setTextColor(context.getColor(isDark ? R.color.emui_color_primary_dark :
                R.color.emui_color_primary));
        binding.parseSuccess.setColorFilter(context.getColor(isDark ? R.color.emui_color_primary_dark :
                R.color.emui_color_primary));
        binding.parseFailed.setColorFilter(context.getColor(isDark ? R.color.emui_color_primary_dark :
                R.color.emui_color_primary));
        binding.fixedProgressDesc.setTextColor(context.getColor(isDark ? R.color.emui_color_primary_dark :
                R.color.emui_color_primary));
        binding.refreshView.setColorFilter(context.getColor(isDark ? R.color.emui_color_tertiary_dark :
                R.color.emui_color_tertiary));
        binding.expandable.setColorFilter(context.getColor(isDark ? R.color.emui_color_fourth_dark :
                R.color.emui_color_fourth));
        binding.dividerMultipleSteps.setBackgroundResource(isDark ?
                R.drawable.list_divider_land_nopadding_dark : R.drawable.list_divider_land_nopadding);
        binding.tvAlarm.setTextColor(context.getColor(isDark ? R.color.emui_color_primary_dark :
                R.color.emui_color_primary));
        RecyclerView referenceRecycler = binding.layoutReference.findViewById(R.id.rv_reference);
        if (referenceRecycler != null) {
            RecyclerView.Adapter refreshAdapter = referenceRecycler.getAdapter();
            if (refreshAdapter instanceof ReferenceAdapter) {
                ReferenceAdapter adapter = (ReferenceAdapter) refreshAdapter;
                adapter.setNightMode(isDark);
                adapter.notifyDataSetChanged();
            }
        }
        // reference content
        TextView referenceTextView = binding.layoutReference.findViewById(R.id.reference_tv);
        if (isRtl()) {
            referenceTextView.setGravity(Gravity.END);
        } else {
            referenceTextView.setGravity(Gravity.START);
        }
        TextView referenceCollapseNumView = binding.layoutReference.findViewById(R.id.reference_collapsed_number);
        ImageView referenceExpandableView = binding.layoutReference.findViewById(R.id.reference_expandable);
        if (referenceTextView != null) {
            referenceTextView.setTextColor(AppConfig.getAppContext().getColor(isDark ?
                    R.color.primary_text_color_with_alpha_dark : R.color.primary_text_color_with_alpha));
        }
        if (referenceExpandableView != null) {
            referenceExpandableView.setColorFilter(context.getColor(isDark ?
                    R.color.emui_color_text_tertiary_dark : R.color.emui_color_text_tertiary));
        }
        if (referenceCollapseNumView != null) {
            referenceCollapseNumView.setTextColor(context.getColor(isDark ?
                    R.color.emui_color_text_tertiary_dark : R.color.emui_color_text_tertiary));
        }
        disclaimerView.setTextColor(context.getColor(isDark ? R.color.emui_color_text_tertiary_dark :
                R.color.emui_color_text_tertiary));
        RecyclerView.Adapter cardAdapter = binding.streamRecycler.getAdapter();
        if (cardAdapter instanceof MarkWonAdapterWrapper) {
            MarkWonAdapterWrapper streamAdapter = (MarkWonAdapterWrapper) cardAdapter;
            streamAdapter.setDarkMode(isDark);
            streamAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void buildExposureCardInfo(Map<String, Object> reportInfo) {
        super.buildExposureCardInfo(reportInfo);

        if (cardEntry instanceof StreamTextViewEntry) {
            JsonObject report = new JsonObject();
            for (int i = 0; i < binding.streamRecycler.getChildCount(); i++) {
                View childView = binding.streamRecycler.getChildAt(i);
                if (childView != null) {
                    RecyclerView.ViewHolder childViewHolder = binding.streamRecycler.getChildViewHolder(childView);
                    if (childViewHolder instanceof ReportSupplier) {
                        ReportSupplier reportSupplier = (ReportSupplier) childViewHolder;
                        if (reportSupplier.getReportMessage() != null) {
                            mergeReportMessage(report, reportSupplier.getReportMessage());
                        }
                    }
                }
            }
            RecyclerView referenceRecycler = binding.layoutReference.findViewById(R.id.rv_reference);
            if (referenceRecycler.getVisibility() == View.VISIBLE &&
                    referenceRecycler.getAdapter() instanceof ReportSupplier) {
                mergeReportMessage(report, ((ReportSupplier) referenceRecycler.getAdapter()).getReportMessage());
            }
            report.add("superlinkInfo", buildSuperLinkInfo());
            if (report.size() > 0) {
                reportInfo.put("extraInfo", report.toString());
            }
        }
    }

    /**
     * Marks a new stream start: resets the execute timer, shows the stop label, enables the
     * recycler animation and resets the bottom buttons.
     */
    private void resetStreamState(StreamTextViewEntry stream) {
        executeStartTime = System.currentTimeMillis();
        showStopButton(stream);
        binding.streamRecycler.setAnimaEnabled(true);
        resetBottomButtons();
    }

    private void applyLinkPaint(TextPaint ds) {
        if (ds != null) {
            ds.setFakeBoldText(true);
            int color = VaUtils.getThemeColor(context, R.color.attr_text_color_link);
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Sets the disclaimer margins. The bottom margin is 8 dp only when another item follows and
     * its view type is not 3; the last item gets 0. A missing adapter leaves the margins
     * unchanged.
     */
    private void updateDisclaimerMargin() {
        RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter = getBindingAdapter();
        Resources resources = AppConfig.getAppContext().getResources();
        if (adapter == null) {
            VaLog.warn(logTag, "adapter is null");
            return;
        }
        int bottomMargin = 0;
        int index = getBindingAdapterPosition();
        if (index >= 0 && index <= adapter.getItemCount() - 2) {
            if (adapter.getItemViewType(index + 1) != 3) {
                bottomMargin = (int) resources.getDimension(R.dimen.about_margin_8dp);
            }
        }
        ViewGroup.LayoutParams layoutParams = disclaimerLayout.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            linearLayoutParams.setMargins(
                    (int) resources.getDimension(R.dimen.emui_dimens_default_start),
                    (int) resources.getDimension(R.dimen.common_margin_16dp),
                    (int) resources.getDimension(R.dimen.emui_dimens_default_end),
                    bottomMargin);
        }
    }

    @Override
    public void delete(View view, ViewEntry data) {
        super.delete(view, data);
        // re load loading anim
        int firstGeneratingPosition = positionQueue.isEmpty() ? -1 : positionQueue.peek();
        int removePosition = getBindingAdapterPosition();
        positionQueue.remove(removePosition);
        // Example: with queue {7, 5, 2}, deleting the head 7 leaves 5 as the new head, and item 5
        // is rebound so its bottom bar is decided again. Deleting 5 instead moves 7 down to 6,
        // giving {6, 2}.
        if (removePosition == firstGeneratingPosition) {
            int newFirstPosition = positionQueue.isEmpty() ? -1 : positionQueue.peek();
            RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter = getBindingAdapter();
            if (newFirstPosition != -1 && adapter != null) {
                adapter.notifyItemChanged(newFirstPosition);
            }
        } else {
            Object[] newQueue = positionQueue.toArray();
            for (Object o : newQueue) {
                if (o instanceof Integer) {
                    Integer integer = (Integer) o;
                    if (integer > removePosition) {
                        positionQueue.remove(integer);
                        positionQueue.add(integer - 1);
                    }
                }
            }
        }
    }

    @Override
    public void dismissMenu() {
        super.dismissMenu();
        Optional.ofNullable(selectCallback).ifPresent(StreamTextSelectCallback::finishSelection);
    }

    /**
     * Shows the online analysis row with a count-based plural text and at most four logos.
     * Non-history cards preload the search page. Invalid data hides the row.
     */
    private void updateOnlineAnalysis(StreamTextViewEntry stream) {
        // 在线分析及触发分析的搜索链接
        OnlineAnalysis onlineAnalysis = stream.getOnlineAnalysis();
        if (!checkOnlineAnalysis(onlineAnalysis)) {
            // hide layout
            binding.onlineAnalysisLayout.setVisibility(View.GONE);
        } else {
            binding.onlineAnalysisLayout.setVisibility(View.VISIBLE);
            binding.onlineAnalysisLayout.setOnClickListener(v -> handleOnlineAnalysisClick(onlineAnalysis, v));
            binding.tvOnlineAnalysis.setText(AppConfig.getAppContext().getResources()
                    .getQuantityString(R.plurals.search_online_analysis, onlineAnalysis.getNum(),
                            onlineAnalysis.getNum()));
            List<String> fullList = onlineAnalysis.getLogoList();
            final int amount = 4;
            int showSize = Math.min(amount, fullList.size());
            binding.overlayLogoLayout.setLogoList(fullList.subList(0, showSize));
            if (!stream.isHistory()) {
                WebViewManager.getInstance().preloadWebView(AppConfig.getAppContext(), onlineAnalysis.getUrl());
            }
            exposeOnlineAnalysis();
        }
    }

    /**
     * Per-bind dispatcher. Only cards bound from the recycler and still enabled register
     * contentUpdater with the controller, keyed by the entry hash. The markdown plugins get the
     * recycler width minus the image size. Disabled, markdown-titled or last non-generating cards
     * are drawn at once with full text and an automatic bottom bar; the rest go through
     * updateStreamCard. The steps after that run in both cases.
     */
    private void handleStreamText(StreamTextViewEntry stream) {
        // update stream data
        if (stream.isFromRecycler() && isEnabledCard(stream)) {
            stream.getStreamShowController().setStreamTextConsumer(contentUpdater, stream.hashCode());
        }
        boolean isLast = false;
        // update stream ui
        if (stream.isFromRecycler()) {
            MarkdownUtil.dispatchIntToPlugins(binding.streamRecycler.getWidth()
                    - MarkdownUtil.imageSizePx);
        }
        if (stream.isLastStreamCard() && !stream.isGeneratingCard()) {
            isLast = true;
        }
        VaLog.debug(logTag, "handleStreamText entry  {}  isFinal {} isAnimFinal {} isEnabledCard {}" +
                        ",isStreamEndCard:{},position {}", stream.hashCode(), stream.isFinal(),
                isAnimFinal(stream), isEnabledCard(stream), isLast,
                getBindingAdapterPosition());
        updateAgentMode(stream);
        // close sync update stream text
        if (!isEnabledCard(stream) || hasMarkdownCardTitle() || isLast) {
            bindWhenDisable(stream);
            cancelLoadingAnim();
            showFullText(stream);
            updateReferenceLabelsAndMark(stream, false);
            updateBottomLayout(stream, null);
        } else {
            updateStreamCard(stream);
        }
        updateDisclaimer(stream);
        updateLoadingVisibility(stream);
        updateOnlineAnalysis(stream);
        // invalid data
        removeEmptySelf(stream);
        // update step card
        stepManager.bindEntry(stream);
    }

    /**
     * Only hides the loading frame, once the entry is final with its animation done or the card is
     * disabled; playLoadingAnim is what shows it.
     */
    private void updateLoadingVisibility(StreamTextViewEntry stream) {
        if (isLoadingDone(stream)) {
            binding.flLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public String getCardCopyText(ViewEntry viewEntry) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < binding.streamRecycler.getChildCount(); i++) {
            View child = binding.streamRecycler.getChildAt(i);
            if (child != null) {
                TextView markdownTextView = child.findViewById(R.id.markdown_tv);
                if (markdownTextView != null) {
                    CharSequence charSequence = markdownTextView.getText();
                    builder.append(charSequence);
                }
            }
        }
        return builder.toString();
    }

    @Override
    public PopupWindowItem[] getPopupWindowItem() {
        TextView actualTextView = findMarkdownTextView();
        PopupWindowItem playItem = PopupWindowItem.SPEAK
                .setItemTextId(isPlaybackActive() ?
                        R.string.stop_broadcasts : R.string.play_broadcasts);
        return ViewHolderUtil.appendShareItem((actualTextView == null)
                ? new PopupWindowItem[]{PopupWindowItem.COPY, PopupWindowItem.DELETE, playItem, PopupWindowItem.FEEDBACK}
                : new PopupWindowItem[]{PopupWindowItem.COPY, PopupWindowItem.SELECT, playItem, PopupWindowItem.DELETE, PopupWindowItem.FEEDBACK});
    }

    /**
     * Casts the bound entry, so it expects a StreamTextViewEntry. Generating cards get a cleared
     * label, and the recycler animation is turned off either way.
     */
    private void hideStopButton() {
        // update label user
        if (((StreamTextViewEntry) cardEntry).isGeneratingCard()) {
            VoiceRouter.createService(AgentManagerService.class)
                    .updateLlmLabel(cardEntry.getAgentId(), new StreamingLabel(false), "hideStopButton");
        }
        binding.streamRecycler.setAnimaEnabled(false);
    }

    /**
     * Both rating buttons go back to their off icons and descriptions and become clickable, and
     * the playback icon is set from the current tag.
     */
    private void resetBottomButtons() {
        updatePlaybackState(isPlaybackActive());
        binding.bottomLayout.likeBtn.setClickable(true);
        binding.bottomLayout.likeBtn.setImageResource(R.drawable.ic_public_thumbsup_like);
        binding.bottomLayout.likeBtn.setContentDescription(AppConfig.getAppContext().getString(R.string.evaluate_like));
        binding.bottomLayout.dislikeBtn.setClickable(true);
        binding.bottomLayout.dislikeBtn.setImageResource(R.drawable.ic_public_thumbsup_dislike);
        binding.bottomLayout.dislikeBtn.setContentDescription(AppConfig.getAppContext().getString(R.string.evaluate_step));
    }

    @Override
    public boolean isEnableLongClick() {
        return !isEnabledCard(cardEntry) || (isFinalCard(cardEntry.getCard()) && isAnimFinal(cardEntry));
    }

    @Override
    public boolean isIgnoreExposure() {
        if (cardEntry instanceof StreamTextViewEntry) {
            StreamTextViewEntry streamTextViewEntry = (StreamTextViewEntry) cardEntry;
            if (streamTextViewEntry.getReference().isEmpty()) {
                return false;
            } else {
                return super.isIgnoreExposure();
            }
        }
        return super.isIgnoreExposure();
    }

    @NonNull
    private MarkWonAdapterWrapper getMarkdownAdapter() {
        if (binding.streamRecycler.getLayoutManager() == null) {
            binding.streamRecycler.setLayoutManager(new LinearLayoutManager(context));
        }
        MarkWonAdapterWrapper adapter;
        if (binding.streamRecycler.getAdapter() instanceof MarkWonAdapterWrapper) {
            adapter = (MarkWonAdapterWrapper) binding.streamRecycler.getAdapter();
        } else {
            adapter = new MarkWonAdapterWrapper(parentWindowType);
            binding.streamRecycler.setAdapter(adapter);
            binding.streamRecycler.setItemAnimator(null);
        }
        // forbidden accessibility takes over
        binding.streamRecycler.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(@NonNull View host, int eventType) {

            }

            @Override
            public void sendAccessibilityEventUnchecked(
                    View host, AccessibilityEvent event) {

            }
        });

        adapter.setViewEntry(cardEntry);
        return adapter;
    }

    /**
     * Animation counts as done when the controller is not running or has reached the end; entries
     * of other types always count as done.
     */
    private boolean isAnimFinal(ViewEntry entry) {
        if (entry instanceof StreamTextViewEntry) {
            StreamTextViewEntry viewEntry = (StreamTextViewEntry) entry;
            return !viewEntry.getStreamShowController().isStreamRunning()
                    || viewEntry.getStreamShowController().isAtEnd();
        }
        return true;
    }

    /**
     * Enabled means neither disabled nor history; null counts as disabled.
     */
    private boolean isEnabledCard(ViewEntry cardEntry) {
        if (cardEntry == null) {
            return false;
        }
        if (!cardEntry.isEnabled()) {
            return false;
        }
        return !cardEntry.isHistory();
    }

    private boolean isErrorExceptionType(String exception) {
        return TextUtils.equals("timeout", exception)
                || TextUtils.equals("moderation", exception)
                || TextUtils.equals("internalError", exception);
    }

    /**
     * A missing isFinal value parses as false.
     */
    private boolean isFinalCard(UiConversationCard card) {
        return Boolean.parseBoolean(card.getTemplateData()
                .getValue("isFinal"));
    }

    /**
     * A null or non-Boolean tag counts as not playing.
     */
    private boolean isPlaybackActive() {
        return Boolean.TRUE.equals(binding.bottomLayout.playbackBtn.getTag());
    }

    @Override
    public void onCardDestroy() {
        if (!isPlaybackActive()) {
            onDestroy();
        }
        RecyclerView.Adapter adapter = binding.streamRecycler.getAdapter();
        if (adapter instanceof MarkWonAdapterWrapper) {
            ((MarkWonAdapterWrapper) adapter).clearItems();
        }
    }

    @Override
    public void onClick() {

    }

    @Override
    public void onClickSelect() {
        getLongPressedTargetView().ifPresent(StreamTextCardViewHolder::clearLongClick);
        TextView selectTextView = findMarkdownTextView();
        if (selectTextView == null) {
            return;
        }
        selectTextView.clearFocus();
        selectTextView.setSelectAllOnFocus(true);
        selectCallback = new StreamTextSelectCallback(selectTextView,
                this::restoreAfterSelect, this::saveMenuPosition);
        selectTextView.setCustomSelectionActionModeCallback(selectCallback);
        selectTextView.setTextIsSelectable(true);
        CharSequence charSequence = selectTextView.getText();
        if ((selectTextView instanceof MarkWonTextView) && charSequence instanceof Spannable) {
            selectTextView.post(() -> performLongClickSelect(selectTextView));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventListener.unregister(cardEntry.getCardId());
    }

    @Override
    public void onMenuSwitch(boolean isOpen) {
        super.onMenuSwitch(isOpen);
        VaLog.debug(logTag, "onMenuSwitch {}", isOpen);
        MemoryCache.put("showMenuPosition", isOpen ? getLayoutPosition() : -1);
        binding.streamRecycler.setForeground(isOpen
                ? new ColorDrawable(context.getColor(R.color.emui_color_text_highlight)) : null);
    }

    @Override
    public void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        boolean isEnable = isEnabledCard(cardEntry);
        if (isVisible && isEnable) {
            eventListener.notifyActive();
        } else if (!isPlaybackActive() && !isEnable) {
            eventListener.unregister(cardEntry.getCardId());
        }
    }

    /**
     * True when the card title id is MarkdownCard; handleStreamText always draws such cards with
     * full text.
     */
    private boolean hasMarkdownCardTitle() {
        return Optional.ofNullable(cardEntry)
                .map(ViewEntry::getTemplateAttrs)
                .map(UiConversationCard.TemplateAttrs::getCardTitleId)
                .filter(StreamTextCardViewHolder::isMarkdownCardTitle).isPresent();
    }

    /**
     * All four checks must pass: shown with visible ancestors, attached, some part inside a
     * visible rect, and a visible window.
     */
    private boolean isViewVisibleOnScreen(@NonNull View view) {
        return view.isShown() &&
                view.isAttachedToWindow() &&
                view.getGlobalVisibleRect(new Rect()) &&
                view.getWindowVisibility() == View.VISIBLE;
    }

    private boolean isLoadingDone(StreamTextViewEntry stream) {
        if (stream.isFinal() && isAnimFinal(stream)) {
            return true;
        }
        return !stream.isEnabled();
    }

    @Override
    public void setEnableCheckBox(boolean isEnable) {
        super.setEnableCheckBox(true);
    }

    @Override
    public void speak() {
        clickPlayback(null);
    }

    // sends a touch-up event to the text view after the paragraph selection
    private void dispatchTapAtCenter(MarkWonTextView markWonTextView) {
        markWonTextView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, 10.0F, ScreenUtil.getDisplayMetrics(context).heightPixels / 2, 0));
    }

    @Override
    public void updateCardData(ViewEntry data) {
        logTag = "StreamTextViewHolder_" + data.getAgentId();
        UiConversationCard.TemplateData templateData = data.getCard().getTemplateData();
        if (templateData == null) {
            return;
        }
        if (data instanceof StreamTextViewEntry) {
            StreamTextViewEntry entry = (StreamTextViewEntry) data;
            handleStreamText(entry);
            entry.getStreamShowController().setMode(parentWindowType);
        }
        int adapterPosition = getBindingAdapterPosition();
        if (!positionQueue.contains(adapterPosition)) {
            positionQueue.add(adapterPosition);
        }
    }

    /**
     * Opens the search page, first leaving the half screen for window type 1. The back target is
     * the drive-mode activity when it runs on top, otherwise the main app activity. Rapid taps are
     * dropped.
     */
    private void handleOnlineAnalysisClick(final OnlineAnalysis onlineAnalysis, View view) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        if (parentWindowType == 1) {
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        }
        String searchUrl = onlineAnalysis.getUrl();
        VaLog.debug(logTag, "handleOnlineAnalysis click searchUrl:" + searchUrl);
        if (VaUtils.isDriveModeActivityRunTop(null)) {
            WebViewManager.getInstance().openH5DetailWithBackActivity(searchUrl, parentWindowType,
                    "com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
        } else {
            WebViewManager.getInstance().openH5DetailWithBackActivity(searchUrl, parentWindowType,
                    "com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity");
        }
        OnlineAnalysisReportUtils.reportAnalysisTabPage(fromPage, getEndTypeForSource());
    }

    /**
     * Undoes a selection: re-renders the full text, re-binds long press, drops the callback and
     * clears the stored menu position.
     */
    private void restoreAfterSelect() {
        showFullText((StreamTextViewEntry) cardEntry);
        bindLongPressListener();
        selectCallback = null;
        MemoryCache.put("showMenuPosition", -1);
    }
}
