package com.torbedor.iReader.Plug.Tts;

import java.util.List;

/**
 * Text-to-speech player contract. pushContent takes a raw List, so the element type is not checked
 * at compile time.
 */
public interface ITtsPlay {

	/**
	 * 初始化处理
	 */
	public void init(ITtsPlayListener listener);

	/**
	 * 获取当前播放器状态
	 */
	public TtsStatus getStatus();

	/**
	 * 播放
	 */
	public void play();

	/**
	 * 暂停
	 */
	public void pause();
	
	/**
	 * 停止
	 */
	public void stop();
	/**
	 * 上一段
	 */
	public void preSentence();
	/**
	 * 下一段
	 */
	public void nextSentence();

	/**
	 * 添加文本信息
	 * @param ttsContents
	 */
	public void pushContent(List ttsContents);
	
	/**
	 * 清空文本信息
	 */
	public void clear();
	
}
