// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.pdk.dataservice.relationaldb.CommonRdbBuilder:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.pdk.dataservice.relationaldb;

public class CommonRdbBuilder {
    public static class DeleteBuilder {
        public static void setRequestId(String p0) {
        }
    }

    public static class InsertBuilder {
        public static void setRequestId(String p0) {
        }
    }

    public static class QueryBuilder {
    }

    public static class UpdateBuilder {
        public static void setRequestId(String p0) {
        }
    }

    public static class WhereBuilder {
        public com.huawei.hiai.pdk.dataservice.relationaldb.CommonRdbBuilder.WhereBuilder equal(String p0, int p1) {
            return null;
        }

        public com.huawei.hiai.pdk.dataservice.relationaldb.CommonRdbBuilder.WhereBuilder less(String p0, String p1) {
            return null;
        }

        public com.huawei.hiai.pdk.dataservice.relationaldb.CommonRdbBuilder.WhereBuilder equal(String p0, Object p1) {
            return null;
        }

        public com.huawei.hiai.pdk.dataservice.relationaldb.CommonRdbBuilder.WhereBuilder equal(String p0, String p1) {
            return null;
        }

        public com.huawei.hiai.pdk.dataservice.relationaldb.CommonRdbBuilder.WhereBuilder or() {
            return null;
        }

        public static void and() {
        }
    }
}
