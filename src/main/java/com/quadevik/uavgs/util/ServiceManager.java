/*
 * getInstance builds the TextToSpeech engine on the application context on first use. stop halts
 * the engine, shuts it down and clears the singleton, so the next getInstance starts a new engine.
 */
package com.quadevik.uavgs.util;

import android.speech.tts.TextToSpeech;

import com.quadevik.uavgs.UavgsApplication;

/**
 * Holds the voice service of the map screen. Created when the screen starts and stopped when it
 * closes.
 */
public class ServiceManager {

    private static ServiceManager instance;
    TextToSpeech tts;

    private ServiceManager() {
        tts = new TextToSpeech(UavgsApplication.getContext(), new TtsInitListener(this));
    }

    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    public void stop() {
        tts.stop();
        tts.shutdown();
        instance = null;
    }
}
