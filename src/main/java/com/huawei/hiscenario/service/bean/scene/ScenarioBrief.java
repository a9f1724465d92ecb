package com.huawei.hiscenario.service.bean.scene;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.huawei.hiscenario.common.audio.bean.VirtualAppBrief;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;


/**
 * The summary of a scenario that lists show.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ScenarioBrief implements MultiItemEntity {
    private String scenarioCardId;
    private String title;
    private int type;
    private int itemType;
    private String templateId;
    private String version;
    private int cardVersion;
    private boolean status;
    private String showFlag;
    private String homeId;
    private String roomId;
    private String roomName;
    private String label;
    private String logo;
    private String logoDark;
    private String darkIcon;
    private String linearIcon;
    private String backendIcon;
    private String gifIcon;
    private String gifDarkIcon;
    private String dynamicFacetedIcon;
    private String dynamicFacetedIconDark;
    private String iconColor;
    private String iconColorDark;
    private String backgroundColor;
    private boolean hasAlpha;
    private String actionDesc;
    private String eventDesc;
    private String description;
    private String descriptionInfo;
    private int descriptionCount;
    private String contentUrl;
    private String manualVaId;
    private ScenarioCardSetting settings;
    private List<VirtualAppBrief> vas;

    /**
     * The app a scene of an app's own belongs to (empty for the user's scenes).
     */
    private String appId;

    /**
     * The place of the brief in the full list, kept while the list is filtered.
     */
    private int position;

    /**
     * The ids of the brief's virtual apps.
     */
    public static List<String> getVaIds(ScenarioBrief brief) {
        return VirtualAppBrief.getVaIds(brief.vas);
    }

    /**
     * The version of each of the brief's virtual apps, by id.
     */
    public Map<String, String> getVaIdAndVersions() {
        Map<String, String> versions = new HashMap<>();
        if (vas != null) {
            for (VirtualAppBrief va : vas) {
                versions.put(va.getId(), va.getVersion());
            }
        }
        return versions;
    }

    public ScenarioCardSetting getScenarioCardSettings() {
        return settings;
    }

    /**
     * Only card version 2 runs its flows as virtual apps.
     */
    public boolean isSupportVa() {
        return cardVersion == 2;
    }

    /**
     * A copy whose settings are its own.
     */
    public ScenarioBrief myClone() {
        ScenarioBrief copy = copyFields();
        copy.settings = settings == null ? null : settings.myClone();
        return copy;
    }

    private ScenarioBrief copyFields() {
        return new ScenarioBrief(scenarioCardId, title, type, itemType, templateId, version, cardVersion, status,
            showFlag, homeId, roomId, roomName, label, logo, logoDark, darkIcon, linearIcon, backendIcon, gifIcon, gifDarkIcon,
            dynamicFacetedIcon, dynamicFacetedIconDark, iconColor, iconColorDark, backgroundColor, hasAlpha, actionDesc,
            eventDesc, description, descriptionInfo, descriptionCount, contentUrl, manualVaId, settings, vas, appId,
            position);
    }
}
