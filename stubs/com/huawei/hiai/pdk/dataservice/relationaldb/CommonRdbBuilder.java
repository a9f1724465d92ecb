// Stand-in for the maker's HiAI data service (IDS) SDK CommonRdbBuilder: builders of query, insert,
// update and delete requests on an IDS relational table, with a WhereBuilder for the conditions. The
// IDS data service is not on this device, so executing a request gets no response (Optional.empty()).
package com.huawei.hiai.pdk.dataservice.relationaldb;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class CommonRdbBuilder {
    /** A built request: the operation and its parameters. */
    public static class Request {
        private final String operation;
        private final Bundle params;

        Request(String operation, Bundle params) {
            this.operation = operation;
            this.params = params;
        }

        public String getOperation() {
            return operation;
        }

        public Bundle getParams() {
            return params;
        }

        public Optional<IdsCommonResponseData> execute(Context context) {
            return Optional.empty();
        }
    }

    @SuppressWarnings("unchecked")
    abstract static class Base<B extends Base<B>> {
        protected final Bundle params = new Bundle();

        public B setRequestId(String requestId) {
            params.putString("requestId", requestId);
            return (B) this;
        }

        public B setCaller(String caller) {
            params.putString("caller", caller);
            return (B) this;
        }

        public B setPackageName(String packageName) {
            params.putString("packageName", packageName);
            return (B) this;
        }

        public B setTableName(String tableName) {
            params.putString("tableName", tableName);
            return (B) this;
        }

        B where(WhereBuilder where) {
            params.putString("where", where == null ? null : where.toString());
            return (B) this;
        }

        B values(List<Map<String, Object>> values) {
            params.putString("values", String.valueOf(values));
            return (B) this;
        }
    }

    public static class QueryBuilder extends Base<QueryBuilder> {
        public QueryBuilder setSelectColumn(List<String> columns) {
            params.putStringArrayList("selectColumn", columns == null ? null : new ArrayList<>(columns));
            return this;
        }

        public QueryBuilder setWhere(WhereBuilder where) {
            return where(where);
        }

        public Request build() {
            return new Request("query", params);
        }
    }

    public static class InsertBuilder extends Base<InsertBuilder> {
        public InsertBuilder setValues(List<Map<String, Object>> values) {
            return values(values);
        }

        public Request build() {
            return new Request("insert", params);
        }
    }

    public static class UpdateBuilder extends Base<UpdateBuilder> {
        public UpdateBuilder setWhere(WhereBuilder where) {
            return where(where);
        }

        public UpdateBuilder setValues(List<Map<String, Object>> values) {
            return values(values);
        }

        public Request build() {
            return new Request("update", params);
        }
    }

    public static class DeleteBuilder extends Base<DeleteBuilder> {
        public DeleteBuilder setWhere(WhereBuilder where) {
            return where(where);
        }

        public Request build() {
            return new Request("delete", params);
        }
    }

    /** Conditions of a request, kept in order as text (e.g. "state = 1 AND tipId = 'a'"). */
    public static class WhereBuilder {
        private final StringBuilder clause = new StringBuilder();

        private WhereBuilder add(String column, String operator, Object value) {
            if (clause.length() > 0 && !clause.toString().endsWith(" AND ") && !clause.toString().endsWith(" OR ")) {
                clause.append(" AND ");
            }
            clause.append(column).append(' ').append(operator).append(' ')
                .append(value instanceof String ? "'" + value + "'" : String.valueOf(value));
            return this;
        }

        public WhereBuilder equal(String column, int value) {
            return add(column, "=", value);
        }

        public WhereBuilder equal(String column, String value) {
            return add(column, "=", value);
        }

        public WhereBuilder equal(String column, Object value) {
            return add(column, "=", value);
        }

        public WhereBuilder less(String column, String value) {
            return add(column, "<", value);
        }

        public WhereBuilder lessOrEqual(String column, String value) {
            return add(column, "<=", value);
        }

        public WhereBuilder greater(String column, String value) {
            return add(column, ">", value);
        }

        public WhereBuilder and() {
            clause.append(" AND ");
            return this;
        }

        public WhereBuilder or() {
            clause.append(" OR ");
            return this;
        }

        @Override
        public String toString() {
            return clause.toString();
        }
    }
}
