/*
 * Builds the JSON reply for a match by copying the fields of a MatchResultBean into a
 * VisibleOperateResultBean and serialising it with Gson. One static table maps numeric order types
 * to action names: getOrderTypeValue looks it up by code, and getOrderTypeKey searches it by name
 * in reverse. A null match result still produces JSON, taken from a default
 * VisibleOperateResultBean, and parseVisibleOperate turns such JSON back into the bean.
 */
package com.huawei.hwcontentmatch.match;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hwcontentmatch.bean.MatchResultBean;
import com.huawei.hwcontentmatch.bean.VisibleOperateResultBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * 匹配结果管理， 生成回复和数据
 *
 */
public class MatchResultInfoMgr {
    private static final String TAG = "MatchResultInfoMgr";
    /**
     * Maps each order-type code from 0 to 25 to a distinct action name, with code 0 mapped to the
     * empty string; being distinct lets the reverse lookup return a single code.
     */
    private static final Map<Integer, String> ORDER_TYPE_ARRAY = new HashMap();

    static {
        ORDER_TYPE_ARRAY.put(1, "click");
        ORDER_TYPE_ARRAY.put(2, "backPress");
        ORDER_TYPE_ARRAY.put(3, "homePress");
        ORDER_TYPE_ARRAY.put(11, "longClick");
        ORDER_TYPE_ARRAY.put(12, "doubleClick");
        ORDER_TYPE_ARRAY.put(13, "forward");
        ORDER_TYPE_ARRAY.put(14, "rewind");
        ORDER_TYPE_ARRAY.put(9, "LAST_PAGE");
        ORDER_TYPE_ARRAY.put(10, "NEXT_PAGE");
        ORDER_TYPE_ARRAY.put(20, "brightnessUp");
        ORDER_TYPE_ARRAY.put(21, "brightnessDown");
        ORDER_TYPE_ARRAY.put(22, "volumeUp");
        ORDER_TYPE_ARRAY.put(23, "volumeDown");
        ORDER_TYPE_ARRAY.put(8, "input");
        ORDER_TYPE_ARRAY.put(4, "scrollLeft");
        ORDER_TYPE_ARRAY.put(5, "scrollRight");
        ORDER_TYPE_ARRAY.put(6, "scrollUp");
        ORDER_TYPE_ARRAY.put(7, "scrollDown");
        ORDER_TYPE_ARRAY.put(15, "hiCarNavigation");
        ORDER_TYPE_ARRAY.put(16, "hiCarMusic");
        ORDER_TYPE_ARRAY.put(17, "hiCarPhone");
        ORDER_TYPE_ARRAY.put(18, "hiCarHomePage");
        ORDER_TYPE_ARRAY.put(19, "OPEN_APP");
        ORDER_TYPE_ARRAY.put(24, "scrollUpToEdge");
        ORDER_TYPE_ARRAY.put(25, "scrollLeftToEdge");
        ORDER_TYPE_ARRAY.put(0, "");
    }

    private MatchResultInfoMgr() {

    }

    /**
     * Only modes 1, 2 and 4 have names; any other value, including 3, becomes an empty string.
     */
    private static String getMatchModeStr(int mode) {
        if (mode == 1) {
            return "exact";
        } else if (mode == 2) {
            return "fuzzy";
        } else if (mode == 4) {
            return "similar";
        }
        return "";
    }

    /**
     * 将matchResultBean对象转换成回复字符串.
     *
     * @param matchResultBean matchResultBean对象.
     * @param packageName 前台应用包名.
     * @return 成功或失败的回复.
     */
    public static String getMatchResultBeanStr(MatchResultBean matchResultBean, String packageName) {
        // A null matchResultBean yields an empty Optional, so the reply is the JSON of a new,
        // default VisibleOperateResultBean.
        Optional<VisibleOperateResultBean> visibleOperateResultBean = getVisibleOperateResultBean(matchResultBean,
                packageName);
        if (visibleOperateResultBean.isPresent()) {
            return new Gson().toJson(visibleOperateResultBean.get());
        }
        return new Gson().toJson(new VisibleOperateResultBean());
    }

    /**
     * 获取orderType值.
     *
     * @param str 接收的中间数据.
     * @return 操作类型.
     */
    public static int getOrderType(String str) {
        return getOrderTypeKey(str);
    }

    /**
     * Linear reverse search over the table's values; because the names are distinct, HashMap
     * iteration order cannot change the result. Null, empty or unknown names return 0, which is
     * also the code stored for "".
     */
    private static int getOrderTypeKey(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        Set<Integer> keySet = ORDER_TYPE_ARRAY.keySet();
        for (Integer key : keySet) {
            if (TextUtils.equals(str, ORDER_TYPE_ARRAY.get(key))) {
                return key;
            }
        }
        return 0;
    }

    /**
     * 获取orderType对应字符值.
     *
     * @param number 操作类型.
     * @return 操作类型对应字符.
     */
    private static String getOrderTypeValue(int number) {
        // Codes not in the table map to "", the same value as code 0.
        String result = ORDER_TYPE_ARRAY.get(number);
        if (result == null) {
            return "";
        }
        return result;
    }

    /**
     * get visible operate.
     *
     * @param matchResultBean match result.
     * @param packageName foreground package name.
     * @return visible operate.
     */
    public static Optional<VisibleOperateResultBean> getVisibleOperateResultBean(MatchResultBean matchResultBean,
                                                                                 String packageName) {
        if (matchResultBean == null) {
            return Optional.empty();
        }
        /* 设置VisibleOperate*/
        VisibleOperateResultBean visibleOperateResultBean = new VisibleOperateResultBean();
        // The match's result type is sent as the error code and its error text as the message,
        // while the command and scene below are fixed strings.
        visibleOperateResultBean.setErrorCode(matchResultBean.getResultType());
        visibleOperateResultBean.setErrorMsg(matchResultBean.getErrorText());
        visibleOperateResultBean.setFocusId(matchResultBean.getViewId());
        visibleOperateResultBean.setFocusIds(matchResultBean.getViewIds());
        visibleOperateResultBean.setPlayer(matchResultBean.isPlayer());
        visibleOperateResultBean.setCommand("voicecs.visible.operate");
        visibleOperateResultBean.setForegroundPackageName(packageName);

        /* 设置params*/
        VisibleOperateResultBean.OperateParams operateParams = new VisibleOperateResultBean.OperateParams();
        operateParams.setScene("common");
        operateParams.setAction(getOrderTypeValue(matchResultBean.getOrderType()));
        operateParams.setName(matchResultBean.getSuccessText());
        operateParams.setClickable(matchResultBean.isClickable());
        operateParams.setRect(matchResultBean.getSuccessRect());
        operateParams.setPermissionPopupWindow(matchResultBean.isPermissionPopupWindow());
        operateParams.setMatchMode(getMatchModeStr(matchResultBean.getMatchMode()));
        visibleOperateResultBean.setParams(operateParams);

        return Optional.of(visibleOperateResultBean);
    }

    /**
     * 解析VisibleOperate字符串.
     */
    public static VisibleOperateResultBean parseVisibleOperate(String str) {
        // Inverse of getMatchResultBeanStr: reads the JSON back into a VisibleOperateResultBean.
        return new Gson().fromJson(str, VisibleOperateResultBean.class);
    }
}
