package com.huawei.vassistant.reader.player;

import android.media.MediaFormat;

import com.huawei.vassistant.reader.player.listener.ReaderPlayerListener;

/**
 * Player operations used by reader features. In ReaderPlayer, calls made before init only reach a
 * logging placeholder, and callbacks are forwarded only between setDataSource and reset or
 * release.
 */
public interface ReaderPlayerInterface {
    /***
     * init reader player
     *
     * @param mediaFormat audio playing data format
     * @param listener business callback
     ***/
    void init(MediaFormat mediaFormat, ReaderPlayerListener listener);

    /***
     * set data source the player
     *
     * @param uris the data source that player plays
     ***/
    void setDataSource(String[] uris);

    /***
     * start to play audio data
     ***/
    void start();

    /***
     * pause the playing audio data
     ***/
    void pause();

    /***
     * resume the paused audio data
     ***/
    void resume();

    /***
     * reset the player
     ***/
    void reset();

    /***
     * seek the data to a specific position
     ***/
    void seekTo(int position);

    /***
     * set the playing speed
     ***/
    void setSpeed(float speed);

    /***
     * stop the player
     ***/
    void stop();

    /***
     * release the player
     ***/
    void release();
}
