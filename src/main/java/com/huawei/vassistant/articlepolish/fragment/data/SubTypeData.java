/*
 * Holds three lists for a second-level menu: ids, names and codes, each starting empty. The
 * setters store the caller's list itself. Nothing here keeps the three lists the same length or
 * non-null.
 */
package com.huawei.vassistant.articlepolish.fragment.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级菜单数据类
 *
 */
public class SubTypeData {
    public List<Integer> subTypeIds = new ArrayList<>();

    public List<String> subTypeNames = new ArrayList<>();

    public List<Integer> subTypeCodes = new ArrayList<>();

    public List<Integer> getSubTypeCodes() {
        return subTypeCodes;
    }

    public List<Integer> getSubTypeIds() {
        return subTypeIds;
    }

    public List<String> getSubTypeNames() {
        return subTypeNames;
    }

    public void setSubTypeCodes(List<Integer> subTypeCodes) {
        this.subTypeCodes = subTypeCodes;
    }

    public void setSubTypeIds(List<Integer> subTypeIds) {
        this.subTypeIds = subTypeIds;
    }

    public void setSubTypeNames(List<String> subTypeNames) {
        this.subTypeNames = subTypeNames;
    }
}
