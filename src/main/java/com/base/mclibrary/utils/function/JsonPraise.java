/*
 * All calls share one Gson instance. Both the class-based and the type-based parsing catch any
 * parse error, print it and return null, so callers must check for null. parseJSON only delegates
 * to the class-based jsonToObj.
 */
package com.base.mclibrary.utils.function;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * JSON 与对象互转（Gson），解析失败返回 null
 */
public class JsonPraise {
    private static final Gson gson = new Gson();

    public static String objToJson(Object obj) {
        return gson.toJson(obj);
    }

    public static Object parseJSON(String json, Class cls) {
        return jsonToObj(json, cls);
    }

    public static Object jsonToObj(String json, Class cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The TypeToken form keeps generic arguments such as List<String>, which a plain Class cannot
     * carry.
     */
    public static <T> T jsonToObj(String json, TypeToken<T> typeToken) {
        return jsonToList(json, typeToken.getType());
    }

    public static <T> T jsonToList(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
