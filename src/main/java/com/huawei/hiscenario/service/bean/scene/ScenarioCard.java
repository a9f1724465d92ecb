/*
 * Data holder for one scenario card. Lombok generates the getters, setters, equals, hashCode,
 * toString, a builder and both constructors.
 */
package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ScenarioCard {
    private String scenarioCardId;
    private String title;
    private String templateId;
    /**
     * Boxed fields such as type and enabled can be null, while order, tlpSource and likeEnable
     * default to 0 or false.
     */
    private Integer type;
    private Boolean enabled;
    private ScenarioCardSetting settings;
    private String author;
    private String logo;
    private String logoDark;
    private String gifIcon;
    private String dynamicFacetedIcon;
    private String dynamicFacetedIconDark;
    private String description;
    private String actionDesc;
    private String backgroundColor;
    private String channel;
    private String contentUrl;
    private String version;
    private String showFlag;
    private String tabId;
    private int order;
    private int tlpSource;
    private boolean likeEnable;

    /**
     * How a scenario starts: by hand, by itself, or both.
     */
    public enum CardType {
        /**
         * The codes are 0, 1 and 3, so they differ from the ordinals 0, 1 and 2; use value() to
         * get the code, never ordinal().
         */
        AUTO_AND_MANUAL(0),
        MANUAL(1),
        AUTO(3);

        private final int value;

        CardType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
