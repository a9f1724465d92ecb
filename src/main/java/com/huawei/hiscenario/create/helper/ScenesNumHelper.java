/*
 * Counts the user's scenario briefs by item type, using one shared helper instance. Briefs are
 * read from ScenarioRepository and those whose show flag is "1" are dropped. During a data sync,
 * the list is further narrowed to briefs whose settings source matches the running app
 * ("smarthome" or "vassistant"). getEachTypeOfScenesNumber counts that list into three fixed
 * slots, and hasMixOrAutoBriefs reads the second and third slots.
 */
package com.huawei.hiscenario.create.helper;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.Collectors;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.util.DataSyncJumpUtils;

import java.util.ArrayList;
import java.util.List;

public class ScenesNumHelper {
    /**
     * Holder class: the JVM creates the helper once, when getInstance first touches this class.
     */
    public static class Instance {
        private static ScenesNumHelper helper = new ScenesNumHelper();
    }

    private ScenesNumHelper() { }

    /**
     * Always returns a new list and never null; a null or empty input gives an empty list. Briefs
     * whose show flag is null are kept, because "1".equals(null) is false.
     */
    private List<ScenarioBrief> filterScenarioBriefs(List<ScenarioBrief> scenarioCards){
        List<ScenarioBrief> result = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(scenarioCards)) {
            for (ScenarioBrief brief : scenarioCards) {
                if (!"1".equals(brief.getShowFlag())) {
                    result.add(brief);
                }
            }
        }
        return result;
    }

    public static ScenesNumHelper getInstance() {
        return Instance.helper;
    }

    public List<ScenarioBrief> getDataSyncScenarioBriefs() {
        List<ScenarioBrief> scenarioCards = filterScenarioBriefs(ScenarioRepository.INSTANCE.getBriefs());
        if (!DataSyncJumpUtils.isDataSyncNow()) {
            return scenarioCards;
        }

        // Briefs without settings are dropped during sync. The source name depends only on the
        // app, so it is the same for every brief.
        return StreamX.streamNullable(scenarioCards).filter(scene -> {
            String from = AppUtils.isSmarthome() ? "smarthome" : "vassistant";
            if (scene.getSettings() != null) {
                return from.equals(scene.getSettings().getFrom());
            }
            return false;
        }).collect(Collectors.toList());
    }

    public boolean hasMixOrAutoBriefs(){
        ArrayList<Integer> numbers = getEachTypeOfScenesNumber();
        // Slots 1 and 2 hold the mix and auto counts, in the order they are added in
        // getEachTypeOfScenesNumber.
        return (numbers.get(1) + numbers.get(2)) > 0;
    }

    /**
     * Always returns exactly three entries: pub, mix, auto. An empty brief list logs a warning and
     * yields [0, 0, 0]. Other item types are ignored, so types [1, 5, 3, 7] yield [2, 1, 0].
     */
    public ArrayList<Integer> getEachTypeOfScenesNumber() {
        int pubStateNumbers = 0;
        int mixStateNumbers = 0;
        int autoStateNumbers = 0;
        ArrayList<Integer> arrayList = new ArrayList<>(3);
        List<ScenarioBrief> scenarioCards = getDataSyncScenarioBriefs();
        if (CollectionUtils.isEmpty(scenarioCards)) {
            FastLogger.warn("scenarioCards number is 0.");
        } else {
            // item types 1 and 5 are counted together, 3 and 0 each on their own
            for (ScenarioBrief card : scenarioCards) {
                if (card.getItemType() == 1 || card.getItemType() == 5) {
                    pubStateNumbers++;
                } else if (card.getItemType() == 3) {
                    mixStateNumbers++;
                } else if (card.getItemType() == 0) {
                    autoStateNumbers++;
                }
            }
        }
        arrayList.add(pubStateNumbers);
        arrayList.add(mixStateNumbers);
        arrayList.add(autoStateNumbers);
        return arrayList;
    }
}
