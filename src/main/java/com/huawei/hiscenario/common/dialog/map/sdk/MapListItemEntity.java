package com.huawei.hiscenario.common.dialog.map.sdk;

/**
 *
 * ListItem Entity
 *
 *
 */
public class MapListItemEntity {
    /**
     * name
     */
    String name;

    /**
     * address
     */
    String address;

    /**
     * lat lon point
     *
     * 地点坐标
     */
    MapLatLonPoint point;

    /**
     * radius
     *
     * 半径
     */
    int radius;

    /**
     * item is selected
     */
    boolean selected;

    /**
     * item type
     */
    Type type;

    /**
     * name getter
     *
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * name setter
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * address getter
     *
     * @return
     */
    public String getAddress() {
        return address;
    }

    /**
     * address setter
     *
     * @param address
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * point getter
     *
     * @return
     */
    public MapLatLonPoint getPoint() {
        // Null for items built with the no-argument or type-only constructor until a point is set.
        return point;
    }

    /**
     * point setter
     *
     * @param point
     */
    public void setPoint(MapLatLonPoint point) {
        this.point = point;
    }

    /**
     * radius getter
     *
     * @return
     */
    public int getRadius() {
        return radius;
    }

    /**
     * radius setter
     *
     * @param radius
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * item selected getter
     *
     * @return
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * item selected setter
     *
     * @param selected
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * type getter
     *
     * @return
     */
    public Type getType() {
        // Null only for items built with the no-argument constructor and never given a type.
        return type;
    }

    /**
     * type setter
     *
     * @param type
     */
    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Default Constructor
     *
     */
    public MapListItemEntity() {
    }

    /**
     * Constructor
     *
     * @param type
     */
    public MapListItemEntity(Type type) {
        // Only the type is set here, so name, address and point stay null, radius stays 0 and
        // selected stays false. Readers of such an item must not assume it has a location.
        this.type = type;
    }

    /**
     * Constructor
     *
     * @param name
     * @param address
     * @param point
     */
    public MapListItemEntity(String name, String address, MapLatLonPoint point) {
        this.name = name;
        this.address = address;
        this.point = point;
        // This constructor always marks the item NORMAL and leaves radius at 0 and selected false.
        this.type = Type.NORMAL;
    }


    /**
     * Constructor
     *
     * @param name
     * @param address
     * @param point
     * @param radius
     * @param selected
     * @param type
     */
    public MapListItemEntity(String name, String address, MapLatLonPoint point, int radius, boolean selected,
        Type type) {
        // All values are stored as given; none is checked, so null name, address, point or type
        // are all accepted.
        this.name = name;
        this.address = address;
        this.point = point;
        this.radius = radius;
        this.selected = selected;
        this.type = type;
    }

    /**
     * Item Type Enum
     */
    public enum Type {
        /**
         * Normal Type
         */
        NORMAL,

        /**
         * Empty Type
         */
        EMPTY,
    }
}
