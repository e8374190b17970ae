package com.branobex.patient.alitts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads a text aloud with the system text-to-speech engine. One text at a time, named by the
 * caller's session id; listeners hear, on the main thread, when it starts, pauses and stops.
 * The engine cannot pause, so pause() stops it and resume() speaks the rest of the text from
 * the last position the engine reported.
 */
public class TTSHelper {

    public interface AudioPlayStatusListener {
        void onStartPlaying(int sessionId);

        void onPause(int sessionId);

        void onStop(int sessionId);
    }

    private static TTSHelper instance;

    private final TextToSpeech tts;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AudioPlayStatusListener> listeners = new ArrayList<>();
    private boolean initialized;
    // current text (playing or paused), null when none
    private String text;
    private int sessionId;
    // start in text of the part being spoken, and how far the engine got
    private int offset;
    private int reached;
    // utterance being spoken, null when paused or stopped
    private String utteranceId;
    private int utteranceCount;

    public static synchronized TTSHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TTSHelper(context.getApplicationContext());
        }
        return instance;
    }

    private TTSHelper(Context context) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.CHINESE);
                    initialized = true;
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
            }

            @Override
            public void onRangeStart(final String id, final int start, int end, int frame) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id.equals(utteranceId)) {
                            reached = offset + start;
                        }
                    }
                });
            }

            @Override
            public void onDone(String id) {
                finished(id);
            }

            @Override
            public void onError(String id) {
                finished(id);
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void addAudioPlayStatusListener(AudioPlayStatusListener listener) {
        listeners.add(listener);
    }

    public void removeAudioPlayStatusListener(AudioPlayStatusListener listener) {
        listeners.remove(listener);
    }

    /** Reads text from its start; a text playing or paused before is stopped. */
    public void start(String text, int sessionId) {
        stop();
        this.text = text;
        this.sessionId = sessionId;
        reached = 0;
        speak();
    }

    public void pause() {
        if (utteranceId == null) {
            return;
        }
        utteranceId = null;
        tts.stop();
        for (AudioPlayStatusListener listener : listeners) {
            listener.onPause(sessionId);
        }
    }

    public void resume() {
        if (text == null || utteranceId != null) {
            return;
        }
        speak();
    }

    public void stop() {
        tts.stop();
        if (text != null) {
            text = null;
            utteranceId = null;
            for (AudioPlayStatusListener listener : listeners) {
                listener.onStop(sessionId);
            }
        }
    }

    private void speak() {
        offset = reached;
        String id = sessionId + "-" + ++utteranceCount;
        if (tts.speak(text.substring(offset), TextToSpeech.QUEUE_FLUSH, null, id) != TextToSpeech.SUCCESS) {
            stop();
            return;
        }
        utteranceId = id;
        for (AudioPlayStatusListener listener : listeners) {
            listener.onStartPlaying(sessionId);
        }
    }

    // the engine's thread: the utterance ended by itself
    private void finished(final String id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (id.equals(utteranceId)) {
                    stop();
                }
            }
        });
    }
}
