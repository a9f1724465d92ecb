// Stand-in for the maker's HiAI awareness (context sensing) SDK: a query (by name) with arguments.
package com.huawei.hiai.awareness.client;

import java.util.LinkedHashMap;
import java.util.Map;

public class QueryObject {
    private final String name;
    private final Map<String, Object> args = new LinkedHashMap<>();

    private QueryObject(String name) {
        this.name = name;
    }

    public static QueryObject create(String name) {
        return new QueryObject(name);
    }

    public QueryObject putArg(String key, Object value) {
        args.put(key, value);
        return this;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getArgs() {
        return args;
    }
}
