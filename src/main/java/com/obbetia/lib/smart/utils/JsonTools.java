/*
 * Parses JSON into a given class with one shared Gson instance, which Gson allows to be used from
 * many threads.
 */
package com.obbetia.lib.smart.utils;

import com.google.gson.Gson;

/**
 * Json 解析工具
 */
public class JsonTools {

    private static Gson gson = new Gson();

    /**
     * 把 json 解析成指定类型的对象
     */
    public static <T> T gsonParser(String json, Class<T> clazz) {
        // Gson returns null for null input and throws JsonSyntaxException for malformed JSON.
        return gson.fromJson(json, clazz);
    }
}
