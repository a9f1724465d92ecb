/*
 * Helpers for scenario naming: detecting duplicate titles, making a unique title by appending a
 * number, and parsing the room list and card JSON passed between screens. When
 * AbTestConfig.isEnabled, titles only need to be unique within a room, and scenarios without a
 * room form their own group; otherwise titles are compared across all scenarios. The KEY_
 * constants name the extras these values travel under.
 */
package com.huawei.hiscenario.mine.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.AbTestConfig;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.Collectors;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.create.bean.FilterItem;
import com.huawei.hiscenario.mine.repository.MVVMCardRepository;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.util.DataSyncJumpUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class TitleRenameUtil {
    public  static final String KEY_CARD_ID = "cardId";

    public static final String KEY_CARD_JSON = "cardJson";

    public static final String KEY_CARD_POSITION = "position";

    public static final String KEY_ROOM_ID = "roomId";

    public static final String KEY_CREATE_ROOM_ID = "cardRoomId";

    public static final String KEY_ROOM_LIST = "roomList";

    /**
     * Exclusive upper bound for numeric suffixes, so suffixes 2 through 999 are tried.
     */
    private static int CREATED_SCENE_MAX_NUM = 1000;

    private TitleRenameUtil() {
    }

    /**
     * Applies only while a data sync is in progress; otherwise it returns false. It counts
     * scenarios sharing the title within the relevant scope and reports a duplicate when more than
     * one matches. Example with room checks on and an empty roomId: two room-less scenarios titled
     * "Home" give count 2, so true; one in a room and one without give count 1, so false. title
     * must be non-null when sync is active because it is dereferenced.
     */
    public static boolean checkAppReNameWithDataSync(List<ScenarioBrief> allScenarios, String title, String roomId) {
        long count = 0;
        if (!DataSyncJumpUtils.isDataSyncNow()) {
            return false;
        }
        if (AbTestConfig.isEnabled) {
            if (TextUtils.isEmpty(roomId)) {
                count = StreamX.streamNullable(allScenarios)
                    .filter(s -> TextUtils.isEmpty(s.getRoomId()))   //过滤未添加至房间的联动
                    .filter(s -> title.equals(s.getTitle())).collect(Collectors.toList()).size();
            } else {
                count = StreamX.streamNullable(allScenarios)
                    .filter(s -> !TextUtils.isEmpty(s.getRoomId()) && roomId.equals(s.getRoomId())) //过滤在同一房间的联动
                    .filter(s -> title.equals(s.getTitle())).collect(Collectors.toList()).size();
            }
        } else {
            count = StreamX.streamNullable(allScenarios)
                .filter(s -> title.equals(s.getTitle())).collect(Collectors.toList()).size();
        }
        return count > 1;
    }

    /**
     * Returns null, not an empty list, when the JSON cannot be parsed, so callers must check for
     * null.
     */
    public static List<FilterItem> getRoomList(String roomList) {
        List<FilterItem> filterItems = null;
        try {
            filterItems = GsonUtils.fromJson(roomList, new TypeToken<List<FilterItem>>() {
            }.getType());
        } catch (GsonUtilException gsonUtilException) {
            FastLogger.error("getRoomList is failed");
        }
        return filterItems;
    }

    public static String getValidSceneName(String srcName, String roomId) {
        Set<String> createdTitles = new HashSet<>();

        // Objects.equals lets a null roomId match scenarios whose room id is also null.
        if (AbTestConfig.isEnabled) {
            //房间内的联动名字不能重复
            ScenarioRepository.INSTANCE.forEach(x -> {
                if (Objects.equals(x.getRoomId(), roomId)) {
                    createdTitles.add(x.getTitle());
                }
            });
        } else {
            ScenarioRepository.INSTANCE.forEach(x -> createdTitles.add(x.getTitle()));
        }
        if (!createdTitles.contains(srcName)) {
            return srcName;
        }

        // The suffix is appended with no separator: if "Sleep" and "Sleep2" are taken, "Sleep3" is
        // returned. When every suffix up to 999 is taken, srcName comes back unchanged even though
        // it is already used.
        for (int i = 2; i < CREATED_SCENE_MAX_NUM; ++i) {
            String newSceneName = srcName + i;
            if (!createdTitles.contains(newSceneName)) {
                return newSceneName;
            }
        }
        return srcName;
    }

    /**
     * False when room checks are off, the room is empty or the JSON fails to parse; otherwise true
     * if any cached scenario in that room has the card's title.
     */
    public static boolean isTitleExist(final String room, final String jsonStr) {
        List<ScenarioBrief> cachedScenarioBriefList = MVVMCardRepository.getCachedScenarioBriefList();
        if (!AbTestConfig.isEnabled) {
            return false;
        }
        if (TextUtils.isEmpty(room)) {
            return false;
        }
        MineUICard uiCard = jsonConvert(jsonStr);
        if (uiCard == null) {
            return false;
        }
        return StreamX.stream(cachedScenarioBriefList).filter(o -> (!TextUtils.isEmpty(o.getRoomId())
            && room.equals(o.getRoomId()))).anyMatch(o -> uiCard.getMineCardTitle().equals(o.getTitle()));
    }

    /**
     * Returns null on parse failure, which isTitleExist treats as no clash.
     */
    public static MineUICard jsonConvert(String json) {
        MineUICard mineUICard = null;
        try {
            mineUICard = GsonUtils.fromJson(json, MineUICard.class);
        } catch (GsonUtilException gsonUtilException) {
            FastLogger.error("jsonCovert is failed");
        }
        return mineUICard;
    }

    /**
     * 检查场景名字，返回一个有效名字
     *
     * @param srcName 源可能有问题的名字
     * @return 有效名字
     */
    public static String getValidSceneName(String srcName) {
        // Unlike the room-aware overload, this one always compares against every scenario's title,
        // whatever AbTestConfig says. Suffixes follow the same rule: append 2 to 999 with no
        // separator, or return srcName if all are taken.
        Set<String> createdTitles = new HashSet<>();
        ScenarioRepository.INSTANCE.forEach(x -> createdTitles.add(x.getTitle()));

        if (!createdTitles.contains(srcName)) {
            return srcName;
        }

        for (int i = 2; i < CREATED_SCENE_MAX_NUM; ++i) {
            String newSceneName = srcName + i;
            if (!createdTitles.contains(newSceneName)) {
                return newSceneName;
            }
        }

        return srcName;
    }
}
