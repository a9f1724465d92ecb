/*
 * Mutable holder for a single mapNavText string, with a getter, a setter and a toString that
 * prints the value in single quotes, or null.
 */
package com.huawei.hiscenario.bean.scene;

public class QueryMapNavInfoActionRes {
    public String mapNavText;

    public String getMapNavText() {
        return mapNavText;
    }

    public void setMapNavText(String mapNavText) {
        this.mapNavText = mapNavText;
    }

    @Override
    public String toString() {
        return "QueryMapNavInfoActionRes{"
            + "mapNavText='" + mapNavText + '\'' + '}';
    }
}
