/*
 * Orders the provinces of a college-application card and the entries under each. A fixed table
 * gives 34 province names a rank. sortProvinceNames sorts a list of names by that rank.
 * sortProvinceMap uses it to rebuild a nested map: provinces come in table order, and each
 * province's inner keys come in descending string order. Both methods read the rank table through
 * getProvinceOrder.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.gaokao.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 高考志愿卡片  排序
 *
 */
public class SortUtil {
    /**
     * Rank of each known province name, from 1 to 34, where a lower rank sorts earlier. Lookups
     * use an exact string match, so a name with any extra character counts as unknown.
     */
    public static final Map<String, Integer> provinceOrder = new HashMap<String, Integer>(34) {
        {
            put("安徽", 1);
            put("澳门", 2);
            put("北京", 3);
            put("重庆", 4);
            put("福建", 5);
            put("甘肃", 6);
            put("广东", 7);
            put("广西", 8);
            put("贵州", 9);
            put("海南", 10);
            put("河北", 11);
            put("河南", 12);
            put("黑龙江", 13);
            put("湖北", 14);
            put("湖南", 15);
            put("吉林", 16);
            put("江苏", 17);
            put("江西", 18);
            put("辽宁", 19);
            put("内蒙古", 20);
            put("宁夏", 21);
            put("青海", 22);
            put("山东", 23);
            put("山西", 24);
            put("陕西", 25);
            put("上海", 26);
            put("四川", 27);
            put("台湾", 28);
            put("天津", 29);
            put("西藏", 30);
            put("香港", 31);
            put("新疆", 32);
            put("云南", 33);
            put("浙江", 34);
        }
    };


    /**
     * Returns the table itself typed as a raw Map, which is why the comparator casts each
     * looked-up value to Integer.
     */
    public static Map getProvinceOrder() {
        return SortUtil.provinceOrder;
    }

    /**
     * 排序省份及其详细信息
     *
     * @param provinceMap 省份和详细信息的 LinkedHashMap
     * @return 排序后的省份和详细信息的 LinkedHashMap
     */
    public static LinkedHashMap<String, LinkedHashMap<String, List<String>>> sortProvinceMap(
            LinkedHashMap<String, LinkedHashMap<String, List<String>>> provinceMap) {
        // A null input comes back as null. Any other input yields a new outer map, and the given
        // map is not modified.
        if (provinceMap == null) {
            return provinceMap;
        }
        // 使用预定义的排序方法对省份名称进行排序
        List<String> list = new ArrayList<String>(provinceMap.keySet());
        sortProvinceNames(list);
        // 创建一个新的 LinkedHashMap 以存储排序后的省份和详细信息
        LinkedHashMap<String, LinkedHashMap<String, List<String>>> sortedMap = new LinkedHashMap<>();
        // 遍历排序后的省份列表
        for (String provinceName : list) {
            LinkedHashMap<String, List<String>> detailsMap = provinceMap.get(provinceName);
            // A province whose details map is null is dropped from the result instead of being
            // carried over with a null value.
            if (detailsMap == null) {
                continue;
            }
            List<String> detailsKeyList = new ArrayList<String>(detailsMap.keySet());
            // Inner keys are sorted in reverse natural string order, so "2022", "2024", "2023"
            // become "2024", "2023", "2022". The comparison is by character, so "9" comes before
            // "10".
            Collections.sort(detailsKeyList, Collections.reverseOrder());

            // A LinkedHashMap keeps this insertion order for whoever iterates the result. The list
            // values are put in as the same objects.
            LinkedHashMap<String, List<String>> detailsMapSort = new LinkedHashMap<>();

            for (String k : detailsKeyList) {
                detailsMapSort.put(k, detailsMap.get(k));
            }
            // 将省份及其排序后的详细信息放入新的LinkedHashMap中
            sortedMap.put(provinceName, detailsMapSort);
        }
        return sortedMap;
    }



    /**
     * 对省份名称列表进行排序
     *
     * @param list 省份名称的列表
     */
    public static void sortProvinceNames(List<String> list) {
        // Names not in the table get 35, so they sort after all 34 listed names. Every value
        // stays between 1 and 35, so the subtraction cannot overflow.
        Collections.sort(list, new Comparator<Object>() {
            // A comparator over Object is accepted for a List<String>. Example: 北京 has rank 3 and
            // 安徽 rank 1, so compare returns 2 and 安徽 goes first. Collections.sort is stable, so
            // unknown names, which all tie, keep their input order.
            @Override
            public int compare(Object object1, Object object2) {
                Integer num1 = (Integer) getProvinceOrder().get(object1.toString());
                Integer num2 = (Integer) getProvinceOrder().get(object2.toString());
                if (num1 == null) {
                    num1 = 35;
                }
                if (num2 == null) {
                    num2 = 35;
                }
                return num1 - num2;
            }
        });
    }
}
