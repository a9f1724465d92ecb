package com.huawei.hiscenario.ui.bean.mine;

public interface IMineCard {
    void setMineCardToggle(Toggle toggle);

    void setMineCardTitle(String title);

    void setMineCardLogo(String logo);

    Toggle getMineCardToggle();

    String getMineCardTitle();

    String getMineCardLogo();

    String getMineCardLogoDark();

    String getDynamicFacetedIcon();

    String getDynamicFacetedIconDark();

    String getVersion();

    /**
     * Each constant encodes two flags: whether the toggle is on, and whether a user set it by
     * hand.
     */
    enum Toggle {
        /**
         * Toggle is on.
         */
        TOGGLE_ON,

        /**
         * Toggle is off.
         */
        TOGGLE_OFF,

        /**
         *  Toggle is on and set by manual.
         */
        TOGGLE_ON_BY_HAND,

        /**
         * Toggle is off and set by manual.
         */
        TOGGLE_OFF_BY_HAND;

        /**
         * True for either by-hand state, whatever its on/off value.
         */
        public boolean isByHand() {
            return this == TOGGLE_ON_BY_HAND || this == TOGGLE_OFF_BY_HAND;
        }

        /**
         * True for both on states, so TOGGLE_ON_BY_HAND also counts as on.
         */
        public boolean isOn() {
            return this == TOGGLE_ON || this == TOGGLE_ON_BY_HAND;
        }
    }
}
