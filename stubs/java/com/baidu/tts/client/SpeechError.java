// Stand-in for the Baidu TTS SDK's error report.
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;
}
