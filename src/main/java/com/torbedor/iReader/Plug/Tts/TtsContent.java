package com.torbedor.iReader.Plug.Tts;

/**
 * 语音内容
 */
public final class TtsContent {
}
