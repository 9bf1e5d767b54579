/*
 * Wraps Gson so that JSON conversion turns missing values into defaults. String, Integer, Double
 * and Long values that are null or unreadable are read as "" or 0, and null values of those types
 * are written as "" or 0. Every public method builds a fresh Gson through createGson, so the four
 * adapters and serializeNulls apply to each conversion. Input is taken as any Object and passed
 * through toString before parsing, which lets callers pass either a String or an org.json object.
 * getJsonType stands apart and inspects only the first character.
 */
package com.ralvatix.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于Gson的Json转换工具类，null值会被转换为默认值("" 或 0)
 */
public class GsonUtil {

    private static final TypeAdapter<String> STRING_ADAPTER = new TypeAdapter<String>() {

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            writeString(out, value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            return readString(in);
        }

        // Any read error is printed, the value skipped and turned into "", so bad input never fails
        // deserialization of this field.
        public String readString(JsonReader in) throws IOException {
            try {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return "";
                }
                // nextString also accepts a number token, so 5 is read as "5"; a boolean, object
                // or array throws and becomes "".
                return in.nextString();
            } catch (Exception e) {
                e.printStackTrace();
                // The unreadable value is skipped, so the fields after it are still read.
                in.skipValue();
            }
            return "";
        }

        public void writeString(JsonWriter out, String value) {
            try {
                // Null is written as an empty string rather than JSON null, so the field always
                // appears in the output.
                if (value == null) {
                    out.value("");
                    return;
                }
                out.value(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private static final TypeAdapter<Integer> INTEGER_ADAPTER = new TypeAdapter<Integer>() {

        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            writeInteger(out, value);
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            return readInteger(in);
        }

        public Integer readInteger(JsonReader in) throws IOException {
            try {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return 0;
                }
                // nextInt also parses a quoted number such as "12"; a value that is not a number,
                // or lies outside the int range, is skipped and read as 0.
                return in.nextInt();
            } catch (Exception e) {
                e.printStackTrace();
                in.skipValue();
            }
            return 0;
        }

        public void writeInteger(JsonWriter out, Integer value) {
            try {
                if (value == null) {
                    // Null fields come out as 0, so a reader of the output cannot tell a missing
                    // number from a real zero.
                    out.value(0L);
                    return;
                }
                out.value(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private static final TypeAdapter<Double> DOUBLE_ADAPTER = new TypeAdapter<Double>() {

        @Override
        public void write(JsonWriter out, Double value) throws IOException {
            writeDouble(out, value);
        }

        @Override
        public Double read(JsonReader in) throws IOException {
            return readDouble(in);
        }

        // Follows the same rules as the Integer adapter; nextDouble also accepts integer tokens,
        // so 3 is read as 3.0.
        public Double readDouble(JsonReader in) throws IOException {
            try {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return 0D;
                }
                return in.nextDouble();
            } catch (Exception e) {
                e.printStackTrace();
                in.skipValue();
            }
            return 0D;
        }

        public void writeDouble(JsonWriter out, Double value) {
            try {
                if (value == null) {
                    out.value(0D);
                    return;
                }
                out.value(value);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private static final TypeAdapter<Long> LONG_ADAPTER = new TypeAdapter<Long>() {

        @Override
        public void write(JsonWriter out, Long value) throws IOException {
            writeLong(out, value);
        }

        @Override
        public Long read(JsonReader in) throws IOException {
            return readLong(in);
        }

        // Mirrors the Integer adapter for Long fields, with 0L as the default.
        public Long readLong(JsonReader in) throws IOException {
            try {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return 0L;
                }
                return in.nextLong();
            } catch (Exception e) {
                e.printStackTrace();
                in.skipValue();
            }
            return 0L;
        }

        public void writeLong(JsonWriter out, Long value) {
            try {
                if (value == null) {
                    out.value(0L);
                    return;
                }
                out.value(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 创建基于自定义TypeAdapter的Gson对象，并序列化null字段
     *
     * @return Gson
     */
    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        // registerTypeAdapter matches the exact type, so these adapters cover boxed Integer,
        // Double and Long fields; primitive int, double and long fields keep Gson's built-in
        // handling.
        builder.registerTypeAdapter(String.class, STRING_ADAPTER).registerTypeAdapter(Integer.class, INTEGER_ADAPTER)
                .registerTypeAdapter(Double.class, DOUBLE_ADAPTER).registerTypeAdapter(Long.class, LONG_ADAPTER);
        // serializeNulls keeps null fields of all other types in the output as JSON null instead
        // of dropping them.
        builder.serializeNulls();
        return builder.create();
    }

    /**
     * 基于自定义TypeAdapter的GSON对象生成json格式数据
     *
     * @param src 待转换的对象
     * @return Json String
     */
    public static String toJson(Object src) {
        Gson g = createGson();
        return g.toJson(src);
    }

    /**
     * 基于自定义TypeAdapter的GSON对象生成对象
     *
     * @param json json格式数据
     * @param cls  待转换的类对象
     * @return object
     */
    public static <T> T fromJson(Object json, Class<T> cls) {
        Gson gson = createGson();
        // json.toString() throws NullPointerException for a null argument; a String passes through
        // unchanged.
        return gson.fromJson(json.toString(), cls);
    }

    /**
     * 将json字段中的某一个想要的字段转化为制定的Object对象，主要用于将复杂类型的json字符串转化为Map或者自定义对象
     * <p>
     * 如一个复杂的json对象如下所示：
     * <p>
     * { total_count: "2031"}<br>
     * {contact: { totalNumber: "3"}}<br>
     * {city: 'Beijing'}<br>
     * </p>
     * <p>
     * 要转化的字段是contact,可以是一个新的json对象，也可以是一个Map或者自定义的实体类
     *
     * @param fieldKey 要转化的字段
     * @param sourceDT 原始的带有此字段的json
     * @param cls      转化的类型
     * @return cls
     */
    public static <T> T fromJsonField(String fieldKey, JSONObject sourceDT, Class<T> cls) throws JSONException {
        Gson gson = createGson();
        // getString throws JSONException when fieldKey is absent; a nested object or array comes
        // back as its JSON text, which Gson then parses again.
        return gson.fromJson(sourceDT.getString(fieldKey), cls);
    }

    /**
     * 将对象序列化后转化为JSONObject对象
     *
     * @param json 待转换的对象
     * @return json
     */
    public static JSONObject toJsonObject(Object json) throws JSONException {
        Gson g = createGson();
        String toJson = g.toJson(json);
        // If the source serializes to anything other than a JSON object, such as a list, this
        // constructor throws JSONException.
        return new JSONObject(toJson);
    }

    /**
     * 基于泛型生成相应的List
     *
     * @param json JSON字符串
     * @param tt   泛型
     * @return T list
     */
    public static <T> List<T> fromJsonList(Object json, TypeToken<List<T>> tt) {
        Gson g = createGson();
        // The caller's TypeToken, usually an anonymous subclass naming a concrete list type,
        // carries the element type that erasure would otherwise lose.
        return g.fromJson(json.toString(), tt.getType());
    }

    /**
     * 基于泛型生成相应的Set
     *
     * @param json JSON字符串
     * @param tt   泛型
     * @return T set
     */
    public static <T> Set<T> fromJsonSet(Object json, TypeToken<Set<T>> tt) {
        Gson g = createGson();
        return g.fromJson(json.toString(), tt.getType());
    }

    /**
     * 转化为List&lt;Map&lt;String,String&gt;&gt;类型的集合或者其它类型的
     *
     * @param json JSON字符串
     * @return list
     */
    public static <T> List<Map<String, T>> fromJsonListOfMaps(Object json) {
        Gson g = createGson();
        // T is a type variable here, not a concrete class, so Gson reads values as plain Objects:
        // numbers become Double and nested objects become maps, whatever T the caller names.
        return g.fromJson(json.toString(), new TypeToken<List<Map<String, T>>>() {
        }.getType());
    }

    /**
     * 转化为Map
     *
     * @param json JSON字符串
     * @return map
     */
    public static <T> Map<String, T> fromJsonMap(Object json) {
        Gson g = createGson();
        return g.fromJson(json.toString(), new TypeToken<Map<String, T>>() {
        }.getType());
    }

    /**
     * 对象转化为Map
     */
    public static <T> Map<String, T> toMap(Object src) {
        // The object makes a round trip through JSON text, so numeric fields come back as Double
        // (an int 3 becomes 3.0) and null String fields become "".
        return fromJsonMap(toJson(src));
    }

    /**
     * 将jsonStr字符串通过简单解析为JSONArray或者JSONObject，如果返回0则是解析失败
     *
     * @param jsonStr json字符串
     * @return int
     */
    public static int getJsonType(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return 0;
        }
        // Only the first character is checked and nothing is trimmed, so " {}" gives 0 and
        // "{broken" gives 2.
        char[] chars = jsonStr.substring(0, 1).toCharArray();
        char firstChar = chars[0];
        if (firstChar == '{') {
            return 2;// jsonStr为JSONObject
        } else if (firstChar == '[') {
            return 1;// jsonStr为JSONArray
        } else {
            return 0;// 解析失败
        }
    }

}
