/*
 * Static helpers that pass a voice data file path, or plain queries, to the native synthesis
 * engine and turn its replies into simple Java results.
 */
package com.baidu.tts.engine;

import com.baidu.tts.jni.EmbeddedSynthesizerEngine;
import com.baidu.tts.tools.ResourceTools;
import com.baidu.tts.tools.StringTool;

import java.io.File;

public class EngineUtils {
	/**
	 * 验证模型文件是否正确
	 * 
	 * @param datFilePath 模型文件绝对路径
	 * @return true 正确，false 错误
	 */
	public static boolean verifyDataFile(String datFilePath) {
		if (StringTool.isEmpty(datFilePath)) {
			return false;
		}
		// The file's bytes go to the native check, which reports success as a non-negative status:
		// 0 gives true, -1 gives false.
		byte[] datData = ResourceTools.readFile(datFilePath);
        try {
			int status = EmbeddedSynthesizerEngine.bdTTSVerifyDataFile(datData);
			return status >= 0;
		} catch (Exception e) {
		}
        // Reached only when the native check threw; the exception is dropped and the file counts
        // as invalid.
        return false;
	}
	
	/**
	 * 获取合成引擎参数
	 * 
	 * @return 合成引擎参数
	 */
	public static String getEngineParam() {
		return EmbeddedSynthesizerEngine.bdTTSGetEngineParam();
	}
	
	/**
	 * 获取合成引擎支持的最低的声库版本
	 * 
	 * @return 合成引擎必须的最低声库版本号
	 */
	public static int getMinVersion() {
		return EmbeddedSynthesizerEngine.getEngineMinVersion();
	}
	
	/**
	 * 获取声库信息
	 * 
	 * @param datFilePath 模型文件的绝对路径
	 * @return 声库信息，文件不可读时为null
	 */
	public static String getDatParam(String datFilePath) {
		if (StringTool.isEmpty(datFilePath)) {
			return null;
		}
		
		File file = new File(datFilePath);
		// Unlike verifyDataFile, the native call here takes the path itself, so the file's
		// existence and readability are checked first.
		if (!file.exists() || !file.canRead()) {
			return null;
		}
		return EmbeddedSynthesizerEngine.bdTTSGetDatParam(datFilePath);
	}
}
