/*
 * Popup menu event bean: besides the inherited holder parameter it carries a list of MenuItem
 * entries plus menu resource, gravity, dismiss and item-click URLs and a separate array of
 * per-item holder parameters. parseEventComponent fills these from the same flat JSON object
 * EventFactory passes in, and toJson writes them back under the same keys. MenuItem also moves a
 * single item through an Intent: pack writes its fields as extras and parseFromIntent reads them
 * back, with the holder parameter carried as JSON text.
 */
package com.huawei.hicard.eventcenter.eventbean;

import static com.huawei.hicard.eventcenter.EventApiAgreement.EVENT_CENTER_HOLDER_EXT_PARAMETER;
import static com.huawei.hicard.eventcenter.EventApiAgreement.EVENT_CENTER_POPUPMENU_GRAVITY;
import static com.huawei.hicard.eventcenter.EventApiAgreement.EVENT_CENTER_POPUPMENU_MENU_ITEMS;
import static com.huawei.hicard.eventcenter.EventApiAgreement.EVENT_CENTER_POPUPMENU_MENU_ITEM_GROUP_ID;
import static com.huawei.hicard.eventcenter.EventApiAgreement.EVENT_CENTER_POPUPMENU_MENU_ITEM_HOLDER_PARAMETERS;
import static com.huawei.hicard.eventcenter.EventApiAgreement.EVENT_CENTER_POPUPMENU_MENU_ITEM_ITEM_ID;
import static com.huawei.hicard.eventcenter.EventApiAgreement.EVENT_CENTER_POPUPMENU_MENU_ITEM_ORDER;
import static com.huawei.hicard.eventcenter.EventApiAgreement.EVENT_CENTER_POPUPMENU_MENU_ITEM_TITLE;
import static com.huawei.hicard.eventcenter.EventApiAgreement.EVENT_CENTER_POPUPMENU_MENU_RES;
import static com.huawei.hicard.eventcenter.EventApiAgreement.EVENT_CENTER_POPUPMENU_ON_DISMISS_URL;
import static com.huawei.hicard.eventcenter.EventApiAgreement.EVENT_CENTER_POPUPMENU_ON_ITEM_CLICK_URL;

import android.content.Intent;

