package com.huawei.hiscenario.common.dialog.map.sdk;

import java.util.List;

/**
 *
 *
 * Nearby Location list Entity
 *
 *
 */
public class NearPoiResultEntity {
    /**
     * Center point ListItem
     */
    private MapListItemEntity currentCenterPointItem;

    /**
     * Nearby Location list
     */
    private List<MapListItemEntity> poiItemLis;

    /**
     * is from search
     *
     * 是否来自搜索
     */
    private boolean fromSearch;

    /**
     * fromSearch getter
     *
     * @return
     */
    public boolean isFromSearch() {
        // False unless set through the constructor or the setter.
        return fromSearch;
    }
    /**
     * fromSearch setter
     *
     * @param fromSearch
     */
    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }

    /**
     * Center point ListItem getter
     *
     * @return
     */
    public MapListItemEntity getCurrentCenterPointItem() {
        return currentCenterPointItem;
    }

    /**
     * Center point ListItem setter
     *
     * @param currentCenterPointItem
     */
    public void setCurrentCenterPointItem(MapListItemEntity currentCenterPointItem) {
        this.currentCenterPointItem = currentCenterPointItem;
    }

    /**
     * Nearby Location list getter
     *
     * @return
     */
    public List<MapListItemEntity> getPoiItemLis() {
        // Returns the stored list itself, not a copy, so changes made through it show up in this
        // entity.
        return poiItemLis;
    }

    /**
     * Nearby Location list setter
     *
     * @param poiItemLis
     */
    public void setPoiItemLis(List<MapListItemEntity> poiItemLis) {
        // Keeps the caller's list by reference; null is accepted and then returned by the getter.
        this.poiItemLis = poiItemLis;
    }

    /**
     *  Constructor
     *
     * @param currentCenterPointItem
     * @param poiItemLis
     * @param fromSearch
     */
    public NearPoiResultEntity(MapListItemEntity currentCenterPointItem, List<MapListItemEntity> poiItemLis,
        boolean fromSearch) {
        // Nothing is checked here; both the center item and the list may be null.
        this.currentCenterPointItem = currentCenterPointItem;
        this.poiItemLis = poiItemLis;
        this.fromSearch = fromSearch;
    }
}
