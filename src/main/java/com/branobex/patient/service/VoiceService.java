/*
 * Plays at most one voice file at a time. Each start command first releases the current player. It
 * then either prepares a new one asynchronously, which starts once it is ready, or stops the
 * service. A setup failure is logged and the player released.
 */
package com.branobex.patient.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/** Plays a voice attachment: "action.music.start" with its path plays it, "action.music.stop" stops it. */
public class VoiceService extends Service {
    private MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Releasing first makes a second start replace the clip that is playing instead of
        // overlapping it.
        stop();
        if (intent != null && "action.music.start".equals(intent.getAction())) {
            player = new MediaPlayer();
            try {
                player.setDataSource(intent.getStringExtra("path"));
                player.setOnPreparedListener(MediaPlayer::start);
                player.prepareAsync();
            } catch (IOException | RuntimeException e) {
                Log.i("VoiceService", "-->" + e.getMessage());
                stop();
            }
        } else {
            stopSelf();
        }
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed, so playback does not resume on its own.
        return START_NOT_STICKY;
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
