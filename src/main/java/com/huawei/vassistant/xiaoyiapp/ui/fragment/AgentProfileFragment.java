/*
 * Shows one agent's profile settings screen built from preferences and runs the action behind each
 * entry. onCreatePreferences reads agentId from the arguments, picks one of two XML layouts
 * depending on whether the id is "1", and hides the context-deletion entry for an off-shelf agent.
 * onViewCreated wires the click listeners and the sound model, and onPreferenceClick routes each
 * preference key to an action: open the sound or search screen, clear the agent context, clear
 * chat history after a confirmation dialog, add a desktop shortcut, or open wake settings. agentId
 * is the state every action relies on. The two dialogs are built lazily and reused, and the
 * deletions run on AppExecutors.multiPool with UI feedback posted back to the main thread.
 */
package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.bean.agent.AgentVerStateType;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.agentsound.AgentSoundModel;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsSoundInfo;
import com.huawei.vassistant.phonebase.db.HistoryCardDao;
import com.huawei.vassistant.phonebase.db.HistoryDatabase;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.DesktopShortcutUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.service.chathistory.ChatHistoryAdapter;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.activity.AgentSearchActivity;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import java.util.Arrays;

/**
 * Acts as its own click listener for every bound preference, so all clicks arrive in
 * onPreferenceClick and are dispatched by key.
 */
public class AgentProfileFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener {
    /**
     * Stays "" until onCreatePreferences copies it from the arguments. The value "1" selects the
     * alternate layout, binds the awake entry and skips binding the add-to-desktop entry.
     */
    public String agentId = "";
    /**
     * Both are assigned in onViewCreated. onResume reads them to refresh the sound summary, and it
     * returns early while the model is still null.
     */
    public Preference soundPreference;
    public AgentSoundModel agentSoundModel;

    /**
     * Each dialog is created on its first show and reused afterwards, so the listeners keep
     * whatever they captured on that first call.
     */
    public AlertDialog addToDesktopDialog;
    public AlertDialog clearHistoryDialog;

    @Override
    public void onCreatePreferences(@Nullable Bundle bundle, @Nullable String rootKey) {
        // Without arguments agentId stays "", which selects the standard layout.
        if (getArguments() != null) {
            agentId = getArguments().getString("agentId");
            // Publishes the current agent id in MemoryCache under "agent_profile_id".
            MemoryCache.put("agent_profile_id", agentId);
            VaLog.debug("AgentProfileFragment", "agentId:{}", agentId);
        }
        if ("1".equals(agentId)) {
            setPreferencesFromResource(R.xml.agent_profile_xiaoyi_preference, rootKey);
        } else {
            setPreferencesFromResource(R.xml.agent_profile_preference, rootKey);
        }
        // 应用配置界面感知智能体下架后将删除智能体状态置为false
        AgentInfo agent = VoiceRouter.createService(AgentManagerService.class).queryCachedAgent(agentId);
        // If the agent is not cached the entry stays visible; only a cached agent whose state
        // equals the OFF_SHELF name hides it.
        if (agent != null
            && TextUtils.equals(agent.getAgentVerState(), AgentVerStateType.OFF_SHELF.getStateName())) {
            findPreference("agent_profile_delete_context").setVisible(false);
        }
    }

