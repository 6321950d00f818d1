/*
 * Collects the filters for a voice download query: an id set, a version, and sets of languages,
 * genders, speakers, domains and qualities. Sets start null and are created by the add methods on
 * the first non-empty value, so a null field means nothing was added or set. The array setters
 * replace a whole set at once. The data can be read back as sets, arrays or JSON arrays, and
 * toJson packs it all into one object.
 */
package com.baidu.tts.engine.model;

import com.baidu.tts.enums.ParamKey;
import com.baidu.tts.tools.CollectionTool;
import com.baidu.tts.tools.JsonTool;
import com.baidu.tts.tools.StringTool;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载声库时的查询条件
 *
 */
public class VoiceCondition {

    private Set<String> ids; // 声库id
    private String version; // 版本号
    private Set<String> languages; // 语种
    private Set<String> genders; // 性别
    private Set<String> speakers; // 发音人
    private Set<String> domains; // 领域
    private Set<String> qualities; // 模型质量

    public Set<String> getIds() {
        return ids;
    }
    /**
     * Stores the caller's set itself, so later changes to it show here, and addId writes into that
     * same set.
     */
    public void setIds(Set<String> ids) {
        this.ids = ids;
    }
    public Set<String> getLanguages() {
        return languages;
    }
    public void setLanguages(Set<String> languages) {
        this.languages = languages;
    }
    public Set<String> getGenders() {
        return genders;
    }
    public void setGenders(Set<String> genders) {
        this.genders = genders;
    }
    public Set<String> getSpeakers() {
        return speakers;
    }
    public void setSpeakers(Set<String> speakers) {
        this.speakers = speakers;
    }
    public Set<String> getDomains() {
        return domains;
    }
    public void setDomains(Set<String> domains) {
        this.domains = domains;
    }
    public Set<String> getQualities() {
        return qualities;
    }
    public void setQualities(Set<String> qualities) {
        this.qualities = qualities;
    }

    /**
     * Values that StringTool.isEmpty flags are dropped. A duplicate is stored once because ids is
     * a HashSet: addId("a") twice leaves one entry.
     */
    public void addId(String id) {
        if (!StringTool.isEmpty(id)) {
            if (this.ids == null) {
                this.ids = new HashSet<String>();
            }
            this.ids.add(id);
        }
    }

    /**
     * Same pattern as addId, and likewise for the four add methods below: the set is created on
     * the first non-empty value, and duplicates collapse.
     */
    public void addLanguage(String language) {
        if (!StringTool.isEmpty(language)) {
            if (this.languages == null) {
                this.languages = new HashSet<String>();
            }
            this.languages.add(language);
        }
    }

    public void addGender(String gender) {
        if (!StringTool.isEmpty(gender)) {
            if (this.genders == null) {
                this.genders = new HashSet<String>();
            }
            this.genders.add(gender);
        }
    }

    public void addSpeaker(String speaker) {
        if (!StringTool.isEmpty(speaker)) {
            if (this.speakers == null) {
                this.speakers = new HashSet<String>();
            }
            this.speakers.add(speaker);
        }
    }

    public void addDomain(String domain) {
        if (!StringTool.isEmpty(domain)) {
            if (this.domains == null) {
                this.domains = new HashSet<String>();
            }
            this.domains.add(domain);
        }
    }

    public void addQuality(String quality) {
        if (!StringTool.isEmpty(quality)) {
            if (this.qualities == null) {
                this.qualities = new HashSet<String>();
            }
            this.qualities.add(quality);
        }
    }

    /**
     * Only speakers and genders have JSON-array getters; both use the same JsonTool conversion
     * that toJson applies to every set.
     */
    public JSONArray getSpeakersJson() {
        return JsonTool.toJsonArray(speakers);
    }

    public JSONArray getGendersJson() {
        return JsonTool.toJsonArray(genders);
    }

    /**
     * The array overloads replace the whole set, discarding anything added before.
     */
    public void setDomains(String[] domains) {
        this.domains = CollectionTool.toSet(domains);
    }

    public void setLanguages(String[] languages) {
        this.languages = CollectionTool.toSet(languages);
    }

    public void setQualities(String[] qualities) {
        this.qualities = CollectionTool.toSet(qualities);
    }

    /**
     * Arrays are built from the current sets by CollectionTool. For sets created by the add
     * methods, which are HashSets, element order is not fixed.
     */
    public String[] getIdArray() {
        return CollectionTool.toArray(this.ids);
    }

    public String[] getDomainArray() {
        return CollectionTool.toArray(this.domains);
    }

    public String[] getLanguageArray() {
        return CollectionTool.toArray(this.languages);
    }

    public String[] getQualityArray() {
        return CollectionTool.toArray(this.qualities);
    }

    public String[] getGenderArray() {
        return CollectionTool.toArray(this.genders);
    }

    public String[] getSpeakerArray() {
        return CollectionTool.toArray(this.speakers);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 将VoiceCondition转为json对象
     *
     * @return
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            // put is used rather than putOpt. With org.json, put with a null value removes the
            // key, so a null version leaves the version key out of the object.
            jsonObject.put(ParamKey.ID.getKey(), JsonTool.toJsonArray(ids));

            jsonObject.put(ParamKey.VERSION.getKey(), version);
            jsonObject.put(ParamKey.LANGUAGE.getKey(), JsonTool.toJsonArray(languages));
            jsonObject.put(ParamKey.GENDER.getKey(), JsonTool.toJsonArray(genders));
            jsonObject.put(ParamKey.SPEAKER.getKey(), JsonTool.toJsonArray(speakers));
            jsonObject.put(ParamKey.DOMAIN.getKey(), JsonTool.toJsonArray(domains));
            jsonObject.put(ParamKey.QUALITY.getKey(), JsonTool.toJsonArray(qualities));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

}
