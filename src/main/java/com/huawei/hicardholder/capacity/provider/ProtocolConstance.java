/*
 * String keys shared by the event protocol. EVENT_SERVICE_KEY_SERIAL holds the key string for a
 * view path. The remaining four keys name the title, item id, group id and order of a popup-menu
 * item.
 */
package com.huawei.hicardholder.capacity.provider;

/**
 * ProtocolConstance
 *
 */
public class ProtocolConstance {

    /**
     * EVENT_SERVICE_KEY_SERIAL
     */
    public static final String EVENT_SERVICE_KEY_SERIAL = "K_RVIEW_PATH";

    /**
     * ITEM_CLICK_SERVICE_KEY_POPUPMENU_MENU_ITEM_TITLE
     */
    public static final String ITEM_CLICK_SERVICE_KEY_POPUPMENU_MENU_ITEM_TITLE = "title";

    /**
     * ITEM_CLICK_SERVICE_KEY_POPUPMENU_MENU_ITEM_ITEM_ID
     */
    public static final String ITEM_CLICK_SERVICE_KEY_POPUPMENU_MENU_ITEM_ITEM_ID = "itemId";

    /**
     * ITEM_CLICK_SERVICE_KEY_POPUPMENU_MENU_ITEM_GROUP_ID
     */
    public static final String ITEM_CLICK_SERVICE_KEY_POPUPMENU_MENU_ITEM_GROUP_ID = "groupId";

    /**
     * ITEM_CLICK_SERVICE_KEY_POPUPMENU_MENU_ITEM_ORDER
     */
    public static final String ITEM_CLICK_SERVICE_KEY_POPUPMENU_MENU_ITEM_ORDER = "order";

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private ProtocolConstance() {
    }
}
