package com.huawei.hiscenario.common.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.json.JsonSanitizer;
import com.huawei.hiscenario.JsonParseException2;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers for reading and writing JSON with Gson.
 */
public class GsonUtils {
    public static final JsonNull NULL = JsonNull.INSTANCE;
    public static final Logger LOG = LoggerFactory.getLogger(GsonUtils.class);

    /**
     * Rejects infinities and NaN by logging only; nothing is thrown, and the value is always
     * returned unchanged, so callers go on to store it.
     */
    public static double checkDouble(double value) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            throwIllegalArgumentExceptionIfDebug("Forbidden numeric value: " + value);
        }
        return value;
    }

    /**
     * Despite its name, this only writes the message at error level and returns normally, so
     * callers must not rely on it to stop execution.
     */
    public static void throwIllegalArgumentExceptionIfDebug(String message) {
        LOG.error(message);
    }

    public static <T> T fromJson(JsonElement json, Class<T> classOfT)
            throws JsonParseException2 {
        try {
            return getGson().fromJson(json, classOfT);
        } catch (JsonParseException | IllegalStateException e) {
            throw new JsonParseException2("Json parse exception", e);
        }
    }

    public static <T> T fromJson(JsonElement json, Type typeOfT)
            throws JsonParseException2 {
        try {
            return getGson().fromJson(json, typeOfT);
        } catch (JsonParseException | IllegalStateException e) {
            throw new JsonParseException2("Json parse exception", e);
        }
    }

    public static <T> T fromJson(Object object, Class<T> classOfT)
            throws JsonParseException2 {
        try {
            Gson gson = getGson();
            // Only Map inputs are accepted; they are serialised to a tree and read back as the
            // target class. The JsonParseException2 for non-maps is not caught below, so it
            // reaches the caller unwrapped.
            if (object instanceof Map) {
                JsonElement json = gson.toJsonTree(object);
                return gson.fromJson(json, (Type) classOfT);
            } else {
                throw new JsonParseException2("Not a Map, can not parse");
            }
        } catch (JsonParseException | IllegalStateException e) {
            throw new JsonParseException2("Json parse exception", e);
        }
    }

    public static <T> T fromJson(String json, Class<T> classOfT)
            throws JsonParseException2 {
        try {
            Gson gson = getGson();
            // The text is passed through JsonSanitizer before Gson sees it, so loosely formed
            // input is parsed in its sanitised form.
            T result = gson.fromJson(JsonSanitizer.sanitize(json), classOfT);
            // Class.cast fails for primitive classes, since int.class.cast(Integer) throws;
            // wrapping int.class to Integer.class lets fromJson(s, int.class) work.
            T result1 = Primitives.wrap(classOfT).cast(result);
            // A JSON null literal parses to null and is reported as an error, so a successful
            // return is never null.
            if (result1 == null) {
                throw new JsonParseException2("Result is null");
            }
            return result1;
        } catch (JsonParseException | IllegalStateException e) {
            throw new JsonParseException2("Json parse exception", e);
        }
    }

    public static <T> T fromJson(String json, Type typeOfT)
            throws JsonParseException2 {
        try {
            Gson gson = getGson();
            json = JsonSanitizer.sanitize(json);
            T result = gson.fromJson(new StringReader(json), typeOfT);
            if (result != null) {
                return result;
            } else {
                throw new JsonParseException2("Result is null");
            }
        } catch (JsonParseException | IllegalStateException e) {
            throw new JsonParseException2("Json parse exception", e);
        }
    }

    /**
     * JsonParseException2 escapes without a throws clause, so callers are not forced to catch it;
     * those that do catch it as a GsonUtilException.
     */
    @SneakyThrows
    public static Object get(JsonArray json, int index) {
        try {
            final JsonElement val = json.get(index);
            // JSON null elements are rejected like missing ones, so get never returns null.
            if (val == null || val.isJsonNull()) {
                throw new JsonParseException2(
                        "Value at " + index + " is null.");
            }
            return getValue(val);
        } catch (IndexOutOfBoundsException e) {
            // For example, index 5 on a three-element array gives "Index 5 out of range [0..3)".
            throw new JsonParseException2(
                    "Index " + index + " out of range [0.." + json.size() + ")", e);
        }
    }

    @SneakyThrows
    public static Object get(JsonObject json, String key) {
        final JsonElement val = json.get(key);
        if (val == null || val.isJsonNull()) {
            throw new JsonParseException2("No value for " + key);
        }
        return getValue(val);
    }

    public static boolean getBoolean(JsonObject json, String key) {
        final Object val = get(json, key);
        Boolean result = toBoolean(val);
        // typeMismatch always throws, so the unboxing on the return line never sees null.
        if (result == null) {
            typeMismatch(key, val, "boolean");
        }
        return result;
    }

    public static double getDouble(JsonObject json, String key) {
        final Object val = get(json, key);
        Double result = toDouble(val);
        if (result == null) {
            typeMismatch(key, val, "double");
        }
        return result;
    }

    /**
     * A new Gson is built on every call. For Map<String, Object> and List<Map<String, Object>>,
     * numbers are read by ObjectTypeAdapter as Integer, Long or Double instead of always Double.
     */
    public static Gson getGson() {
        ObjectTypeAdapter objectTypeAdapter = new ObjectTypeAdapter();
        Gson gson = (new GsonBuilder()).registerTypeAdapter((new MapTypeToken()).getType(),
            objectTypeAdapter).registerTypeAdapter(
            (new ListOfMapTypeToken()).getType(), objectTypeAdapter).create();
        return gson;
    }

    public static int getInt(JsonObject json, String key) {
        final Object val = get(json, key);
        Integer result = toInteger(val);
        if (result == null) {
            typeMismatch(key, val, "int");
        }
        return result;
    }

    public static JsonArray getJsonArray(JsonObject json, String key) {
        final Object val = get(json, key);
        if (!(val instanceof JsonArray)) {
            typeMismatch(key, val, "JsonArray");
        }
        return (JsonArray) val;
    }

    public static JsonObject getJsonObject(JsonArray json, int index) {
        final Object val = get(json, index);
        if (!(val instanceof JsonObject)) {
            typeMismatch(index, val, "JsonObject");
        }
        return (JsonObject) val;
    }

    public static JsonObject getJsonObject(JsonObject json, String key) {
        final Object val = get(json, key);
        if (!(val instanceof JsonObject)) {
            typeMismatch(key, val, "JsonObject");
        }
        return (JsonObject) val;
    }

    public static long getLong(JsonObject json, String key) {
        final Object val = get(json, key);
        Long result = toLong(val);
        if (result == null) {
            typeMismatch(key, val, "long");
        }
        return result;
    }

    public static String getString(JsonArray json, int index) {
        final Object val = get(json, index);
        String result = toString(val);
        if (result == null) {
            typeMismatch(index, val, "String");
        }
        return result;
    }

    public static String getString(JsonObject json, String key) {
        final Object val = get(json, key);
        String result = toString(val);
        if (result == null) {
            typeMismatch(key, val, "String");
        }
        return result;
    }

    /**
     * Objects and arrays come back as the same element instance. Primitives are unwrapped to
     * Number, Boolean or String. JsonNull falls through to the exception.
     */
    public static Object getValue(JsonElement val)
            throws JsonParseException2 {
        Objects.requireNonNull(val);
        if (val instanceof JsonObject) {
            return val;
        } else if (val instanceof JsonArray) {
            return val;
        } else if (val instanceof JsonPrimitive) {
            final JsonPrimitive prim = (JsonPrimitive) val;
            if (prim.isNumber()) {
                return prim.getAsNumber();
            } else if (prim.isBoolean()) {
                return prim.getAsBoolean();
            } else if (prim.isString()) {
                return prim.getAsString();
            }
        }
        String msg = "Unknown value type " + val.getClass().getSimpleName();
        LOG.error(msg);
        throw new JsonParseException2(msg);
    }

    public static Object opt(JsonObject json, String key) {
        final JsonElement val = json.get(key);
        return optValue(val);
    }

    public static boolean optBoolean(JsonObject json, String key) {
        return optBoolean(json, key, false);
    }

    public static boolean optBoolean(JsonObject json,
            String key, boolean defaultValue) {
        final Object val = opt(json, key);
        final Boolean result = toBoolean(val);
        // Missing keys, JSON null and values that cannot be converted all yield defaultValue.
        return result != null ? result : defaultValue;
    }

    public static double optDouble(JsonObject json, String key) {
        return optDouble(json, key, 0);
    }

    public static double optDouble(JsonObject json, String key,
            double defaultValue) {
        final Object val = opt(json, key);
        final Double result = toDouble(val);
        return result != null ? result : defaultValue;
    }

    public static int optInt(JsonObject json, String key) {
        return optInt(json, key, 0);
    }

    public static long optLong(JsonObject json, String key) {
        final Long result = toLong(opt(json, key));
        return result != null ? result : 0L;
    }

    public static int optInt(JsonObject json, String key,
            int defaultValue) {
        final Object val = opt(json, key);
        final Integer result = toInteger(val);
        return result != null ? result : defaultValue;
    }

    public static JsonArray optJsonArray(JsonObject json, String key) {
        final Object val = opt(json, key);
        if (val instanceof JsonArray) {
            return (JsonArray) val;
        } else {
            return null;
        }
    }

    public static JsonObject optJsonObject(JsonObject json, String key) {
        final Object val = opt(json, key);
        if (val instanceof JsonObject) {
            return (JsonObject) val;
        } else {
            return null;
        }
    }

    public static String optString(JsonObject json, String key) {
        return optString(json, key, "");
    }

    public static String optString(JsonObject json, String key,
            String defaultValue) {
        final Object val = opt(json, key);
        final String result = toString(val);
        return result != null ? result : defaultValue;
    }

    /**
     * Swallows the parse error, so opt methods never throw for unknown element types.
     */
    public static Object optValue(JsonElement val) {
        if (val == null || val.isJsonNull()) {
            return null;
        }
        try {
            return getValue(val);
        } catch (JsonParseException2 ex) {
            return null;
        }
    }

    public static void put(JsonArray json, double value) {
        checkDouble(value);
        json.add(value);
    }

    public static void put(JsonArray json, int value) {
        json.add(value);
    }

    public static void put(JsonArray json, long value) {
        json.add(value);
    }

    public static void put(JsonArray json, JsonElement value) {
        json.add(value);
    }

    public static void put(JsonArray json, Object value) {
        JsonElement val;
        // In an array, null is stored as JSON null. In the object put methods, null removes the
        // key instead.
        if (value == null) {
            val = JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            val = (JsonElement) value;
        } else if (value instanceof String) {
            json.add((String) value);
            return;
        } else if (value instanceof Boolean) {
            json.add((boolean) value);
            return;
        } else if (value instanceof Number) {
            if (value instanceof Double) {
                checkDouble((double) value);
            }
            json.add((Number) value);
            return;
        } else if (value instanceof Character) {
            json.add((char) value);
            return;
        } else {
            // Unknown types are logged and dropped; the array is left unchanged.
            throwIllegalArgumentExceptionIfDebug("Unknown value type "
                    + value.getClass().getSimpleName());
            return;
        }
        json.add(val);
    }

    public static void put(JsonArray json, String value) {
        json.add(value);
    }

    public static void put(JsonArray json, boolean value) {
        json.add(value);
    }

    public static void put(JsonObject json, String key, double value) {
        checkDouble(value);
        json.addProperty(key, value);
    }

    public static void put(JsonObject json, String key, int value) {
        json.addProperty(key, value);
    }

    public static void put(JsonObject json, String key, long value) {
        json.addProperty(key, value);
    }

    public static void put(JsonObject json, String key, JsonElement value) {
        // Null removes the key rather than storing a JSON null.
        if (value == null) {
            json.remove(key);
        } else {
            json.add(key, value);
        }
    }

    public static void put(JsonObject json, String key, Object value) {
        if (value == null) {
            json.remove(key);
        } else if (value instanceof JsonElement) {
            json.add(key, (JsonElement) value);
        } else if (value instanceof String) {
            json.addProperty(key, (String) value);
        } else if (value instanceof Boolean) {
            json.addProperty(key, (Boolean) value);
        } else if (value instanceof Number) {
            if (value instanceof Double) {
                checkDouble((double) (Double) value);
            }
            json.addProperty(key, (Number) value);
        } else {
            throwIllegalArgumentExceptionIfDebug("Unknown value type "
                    + value.getClass().getSimpleName());
        }
    }

    public static void put(JsonObject json, String key, String value) {
        if (value == null) {
            json.remove(key);
        } else {
            json.addProperty(key, value);
        }
    }

    public static void put(JsonObject json, String key, boolean value) {
        json.addProperty(key, value);
    }

    public static Boolean toBoolean(Object val) {
        if (val instanceof Boolean) {
            return (Boolean) val;
        } else if (val instanceof String) {
            final String sval = (String) val;
            // Matching ignores case, so "TRUE" and "False" convert; any other string yields null.
            if ("true".equalsIgnoreCase(sval)) {
                return Boolean.TRUE;
            } else if ("false".equalsIgnoreCase(sval)) {
                return Boolean.FALSE;
            }
        }
        return null;
    }

    public static Double toDouble(Object val) {
        if (val instanceof Double) {
            return (Double) val;
        } else if (val instanceof Number) {
            final Number nval = (Number) val;
            return nval.doubleValue();
        } else if (val instanceof String) {
            try {
                final String sval = (String) val;
                return Double.valueOf(sval);
            } catch (NumberFormatException ex) {
                return null;
            }
        }
        return null;
    }

    public static Integer toInteger(Object val) {
        if (val instanceof Integer) {
            return (Integer) val;
        } else if (val instanceof Number) {
            final Number nval = (Number) val;
            // Fractions are truncated and out-of-range longs wrap, for example 3.9 becomes 3.
            return nval.intValue();
        } else if (val instanceof String) {
            try {
                final String sval = (String) val;
                // Parsed as double, then cast: "3.9" gives 3, "1e3" gives 1000, and "NaN" gives 0.
                // Values beyond the int range clamp to Integer.MIN_VALUE or MAX_VALUE.
                return (int) Double.parseDouble(sval);
            } catch (NumberFormatException ex) {
                return null;
            }
        }
        return null;
    }

    public static String toJson(JsonElement json) {
        StringWriter sw = new StringWriter();
        getGson().toJson(json, sw);
        return sw.toString();
    }

    public static String toJson(Object object) {
        final Gson gson = getGson();
        if (object == null) {
            // A null object serialises as the text "null".
            return gson.toJson(JsonNull.INSTANCE);
        }
        // Uses the runtime class, so generic type arguments of the object are not seen by Gson.
        return gson.toJson(object, object.getClass());
    }

    public static String toJson(Object object, Type typeOfSrc) {
        Gson gson = getGson();
        StringWriter sw = new StringWriter();
        gson.toJson(object, typeOfSrc, sw);
        return sw.toString();
    }

    public static JsonElement toJsonTree(Object object) {
        if (object == null || object instanceof JsonNull) {
            return JsonNull.INSTANCE;
        }
        final Gson gson = getGson();
        return gson.toJsonTree(object, object.getClass());
    }

    public static JsonElement toJsonTree(Object src, Type typeOfSrc) {
        // Builds the element tree directly instead of producing and reparsing text.
        JsonTreeWriter writer = new JsonTreeWriter();

        getGson().toJson(src, typeOfSrc, writer);
        return writer.get();
    }

    public static Long toLong(Object val) {
        if (val instanceof Long) {
            return (Long) val;
        } else if (val instanceof Number) {
            final Number nval = (Number) val;
            return nval.longValue();
        } else if (val instanceof String) {
            try {
                final String sval = (String) val;
                // Passing through double limits exactness to 2^53; larger values come back
                // rounded, and values outside the long range clamp.
                return (long) Double.parseDouble(sval);
            } catch (NumberFormatException ex) {
                return null;
            }
        }
        return null;
    }

    public static String toString(Object val) {
        if (val instanceof String) {
            return (String) val;
        } else if (val != null) {
            // Any non-null value is stringified, so getString never reports a mismatch for numbers
            // or booleans; 5 becomes "5".
            return String.valueOf(val);
        }
        return null;
    }

    /**
     * Always throws a JsonParseException2 describing the mismatch.
     */
    @SneakyThrows
    public static JsonParseException2 typeMismatch(Object key, Object val,
            String typeName) {
        // The declared return value is never produced; both branches throw.
        if (val == null) {
            throw new JsonParseException2("Value at " + key + " is null.");
        } else {
            throw new JsonParseException2("Value "
                    + " at " + key + " of type " + val.getClass().getName()
                    + " cannot be converted to " + typeName);
        }
    }

    public static class ListOfMapTypeToken extends TypeToken<List<Map<String, Object>>> {
    }

    public static class MapTypeToken extends TypeToken<Map<String, Object>> {
    }

    public static final class ObjectTypeAdapter extends TypeAdapter<Object> {
        /**
         * Writing is handed to a plain Gson's Object adapter; only reading is customised.
         */
        public final TypeAdapter<Object> adapter = (new Gson())
                .getAdapter(Object.class);

        public ObjectTypeAdapter() {
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            final JsonToken token = in.peek();
            switch (token) {
                case BEGIN_ARRAY:
                    final List<Object> list = new ArrayList<Object>();
                    in.beginArray();
                    while (in.hasNext()) {
                        list.add(this.read(in));
                    }
                    in.endArray();
                    return list;
                case BEGIN_OBJECT:
                    // LinkedTreeMap keeps keys in document order.
                    final Map<String, Object> map = new LinkedTreeMap<String, Object>();
                    in.beginObject();
                    while (in.hasNext()) {
                        map.put(in.nextName(), this.read(in));
                    }
                    in.endObject();
                    return map;
                case STRING:
                    return in.nextString();
                case NUMBER:
                    String value = in.nextString();
                    // Text with a decimal point or exponent stays Double, so "1.0" is returned as
                    // 1.0, not 1.
                    if (value.contains(".") || value.contains("e") || value.contains("E")) {
                        return Double.parseDouble(value);
                    }
                    long l;
                    try {
                        l = Long.parseLong(value);
                    } catch (NumberFormatException e) {
                        return Double.parseDouble(value);
                    }
                    // Integer text becomes Integer when it fits and Long otherwise: "42" gives
                    // Integer 42 and "3000000000" gives Long. "20000000000000000000" lies outside
                    // the long range and is returned as Double.
                    return (Double.compare(l, Double.parseDouble(value)) != 0)
                            ? Double.parseDouble(value)
                            : (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE ? (int) l : l);
                case BOOLEAN:
                    return in.nextBoolean();
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    // Unreachable while peek is called at a value position; END_ARRAY, END_OBJECT,
                    // NAME and END_DOCUMENT land here.
                    throw new IllegalStateException();
            }
        }

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            this.adapter.write(out, value);
        }
    }
}
