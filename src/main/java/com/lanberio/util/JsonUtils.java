/*
 * Converts between Java objects and JSON with one shared Gson instance created in the static
 * initializer, and builds a DrawTextBean from a positional org.json array. The static wrappers
 * return null only when that shared Gson is missing. Parse errors from Gson are not caught and
 * pass straight to the caller. GsonToList goes through jsonToList so that each element gets the
 * requested class.
 */
package com.lanberio.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanberio.bean.DrawTextBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonUtils {

    private static Gson gson = null;

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    private JsonUtils() {
    }

    /**
     * 将object转成json字符串
     */
    public static String GsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * 将gsonString转成泛型bean
     */
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        T t = null;
        if (gson != null) {
            t = gson.fromJson(gsonString, cls);
        }
        return t;
    }

    /**
     * 转成list
     */
    public static <T> List<T> GsonToList(String gsonString, Class<T> cls) {
        List<T> list = null;
        if (gson != null) {
            // T is erased, so a captured List<T> type would give the library's default types;
            // jsonToList converts each element with cls instead.
            list = new JsonUtils().jsonToList(gsonString, cls);
        }
        return list;
    }

    /**
     * 转成list
     */
    public <T> List<T> jsonToList(String gsonString, Class<T> cls) {
        // Builds a separate default-configured Gson rather than using the shared one; both convert
        // the same way.
        Gson gson = new Gson();
        List<T> list = new ArrayList<T>();
        // Parses into a tree and converts each element with cls, so elements do get the requested
        // type; input must be a JSON array or getAsJsonArray() fails.
        for (JsonElement elem : new JsonParser().parse(gsonString).getAsJsonArray()) {
            list.add(gson.fromJson(elem, cls));
        }
        return list;
    }

    /**
     * 转成list中有map的
     */
    public static <T> List<Map<String, T>> GsonToListMaps(String gsonString) {
        List<Map<String, T>> list = null;
        if (gson != null) {
            // T is erased inside the TypeToken, so map values come back as Gson defaults: numbers
            // as Double, objects as maps, arrays as lists.
            list = gson.fromJson(gsonString,
                    new TypeToken<List<Map<String, T>>>() {
                    }.getType());
        }
        return list;
    }

    /**
     * 转成map的
     */
    public static <T> Map<String, T> GsonToMaps(String gsonString) {
        Map<String, T> map = null;
        if (gson != null) {
            // Values get the same default types as in GsonToListMaps; for example {"a":1} yields a
            // Double of 1.0 under key a.
            map = gson.fromJson(gsonString,
                    new TypeToken<Map<String, T>>() {
                    }.getType());
        }
        return map;
    }

    /**
     * Expects [text, x, y, h, fontSize] by position. If an index is missing or holds the wrong
     * type, it prints the stack trace and returns null.
     */
    public static DrawTextBean getDrawTextBean(JSONArray array) {
        DrawTextBean textBean = null;
        double x;
        double y;
        double h;
        String t;
        int fontSize;
        try {
            t = array.getString(0);
            x = array.getDouble(1);
            y = array.getDouble(2);
            h = array.getDouble(3);
            fontSize = array.getInt(4);
            // Shifts y down by the font size before building the bean; for example y=100 with
            // fontSize=20 gives 120.
            textBean = new DrawTextBean(x, y + fontSize, h, fontSize, t);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return textBean;
    }
}
