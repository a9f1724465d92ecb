/*
 * Keeps a content view's conversation list of ViewEntry items in step with dialog events. Incoming
 * entries pass through processDialogItemAddEvent. An entry that matches an enabled one by template
 * id and card id updates it; any other entry is added after a chain of cleanup passes that drop
 * stale entries by view type. The presenter changes the live list returned by
 * view.getViewEntryItems directly, then notifies the view's adapter. The newSession, firstShow and
 * hwBusinessEntry fields carry state between calls, so the order of onNewSession, showHelpTips and
 * add events changes what later calls do.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.content;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.TranslationPlayBean;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.help.HelpCardManager;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.presenter.content.ContentContract;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaListConstants;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.hwbusiness.HwBusinessViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.skilllist.SkillCenterCardInfo;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips.BaseHelpTipsUtil;
import com.huawei.vassistant.platform.ui.mainui.view.template.skillcenter.SkillCenterRecommendCardViewEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public class ContentPresenter implements ContentContract.Presenter {
    private static final String TAG = "ContentPresenter";

    /**
     * All list state lives in the view; the presenter holds no copy of the entries.
     */
    public final ContentContract.View view;

    /**
     * Set by onNewSession and cleared by onNewDisplay, so only the first display after a new
     * session refreshes the list.
     */
    public boolean newSession;

    /**
     * Collects skill-card report types; showSkillCenterCard adds to it, reports it, then clears
     * it.
     */
    public List<Integer> reportTypes = new ArrayList<>();

    /**
     * Set through setCurrentHwBusinessViewEntry; removeBusinessEntry reads its stability and view
     * type to pick which list item to drop.
     */
    public HwBusinessViewEntry hwBusinessEntry;

    /**
     * Passed to view.updateUi for the next added entry. It starts true, showHelpTips sets it true
     * again, and any non-null entry other than LoadingAnimCard sets it false.
     */
    public boolean firstShow = true;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    public int userSpeakFlag = 0;

    public ContentPresenter(@NonNull ContentContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        VaLog.debug(TAG, "start");
    }

    @Override
    public void stop() {
        // Stopping drops a view-type 33 entry if it sits second from the end of the list.
        removeSecondLastType33();
    }

    @Override
    public void pause() {
        // Do nothing.
    }

    @Override
    public void destroy() {
        VaLog.debug(TAG, "destroy");
    }

    @Override
    public void clearAsrText() {
        view.clearAsrText();
    }

    @Override
    public void setAsrText(DisplayAsrPayload asrInfo) {
        view.setAsrText(asrInfo);
    }

    @Override
    public void onListViewChanged() {
        DisplayMetrics metric = new DisplayMetrics();
        // Each step of the chain may yield null; if any does, the display is not read and the
        // metrics stay unfilled.
        Optional.ofNullable(view)
                .map(ContentContract.View::getMainActivity)
                .map(Activity::getWindowManager)
                .map(WindowManager::getDefaultDisplay)
                .ifPresent(display -> fillDisplayMetrics(metric, display));
    }

    @Override
    public void refreshFooter(Boolean showTips) {
        view.refreshFooter(showTips);
    }

    @Override
    public void reLayoutContent(boolean isFromStrobeLightView) {
        VaLog.d(TAG, "reLayoutContent");
        if (view != null) {
            view.reLayoutContentView(isFromStrobeLightView);
        }
    }

    @Override
    public void resetCurrentError() {
    }

    @Override
    public void onJsViewCardClicked(String json) {
        VaLog.debug(TAG, "onJsViewCardClicked");
    }

    @Override
    public void onJsViewRenderSuccess(boolean hasValidHeight) {
        // The render result's height flag is passed on as the footer's show-tips flag.
        view.refreshFooter(hasValidHeight);
    }

    @Override
    public void onJsViewCardPlay(TranslationPlayBean bean) {
        VaLog.debug(TAG, "onJsViewCardPlay");
    }

    @Override
    public void setMessageEditText(ViewEntry entry, String text) {
        view.setMessageEditText(entry, text);
    }

    @Override
    public void setWaitingForEnd(boolean isWaiting) {
        // Leave empty on purpose.
    }

    @Override
    public void onNewDisplay() {
         // Later displays in the same session do nothing until onNewSession is called again.
         if (newSession) {
            newSession = false;
            view.refreshNewContentList(true, true);
        }
    }

    @Override
    public void onNewSession() {
        newSession = true;
    }

    @Override
    public void onEntryRemove(ViewEntry viewEntry) {
        if (viewEntry != null) {
            viewEntry.setEnabled(false);
            removeEntry(viewEntry);
        }
    }

    @Override
    public void processReplaceEvent(ViewEntry viewEntry) {
        VaLog.debug(TAG, "processMsgReplyEvent ...... {}", viewEntry == null ? "" : viewEntry);
        // The previously enabled entry is disabled before the new one is stored. A null argument
        // still clears the current entry, but nothing is added.
        ViewEntry oldViewEntry = view.getCurrentEnabledViewEntry();
        if (oldViewEntry != null) {
            oldViewEntry.setEnabled(false);
        }
        view.setCurrentEnabledViewEntry(viewEntry);
        if (viewEntry == null) {
            return;
        }
        processDialogItemAddEvent(viewEntry);
    }

    @Override
    public void processDialogItemUpdateEvent(ViewEntry oldViewEntry, ViewEntry newViewEntry) {
        VaLog.debug(TAG, "processDialogItemUpdateEvent");
        // Updates are ignored when either side is null or the new entry is an EvaluateCard.
        if (oldViewEntry == null
                || newViewEntry == null
                || "EvaluateCard".equals(newViewEntry.getTemplateName())) {
            return;
        }
        VaLog.debug(TAG, "processDialogItemUpdateEvent is not null");
        view.updateItem(oldViewEntry, newViewEntry);
    }

    @Override
    public boolean processDialogItemAddEvent(ViewEntry viewEntry) {
        // Runs before the null check, so even a null entry cancels the greeting.
        view.cancelGreeting();
        VaLog.debug(TAG, "processDialogItemAddEvent ");
        if (viewEntry == null) {
            return false;
        }
        CommonOperationReport.setT8Time(System.currentTimeMillis());
        VaLog.debug(TAG, "processDialogItem {} isNewSession is:{}", viewEntry.getTemplateName(),
                newSession);
        // Loading animations are neither added nor merged, and they leave firstShow unchanged.
        if (TextUtils.equals(viewEntry.getTemplateName(), "LoadingAnimCard")) {
            return false;
        }
        // An entry with template id 1 replaces the live speech text, so the ASR line is cleared.
        if (viewEntry.getTemplateId() == 1) {
            clearAsrText();
        }
        // Setting cards first copy their data onto existing entries that share the same target
        // before the match lookup runs.
        if (ViewHolderUtil.isSettingCard(viewEntry.getCard())) {
            updateMatchingCardData(viewEntry);
        }
        // The return value is true only when a new entry was added; a merge into an existing entry
        // returns false.
        Optional<ViewEntry> findViewEntry = findExistingEntry(viewEntry);
        if (findViewEntry.isPresent()) {
            processDialogItemUpdateEvent(findViewEntry.get(), viewEntry);
        } else {
            addEntryWithCleanup(viewEntry, firstShow);
        }
        firstShow = false;
        return !findViewEntry.isPresent();
    }

    /**
     * Only the entry just before the last one is checked. For a list of five, index 3 is tested,
     * and lists of zero or one entry are left alone. The entry is destroyed before it is removed,
     * and the adapter then does a full data-set refresh.
     */
    public void removeSecondLastType33() {
        List<ViewEntry> viewEntryList = view.getViewEntryItems();
        if (viewEntryList == null || viewEntryList.isEmpty()) {
            return;
        }
        int countViewEntryList = viewEntryList.size();
        if (countViewEntryList > 1) {
            int secondLastPosition = viewEntryList.size() - 2;
            if (viewEntryList.get(secondLastPosition).getViewType() == 33) {
                viewEntryList.get(secondLastPosition).destroy();
                viewEntryList.remove(secondLastPosition);
                view.getIaListAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Same rule as removeSecondLastType33 but for view type 57.
     */
    public void removeSecondLastType57() {
        List<ViewEntry> viewEntryList = view.getViewEntryItems();
        if (viewEntryList == null || viewEntryList.isEmpty()) {
            return;
        }
        int countViewEntryList = viewEntryList.size();
        if (countViewEntryList > 1) {
            int secondLastPosition = viewEntryList.size() - 2;
            if (viewEntryList.get(secondLastPosition).getViewType() == 57) {
                viewEntryList.get(secondLastPosition).destroy();
                viewEntryList.remove(secondLastPosition);
                view.getIaListAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Cleanup order matters: the business entry, the second-last type 33, the special IA entries
     * and the second-last type 57 are all removed before the new entry exists. "Second-last"
     * therefore refers to the list as it stands before updateUi appends.
     */
    public final void addEntryWithCleanup(ViewEntry viewEntry, boolean isFirstShow) {
        removeBusinessEntry(viewEntry);
        removeSecondLastType33();
        removeIaListEntries(viewEntry);
        removeSecondLastType57();
        List<ViewEntry> removeList = new ArrayList<>(10);
        // A new type-48 entry replaces every enabled type-48 entry; disabled ones stay. Matches
        // are collected first so the list is not changed while it is being iterated.
        if (viewEntry.getViewType() == 48) {
            for (ViewEntry entry : view.getViewEntryItems()) {
                if (!entry.isEnabled()) {
                    continue;
                }
                if (entry.getViewType() == 48) {
                    removeList.add(entry);
                }
            }
        }
        for (ViewEntry vp : removeList) {
            vp.destroy();
        }
        if (removeList.size() > 0) {
            // The list is fetched again because the earlier removal passes may have changed it.
            List<ViewEntry> entryItems = view.getViewEntryItems();
            if (entryItems != null && !entryItems.isEmpty()) {
                entryItems.removeAll(removeList);
            }
        }
        view.updateUi(viewEntry, isFirstShow);
    }

    /**
     * Template ids 1, 2, 100 and 64 never merge, so each such entry is added as new. For any other
     * id, the first enabled entry with the same template id and card id wins. TextUtils.equals
     * treats two null card ids as equal, so two id-less cards of one template merge.
     */
    public final Optional<ViewEntry> findExistingEntry(ViewEntry entry) {
        int templateId = entry.getTemplateId();
        String cardId = entry.getCardId();
        if (templateId == 1
                || templateId == 2
                || templateId == 100
                || templateId == 64) {
            return Optional.empty();
        }
        for (ViewEntry viewEntry : view.getViewEntryItems()) {
            if (viewEntry.isEnabled() && viewEntry.getTemplateId() == templateId) {
                boolean isMatch = TextUtils.equals(cardId, viewEntry.getCardId());
                if (isMatch) {
                    return Optional.ofNullable(viewEntry);
                }
            }
        }
        return Optional.empty();
    }

    public static void fillDisplayMetrics(DisplayMetrics metric, Display display) {
        display.getMetrics(metric);
    }

    @Override
    public void showLastItem() {
        view.showLastItem();
    }

    @Override
    public void doShowChips(List<OperateChips> content) {
            // Null or empty chip lists return early without touching the view.
            if (content == null || content.isEmpty()) {
                VaLog.i(TAG, "no recommend chips");
                return;
            }
            BaseHelpTipsUtil.generateTipsEntry(1, content)
                    .ifPresent(this::showHelpTipsEntry);
    }

    @Override
    public void hideSoftInput() {
        view.hideSoftInput();
    }

    @Override
    public void voiceStateChanged(int voiceState) {
        view.voiceStateChanged(voiceState);
    }

    /**
     * Builds a RobotMsgCard under template id 2. Because findExistingEntry never merges id 2, each
     * call adds another offline message.
     */
    public void showOfflineTip() {
        VaLog.d(TAG, "showOffLineTip");
        Context context = AppConfig.getAppContext();
        String networkTip = context.getString(R.string.network_route_outline);
        DisplayCardPayload payload = DisplayCardBuilder.builder()
                .setTemplateName("RobotMsgCard")
                .setTemplateText(networkTip)
                .build();
        ViewEntry newViewEntry =
                new ViewEntry(2, "RobotMsgCard");
        newViewEntry.setCard(payload.getCard());
        processDialogItemAddEvent(newViewEntry);
    }

    /**
     * Returns true only when the help card is not needed, after the touch listener is set. When
     * the last real item is already the skill-center card (type 58), only the listener is set.
     * With isSetMargin, having no network or a compatible-language value of 1 shows the offline
     * tip instead. isFirstShow is only logged.
     */
    public boolean showHelpEntry(boolean isSetMargin, boolean isFirstShow, boolean isTouchHelp) {
        if (isLastItemOfType(58)) {
            VaLog.debug(TAG, "showHelpEntry already have skill center card");
            view.setOnVaTouchListener();
            return false;
        }
        final Context context = AppConfig.getAppContext();
        if (isSetMargin) {
            if (!NetworkUtil.isNetworkAvailable(context)
                    || ZiriUtil.getCompatibleLanguage() == 1) {
                VaLog.d(TAG, "not show help when no network!");
                showOfflineTip();
                return false;
            }
        } else {
            VaLog.d(TAG, "default show help tips");
        }
        boolean isHelpCardNeedShown = HelpCardManager.shouldShowHelpCard();
        VaLog.d(TAG, "onlyTip = {}, isHelpCardNeedShown = {}",
                isFirstShow, !isHelpCardNeedShown);
        if (!isHelpCardNeedShown) {
            applyTouchListener(isTouchHelp);
            return true;
        }
        return false;
    }

    @Override
    public void setCurrentHwBusinessViewEntry(HwBusinessViewEntry hwBusinessEntry) {
        this.hwBusinessEntry = hwBusinessEntry;
    }

    @Override
    public void showHelpTips(boolean isTouchHelp) {
        // The result is ignored. firstShow is reset afterwards, so the next added entry is laid
        // out as a first show.
        showHelpEntry(true, false, isTouchHelp);
        firstShow = true;
        VaLog.debug(TAG, "showHelpTips isFirstShow = {}", true);
    }

    @Override
    public void showSkillEntry() {
        // Asks for skill cards with type 5 and does not require the list to be blank.
        showSkillCenterCard(5, false);
    }

    @Override
    public int getEditVisible() {
        return view.getEditVisible();
    }

    @Override
    public void setUserSpeakFlag(int flag) {
        this.userSpeakFlag = flag;
    }

    @Override
    public int getUserSpeakFlag() {
        return this.userSpeakFlag;
    }

    @Override
    public boolean checkNeedConfirm() {
        return false;
    }

    @Override
    public boolean checkNeedAppConfirm() {
        // True when any entry of view type 13 is present in the list.
        if (!isTypeThirteenAbsent()) {
            emptyHook();
            return true;
        }
        return false;
    }

    @Override
    public HwBusinessViewEntry getCurrentHwBusinessViewEntry() {
        return hwBusinessEntry;
    }

    public final void emptyHook() {
    }

    /**
     * Scans the whole list; an empty list counts as absent and returns true.
     */
    public final boolean isTypeThirteenAbsent() {
        for (ViewEntry entry : view.getViewEntryItems()) {
            if (entry.getViewType() == 13) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every list entry whose "target" value equals the new card's gets its template data and
     * attributes replaced in place. Nothing happens when the target is empty or the card is null;
     * otherwise the whole adapter is refreshed once after the loop.
     */
    public final void updateMatchingCardData(final ViewEntry viewEntry) {
        final String pkgName = viewEntry.getTemplateData().getValue("target");
        final UiConversationCard newCard = viewEntry.getCard();
        if (TextUtils.isEmpty(pkgName) || newCard == null) {
            return;
        }
        List<ViewEntry> list = view.getViewEntryItems();
        for (int index = 0; index < list.size(); index++) {
            final String oldPkgName = list.get(index).getTemplateData().getValue("target");
            if (pkgName.equals(oldPkgName)) {
                final UiConversationCard oldCard = list.get(index).getCard();
                oldCard.setTemplateData(newCard.getTemplateData());
                oldCard.setTemplateAttrs(newCard.getTemplateAttrs());
            }
        }
        view.getIaListAdapter().notifyDataSetChanged();
    }

    /**
     * Blank means null, empty, a single type-0 entry, or exactly two entries where the first is
     * type 60 and the last is type 0.
     */
    public final boolean isListBlank() {
        List<ViewEntry> entryItems = view.getViewEntryItems();
        if (entryItems == null) {
            return true;
        }
        int viewEntryItemSize = entryItems.size();
        if (viewEntryItemSize == 0) {
            return true;
        } else if (entryItems.size() == 1
                && entryItems.get(viewEntryItemSize - 1).getViewType() == 0) {
            return true;
        } else {
            return entryItems.size() == 2
                    && entryItems.get(0).getViewType() == 60
                    && entryItems.get(viewEntryItemSize - 1).getViewType() == 0;
        }
    }

    /**
     * Trailing null and type-0 entries are skipped, so the check applies to the last real item.
     * For [58, 0, 0] and type 58 the result is true; a list holding only type-0 entries gives
     * false.
     */
    public final boolean isLastItemOfType(int type) {
        List<ViewEntry> list = view.getViewEntryItems();
        if (list == null || list.isEmpty()) {
            return false;
        }
        int lastPosition = list.size() - 1;
        for (int i = lastPosition; i >= 0; i--) {
            final ViewEntry viewEntry = list.get(i);
            if (viewEntry != null && viewEntry.getViewType() != 0) {
                VaLog.debug(TAG, "hasLastItemByType={}", viewEntry.getViewType());
                return viewEntry.getViewType() == type;
            }
        }
        return false;
    }

    public final void removeIaListEntries(final ViewEntry viewEntry) {
        // Only new entries of view type 32 or 1 clear the special entries flagged by
        // IaListConstants.
        if (viewEntry.getViewType() == 32 || viewEntry.getViewType() == 1) {
            int size = view.getViewEntryItems().size();
            List<ViewEntry> removeList = new ArrayList<>(size);
            for (ViewEntry entry : view.getViewEntryItems()) {
                if (IaListConstants.isSpecialEntry(entry)) {
                    removeList.add(entry);
                }
            }
            // Items are removed from the list before being destroyed, and the adapter is refreshed
            // once for the whole batch.
            if (removeList.size() > 0) {
                for (ViewEntry viewEntry1 : removeList) {
                    view.getViewEntryItems().remove(viewEntry1);
                    viewEntry1.destroy();
                }
                view.getIaListAdapter().refreshList();
            }
        }
    }

    public final void removeBusinessEntry(final ViewEntry viewEntry) {
        // Acts only when a business entry is set and reports itself not stable, and the incoming
        // entry has view type 1 or 2.
        boolean isBusinessFinished = hwBusinessEntry != null && !hwBusinessEntry.isStable();
        if ((viewEntry.getViewType() == 1
                || viewEntry.getViewType() == 2) && isBusinessFinished) {
            // The iterator lets the match be removed during the scan. The break stops after the
            // first match, so at most one item goes per call.
            for (Iterator<ViewEntry> iterator = view.getViewEntryItems().iterator(); iterator.hasNext();) {
                final ViewEntry item = iterator.next();
                if (item == null) {
                    continue;
                }
                final int viewType = item.getViewType();
                if (viewType == hwBusinessEntry.getViewType()) {
                    item.destroy();
                    iterator.remove();
                    getVaListAdapter().refreshList();
                    VaLog.debug(TAG, "remove business entry,the view type ->{}", viewType);
                    break;
                }
            }
        }
    }

    /**
     * Matches are destroyed during the scan but removed from the list in one step afterward. The
     * adapter is not notified here. Returns true when anything was removed.
     */
    private boolean removeEntriesByType(final int[] types) {
        List<ViewEntry> viewEntryList = view.getViewEntryItems();
        if (viewEntryList == null || viewEntryList.isEmpty()) {
            return false;
        }
        List<ViewEntry> toRemoveList = new ArrayList<>();
        for (ViewEntry viewEntry : viewEntryList) {
            for (int type : types) {
                if (type == viewEntry.getViewType()) {
                    toRemoveList.add(viewEntry);
                    viewEntry.destroy();
                }
            }
        }
        if (!toRemoveList.isEmpty()) {
            viewEntryList.removeAll(toRemoveList);
            return true;
        }
        return false;
    }

    public final void applyTouchListener(boolean isTouchHelp) {
        view.setOnVaTouchListener();
    }

    public final void showHelpTipsEntry(HelpTipsEntry helpTipsEntry) {
        view.doShowChips(helpTipsEntry);
    }

    public void removeEntry(ViewEntry viewEntry) {
        // The adapter is refreshed even when the entry is null.
        if (viewEntry != null) {
            viewEntry.destroy();
            view.getViewEntryItems().remove(viewEntry);
        }
        view.getIaListAdapter().refreshList();
    }

    @Override
    public IaRecyclerViewAdapter getVaListAdapter() {
        return view.getIaListAdapter();
    }

    @Override
    public Activity getMainActivity() {
        return view.getMainActivity();
    }

    public final void showSkillCenterCard(int type, boolean isShowWhenListEmpty) {
        // Nothing is shown when the skill-center card is already the last real item, or when the
        // caller requires a blank list and the list is not blank.
        if (isLastItemOfType(58)) {
            VaLog.debug(TAG, "already have skill center card");
            return;
        }
        if (isShowWhenListEmpty && !isListBlank()) {
            VaLog.d(TAG, "showWhenListEmpty but list not empty");
            return;
        }
        // Any older type-58 cards are removed before the new one is built, so at most one remains
        // once it is added.
        removeEntriesByType(new int[] {58});
        List<SkillCenterCardInfo> cardInfoList = HelpCardManager.getInstance().getRandomCardInfos(type);
        SkillCenterRecommendCardViewEntry entry = new SkillCenterRecommendCardViewEntry(58, "SkillCenterRecommendCard");
        entry.setSkillList(cardInfoList);
        // Type 1 is appended, reported with event 65889, recorded, and the list is then cleared so
        // the next call starts empty.
        reportTypes.add(1);
        ReportUtils.reportCustom(65889, "type", reportTypes.toString());
        List<SkillCenterCardInfo> skills = entry.getSkillList();
        List<String> cards = new ArrayList<>();
        // Card descriptions are collected only when the skill list is non-null and non-empty;
        // otherwise an empty list is recorded.
        if (skills != null && !skills.isEmpty()) {
            skills.forEach(skillCenterCardInfo -> {
                addCardInfo(cards, skillCenterCardInfo);
            });
        }
        SkillCenterUtil.recordCardList(1, cards);
        SkillCenterUtil.reportSkillTypes(reportTypes);
        reportTypes.clear();
        VaLog.debug(TAG, "doShowSkillCenterCardViewEntry processDialogItemAddEvent");
        processDialogItemAddEvent(entry);
    }

    public static void addCardInfo(List<String> cards, SkillCenterCardInfo skillCenterCardInfo) {
        // Only the description of each card goes into the recorded list.
        cards.add(skillCenterCardInfo.getCardDescription());
    }
}