    @Override
    public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
        // Returning false tells the preference framework to reject the new value, so no preference
        // on this screen persists a change through this listener.
        return false;
    }

    @Override
    public boolean onPreferenceClick(@NonNull Preference preference) {
        // Keeps the switch below from dereferencing a null preference.
        if (preference == null) {
            VaLog.error("AgentProfileFragment", "preference is null");
            return false;
        }
        // Returns true only for the six handled keys. Any other key returns false so the default
        // click handling still applies.
        switch (preference.getKey()) {
           case "agent_profile_sound":
               openSound();
               return true;
           case "agent_profile_search":
               openSearch();
               return true;
           case "agent_profile_delete_context":
               deleteContext();
               return true;
           case "agent_profile_delete":
               clearHistory();
               return true;
           case "agent_profile_add":
               addToDesktop();
               return true;
           case "agent_profile_awake":
               openAwakeSettings();
               return true;
           default:
               return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the summary each time the screen returns to the foreground, so a voice chosen
        // on the sound screen shows up when the user comes back.
        if (agentSoundModel == null) {
            VaLog.error("AgentProfileFragment", "onResume soundModel is null return");
            return;
        }
        AgentTtsSoundInfo currentAgentTtsSoundInfo = agentSoundModel.getCurrentSelectItem(agentId);
        if (soundPreference != null && currentAgentTtsSoundInfo != null) {
            String currentSelectSound = currentAgentTtsSoundInfo.getDisplayName();
            soundPreference.setSummary(currentSelectSound);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The search, delete, sound and context entries are bound for every agent.
        // bindClickListener skips nulls, so a key absent from the chosen layout is ignored.
        Preference preference = findPreference("agent_profile_search");
        bindClickListener(preference);
        if ("1".equals(agentId)) {
            Preference awakePreference = findPreference("agent_profile_awake");
            bindClickListener(awakePreference);
        }
        Preference delete = findPreference("agent_profile_delete");
        bindClickListener(delete);
        soundPreference = findPreference("agent_profile_sound");
        // A fresh model is created every time the view is created. onResume uses this instance
        // afterwards.
        agentSoundModel = new AgentSoundModel();
        AgentTtsSoundInfo currentSelectItem = agentSoundModel.getCurrentSelectItem(agentId);
        if (soundPreference != null && currentSelectItem != null) {
            soundPreference.setSummary(currentSelectItem.getDisplayName());
        }
        bindClickListener(soundPreference);
        if (!"1".equals(agentId)) {
            Preference addAgentPreference = findPreference("agent_profile_add");
            bindClickListener(addAgentPreference);
        }
        Preference deleteContext = findPreference("agent_profile_delete_context");
        bindClickListener(deleteContext);
    }

    public final void openSearch() {
        // Search needs a non-empty id. The id and the literal 1 are passed straight to
        // AgentSearchActivity.startSearch.
        if (TextUtils.isEmpty(agentId)) {
            VaLog.i("AgentProfileFragment", "agentId is null");
            return;
        }
        AgentSearchActivity.startSearch(getActivity(), 1, agentId);
    }

    public final void bindClickListener(Preference preference) {
        if (preference != null) {
            preference.setOnPreferenceClickListener(this);
        }
    }

    public final void openSound() {
        VaLog.d("AgentProfileFragment", "onSoundClick");
        // Targets the sound screen by explicit class name. creatorName is null when the agent is
        // not in the cache.
        Intent intent = new Intent();
        intent.putExtra("agentId", agentId);
        AgentInfo agent = VoiceRouter.createService(AgentManagerService.class).queryCachedAgent(agentId);
        intent.putExtra("creatorName", agent == null ? null : agent.getCreatorName());
        intent.putExtra("from", "xiaoyi");
        intent.setClassName(getActivity(), "com.huawei.vassistant.xiaoyiapp.ui.activity.AgentSoundActivity");
        AmsUtil.startActivitySafely(getContext(), intent);
    }

    public final void addToDesktop() {
        VaLog.d("AgentProfileFragment", "onAddClick");
        // The shortcut id is the prefix plus agentId; for example, agent "42" gives
        // "Agent_HiVoice_shortcut42". An existing shortcut only produces a toast.
        String id = "Agent_HiVoice_shortcut" + agentId;
        if (DesktopShortcutUtil.isShortcutExist(id)) {
            Toast.makeText(getActivity(), R.string.agent_shortcut_isexist, Toast.LENGTH_SHORT).show();
            return;
        }
        // The cached agent supplies the name shown in the dialog and the icon used for the
        // shortcut, so nothing is shown without it.
        AgentInfo agent = VoiceRouter.createService(AgentManagerService.class).queryCachedAgent(agentId);
        if (agent == null) {
            VaLog.error("AgentProfileFragment", "agent is null");
            return;
        }
        showAddToDesktopDialog(agent);
    }


    public final void clearHistory() {
        showClearHistoryDialog();
    }

    public final void deleteContext() {
        VaLog.d("AgentProfileFragment", "onDeleteContextClick");
        // Ignores rapid repeat clicks, so the context is not cleared twice and a second card
        // cleanup is not queued.
        if (IaUtils.isRapidClick()) {
            VaLog.d("AgentProfileFragment", "onDeleteContextClick isFastClick");
            return;
        }
        // The context is cleared before the login check, so a logged-out user still gets it
        // cleared and the screen closes at once.
        VoiceRouter.createService(AgentManagerService.class).clearAgentContext(agentId);
        HmsService hmsService = VoiceRouter.createService(HmsService.class);
        if (!hmsService.isLogin()) {
            showDeleteDoneAndFinish();
            return;
        }
        // When logged in, the card cleanup runs on a worker thread. The stop-stream message is
        // posted immediately, without waiting for that cleanup.
        AppExecutors.multiPool.execute(this::cleanAgentCards, "deleteContext");
        VaMessageBus.post(VaUnitName.ACTION, new VaMessage(PhoneEvent.ON_STOP_STREAM_CLICKED));
    }

    public final void showDeleteDoneAndFinish() {
        // The activity may already be gone when this runs from the main-handler post, so the toast
        // and finish are skipped then.
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, R.string.angent_delete_context, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    /**
     * Runs on a worker thread. It tells both UI units to drop cards of type 230, deletes the
     * stored type-230 cards for this agent and account hash, then posts an AgentStampCard carrying
     * the new-dialog tip, tagged with agentId. The final step is posted to the main handler so the
     * toast and finish run on the UI thread.
     */
    public final void cleanAgentCards() {
        VaBus.postToAll(Arrays.asList(new VaUnitNameInterface[]{PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP}),
            new VaMessage(PhoneEvent.REMOVE_CARD_BY_TYPE, 230));
        int deleteOldGuideCount = VoiceRouter.createService(ChatHistoryAdapter.class)
            .deleteCardsByType(agentId, VoiceRouter.createService(HmsService.class).
                getAccount().getUidHash(), 230);
        VaLog.d("AgentProfileFragment", "handleGuideBannerCardShow deleteOldGuideCount:{}", deleteOldGuideCount);
        DisplayCardPayload payload = DisplayCardBuilder.builder().setTemplateName("AgentStampCard")
            .setTemplateText(AppConfig.getAppContext().getString(R.string.new_dialog_tip))
            .build();
        VaBus.postToAll(Arrays.asList(new VaUnitNameInterface[]{PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP}),
            new VaMessage(VaEvent.CARD_DISPLAY, payload).setAgentId(agentId));
        AppExecutors.getMainHandler().post(this::showDeleteDoneAndFinish);
    }

    public final void openAwakeSettings() {
        // Reads the wake flag with default 0. The report value is "2" when the flag is 1 and "1"
        // otherwise; for example, an unset flag reports "1".
        int status = AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_enabled", 0);
        OtherOperationReport.reportStateChange("2", "20",
            status == 1 ? "2" : "1");
        Intent intent = new Intent();
        intent.setClassName(getActivity(), "com.huawei.vassistant.voiceui.setting.oneshot.VaOneShotSettings");
        AmsUtil.startActivitySafely(getActivity(), intent);
    }

    public final void showClearHistoryDialog() {
        // The login check comes before any count. A logged-out user, or an agent with zero records
        // for this account hash, gets a toast instead of the dialog.
        HmsService hmsService = VoiceRouter.createService(HmsService.class);
        HistoryCardDao historyCardDao = HistoryDatabase.getInstance().getHistoryRecordDao();
        if (!hmsService.isLogin()) {
            Toast.makeText(getActivity(), R.string.clean_history_no_login, Toast.LENGTH_SHORT).show();
            return;
        }
        // 当前智能体下有记录才弹框
        int totalCount = historyCardDao.getTotalCount(agentId, hmsService.getAccount().getUidHash());
        if (totalCount == 0) {
            Toast.makeText(getActivity(), R.string.clean_history_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // Built once, so the positive button keeps the hmsService captured on the first call.
        if (clearHistoryDialog == null) {
            clearHistoryDialog = new AlertDialogBuilder(getActivity())
                .setTitle(R.string.clean_history)
                .setMessage(R.string.clean_history_confirm)
                .setPositiveButton(R.string.clear, (dialog, which) -> {
                    onClearHistoryConfirmed(hmsService, dialog, which);
                }).setNegativeButton(R.string.button_cancel, (dialog, which) ->
                    onClearHistoryCancelClick(dialog, which)).create();
        }
        clearHistoryDialog.show();
        // The positive button is read only after show(), because AlertDialog creates its buttons
        // when it is first shown.
        clearHistoryDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
            getActivity().getColor(R.color.emui_badge_red));
    }

    public final void onClearHistoryConfirmed(HmsService hmsService, DialogInterface dialog, int which) {
        // The toast and RESULT_OK are set right away, before the background deletion has finished.
        Toast.makeText(getActivity(), R.string.clean_history_done, Toast.LENGTH_SHORT).show();
        getActivity().setResult(Activity.RESULT_OK, new Intent());
        AppExecutors.multiPool
            .execute(() -> deleteCurrentAgentHistory(hmsService), "deleteCurrentAll");
        ReportUtil.reportPageClick(3, 21);
    }

    public final void deleteCurrentAgentHistory(HmsService hmsService) {
        // Deletes the agent's history except header rows by account hash, removes the last stored
        // info by raw uid, then stops any response still in progress for this agent.
        VoiceRouter.createService(ChatHistoryAdapter.class)
            .deleteAllExcludesHeader(agentId, hmsService.getAccount().getUidHash());
        VoiceRouter.createService(AgentManagerService.class)
            .deleteLastInfo(hmsService.getAccount().getUid(), agentId);
        VoiceRouter.createService(AgentManagerService.class).stopResponding(agentId);
    }

    /**
     * Static because it uses only the dialog it is given.
     */
    public static void onClearHistoryCancelClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ReportUtil.reportPageClick(3, 22);
    }

    public final void showAddToDesktopDialog(AgentInfo agent) {
        if (addToDesktopDialog == null) {
            // The message embeds the agent name from the first call. Later calls reuse this dialog
            // and the agent captured in it.
            addToDesktopDialog = new AlertDialogBuilder(getActivity())
                    .setTitle(R.string.angent_profile_preference_add_to_desktop)
                    .setMessage(getString(R.string.angent_profile_add_dialog_desc, agent.getName()))
                    .setPositiveButton(R.string.ai_subtitle_quick_reply_add, (dialog, which) -> {
                        onAddToDesktopConfirmed(agent, dialog, which);
                    }).setNegativeButton(R.string.button_cancel, (dialog, which) -> {
                        dismissDialog(dialog, which);
                    }).create();
        }
        addToDesktopDialog.show();
    }

    public final void onAddToDesktopConfirmed(AgentInfo agent, DialogInterface dialog, int which) {
        // The success toast appears immediately, while the shortcut is created only later, once
        // the icon bitmap has loaded.
        loadIconAndAddShortcut(agent);
        Toast.makeText(getActivity(), R.string.angent_profile_add_success, Toast.LENGTH_SHORT).show();
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public final void loadIconAndAddShortcut(final AgentInfo agentInfo) {
        // Glide loads the icon as a bitmap with a placeholder. onResourceReady wraps the bitmap in
        // an Icon and creates the shortcut from the agentId field and the agent's name.
        // onLoadCleared only logs, because the bitmap is not kept after use.
        Glide.with(getContext())
                .asBitmap()
                .load(agentInfo.getIcon())
                .placeholder(R.drawable.ic_hivoice_avatar_status)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                        @Nullable Transition<? super Bitmap> transition) {
                        Icon icon = Icon.createWithBitmap(resource);
                        DesktopShortcutUtil.createAgentShortcut(agentId, icon, agentInfo.getName());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        VaLog.debug("AgentProfileFragment", "onLoadCleared");
                    }
                });
    }
}
