package com.huawei.hiscenario;

/**
 * Switches of the module's trial features and the home the smart home host shows. All start off
 * and empty; the host or the cloud settings turn them on.
 */
public final class AbTestConfig {
    /**
     * Trial of the new card layout of the mine page.
     */
    public static volatile boolean enabled;

    /**
     * Trial of renaming and the title rules.
     */
    public static volatile boolean isEnabled;

    /**
     * Trial of the scene detail page.
     */
    public static volatile boolean isAbTest;

    /**
     * Scenes are grouped by room (smart home host).
     */
    public static volatile boolean roomModeEnabled;

    /**
     * Scenes run on an AI hub of the home.
     */
    public static volatile boolean aiHostEnabled;

    /**
     * Titles are checked by the cloud before moving a scene.
     */
    public static volatile boolean titleCheckEnabled;

    /**
     * Whole-house scenes are offered.
     */
    public static volatile boolean supportFullHouse;

    /**
     * Scenes are filtered by home in the smart home host.
     */
    public static volatile boolean SMART_HOME_ENABLED;

    /**
     * The home the host shows now.
     */
    public static volatile String currentHomeId = "";

    /**
     * The home new and moved scenes go to.
     */
    public static volatile String homeId = "";

    /**
     * The home whose scenes the smart home host lists.
     */
    public static volatile String HOME_ID = "";

    /**
     * The user's default house, listed first when choosing devices.
     */
    public static volatile String defaultHouseId = "";

    private AbTestConfig() {
    }
}
