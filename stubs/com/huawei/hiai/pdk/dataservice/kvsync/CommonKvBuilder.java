// Stand-in for the maker's HiAI data service (IDS) SDK CommonKvBuilder: builders of key-value
// queries and sync-property requests. The IDS data service is not on this device, so executing a
// request gets no response (Optional.empty()).
package com.huawei.hiai.pdk.dataservice.kvsync;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;

import java.util.Map;
import java.util.Optional;

public class CommonKvBuilder {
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
    }

    public static class QueryBuilder extends Base<QueryBuilder> {
        public QueryBuilder setTableName(String tableName) {
            params.putString("tableName", tableName);
            return this;
        }

        public QueryBuilder setValues(Map<String, Object> values) {
            params.putString("values", String.valueOf(values));
            return this;
        }

        public Request build() {
            return new Request("query", params);
        }
    }

    public static class SetSyncPropertiesBuilder extends Base<SetSyncPropertiesBuilder> {
        public SetSyncPropertiesBuilder setProperties(Map<String, Object> properties) {
            params.putString("properties", String.valueOf(properties));
            return this;
        }

        public Request build() {
            return new Request("setSyncProperties", params);
        }
    }
}
