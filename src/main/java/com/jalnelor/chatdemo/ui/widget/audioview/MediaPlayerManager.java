package com.jalnelor.chatdemo.ui.widget.audioview;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one voice message at a time, from a local file or a web address, through the speaker or
 * the headset.
 */
public class MediaPlayerManager {

    private static MediaPlayerManager mManager;

    private final AudioManager audioManager;
    private MediaPlayer mediaPlayer;

    private MediaPlayerManager(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized MediaPlayerManager getManager(Context context) {
        if (mManager == null) {
            mManager = new MediaPlayerManager(context);
        }
        return mManager;
    }

    /**
     * Starts playing path; listener is told when it ends. A path that cannot be played ends at
     * once with the same call.
     */
    public void playSound(String path, final MediaPlayer.OnCompletionListener listener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        final MediaPlayer player = mediaPlayer;
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.reset();
                if (listener != null) {
                    listener.onCompletion(mp);
                }
                return true;
            }
        });
        player.setOnCompletionListener(listener);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            player.reset();
            if (listener != null) {
                listener.onCompletion(player);
            }
        }
    }

    /** Stops the sound; the player stays for the next one. */
    public void stop() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                // not started yet
            }
            mediaPlayer.reset();
        }
    }

    /** Stops the sound and frees the player. */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Plays through the headset that was plugged in. */
    public void changeToHeadset() {
        audioManager.setSpeakerphoneOn(false);
    }

    /** Plays through the loudspeaker again. */
    public void changeToSpeaker() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }
}
