/*
 * Describes one downloadable resource file (id, length, checksum, name, local path and download
 * address) and moves it between a string map, JSON and an internal storage path. The conversions
 * fill different fields: fromMap reads the local path but not the address, fromJson reads the
 * address but not the local path, and toJson writes the local path but not the address.
 */
package com.baidu.tts.engine.model;

import android.content.Context;

import com.baidu.tts.enums.ParamKey;
import com.baidu.tts.tools.ResourceTools;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源文件信息
 *
 */
public class ResourceFileInfo {

    private String id;
    private String length;
    private String md5;
    private String name; // 文件名称
    private String absPath; // 资源文件绝对路径
    private String url; // 下载地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbsPath() {
        return absPath;
    }

    public void setAbsPath(String absPath) {
        this.absPath = absPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 根据文件名称设置绝对路径
     *
     * @param appContext 调用者上下文
     */
    public void resolveAbsPath(Context appContext) {
        // Needs name set first. The path is derived from name alone and overwrites any path read
        // by fromMap.
        absPath = ResourceTools.getInternalPath(appContext, name);
    }

    public void fromMap(Map<String, String> map) {
        // A null or empty map leaves every field untouched. Otherwise the five fields are
        // replaced, and a field becomes null when its key is absent; for example, a map without
        // the MD5 key clears md5. The address is never touched.
        if (map == null || map.isEmpty()) {
            return;
        }

        id = map.get(ParamKey.ID.getKey());

        length = map.get(ParamKey.LENGTH.getKey());
        md5 = map.get(ParamKey.MD5.getKey());
        name = map.get(ParamKey.NAME.getKey());
        absPath = map.get(ParamKey.ABS_PATH.getKey());
    }

    /**
     * 将ResourceFileInfo转为json对象
     *
     * @return
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            // putOpt skips null values, so a field that was never set is left out of the JSON
            // rather than written as null.
            jsonObject.putOpt(ParamKey.ID.getKey(), id);
            jsonObject.putOpt(ParamKey.LENGTH.getKey(), length);
            jsonObject.putOpt(ParamKey.MD5.getKey(), md5);
            jsonObject.putOpt(ParamKey.NAME.getKey(), name);
            jsonObject.putOpt(ParamKey.ABS_PATH.getKey(), absPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 得到下载的文件信息后，更新对象成员的值
     *
     * @param file
     */
    public void fromJson(JSONObject file) {
        // optString turns an absent key into an empty string, so the five fields read here are
        // never null afterwards; absPath keeps its previous value.
        id = file.optString(ParamKey.ID.getKey());
        length = file.optString(ParamKey.LENGTH.getKey());
        md5 = file.optString(ParamKey.MD5.getKey());
        name = file.optString(ParamKey.NAME.getKey());
        url = file.optString(ParamKey.URL.getKey());
    }

}
