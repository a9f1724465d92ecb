/*
 * Runs the step and progress section of a streaming text card through its view binding. bindEntry
 * stores the current entry, resolves the expand state, shows the last line of the step text as the
 * current step and updates the status icons from retInfo's code and the stream controller's state.
 * The expand click toggles the entry's flag and refreshes the first adapter item, and the refresh
 * click resends the user's text as a retry. handleSearchAgentStop rewrites the template data of a
 * stopped search entry.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonPrimitive;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.search.SearchParam;
import com.huawei.vassistant.phonebase.bean.stream.RetInfo;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.VaListitemStreamTextCardBinding;

import io.noties.markwon.ext.markdown.MarkWonAdapterWrapper;
import io.noties.markwon.ext.markdown.MarkdownUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Optional;

public class StepManager {
    private static final String TAG = "StepManager";

    public final VaListitemStreamTextCardBinding binding;
    /**
     * Set only by bindEntry; both click handlers do nothing until an entry has been bound.
     */
    public StreamTextViewEntry currentEntry;

    public StepManager(VaListitemStreamTextCardBinding binding) {
        this.binding = binding;
        // These five views start dimmed to 40% opacity.
        this.binding.ivSearch.setAlpha(0.4f);
        this.binding.tvOnlineAnalysis.setAlpha(0.4f);
        this.binding.fixedProgressDesc.setAlpha(0.4f);
        this.binding.parseSuccess.setAlpha(0.4f);
        this.binding.parseFailed.setAlpha(0.4f);
        // The handlers read currentEntry at click time, so they always act on the most recently
        // bound entry.
        this.binding.expandable.setOnClickListener(this::onExpandableClick);
        this.binding.refreshView.setOnClickListener(this::onRefreshClick);
    }

    /**
     * 搜索agent的流式文本为空，但steps内容存在，retCode=-1时，修改bean状态，标记为搜索中止
     *
     * @param bean 领域bean
     */
    public void handleSearchAgentStop(StreamTextViewEntry bean) {
        // A missing retInfo leaves the bean untouched.
        RetInfo retInfo = bean.getRetInfo();
        if (null == retInfo) {
            return;
        }
        if (TextUtils.equals(retInfo.getType(), "searchAgent")
                && TextUtils.isEmpty(bean.getStreamText())
                && !TextUtils.isEmpty(bean.getStepInfo())
                && -1 == retInfo.getRetCode()) {
            VaLog.d(TAG, "search stop");
            // Falls back to an empty string when the search param or its error text is missing.
            String errorTxt = Optional.of(retInfo).map(RetInfo::getSearchParam).map(SearchParam::getErrorText).orElse("");
            String userInput = retInfo.getUserText();
            // A new RetInfo is built with only the type and a search param (error text, utterance,
            // code 1), so nothing else from the old retInfo carries over.
            RetInfo retInfoUpdated = new RetInfo();
            retInfoUpdated.setType("searchAgent");
            SearchParam searchParam = new SearchParam();
            searchParam.setErrorText(errorTxt);
            searchParam.setUtterance(userInput);
            searchParam.setRetCode(1);
            retInfoUpdated.setSearchParam(searchParam);
            // Three template keys are overwritten: the streamed text becomes the stop message,
            // retInfo becomes the new JSON and the step text becomes the error text. An empty
            // error text would therefore leave bindEntry nothing to show.
            bean.updateTemplateData("streamingText",
                    AppConfig.getAppContext().getString(R.string.search_agent_stop_text));
            bean.updateTemplateData("retInfo", GsonUtils.toJson(retInfoUpdated));
            bean.updateTemplateData("stepInfo", errorTxt);
        }
    }

    public final void onExpandableClick(View view) {
        VaLog.d(TAG, "clickExpandableIcon");
        if (currentEntry == null) {
            return;
        }
        // isExpanded has three states: -1 (unset, resolved in bindEntry), 0 (collapsed) and 1
        // (expanded); the toggle maps 1 to 0 and any other value to 1.
        currentEntry.setIsExpanded(currentEntry.getIsExpanded() == 1 ? 0 : 1);
        binding.expandable.setImageResource(
                currentEntry.getIsExpanded() == 1
                        ? R.drawable.ic_public_arrow_up_0 : R.drawable.ic_public_arrow_down_0);
        RecyclerView.Adapter<?> adapter = binding.streamRecycler.getAdapter();
        // Only item 0 is refreshed, and only when the adapter is a MarkWonAdapterWrapper.
        if (adapter instanceof MarkWonAdapterWrapper) {
            ((MarkWonAdapterWrapper) adapter).notifyItemChanged(0);
        }
        // Tells the app unit to refresh its scrolled-to-bottom state after the height change.
        VaMessageBus.post(PhoneUnitName.XIAO_YI_APP, new VaMessage(PhoneEvent.REFRESH_TO_BOTTOM_STATE));
    }

    public void bindEntry(StreamTextViewEntry entry) {
        if (entry == null) {
            return;
        }
        // Stored before any early return, so the click handlers work even when the step card ends
        // up hidden.
        currentEntry = entry;

        boolean hasReasoning = !TextUtils.isEmpty(entry.getReasoningText());
        // INVISIBLE rather than GONE keeps the arrow's space in the layout.
        binding.expandable.setVisibility(hasReasoning ? View.VISIBLE : View.INVISIBLE);
        // An unset state is resolved only once: history or disabled entries collapse, and a live
        // entry collapses if it has reasoning text and expands if it has none.
        if (entry.getIsExpanded() == -1) {
            if (entry.isHistory() || !entry.isEnabled()) {
                entry.setIsExpanded(0);
            } else {
                entry.setIsExpanded(hasReasoning ? 0 : 1);
            }
        }
        String stepText = entry.getStepInfo();

        // 如果步骤为空，隐藏步骤控件
        if (TextUtils.isEmpty(stepText) || stepText.split("\\n").length == 0) {
            binding.multiStepsCardLayout.setVisibility(View.GONE);
            binding.dividerMultipleSteps.setVisibility(View.GONE);
            return;
        }

        ArrayList<String> stepsList = new ArrayList<>();
        String[] steps = stepText.split("\\n");
        Collections.addAll(stepsList, steps);

        // 显示步骤卡片并设置当前步骤
        showStepCard(entry);
        // The last line is the current step: "a\nb\nc" shows "c", and "a\nb\n" shows "b" because
        // the trailing empty part is dropped.
        String currentStepText = stepsList.remove(stepsList.size() - 1);
        MarkdownUtil.setMarkdownText(binding.fixedProgressDesc, currentStepText);

        // 更新图标状态
        updateStatusIcons(entry);
    }

    /**
     * In progress means enabled and not yet final.
     */
    public final boolean isStepInProgress(StreamTextViewEntry entry) {
        return entry.isEnabled() && !entry.isFinal();
    }

    public final void onRefreshClick(View view) {
        VaLog.d(TAG, "refreshView");
        if (currentEntry == null || currentEntry.getRetInfo() == null) {
            return;
        }

        Intent intent = new Intent();
        // The retry resends the user's original text taken from retInfo.
        intent.putExtra("text", currentEntry.getRetInfo().getUserText());
        Intent newIntent = BaseDialogContextUtil.getRecognizeContextPara(intent);
        // The client context JSON gets System/ClientContext isRetry=true first, and the outer call
        // then adds the serialized retInfo to that result.
        newIntent.putExtra("client_context",
                VoiceContextUtil.putContextElementToJson(
                        VoiceContextUtil.putContextElementToJson(
                                SecureIntentUtil.getSecureIntentString(newIntent, "client_context"),
                                "System", "ClientContext", "isRetry", new JsonPrimitive(true)),
                        "System", "ClientContext", "retInfo",
                        GsonUtils.toJsonElement(currentEntry.getRetInfo())));
        // Hands the prepared intent to the SDK for text recognition.
        AppManager.SDK.recognizeText(newIntent);
    }

    public final void updateStatusIcons(StreamTextViewEntry entry) {
        // History or disabled entries always show success and skip all code-based logic.
        if (entry.isHistory() || !entry.isEnabled()) {
            binding.progressLoading.setVisibility(View.GONE);
            binding.parseSuccess.setVisibility(View.VISIBLE);
            return;
        }
        // A missing retInfo counts as code -1.
        int parseStatus = Optional.of(entry).map(StreamTextViewEntry::getRetInfo)
                .map(RetInfo::getRetCode)
                .orElse(-1);
        // So statuses 1 and 2 only appear while the stream is running and has started showing.
        boolean parseTerminateAction = !(entry.getStreamShowController().isStreamRunning()
                && entry.getStreamShowController().isStarted());
        // Once the stream is not both running and started, the status is forced to 3 whatever the
        // code was. For example, code 1 after the stream stops shows success rather than failure,
        // and the -1 checks below no longer apply.
        if (parseTerminateAction) {
            parseStatus = 3;
        }
        // Status 0 or 3 shows success; 1 shows failure plus the refresh button; 2 shows failure
        // without it; -1 and unknown codes change nothing here.
        switch (parseStatus) {
            case -1:
                break;
            case 0:
                binding.progressLoading.setVisibility(View.GONE);
                binding.parseSuccess.setVisibility(View.VISIBLE);
                break;
            case 1:
                binding.progressLoading.setVisibility(View.GONE);
                binding.parseFailed.setVisibility(View.VISIBLE);
                binding.refreshView.setVisibility(View.VISIBLE);
                binding.parseSuccess.setVisibility(View.GONE);
                break;
            case 2:
                binding.progressLoading.setVisibility(View.GONE);
                binding.parseFailed.setVisibility(View.VISIBLE);
                binding.parseSuccess.setVisibility(View.GONE);
                break;
            case 3:
                binding.progressLoading.setVisibility(View.GONE);
                binding.parseSuccess.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // No code yet while the stream is running, no streamed text yet but steps present, and the
        // entry still in progress: the spinner is shown instead of success.
        if (parseStatus == -1 && TextUtils.isEmpty(entry.getStreamText())
                && !TextUtils.isEmpty(entry.getStepInfo()) && isStepInProgress(entry)) {
            binding.progressLoading.setVisibility(View.VISIBLE);
            binding.parseSuccess.setVisibility(View.GONE);
        }
        // No code, streamed text present, no steps and the entry final: success replaces the
        // spinner.
        if (parseStatus == -1 && !TextUtils.isEmpty(entry.getStreamText())
                && TextUtils.isEmpty(entry.getStepInfo()) && entry.isFinal()) {
            binding.progressLoading.setVisibility(View.GONE);
            binding.parseSuccess.setVisibility(View.VISIBLE);
        }
    }

    public void showLoadingState() {
        binding.progressLoading.setVisibility(View.VISIBLE);
        binding.parseFailed.setVisibility(View.GONE);
        binding.parseSuccess.setVisibility(View.GONE);
        binding.refreshView.setVisibility(View.GONE);
        // The arrow is reset to the expanded icon regardless of the current entry's expand state.
        binding.expandable.setImageResource(R.drawable.ic_public_arrow_up_0);
    }

    public final void showStepCard(StreamTextViewEntry bean) {
        // The visibility is captured before it is forced to VISIBLE, so the scroll broadcast fires
        // only when the card goes from GONE to shown, and only for enabled entries.
        int oldVisibility = binding.multiStepsCardLayout.getVisibility();
        binding.flLoading.setVisibility(View.GONE);
        // Clearing the minimum height lets the text area shrink now that the step card is shown.
        binding.llTxt.setMinimumHeight(0);
        binding.multiStepsCardLayout.setVisibility(View.VISIBLE);
        if (oldVisibility == View.GONE && binding.multiStepsCardLayout.getVisibility() == View.VISIBLE
                && bean.isEnabled()) {
            VaLog.d(TAG, "sendScrollMsg showStepCardLayout");
            VaBus.broadcast(Arrays.asList(new VaUnitNameInterface[]{PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP}),
                    new VaMessage(PhoneEvent.SMOOTH_SCROLL_TO_LAST_ITEM_BOTTOM, bean));
        }
        // The divider between steps and text appears only once there is streamed text below it.
        binding.dividerMultipleSteps.setVisibility(TextUtils.isEmpty(bean.getStreamText())
                ? View.GONE
                : View.VISIBLE);
    }
}