import com.huawei.hicard.eventcenter.EventApiAgreement;
import com.huawei.hicard.eventcenter.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupMenuEvent extends EventObject {
    private static final String TAG = "PopupMenuEvent";

    private static final String EVENT_TYPE_POPUPMENU = "popupmenu";

    /**
     * Null until parsing finds a "menuItems" array or a constructor or setter supplies one; toJson
     * treats null as no popup content.
     */
    private List<MenuItem> mMenuItems;

    private int mMenuRes;

    private int mGravity;

    /**
     * Kept as the raw array from "menu_item_holder_parameters"; nothing here links its entries to
     * the items in mMenuItems.
     */
    private JSONArray mMenuItemHolderParameters;

    private String mOnDismissUrl;

    private String mOnItemClickUrl;

    public PopupMenuEvent() {
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to it show in toJson; resource and
     * gravity stay 0 and the URLs null.
     */
    public PopupMenuEvent(List<MenuItem> menuItems, JSONObject holderParameter) {
        super(holderParameter);
        mMenuItems = menuItems;
    }

    @Override
    public String getEventType() {
        return EVENT_TYPE_POPUPMENU;
    }

    public List<MenuItem> getMenuItems() {
        return mMenuItems;
    }

    public void setMenuItems(List<MenuItem> menuItems) {
        mMenuItems = menuItems;
    }

    public int getMenuRes() {
        return mMenuRes;
    }

    public void setMenuRes(int menuRes) {
        mMenuRes = menuRes;
    }

    public int getGravity() {
        return mGravity;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public JSONArray getMenuItemHolderParameters() {
        return mMenuItemHolderParameters;
    }

    public void setMenuItemHolderParameters(JSONArray menuItemHolderParameters) {
        mMenuItemHolderParameters = menuItemHolderParameters;
    }

    public String getOnDismissUrl() {
        return mOnDismissUrl;
    }

    public void setOnDismissUrl(String onDismissUrl) {
        mOnDismissUrl = onDismissUrl;
    }

    public String getOnItemClickUrl() {
        return mOnItemClickUrl;
    }

    public void setOnItemClickUrl(String onItemClickUrl) {
        mOnItemClickUrl = onItemClickUrl;
    }

    @Override
    public void parseEventComponent(JSONObject eventComponent) {
        // Called first so the holder parameter is read even when the menu items array is missing.
        super.parseEventComponent(eventComponent);
        if (eventComponent == null) {
            LogUtil.e(TAG, "parseEventComponent eventComponent is null");
            return;
        }
        JSONArray popMenuItemsArray =
                eventComponent.optJSONArray(EventApiAgreement.EVENT_CENTER_POPUPMENU_MENU_ITEMS);
        // Returning here leaves resource, gravity, both URLs and the item holder array untouched,
        // so on a new instance they stay 0 or null and the event carries only its holder
        // parameter.
        if (popMenuItemsArray == null) {
            LogUtil.e(TAG, "parseEventComponent popMenuItemsArray is null");
            return;
        }
        // A fresh list replaces any earlier one; entries that are not JSON objects are skipped, so
        // [{"title":"A"}, 5] gives one item.
        mMenuItems = new ArrayList<>();
        int length = popMenuItemsArray.length();
        for (int index = 0; index < length; index++) {
            JSONObject itemObject = popMenuItemsArray.optJSONObject(index);
            if (itemObject == null) {
                LogUtil.e(TAG, "parseEventComponent menu item is not a JSONObject");
                continue;
            }
            MenuItem item = MenuItem.parseFromJsonObject(itemObject);
            mMenuItems.add(item);
        }
        // optInt gives 0 for a missing or non-numeric value, and optString gives an empty string
        // for a missing URL, unlike the null a setter-built event may hold.
        mMenuRes = eventComponent.optInt(EventApiAgreement.EVENT_CENTER_POPUPMENU_MENU_RES);
        mGravity = eventComponent.optInt(EventApiAgreement.EVENT_CENTER_POPUPMENU_GRAVITY);
        mOnDismissUrl = eventComponent.optString(EventApiAgreement.EVENT_CENTER_POPUPMENU_ON_DISMISS_URL);
        mOnItemClickUrl = eventComponent.optString(EventApiAgreement.EVENT_CENTER_POPUPMENU_ON_ITEM_CLICK_URL);
        mMenuItemHolderParameters =
                eventComponent.optJSONArray(EventApiAgreement.EVENT_CENTER_POPUPMENU_MENU_ITEM_HOLDER_PARAMETERS);
    }

    @Override
    public JSONObject toJson() {
        // With no item list only the base keys are written, so the other popup fields are dropped
        // even if they were set.
        JSONObject jsonObject = super.toJson();
        if (mMenuItems == null) {
            LogUtil.e(TAG, "toJson mMenuItems is null");
            return jsonObject;
        }
        try {
            JSONArray menuItemArray = new JSONArray();
            // Items are written in list order, each through MenuItem.toJson.
            for (MenuItem menuItem : mMenuItems) {
                menuItemArray.put(menuItem.toJson());
            }
            jsonObject.put(EVENT_CENTER_POPUPMENU_MENU_ITEMS, menuItemArray);
            jsonObject.put(EVENT_CENTER_POPUPMENU_MENU_RES, mMenuRes);
            jsonObject.put(EVENT_CENTER_POPUPMENU_GRAVITY, mGravity);
            // A null URL or null holder array removes that key rather than writing null.
            jsonObject.put(EVENT_CENTER_POPUPMENU_ON_DISMISS_URL, mOnDismissUrl);
            jsonObject.put(EVENT_CENTER_POPUPMENU_ON_ITEM_CLICK_URL, mOnItemClickUrl);
            jsonObject.put(EVENT_CENTER_POPUPMENU_MENU_ITEM_HOLDER_PARAMETERS, mMenuItemHolderParameters);
        } catch (JSONException jsonException) {
            LogUtil.e(TAG, "toJson JSONException " + jsonException.getMessage());
        }
        return jsonObject;
    }

    /**
     * One menu entry: group, item id, order, title and its own holder parameter, convertible to
     * and from JSON and Intent extras under the same key names.
     */
    public static class MenuItem {
        private int mGroupId;

        private int mItemId;

        private int mOrder;

        private CharSequence mTitle;

        private JSONObject mHolderParameter;

        public MenuItem() {
        }

        public MenuItem(int groupId, int itemId, int order, CharSequence title, JSONObject holdParameter) {
            mGroupId = groupId;
            mItemId = itemId;
            mOrder = order;
            mTitle = title;
            mHolderParameter = holdParameter;
        }

        /**
         * Expects a non-null object, as parseEventComponent ensures; missing numbers become 0, a
         * missing title an empty string and a missing holder parameter null.
         */
        public static MenuItem parseFromJsonObject(JSONObject jsonObject) {
            MenuItem item = new MenuItem();
            item.setGroupId(jsonObject.optInt(EVENT_CENTER_POPUPMENU_MENU_ITEM_GROUP_ID));
            item.setItemId(jsonObject.optInt(EVENT_CENTER_POPUPMENU_MENU_ITEM_ITEM_ID));
            item.setOrder(jsonObject.optInt(EVENT_CENTER_POPUPMENU_MENU_ITEM_ORDER));
            item.setTitle(jsonObject.optString(EVENT_CENTER_POPUPMENU_MENU_ITEM_TITLE));
            item.setHolderParameter(jsonObject.optJSONObject(EVENT_CENTER_HOLDER_EXT_PARAMETER));
            return item;
        }

        /**
         * Returns null for a null intent. Missing int extras default to 0 and a missing title
         * stays null; a holder string that is not valid JSON is logged and leaves the holder
         * parameter null, while the rest of the item is still returned.
         */
        public static MenuItem parseFromIntent(Intent intent) {
            if (intent == null) {
                LogUtil.e(TAG, "MenuItem parseFromIntent intent is null");
                return null;
            }
            MenuItem item = new MenuItem();
            item.setTitle(intent.getStringExtra(EVENT_CENTER_POPUPMENU_MENU_ITEM_TITLE));
            item.setOrder(intent.getIntExtra(EVENT_CENTER_POPUPMENU_MENU_ITEM_ORDER, 0));
            item.setItemId(intent.getIntExtra(EVENT_CENTER_POPUPMENU_MENU_ITEM_ITEM_ID, 0));
            item.setGroupId(intent.getIntExtra(EVENT_CENTER_POPUPMENU_MENU_ITEM_GROUP_ID, 0));
            String holderParameter = intent.getStringExtra(EVENT_CENTER_HOLDER_EXT_PARAMETER);
            if (holderParameter != null) {
                try {
                    item.setHolderParameter(new JSONObject(holderParameter));
                } catch (JSONException jsonException) {
                    LogUtil.e(TAG, "MenuItem parseFromIntent error JSONException");
                }
            }
            return item;
        }

        public int getGroupId() {
            return mGroupId;
        }

        public void setGroupId(int groupId) {
            mGroupId = groupId;
        }

        public int getItemId() {
            return mItemId;
        }

        public void setItemId(int itemId) {
            mItemId = itemId;
        }

        public int getOrder() {
            return mOrder;
        }

        public void setOrder(int order) {
            mOrder = order;
        }

        public CharSequence getTitle() {
            return mTitle;
        }

        public void setTitle(CharSequence title) {
            mTitle = title;
        }

        public JSONObject getHolderParameter() {
            return mHolderParameter;
        }

        public void setHolderParameter(JSONObject holderParameter) {
            mHolderParameter = holderParameter;
        }

        /**
         * Writes every field as an extra on the caller's intent and returns that same intent, or
         * null when it is null. The holder parameter is stored as its JSON text so parseFromIntent
         * can rebuild it with new JSONObject, and a null holder becomes a null string extra.
         */
        public Intent pack(Intent intent) {
            if (intent == null) {
                LogUtil.e(TAG, "MenuItem pack intent is null");
                return null;
            }
            intent.putExtra(EVENT_CENTER_POPUPMENU_MENU_ITEM_GROUP_ID, mGroupId);
            intent.putExtra(EVENT_CENTER_POPUPMENU_MENU_ITEM_ITEM_ID, mItemId);
            intent.putExtra(EVENT_CENTER_POPUPMENU_MENU_ITEM_ORDER, mOrder);
            intent.putExtra(EVENT_CENTER_POPUPMENU_MENU_ITEM_TITLE, mTitle);
            intent.putExtra(EVENT_CENTER_HOLDER_EXT_PARAMETER,
                    mHolderParameter == null ? null : mHolderParameter.toString());
            return intent;
        }

        /**
         * Writes the same keys parseFromJsonObject reads; a null title or holder parameter leaves
         * that key out.
         */
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(EVENT_CENTER_POPUPMENU_MENU_ITEM_TITLE, mTitle);
                jsonObject.put(EVENT_CENTER_POPUPMENU_MENU_ITEM_ITEM_ID, mItemId);
                jsonObject.put(EVENT_CENTER_POPUPMENU_MENU_ITEM_ORDER, mOrder);
                jsonObject.put(EVENT_CENTER_POPUPMENU_MENU_ITEM_GROUP_ID, mGroupId);
                jsonObject.put(EVENT_CENTER_HOLDER_EXT_PARAMETER, mHolderParameter);
            } catch (JSONException jsonException) {
                LogUtil.e(TAG, "MenuItem toJson error JSONException");
            }
            return jsonObject;
        }
    }
}
