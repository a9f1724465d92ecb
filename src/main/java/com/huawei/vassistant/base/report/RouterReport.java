/*
 * Turns per-method call records into report events. updateConfig registers each configured item
 * that has a class name into a static map, keyed by the class name alone or by "class-method".
 * report looks up an item for a class and method, builds a data map from the cost, the key, the
 * item's type and caller, the process name, the current time and any exception text, and passes it
 * to Reporter.reportWithMap. The config and the item map are static state shared by all callers.
 */
package com.huawei.vassistant.base.report;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Report RouterReport.
 */
public class RouterReport {
    /**
     * Report event id.
     */
    private static final int COUNT_REPORT_ID = 901002;

    /**
     * Replaced wholesale by each updateConfig call, while itemsByKey is never cleared, so items
     * from earlier configs stay registered.
     */
    public static ReportConfig config = new ReportConfig();

    /**
     * Keyed by getKey: an item with no method name sits under its bare class name, and any other
     * item sits under "class-method".
     */
    public static Map<String, ReportItem> itemsByKey = new HashMap<>();

    /**
     * updateConfig registers only items for which this returns true, so an item with a null or
     * empty class name is never looked up.
     */
    public static boolean hasSimpleClassName(ReportItem item) {
        return !TextUtils.isEmpty(item.getSimpleClassName());
    }

    /**
     * judge simpleClassName or simpleClassName-method is exist.
     * @param simpleClassName class name.
     * @param method method.
     * @return true/false.
     */
    public static boolean contains(String simpleClassName, String method) {
        // Matches either a whole-class item or an exact pair; an item registered as ("Foo", no
        // method) makes contains("Foo", "bar") true.
        return itemsByKey.containsKey(simpleClassName)
                || itemsByKey.containsKey(getKey(simpleClassName, method));
    }

    public static void registerItem(ReportItem item) {
        itemsByKey.put(getKey(item.getSimpleClassName(), item.getMethodName()), item);
    }

    @NotNull
    public static String getKey(String simpleClassName, String method) {
        // ("Foo", "") gives "Foo" and ("Foo", "run") gives "Foo-run". A null class name always
        // takes the concatenation branch, giving for example "null-run".
        if (simpleClassName != null && TextUtils.isEmpty(method)) {
            return simpleClassName;
        } else {
            return simpleClassName + "-" + method;
        }
    }

    /**
     * Report a method call.
     *
     * @param simpleClassName class name
     * @param method method name
     * @param tooSlowOrError    cost in milliseconds
     * @param stackTraceString exception text, null if none
     */
    public static void report(String simpleClassName, String method, long tooSlowOrError,
            String stackTraceString) {
        // Lookup order: the exact "class-method" key first, then the bare class key, then a fresh
        // ReportItem whose method type is "" and whose caller is null.
        ReportItem item = itemsByKey.get(getKey(simpleClassName, method));
        if (item == null) {
            item = itemsByKey.getOrDefault(simpleClassName, new ReportItem());
        }
        Map<String, Object> data = new HashMap<>();
        // The value is stored as text even though it arrives as a long.
        data.put("costMillis", String.valueOf(tooSlowOrError));
        data.put("methodName", getKey(simpleClassName, method));
        data.put("methodType", item.getMethodType());
        data.put("app", AppConfig.getProcessName());
        // Unlike most entries, this is stored as a Long, so each reporter converts it in its own
        // way.
        data.put("time", System.currentTimeMillis());
        data.put("called", item.getCalled());
        data.put("exception", stackTraceString == null ? "" : stackTraceString);
        // 0 when there is no stack trace, 1 when one is given; exception is then "" or that text.
        data.put("resCode", stackTraceString == null ? 0 : 1);
        VaLog.verbose("RouterReport", "report " + COUNT_REPORT_ID + " {}", data);
        // Reporter type 1 selects the list in OperationReportAbility that holds the type-4
        // reporter, and stream mode is always on. In offline mode Reporter saves the event to the
        // database instead.
        Reporter.reportWithMap(1, true, COUNT_REPORT_ID, data);
    }

    /**
     * update report config.
     *
     * @param config ReportConfig.
     */
    public static void updateConfig(ReportConfig config) {
        RouterReport.config = config;
        // Items whose key is already present overwrite the earlier entry.
        config.getReportList().stream().filter(item -> {
            return hasSimpleClassName(item);
        }).forEach(item -> registerItem(item));
        VaLog.verbose("RouterReport", "routerMapper {}", itemsByKey);
    }

    /**
     * class ReportItem.
     */
    public static class ReportItem {
        private String simpleClassName;

        private String methodName;

        private String methodType;

        private String calledDesc;

        private String called;

        public String getCalled() {
            return called;
        }

        public String getCalledDesc() {
            return calledDesc;
        }

        public String getMethodName() {
            return methodName;
        }

        public String getMethodType() {
            // Returning "" keeps the methodType entry in report's map non-null.
            if (methodType == null) {
                return "";
            }
            return methodType;
        }

        public String getSimpleClassName() {
            return simpleClassName;
        }

        public void setCalled(String called) {
            this.called = called;
        }

        public void setCalledDesc(String calledDesc) {
            this.calledDesc = calledDesc;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }

        public void setMethodType(String methodType) {
            this.methodType = methodType;
        }

        public void setSimpleClassName(String simpleClassName) {
            this.simpleClassName = simpleClassName;
        }

        @Override
        public String toString() {
            return "simpleClassName='" + simpleClassName + '\'' + ", methodName='" + methodName
                    + '\'';
        }
    }

    /**
     * ReportConfig.
     */
    public static class ReportConfig {
        private List<ReportItem> reportList;

        public List<ReportItem> getReportList() {
            // A null list becomes an empty list, so updateConfig and toString work before
            // setReportList has been called.
            return reportList == null ? Collections.emptyList() : reportList;
        }

        public void setReportList(List<ReportItem> reportList) {
            this.reportList = reportList;
        }

        @NotNull
        @Override
        public String toString() {
            return "ReportConfig{" + "reportList size:" + getReportList().size() + '}';
        }
    }
}
