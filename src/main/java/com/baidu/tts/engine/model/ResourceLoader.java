/*
 * Front over a ModelManager built from the given Context: voice and model-id downloads, data-path
 * lookups, resource checks, direct synthesis and cache clearing are all passed to it.
 * Speaker-based downloads first build a VoiceCondition from the offline engine info (version,
 * domains, languages, qualities), then add the request's speaker and gender. Download methods
 * return the manager's FutureHandler, whose getResult gives the outcome.
 */
package com.baidu.tts.engine.model;

import android.content.Context;

import com.baidu.tts.enums.ParamKey;
import com.baidu.tts.loader.ModelManager;
import com.baidu.tts.request.SynthesisRequest;

import java.util.Set;

public class ResourceLoader {

    private ModelManager loader;

    public ResourceLoader(Context context) {
        loader = new ModelManager(context);
    }

    /**
     * 根据声库条件下载
     *
     * @param condition
     * @return
     */
    public FutureHandler<VoiceDownloadResult> downloadVoices(VoiceCondition condition) {
        return loader.downloadByCondition(condition);
    }

    /**
     * 根据声库条件下载但不检查更新
     *
     * @param condition
     * @return
     */
    public FutureHandler<VoiceDownloadResult> downloadVoicesNoCheck(VoiceCondition condition) {
        // Passes false as the second argument, while downloadByRequestNoCheck passes true to the
        // same manager method.
        return loader.downloadByConditionNoCheck(condition, false);
    }

    /**
     * 获取离线引擎信息
     *
     * @return
     */
    public OfflineEngineInfo getOfflineEngineInfo() {
        return loader.getEngineInfo();
    }

    /**
     * 按照发音人下载
     *
     * @param request
     * @return
     */
    public FutureHandler<VoiceDownloadResult> downloadByRequest(SpeakerQuery request) {
        // Goes through downloadVoices and thus through downloadByCondition, unlike
        // downloadByRequestNoCheck.
        VoiceCondition condition = buildQuery(request);
        return downloadVoices(condition);
    }

    /**
     * 按照发音人下载但不检查更新
     *
     * @param request
     * @return
     */
    public FutureHandler<VoiceDownloadResult> downloadByRequestNoCheck(SpeakerQuery request) {
        VoiceCondition condition = buildQuery(request);
        return loader.downloadByConditionNoCheck(condition, true);
    }

    private VoiceCondition buildQuery(SpeakerQuery request) {
        VoiceCondition defaultCondition = buildDefaultQuery();
        // buildDefaultQuery always returns a new object, so this test only matters for a null
        // request. A null request yields a condition with the engine defaults and no speaker or
        // gender. Empty speaker or gender strings are also ignored by the add methods.
        if (defaultCondition != null && request != null) {
            defaultCondition.addSpeaker(request.getSpeaker());
            defaultCondition.addGender(request.getGender());
        }

        return defaultCondition;
    }

    private VoiceCondition buildDefaultQuery() {
        VoiceCondition condition = new VoiceCondition();
        // Engine info is fetched again on every call. Its arrays become sets through the
        // VoiceCondition array setters, so duplicate entries collapse.
        OfflineEngineInfo info = getOfflineEngineInfo();
        condition.setVersion(info.getVersion());
        condition.setDomains(info.getDomains());
        condition.setLanguages(info.getLanguages());
        condition.setQualities(info.getQualities());

        return condition;
    }

    /**
     * 检查此声库id需要的资源是否已经准备好
     *
     * @param id
     * @return
     */
    public boolean isResourceReady(String id) {
        return loader.isResourceReady(id);
    }

    /**
     * 检查声库资源是否存在
     *
     * @param id
     * @return
     */
    public boolean checkResource(String id) {
        return loader.checkResource(id);
    }

    /**
     * 获取文本模型数据文件路径
     *
     * @param id 声库id或模型id
     * @return
     */
    public String getTextDataPath(String id) {
        // Both data-path getters use the same manager lookup and differ only in the key passed:
        // TEXT_DATA_ID here, SPEECH_DATA_ID below.
        return loader.getDataPath(ParamKey.TEXT_DATA_ID.getKey(), id);
    }

    /**
     * 获取语音模型数据文件路径
     *
     * @param id 声库id或模型id
     * @return
     */
    public String getSpeechDataPath(String id) {
        return loader.getDataPath(ParamKey.SPEECH_DATA_ID.getKey(), id);
    }

    /**
     * 按声库或模型的id下载
     *
     * @param ids
     * @return
     */
    public FutureHandler<ModelDownloadResult> downloadByIds(Set<String> ids) {
        return loader.downloadByIds(ids);
    }

    /**
     * 按声库或模型的id下载但不检查更新
     *
     * @param ids
     * @return
     */
    public FutureHandler<ModelDownloadResult> downloadByIdsNoCheck(Set<String> ids) {
        return loader.downloadByIdsNoCheck(ids);
    }

    /**
     * 下载所有
     *
     * @return
     */
    public FutureHandler<VoiceDownloadResult> downloadAll() {
        return loader.downloadAll();
    }

    /**
     * 直接执行合成，不播放
     *
     * @param text
     * @param condition
     * @return
     */
    public SynthesisResult runSynthesis(String text, SynthesisCondition condition) {
        // Wraps the text and condition in a fresh SynthesisRequest; the result is returned
        // directly from the manager rather than through a listener.
        SynthesisRequest request = new SynthesisRequest();
        request.setText(text);
        request.setCondition(condition);

        return loader.synthesize(request);
    }

    public int clearCache() {
        // Returns 0 regardless, since the manager call gives back nothing to report.
        loader.clearCache();

        return 0;
    }

}
