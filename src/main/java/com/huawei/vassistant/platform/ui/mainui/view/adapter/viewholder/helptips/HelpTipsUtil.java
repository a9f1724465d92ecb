/*
 * Builds the list of up to three suggestion chips for a help-tips entry by merging cloud chips,
 * local chips and an intention chip. compositeData is the entry point and runs the steps in a
 * fixed order. Outside the cust version, the privacy guide set can replace everything. Otherwise
 * cloud replace chips fill slots for keys "1" to "3", boot power chips go in after the first chip,
 * an intention chip is placed near the head, and one cloud top chip is pushed to the front. Each
 * step reads the entry's current list, rearranges it, trims the tail and writes it back, so later
 * steps win when space runs out.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.TelephoneUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.phonebase.bean.common.LocalChipsView;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ChipsUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class HelpTipsUtil extends BaseHelpTipsUtil {
    private static final String TAG = "HelpTipsUtil";

    /**
     * Most steps trim the shown list to this many chips by dropping from the tail; the cloud
     * positions are also looked up as keys "1" up to this value.
     */
    private static final int MAX_SHOW_COUNT = 3;

    /**
     * Map key, looked up as the string "11", of the list that can carry the intention chip.
     */
    private static final int INTENTION_KEY = 11;

    /**
     * Puts the replace chip of each cloud position ("1" to "3") into the shown chips.
     *
     * @param helpTipsEntry viewEntry
     * @param operateChipsMap operateChipsMap
     */
    public static void compositeCloudData(HelpTipsEntry helpTipsEntry,
        Map<String, List<OperateChips>> operateChipsMap) {
        VaLog.d(TAG, "compositeCloudData");
        // A null or empty map leaves the entry exactly as it was, even when it has no list yet.
        if (operateChipsMap == null || operateChipsMap.isEmpty()) {
            VaLog.d(TAG, "operateChipsMap is null");
            return;
        }
        List<OperateChips> needShowString = helpTipsEntry.getNeedShowString();
        if (needShowString == null) {
            needShowString = new ArrayList<>();
        }
        // Slot index takes map key index+1, so key "1" fills slot 0. Slots shift when the list is
        // short: with an empty list and only key "2" present, its chip is appended and lands at
        // slot 0, not 1.
        for (int index = 0; index < MAX_SHOW_COUNT; index++) {
            String key = String.valueOf(index + 1);
            List<OperateChips> operateChipsList = operateChipsMap.get(key);
            if (operateChipsList == null || operateChipsList.isEmpty()) {
                VaLog.d(TAG, "operateChipsList is null, key : {}", key);
                continue;
            }
            Optional<OperateChips> replaceChips = BaseHelpTipsUtil.getReplaceChips(operateChipsList);
            if (!replaceChips.isPresent()) {
                VaLog.d(TAG, "replaceChips is null");
                continue;
            }
            OperateChips chips = replaceChips.get();
            // an ad chip takes over the text and types of the chip it replaces
            if (!TextUtils.isEmpty(chips.getAdResponse()) && index > 0 && index < needShowString.size()) {
                chips.setContent(needShowString.get(index).getContent());
                chips.setCommercialType(needShowString.get(index).getCommercialType());
                chips.setCommandType(needShowString.get(index).getCommandType());
            }
            // A one-chip list with a chip for key "2" grows to two chips here, while a three-chip
            // list just has that slot overwritten.
            setOrAppendChip(needShowString, index, chips);
            int size = needShowString.size();
            // Trimming happens only for keys that produced a replace chip, and drops one chip from
            // the tail each time.
            if (size > MAX_SHOW_COUNT) {
                needShowString.remove(size - 1);
            }
        }
        helpTipsEntry.setNeedShowString(needShowString);
    }

    /**
     * intentions data composition
     *
     * @param helpTipsEntry viewEntry
     * @param operateChipsMap operateChipsMap
     */
    public static void compositeIntentionsData(HelpTipsEntry helpTipsEntry,
        Map<String, List<OperateChips>> operateChipsMap) {
        // Only the head chip of the key "11" list is used, and nothing changes unless its type is
        // "CvIntention".
        List<OperateChips> intentionChips = operateChipsMap.get(String.valueOf(INTENTION_KEY));
        if (intentionChips == null || intentionChips.isEmpty()
            || !"CvIntention".equals(intentionChips.get(0).getType())) {
            return;
        }
        List<OperateChips> needShowString = helpTipsEntry.getNeedShowString();
        // An empty list is left alone, so the intention chip is never shown by itself.
        if (needShowString == null || needShowString.isEmpty()) {
            VaLog.warn(TAG, "chipsList is null");
            return;
        }
        // Editing happens on a LinkedList copy so head and tail are cheap to change; the result is
        // copied back into the entry's list below.
        LinkedList<OperateChips> chipsList = new LinkedList<>(needShowString);
        OperateChips firstChip = chipsList.getFirst();
        // A chip counts as top when its getTop value is the string "1".
        boolean isFirstTop = TextUtils.equals(firstChip.getTop(), "1");
        // With a single chip, the intention chip goes after a top chip and before any other chip,
        // giving [top, intention] or [intention, chip]. Two chips stay within the cap, so no trim
        // is needed.
        if (needShowString.size() <= 1) {
            if (isFirstTop) {
                chipsList.addLast(intentionChips.get(0));
            } else {
                chipsList.addFirst(intentionChips.get(0));
            }
        } else {
            // a top chip keeps the first place, the intention chip goes right after it
            if (isFirstTop) {
                chipsList.removeFirst();
            }
            chipsList.addFirst(intentionChips.get(0));
            if (isFirstTop) {
                chipsList.addFirst(firstChip);
            }
            // Example: [T(top), B, C] becomes [T, I, B, C] and is trimmed to [T, I, B], while [A,
            // B, C] becomes [I, A, B].
            while (chipsList.size() > MAX_SHOW_COUNT) {
                chipsList.removeLast();
            }
        }
        // Refilling keeps the same list object the entry returned, which is then set on the entry
        // again.
        needShowString.clear();
        needShowString.addAll(chipsList);
        helpTipsEntry.setNeedShowString(needShowString);
    }

    /**
     * composes the local and cloud chips to show
     *
     * @param helpTipsEntry viewEntry
     * @param operateChipsMap operateChipsMap
     */
    public static void compositeData(HelpTipsEntry helpTipsEntry,
        Map<String, List<OperateChips>> operateChipsMap) {
        // In vision mode (a restricted session) nothing is added unless this is the cust version.
        if (VoiceSession.isVisionMode() && !FeatureCustUtil.isCustVersion) {
            return;
        }
        boolean isCustVersion = FeatureCustUtil.isCustVersion;
        // When the privacy guide chips are set, the whole composition ends, so no cloud, power,
        // intention or top chip is added to them. The cust version never takes this path.
        if (!isCustVersion && doCustomLocalChips(helpTipsEntry)) {
            return;
        }
        // Order matters: each later step inserts at or near the head and trims the tail. This
        // means the top cloud chip, added last, outranks everything before it when the list is
        // full.
        compositeCloudData(helpTipsEntry, operateChipsMap);
        if (!isCustVersion) {
            compositeLocalPriorData(helpTipsEntry);
        }
        compositeIntentionsData(helpTipsEntry, operateChipsMap);
        compositeTopCloudChip(helpTipsEntry, operateChipsMap);
    }

    /**
     * dynamic chip sub data composition
     *
     * @param helpTipsEntry viewEntry
     */
    public static void compositeLocalPriorData(HelpTipsEntry helpTipsEntry) {
        List<OperateChips> needShowString = helpTipsEntry.getNeedShowString();
        // A missing list returns before the boot flag is read, so the power chips stay pending for
        // a later call.
        if (needShowString == null) {
            return;
        }
        // The power chips show once after each boot (the flag BootCompletedReceiver sets), while the
        // power key starts the assistant instead of offering shutdown.
        if (ChipsUtil.isBootEvent() && PowerKeyUtils.isPowerKeyInvoked()) {
            ChipsUtil.setBootEvent(false);
            VaLog.d(TAG, "compositeLocalPriorData");
            OperateChips shutdownChip = createShutdownChip();
            OperateChips rebootChip = createRebootChip();
            // [] gives [shutdown, reboot] and [A] gives [A, shutdown, reboot]. With [A, B, C],
            // shutdown and then reboot are each inserted at slot 1, giving [A, reboot, shutdown,
            // B, C], which the limit below cuts to [A, reboot, shutdown].
            if (needShowString.size() <= 1) {
                needShowString.add(shutdownChip);
                needShowString.add(rebootChip);
            } else {
                needShowString.add(1, shutdownChip);
                needShowString.add(1, rebootChip);
            }
            // The stream collects into a new list, so the entry receives a different object from
            // the one edited above.
            helpTipsEntry.setNeedShowString(
                needShowString.stream().limit(MAX_SHOW_COUNT).collect(Collectors.toList()));
        }
    }

    /**
     * puts the first top chip of the cloud positions ("1" to "3") at the head of the shown chips
     *
     * @param helpTipsEntry viewEntry
     * @param operateChipsMap operateChipsMap
     */
    public static void compositeTopCloudChip(HelpTipsEntry helpTipsEntry,
        Map<String, List<OperateChips>> operateChipsMap) {
        VaLog.d(TAG, "compositeTopCloudChip");
        if (operateChipsMap == null || operateChipsMap.isEmpty()) {
            VaLog.d(TAG, "operateChipsMap is null");
            return;
        }
        List<OperateChips> needShowString = helpTipsEntry.getNeedShowString();
        if (needShowString == null) {
            needShowString = new ArrayList<>();
        }
        LinkedList<OperateChips> chipsList = new LinkedList<>(needShowString);
        // Keys are scanned in order "1" to "3". The method returns after the first key that yields
        // a top chip, so at most one top chip is added per call.
        for (int index = 0; index < MAX_SHOW_COUNT; index++) {
            String key = String.valueOf(index + 1);
            List<OperateChips> operateChipsList = operateChipsMap.get(key);
            if (operateChipsList == null || operateChipsList.isEmpty()) {
                VaLog.d(TAG, "operateChipsList is null, key : {}", key);
                continue;
            }
            Optional<OperateChips> topChip = BaseHelpTipsUtil.getTopChip(operateChipsList);
            if (!topChip.isPresent()) {
                VaLog.d(TAG, "topChip is null");
                continue;
            }
            VaLog.verbose(TAG, "index: {}, topChips: {}", index, topChip.get().getContent());
            OperateChips chips = topChip.get();
            if (!TextUtils.isEmpty(chips.getAdResponse()) && index > 0 && index < needShowString.size()) {
                chips.setContent(needShowString.get(index).getContent());
                chips.setCommercialType(needShowString.get(index).getCommercialType());
                chips.setCommandType(needShowString.get(index).getCommandType());
            }
            // Example: with [A, B, C] and a top chip T under key "2", the list becomes [T, A, B,
            // C] and is trimmed to [T, A, B].
            chipsList.addFirst(chips);
            while (chipsList.size() > MAX_SHOW_COUNT) {
                chipsList.removeLast();
            }
            // chipsList was copied before this clear, so emptying the entry's list does not lose
            // the chips being written back.
            needShowString.clear();
            needShowString.addAll(chipsList);
            helpTipsEntry.setNeedShowString(needShowString);
            return;
        }
    }

    /**
     * shows the local guide chips while in the privacy first agree state
     *
     * @param helpTipsEntry viewEntry
     * @return true if the local chips were set
     */
    public static boolean doCustomLocalChips(HelpTipsEntry helpTipsEntry) {
        // Devices without voice or SMS never get the guide set, and the false result lets
        // compositeData go on to the normal chips.
        if (TelephoneUtil.isNotVoiceNorSmsCapable()) {
            VaLog.warn(TAG, "wifi only not doCustomLocalChips");
            return false;
        }
        int agreeCount = ChipsUtil.getAgreePrivacyChipsCount();
        VaLog.d(TAG, "compositeLocalPriorData PrivacyFirstAgreeState count:{}", agreeCount);
        // The counter is raised on every call that sets the guide chips, before the list is
        // replaced.
        if (PrivacyHelper.isPrivacyAgreed() && ChipsUtil.shouldShowAgreePrivacyChips()) {
            ChipsUtil.setAgreePrivacyChipsCount(agreeCount + 1);
            VaLog.d(TAG, "compositeLocalPriorData PrivacyFirstAgreeState");
            OperateChips guideChip = createLocalPriorChip(R.string.content_guide);
            OperateChips wechatChip = createLocalPriorChip(R.string.open_wechat);
            OperateChips callChip = createLocalPriorChip(R.string.call_phones);
            // The list is replaced, not merged, by three local prior chips in the fixed order
            // content_guide, open_wechat, call_phones. Any chips already in the entry are dropped.
            List<OperateChips> localChips = new ArrayList<>();
            localChips.add(guideChip);
            localChips.add(wechatChip);
            localChips.add(callChip);
            helpTipsEntry.setNeedShowString(localChips);
            return true;
        }
        return false;
    }

    /**
     * local prior chip with the given text
     *
     * @param resId string resource id
     * @return local prior chip
     */
    public static OperateChips createLocalPriorChip(int resId) {
        // The text is resolved from the application context when the chip is created. The local
        // prior flag is what isContainLocalPriorChip looks for.
        OperateChips chips = new OperateChips();
        chips.setContent(AppConfig.getAppContext().getString(resId));
        chips.setLocalPriorChips(true);
        return chips;
    }

    /**
     * air reboot chip
     *
     * @return air reboot chip
     */
    public static OperateChips createRebootChip() {
        OperateChips confirmReboot = new OperateChips();
        confirmReboot.setContent(AppConfig.getAppContext().getString(R.string.confirm_reboot));
        // The view carries separate dark and light theme icons; the shutdown chip below is built
        // the same way with its own text and icons.
        LocalChipsView rebootView = new LocalChipsView();
        rebootView.setDarkResourceId(R.drawable.ic_img_voice_assistant_home_page_reboot_dark);
        rebootView.setResourceId(R.drawable.ic_img_voice_assistant_home_page_reboot_light);
        confirmReboot.setView(rebootView);
        confirmReboot.setLocalPriorChips(true);
        return confirmReboot;
    }

    /**
     * air shutdown chip
     *
     * @return air shutdown chip
     */
    public static OperateChips createShutdownChip() {
        OperateChips confirmShutDown = new OperateChips();
        confirmShutDown.setContent(AppConfig.getAppContext().getString(R.string.confirm_shutdown));
        LocalChipsView shutdownView = new LocalChipsView();
        shutdownView.setDarkResourceId(R.drawable.ic_img_voice_assistant_home_page_shutdown_dark);
        shutdownView.setResourceId(R.drawable.ic_img_voice_assistant_home_page_shutdown_light);
        confirmShutDown.setView(shutdownView);
        confirmShutDown.setLocalPriorChips(true);
        return confirmShutDown;
    }

    /**
     * check contain local chip
     *
     * @param helpTipsEntry helpTipsEntry
     * @return true if a local prior chip is shown
     */
    public static boolean isContainLocalPriorChip(HelpTipsEntry helpTipsEntry) {
        // Returns true at the first chip flagged local prior, and false only after scanning every
        // chip.
        for (OperateChips chips : helpTipsEntry.getNeedShowString()) {
            if (chips.isLocalPriorChips()) {
                return true;
            }
        }
        return false;
    }

    /**
     * check whether the shown chips contain a cloud chip or a local prior chip
     *
     * @param helpTipsEntry helpTipsEntry
     * @param operateChipsMap operateChipsMap
     * @return true or false
     */
    public static boolean isContainCloudOrLocalChip(HelpTipsEntry helpTipsEntry,
        Map<String, List<OperateChips>> operateChipsMap) {
        if (CollectionUtil.isEmptyMap(operateChipsMap)
            || CollectionUtil.isEmptyList(helpTipsEntry.getNeedShowString())) {
            return false;
        }
        List<OperateChips> needShowString = helpTipsEntry.getNeedShowString();
        // Every map list is scanned, the intention key included. A match uses List.contains, so it
        // follows OperateChips.equals.
        for (Map.Entry<String, List<OperateChips>> chipsEntry : operateChipsMap.entrySet()) {
            for (OperateChips chips : chipsEntry.getValue()) {
                if (needShowString.contains(chips)) {
                    return true;
                }
            }
        }
        // With no cloud chip shown, the result falls back to whether a local prior chip is shown.
        // An empty map or empty list has already returned false above, without this check.
        return isContainLocalPriorChip(helpTipsEntry);
    }

    /**
     * set need to show string
     *
     * @param chipsList chipsList
     * @param index index
     * @param lastChip lastChip
     * @param <T> T
     */
    public static <T> void setOrAppendChip(List<T> chipsList, int index, T lastChip) {
        if (chipsList == null) {
            return;
        }
        // A null list is ignored. An out-of-range index, whether negative or at or past the size,
        // appends instead: for a two-chip list, index 2 and index 5 both add the chip at slot 2.
        if (index >= 0 && index < chipsList.size()) {
            chipsList.set(index, lastChip);
        } else {
            chipsList.add(lastChip);
        }
    }
}
