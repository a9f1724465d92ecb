/*
 * Connects scenario data to the home screen. It stores scenario lists in SceneRepository, fires
 * the listeners registered on HiScenario, counts scenarios from the server and turns ScenarioBrief
 * entries into ScenarioShortcut objects. A quick-menu drag runs as a chain of three steps:
 * homeScenarioOrderChange fetches the quick menu, allScenario fetches every scenario, and
 * scenarioSort reorders, stores and reloads. A non-OK or failed network step is only logged and
 * stops the chain.
 */
package com.huawei.hiscenario;

import com.huawei.hiscenario.common.jdk8.StreamX;
import androidx.annotation.NonNull;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.common.interfaces.ScenarioChangeListener;
import com.huawei.hiscenario.common.interfaces.ScenarioNumberChangeListener;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.ui.fragment.mine.MineFragment;
import com.huawei.hiscenario.util.ScenarioCardLogoUtil;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AiLifeHomeSceneHelper {
    public static final Logger LOG = LoggerFactory.getLogger(AiLifeHomeSceneHelper.class);

    public static final String QUERY_INTENT_DEV_SCENARIO_LIST = "dev-scenario-list";
    public static final String QUERY_SLOT_NAME_DEV_SCENARIO = "devScenario";
    public static final String QUERY_SLOT_NAME_DEV_SCENARIO_CNT = "devScenarioCnt";
    public static final String QUERY_SLOT_NAME_DEV_ABILITY_CNT = "devAbilityScenarioCnt";
    public static final String SCENARIO_SINGLE_DEVICE_KEY = "scenarios";
    public static final String SCENARIO_SINGLE_DEVICE_NAME_KEY = "devScenarioAllScenes";
    public static final String SCENARIO_LIST_KEY = "scenarios";
    public static final String SIZE_KEY = "size";
    /**
     * Sentinel that both index lookups in scenarioSort start from; it stays in place when a
     * scenario id is not found in the full list.
     */
    public static final int INVALID_INDEX = -1;

    /**
     * Callback for querySceneNumber, which calls exactly one method per request: onSuccess with
     * the count on an OK response, or onFailure on a non-OK response or a transport failure.
     */
    public interface QuerySceneNumberResult {
        void onSuccess(int sceneNumber);
        void onFailure();
    }

    public static void notifyAiLifeHomeRefresh(List<ScenarioBrief> scenarioBriefList,
                                               boolean notify) {
        // When notify is false or the list is null or empty, the stored scenarios are left alone.
        // The show-change listener below still fires whenever one is registered.
        if (notify && !CollectionUtils.isEmpty(scenarioBriefList)) {
            SceneRepository.INSTANCE.updateScenarios(scenarioBriefList);
        }
        ScenarioChangeListener scenarioChangeListener = HiScenario.INSTANCE.getScenarioChangeListener();
        if (scenarioChangeListener != null) {
            scenarioChangeListener.scenarioShowChange();
        }
    }

    public static void notifyAiLifeHomeRefreshNumber() {
        ScenarioNumberChangeListener scenarioNumberChangeListener =
            HiScenario.INSTANCE.getScenarioNumberChangeListener();
        if (scenarioNumberChangeListener != null) {
            scenarioNumberChangeListener.scenarioNumberChange();
        }
    }

    public static void onRefreshMyScene() {
        MineFragment.reloadInstance();
    }

    /**
     * Counts every scenario whose showFlag is not "1". Any other flag, including null, is counted,
     * so the flags "1", "0" and null give 2.
     */
    public static void querySceneNumber(QuerySceneNumberResult callback) {
        ApiClient.INSTANCE.queryAllScenarios().enqueue(new ResultCallback<List<ScenarioBrief>>() {
            @Override
            public void onResponse(Response<List<ScenarioBrief>> response) {
                if (response.isOK()) {
                    LOG.info("querySceneNumber() from network");
                    // count() returns a long, but it cannot exceed the list size, so the cast to
                    // int loses nothing.
                    int sceneNumber = (int) StreamX.stream(response.getBody())
                            .filter(cardData -> !"1".equals(cardData.getShowFlag()))
                            .count();
                    callback.onSuccess(sceneNumber);
                } else {
                    LOG.error("querySceneNumber() from network failed, code = {}, message={}",
                            response.getCode(), response.getMessage());
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                LOG.error("querySceneNumber() from network failed.");
                callback.onFailure();
            }
        });
    }

    /**
     * Copies the title, card id and background colour. Each icon address is the absolute URL
     * derived from the logo with that icon's own path appended. Only the faceted icon takes the
     * logo unchanged.
     */
    public static ScenarioShortcut generateScenarioShortcut(ScenarioBrief scenarioBrief) {
        ScenarioShortcut shortcut = new ScenarioShortcut();
        shortcut.setTitle(scenarioBrief.getTitle());
        shortcut.setScenarioId(scenarioBrief.getScenarioCardId());
        String logo = scenarioBrief.getLogo();
        String linearIcon = scenarioBrief.getLinearIcon();
        String backendIcon = scenarioBrief.getBackendIcon();
        String darkIcon = scenarioBrief.getDarkIcon();
        String gifIcon = scenarioBrief.getGifIcon();
        String gifDarkIcon = scenarioBrief.getGifDarkIcon();
        String absoluteUrl = ScenarioCardLogoUtil.getAbsoluteUrl(logo);
        shortcut.setBackendIcon(absoluteUrl + backendIcon);
        shortcut.setDarkIcon(absoluteUrl + darkIcon);
        shortcut.setFacetedIcon(logo);
        shortcut.setGifIcon(absoluteUrl + gifIcon);
        shortcut.setLinearIcon(absoluteUrl + linearIcon);
        shortcut.setGifDarkIcon(absoluteUrl + gifDarkIcon);
        shortcut.setBackgroundColor(scenarioBrief.getBackgroundColor());
        return shortcut;
    }

    /**
     * Builds the shortcuts on the calling thread and skips null entries. An empty input still ends
     * in one onSuccess call with an empty list.
     */
    public static void homeScenarioExecuteStatusRefresh(@NonNull List<ScenarioBrief> scenarios,
                                                        @NonNull HiScenario.QueryManualScenarioShortcutResult callback) {
        List<ScenarioShortcut> shortcuts = new ArrayList<>();
        for (ScenarioBrief scenario : scenarios) {
            if (scenario != null) {
                ScenarioShortcut shortcut = generateScenarioShortcut(scenario);
                shortcuts.add(shortcut);
            }
        }
        callback.onSuccess(shortcuts);
    }

    /**
     * Second step of the reorder chain: passes the full scenario list, the quick-menu list and
     * both positions to scenarioSort. On failure nothing is refreshed.
     */
    public static void allScenario(final List<ScenarioBrief> quickMenuList, final String smartId,
                                   final int oldPosition, final int newPosition) {
        ApiClient.INSTANCE.queryAllScenarios().enqueue(new ResultCallback<List<ScenarioBrief>>() {
            @Override
            public void onResponse(Response<List<ScenarioBrief>> response) {
                if (response.isOK()) {
                    final List<ScenarioBrief> allScenario = response.getBody();
                    scenarioSort(allScenario, quickMenuList, smartId, oldPosition, newPosition);
                } else {
                    LOG.error("Inquiry scenarioBrf failed, code = {}, message={}",
                            response.getCode(), response.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                LOG.error("Inquiry scenarioBrf failed.");
            }
        });
    }

    /**
     * Moves the dragged scenario only among the full-list slots that hold quick-menu entries, so
     * other scenarios keep their indexes. Example: in the full list X,A,Y,B,C the quick menu A,B,C
     * sits at indexes 1,3,4. Dragging C from 2 to 0 gives X,C,Y,A,B, and dragging A from 0 to 2
     * gives X,B,Y,C,A.
     */
    public static void scenarioSort(List<ScenarioBrief> allScenario, List<ScenarioBrief> quickMenuList,
                                    final String smartId, final int oldPosition, final int newPosition) {
        final List<Integer> quickMenuIndexList = new ArrayList<>();
        if (newPosition >= quickMenuList.size()) { // 新位置超出快捷菜单范围，直接刷新数据，不做交换
            notifyAiLifeHomeRefresh(allScenario, true);
            return;
        }
        String movedScenarioId = smartId;
        String adjacentScenarioId = quickMenuList.get(newPosition).getScenarioCardId();
        int movedSmartId = INVALID_INDEX;
        int adjacentSmartId = INVALID_INDEX;
        // The loop does not stop at a match, so each id ends with its last index in the full list.
        for (int i = 0; i < allScenario.size(); i++) {
            String scenarioId = allScenario.get(i).getScenarioCardId();
            if (scenarioId.equals(movedScenarioId)) {
                movedSmartId = i;
            }
            if (scenarioId.equals(adjacentScenarioId)) {
                adjacentSmartId = i;
            }
        }

        if (movedSmartId == INVALID_INDEX || adjacentSmartId == INVALID_INDEX) {
            // 在所有数据中没找到相应的scenarioId，直接刷新页面
            notifyAiLifeHomeRefresh(allScenario, true);
            return;
        }

        // Maps each quick-menu slot to its full-list index, [1,3,4] in the example. The indexOf
        // calls turn full-list indexes back into slot numbers.
        inAllScenarioIndex(allScenario, quickMenuList, quickMenuIndexList);
        int movedScenarioIndex = quickMenuIndexList.indexOf(movedSmartId);
        int adjacentScenarioIndex = quickMenuIndexList.indexOf(adjacentSmartId);
        ScenarioBrief movedScenario = allScenario.get(movedSmartId);
        ScenarioBrief adjacentScenario = allScenario.get(quickMenuIndexList.get(adjacentScenarioIndex));

        // An old position above the new one means the item moved toward the front. The entries
        // between the target and the dragged slot then shift one slot back; otherwise they shift
        // one slot forward.
        boolean movedToFirst = (oldPosition > newPosition);
        if (movedToFirst) {
            // adjacentScenario is the entry in hand: each step writes it into the next slot and
            // picks up the entry that was there. Moving C to the front writes A into index 3 and B
            // into index 4. The old C survives in movedScenario.
            for (int i = adjacentScenarioIndex; i < movedScenarioIndex; i++) {
                ScenarioBrief tmp = allScenario.get(quickMenuIndexList.get(i + 1));
                allScenario.set(quickMenuIndexList.get(i + 1), adjacentScenario);
                adjacentScenario = tmp;
            }
        } else {
            // Mirror of the loop above, walking from the target slot down to the dragged one.
            // Moving A from 0 to 2 writes C into index 3 and B into index 1.
            for (int i = adjacentScenarioIndex; i > movedScenarioIndex; i--) {
                ScenarioBrief tmp = allScenario.get(quickMenuIndexList.get(i - 1));
                allScenario.set(quickMenuIndexList.get(i - 1), adjacentScenario);
                adjacentScenario = tmp;
            }
        }
        // Placing the saved dragged entry at the target's full-list index completes the rotation.
        allScenario.set(adjacentSmartId, movedScenario);
        ScenarioDetailDispatcher.dispatch(allScenario, false);
        SceneRepository.INSTANCE.updateScenarios(allScenario);
        onRefreshMyScene();
    }

    /**
     * 记录scenarioBrfs2中各场景在scenarioBrfs中的下标
     */
    public static void inAllScenarioIndex(List<ScenarioBrief> scenarioBrfs,
                                          List<ScenarioBrief> scenarioBrfs2, List<Integer> index) {
        // Only the first match per card id is recorded. An entry missing from scenarioBrfs adds
        // nothing, so the index list can be shorter than scenarioBrfs2. Results are appended to
        // the caller's list.
        for (ScenarioBrief smartHomeScene : scenarioBrfs2) {
            String scenarioCardId = smartHomeScene.getScenarioCardId();
            for (int i = 0; i < scenarioBrfs.size(); i++) {
                if (scenarioCardId.equals(scenarioBrfs.get(i).getScenarioCardId())) {
                    index.add(i);
                    break;
                }
            }
        }
    }

    /**
     * 拖动主体
     *
     * @param scenarioId 我的场景cardId
     * @param oldPosition 原始位置
     * @param newPosition 新位置
     */
    public static void homeScenarioOrderChange(final String scenarioId,
                                               final int oldPosition, final int newPosition) {
        // First step of the reorder chain: the fetched quick-menu list goes on to allScenario, and
        // a failed response ends the chain with only a log line.
        NetworkService.proxy().inquiry("quickMenu").enqueue(
            new ResultCallback<List<ScenarioBrief>>() {
                @Override
                public void onResponse(Response<List<ScenarioBrief>> response) {
                    if (response.isOK()) {
                        final List<ScenarioBrief> quickMenuList = response.getBody();
                        allScenario(quickMenuList, scenarioId, oldPosition, newPosition);
                    } else {
                        LOG.error("Inquiry quickMenu scenarioBrf failed, code = {}, message={}",
                                    response.getCode(), response.getMessage());
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    LOG.error("Inquiry quickMenu scenarioBrf failed.");
                }
            });
    }

}
