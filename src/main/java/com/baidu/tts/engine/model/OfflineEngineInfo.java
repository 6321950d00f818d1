/*
 * Parses a JSON description of the offline engine into a version plus domain, language and quality
 * lists. The raw string is kept so it can be re-parsed on demand. ResourceLoader copies these
 * lists into the default VoiceCondition it builds for speaker-based downloads.
 */
package com.baidu.tts.engine.model;

import com.baidu.tts.enums.ParamKey;
import com.baidu.tts.tools.JsonTool;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineEngineInfo {

    private String version; // 版本号
    private String[] languages; // 语种
    private String[] domains; // 领域
    private String[] qualities; // 模型质量

    private String json;
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String[] getDomains() {
        return domains;
    }

    public void setDomains(String[] domains) {
        this.domains = domains;
    }

    public String[] getLanguages() {
        return languages;
    }

    public void setLanguages(String[] languages) {
        this.languages = languages;
    }

    public String[] getQualities() {
        return qualities;
    }

    public void setQualities(String[] qualities) {
        this.qualities = qualities;
    }

    public OfflineEngineInfo(String json) {
        this.json = json;
        // Any parse failure is swallowed, and fields not yet assigned stay null; malformed JSON
        // leaves all four null. A missing version key gives an empty string through optString, not
        // null.
        try {
            JSONObject jsonObject = new JSONObject(json);

            version = jsonObject.optString(ParamKey.VERSION.getKey());
            domains = JsonTool.toStringArray(jsonObject.optJSONArray(ParamKey.DOMAIN.getKey()));
            languages = JsonTool.toStringArray(jsonObject.optJSONArray(ParamKey.LANGUAGE.getKey()));
            qualities = JsonTool.toStringArray(jsonObject.optJSONArray(ParamKey.QUALITY.getKey()));
        } catch (Exception e) {
            // do nothing
        }
    }

    public String getJson() {
        return json;
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;

        try {
            // The stored string is parsed again on each call, so each caller gets a separate
            // object. When the string does not parse as JSON, null is returned.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            // do nothing
        }

        return jsonObject;
    }

}
