/*
 * Builds the skill cards for the help card, picking a random set of distinct skills from the
 * skill-center data and one random skill type and example for each. A lazily created shared
 * instance loads the skill list once when it is built. Each call to getRandomCardInfos reloads
 * that list into the shared field before drawing from it. shouldShowHelpCard is a static check
 * that does not use the loaded data.
 */
package com.huawei.vassistant.platform.ui.help;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterMainInfo;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillTypeInfoBean;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.skilllist.SkillCenterCardInfo;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Help Card Manager
 *
 */
public class HelpCardManager {
    private static final String TAG = "HelpCardManager";

    /**
     * Shared mutable list: filled by the constructor and replaced again on each getRandomCardInfos
     * call, so callers see whichever load ran last.
     */
    public List<SkillCenterMainInfo> skillCenterInfos;

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    public static volatile HelpCardManager instance;

    public static boolean shouldShowHelpCard() {
        // With network available, the card is hidden unless the compatible language is 1
        if (NetworkUtil.isNetworkAvailable(AppConfig.getAppContext()) && ZiriUtil.getCompatibleLanguage() != 1) {
            // Only this case hides the card; with no network, or with language 1, the method falls
            // through to true.
            return false;
        }
        VaLog.d(TAG, "isHelpCardNeedShown no network");
        return true;
    }

    /**
     * get Instance
     *
     * @return HelpCardManager
     */
    public static HelpCardManager getInstance() {
        if (instance == null) {
            synchronized (HelpCardManager.class) {
                // Checked again under the lock so two threads that both saw null create only one
                // instance.
                if (instance == null) {
                    instance = new HelpCardManager();
                }
            }
        }
        return instance;
    }

    /**
     * Public, so code can still build extra instances beside the shared one; each one loads the
     * skill list at once.
     */
    public HelpCardManager() {
        loadSkillCenterInfos();
    }

    /**
     * get Random Skill Center Card Infos
     *
     * @param cardNumber card total number
     * @return card infos list
     */
    public List<SkillCenterCardInfo> getRandomCardInfos(int cardNumber) {
        List<String> skillNameList = SkillCenterUtil.getSkillNameList(VassistantConfig.getAppContext(), "");
        skillCenterInfos = SkillCenterUtil.getMainInfoList(AppConfig.getAppContext(), skillNameList);

        // Too few skills gives an empty list rather than a shorter one; a cardNumber of 0 passes
        // this check and also yields an empty list, while a negative one makes the HashSet
        // constructor throw.
        if (skillCenterInfos.size() < cardNumber) {
            VaLog.d(TAG, "help card map size illegal: {}", skillCenterInfos.size());
            return new ArrayList<>();
        }

        Set<SkillCenterMainInfo> selectedSkills = new HashSet<>(cardNumber);
        Random random = new SecureRandom();
        // Draws with replacement until the set holds cardNumber distinct skills; the loop ends
        // only if the list holds at least that many entries that differ by equals, not just that
        // many entries.
        while (selectedSkills.size() < cardNumber) {
            int index = random.nextInt(skillCenterInfos.size());
            selectedSkills.add(skillCenterInfos.get(index));
        }

        // HashSet iteration order is unspecified, so the cards come out in no fixed order, not in
        // draw order.
        List<SkillCenterCardInfo> skillCardInfos = new ArrayList<>(selectedSkills.size());
        for (SkillCenterMainInfo skill : selectedSkills) {
            // nextInt throws on a bound of 0, so every selected skill needs a non-empty type list
            // and every chosen type a non-empty app skill list.
            int typeIndex = random.nextInt(skill.getSkillTypeInfoList().size());
            SkillTypeInfoBean type = skill.getSkillTypeInfoList().get(typeIndex);
            SkillCenterCardInfo cardInfo = new SkillCenterCardInfo();
            cardInfo.setCardTitle(type.getSkillTypeStr());
            cardInfo.setCardType(type.getImageId());
            cardInfo.setCardIcon(type.getAppTitle());
            int appIndex = random.nextInt(type.getAppSkillInfoList().size());
            cardInfo.setCardDescription(type.getAppSkillInfoList().get(appIndex));
            skillCardInfos.add(cardInfo);
        }
        VaLog.d(TAG, "[getRandomSkillCenterCardInfos] skillCardInfos.size: {}", skillCardInfos.size());
        return skillCardInfos;
    }

    /**
     * Final, so the constructor's call to it cannot reach a subclass override before that subclass
     * has finished initialising.
     */
    public final void loadSkillCenterInfos() {
        List<String> skillNameList = SkillCenterUtil.getSkillNameList(VassistantConfig.getAppContext(), "");
        skillCenterInfos = SkillCenterUtil.getMainInfoList(VassistantConfig.getAppContext(), skillNameList);
    }
}
