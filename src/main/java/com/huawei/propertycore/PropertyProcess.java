/*
 * Builds and parses the text form of resource properties. One attribute is a list of id|value
 * pairs joined by '@', such as "0|a@2|b", where each id is a PropertyData ordinal. Several
 * attributes are joined by ';' through subjoinPropertyAttributes and split again by
 * parseAttributes. parsePropertyParameters turns one attribute into PropertyDescription entries
 * through getDescriptions and returns the value for the requested id, while buildProperty makes a
 * comma-separated value.
 */
package com.huawei.propertycore;

import android.text.TextUtils;
import android.util.SparseArray;

import com.huawei.propertycore.common.log.LogUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 属性处理相关类
 */
public class PropertyProcess {
    private static final String TAG = "PropertyProcess";

    private PropertyProcess() {
    }

    /**
     * 将传入的属性进行拼接
     *
     * @param properties 用来拼接的属性
     * @return 所需的属性串
     */
    public static String buildProperties(SparseArray<String> properties) {
        // An empty input returns "" here, before the trailing-separator removal below, which needs
        // a non-empty builder.
        if (properties == null || properties.size() == 0) {
            LogUtil.w(TAG, "buildProperties propertyArray is empty");
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int size = properties.size();
        for (int i = 0; i < size; i++) {
            // SparseArray keeps its keys sorted, so pairs come out in ascending key order; for
            // example, {2:"b", 0:"a"} gives "0|a@2|b".
            builder.append(properties.keyAt(i));
            builder.append("|");
            builder.append(properties.valueAt(i));
            builder.append("@");
        }
        // Drops the final '@' added by the last pass of the loop.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * 将传入的属性进行转换为构造分隔符+属性值的格式
     *
     * @param params 用来转换的属性
     * @return 所需的属性串
     */
    public static String buildProperty(String... params) {
        StringBuilder builder = new StringBuilder();
        for (String param : params
        ) {
            // An empty or null param still adds a comma so later params keep their positions:
            // ("a", "", "c") gives "a,,c".
            if (TextUtils.isEmpty(param)) {
                builder.append(",");
            } else {
                builder.append(param);
                builder.append(",");
            }
        }
        // Removes the last comma. At least one param is required, because with none the builder is
        // empty and deleteCharAt(-1) throws.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * 将整个属性字符串进行解析转换成模型
     *
     * @param attributes 资源修改的所有属性内容
     * @return 转换对应的属性模型
     */
    private static ArrayList<PropertyDescription> getDescriptions(String attributes) {
        ArrayList<PropertyDescription> propertyDescriptions = new ArrayList<>();

        if (TextUtils.isEmpty(attributes)) {
            LogUtil.w(TAG, "getDescriptions propertiesDescription is empty");
            return propertyDescriptions;
        }

        // Empty pieces from a leading or doubled '@' are skipped.
        for (String property : attributes.split("@")) {
            if (TextUtils.isEmpty(property)) {
                LogUtil.w(TAG, "getDescriptions property is empty");
                continue;
            }
            // '|' is a regex alternation character, so it is quoted; without the quoting it would
            // split between every character.
            String[] propertyParams = property.split(Pattern.quote("|"));

            // 属性描述对象需要包含属性ID和属性参数两部分，如果不是则认为属性描述不合法
            if (propertyParams.length != 2) {
                LogUtil.w(TAG, "getDescriptions propertyParams is invalid");
                continue;
            }
            // A non-numeric id becomes -1, which parsePropertyParameters never matches because it
            // rejects negative ordinals.
            int id = getIdFromPropertyParams(propertyParams);
            String parameters = getParametersFromPropertyParams(propertyParams);
            propertyDescriptions.add(new PropertyDescription(id, parameters));
        }
        return propertyDescriptions;
    }

    /**
     * 获取对应属性的ID
     *
     * @param propertyParams 属性信息
     * @return 所需的ID
     */
    private static int getIdFromPropertyParams(String[] propertyParams) {
        int id = -1;
        try {
            id = Integer.parseInt(propertyParams[0]);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "getIdFromPropertyParams NumberFormatException " + e.getMessage());
        }
        return id;
    }

    /**
     * 获取对应属性的参数
     *
     * @param propertyParams 属性信息
     * @return 所需的参数
     */
    private static String getParametersFromPropertyParams(String[] propertyParams) {
        return propertyParams[1];
    }

    /**
     * 将资源的所有属性信息按";"分隔转换成一个属性列表
     *
     * @param properties 资源修改的所有单一属性内容
     * @return 转换对应的属性列表
     */
    public static ArrayList<String> parseAttributes(String properties) {
        ArrayList<String> propertiesList = new ArrayList<>();

        if (TextUtils.isEmpty(properties)) {
            LogUtil.w(TAG, "parseAttributes totalAttributes is empty");
            return propertiesList;
        }

        // Splits text joined by subjoinPropertyAttributes, dropping empty pieces from ";;" or a
        // leading ';', so "a;;b" yields ["a", "b"].
        String[] propertiesSplit = properties.split(";");

        for (int i = 0; i < propertiesSplit.length; i++) {
            if (TextUtils.isEmpty(propertiesSplit[i])) {
                continue;
            }
            propertiesList.add(propertiesSplit[i]);
        }
        return propertiesList;
    }

    /**
     * 解析出指定属性的参数
     *
     * @param properties      待解析的资源所有属性内容
     * @param propertyOrdinal 所需获取的某一个属性的ID
     * @return 所需属性的对应属性参数
     */
    public static String parsePropertyParameters(String properties, int propertyOrdinal) {
        LogUtil.i(TAG, "parsePropertyParameters propertyOrdinal is " + propertyOrdinal);
        // Ordinals outside the PropertyData range, 0 to 10, are rejected before any parsing.
        if (null == properties || propertyOrdinal < 0 || propertyOrdinal >= PropertyData.values().length) {
            LogUtil.w(TAG, "parsePropertyParameters param is invalid");
            return "";
        }
        // The text is not split on ';' here. A joined string such as "0|a;1|b" therefore parses as
        // one piece with three '|' parts and yields nothing.
        ArrayList<PropertyDescription> propertyDescriptions = getDescriptions(properties);
        if (propertyDescriptions.isEmpty()) {
            LogUtil.w(TAG, "parsePropertyParameters invalid descriptions");
            return "";
        }
        String parameters = "";
        for (PropertyDescription propertyDescription : propertyDescriptions
        ) {
            // The first entry with the requested id wins and the loop stops. Later duplicates are
            // ignored, and "" is returned when no entry matches.
            if (propertyOrdinal != propertyDescription.getId()) {
                continue;
            }
            parameters = propertyDescription.getParameters();
            break;
        }
        return parameters;
    }

    /**
     * 将属性追加到指定的属性中
     *
     * @param baseProperty               基础属性
     * @param additionalPropertyAttribute 要添加的属性
     * @return 叠加属性信息
     */
    public static String subjoinPropertyAttributes(String baseProperty, String additionalPropertyAttribute) {
        // A null on either side yields "" rather than a string containing "null".
        if (baseProperty == null || additionalPropertyAttribute == null) {
            LogUtil.w(TAG, "subjoinPropertyAttributes baseProperty or additionalPropertyAttribute is invalid");
            return "";
        }
        return baseProperty + ";" + additionalPropertyAttribute;
    }

    /**
     * 属性描述，包含编号和自定义描述
     */
    public static class PropertyDescription {

        /**
         * 属性第1个portion，属性编号，从0开始
         */
        private final int mId;

        /**
         * 属性描述，属性中第2个portion，以自定义方式拼接在一起的字符串
         */
        private final String mParameters;

        public PropertyDescription(int id, String parameters) {
            mId = id;
            mParameters = parameters;
        }

        public int getId() {
            return mId;
        }

        public String getParameters() {
            return mParameters;
        }
    }
}
