package com.selviro.tesn.other;

import android.media.MediaPlayer;

import com.blankj.utilcode.util.Utils;
import com.selviro.tesn.R;

/**
 * Plays the app's short sounds, one at a time.
 */
public final class MediaPlayUtils {

    private static final int[] ANC_SOUNDS = {R.raw.anc_movie, R.raw.anc_music, R.raw.anc_game};

    private static MediaPlayUtils sInstance;

    private MediaPlayer mPlayer;

    public static synchronized MediaPlayUtils getInstance() {
        if (sInstance == null) {
            sInstance = new MediaPlayUtils();
        }
        return sInstance;
    }

    public void playSearch() {
        play(R.raw.search_sound);
    }

    /** 0 电影, 1 音乐, 2 游戏 */
    public void playAnc(int spaceMode) {
        play(ANC_SOUNDS[spaceMode]);
    }

    private void play(int rawId) {
        stop();
        // create returns null when the sound can't be prepared
        mPlayer = MediaPlayer.create(Utils.getApp(), rawId);
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
