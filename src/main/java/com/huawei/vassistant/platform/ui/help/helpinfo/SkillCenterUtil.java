/*
 * Builds skill-center data from Android resources named after skill command strings, and filters
 * out skills the device cannot run. getMainInfoList walks the category commands, maps each one to
 * a SkillType and calls getSkillTypeInfoList. That method reads the '<command>_skill' string array
 * and, for each skill, resolves images, a title and example sentences through resource-name
 * suffixes ('_48', '_24', '_title', '_example'). Filtering depends on SIM support, the content
 * sensor app, timer support, ROM version and manufacturer. Report data builds up in the shared
 * static reportParams map through recordCardList and is sent and cleared by reportSkillTypes, so
 * card lists must be recorded before that call.
 */
package com.huawei.vassistant.platform.ui.help.helpinfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.widget.TextView;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.call.TelephoneService;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.help.SkillCenterInterface;
import com.huawei.vassistant.service.util.AlarmUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class SkillCenterUtil {
    private static final String TAG = "SkillCenterUtil";

    private static final int INTEGER_TEN = 10;

    /**
     * 技能页上报参数，key为卡片或类型标识，value为对应列表的字符串形式
     */
    public static Map<String, String> reportParams = new ArrayMap<>(INTEGER_TEN);

    /**
     * 记录展示的卡片列表，用于上报
     *
     * @param pageCode 页面编码
     * @param cardList 卡片列表
     */
    public static void recordCardList(int pageCode, List<String> cardList) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("card");
        // Page code 2 maps to the key card1, and any other code maps to card2.
        if (pageCode == 2) {
            stringBuilder.append("1");
        } else {
            stringBuilder.append("2");
        }
        String cardKey = stringBuilder.toString();
        // A card2 record is stored under card1 while card1 is still absent, so the first list
        // recorded into an empty map always lands under card1. For example, recording page 5 and
        // then page 2 first puts page 5's list under card1, and page 2's list then overwrites
        // card1.
        if ("card2".equals(cardKey) && !reportParams.containsKey("card1")) {
            // String.valueOf stores the list's toString form, or the text "null" when the list is
            // null.
            reportParams.put("card1", String.valueOf(cardList));
        } else {
            reportParams.put(cardKey, String.valueOf(cardList));
        }
    }

    /**
     * filter version skill param list by version
     */
    public static void filterVersionedSkills(long currentVersionCode, List<String> paramList) {
        // Entries take the form 'text#minVersion'. An entry is rewritten in place to 'text' when
        // currentVersionCode is at least minVersion, and is collected for removal when the version
        // is lower. For example, with version 100, 'a#90' becomes 'a' and 'b#120' is removed.
        List<String> skillRemoveParam = new ArrayList<>();
        if (paramList != null && paramList.size() != 0) {
            for (int i = 0; i < paramList.size(); i++) {
                String recognitionParam = paramList.get(i);
                if (TextUtils.isEmpty(recognitionParam)) {
                    VaLog.d(TAG, "skillInfo is null");
                    continue;
                }
                int splitIndex = recognitionParam.indexOf("#");
                // Requires the '#' to come after the first character and before the last, so
                // entries such as '#5' and 'a#' are left unchanged.
                if (splitIndex <= 0 || splitIndex >= recognitionParam.length() - 1) {
                    VaLog.d(TAG, "splitIndex is invalid");
                    continue;
                }
                // Takes everything after the first '#'; if that text contains another '#', parsing
                // fails and the entry is kept as it is.
                String strPartVersion = recognitionParam.substring(splitIndex + 1);
                VaLog.logFormat(TAG, "strPartVersion: {}", strPartVersion);
                try {
                    Long partVersion = Long.valueOf(strPartVersion);
                    if (currentVersionCode < partVersion) {
                        VaLog.d(TAG, "currentVersion < partVersion");
                        skillRemoveParam.add(recognitionParam);
                        continue;
                    }
                } catch (NumberFormatException localException) {
                    VaLog.i(TAG, "NumberFormatException");
                    continue;
                }
                String versionSkillInfo = recognitionParam.substring(0, splitIndex);
                if (TextUtils.isEmpty(versionSkillInfo)) {
                    VaLog.d(TAG, "versionSkillInfo is null");
                } else {
                    paramList.set(i, versionSkillInfo);
                }
            }
            // Removal waits until the loop ends so the indices used by set stay valid; removeAll
            // drops every equal entry, duplicates included.
            if (skillRemoveParam.size() > 0) {
                paramList.removeAll(skillRemoveParam);
            }
        }
    }

    /**
     * getHelpBigImageId
     *
     * @param context context
     * @param command command
     * @return BigImageId
     */
    public static int getBigImageId(Context context, String command) {
        // Honor-brand devices use an '_honor' drawable variant for three commands. For example,
        // 'skill_memory' resolves to 'skill_memory_48_honor' there and to 'skill_memory_48'
        // elsewhere. getIdentifier returns 0 when no resource has that name.
        if (isHonorImageSkill(command)) {
            return context.getResources()
                    .getIdentifier(command + "_48_honor", "drawable", context.getPackageName());
        } else {
            VaLog.logFormat(TAG, "getHelpBigImageId command: {}", command);
            return context.getResources()
                    .getIdentifier(command + "_48", "drawable", context.getPackageName());
        }
    }

    /**
     * getHelpMainInfoList
     *
     * @param context context
     * @param skillTypes skillTypes 技能种类
     * @return getHelpMainInfoList
     */
    public static List<SkillCenterMainInfo> getMainInfoList(Context context, List<String> skillTypes) {
        List<SkillCenterMainInfo> helpMainInfoList = new ArrayList<>(0);
        // SIM support is read once before the loop, even when context or the list is empty.
        boolean isSupportSimCard = VoiceRouter.getService(TelephoneService.class).isSupportSimCard();
        if (context != null && skillTypes != null && skillTypes.size() != 0) {
            for (String command : skillTypes) {
                // Skips empty commands, and skips 'social_type' on devices without SIM support;
                // multi-click is passed as false, so it never keeps such an entry.
                if (command == null || "".equals(command) || isSocialTypeUnsupported(isSupportSimCard, false,
                        command)) {
                    VaLog.logFormat(TAG, "Not support multi click, skip {}", command);
                    continue;
                }
                // Commands that SkillType does not recognise are dropped without a log.
                Optional<SkillCenterInterface.SkillType> type = getSkillType(command);
                if (!type.isPresent()) {
                    continue;
                }
                SkillCenterMainInfo helpMainInfo = new SkillCenterMainInfo(type.get());
                helpMainInfo.setTypeStr(command);
                // context.getString throws Resources.NotFoundException if no '<command>_title'
                // string exists, because the resolved id is then 0.
                String head = context.getString(getSkillTitleId(context, command));
                if (head != null) {
                    helpMainInfo.setTypeTitle(head);
                }
                helpMainInfo.setSkillTypeInfoList(getSkillTypeInfoList(context, command));
                helpMainInfoList.add(helpMainInfo);
            }
            VaLog.logFormat(TAG, "getHelpMainInfoList size= {}", helpMainInfoList.size());
        }
        return helpMainInfoList;
    }

    /**
     * getHelpSkillTextId
     *
     * @param context context
     * @param command command
     * @return SkillTextId
     */
    public static int getSkillTitleId(Context context, String command) {
        // Resolves the string resource '<command>_title', falling back to a string named 'error'
        // when the command is null or empty.
        if (command != null && !"".equals(command)) {
            VaLog.logFormat(TAG, "getHelpSkillTextId command: {}", command);
            return context.getResources()
                    .getIdentifier(command + "_title", "string", context.getPackageName());
        } else {
            return context.getResources()
                    .getIdentifier("error", "string", context.getPackageName());
        }
    }

    /**
     * getHelpSmallImageId
     *
     * @param context context
     * @param command command
     * @return SmallImageId
     */
    public static int getSmallImageId(Context context, String command) {
        // Resolves the drawable '<command>_24', falling back to 'icon_voice' when the command is
        // null or empty.
        if (command != null && !"".equals(command)) {
            VaLog.logFormat(TAG, "getHelpSmallImageId command: {}", command);
            return context.getResources()
                    .getIdentifier(command + "_24", "drawable", context.getPackageName());
        } else {
            return context.getResources()
                    .getIdentifier("icon_voice", "drawable", context.getPackageName());
        }
    }

    /**
     * getSkillTypeInfoList
     *
     * @param context context
     * @param command command
     * @return List<SkillTypeInfoBean>
     */
    public static List<SkillTypeInfoBean> getSkillTypeInfoList(Context context, String command) {
        List<SkillTypeInfoBean> helpInfoList = new ArrayList<>(0);
        // Reads the '<command>_skill' array, which lists the skill commands in this category.
        List<String> typeInfoList = getSkillInfoList(context, command);
        if (typeInfoList != null && typeInfoList.size() != 0) {
            // Device capabilities are read once per call and reused for every skill in the loop.
            boolean supportContentSensor = AppUtil.isContentSensorInstalled();
            boolean isSupportSimCard = VoiceRouter.getService(TelephoneService.class).isSupportSimCard();
            for (String skillTypeStr : typeInfoList) {
                // Skills listed in the 'click_skill' array need the content sensor app; the array
                // is re-read on each iteration.
                List<String> appSkillList = getSkillInfoList(context, "click");
                if (skillTypeStr != null && !"".equals(skillTypeStr)) {
                    if ("skill_timer".equalsIgnoreCase(skillTypeStr) && !AlarmUtil.isTimerSupported()) {
                        VaLog.d(TAG, "timer not support, skip");
                        continue;
                    }
                    if (shouldSkipSkill(isSupportSimCard, supportContentSensor, skillTypeStr, appSkillList)) {
                        continue;
                    }
                    SkillTypeInfoBean helpInfo = new SkillTypeInfoBean();
                    helpInfo.setImageId(getBigImageId(context, skillTypeStr));
                    helpInfo.setSmallImageId(getSmallImageId(context, skillTypeStr));
                    String skill = context.getString(getSkillTitleId(context, skillTypeStr));
                    if (skill != null) {
                        // Skills are matched by their resolved title text. The AI subtitle skill
                        // is hidden when RomVersionUtil.isEmuiSdkAtLeast25 is false, and the
                        // reader skill is hidden on Honor-manufactured devices.
                        if (!RomVersionUtil.isEmuiSdkAtLeast25() && TextUtils.equals(skill,
                                AppConfig.getAppContext().getResources().getString(R.string.ai_subtitle_help_title))) {
                            VaLog.logFormat(TAG, "below 11.0 not support AI");
                            continue;
                        }
                        if (PropertyUtil.isHonorManufacturer() && TextUtils.equals(skill,
                                AppConfig.getAppContext().getResources().getString(R.string.reader_help_title))) {
                            VaLog.logFormat(TAG, "honor not support ai reader!");
                            continue;
                        }
                        helpInfo.setAppTitle(skill);
                    }
                    // Example sentences come from getAppSkillInfoList, which may trim or drop
                    // calendar examples depending on the calendar app's version.
                    List<String> appSkills = getAppSkillInfoList(context, skillTypeStr);
                    if (appSkills != null) {
                        helpInfo.setAppSkillInfoList(appSkills);
                    }
                    helpInfo.setSkillTypeStr(skillTypeStr);
                    helpInfoList.add(helpInfo);
                }
            }
        }
        return helpInfoList;
    }

    /**
     * 获取技能例句
     *
     * @param command 技能命令
     * @return 技能例句资源名
     */
    public static String getExampleName(String command) {
        String exampleName = command + "_example";
        // 'skill_clock' uses 'skill_clock_example_old' when the clock version is old; every other
        // command uses '<command>_example'.
        return "skill_clock".equalsIgnoreCase(command) && AlarmUtil.isOldClockVersion()
                ? "skill_clock_example_old" : exampleName;
    }

    /**
     * 获取技能例句列表
     *
     * @param context context
     * @param command command
     * @return List<String>
     */
    public static List<String> getAppSkillInfoList(Context context, String command) {
        String[] skillList = new String[0];
        // A null or empty command yields an empty fixed-size list.
        if (command == null || "".equals(command)) {
            return Arrays.asList(skillList);
        }
        VaLog.logFormat(TAG, "getSkillInfoList command: {}", command);
        skillList = context.getResources().getStringArray(context.getResources()
                .getIdentifier(getExampleName(command), "array", context.getPackageName()));
        // Copies into an ArrayList because filterVersionedSkills sets and removes entries, and the
        // fixed-size Arrays.asList view would reject removal.
        List<String> resultList = new ArrayList<>(Arrays.asList(skillList));
        if ("skill_calendar".equalsIgnoreCase(command)) {
            // Only calendar examples are filtered, against the installed version code of the
            // calendar package.
            filterVersionedSkills(PackageUtil.getVersionCode(PackageNameConst.CALENDAR_PACKAGE), resultList);
        }
        return resultList;
    }

    /**
     * getSkillInfoList
     *
     * @param context context
     * @param command command
     * @return List<String>
     */
    public static List<String> getSkillInfoList(Context context, String command) {
        String[] skillList = new String[0];
        // A null context or an empty command yields an empty list; otherwise a missing
        // '<command>_skill' array throws, because getIdentifier returns 0.
        if (context == null) {
            return Arrays.asList(skillList);
        }
        if (command == null || "".equals(command)) {
            return Arrays.asList(skillList);
        } else {
            VaLog.logFormat(TAG, "getSkillInfoList command: {}", command);
            skillList = context.getResources().getStringArray(context.getResources()
                    .getIdentifier(command + "_skill", "array", context.getPackageName()));
        }
        return Arrays.asList(skillList);
    }

    /**
     * getSkillNameList
     *
     * @param context context
     * @param command command
     * @return 技能名称列表
     */
    public static List<String> getSkillNameList(Context context, String command) {
        String[] skillList;
        // An empty command reads R.array.skill_type; any other command reads the array named
        // exactly by the command. Unlike getSkillInfoList, this method has no fallback for a null
        // context.
        if (command == null || "".equals(command)) {
            skillList = context.getResources().getStringArray(R.array.skill_type);
        } else {
            skillList = context.getResources().getStringArray(context.getResources()
                    .getIdentifier(command, "array", context.getPackageName()));
        }
        return Arrays.asList(skillList);
    }

    /**
     * 根据名称获取技能类型
     *
     * @param command string
     * @return SkillType
     */
    public static Optional<SkillCenterInterface.SkillType> getSkillType(String command) {
        // Null or empty commands give an empty Optional without asking SkillType.
        if (command != null && !"".equals(command)) {
            return SkillCenterInterface.SkillType.getTypeByName(command);
        }
        return Optional.empty();
    }

    /**
     * Skips dial, SMS and mobile-property skills when there is no SIM support, and skips any skill
     * in appSkillList when the content sensor app is missing. For example, 'skill_sms' with
     * isSupportSimCard false returns true.
     */
    public static boolean shouldSkipSkill(boolean isSupportSimCard, boolean supportContentSensor, String command,
                                          List<String> appSkillList) {
        boolean isSkillSimOrSensorAvail = "skill_dial".equals(command) || "skill_sms".equals(command)
                || "skill_mobile_property".equals(command);
        boolean isSkillInAppList = appSkillList != null && appSkillList.contains(command);
        return (!isSupportSimCard && isSkillSimOrSensorAvail) || (!supportContentSensor && isSkillInAppList);
    }

    /**
     * Returns true only for 'skill_drive_communication' on a device without SIM support.
     */
    public static boolean skipWithoutSimCard(boolean isSupportSimCard, String skillTypeStr) {
        if (!isSupportSimCard && "skill_drive_communication".equals(skillTypeStr)) {
            VaLog.d(TAG, "Not support sim card, skip.");
            return true;
        }
        return false;
    }

    /**
     * True only on Honor-brand devices and only for 'skill_close_app', 'skill_memory' and
     * 'skill_open_app'; getBigImageId uses it to pick the '_honor' drawable.
     */
    public static boolean isHonorImageSkill(String command) {
        return PropertyUtil.isHonorBrand() && command != null && !"".equals(command)
                && ("skill_close_app".equals(command) || "skill_memory".equals(command)
                || "skill_open_app".equals(command));
    }

    /**
     * True only for 'social_type' when neither SIM nor multi-click is supported.
     */
    public static boolean isSocialTypeUnsupported(boolean isSupportSimCard, boolean isSupportMultiClick,
                                                  String command) {
        boolean isNotSupport = !isSupportSimCard && "social_type".equals(command);
        return command != null && !"".equals(command) && !isSupportMultiClick && isNotSupport;
    }

    /**
     * 上报技能类型数据
     *
     * @param type 技能类型集合
     */
    public static void reportSkillTypes(List<Integer> type) {
        // Adds the type list to the card entries already recorded, sends all of them as one event,
        // then clears the shared map so the next page visit starts empty.
        reportParams.put("type", String.valueOf(type));
        ReportUtils.reportWithMap(65889, reportParams);
        reportParams.clear();
    }

    /**
     * 调整字体大小
     *
     * @param view TextView
     */
    public static void adjustTextSize(TextView view) {
        // Changes the size only when super font size is on; otherwise the view keeps its current
        // text size.
        if (view != null && SuperFontSizeUtil.isSuperFontSize()) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    VaUtils.calcPxByScale(AppConfig.getAppContext(), 12.0F, 1.75F));
        }
    }
}
