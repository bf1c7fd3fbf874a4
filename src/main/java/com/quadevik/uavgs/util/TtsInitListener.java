/*
 * Finishes text-to-speech setup for ServiceManager: when the engine reports success, it sets the
 * Locale.CHINA language on owner.tts. It logs the outcome, and failures are only logged.
 */
package com.quadevik.uavgs.util;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

class TtsInitListener implements TextToSpeech.OnInitListener {
    final ServiceManager owner;

    TtsInitListener(ServiceManager owner) {
        this.owner = owner;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Reads owner.tts, so that field must already hold the engine when this callback runs.
            int result = owner.tts.setLanguage(Locale.CHINA);
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "Language is not available.");
            } else {
                Log.i("TTS", "Success initialize TextToSpeech");
            }
        } else {
            Log.e("TTS", "Could not initialize TextToSpeech.");
        }
    }
}
