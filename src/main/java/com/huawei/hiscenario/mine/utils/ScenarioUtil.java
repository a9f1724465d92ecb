/*
 * Helpers for the mine page's brief list. They check whether a template already has a scenario in
 * the current home, filter briefs by home or by classification, load the manual-event template
 * with resources filled in, and join card IDs into a comma-separated string. Home checks compare
 * against AbTestConfig.HOME_ID, and template lookups go through the briefs held by
 * ScenarioRepository.
 */
package com.huawei.hiscenario.mine.utils;

import android.content.Context;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;
import com.huawei.hiscenario.AbTestConfig;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.util.ReflectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ScenarioUtil {
    /**
     * Returns false for a null or empty template ID. Only the first repository brief with that
     * template ID is checked. The result is true only when that brief's home ID equals
     * AbTestConfig.HOME_ID, so a later brief for the same template in the current home is not
     * considered.
     */
    public static boolean checkScenarioExistsInCurrentHome(final String templateId) {
        if (templateId == null || templateId.isEmpty()) {
            return false;
        }
        ScenarioBrief scenarioBrief = (ScenarioBrief) StreamX.stream(ScenarioRepository.INSTANCE.getBriefs())
                .filter(brief -> templateId.equals(brief.getTemplateId())).findFirst().orElse(null);
        if (scenarioBrief == null) {
            return false;
        }
        if (scenarioBrief.getHomeId() == null || !scenarioBrief.getHomeId().equals(AbTestConfig.HOME_ID)) {
            return false;
        }
        return true;
    }

    /**
     * Returns a new list, and a null or empty input gives an empty one. In smart-home mode (the
     * flag is on and the app is the smart-home app), briefs with no home ID or the current home ID
     * are kept. In any other case, only briefs whose classify ID is "2" are dropped, and briefs
     * missing settings or a classify are kept.
     */
    public static List<ScenarioBrief> filterBriefs(List<ScenarioBrief> list) {
        ArrayList arrayList = new ArrayList();
        if (CollectionUtils.isEmpty(list)) {
            return arrayList;
        }
        if (!AbTestConfig.SMART_HOME_ENABLED || !AppUtils.isSmarthome()) {
            for (ScenarioBrief scenarioBrief : list) {
                if (scenarioBrief.getSettings() == null || scenarioBrief.getSettings().getClassify() == null || !"2".equals(scenarioBrief.getSettings().getClassify().getId())) {
                    arrayList.add(scenarioBrief);
                }
            }
        } else {
            for (ScenarioBrief scenarioBrief2 : list) {
                if (scenarioBrief2.getHomeId() == null) {
                    arrayList.add(scenarioBrief2);
                } else if (scenarioBrief2.getHomeId().equals(AbTestConfig.HOME_ID)) {
                    arrayList.add(scenarioBrief2);
                }
            }
        }
        FastLogger.info("filterBriefs resBriefs.size: {}", Integer.valueOf(arrayList.size()));
        return arrayList;
    }

    /**
     * Reads the raw manual-event template and replaces its resource references through
     * ReflectionUtils, using the given context.
     */
    public static String generateManualEvent(Context context) {
        return ReflectionUtils.replaceResource(FileUtils.getRawResource(R.raw.hiscenario_template_create_event_manual), context);
    }

    /**
     * Joins the IDs with commas and drops the trailing one. For example, [a, b] gives "a,b", and
     * an empty list gives "". A null ID is appended as the text "null".
     */
    public static String getScenarioCardIds(List<ScenarioBrief> list) {
        StringBuilder sb = new StringBuilder();
        for (ScenarioBrief scenarioBrief : list) {
            sb.append(scenarioBrief.getScenarioCardId());
            sb.append(',');
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
