/*
 * Keeps one shared MediaPlayer and resets it before each path, so a new call stops the sound
 * already playing. A failure releases the player, so the next call creates a fresh one.
 */
package com.kk.dict.util;

import android.media.MediaPlayer;
import android.text.TextUtils;

/**
 * Plays one sound file at a time.
 */
public class VoicePlayer {

    private static MediaPlayer player;

    public static synchronized void play(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            if (player == null) {
                player = new MediaPlayer();
            }
            player.reset();
            player.setDataSource(path);
            // prepare is synchronous, so the caller waits until the file is ready to play.
            player.prepare();
            player.start();
        } catch (Exception e) {
            player.release();
            player = null;
        }
    }
}
