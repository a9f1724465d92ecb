/*
 * Handles a popup-menu event on a card: it first tells the host about the tap, then builds an
 * Android PopupMenu either from a menu resource or from the event's item list and shows it next to
 * the tapped view. Each item's holder parameters are kept in a SparseArray keyed by item id, so a
 * later item click can look them up. When the screen has too little room below the view, the
 * view's bottom is lowered for the moment the menu is shown, and then restored. Clicking an item
 * turns the event's click URL into an intent with the item's details and starts it as a service.
 */
package com.huawei.hicardholder.capacity.provider.event;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.huawei.hicard.eventcenter.eventbean.EventObject;
import com.huawei.hicard.eventcenter.eventbean.PopupMenuEvent;
import com.huawei.hicardholder.hicardinterface.PresenterCards;
import com.huawei.hicardholder.util.EnvironmentUtil;
import com.huawei.hicardholder.util.ScreenUtils;
import com.huawei.propertycore.common.log.LogUtil;

import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopMenuEventExecuteAction extends AbstractEventExecuteAction {
    private static final String TAG = "PopMenuEventExecuteAction";

    /**
     * Margin in dp, scaled by density to give the card margin.
     */
    private static final int NUM_SIX = 6;

    /**
     * Passed through to ScreenUtils.getNavigationBarHeight.
     */
    private static final int NUM_TWO = 2;

    /**
     * Height in dp of the menu icon container, used as the base point.
     */
    private static final int NUM_SIXTEEN = 16;

    /**
     * Height in dp allowed for each menu item.
     */
    private static final float HEIGHT = 58.3f;

    // menu entry resource string
    private static final String TYPE_STRING = "string";

    /**
     * Maps a menu item id to the holder parameters sent to the host when that item is clicked;
     * items with the same id overwrite each other.
     */
    private SparseArray<JSONObject> mHolderParameterMap;

    /**
     * Null when the constructor gets any other event type, in which case execute does nothing.
     */
    private PopupMenuEvent mPopMenuEvent;

    /**
     * construct of PopMenuEventExecuteAction
     *
     * @param context  Context
     * @param eventObj EventObject
     */
    public PopMenuEventExecuteAction(Context context, EventObject eventObj) {
        super(context);
        mHolderParameterMap = new SparseArray<>();
        if (eventObj instanceof PopupMenuEvent) {
            this.mPopMenuEvent = (PopupMenuEvent) eventObj;
        }
    }

    @Override
    public void execute(View view, String rvPath) {
        LogUtil.i(TAG, "execute rvPath: " + rvPath);

        if (mPopMenuEvent == null) {
            return;
        }

        try {
            JSONObject jsonObject = mPopMenuEvent.getHolderParameter();
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            // The host is told about the tap itself before any menu is built; a JSONException
            // skips only this notice, and the menu is still created.
            jsonObject.put("serial", rvPath);
            if (mHolderEventListener != null) {
                mHolderEventListener.onEvent(view, jsonObject);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "execute error JSONException: " + e.getMessage());
        }

        if (mPopMenuEvent == null || view == null) {
            return;
        }
        createPopUpMenu(view, rvPath);
    }

    /**
     * create popup menu
     */
    private void createPopUpMenu(final View clickView, final String rvPath) {
        PopupMenu popupMenu = generatePopupMenu(clickView, rvPath);
        if (popupMenu == null) {
            return;
        }
        //PopupMenu默认以view为基准点，在view下面展开
        //1. 如果menu在下面能够完全放下，则menu正常展开
        //2. 如果menu在下面放不下，则临时调整view的bottom，使menu在上面展开
        int baseViewBottom = clickView.getBottom();
        // Worked example with density 3 and two items: menuHeight = (int)(3 * 58.3 * 2) = 349,
        // cardsMargin = 18, basePoint = 48, so spaceAbove = 349 + 48 - 18 = 379.
        int menuSize = popupMenu.getMenu().size();
        int navigationBarHeight = ScreenUtils.getNavigationBarHeight(clickView.getContext(), NUM_TWO);
        int menuHeight = (int) (ScreenUtils.getDensity() * HEIGHT * menuSize);
        int cardsMargin = (int) (ScreenUtils.getDensity() * NUM_SIX);
        //menu能够放下的最大位置
        int gap = ScreenUtils.getHeightPixel() - menuHeight - navigationBarHeight - cardsMargin;
        //菜单图标容器高度
        int basePoint = (int) (ScreenUtils.getDensity() * NUM_SIXTEEN);
        //View可以向上展开的距离
        int spaceAbove = menuHeight + basePoint - cardsMargin;
        int[] clickXY = new int[2];
        clickView.getLocationOnScreen(clickXY);

        if (LogUtil.isDebugLogEnable()) {
            StringBuffer logContent = new StringBuffer(15);
            logContent.append("spaceAbove:").append(spaceAbove).append(System.lineSeparator())
                    .append("getMenu():").append(menuSize).append(System.lineSeparator())
                    .append("itemHeight:").append(menuHeight).append(System.lineSeparator())
                    .append("menuIconContainerHeight:").append(basePoint).append(System.lineSeparator())
                    .append("cardPadding:").append(cardsMargin).append(System.lineSeparator())
                    .append("navigationBarHeight:").append(navigationBarHeight).append(System.lineSeparator())
                    .append("roomForMenu:").append(gap).append(System.lineSeparator())
                    .append("ScreenInfo.getHeightPixel():").append(ScreenUtils.getHeightPixel())
                    .append(System.lineSeparator())
                    .append("getLocationOnScreen withd:").append(clickXY[0]).append(System.lineSeparator())
                    .append("getLocationOnScreen Height:").append(clickXY[1]).append(System.lineSeparator());
            LogUtil.d(TAG, logContent.toString());
        }

        //弹出的PopWindow距离底部的绝对距离剩余空间不够时，往上走
        int baseViewBottomTmp = baseViewBottom - spaceAbove;
        // Continuing the example, on a 2340-pixel screen with a 126-pixel navigation bar gap =
        // 2340 - 349 - 126 - 18 = 1847; a view whose top is below y = 1847 has its bottom moved up
        // by 379 so the menu opens above it.
        if (clickXY[1] > gap) {
            clickView.setBottom(baseViewBottomTmp);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = generateIntent(mPopMenuEvent.getOnItemClickUrl(), item, rvPath, clickView);
                if (intent == null) {
                    return false;
                }
                // The intent is started with the base context, not the themed one used to build
                // the menu.
                mContext.startService(intent);
                // Returns false whether or not a service was started.
                return false;
            }
        });
        // show() places the menu from the view's bounds at this moment, so the lowered bottom must
        // be set before it and the real bottom put back right after.
        popupMenu.show();
        //设置值还原
        clickView.setBottom(baseViewBottom);
    }

    /**
     * Create pop up menu from menu items.
     *
     * @param view View
     * @param rvPath String
     * @return PopupMenu
     */
    private PopupMenu createPopUpMenuFromMenuItems(View view, String rvPath) {
        LogUtil.i(TAG, "createPopUpMenuFromMenuItems");
        // Titles here are first treated as string resource names in the themed context's package,
        // and the raw title is used when no such resource exists.
        List<PopupMenuEvent.MenuItem> menuItems = mPopMenuEvent.getMenuItems();
        Context context = EnvironmentUtil.getThemeContext(view.getContext());

        // An empty item list, or no themed context, means no menu is shown.
        if (menuItems == null || menuItems.size() == 0 || context == null) {
            LogUtil.e(TAG, "createPopUpMenuFromMenuItems -> error popupMenus or context is null");
            return null;
        }

        PopupMenu popupMenu = new PopupMenu(context, view, mPopMenuEvent.getGravity());
        int menuItemSize = menuItems.size();
        String packageName = context.getPackageName();
        Resources res = context.getResources();
        for (int i = 0; i < menuItemSize; i++) {
            PopupMenuEvent.MenuItem item = menuItems.get(i);
            int resId = res.getIdentifier((String) item.getTitle(), TYPE_STRING, packageName);
            String title = resId != 0 ? context.getString(resId) : (String) item.getTitle();
            popupMenu.getMenu().add(item.getGroupId(), item.getItemId(), item.getOrder(), title);

            // Holder parameters are stored by item id, the same key generateIntent reads on click.
            mHolderParameterMap.put(item.getItemId(), item.getHolderParameter());
        }
        return popupMenu;
    }

    /**
     * Create popup menu from menu resource.
     *
     * @param view View
     * @param rvPath String
     * @return PopupMenu
     */
    private PopupMenu createPopUpMenuFromMenuRes(View view, String rvPath) {
        LogUtil.i(TAG, "createPopUpMenuFromMenuRes");
        Context themeContext = EnvironmentUtil.getThemeContext(view.getContext());
        PopupMenu popupMenu = new PopupMenu(themeContext, view, mPopMenuEvent.getGravity());
        popupMenu.inflate(mPopMenuEvent.getMenuRes());

        Menu menu = popupMenu.getMenu();
        // Holder parameters are matched to inflated items by position: item i gets entry i, and
        // items past the array's end get no entry.
        JSONArray holderParameterArray = mPopMenuEvent.getMenuItemHolderParameters();
        if (holderParameterArray != null) {
            int menuItemSize = menu.size();
            for (int i = 0; i < menuItemSize; i++) {
                MenuItem item = menu.getItem(i);

                if (holderParameterArray.length() > i) {
                    // optJSONObject yields null for a missing or non-object entry, so that item
                    // sends nothing to the host.
                    JSONObject holderParameter = holderParameterArray.optJSONObject(i);
                    mHolderParameterMap.put(item.getItemId(), holderParameter);
                }
            }
        }
        return popupMenu;
    }

    /**
     * Generate menu item click intent.
     *
     * @param url  String
     * @param item MenuItem
     * @param rvPath String
     * @return Intent
     */
    private Intent generateIntent(String url, final MenuItem item, final String rvPath, final View view) {
        // Returns null, so no service is started, when the item is null, the URL is empty, the
        // target fails isExportedTarget, or parsing fails.
        if (item == null) {
            LogUtil.e(TAG, "generateIntent -> item is null");
            return null;
        }

        int itemId = item.getItemId();
        LogUtil.i(TAG, "generateIntent -> itemId : " + itemId);

        if (TextUtils.isEmpty(url)) {
            LogUtil.e(TAG, "generateIntent -> url is null");
            return null;
        }

        try {
            Intent intent = Intent.parseUri(url, 0);
            // Clears the selector and every URI-permission grant flag from the parsed intent, so
            // the started intent carries only what the URL's own component and data specify.
            intent.setSelector(null);
            intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
            if (!isExportedTarget(intent)) {
                LogUtil.e(TAG, "generateIntent -> target service is not exported");
                return null;
            }
            // The clicked item's group, id, order, title and view path go to the service as
            // extras.
            intent.putExtra("groupId", item.getGroupId());
            intent.putExtra("itemId", item.getItemId());
            intent.putExtra("order", item.getOrder());
            intent.putExtra("title", item.getTitle());
            intent.putExtra("K_RVIEW_PATH", rvPath);

            JSONObject holderParameter = mHolderParameterMap.get(itemId);
            if (holderParameter != null) {
                // Stamps the item's holder parameters with the view path before they are passed to
                // the host, in the same way execute does for the tap.
                holderParameter.put("serial", rvPath);
            }
            PresenterCards.EventListener listener = mHolderEventListener;
            if (listener != null && holderParameter != null) {
                listener.onEvent(view, holderParameter);
            }

            return intent;
        } catch (URISyntaxException | JSONException e) {
            LogUtil.e(TAG, "generateIntent -> onMenuItemClick URISyntaxException ");
        }

        return null;
    }

    /**
     * Rejects the intent only when it resolves to a service in this app's own package that is not
     * exported; an unresolved intent, or one that resolves to another package, passes.
     */
    private boolean isExportedTarget(Intent intent) {
        ResolveInfo info = mContext.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null) {
            return true;
        }
        ServiceInfo serviceInfo = info.serviceInfo;
        return serviceInfo.exported || !TextUtils.equals(serviceInfo.packageName, mContext.getPackageName());
    }

    /**
     * Generate popup menu by property bean.
     *
     * @param view View
     * @param rvPath String
     * @return PopupMenu popup menu
     */
    private PopupMenu generatePopupMenu(View view, String rvPath) {
        PopupMenu popupMenu = null;
        // A nonzero menu resource id takes precedence over any item list in the event.
        if (mPopMenuEvent.getMenuRes() != 0) {
            popupMenu = createPopUpMenuFromMenuRes(view, rvPath);
        } else {
            popupMenu = createPopUpMenuFromMenuItems(view, rvPath);
        }

        return popupMenu;
    }
}
