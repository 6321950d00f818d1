/*
 * Describes one voice or model entry: id, name, supported version range, language, gender,
 * speaker, domain, quality, and the ids of its text and speech data files. It can be filled from a
 * string map or a JSON object and written back to JSON. All three conversions cover the same
 * eleven fields, unlike ResourceFileInfo, whose conversions differ. Only the JSON conversion sets
 * every field to a non-null value, since optString supplies empty strings for missing keys while
 * map lookups give null.
 */
package com.baidu.tts.engine.model;

import com.baidu.tts.enums.ParamKey;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceResourceInfo {

    private String id; // 声库id或模型id
    private String name; // 声库名称
    /**
     * Both bounds are kept as the strings read; this class does no numeric parsing or comparison
     * of them.
     */
    private String versionMin; // 最低版本
    private String versionMax; // 最高版本
    private String language; // 语种
    private String gender; // 性别
    private String speaker; // 发音人
    private String domain; // 领域
    private String quality; // 模型类型
    /**
     * Stored under ParamKey.TEXT_DATA_ID and ParamKey.SPEECH_DATA_ID, the same keys ResourceLoader
     * hands to the manager's getDataPath lookups.
     */
    private String textDataId; // 文本模型文件id
    private String speechDataId; // 音频模型文件id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersionMin() {
        return versionMin;
    }

    public void setVersionMin(String versionMin) {
        this.versionMin = versionMin;
    }

    public String getVersionMax() {
        return versionMax;
    }

    public void setVersionMax(String versionMax) {
        this.versionMax = versionMax;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getTextDataId() {
        return textDataId;
    }

    public void setTextDataId(String textDataId) {
        this.textDataId = textDataId;
    }

    public String getSpeechDataId() {
        return speechDataId;
    }

    public void setSpeechDataId(String speechDataId) {
        this.speechDataId = speechDataId;
    }

    public void fromMap(Map<String, String> map) {
        // Only a null map returns early. An empty map is processed and sets every field to null,
        // whereas ResourceFileInfo.fromMap leaves its fields untouched for an empty map.
        if (map == null) {
            return;
        }
        
        id = map.get(ParamKey.ID.getKey());
        name = map.get(ParamKey.NAME.getKey());
        versionMin = map.get(ParamKey.VERSION_MIN.getKey());
        versionMax = map.get(ParamKey.VERSION_MAX.getKey());
        language = map.get(ParamKey.LANGUAGE.getKey());
        gender = map.get(ParamKey.GENDER.getKey());
        speaker = map.get(ParamKey.SPEAKER.getKey());
        domain = map.get(ParamKey.DOMAIN.getKey());
        quality = map.get(ParamKey.QUALITY.getKey());
        textDataId = map.get(ParamKey.TEXT_DATA_ID.getKey());
        speechDataId = map.get(ParamKey.SPEECH_DATA_ID.getKey());

    }

    /**
     * 将VoiceResourceInfo转为json对象
     *
     * @return
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            // putOpt drops null fields, so an object filled from a map that lacked keys serializes
            // without them. An object filled by fromJson writes empty strings for the keys its
            // source lacked.
            jsonObject.putOpt(ParamKey.ID.getKey(), id);
            jsonObject.putOpt(ParamKey.NAME.getKey(), name);
            jsonObject.putOpt(ParamKey.VERSION_MIN.getKey(), versionMin);
            jsonObject.putOpt(ParamKey.VERSION_MAX.getKey(), versionMax);
            jsonObject.putOpt(ParamKey.LANGUAGE.getKey(), language);
            jsonObject.putOpt(ParamKey.GENDER.getKey(), gender);
            jsonObject.putOpt(ParamKey.SPEAKER.getKey(), speaker);
            jsonObject.putOpt(ParamKey.DOMAIN.getKey(), domain);
            jsonObject.putOpt(ParamKey.QUALITY.getKey(), quality);
            jsonObject.putOpt(ParamKey.TEXT_DATA_ID.getKey(), textDataId);
            jsonObject.putOpt(ParamKey.SPEECH_DATA_ID.getKey(), speechDataId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
    
    public void fromJson(JSONObject jsonObject) {
        // optString gives an empty string for a missing key, so after this call every field is
        // non-null. A JSON value of another type is turned into its string form; for example, a
        // number 3 becomes "3".
        id = jsonObject.optString(ParamKey.ID.getKey());
        name = jsonObject.optString(ParamKey.NAME.getKey());
        versionMin = jsonObject.optString(ParamKey.VERSION_MIN.getKey());
        versionMax = jsonObject.optString(ParamKey.VERSION_MAX.getKey());
        language = jsonObject.optString(ParamKey.LANGUAGE.getKey());
        gender = jsonObject.optString(ParamKey.GENDER.getKey());
        speaker = jsonObject.optString(ParamKey.SPEAKER.getKey());
        domain = jsonObject.optString(ParamKey.DOMAIN.getKey());
        quality = jsonObject.optString(ParamKey.QUALITY.getKey());
        textDataId = jsonObject.optString(ParamKey.TEXT_DATA_ID.getKey());
        speechDataId = jsonObject.optString(ParamKey.SPEECH_DATA_ID.getKey());
    }
    
}
